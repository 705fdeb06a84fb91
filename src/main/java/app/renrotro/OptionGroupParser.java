package app.renrotro;

import java.util.Hashtable;

/**
 * Reads a getinfo curmenu reply (CSV): the first line is the header (result and two more fields),
 * every further line one item: name, enabled (yes/no), caption, detail, hint, icon, visible.
 */
public class OptionGroupParser {

    /** null when the reply is empty or its result is not ok. */
    public OptionGroup parse(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.trim().split("\r?\n");
        String[] head = lines[0].split(",", -1);
        if (!head[0].trim().equalsIgnoreCase("ok")) {
            return null;
        }
        Triple header = new Triple();
        header.first = head[0].trim();
        header.second = head.length > 1 ? head[1].trim() : null;
        header.third = head.length > 2 ? head[2].trim() : null;
        Hashtable<String, OptionItem> items = new Hashtable<String, OptionItem>();
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split(",", -1);
            if (f.length < 7 || f[0].trim().isEmpty()) {
                continue;
            }
            items.put(f[0].trim(), new OptionItem(f[0].trim(), f[1].trim(), f[2], f[3], f[4], f[5].trim(), f[6].trim()));
        }
        return new OptionGroup(header, items);
    }
}

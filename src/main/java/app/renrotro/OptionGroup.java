/*
 * Pairs a Triple header with that group's OptionItem entries, keyed by string.
 */
package app.renrotro;

import java.util.Dictionary;

public class OptionGroup {
    public Triple header;
    public Dictionary<String,OptionItem> items;

    public OptionGroup(Triple header, Dictionary<String, OptionItem> items) {
        this.header = header;
        this.items = items;
    }
}

package app.renrotro;

import app.log.XmlNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads a getinfo capability reply (XML) into a CameraConfig. Leaf elements become entries under
 * their element name, typed as CameraConfig's getters read them (numbers, yes/no flags, enums,
 * text); camCmdList, contentsActionInfo and funcAppListInfo are lists of their children's texts;
 * autoUploadDirInfo and each modeList entry hold setting groups. Other elements with children are
 * read as containers.
 */
public class DefaultSettings {
    private static final List<String> FLAGS = Arrays.asList("browse_x_filter_rating_enable", "cacheMode", "doubleSlotEnable",
            "hrs_in_drivedial", "menuNotifyEnable", "movieShotDisable", "movie_assist_disp_enable",
            "normalDispZoomOperation", "playSortModeEnable", "preview_thumbnail_flag_enable", "ratingEnable",
            "rawSendEnable", "threeTouchAFButtonEnable", "udpSelfTimerCountEnable");

    /**
     * @param key the app's name: setting groups marked with another app (attribute app) are left
     *            out
     * @return null when the text is not XML
     */
    public CameraConfig parse(String xml, String key) {
        XmlNode root = xml == null ? null : XmlNode.parse(xml);
        if (root == null) {
            return null;
        }
        Hashtable<String, Object> values = new Hashtable<String, Object>();
        read(root, key, values);
        return new CameraConfig(values);
    }

    private void read(XmlNode parent, String key, Hashtable<String, Object> values) {
        for (XmlNode node : parent.getChildren()) {
            String name = node.getName();
            List<XmlNode> children = node.getChildren();
            if (name.equals("camCmdList")) {
                values.put(name, texts(children));
            } else if (name.equals("contentsActionInfo")) {
                ContentsActions actions = new ContentsActions();
                actions.actions.addAll(texts(children));
                values.put(name, actions);
            } else if (name.equals("funcAppListInfo")) {
                FuncAppList list = new FuncAppList();
                list.functions.addAll(texts(children));
                values.put(name, list);
            } else if (name.equals("autoUploadDirInfo")) {
                values.put(name, extra(node, key));
            } else if (name.equals("modeList")) {
                ArrayList<ModelInfo> modes = new ArrayList<ModelInfo>();
                for (XmlNode m : children) {
                    ModelInfo mode = new ModelInfo();
                    mode.title = m.getAttribute("title");
                    mode.label = m.getAttribute("label");
                    mode.code = m.getAttribute("code");
                    if (!m.getChildren().isEmpty()) {
                        mode.extra = extra(m, key);
                    }
                    modes.add(mode);
                }
                values.put(name, modes);
            } else if (!children.isEmpty()) {
                read(node, key, values);
            } else {
                Object value = leaf(name, node.getText());
                if (value != null) {
                    values.put(name, value);
                }
            }
        }
    }

    private static ArrayList<String> texts(List<XmlNode> nodes) {
        ArrayList<String> list = new ArrayList<String>();
        for (XmlNode n : nodes) {
            list.add(n.getText());
        }
        return list;
    }

    private static ModelExtra extra(XmlNode node, String key) {
        ModelExtra extra = new ModelExtra();
        for (XmlNode g : node.getChildren()) {
            String app = g.getAttribute("app");
            if (app != null && key != null && !app.equals(key)) {
                continue;
            }
            int type = 0;
            try {
                type = Integer.parseInt(g.getAttribute("type"));
            } catch (NumberFormatException e) {
                // no type or not a number: 0
            }
            ModelExtra.SettingGroup group = new ModelExtra.SettingGroup(g.getAttribute("name"), type);
            for (XmlNode v : g.getChildren()) {
                group.values.add(new ModelExtra.SettingValue(v.getAttribute("key"), v.getText()));
            }
            extra.groups.add(group);
        }
        return extra;
    }

    private static Object leaf(String name, String text) {
        try {
            if (name.equals("camSpecList") || name.contains("MagMax") || name.contains("MagMin")) {
                return Integer.valueOf(text);
            } else if (FLAGS.contains(name)) {
                return text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("on") || text.equalsIgnoreCase("true");
            } else if (name.equals("afSizeChange")) {
                return AfSizeChange.valueOf(text);
            } else if (name.equals("bulbDispType")) {
                return BulbDispType.valueOf(text);
            } else if (name.equals("uiType")) {
                return UiType.valueOf(text);
            } else if (name.equals("zoomBar")) {
                return ZoomBarType.valueOf(text);
            }
        } catch (IllegalArgumentException e) {
            // a value this app does not know is left out, so the getter's default applies
            return null;
        }
        return text;
    }
}

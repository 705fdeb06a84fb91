package app.renrotro;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra data of a capability entry: named groups of setting values (e.g. the auto-upload folder,
 * the playback modes).
 */
public class ModelExtra {
    public List<SettingGroup> groups = new ArrayList<SettingGroup>();

    public static class SettingGroup {
        public String name;
        public List<SettingValue> values = new ArrayList<SettingValue>();

        public SettingGroup(String name) {
            this.name = name;
        }
    }

    public static class SettingValue {
        public String name;
        public String value;

        public SettingValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}

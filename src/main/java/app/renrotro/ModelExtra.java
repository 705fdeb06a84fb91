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
        private final int type;
        public List<SettingValue> values = new ArrayList<SettingValue>();

        public SettingGroup(String name, int type) {
            this.name = name;
            this.type = type;
        }

        /** What the group's values choose, as the camera numbers it (e.g. 1 for the card slot). */
        public int getType() {
            return type;
        }
    }

    public static class SettingValue {
        public String key;
        public String value;

        public SettingValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

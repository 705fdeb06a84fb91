package media;

import app.renrotro.ModelExtra;

/**
 * One value of the selected media entry's setting group, with the text shown for it.
 */
public class QualityOption {
    /** The value as shown: its key, display label and the camera's setting value. */
    public static class Setting {
        public final String key;
        public final String label;
        public final ModelExtra.SettingValue value;

        Setting(String key, String label, ModelExtra.SettingValue value) {
            this.key = key;
            this.label = label;
            this.value = value;
        }
    }

    private final Setting setting;

    public QualityOption(String key, String label, ModelExtra.SettingValue value) {
        this.setting = new Setting(key, label, value);
    }

    /** The value as a number (the camera's key), 0 when it is not one. */
    public int getValue() {
        try {
            return Integer.parseInt(setting.key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Setting getSetting() {
        return setting;
    }
}

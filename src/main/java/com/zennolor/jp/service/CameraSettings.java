package com.zennolor.jp.service;

/**
 * Settings the camera reports over Bluetooth LE.
 */
public class CameraSettings {
    /** The camera's image transfer setting (ImageTransferSettingCommand). */
    public enum Mode {
        ON,
        OFF,
        DISABLE
    }

    /** The camera's focus setting as a service reports it: auto focus or not (null when unknown). */
    public static class FocusSetting {
        private final Boolean auto;

        public FocusSetting(Boolean auto) {
            this.auto = auto;
        }

        public Boolean isAuto() {
            return auto;
        }
    }

    /** The camera's record setting as a service reports it: its value, "none" when off. */
    public static class RecordSetting {
        private final String value;

        public RecordSetting(String value) {
            this.value = value == null ? "" : value;
        }

        public String getValue() {
            return value;
        }
    }
}

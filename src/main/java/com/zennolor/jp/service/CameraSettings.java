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
}

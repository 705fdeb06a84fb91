package ble;

/**
 * Values the live streaming screens write to the camera over Bluetooth LE: the stream mode
 * (characteristic 46) and the camera's Wi-Fi on / off (characteristic 52, beside BtCommand's
 * START, STOP and END). Each is a one-byte array. The stream mode bytes are the codes the camera
 * reports back for its current quality (0-5 the plain modes, 6-11 the 50 fps modes, 15 and 19 the
 * wired defaults). These values are the app's own; they do not follow any real camera.
 */
public class BluetoothGattCommand {
    public static final byte[] STREAM_MODE_360p_W = {0x00};
    public static final byte[] STREAM_MODE_480p_W = {0x01};
    public static final byte[] STREAM_MODE_720p_high_speed_W = {0x02};
    public static final byte[] STREAM_MODE_720p_W = {0x03};
    public static final byte[] STREAM_MODE_1080p_W = {0x04};
    public static final byte[] STREAM_MODE_2160p_W = {0x05};
    public static final byte[] STREAM_MODE_360p_50fps_W = {0x06};
    public static final byte[] STREAM_MODE_480p_50fps_W = {0x07};
    public static final byte[] STREAM_MODE_720p_high_speed_50fps_W = {0x08};
    public static final byte[] STREAM_MODE_720p_50fps_W = {0x09};
    public static final byte[] STREAM_MODE_1080p_50fps_W = {0x0a};
    public static final byte[] STREAM_MODE_2160p_50fps_W = {0x0b};
    /** Wired streaming at the camera's own default quality (60 / 50 fps regions). */
    public static final byte[] STREAM_MODE_DEFAULT = {0x0f};
    public static final byte[] STREAM_MODE_360p_50fps_2 = {0x13};

    public static final byte[] WIFI_ON = {0x04};
    public static final byte[] WIFI_OFF = {0x05};
}

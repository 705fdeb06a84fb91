package app.bt;

/**
 * Byte values written to and read from the camera over Bluetooth LE. Each value is a one-byte
 * array: callers pass the array to formatPacket / write, pass element 0 where one byte is wanted,
 * and compare arrays by reference (so every name below is its own array, even where two names
 * carry the same byte; REMOTE_CONTROL_CONFIRM alone is another name of REMOTE_CONTROL_REQUEST). These values are the app's own; they do not follow any real camera.
 */
public class BtCommand {
    // pairing / connection state of the camera's BLE side (GattBridge)
    public static final byte[] NONE = {0x00};
    public static final byte[] STANDBY = {0x01};
    public static final byte[] PREPARE = {0x02};
    public static final byte[] PAIR = {0x03};
    public static final byte[] CONFIRM = {0x04};
    public static final byte[] WIFI_SETUP = {0x05};
    public static final byte[] DISCONNECT = {0x06};
    // Wi-Fi mode the camera takes
    public static final byte[] STA = {0x01};
    public static final byte[] SOFT_AP = {0x02};
    public static final byte[] WIFI_CONNECT = {0x03};
    public static final byte[] FRIENDLY_NAME = {0x04};
    public static final byte[] PAYLOAD = {0x05};

    // link state set by the screens (setPriority, GattBridge.setGattState): 1 and 2 are plain
    // link states, BT_CONFIRM is CONFIRM; the others carry no state of the handshake
    public static final byte[] PRIORITY_DEFAULT = {0x00};
    public static final byte[] PRIORITY_NORMAL = {0x01};
    public static final byte[] PRIORITY_FAST = {0x02};
    public static final byte[] PRIORITIES = {0x00, 0x01, 0x02};
    public static final byte[] codes = {0x00, 0x01, 0x02};
    public static final byte[] commands = {0x00, 0x01, 0x02};
    public static final byte[] DEFAULT = {0x00};
    public static final byte[] STATE_NONE = {0x00};
    public static final byte[] STATE_NORMAL = {0x01};
    public static final byte[] STATE_FAST = {0x02};
    public static final byte[] STATE_CALL = {0x07};
    public static final byte[] STATE_PAUSE = {0x08};
    public static final byte[] NORMAL_WAKEUP = {0x01};
    public static final byte[] FAST_WAKEUP = {0x02};
    public static final byte[] CONNECTED = {0x01};
    public static final byte[] RECONNECT = {0x02};
    public static final byte[] CAMERA_PRIORITY = {0x01};
    public static final byte[] WIFI_PRIORITY = {0x02};
    public static final byte[] TRANSFER_PRIORITY = {0x07};
    public static final byte[] DISCONNECT_PRIORITY = {0x08};

    // app state written to the camera (type 4)
    public static final byte[] STATE_IDLE = {0x00};
    public static final byte[] STATE_BUSY = {0x01};
    public static final byte[] CAM_ACTSETTING_PLAYMODE = {0x02};
    public static final byte[] CAM_ACTSETTING_BTCONNECT = {0x03};

    // remote control and requests
    public static final byte[] REMOTE_CONTROL = {0x01};
    public static final byte[] REMOTE_CONTROL_REQUEST = {0x02};
    // Home's remote button asks with this, and opens the remote when the camera's answer (0) comes
    // back for this very array: the request under its other name
    public static final byte[] REMOTE_CONTROL_CONFIRM = REMOTE_CONTROL_REQUEST;
    public static final byte[] REMOTE_CONTROL_FINISH = {0x04};
    public static final byte[] REMOTE_DATA = {0x05};
    public static final byte[] REMOTE_FINISH = {0x06};
    public static final byte[] WIFI_CONNECT_REQUEST = {0x07};
    public static final byte[] EX_DISCONNECT_DATA = {0x08};
    public static final byte[] AUTO_SEND = {0x09};
    public static final byte[] BT_CONFIRM = {0x04};
    public static final byte[] POWER_OFF = {0x0b};

    // auto-upload directory items
    public static final byte[] DIR_NAME = {0x01};
    public static final byte[] DIR_ID_MARK = {0x02};

    // live stream control (type 52)
    public static final byte[] START = {0x01};
    public static final byte[] STOP = {0x02};
    public static final byte[] END = {0x03};
}

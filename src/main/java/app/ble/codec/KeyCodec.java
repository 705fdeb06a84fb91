package app.ble.codec;

import java.security.SecureRandom;

/**
 * The key this phone answers with on write type 9 whenever the camera notifies 4cf487c0: 16 bytes
 * drawn once per GattBridge (one per link) and repeated unchanged on every answer, so a camera sees
 * the same key for the whole link. The app's own value; it follows no camera's protocol.
 */
public class KeyCodec {
    private static final int KEY_LENGTH = 16;

    private final byte[] keyBytes;

    public KeyCodec() {
        keyBytes = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(keyBytes);
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }
}

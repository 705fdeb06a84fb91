package app.log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's own coding of the values it exchanges with a camera over Bluetooth (identity, name,
 * stream URL): the data, padded with NULs to whole blocks, is XORed with a key stream made from
 * the session nonce (SHA-256 of nonce and block counter). Coding twice with the same nonce gives
 * the data back. This is the app's own scheme; it does not follow any camera's protocol.
 */
public final class StringCodec {

    private StringCodec() {
    }

    /** Key stream of n bytes for the nonce. */
    private static byte[] keyStream(long nonce, int n) {
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] stream = new byte[n];
        int pos = 0;
        for (int counter = 0; pos < n; counter++) {
            sha.reset();
            sha.update(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putLong(nonce).putInt(counter).array());
            byte[] block = sha.digest();
            int take = Math.min(block.length, n - pos);
            System.arraycopy(block, 0, stream, pos, take);
            pos += take;
        }
        return stream;
    }

    private static byte[] xor(byte[] data, long nonce) {
        byte[] stream = keyStream(nonce, data.length);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ stream[i]);
        }
        return out;
    }

    /** data padded with NULs to a whole number of blockSize blocks (at least one). */
    private static byte[] pad(byte[] data, int blockSize) {
        int blocks = Math.max(1, (data.length + blockSize - 1) / blockSize);
        byte[] padded = new byte[blocks * blockSize];
        System.arraycopy(data, 0, padded, 0, data.length);
        return padded;
    }

    /** Codes data with the nonce, padded to blocks of blockSize bytes. */
    public static byte[] scrambleBytes(byte[] data, long nonce, int blockSize) {
        return xor(pad(data, blockSize), nonce);
    }

    /** Codes the UTF-8 bytes of text with the nonce, padded to blocks of blockSize bytes. */
    public static byte[] buildCipherBytes(String text, long nonce, int blockSize) {
        return scrambleBytes(text.getBytes(StandardCharsets.UTF_8), nonce, blockSize);
    }

    /** Reverses {@link #buildCipherBytes}: the text up to the first NUL. */
    public static String decodeToString(byte[] data, long nonce) {
        byte[] plain = xor(data, nonce);
        int end = 0;
        while (end < plain.length && plain[end] != 0) {
            end++;
        }
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    /** The UTF-8 bytes of text coded with key, as upper-case hex. */
    public static String encodeToHex(String text, int key) {
        return AppUtils.toHexString(xor(text.getBytes(StandardCharsets.UTF_8), key));
    }
}

/*
 * Checks that BleDataConverter.getPrivateKey yields a 16-byte key, and that it yields the same
 * bytes again for the same application context.
 */
package app.ble.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's pairing key sent to the camera. */
@RunWith(RobolectricTestRunner.class)
public class BleDataConverterTest {

    @Test
    public void privateKeyIsMadeOnceAndThenKept() {
        Context context = RuntimeEnvironment.getApplication();
        byte[] first = new BleDataConverter().getPrivateKey(context);
        assertEquals(16, first.length);
        // A second, fresh converter is used, so equal bytes show the key is kept beyond a single
        // converter instance.
        assertArrayEquals(first, new BleDataConverter().getPrivateKey(context));
    }
}

package com.zennolor.jp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi QR reader gets the scanned text from its detection callback; here the test supplies it.
 * The test enters at that hand-over because Robolectric gives the phone's camera no frames for the
 * ML Kit scanner to read; what follows (the reader's parsing and its result) is the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeReaderMLActivityTest {
    private QrCodeReaderMLActivity activity;

    @Before
    public void setUp() {
        // No camera permission: onCreate asks for it and starts no camera.
        activity = Robolectric.buildActivity(QrCodeReaderMLActivity.class).create().get();
    }

    @Test
    public void textWithSsidReturnsItAsQrKey() {
        String text = "SSID:CAM-1234 PASS:secret";
        activity.handleScannedText(text);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("QrKey"));
    }

    @Test
    public void plainBodyAfterHeaderYieldsSsid() {
        String text = "MDL: X\nCRYPT: PLANE\n\nSSID: CAM-1234\nPW: secret";
        activity.handleScannedText(text);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("QrKey"));
    }

    @Test
    public void aesPayloadStaysUndecryptedAndScanningGoesOn() {
        String text = "MDL: X\nCRYPT: AES\n\nU1NJRDogQ0FNLTEyMzQ=";
        assertEquals("U1NJRDogQ0FNLTEyMzQ=", activity.parseQrContent(text).get("BODY"));
        assertNull(activity.parseQrContent(text).get("SSID"));

        activity.handleScannedText(text);

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

package com.zennolor.jp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The preview fragment hands each detected text to onQrCodeRead; here the test supplies it. The
 * test enters at that hand-over because Robolectric gives the phone's camera no frames for the
 * detector to read; what follows (the reader's parsing and its result to the menu) is the app's own.
 * The way from Home's menu through this reader to the camera is in CameraConnectionTest.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeReaderVisionActivityTest {
    private QrCodeReaderVisionActivity activity;

    @Before
    public void setUp() {
        // No camera permission: onCreate asks for it and adds no preview.
        activity = Robolectric.buildActivity(QrCodeReaderVisionActivity.class).create().get();
    }

    @Test
    public void textWithSsidReturnsItAsQrKey() {
        String text = "SSID:CAM-1234 PASS:secret";
        activity.onQrCodeRead(text);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("QrKey"));
    }

    @Test
    public void textWithoutSsidIsIgnored() {
        String text = "MDL: X\nCRYPT: AES\n\nU1NJRDogQ0FNLTEyMzQ=";
        assertNull(activity.parseQrPayload(text).get("SSID"));

        activity.onQrCodeRead(text);

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

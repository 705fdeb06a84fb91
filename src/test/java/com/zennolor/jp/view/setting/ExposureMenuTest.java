package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.liveview.LiveViewScreen;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConnectedHome;
import standin.StandInCamera;

/**
 * An exposure picked from the camera's menu list (Home -> Live view -> the exposure drum) and the
 * camera's answer to it, with the stand-in camera connected through the app's own path: a refusal
 * ends the pick with no retry, a busy camera is asked again until it takes the value.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureMenuTest {
    private static final String SET_EXPOSURE_3 = "mode=setsetting&type=exposure&value=3";
    private ConnectedHome h;
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
        camera = h.camera;
    }

    @After
    public void tearDown() {
        LiveViewScreen.close(h);
    }

    /** Home's "Live view" button, then the exposure icon and the drum's entry at index. */
    private void pickExposure(int index) {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        activity.findViewById(R.id.liveView_exposure_icon).performClick();
        ListView drum = (ListView) ((FullscreenPicker) activity.findViewById(R.id.lv_picker_row1)).getChildAt(1);
        drum.performItemClick(drum.getAdapter().getView(index, null, drum), index, index);
    }

    private long sent(String request) {
        return camera.getRequests().stream().filter(r -> r.equals(request)).count();
    }

    @Test
    public void rejectedSettingEndsWithTheRejectionAndNoRetry() throws Exception {
        camera.failNext("type=exposure", "err_reject", 1);
        pickExposure(2);

        h.await("the camera asked", () -> sent(SET_EXPOSURE_3) > 0);
        // longer than the wait before a retry
        long end = System.currentTimeMillis() + 2500;
        h.await("a while", () -> System.currentTimeMillis() > end);
        assertEquals(1, sent(SET_EXPOSURE_3));
        assertEquals("0", camera.getSetting("exposure"));
    }

    @Test
    public void busyCameraIsAskedAgainUntilItAccepts() throws Exception {
        camera.failNext("type=exposure", "err_busy", 2);
        pickExposure(2);

        h.await("the camera taking the value", () -> "3".equals(camera.getSetting("exposure")));
        assertEquals(3, sent(SET_EXPOSURE_3));
    }
}

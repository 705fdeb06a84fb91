package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.liveview.LiveViewScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConnectedHome;

/**
 * Touches on the live-view screen (Home's "Live view" button, the stand-in camera connected through
 * the app's own path) reach the camera only from the picture itself, not from the bars beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewLumixSurfaceTest {
    private static final String TOUCH_ON = "value2=on";
    private ConnectedHome h;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
    }

    @After
    public void tearDown() {
        LiveViewScreen.close(h);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private long touchesSent() {
        return h.camera.getRequests().stream().filter(r -> r.contains("type=touch&") && r.contains(TOUCH_ON)).count();
    }

    private void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        h.await("a while", () -> System.currentTimeMillis() > end);
    }

    /** The screen's picture shown, with the camera's state (touch on) read. */
    private LiveViewLumixSurface pictureOf(Activity activity) {
        LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        View touchBound = activity.findViewById(R.id.do_settings);
        h.await("the picture shown and touch on", () -> surface.isLiveViewStarted() && touchBound.isEnabled());
        return surface;
    }

    @Test
    public void touchesOutsideThePictureAreNotPassedOn() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        LiveViewLumixSurface surface = pictureOf(activity);

        // the corner lies beside the camera's picture, which keeps its own proportions
        touch(surface, 1, 1);
        pause(500);
        touch(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
        h.await("the touch on the picture sent", () -> touchesSent() > 0);
        assertEquals(1, touchesSent());
    }
}

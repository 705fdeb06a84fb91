package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ConnectedHome;

/**
 * The focus panel of the live-view screen (opened from Home's "Live view" button with the stand-in
 * camera connected through the app's own path) closes by itself a while after the exposure icon
 * opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusControllerTest {
    private ConnectedHome h;
    private ActivityController<LiveViewLumixActivity> screen;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
            // the app's stream ends with its stopstream while the camera still answers
            h.await("the stream stopped", () -> !h.camera.isStreaming());
        }
        h.stop();
    }

    @Test
    public void openPanelClosesAfterAWhile() {
        h.home.findViewById(R.id.home_btn_liveview).performClick();
        h.await("Home opening live view", () -> shadowOf(h.home).peekNextStartedActivity() != null);
        Intent next = shadowOf(h.home).getNextStartedActivity();
        screen = Robolectric.buildActivity(LiveViewLumixActivity.class, next).setup();
        View panel = screen.get().findViewById(R.id.lv_focus_views_left);

        screen.get().findViewById(R.id.liveView_exposure_icon).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, panel.getVisibility());
    }
}

package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.liveview.LiveViewScreen;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConnectedHome;

/**
 * The focus panel of the live-view screen (opened from Home's "Live view" button with the stand-in
 * camera connected through the app's own path) closes by itself a while after the exposure icon
 * opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusControllerTest {
    private ConnectedHome h;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
    }

    @After
    public void tearDown() {
        LiveViewScreen.close(h);
    }

    @Test
    public void openPanelClosesAfterAWhile() {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        View panel = activity.findViewById(R.id.lv_focus_views_left);

        activity.findViewById(R.id.liveView_exposure_icon).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, panel.getVisibility());
    }
}

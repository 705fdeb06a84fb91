package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The focus panel of the live-view screen closes by itself unless the user works in it. */
@RunWith(RobolectricTestRunner.class)
public class FocusControllerTest {
    private View panel;
    private FocusController controller;

    @Before
    public void setUp() {
        panel = new View(RuntimeEnvironment.getApplication());
        controller = new FocusController(panel, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void openPanelClosesAfterAWhile() {
        controller.expand();
        assertTrue(controller.isExpanded());
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(controller.isExpanded());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void heldTimerKeepsThePanelOpenUntilResumed() {
        controller.expand();
        controller.cancelAutoHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(controller.isExpanded());

        controller.resumeAutoHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(controller.isExpanded());
    }
}

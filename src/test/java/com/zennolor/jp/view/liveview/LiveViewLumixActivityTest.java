package com.zennolor.jp.view.liveview;

import static com.zennolor.jp.view.liveview.LiveViewScreen.awaitRequest;
import static com.zennolor.jp.view.liveview.LiveViewScreen.awaitStarted;
import static com.zennolor.jp.view.liveview.LiveViewScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import com.zennolor.jp.R;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import standin.ConnectedHome;

/**
 * The live-view screen, opened from Home's "Live view" button with the stand-in camera connected:
 * it shows the camera's frames; a tap on the shutter button (touch down, touch up) takes a picture,
 * or shows the camera's refusal; its back button returns to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewLumixActivityTest {
    private ConnectedHome h;
    private LiveViewLumixActivity activity;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
        activity = LiveViewScreen.open(h);
    }

    @After
    public void tearDown() {
        LiveViewScreen.close(h);
    }

    @Test
    public void openingShowsTheCamerasFrames() {
        LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);

        h.await("frames on the picture", surface::isLiveViewStarted);
        assertTrue(h.camera.isStreaming());
    }

    @Test
    public void shutterTapTakesAPicture() {
        // with no card the camera refuses the shot, and the screen shows its refusal
        h.camera.setCard(false);
        tap(activity.findViewById(R.id.button_liveviewon));
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE));
        h.camera.setCard(true);
        int before = h.camera.getContents().size();

        tap(activity.findViewById(R.id.button_liveviewon));

        awaitRequest(h, "value=capture");
        h.await("a picture on the card", () -> h.camera.getContents().size() == before + 1);
    }

    @Test
    public void backButtonReturnsToHome() {
        activity.findViewById(R.id.lv_back_button).performClick();

        Intent next = awaitStarted(h, activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

package com.zennolor.jp.view.liveview;

import static com.zennolor.jp.view.liveview.LiveViewScreen.tap;
import static com.zennolor.jp.view.liveview.LiveViewScreen.waitFor;
import static com.zennolor.jp.view.liveview.LiveViewScreen.waitForRequest;
import static com.zennolor.jp.view.liveview.LiveViewScreen.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.jp.R;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import standin.StandInCamera;

/**
 * The live-view screen, opened as Home opens it, against the stand-in camera (stubs/standin):
 * it shows the camera's frames; a tap on the shutter button (touch down, touch up) takes a picture;
 * its back button returns to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewLumixActivityTest {
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera().start();
    }

    @After
    public void tearDown() {
        LiveViewScreen.close();
        camera.stop();
    }

    @Test
    public void openingShowsTheCamerasFrames() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(camera);
        LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);

        assertTrue(waitFor(surface::isLiveViewStarted));
        assertTrue(camera.isStreaming());
    }

    @Test
    public void shutterTapTakesAPicture() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(camera);

        tap(activity.findViewById(R.id.button_liveviewon));

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest(camera, "value=capture"));
        assertTrue(waitFor(() -> camera.getContents().size() == 1));
    }

    @Test
    public void backButtonReturnsToHome() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(camera);

        activity.findViewById(R.id.lv_back_button).performClick();

        Intent next = waitForStarted(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

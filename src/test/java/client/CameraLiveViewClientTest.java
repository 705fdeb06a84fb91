package client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ConnectedHome;
import standin.StandInCamera;

/**
 * The live view stream (the live-view client over CameraRemote's stream thread) as Home's "Live
 * view" button starts it, with the stand-in camera connected through the app's own path
 * (ConnectedHome): a camera busy when asked to stream is asked again, and its pictures then arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveViewClientTest {
    private ConnectedHome h;
    private StandInCamera camera;
    private ActivityController<LiveViewLumixActivity> screen;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
        camera = h.camera;
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
            // the app's stream ends with its stopstream while the camera still answers
            h.await("the stream stopped", () -> !camera.isStreaming());
        }
        h.stop();
    }

    @Test
    public void busyCameraIsAskedAgainBeforeTheStreamStarts() throws Exception {
        // the first two startstream requests are refused as busy
        camera.failNext("mode=startstream", "err_busy", 2);
        h.home.findViewById(R.id.home_btn_liveview).performClick();
        h.await("Home opening live view", () -> shadowOf(h.home).peekNextStartedActivity() != null);
        Intent next = shadowOf(h.home).getNextStartedActivity();
        screen = Robolectric.buildActivity(LiveViewLumixActivity.class, next).setup();
        LiveViewLumixSurface surface = screen.get().findViewById(R.id.live_view_surface);

        h.await("the camera's pictures shown", surface::isLiveViewStarted);
        assertTrue(camera.getRequests().stream().filter(r -> r.contains("mode=startstream")).count() >= 3);
    }
}

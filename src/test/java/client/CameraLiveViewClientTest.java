package client;

import static org.junit.Assert.assertTrue;


import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.liveview.LiveViewScreen;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
        camera = h.camera;
    }

    @After
    public void tearDown() {
        LiveViewScreen.close(h);
    }

    @Test
    public void busyCameraIsAskedAgainBeforeTheStreamStarts() throws Exception {
        // the first two startstream requests are refused as busy
        camera.failNext("mode=startstream", "err_busy", 2);
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);

        h.await("the camera's pictures shown", surface::isLiveViewStarted);
        assertTrue(camera.getRequests().stream().filter(r -> r.contains("mode=startstream")).count() >= 3);
    }
}

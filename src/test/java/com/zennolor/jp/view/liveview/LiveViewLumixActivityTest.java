package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.renrotro.DefaultSettings;
import app.store.AppContainer;
import com.zennolor.jp.R;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import standin.StandInCamera;

/**
 * The live-view screen, opened as Home opens it, against the stand-in camera (stubs/standin):
 * it shows the camera's frames; a tap on the shutter button (touch down, touch up) takes a picture;
 * back returns to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewLumixActivityTest {
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        CameraRemote remote = new CameraRemote(camera.getAddress(), StandInCamera.UUID);
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.config = new DefaultSettings().parse(remote.getCapability(), "app");
        AppContainer.getCameraState().setCurrent(info);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private boolean waitForRequest(String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (String r : camera.getRequests()) {
                if (r.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void openingShowsTheCamerasFrames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        LiveViewLumixActivity activity = Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup().get();
        LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);

        for (int i = 0; i < 100 && !surface.isLiveViewStarted(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(surface.isLiveViewStarted());
        assertTrue(camera.isStreaming());
    }

    @Test
    public void shutterTapTakesAPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        ActivityController<LiveViewLumixActivity> controller = Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup();
        LiveViewLumixActivity activity = controller.get();

        activity.onShutterTouchDown();
        activity.onShutterTouchUp();

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("value=capture"));
    }

    @Test
    public void backReturnsToHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        LiveViewLumixActivity activity = Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup().get();

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

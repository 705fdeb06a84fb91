package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.model.ConnectionManager;
import app.renrotro.DefaultSettings;
import app.store.AppContainer;
import com.zennolor.jp.service.BluetoothCameraService;
import standin.StandInCamera;

/**
 * The live-view screen's record button against the stand-in camera (stubs/standin): a press
 * starts a movie, the next press stops it, and the presenter's recording state follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRecordTest {
    private StandInCamera camera;
    private CameraRemote remote;
    private CameraInfo info;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        // A new presenter, not one an earlier test's live-view screen left in the registry.
        ViewModelRegistry.remove(LiveViewBaseViewModel.TAG);
        camera = new StandInCamera().start();
        remote = new CameraRemote(camera.getAddress(), StandInCamera.UUID);
        info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.config = new DefaultSettings().parse(remote.getCapability(), "app");
        AppContainer.getCameraState().setCurrent(info);
        // Connected: the camera service's camera is this one, as connect makes it.
        ((BluetoothCameraService) ConnectionManager.getService(RuntimeEnvironment.getApplication(), true)).setCamera(info);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void recordButtonStartsThenStopsRecording() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        final LiveViewLumixActivity activity = Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup().get();
        View button = new View(activity);

        activity.OnClickRec(button);
        assertTrue(String.valueOf(camera.getRequests()), waitFor(() -> camera.isRecording()));
        assertTrue(activity.presenter.isVideoRecording());
        // The next press is taken once the camera has answered, and with the rec state the camera
        // reports (getstate) on the camera's description.
        assertTrue(waitFor(() -> !activity.presenter.recRequesting));
        info.applyState(Collections.singletonMap("rec", remote.getState(null, 1, 0).getRecState()));

        activity.OnClickRec(button);
        assertTrue(String.valueOf(camera.getRequests()), waitFor(() -> !camera.isRecording()));
        assertFalse(activity.presenter.isVideoRecording());
    }
}

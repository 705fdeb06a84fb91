package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.renrotro.DefaultSettings;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCamera;

/** CameraRemote, the camera's command client, against the stand-in camera (stubs/standin). */
@RunWith(RobolectricTestRunner.class)
public class CameraRemoteTest {
    private StandInCamera camera;
    private CameraRemote remote;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        remote = new CameraRemote(camera.getAddress(), StandInCamera.UUID);
        remote.retryDelayMs = 10;
        remote.busyDelayMs = 10;
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void capabilityStateAndSettingsAreReadFromTheCamera() {
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.config = new DefaultSettings().parse(remote.getCapability(), "app");
        AppContainer.getCameraState().setCurrent(info);
        assertEquals(1, AppContainer.getCameraState().getCurrentCamera().config.getCamSpecList());

        assertTrue(remote.camCmd(null, "playmode", null).isOk());
        CameraInfo state = remote.getState(null, 1, 10);
        assertEquals("play", state.getCameraState());
        assertTrue(state.hasSd());

        assertTrue(remote.setSetting("iso", "800", null).isOk());
        assertEquals("800", remote.getSetting("iso"));
    }

    @Test
    public void busyCameraIsAskedAgainUntilItAccepts() {
        camera.failNext("err_busy", 2);

        CameraResponse response = remote.setSetting("exposure", "3", null);

        assertTrue(response.isOk());
        assertEquals(3, camera.getRequests().size());
        assertEquals("3", camera.getSetting("exposure"));
    }

    @Test
    public void rejectedSettingEndsWithTheRejectionAndNoRetry() {
        camera.failNext("err_reject", 1);

        CameraResponse response = remote.setSetting("exposure", "3", null);

        assertEquals("err_reject", response.getResult());
        assertEquals(1, camera.getRequests().size());
        assertEquals("0", camera.getSetting("exposure"));
    }
}

package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.camera.CameraInfo;
import app.data.parse.SpriteDecoder;
import app.model.ConnectionManager;
import app.store.AppContainer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCamera;

/** The live view stream (CameraRemote's stream thread) against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveViewClientTest {
    private StandInCamera camera;
    private LiveViewClient client;
    private final BlockingQueue<SpriteDecoder.FrameRecord> frames = new ArrayBlockingQueue<>(64);

    private final LiveViewClient.Listener listener = new LiveViewClient.Listener() {
        public void onFrameReceived(SpriteDecoder.FrameRecord frame) {
            frames.offer(frame);
        }
        public void onStatusEvent(LiveViewClient.StatusEvent event) {}
        public void onNotify(int type) {}
        public void onShutterPressed() {}
        public void onShutterReleased() {}
        public void onCommandStarted() {}
        public void onCommandFinished() {}
        public void onCommandCanceled() {}
        public void onCommandFailed() {}
    };

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        AppContainer.getCameraState().setCurrent(info);
        client = ConnectionManager.createLiveViewClient(RuntimeEnvironment.getApplication(), info);
    }

    @After
    public void tearDown() {
        if (client != null) {
            client.release();
        }
        camera.stop();
    }

    @Test
    public void framesFromTheCameraArriveAsDecodedBitmapsUntilShutdown() throws Exception {
        client.prepare();
        client.startStream(listener, false, true);

        SpriteDecoder.FrameRecord frame = frames.poll(10, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertEquals(64, frame.bitmapRecord.bitmap.getWidth());
        assertEquals(48, frame.bitmapRecord.bitmap.getHeight());
        assertTrue(client.isConnected());
        assertTrue(camera.getRequests().toString().contains("pictmode"));

        client.shutdown();

        assertFalse(camera.isStreaming());
        assertFalse(client.isConnected());
    }

    @Test
    public void busyCameraIsAskedAgainBeforeTheStreamStarts() throws Exception {
        // pictmode and the first startstream are refused as busy
        camera.failNext("err_busy", 2);
        client.prepare();
        client.startStream(listener, false, true);

        assertNotNull(frames.poll(15, TimeUnit.SECONDS));
    }
}

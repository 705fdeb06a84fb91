package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.base.ValueProperty;
import app.camera.CameraInfo;
import app.data.parse.SpriteDecoder;
import app.store.AppContainer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCamera;

/** The live-view presenter against the stand-in camera: stream frames and movie recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewAssistModelTest {
    private StandInCamera camera;
    private LiveViewAssistModel presenter;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start();
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        AppContainer.getCameraState().setCurrent(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new LiveViewAssistModel(activity, new Handler(Looper.getMainLooper()), null, null);
    }

    @After
    public void tearDown() {
        if (presenter.connection != null) {
            presenter.connection.shutdown();
        }
        camera.stop();
    }

    @Test
    public void restartedLiveViewHandsDecodedFramesToTheSurfaceValue() throws Exception {
        final BlockingQueue<SpriteDecoder.FrameRecord> shown = new ArrayBlockingQueue<>(64);
        presenter.frameRecord.bind(new ValueProperty<SpriteDecoder.FrameRecord>(null) {
            @Override
            public void set(SpriteDecoder.FrameRecord frame) {
                super.set(frame);
                if (frame != null) {
                    shown.offer(frame);
                }
            }
        });

        presenter.restartLiveView(false);

        SpriteDecoder.FrameRecord frame = shown.poll(10, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertEquals(64, frame.bitmapRecord.bitmap.getWidth());
        assertTrue(camera.isStreaming());
    }

    @Test
    public void videoRecordStartReachesTheCameraAndMarksTheRecording() throws Exception {
        presenter.onVideoRecStart();

        assertTrue(presenter.cameraOpened);
        assertTrue(waitFor(() -> camera.isRecording()));
    }

    @Test
    public void refusedRecordStartIsRolledBack() throws Exception {
        camera.failNext("err_reject", 1);

        presenter.onVideoRecStart();
        assertTrue(waitFor(() -> camera.getRequests().toString().contains("video_recstart")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(presenter.cameraOpened);
        assertFalse(camera.isRecording());
    }

    private interface Condition {
        boolean holds();
    }

    private static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}

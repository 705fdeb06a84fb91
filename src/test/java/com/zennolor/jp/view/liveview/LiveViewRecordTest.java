package com.zennolor.jp.view.liveview;

import static com.zennolor.jp.view.liveview.LiveViewScreen.waitFor;
import static com.zennolor.jp.view.liveview.LiveViewScreen.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.zennolor.jp.R;
import standin.StandInCamera;

/**
 * The live-view screen's record button against the stand-in camera (stubs/standin): a tap starts
 * a movie, the record icon follows what the app's state watch reads from the camera, the next tap
 * stops it and the one after starts a new one; a refused start is rolled back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRecordTest {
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

    private static int iconOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordButtonStartsStopsAndStartsAgain() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(camera);
        ImageView recIcon = activity.findViewById(R.id.surface_touch_flag);

        activity.findViewById(R.id.lv_rec_button).performClick();
        assertTrue(String.valueOf(camera.getRequests()), waitFor(() -> camera.isRecording()));
        assertTrue(waitFor(() -> iconOf(recIcon) == R.drawable.ic_rec_recording));

        activity.findViewById(R.id.lv_rec_button).performClick();
        assertTrue(String.valueOf(camera.getRequests()), waitFor(() -> !camera.isRecording()));
        assertTrue(waitFor(() -> iconOf(recIcon) == R.drawable.ic_rec_idle));

        // the stop was seen: the next tap starts a new movie, not a second stop
        activity.findViewById(R.id.lv_rec_button).performClick();
        assertTrue(String.valueOf(camera.getRequests()), waitFor(() -> camera.isRecording()));
        assertEquals(2, camera.getRequests().stream().filter(r -> r.contains("value=video_recstart")).count());
    }

    @Test
    public void refusedRecordStartIsRolledBack() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(camera);
        camera.setCard(false);

        activity.findViewById(R.id.lv_rec_button).performClick();
        assertTrue(waitForRequest(camera, "value=video_recstart"));
        assertFalse(camera.isRecording());

        // the refused start was rolled back: with the card in, the next tap starts a movie
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        camera.setCard(true);
        activity.findViewById(R.id.lv_rec_button).performClick();
        assertTrue(String.valueOf(camera.getRequests()), waitFor(() -> camera.isRecording()));
    }
}

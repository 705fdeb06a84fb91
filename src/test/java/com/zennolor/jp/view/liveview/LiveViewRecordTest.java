package com.zennolor.jp.view.liveview;

import static com.zennolor.jp.view.liveview.LiveViewScreen.awaitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import com.zennolor.jp.R;
import standin.ConnectedHome;

/**
 * The live-view screen's record button, opened from Home with the stand-in camera connected: a
 * tap starts a movie, the record icon follows what the app's state watch reads from the camera,
 * the next tap stops it and the one after starts a new one; a refused start is shown and rolled back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRecordTest {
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

    private static int iconOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordButtonStartsStopsAndStartsAgain() {
        View rec = activity.findViewById(R.id.lv_rec_button);
        ImageView recIcon = activity.findViewById(R.id.surface_touch_flag);

        rec.performClick();
        h.await("the camera recording", h.camera::isRecording);
        h.await("the record icon on", () -> iconOf(recIcon) == R.drawable.ic_rec_recording);
        // while it records, the picture button tells so instead of opening playback
        activity.findViewById(R.id.liveview_pic_button).performClick();
        h.await("the recording message", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_ERROR_NOW_MOVIE_RECORDING));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        rec.performClick();
        h.await("the camera stopped", () -> !h.camera.isRecording());
        h.await("the record icon idle", () -> iconOf(recIcon) == R.drawable.ic_rec_idle);

        // the stop was seen: the next tap starts a new movie, not a second stop
        rec.performClick();
        h.await("the camera recording again", h.camera::isRecording);
        assertEquals(2, h.camera.getRequests().stream().filter(r -> r.contains("value=video_recstart")).count());
    }

    @Test
    public void refusedRecordStartIsRolledBack() throws Exception {
        h.camera.setCard(false);

        activity.findViewById(R.id.lv_rec_button).performClick();
        awaitRequest(h, "value=video_recstart");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(h.camera.isRecording());
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE));

        // the refused start was rolled back: with the card in, the next tap starts a movie
        h.camera.setCard(true);
        activity.findViewById(R.id.lv_rec_button).performClick();
        h.await("the camera recording", h.camera::isRecording);
    }
}

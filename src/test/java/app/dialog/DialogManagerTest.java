package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * DialogManager's and DialogFactory's own rules for the dialogs a screen shows by event: the width
 * fallback, the dialogs kept when another opens, a dialog asked for counting as showing before its
 * screen starts. The screen is the library's plain
 * FragmentActivity, as these rules take any; the dialogs' texts and buttons reaching the app's own
 * screens are tested on those screens from the launcher (BluetoothScreensTest, CameraConnectionTest,
 * PlayActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    // DialogManager keeps its dialogs in a static map; destroying the screen takes them out again.
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void shown(CameraAppEvent event) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.isDialogShowing(activity, event));
        assertTrue(DialogManager.getDialog(activity, event).isShowing());
    }

    @Test
    public void widthFallsBackToTheShorterScreenSideExceptForCameraBusy() {
        int shorter = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(shorter, DialogFactory.createDialog(activity, CameraAppEvent.ON_WIFI_FAILED, null).getWidth());
        assertEquals(-1, DialogFactory.createDialog(activity, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL, null).getWidth());
    }

    @Test
    public void excludeDismissKeepsADialogWhenAnotherOneOpens() {
        Bundle keep = new Bundle();
        keep.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
        DialogManager.showDialog(activity, CameraAppEvent.ON_WIFI_FAILED, keep);
        shown(CameraAppEvent.ON_WIFI_FAILED);
        DialogManager.showDialog(activity, CameraAppEvent.ON_OPEN_CAMERA_FAILED, null);
        shown(CameraAppEvent.ON_OPEN_CAMERA_FAILED);
        assertTrue(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WIFI_FAILED));

        // A dialog not marked to stay is closed when the next one opens.
        DialogManager.showDialog(activity, CameraAppEvent.ON_START_SYNC_FAILED, null);
        shown(CameraAppEvent.ON_START_SYNC_FAILED);
        assertTrue(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WIFI_FAILED));
        assertNull(DialogManager.getDialog(activity, CameraAppEvent.ON_OPEN_CAMERA_FAILED));
    }

    // A dialog asked for from onCreate counts as showing before the screen starts (its fragment is
    // created only then), so a worker finding it showing asks for its dismissal, which closes it.
    @Test
    public void aDialogAskedForBeforeTheScreenStartsIsDismissedFromAWorker() throws Exception {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(FragmentActivity.class).create();
        activity = controller.get();
        DialogManager.showDialog(activity, CameraAppEvent.ON_WAIT_PROCESSING, null);
        Thread worker = new Thread(() -> {
            if (DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING)) {
                DialogManager.dismissDialogOnUiThread(activity, CameraAppEvent.ON_WAIT_PROCESSING);
            }
        });
        worker.start();
        worker.join();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING));
    }
}

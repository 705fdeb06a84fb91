package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.jp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Screens show dialogs by event through DialogManager and hear the buttons as CameraEventHandler. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    private ActivityController<HandlerTestActivity> controller;
    private HandlerTestActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(HandlerTestActivity.class).setup();
        activity = controller.get();
    }

    // DialogManager keeps its dialogs in a static map; destroying the screen takes them out again.
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private AlertDialog shown(CameraAppEvent event) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.isDialogShowing(activity, event));
        AlertDialog dialog = (AlertDialog) DialogManager.getDialog(activity, event);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dialogsShowTheirTextsAndReportButtonsToTheActivity() {
        // A plain message with an OK button.
        DialogManager.showDialog(activity, CameraAppEvent.ON_WIFI_FAILED, null);
        AlertDialog message = shown(CameraAppEvent.ON_WIFI_FAILED);
        assertEquals(activity.getString(R.string.AA_NW_MSG_NO_CAMERA),
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.AA_COM_OK), message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("positive ON_WIFI_FAILED", activity.calls.get(0));
        assertFalse(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WIFI_FAILED));

        // The copy progress layout, filled by its setup; its own button reports the action.
        DialogManager.showDialogOnUiThread(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY, null,
                new CopyDialog("IMG_0001.JPG", activity, "4.2MB", "100_CAM", CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
        AlertDialog copy = shown(CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
        assertEquals("IMG_0001.JPG", ((TextView) copy.findViewById(R.id.txt_file_name)).getText().toString());
        assertEquals("100_CAM", ((TextView) copy.findViewById(R.id.txt_folder_name)).getText().toString());
        copy.findViewById(R.id.dialog_positive).performClick();
        assertEquals("action ON_BROWSE_ACTION_PROCESS_COPY", activity.calls.get(1));

        // A single choice list handed in through the extras; showing it replaces the copy dialog.
        Bundle extras = new Bundle();
        extras.putStringArray(DialogKey.SINGLE_CHOICE_LIST.name(), new String[]{"SSID-A", "SSID-B"});
        extras.putInt(DialogKey.SINGLE_CHOICE_CHECKED_ITEM.name(), 1);
        DialogManager.showDialog(activity, CameraAppEvent.ON_WIFI_CONNECT_CONFIRM, extras);
        AlertDialog choice = shown(CameraAppEvent.ON_WIFI_CONNECT_CONFIRM);
        assertFalse(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
        ListView list = choice.getListView();
        assertEquals(2, list.getCount());
        assertEquals("SSID-B", list.getItemAtPosition(1));
        assertEquals(1, list.getCheckedItemPosition());
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("negative ON_WIFI_CONNECT_CONFIRM", activity.calls.get(2));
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
}

package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ConnectedHome;
import standin.StandInCamera;
import standin.StandInFirmwareServer;

/**
 * Menu -> Firmware update from Home with the stand-in camera connected through the app's own path
 * (ConnectedHome), whose connection recorded the camera's body and lens, against the stand-in
 * firmware server (the fw_list_url setting points at it): the licence screen's own buttons, the
 * dialogs' buttons, the download, the transfer and the version the camera reports afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateActivityTest {
    private StandInFirmwareServer server;
    private ConnectedHome h;
    private StandInCamera camera;
    private HomeAppSettingActivity menu;
    // large enough for many pieces (the camera takes 4 KB a piece), each a progress update of the dialog
    private final byte[] bodyFile = file(700000);
    private final byte[] lensFile = file(2000);

    @Before
    public void setUp() throws Exception {
        server = new StandInFirmwareServer().start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", server.getListUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        if (h != null) {
            h.stop();
        }
    }

    private static byte[] file(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FwUpdateActivity openFromMenu() throws Exception {
        h.home.findViewById(R.id.home_btn_menu).performClick();
        menu = h.open(h.home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.FW.update").performClick();
        return h.open(menu, FwUpdateActivity.class);
    }

    /** Home -> Menu -> Firmware update; waits for the list of rows (model, offered version). */
    private FwUpdateActivity openFirmwareScreen(String... rows) throws Exception {
        final FwUpdateActivity activity = openFromMenu();
        final ListView list = activity.findViewById(R.id.setting_listview);
        h.await("the firmware list", () -> list.getAdapter() != null);
        h.await("the wait dialog closed", () -> !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING));
        Set<String> expected = new HashSet<String>();
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < rows.length; i += 2) {
            expected.add(rows[i] + " " + rows[i + 1]);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.setting_item_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.setting_item_subtitle)).getText());
        }
        assertEquals(expected, shown);
        return activity;
    }

    /** Presses a button (R.id.update / history) of the row of model. */
    private static void pressRowButton(FwUpdateActivity activity, String model, int button) {
        ListView list = activity.findViewById(R.id.setting_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (model.equals(((TextView) row.findViewById(R.id.setting_item_title)).getText().toString())) {
                row.findViewById(button).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + model);
    }

    /** The licence screen the row opened, answered with its own button (null: the back key); its answer goes back. */
    private void answerLicence(FwUpdateActivity activity, Integer button) throws Exception {
        FwUpdateEulaActivity eula = h.open(activity, FwUpdateEulaActivity.class);
        if (button == null) {
            eula.getOnBackPressedDispatcher().onBackPressed();
        } else {
            eula.findViewById(button).performClick();
        }
        assertTrue(eula.isFinishing());
        h.back(eula, activity);
    }

    /** Waits for the dialog of event and presses its button. */
    private AlertDialog press(FwUpdateActivity activity, CameraAppEvent event, int which) throws Exception {
        h.await("dialog " + event, () -> DialogManager.isDialogShowing(activity, event));
        AlertDialog dialog = (AlertDialog) DialogManager.getDialog(activity, event);
        h.tap(activity, event, which);
        return dialog;
    }

    /** Back to Home from the firmware screen and the menu. */
    private void backHome(FwUpdateActivity activity) {
        activity.onBackPressed();
        h.back(activity, menu);
        menu.onBackPressed();
        h.back(menu, h.home);
    }

    /** Agreed licence, download, transfer: the camera takes the firmware. */
    private void update(FwUpdateActivity activity, String model) throws Exception {
        pressRowButton(activity, model, R.id.update);
        answerLicence(activity, R.id.fw_eula_agree);
        press(activity, CameraAppEvent.ON_BROWSE_FW_DL_WARNING, DialogInterface.BUTTON_POSITIVE);
        press(activity, CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS, DialogInterface.BUTTON_POSITIVE);
        press(activity, CameraAppEvent.ON_BROWSE_FW_DL_UPDATING_DIALOG, DialogInterface.BUTTON_POSITIVE);
        AlertDialog delete = press(activity, CameraAppEvent.ON_FW_UPDATE_FILE_ALL_DELETE, DialogInterface.BUTTON_POSITIVE);
        // after the transfer the prompt asks to delete the files, it tells of no failure
        assertTrue(((TextView) delete.findViewById(android.R.id.message)).getText().toString()
                .startsWith("The firmware was sent to the camera."));
    }

    /**
     * The given version for the camera's body (it runs 1.00), 2.1 for its lens (it runs 1.00); then
     * the app from its launcher to Home with the camera connected.
     */
    private void offerUpdates(String bodyVersion) throws Exception {
        server.offer(StandInCamera.MODEL_NAME, "camera", bodyVersion, bodyFile);
        server.offer(StandInCamera.LENS_NAME, "lens", "2.1", lensFile);
        h = ConnectedHome.start();
        camera = h.camera;
    }

    @Test
    public void agreedUpdateIsSentToTheCameraWhichThenReportsItsNewVersion() throws Exception {
        offerUpdates("2.1");
        FwUpdateActivity activity = openFirmwareScreen(StandInCamera.MODEL_NAME, "2.1", StandInCamera.LENS_NAME, "2.1");
        update(activity, StandInCamera.MODEL_NAME);

        List<String> requests = camera.getRequests();
        assertTrue(requests.contains("mode=camctrl&type=fw_update_mode&value=V2.10"));
        assertTrue(requests.contains("mode=startsenddata&type=fw&value=700000"));
        assertTrue(requests.contains("mode=endsenddata"));
        assertArrayEquals(bodyFile, camera.getInstalledFile());
        assertEquals(1, ((ListView) activity.findViewById(R.id.setting_listview)).getAdapter().getCount());

        // The camera restarts with the new version; the user goes back to Home, where the app links
        // the camera again on its own and reads its version: the body's update is no longer offered.
        backHome(activity);
        h.awaitReconnectAfterRestart();
        backHome(openFirmwareScreen(StandInCamera.LENS_NAME, "2.1"));

        // The camera reports 2.10; a 2.2 (sent as V2.20) is later, so it is offered and sent.
        server.offer(StandInCamera.MODEL_NAME, "camera", "2.2", lensFile);
        FwUpdateActivity again = openFirmwareScreen(StandInCamera.MODEL_NAME, "2.2", StandInCamera.LENS_NAME, "2.1");
        update(again, StandInCamera.MODEL_NAME);
        assertTrue(camera.getRequests().contains("mode=camctrl&type=fw_update_mode&value=V2.20"));
        assertArrayEquals(lensFile, camera.getInstalledFile());

        // The camera reports 2.20; a 10.0 is later still, though as text "10.0" sorts before "2.20".
        backHome(again);
        h.awaitReconnectAfterRestart();
        server.offer(StandInCamera.MODEL_NAME, "camera", "10.0", bodyFile);
        backHome(openFirmwareScreen(StandInCamera.MODEL_NAME, "10.0", StandInCamera.LENS_NAME, "2.1"));
    }

    // The body's firmware as the camera reported it at connection (1.00) is not offered again.
    @Test
    public void theLensRowUpdatesTheLens() throws Exception {
        offerUpdates("1.0");
        update(openFirmwareScreen(StandInCamera.LENS_NAME, "2.1"), StandInCamera.LENS_NAME);

        List<String> requests = camera.getRequests();
        assertTrue(requests.contains("mode=camctrl&type=lens_fw_update_mode&value=V002.10"));
        assertTrue(requests.contains("mode=startsenddata&type=lens_fw&value=2000"));
        assertArrayEquals(lensFile, camera.getInstalledFile());
    }

    // The info file names its own string ids for the licence and history URLs.
    @Test
    public void theInfoFilesOwnStringIdsGiveTheLicenceAndHistoryPages() throws Exception {
        offerUpdates("2.1");
        FwUpdateActivity activity = openFirmwareScreen(StandInCamera.MODEL_NAME, "2.1", StandInCamera.LENS_NAME, "2.1");
        pressRowButton(activity, StandInCamera.MODEL_NAME, R.id.history);
        Intent history = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FwUpdateHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/history/SC-1.html", history.getStringExtra("HistoryUrl"));

        pressRowButton(activity, StandInCamera.MODEL_NAME, R.id.update);
        Intent eula = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(server.getBaseUrl() + "/licence/SC-1.html", eula.getStringExtra("EulaUrl"));
    }

    @Test
    public void declinedLicenceDownloadsNothing() throws Exception {
        offerUpdates("2.1");
        FwUpdateActivity activity = openFirmwareScreen(StandInCamera.MODEL_NAME, "2.1", StandInCamera.LENS_NAME, "2.1");
        pressRowButton(activity, StandInCamera.MODEL_NAME, R.id.update);
        answerLicence(activity, R.id.fw_eula_disagree);
        pressRowButton(activity, StandInCamera.MODEL_NAME, R.id.update);
        answerLicence(activity, null);

        assertFalse(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_FW_DL_WARNING));
        assertFalse(activity.isFinishing());
        for (String path : server.getRequests()) {
            assertFalse(path, path.startsWith("/zip/"));
        }
    }

    @Test
    public void unreachableServerShowsTheErrorAndClosesTheScreen() throws Exception {
        server.stop();
        h = ConnectedHome.launch();
        FwUpdateActivity activity = openFromMenu();
        press(activity, CameraAppEvent.ON_NO_CONNECT_ERROR, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}

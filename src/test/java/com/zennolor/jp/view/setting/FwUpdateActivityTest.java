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
import com.zennolor.jp.service.BluetoothCameraService;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.StandInCamera;
import standin.StandInFirmwareServer;

/**
 * The firmware update screen against the stand-in firmware server (the fw_list_url setting points
 * at it) and the stand-in camera, whose body and lens the app's connection recorded: the licence
 * screen's own buttons, the download, the transfer and the version the camera reports afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateActivityTest {
    private StandInFirmwareServer server;
    private StandInCamera camera;
    private final byte[] bodyFile = file(10000);
    private final byte[] lensFile = file(2000);

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        server = new StandInFirmwareServer().start();
        server.offer(StandInCamera.MODEL_NAME, "camera", "2.1", bodyFile);
        server.offer(StandInCamera.LENS_NAME, "lens", "2.1", lensFile);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", server.getListUrl()).commit();
        camera = new StandInCamera().start();
    }

    @After
    public void tearDown() {
        server.stop();
        camera.stop();
        AppContainer.getCameraState().setCurrent(null);
        ViewModelRegistry.remove(app.view.MainSettings.TAG);
        ViewModelRegistry.remove("AppSettingViewModel");
    }

    private static byte[] file(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The camera connected through the app's connection, which records its body and lens. */
    private CameraInfo connect() {
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.model.modelName = StandInCamera.MODEL_NAME;
        new BluetoothCameraService(RuntimeEnvironment.getApplication()).connect(info);
        info.connected = true;
        AppContainer.getCameraState().setCurrent(info);
        return info;
    }

    /** Opens the firmware screen and waits for its list of rows (model, offered version). */
    private FwUpdateActivity openFirmwareScreen(String... rows) throws Exception {
        final FwUpdateActivity activity = Robolectric.buildActivity(FwUpdateActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.setting_listview);
        await(() -> list.getAdapter() != null);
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
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + model);
    }

    /** The licence screen the row opened, answered with its own button (null: the back key); its answer goes back. */
    private FwUpdateEulaActivity answerLicence(FwUpdateActivity activity, Integer button) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FwUpdateEulaActivity.class.getName(), opened.intent.getComponent().getClassName());
        FwUpdateEulaActivity eula = Robolectric.buildActivity(FwUpdateEulaActivity.class, opened.intent).setup().get();
        if (button == null) {
            eula.getOnBackPressedDispatcher().onBackPressed();
        } else {
            eula.findViewById(button).performClick();
        }
        assertTrue(eula.isFinishing());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(eula).getResultCode(), shadowOf(eula).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return eula;
    }

    /** Waits for the dialog of event and presses its button. */
    private static AlertDialog press(FwUpdateActivity activity, CameraAppEvent event, int which) throws Exception {
        await(() -> DialogManager.isDialogShowing(activity, event));
        AlertDialog dialog = (AlertDialog) DialogManager.getDialog(activity, event);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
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

    @Test
    public void agreedUpdateIsSentToTheCameraWhichThenReportsItsNewVersion() throws Exception {
        connect();
        FwUpdateActivity activity = openFirmwareScreen(StandInCamera.MODEL_NAME, "2.1", StandInCamera.LENS_NAME, "2.1");
        update(activity, StandInCamera.MODEL_NAME);

        List<String> requests = camera.getRequests();
        assertTrue(requests.contains("mode=camctrl&type=fw_update_mode&value=V2.10"));
        assertTrue(requests.contains("mode=startsenddata&type=fw&value=10000"));
        assertTrue(requests.contains("mode=endsenddata"));
        assertArrayEquals(bodyFile, camera.getInstalledFile());
        assertEquals(1, ((ListView) activity.findViewById(R.id.setting_listview)).getAdapter().getCount());

        // Connected again, the app reads the version the camera now reports: only the lens is left.
        assertEquals("2.10", connect().getFirmwareVersion());
        openFirmwareScreen(StandInCamera.LENS_NAME, "2.1");
    }

    @Test
    public void theLensRowUpdatesTheLens() throws Exception {
        connect();
        update(openFirmwareScreen(StandInCamera.MODEL_NAME, "2.1", StandInCamera.LENS_NAME, "2.1"), StandInCamera.LENS_NAME);

        List<String> requests = camera.getRequests();
        assertTrue(requests.contains("mode=camctrl&type=lens_fw_update_mode&value=V002.10"));
        assertTrue(requests.contains("mode=startsenddata&type=lens_fw&value=2000"));
        assertArrayEquals(lensFile, camera.getInstalledFile());
        assertEquals("2.10", connect().lens.getLensFwVer());
        openFirmwareScreen(StandInCamera.MODEL_NAME, "2.1");
    }

    // The info file names its own string ids for the licence and history URLs.
    @Test
    public void theInfoFilesOwnStringIdsGiveTheLicenceAndHistoryPages() throws Exception {
        connect();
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
        connect();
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
        final FwUpdateActivity activity = Robolectric.buildActivity(FwUpdateActivity.class).setup().get();
        press(activity, CameraAppEvent.ON_NO_CONNECT_ERROR, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}

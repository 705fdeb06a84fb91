package com.zennolor.jp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.store.AppContainer;
import com.zennolor.jp.view.setting.FwUpdateActivity;
import com.zennolor.jp.view.setting.FwUpdateEulaActivity;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;
import standin.ConnectedHome;
import standin.StandInCamera;
import standin.StandInFirmwareServer;

/**
 * "Start the app" without a device: mvn -B test -Dtest=StartApp
 * (name does not match Surefire's default includes, so the normal suite skips it).
 * The stand-in camera (HTTP) and its Bluetooth LE side run; the phone's saved state is that of a
 * phone which paired with the stand-in earlier (terms accepted, the camera saved as the paired
 * one), and a firmware server stand-in offers updates for its body and lens. The app starts from its
 * launcher and Home links, joins and connects the camera on its own; then Menu -> Firmware update
 * updates the camera's body, and back on Home the app connects the restarted camera again and shows
 * its new version.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        ConnectedHome h = ConnectedHome.prepare();
        // The firmware server stand-in offers firmware 2.1 for the stand-in camera's body and lens;
        // Menu -> Firmware update lists it (fw_list_url points the app at it).
        StandInFirmwareServer firmware = new StandInFirmwareServer().start();
        firmware.offer(StandInCamera.MODEL_NAME, "camera", "2.1", new byte[10000]);
        firmware.offer(StandInCamera.LENS_NAME, "lens", "2.1", new byte[2000]);
        try {
            Application app = RuntimeEnvironment.getApplication();
            String address = h.ble.publicAddress();
            ContentValues saved = new ContentValues();
            saved.put("address", address);
            saved.put("name", ConnectedHome.BLE_NAME);
            saved.put("ssid", ConnectedHome.AP_SSID);
            saved.put("keys", "");
            app.getContentResolver().insert(Uri.parse("content://com.zennolor.jp.view.bluetooth.bluetoothprovider/insert"), saved);
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("TermsFirstBootOK", true).putBoolean("FirstBoot", true).putBoolean("Bluetooth", true)
                    .putString("CurrentConnectedAddress", address).putString("CurrentConnectedSSID", ConnectedHome.AP_SSID)
                    .putString("fw_list_url", firmware.getListUrl()).commit();
            h.ble.rememberPhone();

            h.launchApp();
            System.out.println("Started " + h.home.getClass().getName() + ", connecting the saved camera ...");
            h.await("Home connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
            CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
            System.out.println("Home connected: " + camera.name + " (" + camera.model.getModelName() + ") at "
                    + camera.address + " over " + camera.getSsid() + ", screen:");
            dump(h.home.getWindow().getDecorView(), "  ");

            // Menu -> Firmware update: the body's update, AGREE on the licence and each dialog's OK;
            // the camera takes it and restarts, and Home connects it again on its own.
            FwUpdateActivity screen = openFirmware(h);
            bodyRow.findViewById(R.id.update).performClick();
            FwUpdateEulaActivity licence = h.open(screen, FwUpdateEulaActivity.class);
            licence.findViewById(R.id.fw_eula_agree).performClick();
            h.back(licence, screen);
            for (CameraAppEvent step : new CameraAppEvent[] {CameraAppEvent.ON_BROWSE_FW_DL_WARNING, CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS,
                    CameraAppEvent.ON_BROWSE_FW_DL_UPDATING_DIALOG, CameraAppEvent.ON_FW_UPDATE_FILE_ALL_DELETE}) {
                h.tap(screen, step, AlertDialog.BUTTON_POSITIVE);
            }
            screen.onBackPressed();
            h.back(screen, menu);
            menu.onBackPressed();
            h.back(menu, h.home);
            h.awaitReconnectAfterRestart();
            System.out.println("Firmware updated; the camera reports " + AppContainer.getCameraState().getCurrentCamera().getFirmwareVersion());
            openFirmware(h);
        } finally {
            firmware.stop();
            h.stop();
        }
    }

    private HomeAppSettingActivity menu;
    private View bodyRow;

    /** Home -> Menu -> Firmware update; prints the list of updates once it is shown. */
    private FwUpdateActivity openFirmware(ConnectedHome h) throws Exception {
        h.home.findViewById(R.id.home_btn_menu).performClick();
        menu = h.open(h.home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.FW.update").performClick();
        FwUpdateActivity screen = h.open(menu, FwUpdateActivity.class);
        ListView list = screen.findViewById(R.id.setting_listview);
        h.await("the firmware list", () -> list.getAdapter() != null);
        System.out.println("Firmware update lists:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String model = ((TextView) row.findViewById(R.id.setting_item_title)).getText().toString();
            System.out.println("  " + model + " " + ((TextView) row.findViewById(R.id.setting_item_subtitle)).getText());
            bodyRow = model.equals(StandInCamera.MODEL_NAME) ? row : bodyRow;
        }
        return screen;
    }

    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE && (v.getId() != View.NO_ID || !text.isEmpty())) {
            String id = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f
                    ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}

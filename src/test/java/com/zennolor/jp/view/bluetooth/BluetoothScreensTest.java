package com.zennolor.jp.view.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;

import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;
import com.zennolor.jp.view.setting.HowToUseGuideActivity;
import com.zennolor.jp.view.setting.PairingGuideActivity;

import standin.ConnectedHome;
import standin.StandInBleCamera;

/**
 * From Home with the stand-in camera registered: the saved-camera list of the Bluetooth setting and
 * the screen that deregisters one camera; the Bluetooth remote controller and its shutter. From the
 * how-to menu's pairing guide: its camera scan left without registering.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScreensTest {
    private Context context;
    private ConnectedHome h;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    /** Home's Menu, then its Bluetooth entry: the Bluetooth screen. */
    private BluetoothSettingActivity openBluetoothFromMenu() throws Exception {
        h.home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = h.open(h.home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.Bluetooth.Setting").performClick();
        return h.open(menu, BluetoothSettingActivity.class);
    }

    @Test
    public void registeredCameraIsDeregisteredAndGoneFromTheList() throws Exception {
        h = ConnectedHome.start();
        BluetoothSettingActivity list = openBluetoothFromMenu();
        ListView listView = list.findViewById(R.id.bt_device_list);
        // the camera registered, under the name it had in the scan
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(ConnectedHome.BLE_NAME, listView.getAdapter().getItem(0));

        shadowOf(listView).performItemClick(0);
        BluetoothEquipmentSettingActivity equipment = h.open(list, BluetoothEquipmentSettingActivity.class);
        assertEquals(ConnectedHome.BLE_NAME, ((TextView) equipment.findViewById(R.id.pairing_ssid)).getText().toString());
        equipment.findViewById(R.id.equipment_deregister_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the confirmation asks; its go-ahead button removes the camera
        AlertDialog confirm = (AlertDialog) DialogManager.getDialog(equipment, CameraAppEvent.ON_BT_CONFIRM_UNREGIST);
        assertEquals("Remove this camera?", shadowOf(confirm).getMessage().toString());
        assertEquals("OK", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        h.tap(equipment, CameraAppEvent.ON_BT_CONFIRM_UNREGIST, DialogInterface.BUTTON_NEGATIVE);
        // the follow-up tells it is done; its OK closes the screen
        h.tap(equipment, CameraAppEvent.ON_BT_CONFIRM_UNREGIST_AFTER, DialogInterface.BUTTON_POSITIVE);
        assertTrue(equipment.isFinishing());

        h.back(equipment, list);
        assertEquals(0, listView.getAdapter().getCount());
        assertTrue(AppUtils.getSavedDevices(context).isEmpty());
    }

    @Test
    public void scanLeftAndReturnedToStillRegistersTheCamera() throws Exception {
        h = ConnectedHome.launch();
        BluetoothSettingActivity scan = openBluetoothFromMenu();
        scan.findViewById(R.id.bt_scan_button).performClick();
        // the user leaves the app before the camera is listed, and comes back to the scan
        h.leaveAppAndReturn(scan);
        h.pick(scan, ConnectedHome.BLE_NAME, null);
        assertTrue(h.ble.isPaired());
    }

    @Test
    public void scanTypeLeftWithoutRegisteringTellsThePairingGuide() throws Exception {
        h = ConnectedHome.launch();
        h.home.findViewById(R.id.home_btn_how_to_use).performClick();
        HowToUseGuideActivity howTo = h.open(h.home, HowToUseGuideActivity.class);
        howTo.findViewById(R.id.howto_guide_button1).performClick();
        PairingGuideActivity guide = h.open(howTo, PairingGuideActivity.class);
        TextView text = guide.findViewById(R.id.guide_text);
        String firstPage = text.getText().toString();
        // through the guide's pages to the camera scan it opens
        for (int page = 0; page < 5; page++) {
            guide.findViewById(R.id.guide_next_button).performClick();
        }
        BluetoothSettingActivity scan = h.open(guide, BluetoothSettingActivity.class);

        scan.findViewById(R.id.bt_setting_back_button).performClick();
        assertTrue(scan.isFinishing());
        assertTrue(shadowOf(scan).getResultIntent().getBooleanExtra("BluetoothPairingClose", false));
        // the guide, opened from the how-to menu, starts over at its first page
        h.back(scan, guide);
        assertFalse(guide.isFinishing());
        assertEquals(firstPage, text.getText().toString());
    }

    @Test
    public void remoteControllerOpensOnTheCamerasAnswerAndItsShutterReachesTheCamera() throws Exception {
        h = ConnectedHome.start();
        h.home.findViewById(R.id.home_btn_bt_remote).performClick();
        h.await("the remote controller opened", () -> shadowOf(h.home).peekNextStartedActivity() != null);
        BluetoothRemoteControllerActivity remote = h.open(h.home, BluetoothRemoteControllerActivity.class);
        assertEquals(ConnectedHome.AP_SSID, ((TextView) remote.findViewById(R.id.remote_device_name)).getText().toString());

        int written = h.ble.getValues(StandInBleCamera.REMOTE).size();
        remote.findViewById(R.id.remote_shutter_button).performClick();
        h.await("the shutter at the camera", () -> h.ble.getValues(StandInBleCamera.REMOTE).size() > written);
        assertArrayEquals(BtCommand.REMOTE_CONTROL, h.ble.getValues(StandInBleCamera.REMOTE).get(written));

        // leaving the remote: Home tells the camera it ended
        remote.findViewById(R.id.remote_back_button).performClick();
        assertTrue(remote.isFinishing());
        h.back(remote, h.home);
        List<byte[]> remoteWrites = h.ble.getValues(StandInBleCamera.REMOTE);
        assertArrayEquals(BtCommand.REMOTE_FINISH, remoteWrites.get(remoteWrites.size() - 1));
    }
}

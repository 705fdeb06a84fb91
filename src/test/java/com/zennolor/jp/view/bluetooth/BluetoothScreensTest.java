package com.zennolor.jp.view.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;

import com.zennolor.jp.R;
import com.zennolor.jp.view.bluetooth.bt_db.BluetoothProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The saved-camera list of the Bluetooth setting and the screen that deregisters one camera. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScreensTest {
    private Context context;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BluetoothProvider.class, "com.zennolor.jp.view.bluetooth.bluetoothprovider");
        context = RuntimeEnvironment.getApplication();
        AppUtils.addSavedDevice(context, "AA:BB:CC:00:00:01", "SC-1");
        AppUtils.addSavedDevice(context, "AA:BB:CC:00:00:02", "SC-2");
    }

    @Test
    public void savedCameraIsDeregisteredAndGoneFromTheList() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent menu = new Intent(context, BluetoothSettingActivity.class)
                .putExtra("BluetoothSettingType", BluetoothSettingActivity.SettingType.TYPE_SETTING_MENU.code);
        BluetoothSettingActivity list = Robolectric.buildActivity(BluetoothSettingActivity.class, menu).setup().get();
        ListView listView = list.findViewById(R.id.bt_device_list);
        assertEquals(2, listView.getAdapter().getCount());

        shadowOf(listView).performItemClick(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BluetoothEquipmentSettingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("AA:BB:CC:00:00:01", opened.getStringExtra("Address"));

        BluetoothEquipmentSettingActivity equipment = Robolectric.buildActivity(BluetoothEquipmentSettingActivity.class, opened).setup().get();
        equipment.findViewById(R.id.equipment_deregister_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the confirmation asks; its go-ahead button removes the camera
        AlertDialog confirm = (AlertDialog) DialogManager.getDialog(equipment, CameraAppEvent.ON_BT_CONFIRM_UNREGIST);
        assertEquals("Remove this camera?", shadowOf(confirm).getMessage().toString());
        assertEquals("OK", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the follow-up tells it is done; its OK closes the screen
        AlertDialog done = (AlertDialog) DialogManager.getDialog(equipment, CameraAppEvent.ON_BT_CONFIRM_UNREGIST_AFTER);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(equipment.isFinishing());

        list.onCameraActivityResult(5, Activity.RESULT_OK, new Intent());
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("SC-2", listView.getAdapter().getItem(0));
        assertEquals(1, AppUtils.getSavedDevices(context).size());
    }

    @Test
    public void scanTypeLeftWithoutRegisteringTellsThePairingGuide() {
        Intent scan = new Intent(context, BluetoothSettingActivity.class)
                .putExtra("BluetoothSettingType", BluetoothSettingActivity.SettingType.TYPE_SCAN.code);
        BluetoothSettingActivity activity = Robolectric.buildActivity(BluetoothSettingActivity.class, scan).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.bt_device_list)).getAdapter().getCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("BluetoothPairingClose", false));
    }

    @Test
    public void remoteControllerWithoutLinkOnlyReportsItsEnd() {
        Intent start = new Intent(context, BluetoothRemoteControllerActivity.class)
                .putExtra("BT_Connected", false).putExtra("DeviceName", "SC-1");
        BluetoothRemoteControllerActivity remote = Robolectric.buildActivity(BluetoothRemoteControllerActivity.class, start).setup().get();
        assertFalse(remote.findViewById(R.id.remote_shutter_button).isEnabled());

        remote.onBackPressed();
        assertTrue(remote.isFinishing());
        assertTrue(shadowOf(remote).getResultIntent().getBooleanExtra("BTShutterStop", false));
    }
}

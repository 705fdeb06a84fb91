package com.zennolor.jp.view.bluetooth;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.bluetooth.BluetoothEquipmentController;
import app.dialog.CameraAppEvent;

import com.zennolor.jp.R;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Camera settings from the tools menu (request 9), with the extras DeviceName (the camera's
 * network name), PassWord, Address and BT_Connected. It shows the camera and whether it takes
 * settings over Bluetooth, as stored per camera address in the camerasetting table.
 */
public class CameraSettingActivity extends BaseConnectActivity {

    private static final Uri CAMERA_SETTING_URI = Uri.parse("content://com.zennolor.jp.view.bluetooth.camerasettingprovider");

    private BluetoothEquipmentController controller;
    private String deviceName = "";
    private String address = "";
    private boolean btConnected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_setting);
        context = this;
        handler = new Handler();
        controller = new BluetoothEquipmentController(context, handler, null);
        startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("DeviceName") != null) {
                deviceName = extras.getString("DeviceName");
            }
            if (extras.getString("Address") != null) {
                address = extras.getString("Address");
            }
            btConnected = extras.getBoolean("BT_Connected");
        }
        ((TextView) findViewById(R.id.camera_setting_name)).setText(deviceName);
        ((TextView) findViewById(R.id.camera_setting_state)).setText(
                btConnected && isSupported(address) ? R.string.camera_setting_supported : R.string.camera_setting_unsupported);
    }

    /**
     * support = 1 stored for this camera: the screens that check it (Home, firmware update,
     * information) store it under the camera's Bluetooth address (CurrentConnectedAddress).
     */
    private boolean isSupported(String ssid) {
        Cursor cursor = getContentResolver().query(CAMERA_SETTING_URI, new String[] {"support"},
                "ssid = ?", new String[] {ssid}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return controller;
    }

    public void onClickBackButton(View view) {
        finish();
    }
}

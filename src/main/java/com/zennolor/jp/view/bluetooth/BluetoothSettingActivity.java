package com.zennolor.jp.view.bluetooth;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.bluetooth.BluetoothEquipmentController;
import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.log.AppUtils;
import app.log.Logger2;
import app.wifi.WifiEntry;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth setting screen. TYPE_SETTING_MENU (settings menu) lists the cameras saved on this
 * phone and opens BluetoothEquipmentSettingActivity for one of them; TYPE_SCAN (pairing guide, or
 * the scan button) scans through the device service and registers the camera the user picks.
 * The caller reads BluetoothPairingSuccess / BluetoothPairingClose / DeviceChangedKey from the
 * result (request 31).
 */
public class BluetoothSettingActivity extends BaseConnectActivity {
    private static final String TAG = "BluetoothSettingActivity";

    /** Value of the "BluetoothSettingType" extra. */
    public enum SettingType {
        TYPE_SETTING_MENU(0),
        TYPE_SCAN(1);

        public final int code;

        SettingType(int code) {
            this.code = code;
        }

        public static SettingType fromCode(int code) {
            for (SettingType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return TYPE_SETTING_MENU;
        }
    }

    /** Request code of the equipment screen opened for a saved camera. */
    private static final int REQUEST_EQUIPMENT = 5;

    private SettingType settingType = SettingType.TYPE_SETTING_MENU;
    private BluetoothEquipmentController controller;
    private DeviceService service;
    private ArrayAdapter<String> adapter;
    private final List<WifiEntry> savedDevices = new ArrayList<>();
    private final List<BluetoothDevice> scannedDevices = new ArrayList<>();
    private final List<String> scannedAddresses = new ArrayList<>();
    /** A picked camera is being paired. */
    private boolean registering;
    /** The scan was closed by onPause and is started again by onResume. */
    private boolean scanPaused;

    /** Scan results arrive as onDeviceBonded; every other event is only logged. */
    private class ScanListener implements DeviceService.EventListener {
        @Override
        public void onDeviceBonded(final BluetoothDevice device, final String name, final String address, String state) {
            if (handler == null || address == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addScanResult(device, name, address);
                }
            });
        }

        @Override
        public void onClosed() {
            Logger2.d(TAG, "onBleScanStart");
        }

        @Override
        public void onReady() {
            Logger2.d(TAG, "onBleScanResultError");
        }

        @Override
        public void onPacket(int eventType, byte[] data) {
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onError(int errorCode) {
            Logger2.d(TAG, "onBleDisconnected");
        }

        @Override
        public void onMessage(String tag, int code, String message) {
        }

        /** The camera acknowledged the confirm state: it is paired with this phone. */
        @Override
        public void onCharacteristic(UUID characteristic, int status) {
            if (registering && service != null && service.isValid()
                    && characteristic.equals(UUID.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPairingConfirmed();
                    }
                });
            }
        }

        @Override
        public void onDataBundle(Bundle bundle, String source) {
        }

        @Override
        public void onServiceFound(UUID serviceId, int status, Bundle bundle) {
        }

        @Override
        public void onServiceChanged(UUID serviceId, int status, Bundle bundle) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onStopped() {
            Logger2.d(TAG, "onBleConnected");
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
        }

        @Override
        public void onNameChanged(String name) {
        }

        @Override
        public void onMutedChanged(boolean muted) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bluetooth_setting);
        context = this;
        handler = new Handler();

        settingType = SettingType.fromCode(getIntent().getIntExtra("BluetoothSettingType", SettingType.TYPE_SETTING_MENU.code));
        controller = new BluetoothEquipmentController(context, handler, new ScanListener());
        startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.bt_device_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceSelected(position);
            }
        });

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        CompoundButton bluetoothSwitch = findViewById(R.id.bt_enable_switch);
        bluetoothSwitch.setChecked(prefs.getBoolean("Bluetooth", false));
        bluetoothSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("Bluetooth", isChecked).apply();
            }
        });

        showType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settingType == SettingType.TYPE_SETTING_MENU) {
            loadSavedDevices();
        } else if (scanPaused) {
            scanPaused = false;
            startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) {
            scanPaused = settingType == SettingType.TYPE_SCAN && !registering;
            service.close();
            service.setKeepAwake(false);
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return controller;
    }

    /** Title and list for the current type; TYPE_SCAN starts a scan. */
    private void showType() {
        TextView title = findViewById(R.id.bt_setting_title);
        if (settingType == SettingType.TYPE_SCAN) {
            title.setText(R.string.bt_setting_scan_title);
            findViewById(R.id.bt_scan_button).setVisibility(View.GONE);
            startScan();
        } else {
            title.setText(R.string.bt_setting_saved_title);
            findViewById(R.id.bt_scan_button).setVisibility(View.VISIBLE);
            loadSavedDevices();
        }
    }

    /** Shows the cameras saved on this phone (bluetooth table). */
    private void loadSavedDevices() {
        savedDevices.clear();
        savedDevices.addAll(AppUtils.getSavedDevices(context));
        adapter.clear();
        for (WifiEntry entry : savedDevices) {
            adapter.add(entry.getName().isEmpty() ? entry.getAddress() : entry.getName());
        }
        adapter.notifyDataSetChanged();
    }

    private void startScan() {
        scannedDevices.clear();
        scannedAddresses.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        if (!AppUtils.canScanBluetooth(context)) {
            return;
        }
        service = controller.getService();
        if (service != null) {
            // kept awake: a saved camera in range is listed like any other, not linked on its own
            service.setKeepAwake(true);
            service.start();
        }
    }

    /** A camera found by the scan; each address is listed once. */
    void addScanResult(BluetoothDevice device, String name, String address) {
        if (settingType != SettingType.TYPE_SCAN || scannedAddresses.contains(address)) {
            return;
        }
        scannedDevices.add(device);
        scannedAddresses.add(address);
        adapter.add(name == null || name.isEmpty() ? address : name);
        adapter.notifyDataSetChanged();
    }

    private void onDeviceSelected(int position) {
        if (settingType == SettingType.TYPE_SCAN) {
            registerDevice(position);
        } else if (position < savedDevices.size()) {
            WifiEntry entry = savedDevices.get(position);
            Intent intent = new Intent(context, BluetoothEquipmentSettingActivity.class);
            intent.putExtra("SSID", entry.getName().isEmpty() ? entry.getAddress() : entry.getName());
            intent.putExtra("Address", entry.getAddress());
            intent.putExtra("BT_Connected", isCameraConnected());
            dispatchActivityResultLaunch(intent, REQUEST_EQUIPMENT);
        }
    }

    /**
     * Saves the picked camera, makes it the current one and connects to it in the confirm state:
     * the link's handshake then reads the camera's SSID into the saved row and confirms the
     * pairing with the camera (onCharacteristic), after which the caller is told
     * BluetoothPairingSuccess.
     */
    private void registerDevice(int position) {
        if (position >= scannedAddresses.size()) {
            return;
        }
        String address = scannedAddresses.get(position);
        String name = adapter.getItem(position);
        if (service != null) {
            service.close();
        }
        boolean saved = false;
        for (WifiEntry entry : AppUtils.getSavedDevices(context)) {
            if (entry.getAddress().equalsIgnoreCase(address)) {
                saved = true;
            }
        }
        if (!saved) {
            AppUtils.addSavedDevice(context, address, name);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("CurrentConnectedAddress", address)
                .putBoolean("Bluetooth", true)
                .commit();
        cameraService = service;
        registering = true;
        cameraService.setPriority(BtCommand.BT_CONFIRM[0]);
        updateConnectedDevice(scannedDevices.get(position), address, true);
    }

    /**
     * The link made for the registration ends; Home links the registered camera again as a saved
     * one (and takes it over to Wi-Fi).
     */
    void onPairingConfirmed() {
        if (!registering) {
            return;
        }
        registering = false;
        service.disconnect();
        controller.getBundle().putBoolean("BluetoothPairingSuccess", true);
        finish();
    }

    public void onClickScanButton(View view) {
        settingType = SettingType.TYPE_SCAN;
        showType();
    }

    public void onClickBackButton(View view) {
        onBackPressed();
    }

    /** Leaving the scan without registering tells the pairing guide BluetoothPairingClose. */
    @Override
    public void onBackPressed() {
        if (settingType == SettingType.TYPE_SCAN) {
            controller.getBundle().putBoolean("BluetoothPairingClose", true);
        }
        finish();
    }

    /** Back from the equipment screen: a deregistered camera leaves the list. */
    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onCameraActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EQUIPMENT) {
            int before = savedDevices.size();
            loadSavedDevices();
            if (savedDevices.size() != before) {
                controller.getBundle().putBoolean("DeviceChangedKey", true);
            }
        }
    }
}

/*
 * A remote-shutter screen for a camera linked over Bluetooth. onCreate builds a
 * BluetoothEquipmentController with a LinkListener and takes its DeviceService. The shutter button
 * is enabled only when the BT_Connected extra is true. Each way out (back, the disconnect button
 * or a lost link) first puts its own flag in the controller's bundle and then finishes. Link
 * errors reach the screen only through the handler made in onCreate.
 */
package com.zennolor.jp.view.bluetooth;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.bluetooth.BluetoothEquipmentController;
import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.log.Logger2;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.UUID;

/**
 * Shutter remote over Bluetooth, opened by HomeActivity (request 8) with the extras BT_Connected
 * and DeviceName. The shutter writes the remote-control command (type 39). The result tells Home
 * BTShutterStop (left with back), BTDisconnect (disconnect button) or
 * RemoteControlBleStatus = "Disconnected" (the link dropped).
 */
public class BluetoothRemoteControllerActivity extends BaseConnectActivity {
    private static final String TAG = "BluetoothRemoteControllerActivity";

    /**
     * Returned as the session view model by getSessionArgs; every exit flag goes into its bundle.
     */
    private BluetoothEquipmentController controller;
    private DeviceService service;
    /**
     * Gates the shutter; set from the extra and cleared by onLinkLost, never set true again here.
     */
    private boolean btConnected = false;

    /** Only a dropped link matters here. */
    private class LinkListener implements DeviceService.EventListener {
        @Override
        public void onError(int errorCode) {
            // Before onCreate assigns the handler, errors are dropped instead of touching views
            // that do not exist yet.
            if (handler == null) {
                return;
            }
            // The handler is made in onCreate, so onLinkLost runs on the thread that built the
            // views, where the button may be changed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLinkLost();
                }
            });
        }

        @Override
        public void onPacket(int eventType, byte[] data) {
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onMessage(String tag, int code, String message) {
        }

        @Override
        public void onCharacteristic(UUID serviceId, int characteristicId) {
            // Only logged; a completed characteristic changes no state on this screen.
            Logger2.d(TAG, "onBleWriteEnd");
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
        public void onDeviceBonded(BluetoothDevice device, String name, String address, String deviceType) {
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
        public void onClosed() {
        }

        @Override
        public void onReady() {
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
        setContentView(R.layout.activity_bluetooth_remote_controller);
        context = this;
        handler = new Handler();

        // The listener goes in before the service is read, so the service taken on the next line
        // is the one whose errors reach LinkListener.
        controller = new BluetoothEquipmentController(context, handler, new LinkListener());
        service = controller.getService();

        Bundle extras = getIntent().getExtras();
        String deviceName = "";
        // With no extras, the name stays empty and btConnected stays false, so the shutter starts
        // disabled.
        if (extras != null) {
            btConnected = extras.getBoolean("BT_Connected");
            if (extras.getString("DeviceName") != null) {
                deviceName = extras.getString("DeviceName");
            }
        }
        ((TextView) findViewById(R.id.remote_device_name)).setText(deviceName);
        ((Button) findViewById(R.id.remote_shutter_button)).setEnabled(btConnected);
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return controller;
    }

    /** Shutter: one remote-control write to the camera. */
    public void onClickShutterButton(View view) {
        // A shutter tap after a lost link or without a service does nothing, even if the button is
        // still enabled.
        if (service == null || !btConnected) {
            return;
        }
        // Builds the packet for type 39 with the remote-control command and logs the result.
        Logger2.d(TAG, "BTRemoteController writeData:" + service.formatPacket(39, BtCommand.REMOTE_CONTROL));
    }

    public void onClickDisconnectButton(View view) {
        // Disconnect sets only BTDisconnect, not BTShutterStop, so the reader can tell it apart
        // from back.
        controller.getBundle().putBoolean("BTDisconnect", true);
        finish();
    }

    public void onClickBackButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back button in the layout reaches here through onClickBackButton, so both exits set
        // the same flag.
        controller.getBundle().putBoolean("BTShutterStop", true);
        finish();
    }

    /**
     * The button is turned off too, so no tap can be made while finish is still pending.
     */
    void onLinkLost() {
        btConnected = false;
        ((Button) findViewById(R.id.remote_shutter_button)).setEnabled(false);
        controller.getBundle().putString("RemoteControlBleStatus", "Disconnected");
        finish();
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        super.onPositive(event);
    }
}

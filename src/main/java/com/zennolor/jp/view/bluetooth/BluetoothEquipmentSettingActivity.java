/*
 * Runs the settings screen for one saved Bluetooth device and lets the user deregister it.
 * onCreate reuses or creates a BluetoothEquipmentController kept in ViewModelRegistry, starts the
 * camera session, and reads the SSID, device address and connection flag from the intent extras.
 * onResume takes the DeviceService from that controller. The deregister button opens a
 * confirmation dialog. Its answer arrives in onNegative, which disconnects the device if it is the
 * one currently connected, removes it from the saved devices, closes the service and shows a
 * follow-up dialog. That dialog's OK finishes the screen, and finish also drops the controller
 * from the registry.
 */
package com.zennolor.jp.view.bluetooth;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.bluetooth.BluetoothEquipmentController;
import app.model.ConnectionManager;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.common.CommonDialog;
import app.log.AppUtils;
import app.log.Logger2;
import app.camera.CameraInfo;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.LiveViewControl;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.UUID;

public class BluetoothEquipmentSettingActivity extends BaseConnectActivity {

    public final static String controllerName = BluetoothEquipmentController.class.getSimpleName();
    /**
     * Shared through ViewModelRegistry under CONTROLLER_KEY, so it survives a recreated activity
     * and is discarded only when finish removes it.
     */
    private BluetoothEquipmentController controller;
    /**
     * Used only by onNegative to disconnect and close the device connection.
     */
    private DeviceService service;

    /**
     * Address of the device shown here, read from the "Address" extra; it stays "" when no extras
     * arrive. onNegative compares it with the stored connected address and passes it to
     * removeSavedDevice.
     */
    private String address = "";
    /**
     * Read from the "BT_Connected" extra; stays false when the intent has no extras.
     */
    private boolean btConnected = false;
    /**
     * Listener handed to the controller's init on every onCreate, so the controller reports to the
     * current activity instance.
     */
    private BleCallbackLogger callback;

    /**
     * Receives DeviceService events only to write debug log lines under this activity's tag;
     * onCancelled, onStatus and onPacket write nothing, and no callback changes the screen's
     * state.
     */
    private class BleCallbackLogger implements DeviceService.EventListener {

        @Override
        public void onCancelled() {
        }

        @Override
        public void onConnecting() {
            Logger2.b("BluetoothEquipmentSettingActivity","onAutoSendAcctrlDone");
        }

        @Override
        public void onResumed() {
            Logger2.b("BluetoothEquipmentSettingActivity","onSendDisconnected");
        }

        @Override
        public void onStopped() {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleConnected");
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onReady() {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleScanResultError");
        }

        @Override
        public void onPaused() {
            Logger2.b("BluetoothEquipmentSettingActivity","onSendCancel");
        }

        @Override
        public void onIdle() {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleConnectStart");
        }

        @Override
        public void onCharacteristic(UUID characteristicUUID, int status) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleWriteEnd");
        }

        @Override
        public void onStarted() {
            Logger2.b("BluetoothEquipmentSettingActivity","onSendStart");
        }

        @Override
        public void onNameChanged(String name) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleCopyStatus");
        }

        @Override
        public void onDataBundle(Bundle bundle, String mac) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleNotification");
        }

        @Override
        public void onFinished() {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleConnectError");
        }

        @Override
        public void onMessage(String msg, int code, String mac) {
            Logger2.b("BluetoothEquipmentSettingActivity","onSendProgress");
        }

        @Override
        public void onPacket(int length, byte[] pkt) {
        }

        @Override
        public void onServiceChanged(UUID responceUUID, int status, Bundle info) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleReadEnd");
        }

        /**
         * Logs only when the handler exists and a MAC address is given, writing the MAC, serial
         * and device name under the labels devName, publicAddress and state.
         */
        @Override
        public void onDeviceBonded(BluetoothDevice dev, String macAddress, String serial, String deviceName) {
            if (handler != null){
                if (macAddress != null) {
                    Logger2.b("BluetoothEquipmentSettingActivity","onBleScanResult");
                    Logger2.b("BluetoothEquipmentSettingActivity","devName:" + macAddress);
                    Logger2.b("BluetoothEquipmentSettingActivity","publicAddress:" + serial);
                    Logger2.b("BluetoothEquipmentSettingActivity","state:" + deviceName);
                }
            }
        }

        @Override
        public void onMutedChanged(boolean mute) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleConnectTimeOut");
        }

        @Override
        public void onServiceFound(UUID responceUUID, int status, Bundle info) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleReadEndStreaming");
        }

        @Override
        public void onOpened() {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleServicePrepared");
        }

        @Override
        public void onError(int code) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleDisconnected");
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleNotificationEnable");
        }

        @Override
        public void onClosed() {
            Logger2.b("BluetoothEquipmentSettingActivity","onBleScanStart");
        }
    }

    @Override
    public void onCameraEventCode(CameraAppEvent event, int which) {
        super.onCameraEventCode(event, which);
    }

    @Override
    public void onCameraEventBasic(CameraAppEvent event) {
        super.onCameraEventBasic(event);
    }

    /**
     * Builds the screen, binds the shared controller to this instance and fills the SSID label
     * from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492894);
        // context and handler are inherited fields; a Handler created here binds to the main
        // thread's looper, so runnables later posted to it run on the UI thread.
        context = this;
        handler = new Handler();

        callback = new BleCallbackLogger();
        // On a recreated activity the registry still holds the old controller, and init rebinds it
        // to the new context, handler and callback; a new controller is initialised the same way
        // and then registered.
        controller = (BluetoothEquipmentController) ViewModelRegistry.get(BluetoothEquipmentController.CONTROLLER_KEY);
        if (controller == null) {
            controller = new BluetoothEquipmentController(context, handler, callback);
            controller.init(context,handler,callback);
            ViewModelRegistry.put(BluetoothEquipmentController.CONTROLLER_KEY, controller);
        } else {
            controller.init(context,handler,callback);
        }

        // Opens the base class's camera session with these three events.
        startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);

        // Without extras, pendingSsid keeps the base class value and address stays "", so the
        // deregister button may do nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pendingSsid = bundle.getString("SSID");
            address = bundle.getString("Address");
            btConnected = bundle.getBoolean("BT_Connected");
            TextView text = ((Activity) context).findViewById(R.id.pairing_ssid);
            if (text != null) {
                text.setText(pendingSsid);
            }
        }
    }

    /**
     * Gives the base class the controller to use for the session; it is null until onCreate has
     * assigned it.
     */
    @Override
    protected BaseViewModel getSessionArgs() {
        return controller;
    }

    @Override
    protected void onPause() {
        Logger2.b("BluetoothEquipmentSettingActivity","onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger2.b("BluetoothEquipmentSettingActivity","onResume()");
        super.onResume();
        // service is fetched only while Wi-Fi is connected. Otherwise it keeps its previous value,
        // which is null on the first resume, and onNegative then drops every event.
        if (AppUtils.isWifiConnected(context)) {
            service = controller.getService();
        }
    }

    /**
     * The confirmation dialog is shown only when an SSID was passed in; a null or empty SSID makes
     * the button do nothing. The user's choice comes back through onNegative as
     * ON_BT_CONFIRM_UNREGIST.
     */
    public void OnClickDeregist(View view) {
        Logger2.c(3198978, "");
        if (pendingSsid == null || pendingSsid.equalsIgnoreCase("")) {
            return;
        }
        DialogManager.showDialog(this, CameraAppEvent.ON_BT_CONFIRM_UNREGIST, null);
    }

    public void onClickBackButton(View view) {
        finish();
    }

    /**
     * Removing the registry entry after finishing ensures the next visit builds a fresh
     * controller, while a configuration change, which does not call finish, keeps the old one.
     */
    @Override
    public void finish() {
        super.finish();
        ViewModelRegistry.remove(BluetoothEquipmentController.CONTROLLER_KEY);
    }

    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger2.b("BluetoothEquipmentSettingActivity", "onActivityResult()");
        super.onCameraActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Handles the request codes listed below on this screen and returns false for each of them;
     * any other code goes to the base class.
     */
    @Override
    public boolean canHandleRequest(int requestCode) {
        switch (requestCode) {
            // Codes 12 and 13 tag the controller's bundle with MoveToOtherKey = "LiveView" before
            // finishing, so whoever reads that bundle can move on to the live view.
            case 12:
            case 13: {
                // Leave this screen and ask the caller to move to the live view
                if (controller != null) {
                    controller.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                return false;
            }
            // Closes the dialogs only while the receiving dialog is showing, so other dialogs stay
            // open for this code.
            case 7:
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_DMS_RECEIVING)) {
                    DialogManager.dismissAllOnUiThread(this);
                }
                return false;

            // Closes every dialog without checking which one is open.
            case 2:
                DialogManager.dismissAllOnUiThread(this);
                return false;

            // Shows the receiving dialog and uses its setup hook to swap in a different message
            // text after the dialog is built.
            case 1:
            {
                DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_DMS_RECEIVING, null,
                        new CommonDialog.DialogSetup() {
                            @Override
                            public void setUp() {
                                DialogManager.callSetTextResource(BluetoothEquipmentSettingActivity.this, CameraAppEvent.ON_DMS_RECEIVING,
                                        R.id.app_common_dialog_message_alternative, 2131689647);
                            }
                        });
                return false;
            }
            // Attaches a listener to the live view handler for the current camera; with no handler
            // the code is dropped without any dialog change.
            case 11:
            {
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                LiveViewControl liveViewControl = ConnectionManager.getLiveViewHandler(context, cameraInfo);
                if (liveViewControl == null) {
                    return false;
                }
                // The listener may be called off the UI thread, so each callback posts its dialog
                // work to the handler; if the handler is null the event is ignored.
                liveViewControl.setListener(new LiveViewControl.LiveViewCallback() {
                    @Override
                    public void onErrorMessage(String msg) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                    DialogManager.showDialog((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                }
                            });
                        }
                    }
                });
                return false;
            }
            default:
                return super.canHandleRequest(requestCode);
        }
    }

    /** The follow-up dialog's one button is its OK, which ends the deregistration. */
    @Override
    public void onPositive(CameraAppEvent event) {
        if (event == CameraAppEvent.ON_BT_CONFIRM_UNREGIST_AFTER) {
            onNegative(event);
            return;
        }
        super.onPositive(event);
    }

    /**
     * Does nothing when no service was obtained, which covers both the deregistration and the
     * final close of the screen.
     */
    @Override
    public void onNegative(CameraAppEvent event) {
        if (service == null) {
            return;
        }
        switch (event) {
            case ON_BT_CONFIRM_UNREGIST: {    // Unregister device
                if (service.getDevice() != null) {
                    // The stored address defaults to "" when nothing is saved; an empty value
                    // never matches a real device address.
                    String connectedAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentConnectedAddress", "");
                    if (service.getDevice() != null && connectedAddress != null) {
                        // The comparison ignores case, so a stored "aa:bb:cc:dd:ee:ff" matches an
                        // address of "AA:BB:CC:DD:EE:FF" and the live link is dropped.
                        if (connectedAddress.equalsIgnoreCase(address)) {
                            service.disconnect();
                        }
                    }
                }
                // The saved entry is removed and the service closed even when this device was not
                // the one connected; only the disconnect depends on the address match.
                AppUtils.removeSavedDevice(context, address);
                if (service != null) {
                    service.close();
                }
                DialogManager.showDialog(this, CameraAppEvent.ON_BT_CONFIRM_UNREGIST_AFTER, null);
                break;
            }
            // Reached from the follow-up dialog's OK through onPositive; finishing here also
            // removes the shared controller.
            case ON_BT_CONFIRM_UNREGIST_AFTER: {
                BluetoothEquipmentSettingActivity.this.finish();
                break;
            }
            default:
                break;
        }
    }
}

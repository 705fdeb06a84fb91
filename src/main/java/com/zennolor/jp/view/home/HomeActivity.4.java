package com.zennolor.jp.view.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.renrotro.CameraInfo;
import app.command.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.layout.HomeLayoutHelper;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.SyncLock;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.store.AppContainer;
import app.stream.StreamSettings;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;
import com.zennolor.jp.view.setting.HowToUseGuideActivity;
import com.zennolor.jp.view.setting.ToolsMenuActivity;

@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {
    private ActivityResultHelper activityResultHelper;
    private CameraConnectionCallback connectListener;
    private BroadcastReceiver connectionReceiver;
    private HomeLayoutHelper homeLayoutHelper;
    private HomeViewModel viewModel;
    private boolean active = true;
    // This starts as Unknown and is the state that onConfigurationChanged redraws after the layout
    // is inflated again.
    private ConnectionState connectionState = ConnectionState.Unknown;
    private boolean isReviewShown = false;
    private boolean dialogShowing = false;
    private boolean btRemoteActive = false;
    private boolean btConnected = false;
    private boolean afterPairing = false;
    private String deviceName = "";

    // Every handled case returns, so no event falls through to the base handler. Events without a
    // case go to super. While no camera service is bound, nothing is handled, and nothing reaches
    // the base class either.
    @Override
    public void onCameraEventDispatch(CameraAppEvent event) {
        if (this.mCameraService == null) {
            return;
        }
        switch (event) {
            case ON_AP_LIST:
                enable();
                this.mCameraService.seekTo(5000L);
                return;
            case ON_INPUT_AP_PASSWORD:
                startConnection();
                return;
            case ON_RE_INPUT_AP_PASSWORD:
                this.btConnectedFlag = true;
                this.mCameraService.setFlags(!true, true);
                this.mCameraService.seekTo(5000L);
                return;
            case ON_SYNC_ID_TO_CAMERA:
            case ON_SYNC_ID_FROM_CAMERA:
                connectCamera(false, 0);
                return;
            case ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM:
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE, null);
                return;
            // When the camera is connected, handling stops if the phone is already on the camera's
            // network. Otherwise the device service is refreshed, the priority is chosen from the
            // sleep mode, and the pending operation is cancelled. When it is not connected,
            // missing camera info resets the view to NotConnected.
            case ON_BT_AP_LIST: {
                this.btSearching = true;
                CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
                if (isCameraConnected()) {
                    updateConnectionView(ConnectionState.ConnectedBt);
                    if (cameraInfo != null) {
                        CameraService cameraService = this.mCameraService;
                        // Without a bound device the camera counts as already on the same network
                        boolean sameNetwork = cameraService != null && cameraService.getDevice() != null
                                ? AppUtils.isSameNetwork(this.context, getCurrentSsid(), getCurrentAddress(), cameraInfo.getSsid())
                                : true;
                        if (sameNetwork) {
                            return;
                        }
                    }
                    DeviceService deviceService = ConnectionManager.getService(this.context, false);
                    if (deviceService != null) {
                        deviceService.refresh();
                    }
                    if (this.mCameraService != null) {
                        // Both fast sleep modes select PRIORITY_FAST, and every other mode selects
                        // PRIORITY_NORMAL. Only element 0 of each priority array is passed.
                        if (isSleepPowerOnFast(this.sleepMode) || isSleepPowerOffFast(this.sleepMode)) {
                            this.mCameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
                        } else {
                            this.mCameraService.setPriority(BtCommand.PRIORITY_NORMAL[0]);
                        }
                    }
                    if (this.mCameraService != null) {
                        this.mCameraService.cancel();
                        this.mCameraService.isPlaying();
                    }
                    return;
                }
                if (this.mCameraService != null) {
                    this.mCameraService.seekTo(5000L);
                }
                if (cameraInfo == null) {
                    updateConnectionView(ConnectionState.NotConnected);
                    return;
                }
                if (AppUtils.isSameNetwork(this.context, getCurrentSsid(), getCurrentAddress(), cameraInfo.getSsid())) {
                    return;
                }
                DeviceService deviceService = ConnectionManager.getService(this.context, false);
                if (deviceService != null) {
                    deviceService.refresh();
                }
                return;
            }
            case ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM:
                if (this.mCameraService != null) {
                    this.mCameraService.disconnect();
                    // The click handlers compare connectedAddress with the literal "Connected".
                    // This value makes those checks fail until the address is set back.
                    this.connectedAddress = "Disconnected";
                    updateConnectionView(ConnectionState.NotConnected);
                    this.mCameraService.seekTo(5000L);
                }
                return;
            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM:
                Logger2.debug("HomeActivity", "BTRemoteControllerFinish writeData:" + this.mCameraService.formatPacket(39, BtCommand.REMOTE_CONTROL_FINISH));
                return;
            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE:
                if (this.mCameraService.isStopped()) {
                    DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF_EX, null);
                    return;
                } else {
                    DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                    return;
                }
            case ON_BT_AUTOSEND_PLEASE_OFF_EX:
                DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                return;
            case ON_BT_WIFI_CONNECT_ERROR:
            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                updateConnectionView(ConnectionState.ConnectedBt);
                return;
            case ON_REVIEW_DIALOG: {
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_REVIEW_DIALOG);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.zennolor.jp.lumixsync"));
                dispatchActivityResultLaunch(intent, 38);
                return;
            }
            case ON_WIFI_AP_CHANGED:
                dispatchActivityResultLaunch(new Intent("android.settings.WIFI_SETTINGS"), 15);
                return;
            case ON_CAMERA_LIST:
                connectCamera(false, 1);
                updateConnectionView(ConnectionState.NotConnected);
                return;
            case ON_PWDLESS_UNDER_RESEARCH:
                this.mCameraService.setPriority(BtCommand.PRIORITY_DEFAULT[0]);
                this.mCameraService.setMirrored(false);
                this.wifiSearching = false;
                cancelSession();
                connectCamera(false, 2);
                return;
            case ON_BT_CONNECTING:
                return;
            case ON_BT_WAKEUP_CONNECTING:
                if (this.mCameraService.isAttached()) {
                    Handler handler = this.handler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                            }
                        });
                    }
                    // The session cancel runs on a worker thread under SyncLock's shared lock.
                    // This keeps it off the UI thread and stops it from overlapping other code
                    // that holds the same lock. The progress event posted just above runs on the
                    // handler's thread meanwhile.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SyncLock.getLock()) {
                                HomeActivity.this.cancelSession();
                            }
                        }
                    }).start();
                }
                this.mCameraService.setPriority(BtCommand.PRIORITY_DEFAULT[0]);
                this.mCameraService.setMirrored(false);
                this.wifiSearching = false;
                // This block runs only while a Bluetooth connection attempt is still in progress,
                // whether or not the session was already cancelled above.
                if (this.btState == ConnectionState.Connecting) {
                    Handler handler2 = this.handler;
                    if (handler2 != null) {
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                            }
                        });
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SyncLock.getLock()) {
                                HomeActivity.this.cancelSession();
                            }
                        }
                    }).start();
                    // The service is disconnected only from the idle or busy state. Any other
                    // state is left as it is.
                    if (this.mCameraService.isIdle() || this.mCameraService.isBusy()) {
                        this.mCameraService.disconnect();
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onCameraEventDispatch(event);
                return;
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.debug("HomeActivity", "onBackPressed()");
        // Nothing happens unless canGoBack allows it. The service is synced before the activity
        // goes back, and the shared container is cleared only after super has handled back.
        if (canGoBack()) {
            if (this.mCameraService != null) {
                Logger2.info("Test", "stopNetworkConnectWatcher");
                this.mCameraService.sync();
            }
            super.onBackPressed();
            AppContainer.clearAll();
        }
    }

    public void onClickBTRemoteController(View view) {
        boolean cameraConnected;
        // afterPairing is cleared before the isAlive check, so even a click that is ignored resets
        // it.
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        if (this.mCameraService != null) {
            cameraConnected = isCameraConnected();
        } else {
            cameraConnected = false;
        }
        this.mCameraService.setMirrored(true);
        // Sleep modes are compared ignoring case. Both power-on modes show the wake-up remote, and
        // only the fast variant raises the priority. When no device is stored, the service's
        // device is used and kept for later calls.
        if (this.sleepMode.equalsIgnoreCase("sleep_pow_on") || this.sleepMode.equalsIgnoreCase("sleep_pow_on_fast")) {
            if (this.bluetoothDevice != null) {
                showBtWakeupRemote(AppUtils.toDisplayName(this.bluetoothDevice.getName()));
            }
            if (this.sleepMode.equalsIgnoreCase("sleep_pow_on_fast")) {
                this.mCameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
            }
            if (this.bluetoothDevice == null && this.mCameraService != null) {
                this.bluetoothDevice = this.mCameraService.getDevice();
            }
            BluetoothDevice bluetoothDevice = this.bluetoothDevice;
            if (bluetoothDevice != null) {
                Logger2.event(3153938, bluetoothDevice.getName());
            }
            updateConnectedDevice(this.bluetoothDevice, this.connectedSsid, false);
            return;
        }
        // In a power-off sleep mode the remote cannot be used. The mirroring that was switched on
        // above is switched off again, and the priority is reset to default, before the dialog is
        // shown.
        if (this.sleepMode.equalsIgnoreCase("sleep_pow_off") || this.sleepMode.equalsIgnoreCase("sleep_pow_off_fast")) {
            this.mCameraService.setPriority(BtCommand.PRIORITY_DEFAULT[0]);
            this.mCameraService.setMirrored(false);
            DialogManager.showDialog(this, CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_SW_OFF, null);
            return;
        }
        // Either the stored "Connected" marker or a live connection check is enough to take this
        // path.
        if (this.connectedAddress.equals("Connected") || cameraConnected) {
            if (AppContainer.getCameraState().getCameraInfo() != null) {
                this.mCameraService.setMirrored(true);
                if (this.bluetoothDevice == null && this.mCameraService != null) {
                    this.bluetoothDevice = this.mCameraService.getDevice();
                }
                BluetoothDevice bluetoothDevice2 = this.bluetoothDevice;
                if (bluetoothDevice2 != null) {
                    showBtWakeupRemote(AppUtils.toDisplayName(bluetoothDevice2.getName()));
                }
                this.btRemoteActive = true;
                Logger2.debug("HomeActivity", "BTRemoteControllerConfirm writeData:" + this.mCameraService.formatPacket(39, BtCommand.REMOTE_CONTROL_CONFIRM));
                return;
            }
            if (this.mCameraService != null) {
                this.mCameraService.formatPacket(39, BtCommand.REMOTE_CONTROL_CONFIRM);
                return;
            }
            return;
        }
        // The Wi-Fi dialog appears only when the camera is not connected and camera info exists.
        if (cameraConnected || AppContainer.getCameraState().getCameraInfo() == null) {
            return;
        }
        DialogManager.showDialog(this, CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_WIFI, null);
    }

    public void onClickCameraSetting(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        dispatchActivityResultLaunch(new Intent(this.context, ToolsMenuActivity.class), 46);
    }

    public void onClickHowToUseGuide(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        dispatchActivityResultLaunch(new Intent(this, HowToUseGuideActivity.class), 30);
    }

    public void onClickLiveviewButton(View view) {
        this.afterPairing = false;
        // With camera info present, liveview starts at once. Otherwise the device service is
        // refreshed. In any sleep mode, in "normal" mode, or with a "Connected" address, a pending
        // session is cancelled instead of starting liveview. Only other mode strings reach the
        // final startLiveview.
        if (AppContainer.getCameraState().getCameraInfo() != null) {
            Logger2.event(3153923, "");
            startLiveview(false, false);
            return;
        }
        DeviceService deviceService = ConnectionManager.getService(this.context, false);
        if (deviceService != null) {
            deviceService.refresh();
        }
        if (isSleepMode(this.sleepMode) || this.sleepMode.equalsIgnoreCase("normal") || this.connectedAddress.equals("Connected")) {
            Logger2.event(3153936, "");
            // The liveview path sets this flag to true, while the send path sets it to false.
            this.dialogShowing = true;
            if (this.mCameraService != null) {
                if (isSleepPowerOnFast(this.sleepMode) || isSleepPowerOffFast(this.sleepMode)) {
                    this.mCameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
                } else {
                    this.mCameraService.setPriority(BtCommand.PRIORITY_NORMAL[0]);
                }
            }
            // While Bluetooth is still connecting, the cancel and isPlaying calls run on a worker
            // thread under the shared lock. In that case they are not run directly below.
            if (this.btState == ConnectionState.Connecting) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                        }
                    });
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SyncLock.getLock()) {
                            HomeActivity.this.cancelSession();
                            if (HomeActivity.this.mCameraService != null) {
                                HomeActivity.this.mCameraService.cancel();
                                HomeActivity.this.mCameraService.isPlaying();
                            }
                        }
                    }
                }).start();
                return;
            }
            CameraService cameraService = this.mCameraService;
            if (cameraService != null) {
                cameraService.cancel();
                this.mCameraService.isPlaying();
                return;
            }
            return;
        }
        Logger2.event(3153923, "");
        startLiveview(false, false);
    }

    public void onClickMenu(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        dispatchActivityResultLaunch(new Intent(this, HomeAppSettingActivity.class), 28);
    }

    public void onClickSend(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        if (AppContainer.getCameraState().getCameraInfo() != null) {
            // Sending is refused while a live stream reports the exact status "on". This check
            // applies only while the camera service is not finished.
            if (this.mCameraService != null && !this.mCameraService.isFinished()) {
                DeviceService deviceService = ConnectionManager.getService(this.context, true);
                if (deviceService != null) {
                    StreamSettings streamSettings = deviceService.getStreamSettings();
                    if (streamSettings != null && streamSettings.getStatus().equals("on")) {
                        DialogManager.showDialog(this, CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
                        return;
                    }
                }
            }
            if (this.mCameraService != null) {
                // The camera service is stopped before the photo-send screen starts.
                this.mCameraService.stop();
            }
            Logger2.event(3153924, "");
            startSendPhoto(true);
            return;
        }
        DeviceService deviceService2 = ConnectionManager.getService(this.context, false);
        if (deviceService2 != null) {
            deviceService2.refresh();
        }
        // This follows the same gating as the liveview handler, but here only isPlaying is called,
        // with no cancel.
        if (isSleepMode(this.sleepMode) || this.sleepMode.equalsIgnoreCase("normal") || this.connectedAddress.equals("Connected")) {
            Logger2.event(3153937, "");
            this.dialogShowing = false;
            if (this.mCameraService != null) {
                // This is the same choice as in the liveview handler, written as a negation: both
                // fast modes select PRIORITY_FAST.
                if (!this.sleepMode.equalsIgnoreCase("sleep_pow_on_fast") && !this.sleepMode.equalsIgnoreCase("sleep_pow_off_fast")) {
                    this.mCameraService.setPriority(BtCommand.PRIORITY_NORMAL[0]);
                } else {
                    this.mCameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
                }
            }
            if (this.btState == ConnectionState.Connecting) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                        }
                    });
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SyncLock.getLock()) {
                            HomeActivity.this.cancelSession();
                            if (HomeActivity.this.mCameraService != null) {
                                HomeActivity.this.mCameraService.isPlaying();
                            }
                        }
                    }
                }).start();
                return;
            }
            CameraService cameraService = this.mCameraService;
            if (cameraService != null) {
                cameraService.isPlaying();
                return;
            }
            return;
        }
        Logger2.event(3153924, "");
        startSendPhoto(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug("HomeActivity", "onConfigurationChanged()");
        // The layout is inflated again on every configuration change. The helper is reused if it
        // already exists, but it must be set up again against the new views. The connection view
        // is then redrawn from the stored connectionState.
        setContentView(2131492905);
        if (this.homeLayoutHelper == null) {
            this.homeLayoutHelper = new HomeLayoutHelper();
        }
        this.homeLayoutHelper.setup(this, this.viewModel);
        new HomePagerAdapter();
        updateConnectionView(this.connectionState);
        updateInfoIconVisibility();
        CameraAppEvent cameraAppEvent = CameraAppEvent.ON_PARING_GUIDE_START;
        // An open pairing guide is dismissed and shown again, so that it is rebuilt under the new
        // configuration.
        if (DialogManager.isDialogShowing(this, cameraAppEvent)) {
            DialogManager.dismissDialogOnUiThread(this, cameraAppEvent);
            PairingDialogs.showPairingGuide(this);
        }
    }
}

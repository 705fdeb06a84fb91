package com.zennolor.jp.view.home;

import app.base.BaseConnectActivity;
import app.bt.BtCommand;
import app.renrotro.CameraConfig;
import app.renrotro.CameraState;
import app.camera.CameraInfo;
import app.store.AppContainer;
import app.dialog.CameraAppEvent;
import app.dialog.ConnectErrorDialog;
import app.dialog.DialogFlag;
import app.dialog.DialogKey;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.wifi.ConnectListener;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.NetworkStatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {

    private BroadcastReceiver connectionReceiver;
    private HomeViewModel viewModel;

    private CameraInfo connectedCamera;

    private boolean active = true;

    private boolean dialogShowing = false;
    private boolean isImageAppChecked = false;

    // Values: 0 or 1, set only in onConnectInfo.
    private int btSendState = 0;
    private boolean awaitingBtConfirm = false;

    private boolean bleDisconnectedFlag = false;

    private boolean btConnected = false;

    private boolean afterPairing = false;

    // Receives connection progress and results, and maps each result reason to a view state,
    // dialog or next step.
    private class CameraConnectionCallback implements ConnectListener {

        @Override
        public void onStart2() {
            Logger2.info("HomeActivity", "OnStartWaitApConnect()");
            sendEvent(CameraAppEvent.ON_PROGRESS, null);
        }

        @Override
        public void onFinish() {
            Logger2.info("HomeActivity", "OnStartSearchCamera()");
            if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)) {
                    DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM);
                }
            }
            // The connecting view is not shown in sleep mode.
            if (!isSleepMode(sleepMode)) updateConnectionView(ConnectionState.Connecting);
        }

        @Override
        public void onCancel() {
            Logger2.info("HomeActivity", "OnStartConnectCamera()");
        }

        @Override
        public void onPrepare() {
            Logger2.info("HomeActivity", "OnStartSetWifiEnable()");
            // Cleared at the start of every connection attempt.
            afterPairing = false;
            // Progress is shown only when none of these three dialogs is already up, so no second
            // indicator appears.
            if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                    if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                        sendEvent(CameraAppEvent.ON_PROGRESS, null);
                    }
                }
            }
        }

        @Override
        public void onConnectInfo(boolean connected, CameraInfo info, boolean cancel, final int resultReason) {
            Logger2.info("HomeActivity", String.format("OnFinishConnectCamera(cancel=%b)", cancel));
            // Cleared on every result, including a cancel. Only reason 14 with a BT service sets
            // it back to true.
            awaitingBtConfirm = false;

            // A cancel skips all result-reason handling. It tears down the link, and opens
            // settings only when an SSID is pending. It ends with finishConnect(false, 1) and
            // returns.
            if (cancel) {
                if (cameraService != null) {
                    cameraService.disconnect(5000);
                }

                if (pendingSsid != null) {
                    openAppSettings();
                }

                if (!isSleepMode(sleepMode)) updateConnectionView(ConnectionState.NotConnected);
                finishConnect(false, 1);
                return;
            }

            if (cameraService != null && cameraService.isPlayRequested() && isCameraConnected()) {
                cameraService.clearPlayRequest();
            }

            if (bluetoothDevice == null && cameraService != null) {
                bluetoothDevice = cameraService.getConnectedDevice();
            }

            // When the BT device name differs from the selected access point (ignoring case), the
            // link is dropped unless the service keeps it.
            if (bluetoothDevice != null && selectedAccessPoint != null) {
                if (!getConnectedDeviceName().equalsIgnoreCase(selectedAccessPoint.getName())) {
                    if (cameraService != null && !cameraService.isConnectionKept()) {
                        cameraService.releaseConnection();
                        cameraService.disconnect(5000);
                    }
                }
            }

            // btSendState is 1 only after reason 8. Any other non-cancelled result sets it back to
            // 0.
            if (resultReason == 8) {
                btSendState = 1;
                openAppSettings();
            } else {
                btSendState = 0;
            }

            // These reasons open the app settings and reset the view whether or not connected is
            // true. The !connected branch below then handles them again with its own dialogs.
            if (resultReason == 7 || resultReason == 9 || resultReason == 5 || resultReason == 6 || resultReason == 14)
            {
                openAppSettings();
                updateConnectionView(ConnectionState.NotConnected);
                if (cameraService != null && !cameraService.isBtConnected()
                        && !cameraService.isBtConnecting() && !cameraService.isBtReconnecting()) {
                    cameraService.disconnect(5000);
                }
            }

            if (!connected)
            {

                // The disconnect is skipped while a BT link is up, connecting or reconnecting, so
                // a Wi-Fi failure leaves BT alone.
                updateConnectionView(ConnectionState.NotConnected);
                if (cameraService != null && !cameraService.isBtConnected()
                        && !cameraService.isBtConnecting() && !cameraService.isBtReconnecting()) {
                    cameraService.disconnect(5000);
                }
                if (resultReason == 1) {
                    if (info != null && info.isDsc()) {
                        Logger2.event(2101249, "AlreadyConnected DSC");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED_DSC, null);
                    } else {
                        Logger2.event(2101249, "AlreadyConnected MOVIE");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED, null);
                    }
                } else if (resultReason == 2) {
                    Logger2.event(2101249, "UnsupportDevice");
                    sendEvent(CameraAppEvent.ON_UNSUPPORTED_DEVICE, null);

                } else if (resultReason == 7) {
                    // Reasons 7, 5 and 6 show their dialog only when an SSID is pending. The SSID
                    // is inserted into the message string.
                    if (pendingSsid != null) {
                        Logger2.event(2101249, "PWDLESS_ERROR");
                        Bundle bundle = new Bundle();
                        String msg = String.format(getString(2131690225), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), msg);
                        sendEvent(CameraAppEvent.ON_PWDLESS_ERROR, bundle);
                    }
                } else if (resultReason == 9) {
                    Logger2.event(2101249, "PWDLESS_ERROR_TIMEOUT");
                    sendEvent(CameraAppEvent.ON_PWDLESS_ERROR_TIMEOUT, null);

                } else if (resultReason == 5) {
                    if (pendingSsid != null) {
                        Logger2.event(2101249, "PWDLESS_REFUSED");
                        Bundle bundle = new Bundle();
                        String msg = String.format(getString(2131690224), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), msg);
                        sendEvent(CameraAppEvent.ON_PWDLESS_REFUSED, bundle);
                    }
                } else if (resultReason == 6) {
                    if (pendingSsid != null) {
                        Logger2.event(2101249, "PWDLESS_OTHER_REQUEST");
                        Bundle bundle = new Bundle();
                        String msg = String.format(getString(2131690226), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), msg);
                        sendEvent(CameraAppEvent.ON_PWDLESS_OTHER_REQUEST, bundle);
                    }
                } else if (resultReason == 8) {
                    // The link is marked "Disconnected" only if the disconnect succeeds. The
                    // permission dialog is shown either way.
                    if (AppUtils.isMediaPermissionDenied(context)) {
                        if (AppUtils.disconnectCamera(cameraService, handler, 5000)) {
                            updateConnectionView(ConnectionState.NotConnected);
                            connected_address = "Disconnected";
                        }

                        DialogManager.show((Activity) context, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    }

                    if (viewModel != null) {
                        if (info != null) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("CurrentConnectedSSID", info.deviceInfo.getSsid()).apply();
                            Logger2.event(2101249, info.name);
                        }
                        Logger2.event(2105346, "");
                        // With no BT link, connect in the background and start the transfer
                        // service. Otherwise, connect by address over the existing BT link.
                        if (!cameraService.isBtConnected() && !cameraService.isBtConnecting()) {
                            cameraService.startBackgroundConnect();

                            updateConnectionView(ConnectionState.Connected);
                            DialogManager.show(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);

                            ConnectionManager.getTransferService(context, true).start();
                        } else {
                            updateConnectionView(ConnectionState.ConnectedBt);
                            if (cameraService != null && info != null) {
                                cameraService.connectDevice(info.address);
                                DialogManager.show(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                            }
                        }
                    }

                } else if (resultReason == 10) {
                    if (viewModel != null) {
                        Logger2.event(2101249, info.name);
                        Logger2.event(2105346, "");
                        cameraService.sendCommand(BtCommand.AUTO_SEND[0]);
                        if (cameraService != null) {
                            DialogManager.dismiss(HomeActivity.this, CameraAppEvent.ON_PROGRESS);

                            if (cameraService.isAutoTransferEnabled()) {
                                final CameraService service = ConnectionManager.getService(context, false);
                                // Registration runs on its own thread, so it may finish after
                                // setCamera below has already stored info.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (service != null) {
                                            service.registerCamera(info);
                                        }
                                    }
                                }.start();
                                AppContainer.getInstance().setCamera(info);
                            }

                            // In extended mode, the device is connected only when auto transfer is
                            // on. Otherwise no dialog is shown.
                            if (!cameraService.isExtendedMode()) {
                                cameraService.connectDevice(info.address);
                                if (cameraService.isAutoTransferEnabled()) {
                                    DialogManager.show(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START_EX, null);
                                } else {
                                    DialogManager.show(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                                }
                            } else {
                                if (cameraService.isAutoTransferEnabled()) {
                                    cameraService.connectDevice(info.address);
                                    DialogManager.show(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START_EX, null);
                                }
                            }
                        }
                        updateConnectionView(ConnectionState.ConnectedBt);
                    }
                } else if (resultReason == 14) {
                    cameraService.sendCommand(BtCommand.BT_CONFIRM[0]);
                    // The cast throws if the returned service is another CameraService type.
                    BluetoothCameraService btsv = (BluetoothCameraService) ConnectionManager.getService(context, false);
                    if (btsv != null) {
                        awaitingBtConfirm = true;
                        btsv.prepare();
                        btsv.requestConnect(info);
                        // Blocks the calling thread for 200 before the view is switched to
                        // ConnectedBt.
                        AppUtils.sleep(200);
                    }
                    updateConnectionView(ConnectionState.ConnectedBt);
                    if (cameraService != null && info != null) {
                        cameraService.connectDevice(info.address);
                    }
                } else if (resultReason == 12) {
                    if (viewModel != null) {
                        cameraService.sendCommand(BtCommand.REMOTE_CONTROL[0]);
                        cameraService.setRemoteRequest(false);
                        final NetworkStatus ns = cameraService.getNetworkStatus();
                        // A missing NetworkStatus counts as an empty SSID, so it is reported as an
                        // AP disconnect.
                        String ssid = (ns != null) ? ns.getSsid() : "";
                        // A matching SSID and a different non-empty SSID both give the same CGI
                        // error. Only an empty SSID differs.
                        if (pendingSsid.equals(ssid)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        } else if (ssid.equals("")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        }
                    }
                } else if (resultReason == 15) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                        }
                    });
                } else {
                    Logger2.event(2101249, "ON_ERROR_CGI_ON_CONNECT");
                    final NetworkStatus ns = cameraService.getNetworkStatus();
                    String ssid = (ns != null) ? ns.getSsid() : "";

                    // With a pending SSID, three outcomes follow: same SSID gives a CGI error,
                    // none gives an AP disconnect, another gives an AP change. Without one, a
                    // non-empty SSID gives a CGI error.
                    if ((pendingSsid != null && !pendingSsid.equals(""))) {
                        if (pendingSsid.equals(ssid)) {
                            // Events are posted to the handler, so they run after this callback
                            // returns.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        } else if (ssid.equals("")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                                }
                            });
                        }
                    } else {
                        if (ssid.equals("")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        }
                    }
                }
            } else {
                // Reason 3 returns before any camera info is used. The guard keeps repeated
                // results from stacking the same dialog.
                if (resultReason == 3) {
                    if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH)) {
                        Bundle bundle = new Bundle();
                        // Marks the dialog so it is kept when other dialogs are dismissed.
                        bundle.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
                        Logger2.event(2101249, "ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH");
                        updateConnectionView(ConnectionState.NotConnected);

                        sendEvent(CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH, bundle);
                    }
                    return;
                }
                if (info != null) {
                    Logger2.event(2101249, info.name);
                    CameraConfig config = info.config;

                    // The model check is skipped when config is absent or the app name matches,
                    // ignoring case. modelName is only logged.
                    if (config != null && !config.getAppName().equalsIgnoreCase("LUMIX_Sync")) {
                        String modelName = info.deviceInfo.getModelName();
                        boolean isS = AppUtils.isModelSupported();
                        if (!isS) {
                            // An unsupported model clears the stored camera and returns before the
                            // info is saved.
                            sendEvent(CameraAppEvent.ON_CAMERA_OLD_MODEL, null);
                            AppContainer.getInstance().setCamera(null);
                            return;
                        } else {
                            Logger2.debug("HomeActivity", "G Series:" + modelName);
                        }
                    }

                    AppUtils.saveCameraInfo(context, info);
                    updateConnectionView(ConnectionState.Connected);
                    // The zoom preference is reset on every connect that reaches this point.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Zoom_Setting", false).apply();

                    boolean isRec = false, isPause = false, recPossible = false, isRecording = false;

                    CameraService service = ConnectionManager.getService(context, true);
                    if (service != null) {
                        CameraState cameraState = service.getCameraState();
                        if (cameraState != null) {
                            // All four flags stay false when the service or its state is missing,
                            // which leads to mode select.
                            isRec = cameraState.getMode().equalsIgnoreCase("rec");
                            isPause = cameraState.getMode().equalsIgnoreCase("pause");
                            recPossible = cameraState.isRecordable();
                            isRecording = cameraState.getRecordState().equalsIgnoreCase("recording");
                        }
                    }
                    // Pick the next step: Wi-Fi search, BT wake-up or the home screen
                    if (!cameraService.isShootingRequested() && !cameraService.isPlayRequested()
                            && (!cameraService.isBtConnected() || !sleepMode.equalsIgnoreCase("wakeup"))
                            || !dialogShowing) {
                        // This is reached only when the outer test held. With no dialog showing
                        // and a shooting or play request pending, control falls to the BT wake-up
                        // branch instead of the home screen.
                        if (!cameraService.isShootingRequested() && !cameraService.isPlayRequested() || dialogShowing) {
                            // Any busy, rec, pause, recordable or recording flag ends the connect
                            // with finishConnect(true, 0) instead of mode select.
                            if ((viewModel != null && viewModel.isBusy()) || isRec || isPause || recPossible || isRecording) {
                                finishConnect(true, 0);
                            } else {
                                Logger2.event(2105345, "");
                                if (viewModel != null) {
                                    viewModel.startModeSelect();
                                }
                                // Mode select has started, but with no BT device attached the
                                // Wi-Fi link is dropped.
                                if (cameraService != null && cameraService.getConnectedDevice() == null) {
                                    cameraService.disconnect(5000);
                                }
                            }
                        } else {
                            if (cameraService.isShootingRequested()) {
                                cameraService.sendCommand(BtCommand.REMOTE_CONTROL[0]);
                            }
                            // BT wake-up needs a stored camera. Without one, the callback ends
                            // here after the remote control command.
                            if (AppContainer.getInstance().getCamera() == null) return;

                            Logger2.event(3153924, "");
                            startBtWakeup(true);
                        }
                    } else {
                        if (cameraService.isShootingRequested()) {
                            cameraService.sendCommand(BtCommand.REMOTE_CONTROL[0]);
                        }
                        startWifiSearch(false, false);
                    }
                } else {
                    // A connected result without info is treated as a failure and ends with
                    // finishConnect(false, 2).
                    if (cameraService != null && !cameraService.isBtConnected() &&
                            !cameraService.isBtConnecting() && !cameraService.isBtReconnecting()) {
                        cameraService.disconnect(5000);
                    }
                    updateConnectionView(ConnectionState.NotConnected);
                    finishConnect(false, 2);
                }
            }
        }

        @Override
        public void onEnabled(boolean isSuccess) {
            Logger2.debug("HomeActivity", "OnPlayModeState");
            Logger2.debug("HomeActivity", "isSuccess:" + isSuccess);
            // Settings open unless the AP list or the busy dialog is showing. A failure shows the
            // play mode error either way.
            if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST)
                    && !DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL)) {
                openAppSettings();
            }
            if (!isSuccess) {
                DialogManager.show(HomeActivity.this, CameraAppEvent.ON_ERROR_PLAYMODE, null);
            }
        }

        @Override
        public void onVisible(boolean isSuccess) {
            if (isSuccess) {
                // A successful result clears the wake-up flag. A failure leaves it set.
                btWakeupFlag = false;
            } else {
                if (cameraService != null || !cameraService.isBtEnabled()
                        || !cameraService.isBtConnected()) {
                    if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)) {
                        if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                            if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                                openAppSettings();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int errorType, String ssid, CameraInfo cameraInfo) {
            // Overwritten for every error type, including those that are not handled.
            pendingSsid = ssid;
            switch (errorType) {
                case 4:
                    ConnectErrorDialog.show(HomeActivity.this, pendingSsid);
                    break;
                // Types 17 and 18 retry the connect with the camera info passed in.
                case 17:
                case 18:
                    connectCamera(cameraInfo);
                    break;
                case 11:
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

package com.zennolor.jp.view.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Build;
import android.widget.Toast;
import androidx.preference.PreferenceManager;
import app.base.BaseConnectActivity;
import camera.CameraInfo;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.model.WifiAccessPoint;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import model.ApListItem;
import app.log.AppUtils;
import app.log.Logger2;
import app.wifi.ConnectListener;

/**
 * Home screen that drives camera connection over Bluetooth and Wi-Fi; the nested callback below
 * reacts to each stage and decides which dialog or connection view comes next.
 */
@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {

    // Integer division truncates, so a divisor of 2 gives 37, not 37.5; a divisor of zero would
    // throw ArithmeticException when the class initialises.
    private static final int RETRY_INTERVAL_MS = 75 / DlnaWrapper.divisor;

    private boolean active = true;
    private HomeViewModel viewModel;
    private int retryCount = 0;
    private boolean dialogShowing = false;

    private boolean isImageAppChecked = false;

    private Toast toast;

    private CameraInfo connectedCamera;

    private BroadcastReceiver connectionReceiver;
    private BleCallbackListener btCallback;
    // 1 while the transfer right after shooting is running, 0 otherwise
    private int btSendState = 0;
    private boolean btRemoteActive = false;
    private boolean btConnected = false;
    //after pairing flag
    private boolean afterPairing = false;

    private boolean autoConnectAllowed = false;
    private String appVersion = "";

    private int connectAttempts2 = 0;

    // Receives the results of enabling Wi-Fi, connecting to an access point and searching for cameras
    private class CameraConnectionCallback implements ConnectListener {
        /**
         * Called when enabling Wi-Fi finishes. If the service is idle or busy and a view model
         * exists, it reconnects to the phone's current SSID; otherwise only the enabled flag
         * matters.
         */
        @Override
        public void onWifiState(boolean enabled, int _wifiState, boolean canceled) {
            Logger2.info("HomeActivity", String.format("OnFinishSetWifiEnable(cancel=%b)", canceled));

            // This runs before the cancel check, so settings open even on cancel, but only while
            // none of the wake-up, connecting or BT search dialogs is up.
            if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING) && !DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)
                    && !DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                openAppSettings();
            }

            //canceled. Update UI
            if (canceled) {
                updateConnectionView(ConnectionState.NotConnected);
                return;
            }
            if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy()) && viewModel != null) {
                pendingSsid = getCurrentSsid();
                // A null or empty current SSID leaves nothing to reconnect to.
                if (pendingSsid == null || pendingSsid.equalsIgnoreCase("")) {
                    return;
                }
                // A cancel from the connect dialog is consumed once: the mode goes back to NONE
                // and only this callback is skipped, so the next one reconnects.
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                    return;
                }
                if (!checkWifiAutoConnect())
                    return;
                showWifiApConnectingBySsid(pendingSsid, getWifiSsid(), false, false, 90);
            } else {
                if (enabled) {
                    if (cameraService != null) {
                        cameraService.setMode(10000);
                    }
                } else {
                    DialogManager.show(HomeActivity.this, CameraAppEvent.ON_WIFI_ENABLE_ERROR, null);
                }
            }
        }

        /**
         * Called when connecting to an access point finishes. apConnectStatus picks the branch;
         * early returns skip the showProgress reset and helper release at the end.
         */
        @Override
        public void onResult(WifiAccessPoint apWifi, int apConnectStatus, boolean canceled, boolean btOnly) {
            Logger2.info("HomeActivity", String.format("OnFinishConnectAccessPoint(cancel=%b) ", canceled) + " apConnectStatus:" + apConnectStatus);
            //Callback for wifi connection
            enable();
            // While pairing guide, review or BT search dialogs are up, or Bluetooth is connected,
            // the result is dropped.
            if (DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_PARING_GUIDE_START) || DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_REVIEW_DIALOG) || DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA) || btConnected) {
                return;
            }
            if ((DialogManager.isShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)) ||
                    (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY)) ||
                    (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_NO_CAMERA_FOUND)) ||
                    (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_CHANGED)) ||
                    (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT))) {
                return;
            }

            if (cameraService != null) {
                // A camera that is already connected and usable counts as woken up, so status and
                // cancel are not looked at.
                if (isCameraConnected() && (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                    DialogManager.dismiss(HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                    updateConnectionView(ConnectionState.ConnectedBt);
                    return;
                } else if (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)) {
                    Logger2.debug("HomeActivity", "自動画像転送MSG中は無視");
                    return;
                }
            }

            //end when cancel button is pressed
            if (canceled) {
                if (DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)) {
                    Logger2.debug("HomeActivity", "OnFinishConnectAccessPoint errorMSG表示");
                } else if (DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF)) {
                    Logger2.debug("HomeActivity", "OnFinishConnectAccessPoint ON_BT_AUTOSEND_PLEASE_OFF表示");
                } else {
                    openAppSettings();
                }
                // On cancel the view drops to not connected only outside sleep mode, and
                // seekTo(5000L) always follows.
                if (cameraService != null) {
                    if (isCameraConnected()) {
                        updateConnectionView(ConnectionState.ConnectedBt);
                    } else if (!isSleepMode(sleepMode)) {
                        updateConnectionView(ConnectionState.NotConnected);
                    }
                }
                // The connection helper is released only for Bluetooth-only attempts.
                if (btOnly)
                    ConnectionManager.getHelper(context, false).release();
                if (cameraService != null) {
                    cameraService.seekTo(5000L);
                }
                return;
            }
            if (cameraService != null) {
                if (cameraService.isAttached() && !isCameraConnected()) {
                    cameraService.seekTo(5000L);
                } else {
                    // The service is stopped only for status 3 with an access point, just before
                    // connectWifiAp takes over.
                    if ((apConnectStatus == 3) && apWifi != null) {
                        cameraService.stop();
                    }
                }
            }

            if (apConnectStatus == 3) {
                // Checked after the seek or stop above, so those still happen when the automatic
                // connect right after pairing is suppressed.
                if (afterPairing) {
                    Logger2.debug("HomeActivity", "ペアリング直後の自動WiFi接続は抑制");
                    return;
                }
                if (apWifi != null) {
                    // Stored before connecting so that the password re-entry dialog for status 6
                    // targets this access point.
                    selectedAccessPoint = apWifi;
                    connectWifiAp(apWifi, btOnly);
                    showProgress = false;
                } else {
                    if (shouldShowBtSearch() && showProgress) {
                        startBtSearchDialog();
                    } else {
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
                        showConnectDialog(2131230958, null);
                        if (cameraService != null) {
                            cameraService.setTimeout(-1);
                        }
                    }
                }
                return;
            } else if (apConnectStatus == 8) {
                if (cameraService != null) {
                    wifiEnabled = true;
                    // Status 8 needs a non-null apWifi, since getSsid is called on it directly.
                    showWifiSearch(apWifi.getSsid(), btOnly);
                }
                showProgress = false;
                return;
            } else if (apConnectStatus == 6) {
                // Unlike the other status branches, 6 falls through to the showProgress reset and
                // helper release below.
                PairingDialogs.showPasswordDialog(HomeActivity.this, CameraAppEvent.ON_RE_INPUT_AP_PASSWORD, HomeActivity.this, selectedAccessPoint);
            } else if (apConnectStatus == 9) {
                // Both paths of status 9 return, so the helper is never released here even when
                // btOnly.
                if (cameraService != null && cameraService.isRecording()) {
                    if (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                        if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                            DialogManager.show(HomeActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                            cancelSession();
                        }
                    } else {
                        if (shouldShowBtSearch() && showProgress) {
                            startBtSearchDialog();
                        }
                    }
                    showProgress = false;
                    return;
                } else {
                    showProgress = false;
                    showWifiSearchStart();
                    return;
                }
            } else if (apConnectStatus == 4 && !DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                if (shouldShowBtSearch() && showProgress) {
                    Logger2.debug("HomeActivity", "startBtSearchDlg起動開始1");
                    startBtSearchDialog();
                    showProgress = false;
                }
                // Ends the transfer right after shooting: volume is set to 0 and the flag is reset
                // before the view shows not connected.
                if (btSendState == 1) {
                    Logger2.debug("", "撮ってすぐ転送終了");
                    cameraService.setVolume(0);
                    btSendState = 0;    //初期化
                    updateConnectionView(ConnectionState.NotConnected);
                }
            } else if (apConnectStatus == 7) {
                // Kept so a retry after the QR error uses the same access point.
                selectedAccessPoint = apWifi;
                showWifiQrError(apWifi);
            } else {
                if (cameraService != null && isCameraConnected()) {
                    connectedAddress = "Connected";
                    updateConnectionView(ConnectionState.ConnectedBt);
                } else {
                    updateConnectionView(ConnectionState.NotConnected);
                }
                // The second log prints wifiConnected before it is overwritten with the attached
                // state.
                if (btOnly) {
                    Logger2.debug("HomeActivity", "_isBTFastBoot:" + cameraService.isAttached());
                    Logger2.debug("HomeActivity", "_isBTFastBootConnectFail:" + wifiConnected);
                    if (cameraService.isAttached()) {
                        wifiConnected = true;
                    } else {
                        wifiConnected = false;
                    }
                    showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                } else {
                    if (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                        if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                            DialogManager.show(HomeActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                        } else {
                            showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                        }
                    } else {
                        if (shouldShowBtSearch() && showProgress) {
                            startBtSearchDialog();
                        }
                    }
                }
            }
            showProgress = false;
            if (btOnly)
                ConnectionManager.getHelper(context, false).release();
        }

        /**
         * Called when the camera search finishes. errorCode 16 and 15 are handled before the list,
         * and the camera count picks between connecting, a list and a no-camera dialog.
         */
        @Override
        public void onScanList(List<CameraInfo> result, boolean cancel, boolean done, int errorCode) {
            Logger2.info("HomeActivity", String.format("OnFinishSearchCamera(cancel=%b)", cancel));
            // Cleared on every result, before any early return.
            btWakeupFlag = false;

            if (cameraService != null && cameraService.isAttached() && isCameraConnected())
                cameraService.stop();

            //Connection error
            if (errorCode == 16) {
                showConnectErrorDialog(AppUtils.getConnectErrorType(HomeActivity.this.context));
                return;
            }

            if (result == null)
                return;

            // An empty list must not replace an error dialog that is already up.
            if (result.size() == 0 && (DialogManager.isShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)
                    || DialogManager.isShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY)
                    || DialogManager.isShowing((Activity) context, CameraAppEvent.ON_NO_CAMERA_FOUND)
                    || DialogManager.isShowing((Activity) context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)
                    || DialogManager.isShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_CHANGED))) {
                return;
            }
            // The retry dialog needs a service that is neither idle nor busy while searching
            // Wi-Fi; any other case shows the disconnect dialog and a Bluetooth-only view.
            if (errorCode == 15) {
                if (!cameraService.isIdle() && !cameraService.isBusy() && connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) {
                    DialogManager.show((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY, null);
                    return;
                } else {
                    DialogManager.show((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                    updateConnectionView(ConnectionState.ConnectedBt);
                    return;
                }
            }

            if (done) {
                if (result.size() == 0) {
                    showConnectErrorDialog(AppUtils.getConnectErrorType(HomeActivity.this.context));
                    return;
                }
                String mod = Build.MODEL;
                if ((mod != null) && (mod.equals("SO-01F") || (mod.equals("SO-01J")))) {
                    Timer timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cancel();
                        }
                    }, 15 * 1000L);
                }
                // Released only once the search is done and found at least one camera.
                ConnectionManager.getHelper(HomeActivity.this.context, false).release();
            }
            //waked up
            if (cameraService != null && isCameraConnected() && (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                DialogManager.dismiss(HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                updateConnectionView(ConnectionState.ConnectedBt);
                return;
            }

            if (cancel) {
                if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP) && !DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA) && !DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                    openAppSettings();
                }

                if (cameraService != null) {
                    cameraService.seekTo(5000L);
                    if (isCameraConnected()) {
                        connectedAddress = "Connected";
                        bluetoothDevice = cameraService.getDevice();
                        updateConnectionView(ConnectionState.ConnectedBt);
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                        if (!isSleepMode(sleepMode))
                            updateConnectionView(ConnectionState.NotConnected);
                    }
                }
                return;
            } else {
                // The stored camera list is replaced only when the search was not cancelled.
                cameras = result;

                // The SSID branch runs only after a finished search with Wi-Fi on; an empty stored
                // SSID goes to the AP-list test in the else below.
                if (searchDone && AppUtils.isWifiOn(context)) {
                    String connectedSsid = PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentConnectedSSID", "");
                    if (!connectedSsid.equalsIgnoreCase("")) {
                        if (cameras.size() == 1) {
                            // Waits one second before comparing SSIDs.
                            AppUtils.sleep(1000L);
                            // A single camera on a different SSID than the phone's gets the AP
                            // list instead of a direct connect.
                            if (!connectedSsid.equalsIgnoreCase(((CameraInfo) cameras.get(0)).ssid)) {
                                if (bluetoothDevice == null) {
                                    if (cameraService != null) {
                                        bluetoothDevice = cameraService.getDevice();
                                    }
                                }
                                ArrayList<ApListItem> apListItemList = cameraService.toApList(result);
                                Logger2.debug("HomeActivity", "_NetworkManager.IsBTConnecting():" + cameraService.isBtConnecting());
                                // Skipped while the list is already shown or a Bluetooth connect
                                // is running, so it is not stacked twice.
                                if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST) && !cameraService.isBtConnecting())
                                    showList(apListItemList);
                                return;
                            } else {
                                //Case Smartphone is connected to due WiFi-AP
                                if (!cameraService.isWifiConnecting() && !cameraService.isAttached()) {
                                    if (bluetoothDevice == null) {
                                        if (cameraService != null) {
                                            bluetoothDevice = cameraService.getDevice();
                                        }
                                    }
                                    if (bluetoothDevice != null && cameraService != null) {
                                        if (!isCameraConnected()) {
                                            updateConnectedDevice(bluetoothDevice, deviceSsid, false);
                                        }
                                    }
                                }
                            }
                            if (cameraService != null) {
                                showWifiConnecting((CameraInfo) cameras.get(0));
                                return;
                            }
                        } else if (cameras.size() > 1) {
                            ArrayList<ApListItem> apListItemList = cameraService.toApList(result);
                            Logger2.debug("HomeActivity", "_NetworkManager.IsBTConnecting():" + cameraService.isBtConnecting());
                            if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST) && !cameraService.isBtConnecting())
                                showList(apListItemList);
                            return;
                        } else {
                            if (isCameraConnected()) {
                                updateConnectionView(ConnectionState.ConnectedBt);
                            } else if (!isSleepMode(sleepMode)) {
                                updateConnectionView(ConnectionState.NotConnected);
                            }
                            //connect WiFi-AP dialogを消す
                            if (DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                                DialogManager.dismiss(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            }
                        }
                    } else {
                        ArrayList<ApListItem> apListItemList = cameraService.toApList(result);
                        // The list shows when it has entries, unless it is exactly one entry that
                        // is already connected; that case falls through to the count check below.
                        if ((apListItemList.size() != 1 || !apListItemList.get(0).connected) && apListItemList.size() > 0) {
                            Logger2.debug("HomeActivity", "_NetworkManager.IsBTConnecting():" + cameraService.isBtConnecting());
                            if (!DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST) && !cameraService.isBtConnecting())
                                showList(apListItemList);
                            return;
                        }
                    }
                }
                // Fallback by count: one camera connects, more show the camera list, zero shows
                // the no-camera dialog only if the connecting dialog was up.
                if (cameras != null) {
                    int listSize = cameras.size();
                    if (listSize == 1) {
                        if (cameraService != null) {
                            showWifiConnecting((CameraInfo) cameras.get(0));
                            return;
                        }
                    } else if (listSize > 1) {
                        PairingDialogs.showCameraList(HomeActivity.this, HomeActivity.this, cameras);
                        return;
                    } else {
                        //connect WiFi-AP dialog消す
                        if (DialogManager.isShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                            DialogManager.dismiss(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            DialogManager.show(HomeActivity.this, CameraAppEvent.ON_NO_CAMERA_FOUND, null);
                        }
                    }
                }
                // Reached only when no branch above returned.
                if (!isSleepMode(sleepMode))
                    updateConnectionView(ConnectionState.NotConnected);
                //No support
                if (connectedCamera != null) {
                    // supportType 0 marks the connected camera as unsupported.
                    if (connectedCamera.supportType == 0) {
                        sendEvent(CameraAppEvent.ON_UNSUPPORTED_DEVICE, null);
                    }
                }
            }

            // Not reached on cancel, which already seeks in its own branch.
            if (cameraService != null) {
                cameraService.seekTo(5000L);
            }
        }
    }
}

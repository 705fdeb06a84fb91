package com.zennolor.jp.view.home;

import app.aplist.ApListItem;
import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.camera.CameraInfo;
import app.command.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.store.AppContainer;
import app.wifi.ConnectListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.R;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {

    private boolean active = true;
    private ConnectionState connectionState = ConnectionState.Unknown;

    private int retryCount = 0;

    private Toast toast;

    private HomeViewModel viewModel;

    // This list is consumed once by ON_BT_AP_LIST and then cleared.
    private List<CameraInfo> cameraList;
    private boolean isReviewShown = false;

    private boolean dialogShowing = false;
    private boolean isBluetoothChecked = false;

    private boolean isImageAppChecked = false;

    private boolean btRemoteActive = false;

    private boolean permissionCheck = false;

    private boolean afterPairing = false;
    private String deviceName = "";
    private boolean autoConnectAllowed = false;
    private boolean autoConnectEnabled = true;

    private int connectAttempts2 = 0;
    private CameraInfo connectedCamera;
    private BroadcastReceiver connectionReceiver;
    private ActivityResultHelper activityResultHelper;

    @Override
    public void onCameraEventIndexed(CameraAppEvent event, int index) {
        // All indexed events are dropped while cameraService is null.
        if (this.cameraService == null) {
            return;
        }

        CameraInfo camera;

        switch (event) {
            case ON_AP_LIST:
                selectedAccessPoint = wifiAccessPoints.get(index);

                // Any non-zero security type asks for a password first. An open network connects
                // directly, unless a Wi-Fi or Bluetooth cancel is pending. The pending cancel is
                // then consumed by resetting the mode to NONE instead of connecting.
                if (selectedAccessPoint.getSecurityType() != 0) {
                    PairingDialogs.showSsidEditDialog(this, CameraAppEvent.ON_INPUT_AP_PASSWORD, this, selectedAccessPoint);
                } else if (connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFICANCEL && connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    showWifiApConnecting(selectedAccessPoint, false, 90);
                } else {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;

                }
                break;
            case ON_BT_AP_LIST:
                camera = AppContainer.getCameraState().getCurrentCamera();

                ArrayList<ApListItem> apList;

                // A pending cameraList is used for one build only and then cleared, so the next
                // ON_BT_AP_LIST builds from null. With no pending list, an index at or past the
                // end of the built list ends the case without action.
                if (cameraList != null) {
                    apList = cameraService.buildApList(cameraList);
                    cameraList = null;
                } else {
                    apList = cameraService.buildApList(null);
                    if (apList.size() <= index) {
                        break;
                    }
                }

                // The Wi-Fi and Bluetooth flags of the chosen entry pick one of three branches. An
                // entry with neither connected does nothing.
                if ((apList.get(index).wifiConnected) && (apList.get(index).btConnected)) {
                    // SSID and address are saved as a pair and only when the address is non-empty,
                    // so a blank address never overwrites the stored pair.
                    if (!apList.get(index).address.equalsIgnoreCase("")) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", apList.get(index).ssid).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedAddress", apList.get(index).address).apply();
                    }

                    if (camera == null) {
                        // Android Wi-Fi already connected to same SSID: show connecting and proceed
                        showWifiConnecting(cameras.get(index));
                    }
                } else if ((apList.get(index).wifiConnected) && (!apList.get(index).btConnected)) {
                    if (!apList.get(index).address.equalsIgnoreCase("")) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", apList.get(index).ssid).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedAddress", apList.get(index).address).apply();
                    }

                    if (!isCameraConnected()) {

                        CameraService cs = ConnectionManager.getService(context, false);
                        if (cs != null) {
                            cs.stop();
                        }

                        cameraService.seekTo(5000L);
                        updateConnectionView(ConnectionState.NotConnected);
                    } else {
                        updateConnectionView(ConnectionState.ConnectedBt);

                        CameraService service = ConnectionManager.getService(context, false);
                        if (service != null) {
                            service.stop();
                        }

                        if (cameraService != null) {
                            if (isSleepPowerOnFast(this.sleepMode) || isSleepPowerOffFast(this.sleepMode)) {
                                cameraService.setPriority(BtCommand.CAMERA_PRIORITY[0]);
                            } else {
                                cameraService.setPriority(BtCommand.WIFI_PRIORITY[0]);
                            }

                        }

                        if (cameraService != null) {
                            cameraService.cancel();

                            cameraService.isPlaying();
                        }
                    }
                } else if ((!apList.get(index).wifiConnected) && (apList.get(index).btConnected)) {
                    cameraService.disconnect();

                    if (cameras != null && viewModel != null) {
                        int position2 = 0;

                        if (cameras.size() > 1) {
                            // The index is taken from the AP list, which has more entries than
                            // cameras, and shifted by the difference as if the extra entries come
                            // first. Example: 5 AP entries and 3 cameras give an offset of 2, so
                            // index 4 maps to camera 2, and index 1 gives -1, which is clamped to
                            // 0. With one camera or none, position2 stays 0.
                            position2 = index - (apList.size() - cameras.size());

                            if (position2 < 0) {
                                position2 = 0;
                            }
                        }

                        if (!apList.get(index).address.equalsIgnoreCase("")) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", apList.get(index).ssid).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedAddress", apList.get(index).address).apply();
                        }

                        if (camera == null) {
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT;
                            NetworkStatus status = cameraService.getSession();
                            showConnectDialog(2131230957, status != null ? status.getSsid() : "");

                            showWifiConnecting(cameras.get(position2));
                        }
                    }
                }
                break;


            case ON_CAMERA_LIST:
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT;
                NetworkStatus status = cameraService.getSession();
                showConnectDialog(2131230957, status != null ? status.getSsid() : "");

                showWifiConnecting(this.cameras.get(index));
                break;

            default:
                super.onCameraEventIndexed(event, index);
                break;
        }
    }

    @Override
    public void onCameraEventNoop(CameraAppEvent event) {
        switch (event) {
            case ON_AP_LIST:

                // This uses the same request code, 13, as ON_WIFI_ENABLE_ERROR, but sets
                // isImageAppChecked to true where that path clears it.
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);

                isImageAppChecked = true;
                break;
            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 15);

                break;
            default:
                super.onCameraEventNoop(event);
                break;
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return viewModel;
    }

    public void restartWifiCheck() {
        // This does nothing once the activity is no longer alive.
        if (!isAlive()) {
            return;
        }
        this.setWifiState(true);
    }


    // Returns true when the pairing guide was shown. After the first run it shows again only if
    // the last device exists, is not registered and no devices are saved.
    boolean showFirstBootDialogIfNeeded() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("FirstBoot", false)) {
            // commit() writes before the guide opens, so this branch fires only on the first run
            // even if the app is killed while the guide is shown.
            prefs.edit().putBoolean("FirstBoot", true).commit();
            PairingDialogs.showPairingGuide(this);
            return true;
        }
        if (AppContainer.getHistoryManager().getLastDevice() != null &&
                !AppContainer.getHistoryManager().getLastDevice().isRegistered() &&
                AppUtils.getSavedDevices(context).size() == 0) {
            PairingDialogs.showPairingGuide(this);
            return true;
        }
        return false;
    }

    @Override
    public void onCameraEventHandled(CameraAppEvent event) {

        // All handled events are dropped while cameraService is null, so later uses in this switch
        // need no check of their own.
        if (this.cameraService == null) {
            return;
        }

        String password;
        int returnValue;
        CameraInfo camera;
        Intent wifiSettings;


        switch (event) {
            case ON_WIFI_AP_DISCONNECT:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 36);
                break;
            case ON_CAMERA_OLD_MODEL:

                CameraService cs3 = ConnectionManager.getService(context, false);
                if (cs3 != null) {
                    cs3.stop();
                }

                PackageManager pm = getPackageManager();
                if (pm != null) {
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is not
                        // installed, so the catch block is the usual route to the store page. The
                        // else branch gives the same fallback.
                        if (pm.getPackageInfo("com.zennolor.avc.cng.imageapp", PackageManager.GET_META_DATA) != null) {
                            startActivity(pm.getLaunchIntentForPackage("com.zennolor.avc.cng.imageapp"));
                        } else {
                            String marketUriString = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                            Intent imageAppMarketIntent = new Intent();
                            imageAppMarketIntent.setAction(Intent.ACTION_VIEW);
                            imageAppMarketIntent.setData(Uri.parse(marketUriString));
                            startActivity(imageAppMarketIntent);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        String marketUriString = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                        Intent imageAppMarketIntent = new Intent();
                        imageAppMarketIntent.setAction(Intent.ACTION_VIEW);
                        imageAppMarketIntent.setData(Uri.parse(marketUriString));
                        startActivity(imageAppMarketIntent);
                    }
                }

                break;


            case ON_TRANSFER_START:
                cameraService.setPriority(BtCommand.TRANSFER_PRIORITY[0]);

                camera = connectedCamera;

                if (cameraService != null && camera != null) {
                    cameraService.setName(camera.name);
                }

                // The cast throws ClassCastException if the service returned is not a
                // BluetoothCameraService. A null result only skips setCamera.
                BluetoothCameraService bleService = (BluetoothCameraService) ConnectionManager.getService(context, false);
                if (bleService != null) {
                    bleService.setCamera(camera);
                }

                updateConnectionView(ConnectionState.ConnectedBt);

                break;



            case ON_WIFI_FAILED:
                connectCamera(false, 1);
                setWifiState(false);
                break;

            case ON_WIFI_ENABLE_ERROR:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 13);
                isImageAppChecked = false;
                break;

            case ON_WARN_LENS_OUT:
                AppContainer.getCameraState().getCurrentCamera();
                openActivity(LiveViewLumixActivity.class);
                break;



            case ON_NO_CAMERA_FOUND:
                connectCamera(false, 2);
                break;

            case ON_AP_LIST:
                this.enable();

                this.btConnectedFlag = true;
                this.cameraService.setFlags(false, true);
                break;


            case ON_INPUT_AP_PASSWORD:
            case ON_RE_INPUT_AP_PASSWORD:
                Editable passwordEditable = DialogManager.getEditableText(this, event, R.id.etSSID);
                password = passwordEditable != null ? passwordEditable.toString() : "";
                this.openAppSettings();

                if (this.connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFICANCEL && this.connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    this.showWifiApConnectingBySsid(this.selectedAccessPoint.getSsid(), password, false, false, 90);
                    break;
                }

                this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                return;


            case ON_OPEN_CAMERA_FAILED:
                // An open failure is acted on only while Bluetooth is Connecting: the session is
                // cancelled and the connection retried. In any other state it is ignored.
                if (this.btState == ConnectionState.Connecting) {
                    this.cancelSession();
                    this.connectCamera(false, 2);
                    break;
                }
                break;

            case ON_SYNC_ID_TO_CAMERA:
            case ON_SYNC_ID_FROM_CAMERA:
                break;

            case ON_WIFI_CONNECT_CONFIRM:
                this.cameraService.resetState();
                break;

            case ON_WIFI_FAILED_NFC_TIMEOUT:
            case ON_WIFI_FAILED_ALREADY_CONNECTED:
            case ON_WIFI_FAILED_ALREADY_CONNECTED_DSC:
                this.connectCamera(false, 1);
                break;


            // Exactly one camera marks Bluetooth connected, and several open the camera list. Both
            // return early. A null or empty list falls through to connectCamera(false, 1).
            case ON_UNSUPPORTED_DEVICE:
                if (this.cameras != null) {
                    returnValue = this.cameras.size();

                    if (returnValue == 1) {
                        this.btConnectedFlag = true;
                        // btConnectedFlag was set to true on the line before, so the first
                        // argument here is always false.
                        this.cameraService.setFlags(!this.btConnectedFlag, true);
                        return;
                    }

                    if (returnValue > 1) {
                        PairingDialogs.showCameraListDialog(this, this, this.cameras);
                        return;
                    }
                }

                this.connectCamera(false, 1);
                break;

            case ON_BT_WIFI_CONNECT_CONFIRM:
                // The Bluetooth device is fetched lazily. The wake-up dialog and the Wi-Fi panel
                // are skipped when no device is known.
                if (this.bluetoothDevice == null) {
                    this.bluetoothDevice = this.cameraService.getDevice();
                }

                if (this.bluetoothDevice != null) {
                    PairingDialogs.showBtWakeupDialog(this, getConnectedDeviceName());
                    autoConnectAllowed = true;
                    // This is the Settings panel action for Wi-Fi, available from API 29. Request
                    // code 43 is shared with ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM.
                    Intent wifiPanel = new Intent("android.settings.panel.action.WIFI");
                    this.dispatchActivityResultLaunch(wifiPanel, 43);
                }
                break;

            case ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM:
                this.afterPairing = false;
                autoConnectAllowed = true;
                Intent wifiPanel = new Intent("android.settings.panel.action.WIFI");
                this.dispatchActivityResultLaunch(wifiPanel, 43);
                break;


            case ON_BT_GPS_DISABLE_CONFIRM:
                wifiSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 10);
                break;

            case ON_BT_LOCATION_SETTING_ON:
                wifiSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 44);
                break;
            case ON_BT_AP_LIST:
                this.enable();
                this.cameraService.setFlags(true, true);
                break;

            case ON_BT_CANNOT_REMOTE_WAKEUP:
                this.connectRequested = false;
                break;

            case ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM:
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                this.afterPairing = false;
                this.cameraService.isPlaying();
                break;


            case ON_BT_AUTOSEND_COMMAND_ERROR:
                cameraService.disconnect();
                break;

            case ON_ERROR_PLAYMODE:
                camera = AppContainer.getCameraState().getCurrentCamera();
                if (camera == null) {
                    return;
                }
                // The wait dialog is shown only together with the play-mode check. With no current
                // camera the event returns without action.
                if (viewModel != null) {
                    DialogManager.showDialog(this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                    viewModel.startPlayModeCheck();
                }
                break;

            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM:

                cameraService.setMirrored(true);

                if (bluetoothDevice == null) {
                    DeviceService service = cameraService;
                    if (service != null) {
                        bluetoothDevice = service.getDevice();
                    }
                }
                if (bluetoothDevice != null) {
                    String name = AppUtils.cleanName(bluetoothDevice.getName());
                    showBtWakeupRemote(name);
                }
                // The remote flag is set even when no Bluetooth device could be found for the
                // dialog.
                btRemoteActive = true;

                // formatPacket's result is used here only in the log line.
                Logger2.info("HomeActivity", "BTRemoteControllerStart writeData:" + cameraService.formatPacket(0x27, BtCommand.REMOTE_DATA));
                break;


            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE:
            case ON_BT_AUTOSEND_PLEASE_OFF:

                cameraService.setPriority(BtCommand.DISCONNECT_PRIORITY[0]);

                cameraService.setMirrored(false);
                cameraService.setKeepAwake(true);

                cameraService.disconnect();

                // These values differ from the "normal" and "Connected" strings that
                // CameraConnectionCallback step 2 checks before showing the connecting dialog.
                connectedAddress = "Disconnected";
                sleepMode = "none";

                updateConnectionView(ConnectionState.NotConnected);

                cameraService.seekTo(5000L);



                break;


            case ON_BT_AUTOSEND_PLEASE_OFF_EX:
                if (handler != null) {
                    // The packet is built later on the handler thread, and nothing is sent when
                    // handler is null. cameraService is checked again because it may change before
                    // the runnable runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraService != null) {
                                cameraService.formatPacket(0x2a, BtCommand.EX_DISCONNECT_DATA);
                            }
                        }
                    });
                }
                break;


            case ON_BT_WIFI_CONNECT_ERROR:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 15);
                break;

            case ON_WIFI_QR_ERROR:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 48);
                break;

            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                wifiSettings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 16);
                break;

            case ON_REVIEW_DIALOG:
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_REVIEW_DIALOG);
                connectLastDevice();
                break;


            case ON_GPS_PERMISSION_CONFIRM:
                // Background location is requested only after camera, Bluetooth, storage (below
                // API 30) and foreground location are granted and background location is not.
                // Android grants background location only on top of foreground location. Any other
                // case goes through requestBluetoothLocationPermissions.
                if(AppUtils.hasPermission(AppUtils.PermissionType.CAMERA,context)
                    &&AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH,context)
                    &&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R? true:AppUtils.hasPermission(AppUtils.PermissionType.STORAGE,context))
                    &&AppUtils.hasPermission(AppUtils.PermissionType.LOCATION,context)
                    &&!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG,context)){
                    ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        49);
                }
                else{
                    requestBluetoothLocationPermissions();
                }
                break;
            default:
                super.onCameraEventHandled(event);
                break;
        }
    }


    @Override
    protected void saveAndCleanup() {
        Logger2.info("HomeActivity", "OnFinishActivity()");
        super.saveAndCleanup();
    }

    /**
     * Adds the start mode of the next screen to the intent.
     */
    protected void addStartExtras(Intent intent) {
        // Exactly one extra is added. Smart-operation cameras get the saved play folder, 0 if none
        // is saved, and all others, including no camera, get StartWithCameraSetting.
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        if (camera != null && camera.isSmartOperation()) {
            int smartOperationDeviceMode = PreferenceManager.getDefaultSharedPreferences(context).getInt("current_play_folder", 0);
            intent.putExtra("SmartOperationDeviceMode_Key", smartOperationDeviceMode);
        } else {
            intent.putExtra("StartWithCameraSetting", true);
        }
    }


    public void updateInfoIconVisibility() {
        boolean isDateInRange;
        ImageView infoIconImageview = findViewById(R.id.tb_iv_info);
        Uri mUri = InformationProvider.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mUri, null, null, null, null, null);
        boolean isInfo = false;
        String dateStart, dateFinish;
        String unread_kw, unread;
        if (cursor != null) {
            boolean moveFirst = cursor.moveToFirst();

            while (moveFirst) {
                dateStart = cursor.getString(cursor.getColumnIndex("info_start"));
                dateFinish = cursor.getString(cursor.getColumnIndex("info_finish"));
                // A row with a missing or empty start or finish date counts as always in range.
                if (dateStart == null || dateStart.equals("") ||
                        dateFinish == null || dateFinish.equals("")) {
                    isDateInRange = true;
                } else {
                    isDateInRange = this.isWithinDateRange(dateStart, dateFinish);
                }

                if (isDateInRange) {
                    unread_kw = "new";
                    unread = cursor.getString(cursor.getColumnIndex("info_unread"));
                    if (unread.equals(unread_kw)) {
                        isInfo = true;
                        // break leaves only the loop, so the cursor is still closed below. The
                        // icon shows once any in-range row is marked "new".
                        break;
                    }
                }
                moveFirst = cursor.moveToNext();
            }
            cursor.close();
        }
        if (isInfo) {
            infoIconImageview.setVisibility(View.VISIBLE);
        } else {
            infoIconImageview.setVisibility(View.GONE);
        }
    }


    private class CameraConnectionCallback implements ConnectListener {

        @Override
        public void onStep(int step, boolean cancel) {
            Logger2.debug("HomeActivity", String.format("OnFinishStartWifiCheck(cancel=%b)", cancel));

            // This runs before the cancel check, so it opens app settings on cancelled steps too,
            // unless Bluetooth is flagged connected or one of the two transfer/receive confirm
            // dialogs is up.
            if ((btConnectedFlag == false) &&
                    !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM) &&
                    !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM)) {
                openAppSettings();
            }

            // On cancel the wake-up flag is cleared. The view drops to NotConnected only outside
            // sleep mode, so a sleeping camera keeps its state shown.
            if (cancel) {
                btWakeupFlag = false;

                if (!isSleepMode(sleepMode)) {
                    updateConnectionView(ConnectionState.NotConnected);
                }
                return;
            }


            switch (step) {
                case 2:
                    // In step 2, sleep mode shows a wake-up dialog, with the remote variant when
                    // the service is ready. Normal or connected mode shows the connecting dialog,
                    // unless a cancel is pending, which is consumed instead.
                    if (cameraService != null && (cameraService.isEnabled2() || cameraService.isAttached())) {
                        if (isSleepMode(sleepMode)) {
                            if ((bluetoothDevice == null) && (cameraService != null)) {
                                bluetoothDevice = cameraService.getDevice();
                            }

                            if (bluetoothDevice != null) {
                                if (cameraService.isReady()) {
                                    String deviceName2 = AppUtils.cleanName(bluetoothDevice.getName());
                                    showBtWakeupRemote(deviceName2);
                                    updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                } else {
                                    String deviceName2 = AppUtils.cleanName(bluetoothDevice.getName());
                                    showBtWakeup(deviceName2);
                                    updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                }
                            }
                        } else if ((sleepMode.equalsIgnoreCase("normal")) || connectedAddress.equals("Connected")) {
                            if ((bluetoothDevice == null) && (cameraService != null)) {
                                bluetoothDevice = cameraService.getDevice();
                            }

                            if (bluetoothDevice != null) {
                                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                    return;
                                }

                                String deviceName2 = AppUtils.cleanName(bluetoothDevice.getName());
                                showBtConnecting(deviceName2);
                                notifyCameraMode();
                            }
                        }
                    } else if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
                        logActionMode();
                    }


                    break;
                // The checks run in order: Bluetooth connected flag, then enabled/attached, then
                // idle/busy, then the DLNA fallback. Only the first match shows its dialog.
                case 3:
                    if (btConnectedFlag == true) {
                        PairingDialogs.showWifiConnectConfirm(HomeActivity.this);
                    } else if ((cameraService != null) && (cameraService.isEnabled2() || cameraService.isAttached())) {
                        DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_WIFI_CONNECT_CONFIRM, null);
                    } else if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
                        DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM, null);
                    } else {
                        DlnaWrapper dlnaWrapper = new DlnaWrapper();
                        // Any non-zero status starts a Wi-Fi search and the helper. The helper
                        // starts even when cameraService is null, which skips only the search
                        // dialog. Zero leaves the view NotConnected.
                        if (dlnaWrapper.getStatus() != 0) {
                            if (cameraService != null) {
                                NetworkStatus status = cameraService.getSession();
                                String ssid = status != null ? status.getSsid() : "";
                                showWifiSearch(ssid, false);
                            }
                            ConnectionManager.getHelper(context, true).start();
                        } else {
                            updateConnectionView(ConnectionState.NotConnected);
                        }
                    }
                    break;

                default:
                    updateConnectionView(ConnectionState.NotConnected);
                    break;
            }
        }
    }
}

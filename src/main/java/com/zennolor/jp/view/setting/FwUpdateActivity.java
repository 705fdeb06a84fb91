package com.zennolor.jp.view.setting;

import app.base.BaseViewModel;
import app.base.BaseConnectActivity;
import app.base.BaseConnectActivity.ConnectDlgMode;
import app.base.BaseConnectActivity.ConnectDlgState;
import app.base.ViewModelRegistry;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.camera.CameraRemote.SendProgressListener;
import app.bt.BtCommand;
import app.common.FwDownloadDialog;
import app.renrotro.CameraConfig;
import app.renrotro.LanguageEntry;
import app.renrotro.ModelInfo2;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogFlag;
import app.dialog.DialogKey;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import firmware.FirmwareChecker;
import app.wifi.ApListItem;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.model.WifiAccessPoint;
import app.store.AppContainer;
import app.store.CameraLensDbHelper;
import app.store.FwUpdateDbHelper;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.ProgressListener;
import app.log.ZipHelper;
import app.view.MainSettings;
import app.view.RecordingState;
import app.view.SettingsListAdapter;
import app.common.CommonDialog;
import app.wifi.ConnectListener;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.MobileCore;
import com.zennolor.jp.R;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Row clicks arrive through onItemClick, dialog buttons through onPositive, onNegative and
 * onAction, activity results through onCameraActivityResult, and connection events through the two
 * inner listeners. All of these share the instance fields below instead of passing the chosen
 * firmware as arguments.
 */
public class FwUpdateActivity extends BaseConnectActivity implements AdapterView.OnItemClickListener {

    /**
     * Integer division: the 75 is divided by DlnaWrapper.SCALE and truncated. It is passed to
     * setTimeout by showConnectingWithTimeout.
     */
    private static final int CONNECT_TIMEOUT = 75 / DlnaWrapper.SCALE;

    //region variables
    private CameraEventListener cameraEventListener;
    private WifiConnectListener wifiConnectListener;

    /**
     * Set in onCreate, but it has no adapter until the background load posts its result. Code that
     * casts getAdapter() to SettingsListAdapter therefore assumes that load has finished.
     */
    private ListView listView = null;
    /**
     * Hidden in onCreate and made visible only when the list load ends. It then shows either the
     * upload hint or the no-firmware text, and the delete cases in onPositive switch between those
     * two texts.
     */
    private TextView statusText;

    /**
     * The nine lists are parallel, so index i of each describes one firmware row. loadFirmwareList
     * appends: titles, the model name from the firmware info; paths, the normalized model name;
     * subtitles, the version; dates, the size text such as "683KB"; sizes, the firmware URL;
     * checked, whether the local zip exists; keys, the history URL; labels, the license URL;
     * extras, the camera_lens "distinction" value.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> subtitles = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> sizes = new ArrayList<>();
    ArrayList<Boolean> checked = new ArrayList<>();
    ArrayList<String> keys = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> extras = new ArrayList<>();
    /**
     * Stored by loadFirmwareList before its threads start, and filled from the parallel lists
     * inside the posted UI runnable.
     */
    private SettingsListAdapter settingsAdapter;

    /**
     * A shared view model taken from ViewModelRegistry when one is already registered. finish
     * releases it and sets this field to null, after which every branch that checks mainSettings
     * != null skips its work, and getSessionArgs returns null.
     */
    private MainSettings mainSettings;
    /**
     * Row index of the last update or upload click. onNegative marks this row as checked, and both
     * delete cases in onPositive remove this row from the adapter. It starts at 0.
     */
    private int selectedPosition = 0;
    /**
     * Set on the worker thread when at least one row is appended, and read in the posted UI
     * runnable to choose between the upload hint and the no-firmware text.
     */
    private boolean hasItems = false;
    /**
     * Decides whether acknowledging ON_NO_CONNECT_ERROR, ON_DISCONNECT_FINISH_WIFI or
     * ON_BROWSE_FW_DL_SERVER_ERROR closes the screen. loadFirmwareList sets it to true when the
     * list cannot be fetched, because there is nothing to show. The update and history clicks set
     * it to false, so a missing network at click time leaves the list open.
     */
    private boolean finishOnError = false;

    /**
     * Set just before the Wi-Fi panel is launched for ON_BT_WIFI_CONNECT_CONFIRM. The next
     * onResume clears it and returns early, skipping the recording check and the service creation
     * one time only.
     */
    private boolean skipResume = false;

    /**
     * Stored by startFirmwareUpdate before its worker thread starts. fetchUpdateMode and the
     * transfer branch build CameraRemote objects from its address and UUID, so it must be set
     * before either runs.
     */
    private CameraInfo selectedCamera;
    /**
     * The row's camera_lens "distinction" value. It is compared with AppUtils.TYPE_CAMERA and
     * AppUtils.TYPE_LENS to choose between the camera error dialogs and the lens error dialogs.
     */
    private String fwTarget;
    /**
     * Set to "fw" when the row's model matches the camera model, or to "lens_fw" when it matches
     * the attached lens. It selects the camCtrl command in fetchUpdateMode and is the first
     * argument of startSendDataStream. It stays null until a match has been found.
     */
    private String updateMode;

    /**
     * The remote used by the running transfer. It is kept here so the cancel button in the
     * progress dialog can call abortSendData on the same object.
     */
    private CameraRemote cameraRemote;

    /**
     * Firmware download URL, read from the adapter's sizes list through getSize. It is also the
     * key that getZipPath maps to the local zip path for the download, the delete and the
     * transfer.
     */
    private String fwUrl;
    /**
     * Display name read from the adapter's title. It is shown in the firmware dialogs and written
     * to the download and update history.
     */
    private String modelName;
    /**
     * Normalized model name read from the adapter's path. startFirmwareUpdate compares it with the
     * connected camera's model name and lens name to choose the update mode.
     */
    private String deviceId;
    /**
     * The offered version text. fetchUpdateMode removes any "Ver." from it and splits the rest on
     * dots to build the version argument for the camera.
     */
    private String fwVersion;
    /**
     * Read from the adapter's dates list, which loadFirmwareList fills with the size text, so the
     * dialogs' date field shows that text. startFirmwareUpdate does nothing while this is null or
     * empty.
     */
    private String fwDate;

    /**
     * Both flags come from intent extras in onCreate. Tracking is turned on only when the deeplink
     * flag is true and the menu flag is false.
     */
    private boolean transitionByMenu = false;
    private boolean transitionByDeeplink = false;

    /**
     * Each MobileCore call in this class runs only while this is true, or inside the onCreate
     * branch that sets it to true.
     */
    private boolean trackingEnabled = false;
    //endregion

    @Override
    public void onPositive(CameraAppEvent event) {

        // Handles the positive button of each dialog, keyed by the event that opened it; events
        // not listed here go to the base class. The firmware cases form a chain: WARNING starts
        // the download, SUCCESS starts the transfer, UPDATING_DIALOG leads to the delete-all
        // prompt, and the two delete cases remove the files and the selected row.
        switch (event) {
            case ON_INPUT_AP_PASSWORD:
            case ON_RE_INPUT_AP_PASSWORD: {
                // The password stays "" when no editable text is found, so the connect call below
                // still receives a non-null string.
                Editable pass = DialogManager.getEditableText(this, event, R.id.ssid_pass_edittext);

                String password = "";

                if (pass != null) {
                    password = pass.toString();
                }

                openAppSettings();

                // While a Wi-Fi or Bluetooth cancel is pending, this only resets the mode, so a
                // password confirmed after the user cancelled does not restart the connection. The
                // connect branch uses selectedAccessPoint, which onResult stores at step 3 before
                // the password dialog opens.
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                } else {
                    // Connects by SSID with the last argument 90, the same value as the other SSID
                    // connections in this class. The wake-up path in onDeviceBonded passes 180
                    // instead.
                    showWifiApConnectingBySsid(selectedAccessPoint.getSsid(), password, false, false, 90);
                }

                break;
            }

            case ON_WIFI_CONNECT_CONFIRM:
                // Confirming the Wi-Fi connect prompt only resets the service state; no dialog is
                // opened here.
                cameraService.resetState();
                break;

            case ON_WIFI_AP_DISCONNECT:
                // Request code 13 sends the return from Wi-Fi settings to onCameraActivityResult,
                // which waits for the SSID on a worker thread. The other cases below that open
                // Wi-Fi settings use the same code.
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            case ON_WIFI_ENABLE_ERROR:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            case ON_UNSUPPORTED_DEVICE: {
                // With exactly one scanned camera, btConnectedFlag becomes true, so setFlags
                // receives (false, true). With more than one camera, the user picks from a list.
                // With zero cameras, or a null list, nothing happens.
                if (cameras != null) {
                    int cameraCount = cameras.size();

                    if (cameraCount == 1) {
                        btConnectedFlag = true;
                        cameraService.setFlags(!btConnectedFlag, true);
                    } else if (cameraCount > 1) {
                        PairingDialogs.showCameraListDialog(this, this, cameras);
                    }
                }

                break;
            }

            case ON_BT_WIFI_CONNECT_CONFIRM: {
                // The device is fetched from the service only when it is not cached yet. If no
                // device is found, nothing is shown and skipResume stays false.
                if (bluetoothDevice == null) {
                    bluetoothDevice = cameraService.getDevice();
                }

                if (bluetoothDevice != null) {
                    PairingDialogs.showBtWakeupDialog(this, getConnectedDeviceName());
                    // skipResume is set before the launch, so the return from the Wi-Fi panel
                    // skips onResume's work once. Request code 43 makes onCameraActivityResult
                    // call cancel and then isPlaying on the service.
                    skipResume = true;
                    dispatchActivityResultLaunch(new Intent(Settings.Panel.ACTION_WIFI), 43);
                }
                break;
            }

            case ON_BT_GPS_DISABLE_CONFIRM:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
                break;

            case ON_BT_AP_LIST:
                cameraService.setFlags(true, true);
                break;

            case ON_BT_CANNOT_REMOTE_WAKEUP:
                // Clearing connectRequested means the next onCharacteristic event for the third
                // characteristic id is not consumed as a reply.
                connectRequested = false;
                break;

            case ON_BT_AUTOSEND_COMMAND_ERROR:
                cameraService.disconnect();
                break;

            case ON_OPEN_CAMERA_FAILED:
                // The session is cancelled only while the Bluetooth link is still connecting. In
                // any other state the button just closes the dialog.
                if (btState == ConnectionState.Connecting) {
                    cancelSession();
                }
                break;

            case ON_BT_AUTOSEND_PLEASE_OFF:
            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE: {
                // Resets priority, mirroring and keep-awake before disconnecting, then writes
                // "Disconnected" and sleep mode "none", the same values that onError writes. As a
                // result, connectForUpdate no longer sees a connection unless isCameraConnected
                // reports one.
                cameraService.setPriority(BtCommand.DEFAULT[0]);
                cameraService.setMirrored(false);
                cameraService.setKeepAwake(true);
                cameraService.disconnect();
                connectedAddress = "Disconnected";
                sleepMode = "none";
                break;
            }

            case ON_BT_WIFI_CONNECT_ERROR: {
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;
            }

            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING: {
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 16);
                break;
            }

            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM: {
                // Mirroring is turned on first, even when no device can be found and the wake-up
                // dialog is not shown.
                cameraService.setMirrored(true);

                if (bluetoothDevice == null) {
                    if (cameraService != null) {
                        bluetoothDevice = cameraService.getDevice();
                    }
                }
                if (bluetoothDevice != null) {
                    showBtWakeupRemote(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                }

                break;
            }

            // These three events close the screen only when finishOnError was set by a failed list
            // load. From a click-time network check they just close the dialog.
            case ON_DISCONNECT_FINISH_WIFI:
            case ON_NO_CONNECT_ERROR:
            case ON_BROWSE_FW_DL_SERVER_ERROR:
                if (finishOnError) {
                    finish();
                }
                break;

            // These two events always close the screen, and finish then also releases
            // mainSettings.
            case ON_DISCONNECT_FINISH:
            case ON_DISCONNECT_BATTERY_LOW_FINISH:
                finish();
                break;

            case ON_CAMERA_OLD_MODEL: {
                // The connection service is stopped before leaving for the other app.
                CameraService service = ConnectionManager.getService(context, false);
                if (service != null) {
                    service.stop();
                }

                PackageManager packageManager = getPackageManager();
                if (packageManager != null) {
                    try {
                        // When the fixed package is installed, its launch intent is started and
                        // the break leaves the switch from inside the try block. When it is not
                        // installed, getPackageInfo throws NameNotFoundException, and the catch
                        // branch opens the same store page that the code after the if would open.
                        if (packageManager.getPackageInfo("com.zennolor.avc.cng.imageapp", PackageManager.GET_META_DATA) != null) {
                            Intent intent = packageManager.getLaunchIntentForPackage("com.zennolor.avc.cng.imageapp");
                            startActivity(intent);
                            break;
                        }

                        String url = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

                        startActivity(intent);
                    } catch (PackageManager.NameNotFoundException packageInfoNullException) {
                        packageInfoNullException.printStackTrace();

                        String targetPackageName = "com.zennolor.avc.cng.imageapp";
                        String url = "market://details?id=" + targetPackageName;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

                        startActivity(intent);
                    }
                }
                break;
            }

            case ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA:
            case ON_BROWSE_FW_DL_NOT_CONNECT_LENS:
            case ON_BROWSE_FW_DL_WIFI_CONNECT_DIALOG:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            // Starts the download after the warning dialog is accepted. The destination comes from
            // getZipPath(fwUrl), the same mapping that isFirmwareDownloaded and
            // startFirmwareUpdate use, so a finished download makes the row count as downloaded.
            // Only a successful result shows the success dialog and writes a download record under
            // the next index; a failed result does nothing here.
            case ON_BROWSE_FW_DL_WARNING: {
                if (trackingEnabled){
                    MobileCore.trackAction("FwDownload", new HashMap<>());
                }

                final FwDownloadDialog fwDlDialog = new FwDownloadDialog(context, modelName, fwVersion, fwDate);

                final String localPath = AppContainer.getPathProvider().getZipPath(fwUrl, context);

                fwDlDialog.setListener(new FwDownloadDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            showUpdateSuccess((Activity) context);

                            if (getApplicationContext() != null) {
                                int index = AppUtils.nextDownloadIndex(getApplicationContext());
                                AppUtils.addDownloadRecord(getApplicationContext(), index, modelName, fwVersion, localPath, "");
                            }
                        }
                    }
                });

                // show receives the source URL and the destination path as a two-element array, in
                // that order.
                String[] files = {fwUrl, localPath};
                fwDlDialog.show(files);
                break;
            }

            // Tracking runs only when both "fwupdate_trans_view" (set when the transfer starts)
            // and "fwupdate_complete_view" (set by showUpdatingDialog) are true. In the foreground
            // it sends the states and the close action at once and clears both flags. Otherwise it
            // stores "fwupdate_close" so the event can be sent later. The delete-all prompt at the
            // end opens in every case.
            case ON_BROWSE_FW_DL_UPDATING_DIALOG: {
                if (trackingEnabled) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

                    boolean isOnTransitionView;
                    isOnTransitionView = preferences.getBoolean("fwupdate_trans_view", false);

                    if (isOnTransitionView) {
                        boolean isOnCompleteView;
                        isOnCompleteView = preferences.getBoolean("fwupdate_complete_view", false);

                        if (isOnCompleteView) {

                            SharedPreferences.Editor editor = preferences.edit();

                            if (AppUtils.isForeground()) {
                                MobileCore.trackState("FW転送中", new HashMap<>());
                                MobileCore.trackState("ファームアップ完了", new HashMap<>());
                                MobileCore.trackAction("FwUpdateClose", new HashMap<>());
                                editor.putBoolean("fwupdate_trans_view", false);
                                editor.putBoolean("fwupdate_complete_view", false);

                                // commit writes synchronously, so the cleared flags are saved
                                // before the next dialog opens.
                                editor.commit();
                            } else {
                                editor.putBoolean("fwupdate_close", true);

                                editor.commit();
                            }
                        }
                    }

                }

                DialogManager.showDialog(this, CameraAppEvent.ON_FW_UPDATE_FILE_ALL_DELETE, null);
                break;
            }

            case ON_BROWSE_FW_DL_SUCCESS: {
                if (trackingEnabled){
                    MobileCore.trackAction("FwUpdateStart", new HashMap<>());
                }

                connectForUpdate(fwTarget);
                break;
            }

            // Deletes both the zip and the extracted file whose paths the transfer stored in
            // preferences, then removes the selected row.
            case ON_FW_UPDATE_FILE_ALL_DELETE: {
                String zipFileUrl;
                String updateFileUrl;

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                zipFileUrl = preferences.getString("fw_zipfile_url", "");
                updateFileUrl = preferences.getString("fw_file_url", "");
                new File(zipFileUrl).delete();
                new File(updateFileUrl).delete();

                if (listView != null) {
                    // The cast works only after loadFirmwareList has installed the adapter.
                    // Removing selectedPosition assumes the row order has not changed since the
                    // click. Afterwards a non-empty list shows the upload hint and an empty one
                    // shows the no-firmware text; for example, removing the last of one row leaves
                    // a count of 0.
                    SettingsListAdapter adpt = (SettingsListAdapter)listView.getAdapter();
                    adpt.removeItem(selectedPosition);
                    adpt.notifyDataSetChanged();
                    if (listView.getCount() > 0) {
                        statusText.setText(R.string.FwUploadMessage);
                    }
                    else {
                        statusText.setText(R.string.msgNoFirmware);
                    }
                }
                break;
            }

            // Confirmation from the upload button: deletes only the zip whose path onItemClick
            // stored under "fw_zipfile_url", then removes the row in the same way as the
            // delete-all case.
            case ON_FW_UPDATE_FILE_DELETE: {
                String zipFileUrl;
                zipFileUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("fw_zipfile_url","");
                new File(zipFileUrl).delete();

                if (listView != null) {
                    SettingsListAdapter adpt = (SettingsListAdapter)listView.getAdapter();
                    adpt.removeItem(selectedPosition);
                    adpt.notifyDataSetChanged();
                    if (listView.getCount() > 0)
                        statusText.setText(R.string.FwUploadMessage);
                    else
                        statusText.setText(R.string.msgNoFirmware);
                }
                break;
            }

            default:
                super.onPositive(event);
                break;
        }
    }

    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent intent) {

        // Routes results of activities started through dispatchActivityResultLaunch by request
        // code: 41 is the license screen, 13 is Wi-Fi settings and 43 is the Wi-Fi panel. Any
        // other code, including 40 from the history screen, goes to the base class.
        switch (requestCode) {
            case 41:
                if (trackingEnabled){
                    MobileCore.trackState("ソフトウェア使用許諾", new HashMap<>());
                }

                // Only RESULT_OK with ClickedButton equal to "AGREE" continues to the warning
                // dialog. Any other button clears the five selected-firmware fields, so
                // startFirmwareUpdate will refuse to run on them. A result that is not OK leaves
                // the fields unchanged.
                if (resultCode == RESULT_OK) {
                    if (intent.getStringExtra("ClickedButton").compareTo("AGREE") == 0) {
                        if (trackingEnabled){
                            MobileCore.trackAction("SoftwareLicenseAgree", new HashMap<>());
                        }

                        showUpdateWarning((Activity)context);
                    }
                    else {
                        fwUrl = "";
                        modelName = "";
                        deviceId = "";
                        fwVersion = "";
                        fwDate = "";
                    }
                }
                break;
            case 13:
                // waitForSsid blocks, so it runs on a new thread, and the dialog work is posted to
                // the handler because views may only be touched on the UI thread. The connect
                // dialog opens only when an SSID was found, and setTimeout(-1) is applied to the
                // service after the dialog is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean found = waitForSsid();

                        if (found) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cameraService != null) {
                                        NetworkStatus session = cameraService.getSession();
                                        String ssid = "";

                                        if (session != null) {
                                            ssid = session.getSsid();
                                        }

                                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
                                        connectDlgState = ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH;
                                        showConnectDialog(R.drawable.dialog_message_wifi_search, ssid);
                                        cameraService.setTimeout(-1);
                                    }
                                }
                            });
                        }
                    }
                }).start();
                break;
            case 43:
                // The same cancel and isPlaying pair that connectForUpdate calls when it finds an
                // existing connection.
                if (cameraService != null) {
                    cameraService.cancel();
                    cameraService.isPlaying();
                }
                break;
            default:
                super.onCameraActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public boolean canHandleRequest(int what) {

        // Code 11 is consumed without any action. Code 12 stores "LiveView" under "MoveToOtherKey"
        // in the view model bundle and closes the screen, but only while mainSettings is held.
        // Both codes return false, and every other code is passed to the base class.
        switch (what) {
            case 11:
                break;

            case 12: {
                if (mainSettings != null) {
                    mainSettings.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                break;
            }

            default:
                return super.canHandleRequest(what);
        }

        return false;
    }

    @Override
    public void finish() {
        // super.finish runs first. After that, a Bluetooth link that is still connecting is
        // cancelled and the shared model is released. Setting mainSettings to null makes a second
        // call skip this block.
        super.finish();

        if (mainSettings != null) {
            if (btState == ConnectionState.Connecting)
            cancelSession();

            mainSettings.release();
            mainSettings = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and handler are assigned before anything else, because the listeners,
        // MainSettings and the list loader all use them. The Handler is created on the main
        // thread, so runnables posted to it run on the UI thread.
        context = this;
        handler = new Handler();

        cameraEventListener = new CameraEventListener();
        wifiConnectListener = new WifiConnectListener();

        // When a registered instance exists it is reused, but initialize is still called, so it
        // receives this activity's handler and listeners in both branches.
        mainSettings = (MainSettings) ViewModelRegistry.get(MainSettings.TAG);

        if (mainSettings == null) {
            mainSettings = new MainSettings(context, handler, wifiConnectListener, cameraEventListener);
            mainSettings.initialize(context, handler, wifiConnectListener, cameraEventListener, null);
            ViewModelRegistry.put(MainSettings.TAG, mainSettings);
        } else {
            mainSettings.initialize(context, handler, wifiConnectListener, cameraEventListener, null);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        listView = (ListView) findViewById(R.id.setting_listview);
        listView.setOnItemClickListener(this);

        statusText = (TextView) findViewById(R.id.status_text);
        // The status text stays hidden until the background load decides which message to show.
        statusText.setVisibility(View.GONE);

        // Shows a wait dialog and starts the background fetch. The list is filled later on the UI
        // thread, so listView has no adapter when onCreate returns.
        loadFirmwareList(new SettingsListAdapter(getApplicationContext()));

        startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);

        Intent intent = getIntent();
        transitionByMenu = intent.getBooleanExtra("TRANSITION_BY_MENU", false);
        transitionByDeeplink = intent.getBooleanExtra("TRANSITION_BY_DEEPLINK", false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // The choice is saved under "aa_send_enable" with commit in both branches. Only a deeplink
        // arrival that did not come from the menu sends the initial tracking state.
        if (!transitionByMenu && transitionByDeeplink){
            editor.putBoolean("aa_send_enable", true);
            editor.commit();

            trackingEnabled = true;
            MobileCore.trackState("ファームウェアアップデート", new HashMap<>());
        } else {
            editor.putBoolean("aa_send_enable", false);
            editor.commit();

            trackingEnabled = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String url;
        SettingsListAdapter adpt = (SettingsListAdapter)parent.getAdapter();

        // Dispatches on the clicked view's id, so the adapter must report the row's button view as
        // v. "update" starts the license, download or transfer flow; "upload" asks to delete the
        // local zip; "history" opens the history screen.
        switch (v.getId()) {

            case R.id.update:
                // Without a network, an error dialog is shown. finishOnError is false, so closing
                // that dialog keeps the list open.
                if (!AppUtils.isNetworkAvailable(this)) {
                    finishOnError = false;
                    DialogManager.showDialog(this, CameraAppEvent.ON_NO_CONNECT_ERROR, null);
                }
                else {
                    // Copies the row into the fields that the license result, the download dialog
                    // and the transfer read later. Note which adapter list each value comes from:
                    // the URL comes from getSize and the date field from getDate.
                    fwUrl = nullableString(adpt.getSize(position));
                    modelName = adpt.getTitle(position);
                    deviceId = adpt.getPath(position);
                    fwVersion = adpt.getSubtitle(position);
                    fwDate = adpt.getDate(position);
                    fwTarget = adpt.getExtra(position);

                    selectedPosition = position;

                    if (trackingEnabled){
                        HashMap<String, String> data = new HashMap<>();
                        data.put("ModelName", modelName);
                        data.put("FwVersion", fwVersion);

                        MobileCore.trackAction("FwUpdateChoice", data);
                    }

                    // A row that is not checked goes through the license screen (41) first. A
                    // checked row whose zip still exists skips the license and starts the transfer
                    // at once. A checked row whose zip is gone does nothing.
                    if (!adpt.isChecked(position)) {
                        Intent intent = new Intent(this, FwUpdateEulaActivity.class);
                        intent.putExtra("EulaUrl", adpt.getLabel(position));
                        dispatchActivityResultLaunch(intent, 41);
                    }
                    else if (isFirmwareDownloaded(fwUrl)) {
                        // fwTarget is set again from the same row, so it holds the row's
                        // distinction value when it is passed to connectForUpdate.
                        fwTarget = adpt.getExtra(position);
                        connectForUpdate(fwTarget);
                    }
                }
                break;

            // Acts only when the zip exists. The zip path is saved under "fw_zipfile_url" for the
            // ON_FW_UPDATE_FILE_DELETE confirmation, and the row index is kept so the confirmation
            // can remove that row.
            case R.id.upload:
                url = adpt.getSize(position);
                selectedPosition = position;
                if (isFirmwareDownloaded(url)) {
                    url = AppContainer.getPathProvider().getZipPath(url, context);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fw_zipfile_url", url).apply();
                    DialogManager.showDialog(this, CameraAppEvent.ON_FW_UPDATE_FILE_DELETE, null);
                }
                break;

            case R.id.history:
                if (!AppUtils.isNetworkAvailable(this)) {
                    finishOnError = false;
                    DialogManager.showDialog(this, CameraAppEvent.ON_NO_CONNECT_ERROR, null);
                }
                else {
                    // Opens the history screen with the row's history URL. Request code 40 falls
                    // through to the base class in onCameraActivityResult.
                    Intent intent = new Intent(this, FwUpdateHistoryActivity.class);
                    intent.putExtra("HistoryUrl", adpt.getKey(position));
                    dispatchActivityResultLaunch(intent, 40);
                }
                break;

        }

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();


        // Consumes the skip flag set for the Wi-Fi panel, so that one return bypasses the checks
        // below.
        if (skipResume) {
            skipResume = false;
            return;
        }

        // Returns early when finishIfActive reports true, so no service is created in that case.
        if (RecordingState.finishIfActive(this)) {
            return;
        }

        // The service is created once, lazily. Many handlers in this class return early while
        // cameraService is still null.
        if (cameraService == null) {
            cameraService = mainSettings.createService();
        }
    }

    @Override
    public void onAction(CameraAppEvent event) {
        // Dialog actions are ignored until the service exists.
        if (cameraService == null) {
            return;
        }

        switch (event) {
            case ON_CONNECT_CANCEL: {
                break;
            }

            case ON_BT_SEARCHING_CAMERA: {
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_BT_SEARCHING_CAMERA);
                break;
            }

            // Cancels the service and closes the connecting dialog. If a Bluetooth search should
            // be shown and the mode was a Wi-Fi search, that search dialog takes over and the
            // method returns. Otherwise the Wi-Fi modes become WIFICANCEL and the rest become
            // BTCANCEL; the listeners check these values to reset the mode instead of
            // reconnecting.
            case ON_CONNECTING_CAMERA: {
                cameraService.cancel();
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_CONNECTING_CAMERA);

                if (shouldShowBtSearch() && connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) {
                    startBtSearchDialog();
                    return;
                }

                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH || connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFICANCEL;
                    connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
                } else {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_BTCANCEL;
                    connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
                }

                // After a cancel, an idle or busy service leads to the "please turn off" dialog,
                // whose positive button resets and disconnects the service.
                if (cameraService.isIdle() || cameraService.isBusy()) {
                    DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                }

                break;
            }

            case ON_CONNECT_CAMERA_BUSY: {
                cameraService.cancel();

                break;
            }

            default:
                super.onAction(event);
                break;
        }
    }

    @Override
    public void onItemSelected(CameraAppEvent event, int arg) {
        super.onItemSelected(event, arg);

        if (cameraService == null) {
            return;
        }

        // super runs first even when the service is null. For ON_CAMERA_LIST, arg is an index into
        // cameras, the list stored by onScanList.
        switch (event) {
            case ON_CAMERA_LIST:
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT;
                NetworkStatus session = cameraService.getSession();
                String ssid = session != null ? session.getSsid() : "";
                showConnectDialog(R.drawable.dialog_message_camera_connect, ssid);
                showWifiConnecting(cameras.get(arg));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCameraEventFlagged(CameraAppEvent event, int arg, boolean flag) {

        super.onCameraEventFlagged(event, arg, flag);

    }

    @Override
    public void onNeutral(CameraAppEvent event) {
        super.onNeutral(event);
    }

    @Override
    public void onCameraEventBasic(CameraAppEvent event) {
        super.onCameraEventBasic(event);
    }

    @Override
    public void onCameraEventCode(CameraAppEvent event, int arg) {
        super.onCameraEventCode(event, arg);
    }

    @Override
    public void onNegative(CameraAppEvent event) {

        // Declining the Wi-Fi prompt or the post-download success dialog marks the selected row as
        // checked, because the zip already exists by then. A later update click then skips the
        // license and goes straight to connectForUpdate.
        switch (event) {
            case ON_BROWSE_FW_DL_WIFI_CONNECT_DIALOG:
            case ON_BROWSE_FW_DL_SUCCESS:
                if (listView != null) {
                    SettingsListAdapter adpt = (SettingsListAdapter) listView.getAdapter();
                    ArrayList<Boolean> checked = adpt.getChecked();
                    checked.set(selectedPosition, true);
                    adpt.setChecked(checked);
                    adpt.notifyDataSetChanged();
                }
                break;
            default:
                super.onNegative(event);
                break;
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        // Returns null after finish has released the model.
        return mainSettings;
    }

    //region clickEvent
    public void onClickBackButton(View v) {

        finish();
    }
    //endregion

    //region sub method
    private void removeStaleEntries() {
        // For each fwUpdate record, newest info_index first, looks for list rows with the same
        // model name. A matching row with the same version stops the search and keeps the record.
        // Same-name rows that differ only in version mark it stale. For example, record
        // ("X","1.0") against row ("X","1.1") deletes its files and its record, but against row
        // ("X","1.0") it is kept. Records whose name matches no row are kept.
        SettingsListAdapter adpt = (SettingsListAdapter)listView.getAdapter();
        int adptCount = adpt.getCount();
        FwUpdateDbHelper helper = new FwUpdateDbHelper(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        // Runs on the UI thread from the posted list update, after the adapter is installed,
        // because it reads the rows through listView.getAdapter().
        Cursor cursor = db.query("fwUpdate", null, null, null, null, null, "info_index desc");
        if (cursor != null) {
            boolean canNext = cursor.moveToFirst();
            while (canNext) {
                boolean isUpdate = false;
                int nameIndex = cursor.getColumnIndex("info_name");
                int versionIndex = cursor.getColumnIndex("info_fw");
                String nameCol = cursor.getString(nameIndex);
                String versionCol = cursor.getString(versionIndex);

                for (int i = 0; i < adptCount; i++) {
                    String nameAdapt = adpt.getTitle(i);
                    String versionAdapt = adpt.getSubtitle(i);
                    if (nameCol.equals(nameAdapt)) {
                        if (!versionCol.equals(versionAdapt)) {
                            isUpdate = true;
                        }
                        else {
                            isUpdate = false;
                            break;
                        }
                    }
                }
                if (isUpdate) {
                    int zipPathIndex = cursor.getColumnIndex("info_zip_file");
                    int updatePathIndex = cursor.getColumnIndex("info_local_file");

                    String zipPath = cursor.getString(zipPathIndex);
                    String updatePath = cursor.getString(updatePathIndex);

                    // Only non-empty stored paths are deleted, then the record is removed through
                    // AppUtils by name and version.
                    if (!zipPath.equals("")) {
                        new File(zipPath).delete();
                    }
                    if (!updatePath.equals("")) {
                        new File(updatePath).delete();
                    }
                    AppUtils.deleteFwUpdateRecord(getApplicationContext(), nameCol, versionCol);
                }

                canNext = cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
    }

    /**
     * Compares the parts before the first dot as integers, after trimming. If they differ, that
     * result is returned; if they are equal, or either part is not a number, the whole strings are
     * compared. Examples: "10.0" against "9.1" gives a positive result, although string order
     * would put "10.0" first; "2.1" against "2.0" has equal major parts and falls to compareTo,
     * which is positive.
     */
    static int compareVersion(String a, String b) {
        try {
            int c = Integer.compare(Integer.parseInt(a.split("\\.")[0].trim()), Integer.parseInt(b.split("\\.")[0].trim()));
            if (c != 0) {
                return c;
            }
        } catch (NumberFormatException e) {
            // not numeric, use the String order below
        }
        return a.compareTo(b);
    }

    private String nullableString(String data) {
        // Returns its argument as is; null stays null.
        return ((data == null) ? null : data);
    }

    private String nullableUrl(String url) {
        return ((url == null) ? null : url);
    }

    private boolean checkWifiAutoConnect() {
        // "WifiAutoConnect" defaults to true. When it is false, Wi-Fi settings open with request
        // code 13 and the method returns false, so each caller skips its own connect call; the
        // settings return then waits for the SSID instead.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean wifiAutoConnect = preferences.getBoolean("WifiAutoConnect", true);

        if (!wifiAutoConnect) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            dispatchActivityResultLaunch(intent, 13);

            return false;
        }

        return true;
    }

    private void showConnectingWithTimeout(int flags, int timeout) {
        CameraAppEvent connectingCamera = CameraAppEvent.ON_CONNECTING_CAMERA;
        // If the connecting dialog is up, its text is replaced with the device name plus the wait
        // message and the dialog state moves to Wi-Fi search. This needs bluetoothDevice to be
        // set. The service timeout is then set whether or not the dialog was showing.
        if (DialogManager.isDialogShowing(this, connectingCamera)) {
            DialogManager.callSetText(this, connectingCamera, R.id.connect_message, String.format(getString(R.string.connect_camera_name), AppUtils.formatDeviceName(bluetoothDevice.getName())) + "\n" + getString(R.string.connect_wait));
            updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH);
        }

        if (cameraService != null) {
            cameraService.setTimeout(timeout);
        }
    }

    private void sendFirmware(CameraRemote cameraRemote, byte[] fileData) {
        // The remote is stored before the stream starts, so the cancel button can abort this same
        // object.
        this.cameraRemote = cameraRemote;
        // The size argument is the byte count as decimal text; for example, a 3145728-byte image
        // sends "3145728". The callbacks below open the progress dialog, update it, replace it
        // with the updating dialog on completion, or map an error string to an error dialog.
        boolean startSuccess = cameraRemote.startSendDataStream(updateMode, String.valueOf(fileData.length), null, fileData, fileData.length, new SendProgressListener() {

            @Override
            public void onStart() {
                final CameraAppEvent event1 = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
                DialogManager.showDialogOnUiThread(FwUpdateActivity.this, event1, null, new CommonDialog.DialogSetup() {

                    @Override
                    public void setUp() {
                        DialogManager.callSetText(FwUpdateActivity.this, event1, R.id.model_ex, modelName);
                        DialogManager.callSetText(FwUpdateActivity.this, event1, R.id.ver_ex, fwVersion);
                        DialogManager.callSetText(FwUpdateActivity.this, event1, R.id.date_ex, fwDate);

                        String comment = context.getString(R.string.msgFwTransfering);
                        DialogManager.callSetText(FwUpdateActivity.this, event1, R.id.firm_update_start_comment, comment);

                        DialogManager.callSetText(FwUpdateActivity.this, event1, R.id.progressBar_text, "0%");

                        DialogManager.callSetOnClickListener(FwUpdateActivity.this, event1, R.id.firm_update_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button runs abortSendData on a new thread so the
                                // click handler does not block the UI thread. A wait dialog covers
                                // the abort, and the cancel dialog follows it. That cancel dialog
                                // also stops the critical error at the end of sendFirmware from
                                // appearing.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CameraAppEvent on_progress = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
                                        if (DialogManager.isDialogShowing(FwUpdateActivity.this, on_progress)) {
                                            DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, on_progress);
                                        }

                                        CameraAppEvent waitProcessing = CameraAppEvent.ON_WAIT_PROCESSING;
                                        DialogManager.showDialog(FwUpdateActivity.this, waitProcessing, null);

                                        FwUpdateActivity.this.cameraRemote.abortSendData();
                                        DialogManager.dismissDialogOnUiThread((Activity)context, waitProcessing);
                                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_BROWSE_FW_DL_UPDATE_CANCEL, null);
                                    }
                                }).start();
                            }
                        });
                    }
                });
            }

            @Override
            public void onComplete() {
                CameraAppEvent on_progress = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
                if (DialogManager.isDialogShowing(FwUpdateActivity.this, on_progress)) {
                    DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, on_progress);
                }

                // On completion the progress dialog is replaced by the updating dialog, whose
                // positive button leads to the delete-all prompt.
                showUpdatingDialog(FwUpdateActivity.this);
            }

            @Override
            public void onError(String err) {
                CameraAppEvent on_progress = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
                if (DialogManager.isDialogShowing(FwUpdateActivity.this, on_progress)) {
                    DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, on_progress);
                }

                // Defaults to the critical error. "err_fw_same" or "err_fw_old" with a target that
                // is neither camera nor lens also stays critical, as does any unlisted string.
                CameraAppEvent errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL;
                switch(err) {
                    case "err_battery":
                        errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_BATTERY;
                        break;
                    case "err_fw_same":
                        if (fwTarget.equals(AppUtils.TYPE_CAMERA)) {
                            errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_SAME;
                        } else if (fwTarget.equals(AppUtils.TYPE_LENS)) {
                            errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_SAME;
                        }
                        break;
                    case "err_fw_old":
                        if (fwTarget.equals(AppUtils.TYPE_CAMERA)) {
                            errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_OLD;
                        } else if (fwTarget.equals(AppUtils.TYPE_LENS)) {
                            errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_OLD;
                        }
                        break;
                    case "err_reject":
                        errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_REJECT;
                        break;
                    case "err_lens_error":
                        errorEvent = CameraAppEvent.ON_FW_UPDATE_ERR_LENS_ERROR;
                        break;
                    case "err_critical":
                    default:
                        break;
                }
                DialogManager.showDialog((Activity)context, errorEvent, null);
            }

            @Override
            public void onProgress(int rTime, int percent) {
                CameraAppEvent on_progress = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
                DialogManager.callSetProgress(FwUpdateActivity.this, on_progress, R.id.progressBar, percent);
                DialogManager.callSetText(FwUpdateActivity.this, on_progress, R.id.progressBar_text, percent + "%");

                String time;
                // rTime is split at 3600 and at 60. For example, 150 is 60 or more and below 3600,
                // so the minutes text gets 150 / 60 = 2, with integer division truncating. 45 uses
                // the seconds text with 45, and 3600 or more uses the fixed over-an-hour text.
                if (rTime >= (60 * 60)) {
                    time = context.getString(R.string.msgOverHourTime);
                } else if (rTime >= 60) {
                    time = context.getString(R.string.msgOverMinTime, (rTime / 60));
                } else {
                    time = context.getString(R.string.msgOverSecTime, rTime);
                }

                DialogManager.callSetText(FwUpdateActivity.this, on_progress, R.id.remaining_time, time);
            }
        });

        // When the stream does not start, the progress dialog is closed and the critical error is
        // shown, unless the cancel dialog is already up because the cancel path got there first.
        if (!startSuccess) {
            CameraAppEvent on_progress = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
            if (DialogManager.isDialogShowing(this, on_progress)) {
                DialogManager.dismissDialogOnUiThread(this, on_progress);
            }

            if (!DialogManager.isDialogShowing(this, CameraAppEvent.ON_BROWSE_FW_DL_UPDATE_CANCEL)) {
                DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL, null);
            }
        }
    }

    private void showBtApList(ArrayList<ApListItem> BtAplist) {
        // A null or empty list shows nothing.
        if (BtAplist != null && BtAplist.size() > 0) {
            PairingDialogs.showBtApListDialog(this, this, BtAplist);
        }
    }

    /**
     * Opened from the download listener, so it goes through the UI-thread helper. The setup fills
     * the model, version and date fields before the message. Its positive button starts
     * connectForUpdate, and its negative button marks the row as checked.
     */
    private void showUpdateSuccess(final Activity activity) {
        final CameraAppEvent event1 = CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS;
        DialogManager.showDialogOnUiThread(activity, event1, null, new CommonDialog.DialogSetup() {

            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event1, R.id.model_ex, modelName);
                DialogManager.callSetText(activity, event1, R.id.ver_ex, fwVersion);
                DialogManager.callSetText(activity, event1, R.id.date_ex, fwDate);

                String comment = context.getString(R.string.msgFwCompleted);
                DialogManager.callSetText(activity, event1, R.id.firm_update_start_comment, comment);

                if (trackingEnabled){
                    MobileCore.trackState("カメラにFW転送開始", new HashMap<>());
                }
            }
        });
    }

    /**
     * Shown after the license is accepted. Its positive button starts the download in onPositive.
     */
    private void showUpdateWarning(final Activity activity) {
        final CameraAppEvent event1 = CameraAppEvent.ON_BROWSE_FW_DL_WARNING;
        DialogManager.showDialogOnUiThread(activity, event1, null, new CommonDialog.DialogSetup() {

            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event1, R.id.model_ex, modelName);
                DialogManager.callSetText(activity, event1, R.id.ver_ex, fwVersion);
                DialogManager.callSetText(activity, event1, R.id.date_ex, fwDate);

                String comment = context.getString(R.string.msgFwUpdateWarning);
                DialogManager.callSetText(activity, event1, R.id.firm_update_start_comment, comment);

                if (trackingEnabled){
                    MobileCore.trackState("FWダウンロード", new HashMap<>());
                }
            }
        });
    }

    private void showUpdatingDialog(final Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // Sets "fwupdate_complete_view" with commit before the dialog opens. Together with
        // "fwupdate_trans_view", set when the transfer starts, this lets onPositive send the
        // completion tracking for this dialog.
        boolean isOnTransitionView = true;
        editor.putBoolean("fwupdate_complete_view", isOnTransitionView);
        editor.commit();

        final CameraAppEvent event1 = CameraAppEvent.ON_BROWSE_FW_DL_UPDATING_DIALOG;
        DialogManager.showDialogOnUiThread(activity, event1, null, new CommonDialog.DialogSetup() {

            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event1, R.id.model_ex, modelName);
                DialogManager.callSetText(activity, event1, R.id.ver_ex, fwVersion);
                DialogManager.callSetText(activity, event1, R.id.date_ex, fwDate);

                String comment = context.getString(R.string.msgFwUpdating);
                DialogManager.callSetText(activity, event1, R.id.firm_update_start_comment, comment);
            }
        });
    }

    /**
     * Shown by connectForUpdate when no connected camera is found. Its positive button opens Wi-Fi
     * settings, and its negative button marks the row as checked.
     */
    private void showWifiConnectDialog(final Activity activity) {
        final CameraAppEvent event1 = CameraAppEvent.ON_BROWSE_FW_DL_WIFI_CONNECT_DIALOG;
        DialogManager.showDialogOnUiThread(activity, event1, null, new CommonDialog.DialogSetup() {

            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event1, R.id.model_ex, modelName);
                DialogManager.callSetText(activity, event1, R.id.ver_ex, fwVersion);
                DialogManager.callSetText(activity, event1, R.id.date_ex, fwDate);

                String comment = context.getString(R.string.msgFwNotWifi);
                DialogManager.callSetText(activity, event1, R.id.firm_update_start_comment, comment);
            }
        });
    }

    /**
     * Asks the camera to enter update mode and returns the camera's result string. It returns
     * "err_critical" when updateMode is null or unknown, or when there is no response. It blocks
     * on the camera call, so it is run only from startFirmwareUpdate's worker thread. The local
     * remote is separate from the field that sendFirmware sets.
     */
    private String fetchUpdateMode() {
        int major;
        String minor = "0";
        String fwVer;
        CameraResponse rsp = null;

        CameraRemote cameraRemote = new CameraRemote(selectedCamera.address, selectedCamera.getUuid());

        if (updateMode != null) {
            // Worked example: "Ver.2.1" splits into ["2","1"], giving major 2 and minor "1", which
            // is padded to "10". The camera then gets "V2.10" and a lens gets "V002.10". Any other
            // number of parts gives major 1 with minor "0", that is "V1.0" or "V001.0".
            String[] arr = fwVersion.replace("Ver.", "").split("\\.");

            if (arr.length == 2) {
                major = Integer.parseInt(arr[0]);
                minor = arr[1];

                if (minor.length() == 1) {
                    minor = minor + "0";
                }
            } else {
                major = 1;
            }

            if (updateMode.equals("fw")) {
                fwVer = "V" + Integer.toString(major) + "." + minor;
                rsp = cameraRemote.camCtrl("fw_update_mode", fwVer, null);
            } else if (updateMode.equals("lens_fw")) {
                fwVer = "V" + String.format("%03d", major) + "." + minor;
                rsp = cameraRemote.camCtrl("lens_fw_update_mode", fwVer, null);
            }
        }

        if (rsp != null) {
            return rsp.getResult();
        }

        return "err_critical";
    }

    private void startFirmwareUpdate(final CameraInfo camera, final String fwTarget) {

        // Returns without any dialog when the model, URL or date field is missing. This is the
        // state after the license is declined, because that clears these fields.
        if (deviceId == null || deviceId.equals("") || fwUrl == null || fwUrl.equals("") || fwDate == null || fwDate.equals("")) {
            return;
        }

        // A camera match must pass isUpdatableVersion against the camera's current firmware, or
        // the not-connected-camera dialog is shown. A lens match sets "lens_fw" without a version
        // check. When neither matches, the dialog depends on the target: camera gives
        // not-connected-camera, lens gives lens error when no lens name is reported and
        // not-connected-lens otherwise.
        if (deviceId.equals(camera.model.getModelName())) {
            if (!AppUtils.isUpdatableVersion(camera.model.getModelName(), camera.getFirmwareVersion(), fwVersion)) {
                DialogManager.showDialog((Activity)context, CameraAppEvent.ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA, null);
                return;
            }

            updateMode = "fw";
        } else if (deviceId.equals(camera.lens.getLensName())) {
            updateMode = "lens_fw";
        } else {
            if (fwTarget.equals(AppUtils.TYPE_CAMERA)) {
                DialogManager.showDialog((Activity)context, CameraAppEvent.ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA, null);
            } else if (fwTarget.equals(AppUtils.TYPE_LENS)) {
                if (camera.lens.getLensName() == null) {
                    DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_ERROR, null);
                } else {
                    DialogManager.showDialog((Activity)context, CameraAppEvent.ON_BROWSE_FW_DL_NOT_CONNECT_LENS, null);
                }
            }
            return;
        }

        // Both fields are stored before the thread starts, because fetchUpdateMode and the
        // transfer branch read the fields, not the parameters.
        selectedCamera = camera;
        this.fwTarget = fwTarget;

        new Thread(new Runnable() {

            @Override
            public void run() {
                String errCode = fetchUpdateMode();
                String target = FwUpdateActivity.this.fwTarget;

                // Each listed error string maps to its dialog, with camera and lens variants
                // chosen by the stored target. Any other result, including the camera's success
                // reply, falls to default, which extracts the zip and sends it.
                switch (errCode) {
                    case "err_fw_same":
                        if (target.equals(AppUtils.TYPE_CAMERA)) {
                            DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_SAME, null);
                        }
                        else if (target.equals(AppUtils.TYPE_LENS)) {
                            DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_SAME, null);
                        }
                        break;

                    case "err_fw_old":
                        if (target.equals(AppUtils.TYPE_CAMERA)) {
                            DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_OLD, null);
                        }
                        else if (target.equals(AppUtils.TYPE_LENS)) {
                            DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_OLD, null);
                        }
                        break;

                    case "err_lens_error":
                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_ERROR, null);
                        break;

                    case "err_battery":
                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_BATTERY, null);
                        break;

                    case "err_critical":
                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL, null);
                        break;

                    case "err_reject":
                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_REJECT, null);
                        break;

                    default:
                        CameraAppEvent waitProcessing = CameraAppEvent.ON_WAIT_PROCESSING;
                        DialogManager.showDialog(FwUpdateActivity.this, waitProcessing, null);

                        // A new remote built from the same camera address and UUID as in
                        // fetchUpdateMode.
                        CameraRemote cameraRemote = new CameraRemote(selectedCamera.address, selectedCamera.getUuid());
                        String zipFilePath = AppContainer.getPathProvider().getZipPath(fwUrl, context);
                        ZipHelper zipHelper = new ZipHelper(new ProgressListener() {
                            @Override
                            public void onProgress(int percent) {

                            }
                        });
                        // Extracts the zip's first entry into the extract directory. The returned
                        // path is both the data source and the file that the delete-all step
                        // removes later.
                        String orgFilePath = zipHelper.extractFirstEntry(zipFilePath, AppContainer.getPathProvider().getExtractDir(context));
                        byte[] data1;
                        // readBytes loads the whole image into memory. A zip that could not be
                        // extracted gives no file.
                        data1 = orgFilePath != null ? readBytes(new File(orgFilePath)) : null;
                        if (data1 == null) {
                            DialogManager.dismissDialogOnUiThread((Activity)context, waitProcessing);
                            DialogManager.showDialog((Activity)context, CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL, null);
                            break;
                        }

                        // Both paths are saved so the delete-all confirmation after the update can
                        // remove them.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        preferences.edit().putString("fw_zipfile_url", zipFilePath).apply();
                        preferences.edit().putString("fw_file_url", orgFilePath).apply();

                        DialogManager.dismissDialogOnUiThread((Activity)context, waitProcessing);

                        SharedPreferences.Editor editor;
                        editor = PreferenceManager.getDefaultSharedPreferences(FwUpdateActivity.this).edit();

                        boolean isOnTransitionView = true;
                        // Saved with commit before sending, so it is stored by the time the
                        // updating dialog's positive button reads it for tracking.
                        editor.putBoolean("fwupdate_trans_view", isOnTransitionView);
                        editor.commit();

                        // sendFirmware runs on this worker thread; its dialog calls go through the
                        // UI-thread helpers. The update history is written once sendFirmware
                        // returns.
                        sendFirmware(cameraRemote, data1);
                        AppUtils.saveFwUpdateHistory(context, modelName, fwVersion, orgFilePath);

                        break;
                }
            }
        }).start();
    }

    private void connectForUpdate(final String fwTarget) {

        // With a current camera, the transfer starts at once. Otherwise it checks whether a link
        // exists. When one does, it stops the Bluetooth-side service, picks the wake-up priority
        // and restarts the service, and the transfer begins later in
        // WifiConnectListener.onEnabled, which reads the fwTarget field. When no link exists, the
        // not-on-Wi-Fi dialog opens.
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();

        if (camera != null) {
            startFirmwareUpdate(camera, fwTarget);
        }
        else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (AppUtils.isBluetoothEnabled(context) && adapter != null) {
                // searchDone is needed by the wake-up and normal branches of onDeviceBonded.
                searchDone = true;
            }

            if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
                // connectedAddress holds one of the texts "Connected", "Connecting" or
                // "Disconnected" and serves as the connection state throughout this class.
                connectedAddress = "Connected";
            }
            else if (cameraService != null && isCameraConnected()) {
                connectedAddress = "Connected";
            }

            boolean cameraConnected = false;

            if (cameraService != null) {
                cameraConnected = isCameraConnected();
            }

            if (connectedAddress.equals("Connected") || cameraConnected) {
                CameraService service = ConnectionManager.getService(context, false);
                if (service != null) {
                    service.stop();
                }

                if (cameraService != null) {
                    // Sleep modes "sleep_pow_on_fast" and "sleep_pow_off_fast", compared without
                    // case, select FAST_WAKEUP[0]; every other mode selects NORMAL_WAKEUP[0].
                    if (sleepMode.equalsIgnoreCase("sleep_pow_on_fast") || sleepMode.equalsIgnoreCase("sleep_pow_off_fast")) {
                        cameraService.setPriority(BtCommand.FAST_WAKEUP[0]);
                    } else {
                        cameraService.setPriority(BtCommand.NORMAL_WAKEUP[0]);
                    }
                }

                if (cameraService != null) {
                    cameraService.cancel();
                    cameraService.isPlaying();
                }
            } else {
                showWifiConnectDialog((Activity)context);
            }

        }
    }

    private void loadFirmwareList(SettingsListAdapter adpt) {

        // The Handler is created here on the UI thread, since onCreate calls this method, so the
        // rows are posted back to that thread. The wait dialog opened first is dismissed on every
        // exit of the worker, whether rows were found, no models were listed, or the fetch failed.
        final Handler handler = new Handler();
        settingsAdapter = adpt;

        DialogManager.showDialog(this, CameraAppEvent.ON_WAIT_PROCESSING, null);

        new Thread(new Runnable() {

            @Override
            public void run() {
                FirmwareChecker firmCheler = new FirmwareChecker();
                String listFileUrl = nullableUrl(PreferenceManager.getDefaultSharedPreferences(context).getString("fw_list_url", "https://firmware.example/support/share/software/firm_list.xml"));
                String result = firmCheler.fetchFirmList(listFileUrl);

                // "OK_FIRMLIST_GET" leads to row matching. "ERR_FIRMLIST_NOCONNECT" and
                // "ERR_FIRMLIST_HTTP" show error dialogs that close the screen. Any other result
                // only shows the no-firmware text.
                if (result.equalsIgnoreCase("OK_FIRMLIST_GET")) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<ModelInfo2> fwModel = (ArrayList<ModelInfo2>)firmCheler.getFirmList().get("modelList");

                    if (fwModel != null && fwModel.size() > 0) {

                        // Row matching runs on a second thread started from the first, which ends
                        // right after starting it.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                String ssid;
                                String version;
                                String historyUrl;
                                String eulaUrl;
                                String firmUrl;
                                int fileSize;
                                String fileSizeStr;

                                String modelOrg;
                                String versionOrg;
                                boolean isUpdate;
                                boolean isDownload;
                                ModelInfo2 registeredModel = new ModelInfo2();
                                LanguageEntry firmLang = new LanguageEntry();

                                SQLiteDatabase db;
                                CameraLensDbHelper helper = new CameraLensDbHelper(context);
                                db = helper.getReadableDatabase();

                                int listCount;
                                int quantity = 0;

                                // Database rows come newest connect_date first, and each one is
                                // compared with every listed model. Once 10 rows have been
                                // appended, the inner loop breaks at once for each remaining
                                // cursor row. For example, 3 database rows and 5 models make at
                                // most 15 comparisons, and at most 10 rows are ever shown.
                                Cursor cursor = db.query("camera_lens", null, null, null, null, null, "connect_date desc");

                                if (cursor != null) {
                                    boolean canNext = cursor.moveToFirst();

                                    while (canNext) {
                                        listCount = 0;

                                        while (listCount < fwModel.size()){

                                            if (quantity >= 10) {
                                                break;
                                            }

                                            registeredModel = fwModel.get(listCount);

                                            modelOrg = registeredModel.model;
                                            versionOrg = registeredModel.type;

                                            // The normalized name is written back into the listed
                                            // ModelInfo2 object, so the match below and the paths
                                            // list both use it.
                                            registeredModel.model = AppUtils.normalizeModelName(modelOrg);
                                            int col = cursor.getColumnIndex("model_name");
                                            ssid = cursor.getString(col);

                                            // ssid holds the model_name column. Only a non-empty
                                            // name equal to the normalized model decides whether
                                            // an update is offered.
                                            if (ssid != null) {
                                                fileSizeStr = "";
                                                isUpdate  = false;
                                                if (!ssid.equals("") && ssid.equals(registeredModel.model)) {
                                                    col = cursor.getColumnIndex("fw_ver");
                                                    version = cursor.getString(col);
                                                    // An empty stored version always offers the update.
                                                    // Otherwise, a stored version equal to or newer than
                                                    // the server version offers nothing. Models flagged
                                                    // by isVersionCheckedModel are then decided by
                                                    // isUpdatableVersion, and all other models are
                                                    // offered.
                                                    if (!version.equals("")) {

                                                        // The major part is compared as a number and the
                                                        // rest as a String. For example, a local "2.1" against a server
                                                        // "2.0" compares as equal or newer, so no update is
                                                        // offered.
                                                        if (compareVersion(version, versionOrg) >= 0) {
                                                            isUpdate = false;
                                                        }
                                                        else if (AppUtils.isVersionCheckedModel(modelOrg)) {
                                                            isUpdate = AppUtils.isUpdatableVersion(ssid, version, versionOrg);
                                                        }
                                                        else {
                                                            isUpdate = true;
                                                        }
                                                    }
                                                    else {
                                                        isUpdate = true;
                                                    }
                                                }

                                                if (isUpdate) {
                                                    // The per-model info is downloaded from the URL held
                                                    // in registeredModel.version. A dictionary is still
                                                    // returned when the download fails.
                                                    FirmwareChecker itemChecker = new FirmwareChecker(registeredModel.version);
                                                    isDownload = itemChecker.downloadInfo(nullableUrl(registeredModel.version));

                                                    @SuppressWarnings("unchecked")
                                                    Dictionary<String, Object> fwInfo = itemChecker.getInfo();

                                                    if (fwInfo != null) {
                                                        // When the info download fails but a dictionary
                                                        // exists, a row is still appended, with an empty
                                                        // version, URL, history URL, license URL and size
                                                        // text.
                                                        if (isDownload) {

                                                            String locale = Locale.getDefault().getLanguage();
                                                            @SuppressWarnings("unchecked")
                                                            ArrayList<LanguageEntry> langList = (ArrayList<LanguageEntry>)fwInfo.get("langList");

                                                            // Locale.getDefault().getLanguage() gives a language
                                                            // code that must equal firmLang.code exactly. If
                                                            // there is no fallback entry and no match, both URLs
                                                            // stay "".
                                                            if (langList.size() > 0) {
                                                                historyUrl = "";
                                                                eulaUrl = "";

                                                                // fallback entry first, then the device language overrides it
                                                                for (int i = 0; i < langList.size(); i++) {
                                                                    firmLang = langList.get(i);

                                                                    if (firmLang.fallback != null && firmLang.fallback.equalsIgnoreCase("yes")) {
                                                                        historyUrl = nullableUrl(firmLang.historyUrl);
                                                                        eulaUrl = nullableUrl(firmLang.eulaUrl);
                                                                        break;
                                                                    }
                                                                }

                                                                for (int i = 0; i < langList.size(); i++) {
                                                                    firmLang = langList.get(i);

                                                                    if (locale.equals(firmLang.code)) {
                                                                        historyUrl = nullableUrl(firmLang.historyUrl);
                                                                        eulaUrl = nullableUrl(firmLang.eulaUrl);
                                                                        break;
                                                                    }
                                                                }

                                                            } else {
                                                                historyUrl = "";
                                                                eulaUrl = "";
                                                            }

                                                            version =  fwInfo.get("version").toString();
                                                            // The size is parsed from the dictionary's text as
                                                            // an int, in bytes.
                                                            fileSize = Integer.valueOf(fwInfo.get("size").toString());
                                                            firmUrl = nullableUrl(fwInfo.get("url").toString());
                                                        }
                                                        else {
                                                            version = "";
                                                            firmUrl = "";
                                                            historyUrl = "";
                                                            eulaUrl = "";
                                                            fileSize = 0;
                                                        }

                                                        // Bytes are divided by 1024 with truncation. Below
                                                        // 1024 the result is shown as KB, otherwise it is
                                                        // divided again and shown as MB. For example, 700000
                                                        // gives 683 KB, and 5000000 gives 4882 KB, which
                                                        // becomes 4 MB. A size of 0 leaves the text "".
                                                        if (fileSize > 0) {
                                                            fileSize = (fileSize / 1024);
                                                            if (fileSize < 1024) {
                                                                fileSizeStr =  String.valueOf(fileSize) + "KB";
                                                            } else {
                                                                fileSizeStr = String.valueOf(fileSize / 1024) + "MB";
                                                            }
                                                        }

                                                        // camera or lens
                                                        col = cursor.getColumnIndex("distinction");
                                                        // The distinction value becomes fwTarget when the
                                                        // row is clicked.
                                                        String distinction = cursor.getString(col);

                                                        String appName = fwInfo.get("model").toString();

                                                        titles.add(appName);
                                                        paths.add(registeredModel.model);
                                                        subtitles.add(version);
                                                        dates.add(fileSizeStr);
                                                        sizes.add(firmUrl);
                                                        // Checked means the zip for this URL already exists
                                                        // locally, so a click on that row skips the license
                                                        // screen.
                                                        checked.add(isFirmwareDownloaded(firmUrl));
                                                        keys.add(historyUrl);
                                                        labels.add(eulaUrl);
                                                        extras.add(distinction);
                                                        hasItems = true;

                                                        quantity++;
                                                    }
                                                }
                                            }

                                            listCount++;
                                        }

                                        canNext = cursor.moveToNext();
                                    }

                                    cursor.close();
                                    db.close();
                                }

                                // The rows are handed to the adapter on the UI thread.
                                // removeStaleEntries runs last because it reads the rows through
                                // listView's adapter.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingsAdapter.setTitles(titles);
                                        settingsAdapter.setPaths(paths);
                                        settingsAdapter.setSubtitles(subtitles);
                                        settingsAdapter.setDates(dates);
                                        settingsAdapter.setSizes(sizes);
                                        settingsAdapter.setChecked(checked);
                                        settingsAdapter.setKeys(keys);
                                        settingsAdapter.setLabels(labels);
                                        settingsAdapter.setExtras(extras);
                                        listView.setAdapter(settingsAdapter);
                                        statusText.setVisibility(View.VISIBLE);

                                        if (hasItems) {
                                            statusText.setText(R.string.FwUploadMessage);
                                        }
                                        else {
                                            statusText.setText(R.string.msgNoFirmware);
                                        }

                                        removeStaleEntries();
                                    }
                                });

                                // The wait dialog is dismissed from the worker thread. This can
                                // happen before the posted list update has run.
                                if (DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_WAIT_PROCESSING)) {
                                    DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                                }
                            }
                        }).start();
                    }
                    else {
                        // The list was fetched but held no models, or no "modelList" entry.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.msgNoFirmware);
                            }
                        });
                        if (DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_WAIT_PROCESSING)) {
                            DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                        }
                    }
                }
                else {
                    if (DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_WAIT_PROCESSING)) {
                        DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                    }

                    if (result.equalsIgnoreCase("ERR_FIRMLIST_NOCONNECT")) {
                        // finishOnError is set before the dialog, so acknowledging it closes the
                        // screen.
                        finishOnError = true;
                        DialogManager.showDialogOnUiThread(FwUpdateActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR, null, new CommonDialog.DialogSetup() {
                            @Override
                            public void setUp() {
                                DialogManager.callSetTextResource(FwUpdateActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR, R.id.NoConnectResult, R.string.msgFwNoConnect);
                            }
                        });
                    }
                    else if (result.equalsIgnoreCase("ERR_FIRMLIST_HTTP")) {
                        finishOnError = true;
                        DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR, null);
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.msgNoFirmware);
                            }
                        });
                    }

                }
            }
        }).start();

    }

    private boolean isFirmwareDownloaded(String path) {
        // Maps the URL to its local zip path through the path provider. The download and the
        // transfer use the same mapping, so existence here means the download finished.
        path = AppContainer.getPathProvider().getZipPath(path, context);
        return new File(path).exists();
    }

    /**
     * Reads the whole file with a 32 KB buffer. It returns null on IOException, and
     * startFirmwareUpdate turns that null into the critical error dialog.
     */
    private byte[] readBytes(File f) {
        try (FileInputStream in = new FileInputStream(f)) {
            // 파일 -> 바이트배열
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 32];
            int numRead = 0;
            while ((numRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
            }
            return out.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion

    //region subClass
    private class CameraEventListener implements DeviceService.EventListener {

        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
            // A pending Bluetooth cancel only resets the mode and returns; a pending Wi-Fi cancel
            // resets the mode and continues. In the wake-up modes a connecting dialog is shown,
            // which needs bluetoothDevice to be set. If the service is not attached afterwards,
            // the app settings step runs and the service is cancelled.
            if (cameraService == null) {
                return;
            }

            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                    return;
                }
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
            }

            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
                showBtConnecting(AppUtils.formatDeviceName(bluetoothDevice.getName()));
            }

            connectedAddress = "Connected";

            if (!cameraService.isAttached()) {
                openAppSettings();
                cameraService.cancel();
            }
        }

        @Override
        public void onPaused() {
            // Posted, so openAppSettings runs on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openAppSettings();
                }
            });
        }

        @Override
        public void onResumed() {
            // Restarts the Bluetooth camera service, then posts a state update. btState becomes
            // NotConnected in both branches; only connectedAddress depends on isCameraConnected.
            BluetoothCameraService btCamService = (BluetoothCameraService)ConnectionManager.getService(context, false);

            if (btCamService != null) {
                btCamService.start();
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraService != null && isCameraConnected()) {
                        connectedAddress = "Connected";
                        btState = ConnectionState.NotConnected;
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                    }
                }
            });
        }

        @Override
        public void onOpened() {
            if (cameraService == null) {
                return;
            }

            // The device is cached only when a camera is connected, so later dialogs can use its
            // name.
            if (isCameraConnected()) {
                connectedAddress = "Connected";
                btState = ConnectionState.Connected;

                if (bluetoothDevice == null) {
                    bluetoothDevice = cameraService.getDevice();
                }
            }
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onError(int code) {
            if (cameraService == null) {
                return;
            }

            // The state becomes disconnected before anything else. The code is saved in
            // connectedChannel so the posted runnable reads it. Code 19 while the connecting
            // dialog is up in a Bluetooth mode shows the Bluetooth-disconnected dialog and stops
            // there. Code 19 while the service is enabled or attached shows the network error and
            // clears the Wi-Fi search and wake-up flags.
            connectedAddress = "Disconnected";
            sleepMode = "none";
            if (!cameraService.isAttached() && !cameraService.isEnabled()) {
                cameraService.setPriority(BtCommand.DEFAULT[0]);
            }

            connectedChannel = code;

            if (handler != null) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CameraAppEvent onDmsReceiving = CameraAppEvent.ON_DMS_RECEIVING;
                        if (DialogManager.isDialogShowing(FwUpdateActivity.this, onDmsReceiving)) {
                            DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, onDmsReceiving);
                        }

                        CameraAppEvent onConnectingCamera = CameraAppEvent.ON_CONNECTING_CAMERA;
                        if (connectedChannel == 19 && DialogManager.isDialogShowing(FwUpdateActivity.this, onConnectingCamera)) {
                            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
                                DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, onConnectingCamera);
                                DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_DISCONNECTED, null);
                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;

                                AppContainer.getCameraState().getCurrentCamera();
                                return;
                            }
                        }

                        if (cameraService.isEnabled() || cameraService.isAttached()) {
                            if (connectedChannel == 19) {
                                wifiSearching = false;
                                btWakeupFlag = false;
                                openAppSettings();
                                DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                            }
                        }

                        AppContainer.getCameraState().getCurrentCamera();
                    }
                });

            }
        }

        @Override
        public void onMessage(String text, int level, String logLine) {

        }

        @Override
        public void onIdle() {
            // Marks the state as "Connecting". A pending Bluetooth cancel stops here; a pending
            // Wi-Fi cancel falls through to the wake-up check.
            connectedAddress = "Connecting";

            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    return;
                }
            }

            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
                showBtConnectingWait(AppUtils.formatDeviceName(bluetoothDevice.getName()));
            }
        }

        @Override
        public void onDataBundle(Bundle bundle, String id) {
            // Three characteristic ids are handled, and a missing or empty value is ignored. For
            // the first id, a non-zero first byte starts a Wi-Fi connect with the device name and
            // the current SSID, and a zero byte extends the connecting dialog with
            // CONNECT_TIMEOUT. Both happen only while the service is not attached, idle or busy.
            byte[] value = bundle.getByteArray("VALUE");

            if (cameraService == null) {
                return;
            }

            if (id.equals("18345be1-3217-11e6-b56c-0002a5d5c51b")) {
                if (value != null && value.length > 0) {
                    boolean stop = (value[0] == 0);

                    if (!cameraService.isAttached() && !cameraService.isIdle() && !cameraService.isBusy()) {
                        if (mainSettings != null) {
                            if (!stop) {
                                String ssid = "";
                                String currentSsid = "";

                                if (bluetoothDevice != null) {
                                    ssid = getConnectedDeviceName();
                                    currentSsid = getWifiSsid();
                                }

                                if (ssid != null && !ssid.equalsIgnoreCase("")) {
                                    if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                        return;
                                    }

                                    // When auto-connect is off, Wi-Fi settings have already
                                    // opened, so the connect call is skipped.
                                    if (!checkWifiAutoConnect()) {
                                        return;
                                    }

                                    showWifiApConnectingBySsid(ssid, currentSsid, false, true, 90);
                                }
                            } else {
                                showConnectingWithTimeout(2, CONNECT_TIMEOUT);
                            }
                        }
                    }
                }
            } else if (id.equals("e182ec43-3213-11e6-ab07-0002a5d5c51b")) {
                if (value != null && value.length > 0) {
                    byte autoSendState = value[0];

                    // For the second id, a first byte of 1 is ignored. A value of 2 marks the link
                    // connected when a camera is connected and runs openAppSettings unless the
                    // please-off or storage-permission dialog is showing. Any other value resets
                    // priority and mirroring.
                    if (autoSendState != 1) {
                        if (autoSendState == 2) {
                            if (isCameraConnected()) {
                                connectedAddress = "Connected";
                            }

                            if (!DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF)
                                    && !DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q)) {
                                openAppSettings();
                            }
                        } else {
                            cameraService.setPriority(BtCommand.DEFAULT[0]);
                            cameraService.setMirrored(false);

                            if (isCameraConnected()) {
                                connectedAddress = "Connected";
                            }
                        }
                    }
                }
            } else if (id.equals("e182ec41-3213-11e6-ab07-0002a5d5c51b")) {
                if (value != null) {
                    // For the third id, a first byte of 1 resets the service and sets
                    // connectRequested. That makes the next onCharacteristic event for the third
                    // characteristic id return once without connecting.
                    if (value.length > 0 && value[0] == 1) {
                        cameraService.setPriority(BtCommand.DEFAULT[0]);
                        cameraService.setMirrored(false);
                        wifiSearching = false;
                        connectRequested = true;
                    }
                }
            }
        }

        @Override
        public void onConnecting() {
            // Closes the wake-up connecting dialog on the UI thread once the link starts
            // connecting.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CameraAppEvent wakeupConnecting = CameraAppEvent.ON_BT_WAKEUP_CONNECTING;
                    if (DialogManager.isDialogShowing((Activity)context, wakeupConnecting)) {
                        DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, wakeupConnecting);
                    }
                }
            });
        }

        @Override
        public void onNameChanged(String cameraName) {

        }

        @Override
        public void onMutedChanged(boolean muted) {
            // In a sleep mode, each muted event adds 1 to connectedRssi. On the 15th in a row the
            // counter resets and the state becomes disconnected with sleep mode "none". A muted
            // event outside a sleep mode resets the counter to 0.
            if (muted) {
                if (isSleepMode(sleepMode)) {
                    connectedRssi++;
                    if (connectedRssi == 15) {
                        connectedRssi = 0;
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                        sleepMode = "none";
                    }
                } else {
                    connectedRssi = 0;
                }
            } else {
                // When unmuted while the connecting dialog is up in a Bluetooth mode, the dialog
                // closes and shows the wake-up timeout for BT_WAKEUP or the network error for the
                // other modes.
                CameraAppEvent connectingCamera = CameraAppEvent.ON_CONNECTING_CAMERA;
                if (DialogManager.isDialogShowing(FwUpdateActivity.this, connectingCamera)) {
                    if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
                        DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, connectingCamera);
                        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
                            DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_WAKEUP_TIMEOUT, null);
                        } else {
                            DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                        }
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                        AppContainer.getCameraState().getCurrentCamera();
                    }
                }
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // A disabled state shows the GPS confirmation, whose positive button opens location
            // settings with request code 10.
            if (!enabled) {
                DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
            }
        }

        @Override
        public void onServiceFound(UUID service, int count, Bundle bundle) {

        }

        @Override
        public void onDeviceBonded(BluetoothDevice device, String service, String name, String type) {
            // Dispatches on type. "wakeup" is checked first, then isSleepMode(type), then
            // "normal". The device details are stored only when the "CurrentConnectedAddress"
            // preference matches the reported name, ignoring case.
            if (service == null || cameraService == null) {
                return;
            }

            if (type.equalsIgnoreCase("wakeup")) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                if (searchDone && AppUtils.isBluetoothEnabled(context)) {
                    String prevSsid = preferences.getString("CurrentConnectedAddress", "");
                    boolean deviceUpdated = false;

                    if (!prevSsid.equalsIgnoreCase("")) {
                        if (prevSsid.equalsIgnoreCase(name)) {
                            if (cameraService.isEnabled() || cameraService.isAttached() || cameraService.isReady()) {
                                connectedRssi = 0;
                                connectedSsid = name;
                                sleepMode = type;
                                bluetoothDevice = device;

                                // The connected device record is updated unless the state is still
                                // "Connecting" while the service is neither attached nor ready.
                                if (!connectedAddress.equalsIgnoreCase("Connecting") || cameraService.isAttached() || cameraService.isReady()) {
                                    updateConnectedDevice(device, name, false);
                                    deviceUpdated = true;
                                }
                            }
                        }
                    }

                    // An attached but not ready service starts a Wi-Fi connect with 180 as the
                    // last argument. A pending cancel resets the mode only if the device was not
                    // updated in this call, and then returns.
                    if (!prevSsid.equalsIgnoreCase("") && prevSsid.equalsIgnoreCase(name) && cameraService.isAttached() && !cameraService.isReady()) {
                        String currentApName = getWifiSsid();

                        wifiSearching = true;

                        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                            if (!deviceUpdated) {
                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            }
                            return;
                        }

                        if (!checkWifiAutoConnect()) {
                            return;
                        }

                        showWifiApConnectingBySsid(getCurrentSsid(), currentApName, false, true, 180);
                    }
                }
            } else if (isSleepMode(type)) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                SharedPreferences.Editor editor = preferences.edit();
                // Clears "background_sauto_send_start" first, then stops if a current camera
                // already exists.
                editor.putBoolean("background_sauto_send_start", false);
                editor.commit();

                CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();

                if (camera != null) {
                    return;
                }

                String prevSsid = preferences.getString("CurrentConnectedAddress", "");

                if (!prevSsid.equalsIgnoreCase("") && prevSsid.equalsIgnoreCase(name)) {
                    connectedRssi = 0;
                    connectedSsid = name;
                    sleepMode = type;
                    bluetoothDevice = device;

                    if (cameraService != null) {
                        cameraService.setKeepAwake(false);
                    }
                }
            } else if (type.equalsIgnoreCase("normal")) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isBtPositionEnabled = preferences.getBoolean("Bluetooth", false);

                // The "normal" path does nothing while the service is visible. It also needs the
                // search to be done, the "Bluetooth" preference set and Bluetooth on, and it skips
                // while the access point list dialog is showing.
                if (cameraService.isVisible()) {
                    return;
                }

                if (searchDone && isBtPositionEnabled && AppUtils.isBluetoothEnabled(context)) {
                    if (DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_AP_LIST)) {
                        return;
                    }

                    String prevSsid = preferences.getString("CurrentConnectedAddress", "");
                    ArrayList<ApListItem> apListItems;

                    apListItems = cameraService.buildApList(null);

                    int cameraCount = 0;

                    // When scanned cameras exist, the device details are stored only for a camera
                    // whose SSID equals service and whose name matches the saved address. Without
                    // scanned cameras, a matching name is stored and a non-empty access point list
                    // is offered, but only while disconnected and no wake-up, search, list dialog
                    // or connection is active.
                    if (cameras != null) {
                        cameraCount = cameras.size();

                        for (int i = 0; i < cameraCount; i++) {
                            CameraInfo cameraInfo = cameras.get(i);

                            if (cameraInfo.accessPoint.getSsid().equalsIgnoreCase(service)) {
                                if (!prevSsid.equalsIgnoreCase("")) {
                                    if (prevSsid.equalsIgnoreCase(name)) {
                                        connectedRssi = 0;
                                        connectedSsid = name;
                                        sleepMode = type;
                                        bluetoothDevice = device;
                                    }
                                }
                            }
                        }
                    } else {
                        if (!prevSsid.equalsIgnoreCase("")) {
                            if (prevSsid.equalsIgnoreCase(name)) {
                                connectedRssi = 0;
                                connectedSsid = name;
                                sleepMode = type;
                                bluetoothDevice = device;
                            }
                        }

                        if (apListItems.size() > 0) {
                            if (!connectedAddress.equalsIgnoreCase("Disconnected")) {
                                return;
                            }

                            if (!btWakeupFlag && !btSearching
                                    && !DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_AP_LIST)
                                    && !cameraService.hasConnection()) {
                                showBtApList(apListItems);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceChanged(UUID service, int value, Bundle bundle) {
            if (cameraService == null) {
                return;
            }

            if (service.equals(UUID.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))) {
                cameraService.isConnected();
            }
        }

        @Override
        public void onFinished() {
            if (cameraService == null) {
                return;
            }

            // While the connecting dialog is up in a Bluetooth mode, it is replaced by the wake-up
            // connect error and the mode is reset, which leaves connectedAddress unchanged.
            // Otherwise the state becomes "Disconnected".
            CameraAppEvent connectingCamera = CameraAppEvent.ON_CONNECTING_CAMERA;
            if (DialogManager.isDialogShowing(FwUpdateActivity.this, connectingCamera) && (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT)) {
                DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, connectingCamera);
                DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECT_ERROR, null);
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                return;
            }

            connectedAddress = "Disconnected";
        }

        @Override
        public void onCancelled() {
            // In the wake-up modes, the connecting dialog is posted to the UI thread. It reads
            // bluetoothDevice when it runs.
            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBtConnecting(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                    }
                });
            }
        }

        @Override
        public void onCharacteristic(final UUID id, int value) {
            if (cameraService == null) {
                return;
            }

            // For the first id, the state becomes "Connected" and authenticate runs on a new
            // thread because it blocks. Its result is saved as 1 or 0 for connectedSsid. In
            // "wakeup" sleep mode the camera mode is also notified.
            if (id.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b"))) {
                connectedAddress = "Connected";

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int authResult = cameraService.authenticate("054ac620-3214-11e6-0001-0002a5d5c51b", "054ac621-3214-11e6-0001-0002a5d5c51b") ? 1 : 0;
                        AppUtils.saveCameraSettingSupport(context, connectedSsid, authResult);
                    }
                }).start();

                if (sleepMode.equalsIgnoreCase("wakeup")) {
                    notifyCameraMode();
                }
            } else if (id.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                if (!cameraService.isAttached() || cameraService.isIdle()) {
                    // For the second id, with the service not attached or idle: on Android 10 (API
                    // 29) without storage permission, the link is dropped with a 5000 ms timeout
                    // and the permission dialog opens. Otherwise an active service is flushed.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !AppUtils.hasPermission(AppUtils.PermissionType.STORAGE, context)) {
                        boolean error = AppUtils.disconnectWithTimeout(cameraService, handler, 5000L);

                        if (error) {
                            connectedAddress = "Disconnected";
                        }

                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    } else if (cameraService.isActive()) {
                        cameraService.flush();
                    }
                }
            } else if (id.equals(UUID.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {
                // For the third id, the flag set by the first byte of 1 in onDataBundle is
                // consumed here, so one event is skipped.
                if (connectRequested) {
                    connectRequested = false;
                    return;
                }

                // If Wi-Fi is not connected yet and the service is not attached or a search is
                // pending, a connect starts only while the service is valid and not attached.
                // Otherwise a connect starts when the device name is known: a Wi-Fi cancel resets
                // and continues, a Bluetooth cancel resets and stops. This second path always
                // clears wifiConnected at its end.
                if (!wifiConnected && (!cameraService.isAttached() || wifiSearching)) {
                    wifiSearching = false;

                    if (cameraService.isValid() && !cameraService.isAttached() && mainSettings != null) {
                        String ssid = getConnectedDeviceName();
                        String currentSsid = "";

                        if (bluetoothDevice != null) {
                            currentSsid = getWifiSsid();
                        }

                        if (ssid == null || ssid.equalsIgnoreCase("")) {
                            return;
                        }

                        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            return;
                        }

                        if (!checkWifiAutoConnect()) {
                            return;
                        }

                        showWifiApConnectingBySsid(ssid, currentSsid, false, true, 90);
                    }
                } else {
                    String ssid;
                    String currentSsid;

                    if (mainSettings != null) {
                        ssid = getConnectedDeviceName();
                        currentSsid = "";

                        if (bluetoothDevice != null) {
                            currentSsid = getWifiSsid();
                        }

                        if (ssid != null && !ssid.equalsIgnoreCase("")) {
                            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                    return;
                                } else {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                }
                            }

                            if (checkWifiAutoConnect()) {
                                showWifiApConnectingBySsid(ssid, currentSsid, false, true, 90);
                            }
                        }
                    }

                    wifiConnected = false;
                }
            }
        }

        @Override
        public void onPacket(int offset, byte[] value) {

        }

        @Override
        public void onStatus(int state) {

        }
    }

    private class WifiConnectListener implements ConnectListener {

        @Override
        public void onPrepare() {
            // The progress event is skipped while a connecting or searching dialog is already up,
            // so the dialogs do not stack.
            if (DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)
                    || DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_CONNECTING_CAMERA)
                    || DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                return;
            }

            sendEvent(CameraAppEvent.ON_PROGRESS, null);
        }

        @Override
        public void onWaitStart() {
            sendEvent(CameraAppEvent.ON_PROGRESS, null);
        }

        @Override
        public void onWifiState(boolean wifi, int mode, boolean playing) {
            // openAppSettings runs unless a connecting or searching dialog is up, and a playing
            // camera stops here. An idle or busy service reconnects to the current SSID unless a
            // cancel is pending, in which case the mode is reset. Otherwise Wi-Fi on calls
            // setMode(10000) and Wi-Fi off shows the enable error.
            if (!DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)
                    && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_CONNECTING_CAMERA)
                    && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                openAppSettings();
            }

            if (playing) {
                return;
            }

            if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy()) && mainSettings != null) {
                pendingSsid = getCurrentSsid();

                if (pendingSsid == null || pendingSsid.equalsIgnoreCase("")) {
                    return;
                }

                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                } else {
                    showWifiApConnectingBySsid(pendingSsid, getWifiSsid(), false, false, 90);
                }
            } else {
                if (wifi) {
                    if (cameraService != null) {
                        cameraService.setMode(10000);
                    }
                } else {
                    DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_WIFI_ENABLE_ERROR, null);
                }
            }
        }

        @Override
        public void onVisible(boolean flag) {

        }

        @Override
        public void onEnabled(boolean enabled) {
            // This is where a transfer continues after connectForUpdate brought up a link. When
            // enabled with a current camera, startFirmwareUpdate runs with the fwTarget field.
            // When disabled, the play mode error is shown.
            if (!DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_AP_LIST)) {
                openAppSettings();
            }

            if (!enabled) {
                DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_ERROR_PLAYMODE, null);
            } else {
                CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();

                if (camera != null) {
                    startFirmwareUpdate(camera, fwTarget);
                }
            }
        }

        @Override
        public void onStep(int step, boolean success) {
            if (!btConnectedFlag && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)
                    && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM)) {
                openAppSettings();
            }

            // On success the wake-up flag is cleared and nothing else happens. Failures are
            // handled by step number; steps other than 2 and 3 have no handling.
            if (success) {
                btWakeupFlag = false;
                isSleepMode(sleepMode);
                return;
            }

            switch (step) {
                case 2:
                    // Step 2 acts only while the service is enabled or attached. In a sleep mode
                    // it shows the remote wake-up dialog when the service is ready, or the plain
                    // wake-up dialog otherwise, and updates the device. In normal mode or when
                    // connected it shows the connecting dialog unless a cancel is pending.
                    if (cameraService != null && (cameraService.isEnabled() || cameraService.isAttached())) {
                        if (isSleepMode(sleepMode)) {
                            if (bluetoothDevice == null && cameraService != null) {
                                bluetoothDevice = cameraService.getDevice();
                            }

                            if (bluetoothDevice != null) {
                                if (cameraService.isReady()) {
                                    showBtWakeupRemote(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                                    updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                } else {
                                    showBtWakeup(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                                    updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                }
                            }
                        } else if (sleepMode.equalsIgnoreCase("normal") || connectedAddress.equals("Connected")) {
                            if (bluetoothDevice == null && cameraService != null) {
                                bluetoothDevice = cameraService.getDevice();
                            }

                            if (bluetoothDevice != null) {
                                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                } else {
                                    showBtConnecting(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                                    notifyCameraMode();
                                }
                            }
                        }
                    }

                    break;

                case 3:
                    // At step 3, a set btConnectedFlag shows the Wi-Fi connect confirmation.
                    // Otherwise a non-zero DlnaWrapper status shows the Wi-Fi search for the
                    // session SSID and starts the helper, and a zero status asks the Bluetooth
                    // Wi-Fi question.
                    if (btConnectedFlag) {
                        PairingDialogs.showWifiConnectConfirm(FwUpdateActivity.this);
                    } else {
                        DlnaWrapper dlnaWrapper = new DlnaWrapper();

                        if (dlnaWrapper.getStatus() != 0) {
                            if (cameraService != null) {
                                NetworkStatus session = cameraService.getSession();
                                String ssid = "";

                                if (session != null) {
                                    ssid = session.getSsid();
                                }

                                showWifiSearch(ssid, false);
                            }

                            ConnectionManager.getHelper(context, true).start();
                        } else {
                            DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_WIFI_CONNECT_CONFIRM, null);
                        }
                    }

                    break;
            }
        }

        @Override
        public void onResult(WifiAccessPoint ap, int step, boolean isStop, boolean stopVisibleTransparent) {
            // Ignored while the Bluetooth search dialog or any disconnect, no-camera, access point
            // changed or connect error dialog is up. A connected, available camera only closes the
            // wake-up dialog. A stop cleans up and stops the helper when stopVisibleTransparent is
            // set.
            if (DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                return;
            }

            CameraAppEvent apDisconnect = CameraAppEvent.ON_WIFI_AP_DISCONNECT;

            if (!DialogManager.isDialogShowing((Activity)context, apDisconnect)
                    && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_NO_CAMERA_FOUND)
                    && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_WIFI_AP_CHANGED)
                    && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)) {

                if (cameraService != null) {
                    if (isCameraConnected() && (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                        DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                        return;
                    }

                    if (DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)) {
                        return;
                    }
                }

                if (isStop) {
                    if (!DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)
                            && !DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF)) {
                        openAppSettings();
                    }

                    if (cameraService != null && !isCameraConnected()) {
                        isSleepMode(sleepMode);
                    }

                    if (stopVisibleTransparent) {
                        ConnectionManager.getHelper(context, false).stop();
                    }
                    return;
                }

                // At step 3 with no access point, the Bluetooth search dialog shows if allowed, or
                // the Wi-Fi search dialog with timeout -1. With an access point, it is stored in
                // selectedAccessPoint, which the password dialog and onConnectInfo read later, and
                // the connect starts.
                if (step == 3) {
                    if (ap == null) {
                        if (shouldShowBtSearch() && showProgress) {
                            startBtSearchDialog();
                        } else {
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
                            showConnectDialog(R.drawable.dialog_message_wifi_search, null);
                            if (cameraService != null) {
                                cameraService.setTimeout(-1);
                            }
                        }

                        return;
                    }

                    selectedAccessPoint = ap;
                    connectWifiAp(ap, stopVisibleTransparent);
                    // showProgress is cleared on each return path after it has been used, so the
                    // Bluetooth search dialog starts at most once per progress run.
                    showProgress = false;
                    return;
                }

                if (step == 8) {
                    if (cameraService != null) {
                        wifiEnabled = true;
                        showWifiSearch(ap.getSsid(), stopVisibleTransparent);
                    }
                    showProgress = false;
                    return;
                }

                if (step == 6) {
                    PairingDialogs.showSsidEditDialog(FwUpdateActivity.this, CameraAppEvent.ON_RE_INPUT_AP_PASSWORD, FwUpdateActivity.this, selectedAccessPoint);
                } else if (step == 9) {
                    // At step 9, a recording service with the connecting dialog up in a Wi-Fi mode
                    // shows the access point disconnect dialog and cancels the session. A service
                    // that is not recording returns to the Wi-Fi search start.
                    if (cameraService != null && cameraService.isRecording()) {

                        if (DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP || connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH || connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT) {
                                DialogManager.showDialog(FwUpdateActivity.this, apDisconnect, null);
                                cancelSession();
                            }
                        } else {
                            if (shouldShowBtSearch() && showProgress) {
                                startBtSearchDialog();
                            }
                        }

                        showProgress = false;
                        return;
                    }

                    showProgress = false;
                    showWifiSearchStart();
                    return;
                } else if (step == 4 && !DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                    if (shouldShowBtSearch() && showProgress) {
                        startBtSearchDialog();
                        showProgress = false;
                    }
                } else {
                    if (cameraService != null && isCameraConnected()) {
                        connectedAddress = "Connected";
                    }

                    // With stopVisibleTransparent set, an attached service sets wifiConnected.
                    // That sends the next onCharacteristic event for the third characteristic id
                    // into its second branch. A service that is not attached shows the connect
                    // error instead.
                    if (stopVisibleTransparent) {
                        if (cameraService.isAttached()) {
                            wifiConnected = true;
                        } else {
                            showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                            wifiConnected = false;
                        }
                    } else if (DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH || connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT) {
                            DialogManager.showDialog(FwUpdateActivity.this, apDisconnect, null);
                        } else {
                            showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                        }
                    } else if (shouldShowBtSearch() && showProgress) {
                        startBtSearchDialog();
                    }
                }

                showProgress = false;

                if (stopVisibleTransparent) {
                    ConnectionManager.getHelper(context, false).stop();
                }
            }
        }

        @Override
        public void onError(int step, String ssid, CameraInfo camera) {
            // The SSID is stored before the switch, so the messages built in onConnectInfo can
            // name it. Step 4 shows the passwordless dialog, and steps 17 and 18 connect to the
            // given camera.
            pendingSsid = ssid;

            switch (step) {
                case 4:
                    PairingDialogs.showPasswordlessDialog(FwUpdateActivity.this, pendingSsid);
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

                case 17:
                case 18:
                    connectCamera(camera);
                    break;
            }
        }

        @Override
        public void onScanList(List<CameraInfo> list, boolean isStop, boolean notifyUser, int reason) {
            // The wake-up flag is cleared and an attached, connected service is stopped before the
            // list is checked, and a null list stops there.
            btWakeupFlag = false;

            if (cameraService != null && cameraService.isAttached() && isCameraConnected()) {
                cameraService.stop();
            }

            if (list == null) {
                return;
            }

            if (list.size() == 0 && (DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)
                    || DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_NO_CAMERA_FOUND)
                    || DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)
                    || DialogManager.isDialogShowing((Activity)context, CameraAppEvent.ON_WIFI_AP_CHANGED))) {
                return;
            }

            // By operator precedence, this fires when reason is 15 and the service is idle or busy
            // or the mode is not a Wi-Fi search. For example, reason 15 during a Wi-Fi search with
            // an idle service still shows the access point disconnect dialog.
            if ((cameraService.isIdle() || cameraService.isBusy()) && reason == 15 || (connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFI_SEACH && reason == 15)) {
                DialogManager.showDialog((Activity)context, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                return;
            }

            // When the user must be told, an empty list shows the connect error and returns. A
            // non-empty list stops the helper and continues.
            if (notifyUser) {
                if (list.size() == 0) {
                    showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                    return;
                }

                String model = Build.MODEL;
                if (model != null) {
                    if (model.equals("SO-01F") || model.equals("SO-01J")) {
                        Timer timer = new Timer(true);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                cancel();
                            }
                        }, 15000L);
                    }
                }

                ConnectionManager.getHelper(context, false).stop();
            }

            if (cameraService != null) {
                if (isCameraConnected()) {
                    CameraAppEvent btWakeConnecting = CameraAppEvent.ON_BT_WAKEUP_CONNECTING;
                    if (cameraService.isIdle() || cameraService.isBusy()) {
                        if (cameraService.isAvailable()) {
                            DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, btWakeConnecting);
                            return;
                        }
                    }
                }
            }

            // A stopped scan only records whether a camera is connected. Otherwise the list is
            // stored in cameras: one camera connects directly, several open the chooser, and none
            // turns the connecting dialog into the no-camera dialog.
            if (isStop) {
                if (!DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)
                        && !DialogManager.isDialogShowing(FwUpdateActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                    openAppSettings();
                }

                if (cameraService != null) {
                    if (isCameraConnected()) {
                        connectedAddress = "Connected";
                        bluetoothDevice = cameraService.getDevice();
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;

                        isSleepMode(sleepMode);
                    }
                }
            } else {
                cameras = list;

                if (cameras != null) {
                    int cameraCount = cameras.size();

                    if (cameraCount == 1) {
                        if (cameraService != null) {
                            showWifiConnecting(cameras.get(0));
                        }
                    } else if (cameraCount > 1) {
                        PairingDialogs.showCameraListDialog(FwUpdateActivity.this, FwUpdateActivity.this, cameras);
                    } else {
                        CameraAppEvent connectingCamera = CameraAppEvent.ON_CONNECTING_CAMERA;
                        if (DialogManager.isDialogShowing(FwUpdateActivity.this, connectingCamera)) {
                            DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, connectingCamera);
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_NO_CAMERA_FOUND, null);
                        }
                    }
                }
            }
        }

        @Override
        public void onConnectInfo(boolean success, CameraInfo camera, boolean isStop, int errorCode) {
            // A stopped attempt runs openAppSettings only if an SSID is pending. Otherwise a
            // device whose name differs from the selected access point's SSID is disconnected
            // before the result is read.
            if (isStop) {
                if (pendingSsid != null) {
                    openAppSettings();
                }

                isSleepMode(sleepMode);
                return;
            }

            if (cameraService != null && cameraService.isAttached() && isCameraConnected()) {
                cameraService.stop();
            }

            if (bluetoothDevice == null && cameraService != null) {
                bluetoothDevice = cameraService.getDevice();
            }

            if (bluetoothDevice != null && selectedAccessPoint != null && !getConnectedDeviceName().equalsIgnoreCase(selectedAccessPoint.getSsid()) && cameraService != null) {
                cameraService.disconnect();
            }

            // These five codes run openAppSettings before their own dialogs below.
            if (errorCode == 7 || errorCode == 9 || errorCode == 5 || errorCode == 6 || errorCode == 14) {
                openAppSettings();
            }

            if (!success) {
                // Codes 1, 2, 7, 9, 5 and 6 map to fixed events. Codes 7, 5 and 6 send their
                // message only when an SSID is pending, because the text is built with it.
                if (errorCode == 1) {
                    if (camera != null && camera.isDsc()) {
                        Logger2.log(2101249, "AlreadyConnected DSC");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED_DSC, null);
                    } else {
                        Logger2.log(2101249, "AlreadyConnected MOVIE");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED, null);
                    }
                } else if (errorCode == 2) {
                    Logger2.log(2101249, "UnsupportDevice");
                    sendEvent(CameraAppEvent.ON_UNSUPPORTED_DEVICE, null);
                } else if (errorCode == 7) {
                    if (pendingSsid != null) {
                        Logger2.log(2101249, "PWDLESS_ERROR");
                        Bundle bundle = new Bundle();
                        String message = String.format(getString(R.string.msgPwdlessError), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
                        sendEvent(CameraAppEvent.ON_PWDLESS_ERROR, bundle);
                    }
                } else if (errorCode == 9) {
                    Logger2.log(2101249, "PWDLESS_ERROR_TIMEOUT");
                    sendEvent(CameraAppEvent.ON_PWDLESS_ERROR_TIMEOUT, null);
                } else if (errorCode == 5) {
                    if (pendingSsid != null) {
                        Logger2.log(2101249, "PWDLESS_REFUSED");
                        Bundle bundle = new Bundle();
                        String message = String.format(getString(R.string.msgPwdlessRefused), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
                        sendEvent(CameraAppEvent.ON_PWDLESS_REFUSED, bundle);
                    }
                } else if (errorCode == 6) {
                    if (pendingSsid != null) {
                        Logger2.log(2101249, "PWDLESS_OTHER_REQUEST");
                        Bundle bundle = new Bundle();
                        String message = String.format(getString(R.string.msgPwdlessOtherRequest), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
                        sendEvent(CameraAppEvent.ON_PWDLESS_OTHER_REQUEST, bundle);
                    }
                } else if (errorCode == 8) {
                    // Code 8 first handles a denied storage permission by dropping the link with a
                    // 5000 ms timeout. It then saves the camera's SSID and shows the auto-send
                    // start dialog, pausing and updating the helper when the service is neither
                    // idle nor busy.
                    if (AppUtils.isStoragePermissionDenied(context)) {
                        boolean error = AppUtils.disconnectWithTimeout(cameraService, handler, 5000L);

                        if (error) {
                            connectedAddress = "Disconnected";
                        }

                        DialogManager.showDialog((Activity)context, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    }

                    if (mainSettings != null) {
                        if (camera != null) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", camera.accessPoint.getSsid())
                                    .apply();
                        }

                        if (!cameraService.isIdle() && !cameraService.isBusy()) {
                            cameraService.pause();
                            DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                            ConnectionManager.getHelper(context, true).update();
                        } else if (cameraService != null && camera != null) {
                            cameraService.setName(camera.address);
                            DialogManager.showDialog(FwUpdateActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                        }
                    }
                } else if (errorCode == 10) {
                    if (mainSettings != null) {
                        Logger2.log(2101249, camera.name);
                        Logger2.log(2105346, "");

                        cameraService.setPriority(BtCommand.CONNECTED[0]);
                        if (cameraService != null) {
                            if (cameraService.isStarted()) {
                                DialogManager.dismissDialogOnUiThread(FwUpdateActivity.this, CameraAppEvent.ON_PROGRESS);
                            } else {
                                cameraService.setName(camera.address);
                            }
                        }
                    }
                } else if (errorCode == 14) {
                    // Code 14 prepares the Bluetooth camera service for this camera and renames
                    // the current service after the camera address.
                    cameraService.setPriority(BtCommand.RECONNECT[0]);

                    BluetoothCameraService service = (BluetoothCameraService)ConnectionManager.getService(context, false);
                    if (service != null) {
                        service.prepare();
                        service.setCamera(camera);
                    }

                    if (cameraService != null) {
                        if (camera != null) {
                            cameraService.setName(camera.address);
                        }
                    }
                } else if (errorCode == 12) {
                    if (mainSettings != null) {
                        cameraService.setPriority(BtCommand.DEFAULT[0]);
                        cameraService.setMirrored(false);

                        String ssid = "";
                        NetworkStatus session = cameraService.getSession();

                        if (session != null) {
                            ssid = session.getSsid();
                        }

                        if (pendingSsid.equals(ssid)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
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
                } else if (errorCode != 15) {
                    Logger2.log(2101249, "ON_ERROR_CGI_ON_CONNECT");
                    String ssid = "";
                    NetworkStatus session = cameraService.getSession();

                    if (session != null) {
                        ssid = session.getSsid();
                    }

                    // For other codes except 15, the dialog depends on the pending and session
                    // SSIDs. A pending SSID equal to the session SSID gives the connect error. A
                    // different one gives access point disconnected when the session SSID is
                    // empty, or access point changed otherwise. For example, pending "A" against
                    // session "B" gives access point changed. With no pending SSID, an empty
                    // session gives disconnected, and any other gives the connect error.
                    if (pendingSsid == null || pendingSsid.equals("")) {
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
                    } else {
                        if (pendingSsid.equals(ssid)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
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
                                        sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Code 15 always reports a changed access point.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                        }
                    });
                }
                return;
            }

            // A successful result with code 3 sends the high temperature event once, with
            // EXCLUDE_DISMISS set, and skips the camera setup.
            if (errorCode == 3) {
                CameraAppEvent error_temp_camera = CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH;
                if (!DialogManager.isDialogShowing(FwUpdateActivity.this, error_temp_camera)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);

                    Logger2.log(2101249, "ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH");
                    sendEvent(error_temp_camera, bundle);
                }
                return;
            }

            if (camera != null) {
                Logger2.log(2101249, camera.name);
                CameraConfig cameraConfig = camera.config;
                // When the camera has a config whose app name differs from a fixed name, its
                // access point is reset. If AppUtils reports the camera as unsupported, the
                // old-model event is sent and the current camera is cleared before returning.
                if (cameraConfig != null && !cameraConfig.getAppName().equalsIgnoreCase("LUMIX_Sync")) {
                    camera.accessPoint.reset();

                    if (!AppUtils.isCameraSupported()) {
                        sendEvent(CameraAppEvent.ON_CAMERA_OLD_MODEL, null);

                        AppContainer.getCameraState().setCurrent(null);
                        return;
                    }
                }

                // A supported camera is recorded in history, the "Zoom_Setting" preference is
                // cleared, and the play mode is synced while mainSettings is still held.
                AppContainer.getHistoryManager().recordHistory(camera);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                preferences.edit().putBoolean("Zoom_Setting", false).apply();

                Logger2.log(2105345, "");
                if (mainSettings != null) {
                    mainSettings.syncPlayMode();
                }
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }
    }
    //endregion
}

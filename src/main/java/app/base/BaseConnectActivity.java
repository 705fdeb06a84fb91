/*
 * Drives a camera connection flow: one shared connecting dialog shows text and a progress bar that
 * follow the Bluetooth wake-up, Bluetooth connect, Wi-Fi access point and camera search stages,
 * while pairing, listener and bonding calls go to a DeviceService. Stage methods set
 * connectDlgMode and connectDlgState, and updateConnectDlgState turns that pair into a progress
 * base through calcProgressBase. A one-second daemon timer started by showConnectDialog adds a
 * capped count on top of that base, and a second timer runs the Bluetooth search dialog. onCreate
 * registers a Bluetooth adapter receiver and 51 activity-result launchers. finish stores the
 * session bundle as the result and cancels both timers, and onDestroy stops the session and
 * unregisters the receiver; getSessionArgs returns null here, so session features stay off unless
 * it is overridden.
 */
package app.base;

import app.dialog.CameraAppEvent;
import app.dialog.DialogKey;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionState;
import app.model.WifiAccessPoint;
import app.camera.CameraInfo;
import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;
import com.zennolor.jp.view.setting.ExposureMenu;
import app.bt.BtCommand;
import app.common.CommonDialog;
import androidx.activity.result.contract.ActivityResultContracts;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog callbacks arrive here: onPositive and onNegative route by event, and the other callbacks
 * do nothing in this class.
 */
public class BaseConnectActivity extends FragmentActivity implements CommonDialog.CameraEventHandler {

    /**
     * Read by the preference lookups and cast to Activity by the dialog helpers, but never
     * assigned in this class, so it must be set before any of those run.
     */
    protected Context context;
    /**
     * Used to post dialog text updates; when it is null those updates are skipped, but the service
     * calls that follow them still run.
     */
    protected Handler handler;
    String activityName;
    protected CameraSession cameraSession;
    protected DeviceService cameraService;
    protected List<CameraInfo> cameras;
    protected List<WifiAccessPoint> wifiAccessPoints;
    protected WifiAccessPoint selectedAccessPoint;
    /**
     * Holds the screenLayout value replaced by openOptionsMenu on extra-large screens; 0 means
     * there is nothing to restore.
     */
    private int savedScreenLayout = 0;
    protected ExposureMenu settingView;

    /**
     * Launchers for request codes 1 to 51, stored at index code minus one.
     */
    protected ArrayList<ActivityResultLauncher<Intent>> resultLaunchers;
    private final int btSearchMax = 50;
    /**
     * Full scale of the connecting bar; each stage spans this value divided by a ConnectDlgValue,
     * using integer division.
     */
    private final int progressMax = 100;

    /**
     * Read only in onCreate, where a window flag is added when it is false, so it has to be set
     * before super.onCreate runs.
     */
    protected boolean allowScreenSleep = false;
    /**
     * When set, resolveActivityName returns one of two fixed names instead of the class name.
     */
    Intent launchIntent = null;                                        //起動時のIntent

    protected String pendingSsid = "";                                 //接続WiFiSSID
    protected boolean wifiEnabled = true;                              //WiFi 接続状態

    protected boolean btConnectedFlag = false;                         //Bluetooth接続フラグ
    protected boolean btWakeupFlag = false;
    protected BluetoothDevice bluetoothDevice = null;                  //接続デバイス
    protected ConnectionState btState = ConnectionState.NotConnected;  //Bluetooth接続状態
    protected String connectedAddress = "";                            //接続中のBluetoothアドレス
    protected int connectedRssi = 0;
    protected String connectedSsid = "";                               //接続中のWifi SSID
    protected int connectedChannel = 0;
    protected boolean searchDone = false;                              //Bluetooth接続済み 接続先一覧検索済み
    protected boolean connectRequested = false;                        //接続済み
    protected boolean wifiConnected = false;                           //Wifi_AP接続済み
    protected boolean wifiSearching = false;                           //Wifi　AP検索中
    protected boolean btSearching = false;                             //Bluetooth AP検索中

    /**
     * Last value the progress timer wrote to the bar; updateConnectDlgState never picks a base
     * below it, so the bar does not move back when the stage changes.
     */
    private int lastProgressCount = 0;
    protected boolean showProgress = true;

    protected String sleepMode = "";

    //接続進捗状態表示用モード
    public enum ConnectDlgMode {
        CONNECT_DLG_NONE,
        CONNECT_DLG_BT_WAKEUP,          //Bluetooth ウェイクアップ
        CONNECT_DLG_BT_WAKEUP_RC,       //Bluetooth リモコン　ウェイクアップ
        CONNECT_DLG_BT_CONNECT,         //Bluetooth 接続要求
        CONNECT_DLG_WIFI_AP,            //カメラ接続待ち
        CONNECT_DLG_WIFI_SEACH,         //カメラ検索中
        CONNECT_DLG_CAMERA_CONNECT,
        CONNECT_DLG_BTCANCEL,           //Bluetooth接続キャンセル
        CONNECT_DLG_WIFICANCEL,         //カメラ接続キャンセル
        CONNECT_DLG_COMPLETE,           //接続完了
        CONNECT_DLG_BT_SEARCH,
    }

    //接続進捗状態
    public enum ConnectDlgState {
        CONNECT_DLG_ST_NONE,
        CONNECT_DLG_ST_BT_WAKEUP,       //Bluetooth ウェイクアップ
        CONNECT_DLG_ST_BT_CONNECTING,   //Bluetooth 接続要求中
        CONNECT_DLG_ST_BT_CONNECT,      //Bluetooth 接続要求
        CONNECT_DLG_ST_WIFI_AP,         //カメラ接続待ち
        CONNECT_DLG_ST_WIFI_SEACH,      //カメラ検索中
        CONNECT_DLG_ST_WIFI_CONNECT,
        CONNECT_DLG_COMPLETE            //接続完了
    }
    /**
     * Picks the per-tick cap and the stage divisor; CONNECT_DLG_BT_WAKEUP_RC also makes the Wi-Fi
     * stage methods return at once.
     */
    protected ConnectDlgMode connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;                  //進捗状態
    /**
     * Stage within the current mode; showBtConnecting and showBtConnectingWait read it so the
     * dialog text does not step back to an earlier stage.
     */
    protected ConnectDlgState connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;

    /**
     * Daemon timer for the connecting bar; progressCount is the count within the current stage and
     * progressCountBase the value the stage starts from.
     */
    protected Timer progressTimer = null;
    protected int progressCount = 0;
    protected int progressCountBase = 0;
    /**
     * Counts ticks spent waiting for a dialog to appear; both timers reset and use it.
     */
    protected int waitCount = 0;
    protected Timer btSearchTimer = null;
    /**
     * Bluetooth search bar value, raised by one on each tick.
     */
    protected int btSearchProgress = 0;

    /**
     * Registered in onCreate for adapter state broadcasts and forwarded to
     * onBluetoothStateChanged, which does nothing here.
     */
    protected BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseConnectActivity.this.onBluetoothStateChanged(context, intent);
        }
    };

    // 接続進捗状態の表示に関するProgress
    protected enum ConnectDlgValue {
        /**
         * Divisors of progressMax per mode: 100 / 6 = 16 points for a wake-up stage, 100 / 3 = 33
         * for remote wake-up or AP, 100 / 4 = 25 for BT connect, 100 / 2 = 50 for Wi-Fi search.
         */
        CONNECT_DLG_VALUE_BT_WAKEUP(6),                         //Bluetooth ウェイクアップ
        CONNECT_DLG_VALUE_BT_WAKEUP_RC(3),                         //Bluetooth ウェイクアップ
        CONNECT_DLG_VALUE_BT_CONNECT(4),                         //Bluetooth 接続判定要求
        CONNECT_DLG_VALUE_WIFI_AP(3),                       //カメラAPと接続,AP情報の取得
        CONNECT_DLG_VALUE_WIFI_SEACH(2);                    //カメラWiFi接続待ち(WiFi接続時検索状態から切り替わる)

        public int value;

        ConnectDlgValue(int i) {
            value = i;
        }
    }

    //atcivity ResultLauncher戻り値
    private void handleActivityResult(int requestCode, ActivityResult result) {
        // 戻り値不正の場合は処理不要
        if (result == null) {
            return;
        }

        // Every registered launcher ends here with its own 1-based request code, and the result
        // code and data go on to onCameraActivityResult.
        int resultCode = result.getResultCode();

        Intent intent = result.getData();
        // 個別Activityの処理キック
        this.onCameraActivityResult(requestCode, resultCode, intent);
    }

    protected void onSearchProgress(int result) {
    }

    /**
     * The ReconnectDevice flag is written into the session bundle before finish, so saveAndCleanup
     * puts it into the result intent; without session args this only finishes.
     */
    public void finishWithReconnect() {
        if (getSessionArgs() != null) {
            getSessionArgs().getBundle().putBoolean("ReconnectDevice", true);
        }
        this.finish();
    }

    /**
     * Builds a new CameraSession only when getSessionArgs returns a value; otherwise cameraSession
     * keeps its previous value, and the lifecycle methods that check it for null skip it.
     */
    protected void startCameraSession(boolean isDeviceConnected, CameraAppEvent connectCameraEvent, CameraAppEvent cancelEvent, CameraAppEvent encryptionFailEvent) {
        BaseViewModel sessionArgs = this.getSessionArgs();
        if (sessionArgs != null) {
            cameraSession = new CameraSession();
            cameraSession.setup(this, sessionArgs, isDeviceConnected);
            cameraSession.setConnectEvents(connectCameraEvent, cancelEvent);
            cameraSession.setEncryptionFailEvent(encryptionFailEvent);
        }
    }

    /**
     * requestCode is 1-based: code 5 uses index 4, whose callback reports 5 back. Codes above the
     * list size (52 and up with 51 launchers) are logged and dropped, as are calls made before
     * onCreate has filled the list.
     */
    public void dispatchActivityResultLaunch(Intent newIntent, int requestCode) {
        if (this.resultLaunchers == null || this.resultLaunchers.isEmpty()) {
            Logger2.d("activityForResultLaunch", "ActivityResultLaunchList empty");
            return;
        }

        if (this.resultLaunchers.size() < requestCode) {
            Logger2.d("activityForResultLaunch", "requestCode 未登録");
            return;
        }

        ActivityResultLauncher<Intent> launcher = this.resultLaunchers.get(requestCode - 1);
        if (launcher == null) {
            Logger2.d("activityForResultLaunch", "ActivityResultLauncher null");
            return;
        }

        launcher.launch(newIntent);
    }


    protected void onBluetoothStateChanged(Context context, Intent connectingDialog) {
    }

    // WiFi接続ダイアログ表示
    protected void showWifiConnecting(CameraInfo camera) {
        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        // The text changes on the handler's thread and only while the connecting dialog is
        // showing; the listener registration below runs either way, even with no handler.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog)) {
                        String ssid;
                        NetworkStatus localSession = cameraService.getSession();
                        if (localSession != null) {
                            ssid = localSession.getSsid();
                        } else {
                            ssid = "";
                        }
                        // Null, empty, or the platform placeholder <unknown ssid> (compared
                        // ignoring case) gets the generic message; any other SSID is formatted
                        // into the message.
                        if (ssid == null || ssid.equals("") || ssid.equalsIgnoreCase("<unknown ssid>")) {
                            DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, BaseConnectActivity.this.getString(R.string.str_connecting_wifi_cmt_02));
                        } else {
                            DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, String.format(BaseConnectActivity.this.getString(R.string.str_connecting_wifi_cmt_01), ssid));
                        }
                        // Moves the bar to the Wi-Fi connect stage base, for example 16 × 5 = 80
                        // in wake-up mode, or higher if the bar already showed more.
                        updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_CONNECT);
                    }
                }
            });
        }
        if (cameraService != null) {
            cameraService.addListener(camera);
        }
    }


    @Override
    public void onCameraEventBasic(CameraAppEvent event) {

    }

    @Override
    public void onCameraEventCode(CameraAppEvent event, int index) {

    }

    @Override
    public void onItemSelected(CameraAppEvent event, int index) {

    }

    protected void updateConnectedDevice(BluetoothDevice device, String address, boolean saving) {
        if (cameraService == null) {
            return;
        }

        // Bonds only when address matches the saved CurrentConnectedAddress, ignoring case; any
        // other address leaves the service untouched.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String name = preferences.getString("CurrentConnectedAddress", "");
        if (name.equalsIgnoreCase(address)) {
            cameraService.bondDevice(device, address, saving);
        }
    }

    // WiFi AP接続中ダイアログ表示
    protected void showWifiApConnecting(WifiAccessPoint wifiAccessPoint, boolean isTransfer, int cameraConnection) {
        Logger2.d("", "(4)WiFi接続表示用ダイアログ WiFi APへの接続 s_01004");
        // In remote wake-up mode Wi-Fi callbacks are dropped entirely, so neither the dialog nor
        // pairing is touched.
        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            Logger2.d("", "(4)WiFi接続表示用ダイアログ WiFi APへの接続 リモコン起動中はWiFi接続コールバック無視");
            return;
        }

        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog)) {
                        DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, String.format(BaseConnectActivity.this.getString(R.string.str_connecting_ap_cmt_01), wifiAccessPoint.getSsid()));
                        updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_AP);
                    }
                }
            });
        }
        // Pairing starts whether or not the dialog is showing, using the access point's SSID and
        // key.
        if (cameraService != null) {
            String ssid = wifiAccessPoint.getSsid();
            String key = wifiAccessPoint.getKey();
            cameraService.startPairing(ssid, key, false);
        }
    }

    // WiFi AP接続中ダイアログ表示
    protected void showWifiApConnectingBySsid(String ssid, String key, boolean isPairing, boolean isTransfer, int cameraConnection) {
        // Same flow as showWifiApConnecting, with the SSID and key passed directly instead of read
        // from a WifiAccessPoint.
        Logger2.d("", "(4)WiFi接続表示用ダイアログ WiFi APへの接続 s_01004 2");
        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            Logger2.d("", "(4)WiFi接続表示用ダイアログ WiFi APへの接続 リモコン起動中はWiFi接続コールバック無視");
            return;
        }

        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog)) {
                        DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, String.format(BaseConnectActivity.this.getString(R.string.str_connecting_ap_cmt_01), ssid));
                        updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_AP);
                    }
                }
            });
        }
        if (cameraService != null) {
            cameraService.startPairing(ssid, key, false);
        }
    }

    /**
     * Unlike the other service wrappers there is no null check, so cameraService must be set
     * before this is called.
     */
    protected void connectCamera(CameraInfo camera) {
        cameraService.removeEntry(camera);
    }

    //Bluetooth接続中 ダイアログ表示
    protected void showBtConnecting(String deviceName) {
        Logger2.d("", "(3)WiFi接続表示用ダイアログ Bt Connect s_01003");
        //進捗表示を開始する
        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        // Three outcomes: with no dialog, it opens one in BT connect mode; outside wake-up mode,
        // or in wake-up mode before the BT connect stage, it posts new text and the BT connect
        // base; a wake-up dialog already at BT connect or a Wi-Fi stage is left as it is.
        if (!DialogManager.isDialogShowing(this, connectingDialog)) {
            this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_BT_CONNECT;
            this.showConnectDialog(2131230954, deviceName);
            // Set after showConnectDialog, which does not change the state, so later stage checks
            // see BT connect even when the dialog was already open.
            this.connectDlgState = ConnectDlgState.CONNECT_DLG_ST_BT_CONNECT;
        } else if (connectDlgMode != ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
                || (this.connectDlgState != ConnectDlgState.CONNECT_DLG_ST_BT_CONNECT
                && this.connectDlgState != ConnectDlgState.CONNECT_DLG_ST_WIFI_AP
                && this.connectDlgState != ConnectDlgState.CONNECT_DLG_ST_WIFI_CONNECT
                && this.connectDlgState != ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH
                && this.connectDlgState != ConnectDlgState.CONNECT_DLG_ST_WIFI_AP)) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, String.format(BaseConnectActivity.this.getString(R.string.str_bt_connect_cmt_01), deviceName));
                        // The base here is the mode's span times 2: 16 × 2 = 32 in wake-up mode,
                        // 25 × 2 = 50 in BT connect mode, 33 × 2 = 66 in remote wake-up mode.
                        updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_BT_CONNECT);
                    }
                });
            }
        } else {
            Logger2.d("", "(3)WiFi接続表示用ダイアログ Bt Connecting 高速起動 : " + this.progressCountBase);
        }
    }

    //Bluetooth接続待ち ダイアログ表示
    protected void showBtConnectingWait(String deviceName) {
        Logger2.d("", "(2)WiFi接続表示用ダイアログ Bt Connecting s_01002");
        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        // Only while a wake-up dialog is still at its first stage, this blocks the calling thread:
        // one second, then up to five more one-second sleeps until the dialog shows, so at most
        // six seconds. An interrupt is printed and the wait goes on.
        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP && this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_BT_WAKEUP) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int count = 0;
            int maxCount = 5;
            while (count < maxCount && DialogManager.isDialogShowing(this, connectingDialog) == false) {
                Logger2.d("", "(2)WiFi接続表示用ダイアログ 起動するまで待つ");
                count++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // 接続中(ウェイクアップ)ダイアログの文言変更
        if (DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog)) {
            //このタイミングの表示は抑止する
            if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
                    && (this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_BT_CONNECTING
                    || this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_BT_CONNECT
                    || this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_AP
                    || this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_CONNECT
                    || this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH
                    || this.connectDlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_AP)) {
                Logger2.d("", "(2)WiFi接続表示用ダイアログ Bt Connecting 高速起動 : " + this.progressCountBase);
            } else {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, String.format(BaseConnectActivity.this.getString(R.string.str_bt_connecting_cmt_01), deviceName));
                            updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_BT_CONNECTING);
                        }
                    });
                }
            }
        }
    }


    //Bluetoothウェイクアップ ダイアログ表示
    protected void showBtWakeup(String deviceName) {
        Logger2.d("", "(1)WiFi接続表示用ダイアログ Bt Wakeup(カメラ起きるまでまつ) s_01001");
        // Mode and state are set before the dialog opens, so the first timer tick already uses the
        // wake-up cap of 16.
        this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_BT_WAKEUP;
        this.connectDlgState = ConnectDlgState.CONNECT_DLG_ST_BT_WAKEUP;
        this.showConnectDialog(2131230956, deviceName);
    }

    //Bluetoothリモコン ダイアログ表示
    protected void showBtWakeupRemote(String deviceName) {
        Logger2.d("", "(1)WiFi接続表示用ダイアログ Bt Wakeup(カメラ起きるまでまつ) s_01001 2");
        // Remote wake-up uses a cap of 33 per stage and makes showWifiApConnecting,
        // showWifiApConnectingBySsid and showWifiSearch ignore their calls until the mode changes.
        this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC;
        this.connectDlgState = ConnectDlgState.CONNECT_DLG_ST_BT_WAKEUP;
        this.showConnectDialog(2131230956, deviceName);
    }


    //ResultLauncher登録
    protected ActivityResultLauncher<Intent> createResultLauncher(final int requestCode) {
        // registerForActivityResult must be called before the activity is started, which is why
        // the launchers are built from onCreate; the lambda captures requestCode so each launcher
        // reports its own code.
        ActivityResultLauncher<Intent> resultLaunchersEntry =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> handleActivityResult(requestCode, result));

        return resultLaunchersEntry;
    }

    //ResultLauncherList登録 (1-51)
    protected ArrayList<ActivityResultLauncher<Intent>> createResultLaunchers() {
        ArrayList<ActivityResultLauncher<Intent>> entries ;
        entries = new ArrayList<ActivityResultLauncher<Intent>>();

        //(1-51)
        for (int i = 1; i < 52; i++) {
            entries.add(this.createResultLauncher(i));
        }

        return entries;
    }


    public void openAppSettings() {
        // Only dismisses every dialog through DialogManager on the UI thread; context must be an
        // Activity for the cast.
        DialogManager.dismissAllOnUiThread((Activity) this.context);
    }

    public void showEventDialog(CameraAppEvent eventName) {
        // Dismisses the dialog for the given event on the UI thread.
        DialogManager.dismissDialogOnUiThread((Activity) this.context, eventName);
    }

    public String resolveActivityName() {
        // Without a launch intent the simple class name is returned; with one, the photo-style
        // name is returned only when the StartPhotoStyle extra is true, and the other fixed name
        // when extras are missing or the flag is false. The result is also kept in activityName.
        activityName = this.getClass().getSimpleName();


        if (launchIntent != null) {
            Bundle extras = launchIntent.getExtras();
            if (extras == null || extras.getBoolean("StartPhotoStyle") == false) {
                activityName = "LiveViewLumixActivity";
            } else {
                activityName = "PhotoStyle";
            }
        }
        return activityName;
    }

    /*
      * 接続デバイス名取得
      * WiFi接続(カメラへの接続)しているSSID名を取得する。
      * Bluetooth接続されているデバイス名と一致する場合はデバイス名を使う。
      */
    protected String getConnectedDeviceName() {
        // Starts from the saved SSID and only swaps in the Bluetooth name's spelling when the two
        // match ignoring case: saved cam-01 with device CAM-01 returns CAM-01; a different or null
        // name leaves the SSID as is.
        String ssid = getCurrentSsid();
        if (this.bluetoothDevice != null) {
            String btName = this.bluetoothDevice.getName();
            if (ssid.equalsIgnoreCase(btName)) {
                ssid = btName;
            }
        }
        return ssid;
    }


    //接続進捗状況table
    protected int calcProgressBase(ConnectDlgState dlgState) {
        // The base is the mode's span times a stage factor. Example: wake-up mode gives 100 / 6 =
        // 16, then 32 for BT connect, 48 for AP, 64 for search and 80 for Wi-Fi connect; any other
        // stage keeps 16.
        int base = this.progressMax;

        if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
            base = base / ConnectDlgValue.CONNECT_DLG_VALUE_BT_WAKEUP.value;
        } else if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            base = base / ConnectDlgValue.CONNECT_DLG_VALUE_BT_WAKEUP_RC.value;
        } else if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
            base = base / ConnectDlgValue.CONNECT_DLG_VALUE_BT_CONNECT.value;
        } else if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) {
            base = base / ConnectDlgValue.CONNECT_DLG_VALUE_WIFI_AP.value;
        } else if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) {
            base = base / ConnectDlgValue.CONNECT_DLG_VALUE_WIFI_SEACH.value;
        } else if (this.connectDlgMode != ConnectDlgMode.CONNECT_DLG_BT_SEARCH) {
            base = 0;
        }

        // BT connect doubles the span in every mode. In BT connect mode 25 becomes 50 for search
        // and 75 for Wi-Fi connect; AP mode 33 becomes 66 for Wi-Fi connect; Wi-Fi search mode
        // stays at 50 for stages other than BT connect.
        if (dlgState == ConnectDlgState.CONNECT_DLG_ST_BT_CONNECT) {
            base = base * 2;
        } else if (dlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_AP) {
            if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
                base = base * 3;
            }
        } else if (dlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH) {
            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP)) {
                base = base * 4;
            } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
                base = base * 2;
            }
        } else if (dlgState == ConnectDlgState.CONNECT_DLG_ST_WIFI_CONNECT) {
            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP)) {
                base = base * 5;
            } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
                base = base * 3;
            } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) {
                base = base * 2;
            }
        }
        return base;
    }

    //現在Wifi接続中のSSID
    protected String getCurrentSsid() {
        // Returns the saved CurrentConnectedSSID, or an empty string when none is saved or no
        // preferences are available.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (preferences == null) {
            return "";
        }
        return preferences.getString("CurrentConnectedSSID", "");
    }

    //現在Bluetooth接続中のアドレス
    protected String getCurrentAddress() {
        // Same lookup as getCurrentSsid, for the saved CurrentConnectedAddress.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (preferences == null) {
            return ("");
        }
        return preferences.getString("CurrentConnectedAddress", "");
    }

    //接続中のWifi SSIDを取得
    protected String getWifiSsid() {
        // Asks the system through AppUtils, unlike getCurrentSsid, which reads the saved
        // preference.
        return AppUtils.getConnectedSsid(this.context);
    }


    //カメラ接続チェック
    protected boolean isCameraConnected() {
        // Counts as connected when a service exists and it either reports finished or holds a
        // device.
        return (this.cameraService != null && (cameraService.isFinished() || cameraService.getDevice() != null));
    }


    /**
     * Matching ignores case; the default empty sleepMode matches none of the values.
     */
    protected boolean isSleepPowerOffFast(String sleepMode) {
        if (sleepMode.equalsIgnoreCase("sleep_pow_off_fast") ||
                sleepMode.equalsIgnoreCase("sleep_pow_off_fast_autotrans")) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isSleepPowerOnFast(String sleepMode) {
        if (sleepMode.equalsIgnoreCase("sleep_pow_on_fast") ||
                sleepMode.equalsIgnoreCase("sleep_pow_on_fast_autotrans")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Six values count as sleep: sleep, sleep_pow_on, sleep_pow_off, sleep_pow_on_autotrans and
     * the four fast variants from the two helpers, so SLEEP_POW_ON_FAST matches too.
     */
    protected boolean isSleepMode(String sleepMode) {
        if (sleepMode.equalsIgnoreCase("sleep") ||
                sleepMode.equalsIgnoreCase("sleep_pow_on") ||
                sleepMode.equalsIgnoreCase("sleep_pow_off") ||
                isSleepPowerOnFast(sleepMode) ||
                isSleepPowerOffFast(sleepMode) ||
                sleepMode.equalsIgnoreCase("sleep_pow_on_autotrans")) {
            return true;
        } else {
            return false;
        }
    }

    //Bluetooth接続可能AP found
    protected boolean shouldShowBtSearch() {
        // True only when the Bluetooth preference is on, the sleep mode is not one of the sleep
        // values, no camera is connected and at least one device is saved; evaluation stops at the
        // first false condition.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("Bluetooth", false) &&
                !this.isSleepMode(this.sleepMode) &&
                !isCameraConnected() &&
                AppUtils.getSavedDevices(this.context).size() > 0;
    }


    public void setLaunchIntent(Intent intent) {
        // Must be called before resolveActivityName to change its result.
        launchIntent = intent;
    }

    //ダイアログ表示
    public void sendEvent(CameraAppEvent eventName, Bundle extras) {
        // Shows the dialog for the event with the given extras; context must be an Activity for
        // the cast.
        DialogManager.showDialog((Activity) this.context, eventName, extras);
    }

    // 接続エラー系共通ダイアログ表示
    protected void showConnectErrorDialog(boolean isTetheringInProgress) {

        String mainMessage;
        // The flag chooses both the two-line main text and, further down, the error event, so text
        // and dialog stay paired.
        if (isTetheringInProgress) {
            mainMessage = this.getString(R.string.str_bt_wifi_connect_error10) + "\n" + this.getString(R.string.str_bt_wifi_connect_error11);
        } else {
            mainMessage = this.getString(R.string.str_bt_wifi_connect_error_tethering_01) + "\n" + this.getString(R.string.str_bt_wifi_connect_error_tethering_02);
        }

        String cameraDeviceSsid = getConnectedDeviceName();
        String smartphoneSsid = getWifiSsid();

        // Layout: main text, a blank line, the camera name line, then the phone's SSID line only
        // when the system reports a non-empty SSID.
        String message = mainMessage + "\n\n" + this.getString(R.string.str_bt_wifi_connect_error7) + cameraDeviceSsid + "\n";
        if ((smartphoneSsid != null && !smartphoneSsid.equalsIgnoreCase("")) ) {
            message += this.getString(R.string.str_bt_wifi_connect_error6) + smartphoneSsid + "\n";
        }

        Bundle extras = new Bundle();
        extras.putString(DialogKey.MESSAGE_STRING.name(), message);

        if (isTetheringInProgress) {
            DialogManager.showDialog(this, CameraAppEvent.ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING, extras);
        } else {
            DialogManager.showDialog(this, CameraAppEvent.ON_BT_WIFI_CONNECT_ERROR, extras);
        }

    }
    // 戻りListner
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void finish() {
        // saveAndCleanup runs before super.finish so the result intent is set in time, and it also
        // cancels both timers without waiting for onDestroy.
        this.saveAndCleanup();
        super.finish();
    }

    @Override
    public void onAction(CameraAppEvent event) {
    }

    @Override
    public void onNegative(CameraAppEvent event) {
        // Only the file-uploaded notice is handled; cameraSession must exist when that event
        // arrives.
        switch (event) {
            case ON_DMS_FILEUPLOADED_NOTIFY:
                this.cameraSession.onFileUploadedNotify();
                break;
            default:
                break;
        }
    }

    protected boolean canHandleRequest(int requestCode) {
        // Always false in this class.
        return false;
    }

    protected void connectWifiAp(WifiAccessPoint wifiAccessPoint, boolean securityEnabled) {
        // Only moves to the camera search dialog with the access point's SSID; it starts no
        // pairing itself and does nothing without a service.
        if (this.cameraService != null) {
            wifiEnabled = true;
            showWifiSearch(wifiAccessPoint.getSsid(), securityEnabled);
        }
    }

    //位置情報 アクセス許可要求
    protected void requestLocationPermission() {
        // Background location is added only on API level 29 exactly; both branches use request
        // code 19.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 19);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 19);
        }
    }

    // WiFi接続中ダイアログ表示(カメラ検索)
    protected void showWifiSearch(String ssid, boolean isPairing) {
        Logger2.d("", "(5)WiFi接続表示用ダイアログ カメラ検索");
        // Remote wake-up mode drops this call before the service check.
        if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            Logger2.d("", "(5)WiFi接続表示用ダイアログ カメラ検索 リモコン起動中はWiFi接続コールバック無視");
            return;
        }

        if (this.cameraService == null) {
            return;
        }

        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        // A new dialog starts in search mode, and a null, empty or <unknown ssid> name is filled
        // from the service session when one exists; this check is case-sensitive.
        if (!DialogManager.isDialogShowing(this, connectingDialog)) {
            this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
            if (ssid == null || ssid.equals("") || ssid.equals("<unknown ssid>")) {
                NetworkStatus localSession = this.cameraService.getSession();
                if (localSession != null) {
                    ssid = localSession.getSsid();
                }
            }
            this.showConnectDialog(2131230958, ssid);
            this.connectDlgState = ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH;
        } else {
            // With the dialog already up in search mode and the service neither idle nor busy,
            // this returns before the text update and before setTimeout(-1).
            if (!this.cameraService.isIdle() &&
                    !this.cameraService.isBusy() &&
                    this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) {
                return;
            }
            if (handler != null) {
                final String showMessage = ssid;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.callSetText(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_message, String.format(BaseConnectActivity.this.getString(R.string.str_wifi_search_cmt_01), showMessage));
                        updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH);
                    }
                });
            }
        }
        if (this.cameraService != null) {
            if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
                    && this.cameraService.isStopped() && !this.cameraService.isAttached()) {
                this.cameraService.isIdle();
            }

            // Reached both after opening a new dialog and after posting a text update.
            this.cameraService.setTimeout(-1);
        }
    }

    //WiFi接続中ダイアログ表示(カメラ検索)
    protected void showWifiSearchStart() {
        // Skipped while the service reports recording, and also when search mode is already set,
        // so repeated calls open a single dialog; the dialog gets a null name.
        if (this.cameraService != null && this.cameraService.isRecording()) {
            return;
        }

        final CameraAppEvent disconnectingDialog = CameraAppEvent.ON_DISCONNECT_NO_FINISH;
        if (this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH)
            return;

        this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
        this.showConnectDialog(2131230958, null);

        if (this.cameraService != null) {
            this.cameraService.setTimeout(-1);
        }
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        // Routes confirmations: location permission request, finishing, the storage-permission
        // case, and warning and upload confirmations forwarded to cameraSession, which must be set
        // for those events.
        switch (event) {
            case ON_GPS_PERMISSION_CONFIRM:
                this.requestLocationPermission();
                break;
            case ON_DISCONNECT_BATTERY_LOW_FINISH:
            case ON_DISCONNECT_FINISH:
                this.finish();
                break;
            case ON_MEDIA_STORAGE_PERMISSION_DENIED_Q:
                // Only when the service is running and idle does it set the priority to the first
                // BtCommand code and show the auto-send dialog.
                if (!this.cameraService.isStopped() && this.cameraService.isIdle()) {
                    this.cameraService.setPriority(BtCommand.codes[0]);
                    DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                }
                break;
            case ON_FAN_ALERT:
            case ON_WARN_DISP_BATTERY_DEGRADATION:
                this.cameraSession.onWarningConfirmed();
                break;
            case ON_DMS_FILEUPLOADED_NOTIFY:
                this.cameraSession.onFileUploadedNotifyConfirmed();
                break;
            case ON_DMS_FILEUPLOADING_ERROR:
                this.cameraSession.onFileUploadingErrorConfirmed();
                break;
            default:
                break;
        }
    }

    protected void startBtSearchDialog() {
        Logger2.d("startBtSearchDlg", "startBtSearchDlg start");
        final CameraAppEvent connectingDialog = CameraAppEvent.ON_BT_SEARCHING_CAMERA;
        // Returns when the search dialog is showing or a timer already exists, so at most one
        // search timer runs.
        if (DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog) || btSearchTimer != null) {
            Logger2.d("startBtSearchDlg", "startBtSearchDlg end1");
            return;
        }
        // Sleep mode or a finished service only logs; no dialog or timer is started.
        if (this.isSleepMode(this.sleepMode) || this.cameraService.isFinished()) {
            Logger2.d("startBtSearchDlg", "BT接続済 失敗");
        } else {
            PairingDialogs.showPairingState(connectingDialog, BaseConnectActivity.this, 0, null, false);
            btSearchProgress = 0;
            waitCount = 0;
            this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_BT_SEARCH;
            // Daemon timer ticking every second after a one-second delay.
            btSearchTimer = new Timer(true);
            btSearchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog) == false) {
                        // Waiting applies only before the first step: ticks 1 to 10 raise
                        // waitCount and tick 11 cancels; once progress has started, a closed
                        // dialog cancels the timer on the next tick.
                        if (btSearchProgress == 0 && waitCount < 10) {
                            Logger2.d("startBtSearchDlg", "ダイアログ表示待ち・・・" + waitCount);
                            waitCount++;
                            return;
                        }
                        btSearchProgress = 0;
                        if (btSearchTimer != null) {
                            btSearchTimer.cancel();
                            btSearchTimer = null;
                        }
                        return;
                    }
                    // The same condition that blocks the start ends the search: the timer stops
                    // and the dialog is dismissed.
                    if (BaseConnectActivity.this.isSleepMode(BaseConnectActivity.this.sleepMode) || BaseConnectActivity.this.cameraService.isFinished()) {
                        Logger2.d("startBtSearchDlg", "BT接続完了");
                        Timer localTimer = btSearchTimer;
                        if (localTimer != null) {
                            localTimer.cancel();
                        }
                        btSearchTimer = null;
                        DialogManager.dismissDialogOnUiThread(BaseConnectActivity.this, connectingDialog);
                    } else {
                        Logger2.d("startBtSearchDlg", "_progressCount2:" + btSearchProgress + " _connectDlgMode:" + connectDlgMode);
                        // Raises the bar by one each second; this class sets no upper bound on it.
                        DialogManager.callSetProgress(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_progress, ++btSearchProgress);
                    }
                }
            }, 1000, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this stays right
        // after super.onCreate.
        requestWindowFeature(1);
        if (!allowScreenSleep) {
            getWindow().addFlags(128);
        }

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(this.bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        // ResultLauncherList登録 (1-51)
        this.resultLaunchers = createResultLaunchers();
    }

    @Override
    protected void onDestroy() {
        // The session is stopped before super.onDestroy, and the receiver is unregistered after
        // it.
        CameraSession localSession = this.cameraSession;
        if (localSession != null) {
            localSession.stop();
        }
        super.onDestroy();
        unregisterReceiver(this.bluetoothReceiver);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        Configuration resources = getResources().getConfiguration();
        // 0xF masks the screen size bits; on large or extra-large screens a layout saved by
        // openOptionsMenu is put back and the saved value cleared.
        if ((resources.screenLayout & 0Xf) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (this.savedScreenLayout != 0) {
                resources.screenLayout = this.savedScreenLayout;
                this.savedScreenLayout = 0;
            }
        } else {
            super.openOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // resume and then refresh run before super.onResume.
        CameraSession localSession = this.cameraSession;
        if (localSession != null) {
            localSession.resume();
            this.cameraSession.refresh();
        }
        super.onResume();
    }

    @Override
    public void openOptionsMenu() {
        Configuration resources = getResources().getConfiguration();
        int currentLayout = resources.screenLayout;
        // Only sizes above large are shrunk to large for the menu, with the old value saved for
        // onOptionsMenuClosed; both branches then open the superclass menu.
        if ((currentLayout & 0Xf) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.savedScreenLayout = currentLayout;
            resources.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
        } else {
            super.openOptionsMenu();
        }
    }

    // 接続進捗ダイアログ表示 共通
    protected void showConnectDialog(int imageId, String deviceName) {
        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        // Returns without change when the connecting, Bluetooth search or cannot-wake dialog is
        // showing; callers still set their mode and state, but no new timer starts.
        if (DialogManager.isDialogShowing(this, connectingDialog)) {
            return;
        } else if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_BT_SEARCHING_CAMERA) ||
                DialogManager.isDialogShowing(this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)) {
            return;
        }

        // The last argument tells PairingDialogs whether the app is in a sleep mode or the service
        // is finished.
        boolean isSpecialSleepModeOrFinished = isSleepMode(sleepMode) || (this.cameraService != null && this.cameraService.isFinished());
        PairingDialogs.showPairingState(connectingDialog, this, imageId, deviceName, isSpecialSleepModeOrFinished);

        // Counters reset and any previous timer is cancelled, so only one progress timer runs for
        // the dialog.
        progressCount = 0;
        progressCountBase = 0;
        waitCount = 0;
        lastProgressCount = 0;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        progressTimer = new Timer(true);
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!DialogManager.isDialogShowing(BaseConnectActivity.this, connectingDialog)) {
                    // Before the first step the timer waits up to three ticks for the dialog; if
                    // the dialog closes later or never shows, the timer cancels itself.
                    // updateConnectDlgState also zeroes progressCount, which reopens this wait.
                    if (progressCount == 0 && waitCount < 3) {
                        Logger2.d("", "ダイアログ表示待ち・・・" + waitCount);
                        waitCount++;
                        return;
                    } else {
                        progressCount = 0;
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                        return;
                    }
                }
                // Complete mode stops the timer without touching the bar.
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_COMPLETE) {
                    Timer localTimer = progressTimer;
                    if (localTimer != null) {
                        localTimer.cancel();
                    }
                    progressTimer = null;
                    return;
                }
                Logger2.d("BaseActivity", "_progressCount:" + progressCount + " _progressCountBase:" + progressCountBase + " _connectDlgMode:" + connectDlgMode);
                // Each mode caps its in-stage count at progressMax / value: 16 for wake-up, 33 for
                // remote wake-up or AP, 25 for BT connect, 50 for Wi-Fi search; other modes have
                // no cap.
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
                    if (progressCount >= (progressMax / ConnectDlgValue.CONNECT_DLG_VALUE_BT_WAKEUP.value)) {
                        return;
                    }
                } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
                    if (progressCount >= (progressMax / ConnectDlgValue.CONNECT_DLG_VALUE_BT_WAKEUP_RC.value)) {
                        return;
                    }
                } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
                    if (progressCount >= (progressMax / ConnectDlgValue.CONNECT_DLG_VALUE_BT_CONNECT.value)) {
                        return;
                    }
                } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) {
                    if (progressCount >= (progressMax / ConnectDlgValue.CONNECT_DLG_VALUE_WIFI_AP.value)) {
                        return;
                    }
                } else if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) {
                    if (progressCount >= (progressMax / ConnectDlgValue.CONNECT_DLG_VALUE_WIFI_SEACH.value)) {
                        return;
                    }
                }
                // Example: base 32 and count 5 becomes count 6, shows 38 and records 38 in
                // lastProgressCount.
                lastProgressCount = ++progressCount + progressCountBase;
                DialogManager.callSetProgress(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_progress, progressCountBase + progressCount);
            }
        }, 1000, 1000);
    }

    protected BaseViewModel getSessionArgs() {
        // Returns null here, so session creation, the result bundle and the reconnect flag all
        // stay off unless overridden.
        return null;
    }

    //ライフサイクル
    protected void saveAndCleanup() {
        // セッション保持
        if (this.getSessionArgs() != null) {
            // The session bundle becomes the RESULT_OK data so the calling activity receives it,
            // including any flag set by finishWithReconnect.
            Intent intent = new Intent();
            intent.putExtras(this.getSessionArgs().getBundle());
            this.setResult(Activity.RESULT_OK, intent);
        }

        // The session and both timers are stopped so no timer ticks after finishing.
        CameraSession session = this.cameraSession;
        if (session != null) {
            session.stop();
        }

        if (progressTimer != null && progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (btSearchTimer != null) {
            btSearchTimer.cancel();
            btSearchTimer = null;
        }
    }

    public void registerCamera(CameraInfo camera) {
        if (cameraService != null) {
            // Connects the camera through the service; removeCamera below removes its listener,
            // while showWifiConnecting adds one.
            cameraService.connect(camera);
        }
    }

    public void removeCamera(CameraInfo camera) {
        if (cameraService != null) {
            cameraService.removeListener(camera);
        }
    }
    protected void cancelSession() {
        if (cameraService != null) {
            cameraService.cancel();
        }
    }

    public void releaseSession() {
        // Disconnects, clears listeners and stops before dropping the reference, so onDestroy and
        // saveAndCleanup find nothing left to stop.
        CameraSession localSession = cameraSession;
        if (localSession != null) {
            localSession.disconnect();
            cameraSession.clearListeners();
            cameraSession.stop();
            cameraSession = null;
        }
    }

    @Override
    public void onNeutral(CameraAppEvent i) {
    }

    //接続進捗状態更新
    protected void updateConnectDlgState(ConnectDlgState state) {
        final CameraAppEvent connectingDialog = CameraAppEvent.ON_CONNECTING_CAMERA;
        // Order matters: the base comes from mode and state, the in-stage count restarts at 0,
        // then the base is raised to lastProgressCount if lower. Example: BT connect mode with 50
        // + 25 = 75 shown, moving to the AP stage, computes 25 and is raised to 75.
        progressCountBase = calcProgressBase(state);
        progressCount = 0;
        this.connectDlgState = state;

        Logger2.d("BaseActivity", "_lastProgressCount:" + this.lastProgressCount);
        Logger2.d("BaseActivity", "_progressCountBase:" + this.progressCountBase);

        if (lastProgressCount > progressCountBase) {
            progressCountBase = lastProgressCount;
        }
        // Written at once instead of waiting for the next timer tick.
        DialogManager.callSetProgress(BaseConnectActivity.this, connectingDialog, R.id.cmn_dlg_progress, progressCountBase);
    }

    //ネットワーク情報_SSIDチェック
    protected boolean waitForSsid() {
        // Blocks the calling thread for up to 50 × 100 ms = 5 seconds while polling the session
        // SSID; the progress dialog is shown before and dismissed after through posts to the main
        // looper.
        Handler handler = new Handler(getMainLooper());

        //Progress表示
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogManager.showDialog(BaseConnectActivity.this, CameraAppEvent.ON_PROGRESS, null);
            }
        });

        //ネットワーク情報_SSIDチェック処理
        boolean ssidFound = false;
        if (cameraService != null) {
            NetworkStatus localSession = cameraService.getSession();
            if (localSession != null) {
                //ssidチェック 5000msec待つ
                for (int lp = 0; lp < 50; lp++) {
                    String ssid = localSession.getSsid();
                    // Empty and <unknown ssid> count as not found; with no service or session the
                    // loop is skipped and the result is false.
                    if (ssid.equals("") || ssid.equals("<unknown ssid>")) {
                        ssidFound = false;
                    } else {
                        ssidFound = true;
                    }
                    if (ssidFound == true)
                        break;
                    else
                        AppUtils.sleep(100L);
                }
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DialogManager.isDialogShowing(BaseConnectActivity.this, CameraAppEvent.ON_PROGRESS)) {
                    DialogManager.dismissDialogOnUiThread(BaseConnectActivity.this, CameraAppEvent.ON_PROGRESS);
                }
            }
        });

        return ssidFound;
    }

    //カメラモード確認Command
    protected void notifyCameraMode() {
        if (this.cameraService != null) {
            this.cameraService.describeError(35);
        }
    }

    @Override
    public void onCameraEventFlagged(CameraAppEvent event, int position, boolean isChecked) {
    }

}

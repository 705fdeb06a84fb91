package com.zennolor.jp.view.home;

import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import camera.CameraInfo;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import device.CameraDevice;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.store.AppContainer;
import app.store.CameraLensDbHelper;
import app.log.AppUtils;
import app.log.Logger2;
import wifi.ApListItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.MobileCore;
import com.zennolor.jp.CameraLensProvider;
import com.zennolor.jp.service.CameraService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * ホーム画面クラス
 */

@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})

public class HomeActivity extends BaseConnectActivity {//NOSONAR

    /**
     * Wi-Fi設定： リクエストコード
     */
    private static final int WIFI_SETTING_REQUEST_CODE = 15;
    private boolean active = true;

    private ActivityResultHelper activityResultHelper;
    private HomeViewModel viewModel;
    private CameraConnectionCallback connectionCallback;

    /**
     * カメラレデイ準備中フラグ
     */
    private boolean cameraReady = false;

    /**
     * プッシュ通知受信レシーバー
     */
    private BroadcastReceiver connectionReceiver;

    private boolean bleDisconnectedFlag = false;
    private boolean btRemoteActive = false;
    private boolean btConnected = false;
    private String deviceName = "";
    private boolean autoConnectEnabled = true;
    private int connectAttempts = 0;

    /**
     * 接続処理実行判定
     *
     * @param isConnected  接続状態
     * @param commandCount 実行コマンド
     */
    private void connectCamera(boolean isConnected, int commandCount) {
        connectCameraChecked(isConnected, commandCount, "", "");
    }

    /**
     * 接続処理実行判定 録画開始処理の場合はカメラの状態も確認する
     *
     * @param isConnected  接続状態
     * @param commandCount 実行コマンド
     */
    private void connectCameraChecked(boolean isConnected, int commandCount, String id, String szLens) {
        // When already connected the start action runs at once. Otherwise it runs only if the
        // camera is initialized, or is recording, paused or in error. In any other state the
        // action does not run; the progress dialog is shown (unless it, the AP list or the busy
        // dialog is already up) and initialization is retried. A missing view model, service or
        // camera info drops the request silently.
        if (isConnected) {
            handleStartAction(commandCount, id, szLens);
        } else {
            if (viewModel == null) {
                return;//NOSONAR
            }
            CameraService service = ConnectionManager.getService(context, true);
            if (null == service) {
                return;//NOSONAR
            }

            CameraInfo cameraInfo = service.getCameraInfo();
            if (null == cameraInfo) {
                return;//NOSONAR
            }

            // recording,paused以外は、チェック追加
            if ( !viewModel.isCameraInitialized()
                    && !cameraInfo.getRecState().equalsIgnoreCase("rec")
                    && !cameraInfo.getRecState().equalsIgnoreCase("pause")
                    && !cameraInfo.isErrorState() && !cameraInfo.getCameraState().equalsIgnoreCase("recording")) {
                // 該当ダイアログが表示中でなければ
                if (!DialogManager.isShowing((Activity) context, CameraAppEvent.ON_PROGRESS)
                        && !DialogManager.isShowing(this, CameraAppEvent.ON_BT_AP_LIST)
                        && !DialogManager.isShowing((Activity) context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL)) {
                    // ダイアログ表示
                    sendEvent(CameraAppEvent.ON_PROGRESS, null);
                }

                // カメラをリトライして初期化
                viewModel.retryCameraInitialize();

            } else {
                handleStartAction(commandCount, id, szLens);
            }
        }
    }

    /**
     * アクティブフラグをオフにする
     */
    private void disable() {
        active = false;
    }

    /**
     * アクティブフラグをオンにする
     */
    private void enable() {
        active = true;
    }

    private boolean isActive() {
        return active;
    }

    /**
     * プッシュ通知受信レシーバー登録
     */
    private void registerMessageReceiver() {
        // The earlier receiver is unregistered first so a repeated call does not leave two
        // registered. An error from unregistering is ignored so the new receiver is still set up.
        if (connectionReceiver != null) {
            try {
                unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            } catch (RuntimeException e) {
                // エラーは無視する
            }
        }

        connectionReceiver = new BroadcastReceiver() {
            /**
             * ブロードキャストを受け取ります。
             *
             * @param context 受信したコンテキスト
             * @param intent  受信したインテント
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;//NOSONAR
                }
                if (intent.getBooleanExtra("FirebaseMessage", false)) {
                    updateInfoIconVisibility();
                    // FirebaseMessageフラグFalseリセット
                    intent.putExtra("FirebaseMessage", false);
                }
            }
        };

        // The flag overload exists from API 33 on. RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, new IntentFilter("MessagingService"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, new IntentFilter("MessagingService"));
        }
    }

    /**
     * 一覧表示
     *
     * @param aps AP情報
     */
    private void showList(ArrayList<ApListItem> aps) {
        // A null or empty list shows no dialog.
        if (null == aps || aps.size() <= 0) {
            return;//NOSONAR
        }
        PairingDialogs.showApListDialog(this, this, aps);
    }

    private boolean isAlive() {
        return !isFinishing();
    }

    /**
     * 接続ダイアログ表示
     */
    private void startConnection() {

        // The active flag is cleared before the connect dialog opens. The access point list is
        // fetched from cameraService only while wifiAccessPoints is null.
        disable();

        // ダイアログ表示処理
        if (null == wifiAccessPoints) {
            wifiAccessPoints = cameraService.getAccessPoints();
        }
        PairingDialogs.showConnectDialog(this, this, wifiAccessPoints);
    }

    /**
     * 接続中ダイアログの更新
     */
    private void onConnectingCamera(int commandCount, int connectTime) {
        // The connecting dialog text is only replaced if that dialog is already showing. The Wi-Fi
        // search starts either way when the service exists.
        if (DialogManager.isShowing(this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
            DialogManager.updateDialog(this, CameraAppEvent.ON_CONNECTING_CAMERA,
                    2131296348,
                    String.format(getString(2131690256), AppUtils.formatDeviceName(bluetoothDevice.getName())) + "\n" + getString(2131689665));

            updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH);
        }

        if (null != cameraService) {
            cameraService.startWifiSearch(connectTime);
        }
    }

    /**
     * 画面表示の更新
     *
     */
    private void updateViewModel(boolean bConnectState) {
        if (viewModel == null) {
            Logger2.log("HomeActivity", "ViewModel is null!!");
            return;
        }
        CameraDevice camera = AppContainer.getCameraState().getDevice();
        if (bConnectState) {
            viewModel.isCameraConnected.setValue(true);
            viewModel.isRecording.setValue(true);
            viewModel.isBusy.setValue(true);
            viewModel.isPlayMode.setValue(true);
            viewModel.isMovieMode.setValue(true);
            // Remote watch follows whether the service has the given characteristic pair. It is
            // forced on when a Bluetooth device is known and AppUtils.isSameConnection reports
            // false for the current SSID, address and the camera's device address.
            if (isCameraConnected()) {
                if (cameraService != null) {
                    viewModel.isRemoteWatch.setValue(cameraService.hasCharacteristic(
                            "054ac620-3214-11e6-0001-0002a5d5c51b",
                            "054ac621-3214-11e6-0001-0002a5d5c51b"));
                }
                if (camera != null) {
                    if (cameraService != null && cameraService.getBluetoothDevice() != null
                            && !AppUtils.isSameConnection(context, getCurrentSsid(), getCurrentAddress(), camera.getDeviceAddress())) {
                        viewModel.isRemoteWatch.setValue(true);
                    }
                }
            } else {
                viewModel.isRemoteWatch.setValue(true);
            }

        } else if (isSleepMode(sleepMode) || connectedAddress.equals("Connected")) {
            viewModel.isCameraConnected.setValue(true);
            viewModel.isRecording.setValue(true);
            viewModel.isBusy.setValue(false);
            if (cameraService != null) {
                bleDisconnectedFlag = cameraService.isCameraReady();
            }
            // Reconnecting always makes this false, because it is allowed in the first group and
            // then excluded. The result is true only when the camera is ready or in a sleep mode
            // and no transfer, update or reconnect is running.
            cameraReady = (bleDisconnectedFlag || cameraService.isReconnecting() || isSleepMode(sleepMode)) && !cameraService.isTransferring() && !cameraService.isUpdating() && !cameraService.isReconnecting();
            viewModel.isMovieMode.setValue(cameraReady);//ReadyのときだけMovieエリアが表示する
            viewModel.isRemoteWatch.setValue(!cameraService.isTransferring() && !cameraService.isUpdating() && !cameraService.isReconnecting());
            viewModel.isPlayMode.setValue(false);

            if (cameraService.isTransferring() || cameraService.isUpdating() || cameraService.isReconnecting()) {
                // While a transfer, update or reconnect runs, the busy flag stays on only for an
                // automatic transfer in progress.
                viewModel.isBusy.setValue(cameraService.isAutoTransfer() && cameraService.isTransferring());
                viewModel.isPlayMode.setValue(false);
            } else {
                if (connectedAddress.equals("Connected")) {
                    viewModel.isBusy.setValue(true);
                    viewModel.isPlayMode.setValue(true);
                    viewModel.isMovieMode.setValue(true);
                    viewModel.isRemoteWatch.setValue(cameraService.hasCharacteristic(
                            "054ac620-3214-11e6-0001-0002a5d5c51b",
                            "054ac621-3214-11e6-0001-0002a5d5c51b"));
                    if (camera != null) {
                        if (cameraService != null && cameraService.getBluetoothDevice() != null
                                && !AppUtils.isSameConnection(context, getCurrentSsid(), getCurrentAddress(), camera.getDeviceAddress())) {
                            viewModel.isRemoteWatch.setValue(true);
                        }
                    }
                } else if (isSleepMode(sleepMode)) {
                    // The sleep-mode flags change only when a Bluetooth device is known and the
                    // stored "CurrentConnectedAddress" equals connectedSsid, ignoring case.
                    // Otherwise the values set before this block stay.
                    if (bluetoothDevice != null && PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentConnectedAddress", "").equalsIgnoreCase(connectedSsid)) {
                        viewModel.isBusy.setValue(true);
                        // In the three auto-transfer sleep modes the play and movie areas stay
                        // hidden.
                        if ("sleep_pow_on_autotrans".equals(sleepMode)
                                || "sleep_pow_off_fast_autotrans".equals(sleepMode)
                                || "sleep_pow_on_fast_autotrans".equals(sleepMode)) {
                            viewModel.isPlayMode.setValue(false);
                            viewModel.isMovieMode.setValue(false);
                        } else {
                            viewModel.isPlayMode.setValue(true);
                            viewModel.isMovieMode.setValue(true);
                        }
                        viewModel.isRemoteWatch.setValue(false);
                    }
                } else if (connectedAddress.equals("Disconnected")) {
                    viewModel.isBusy.setValue(false);
                    viewModel.isPlayMode.setValue(false);
                    viewModel.isMovieMode.setValue(false);
                    viewModel.isRemoteWatch.setValue(false);
                }
            }
        } else {
            viewModel.isCameraConnected.setValue(true);
            viewModel.isRecording.setValue(true);
            viewModel.isBusy.setValue(false);
            viewModel.isPlayMode.setValue(false);
            viewModel.isMovieMode.setValue(false);
            viewModel.isRemoteWatch.setValue(false);
        }
    }

    private void requestBluetoothLocationPermissions() {
        ArrayList<AppUtils.PermissionType> lstPermission = new ArrayList<>();
        // Bluetooth
        if (!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context)) {
            lstPermission.add(AppUtils.PermissionType.BLUETOOTH);
        }

        // 位置情報権限要求・取得
        if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context)) {
            lstPermission.add(AppUtils.PermissionType.LOCATION);
        }
        AppUtils.requestPermissions(lstPermission, context);
    }

    private void requestPermissions() {
        ArrayList<AppUtils.PermissionType> lstPermission = new ArrayList<>();
        // Bluetooth
        if (!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context)) {
            lstPermission.add(AppUtils.PermissionType.BLUETOOTH);
        }

        // カメラ
        if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)) {
            lstPermission.add(AppUtils.PermissionType.CAMERA);
        }

        // ストレージ
        if (AppUtils.needsStoragePermission(context)) {
            lstPermission.add(AppUtils.PermissionType.STORAGE);
        }

        // 位置情報権限要求・取得
        if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context)) {
            lstPermission.add(AppUtils.PermissionType.LOCATION);
        }
        AppUtils.requestPermissions(lstPermission, context);
    }

    /**
     * WiFi自動接続フラグを確認処理
     */

    private boolean checkWifiAutoConnect() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bWiFiAuto = sharedPref.getBoolean("WifiAutoConnect", true);
        // Auto-connect defaults to on. When it is off, the system Wi-Fi settings open with request
        // code 15 and false is returned.
        if (!bWiFiAuto) {
            Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
            dispatchActivityResultLaunch(i, HomeActivity.WIFI_SETTING_REQUEST_CODE);
            return false;
        }
        return true;
    }

    // Walks camera rows oldest connect_date first and returns the first "nember" that is not "0",
    // leaving that row's connect_date in deviceName. "Camera01" comes back only when no camera row
    // is read or there is no "nember" column. If no camera row is numbered, the value of the last
    // camera row read is returned and deviceName is left unchanged. The database is closed before
    // returning.
    private String findFirstCameraName() {
        CameraLensDbHelper helper = new CameraLensDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String strNumber = "Camera01";
        Cursor cursor = db.query(
                "camera_lens",    // テーブル名
                null,    // 取得列名
                null,        // 選択列
                null,        // 選択引数
                null,        // グループ条件
                null,        // 集計後の条件
                "connect_date asc"        // ソート
        );
        if (cursor != null) {
            boolean isEof = cursor.moveToFirst();
            while (isEof) {
                String devid = cursor.getString(cursor.getColumnIndex("distinction"));
                int idx;
                if (null != devid && devid.equals(AppUtils.CAMERA_DISTINCTION)) {

                    idx = cursor.getColumnIndex("nember");
                    if (idx >= 0) {
                        strNumber = cursor.getString(idx);
                        if (null != strNumber && !strNumber.equals("0")) {
                            deviceName = cursor.getString(cursor.getColumnIndex("connect_date"));
                            break;
                        }
                    }
                }
                isEof = cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return strNumber;
    }

    // Expects "yyyy/MM/dd"; returns null when parsing fails.
    private Date parseDate(String date) {

        try {
            return new SimpleDateFormat("yyyy/MM/dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Same walk as findFirstCameraName, over lens rows, with "Lens01" as the value when no lens
    // row is read.
    private String findFirstLensName() {
        CameraLensDbHelper helper = new CameraLensDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String strNumber = "Lens01";
        Cursor cursor = db.query(
                "camera_lens",    // テーブル名
                null,    // 取得列名
                null,        // 選択列
                null,        // 選択引数
                null,        // グループ条件
                null,        // 集計後の条件
                "connect_date asc"        // ソート
        );
        if (cursor != null) {
            boolean isEof = cursor.moveToFirst();
            while (isEof) {
                String devid = cursor.getString(cursor.getColumnIndex("distinction"));
                int idx;
                if (null != devid && devid.equals(AppUtils.LENS_DISTINCTION)) {

                    idx = cursor.getColumnIndex("nember");
                    if (idx >= 0) {
                        strNumber = cursor.getString(idx);
                        if (null != strNumber && !strNumber.equals("0")) {
                            deviceName = cursor.getString(cursor.getColumnIndex("connect_date"));
                            break;
                        }
                    }
                }
                isEof = cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return strNumber;
    }

    // Returns true when the first time is earlier than or equal to the second, and also when
    // either string fails to parse. Both strings must match "yyyy-MM-dd hh:mm:ss".
    private Boolean isDateBefore(String first, String second) {
        boolean isBefore = true;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date1 = dateFormat.parse(first);
            Date date2 = dateFormat.parse(second);
            if (date1.compareTo(date2) > 0) {
                isBefore = false;
            }

        } catch (ParseException e) {
            System.out.println(e);
        }
        return isBefore;
    }

    private String normalizeString(String str) {
        if (null == str) {
            return null;
        }

        return str;
    }

    // Numbers newly stored rows in two passes over the provider rows. The first pass counts camera
    // and lens rows that already hold a number (any "nember" other than "0"). The second gives
    // each row still at "0" the next slot after those counts. Example: three numbered cameras and
    // two new camera rows give "Camera04" and "Camera05".
    private void updateConnectedCameras() {

        // HashMapクラスのオブジェクトを生成
        HashMap<String, String> values = new HashMap<>();

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppUtils.isNetworkAvailable(context)) {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            int addedCam = 0;
            boolean bAutoConnect = sharedPref.getBoolean("Auto", false);
            if (bAutoConnect) {
                AppUtils.initAnalytics(this);
            }

            // コンテントリゾルバを取得
            final ContentResolver resolver = context.getContentResolver();
            // コンテントプロバイダからデータ取得
            Cursor cursor = resolver.query(CameraLensProvider.CONTENT_URI, null, null, null, null, null);

            if (cursor != null) {
                int idx;
                String strAction, devid;
                int ncam = 0;
                int nlen = 0;
                for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
                    devid = cursor.getString(cursor.getColumnIndex("distinction"));
                    if (null != devid && devid.equals(AppUtils.CAMERA_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strAction = cursor.getString(idx);
                            if (null != strAction && !strAction.equals("0")) {
                                ++ncam;
                            }
                        }
                    } else if (null != devid && devid.equals(AppUtils.LENS_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strAction = cursor.getString(idx);
                            if (null != strAction && !strAction.equals("0")) {
                                ++nlen;
                            }
                        }
                    }
                }
                String strName;
                String strNumber;
                String strFw;
                String strCount;
                int addedLen = 0;
                for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
                    int nUpdatenumber;
                    // Reset for each row, so a row refused by the date check does not affect the
                    // next one.
                    boolean isAutoCamera = true;
                    devid = cursor.getString(cursor.getColumnIndex("distinction"));
                    if (null != devid && devid.equals(AppUtils.CAMERA_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strNumber = cursor.getString(idx);
                            if (null != strNumber && strNumber.equals("0")) {

                                // addedCam only moves on when a row is actually numbered, so a row
                                // skipped for an empty model name or the date check does not use
                                // up a slot.
                                nUpdatenumber = addedCam + 1;
                                strName = cursor.getString(cursor.getColumnIndex("model_name"));
                                strFw = cursor.getString(cursor.getColumnIndex("fw_ver"));
                                strFw = AppUtils.formatFirmwareVersion(strFw);

                                // Cameras are capped at eight numbers. Example: with eight
                                // numbered cameras the first new row gets 8 + 1 = 9, so instead of
                                // "Camera09" it takes over the number of the numbered camera with
                                // the oldest connect_date.
                                if ((ncam + nUpdatenumber) > 8) {
                                    strNumber = findFirstCameraName();
                                    strCount = cursor.getString(cursor.getColumnIndex("connect_date"));
                                    // findFirstCameraName leaves that oldest row's connect_date in
                                    // deviceName, and the new row is only numbered when that date
                                    // is not after its own. While deviceName is empty the new row
                                    // is always numbered.
                                    if (!deviceName.equals("")) {
                                        isAutoCamera = isDateBefore(deviceName, strCount);
                                    }
                                } else {
                                    strNumber = String.format(Locale.getDefault(), "Camera%02d", (ncam + nUpdatenumber));
                                }
                                if (isAutoCamera && null != strName && !strName.equals("")) {
                                    strCount = cursor.getString(cursor.getColumnIndex("count"));
                                    CameraLensDbHelper helper = new CameraLensDbHelper(HomeActivity.this);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    // The reused number is first set back to "0" on every row
                                    // holding it, then written to the rows matching this count and
                                    // model name. Doing the two updates in the other order would
                                    // clear the number just assigned.
                                    if ((ncam + nUpdatenumber) > 8) {
                                        ContentValues supdate = new ContentValues();
                                        supdate.put("nember", "0");
                                        String[] args1 = {strNumber};
                                        db.update(
                                                "camera_lens",    //テーブル名
                                                supdate,    //保存するレコード
                                                "nember = ?",        //条件
                                                args1    //条件の置換文字列
                                        );

                                    }

                                    ContentValues updateValues = new ContentValues();

                                    updateValues.put("nember", strNumber);
                                    String[] args = {strCount, strName};

                                    db.update(
                                            "camera_lens",    // テーブル名
                                            updateValues,    // 保存するレコード
                                            "count = ? AND model_name = ?",        //条件
                                            args    // 条件の置換文字列
                                    );

                                    values.put("CameraName", strName);
                                    if (null != strFw && !strFw.equals("")) {
                                        values.put("CameraFW", strFw);
                                    }//NOSONAR
                                    addedCam = nUpdatenumber;
                                }
                            }
                        }
                    }
                    if (null != devid && devid.equals(AppUtils.LENS_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strNumber = cursor.getString(idx);
                            if (null != strNumber && strNumber.equals("0")) {

                                nUpdatenumber = addedLen + 1;
                                strName = cursor.getString(cursor.getColumnIndex("model_name"));
                                strFw = cursor.getString(cursor.getColumnIndex("fw_ver"));
                                strFw = AppUtils.formatFirmwareVersion(strFw);

                                // Lenses are capped at twelve numbers; past that the oldest
                                // numbered lens gives up its number in the same way as cameras.
                                if ((nlen + nUpdatenumber) > 12) {
                                    strNumber = findFirstLensName();
                                    strCount = cursor.getString(cursor.getColumnIndex("connect_date"));
                                    if (!deviceName.equals("")) {
                                        isAutoCamera = isDateBefore(deviceName, strCount);
                                    }
                                } else {
                                    strNumber = String.format(Locale.getDefault(), "Lens%02d", (nlen + nUpdatenumber));
                                }
                                if (isAutoCamera && null != strName && !strName.equals("")) {
                                    strCount = cursor.getString(cursor.getColumnIndex("count"));
                                    CameraLensDbHelper helper = new CameraLensDbHelper(HomeActivity.this);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    if ((nlen + nUpdatenumber) > 12) {
                                        ContentValues supdate = new ContentValues();
                                        supdate.put("nember", "0");
                                        String[] args1 = {strNumber};
                                        db.update(
                                                "camera_lens",    //テーブル名
                                                supdate,    //保存するレコード
                                                "nember = ?",        //条件
                                                args1    //条件の置換文字列
                                        );
                                    }

                                    ContentValues updateValues = new ContentValues();

                                    updateValues.put("nember", strNumber);
                                    String[] args = {strCount, strName};

                                    db.update(
                                            "camera_lens",    // テーブル名
                                            updateValues,    // 保存するレコード
                                            "count = ? AND model_name = ?",        //条件
                                            args    // 条件の置換文字列
                                    );

                                    values.put("LensName", strName);
                                    if (null != strFw && !strFw.equals(""))    //NOSONAR
                                    {
                                        values.put("LensFW", strFw);
                                    }
                                    addedLen = nUpdatenumber;
                                }
                            }
                        }
                    }
                }
                // Analytics is sent only when "Auto" is on and at least one row was numbered.
                // Because put overwrites, the map holds just the last camera and the last lens
                // numbered in this run.
                if (bAutoConnect && !values.isEmpty()) {
                    MobileCore.trackAction("ConnectedCameraLens", values);
                }

                values.clear();
                cursor.close();
            }
        }
    }

    /**
     * カメラ接続完了
     */
    private void onConnectedState() {
        // btState changes at once on the calling thread. The view update is posted to handler and
        // skipped if handler is null.
        btState = ConnectionState.Connected;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }

                    CameraDevice dev = AppContainer.getCameraState().getDevice();
                    if (null != dev && null != viewModel) {

                        // No view update is made while the service reports a reconnect.
                        if (!cameraService.isReconnecting()) {
                            updateViewModel(true);
                        }

                    } else if (!cameraService.isReconnecting()) {
                        Logger2.log("HomeActivity", "Device or ViewModel is null!!");
                    }
                }
            });
        }
    }

    /**
     * 接続状態の画面更新
     */
    private void onConnectedUpdate() {
        btState = ConnectionState.Connected;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }

                    if (isSleepMode(sleepMode)) {
                        // updateViewModel only changes the sleep-mode flags when bluetoothDevice
                        // is set, so it is filled from the service first.
                        if (bluetoothDevice == null) {
                            if (cameraService != null) {
                                bluetoothDevice = cameraService.getBluetoothDevice();
                            }
                        }

                        updateViewModel(false);
                    } else if (sleepMode.equalsIgnoreCase("normal") || connectedAddress.equals("Connected")) {
                        updateViewModel(false);
                    }
                }
            });
        }
    }

    /**
     * 接続中
     */
    private void onConnectingState() {
        btState = ConnectionState.Connecting;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }

                    updateViewModel(false);
                }
            });
        }
    }

    /**
     * 未接続
     */
    private void onDisconnectedState() {
        btState = ConnectionState.NotConnected;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }
                    updateViewModel(false);
                }
            });
        }
    }

    /**
     * InApp
     */
    private void sendTriggerInApp() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppUtils.isNetworkAvailable(context)) {
            // The event is sent only with network available and "Auto" on, and carries an empty
            // map.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean bAutoConnect = sharedPref.getBoolean("Auto", false);
            if (bAutoConnect) {
                // HashMapクラスのオブジェクトを生成
                HashMap<String, String> values = new HashMap<>();
                MobileCore.trackAction("TriggerInApp", values);
            }
        }
    }

    /**
     * 先頭2桁の数値を取り出す
     *
     * @param src 入力文字列
     * @return 数値（失敗時は0）
     */
    private int parseTwoDigitNumber(String src) {
        int result = 0;
        try {
            char[] chars = src.toCharArray();
            int length = chars.length;
            int[] digits = new int[2];
            // Input of up to two characters is parsed whole, so "7" gives 7, "12" gives 12 and
            // "-5" gives -5. Longer input uses only its first two characters: "123" gives 12 and
            // "3x9" gives 3. Only the second character is tested for being a digit; the first is
            // taken with Character.getNumericValue as is.
            if (chars.length <= 2) {
                result = Integer.parseInt(src);
            } else {
                char second = chars[1];
                if (second >= '0' && second <= '9') {
                    digits[0] = Character.getNumericValue(chars[0]);
                    digits[1] = Character.getNumericValue(chars[1]);
                } else {
                    // 1桁のみの場合は十の位を0とする
                    digits[0] = Character.getNumericValue('0');
                    digits[1] = Character.getNumericValue(chars[0]);
                }
                int value = 0;
                for (int i = 0; i < 2; i++) {
                    value = (int) (value + digits[i] * Math.pow(10.0, 1 - i));
                }
                result = value;
            }
        } catch (Exception e) {
            // Null input, empty input or a non-numeric short string ends here, and the result
            // stays 0.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 接続完了後の処理を行う。
     */
    @Override
    public void finishWithReconnect() {

        if (null == handler) {
            return;//NOSONAR
        }

        handler.post(new Runnable() {

            @Override
            public void run() {

                // connectCamera with true goes straight to the start action, so it runs only once
                // the camera is initialized. The connection view is updated to Connected either
                // way.
                if (viewModel != null && viewModel.isCameraInitialized()) {
                    connectCamera(true, 0);
                }
                updateConnectionView(ConnectionState.Connected);
            }
        });
    }

}

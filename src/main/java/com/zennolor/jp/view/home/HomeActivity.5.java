package com.zennolor.jp.view.home;

import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.base.ViewModelRegistry;
import app.renrotro.AppliEntry;
import app.renrotro.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import firmware.FirmwareChecker;
import layout.HomeLayoutHelper;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.store.AppContainer;
import app.log.AppUtils;
import app.log.Logger2;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.u_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ホーム画面.
 */
@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {
	private static final String LOG_TAG = "HomeActivity";

	/** 再接続をするかのフラグ */
	private boolean isAutoConnect = true;

	private HomeViewModel mViewModel;
	private HomeLayoutHelper mHomeLayoutHelper;
	private ConnectionState connectionState = ConnectionState.Unknown;

	private CameraConnectionCallback mConnectListener;

	/**
	 * アプリ一覧のURL
	 */
	private static final String FIRM_URL = "https://vendor.example/support/software/apli_list.xml";

	private boolean isReviewShown = false;


	private BroadcastReceiver mConnectionReceiver;

	private ActivityResultHelper activityResultHelper;
	private BleCallbackListener btCallback;


	private boolean connectStarted = false;


	private boolean dialogShowing = false;


	private int btSendState = 0;

	/** パーミッション要求を行ったかどうかのフラグ */
	private boolean btConnected = false;

    private boolean sendTrigger = false;

	private boolean autoConnectEnabled = true;

	private boolean firmwareUpdateAvailable = false;

	private String lastSsid = "";

	private String appVersion = "";

	private int connectAttempts = 0;

	private int connectAttempts2 = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.info(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// アプリ一覧を別スレッドで取得する
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				firmwareUpdateAvailable = false;

				try {
					// This is the same condition that guards the join below, so onCreate only
					// waits when this thread actually does the fetch.
					if(autoConnectEnabled && AppUtils.isNetworkAvailable()){
						FirmwareChecker fcc = new FirmwareChecker();
						String ret;
						ret = fcc.fetchList(resolveUrl(FIRM_URL));
					if (ret.equalsIgnoreCase("OK_FIRMLIST_GET")) {
						ArrayList<AppliEntry> targetProductList = null;
						targetProductList = (ArrayList<AppliEntry>)fcc.getResult().get("modelList");

						if ( null != targetProductList && targetProductList.size() > 0 ) {
						    AppliEntry f = new AppliEntry();
						    f = targetProductList.get(1);

						    lastSsid = f.version;
                            // A non-numeric bound throws NumberFormatException, which the catch
                            // below handles by leaving firmwareUpdateAvailable false.
                            connectAttempts = Integer.parseInt(f.osMin);
                            connectAttempts2 = Integer.parseInt(f.osMax);

						    firmwareUpdateAvailable = true;
					    }
					}

					}
				}catch(Exception e){
					e.printStackTrace();
					firmwareUpdateAvailable = false;
				}
			}
		});


		thread.start();

		setContentView(R.layout.activity_home);

		context = this;
		handler = new Handler();
		mConnectListener = new CameraConnectionCallback();
		btCallback = new BleCallbackListener();
		activityResultHelper = new ConnectionCallback();
		// 既にViewModelが存在する場合にはViewModelRegistryから取得する
		mViewModel = (HomeViewModel)ViewModelRegistry.get("HomeViewModel");
		if (mViewModel == null) {
			// 初回起動の場合
			isAutoConnect = getIntent().getBooleanExtra("Reconnect", true);

			mViewModel = new HomeViewModel(context, handler, mConnectListener, btCallback, activityResultHelper);
			mViewModel.setup(context, handler, mConnectListener, btCallback, activityResultHelper);
			ViewModelRegistry.put("HomeViewModel", mViewModel);
		}
		else {
			if (savedInstanceState != null) {
				// 画面回転の場合
				isAutoConnect = savedInstanceState.getBoolean("Reconnect", true);
				// This reads back the code that onSaveInstanceState stores under CURRENT_DISP_KEY.
				connectionState = ConnectionState.fromCode(savedInstanceState.getInt("CURRENT_DISP_KEY"));
			}
			mViewModel.setup(context, handler, mConnectListener, btCallback, activityResultHelper);
		}

		cameraService = mViewModel.getService();

		// When not auto-reconnecting, the session and the network watcher are started here
		// instead.
		if (!isAutoConnect) {
			if (cameraService != null) {
				Logger2.debug(LOG_TAG, "startNetworkConnectWatcher");
				cameraService.startSession();
			}
			AppUtils.startNetworkWatcher(context);
		}

		Intent intent = getIntent();
		if(intent != null) {
			// A value of 1 keeps the one-second timer in onStart checking whether the service is
			// still connecting.
			btSendState = intent.getIntExtra("IsDmsReceiving", 0);
			if (intent.getBooleanExtra("AutoSendConfirmMessage", false)) {
				if (handler != null) {
                    // Posted so the settings screen and auto send start after onCreate has
                    // returned.
                    handler.post(new Runnable() {
                            @Override
                            public void run() {
                                openAppSettings();
                                startAutoSend();
                            }
                        }
					);
				}
			}

			// プッシュ通知からの遷移
			if (intent.getBooleanExtra("PushAlertMove", false)) {
				Intent newIntent = new Intent(this, HomeAppSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("PushAlertMove", true);
				newIntent.putExtras(bundle);
				dispatchActivityResultLaunch(newIntent, 28);
			}

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean isShowSubscribeBusyDialog = bundle.getBoolean("IsShowSubscribeBusyDialog", false);
				if (isShowSubscribeBusyDialog) {
					DialogManager.showDialog((Activity)context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL, null);
				}
			}
		}



		startCameraSession(false,
					CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
					CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
					CameraAppEvent.ON_SUBSCRIBE_UPDATE);

		// Viewのセットアップと表示更新部
		mHomeLayoutHelper = new HomeLayoutHelper();
		mHomeLayoutHelper.attach(this, mViewModel);

		BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
		if (AppUtils.isBluetoothSupported(context) && bleAdapter !=  null) {
			searchDone = true;
		}
		// BLE自動起動から自動送信再開の場合
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// This is a one-shot flag. It is cleared with a synchronous commit right after being read,
		// so a later onCreate does not start auto send again.
		if (sp.getBoolean("background_sauto_send_start", false)) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
						public void run() {
						startAutoSend();
					}
				} );
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("background_sauto_send_start", false);
		editor.commit();
		reportConnectedCameras();

		if (autoConnectEnabled && (AppUtils.isNetworkAvailable())) {



			PackageInfo pInfo = null;

			try {
			    pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			}catch(PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
		    appVersion = pInfo.versionName;

		    String dts = Build.VERSION.RELEASE;
		    int os = parseTwoDigitNumber(dts);

			// join(1000) bounds the wait to one second. If the fetch is still running,
			// firmwareUpdateAvailable is still false and no update dialog is shown on this launch.
			try{
				// アプリ一覧の取得を最大1秒待つ
				thread.join(1000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			// The dialog is shown only when the fetch finished within the wait and
			// isVersionInRange accepts the app version and the two-digit OS number parsed from
			// Build.VERSION.RELEASE.
			if ( firmwareUpdateAvailable &&  isVersionInRange( lastSsid, appVersion, connectAttempts, connectAttempts2, os) ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.alert_dialog_title)); // タイトル
				builder.setMessage(this.getString(R.string.alert_dialog_message2)); // 本文
				// ボタンを設定    PLAY STOREアドレス
				builder.setPositiveButton(this.getString(R.string.alert_dialog_positive_button_text2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=com.zennolor.jp.lumixsync"));
						startActivity(i);
					}
				});
				builder.setNegativeButton(this.getString(R.string.alert_dialog_negative_button_text2), null);
				builder.show(); // ダイアログを表示
			}
		}

		// Each branch that requests a permission or shows the location confirm dialog sets
		// btConnected. In that case onStart only refreshes the connection view and returns. The
		// chain continues in onRequestPermissionsResult: code 24 leads to 17, and 17 leads to the
		// location confirm dialog.
		if (AppUtils.hasStoragePermission(context)){
			btConnected = true;
			String[] permissionList=new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
			};
			ActivityCompat.requestPermissions(this, permissionList, 24);
		} else if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)){
			btConnected = true;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 17);
		} else if(
                AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) &&
                AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context) &&
                AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context)){
            if(!AppUtils.hasStoragePermission(context)
                    && AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context)
                    && AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)
                    && (Build.VERSION.SDK_INT < 33 || AppUtils.hasPermission(AppUtils.PermissionType.NOTIFICATION, context))){
                checkReviewPrompt();
                if (!isAutoConnect) {
                    showFirstBootDialogIfNeeded();
                }

                // ペアリング済み端末があり、Bluetooth設定がオンで、位置情報サービスがオフの場合
                if (AppUtils.getPairedDevices(context).size() != 0
                        && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Bluetooth", false)
                        && !AppUtils.isLocationEnabled(context)) {
                    // Posted so the dialog appears after onCreate has finished.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_LOCATION_SETTING_ON, null);
                        }

                    });
                }
            }else{
                btConnected = true;
                if(Build.VERSION.SDK_INT>=33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
	                    List<String> neededPermissions1 = new ArrayList<>();
					    neededPermissions1.add(Manifest.permission.POST_NOTIFICATIONS);
                    ActivityCompat.requestPermissions(this, neededPermissions1.toArray(new String[0]), 50);
                }
                requestPermissions();
            }
        } else {
        	 btConnected = true;
        	 DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
        }
	}


	/**
	 * 委譲してきたイベントの具体的な処理.
	 * 
	 * @param event
	 */
	@Override
	public void onCameraEventIgnored(CameraAppEvent event) {
		// With no service, every event is dropped, including those that would otherwise reach
		// super in the default case.
		if (cameraService == null) {
			return;
		}
		switch (event) {
		/* ---------------------------------------------------- */
		case ON_CONNECT_CAMERA_BUSY: // カメラがビジーのとき
			cameraService.cancel();
			connectCamera(false, 1);
			break;
		/* ---------------------------------------------------- */
		case ON_CONNECT_CANCEL: // 接続キャンセル
			connectCamera(false, 1);
			break;
		/* ---------------------------------------------------- */
		case ON_BT_SEARCHING_CAMERA:
			connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
			DialogManager.dismissDialogOnUiThread((Activity)this, CameraAppEvent.ON_BT_SEARCHING_CAMERA);
			break;
		/* ---------------------------------------------------- */
		case ON_CONNECTING_CAMERA: // Wi-Fi接続中
			cameraService.cancel();
			DialogManager.dismissDialogOnUiThread((Activity)this, CameraAppEvent.ON_CONNECTING_CAMERA);
			// ロック中でなく、且つ接続済では無い場合のみの実行
			if(cameraService != null && !cameraService.isLocked() && !isCameraConnected()){
				cameraService.seekTo(5000L);
			}
			// Returning here skips the auto-send-off dialog at the end of this case.
			if (shouldShowBtSearch() && (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH)) {
				// (A)Bluetooth検索に戻ってダイアログ再表示を行う
				startBtSearchDialog();
				return;
			}
			if (cameraService.isPaired()) {
				// (B)接続中
				connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
				connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
			} else {
				if ( (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP)
						|| (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH)
						|| (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT) ) {
					// (C)Wi-Fi接続のキャンセル
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFICANCEL;
					connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
				} else {
					// (D)その他の場合、Bluetooth接続のキャンセル
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_BTCANCEL;
					connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
				}
			}
			// LUMIX Syncの「自動送信」をオフにしてから再度接続してください。
			if ( cameraService.isIdle()||cameraService.isBusy()) {
				DialogManager.showDialog((Activity)this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
			}
			break;

			/* ---------------------------------------------------- */
		case ON_BROWSE_ACTION_PROCESS_COPY:
			cameraService.setAutoReconnect(true);
			cameraService.resume();
			DialogManager.dismissDialogOnUiThread((Activity)this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
			DialogManager.showDialog((Activity)this, CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
			break;
		/* ---------------------------------------------------- */
		default:
			super.onCameraEventIgnored(event);

		}
	}

	@Override
	protected void onDestroy() {
		Logger2.info(LOG_TAG, "onDestroy()");
		// handler is cleared first, so the posts that check it for null become no-ops after
		// destroy.
		handler = null;
		if (mHomeLayoutHelper != null) {
			mHomeLayoutHelper.release();
			mHomeLayoutHelper = null;
		}
		super.onDestroy();

		// 画面回転の場合
		if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
			if (mViewModel != null){
				mViewModel.setConnected(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.info(LOG_TAG, "onPause()");

		// This is paired with onResume: when dialogShowing is set, one pause and the following
		// resume skip their work, and onResume clears the flag.
		if (dialogShowing) {
            return;
		}
		// NoDeviceDisconnectedMessageKey is false while paused and is set back to true in
		// onResume.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NoDeviceDisconnectedMessageKey", false).commit();
		btWakeupFlag = false;
		if(cameraService != null){
			cameraService.setKeepAwake(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// The request codes used here: 17 camera, 24 storage, 20 then 49 background location, 22
		// and 27 from other callers. Code 50 (notifications, from onCreate) has no case and falls
		// to default.
		switch (requestCode) {
		case 17:
			if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context) ){
				DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
			}
			break;
		case 20:
			if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context)){
				String[] permissionList=new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
				ActivityCompat.requestPermissions(this, permissionList, 49);
			}else{
				onBackgroundLocationGranted();
			}
			break;
		case 22:
	           // grantResults can be empty when the permission request was interrupted, so the
	           // length is checked before indexing.
	           if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
	               cameraService.setFlags(!btConnectedFlag, true);
	           }
			break;
		case 24:
			if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 17);
			} else if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context) ){
				DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
			}
			break;
		case 27:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(handler != null){
                    handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(cameraService.isBusy()) {
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM, null);
                                } else {
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM, null);
                                }
                            }
                        }
                        );
                }
			}
			break;
		case 49:
			// This runs whatever the user answered; the result arrays are not checked.
			onBackgroundLocationGranted();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		Logger2.info(LOG_TAG, "onRestart()");
		super.onRestart();
		// Without a current camera there is nothing to resume, so the rest is skipped.
		if (AppContainer.getCameraState().getCurrentCamera() == null){
			// 接続していない場合は何もしない
			return;
		}
		CameraService service = ConnectionManager.getService(context, true);
		if (service != null) {
			CameraInfo info = service.getCameraInfo();
			if (info != null && 
				   ( info.getStatus() == 1 || info.getStatus() == 2)) {
				if (mViewModel != null) {
					mViewModel.startPlayModeCheck();
				}
			}
		}
	}


	@Override
	protected void onResume() {
		Logger2.info(LOG_TAG, "onResume()");
		super.onResume();

        if (dialogShowing) {
            dialogShowing = false;
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFwUpdateTransView = sp.getBoolean("fwupdate_trans_view", false);
        // Each firmware-update flag is cleared once it is reported, so every event is logged only
        // once. The completion flag is only looked at when the transfer flag was set, and the
        // close flag only when completion was set.
        if(isFwUpdateTransView && AppUtils.isNetworkAvailable()){
            boolean isFwUpdateCompleteView = sp.getBoolean("fwupdate_complete_view", false);
            boolean isFwUpdateclose = sp.getBoolean("fwupdate_close", false);

            if(isFwUpdateTransView==true) {
				u_2.r("FW転送中", new HashMap<String, String>());

				SharedPreferences.Editor fwview = sp.edit();
                fwview.putBoolean("fwupdate_trans_view", false);
                fwview.commit();

                if(isFwUpdateCompleteView == true) {
                    u_2.r("ファームアップ完了", new HashMap<String, String>());
                    SharedPreferences.Editor fwcopleteview = sp.edit();
                    fwcopleteview.putBoolean("fwupdate_complete_view", false);
                    fwcopleteview.commit();

                    if(isFwUpdateclose == true) {
                        u_2.q("FwUpdateClose", new HashMap<String, String>());
                        SharedPreferences.Editor fwupdateclose = sp.edit();
                        fwupdateclose.putBoolean("fwupdate_close", false);
                        fwupdateclose.commit();
                    }
                }
            }
        }

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NoDeviceDisconnectedMessageKey", true).commit();
		// The preference above is written even when this returns early.
		if (!isEnabled()){
			return;
		}

		if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
			connectedAddress = "Connected";
			updateConnectionView(ConnectionState.ConnectedBt);
		} else if (cameraService != null && isCameraConnected()) {
			connectedAddress = "Connected";
			updateConnectionView(ConnectionState.ConnectedBt);
		}
		pendingConnect = false;

		registerMessageReceiver();
		refreshHomeState();
		sendTriggerInApp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger2.info(LOG_TAG, "onSaveInstanceState()");
		if (outState != null){
			outState.putBoolean("Reconnect", isAutoConnect);
			// Restored in onCreate through ConnectionState.fromCode.
			outState.putInt("CURRENT_DISP_KEY", connectionState.getCode());
		}
	}

	@Override
	protected void onStart() {
		Logger2.info(LOG_TAG, "onStart()");
		super.onStart();
		if (cameraService == null) {
			return;
		}
		// While the service is busy, or idle and not stopped, the connection view is left as it
		// is.
		if (((cameraService.isIdle() && !cameraService.isStopped()) || cameraService.isBusy())) {
			return;
		}
		// btConnected is set in onCreate whenever a permission request or the location dialog was
		// started.
		if (btConnected) {
			if (AppContainer.getCameraState().getCurrentCamera() == null) {
				updateConnectionView(ConnectionState.NotConnected);
			} else {
				updateConnectionView(ConnectionState.Connected);
			}
			return;
		}
		if (cameraService.isWaiting()) {
			if (isCameraConnected()) {
				connectedAddress = "Connected";
				updateConnectionView(ConnectionState.ConnectedBt);
			} else {
				updateConnectionView(ConnectionState.Connected);
			}
			// 1秒ごとに状態を確認し、不要になればタイマーを止める
			Timer t = new Timer(true);
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					if (context == null || mViewModel == null) {
						// 画面破棄
						cameraService.setVolume(0);
						cancel();
					}

					// Only when btSendState is 1 does the timer stop by itself, once the service
					// is no longer connecting. Otherwise it stops only after the screen is gone.
					if(btSendState==1){
						if (cameraService.isConnecting()) {
							Logger2.debug(LOG_TAG, "撮ってすぐ用タイマー 生存");
						} else {
							Logger2.debug(LOG_TAG, "撮ってすぐ用タイマーキャンセル");
							cancel();
							cameraService.setVolume(0);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (cameraService==null || !isCameraConnected()) {
										updateConnectionView(ConnectionState.NotConnected);
									} else {
                                        updateConnectionView(ConnectionState.ConnectedBt);
									}
								}
							});
						}
					}
				}
			}, 0, 1000);
			return;
		}
		// isReviewShown is reset to false at the end of onStart, so it affects a single start.
		if (!isReviewShown || !isSleepMode(sleepMode)) {
			if (!isEnabled()){
				return;
			}
			if (connectedAddress.equals("Connected")){
				updateConnectionView(ConnectionState.ConnectedBt);
			} else	if (connectionState == ConnectionState.NotConnected){
				updateConnectionView(ConnectionState.NotConnected);
			}
		}

		if (AppContainer.getCameraState().getCurrentCamera() == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			boolean resumed = sp.getBoolean("GPS_SETTING", false);

			if (isReviewShown) {
				if (!isSleepMode(sleepMode)){
					if (connectedAddress.equals("Connected")) {
						updateConnectionView(ConnectionState.ConnectedBt);
					} else {
						updateConnectionView(ConnectionState.NotConnected);
					}
				}
			} else {
				if (resumed) {
					// GPS設定から戻った場合
					DialogManager.showDialog(this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
					// 1回きり
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("GPS_SETTING", false).apply();
				} else {
					if (connectStarted) {
						connectStarted = false;
						updateConnectionView(ConnectionState.Connecting);
					} else {
						updateConnectionView(ConnectionState.NotConnected);
					}
				}
			}
		} else {
			updateConnectionView(ConnectionState.Connected);
			// A current camera exists, so the connection is started right away.
			connectCamera(false, 0);
		}

		isReviewShown = false;
	}


	@Override
	protected void onStop() {
		super.onStop();
		Logger2.info(LOG_TAG, "onStop()");

		if (mConnectionReceiver != null) {
			try {
				// unregisterReceiver throws when the receiver is not registered. The field is
				// cleared only after a successful unregister.
				unregisterReceiver(mConnectionReceiver);
				mConnectionReceiver = null;
			} catch (RuntimeException e) {
			}
		}
	}

	 @Override
	    public void onUserLeaveHint() {
	 }
}

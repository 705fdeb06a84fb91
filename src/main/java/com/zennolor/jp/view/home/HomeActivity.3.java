package com.zennolor.jp.view.home;

import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.base.ViewModelRegistry;
import renrotro.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import popup.CommonDialog;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionState;
import app.model.WifiAccessPoint;
import app.store.AppContainer;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.play.browser.PlayActivity;
import com.zennolor.jp.view.setting.PairingGuideActivity;
import ble.BtCommand;
import aplist.ApListItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import androidx.preference.PreferenceManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * ホーム画面。
 * 接続確認・メインメニュー（再生、LiveView）の表示。
 */
@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {
	private static final String TAG = "HomeActivity";

	/* キー定数 */
	private static final String KEY_DMS_ACTION = "IsDmsReceiving";

	private HomeViewModel viewModel;

	private CameraConnectionCallback connectListener;
	private BleCallbackListener btCallback;
	private List<CameraInfo> cameraList;
	private boolean isAutoConnect = true;
	private ConnectionState connectionState = ConnectionState.Unknown;
	private int retryCount = 0;
	/* 状態フラグ */
	private boolean isReviewShown = false;
	private boolean connectStarted = false;
	private boolean dialogShowing = false;
	private boolean isImageAppChecked = false;

	private Toast toast;
	private int btSendState = 0;
	private boolean awaitingBtConfirm = false;
	private boolean bleDisconnectedFlag = false;
	private boolean isBTConnected = false;
	private boolean afterPairing = false;
	private boolean autoConnectEnabled = true;
	private boolean firmwareUpdateAvailable = false;
	private String lastSsid = "";
	private int connectAttempts = 0;
	private ActivityResultHelper activityResultHelper;

	/**
	 * 再生画面起動処理.
	 */
	protected void startPlaybackActivity(boolean allFiles) {
		// The extra is read back on return and defaults to the current btSendState. This lets the
		// state survive the trip to the other screen.
		Intent intent = new Intent(this, PlayActivity.class);
		if (allFiles) {
			addStartExtras(intent);
		}

		intent.putExtra(KEY_DMS_ACTION, btSendState);
		// finish() runs before the launch, so the view model is released, a connecting session is
		// cancelled and this screen leaves the back stack before the next one starts.
		finish();
		startActivity(intent);
	}

	/**
	 * LiveView画面表示処理.
	 */
	public void startLiveView(boolean forBackground, boolean isSubscribeBusy) {
		if (!isAlive()) {
			return;
		}
		CameraInfo info = AppContainer.getCameraState().getCurrent();
		if (info != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference defaults to true, so the lens warning shows unless it was turned off.
			// Background starts skip the warning and launch straight away.
			boolean capAvail = pref.getBoolean("menu_item_id_warn_lens_out", true);
			boolean warnLens = info.isLensDetached();
			// LensWarning
			if (!forBackground) {
				if (capAvail && warnLens) {
					showEvent(CameraAppEvent.ON_WARN_LENS_OUT, null);
					// When the warning is shown, LiveView is not started and this screen stays
					// open.
					return;
				}
			}
		}

		// The current camera is applied only when the service is both idle and stopped. Otherwise
		// the running state is left as it is.
		if (cameraService.isIdle() && cameraService.isStopped() && info != null) {
			applyCamera(info);
		}
		Intent intent = new Intent(this, LiveViewLumixActivity.class);

		if (isSubscribeBusy) {
			intent.putExtra("IsShowSubscribeBusyDialog", true);
		}
		if (forBackground) {
			intent.putExtra("LiveviewReasonLumixSubscribeKey", true);
		}
		intent.putExtra(KEY_DMS_ACTION, btSendState);
		finish();
		startActivity(intent);
	}

	/**
	 * Bluetooth 状態変更時受信.
	 */
	@Override
	protected void onBluetoothStateChanged(Context context, Intent intent) {
		// A missing state extra is treated as STATE_OFF.
		int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

		switch (bluetoothState) {
		case BluetoothAdapter.STATE_ON:
			Logger2.debug(TAG, "STATE_ON");
			// ******* Bluetooth ON *******
			if (cameraService != null) {
				if (AppUtils.isNetworkReady(this.context)) {
					cameraService.seekTo(5000L);
				}
			}
			break;
		case BluetoothAdapter.STATE_OFF:
			Logger2.debug(TAG, "STATE_OFF");
			if (cameraService != null) {
				cameraService.disconnect();
			}
			if (btCallback != null) {
				// Error 19 is the same code sent when the remote-control screen reports a
				// Bluetooth disconnect.
				btCallback.onError(19);
			}
			break;
		}
	}

	/**
	 * 初回起動ダイアログ 閉じるボタンクリック
	 */
	public void OnClickFirstTipsClose(View view) {
		DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_PARING_GUIDE_START);
		connectLastDevice();
	}

	/**
	 * 初回起動ダイアログ 次へボタンクリック
	 */
	public void OnClickFirstTipsNext(View view) {
		DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_PARING_GUIDE_START);
		Intent data = new Intent(getApplication(), PairingGuideActivity.class);
		data.putExtra("PairngGuidePage1", true);
		dispatchActivityResultLaunch(data, 31);
	}

	@Override
	public void openAppSettings() {
		// While the first-boot guide or the review dialog is showing, this call does nothing, so
		// those dialogs are not closed.
		if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_PARING_GUIDE_START)
				|| DialogManager.isDialogShowing(this, CameraAppEvent.ON_REVIEW_DIALOG)) {
			Logger2.debug(TAG, "初回起動DLGは消さない");
			return;
		}
		super.openAppSettings();
	}

	/**
	 * 初回起動ダイアログ確認と再接続.
	 */
	void onResumeCheck() {
		isBTConnected = false;
		showFirstBootDialogIfNeeded();
		// The review prompt is considered only when auto-connect is off. Without a current camera
		// no connection is attempted.
		if (!isAutoConnect) {
			checkReviewPrompt();
		}

		CameraInfo info = AppContainer.getCameraState().getCurrent();
		if (info == null) {
			return;
		}
		connectCamera(false, 0);
	}

	/**
	 * アクティビティ結果受信.
	 */
	@Override
	protected void onCameraActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger2.verbose(TAG, "onActivityResult()"); // アクティビティ結果
		// The service is taken from the view model when missing, before any branch below uses it.
		super.onCameraActivityResult(requestCode, resultCode, intent);

		isReviewShown = true;
		DeviceService deviceService = cameraService;
		if (deviceService == null) {
			this.cameraService = viewModel.getService();
		}
		Bundle extras = null;
		if (intent != null) {
			extras = intent.getExtras();
		}
		// Image App戻り時
		if (extras != null && extras.getBoolean("FromImageApp")) {
			launchImageApp(extras);
			return;
		}

		// Viewモデルの再初期化
		if (viewModel != null) {
			viewModel.initialize(context, handler, connectListener, btCallback, activityResultHelper);
		}

		CameraInfo info = AppContainer.getCameraState().getCurrent();
		if (cameraService != null && isCameraConnected()) {
			connectedAddress = "Connected";
			bluetoothDevice = cameraService.getDevice();
		} else {
			connectedAddress = "Disconnected";
			cameraService.seekTo(5000L);
		}
		if (info != null) {
			btState = ConnectionState.Connected;
		} else {
			btState = ConnectionState.NotConnected;
		}
		// A result consumed by the session triggers a reconnect and ends handling here.
		if (cameraSession.handleResult(intent)) {
			cameraSession.reconnect(false, true);
			return;
		}
		if (extras != null) {
			int action = extras.getInt(KEY_DMS_ACTION, btSendState);
			cameraService.setVolume(action);

			String param = extras.getString("MoveToOtherKey");
			if (param != null) {
				if (param.equalsIgnoreCase("LiveView")) {
					startLiveView(true, false);
				}
			}
			// An auto-send return and a pairing-success return both end handling before the
			// request-code branches.
			if (extras.getBoolean("BluetoothAutoSend")) {
				logActionMode();
				return;
			}
			// BTペアリング成功
			boolean isPairing = extras.getBoolean("BluetoothPairingSuccess");

			if (isPairing) {
				afterPairing = true;
				if (isCameraConnected()) {
					updateConnectionView(ConnectionState.ConnectedBt);
				} else {
					cameraService.seekTo(5000L);
					updateConnectionView(ConnectionState.NotConnected);
				}
				return;
			}
		}
		if (requestCode == 28) {
			boolean connect = false;
			if (extras != null) {
				connect = extras.getBoolean("APConnect");
			}
			if (connect) {
				if (cameraService == null) {
					return;
				}
				// Waiting for the SSID blocks, so it runs off the UI thread. The dialog and
				// timeout are then posted back to the handler.
				new Thread() {
					public void run() {
						boolean isConnected = waitForSsid();
						if (isConnected) {
							cameraService.setVolume(0);
							btSendState = 0;
							connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
							handler.post(new Runnable() {
								public void run() {
									NetworkStatus status = cameraService.getSession();
									String SSID = "";
									if (status != null) {
										SSID = status.getSsid();
									}
									showConnectDialog(2131230958, SSID);
									cameraService.setTimeout(20);
								}
							});
						}
					}
				}.start();
			}
			reportConnectedCameras();
			if (extras != null) {
				boolean isDeviceChange = extras.getBoolean("DeviceChangedKey");
				if (isDeviceChange) {
					if (info != null) {
						String connectedDevice = getConnectedDeviceName();
						if (!connectedDevice.equalsIgnoreCase("")) {
							if (connectedDevice.equalsIgnoreCase(info.deviceName)) {
								updateConnectionView(ConnectionState.NotConnected);
							} else {
								connectedSsid = getCurrentAddress();
								if (cameraList == null) {
									cameraList = new ArrayList<>();
								}
								cameraList.add(info);
								ArrayList<ApListItem> apList = cameraService.buildApList(cameraList);
								if (!cameraService.hasConnection()) {
									showList(apList);
								}

							}
						}
					}
				}
			}
			if (resultCode == Activity.RESULT_OK) {
				if (extras == null) {
					return;
				}
				String strQr = extras.getString("QrKey");
				if (strQr == null) {
					return;
				}
				Hashtable<String, String> content = parseQrPayload(strQr);

				String strSSID = "";
				String strPW = "";
				// SSID and password are taken only when an SSID key exists. The password comes
				// from PW, else from PASS. It is null if neither key is present.
				if (content != null) {
					if (content.containsKey("SSID")) {
						strSSID = content.get("SSID");
						strPW = content.get(content.containsKey("PW") ? "PW" : "PASS");
					}
				}
				// 接続確認
				disable();
				updateConnectionView(ConnectionState.Connecting);

				connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_AP;
				final String SSID = strSSID;
				final String password = strPW;
				handler.post(new Runnable() {
					public void run() {
						showConnectDialog(2131231020, SSID);
						if (cameraService != null) {
							cameraService.startPairing(SSID, password, true);
						}
					}
				});
			}
		} else if (requestCode == 1) {
			// QR Return
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			if (resultCode == Activity.RESULT_OK && extras != null) {
				String response = extras.getString("QrKey");

				// QR認証
				Hashtable<String, String> content = parseQrPayload(response);

				String strSSID = "";
				String strPW = "";
				if (content != null) {
					if (content.containsKey("SSID")) {
						strSSID = content.get("SSID");
						strPW = content.get(content.containsKey("PW") ? "PW" : "PASS");
					}
				}
				disable();
				// 接続確認
				updateConnectionView(ConnectionState.Connecting);
				connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_AP;
				final String SSID = strSSID;
				final String password = strPW;
				handler.post(new Runnable() {
					public void run() {
						showConnectDialog(2131231020, SSID);
						if (cameraService != null) {
							cameraService.startPairing(SSID, password, true);
						}
					}
				});
			}
		} else if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				if (extras != null) {
					if (extras.getBoolean("AssistCopyIsFinish", false)) {
						finish();
					} else {
						if (extras.getBoolean("TransferAssistMainBrowser", false)) {
							startPlaybackActivity(false);
						}
					}
				}
			}
		} else if (requestCode == 13) {
			if (isImageAppChecked) {
				isReviewShown = false;
				enable();
			}
		} else if (requestCode == 15) {
			showEvent(CameraAppEvent.ON_PROGRESS, null);
			cameraService.cancel();
			new Thread() {
				public void run() {
					waitForSsid();
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_BT_CONNECT;
					showConnectDialog(2131231020, getConnectedDeviceName());
					showWifiApConnectingBySsid(getConnectedDeviceName(), getWifiSsid(), false, true, 60);
				}
			}.start();
		} else if (requestCode == 36) {
			if (cameraService == null) {
				return;
			}
			showEvent(CameraAppEvent.ON_PROGRESS, null);
			cameraService.cancel();
			new Thread() {
				public void run() {
					boolean isConnected = waitForSsid();
					if (isConnected) {
						NetworkStatus status = cameraService.getSession();
						String SSID = "";
						if (status != null) {
							SSID = status.getSsid();
						}
						showConnectDialog(2131230958, SSID);
						cameraService.setTimeout(-1);
					}
				}
			}.start();

		} else if (requestCode == 48) {
			new Thread() {
				public void run() {
					showEvent(CameraAppEvent.ON_PROGRESS, null);
					cameraService.cancel();
					waitForSsid();
					showConnectDialog(2131231020, selectedAccessPoint.getSsid());

					showWifiApConnecting(selectedAccessPoint, false, 60);
				}
			}.start();
		} else if (requestCode == 16) {
			showConnectErrorDialog(true);
		} else if (requestCode == 10) {
			boolean isLocationEnabled = false;
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPSプロバイダーの確認
			isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isLocationEnabled) {
				cameraService.refresh();
			}
		} else if (requestCode == 8) {
			if (extras != null) {
				String status = extras.getString("RemoteControlBleStatus");
				if (status != null) {
					// A "Disconnected" status from the remote-control screen goes to the same
					// callback as Bluetooth turning off.
					if (status.equals("Disconnected")) {
						BleCallbackListener listener = this.btCallback;
						if (listener != null) {
							listener.onError(19);
						}
					}
				}
			}
			if (extras != null) {
				boolean isDeviceChange = extras.getBoolean("DeviceChangedKey");
				if (isDeviceChange) {
					String connectedDevice = getConnectedDeviceName();
					if (!connectedDevice.equalsIgnoreCase("")) {
						if (info != null) {
							if (connectedDevice.equalsIgnoreCase(info.deviceName)) {
								updateConnectionView(ConnectionState.NotConnected);
							} else {
								connectedSsid = PreferenceManager.getDefaultSharedPreferences(context)
										.getString("CurrentConnectedAddress", "");
								if (cameras == null) {
									cameras = new ArrayList<>();
								}
								cameras.add(info);
								ArrayList<ApListItem> apList = cameraService.buildApList(cameras);
								Logger2.debug(TAG, "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
								if (!cameraService.hasConnection()) {
									showList(apList);
								}
							}
						} else {
							updateConnectionView(ConnectionState.NotConnected);
							ArrayList<ApListItem> apList = cameraService.buildApList(null);
							Logger2.debug(TAG, "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
							if (!cameraService.hasConnection()) {
								showList(apList);
							}
						}
					}
				}
			}
			if (extras != null) {

				bleDisconnectedFlag = cameraService.isOpen();
				boolean isBT = extras.getBoolean("BTShutterStop");
				if (isBT) {
					Logger2.verbose(TAG, "BTRemoteControllerFinish\u3000writeData:"
							+ cameraService.formatPacket(39, BtCommand.REMOTE_FINISH));
				}

				boolean isBTDisconnect = extras.getBoolean("BTDisconnect");
				if (isBTDisconnect) {
					if (handler != null) {
						handler.post(new Runnable() {
							public void run() {
								openAppSettings();
								checkBtAutoSendPermission();
							}
						});
					}
				}

				// When the search has not finished or the network is not ready, the screen returns
				// to the disconnected state and the flag is cleared.
				if ((!searchDone) || (!AppUtils.isNetworkReady(context))) {
					connectedAddress = "Disconnected";
					sleepMode = "none";
					bleDisconnectedFlag = false;
					updateConnectionView(ConnectionState.NotConnected);
				}
				Logger2.debug(TAG, "_isBTRemoteControllerSupported:" + bleDisconnectedFlag);
			}
		} else if (requestCode == 11) {

			HomeViewModel homeViewModel = viewModel;
			if (homeViewModel != null) {
				viewModel.initialize(context, handler, connectListener, btCallback, activityResultHelper);
			}
			if (extras == null) {
				return;
			}
			// When the browser reports it finished, nothing else is done after re-initialising the
			// view model.
			boolean isFinish = extras.getBoolean("DmsNewFileBrowser_Finish", false);
			if (isFinish) {
				return;
			} else {

				boolean isAPConected = extras.getBoolean("APConnect", false);

				if (isAPConected) {
					ScanResult tmpScanResult = extras.getParcelable("ScanResult");

					String apPassword = extras.getString("APPassword");
					boolean isNowConnecting = extras.getBoolean("isNowConnecting");
					boolean isConnect = extras.getBoolean("ConnectCamera");
					WifiAccessPoint tmpItem = new WifiAccessPoint(tmpScanResult);
					tmpItem.setKey(apPassword);
					tmpItem.setSelected(isNowConnecting);
					selectedAccessPoint = tmpItem;

					isReviewShown = false;
					connectStarted = true;
					String strSSID = "";
					if (tmpScanResult != null) {
						strSSID = tmpScanResult.SSID;
					}
					// ConnectCamera picks the search dialog. Otherwise the access point is paired
					// with the password passed back from the browser.
					if (isConnect) {
						connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
						final String SSID = strSSID;
						handler.post(new Runnable() {
							public void run() {
								showConnectDialog(2131230958, SSID);
								if (cameraService != null) {
									cameraService.setTimeout(-1);
								}
							}
						});
					} else {
						connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_AP;
						final String SSID = strSSID;
						handler.post(new Runnable() {
							public void run() {
								showConnectDialog(2131231020, SSID);
								if (cameraService != null) {
									cameraService.startPairing(SSID, apPassword, false);
								}
							}
						});
					}
				}
			}
		} else if (requestCode == 43) {
			if (cameraService != null) {
				cameraService.cancel();
				cameraService.isPlaying();
			}
		}
	}

	/**
	 * 終了処理.
	 */
	@Override
	public void finish() {
		Logger2.verbose(TAG, "finish()"); // アクティビティ終了

		// The view model is released only once; later calls find it null. The registry entry is
		// removed on every call.
		super.finish();
		if (viewModel != null) {
			// A connection still in progress is cancelled before its view model goes away.
			if (btState == ConnectionState.Connecting) {
				cancelSession();
			}
			viewModel.release();
			viewModel = null;
		}
		ViewModelRegistry.remove("HomeViewModel");
	}

	/**
	 * リクエスト別の処理.
	 */
	@Override
	protected boolean canHandleRequest(int request) {
		// Every request, including unlisted ones, returns false after its side effects.
		switch (request) {
		case 2:
			if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_DMS_RECEIVING)) {
				openAppSettings();
			}
			return false;
		case 7:
			if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_DMS_RECEIVING)) {
				openAppSettings();
			}
			return false;
		case 4:
			if (btState == ConnectionState.Connecting) {
				cancelSession();
			}
			return false;
		case 12:
			// LiveView is opened in background mode, which skips the lens warning.
			startLiveView(true, false);
			return false;
		case 3:
			if (btState == ConnectionState.Connecting) {
				cancelSession();
			}
			if (cameraService != null) {
				cameraService.pause();
			}
			restartWifiCheck();
			return false;
		case 1:
			if (cameraService != null) {
				cameraService.pause();
			}
			DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_DMS_RECEIVING, null,
					new CommonDialog.DialogSetup() {
						@Override
						public void onSetup() {
							DialogManager.callSetTextResId(HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING,
									2131297398, 2131690852);
						}
					});

			return false;
		case 18:
			openAppSettings();
			awaitingBtConfirm = false;
			return false;
		default:
			return false;
		}
	}

	/**
	 * トースト表示切替.
	 */
	protected boolean toggleToast() {
		// Two presses inside the toast's lifetime count as a confirmation. The first press shows
		// the toast and returns false. A second press while it is still set cancels it and returns
		// true.
		final int toastMsg = 2131689612;

		if (toast == null) {
			// While finishing, the toast is not created and the press is treated as confirmed.
			if (this.isFinishing()) {
				return true;
			}
			toast = Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT);
			int toastDuration;
			// 2000 and 3500 ms match the platform's short and long toast lengths. Once that time
			// passes, the field is cleared and the next press counts as a first press again.
			if (toast.getDuration() == Toast.LENGTH_SHORT) {
				toastDuration = 2000;
			} else {
				toastDuration = 3500;
			}
			toast.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					toast = null;
				}
			}, toastDuration);
			return false;
		} else {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			return true;
		}
	}

	/**
	 * 権限確認とBT転送のWi-Fi接続確認表示.
	 */
	void checkBtAutoSendPermission() {
		if (AppUtils.hasStoragePermission(context)) {
			if (AppUtils.waitForConnection(cameraService, handler, 5000L)) {
				updateConnectionView(ConnectionState.NotConnected);
				connectedAddress = "Disconnected";
			}
			DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
		} else {
			if (cameraService.isBusy()) {
				DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM, null);
			} else {
				DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM,
						null);
			}
		}
	}

	/**
	 * QRコード解析.
	 */
	public Hashtable<String, String> parseQrPayload(String strRes) {
		// Returns null for null input, for text made only of newlines (split then yields no
		// parts), for a one-line payload without an SSID, and for a multi-line payload with no
		// blank line. Any exception while parsing also ends in null.
		if (strRes == null) {
			return null;
		} else {
			try {
				int count = 0;
				Hashtable<String, String> ret = null;
				String detectionStr = "MV-1";
				String mode = "PLANE";
				String passkey = "";
				String ssid = "";
				String[] strSplit = strRes.split("\n");
				if (strSplit.length == 0) {
					return null;
				} else if (strSplit.length == 1) {
					// QR認証(旧形式)
					strSplit = strRes.split(" ");
					for (String s : strSplit) {
						if (s.indexOf("PASS:") == 0) {
							if (s.length() > 5) {
								passkey = s.substring(5);
							}
						} else if (s.indexOf("SSID:") == 0) {
							if (s.length() > 5) {
								ssid = s.substring(5);
							}
						} else {
							if (s.length() == 0) {
								break;
							}
						}
					}
					// Without an SSID there is nothing to join, so the whole payload is rejected
					// even when a password was found.
					if (ssid.equals("")) {
						return null;
					}

					ret = new Hashtable<String, String>();
					ret.put("SSID", ssid);
					ret.put("PW", passkey);
					return ret;
				} else {
					// QR認証(新形式)
					for (String s : strSplit) {
						count++;
						if (s.indexOf("MDL: ") == 0) {
							if (s.length() > 4) {
								// The prefix "MDL: " is five characters, so a bare "MDL: " yields
								// an empty model. When the line is missing, "MV-1" is kept.
								detectionStr = s.substring(5);
							}
						} else if (s.indexOf("CRYPT: ") == 0) {
							if (s.length() > 6) {
								// The prefix "CRYPT: " is seven characters. When the line is
								// missing, the mode stays "PLANE".
								mode = s.substring(7);
							}
						} else {
							if (s.length() == 0) {
								break;
							}
						}
					}
					// When no blank line ended the header, count equals the line count and the
					// payload is rejected.
					if (strSplit.length <= count) {
						return null;
					}
					ret = new Hashtable<String, String>();
					ret.put("MDL", detectionStr);
					ret.put("CRYPT", mode);
					// In PLANE mode every body line is checked, and a repeated key keeps its last
					// value. Lines with other prefixes are ignored.
					if (mode.equalsIgnoreCase("PLANE")) {
						while (count < strSplit.length) {
							String value = "";
							if (strSplit[count].indexOf("SSID: ") == 0) {
								if (strSplit[count].length() > 5)
									value = strSplit[count].substring(6);
								ret.put("SSID", value);
							} else if (strSplit[count].indexOf("PW: ") == 0) {
								if (strSplit[count].length() > 3)
									value = strSplit[count].substring(4);
								ret.put("PW", value);
							} else if (strSplit[count].indexOf("PASS: ") == 0) {
								if (strSplit[count].length() > 5)
									value = strSplit[count].substring(6);
								ret.put("PASS:", value);
							} else if (strSplit[count].indexOf("DeviceID: ") == 0) {
								if (strSplit[count].length() > 9)
									value = strSplit[count].substring(10);
								ret.put("DeviceID", value);
							}

							count++;
						}
					} else if (mode.equalsIgnoreCase("BASE64") || mode.equalsIgnoreCase("AES")) {
						// BASE64 or AESの場合について
						if (strSplit.length <= count) {
							return ret;
						}
						ret.put("BODY", strSplit[count]);
					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}

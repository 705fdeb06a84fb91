package com.zennolor.jp.view.home;

import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.ble.BtCommand;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionState;
import app.network.ApListItem;
import app.store.AppContainer;
import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.view.bluetooth.BluetoothRemoteControllerActivity;
import java.util.ArrayList;
import java.util.UUID;

@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {

	private final static String TAG = "HomeActivity";
	private HomeViewModel viewModel;
	private ActivityResultHelper activityResultHelper;
	private CameraInfo connectedCamera;
	private BleCallbackListener bleCallbackListener;
	private boolean active = true;
	private int retryCount = 0;

	private boolean dialogShowing = false;
	private boolean awaitingBtConfirm = false;
	private boolean btRemoteActive = false;
	private boolean btConnected = false;
	private String deviceName = "";
	private int connectAttempts = 0;
	private BroadcastReceiver connectionReceiver;

	private class BleCallbackListener implements DeviceService.EventListener {

		@Override
		public void onBleScanResult(BluetoothDevice device, String scanDeviceName,
				String scanDeviceAddress, String csState) {

			final BluetoothDevice btDev = device;
			// A null name or a missing service drops the scan result before anything is logged or
			// stored.
			if (scanDeviceName == null || cameraService == null) {
				return;
			}

			String str = "onBleScanResult: devName = " + scanDeviceName
					+ ", publicAddress = " + scanDeviceAddress + ", state = "
					+ csState;
			Logger2.d(TAG, str);

			if (csState.equalsIgnoreCase("wakeup")) {

				SharedPreferences _pref = PreferenceManager.getDefaultSharedPreferences(context);
				if (searchDone && AppUtils.isBluetoothEnabled(context)) {

					str = "_btConnectState:" + connectedAddress;
					Logger2.trace(TAG, str);

					SharedPreferences pref = _pref;
					String CurrentConnectedAddress = pref.getString(
							"CurrentConnectedAddress", "");

					if (!CurrentConnectedAddress.equalsIgnoreCase("")
							&& CurrentConnectedAddress
									.equalsIgnoreCase(scanDeviceAddress)) {
						if ((cameraService.isEnabled2()
								|| cameraService.isAttached() || cameraService
									.isReady())) {
							// 接続可能時は接続する
							connectedRssi = 0;
							connectedSsid = scanDeviceAddress;
							sleepMode = csState;
							bluetoothDevice = btDev;

							// Only a "Connecting" address with the service neither attached nor
							// ready skips updateConnectedDevice, so a connect already in progress
							// is not restarted.
							if (!connectedAddress.equalsIgnoreCase("Connecting")
									|| cameraService.isAttached()
									|| cameraService.isReady()) {
								updateConnectedDevice(btDev, scanDeviceAddress,
										false);
							}
						}
					}
					// This check runs independently of the one above, so one wakeup result can
					// both update the device and start the fast boot. It applies only while
					// attached but not yet ready.
					if (!CurrentConnectedAddress.equalsIgnoreCase("")
							&& CurrentConnectedAddress
									.equalsIgnoreCase(scanDeviceAddress)
							&& cameraService.isAttached()
							&& !cameraService.isReady()) {

						// Bluetooth 高速起動
						Logger2.trace(TAG, "高速起動開始");
						String deviceName = getWifiSsid();
						wifiSearching = true;
						// A false result ends the whole callback, not only this branch.
						if (!checkWifiAutoConnect())
							return;
						showWifiApConnectingBySsid(getCurrentSsid(), deviceName,
								false, true, 180);
					}

				}
			} else if (isSleepMode(csState)) {
				// カメラからwakeupではないスリープモードの通知を受けた

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				// The auto-send flag is cleared on every sleep notification, before the
				// connected-camera check, so it is cleared even when the change is ignored.
				pref.edit().putBoolean("background_sauto_send_start", false).commit();

				// While a camera is connected, sleep notifications leave the state untouched.
				if (AppContainer.getCameraState().getConnectedCamera() != null) {
					str = "SLEEP変化無視";
					Logger2.d(TAG, str);
					return;
				}

				String CurrentConnectedAddress = pref.getString(
						"CurrentConnectedAddress", "");
				// Only the address saved as CurrentConnectedAddress is acted on. An empty saved
				// address never matches.
				if (CurrentConnectedAddress.equalsIgnoreCase("")
						|| !CurrentConnectedAddress
								.equalsIgnoreCase(scanDeviceAddress)) {
					return;
				}

				connectedRssi = 0;
				connectedSsid = scanDeviceAddress;
				sleepMode = csState;
				bluetoothDevice = btDev;

				if (cameraService != null) {
					cameraService.setKeepAwake(false);
				}

				updateConnectionView(ConnectionState.ConnectedBt);

			} else if (csState.equalsIgnoreCase("normal")) {
				// カメラからwakeupではない通常モードの通知を受けた
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				boolean useBluetooth = pref.getBoolean("Bluetooth", false);
				// While the service is visible, a normal-mode result changes nothing.
				if (cameraService.isVisible()) {
					return;
				}

				if (searchDone && useBluetooth && AppUtils.isBluetoothEnabled(context)) {

					str = "_btConnectState:" + connectedAddress;
					Logger2.trace(TAG, str);

					CameraAppEvent event = CameraAppEvent.ON_BT_AP_LIST;
					// An AP list already on screen is not stacked with a second one.
					if (DialogManager.isDialogShowing(HomeActivity.this, event)) {
						return;
					}

					String CurrentConnectedAddress = pref.getString(
							"CurrentConnectedAddress", "");
					ArrayList<ApListItem> _apList = cameraService.getApList(null);

					// With a camera list, only a listed camera whose name matches is recorded. The
					// AP list below is offered only when there is no list.
					if (cameras != null) {
						for (int id = 0; id < cameras.size(); id++) {
							if (cameras.get(id)
									.device
									.getDeviceName()
									.equalsIgnoreCase(scanDeviceName)) {
								// リストに保持しているカメラ
								if (!CurrentConnectedAddress
										.equalsIgnoreCase("")
										&& CurrentConnectedAddress
												.equalsIgnoreCase(scanDeviceAddress)) {
									connectedRssi = 0;
									connectedSsid = scanDeviceAddress;
									sleepMode = csState;
									bluetoothDevice = btDev;
								}
							}
						}
					} else {
						if (!CurrentConnectedAddress.equalsIgnoreCase("")
								&& CurrentConnectedAddress
										.equalsIgnoreCase(scanDeviceAddress)) {
							connectedRssi = 0;
							connectedSsid = scanDeviceAddress;
							sleepMode = csState;
							bluetoothDevice = btDev;
						}

						if (_apList.size() > 0) {
							// The AP list is shown only while disconnected, with no wakeup,
							// search, open dialog or live connection.
							if (!connectedAddress
									.equalsIgnoreCase("Disconnected")) {
								return;
							}

							boolean isConnected = cameraService
									.hasConnection();

							str = "_NetworkManager.IsBTConnecting():"
									+ isConnected;
							Logger2.d(TAG, str);

							if (btWakeupFlag == false
									&& !btSearching
									&& !DialogManager.isDialogShowing(HomeActivity.this, event)
									&& !cameraService.hasConnection()) {
								showList(_apList);
							}
						}
					}
				}
			}
		}

		@Override
		public void onBleReadEnd(UUID characteristic, int status, Bundle param) {

			Logger2.trace(TAG, "onBleReadEnd");
			if (cameraService == null) {
				return;
			}

			// Read completions are dispatched by characteristic UUID. Any other UUID is ignored.
			if (characteristic.equals(UUID
					.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))) {
				cameraService.isConnected();
			} else if (characteristic.equals(UUID
					.fromString("e206a5c0-3214-11e6-afe4-0002a5d5c51b"))) {
				if (param == null) {
					return;
				}

				byte[] paramByte = param.getByteArray("VALUE");
				final String[] SmartAdapterLimit = AppUtils.decodeStrings(
						1, paramByte);
				// An empty decode leaves the battery label as it was.
				if (SmartAdapterLimit.length == 0) {
					return;
				}
				// The label is set through the handler. With no handler the value is dropped.
				if (handler != null) {
					// UIスレッドのハンドラで後処理を規定
					handler.post(new Runnable() {
						@Override
						public void run() {
							((TextView) findViewById(R.id.battery_state))
									.setText(SmartAdapterLimit[0]);

						}
					});
				}

			} else if (characteristic.equals(UUID
					.fromString("c37c7e8d-f484-49c8-acd3-edd2607e5094"))) {

				// Read:0xc37c7e8d

				byte[] paramByte = param.getByteArray("VALUE");

				// Only a first byte of 0x02 refreshes the indicator. Other values are ignored.
				if (paramByte[0] == 0x02) {
					// インジケータ更新
					if (handler != null) {
						// UIスレッドのハンドラで後処理を規定
						handler.post(new Runnable() {
							@Override
							public void run() {
								updateConnectionView(ConnectionState.ConnectedBt);
							}
						});
					}
				}
			}
		}

		@Override
		public void onBleConnectError() {

			Logger2.trace(TAG, "onBleConnectError");
			if (cameraService == null) {
				return;
			}
			CameraAppEvent event = CameraAppEvent.ON_CONNECTING_CAMERA;
			if (DialogManager.isDialogShowing(HomeActivity.this, event)) {
				// Only the Bluetooth wakeup and connect modes turn this error into an error
				// dialog. The mode is reset so later callbacks do not treat the attempt as still
				// running, and the early return keeps connectedAddress unchanged.
				if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
						|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC
						|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
					DialogManager.dismissDialogOnUiThread(HomeActivity.this, event);
					DialogManager.showDialog(HomeActivity.this,
							CameraAppEvent.ON_BT_WAKEUP_CONNECT_ERROR, null);
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
					CameraInfo camera = AppContainer.getCameraState()
							.getConnectedCamera();
					updateConnectionView(camera == null ? ConnectionState.NotConnected
							: ConnectionState.Connected);
					return;
				}
			}

			// Any other connect error simply marks the address as disconnected.
			connectedAddress = "Disconnected";
		}

		@Override
		public void onBleServiceDiscovered() {

			Logger2.trace(TAG, "onBleServiceDiscovered");

			// GATTサービスの検出完了
			if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
					|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showBtConnecting(AppUtils
								.formatDeviceName(bluetoothDevice.getName()));
					}
				});
			}
		}

		@Override
		public void onBleWriteEnd(UUID characteristic, int status) {

			Logger2.trace(TAG, "onBleWriteEnd: uuid:" + characteristic + " state:"
					+ status);
			if (cameraService == null) {
				return;
			}

			if (characteristic
					.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b"))
					|| characteristic.equals(UUID
							.fromString("7b61774f-efb4-44c6-a66d-c69e3b384c4a"))) {
				if (status == 133) {
					if(handler != null) {
						handler.post(new Runnable() {							
							@Override
							public void run() {
							}
						});
						
					}
				}

				// The address is marked connected whatever the write status was.
				connectedAddress = "Connected";
				if(handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateConnectionView(ConnectionState.ConnectedBt);
						}
					});
				}

				// authenticate runs on its own thread so this callback returns at once. The result
				// is saved for connectedSsid as 1 or 0.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String str = "";

						boolean isSupported = cameraService.authenticate(
								"054ac620-3214-11e6-0001-0002a5d5c51b",
								"054ac621-3214-11e6-0001-0002a5d5c51b");
						str = "isCameraSettingSupported:" + isSupported;
						Logger2.d(TAG, str);

						AppUtils.saveCameraSettingSupport(context, connectedSsid, isSupported ? 1 : 0);
					}
				}).start();

				// The next step depends on readiness and sleep mode: ready with wakeup sends the
				// remote-control or Wi-Fi request, ready without wakeup opens settings, and not
				// ready with wakeup notifies the camera mode.
				if(handler != null) {
					handler.post(new Runnable() {						
						@Override
						public void run() {
							if (cameraService.isReady()) {

								if (sleepMode
										.equalsIgnoreCase("wakeup")) {

									if (cameraService.isAttached()) {

										cameraService
												.formatPacket(
														39,
														BtCommand.REMOTE_CONTROL_REQUEST);
										cameraService.setPriority(BtCommand.PRIORITIES[0]);
										cameraService
												.setMirrored(false);

										// With wifiSearching false while attached, the e182ec40
										// write handler skips its early branch.
										wifiSearching = false;

									} else {

										// 0x27(39)
										cameraService
												.formatPacket(
														39,
														BtCommand.WIFI_CONNECT_REQUEST);
									}
								} else {
									openAppSettings();
								}
							} else {
								if (sleepMode
										.equalsIgnoreCase("wakeup")) {
									notifyCameraMode();
								}
							}
						}
					});
				}
			} else if (characteristic.equals(UUID
					.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {

				if (!cameraService.isAttached() || cameraService.isWakeupPending()) {
					if (AppUtils.isStoragePermissionDenied(context)) {
						// The disconnect waits up to 5000 ms. The view is reset only if it
						// succeeds, but the permission dialog is shown either way.
						if (AppUtils.disconnectWithTimeout(cameraService, handler, 5000L)) {
							updateConnectionView(ConnectionState.NotConnected);
							connectedAddress = "Disconnected";
						}
						DialogManager.showDialog((Activity) context,
								CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
					} else if (cameraService.isPaired()) {
						if (((cameraService.isWakeupPending()
								&& !sleepMode.equalsIgnoreCase("wakeup"))
								|| cameraService.isReconnectPending())
								&& handler != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									openAppSettings();
									updateHomeState();
								}
							});
						}
						// The state is reset for any paired service, whether or not the settings
						// task was posted.
						cameraService.resetState();
					}
				}
			} else if (characteristic.equals(UUID
					.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {

				// connectRequested is one-shot: the next write completion is consumed and the flag
				// cleared.
				if (connectRequested) {
					connectRequested = false;
					return;
				}

				String str = "_isBTFastBootConnectFail:" + wifiConnected;
				Logger2.d(TAG, str);

				str = "_isBTFastBootAPConnect:" + wifiSearching;
				Logger2.d(TAG, str);

				// This branch runs unless Wi-Fi is connected or the service is attached with no
				// search pending. It always returns, so wifiConnected keeps its value.
				if (!wifiConnected
						&& !(cameraService.isAttached() && !wifiSearching)) {

					wifiSearching = false;

					if (cameraService.isValid()
							&& !cameraService.isAttached()) {

						if (viewModel != null) {
							String deviceName = getConnectedDeviceName();
							String rsName = "";

							if (bluetoothDevice != null) {
								rsName = getWifiSsid();
							}

							if (deviceName != null
									&& !deviceName.equalsIgnoreCase("")) {
								// 接続ダイアログがキャンセルされていれば接続しない
								if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL
										|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
									connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
									return;
								}

								if(!checkWifiAutoConnect()){
									return;
								}
								showWifiApConnectingBySsid(deviceName, rsName,
										false, true, 90);
							}
						}
					} 

					return;
				}

				if (viewModel != null) {
					String deviceName = getConnectedDeviceName();
					String rsName = "";

					if (bluetoothDevice != null) {
						rsName = getWifiSsid();
					}
					if (deviceName != null && !deviceName.equalsIgnoreCase("")) {

						// On this path a Wi-Fi cancel is cleared and the connection still goes
						// ahead, while a Bluetooth cancel stops it.
						if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL
								|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
							if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
								connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
								return;
							}
							connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
						}

						if(checkWifiAutoConnect()){
							showWifiApConnectingBySsid(deviceName, rsName,
									false, true, 90);
						}
					}
				}
				// wifiConnected is reset only on this path, since the early returns skip it.
				wifiConnected = false;
			} else if (characteristic.equals(UUID
					.fromString("7be5fd56-475b-11e7-a919-92ebcb67fe33"))) {
				String str = "REMOTE_CONTROL_ACTION_UUID write OK";
				Logger2.d(TAG, str);
			}
		}

		@Override
		public void onRemoteControlResult(int state, byte[] error) {

			if ((state == 0)) {

				// The array is compared by reference, so only the BtCommand.REMOTE_CONTROL_REQUEST
				// instance itself matches.
				if (error == BtCommand.REMOTE_CONTROL_REQUEST) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							openAppSettings();
						}
					});

					// Downgrading wakeup to normal sends later write completions down the
					// non-wakeup path.
					if (sleepMode.equalsIgnoreCase("wakeup")) {
						sleepMode = "normal";
					}

					Intent intent = new Intent(getApplication(),
							BluetoothRemoteControllerActivity.class);
					intent.putExtra("BT_Connected", isCameraConnected());
					if (bluetoothDevice != null) {
						intent.putExtra("DeviceName", getConnectedDeviceName());
					}

					// The controller starts with request code 8.
					dispatchActivityResultLaunch(intent, 8);

					connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
				}
			} else if ((state == 4)) {
				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_REMOTE_CONTROL_WIFI_CONFIRM, null);
					}
				});

			} else if ((state == 1)) {

				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP, null);
					}
				});

			} else if ((state == 2)) {

				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_SW_OFF, null);
					}
				});

			} else if ((state == 3)) {

				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_AUTOSEND, null);
					}
				});

			}
		}

		@Override
		public void onCameraNotify(int service) {

			CameraInfo camera = AppContainer.getCameraState()
					.getConnectedCamera();
			switch (service) {

			// Case 4 syncs settings on the calling thread while the wait dialog is up, then
			// restores the menus through the handler. Codes other than 4 and 5 are ignored.
			case 4:
				if (camera != null) {
					DialogManager.showDialog((Activity) context,
							CameraAppEvent.ON_WAIT_PROCESSING, null);
					viewModel.setProcessing(true);
					syncCameraSettings(camera);
					viewModel.setProcessing(false);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (viewModel != null) {
								viewModel.cameraMenuEnabled.setValue(Boolean.TRUE);
								viewModel.settingMenuEnabled.setValue(Boolean.TRUE);
								viewModel.transferVisible.setValue(Boolean.FALSE);
								viewModel.updateVisible.setValue(Boolean.FALSE);
								viewModel.waitVisible.setValue(Boolean.FALSE);
							}
							updateMenuState();
							DialogManager.dismissDialogOnUiThread((Activity) context,
									CameraAppEvent.ON_WAIT_PROCESSING);
						}
					});
				}
				break;

			case 5:

				if (camera != null) {
					updateCameraInfo(camera);
				}
				break;
			}

		}
	}
}

/*
 * Base screen for connection settings: it binds a shared settings view model to itself, opens the
 * camera session, and turns device events, request codes and dialog answers into dialogs or a
 * finish. onCreate looks up the view model under "AppSettingViewModel" and rebinds it with this
 * activity's context, handler and the SendListener. It also takes the camera service from the view
 * model when none is set. SendListener receives device service callbacks, and its status and
 * characteristic handlers post dialogs through the handler. Before finishing, the code writes
 * "MoveToOtherKey", "BluetoothAutoSend" or "DeviceDisconnectedKey" into the view model's bundle.
 */
package com.zennolor.jp.view.setting;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.common.CommonDialog;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.log.AppUtils;
import app.log.Logger2;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.LiveViewControl;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.UUID;

/**
 * Abstract base: subclasses inherit the listener, the shared view model, the request code handling
 * and the dialog answer handling below.
 */
public abstract class SettingBaseActivity extends BaseConnectActivity {
    private static final String TAG = "SettingBaseActivity";
    /**
     * Kept in ViewModelRegistry under "AppSettingViewModel", so a later instance of this screen
     * picks up the same object and its bundle; set in onCreate and rebound by refreshViewModel.
     */
    protected RemotePowerController settingViewModel;
    /** Sending event listener */
    protected SendListener sendListener;

    /**
     * 接続設定共通イベントリスナ
     */
    private class SendListener implements DeviceService.EventListener {
		/**
		 * Only onStatus and onCharacteristic act; onPaused, onResumed, onServiceFound and
		 * onServiceChanged just log, and every other callback is empty.
		 */
		@Override
		public void onStarted() {
		}

		@Override
		public void onStopped() {
		}

		@Override
		public void onConnecting() {
		}

		@Override
		public void onOpened() {
		}

		@Override
		public void onClosed() {
		}

		@Override
		public void onReady() {
		}

		@Override
		public void onError(int errorCode) {
		}

		@Override
		public void onMessage(String action, int code, String key) {
		}

		@Override
		public void onIdle() {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onPaused() {
			Logger2.log(TAG, "onSendCancel");
		}

		@Override
		public void onResumed() {
			Logger2.log(TAG, "onSendDisconnected");
		}

		@Override
		public void onStatus(int code) {
			// Status 3 shows ON_BT_AUTOSEND_NOT_SEND_IMAGE_POWEROFF, status 2 shows
			// ON_POWER_OFF_SELECT, and any other code is ignored; both dialogs are posted to the
			// handler created on the main thread in onCreate, so they are shown on the UI thread.
			if (code == 3) {
				// 電源OFFへの切替、画像転送がOFFの場合
				handler.post( new Runnable() {
					@Override
					public void run() {
						DialogManager.showDialog(SettingBaseActivity.this,
	  							CameraAppEvent.ON_BT_AUTOSEND_NOT_SEND_IMAGE_POWEROFF, null);
					}
				});
			} else if (code == 2) {
				handler.post( new Runnable() {
					@Override
					public void run() {
						DialogManager.showDialog(SettingBaseActivity.this,
				  				CameraAppEvent.ON_POWER_OFF_SELECT, null);
					}
				});
			}
		}

		@Override
		public void onNameChanged(String name) {
		}

		@Override
		public void onMutedChanged(boolean muted) {
		}

		@Override
		public void onEnabledChanged(boolean enabled) {
		}

		@Override
		public void onDeviceBonded(BluetoothDevice device, String address, String name, String response) {
		}

        @Override
        public void onCharacteristic(UUID characteristicCmd, int statusCode) {
            Logger2.log(TAG, "onBleWrite");
            // Reacts only to a write on this one characteristic, and only while cameraService
            // reports it is not attached; any other write only logs.
            if ((characteristicCmd.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b")))
                    && ! cameraService.isAttached()){
                boolean waitForDisconnect;
                // With storage permission denied, the device is disconnected first, waiting at
                // most 5000 ms; connectedAddress becomes "Disconnected" only when that call
                // returns true, and the permission dialog is shown in either case.
                if (AppUtils.isStoragePermissionDenied(context)) {
                    waitForDisconnect = AppUtils.disconnectWithTimeout(cameraService, handler, 5000L);
                    if (waitForDisconnect) connectedAddress = "Disconnected";
                    DialogManager.showDialog(SettingBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                } else {
                    // Confirmation is offered only when the service is active and also idle or
                    // busy; for example active and busy gives true, while idle but not active
                    // gives false and nothing further happens.
                    boolean canConfirm = cameraService.isActive() && (cameraService.isIdle() || cameraService.isBusy());
                    if (canConfirm) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes any open dialog first so the Wi-Fi connect
                                    // confirmation is not shown on top of another dialog.
                                    DialogManager.dismissAllOnUiThread(SettingBaseActivity.this);
                                    DialogManager.showDialog(SettingBaseActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM, null);
                                }
                            });
                        }
                        // The flush runs whenever confirmation is offered, even when handler is
                        // null and no dialog was posted.
                        cameraService.flush();
                    }
                }
            }
        }

        @Override
        public void onPacket(int flag, byte[] data) {
        }

		@Override
		public void onDataBundle (Bundle response, String action){
		}
		@Override
		public void onServiceFound(UUID serviceUUID, int statusCode, Bundle response) {
			Logger2.log(TAG, "onBleReadEndStreaming");
		}
		@Override
		public void onServiceChanged(UUID serviceUuid, int statusCode, Bundle response) {
			Logger2.log(TAG, "onBleRead");
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created on the main thread here, so the Runnables that the listener and the live view
        // callbacks post run on the UI thread.
        handler = new Handler();
        sendListener = new SendListener();

		// Reuse the registered view model, or create and register a new one
		settingViewModel = (RemotePowerController) ViewModelRegistry.get("AppSettingViewModel");
        // init runs in both branches, so a model left by an earlier instance is rebound to this
        // activity's context, handler and listener instead of keeping the old ones.
        if( settingViewModel == null ){
        	settingViewModel = new RemotePowerController(context, handler, sendListener);
        	settingViewModel.init(context, handler, sendListener);
            ViewModelRegistry.put("AppSettingViewModel", settingViewModel);

        } else {
        	settingViewModel.init(context, handler, sendListener);
		}

        // The service is taken from the view model only when none is set yet; a service already
        // present is kept.
        if (cameraService == null) {
            cameraService = settingViewModel.createService();
        }

		startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);
    }

	@Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onCameraActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, and a live view request is checked before the auto-send
        // flag. In the live view branch finish sits inside the view model check, so without a
        // model the screen stays open; in the auto-send branch it finishes either way.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (cameraSession.isLiveViewRequested(data)) {
                if (settingViewModel != null) {
                    settingViewModel.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
            } else {
                // Bundle.getBoolean gives false when the key is absent, so only an explicit true
                // stores the flag and finishes.
                boolean autoSend = extras.getBoolean("BluetoothAutoSend");
                if (autoSend) {
                    if (settingViewModel != null) {
                        settingViewModel.getBundle().putBoolean("BluetoothAutoSend", true);
                    }
                    finish();
                }
            }
        }
    }

	/**
	 * Rebinds the shared model to this activity's context, handler and listener; does nothing
	 * while settingViewModel is null.
	 */
	protected void refreshViewModel() {
		if (settingViewModel != null) {
        	settingViewModel.init(context, handler, sendListener);
		}
	}

    @Override
    public boolean canHandleRequest(int requestCode) {
        // Every handled code returns false, including 11 when no live view handler is found; only
        // unknown codes reach super and can return its result.
        switch (requestCode) {
            case 1:
                // Code 1 shows the receiving dialog and, in its setup callback, sets the dialog's
                // message text to the getting-information string.
                DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_DMS_RECEIVING, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetTextResource(SettingBaseActivity.this, CameraAppEvent.ON_DMS_RECEIVING,
                                R.id.textMessage, R.string.str_getting_information);
                    }
                });
                break;
            case 2:
                DialogManager.dismissAllOnUiThread(this);
                break;
            // Code 7 closes dialogs only while the receiving dialog is showing, whereas code 2
            // closes them unconditionally.
            case 7:
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_DMS_RECEIVING)) {
                    DialogManager.dismissAllOnUiThread(this);
                }
				break;
            case 11: {
                // Code 11 attaches callbacks to the live view handler for the current camera.
                // Error and completion close all dialogs; success closes them and shows the
                // wait-processing dialog. Each of these is posted through the handler, and only
                // when the handler is set.
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                LiveViewControl liveViewControl = ConnectionManager.getLiveViewHandler(context, cameraInfo);
                if (liveViewControl == null) {
                    return false;
                }
                liveViewControl.setListener(new LiveViewControl.LiveViewCallback() {
                    @Override
                    public void onErrorMessage(String message) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                    DialogManager.showDialog((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissAllOnUiThread((Activity) context);
                                }
                            });
                        }
                    }
                });
                break;
            }
            // Codes 12 and 13 record a move to live view in the bundle and finish, but only when
            // the view model exists.
            case 12:
            case 13:
                if (settingViewModel != null) {
                    settingViewModel.getBundle().putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                break;
            default:
                return super.canHandleRequest(requestCode);
        }
        return false;
    }

	@Override
	protected BaseViewModel getSessionArgs() {
		// The base class receives the shared settings view model as the session args.
		return settingViewModel;
	}

    /**
     * 通知受信後のダイアログ選択処理
     */
    @Override
    public void onPositive(CameraAppEvent eventId) {
        // The auto-send confirmation finishes even when no view model is held, setting the flag
        // only when one is. The disconnect case writes through getSessionArgs, which here returns
        // the same settingViewModel.
        switch (eventId) {
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                // 自動転送設定が有効状態に設定するメッセージをbundleに保存する。
                if (settingViewModel != null) {
                    settingViewModel.getBundle().putBoolean("BluetoothAutoSend", true);
                }
                finish();
                break;

            case ON_DISCONNECT_FINISH_WIFI:
                getSessionArgs().getBundle().putBoolean("DeviceDisconnectedKey", true);
                finish();
                break;

            default:
                // Other events get the base class handling.
                super.onPositive(eventId);
		} // switch

	} // onPositive()

}

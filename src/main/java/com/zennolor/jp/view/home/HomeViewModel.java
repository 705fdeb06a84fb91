/*
 * Holds the home screen's observable camera state and runs background requests to the current
 * camera. The constructor creates every ObservableValue and registers it in liveDataList, which
 * clearLiveData and release walk to release them. Connection state is read from AppContainer's
 * current camera and from the service obtained through ConnectionManager. retryCameraInitialize
 * and startPlayModeCheck each start their own thread. The latter sends a play-mode command under a
 * shared lock and reports the outcome through the service event listener. While inProgress is set,
 * device-disconnect handling is suppressed.
 */
package com.zennolor.jp.view.home;

import app.base.ActivityResultHelper;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.renrotro.CameraStatus;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.Logger2;
import app.log.SyncLock;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.wifi.ConnectListener;

import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.LiveViewControl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends BaseViewModel {

	private final String tag2 = HomeViewModel.class.getSimpleName();

	/** HomeActivity時の各種状態のLiveData */
	private List<ObservableValue> liveDataList;

	/**
	 * The constructor sets this to a NoopStateCallback.
	 */
	protected BluetoothCameraService.ServiceCameraListener stateCallback;

	/** カメラ接続状態 */
	public ObservableValue<Boolean> isCameraConnected;

	/** 録画状態 */
	public ObservableValue<Boolean> isRecording;

	/** LiveView起動状態 */
	public ObservableValue<Boolean> isLiveViewActive;

	/** カメラビジー状態 */
	public ObservableValue<Boolean> isBusy;

	/** 再生モード status */
	public ObservableValue<Boolean> isPlayMode;

	/** 動画モード status */
	public ObservableValue<Boolean> isMovieMode;

	/** 遠隔見守り Activeステータス */
	public ObservableValue<Boolean> isRemoteWatch;

	/** ズームレベル */
	public ObservableValue<Integer> zoomLevel;

	/** バッテリー残量 */
	public ObservableValue<Integer> batteryLevel;

	public ObservableValue<Boolean> isAwbLocked;

	/** 撮影残枚数 */
	public ObservableValue<Integer> remainingShots;

	/** 撮影可能ステータス */
	public ObservableValue<Boolean> isCaptureEnabled;

	public ObservableValue<Boolean> isFocusLocked;

	public ObservableValue<Boolean> isMovieRecording;

	public ObservableValue<Boolean> isSdCardInserted;

	public ObservableValue<Boolean> isError;

	/** カメラ/設定メニューの有効状態, 転送・更新・待機表示 */
	public ObservableValue<Boolean> cameraMenuEnabled;

	public ObservableValue<Boolean> settingMenuEnabled;

	public ObservableValue<Boolean> transferVisible;

	public ObservableValue<Boolean> updateVisible;

	public ObservableValue<Boolean> waitVisible;

	/**
	 * Set true when startPlayModeCheck begins. It returns to false when there is no current
	 * camera, when the command is refused, or when the live-view handler reports an error or
	 * completion.
	 */
	private boolean playModeRequested;

	/**
	 * The screen toggles this through setInProgress; while it is true, onDeviceDisconnected
	 * returns false without passing the disconnect to the superclass.
	 */
	private boolean inProgress = false;

	/** 記録モード */
	protected enum ShootingMode {
		SmartOperation(0),

		LiveViewPicture(1),

		LiveViewMovie(2),

		LiveViewRemoteWatch(3);

		private final int value;

		ShootingMode(int value) {
			this.value = value;
		}
	}

	/**
	 * Returns SmartOperation for a null camera or one not in live-view mode, and LiveViewPicture
	 * otherwise; this method never yields the movie or remote-watch modes.
	 */
	protected ShootingMode resolveShootingMode(CameraInfo camera) {
		ShootingMode mode;
		mode = ShootingMode.SmartOperation;
		if (camera == null) {
			return mode;
		}

		if (camera.isLiveViewMode()) {
			mode = ShootingMode.LiveViewPicture;
		}
		return mode;
	}

	@Override
	public void initialize(
			Context context,
			Handler handler,
			ConnectListener connectListener,
			DeviceService.EventListener serviceEventListener,
			ActivityResultHelper launcherCameraAppActivityResult) {
		super.initialize(
				context, handler, connectListener, serviceEventListener, launcherCameraAppActivityResult);
		this.context = context;
		this.handler = handler;
	}

	/** 何もしない状態コールバック */
	public class NoopStateCallback implements BluetoothCameraService.ServiceCameraListener {}

	/**
	 * ライブビューが使用可能かどうか.
	 *
	 * @return ライブビューが使用可能ならtrue, それ以外はfalse
	 */
	public boolean isLiveViewAvailable() {
		boolean ret = false;
		// Any missing link, whether no service or no camera info, leaves the result false.
		CameraService service = ConnectionManager.getService(context, true);
		if (service != null) {
			CameraInfo cameraInfo = service.getCameraInfo();
			if (cameraInfo != null) {
				ret = cameraInfo.isLiveViewAvailable();
			}
		}
		return ret;
	}

	public HomeViewModel(
			Context context,
			Handler handler,
			ConnectListener connectListener,
			DeviceService.EventListener serviceEventListener,
			ActivityResultHelper lcharv) {
		super(context, handler, connectListener, serviceEventListener, lcharv);

		this.context = context;
		this.handler = handler;

		playModeRequested = false;

		stateCallback = new NoopStateCallback();

		// Every value starts at false or 0 and is added to liveDataList as it is created. A new
		// observable field must be registered the same way, or clearLiveData will not release it.
		liveDataList = new ArrayList<>();
		liveDataList.add(
				isCameraConnected = new ObservableValue<Boolean>(false));
		liveDataList.add(isRecording = new ObservableValue<Boolean>(false));
		liveDataList.add(isLiveViewActive = new ObservableValue<Boolean>(false));
		liveDataList.add(isBusy = new ObservableValue<Boolean>(false));
		liveDataList.add(isPlayMode = new ObservableValue<Boolean>(false));
		liveDataList.add(isMovieMode = new ObservableValue<Boolean>(false));
		liveDataList.add(isRemoteWatch = new ObservableValue<Boolean>(false));

		liveDataList.add(zoomLevel = new ObservableValue<Integer>(0));
		liveDataList.add(batteryLevel = new ObservableValue<Integer>(0));
		liveDataList.add(isAwbLocked = new ObservableValue<Boolean>(false));
		liveDataList.add(remainingShots = new ObservableValue<Integer>(0));
		liveDataList.add(isCaptureEnabled = new ObservableValue<Boolean>(false));
		liveDataList.add(isFocusLocked = new ObservableValue<Boolean>(false));
		liveDataList.add(isMovieRecording = new ObservableValue<Boolean>(false));

		liveDataList.add(isSdCardInserted = new ObservableValue<Boolean>(false));
		liveDataList.add(isError = new ObservableValue<Boolean>(false));
		liveDataList.add(cameraMenuEnabled = new ObservableValue<Boolean>(false));
		liveDataList.add(settingMenuEnabled = new ObservableValue<Boolean>(false));
		liveDataList.add(transferVisible = new ObservableValue<Boolean>(false));
		liveDataList.add(updateVisible = new ObservableValue<Boolean>(false));
		liveDataList.add(waitVisible = new ObservableValue<Boolean>(false));
	}

	/** 各種Observable Valueを全 clear. */
	public void clearLiveData() {
		// Null entries are skipped and the list itself is kept, so a second call calls release
		// again on each value.
		for (ObservableValue ob : liveDataList) {
			if (ob != null) {
				ob.release();
			}
		}
	}

	/** The current camera has answered and its session is open. */
	public boolean isCameraInitialized() {
		// False both when no camera is selected and when the selected one reports it is not
		// connected.
		CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
		return camera != null && camera.isConnected();
	}

	/**
	 * Opens the current camera's session again in the background; the progress dialog the screen
	 * shows for it is taken down afterwards.
	 */
	public void retryCameraInitialize() {
		// connect runs on a new thread, and the result string it returns is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
				CameraService service = ConnectionManager.getService(context, true);
				if (camera != null && service != null) {
					String result = service.connect(camera);
					Logger2.info(tag2, "retryCameraInitialize:" + result);
				}
				// The progress dialog is dismissed whether or not a connect was attempted, but
				// only when the context given to this view model is an Activity.
				if (context instanceof Activity) {
					DialogManager.dismissDialogOnUiThread((Activity) context, CameraAppEvent.ON_PROGRESS);
				}
			}
		}).start();
	}

	public boolean getInProgress() {
		return inProgress;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	@Override
	public void release() {
		// Observables are released before the superclass release runs.
		clearLiveData();
		super.release();
	}

	@Override
	public boolean onDisconnected(boolean isByApp, int disconnectedDeviceId) {
		return super.onDisconnected(isByApp, disconnectedDeviceId);
	}

	@Override
	public void onMessage(CameraStatus camcf) {
		super.onMessage(camcf);
	}

	@Override
	public boolean onDeviceDisconnected(int disconnectedDeviceId) {
		// 処理中は何もしない
		if (inProgress) {
			return false;
		}
		return super.onDeviceDisconnected(disconnectedDeviceId);
	}

	/**
	 * 再生モードへの切り替えをカメラに要求する。
	 * 毎回カメラに問い合わせるので、排他処理に注意すること。
	 */
	public void startPlayModeCheck() {
		// The flag is set before the thread starts, so it is already true when this method
		// returns, before the camera has answered.
		playModeRequested = true;

		// バックグラウンドでplayModeリクエスト
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						CameraInfo camcf = AppContainer.getCameraState().getCurrentCamera();

						// With no current camera the request ends at once: the flag is cleared and
						// the listener is told the feature is disabled.
						if (camcf == null) {
							playModeRequested = false;
							if (serviceEventListener != null) {
								serviceEventListener.onEnabled(false);
							}
							return;
						}

						// The shared lock serialises this command with other code that locks the
						// same object. The session is created on first use from the current
						// camera's address and UUID and then reused by later calls.
						synchronized (SyncLock.getLock()) {
							if (session == null) {
								session = new CameraRemote(camcf.address, camcf.getUuid());
							}
							// Three outcomes follow: a null response, a response that is not OK,
							// and an OK response; only the OK path reports enabled as true.
							CameraResponse response = session.camCmd(null, "playmode", null);

							if (response != null) {
								if (!response.isOk()) {
									// Error
									Logger2.info(tag2, "PlayMode Error:" + response.getBody());
									if (serviceEventListener != null) {
										serviceEventListener.onEnabled(false);
									}
									playModeRequested = false;
								} else {
									// Success
									Logger2.info(tag2, "PlayMode:" + response.getBody());

									if (serviceEventListener != null) {
										serviceEventListener.onEnabled(true);
									}

									LiveViewControl lch =
											ConnectionManager.getLiveViewHandler(context, camcf);
									// Without a live-view handler the thread ends after reporting
									// success, leaving playModeRequested true.
									if (lch == null) {
										return;
									}
									// The flag is cleared later from the handler's error or
									// completion callback, not here; onSuccess leaves it set.
									lch.setListener(
											new LiveViewControl.LiveViewCallback() {
												@Override
												public void onSuccess() {}

												@Override
												public void onErrorMessage(String error) {
													playModeRequested = false;
												}

												@Override
												public void onComplete() {
													playModeRequested = false;
												}
											}
									);
								}
							} else {
								// A null response reports disabled but leaves playModeRequested
								// unchanged.
								if (serviceEventListener != null) {
									serviceEventListener.onEnabled(false);
								}
							}
						}
					}
				})
				.start();
	}
}

package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import app.base.BaseViewModel;
import base.ObservableValue;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.PanTiltStatus;
import app.camera.PlayAction;
import app.camera.ZoomPosition;
import app.camera.ZoomSettings;
import app.camera.ZoomState;
import control.CameraController;
import app.log.Logger2;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.PartsPanel;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CameraController.Listener
{
	public ObservableValue<BigDecimal> focusDistance;
	public ObservableValue<Point> touchPosition;
	public ObservableValue<Boolean> focusLocked;
	public ObservableValue<Boolean> aeLocked;
	public ObservableValue<Boolean> afAreaVisible2;
	private boolean attached;
	public ObservableValue<Boolean> panelVisible;
	public ObservableValue<Boolean> menuVisible;
	protected LevelView levelView;
	public ObservableValue<Boolean> spotMeterEnabled;
	public ObservableValue<Boolean> touchAfActive;
	public ObservableValue<Boolean> dualStabilizerOn;
	public ObservableValue<Boolean> touchEnabled;
	public ObservableValue<BigDecimal> cropZoom;
	public ObservableValue<Boolean> cropOn;
	protected OverlayView topOverlay;
	protected PartsPanel upperPanel;
	protected OverlayView bottomOverlay;
	protected OverlayView leftOverlay;
	protected OverlayView rightOverlay;
	protected OverlayView centerOverlay;
	protected OverlayView focusOverlay;
	protected OverlayView infoOverlay;
	protected OverlayView guideOverlay;
	protected IndexedImage indexedImage;
	protected ViewBinding viewBinding;
	protected PartsPanel lowerPanel;
	protected PartsPanel sidePanel;
	private boolean started;
	private boolean resumed;
	protected boolean connected;
	protected boolean recording;
	protected boolean shooting;
	protected boolean pendingTouch;
	protected boolean zooming;
	protected boolean busy2;
	protected boolean focusing;
	protected boolean dragging;
	protected boolean pinching;
	protected boolean paused;
	protected boolean initialized;
	protected boolean touchLocked;
	protected boolean previewEnabled;
	protected boolean playbackMode;
	protected boolean movieMode;
	protected byte currentMode;
	protected boolean fullScreen;
	protected boolean menuOpen;
	protected boolean bulbMode;
	protected boolean settingChanged;
	protected Object lock;
	protected BigDecimal aspectValue;
	public boolean assistDispAllowed;
	protected Timer scaleTimer;
	protected String afMode2;
	protected int selectedIndex;
	protected boolean waitingResponse;
	protected boolean firstFrame;
	protected boolean cameraReady;
	protected DisplayLayout displayMode;
	protected ResultListener resultListener;

	/**
	 * 
	 *Flag状態を保持するクラスです。<br>
	 * 履歴としてShutter値とDisplay値も持ちます。
	 */
	public class FlagStates {
		
		private Boolean mainValue = null;		// メインの値
		/**
		 * shutterValue and displayValue are only kept as history. No getter here returns them.
		 */
		private Boolean shutterValue = null;
		private Boolean displayValue = null;
		
		private ObservableValue<Boolean> stateObservable;	// Flag制御用ステート
		
		/**
		 * コンストラクタです。<br>
		 * 値として任意のBoolean値を設定します。
		 */
		public FlagStates(boolean defValue) {
			this.mainValue = defValue;
			this.shutterValue = defValue;
			this.displayValue = defValue;
			stateObservable = new ObservableValue<>(defValue);
		}

		public void refresh() {
			stateObservable.notifyChange();
		}
	
		/**
		 * メイン値を取得します。
		 * @return メイン値
		 */
		public Boolean getMainValue() {
			// This reads the observable, not the mainValue field. It matches that field only
			// because update writes both together.
			return stateObservable.getValue();
		}
		/**
		 * 最後のFlag値を返します。
		 */
		public Boolean getLatestValue() {
			return stateObservable.getValue();
		}
		/**
		 * MainValue、ShutterValue、DisplayValueのうちnullでない値を更新し、<br>
		 * 関連する表示状態とクロップの利用可否を反映します。
		 * @param mainValue
		 * @param shutterValue
		 * @param displayValue
		 * @param mode
		 */
		public void update(Boolean mainValue, Boolean shutterValue, Boolean displayValue, byte mode) {
			// A null argument leaves that value unchanged. Only non-null values are stored and
			// propagated.
			if(shutterValue != null){
				this.shutterValue = shutterValue;

				if (touchEnabled != null) {
					// In touch mode or mode three, touch stays enabled whatever the shutter value
					// is.
					if (isTouchMode() || isModeThree())
						touchEnabled.setValue(true);
					else
						touchEnabled.setValue(shutterValue);
				}
			}
			if(displayValue != null){

				this.displayValue = displayValue;

				// 表示・非表示
				if (afAreaVisible2 != null) {
					// afMode2 must be set before a non-null displayValue arrives, or equals
					// throws. The AF area stays hidden while any MF, AF or AF display lock is
					// active.
					if(afMode2.equals("off")) {

						boolean bol = (!isMfLocked() && !isAfLocked() && !isAfDisplayLocked()) ? true : false;
						afAreaVisible2.setValue(bol && displayValue);
					}
				}
			}

			if (mainValue != null) {
				this.mainValue = mainValue;

				if(stateObservable != null) {
					stateObservable.setValue(mainValue);
				}

				// Listeners get only the main value. The other two arguments are always null here.
				if (pictureListener != null){
					pictureListener.onFlagChanged(mainValue, null, null);
				}

				if (spotMeterEnabled != null)
					spotMeterEnabled.setValue(mainValue);

				if (touchAfActive != null)
					touchAfActive.setValue(mainValue);

				if (dualStabilizerOn != null)
					dualStabilizerOn.setValue(mainValue);

				if (focusLocked != null)
					focusLocked.setValue(mainValue);

				if (aeLocked != null)
					aeLocked.setValue(mainValue);

			}

			// クロップが利用可能かどうかを判定する
			if (cropOn != null) {
				// Crop is offered only when the observable main flag is true, the mode is not 3,
				// nothing is busy, locked or restricted and no touch is pending. It is recomputed
				// on every call, even when all three values are null, so other state changes can
				// be pushed through with update(null, null, null, mode).
				boolean bol = getMainValue() && mode != 3 && !busy2
						&& !isMfLocked() && !isAfLocked()
						&& !isCropUnsupported() && !isCropDisabledBySetting() && !isAfDisplayLocked()
						&& !isZoomRestricted() && !isScaleRestricted() && !pendingTouch;

				cropOn.setValue(bol && !bulbMode && !isAfPointScopeShown());
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
			try {
				super.finalize();
			} finally {
				// The observable reference is cleared after the superclass finalizer, whether or
				// not that finalizer throws.
				stateObservable = null;
			}
		}
	}
	
	// タッチイベントタイプ
	public enum TouchEventType
	{
		// ダウン
		TOUCH_DOWN,
		// アップ
		TOUCH_UP,
		// ダブルタップ
		DOUBLE_TAP,
		// ムーブ開始
		MOVE_START,
		// ムーブ中
		MOVE,
		// ムーブ終了
		MOVE_END,
		// ジェスチャーピンチ開始
		PINCH_START,
		// ジェスチャーピンチ中
		PINCH,
		// ジェスチャーピンチ終了
		PINCH_END,
		// 変倍（小）
		CHANGE_SCALE_SMALL,
		// 変倍（大）
		CHANGE_SCALE_LARGE,
		// ワンショットAF
		ONESHOT_AF,
		// 変倍モード制御
		CHANGE_SCALE_MODE,
		// フォーカスバー操作
		TOUCH_FOCUS_BAR,
	}

	/**
	 * アシスト表示のモード
	 */
	protected enum AssistMode
	{
		Normal, TouchAE,
		MFAssist, PinpointScale,
		AFMFAssist, DigitalScope
	}

	/**
	 * A value of -1 means the setting has not been captured.
	 */
	public static class SettingsSnapshot implements Cloneable{

		/** 登録ラベル名リスト */
		private List<String> labels;
		/** ズーム値 */
		private int zoomIndex=-1;
		/** 現在のシャッタースピード */
		private int shutterSpeed=-1;
		/** 有効状態 */
		private boolean enabled=false;
		/** 現在の絞り値 */
		private int apertureIndex=-1;
		/** 現在のISO感度 */
		private int isoIndex=-1;
		/** 現在のExposureステップ */
		private int evIndex=-1;
		/**  現在のホワイトバランス */
		private int whiteBalance=-1;
		/**  現在のAEロック状態 */
		private boolean aeLocked=false;
		/** 現在のFlash発光状態 */
		private boolean flashOn=false;
		/** 現在のDual IS状態 */
		private boolean stabilizer=false;
		/** FocusMode */
		private int focusMode=-1;

		/** 有効状態を設定します。 */
		public void setEnabled(boolean state){
			enabled = state;
		}

		/** 登録ラベル名リスト */
		public void setLabels(List<String> labels){
			this.labels = labels;
		}

		/** 現在のISO感度 */
		public void setIsoIndex(int isoIndex){
			this.isoIndex = isoIndex;
		}

		/** 現在のシャッタースピードを設定します。 */
		public void setShutterSpeed(int previousSpeed){
			this.shutterSpeed = previousSpeed;
		}

		/** 現在のDual IS状態を設定 */
		public void setStabilizer(boolean dual){
			stabilizer = dual;
		}

		/** 複製処理を行います。 */
		@Override
		public SettingsSnapshot clone(){
			SettingsSnapshot dolly = null;

			try {
				// This is a shallow copy, so the labels list is shared with the original.
				dolly = (SettingsSnapshot) super.clone();
			} catch (CloneNotSupportedException e) { }

			// Null is returned only if cloning fails, which Cloneable on this class rules out.
			return dolly;
		}
		/** 現在の絞り値の取得*/
		public int getApertureIndex() {return apertureIndex;}
		/** ズーム値の取得*/
		public int getZoomIndex() {return zoomIndex;}
		/**　現在のホワイトバランスを取得　*/
		public int getWhiteBalance() {return whiteBalance;}
		/**　現在のExposureステップを取得　*/
		public int getEvIndex() {return evIndex;}
		/**　現在のFocusModeを取得　*/
		public int getFocusMode(){return focusMode;}
		/** 登録ラベル名リストを取得します。*/
		public List<String> getLabels(){
			return labels;
		}
		/** 現在のISO感度を取得します。*/
		public int getIsoIndex(){
			return isoIndex;
		}
		/** 現在のシャッタースピードを取得します。*/
		public int getShutterSpeed() {
			return shutterSpeed;
		}
		/** 現在のDual IS状態を取得*/
		public boolean getStabilizer() {return stabilizer;}
		/** 現在フラッシュの発光状態を取得*/
		public boolean getFlashOn() { return flashOn;}
		/** 現在のAEロック状態を取得*/
		public boolean getAeLocked() { return aeLocked;}
		/** 有効状態を取得*/
		public boolean getEnabled() {return enabled;}
		/**フラッシュの発光状態を変更*/
		public void setFlashOn(boolean firedState) {this.flashOn = firedState; }

		/**AEロック状態を変更*/
		public void setAeLocked(boolean lockState) {this.aeLocked = lockState;}
		/**絞り値を変更*/
		public void setApertureIndex(int currentAperture) {this.apertureIndex = currentAperture;}
		/**ズーム値を変更*/
		public void setZoomIndex(int Zoom) {this.zoomIndex = Zoom;}
		/**white balanceを変更*/
		public void setWhiteBalance(int awb) {this.whiteBalance = awb;}
		/**exposureステップを変更*/
		public void setEvIndex(int exEv) {this.evIndex = exEv;}
		/**FocusModeを変更*/
		public void setFocusMode(int focusMode) { this.focusMode = focusMode;}

	}

    /**
     * 選択されたピンチ操作と座標を受け取って制御に変換するリスナーです。
     *
     */
    protected interface CameraCommandListener {
        AssistMode getFocusMode();

        void onChangeScale(BigDecimal value);

        void onAreaChanged(int startX, int startY, int touchWidth, int touchHeight);

        void onDoubleTap(int x, int y);

        void onOneshotAf();

        void onMove(int x, int y);

        void onDrag(int x, int y);

        void onLongPress(int x, int y);

        void onFlingEnd();

        void onRelease(int x, int y);

        void onPinch(int x1, int y1, int x2, int y2);

        void onPinchStart(int x1, int y1);

        void onPinchEnd(int x1, int y1, int x2, int y2);

        void clearTouchPoint();
    }



    /**
     * 押下中に一定間隔で変倍を繰り返すタッチリスナーです。
     *
     */
    public final class ScaleTouchListener implements View.OnTouchListener {
        boolean repeatEnabled;

        /**
         * コンストラクタです。
         */
        public ScaleTouchListener(boolean repeatEnabled) {
            this.repeatEnabled = repeatEnabled;

        }

        /**
         * モーションイベントを受信した時に呼び出されます。
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // One scale step is sent on press, before any repeat.
                    pushTouchData(TouchEventType.CHANGE_SCALE_SMALL, 0, 0, 0, 0, repeatEnabled);
                    // Any earlier repeat timer is cancelled first, so only one repeat runs per
                    // listener owner.
                    if (scaleTimer != null) {
                        scaleTimer.cancel();
                    }
                    scaleTimer = new Timer();
                    // The first repeat comes 1200 ms after the press, then every 1200 ms. It runs
                    // on the Timer thread, not the UI thread.
                    scaleTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            outer().pushTouchData(TouchEventType.CHANGE_SCALE_LARGE, 0, 0, 0, 0, repeatEnabled);
                        }
                    }, 1200, 1200);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scaleTimer != null) {
                        scaleTimer.cancel();
                        scaleTimer = null;
                    }
                    // This is called on every release or cancel, even when no timer was running.
                    outer().endScaleChange();
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own handling still runs.
            return false;
        }

        final LiveViewBase outer() {
            return LiveViewBase.this;
        }
    }


	/**
	 * カメラ制御コマンドの共通処理を持つ基底クラスです。
	 */
	protected abstract class CameraCommandHandler implements CameraCommandListener{

		/**
		 * 拡大・縮小の設定を行います。
		 */
		@Override
		public void onChangeScale(BigDecimal scaleValue) {

			// The scale is multiplied by 100, rounded half-up to one decimal, then truncated. For
			// example 1.25 gives 125, and 2.005 gives 200.5, which is sent as 200.
			final CameraResponse response = session.setSetting("change_disp_mag",
					String.valueOf(scaleValue.multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_UP).intValue()), null);
			if (response.isSuccess() == false) {
				Logger2.d("LiveViewLumixBaseViewModel", "changeScale error.");
				return;
			}

			// If the handler is null, the camera has already changed but the view is not updated.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 最新の値を取得
						int ratio = response.getInt(ZoomPosition.mag.ordinal());
						// The reported magnification is in hundredths. For example 125 becomes
						// 1.3, since half-up rounding to one decimal applies.
						aspectValue = new BigDecimal(ratio).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
						focusDistance.setValue(aspectValue);

						int touchX = response.getInt(ZoomPosition.xPermil.ordinal());
						int touchY = response.getInt(ZoomPosition.yPermil.ordinal());

						// A negative coordinate leaves the last touch position unchanged.
						if (touchX >= 0 && touchY >= 0) {
							touchPosition.setValue(new Point(touchX, touchY));
						}
						updateViewState(false);
					}
				});
			}
		}

		/**
		 * ワンショットAFを実行します。
		 */
		@Override
		public void onOneshotAf() {
			// A failure is only logged and nothing is retried.
			CameraResponse response = session.sendCommand(null, "oneshot_af", null);
			if (response.isSuccess() == false) {
				Logger2.d("LiveViewLumixBaseViewModel", "MF assist position setting error.");
				return;
			}
		}

		@Override
		public void onMove(int x, int y) {
		}

		@Override
		public void clearTouchPoint() {
		}

		/**
		 * アシスト表示モードを切り替えます。
		 */
		protected void changeAssistMode(final FocusMode assistMode, int x, int y) {

			// Full・Pinpの入れ替え
			final DisplayLayout type = ((displayMode == DisplayLayout.Full) ? DisplayLayout.Pinp : DisplayLayout.Full);
			// The parameter has the form "mode/x/y".
			String param = assistMode + "/" + String.valueOf(x) + "/" + String.valueOf(y);
			final CameraResponse response = session.setAssistDisplay(type.toString(), param);
			if (response.isSuccess() == false) {
				Logger2.d("LiveViewLumixBaseViewModel", "changeAssistModeCommon error.");
				return;
			}
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						// An Off mode in the response ends assist display. The response is still
						// applied afterwards.
						if ((response.getString(ZoomSettings.mode.ordinal())).equalsIgnoreCase(DisplayLayout.Off.toString())) {
							disableAssistModeAsync();
						}
						applyLiveViewInfo(response);
					}
				});
			}
		}

		/**
		 * ドラッグ操作をカメラに送信します。
		 */
		protected void handleDrag(PlayAction playAction, int param1, int param2, final boolean isUpdate) {

			// Drag and pinch commands share this lock, so only one is sent to the camera at a
			// time. The lock must be non-null. The posted UI update runs after the lock is
			// released.
			synchronized (lock) {
				String param = String.valueOf(param1) + "/" + String.valueOf(param2);

				// ドラッグをコントロール
				final CameraResponse response = session.drag(playAction.toString(), param);
				if (response.isSuccess() == false) {
					Logger2.d("LiveViewLumixBaseViewModel", "dragCommon error.");
					return;
				}
				if (isUpdate && handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							int touchX = response.getInt(PanTiltStatus.xPermil.ordinal());
							int touchY = response.getInt(PanTiltStatus.yPermil.ordinal());

							if (touchX >= 0 && touchY >= 0) {
								touchPosition.setValue(new Point(touchX, touchY));
							}
						}
					});
				}
			}
		}

		/**
		 * ピンチ操作をカメラに送信し、結果の拡大率を反映します。
		 */
		protected void handlePinch(final PlayAction playAction, int x1, int y1, int x2, int y2,
						final boolean successNotify) {

			synchronized (lock) {

				String param = String.valueOf(x1) + "/" + String.valueOf(y1) + "/" + String.valueOf(x2) + "/" + String
						.valueOf(y2);

				final CameraResponse response = session.pinch(playAction.toString(), param);
				if (response.isSuccess() == false) {
					Logger2.d("LiveViewLumixBaseViewModel", "pinchCommon error.");
					return;
				}

				// Without successNotify, neither assistDispAllowed nor the view is updated.
				if (!successNotify) return;
				assistDispAllowed = true;

				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							if ((response.getString(ZoomSettings.mode.ordinal())).equalsIgnoreCase(DisplayLayout.Off.toString())) {
								disableAssistModeAsync();
							}

							Logger2.d("LiveViewLumixBaseViewModel", "###### cgiCamCtrlAsstDisp : " + playAction
									.toString());
							applyLiveViewInfo(response);

							// 拡大率
							cropZoom.setValue(new BigDecimal(response.getInt(ZoomState.mag.ordinal())).divide(
									new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP));
						}
					});
				}
			}
		}

		/**
		 * ピンチ操作をカメラに送信し、アシスト表示の終了を反映します。
		 */
		protected void handlePinchAssist(final PlayAction playAction, int param1, int param2, int param3, int param4,
						final boolean successNotify) {
			synchronized (lock) {
				String param = String.valueOf(param1) + "/" + String.valueOf(param2) + "/" + String.valueOf(param3) + "/"
						+ String.valueOf(param4);


				final CameraResponse resp = session.pinch(playAction.toString(), param);
				if (resp.isSuccess() == false) {
					Logger2.d("LiveViewLumixBaseViewModel", "pinchCommon error.");
					return;
				}
				// Unlike handlePinch, this only ends assist display and applies no other response
				// data.
				if (successNotify && handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {


							if ((resp.getString(ZoomSettings.mode.ordinal())).equalsIgnoreCase(DisplayLayout.Off.toString())) {
								disableAssistModeAsync();
							}
						}
					});
				}
			}
		}
	}
}

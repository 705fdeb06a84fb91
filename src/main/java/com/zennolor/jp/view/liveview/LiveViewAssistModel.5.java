package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.graphics.Point;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Timer;

import camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.PlayAction;
import app.camera.ZoomPosition;
import app.log.Logger2;

@SuppressLint("DefaultLocale")
public class LiveViewAssistModel extends LiveViewBaseViewModel {

    private Date lastBurstTime;

	@Override
    public void applyAfFrame(boolean longPress, int x, int y) {

        // タイマーが动作中ならタイマー终了
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        setSelfTimerActive(false);

        if (!isTouchAeOrPinpoint()) {
            return;
        }
        
        if (shutterEnabled == false) {
            Logger2.info("LiveViewLumixViewModel_B", "OnBurstShutterStart[cancel]_isEnableShutter");
            return;
        }
        
        if (shouldRestartLiveView()) {
            return;
        }

        // A non-zero afState means a touch AF started here is still in progress, so another press
        // is ignored.
        if (afState != 0) {
            Logger2.info("LiveViewLumixViewModel_B", "OnBurstShutterStart[cancel]_burstingMode " +  "1");
            return;
        }
        
        if (getExposureLevel() == 0 || getExposureLevel() == 2) {
            Logger2.d("LiveViewLumixViewModel", "フォーカスボタン押下中はキャンセル");
            return;
        }
        
        if (isAutoLocked()){
            // The lcd_on command goes out on a background thread and the press is consumed; no AF
            // starts while auto lock is on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.sendCommand(null, "lcd_on", null);
                }
            }).start();
            return;
        }

        // Without a handler, afState stays 0 and no focus request starts, so later presses are not
        // blocked.
        if (handler != null) {
            // 長押しは2、それ以外は1
            if (longPress) {
                afState = 2;
            } else {
                afState = 1;
            }
            touchAfPending = true;
            new Thread(new FocusExitRunnable(this,longPress,x,y)).start();
        }

    }

	@Override
    public void updateDisplay() {
        // Branch order sets priority. F1 and G1 cancel first, then AF lock, pending menu state, V1
        // and recording are tried in turn. A one-shot AF at 0,0 is pushed only when none of them
        // apply.
        if (isF1()) {
            cancelCapture2();
        } else if (isG1()) {
            cancelCaptureAsync();
        } else {
            if (isAfLocked()) {
                unlockAutoReview();
            } else if (getMenuChanged() && hasPendingState()) {
                onRecordingStateChanged(false);
            } else if (isV1()) {
			    unlockAutoReview();
                touchAfAeRelease();
            } else {
                if (isRecording()) {
                    unlockAutoReview();
                    touchAfRelease();
                } else {
                    pushTouchData(LiveViewBaseViewModel.TouchEventType.ONESHOT_AF, 0, 0, 0, 0, false);
                }
            }
        }
    }

	@Override
    public void refreshMenu() {
        // Same priority as updateDisplay for the first three cases; otherwise nothing happens.
        if (isF1()) {
            cancelCapture2();
        } else if (isG1()) {
            cancelCaptureAsync();
        } else {
            if (getMenuChanged() && hasPendingState()) {
                onRecordingStateChanged(false);
            }
        }
    }

	@Override
	public void showLiveView() {
		// Nothing happens while remote connected. Paused recording takes precedence over a visible
		// page.
		if (!isRemoteConnected()) {
            if (isRecordingPaused()) {
                synchronized (lock) {
                    cancelTouchAf();
                }
            } else if (isPageVisible()) {
                synchronized (lock) {
                    cancelTouchAe();
                    setLcdOn(false);
                }
            }
        }
	}

    @Override
    public void onAssistExit(boolean resetScale, boolean notifyView) {
        // TouchAE exits on the calling thread and also stops the pending timer. The other modes
        // exit on a background thread.
        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            synchronized (lock) {
                setLcdOn(false);
                if (isTouchAeHeld()) {
                    restartTouchAe(true);
                } else {
                    stopTouchAe();
                }
            }
        } else if (callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.MFAssist
                && callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.PinpointScale
                && callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.AFMFAssist
                && callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.DigitalScope) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isDigitalScopeShown()) {
                            exitAssist(resetScale, notifyView, FocusMode.DigitalScope);
                        } else if (isAssistShown()) {
                            hideAssist();
                        }
                        // assistBusy is cleared inside the lock, only after the hide or exit call
                        // returns.
                        assistBusy = false;
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isDigitalScopeShown()) {
                            // Only this branch clears digitalScopeActive; the other exit paths
                            // leave it as it was.
                            digitalScopeActive = false;
                            exitAssist(resetScale, notifyView, FocusMode.DigitalScope);
                        } else {
                            exitAssist(resetScale, notifyView, FocusMode.MfAssist);
                        }
                        assistBusy = false;
                    }
                }
            }).start();
        }
    }

    @Override
    public void onAssistCancel(boolean resetScale, boolean notifyView) {
        // TouchAE cancel only turns the LCD flag off. It leaves the timer and touch AE state
        // alone, unlike onAssistExit.
        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
            synchronized (lock) {
                setLcdOn(false);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isDigitalScopeShown()) {
                            exitAssist(resetScale, notifyView, FocusMode.DigitalScope);
                        } else {
                            exitAssist(resetScale, notifyView, FocusMode.MfAssist);
                        }
                        assistBusy = false;
                        // The refresh is posted after assistBusy is cleared, so it runs with the
                        // assist marked idle.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshAssistView();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onFocusReset() {
        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.Normal) {
            synchronized (lock) {
                resetFocusPoint();
            }
        } else if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
            synchronized (lock) {
                resetTouchAePoint();
            }
        } else if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.DigitalScope) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        FocusMode mode = FocusMode.DigitalScope;
                        int x = 500;
                        int y;
                        Point point;
                        // The mode is checked again here because it may have changed after this
                        // branch was chosen. focusPoint is copied to a local so x and y come from
                        // the same point.
                        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.DigitalScope
                                && (point = focusPoint) != null) {
                            x = point.x;
                            y = point.y;
                        } else {
                            y = 500;
                        }
                        // 形式: モード/X/Y
                        String param = mode + "/" + String.valueOf(x) + "/" + String.valueOf(y);
                        // The request is made while holding lock, so every other user of lock
                        // waits for the camera reply.
                        CameraResponse response = session.requestAssist(DisplayLayout.Move.toString(), param);
                        if (!response.isSuccess()) {
                            Logger2.d("LiveViewLumixViewModel", "OnFocusReset assistDisp error.");
                        } else if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyAssistResponse(response);
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        FocusMode mode = FocusMode.MfAssist;
                        int x = 500;
                        int y;
                        // Only pinpoint scale uses the stored focus point; every other mode here
                        // resets to 500/500.
                        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.PinpointScale) {
                            mode = FocusMode.Pinpoint;
                            Point point = focusPoint;
                            if (point != null) {
                                x = point.x;
                                y = point.y;
                            } else {
                                y = 500;
                            }
                        } else {
                            y = 500;
                        }
                        // 形式: モード/X/Y
                        String param = mode + "/" + String.valueOf(x) + "/" + String.valueOf(y);
                        CameraResponse response = session.requestAssist(DisplayLayout.Move.toString(), param);
                        if (!response.isSuccess()) {
                            Logger2.d("LiveViewLumixViewModel", "OnFocusReset assistDisp error.");
                        } else if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyAssistResponse(response);
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Gestures map onto drag and pinch phases as follows. Pinch start, long press and double tap
     * send drag Start, Continue and Stop. Pinch, pinch end and area change send pinch Start,
     * Continue and Stop. Only long press and pinch end pass true as the last argument.
     */
    class MfAssistGestureListener extends LiveViewBaseViewModel.CameraCommandHandler {

        MfAssistGestureListener() {
            super();
        }

        @Override
        public LiveViewBaseViewModel.AssistMode getFocusMode() {
            return LiveViewBaseViewModel.AssistMode.MFAssist;
        }

        @Override
        public void onPinchStart(int x, int y) {
            handleDrag(PlayAction.Start, x, y, false);
            // The exposure bar is hidden only if the UI timer was running. The timer is cancelled
            // first, and the visibility change runs on the handler's thread.
            if (LiveViewAssistModel.this.isUiTimerRunning()) {
                LiveViewAssistModel.this.cancelTimer();
                LiveViewAssistModel.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewAssistModel.this.exposureBarVisible.setValue(Boolean.valueOf(false));
                    }
                });
            }
        }

        @Override
        public void onDrag(int x, int y) {
        }

        @Override
        public void onPinch(int x, int y, int i, int dy) {
            handlePinch(PlayAction.Start, x, y, i, dy, false);
        }

        @Override
        public void onLongPress(int x, int y) {
            handleDrag(PlayAction.Continue, x, y, true);
        }

        @Override
        public void onPinchEnd(int x, int y, int i, int dy) {
            handlePinch(PlayAction.Continue, x, y, i, dy, true);
        }

        @Override
        public void onRelease(int x, int y) {
        }

        @Override
        public void onFlingEnd() {
            changeAssistMode(FocusMode.MfAssist, 0, 0);
        }

        @Override
        public void onMove(int x, int y) {
            // A move sends a pinpoint request only when the focus limit is 3, or when AF+MF assist
            // is both enabled and the current mode.
            if (LiveViewAssistModel.this.getFocusLimit() == 3
                    || (LiveViewAssistModel.this.isAfMfAssistOn
                    && LiveViewAssistModel.this.callbackListener.getFocusMode() ==
                    LiveViewBaseViewModel.AssistMode.AFMFAssist)) {
                LiveViewAssistModel.this.doubleTapCommon(false, DisplayLayout.Off, FocusMode.Pinpoint, x, y);
            }
        }

        @Override
        public void onAreaChanged(int x, int y, int i, int dy) {
            handlePinch(PlayAction.Stop, x, y, i, dy, false);
        }

        @Override
        public void onDoubleTap(int x, int y) {
            handleDrag(PlayAction.Stop, x, y, false);
        }
    }

   /**
    * Only scale changes act in digital scope; every other gesture is ignored.
    */
   private class DigitalScopeGestureListener extends LiveViewBaseViewModel.CameraCommandHandler {

        private DigitalScopeGestureListener() {
            super();
        }

        @Override
        public LiveViewBaseViewModel.AssistMode getFocusMode() {
            return LiveViewBaseViewModel.AssistMode.DigitalScope;
        }

        @Override
        public void onPinchStart(int x, int y) {
        }

        @Override
        public void onDrag(int x, int y) {

        }

        @Override
        public void onPinch(int x, int y, int i, int dy) {

        }

        @Override
        public void onLongPress(int x, int y) {

        }

        @Override
        public void onPinchEnd(int x, int y, int i, int dy) {

        }

        @Override
        public void onRelease(int x, int y) {

        }

        @Override
        public void onFlingEnd() {
            
        }

        @Override
        public void onAreaChanged(int x, int y, int i, int dy) {

        }

        @Override
        public void onDoubleTap(int x, int y) {
        }

        @Override
        public void onChangeScale(BigDecimal aspect) {
            // Sends the scale as a whole percentage. It is rounded half-up to one decimal, then
            // intValue drops the fraction, so 2.345 becomes 234 while 1.99996 rounds to 200.0 and
            // becomes 200. The request runs on the calling thread; only the view update is posted
            // to the handler.
            CameraResponse response = LiveViewAssistModel.this.session.requestCommand("change_disp_mag", String.valueOf(aspect.multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_UP).intValue()), null);
            if (response.isSuccess() == false) {
                Logger2.d("LiveViewLumixViewModel", "changeScale error.");
            } else if (LiveViewAssistModel.this.handler != null) {
                LiveViewAssistModel.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int mag = response.getValue(ZoomPosition.mag.ordinal());
                        // Converts the camera's percentage back to a one-decimal factor with
                        // half-up rounding, so 234 gives 2.3 and 235 gives 2.4.
                        LiveViewAssistModel.this.aspectValue = new BigDecimal(mag).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        LiveViewAssistModel.this.focusDistance.setValue(LiveViewAssistModel.this.aspectValue);
                        LiveViewAssistModel.this.updateViewState(false);
                    }
                });
            }
        }
    }

}

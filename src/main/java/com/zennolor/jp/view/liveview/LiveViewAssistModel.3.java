package com.zennolor.jp.view.liveview;

import app.log.AppUtils;
import app.log.Logger2;
import app.log.SyncLock;

import app.dialog.CameraAppEvent;
import app.store.AppContainer;
import app.model.ConnectionManager;
import app.renrotro.CameraConfig;
import renrotro.CameraInfo;
import device.DeviceInfo;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.ZoomSettings;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;

/**
 * View model for the live view that adds assist, digital scope and capture handling on top of
 * LiveViewBaseViewModel.
 */
@SuppressLint("DefaultLocale")
public class LiveViewAssistModel extends LiveViewBaseViewModel {
    private final boolean assistEnabled;
    private final int assistLayoutMode;

    /**
     * Does nothing when the activity has no view with this id.
     */
    private void setViewVisibility(int i, int i2) {
        View findViewById = ((Activity) this.context).findViewById(i);
        if (findViewById != null) {
            findViewById.setVisibility(i2);
        }
    }

    /**
     * Stacks the exposure icon below the face detection icon and the grid icon below the exposure
     * icon, both aligned to the parent's left. Nothing changes unless all three views exist.
     */
    private void arrangeAssistIcons() {
        ImageView imageView = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_face_detection);
        ImageView imageView2 = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_exposure_icon);
        ImageView imageView3 = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_grid_line_icon);
        if (imageView != null && imageView2 != null && imageView3 != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
            // 10, 9 and 3 are the RelativeLayout rules ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT and
            // BELOW. Top alignment is removed because it would pin each icon to the top instead of
            // under its neighbour.
            layoutParams.removeRule(10);
            layoutParams.addRule(9);
            layoutParams.addRule(3, imageView.getId());
            imageView2.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
            layoutParams2.removeRule(10);
            layoutParams2.addRule(9);
            layoutParams2.addRule(3, imageView2.getId());
            imageView3.setLayoutParams(layoutParams2);
        }
    }

    /**
     * With z true the fixed-position frame keeps its ALIGN_PARENT_TOP rule. ALIGN_PARENT_LEFT is
     * always removed, and the frame goes below the recording time only for i equal to 1 or 2.
     */
    private void adjustAssistLayout(int i, boolean z) {
        View view = ((Activity) this.context).findViewById(R.id.liveView_info_recording_time);
        View view2 = ((Activity) this.context).findViewById(R.id.liveView_fix_position_frame);
        if (view != null && view2 != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view2.getLayoutParams();
            if (!z) {
                layoutParams.removeRule(10);
            }
            layoutParams.removeRule(9);
            if (i == 1 || i == 2) {
                layoutParams.addRule(3, view.getId());
            }
            view2.setLayoutParams(layoutParams);
        }
    }

    private void setFocusViewsVisible(boolean z) {
        // 0 is VISIBLE and 4 is INVISIBLE, so hidden views keep their layout space.
        int i = z ? 0 : 4;
        // The compact layout touches only the portrait AF frame. Otherwise the MF assist message
        // and the eye view are toggled.
        if (AppUtils.isCompactLayout()) {
            View findViewById = ((Activity) this.context).findViewById(R.id.liveview_afframe_portrait);
            if (findViewById != null) {
                findViewById.setVisibility(i);
            }
        } else {
            View findViewById2 = ((Activity) this.context).findViewById(R.id.liveview_mf_assist_msg);
            if (findViewById2 != null) {
                findViewById2.setVisibility(i);
            }
            View findViewById3 = ((Activity) this.context).findViewById(R.id.liveView_eye_view);
            if (findViewById3 != null) {
                findViewById3.setVisibility(i);
            }
        }
    }

    @Override
    public void resetView() {
        // The timer is cancelled and cleared before anything else, so it cannot fire during or
        // after the capture sequence.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
        setSelfTimerActive(false);
        // Nothing but the timer reset happens while touch AF, a hidden overlay, a pending state or
        // the shutter lock is active.
        if (!getTouchAfEnabled() && !isOverlayHidden() && !hasPendingState() && !isShutterLocked()) {
            if (getExposureLevel() != 0 && getExposureLevel() != 2) {
                if (this.session == null) {
                    return;
                }
                // When auto-locked, only "lcd_on" is sent, off the UI thread, and no capture is
                // taken.
                if (isAutoLocked()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewAssistModel.this.session.sendCommand(null, "lcd_on", null);
                        }
                    }).start();
                    return;
                }
                CameraService service = ConnectionManager.getService(this.context, true);
                if (service != null) {
                    service.setEnabled(false);
                }
                ImageView imageView = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_layout);
                // A preview bitmap is kept only when neither the assist display nor a capture is
                // active. The instanceof check keeps a StateListDrawable from reaching the
                // BitmapDrawable cast.
                if (imageView != null && !this.assistDispAllowed && !this.captureInProgress) {
                    if (AppUtils.getPreviewSource(this.context) == null) {
                        this.previewBitmap = null;
                    } else if (this.afAssistOn.getValue().booleanValue() && !(imageView.getDrawable() instanceof StateListDrawable)) {
                        this.previewBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    }
                }
                setCaptureInProgress(true);
                setLockState(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole shutter sequence holds this.lock, the same lock used by
                        // initTouchControl and refreshLayout, so these never interleave.
                        synchronized (LiveViewAssistModel.this.lock) {
                            if (LiveViewAssistModel.this.callbackListener.getFocusMode() == AssistMode.TouchAE) {
                                LiveViewAssistModel.this.setTouchAe(false);
                            } else if (!LiveViewAssistModel.this.assistDispAllowed && !LiveViewAssistModel.this.captureInProgress) {
                                if (LiveViewAssistModel.this.viewRestartPending) {
                                    LiveViewAssistModel.this.restartViewState();
                                }
                            } else if (!LiveViewAssistModel.this.isAfPointScopeShown()) {
                                LiveViewAssistModel.this.onFocusExit(false, true, FocusMode.MfAssist);
                            } else if (LiveViewAssistModel.this.isScopeZoomActive() || LiveViewAssistModel.this.isScopeMoveActive() || LiveViewAssistModel.this.isScopeHoldActive() || LiveViewAssistModel.this.afReleased) {
                                LiveViewAssistModel.this.onFocusExit(false, true, FocusMode.DigitalScope);
                            }
                            Logger2.info("LiveViewLumixViewModel_B", "OnShutter[Capture]\u2605");
                            Logger2.info("LiveViewLumixViewModel_B", "_isAeOffNotDone:" + LiveViewAssistModel.this.aeOffNotDone);
                            if (LiveViewAssistModel.this.aeOffNotDone) {
                                LiveViewAssistModel.this.setTouchAe(false);
                            }
                            // The flag is cleared whether or not touch AE was turned off just
                            // above.
                            LiveViewAssistModel.this.aeOffNotDone = false;
                            CameraResponse sendCommand;
                            // The capture command is also serialized against every other holder of
                            // the global SyncLock.
                            synchronized (SyncLock.getLock()) {
                                sendCommand = LiveViewAssistModel.this.session.sendCommand(null, "capture", null);
                            }
                            LiveViewAssistModel.this.afReleased = false;
                            LiveViewAssistModel.this.setFaceDetect(true);
                            LiveViewAssistModel.this.disableAssistMode();
                            // Without a handler or context the response is dropped. The failure
                            // branch that reports the error and calls setCaptureInProgress(false)
                            // is then never reached.
                            if (LiveViewAssistModel.this.handler == null || LiveViewAssistModel.this.context == null) {
                                return;
                            }
                            LiveViewAssistModel.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the listener gets the storage status and the
                                    // capture flag is cleared. The lock state and camera state are
                                    // refreshed in both cases.
                                    if (!sendCommand.isSuccess()) {
                                        Logger2.warning("LiveViewLumixViewModel_B", "OnShutter[fail]");
                                        if (LiveViewAssistModel.this.pictureListener != null) {
                                            LiveViewAssistModel.this.pictureListener.onError(LiveViewAssistModel.this.getStorageStatus());
                                        }
                                        LiveViewAssistModel.this.setCaptureInProgress(false);
                                    }
                                    LiveViewAssistModel.this.setLockState(false);
                                    if (LiveViewAssistModel.this.liveViewHandler != null && !LiveViewAssistModel.this.focusPeakingVisible.getValue().booleanValue() && !LiveViewAssistModel.this.exposureLockVisible.getValue().booleanValue() && LiveViewAssistModel.this.liveViewHandler.isReady()) {
                                        LiveViewAssistModel.this.applyCameraState();
                                    }
                                }
                            });
                        }
                    }
                }).start();
                return;
            }
            Logger2.error("LiveViewLumixViewModel", "フォーカスボタン押下中はキャンセル");
        }
    }

    @Override
    public void refreshLayout() {
        // Runs only for exposure step 1 while the page is not visible. The LCD is turned on under
        // this.lock.
        if (this.exposureStep == 1 && !isPageVisible()) {
            unlockAutoReview();
            synchronized (this.lock) {
                setLcdOn(true);
            }
        }
    }

    @Override
    protected CameraCommandListener createTouchControl() {
        return new DigitalScopeGestureListener();
    }

    @Override
    public void initTouchControl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LiveViewAssistModel.this.lock) {
                    if (LiveViewAssistModel.this.callbackListener.getFocusMode() == AssistMode.TouchAE) {
                        LiveViewAssistModel.this.setTouchAe(false);
                    }
                    // The request parameter is the digital scope mode followed by two zero fields,
                    // separated by "/".
                    String assistParam = FocusMode.DigitalScope + "/" + String.valueOf(0) + "/" + String.valueOf(0);
                    final CameraResponse sendRequest = LiveViewAssistModel.this.session.sendRequest(DisplayLayout.CurrentAuto.toString(), assistParam);
                    if (!sendRequest.isSuccess()) {
                        Logger2.error("LiveViewLumixViewModel", "executeDigitalScopeDisp assistDisp error.");
                        LiveViewAssistModel.this.assistDispAllowed = false;
                        // A high-temperature error raises a disconnect event, but only when a
                        // picture listener is registered.
                        if (sendRequest.getErrorCode().equalsIgnoreCase("err_temperature") && LiveViewAssistModel.this.pictureListener != null) {
                            LiveViewAssistModel.this.pictureListener.onEvent(CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH);
                        }
                    } else if (LiveViewAssistModel.this.handler != null) {
                        LiveViewAssistModel.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is set true only on the handler thread after a
                                // successful request. A failed request sets it false on the worker
                                // thread.
                                LiveViewAssistModel.this.assistDispAllowed = true;
                                String modeString = sendRequest.getModeString(ZoomSettings.mode.ordinal());
                                LiveViewAssistModel.this.setScaleState(AssistMode.DigitalScope, null);
                                // Any mode string other than Full, including an unexpected one,
                                // selects Pinp.
                                if (modeString.equalsIgnoreCase(DisplayLayout.Full.toString())) {
                                    LiveViewAssistModel.this.displayMode = DisplayLayout.Full;
                                } else {
                                    LiveViewAssistModel.this.displayMode = DisplayLayout.Pinp;
                                }
                                // The mag string is read as hundredths and rounded half-up to one
                                // decimal, so "250" gives 2.5 and "1234" gives 12.3. A non-numeric
                                // string makes the BigDecimal constructor throw
                                // NumberFormatException on the handler thread.
                                LiveViewAssistModel.this.aspectValue = new BigDecimal(sendRequest.getMagString(ZoomSettings.mag.ordinal())).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                                LiveViewAssistModel.this.focusDistance.setValue(LiveViewAssistModel.this.aspectValue);
                                LiveViewAssistModel.this.applyMagnification(sendRequest);
                                LiveViewAssistModel.this.updateViewState(true);
                                LiveViewAssistModel.this.refreshStatusIndicators(LiveViewAssistModel.this.isCameraAutoMode(), LiveViewAssistModel.this.getFocusLimit());
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void applyCropMode(String str) {
        // Each call starts its own thread, and the shown code does not order concurrent calls.
        new Thread(new HrsCommandRunnable(this, str)).start();
    }

    @Override
    protected void applyRecordingMode(String str) {
        new Thread(new LiveCompRunnable(this, str)).start();
    }

    @Override
    protected boolean isCaptureSupported(CameraInfo cameraInfo) {
        DeviceInfo info = AppContainer.getCameraState().getInfo();
        if (info != null) {
            CameraConfig config = info.config;
            if (config != null && config.isDoubleSlotEnable()) {
                // && binds tighter than ||, so this reads (not covered and photo capable) or (not
                // movie capable and movie supported). Add parentheses before changing either half.
                return !cameraInfo.isCovered() && cameraInfo.isPhotoCapable() || !cameraInfo.isMovieCapable() && cameraInfo.isMovieSupported();
            }
        }
        return !cameraInfo.isCovered() && cameraInfo.isPhotoSupported();
    }

    /**
     * The first matching case wins: normal focus with MF assist or focus limit 3, digital scope
     * with MF assist, or the default grid.
     */
    protected boolean isAssistDisplayable() {
        DeviceInfo info = AppContainer.getCameraState().getInfo();
        CameraConfig config;
        boolean movieAssistDispEnable;
        if (info != null && (config = info.config) != null && config.isMovieAssistDispEnable()) {
            movieAssistDispEnable = info.config.isMovieAssistDispEnable();
        } else {
            movieAssistDispEnable = false;
        }
        // This parses as (movie assist display off and recording) or afState nonzero. Either one
        // alone blocks the assist display before the focus-mode checks run.
        if (!movieAssistDispEnable && isMovieRecording() || this.afState != 0) {
            return false;
        }
        if (this.callbackListener.getFocusMode() == AssistMode.Normal && (this.isAfMfAssistOn || getFocusLimit() == 3)) {
            return true;
        }
        if (this.callbackListener.getFocusMode() == AssistMode.DigitalScope && this.isAfMfAssistOn) {
            return true;
        }
        if (this.defaultGridVisible) {
            return true;
        }
        return false;
    }

    @Override
    protected void initLiveView() {
        if (!isAfPointScopeShown()) {
            this.videoRecordable.setValue(Boolean.TRUE);
        }
        DeviceInfo info = AppContainer.getCameraState().getInfo();
        // zoomIndicatorVisible simply mirrors the zoomIndicatorOn field.
        boolean zoomIndicatorOn = this.zoomIndicatorOn;
        if (zoomIndicatorOn) {
            this.zoomIndicatorVisible.setValue(zoomIndicatorOn);
        } else {
            this.zoomIndicatorVisible.setValue(Boolean.FALSE);
        }
        // bigDecimal holds the upper magnification limit, bigDecimal2 the lower one
        BigDecimal bigDecimal;
        BigDecimal bigDecimal2;
        if (info != null) {
            DisplayLayout displayMode = this.displayMode;
            if (displayMode == DisplayLayout.Full) {
                if (isRemoteConnected()) {
                    if (info.config.getDispMagMin() != null) {
                        // The limit is stored in hundredths and becomes one decimal place, rounded
                        // half-up. For example, 150 gives 1.5 and 125 gives 1.3.
                        bigDecimal2 = new BigDecimal(info.config.getDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal2 = null;
                    }
                    if (info.config.getDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal = null;
                    }
                } else if (isRecordingPaused()) {
                    if (info.config.getPinpointDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getPinpointDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal2 = null;
                    }
                    if (info.config.getPinpointDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getPinpointDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal = null;
                    }
                } else if (!isAfPointScopeShown()) {
                    bigDecimal = null;
                    bigDecimal2 = null;
                } else {
                    // In digital scope the digital-scope limits win and the pinpoint limits are
                    // the fallback.
                    if (info.config.getDigitalScopeDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getDigitalScopeDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getPinpointDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getPinpointDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal2 = null;
                    }
                    if (info.config.getDigitalScopeDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getDigitalScopeDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getPinpointDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getPinpointDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal = null;
                    }
                }
            } else if (displayMode != DisplayLayout.Pinp) {
                bigDecimal = null;
                bigDecimal2 = null;
            } else if (isRemoteConnected()) {
                if (info.config.getPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal2 = null;
                }
                if (info.config.getPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal = null;
                }
            } else if (isRecordingPaused()) {
                if (info.config.getPinpointPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpointPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal2 = null;
                }
                if (info.config.getPinpointPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpointPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal = null;
                }
            } else if (!isAfPointScopeShown()) {
                bigDecimal = null;
                bigDecimal2 = null;
            } else {
                if (info.config.getDigitalScopePinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getDigitalScopePinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpointPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpointPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal2 = null;
                }
                if (info.config.getDigitalScopePinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getDigitalScopePinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpointPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpointPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal = null;
                }
            }
        } else {
            bigDecimal = null;
            bigDecimal2 = null;
        }
        // zoomRatio can replace the lower limit in the same way.
        BigDecimal value = this.currentMagMax.getValue();
        BigDecimal value2 = this.zoomRatio.getValue();
        BigDecimal zero = BigDecimal.ZERO;
        // A positive currentMagMax replaces the limit taken from the camera config. Zero or a
        // negative value keeps the config value, which may be null.
        if (value.compareTo(zero) > 0) {
            bigDecimal = value;
        }
        if (value2.compareTo(zero) > 0) {
            bigDecimal2 = value2;
        }
        // Both sides are compared at one decimal place. For example, a focusDistance of 4.96
        // becomes 5.0 and reaches a maximum of 5.0. A null maximum never blocks, so it falls
        // through to the state-based enable.
        if (bigDecimal != null && this.focusDistance.getValue().setScale(1, RoundingMode.HALF_UP).compareTo(bigDecimal) >= 0) {
            Timer scaleTimer = this.scaleTimer;
            if (scaleTimer != null) {
                scaleTimer.cancel();
                this.scaleTimer = null;
            }
            this.peakingEnabled.setValue(Boolean.FALSE);
        } else {
            Context context = this.context;
            if (context == null || context.getResources() == null) {
                // Returning here also skips the lower-limit check further down, so gridEnabled
                // keeps its old value when resources are unavailable.
                return;
            }
            Configuration configuration = this.context.getResources().getConfiguration();
            if (configuration == null) {
                return;
            }
            // Orientation 2 is landscape. Here the peaking control ignores isAnyViewActive and is
            // forced off while the scope, dual stream and right control are all active. In
            // portrait isAnyViewActive also blocks it.
            if (configuration.orientation == 2) {
                if (isAfPointScopeShown() && this.dualStreamOn.getValue().booleanValue() && this.rightEnabled.getValue().booleanValue()) {
                    this.peakingEnabled.setValue(Boolean.FALSE);
                } else {
                    this.peakingEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive());
                }
            } else {
                this.peakingEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive() && !isAnyViewActive());
            }
        }
        // This mirrors the upper check. At or below the minimum, the grid control is disabled and
        // any running scale timer is cancelled. A null minimum never blocks.
        if (bigDecimal2 != null && this.focusDistance.getValue().setScale(1, RoundingMode.HALF_UP).compareTo(bigDecimal2) <= 0) {
            Timer scaleTimer = this.scaleTimer;
            if (scaleTimer != null) {
                scaleTimer.cancel();
                this.scaleTimer = null;
            }
            this.gridEnabled.setValue(Boolean.FALSE);
        } else {
            Context context = this.context;
            if (context != null && context.getResources() != null) {
                Configuration configuration2 = this.context.getResources().getConfiguration();
                if (configuration2 == null) {
                    return;
                }
                if (configuration2.orientation == 2) {
                    if (isAfPointScopeShown() && this.dualStreamOn.getValue().booleanValue() && this.rightEnabled.getValue().booleanValue()) {
                        this.gridEnabled.setValue(Boolean.FALSE);
                    } else {
                        // Unlike the peaking control above, the grid control in landscape still
                        // requires no active view.
                        this.gridEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive() && !isAnyViewActive());
                    }
                } else {
                    this.gridEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive() && !isAnyViewActive());
                }
            }
        }
    }

    @Override
    protected void onCameraStateChanged(boolean z) {
    }
}

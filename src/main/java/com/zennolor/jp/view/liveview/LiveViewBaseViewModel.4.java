package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.renrotro.CameraInfo;
import app.camera.CameraResponse;
import app.camera.FocusMode;
import app.camera.ResponseField;
import app.event.EventHub;
import app.status.CameraStatus;
import app.store.AppContainer;
import app.log.Logger2;
import app.util.ScreenHelper;
import com.zennolor.jp.view.liveview.lv_parts.AfFrameView;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.FrameOverlay;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.IndicatorView;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.SeekRangeHolder;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The String.format calls below use the device's default locale.
 */
@SuppressLint("DefaultLocale")
abstract public class LiveViewBaseViewModel extends BaseViewModel implements EventHub.Listener {

    public enum TouchEventType {
        TOUCH_DOWN,
        TOUCH_UP,
        DOUBLE_TAP,
        MOVE_START,
        MOVE,
        MOVE_END,
        PINCH_START,
        PINCH,
        PINCH_END,
        CHANGE_SCALE_SMALL,
        CHANGE_SCALE_LARGE,
        ONESHOT_AF,
        CHANGE_SCALE_MODE,
        TOUCH_FOCUS_BAR
    }

    /**
     * One queued touch gesture with up to two points and a zoom direction. It is kept in
     * pendingEvents until it is found or removed by type.
     */
    private class TouchEvent {
        public TouchEventType type;

        public int pos1X;
        public int pos1Y;
        public int posX2;
        public int posY2;

        public boolean isZoomIn;

        public TouchEvent(TouchEventType type, int posX1, int posY1, int posX2, int posY2, boolean isZoomIn) {
            this.type = type;
            this.pos1X = posX1;
            this.pos1Y = posY1;
            this.posX2 = posX2;
            this.posY2 = posY2;
            this.isZoomIn = isZoomIn;
        }

        @Override
        public String toString() {
            return "Type = " + type + " pos1{" + pos1X + "," + pos1Y + "} ,pos2{" + posX2 + "," + posY2 + "} isZoomIn=" + isZoomIn;
        }
    }

    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<BigDecimal> focusDistance;
    public ObservableValue<Point> touchPosition;
    public ObservableValue<Boolean> focusAssistEnabled;
    public ObservableValue<Boolean> afAssistOn;
    public ObservableValue<Integer> zoomLevel;
    public ObservableValue<Boolean> focusLockEnabled;
    public ObservableValue<Integer> zoomPosition;
    public ObservableValue<Integer> remainingCount;
    public ObservableValue<Integer> exposureCompensation;
    public ObservableValue<Boolean> focusLockOn;
    public ObservableValue<Boolean> macroVisible;
    public ObservableValue<Boolean> bulbLabel;
    public ObservableValue<Integer> isoStepIndex;
    public ObservableValue<Boolean> flashOn;
    public ObservableValue<Integer> isoIndex;
    public ObservableValue<Boolean> isEmptyTimeVisible;
    private boolean afLocked2;
    private boolean aeLocked2;
    public ObservableValue<Boolean> dispTouchFocus;
    public ObservableValue<String> currentZoomText;
    protected OverlayView afController;
    public ObservableValue<String> touchAfMessage;
    protected LiveViewOverlay liveViewHandler;
    public ObservableValue<Integer> aperturePosition;
    public ObservableValue<Boolean> modeSwitchVisible;
    public ObservableValue<Boolean> aeLocked;
    public ObservableValue<Boolean> focusFlash;
    public ObservableValue<Boolean> gridVisible;
    public ObservableValue<Integer> solidColor;
    public ObservableValue<Boolean> focusPeakingVisible;
    public ObservableValue<String> focusModeLabel;
    public ObservableValue<Boolean> aeLockVisible;
    public ObservableValue<String> cardStatusText;
    public ObservableValue<Boolean> exposureLockVisible;
    public ObservableValue<Boolean> histogramVisible3;
    public ObservableValue<Boolean> afLockVisible;
    public ObservableValue<Boolean> afAreaVisible3;
    public ObservableValue<Integer> exposureLevel;
    public ObservableValue<Boolean> afLockEnabled;
    public ObservableValue<Boolean> afAreaOn;
    public ObservableValue<Boolean> afAreaShown;
    public ObservableValue<Boolean> afLockOn;
    public ObservableValue<Boolean> histogramVisible;
    public CaptureSettingsPanel captureSettingsPanel;
    public ObservableValue<Integer> afIconResId;
    public ObservableValue<Boolean> isMagnifyVisible;
    public ObservableValue<Boolean> focusAreaOn;
    public ObservableValue<Boolean> afAreaVisible4;
    public ObservableValue<Boolean> exposureVisible2;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Boolean> cropVisible;
    public ObservableValue<Boolean> afAssistActive;
    public ObservableValue<Boolean> aeLockEnabled;
    public ObservableValue<Boolean> cropOn;
    public ObservableValue<Boolean> aspectEnabled;
    public ObservableValue<Boolean> flipVisible;
    public ObservableValue<Boolean> afAreaHidden;
    protected SeekRangeHolder seekRange;
    protected FixedIndexImage bottomBar;
    protected StyledTextBinding pinchIndicator;
    protected IndexedImage bottomPanel;
    protected StyledTextBinding sideBar;
    protected IndexedImage bottomBar2;
    protected IndexedImage bottomBar3;
    protected IndexedImage focusButton;
    protected LevelView levelView;
    protected IndicatorView histogramView;
    protected ViewBinding displayState;
    protected IndexedImage recordButton;
    protected LevelView centerOverlay;
    protected IndexedImage aeLockButton;
    protected IndicatorView afFrameView2;
    protected IndicatorView statusIndicator;
    protected FrameOverlay frameOverlay;
    protected AfFrameView afFrameView;
    private boolean pinpointInUse;
    protected boolean cameraOpened;
    protected boolean connected;
    protected boolean autoBracketOn;
    protected boolean aeLockPending;
    protected boolean flashFired2;
    protected boolean assistPending;
    protected boolean assistPending2;
    protected byte exposureStep;
    protected boolean frameReady;
    protected int afState;
    protected boolean isAeModeOff;
    protected Object lock;
    protected boolean captureInProgress;
    protected BigDecimal aspectValue;
    protected boolean restartPending;
    protected boolean afLocking;
    protected boolean digitalScopeOn;
    protected boolean isPaused;
    protected boolean afRunning;
    protected String afMode2;
    private Timer focusFlashTimer;
    private Timer autoRefreshTimer;
    protected boolean afLocked3;
    protected boolean dragCommitted;
    protected boolean overlayShown;
    private ArrayList<TouchEvent> pendingEvents;

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives "1h2m05s", 125 gives
     * "2m05s", and 45 gives "45s". Negative input or no context gives "".
     */
    private String formatDuration(int i) {
        if (i < 0) {
            return "";
        }
        Context context2 = this.context;
        if (context2 == null) {
            return "";
        }
        int i2 = i / 3600;
        int i3 = i / 60;
        int i4 = i3 - (i2 * 60);
        // When hours are non-zero the minutes are printed even if zero, so 3605 gives "1h0m05s".
        if (i2 > 0) {
            return String.format("%d%s%d%s%02d%s", Integer.valueOf(i2), "h", Integer.valueOf(i4), "m", Integer.valueOf(i % 60), "s");
        } else if (i4 > 0) {
            return String.format("%d%s%02d%s", Integer.valueOf(i3), "m", Integer.valueOf(i % 60), "s");
        } else {
            return String.format("%d%s", Integer.valueOf(i % 60), "s");
        }
    }

    /**
     * Runs off the calling thread under lock, so it serializes with other code holding the same
     * lock. It does nothing when there is no current camera or it is disconnected.
     */
    private void scheduleFocusAssist() {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                synchronized (LiveViewBaseViewModel.this.lock) {
                    CameraInfo a = AppContainer.getCameraState().getCurrent();
                    if (a != null && a.connection.isConnected()) {
                        LiveViewBaseViewModel viewModel = LiveViewBaseViewModel.this;
                        // Capture or AF locking takes precedence and exits MF assist. Otherwise
                        // only the first matching state is handled, in this order: digital scope,
                        // then paused, then restart pending.
                        if (!viewModel.captureInProgress && !viewModel.afLocking) {
                            if (viewModel.digitalScopeOn) {
                                viewModel.onFocusExit(false, true, FocusMode.DigitalScope);
                            } else if (viewModel.isPaused) {
                                viewModel.setTouchAe(false);
                            } else if (viewModel.restartPending) {
                                viewModel.restartViewState();
                            }
                        } else {
                            viewModel.onFocusExit(false, true, FocusMode.MfAssist);
                        }
                    }
                }
            }
        }).start();
    }

    private void cancelFocusFlashTimer() {
        Timer timer = this.focusFlashTimer;
        if (timer != null) {
            timer.cancel();
            this.focusFlashTimer = null;
        }
    }

    /**
     * Same split as formatDuration, prefixed by a resource string, but with hours it drops the
     * seconds. For example, 3725 gives the prefix plus "1h2m", and 125 gives the prefix plus
     * "2m05s".
     */
    private String formatElapsedText(int i) {
        if (i < 0) {
            return "";
        }
        Context context2 = this.context;
        if (context2 == null) {
            return "";
        }
        String charSequence = context2.getText(2131690539).toString();
        int i2 = i / 3600;
        int i3 = i / 60;
        int i4 = i3 - (i2 * 60);
        if (i2 > 0) {
            return String.format("%s%d%s%d%s", charSequence, Integer.valueOf(i2), "h", Integer.valueOf(i4), "m");
        } else if (i4 > 0) {
            return String.format("%s%d%s%02d%s", charSequence, Integer.valueOf(i3), "m", Integer.valueOf(i % 60), "s");
        } else {
            return String.format("%s%d%s", charSequence, Integer.valueOf(i % 60), "s");
        }
    }

    /**
     * Cancelling first means a repeated call restarts the full 2000 ms window instead of stacking
     * timers. That makes the null check below always true here.
     */
    private void showFocusFlash() {
        cancelFocusFlashTimer();
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LiveViewBaseViewModel.this.focusFlash.setValue(true);
            }
        });
        if (this.focusFlashTimer == null) {
            // Daemon timer, so a pending flash does not keep the process alive. The hide step is
            // posted back through post() so it runs where the show step ran, and it cancels the
            // timer to end its thread.
            this.focusFlashTimer = new Timer(true);
            this.focusFlashTimer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    LiveViewBaseViewModel.this.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LiveViewBaseViewModel.this.cancelFocusFlashTimer();
                            LiveViewBaseViewModel.this.focusFlash.setValue(false);
                        }
                    });
                }
            }, 2000L);
        }
    }

    private void cancelStatusTimer() {
        Timer timer = this.autoRefreshTimer;
        if (timer != null) {
            timer.cancel();
            this.autoRefreshTimer = null;
        }
    }

    /**
     * Any earlier message timer is cancelled before anything else, even when there is no context.
     * Without a context the old timer is dropped and nothing is shown.
     */
    private void showStatusMessage() {
        cancelStatusTimer();
        Context context = this.context;
        if (context == null) {
            return;
        }
        String charSequence = context.getText(2131689657).toString();
        setDisplayText(charSequence);
        if (this.autoRefreshTimer == null) {
            this.autoRefreshTimer = new Timer(true);
            // After 3000 ms the text is cleared to null on the posted thread. A newer message
            // cancels this task first, so it cannot clear the newer text early.
            this.autoRefreshTimer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    LiveViewBaseViewModel.this.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LiveViewBaseViewModel.this.cancelStatusTimer();
                            LiveViewBaseViewModel.this.setDisplayText(null);
                        }
                    });
                }
            }, 3000L);
        }
    }

    // Removes all pending events of the given type and returns the lowest index removed,
    // or Integer.MAX_VALUE when none was found.
    private Integer getTouchPriority(TouchEventType touchEventType) {
        Integer num = Integer.MAX_VALUE;
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited. The last match removed is the lowest index, which is what gets returned.
        for (int size = this.pendingEvents.size() - 1; size >= 0; size--) {
            if (this.pendingEvents.get(size).type == touchEventType) {
                this.pendingEvents.remove(size);
                num = size;
            }
        }
        return num;
    }

    /**
     * "invalid" and "hidden" pass through unchanged, in any letter case. Any other value must
     * parse as an int and is divided by 100 with truncation, so "250" gives "2". Non-numeric text
     * throws NumberFormatException.
     */
    private String formatZoomText(String str) {
        if (!str.equalsIgnoreCase("invalid") && !str.equalsIgnoreCase("hidden")) {
            return String.valueOf(Integer.valueOf(str) / 100);
        }
        return str;
    }

    // Looks up the pending event of the same gesture group as the given type.
    private TouchEvent findGestureEvent(TouchEventType type) {
        TouchEvent event;
        switch (type) {
            case MOVE_START:
            case MOVE:
            case MOVE_END: {
                TouchEvent first = findEvent(TouchEventType.MOVE_START, false);
                if (first != null) {
                    return first;
                }
                TouchEvent second = findEvent(TouchEventType.MOVE, false);
                if (second != null) {
                    return second;
                }
                event = findEvent(TouchEventType.MOVE_END, false);
                break;
            }
            case PINCH_START:
            case PINCH:
            case PINCH_END: {
                TouchEvent first = findEvent(TouchEventType.PINCH_START, false);
                if (first != null) {
                    return first;
                }
                TouchEvent second = findEvent(TouchEventType.PINCH, false);
                if (second != null) {
                    return second;
                }
                event = findEvent(TouchEventType.PINCH_END, false);
                if (event != null) {
                    return event;
                }
                break;
            }
            case CHANGE_SCALE_SMALL:
            case CHANGE_SCALE_LARGE: {
                TouchEvent first = findEvent(TouchEventType.CHANGE_SCALE_SMALL, false);
                if (first != null) {
                    return first;
                }
                event = findEvent(TouchEventType.CHANGE_SCALE_LARGE, false);
                if (event != null) {
                    return event;
                }
                break;
            }
            default:
                event = null;
                break;
        }
        return event;
    }

    /**
     * Goes through setTouchAfPosition, so it is skipped under the same conditions as any other
     * position change.
     */
    private void resetTouchAf() {
        setTouchAfPosition(9999, 9999);
    }

    /**
     * Any camera state other than 1, or no camera at all, disables the shooting controls and shows
     * the empty-time view. Otherwise the controls are enabled and the remaining count is taken
     * from the camera.
     */
    private void updateRecordingState() {
        CameraInfo a = AppContainer.getCameraState().getCurrent();
        if (a == null || a.state != 1) {
            this.focusLockEnabled.setValue(Boolean.valueOf(false));
            this.focusPeakingVisible.setValue(Boolean.valueOf(false));
            this.exposureLockVisible.setValue(Boolean.valueOf(false));
            this.isMagnifyVisible.setValue(Boolean.valueOf(false));
            this.exposureVisible2.setValue(Boolean.valueOf(false));
            this.afLockOn.setValue(Boolean.valueOf(false));
            this.dispTouchFocus.setValue(Boolean.valueOf(false));
            this.afAreaVisible3.setValue(Boolean.valueOf(false));
            this.afAreaShown.setValue(Boolean.valueOf(false));
            this.aspectEnabled.setValue(Boolean.valueOf(false));
            this.afAssistOn.setValue(Boolean.valueOf(false));
            updatePreviewImage();
            // All three panel flags go false here so nothing in the capture panel is usable
            // without a ready camera.
            this.captureSettingsPanel.update(Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), this.exposureStep);
            this.isEmptyTimeVisible.setValue(Boolean.valueOf(true));
            return;
        }
        this.focusLockEnabled.setValue(Boolean.valueOf(true));
        this.focusPeakingVisible.setValue(Boolean.valueOf(true));
        this.exposureLockVisible.setValue(Boolean.valueOf(true));
        this.isMagnifyVisible.setValue(Boolean.valueOf(true));
        this.exposureVisible2.setValue(Boolean.valueOf(true));
        this.isEmptyTimeVisible.setValue(Boolean.valueOf(false));
        this.remainingCount.setValue(a.getRemainingCount());
        this.gridVisible.setValue(Boolean.valueOf(true));
    }

    /**
     * This is a no-op unless isRecordingPaused() is true, or when the requested position equals
     * the current touchPosition. That check avoids a network round trip for an unchanged point.
     */
    private void setTouchAfPosition(final int x, final int y) {
        if (!isRecordingPaused()) {
            return;
        }
        if (this.touchPosition.getValue().equals(x, y)) {
            return;
        }
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The position is sent as "x/y", so x=500, y=300 gives "500/300". This is a
                // blocking call, hence the worker thread.
                final CameraResponse response = LiveViewBaseViewModel.this.cameraClient.sendRequest("touchaf_chg_pos", String.valueOf(x) + "/" + String.valueOf(y), null);
                if (!response.isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "AF pinpoint position setting error.");
                } else if (LiveViewBaseViewModel.this.handler != null) {
                    // The reply is applied through the handler, not on the worker thread. A
                    // success with no handler is dropped, and negative reply coordinates leave
                    // touchPosition unchanged.
                    LiveViewBaseViewModel.this.handler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            int xPermil = response.getInt(ResponseField.xPermil.ordinal());
                            int yPermil = response.getInt(ResponseField.yPermil.ordinal());
                            if (xPermil >= 0 && yPermil >= 0) {
                                LiveViewBaseViewModel.this.touchPosition.setValue(new Point(xPermil, yPermil));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Maps the camera status to touch-focus and capture-panel availability, then reports a code to
     * the picture listener. The code is 1 when idle and usable, 2 when inactive with no count, and
     * 3 when busy.
     */
    private void handleTouchStatus(CameraStatus a) {
        if (a == null) {
            return;
        }
        // An empty state is handled like "none", falling through to the count, busy and idle
        // checks below.
        boolean isNone = a.getState().equalsIgnoreCase("none");
        int z = 3;
        if (!isNone && !a.getState().equalsIgnoreCase("")) {
            if (a.isBusy()) {
                this.dispTouchFocus.setValue(false);
                this.captureSettingsPanel.update(true, false, false, this.exposureStep);
            } else {
                this.dispTouchFocus.setValue(isFlashAvailable());
                this.captureSettingsPanel.update(!hasPendingState() && !isAfLocked() && !isMfLocked() && !isAnyViewActive(),
                        !hasPendingState() && this.flashFired2 && !isAnyViewActive(), true, this.exposureStep);
                z = 1;
            }
            this.frameReady = true;
        } else if (!a.isActive() && a.getCount() <= 0) {
            // While AF mode is not "off" and the camera is in standby or waiting, it returns
            // early, so nothing is updated and the listener is not told.
            if (!this.afMode2.equalsIgnoreCase("off") && (a.isStandby() || a.isWaiting())) {
                return;
            }
            this.dispTouchFocus.setValue(false);
            this.captureSettingsPanel.update(true, false, false, this.exposureStep);
            z = 2;
        } else if (a.isBusy()) {
            this.dispTouchFocus.setValue(false);
            this.captureSettingsPanel.update(true, false, false, this.exposureStep);
            this.frameReady = true;
        } else {
            // While AF control mode is in AF state 1 or 2, the touch-focus flag is left as it is
            // rather than recomputed.
            boolean skipTouchFocus = isAfControlMode() && (this.afState == 1 || this.afState == 2);
            if (!skipTouchFocus) {
                if ((!isAfControlMode() && !isMfControlMode() || !isControlPanelShown()) && !isFlipped()) {
                    if (this.afRunning) {
                        this.dispTouchFocus.setValue(false);
                    } else if (this.context != null && this.afState == 0) {
                        this.dispTouchFocus.setValue(isFlashAvailable());
                    }
                }
            }
            if (!this.afRunning && !isExposureLocked()) {
                if (isMfControlMode() && isControlPanelShown()) {
                    if (isMfControlMode()) {
                        this.captureSettingsPanel.update(null, true, !isControlPanelShown(), this.exposureStep);
                    } else if (getRecordingMode()) {
                        this.captureSettingsPanel.update(null, !isControlPanelShown(), this.assistPending, this.exposureStep);
                    } else {
                        this.captureSettingsPanel.update(null, !isControlPanelShown(), !isControlPanelShown(), this.exposureStep);
                    }
                } else if (isMfControlMode()) {
                    this.captureSettingsPanel.update(null, null, null, this.exposureStep);
                } else {
                    boolean z3 = !hasPendingState() && !isUpdating() && !isLensAttached() && !isExposureLocked() && !isAfLocked() && !isMfLocked() && !isAnyViewActive() && !isFocusLocked() && !isHalfPressed();
                    boolean z4 = !hasPendingState() && this.flashFired2 && !isLensAttached() && !isExposureLocked() && !isAfPointScopeShown() && !isModeThree() && !isTouchMode() && !isAnyViewActive();
                    boolean z2 = !hasPendingState() && this.assistPending && !isExposureLocked() && !isBulbActive() && !isSelfTimerOn() && !isAnyViewActive();
                    this.captureSettingsPanel.update(z3, z4, z2, this.exposureStep);
                }
            } else {
                this.captureSettingsPanel.update(false, false, false, this.exposureStep);
            }
            this.frameReady = true;
            z = 1;
        }
        // No report is made for the "start" state, and none is made when no listener is set.
        if (this.pictureListener != null && !a.getState().equalsIgnoreCase("start")) {
            this.pictureListener.onStatusChanged(z, 1);
        }
    }

    // With z set, only reports whether the shown state differs from the current one;
    // otherwise applies the current state to the observable values.
    private boolean applyUiState(boolean z, Boolean bool, Byte b) {
        boolean z2;
        boolean z3;
        boolean z4;
        if (z) {
            if (!this.aeLockVisible.getValue().equals(Boolean.valueOf(isAeLockSupported()))) {
                return true;
            }
        } else {
            this.aeLockVisible.setValue(Boolean.valueOf(isAeLockSupported() && !isExposureLocked()));
        }
        if (z) {
            if (!this.afAreaOn.getValue().equals(Boolean.valueOf(isRecording()))) {
                return true;
            }
        } else {
            this.afAreaOn.setValue(Boolean.valueOf(isRecording() && !isExposureLocked()));
        }
        if (z) {
            if (!this.afLockVisible.getValue().equals(Boolean.valueOf(isRecording()))) {
                return true;
            }
        } else {
            this.afLockVisible.setValue(Boolean.valueOf(isAfLockSupported() && !isExposureLocked()));
        }
        if (z) {
            if (!this.afIconResId.getValue().equals(Boolean.valueOf(!isAfPointScopeShown()))) {
                return true;
            }
        } else if (isAfPointScopeShown()) {
            this.afIconResId.setValue(Integer.valueOf(2131239916));
        } else {
            this.afIconResId.setValue(Integer.valueOf(2131239912));
        }
        if (z) {
            if (!this.histogramVisible3.getValue().equals(Boolean.valueOf(this.afPointVisible))) {
                return true;
            }
        } else {
            this.histogramVisible3.setValue(Boolean.valueOf(this.afPointVisible));
            if (ScreenHelper.isCompactLayout()) {
                if (this.frameStyle == 1) {
                    this.exposureLevel.setValue(Integer.valueOf(2131231406));
                } else if (this.frameStyle == 2) {
                    this.exposureLevel.setValue(Integer.valueOf(2131231405));
                } else if (this.frameStyle == 3) {
                    this.exposureLevel.setValue(Integer.valueOf(2131231404));
                }
            } else {
                this.exposureLevel.setValue(Integer.valueOf(2131239992));
            }
        }
        // A null b skips this block, so afAssistActive, cropOn and aeLockEnabled keep their last
        // values. A value of 0 clears afAssistActive, 3 clears cropOn, and 2 clears aeLockEnabled.
        if (b != null) {
            if (b.byteValue() != 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (b.byteValue() == 3 || !this.captureSettingsPanel.isEnabled() || this.busy2 || isMfLocked() || isAfLocked() || isBurstActive() || isTimerActive() || isBulbActive() || isZooming() || isFocusing() || this.pendingTouch) {
                z3 = false;
            } else {
                z3 = true;
            }
            if (b.byteValue() != 2) {
                z4 = true;
            } else {
                z4 = false;
            }
            if (z) {
                if (!this.afAssistActive.getValue().equals(Boolean.valueOf(z2))) {
                    return true;
                }
                if (!this.cropOn.getValue().equals(Boolean.valueOf(z3))) {
                    return true;
                }
                if (!this.aeLockEnabled.getValue().equals(Boolean.valueOf(z4))) {
                    return true;
                }
            } else {
                this.afAssistActive.setValue(Boolean.valueOf(z2));
                this.cropOn.setValue(Boolean.valueOf(z3 && !this.bulbMode && !isAfPointScopeShown()));
                this.aeLockEnabled.setValue(Boolean.valueOf(z4));
            }
        }
        // bool is only considered when flash is supported, and it drives afAreaVisible4 and
        // afAreaHidden to the same value.
        if (this.flashSupported && bool != null) {
            if (z) {
                if (!this.afAreaVisible4.getValue().equals(bool)) {
                    return true;
                }
                if (!this.afAreaHidden.getValue().equals(bool)) {
                    return true;
                }
            } else {
                this.afAreaVisible4.setValue(bool);
                this.afAreaHidden.setValue(bool);
            }
        }
        // In check mode, a ready live view or camera always reports a difference, so callers
        // re-apply in that state. In apply mode this branch changes nothing.
        if (isLiveViewReady() || isCameraReady2()) {
            if (z) {
                return true;
            }
        } else if (isRemoteConnected() || isRecordingPaused() || isPageVisible() || isAfPointScopeShown() || isOverlayLocked() || this.inRecording) {
            if (z) {
                if (!this.focusAreaOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.focusLockOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.flashOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.aeLockVisible.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.afAreaOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.afLockVisible.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
            } else {
                this.focusLockOn.setValue(Boolean.FALSE);
                this.focusAssistEnabled.setValue(Boolean.FALSE);
                this.aeLockVisible.setValue(Boolean.FALSE);
                this.afAreaOn.setValue(Boolean.FALSE);
                this.afLockVisible.setValue(Boolean.FALSE);
                this.afAssistOn.setValue(Boolean.FALSE);
                updatePreviewImage();
                this.flashOn.setValue(Boolean.valueOf(this.aeMeterOn));
                this.focusAreaOn.setValue(Boolean.FALSE);
            }
        } else if (!isAutoLocked() || getAssistMode().equalsIgnoreCase("off")) {
            if (z) {
                if (!this.focusAreaOn.getValue().equals(Boolean.TRUE)) {
                    return true;
                }
            } else {
                this.focusAreaOn.setValue(Boolean.valueOf(canStartTouch()));
                this.focusLockOn.setValue(Boolean.valueOf(this.aeMeterOn && !isExposureLocked()));
                this.focusAssistEnabled.setValue(Boolean.valueOf(this.defaultGridVisible && !isExposureLocked()));
            }
        }
        return false;
    }

    /**
     * Needs context to be an Activity, because of the cast below. 0 and 4 are View.VISIBLE and
     * View.INVISIBLE, so hidden views keep their layout space. Views that are not found are
     * skipped.
     */
    private void setFocusViewsVisible(boolean z) {
        if (this.context == null) {
            return;
        }
        int i = z ? 0 : 4;
        if (ScreenHelper.isCompactLayout()) {
            View findViewById = ((Activity) this.context).findViewById(2131296953);
            if (findViewById != null) {
                findViewById.setVisibility(i);
            }
        } else {
            View findViewById2 = ((Activity) this.context).findViewById(2131296954);
            if (findViewById2 != null) {
                findViewById2.setVisibility(i);
            }
            View findViewById3 = ((Activity) this.context).findViewById(2131296955);
            if (findViewById3 != null) {
                findViewById3.setVisibility(i);
            }
        }
    }
}

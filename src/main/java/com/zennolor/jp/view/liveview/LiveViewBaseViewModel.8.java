package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import androidx.preference.PreferenceManager;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.renrotro.CameraConfig;
import app.renrotro.CameraInfo;
import app.camera.DisplayLayout;
import app.control.CameraController;
import app.device.ConnectedCamera;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.BarPart;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.PanelPart;
import com.zennolor.jp.view.liveview.lv_parts.SeekRangeHolder;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewPart;

import java.math.BigDecimal;

// Base view model of the live view screen. This part handles incoming camera state messages
// and pushes the results to the view observables.
@SuppressLint("DefaultLocale")
public abstract class LiveViewBaseViewModel extends BaseViewModel implements CameraController.CameraCommand {
    public ObservableValue<Boolean> firstIconEnabled;
    public ObservableValue<String> elapsedTimeText;
    public ObservableValue<Boolean> dispMfAssist;
    public ObservableValue<BigDecimal> exposureValue;
    public ObservableValue<String> elapsedText;
    public ObservableValue<BigDecimal> apertureValue;
    public ObservableValue<String> infoText;
    protected CameraController cameraController;
    public ObservableValue<String> batteryText;
    public ObservableValue<Boolean> isBatteryVisible;
    public ObservableValue<Boolean> captureAvailable;
    public ObservableValue<DisplayLayout> displayLayout;
    protected ObservableValue<Integer> currentFocusMode;
    public ObservableValue<Boolean> zoomAvailable;
    protected int currentZoomStep;
    public ObservableValue<Boolean> liveViewActive;
    protected CameraService cameraService;
    public ObservableValue<Boolean> zoomResetVisible;
    public ObservableValue<String> limitText;
    public ObservableValue<Boolean> readyIndicatorVisible;
    public ObservableValue<String> statusText2;
    public ObservableValue<Integer> statusIndex;
    public ObservableValue<Boolean> aeLockEnabled;
    public ObservableValue<Boolean> disconnectedVisible;
    public ObservableValue<Boolean> dispTypeOn;
    /**
     * Last active state reported by the camera, compared on each message to detect a change.
     */
    private boolean aeLocked2;
    public ObservableValue<Boolean> afAssistVisible;
    public ObservableValue<String> isoIndex;
    public ObservableValue<Boolean> afAreaVisible2;
    public ObservableValue<Boolean> isoIndexVisible;
    /**
     * Set when a message needs a touch status refresh. Cleared after the posted update handles it.
     */
    private boolean afLocked2;
    public ObservableValue<Boolean> isWbVisible;
    public ObservableValue<Boolean> controlPanelVisible;
    public ObservableValue<Boolean> sliderVisible;
    public ObservableValue<Integer> sliderValue;
    public ObservableValue<Boolean> levelPanelVisible;
    public ObservableValue<Integer> sliderMin;
    public ObservableValue<Boolean> touchAfVisible;
    public ObservableValue<Integer> sliderMax;
    public ObservableValue<Integer> frameCount;
    public ObservableValue<Integer> assistModeIndex;
    public ObservableValue<Boolean> markingPanelVisible;
    public ObservableValue<Boolean> zoomInVisible;
    public ObservableValue<Integer> recordingTimeValue;
    public ObservableValue<Boolean> markingButtonVisible;
    public ObservableValue<Boolean> focusPeakingVisible;
    public ObservableValue<Boolean> zoomOutVisible;
    public ObservableValue<Boolean> focusGuideVisible;
    public ObservableValue<Boolean> grainEnabled;
    public ObservableValue<Boolean> indicatorsHidden;
    public ObservableValue<Integer> iconIndex;
    public ObservableValue<Integer> subIconIndex;
    public ObservableValue<Boolean> timerIconVisible;
    public ObservableValue<Boolean> isDispTypeVisible;
    public ObservableValue<Boolean> isInfoVisible;
    public ObservableValue<Boolean> recordingStopped;
    public ObservableValue<Boolean> modeButtonVisible;
    public ObservableValue<String> colorMode;
    public ObservableValue<Boolean> aeSliderVisible;
    public ObservableValue<String> focusInfoText;
    public FlagStates captureSettingsPanel;
    public ObservableValue<Boolean> isLockOn;
    public ObservableValue<Integer> refreshCount;
    public ObservableValue<Boolean> manualFocusVisible;
    public ObservableValue<Boolean> zoomStepVisible;
    public ObservableValue<Integer> sceneIndex;
    public ObservableValue<Boolean> focusRingVisible;
    protected LiveViewLumixActivity.ViewState activityState;
    public ObservableValue<Boolean> flashVisible;
    public ObservableValue<Boolean> reviewActive;
    public ObservableValue<Boolean> autoModeActive;
    public ObservableValue<BigDecimal> shutterValue;
    public ObservableValue<Boolean> autoLockFlag;
    public ObservableValue<Boolean> lensNameVisible;
    public ObservableValue<Boolean> overlayActive;
    public ObservableValue<Integer> zoomIndex;
    public ObservableValue<Integer> focusModeIndex2;
    public ObservableValue<Boolean> errorTextVisible;
    Thread eventThread;
    public ObservableValue<String> focusTargetText;
    public ObservableValue<Boolean> overlayVisible;
    public ObservableValue<Boolean> secondaryPanelVisible;
    public ObservableValue<Boolean> extraPanelVisible;
    public ObservableValue<Integer> panelIndex;
    public FrameList liveViewState2 = new FrameList();
    private final int layoutWidth;
    private final int layoutHeight;
    private final int layoutMargin;
    protected IndexedImage modeImage;
    protected IndexedImage driveImage;
    protected PanelPart shutterPanel;
    protected ViewPart aperturePart;
    protected ViewPart isoPart;
    protected ViewPart wbPart;
    protected ViewPart exposurePart;
    protected PanelPart focusPanel;
    protected SeekRangeHolder seekRangeHolder;
    protected ViewBinding mainBinding;
    protected ViewBinding subBinding;
    protected StyledTextBinding styledText;
    protected ViewPart meteringPart;
    protected PanelPart qualityPanel;
    protected PanelPart sizePanel;
    protected PanelPart photoStylePanel;
    protected ViewPart flashPart;
    protected PanelPart drivePanel;
    protected ViewPart batteryPart;
    protected ViewPart cardPart;
    protected ViewPart timerPart;
    protected ViewPart zoomPart;
    protected ViewPart recordPart;
    protected ViewPart stabilizerPart;
    protected BarPart exposureBar;
    protected ViewPart histogramPart;
    protected ViewPart levelPart;
    protected BarPart focusBar;
    protected BarPart zoomBar;
    protected BarPart audioBar;
    protected ViewPart afModePart;
    protected ViewPart wifiPart;
    protected BarPart shutterBar;
    protected BarPart apertureBar;
    protected PanelPart menuPanel;
    protected PanelPart settingPanel;
    protected IndexedImage statusImage;
    protected IndexedImage iconImage;
    protected LevelView levelView;
    protected ViewPart timeCodePart;
    protected BarPart isoBar;
    protected boolean initialized;
    protected boolean afRunning2;
    protected UiHandler uiHandler;
    protected boolean prepared;
    protected boolean isEndOfRecording;
    protected boolean isDriveUpdating;
    protected String currentTitle;
    protected boolean assistFlag;
    protected boolean afAssistEnabled;
    protected String overlayText;
    protected boolean paused;
    protected boolean timerRunning;
    protected int modeValue;

    /**
     * Stores the step, except that step 1 becomes 0 when assistFlag is set and modeValue is 22.
     * The equality check with modeValue comes before the zero check, so a modeValue of 0 and a
     * step of 0 take the first branch. Example: assistFlag on, modeValue 22, step 1 stores 0, so
     * flashVisible turns off and autoModeActive turns on.
     */
    public void setZoomStep2(int step) {
        this.currentZoomStep = step;
        if (this.assistFlag && step == 1 && this.modeValue == 22) {
            this.currentZoomStep = 0;
        }
        this.currentFocusMode.set(this.currentZoomStep);
        int current = this.currentZoomStep;
        if (current == this.modeValue) {
            this.autoModeActive.set(false);
            this.flashVisible.set(true);
        } else if (current == 0) {
            this.flashVisible.set(false);
            this.autoModeActive.set(true);
        } else {
            this.autoModeActive.set(true);
            this.flashVisible.set(true);
        }
    }

    /**
     * Does nothing when no timer exists. Stop, reset and release happen in that order so the timer
     * is never dropped while still running.
     */
    public void stopElapsedTimer() {
        UiHandler handler = this.uiHandler;
        if (handler != null) {
            handler.stop();
            this.uiHandler.reset();
            this.uiHandler = null;
        }
    }

    @Override
    public boolean onDisconnected(boolean removeAll, int errorCode) {
        return super.onDisconnected(removeAll, errorCode);
    }

    public boolean isCameraReady2() {
        return this.isEndOfRecording;
    }

    protected abstract void setAfEnabled(boolean enabled);

    protected abstract void onPrepareUi();

    public String getSceneMode() {
        return this.currentTitle;
    }

    /**
     * While set, flashFired2, assistPending and afRunning2 are forced false on each message, and
     * no elapsed timer is started.
     */
    public void setPauseState(boolean passed) {
        this.isDriveUpdating = passed;
    }

    /**
     * The timer is cancelled before the overlay is hidden.
     */
    public void resetOverlayState() {
        cancelTimer();
        this.overlayVisible.set(false);
    }

    /**
     * Runs on the thread that delivers camera messages. State fields are computed here and the
     * view updates are posted to the handler. Any early return before the message counter at the
     * end also skips counting that message, so onCameraStateChanged waits for the first message
     * that gets all the way through. A null shoot mode, lens status or focus area in the live
     * branch throws out of this method before anything is posted.
     */
    @Override
    public void onMessage(final CameraInfo info) {
        super.onMessage(info);
        final boolean movieActive = CameraInfo.isLiveView(info);
        if (movieActive) {
            if (this.context == null) {
                Logger2.debug("LiveViewLumixBaseViewModel", "Content is null!!!");
                return;
            }
            final ConnectedCamera info2 = AppContainer.getCameraState().getCameraInfo();
            if (info2 == null) {
                return;
            }
            final LiveViewControl liveViewHandler = ConnectionManager.getLiveViewHandler(this.context, info2);
            if (liveViewHandler == null) {
                return;
            }
            if (this.context == null) {
                return;
            }
            // Compares against the stored value before overwriting it, so setTouchShutter(true)
            // fires only on a change.
            if (this.flashReady != info.getFlashReady()) {
                setTouchShutter(true);
            }
            this.flashReady = info.getFlashReady();
            // A pending pinpoint is consumed by exactly one message. It raises the touch refresh
            // only if the camera reports inactive; otherwise a change in the active state raises
            // it. afLocked2 is cleared in the posted update, and only when keep-alive is not
            // running, so it can carry over several messages.
            if (this.pinpointInUse) {
                if (!info.isActive()) {
                    this.afLocked2 = true;
                }
                this.pinpointInUse = false;
            } else if (this.aeLocked2 != info.isActive()) {
                this.afLocked2 = true;
            }
            // Keeps the last active state so the next message can detect a change.
            this.aeLocked2 = info.isActive();
            // A change in touch availability also requests the touch status refresh.
            if (this.touchEnabled != info.isTouchEnabled()) {
                this.afLocked2 = true;
            }
            this.touchEnabled = info.isTouchEnabled();
            // Without a config, or with double slot disabled, the mode is forced to the literal
            // "off". The posted update compares against that exact string.
            if (info2.config == null || !info2.config.isDoubleSlotEnable()) {
                this.afMode2 = "off";
            } else {
                this.afMode2 = info.getAfMode();
            }
            int counter = info.getCounter();
            boolean storageNotice = true;
            // Worked logic: the notice stays on only when (a) there is a config, double slot is
            // off, the previous counter was at least 1 and the new counter is 0, or (b) there is a
            // config, double slot is on, and both AF and MF are possible. Example: previous 5, now
            // 0, double slot off gives true. displayStateCode must still hold the previous counter
            // here, so it is overwritten only after this test.
            if (info2.config == null || info2.config.isDoubleSlotEnable() || this.displayStateCode < 1 || counter != 0) {
                if (info2.config == null || !info2.config.isDoubleSlotEnable() || !info.isAfPossible() || !info.isMfPossible()) {
                    storageNotice = false;
                }
            }
            // Must stay after the notice test above, which reads the old value.
            this.displayStateCode = counter;
            final boolean isActive = info.isMovieActive();
            // The capture timeout check runs for an active movie unless the view is both in video
            // mode and recording.
            if (!isVideoMode() || !isRecording()) {
                if (isActive) {
                    checkCaptureTimeout();
                }
            }
            // Both flags are cleared when capture is unsupported, so later panel updates never
            // show them from a stale message.
            if (!isCaptureSupported(info)) {
                this.flashFired2 = false;
                this.assistPending = false;
            } else {
                // The slow_quick and dolly_zoom shoot modes and a pause set through setPauseState
                // each rule the flag out. The comparisons ignore case.
                boolean localFlashFired = info.isAfCapable() && !info.getShootMode().equalsIgnoreCase("slow_quick") && !info.getShootMode().equalsIgnoreCase("dolly_zoom") && !this.isDriveUpdating;
                this.flashFired2 = localFlashFired;
                boolean localAssistPending = (info.isSlowShotAvailable() || (isActive && isSlowMotionMode())) && !info.getShootMode().equalsIgnoreCase("slow_quick") && !info.getShootMode().equalsIgnoreCase("dolly_zoom") && !this.isDriveUpdating;
                this.assistPending = localAssistPending;
            }
            // Same test as assistPending, but applied whatever the capture support, so it can be
            // true while assistPending is forced false.
            this.afRunning2 = (info.isSlowShotAvailable() || (isActive && isSlowMotionMode())) && !info.getShootMode().equalsIgnoreCase("slow_quick") && !info.getShootMode().equalsIgnoreCase("dolly_zoom") && !this.isDriveUpdating;
            this.connected2 = info.isCaptureBusy();
            final int count = info.getElapsedFrames();
            final long elapsedTime = info.getElapsedTime();
            // An existing timer receives every new time and frame count, even when the posted
            // update later stops it.
            UiHandler timer = this.uiHandler;
            if (timer != null) {
                timer.updateTime(elapsedTime, count);
            }
            // A zero time with a zero frame count resets the zoom step. For photo, slow motion and
            // post focus modes it also resets aeLockState to 0.
            if (elapsedTime == 0L && count == 0) {
                setZoomStep(0);
                if (isPhotoMode() || isSlowMotionMode() || isPostFocusMode()) {
                    this.aeLockState = 0;
                }
            }
            Handler mainHandler = this.handler;
            if (mainHandler == null) {
                return;
            }
            // storageNotice is reassigned above, so a final copy is needed for the anonymous
            // Runnable.
            final boolean showStorageNotice = storageNotice;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The context can be cleared between posting and running, so it is checked
                    // again on the handler thread.
                    if (LiveViewBaseViewModel.this.context == null) {
                        return;
                    }
                    // Any exception in the update is printed and the rest of this pass is skipped.
                    // That includes a failed cast of the context to Activity.
                    try {
                        // A timer is started only for an active movie on an opened camera, outside
                        // focus assist and outside a pause, and only if none exists. A zero time
                        // just draws the overlays once. A time of 1 or more creates a timer on the
                        // main looper. A negative time does neither.
                        if (isActive && LiveViewBaseViewModel.this.cameraOpened) {
                            if (!LiveViewBaseViewModel.this.isFocusAssistMode() && !LiveViewBaseViewModel.this.isDriveUpdating) {
                                if (LiveViewBaseViewModel.this.uiHandler == null) {
                                    if (elapsedTime == 0L) {
                                        LiveViewBaseViewModel.this.updateTextOverlays(elapsedTime, count);
                                    } else if (elapsedTime >= 1L) {
                                        LiveViewBaseViewModel.this.uiHandler = new UiHandler(Looper.getMainLooper());
                                        LiveViewBaseViewModel.this.uiHandler.start2(elapsedTime, count);
                                    }
                                }
                            }
                        } else {
                            // Outside an active movie any running timer is stopped, reset and
                            // dropped. The overlays are redrawn at time 0 only while capture is
                            // busy and focus assist is off.
                            UiHandler running = LiveViewBaseViewModel.this.uiHandler;
                            if (running != null) {
                                running.stop();
                                LiveViewBaseViewModel.this.uiHandler.reset();
                                LiveViewBaseViewModel.this.uiHandler = null;
                            }
                            if (LiveViewBaseViewModel.this.connected2 && !LiveViewBaseViewModel.this.isFocusAssistMode()) {
                                LiveViewBaseViewModel.this.updateTextOverlays(0L, count);
                            }
                        }
                        String timeString;
                        // Counter text rules: 99999 or more shows "99999+", -1 shows "-----", and
                        // any other value shows as a plain number. For example 123456 gives
                        // "99999+", 42 gives "42" and -2 gives "-2".
                        if (LiveViewBaseViewModel.this.displayStateCode >= 99999) {
                            timeString = "99999+";
                        } else if (LiveViewBaseViewModel.this.displayStateCode == -1) {
                            timeString = "-----";
                        } else {
                            timeString = Integer.toString(LiveViewBaseViewModel.this.displayStateCode);
                        }
                        LiveViewBaseViewModel.this.elapsedTimeText.set(timeString);
                        LiveViewBaseViewModel.this.updateDisplayState();
                        LiveViewBaseViewModel.this.recordingTimeValue.set(info.getRecordingTime());
                        LiveViewBaseViewModel.this.frameCount.set(info.getFrameTotal());
                        LiveViewBaseViewModel.this.statusText2.set(LiveViewBaseViewModel.this.afMode2);
                        // Every status, panel and visibility update below requires a camera
                        // service. Without one only the counter, time and frame values above are
                        // refreshed.
                        if (LiveViewBaseViewModel.this.cameraService != null) {
                            // The pending flag is set when the lens reports retraction or
                            // telecon_limit further down. It and its error text are cleared once
                            // the lens reports "normal" again. Later checks in the same pass may
                            // set a new error text.
                            boolean afAreaPending = LiveViewBaseViewModel.this.isAfAreaPending;
                            boolean assistVisible = false;
                            if (afAreaPending && info.getLensStatus().equalsIgnoreCase("normal")) {
                                LiveViewBaseViewModel.this.setErrorText(null);
                                LiveViewBaseViewModel.this.isAfAreaPending = false;
                            }
                            // First match wins, so the order of these checks is their precedence.
                            // Some branches write the lens name instead of the display text, and
                            // the others leave the lens name untouched.
                            if (info.getDispStatus().equalsIgnoreCase("on")) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690516).toString());
                            } else if (info.getShootMode().equalsIgnoreCase("slow_quick")) {
                                LiveViewBaseViewModel.this.setDisplayText(String.format(LiveViewBaseViewModel.this.context.getResources().getString(2131690513), LiveViewBaseViewModel.this.context.getText(2131689523).toString()));
                            } else if (info.getShootMode().equalsIgnoreCase("dolly_zoom")) {
                                LiveViewBaseViewModel.this.setDisplayText(String.format(LiveViewBaseViewModel.this.context.getResources().getString(2131690513), LiveViewBaseViewModel.this.context.getText(2131689522).toString()));
                            } else if (info.isLensError()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690108).toString());
                            } else if (info.isLensLocked()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690109).toString());
                            } else if (info.isBatteryLow()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131689508).toString());
                            } else if (info.isLensCapped()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690276).toString());
                            } else if (info.isFocusFail()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690530).toString());
                            } else if (!info.isActive() && info.getCounter() <= 0) {
                                if (!LiveViewBaseViewModel.this.afMode2.equalsIgnoreCase("off") && (info.isAeFailed() || info.isAfFailed())) {
                                    LiveViewBaseViewModel.this.setDisplayText(null);
                                } else if (LiveViewBaseViewModel.this.isRecordingLimited()) {
                                    LiveViewBaseViewModel.this.setDisplayText(null);
                                } else {
                                    if (info.isShutterHalf()) {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690733).toString());
                                    } else {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690700).toString());
                                    }
                                    // The view lookup may return null, in which case only the text
                                    // is changed.
                                    ImageView iv = (ImageView) ((Activity) LiveViewBaseViewModel.this.context).findViewById(2131296364);
                                    if (iv != null) {
                                        iv.setImageResource(2131239996);
                                        iv.setVisibility(0);
                                    }
                                }
                            } else if (info.isStorageError()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690710).toString());
                            } else if (info.isIntervalPaused()) {
                                // Any open interval pause dialog is dismissed before the text is
                                // set.
                                final Activity activity = (Activity) LiveViewBaseViewModel.this.context;
                                final CameraAppEvent event = CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG;
                                if (DialogManager.isDialogShowing(activity, event)) {
                                    DialogManager.dismissDialogOnUiThread((Activity) LiveViewBaseViewModel.this.context, event);
                                }
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690709).toString());
                            } else if (info.isPlaybackLimit()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690713).toString());
                            } else if (info.isPlaybackError()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690714).toString());
                            } else if (info.isInternalError()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690711).toString());
                            } else if (showStorageNotice) {
                                if (!LiveViewBaseViewModel.this.isBurstActive() && !LiveViewBaseViewModel.this.isBracketActive()) {
                                    LiveViewBaseViewModel.this.showStatusMessage();
                                } else {
                                    LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690712).toString());
                                }
                            } else if (!LiveViewBaseViewModel.this.isAutoRefreshRunning()) {
                                if (info.isBatteryWarn()) {
                                    final Activity activity2 = (Activity) LiveViewBaseViewModel.this.context;
                                    final CameraAppEvent event2 = CameraAppEvent.ON_WARN_DISP_BATTERY_DEGRADATION;
                                    if (DialogManager.isDialogShowing(activity2, event2)) {
                                        DialogManager.dismissDialogOnUiThread((Activity) LiveViewBaseViewModel.this.context, event2);
                                        // With the battery dialog open this dismisses it and
                                        // abandons the rest of this update pass. The texts are
                                        // cleared only when no such dialog is showing.
                                        return;
                                    }
                                    LiveViewBaseViewModel.this.setDisplayText(null);
                                    LiveViewBaseViewModel.this.setLensName(null);
                                    LiveViewBaseViewModel.this.setErrorText(null);
                                } else if (info.isStorageFull()) {
                                    if (LiveViewBaseViewModel.this.isCardLocked()) {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690722).toString());
                                    }
                                } else if (info.isStorageWarn()) {
                                    if (LiveViewBaseViewModel.this.isRecordingFull()) {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690723).toString());
                                    }
                                } else if (info.isAutoPowerOff()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690728).toString());
                                } else if (info.isShutterBlocked()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690730).toString());
                                } else if (info.isMemoryError()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690536).toString());
                                } else if (info.isWriteError()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690599).toString());
                                } else if (info.isFormatError()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690600).toString());
                                }
                            }
                            // The error text chain is separate from the display text chain, so one
                            // message can set both.
                            if (info.isShootingError()) {
                                if (info.isShutterHalf()) {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690736).toString());
                                } else {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690731).toString());
                                }
                            } else if (info.isFocusError()) {
                                if (info.isShutterHalf()) {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690737).toString());
                                } else {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690738).toString());
                                }
                            } else if (info.isWaitError()) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690602).toString());
                            } else if (info.isOperationError()) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690603).toString());
                            } else if (info.isRejectVideo()) {
                                final Activity activity3 = (Activity) LiveViewBaseViewModel.this.context;
                                final CameraAppEvent event3 = CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE;
                                if (DialogManager.isDialogShowing(activity3, event3)) {
                                    DialogManager.dismissDialogOnUiThread((Activity) LiveViewBaseViewModel.this.context, event3);
                                }
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690739).toString());
                            }
                            // While the degradation dialog is already showing, the return ends
                            // this whole pass. Lens status, display mode, battery, interval and
                            // panel updates are then skipped for every message until it closes.
                            if (info.isBatteryDegradation()) {
                                final Activity activity4 = (Activity) LiveViewBaseViewModel.this.context;
                                final CameraAppEvent event4 = CameraAppEvent.ON_WARN_DISP_BATTERY_DEGRADATION;
                                if (DialogManager.isDialogShowing(activity4, event4)) {
                                    return;
                                }
                                DialogManager.showDialog((Activity) LiveViewBaseViewModel.this.context, event4, null);
                            }
                            String curLensStatus = info.getLensStatus();
                            // Setting the pending flag makes the next "normal" lens status clear
                            // this error text.
                            if (curLensStatus.equalsIgnoreCase("retraction")) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690523).toString());
                                LiveViewBaseViewModel.this.isAfAreaPending = true;
                            } else if (curLensStatus.equalsIgnoreCase("telecon_limit")) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690740).toString());
                                LiveViewBaseViewModel.this.isAfAreaPending = true;
                            }
                            // pendingDispOn and pendingDispOff form a handshake. The
                            // recording-full branch arms pendingDispOn. This branch consumes it,
                            // hides the controls and arms pendingDispOff. A later recording-full
                            // pass consumes that and restores the controls. isoIndex is shown only
                            // for a non-negative statusCode.
                            if (LiveViewBaseViewModel.this.isFlashFired()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690724).toString());
                                short code = LiveViewBaseViewModel.this.statusCode;
                                if (code >= 0) {
                                    LiveViewBaseViewModel.this.isoIndex.set(String.valueOf(code));
                                    LiveViewBaseViewModel.this.isoIndexVisible.set(true);
                                }
                                if (LiveViewBaseViewModel.this.pendingDispOn) {
                                    LiveViewBaseViewModel.this.pendingDispOn = false;
                                    if (AppUtils.isTabletLayout()) {
                                        LiveViewBaseViewModel.this.setTabletControlsVisible(false);
                                    } else {
                                        LiveViewBaseViewModel.this.setControlsVisible(false);
                                    }
                                    if (LiveViewBaseViewModel.this.getRecordingStopped()) {
                                        LiveViewBaseViewModel.this.firstIconEnabled.set(false);
                                    }
                                    LiveViewBaseViewModel.this.dispTypeOn.set(false);
                                    LiveViewBaseViewModel.this.applyDispType(false);
                                    LiveViewBaseViewModel.this.dispMfAssist.set(false);
                                    LiveViewBaseViewModel.this.pendingDispOff = true;
                                }
                            } else if (LiveViewBaseViewModel.this.isRecordingFull()) {
                                LiveViewBaseViewModel.this.pendingDispOn = true;
                                // The "dispType" preference counts as on when it has never been
                                // stored.
                                boolean val = PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true);
                                if (val) {
                                    if (LiveViewBaseViewModel.this.aeLockEnabled.get().booleanValue()) {
                                        LiveViewBaseViewModel.this.isDispTypeVisible.set(false);
                                    } else {
                                        LiveViewBaseViewModel.this.isDispTypeVisible.set(true);
                                        // Text is aspect X, a resource string, "×" and aspect Y.
                                        // With aspect 16 and 9 it reads 16, that string, "×9".
                                        LiveViewBaseViewModel.this.colorMode.set(info.getAspectX() + LiveViewBaseViewModel.this.context.getText(2131690508).toString() + "\u00d7" + String.valueOf(info.getAspectY()));
                                    }
                                } else {
                                    LiveViewBaseViewModel.this.isDispTypeVisible.set(false);
                                }
                                LiveViewBaseViewModel.this.isInfoVisible.set(false);
                                LiveViewBaseViewModel.this.isoIndexVisible.set(false);
                                if (LiveViewBaseViewModel.this.pendingDispOff) {
                                    LiveViewBaseViewModel.this.pendingDispOff = false;
                                    if (val) {
                                        if (LiveViewBaseViewModel.this.getRecordingStopped()) {
                                            LiveViewBaseViewModel.this.setFirstIconVisible(true);
                                            LiveViewBaseViewModel.this.firstIconEnabled.set(true);
                                        } else {
                                            if (AppUtils.isTabletLayout()) {
                                                LiveViewBaseViewModel.this.setTabletControlsVisible(true);
                                            } else {
                                                LiveViewBaseViewModel.this.setControlsVisible(true);
                                            }
                                            LiveViewBaseViewModel.this.dispTypeOn.set(true);
                                            LiveViewBaseViewModel.this.applyDispType(true);
                                        }
                                    }
                                    LiveViewBaseViewModel.this.dispMfAssist.set(true);
                                } else if (LiveViewBaseViewModel.this.isAutoLocked() || LiveViewBaseViewModel.this.isTimeLapseActive() || LiveViewBaseViewModel.this.isStopMotionActive() || LiveViewBaseViewModel.this.isIntervalActive() || LiveViewBaseViewModel.this.isFocusStacking()) {
                                    LiveViewBaseViewModel.this.setOverlayMode(false);
                                }
                            } else if (!LiveViewBaseViewModel.this.isHalfPressed() && !LiveViewBaseViewModel.this.isFullPressed()) {
                                // With neither shutter stage pressed, the overlay turns on only
                                // while AF is not running and one of the special shooting states
                                // is active.
                                if (!LiveViewBaseViewModel.this.afRunning && (LiveViewBaseViewModel.this.isAutoLocked() || LiveViewBaseViewModel.this.isTimeLapseActive() || LiveViewBaseViewModel.this.isStopMotionActive() || LiveViewBaseViewModel.this.isIntervalActive() || LiveViewBaseViewModel.this.isFocusStacking())) {
                                    LiveViewBaseViewModel.this.setOverlayMode(true);
                                }
                                LiveViewBaseViewModel.this.isDispTypeVisible.set(false);
                                LiveViewBaseViewModel.this.isoIndexVisible.set(false);
                            } else {
                                // Arms the restore step consumed by a later recording-full pass.
                                LiveViewBaseViewModel.this.pendingDispOff = true;
                                boolean val = PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true);
                                if (val) {
                                    LiveViewBaseViewModel.this.isDispTypeVisible.set(true);
                                    LiveViewBaseViewModel.this.isInfoVisible.set(true);
                                    LiveViewBaseViewModel.this.colorMode.set(info.getAspectX() + LiveViewBaseViewModel.this.context.getText(2131690508).toString() + "\u00d7" + String.valueOf(info.getAspectY()));
                                } else {
                                    LiveViewBaseViewModel.this.isDispTypeVisible.set(false);
                                }
                                String strDuration = LiveViewBaseViewModel.this.formatDuration(info.getDuration());
                                LiveViewBaseViewModel.this.focusInfoText.set(strDuration);
                                LiveViewBaseViewModel.this.isoIndexVisible.set(false);
                                if (LiveViewBaseViewModel.this.getRecordingStopped()) {
                                    LiveViewBaseViewModel.this.setFirstIconVisible(false);
                                    LiveViewBaseViewModel.this.firstIconEnabled.set(false);
                                    LiveViewBaseViewModel.this.setControlsVisible(true);
                                } else {
                                    LiveViewBaseViewModel.this.applyDispType(val);
                                    LiveViewBaseViewModel.this.setControlsVisible(val);
                                }
                                LiveViewBaseViewModel.this.dispTypeOn.set(true);
                                LiveViewBaseViewModel.this.setInfoPanelVisible(false);
                                // Runs once per change to index 1, so the pause below is not
                                // repeated while the index stays 1.
                                if (LiveViewBaseViewModel.this.focusModeIndex2.get().intValue() != 1) {
                                    boolean wasLock = false;
                                    if (LiveViewBaseViewModel.this.isLockOn.get().booleanValue()) {
                                        LiveViewBaseViewModel.this.isLockOn.set(false);
                                        wasLock = true;
                                    }
                                    boolean wasGrainOn = false;
                                    if (LiveViewBaseViewModel.this.grainEnabled.get().booleanValue()) {
                                        LiveViewBaseViewModel.this.grainEnabled.set(false);
                                        wasGrainOn = true;
                                    }
                                    // Short pause after hiding the indicators before switching the index.
                                    if (wasLock || wasGrainOn) {
                                        // This sleep blocks whatever thread runs this Runnable for
                                        // 340 ms. An interrupt only ends it early. The indicators
                                        // are restored only after both indices change.
                                        try {
                                            Thread.sleep(340L);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    LiveViewBaseViewModel.this.zoomIndex.set(1);
                                    LiveViewBaseViewModel.this.focusModeIndex2.set(1);
                                    if (wasLock) {
                                        LiveViewBaseViewModel.this.isLockOn.set(true);
                                    }
                                    if (wasGrainOn) {
                                        LiveViewBaseViewModel.this.grainEnabled.set(true);
                                    }
                                }
                            }
                            // Hidden on every pass, so it shows only when the bulb or time
                            // recording branch sets it again.
                            LiveViewBaseViewModel.this.isBatteryVisible.set(false);
                            if (!LiveViewBaseViewModel.this.isBulbRecording() && !LiveViewBaseViewModel.this.isTimeRecording()) {
                                // A pause clears dispTypeApplied, so the next resume applies the
                                // "dispType" preference exactly once.
                                if (LiveViewBaseViewModel.this.isRecordingPaused()) {
                                    LiveViewBaseViewModel.this.dispTypeOn.set(false);
                                    LiveViewBaseViewModel.this.applyDispType(false);
                                    LiveViewBaseViewModel.this.zoomIndex.set(0);
                                    LiveViewBaseViewModel.this.focusModeIndex2.set(-1);
                                    LiveViewBaseViewModel.this.dispTypeApplied = false;
                                } else if (LiveViewBaseViewModel.this.isRecordingResumed()) {
                                    if (!LiveViewBaseViewModel.this.dispTypeApplied) {
                                        if (PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true)) {
                                            LiveViewBaseViewModel.this.dispTypeOn.set(true);
                                            LiveViewBaseViewModel.this.applyDispType(true);
                                            LiveViewBaseViewModel.this.setControlsVisible(true);
                                        } else {
                                            LiveViewBaseViewModel.this.dispTypeOn.set(false);
                                            LiveViewBaseViewModel.this.applyDispType(false);
                                            LiveViewBaseViewModel.this.setControlsVisible(false);
                                        }
                                        LiveViewBaseViewModel.this.dispTypeApplied = true;
                                    }
                                }
                            } else {
                                LiveViewBaseViewModel.this.zoomIndex.set(1);
                                LiveViewBaseViewModel.this.focusModeIndex2.set(1);
                                if (PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true)) {
                                    // Visibility rule for the ratio text. With no slash, indexOf
                                    // gives -1 and the whole string is tested: "5" shows and "0"
                                    // hides. "3/0" hides and "3/10" shows "3/10". A leading slash
                                    // such as "/5" leaves it hidden.
                                    String strBatteryState = info.getExposureRatio();
                                    int slash = strBatteryState.indexOf("/");
                                    if (slash != 0) {
                                        if (strBatteryState.substring(slash + 1).equals("0")) {
                                            LiveViewBaseViewModel.this.isBatteryVisible.set(false);
                                        } else {
                                            LiveViewBaseViewModel.this.isBatteryVisible.set(true);
                                            LiveViewBaseViewModel.this.batteryText.set(strBatteryState);
                                        }
                                    }
                                } else {
                                    LiveViewBaseViewModel.this.isBatteryVisible.set(false);
                                }
                            }
                            LiveViewBaseViewModel.this.updateIntervalShootingState(info, liveViewHandler);
                            // The touch status refresh waits while keep-alive runs. The flag stays
                            // set until it can be handled.
                            if (LiveViewBaseViewModel.this.afLocked2 && !LiveViewBaseViewModel.this.keepAliveRunning) {
                                LiveViewBaseViewModel.this.handleTouchStatus(info);
                                LiveViewBaseViewModel.this.afLocked2 = false;
                            }
                            // While AF runs, every indicator is hidden and the rest of the
                            // visibility work is skipped for this pass.
                            if (LiveViewBaseViewModel.this.afRunning) {
                                LiveViewBaseViewModel.this.hideAllIndicators();
                            } else {
                                if (!LiveViewBaseViewModel.this.isAssistEnabled() || LiveViewBaseViewModel.this.getAssistMode().equalsIgnoreCase("off")) {
                                    LiveViewBaseViewModel.this.refreshReviewState(false);
                                }
                                ObservableValue<Boolean> observableValue = LiveViewBaseViewModel.this.aeSliderVisible;
                                if (observableValue != null) {
                                    boolean hasLevel;
                                    // The slider shows only with the histogram on and no overlay
                                    // lock, zoom, recording pause, busy state, menu or dialog.
                                    if (LiveViewBaseViewModel.this.isHistogramEnabled() && !LiveViewBaseViewModel.this.isOverlayLocked() && !LiveViewBaseViewModel.this.isZoomActive() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isDialogOpen()) {
                                        hasLevel = true;
                                    } else {
                                        hasLevel = false;
                                    }
                                    observableValue.set(hasLevel);
                                }
                                if (info2 != null) {
                                    if (LiveViewBaseViewModel.this.getRecordingMode() && LiveViewBaseViewModel.this.isFocusAssistMode()) {
                                        LiveViewBaseViewModel.this.afAssistVisible.set(false);
                                        LiveViewBaseViewModel.this.markingPanelVisible.set(false);
                                    } else if (LiveViewBaseViewModel.this.isFocusAssistMode()) {
                                        if (LiveViewBaseViewModel.this.assistModeHolder.getCurrentMode() == AssistMode.AFMFAssist && LiveViewBaseViewModel.this.isAfMfAssistOn) {
                                            LiveViewBaseViewModel.this.afAssistVisible.set(false);
                                        } else {
                                            LiveViewBaseViewModel.this.afAssistVisible.set(true);
                                            LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                        }
                                        LiveViewBaseViewModel.this.markingPanelVisible.set(false);
                                    } else {
                                        CameraConfig config = info2.config;
                                        if (config != null && config.has4kPhotoMarking() && (LiveViewBaseViewModel.this.isPostFocusMode() || LiveViewBaseViewModel.this.getRecordingMode()) && LiveViewBaseViewModel.this.isVideoMode()) {
                                            LiveViewBaseViewModel.this.afAssistVisible.set(false);
                                            LiveViewBaseViewModel.this.markingPanelVisible.set(true);
                                            LiveViewBaseViewModel.this.markingButtonVisible.set(true);
                                        } else if (!LiveViewBaseViewModel.this.isAssistEnabled() || LiveViewBaseViewModel.this.getAssistMode().equalsIgnoreCase("off")) {
                                            if (LiveViewBaseViewModel.this.getRecordingMode()) {
                                                LiveViewBaseViewModel.this.afAssistVisible.set(false);
                                                LiveViewBaseViewModel.this.markingPanelVisible.set(false);
                                            } else if (!LiveViewBaseViewModel.this.isManualFocusLocked()) {
                                                LiveViewBaseViewModel.this.afAssistVisible.set(true);
                                                LiveViewBaseViewModel.this.touchAfVisible.set(false);
                                                if (LiveViewBaseViewModel.this.afMode2.equals("off")) {
                                                    LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                                } else if (!info.isAeFailed() && !info.isAfFailed() || info.isFocusFail()) {
                                                    LiveViewBaseViewModel.this.afAreaVisible2.set(false);
                                                } else {
                                                    LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                                }
                                                LiveViewBaseViewModel.this.markingPanelVisible.set(false);
                                                ObservableValue<Boolean> observableValue2 = LiveViewBaseViewModel.this.focusPeakingVisible;
                                                observableValue2.set(!LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isDialogOpen());
                                                ObservableValue<Boolean> observableValue3 = LiveViewBaseViewModel.this.focusGuideVisible;
                                                observableValue3.set(!LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isDialogOpen());
                                                ObservableValue<Boolean> observableValue4 = LiveViewBaseViewModel.this.manualFocusVisible;
                                                observableValue4.set(!LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked());
                                                ObservableValue<Boolean> observableValue5 = LiveViewBaseViewModel.this.focusRingVisible;
                                                observableValue5.set(!LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked());
                                                LiveViewBaseViewModel.this.modeButtonVisible.set(LiveViewBaseViewModel.this.computeModeAvailable());
                                                LiveViewBaseViewModel.this.zoomInVisible.set(LiveViewBaseViewModel.this.isZoomAllowed());
                                                LiveViewBaseViewModel.this.zoomOutVisible.set(LiveViewBaseViewModel.this.isZoomAllowed());
                                                LiveViewBaseViewModel.this.zoomResetVisible.set(LiveViewBaseViewModel.this.isZoomAllowed());
                                            }
                                        }
                                    }
                                } else {
                                    if (LiveViewBaseViewModel.this.assistModeHolder.getCurrentMode() == AssistMode.AFMFAssist && LiveViewBaseViewModel.this.isAfMfAssistOn) {
                                        LiveViewBaseViewModel.this.afAssistVisible.set(false);
                                    } else {
                                        LiveViewBaseViewModel.this.afAssistVisible.set(true);
                                        LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                    }
                                    LiveViewBaseViewModel.this.markingPanelVisible.set(false);
                                }
                                // The label lets the aeLockState 1 or 2 case break out early. With
                                // layoutType 1 nothing in this block runs, and isWbVisible keeps
                                // its previous value.
                                wbVisibility:
                                {
                                    if (LiveViewBaseViewModel.this.layoutType != 1) {
                                        // Slider range and value are zeroed together, so a hidden
                                        // slider never keeps a stale range.
                                        if (!LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked() && !LiveViewBaseViewModel.this.isLevelShown()) {
                                            LiveViewBaseViewModel.this.sliderVisible.set(false);
                                            LiveViewBaseViewModel.this.sliderMin.set(0);
                                            LiveViewBaseViewModel.this.sliderValue.set(0);
                                            LiveViewBaseViewModel.this.sliderMax.set(0);
                                        }
                                        // The control panel is always the exact complement of the
                                        // level panel. The level panel shows while focus runs, or
                                        // while level mode is on and enabled.
                                        LiveViewBaseViewModel.this.levelPanelVisible.set(LiveViewBaseViewModel.this.isFocusRunning() || LiveViewBaseViewModel.this.isLevelMode() && LiveViewBaseViewModel.this.levelEnabled);
                                        LiveViewBaseViewModel.this.controlPanelVisible.set(!LiveViewBaseViewModel.this.isFocusRunning() && (!LiveViewBaseViewModel.this.isLevelMode() || !LiveViewBaseViewModel.this.levelEnabled));
                                        if (LiveViewBaseViewModel.this.isAeLockMode() && LiveViewBaseViewModel.this.aeLockState == 3) {
                                            LiveViewBaseViewModel.this.isWbVisible.set(LiveViewBaseViewModel.this.flashFired2 && !LiveViewBaseViewModel.this.isMenuOpen());
                                        } else if (!LiveViewBaseViewModel.this.isAeLockMode() || !LiveViewBaseViewModel.this.isZoomActive()) {
                                            if (LiveViewBaseViewModel.this.isAeLockMode()) {
                                                int state = LiveViewBaseViewModel.this.aeLockState;
                                                if (state == 1 || state == 2) {
                                                    LiveViewBaseViewModel.this.isWbVisible.set(true);
                                                    break wbVisibility;
                                                }
                                            }
                                            if (!LiveViewBaseViewModel.this.isVideoMode() || !LiveViewBaseViewModel.this.isRecording()) {
                                                if ((LiveViewBaseViewModel.this.isPhotoMode() || LiveViewBaseViewModel.this.isPostFocusMode()) && LiveViewBaseViewModel.this.isVideoMode() && LiveViewBaseViewModel.this.aeLockedByTouch) {
                                                    LiveViewBaseViewModel.this.isWbVisible.set(false);
                                                } else if (!LiveViewBaseViewModel.this.isHalfPressed() && !LiveViewBaseViewModel.this.isFullPressed()) {
                                                    if (LiveViewBaseViewModel.this.isManualFocusLocked()) {
                                                        LiveViewBaseViewModel.this.isWbVisible.set(false);
                                                    } else if (LiveViewBaseViewModel.this.afMode2.equals("off")) {
                                                        LiveViewBaseViewModel.this.isWbVisible.set(LiveViewBaseViewModel.this.isFlashAvailable());
                                                    } else if (!info.isAeFailed() && !info.isAfFailed() || info.isFocusFail()) {
                                                        LiveViewBaseViewModel.this.isWbVisible.set(false);
                                                    } else {
                                                        LiveViewBaseViewModel.this.isWbVisible.set(LiveViewBaseViewModel.this.isFlashAvailable());
                                                    }
                                                } else {
                                                    LiveViewBaseViewModel.this.isWbVisible.set(true);
                                                }
                                            } else {
                                                LiveViewBaseViewModel.this.isWbVisible.set(true);
                                            }
                                        } else {
                                            LiveViewBaseViewModel.this.isWbVisible.set(true);
                                        }
                                    }
                                }
                                // With no latest panel value this pass leaves the capture settings
                                // panel unchanged.
                                Boolean isAssistModeActive = LiveViewBaseViewModel.this.captureSettingsPanel.getLatestValue();
                                if (isAssistModeActive != null) {
                                    Boolean afModeState;
                                    // The first field is sent only while frameReady is set. The
                                    // flag is consumed once focus is neither running nor manually
                                    // locked. Until then later passes keep sending the computed
                                    // value, and after that they send null.
                                    if (LiveViewBaseViewModel.this.frameReady) {
                                        afModeState = !LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isDriveMode() && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.isSelfTimer() && !LiveViewBaseViewModel.this.isSilentMode() && !LiveViewBaseViewModel.this.isDialogOpen();
                                        if (!LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked()) {
                                            LiveViewBaseViewModel.this.frameReady = false;
                                        }
                                    } else {
                                        afModeState = null;
                                    }
                                    // An empty or "none" focus area, in any case, falls through to
                                    // the mode-based updates.
                                    if (!info.getFocusArea().equalsIgnoreCase("none") && !info.getFocusArea().equalsIgnoreCase("")) {
                                        if (info.isFocusFail()) {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(Boolean.TRUE, false, false, LiveViewBaseViewModel.this.exposureStep);
                                        } else {
                                            // The ternary applies to the whole && expression, and
                                            // assistVisible is still false here, so the value is
                                            // simply the latest value combined with flashFired2.
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(afModeState, isAssistModeActive.booleanValue() && LiveViewBaseViewModel.this.flashFired2 ? true : assistVisible, Boolean.TRUE, LiveViewBaseViewModel.this.exposureStep);
                                        }
                                    } else if (LiveViewBaseViewModel.this.isVideoMode()) {
                                        if (LiveViewBaseViewModel.this.isPostFocusMode()) {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(null, LiveViewBaseViewModel.this.flashFired2, false, LiveViewBaseViewModel.this.exposureStep);
                                        } else if (LiveViewBaseViewModel.this.getRecordingMode()) {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(null, isAssistModeActive && LiveViewBaseViewModel.this.flashFired2, isAssistModeActive.booleanValue() && LiveViewBaseViewModel.this.assistPending ? true : assistVisible, LiveViewBaseViewModel.this.exposureStep);
                                        } else {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(afModeState, isAssistModeActive.booleanValue() && LiveViewBaseViewModel.this.flashFired2 ? true : assistVisible, false, LiveViewBaseViewModel.this.exposureStep);
                                        }
                                    } else {
                                        FlagStates flagStates = LiveViewBaseViewModel.this.captureSettingsPanel;
                                        boolean flashState;
                                        if (isAssistModeActive && LiveViewBaseViewModel.this.flashFired2 && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.isIntervalActive() && !LiveViewBaseViewModel.this.isBracketActive() && !LiveViewBaseViewModel.this.isPreviewing()) {
                                            flashState = true;
                                        } else {
                                            flashState = false;
                                        }
                                        Boolean flashValue = flashState;
                                        // assistVisible becomes true only in this branch. The
                                        // other branches pass the false it started with.
                                        if (isAssistModeActive) {
                                            if (LiveViewBaseViewModel.this.assistPending && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.isOverlayLocked() && !LiveViewBaseViewModel.this.isZoomActive()) {
                                                assistVisible = true;
                                            }
                                        }
                                        flagStates.update(afModeState, flashValue, assistVisible, LiveViewBaseViewModel.this.exposureStep);
                                    }
                                }
                                // errorListener.start() is called once, the first time the focus
                                // area reports "start" during recording. Nothing in this method
                                // clears afStartNotified.
                                if (info.getFocusArea().equalsIgnoreCase("start") && LiveViewBaseViewModel.this.isRecording() && LiveViewBaseViewModel.this.errorListener != null) {
                                    if (!LiveViewBaseViewModel.this.afStartNotified) {
                                        LiveViewBaseViewModel.this.errorListener.start();
                                        LiveViewBaseViewModel.this.afStartNotified = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });
        } else {
            // Read before posting, since the Runnable runs later.
            final int errorCode = CameraInfo.getErrorCode(info);
            Handler mainHandler = this.handler;
            if (mainHandler == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the stored camera info and resets the view before the listener hears
                    // the error. Then every indicator is hidden, and the texts are blanked in
                    // place rather than removed.
                    AppContainer.getCameraState().setInfo(null);
                    LiveViewBaseViewModel.this.resetView();
                    if (LiveViewBaseViewModel.this.errorListener != null) {
                        LiveViewBaseViewModel.this.errorListener.notifyError(errorCode);
                    }
                    LiveViewBaseViewModel.this.liveViewActive.set(false);
                    LiveViewBaseViewModel.this.focusPeakingVisible.set(false);
                    LiveViewBaseViewModel.this.focusGuideVisible.set(false);
                    LiveViewBaseViewModel.this.manualFocusVisible.set(false);
                    LiveViewBaseViewModel.this.focusRingVisible.set(false);
                    LiveViewBaseViewModel.this.isWbVisible.set(false);
                    LiveViewBaseViewModel.this.captureSettingsPanel.update(false, false, false, LiveViewBaseViewModel.this.exposureStep);
                    LiveViewBaseViewModel.this.disconnectedVisible.set(true);
                    LiveViewBaseViewModel.this.elapsedTimeText.set("");
                    LiveViewBaseViewModel.this.elapsedText.set("");
                    LiveViewBaseViewModel.this.infoText.set("");
                    Logger2.info("ElapsedTimeIconView(empty 0)", "empty 0 recording time");
                    LiveViewBaseViewModel.this.focusTargetText.set("");
                    LiveViewBaseViewModel.this.updateDisplayState();
                    LiveViewBaseViewModel.this.resetTimerDisplay();
                }
            });
        }
        // The counter only grows on messages that pass every early return above.
        // onCameraStateChanged is called directly here, not through the handler, so it does not
        // wait for the posted update. It fires only when the counter reaches exactly 1.
        this.messageCount++;
        if (this.messageCount == 1) {
            onCameraStateChanged(movieActive);
        }
    }
}

package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.preference.PreferenceManager;
import app.renrotro.CameraConfig;
import renrotro.CameraStatus;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.ActionPanel;
import com.zennolor.jp.view.liveview.lv_parts.FocusControlView;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewGroup;
import com.zennolor.jp.view.liveview.lv_parts.ViewPart;
import command.CommandClient;
import common.DeviceUtils;
import app.log.Logger2;
import device.CameraInfo;
import listener.PictureListener;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.base.BaseViewModel;
import viewmodel.ObservableValue;
import viewmodel.ViewModelListener;

import java.math.BigDecimal;

/**
 * Abstract base for the live view screens. It turns camera state into observable flags for the
 * views, forwards command callbacks to the picture listener and drives touch AE/AF, focus and
 * assist-mode changes.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CommandClient.CommandCallback {
    public ObservableValue<Integer> recordingTimeValue;
    public ObservableValue<Boolean> dispRemainCount;
    public ObservableValue<Boolean> touchAeOn;
    public ObservableValue<Boolean> dispRemainEmpty;
    public ObservableValue<ViewState> cameraMode;
    public ObservableValue<Boolean> mfAssistState;
    public ObservableValue<String> elapsedTimeText;
    public ObservableValue<Boolean> dispRemainTime;
    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<Boolean> dispRemainNone;
    public ObservableValue<String> statusLabelText;
    public ObservableValue<BigDecimal> focusDistance;
    public ObservableValue<String> remainLabelText;
    public ObservableValue<Boolean> dispExtraInfo;
    public ObservableValue<Boolean> dispRemainLabel;
    public ObservableValue<String> detailLabelText;
    public ObservableValue<Boolean> shutterButtonEnabled;
    public ObservableValue<Boolean> focusLockEnabled;
    public ObservableValue<Boolean> dispPinpointFrame;
    protected CameraService cameraService;
    public ObservableValue<String> liveSettingText;
    private boolean updateRequested;
    public ObservableValue<Boolean> dispStateIcon;
    public ObservableValue<Boolean> touchAeIndicator;
    private boolean redrawRequested;
    public ObservableValue<Boolean> exposureLockVisible;
    public ObservableValue<Boolean> dispNormalPanel;
    public ObservableValue<Boolean> modeIconVisible;
    public ObservableValue<Integer> modeIconRes;
    public ObservableValue<Boolean> externalModeVisible;
    protected FocusControlView afController;
    public ObservableValue<Boolean> dispAssistPanel;
    public ObservableValue<Integer> modeIconIndex;
    public ObservableValue<Boolean> externalModeIconVisible;
    public ObservableValue<Integer> modeIconColor;
    public ObservableValue<Boolean> assistButtonEnabled;
    public ObservableValue<Integer> levelValue;
    public ObservableValue<Boolean> dispHistogram;
    public ObservableValue<Boolean> dispMenuGuide;
    public ObservableValue<Integer> dialValue;
    public ObservableValue<Integer> levelMin;
    public ObservableValue<Boolean> dispGrid;
    public ObservableValue<Boolean> settingButtonEnabled;
    public ObservableValue<String> dialText;
    public ObservableValue<Integer> levelMax;
    public ObservableValue<Boolean> peakingButtonEnabled;
    public ObservableValue<Boolean> settingLabelEnabled;
    public ObservableValue<Boolean> flashAvailable;
    public ObservableValue<Boolean> dispTouchAfIcon;
    public ObservableValue<Boolean> dispFocusIcon;
    public ObservableValue<Boolean> recordingPaused;
    public ObservableValue<Boolean> shutterTouchEnabled;
    public ObservableValue<String> modeText;
    public LiveViewOverlay captureSettingsPanel;
    public ObservableValue<Boolean> menuButtonEnabled;
    public ObservableValue<Boolean> menuLabelEnabled;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Boolean> dispQuickMenu;
    public ObservableValue<Boolean> dispOverlayMenu;
    public ObservableValue<Boolean> shutterLabelVisible;
    public ObservableValue<Boolean> dispPauseIcon;
    public ObservableValue<Boolean> dispMfAssistIcon;
    public ObservableValue<Boolean> dispScopeIcon;
    public ObservableValue<Boolean> touchAfActive;
    public ObservableValue<Boolean> dispTouchFocus;
    public ObservableValue<Boolean> dispRemainIcon;
    public ObservableValue<Boolean> dispRemainArea;
    protected StyledTextBinding titleText;
    protected StyledTextBinding subTitleText;
    protected IndexedImage modeImage;
    protected IndexedImage driveImage;
    protected IndexedImage flashImage;
    protected IndexedImage wbImage;
    protected IndexedImage qualityImage;
    protected IndexedImage sizeImage;
    protected LevelView exposureLevel;
    protected LevelView focusLevel;
    protected StyledTextBinding isoText;
    protected ViewBinding shutterBinding;
    protected IndexedImage batteryImage;
    protected LevelView zoomLevel;
    protected ViewBinding apertureBinding;
    protected IndexedImage cardImage;
    protected LevelView audioLevel;
    protected ActionPanel leftPanel;
    protected ActionPanel rightPanel;
    protected IndexedImage recImage;
    protected IndexedImage wifiImage;
    protected ActionPanel bottomPanel;
    protected ViewPart referenceView;
    protected ViewGroup frameGroup;
    protected IndexedImage stabilizerImage;
    protected CommandClient.CommandCallback listener;
    private boolean initialized;
    private boolean resumed;
    private boolean released;
    protected boolean liveViewStarted;
    protected boolean liveViewPaused;
    protected boolean storageFull;
    protected boolean pendingTouch;
    protected boolean liveViewStopped;
    protected boolean busy;
    protected boolean focusOperating;
    protected boolean zoomOperating;
    protected boolean centerButtonEnabled;
    protected boolean rightButtonEnabled;
    protected boolean remainUnknown;
    protected byte buttonLayoutType;
    protected boolean bulbMode;
    protected boolean assistIconPending;
    protected boolean peakingOn;
    protected boolean frameReady;
    protected boolean settingLocked;
    protected int connectionState;
    protected int afStatus;
    protected boolean dialogShown;
    protected Object syncLock;
    protected LiveViewHandler uiHandler;
    protected LiveViewThread pollThread;
    protected boolean touchAeEnabled;
    protected int retryCount;
    protected boolean afRunning;
    protected boolean afLocked;
    protected String assistModeLabel;
    protected int zoomPosition;
    protected boolean touchAeRequested;
    protected LiveViewBaseActivity.PanelSlot secondarySlot;
    protected String modelName;
    protected String versionName;
    protected boolean sleepMode;
    protected boolean reconnecting;
    protected SurfaceListener surfaceListener;

    /**
     * Assist modes handed to setScaleState. Cancelling or restoring any assist state always goes
     * back to Normal.
     */
    protected enum AssistMode {
        Normal,
        TouchAE,
        MFAssist,
        PinpointScale,
        AFMFAssist,
        DigitalScope
    }

    /**
     * Recomputes the enable and visibility flags from the current camera state. forceUpdate
     * refreshes the panels even when the connection state alone would not require it.
     */
    protected void updateCameraStatus(boolean forceUpdate) {
        // This and the next flags are set before the service check, so they update even when the
        // method returns early. focusLockEnabled is forced false again below whenever AF status or
        // tracking owns the buttons.
        focusLockEnabled.set(!hasPendingState() && !isAnyViewActive());
        settingButtonEnabled.set(!hasPendingState() && !getBackgroundOnly() && !isLensAttached() && !isExposureLocked()
                && !busy && !bulbMode && !isAnyViewActive());
        settingLabelEnabled.set(!hasPendingState() && !getBackgroundOnly() && !isLensAttached() && !isExposureLocked()
                && !busy && !bulbMode && !isAnyViewActive());
        menuButtonEnabled.set(!hasPendingState() && !getBackgroundOnly() && !busy && !bulbMode && !isRecordingMovie()
                && !isRecordPreparing() && !isAnyViewActive());
        menuLabelEnabled.set(!hasPendingState() && !getBackgroundOnly() && !busy && !bulbMode && !isRecordingMovie()
                && !isRecordPreparing() && !isAnyViewActive());
        dispTouchFocus.set(isIdle());
        peakingButtonEnabled.set(!hasPendingState() && !isRecordingMovie() && !isRecordPreparing() && peakingOn
                && !isAnyViewActive());
        dispStateIcon.set(isStateIconVisible());
        // One boxed zero, reused to clear the mode icon values.
        Integer zero = 0;
        CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
        CameraService service = cameraService;
        // Without a service, nothing below runs: no panel refresh, no listener notification and no
        // capture panel update.
        if (service == null) {
            Logger2.debug("LiveViewLumixBaseViewModel_B", "_srvDevConnect == null");
            return;
        }
        CameraStatus status = service.getCurrentInfo();
        boolean updateRequired;
        boolean afStatusActive;
        boolean trackingActive;
        // Decide whether the views need a refresh and whether AF status or tracking owns the buttons
        status:
        {
            // A null status, or one from another camera, always forces a refresh and leaves both
            // AF status and tracking off.
            if (status != null && !status.isOtherCamera()) {
                updateRequired = connectionState != 1;
                // While recording a movie, or while AF status 3 is shown, neither AF status nor
                // tracking takes over the buttons.
                if (!isRecordingMovie() && (!isAfStatusShown() || afStatus != 3)) {
                    if (isAfStatusShown()) {
                        int currentAfStatus = afStatus;
                        // AF status 1 or 2 wins over tracking. The break skips the tracking test.
                        if (currentAfStatus == 1 || currentAfStatus == 2) {
                            afStatusActive = true;
                            trackingActive = false;
                            break status;
                        }
                    }
                    // Tracking takes over only in zone, tracking or face mode, with AF on and
                    // continuous shooting.
                    if ((isZoneMode() || isTrackingMode() || isFaceMode()) && isAfOn() && isContinuousShooting()) {
                        trackingActive = true;
                        afStatusActive = false;
                    } else {
                        afStatusActive = false;
                        trackingActive = false;
                    }
                } else {
                    afStatusActive = false;
                    trackingActive = false;
                }
            } else {
                updateRequired = true;
                afStatusActive = false;
                trackingActive = false;
            }
        }
        // A null camera info skips the panel refresh, but the listener and button updates below
        // still run.
        if ((updateRequired || forceUpdate) && cameraInfo != null) {
            // Enters unless face or tracking mode has AF on and AF locked. That locked case takes
            // the else branch, which shows the normal panel and hides exposure lock.
            if (!isTrackingMode() && !isFaceMode() || !isAfOn() || !afLocked) {
                // When assist mode is supported, the label must be non-null, because
                // equalsIgnoreCase is called on it. The "off" test ignores case. If assist is
                // active, this branch leaves the panels unchanged.
                if (!isAssistModeSupported() || getAssistModeLabel().equalsIgnoreCase("off")) {
                    // A pending touch AF, or movie recording, switches to the assist panel and
                    // hides touch focus.
                    if (isTouchAfEnabled() && pendingTouch || isRecordingMovie()) {
                        dispAssistPanel.set(Boolean.TRUE);
                        dispNormalPanel.set(Boolean.FALSE);
                        dispTouchFocus.set(Boolean.FALSE);
                        // The mode icon stays only while recording with an icon pending. Otherwise
                        // all four icon values are cleared to zero.
                        if (assistIconPending && isRecordingMovie()) {
                            updateModeIcon(cameraInfo);
                        } else {
                            modeIconVisible.set(Boolean.FALSE);
                            modeIconIndex.set(zero);
                            modeIconRes.set(zero);
                            modeIconColor.set(zero);
                        }
                    } else if (isMovieMode()) {
                        // Movie mode drops the focus frame and disables the shutter button.
                        moveFocusFrame(null, null);
                        shutterButtonEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        modeIconRes.set(2131238825);
                        modeIconVisible.set(Boolean.TRUE);
                        modeIconIndex.set(1);
                    } else if (isPlaybackMode()) {
                        CameraConfig config = cameraInfo.config;
                        // A null config counts as available and takes the else branch.
                        if (config != null && !config.isAvailable()) {
                            updateShutterLabels(true);
                            touchAfActive.set(Boolean.FALSE);
                        } else {
                            updateShutterLabels(false);
                            externalModeVisible.set(Boolean.FALSE);
                            touchAfActive.set(Boolean.TRUE);
                        }
                        if (isHistogramEnabled()) {
                            updateViewState(true);
                        }
                    } else if (!isLensCovered() && !isOverlayAvailable()) {
                        if (isExposureLocked()) {
                            updateShutterLabels(true);
                            touchAfActive.set(Boolean.FALSE);
                            hideAllIndicators();
                        } else if (isSettingMenuMode()) {
                            updateShutterLabels(true);
                            touchAfActive.set(Boolean.FALSE);
                            if (isFocusLocked() || isHistogramVisible() || isTouchMode() || isHalfPressed()) {
                                hideAllIndicators();
                            }
                        } else {
                            setFocusGuideVisible(false);
                            dispAssistPanel.set(isRecordingMovie() || isTouchAfEnabled() && pendingTouch);
                            dispNormalPanel.set(!isRecordingMovie() && (!isTouchAfEnabled() || !pendingTouch));
                            dispTouchFocus.set(isIdle());
                            flashAvailable.set(isFlashAvailable());
                            recordingPaused.set(isRecordingPaused());
                            shutterButtonEnabled.set(isShutterAvailable());
                            updatePreviewImage();
                            // Exposure lock visibility is left as it is while recording.
                            if (!isRecordingMovie()) {
                                exposureLockVisible.set(isExposureLockAvailable());
                            }
                            // touchAfActive is assigned again a few lines below, so its final
                            // value in this branch comes from isTouchOperationAllowed().
                            if (touchAeRequested) {
                                touchAeIndicator.set(Boolean.TRUE);
                                touchAfActive.set(Boolean.FALSE);
                            } else {
                                touchAeIndicator.set(Boolean.FALSE);
                            }
                            // While busy, the mode icon is cleared instead of refreshing the
                            // shutter labels.
                            if (!busy) {
                                updateShutterLabels(false);
                            } else {
                                modeIconVisible.set(Boolean.FALSE);
                                modeIconIndex.set(zero);
                                modeIconRes.set(zero);
                                modeIconColor.set(zero);
                            }
                            touchAfActive.set(isTouchOperationAllowed());
                            externalModeVisible.set(isRemoteConnected() || isStreamingMode() || isExternalRecording());
                            externalModeIconVisible.set(isRemoteConnected() || isStreamingMode() || isExternalRecording());
                        }
                    } else {
                        updateShutterLabels(true);
                        touchAfActive.set(Boolean.FALSE);
                        if (isHistogramEnabled()) {
                            updateViewState(true);
                        }
                    }
                }
            } else {
                setFocusGuideVisible(false);
                exposureLockVisible.set(Boolean.FALSE);
                dispAssistPanel.set(Boolean.FALSE);
                dispNormalPanel.set(Boolean.TRUE);
                touchAfActive.set(isTouchOperationAllowed());
            }
        }
        // The listener is notified on every call that gets past the service check, whether or not
        // the panels were refreshed.
        PictureListener currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onStateChanged(false, true);
        }
        // frameReady is one-shot: any pass through here consumes it.
        if (frameReady) {
            frameReady = false;
        }
        // While AF runs, indicators are hidden and the capture panel is left untouched.
        if (afRunning) {
            hideAllIndicators();
        } else if (!afStatusActive && !trackingActive) {
            // In face mode the first button depends only on the shutter lock.
            if (isFaceMode()) {
                this.captureSettingsPanel.update(!isShutterLocked(), centerButtonEnabled,
                        !hasPendingState() && rightButtonEnabled && !isAnyViewActive(), buttonLayoutType);
            } else if (!isAssistModeSupported() || getAssistModeLabel().equalsIgnoreCase("off")) {
                this.captureSettingsPanel.update(!hasPendingState() && !isShutterLocked() && !isLensAttached()
                                && !isExposureLocked() && !isZoomOperating() && !isFocusOperating() && !isAnyViewActive()
                                && !isTouchMode() && !isHalfPressed() && !isMovieMode(),
                        !hasPendingState() && centerButtonEnabled && !isLensAttached() && !isExposureLocked()
                                && !isHistogramEnabled() && !isStreamingMode() && !isRemoteConnected()
                                && !isAnyViewActive() && !isMovieMode(),
                        !hasPendingState() && rightButtonEnabled && !isExposureLocked() && !isSelfTimerOn()
                                && !isSelfTimerCounting() && !isAnyViewActive() && !isMovieMode(),
                        buttonLayoutType);
            }
            // Only updated once the observable has been created.
            ObservableValue<Boolean> assistButton = this.assistButtonEnabled;
            if (assistButton != null) {
                assistButton.set(!isSelfTimerOn() && !isExposureLocked() && !isMfAssistMode() && !isTouchAfMode()
                        && !isHistogramEnabled() && !isTouchAeMode() && !isDigitalScopeMode() && !isFocusLocked());
            }
            // Same assist-off test as above. The focus guide is hidden only when assist is not in
            // use.
            if (!isAssistModeSupported() || getAssistModeLabel().equalsIgnoreCase("off")) {
                setFocusGuideVisible(false);
            }
            ObservableValue<Boolean> shutterTouch = this.shutterTouchEnabled;
            if (shutterTouch != null) {
                shutterTouch.set(isTouchShutterSupported() && !isSelfTimerOn() && !isSelfTimerCounting()
                        && !isExposureLocked() && !busy && !hasPendingState() && !isAnyViewActive());
            }
            flashAvailable.set(isFlashAvailable());
            recordingPaused.set(isRecordingPaused());
        } else {
            if (!isTrackingMode() && !isFaceMode() || !isAfOn() || !afLocked) {
                // Face mode with AF on and continuous shooting ties exposure lock to the center
                // button. Other unlocked cases always show it.
                if (isFaceMode() && isAfOn() && isContinuousShooting()) {
                    exposureLockVisible.set(centerButtonEnabled && !hasPendingState() && !bulbMode && !isAnyViewActive());
                } else {
                    exposureLockVisible.set(Boolean.TRUE);
                }
            } else {
                exposureLockVisible.set(Boolean.FALSE);
            }
            // With AF off, every button is disabled.
            if (isAfOn()) {
                if (isFaceMode()) {
                    this.captureSettingsPanel.update(null, centerButtonEnabled, Boolean.FALSE, buttonLayoutType);
                } else if (isDriveAvailable()) {
                    this.captureSettingsPanel.update(null, centerButtonEnabled, rightButtonEnabled, buttonLayoutType);
                } else {
                    this.captureSettingsPanel.update(null, Boolean.FALSE, Boolean.FALSE, buttonLayoutType);
                }
            } else {
                this.captureSettingsPanel.update(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, buttonLayoutType);
            }
            // Overrides the value set at the top of the method.
            focusLockEnabled.set(Boolean.FALSE);
        }
    }

    public String getAssistModeLabel() {
        return assistModeLabel;
    }

    public boolean isSettingLocked() {
        return settingLocked;
    }

    public void setAfLocked(boolean locked) {
        afLocked = locked;
    }

    /**
     * Returns at once outside touch AE mode. The cancel command runs on its own thread so the
     * caller is not blocked. A failure is only logged and changes no state.
     */
    public void cancelTouchAe() {
        if (!isTouchAeMode()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = LiveViewBase.this.cameraSession.sendCommand(null, "touch_ae_cancel", null);
                if (response == null || !response.isOk()) {
                    Logger2.debug("LiveViewLumixBaseViewModel", "Touch Ae Cancel error.");
                }
            }
        }).start();
    }

    /**
     * Forwarded to the picture listener, if one is set. The local copy keeps a concurrent reset of
     * the field from being seen between the check and the call.
     */
    @Override
    public void onCommandStarted() {
        ViewModelListener currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onCommandStarted();
        }
    }

    public boolean isZoomOperating() {
        return zoomOperating;
    }

    /**
     * The drive runs under syncLock so it cannot interleave with other focus drives. A null
     * controller makes it a no-op.
     */
    public void focusFarFast() {
        Logger2.trace(3158027, "");
        synchronized (syncLock) {
            FocusControlView controller = this.afController;
            if (controller != null) {
                controller.drive(FocusControlView.FocusDrive.FarFast);
            }
        }
    }

    /**
     * With no camera info, the live setting label falls back to "off". A null command from the
     * connection manager leaves everything unchanged.
     */
    protected void startAeUpdate() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
        if (cameraInfo == null) {
            liveSettingText.set("off");
        } else {
            CameraCommand command = ConnectionManager.getLiveViewHandler(context, cameraInfo);
            if (command == null) {
                return;
            }
            command.execute(new ReloadWithOffCallback(this, command));
        }
    }

    public String getModelName() {
        return modelName;
    }

    public LiveViewBaseActivity.PanelSlot getSecondarySlot() {
        return secondarySlot;
    }

    public void setZoomPosition(int zoomPosition) {
        this.zoomPosition = zoomPosition;
    }

    /**
     * touchAeRequested follows the request even when the camera rejects it. touchAeEnabled,
     * touchAeOn and the scale state change only on an OK response.
     */
    protected void setTouchAe(boolean enabled) {
        CameraResponse response;
        if (enabled) {
            touchAeRequested = true;
            response = cameraSession.sendSetting("touchae_ctrl", "on", null);
        } else {
            touchAeRequested = false;
            response = cameraSession.sendSetting("touchae_ctrl", "off", null);
        }
        if (response != null && response.isOk()) {
            this.touchAeEnabled = enabled;
            touchAeOn.set(enabled);
            if (this.touchAeEnabled) {
                setScaleState(AssistMode.TouchAE, null);
            } else {
                // Turning off drops the touch frame before returning to the Normal scale state.
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            // The view refresh is posted to the handler. With no handler, the flags change but no
            // refresh happens.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBase.this.updateViewState(true);
                        LiveViewBase viewModel = LiveViewBase.this;
                        viewModel.updateZoomBar(viewModel.isZoomEnabled(), LiveViewBase.this.getZoomIndex());
                    }
                });
            }
        } else {
            Logger2.debug("LiveViewLumixBaseViewModel", "Touch Ae setting error.");
        }
    }

    @Override
    public void onCommandFinished() {
        PictureListener currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onCommandFinished();
        }
    }

    public boolean isFocusOperating() {
        return focusOperating;
    }

    public void focusFarNormal() {
        Logger2.trace(3158027, "");
        synchronized (syncLock) {
            FocusControlView controller = this.afController;
            if (controller != null) {
                controller.drive(FocusControlView.FocusDrive.FarNormal);
            }
        }
    }

    /**
     * Chooses exactly which remaining-capacity indicator to show: count, icon, none or time.
     */
    protected void updateDisplayState() {
        boolean countMode = isContinuousShooting();
        ObservableValue<Integer> countValue = recordingTimeValue;
        int count;
        if (countValue != null) {
            // A missing observable gives -1, which hides the count.
            count = countValue.get().intValue();
        } else {
            count = -1;
        }
        boolean showCount;
        // The count is shown only in continuous shooting and only for 0..99. A count of 0 also
        // sets countEmpty; 120 shows no count.
        if (countMode && count >= 0 && count <= 99) {
            showCount = true;
        } else {
            showCount = false;
        }
        boolean countEmpty = showCount && count == 0;
        boolean showNone;
        boolean showIcon;
        // Without a count: an attached lens or missing card shows "none" without an icon, a full
        // storage shows both, and otherwise "none" follows remainUnknown.
        if (!showCount) {
            if (!isLensAttached() && !isCardMissing()) {
                if (storageFull) {
                    showNone = true;
                    showIcon = true;
                } else {
                    showNone = this.remainUnknown;
                    showIcon = false;
                }
            } else {
                showNone = true;
                showIcon = false;
            }
        } else {
            showNone = false;
            showIcon = false;
        }
        boolean showTime;
        if (!showNone) {
            ObservableValue<String> timeValue = elapsedTimeText;
            String timeText;
            if (timeValue != null) {
                timeText = timeValue.get();
            } else {
                // A missing observable parses as -1, so no time is shown.
                timeText = "-1";
            }
            int remain;
            // Five or more characters count only with a trailing "+", which is dropped: "1234+"
            // gives 1234, while "12345" gives 0. Shorter text is parsed whole: "37" gives 37, and
            // "" gives 0. Text that is not an integer throws NumberFormatException.
            if (timeText.length() >= 5) {
                if (timeText.substring(timeText.length() - 1).equalsIgnoreCase("+")) {
                    String digits = timeText.substring(0, timeText.length() - 1);
                    if (!digits.equalsIgnoreCase("")) {
                        remain = Integer.valueOf(digits);
                    } else {
                        remain = 0;
                    }
                } else {
                    remain = 0;
                }
            } else if (!timeText.equalsIgnoreCase("")) {
                remain = Integer.valueOf(timeText);
            } else {
                remain = 0;
            }
            // Time is shown only outside continuous shooting and for a non-negative value.
            if (!countMode && remain >= 0) {
                showTime = true;
            } else {
                showTime = false;
            }
        } else {
            showTime = false;
        }
        Context currentContext = context;
        boolean dispType;
        if (currentContext != null) {
            // The preference defaults to true. Without a context it counts as false, which hides
            // every indicator.
            dispType = PreferenceManager.getDefaultSharedPreferences(currentContext).getBoolean("dispType", true);
        } else {
            dispType = false;
        }
        if (!isLensCovered() && !isOverlayAvailable()) {
            if (dispType) {
                dispRemainCount.set(showCount);
                dispRemainIcon.set(showIcon);
                this.dispRemainArea.set(showIcon || showCount);
                dispRemainNone.set(showNone);
                dispRemainTime.set(showTime);
                dispRemainEmpty.set(countEmpty);
            } else {
                dispRemainCount.set(Boolean.FALSE);
                dispRemainIcon.set(Boolean.FALSE);
                this.dispRemainArea.set(Boolean.FALSE);
                dispRemainNone.set(Boolean.FALSE);
                dispRemainTime.set(Boolean.FALSE);
                dispRemainEmpty.set(Boolean.FALSE);
            }
            remainLabelText.set("");
            dispRemainLabel.set(Boolean.FALSE);
        } else {
            dispRemainCount.set(Boolean.FALSE);
            dispRemainIcon.set(Boolean.FALSE);
            this.dispRemainArea.set(Boolean.FALSE);
            dispRemainNone.set(Boolean.FALSE);
            dispRemainTime.set(Boolean.FALSE);
            dispRemainEmpty.set(Boolean.FALSE);
            if (dispType) {
                remainLabelText.set("r" + String.valueOf(getZoomStep()));
                dispRemainLabel.set(Boolean.TRUE);
            } else {
                dispRemainLabel.set(Boolean.FALSE);
            }
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSleepMode() {
        return sleepMode;
    }

    /**
     * The context must be an Activity, because it is cast for findViewById. A null context does
     * nothing.
     */
    public void updateLandscapeLayout() {
        Context currentContext = context;
        if (currentContext == null) {
            return;
        }
        View firstFixedSpace = (Space) ((Activity) currentContext).findViewById(2131296321);
        View firstFlexSpace = (Space) ((Activity) context).findViewById(2131296320);
        View secondFixedSpace = (Space) ((Activity) context).findViewById(2131296263);
        View secondFlexSpace = (Space) ((Activity) context).findViewById(2131296262);
        View centerSpaceTop = (Space) ((Activity) context).findViewById(2131296309);
        View centerSpaceBottom = (Space) ((Activity) context).findViewById(2131296310);
        // Orientation 2 is landscape. All six spaces must be found, or the layout is left as it
        // is.
        if (context.getResources().getConfiguration().orientation == 2 && firstFixedSpace != null
                && secondFixedSpace != null && firstFlexSpace != null && secondFlexSpace != null
                && centerSpaceTop != null && centerSpaceBottom != null) {
            // Picture-in-picture removes the center and fixed spaces and weights the flexible
            // spaces 6:8. Height 0 with -1 width lets the weight set the size.
            if (displayLayout == DisplayLayout.Pinp) {
                centerSpaceTop.setVisibility(8);
                centerSpaceBottom.setVisibility(8);
                firstFixedSpace.setVisibility(8);
                secondFixedSpace.setVisibility(8);
                firstFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 6.0F));
                secondFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 8.0F));
            } else {
                firstFixedSpace.setVisibility(0);
                secondFixedSpace.setVisibility(0);
                // On small screens the expanded panel returns after showing the fixed spaces, so
                // the center spaces and weights keep their previous values.
                if (isExpandedPanel()) {
                    if (DeviceUtils.isSmallScreen()) {
                        return;
                    }
                    centerSpaceTop.setVisibility(8);
                    centerSpaceBottom.setVisibility(8);
                    firstFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 4.0F));
                    secondFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 4.0F));
                } else {
                    centerSpaceTop.setVisibility(0);
                    centerSpaceBottom.setVisibility(0);
                    firstFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
                    secondFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
                }
            }
        }
    }

    @Override
    public void onCommandCanceled() {}

    public boolean isAfStatusShown() {
        return afStatusShown;
    }

    public void focusNearFast() {
        Logger2.trace(3158026, "");
        synchronized (syncLock) {
            FocusControlView controller = this.afController;
            if (controller != null) {
                controller.drive(FocusControlView.FocusDrive.NearFast);
            }
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isHighSpeedMode() {
        return highSpeedMode;
    }

    public void setAfStatus(int status) {
        afStatus = status;
    }

    /**
     * Returns at once outside touch AF mode. The cancel runs on its own thread. On success, focus
     * mode, touch frame and scale state are reset on that thread, and only the observable and view
     * refresh are posted to the handler.
     */
    public void cancelTouchAf() {
        if (!isTouchAfMode()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = LiveViewBase.this.cameraSession.sendCommand(null, "touch_af_cancel", null);
                if (response != null && response.isOk()) {
                    LiveViewBase.this.changeFocusMode(false, true, FocusMode.MfAssist);
                    LiveViewBase.this.clearTouchFrame();
                    LiveViewBase.this.setScaleState(AssistMode.Normal, null);
                    if (LiveViewBase.this.handler != null) {
                        LiveViewBase.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveViewBase viewModel = LiveViewBase.this;
                                viewModel.touchAfState.set(viewModel.touchAfEnabled);
                                LiveViewBase.this.updateViewState(true);
                            }
                        });
                    }
                } else {
                    Logger2.debug("LiveViewLumixBaseViewModel", "Touch Af Cancel error.");
                }
            }
        }).start();
    }

    @Override
    public void onCommandFailed() {
        PictureListener currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onCommandFailed();
        }
    }

    public int getAfStatus() {
        return afStatus;
    }

    /**
     * Same locking and null handling as the other focus drives.
     */
    public void focusNearNormal() {
        Logger2.trace(3158026, "");
        synchronized (syncLock) {
            FocusControlView controller = this.afController;
            if (controller != null) {
                controller.drive(FocusControlView.FocusDrive.NearNormal);
            }
        }
    }

    /**
     * Cancels the assist timer first, then restores only the first matching mode in this order: MF
     * assist, touch AF, touch AE, histogram, digital scope. reset also drops the touch frame and
     * returns to Normal. For touch AE it clears the pending request as well.
     */
    public void restoreAssistMode(boolean reset) {
        cancelAssistTimer();
        if (isMfAssistMode()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            mfAssistState.set(mfAssistEnabled);
            updateViewState(true);
        } else if (isTouchAfMode()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            touchAfState.set(touchAfEnabled);
            updateViewState(true);
        } else if (isTouchAeMode()) {
            if (reset) {
                touchAeRequested = false;
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            touchAeState.set(touchAeEnabled);
            updateViewState(true);
        } else if (isHistogramEnabled()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            updateViewState(true);
        } else if (isDigitalScopeMode()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            digitalScopeState.set(digitalScopeEnabled);
            updateViewState(true);
        } else {
            // No assist mode is active, so the AE update restarts and the zoom bar is refreshed.
            startAeUpdate();
            updateZoomBar(isZoomEnabled(), getZoomIndex());
        }
    }

    public String getProductName() {
        return productName;
    }

    public boolean isSilentMode() {
        return silentMode;
    }
}

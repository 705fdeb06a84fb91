package com.zennolor.jp.view.liveview;

import command.CameraResponse;
import app.log.Logger2;
import app.log.SyncLock;
import app.model.ConnectionManager;
import control.ControlHost;
import control.ObservableValue;
import device.CameraInfo;
import event.EventCenter;
import listener.LiveViewListener;
import app.renrotro.CameraConfig;
import app.renrotro.OptionItem;
import setting.RecordSetting;
import state.CameraState;
import app.store.AppContainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.AfFrameView;
import com.zennolor.jp.view.liveview.lv_parts.BottomBarView;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.FocusRingView;
import com.zennolor.jp.view.liveview.lv_parts.FrameOverlayView;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;

import java.math.BigDecimal;
import java.util.Timer;

/**
 * Abstract base holding the observable UI state of the live view; subclasses supply
 * updateLiveView, onFocusChanged, handleTouch and refreshSettings. The lint suppression covers
 * string formatting without an explicit locale.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends ControlHost implements EventCenter.ControlListener {
    public ObservableValue<BigDecimal> shutterValue;
    public ObservableValue<String> remainText;
    public ObservableValue<CameraState.StatusEvent> statusEvent;
    public ObservableValue<Boolean> shutterButtonEnabled;
    public ObservableValue<Boolean> afLockVisible;
    protected CameraService cameraService;
    public ObservableValue<String> shutterText;
    private boolean previewStarted;
    public ObservableValue<Boolean> af_assist;
    public ObservableValue<Boolean> af_assist_ef;
    private boolean surfaceReady;
    public ObservableValue<Integer> recordingIconRes;
    public ObservableValue<Boolean> dispTouchFocus;
    public ObservableValue<Boolean> aeIconVisible;
    public ObservableValue<Boolean> burstActive;
    public ObservableValue<Integer> aeIconRes;
    protected OverlayView afController;
    public ObservableValue<Integer> afIconIndex;
    public ObservableValue<Boolean> selfTimerIconVisible;
    public ObservableValue<Integer> afIconColor;
    public ObservableValue<Boolean> isLockOn;
    public ObservableValue<Integer> photoStyleId;
    public ObservableValue<Boolean> exposureSliderVisible;
    public ObservableValue<Boolean> aeTouchModeOn;
    public ObservableValue<Boolean> menuButtonEnabled;
    public ObservableValue<Boolean> playButtonEnabled;
    public ObservableValue<Boolean> histogramVisible;
    public ObservableValue<Boolean> levelOn;
    public ObservableValue<Integer> apertureIconRes;
    public ObservableValue<Boolean> mfassist;
    public ObservableValue<Boolean> isDispTypeVisible;
    public ObservableValue<Boolean> dualStabilizerOn;
    public ObservableValue<Integer> shutterSpeedIconRes;
    public ObservableValue<Boolean> isFastSpeedSS;
    public ObservableValue<Boolean> bulbLock;
    public ObservableValue<Boolean> aeSliderVisible;
    public ObservableValue<Integer> contAfModeIcon;
    public ObservableValue<Boolean> touchRepeat;
    public ObservableValue<Boolean> bulbIndicatorVisible;
    public ObservableValue<Integer> histogramIconRes;
    public ObservableValue<Boolean> gridVisible;
    public ObservableValue<Boolean> touchEnabled;
    public ObservableValue<String> sharpnessText;
    public ObservableValue<Boolean> recordFrameVisible;
    public ObservableValue<Boolean> peakingVisible;
    public ObservableValue<String> saturationText;
    public FlagStates flagStates;
    public ObservableValue<Boolean> zebraVisible;
    public ObservableValue<Integer> noiseLevel;
    public ObservableValue<Boolean> modeButtonEnabled;
    public ObservableValue<Integer> filterGrade;
    public ObservableValue<Boolean> faceFrameVisible;
    public ObservableValue<Boolean> settingButtonEnabled;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Boolean> trackingVisible;
    public ObservableValue<String> recordTimeText;
    protected StyledTextBinding statusBar;
    protected AfFrameView afFrameView;
    protected StyledTextBinding sideBar;
    protected IndexedImage modeButton;
    protected IndexedImage recordButton;
    protected LevelView playButton;
    protected IndexedImage bottomPanel;
    protected LevelView menuButton;
    protected LevelView histogramView;
    protected IndexedImage hintView;
    protected IndexedImage burstButton;
    protected LevelView levelGauge;
    protected LevelView zoomButton;
    protected StyledTextBinding cameraSettings;
    protected LevelView centerOverlay;
    protected IndexedImage doubleTapHandler;
    protected IndexedImage shutterButton;
    protected BottomBarView bottomBar;
    protected IndexedImage playbackButton;
    protected FixedIndexImage statusIcon;
    protected FocusRingView focusRing;
    protected FrameOverlayView frameOverlay;
    private boolean restarting;
    protected boolean autoReview;
    protected boolean recordStarted;
    protected boolean liveViewStarted;
    private boolean focusing;
    protected boolean busy2;
    protected boolean aeLockActive;
    protected boolean afLockActive;
    protected boolean touchShutterOn;
    protected boolean touchAfOn;
    protected boolean peakingOn;
    protected boolean flashFired2;
    protected boolean assistPending;
    protected boolean isDisplayRotated;
    protected byte exposureStep;
    protected boolean isAfMfAssistOn;
    protected boolean recordingStopped;
    protected boolean bulbMode;
    protected boolean isCaptureInProgress;
    protected long captureStartTime;
    protected boolean captureCancelled;
    protected boolean captureConfirmed;
    protected boolean pinpointEnabled;
    protected int afState;
    protected boolean menuChanged;
    protected boolean zoomLocked;
    protected boolean gridOn;
    protected KeepAliveThread pollThread;
    protected BigDecimal shutterSpeed2;
    protected BigDecimal shutterSpeed3;
    protected BigDecimal exposureValue;
    protected boolean afTracking;
    protected boolean touchAfEnabled;
    protected boolean touchReleased;
    protected int frameCount;
    protected boolean cameraConnected;
    protected boolean isBackgroundOnly;
    protected boolean networkConnected;
    protected boolean isRecordingMode;
    private Timer autoRefreshTimer;
    protected boolean selfTimerActive;
    protected boolean inRecording;
    protected String isoText;
    protected String shutterSpeedText;
    protected String apertureText;
    protected String zoomValueText;
    protected String whiteBalanceText;
    protected String exposureText2;
    protected int pageMode;
    protected boolean sliderDragging;
    protected int frameCount2;
    protected short selfTimerCustomIndex;
    protected boolean isPendingRefresh;
    protected boolean afAreaPending;
    protected boolean digitalScopeOn;
    protected CameraCommandListener callbackListener;
    protected SurfaceCallback surfaceListener;

    /**
     * Of these modes, only AFMFAssist is compared here, against the focus mode returned by
     * callbackListener.
     */
    protected enum AssistMode {
        Normal,
        TouchAE,
        MFAssist,
        PinpointScale,
        AFMFAssist,
        DigitalScope
    }

    public void disableCaptureControls() {
        ObservableValue<Boolean> shutterEnabled = shutterButtonEnabled;
        // This null check also guards menuButtonEnabled and playButtonEnabled; they are assumed to
        // be set whenever shutterButtonEnabled is.
        if (shutterEnabled != null) {
            Boolean disabled = Boolean.FALSE;
            shutterEnabled.setValue(disabled);
            menuButtonEnabled.setValue(disabled);
            playButtonEnabled.setValue(disabled);
        }
        // touchEnabled, modeButtonEnabled, settingButtonEnabled and flagStates are used without
        // null checks, so they must be initialized before this is called.
        ObservableValue<Boolean> touch = this.touchEnabled;
        Boolean disabled = Boolean.FALSE;
        touch.setValue(disabled);
        modeButtonEnabled.setValue(disabled);
        settingButtonEnabled.setValue(disabled);
        ObservableValue<Boolean> assistEnabled = af_assist_ef;
        if (assistEnabled != null) {
            assistEnabled.setValue(disabled);
        }
        if (dispTouchFocus != null) {
            // While the shutter is fully or half pressed, the touch-focus display stays on even
            // though the other controls are turned off.
            if (!isShutterPressed() && !isHalfPressed()) {
                dispTouchFocus.setValue(disabled);
            } else {
                dispTouchFocus.setValue(Boolean.TRUE);
            }
        }
        ObservableValue<Boolean> lockOn = this.isLockOn;
        if (lockOn != null) {
            lockOn.setValue(disabled);
        }
        ObservableValue<Boolean> touchMode = this.aeTouchModeOn;
        if (touchMode != null) {
            touchMode.setValue(disabled);
        }
        // Every flag is cleared and the step set to 3, replacing the current exposureStep instead
        // of keeping it.
        flagStates.update(disabled, disabled, disabled, (byte) 3);
        ObservableValue<Boolean> recordFrame = this.recordFrameVisible;
        if (recordFrame != null) {
            recordFrame.setValue(disabled);
        }
        ObservableValue<Boolean> burst = burstActive;
        if (burst != null) {
            burst.setValue(disabled);
        }
    }

    public void setPinpointEnabled(boolean enabled) {
        pinpointEnabled = enabled;
    }

    @Override
    public void onNotify(int type) {}

    public boolean getNetworkConnected() {
        return networkConnected;
    }

    public void extendStreamTimeout() {
        OverlayView controller = this.afController;
        if (controller != null) {
            // Extends the display by 2000 ms; a no-op while no controller is attached.
            controller.extendDisplay(2000L);
        }
    }

    protected void updateExposureState(Boolean show, Byte step) {
        applyUiState(false, show, step);
    }

    public int getSelfTimerSeconds() {
        return pageMode;
    }

    public boolean getTouchAfEnabled() {
        return touchAfEnabled;
    }

    public void setCameraConnected(boolean flag) {
        // Clears isPendingRefresh on every call, whether connecting or disconnecting.
        cameraConnected = flag;
        isPendingRefresh = false;
    }

    public void setDisplayRotated(boolean isDisplayRotated) {
        this.isDisplayRotated = isDisplayRotated;
    }

    @Override
    public void onStatusEvent(CameraState.StatusEvent event) {
        statusEvent.setValue(event);
        // Only the exact pair type 3 and value -1 reaches the error callback; the event is stored
        // in statusEvent first in every case, before onError is called.
        if (event.type == 3 && event.value == -1) {
            LiveViewListener listener = pictureListener;
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public boolean getMenuChanged() {
        return menuChanged;
    }

    public void sendMarkingCommand() {
        if (session == null) {
            return;
        }
        // Runs on a new thread so the caller does not wait for the camera round trip; each call
        // starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse resp;
                // The command is sent while holding the shared SyncLock lock, so it does not
                // interleave with other senders that take the same lock; the response is examined
                // after the lock is released.
                synchronized (SyncLock.getLock()) {
                    resp = session.sendCommand(null, "4kphoto_marking", null);
                }
                if (!resp.isSuccess()) {
                    Logger2.error("LiveViewLumixBaseViewModel", "Marking Error");
                    // The reject result is matched ignoring case; every other error result is only
                    // logged.
                    if (resp.getResult().equalsIgnoreCase("err_reject") && pictureListener != null) {
                        pictureListener.onReject();
                    }
                } else {
                    // Reached only on success, and runs on the worker thread, not on the caller's.
                    showFocusFlash();
                }
            }
        }).start();
    }

    protected void updateExposureStep(Byte step, Byte step2) {
        applyMenuState(false, step, step2);
    }

    public String getZoomValueText() {
        return zoomValueText;
    }

    public boolean isShootingIdle() {
        // True only when every listed blocking condition is clear and the camera is in photo or
        // still mode; a half-press alone is enough to make it false.
        return !hasPendingState()
                && !bulbMode
                && !isLensAttached()
                && !isExposureLocked()
                && !inRecording
                && !isAfLocked()
                && !isMfLocked()
                && !isAssistDisplayed()
                && (isPhotoMode() || isStillMode())
                && !isPanoramaMode()
                && !isAnyViewActive()
                && !isMovieMode()
                && !isHalfPressed();
    }

    public void setSelfTimerActive(boolean selfTimerActive) {
        this.selfTimerActive = selfTimerActive;
    }

    public void saveZoomSetting(boolean zoomSetting) {
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Zoom_Setting", zoomSetting).apply();
    }

    public boolean isMenuBusy() {
        // Busy when a menu change is pending or the menu is open.
        return getMenuChanged() || isMenuOpen();
    }

    public void sendMenuEntry() {
        if (session == null) {
            return;
        }
        // Failures are only logged and never retried; a null response counts as no failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse resp = session.sendCommand(null, "menu_entry", null);
                if (resp != null && !resp.isSuccess()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "MenuEntry fail.");
                }
            }
        }).start();
    }

    public String getShutterSpeedText() {
        return shutterSpeedText;
    }

    public boolean getRecordingStopped() {
        return recordingStopped;
    }

    public void setSliderDragging(boolean sliderDragging) {
        this.sliderDragging = sliderDragging;
    }

    public boolean isSelfTimerActive() {
        return selfTimerActive;
    }

    public void sendMenuExit() {
        if (session == null) {
            return;
        }
        // Same handling as menu entry: logged on failure, null response ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse resp = session.sendCommand(null, "menu_exit", null);
                if (resp != null && !resp.isSuccess()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "MenuExit fail.");
                }
            }
        }).start();
    }

    public String getWhiteBalanceText() {
        return whiteBalanceText;
    }

    public boolean getTouchReleased() {
        return touchReleased;
    }

    /**
     * Reports whether a user capture is in progress; a capture flag left set for more than
     * five seconds without confirmation is cleared and the controls are enabled again.
     */
    public boolean isCapturingUser() {
        if (!isCaptureInProgress) {
            return false;
        }
        // The flag is force-cleared only when more than 5000 ms have passed and the capture was
        // never confirmed. Math.abs makes a wall clock that moved backwards count as elapsed time
        // too. Example: started at 10000, now 15001, difference 5001, so the flag is cleared; at
        // exactly 15000 it is kept.
        if (Math.abs(System.currentTimeMillis() - captureStartTime) > 5000L && !captureConfirmed) {
            Logger2.warn("LiveViewLumixBaseViewModel_B",
                    "\u2605\u2605\u2605\u2605\u2605IsCapturingUser(Force Cancel) \u2605\u2605\u2605\u2605\u2605");
            // Cleared here on the calling thread so this call already returns false; the controls
            // are re-enabled only later, when the posted task runs.
            isCaptureInProgress = false;
            Handler uiHandler = handler;
            // Without a handler the flag is still cleared, but the buttons stay as they were and
            // captureCancelled is never set.
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ObservableValue<Boolean> shutterEnabled = shutterButtonEnabled;
                        Boolean enabled = Boolean.TRUE;
                        shutterEnabled.setValue(enabled);
                        menuButtonEnabled.setValue(enabled);
                        playButtonEnabled.setValue(enabled);
                        modeButtonEnabled.setValue(enabled);
                        settingButtonEnabled.setValue(enabled);
                        // The first argument is TRUE; the other three keep the current flash,
                        // assist and step values.
                        flagStates.update(enabled, flashFired2, assistPending, exposureStep);
                        // Set only inside the posted task, so it turns true after the UI update,
                        // not when this method returns.
                        captureCancelled = true;
                    }
                });
            }
        }
        return isCaptureInProgress;
    }

    protected abstract void updateLiveView();

    protected void updateRecordTime(long elapsed, int remain) {
        // Elapsed time and remaining value use separate formatters: elapsed is a long, remain an
        // int.
        String elapsedText = formatElapsedTime(elapsed);
        recordTimeText.setValue(elapsedText);
        String remainingText = formatElapsedText(remain);
        remainText.setValue(remainingText);
    }

    public String getExposureText2() {
        return exposureText2;
    }

    public void setSelfTimerSeconds(int state) {
        pageMode = state;
    }

    /**
     * Sets aeIconRes from the camera's self-timer menu caption. Does nothing when the property or
     * its caption is null.
     */
    public void updateSelfTimerIcon(CameraInfo cameraInfo) {
        LiveViewControl liveViewHandler = ConnectionManager.getLiveViewHandler(context, cameraInfo);
        OptionItem selftimerCaption = liveViewHandler.getDeviceProperty("menu_item_id_selftimer");
        if (selftimerCaption != null) {
            String caption = selftimerCaption.caption;
            if (caption != null) {
                // The fixed captions are compared ignoring case, while the custom check uses
                // contains and is case-sensitive.
                if (caption.equalsIgnoreCase("10sec")) {
                    aeIconRes.setValue(2131238824);
                } else if (selftimerCaption.caption.equalsIgnoreCase("10sec3shot")) {
                    aeIconRes.setValue(2131238823);
                } else if (selftimerCaption.caption.equalsIgnoreCase("2sec")) {
                    aeIconRes.setValue(2131238825);
                } else if (selftimerCaption.caption.contains("custom")) {
                    OptionItem customTimer = liveViewHandler.getDeviceProperty("menu_item_id_self_timer_customset");
                    if (customTimer != null) {
                        String customtimerCaption = customTimer.caption;
                        // Captions "2" through "9" each select their own icon; "10" and any other
                        // value share the same one.
                        switch (customtimerCaption) {
                            case "2":
                                aeIconRes.setValue(2131238827);
                                break;
                            case "3":
                                aeIconRes.setValue(2131238828);
                                break;
                            case "4":
                                aeIconRes.setValue(2131238829);
                                break;
                            case "5":
                                aeIconRes.setValue(2131238830);
                                break;
                            case "6":
                                aeIconRes.setValue(2131238831);
                                break;
                            case "7":
                                aeIconRes.setValue(2131238832);
                                break;
                            case "8":
                                aeIconRes.setValue(2131238833);
                                break;
                            case "9":
                                aeIconRes.setValue(2131238834);
                                break;
                            case "10":
                                aeIconRes.setValue(2131238826);
                                break;
                            default:
                                aeIconRes.setValue(2131238826);
                                break;
                        }
                    } else {
                        // Used only when no custom-set property exists, and only for cameras whose
                        // config supports a custom self timer; otherwise control falls through to
                        // the icon update below.
                        OptionItem customTime = liveViewHandler.getDeviceProperty("menu_item_id_selftimer_custom_time");
                        if (customTime != null && cameraInfo != null) {
                            CameraConfig deviceData = cameraInfo.config;
                            if (deviceData != null && deviceData.isCustomSelfTimerSupported()) {
                                String caption2 = customTime.caption;
                                OptionItem dispSetting = liveViewHandler.getDeviceProperty("menu_item_id_selftimer_disp");
                                // Unlike the captions above, "on" must match exactly, including
                                // case.
                                if (dispSetting != null && dispSetting.caption.equals("on")) {
                                    // Index 0 clears the color and returns without touching the
                                    // icon flags below.
                                    if (selfTimerCustomIndex == 0) {
                                        afIconColor.setValue(0);
                                        return;
                                    }
                                    // The caption gives the count and selfTimerCustomIndex the
                                    // position within it; an index above the count, such as index
                                    // 5 with caption "3", leaves afIconColor unchanged.
                                    switch (caption2) {
                                        case "2":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236888);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236897);
                                            break;
                                        case "3":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236885);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236895);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236904);
                                            break;
                                        case "4":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236889);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236898);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236906);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236913);
                                            break;
                                        case "5":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236890);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236899);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236907);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236914);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236920);
                                            break;
                                        case "6":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236891);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236900);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236908);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236915);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236921);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236926);
                                            break;
                                        case "7":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236892);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236901);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236909);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236916);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236922);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236927);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236931);
                                            break;
                                        case "8":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236893);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236902);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236910);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236917);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236923);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236928);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236932);
                                            else if (selfTimerCustomIndex == 8)
                                                afIconColor.setValue(2131236935);
                                            break;
                                        case "9":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236894);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236903);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236911);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236918);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236924);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236929);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236933);
                                            else if (selfTimerCustomIndex == 8)
                                                afIconColor.setValue(2131236936);
                                            else if (selfTimerCustomIndex == 9)
                                                afIconColor.setValue(2131236938);
                                            break;
                                        case "10":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236887);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236896);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236905);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236912);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236919);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236925);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236930);
                                            else if (selfTimerCustomIndex == 8)
                                                afIconColor.setValue(2131236934);
                                            else if (selfTimerCustomIndex == 9)
                                                afIconColor.setValue(2131236937);
                                            else if (selfTimerCustomIndex == 10)
                                                afIconColor.setValue(2131236886);
                                            break;
                                        default:
                                            afIconColor.setValue(0);
                                            break;
                                    }
                                } else {
                                    afIconColor.setValue(0);
                                }
                                // Returns after any custom-time result, so the icon visibility
                                // below is set only on the other paths.
                                return;
                            }
                        }
                    }
                }
                // Reached for every non-null caption except the early returns of the custom-time
                // path.
                aeIconVisible.setValue(Boolean.TRUE);
                afIconIndex.setValue(1);
            }
        }
    }

    public boolean getRecordingMode() {
        return isRecordingMode;
    }

    protected abstract void onFocusChanged(boolean focused);

    protected void updateShootingUi() {
        // Re-evaluated on every call, so the icon follows the current recording state.
        recordingIconRes.setValue(isVideoRecording() ? 2131240024 : 2131240020);
        updateDisplayState();
        if (!isVideoRecording()) {
            Logger2.debug("LiveViewLumixBaseViewModel", "IsVideoRecording() == false");
        }
        // Refreshes the cameraService field as a side effect on every call.
        RecordSetting recordSetting = (cameraService = ConnectionManager.getService(context, true)).getRecordSetting();
        // With no record setting the whole assist block is skipped and only the button states at
        // the end are updated.
        if (recordSetting != null) {
            // Any record setting other than "none" or empty shows the assist and skips all
            // remaining checks.
            if (!recordSetting.getValue().equalsIgnoreCase("none") && !recordSetting.getValue().equalsIgnoreCase("")) {
                af_assist.setValue(Boolean.TRUE);
            } else {
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                if (cameraInfo != null) {
                    // Branch order matters: recording while in playback mode hides both assist and
                    // slider before the playback-only case is checked.
                    if (getRecordingMode() && isPlaybackMode()) {
                        af_assist.setValue(Boolean.FALSE);
                        exposureSliderVisible.setValue(Boolean.FALSE);
                    } else if (isPlaybackMode()) {
                        // The AF/MF assist hides the regular assist only while isAfMfAssistOn is
                        // also set; the branches below apply the same rule.
                        if (callbackListener.getFocusMode() == AssistMode.AFMFAssist && isAfMfAssistOn) {
                            af_assist.setValue(Boolean.FALSE);
                        } else {
                            af_assist.setValue(Boolean.TRUE);
                            af_assist_ef.setValue(isTouchBlocked());
                        }
                        exposureSliderVisible.setValue(Boolean.FALSE);
                    } else if (cameraInfo.config.has4kPhotoMarking() && (isDigitalZoom() || getRecordingMode())
                            && isAssistDisplayed()) {
                        af_assist.setValue(Boolean.FALSE);
                        exposureSliderVisible.setValue(Boolean.TRUE);
                        aeTouchModeOn.setValue(Boolean.TRUE);
                    } else if (!isAssistAvailable() || getAssistMode().equalsIgnoreCase("off")) {
                        if (getRecordingMode()) {
                            af_assist.setValue(Boolean.FALSE);
                            exposureSliderVisible.setValue(Boolean.FALSE);
                        } else if (isSelfTimerMode()) {
                            af_assist.setValue(Boolean.FALSE);
                            selfTimerIconVisible.setValue(Boolean.TRUE);
                            dispTouchFocus.setValue(Boolean.FALSE);
                            updateSelfTimerIcon(cameraInfo);
                        } else {
                            // Same AF/MF assist rule; the self-timer icon is hidden either way.
                            if (callbackListener.getFocusMode() == AssistMode.AFMFAssist && isAfMfAssistOn) {
                                af_assist.setValue(Boolean.FALSE);
                                selfTimerIconVisible.setValue(Boolean.FALSE);
                            } else {
                                af_assist.setValue(Boolean.TRUE);
                                af_assist_ef.setValue(isTouchBlocked());
                                selfTimerIconVisible.setValue(Boolean.FALSE);
                            }
                            // The touch-focus display is updated only when afState is 0 and
                            // otherwise keeps its previous value.
                            if (afState == 0) {
                                dispTouchFocus.setValue(isFlashAvailable());
                            }
                            // While busy2 is set, the AE icon is hidden and its index, resource
                            // and color are reset to 0.
                            if (busy2) {
                                aeIconVisible.setValue(Boolean.FALSE);
                                afIconIndex.setValue(0);
                                aeIconRes.setValue(0);
                                afIconColor.setValue(0);
                            }
                            exposureSliderVisible.setValue(Boolean.FALSE);
                        }
                    }
                } else {
                    // Without a current camera only the AF/MF assist rule applies and the slider
                    // is hidden.
                    if (callbackListener.getFocusMode() == AssistMode.AFMFAssist && isAfMfAssistOn) {
                        af_assist.setValue(Boolean.FALSE);
                    } else {
                        af_assist.setValue(Boolean.TRUE);
                        af_assist_ef.setValue(isTouchBlocked());
                    }
                    exposureSliderVisible.setValue(Boolean.FALSE);
                }
            }
        }
        // Menu and playback also require no lens attachment and no exposure lock; mode and setting
        // buttons depend only on background mode, busy2 and bulb mode. Example: with only an
        // exposure lock active, menu and playback are disabled while mode and setting stay
        // enabled.
        menuButtonEnabled.setValue(!getBackgroundOnly() && !isLensAttached() && !isExposureLocked() && !busy2 && !bulbMode);
        playButtonEnabled.setValue(!getBackgroundOnly() && !isLensAttached() && !isExposureLocked() && !busy2 && !bulbMode);
        modeButtonEnabled.setValue(!getBackgroundOnly() && !busy2 && !bulbMode);
        settingButtonEnabled.setValue(!getBackgroundOnly() && !busy2 && !bulbMode);
    }

    public String getApertureText() {
        return apertureText;
    }

    public boolean isAutoRefreshRunning() {
        // Running means only that the timer reference is non-null.
        return autoRefreshTimer != null;
    }

    public void setSelfTimerCount(int count) {
        this.frameCount2 = count;
    }

    public boolean getBackgroundOnly() {
        return isBackgroundOnly;
    }

    protected abstract boolean handleTouch(boolean pressed, int x, int y);

    protected abstract void refreshSettings();

    public String getIsoText() {
        return isoText;
    }

    public boolean isLiveViewInactive() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // Reports inactive only when a current camera with a config lacks live view support; with
        // no camera or no config it returns false.
        if (cameraInfo != null) {
            CameraConfig deviceData = cameraInfo.config;
            if (deviceData != null && !deviceData.isLiveViewSupported()) {
                return true;
            }
        }
        return false;
    }
}

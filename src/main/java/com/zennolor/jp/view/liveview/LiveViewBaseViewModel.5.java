package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.FocusFrameView;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.base.BaseViewModel;
import base.ObservableValue;
import renrotro.CameraInfo;
import camera.AssistArea;
import camera.AssistDisplayMode;
import camera.CameraResponse;
import dialog.DialogController;
import status.CameraStatus;
import status.MovieInfo;
import app.store.AppContainer;
import util.DisplayUtil;
import app.log.Logger2;

/**
 * Base view model for the live view screens. It holds the observable visibility and value flags
 * bound to the views and recomputes them from the camera mode and state.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBaseViewModel extends BaseViewModel implements DialogController.Listener {
    public ObservableValue<Boolean> messageAreaVisible;
    public ObservableValue<Boolean> sideAreaVisible;
    public ObservableValue<Boolean> controlAreaVisible;
    public ObservableValue<Integer> zoomPosition;
    public ObservableValue<Boolean> zoomVisible;
    public ObservableValue<Boolean> shutterAreaVisible;
    public ObservableValue<Integer> zoomMax;
    public ObservableValue<Boolean> focusingVisible;
    public ObservableValue<Boolean> shutterButtonVisible;
    public ObservableValue<Boolean> movieButtonVisible;
    public ObservableValue<Boolean> zoomButtonVisible;
    public ObservableValue<String> shutterSpeedText;
    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<Boolean> histogramVisible;
    public ObservableValue<Boolean> guideVisible;
    public ObservableValue<String> apertureText;
    protected ObservableValue<Integer> batteryLevel;
    public ObservableValue<Integer> isoValue;
    public ObservableValue<String> isoText;
    public ObservableValue<Boolean> isoVisible;
    public ObservableValue<Boolean> apertureVisible;
    protected int previewWidth;
    public ObservableValue<Integer> exposureValue;
    public ObservableValue<Integer> exposureStep;
    public ObservableValue<Boolean> exposureVisible;
    public ObservableValue<Boolean> shutterVisible;
    protected ObservableValue<Integer> remainCount;
    public ObservableValue<Boolean> gridLineVisible;
    public ObservableValue<Boolean> recIndicatorVisible;
    public ObservableValue<Boolean> whiteBalanceVisible;
    protected CameraService cameraService;
    public ObservableValue<Boolean> remainVisible;
    public ObservableValue<Boolean> bottomBarVisible;
    public ObservableValue<Boolean> photoStyleVisible;
    public ObservableValue<Boolean> warningVisible;
    public ObservableValue<Boolean> messageVisible;
    protected int previewHeight;
    public ObservableValue<String> messageText;
    public ObservableValue<String> cardStatusText;
    protected FocusFrameView focusFrame;
    public ObservableValue<Boolean> infoAreaVisible;
    public ObservableValue<Boolean> recordButtonVisible;
    public ObservableValue<Boolean> statusBarVisible;
    public ObservableValue<Boolean> batteryVisible;
    public ObservableValue<Boolean> driveModeVisible;
    public ObservableValue<Boolean> cardStatusVisible;
    public ObservableValue<Boolean> focusModeVisible;
    public ObservableValue<Boolean> menuButtonVisible;
    public ObservableValue<Boolean> liveViewVisible;
    public ObservableValue<Boolean> focusControlVisible;
    public ObservableValue<Boolean> settingButtonVisible;
    public ObservableValue<Boolean> zoomControlVisible;
    public ObservableValue<Boolean> focusButtonVisible;
    public ObservableValue<Boolean> leftIconEnabled;
    public ObservableValue<Boolean> meteringVisible;
    public ObservableValue<Boolean> exposureButtonVisible;
    public ObservableValue<Boolean> rightIconEnabled;
    protected LiveViewLumixActivity.ActivityCallbacks cameraState;
    public ObservableValue<Boolean> upIconEnabled;
    public ObservableValue<Boolean> dispInfoVisible;
    public ObservableValue<Boolean> downIconEnabled;
    public ObservableValue<Boolean> aspectVisible;
    public ObservableValue<Boolean> centerIconEnabled;
    public ObservableValue<Boolean> qualityVisible;
    public ObservableValue<Boolean> flashVisible;
    public ObservableValue<Boolean> levelGaugeVisible;
    Thread workerThread;
    public ObservableValue<Boolean> focusAssistVisible;
    public ObservableValue<Boolean> cameraAvailable;
    public ObservableValue<Boolean> topAreaVisible;
    protected IndexedImage leftIndicator;
    protected IndexedImage rightIndicator;
    protected OverlayView topOverlay;
    protected OverlayView bottomOverlay;
    protected LevelView horizontalLevel;
    protected LevelView verticalLevel;
    protected OverlayView centerOverlay;
    protected FixedIndexImage fixedIndicator;
    protected ViewBinding viewBinding;
    protected boolean liveViewStarted;
    protected boolean liveViewPaused;
    protected boolean levelGaugeSuppressed;
    protected boolean previewMode;
    protected boolean initialized;
    protected boolean resumed;
    protected short statusCode;
    protected boolean connected;
    protected boolean connecting;
    protected UiHandler uiHandler;
    protected boolean touchAfActive;
    protected boolean focusAssistActive;
    protected boolean focusing;
    protected boolean zooming;
    public boolean assistDispRequested;
    protected int orientation;
    protected boolean zoomSupported;
    protected boolean guideEnabled;
    protected boolean gridLineEnabled;
    protected int retryCount;
    protected boolean menuRunning;
    protected boolean quickMenuOpen;
    protected boolean paused;
    protected String settingName;
    protected boolean captureStarted;
    protected boolean captureFinished;
    protected boolean exposureLocked;
    protected boolean focusLocked;
    protected boolean released;
    private ArrayList<TouchEvent> touchEvents;
    boolean touchHandling;
    protected SurfaceCallback surfaceCallback;

    // Sets the visibility of the live view controls for the current camera mode.
    protected void updateViewState(boolean update) {
        // Returns with nothing changed when there is no context, while paused, or when the context
        // is a QMenuActivity.
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        if (paused) {
            return;
        }
        if (ctx instanceof QMenuActivity) {
            return;
        }
        // && binds tighter than ||, so this branch needs the remote lock in both cases: capturing
        // and locked, or busy and locked. It is tested before every mode check, so a locked
        // capture overrides standby, movie, playback and transfer layouts.
        if (isCapturing() && isRemoteLocked() || isBusy() && isRemoteLocked()) {
            Boolean on = Boolean.TRUE;
            Boolean off = Boolean.FALSE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(off);
            shutterAreaVisible.setValue(on);
            shutterButtonVisible.setValue(off);
            CameraInfo info = AppContainer.getInstance().getCameraInfo();
            MovieInfo movieInfo;
            // The movie button is shown only when both the camera info and its movieInfo exist and
            // report available.
            if (info != null && (movieInfo = info.movieInfo) != null && movieInfo.isAvailable()) {
                movieButtonVisible.setValue(on);
            } else {
                movieButtonVisible.setValue(off);
            }
            zoomButtonVisible.setValue(on);
            focusButtonVisible.setValue(on);
            exposureButtonVisible.setValue(on);
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            histogramVisible.setValue(off);
            menuButtonVisible.setValue(off);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            recIndicatorVisible.setValue(off);
            batteryVisible.setValue(off);
            cardStatusVisible.setValue(off);
            remainVisible.setValue(off);
            bottomBarVisible.setValue(off);
            setCaptureState(true);
            setStatusIconsVisibility(false);
            setRecordingState(false);
            if (isLevelGaugeSupported()) {
                // The gauge state is set first because the visibility below is read back from
                // isLevelGaugeShown(). The state is on when any of histogram, level, guide line,
                // zebra or peaking is on.
                setLevelGaugeState(isHistogramOn() || isLevelOn() || isGuideLineOn() || isZebraOn() || isPeakingOn());
                levelGaugeVisible.setValue(isLevelGaugeShown());
            }
        } else if (isStandbyMode()) {
            initLiveView();
            // While focus assist is active, the area layout and the shutter and movie buttons are
            // left as they are. The zoom, focus and exposure buttons and the hidden items below
            // are still applied.
            if (!focusAssistActive) {
                Boolean on = Boolean.TRUE;
                Boolean off = Boolean.FALSE;
                topAreaVisible.setValue(on);
                messageAreaVisible.setValue(off);
                sideAreaVisible.setValue(off);
                controlAreaVisible.setValue(on);
                adjustLayoutForOrientation();
            }
            Boolean on = Boolean.TRUE;
            shutterAreaVisible.setValue(on);
            if (!focusAssistActive) {
                shutterButtonVisible.setValue(on);
                movieButtonVisible.setValue(on);
            }
            zoomButtonVisible.setValue(on);
            focusButtonVisible.setValue(on);
            exposureButtonVisible.setValue(on);
            Boolean off = Boolean.FALSE;
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            histogramVisible.setValue(off);
            menuButtonVisible.setValue(off);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            recIndicatorVisible.setValue(off);
            batteryVisible.setValue(off);
            cardStatusVisible.setValue(off);
            remainVisible.setValue(off);
            bottomBarVisible.setValue(off);
            setCaptureState(true);
            setStatusIconsVisibility(false);
            setRecordingState(false);
            if (isLevelGaugeSupported()) {
                setLevelGaugeState(isHistogramOn() || isLevelOn() || isGuideLineOn() || isZebraOn() || isPeakingOn());
                levelGaugeVisible.setValue(isLevelGaugeShown());
            }
        } else if (isMovieMode()) {
            initLiveView();
            Boolean on = Boolean.TRUE;
            Boolean off = Boolean.FALSE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(on);
            controlAreaVisible.setValue(on);
            adjustLayoutForOrientation();
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            menuButtonVisible.setValue(on);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            recIndicatorVisible.setValue(off);
            batteryVisible.setValue(off);
            cardStatusVisible.setValue(off);
            remainVisible.setValue(off);
            bottomBarVisible.setValue(off);
            // Unlike standby, movie mode leaves histogram and the level gauge untouched.
            hideRecordingControls();
            setStatusIconsVisibility(false);
            setRecordingState(false);
        } else if (isPlaybackMode()) {
            Boolean off = Boolean.FALSE;
            liveViewVisible.setValue(off);
            Boolean on = Boolean.TRUE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(on);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(off);
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            bottomBarVisible.setValue(off);
            Context current = context;
            if (current == null) {
                // With no context left, the status icons, recording state and the final layout
                // update are all skipped for this call.
                return;
            }
            messageText.setValue(current.getString(2131689544));
            messageVisible.setValue(on);
            statusBarVisible.setValue(off);
            hideRecordingControls();
            setStatusIconsVisibility(false);
            setRecordingState(false);
        } else if (isTransferMode()) {
            initLiveView();
            Boolean on = Boolean.TRUE;
            Boolean off = Boolean.FALSE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(on);
            adjustLayoutForOrientation();
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            histogramVisible.setValue(off);
            menuButtonVisible.setValue(off);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            setTransferState(true);
            setStatusIconsVisibility(false);
            bottomBarVisible.setValue(off);
        } else {
            // Reached when none of the modes above applies. Guide and grid lines follow their
            // enabled flags instead of being forced off.
            Boolean on = Boolean.TRUE;
            liveViewVisible.setValue(on);
            topAreaVisible.setValue(on);
            Boolean off = Boolean.FALSE;
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(off);
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            guideVisible.setValue(guideEnabled);
            gridLineVisible.setValue(gridLineEnabled);
            statusBarVisible.setValue(on);
            histogramVisible.setValue(on);
            menuButtonVisible.setValue(on);
            settingButtonVisible.setValue(on);
            bottomBarVisible.setValue(on);
            warningVisible.setValue(off);
            dispInfoVisible.setValue(on);
            messageVisible.setValue(off);
            infoAreaVisible.setValue(on);
            // "dispType" defaults to true when unset and drives both the info display and the
            // status icons.
            boolean dispType = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true);
            setInfoDisplay(dispType);
            setStatusIconsVisibility(dispType);
            // levelGaugeSuppressed is only honoured in this branch. The capture and standby
            // branches update the gauge whenever it is supported.
            if (!levelGaugeSuppressed && isLevelGaugeSupported()) {
                setLevelGaugeState(isHistogramOn() || isLevelOn() || isGuideLineOn() || isZebraOn() || isPeakingOn());
                levelGaugeVisible.setValue(isLevelGaugeShown());
            }
            // The context must be an Activity here or the cast throws. Visibility 4 is
            // View.INVISIBLE, so the view keeps its layout space. Which view is hidden depends on
            // the large-layout flag.
            if (getCameraState() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                setRecordingState(false);
                recordButtonVisible.setValue(off);
                int viewId = DisplayUtil.isLargeLayout() ? 2131296887 : 2131296570;
                View view = ((Activity) context).findViewById(viewId);
                if (view != null) {
                    view.setVisibility(4);
                }
            } else if (isRecordingAvailable()) {
                setRecordingState(true);
            } else if (!isSelfTimerRunning() && !isIntervalRunning()) {
                showDefaultControls();
            }
            FocusFrameView frame = this.focusFrame;
            // The frame is only redrawn when it exists and is currently shown.
            if (frame != null && frame.isShown()) {
                this.focusFrame.update(true);
            }
        }
        // The layout is only refreshed when asked for and peaking is off. This also applies after
        // the capture, movie and transfer branches.
        if (update && !isPeakingOn()) {
            updateLayout();
        }
    }

    public boolean isLiveViewStarted() {
        return liveViewStarted;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    // Turns the assist display off on the camera and hands the result to the UI thread.
    protected void exitFocusAssist(boolean restart, boolean fromTouch, AssistArea area) {
        // The camera call and the flag changes run on the calling thread. UI changes go through
        // the handler, and if the handler is null they are dropped.
        stopFocusAssist();
        Handler uiThread = handler;
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    LiveViewBaseViewModel.this.focusAssistVisible.setValue(Boolean.FALSE);
                }
            });
        }
        // Parameters are the area's string form followed by two zero fields, e.g. "<area>/0/0".
        String params = area + "/" + String.valueOf(0) + "/" + String.valueOf(0);
        final CameraResponse response = remoteControl.setAssistDisplay(AssistDisplayMode.Off.toString(), params);
        // An "err_reject" error, compared ignoring case, is handled like success: the request flag
        // is cleared, live view restarts if asked, and the response is posted. Any other failure
        // does this only while focusAssistActive is still true.
        if (!response.isSuccess() && !response.getError().equalsIgnoreCase("err_reject")) {
            Logger2.d("LiveViewLumixBaseViewModel", "OnFocusExit assistDisp error.");
            assistDispRequested = false;
            if (focusAssistActive) {
                if (restart) {
                    restartLiveView();
                }
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBaseViewModel.this.handleAssistResponse(response);
                        }
                    });
                }
            }
        } else {
            assistDispRequested = false;
            if (restart) {
                restartLiveView();
            }
            Handler resultHandler = handler;
            if (resultHandler != null) {
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBaseViewModel.this.handleAssistResponse(response);
                    }
                });
            }
        }
        // Cleared on every path, after the response handling above has read it.
        focusAssistActive = false;
    }

    public boolean isCaptureStarted() {
        return captureStarted;
    }

    public boolean isZoomAllowed() {
        // Zoom is refused while the camera state is Available, while remote-locked, during touch
        // AF, while zooming, while paused, in playback mode, or when the zoom preference is off.
        if (zoomSupported && isZoomSettingOn() && getCameraState() != LiveViewLumixActivity.ActivityCallbacks.Available && !isRemoteLocked() && !touchAfActive) {
            boolean zooming = this.zooming;
            if (!zooming && !zooming && !paused && !isPlaybackMode()) {
                return true;
            }
        }
        return false;
    }

    public void setCameraState(LiveViewLumixActivity.ActivityCallbacks state) {
        cameraState = state;
        // Any state other than Available, null included, sets cameraAvailable to false.
        if (state == LiveViewLumixActivity.ActivityCallbacks.Available) {
            cameraAvailable.setValue(Boolean.TRUE);
        } else {
            cameraAvailable.setValue(Boolean.FALSE);
        }
    }

    // Shows the four dial buttons only while the zoom or focus control is shown.
    protected void updateDialButtons() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        final ImageButton upButton = (ImageButton) ((Activity) ctx).findViewById(2131296420);
        // The views are looked up on the calling thread, while their visibility is changed on the
        // UI thread. A button that is not found is skipped.
        final ImageButton downButton = (ImageButton) ((Activity) context).findViewById(2131296422);
        final ImageButton leftButton = (ImageButton) ((Activity) context).findViewById(2131296417);
        final ImageButton rightButton = (ImageButton) ((Activity) context).findViewById(2131296427);
        Handler uiThread = handler;
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    // Both observables must hold a value, because unboxing a null throws. Either
                    // control being shown makes all four buttons visible (0 is View.VISIBLE, 4 is
                    // View.INVISIBLE).
                    if (!LiveViewBaseViewModel.this.zoomControlVisible.getValue().booleanValue() && !LiveViewBaseViewModel.this.focusControlVisible.getValue().booleanValue()) {
                        View view = leftButton;
                        if (view != null) {
                            view.setVisibility(4);
                        }
                        View view1 = upButton;
                        if (view1 != null) {
                            view1.setVisibility(4);
                        }
                        View view2 = downButton;
                        if (view2 != null) {
                            view2.setVisibility(4);
                        }
                        View view3 = rightButton;
                        if (view3 != null) {
                            view3.setVisibility(4);
                        }
                    } else {
                        View view = leftButton;
                        if (view != null) {
                            view.setVisibility(0);
                        }
                        View view1 = upButton;
                        if (view1 != null) {
                            view1.setVisibility(0);
                        }
                        View view2 = downButton;
                        if (view2 != null) {
                            view2.setVisibility(0);
                        }
                        View view3 = rightButton;
                        if (view3 != null) {
                            view3.setVisibility(0);
                        }
                    }
                }
            });
        }
    }

    public LiveViewLumixSurface.SurfaceListener getSurfaceListener() {
        return surfaceCallback;
    }

    public boolean isMenuRunning() {
        // Logs on every call, so frequent polling fills the debug log.
        Logger2.d("LiveViewLumixBaseViewModel", "IsMenuRunning() = " + menuRunning);
        return menuRunning;
    }

    public void setPreviewHeight(int height) {
        previewHeight = height;
    }

    /**
     * The focus flags are cleared on the calling thread. The full view refresh runs before the
     * focus assist update, on the UI thread.
     */
    protected void onFocusFinished() {
        focusing = false;
        focusingVisible.setValue(Boolean.FALSE);
        Handler uiThread = handler;
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    LiveViewBaseViewModel.this.updateViewState(true);
                    LiveViewBaseViewModel viewModel = LiveViewBaseViewModel.this;
                    viewModel.updateFocusAssist(viewModel.isFocusAssistEnabled(), LiveViewBaseViewModel.this.getFocusPosition());
                }
            });
        }
    }

    public boolean isCaptureFinished() {
        return captureFinished;
    }

    public boolean isZoomSettingOn() {
        // The "Zoom_Setting" preference defaults to false, so zoom stays disallowed until it is
        // turned on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Zoom_Setting", false);
    }

    public void setQuickMenuOpen(boolean quickMenuOpen) {
        this.quickMenuOpen = quickMenuOpen;
    }

    public void updateIconEnabled() {
        // isIconEnabled() is evaluated separately for each of the five flags.
        leftIconEnabled.setValue(isIconEnabled());
        rightIconEnabled.setValue(isIconEnabled());
        upIconEnabled.setValue(isIconEnabled());
        downIconEnabled.setValue(isIconEnabled());
        centerIconEnabled.setValue(isIconEnabled());
    }

    // Returns 1 when the camera reports state 0 or -1, else 0.
    protected int getCameraIdleState() {
        // With no service or no status, this also returns 0.
        CameraService service = cameraService;
        if (service != null) {
            CameraStatus status = service.getCameraStatus();
            if (status != null && (status.getState() == 0 || status.getState() == -1)) {
                return 1;
            }
        }
        return 0;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setLiveViewStarted(boolean liveViewStarted) {
        this.liveViewStarted = liveViewStarted;
    }
}

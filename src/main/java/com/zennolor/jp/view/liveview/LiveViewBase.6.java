package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.graphics.Point;
import app.base.BaseViewModel;
import base.ObservableValue;
import app.base.ViewModelRegistry;
import app.renrotro.CameraConfig;
import renrotro.CameraSpec;
import app.renrotro.OptionItem;
import app.camera.DisplayLayout;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import app.model.ConnectionManager;
import device.CameraInfo;
import event.CameraEvents;
import app.store.AppContainer;
import stream.LiveViewClient;
import app.log.AppUtils;

import java.math.BigDecimal;

/**
 * Base view model for the live view screen. It holds one ObservableValue per on-screen item, owns
 * the live view stream connection with its overlay helpers, and receives stream callbacks as a
 * LiveViewClient.Listener.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements LiveViewClient.Listener {
    public ObservableValue<Boolean> streamingVisible;
    public ObservableValue<Integer> selectedItemIndex;
    public ObservableValue<Integer> safetyZoneType;
    public ObservableValue<Integer> magnifierY;
    public ObservableValue<Boolean> modeDialVisible;
    public ObservableValue<String> streamingText;
    public ObservableValue<Boolean> dialVisible;
    public ObservableValue<Boolean> slowMotionActive;
    public ObservableValue<Boolean> magnifierMoving;
    public ObservableValue<Boolean> iAutoActive;
    public ObservableValue<Boolean> hdmiConnected;
    public ObservableValue<Boolean> dialEnabled;
    public ObservableValue<Integer> slowMotionRate;
    public ObservableValue<LiveViewInfo> liveViewInfo;
    public ObservableValue<Boolean> programActive;
    public ObservableValue<Boolean> hdmiRecording;
    public ObservableValue<Integer> dialPosition;
    public ObservableValue<String> slowMotionText;
    public ObservableValue<Boolean> peakingVisible;
    public ObservableValue<Boolean> apertureModeActive;
    public ObservableValue<String> headerText;
    public ObservableValue<Boolean> externalRecording;
    public ObservableValue<Integer> dialMin;
    public ObservableValue<String> startTimeText;
    public ObservableValue<Boolean> peakingEnabled;
    public ObservableValue<Boolean> shutterModeActive;
    public ObservableValue<Boolean> headerVisible;
    public ObservableValue<Boolean> proxyRecording;
    public ObservableValue<Integer> dialMax;
    public ObservableValue<String> endTimeText;
    public ObservableValue<BigDecimal> magnification;
    public ObservableValue<Boolean> manualModeActive;
    public ObservableValue<String> shutterText;
    public ObservableValue<Integer> dialStep;
    public ObservableValue<Boolean> scheduleVisible;
    public ObservableValue<BigDecimal> minMagnification;
    public ObservableValue<Boolean> creativeModeActive;
    public ObservableValue<Boolean> shutterHighlighted;
    public ObservableValue<Integer> dialIconRes;
    public ObservableValue<String> scheduleText;
    public ObservableValue<BigDecimal> maxMagnification;
    public ObservableValue<Boolean> photoModeActive;
    public ObservableValue<String> apertureText;
    public ObservableValue<Integer> leftDialIcon;
    public ObservableValue<Boolean> scheduleActive;
    public ObservableValue<Point> magnifierCenter;
    public ObservableValue<Boolean> videoModeActive;
    public ObservableValue<Boolean> apertureHighlighted;
    public ObservableValue<Integer> rightDialIcon;
    public ObservableValue<Boolean> messageVisible;
    public ObservableValue<Boolean> zebraVisible;
    public ObservableValue<Boolean> sceneModeActive;
    public ObservableValue<String> isoText;
    public ObservableValue<Integer> exposureModeIcon;
    public ObservableValue<String> messageText;
    public ObservableValue<Boolean> zebraEnabled;
    public ObservableValue<Boolean> customModeEnabled;
    public ObservableValue<Boolean> isoHighlighted;
    public ObservableValue<Integer> driveModeIcon;
    public ObservableValue<Integer> messageIconRes;
    public ObservableValue<Boolean> waveformVisible;
    public ObservableValue<Boolean> panoramaEnabled;
    public ObservableValue<CameraEvents.StateChange> stateEvent;
    public ObservableValue<Integer> qualityIcon;
    public ObservableValue<Boolean> warningVisible;
    public ObservableValue<DisplayLayout> displayLayout;
    public ObservableValue<Boolean> intervalActive;
    protected ObservableValue<Integer> currentFocusMode;
    public ObservableValue<CameraEvents.StatusChange> cameraEvent;
    public ObservableValue<Integer> aspectIcon;
    public ObservableValue<String> warningText;
    public ObservableValue<Boolean> vectorscopeVisible;
    public ObservableValue<Boolean> timeLapseActive;
    protected int currentZoomStep;
    public ObservableValue<Boolean> exposureInfoVisible;
    public ObservableValue<Integer> stabilizerIcon;
    public ObservableValue<Integer> warningColor;
    public ObservableValue<Boolean> histogramVisible;
    public ObservableValue<Boolean> stopMotionActive;
    protected ObservableValue<Integer> apertureIndex;
    public ObservableValue<Integer> remainingCount;
    public ObservableValue<Integer> flashIcon;
    public ObservableValue<String> noticeText;
    public ObservableValue<Boolean> levelGaugeVisible;
    public ObservableValue<Boolean> bracketActive;
    public ObservableValue<Boolean> afAreaVisible;
    public ObservableValue<Boolean> flashHighlighted;
    public ObservableValue<Integer> noticeIconRes;
    public ObservableValue<Boolean> levelGaugeEnabled;
    public ObservableValue<String> shutterValueText;
    protected CameraService cameraService;
    public ObservableValue<Boolean> apertureVisible;
    public ObservableValue<Integer> photoStyleIcon;
    public ObservableValue<String> guideText;
    public ObservableValue<Boolean> gridVisible;
    public ObservableValue<Boolean> shutterValueVisible;
    public ObservableValue<String> statusText;
    public ObservableValue<Integer> filterIcon;
    public ObservableValue<Boolean> guideVisible;
    public ObservableValue<Boolean> gridEnabled;
    public ObservableValue<String> apertureValueText;
    public ObservableValue<Boolean> zoomLeverVisible;
    public ObservableValue<Boolean> shutterButtonEnabled;
    public ObservableValue<Boolean> filterHighlighted;
    public ObservableValue<Boolean> previewFrozen;
    public ObservableValue<Boolean> markerVisible;
    public ObservableValue<Boolean> apertureValueVisible;
    public ObservableValue<Boolean> afAssistVisible;
    public ObservableValue<Boolean> recButtonEnabled;
    public ObservableValue<Integer> meteringModeIcon;
    public ObservableValue<String> countdownText;
    public ObservableValue<Boolean> markerEnabled;
    public ObservableValue<String> isoValueText;
    public ObservableValue<String> remainingTimeText;

    /**
     * Creates every observable with its starting value, so it must run before any view binds to
     * these fields. It reads context for string resources and the service lookup, so context must
     * already be set when this runs.
     */
    protected void initObservables() {
        headerText = new ObservableValue<>("");
        // on and off are shared Boolean constants. Every flag below is seeded from one of them, so
        // flipping a default only means swapping the argument.
        Boolean on = Boolean.TRUE;
        headerVisible = new ObservableValue<>(on);
        shutterText = new ObservableValue<>("");
        Boolean off = Boolean.FALSE;
        shutterHighlighted = new ObservableValue<>(off);
        apertureText = new ObservableValue<>("");
        apertureHighlighted = new ObservableValue<>(off);
        isoText = new ObservableValue<>("");
        isoHighlighted = new ObservableValue<>(off);
        exposureInfoVisible = new ObservableValue<>(on);
        // The remaining count starts at 2, not 0.
        Integer defaultCount = 2;
        remainingCount = new ObservableValue<>(defaultCount);
        afAreaVisible = new ObservableValue<>(on);
        apertureVisible = new ObservableValue<>(off);
        stateEvent = new ObservableValue<>(null);
        cameraEvent = new ObservableValue<>(null);
        statusText = new ObservableValue<>("off");
        afAssistVisible = new ObservableValue<>(off);
        focusFrameVisible = new ObservableValue<>(on);
        // The recording icon starts from a fixed resource id, while the other icon fields start at
        // 0.
        Integer recordingIcon = 2131240020;
        recordingIconRes = new ObservableValue<>(recordingIcon);
        dispTouchFocus = new ObservableValue<>(off);
        dispTouchAe = new ObservableValue<>(on);
        zoomLeverVisible = new ObservableValue<>(off);
        Integer zero = 0;
        captureSwitch = new SwitchState(false);
        menuButtonPressed = new ObservableValue<>(off);
        menuButtonEnabled = new ObservableValue<>(on);
        shutterButtonEnabled = new ObservableValue<>(on);
        recButtonEnabled = new ObservableValue<>(on);
        playButtonEnabled = new ObservableValue<>(on);
        settingButtonEnabled = new ObservableValue<>(on);
        zoomButtonEnabled = new ObservableValue<>(on);
        zoomButtonPressed = new ObservableValue<>(off);
        zoomPosition = new ObservableValue<>(zero);
        zoomMin = new ObservableValue<>(zero);
        zoomMax = new ObservableValue<>(zero);
        zoomBarVisible = new ObservableValue<>(on);
        focusPosition = new ObservableValue<>(zero);
        focusMin = new ObservableValue<>(zero);
        focusMax = new ObservableValue<>(zero);
        focusStep = new ObservableValue<>(zero);
        focusIconRes = new ObservableValue<>(zero);
        afModeIconRes = new ObservableValue<>(zero);
        meteringIconRes = new ObservableValue<>(zero);
        wbIconRes = new ObservableValue<>(zero);
        wbColorTemp = new ObservableValue<>(zero);
        wbText = new ObservableValue<>("");
        wbHighlighted = new ObservableValue<>(off);
        wbAdjusting = new ObservableValue<>(off);
        // -1 seeds the index and icon fields that need a start value distinct from 0, which is a
        // real index.
        Integer minusOne = -1;
        selectedItemIndex = new ObservableValue<>(minusOne);
        dialVisible = new ObservableValue<>(off);
        dialEnabled = new ObservableValue<>(off);
        dialPosition = new ObservableValue<>(zero);
        dialMin = new ObservableValue<>(zero);
        dialMax = new ObservableValue<>(zero);
        dialStep = new ObservableValue<>(zero);
        dialIconRes = new ObservableValue<>(zero);
        leftDialIcon = new ObservableValue<>(zero);
        rightDialIcon = new ObservableValue<>(zero);
        exposureModeIcon = new ObservableValue<>(zero);
        driveModeIcon = new ObservableValue<>(zero);
        qualityIcon = new ObservableValue<>(zero);
        aspectIcon = new ObservableValue<>(zero);
        stabilizerIcon = new ObservableValue<>(zero);
        flashIcon = new ObservableValue<>(zero);
        flashHighlighted = new ObservableValue<>(off);
        photoStyleIcon = new ObservableValue<>(zero);
        filterIcon = new ObservableValue<>(zero);
        filterHighlighted = new ObservableValue<>(off);
        meteringModeIcon = new ObservableValue<>(zero);
        batteryIcon = new ObservableValue<>(zero);
        cardIcon = new ObservableValue<>(zero);
        wifiIcon = new ObservableValue<>(zero);
        bluetoothIcon = new ObservableValue<>(zero);
        gpsIcon = new ObservableValue<>(zero);
        lensIcon = new ObservableValue<>(zero);
        levelIcon = new ObservableValue<>(zero);
        histogramIcon = new ObservableValue<>(zero);
        recFormatIcon = new ObservableValue<>(zero);
        recQualityIcon = new ObservableValue<>(zero);
        recTimeText = new ObservableValue<>("");
        recTimeVisible = new ObservableValue<>(off);
        audioLevelLeft = new ObservableValue<>(zero);
        audioLevelRight = new ObservableValue<>(zero);
        audioPeakLeft = new ObservableValue<>(zero);
        audioPeakRight = new ObservableValue<>(zero);
        timecodeText = new ObservableValue<>("");
        timecodeVisible = new ObservableValue<>(off);
        frameRateIcon = new ObservableValue<>(zero);
        shutterAngleIcon = new ObservableValue<>(zero);
        gammaIcon = new ObservableValue<>(zero);
        colorSpaceIcon = new ObservableValue<>(zero);
        codecIcon = new ObservableValue<>(zero);
        bitRateIcon = new ObservableValue<>(zero);
        anamorphicIcon = new ObservableValue<>(zero);
        anamorphicEnabled = new ObservableValue<>(off);
        guideLineType = new ObservableValue<>(zero);
        guideLineColor = new ObservableValue<>(zero);
        frameMarkerType = new ObservableValue<>(zero);
        frameMarkerColor = new ObservableValue<>(zero);
        safetyZoneType = new ObservableValue<>(zero);
        messageVisible = new ObservableValue<>(off);
        messageText = new ObservableValue<>("");
        messageIconRes = new ObservableValue<>(minusOne);
        warningVisible = new ObservableValue<>(off);
        warningText = new ObservableValue<>("");
        Integer warningColorDefault = -65536;
        warningColor = new ObservableValue<>(warningColorDefault);
        noticeText = new ObservableValue<>("");
        noticeIconRes = new ObservableValue<>(minusOne);
        guideText = new ObservableValue<>("");
        guideVisible = new ObservableValue<>(off);
        previewFrozen = null;
        countdownText = new ObservableValue<>("");
        countdownVisible = new ObservableValue<>(off);
        remainingTimeText = new ObservableValue<>("");
        remainingTimeVisible = new ObservableValue<>(off);
        remainingTimeColor = new ObservableValue<>(zero);
        lowBatteryVisible = new ObservableValue<>(off);
        batteryText = new ObservableValue<>("");
        cardText = new ObservableValue<>("");
        cardWarningVisible = new ObservableValue<>(off);
        cardErrorVisible = new ObservableValue<>(off);
        overheatVisible = new ObservableValue<>(off);
        touchX = new ObservableValue<>(zero);
        touchY = new ObservableValue<>(zero);
        touchWidth = new ObservableValue<>(zero);
        touchHeight = new ObservableValue<>(zero);
        touchFrameVisible = new ObservableValue<>(off);
        touchFrameLocked = new ObservableValue<>(off);
        touchFrameColor = new ObservableValue<>(zero);
        touchShutterEnabled = new ObservableValue<>(off);
        touchAfEnabled = new ObservableValue<>(off);
        touchAeEnabled = new ObservableValue<>(off);
        touchPadEnabled = new ObservableValue<>(off);
        magnifierVisible = new ObservableValue<>(off);
        magnifierEnabled = new ObservableValue<>(off);
        magnifierX = new ObservableValue<>(zero);
        magnifierY = new ObservableValue<>(zero);
        magnifierMoving = new ObservableValue<>(off);
        liveViewInfo = new ObservableValue<>(null);
        peakingVisible = new ObservableValue<>(off);
        peakingEnabled = new ObservableValue<>(off);
        // magnification and zoomRatio start from the same initial constant. minMagnification and
        // maxMagnification both start from the unset constant. BigDecimal is immutable, so the
        // shared instances cannot change each other.
        BigDecimal initialDecimal = LiveViewOptions.DecimalConstants.initial;
        magnification = new ObservableValue<>(initialDecimal);
        BigDecimal unsetDecimal = LiveViewOptions.DecimalConstants.unset;
        minMagnification = new ObservableValue<>(unsetDecimal);
        maxMagnification = new ObservableValue<>(unsetDecimal);
        Point origin = new Point(0, 0);
        magnifierCenter = new ObservableValue<>(origin);
        zebraVisible = new ObservableValue<>(off);
        zebraEnabled = new ObservableValue<>(off);
        waveformVisible = new ObservableValue<>(off);
        DisplayLayout layoutOff = DisplayLayout.Off;
        displayLayout = new ObservableValue<>(layoutOff);
        vectorscopeVisible = new ObservableValue<>(off);
        histogramVisible = new ObservableValue<>(off);
        levelGaugeVisible = new ObservableValue<>(off);
        levelGaugeEnabled = new ObservableValue<>(on);
        gridVisible = new ObservableValue<>(off);
        gridEnabled = new ObservableValue<>(on);
        markerVisible = new ObservableValue<>(off);
        markerEnabled = new ObservableValue<>(off);
        lutVisible = new ObservableValue<>(off);
        lutEnabled = new ObservableValue<>(off);
        lutApplied = new ObservableValue<>(off);
        focusGuideVisible = new ObservableValue<>(off);
        // The focus guide and the exposure guide start with the same string resource.
        String focusGuideDefault = context.getString(2131689545);
        focusGuideText = new ObservableValue<>(focusGuideDefault);
        exposureGuideVisible = new ObservableValue<>(off);
        exposureGuideEnabled = new ObservableValue<>(off);
        String exposureGuideDefault = context.getString(2131689545);
        exposureGuideText = new ObservableValue<>(exposureGuideDefault);
        exposureGuideIndex = new ObservableValue<>(minusOne);
        afButtonEnabled = new ObservableValue<>(on);
        afButtonPressed = new ObservableValue<>(off);
        aeLockPressed = new ObservableValue<>(off);
        afLockPressed = new ObservableValue<>(off);
        focusLockActive = new ObservableValue<>(off);
        exposureLockActive = new ObservableValue<>(off);
        wbLockActive = new ObservableValue<>(off);
        lockButtonEnabled = new ObservableValue<>(on);
        fnButtonPressed = new ObservableValue<>(off);
        customButtonActive = new ObservableValue<>(off);
        customDialActive = new ObservableValue<>(off);
        quickMenuActive = new ObservableValue<>(off);
        quickMenuVisible = new ObservableValue<>(off);
        playbackVisible = new ObservableValue<>(off);
        playbackActive = new ObservableValue<>(off);
        captureEnabled = new ObservableValue<>(on);
        recordEnabled = new ObservableValue<>(on);
        zoomRatio = new ObservableValue<>(initialDecimal);
        zoomInPressed = new ObservableValue<>(off);
        zoomOutPressed = new ObservableValue<>(off);
        zoomStopPressed = new ObservableValue<>(off);
        powerZoomVisible = new ObservableValue<>(off);
        powerZoomEnabled = new ObservableValue<>(off);
        powerZoomSpeed = new ObservableValue<>(zero);
        modeDialEnabled = new ObservableValue<>(on);
        modeDialVisible = new ObservableValue<>(off);
        iAutoActive = new ObservableValue<>(off);
        programActive = new ObservableValue<>(off);
        apertureModeActive = new ObservableValue<>(off);
        shutterModeActive = new ObservableValue<>(off);
        manualModeActive = new ObservableValue<>(off);
        creativeModeActive = new ObservableValue<>(off);
        photoModeActive = new ObservableValue<>(on);
        videoModeActive = new ObservableValue<>(off);
        sceneModeActive = new ObservableValue<>(off);
        customModeEnabled = new ObservableValue<>(on);
        panoramaEnabled = new ObservableValue<>(on);
        intervalActive = new ObservableValue<>(off);
        timeLapseActive = new ObservableValue<>(off);
        stopMotionActive = new ObservableValue<>(off);
        bracketActive = new ObservableValue<>(off);
        shutterValueText = new ObservableValue<>("");
        shutterValueVisible = new ObservableValue<>(off);
        apertureValueText = new ObservableValue<>("");
        apertureValueVisible = new ObservableValue<>(off);
        isoValueText = new ObservableValue<>("");
        isoValueVisible = new ObservableValue<>(off);
        exposureValueText = new ObservableValue<>("");
        exposureValueVisible = new ObservableValue<>(off);
        wbValueText = new ObservableValue<>("");
        wbValueVisible = new ObservableValue<>(off);
        exposureMeterVisible = new ObservableValue<>(off);
        exposureMeterIndex = new ObservableValue<>(minusOne);
        // The exposure meter step count and range both start at 6 from one shared Integer.
        Integer meterSteps = 6;
        exposureMeterSteps = new ObservableValue<>(meterSteps);
        exposureMeterRange = new ObservableValue<>(meterSteps);
        focalLengthText = new ObservableValue<>("");
        lensNameText = new ObservableValue<>("");
        lensStatusText = new ObservableValue<>("");
        lensAttached = new ObservableValue<>(on);
        lensUpdating = new ObservableValue<>(off);
        lensError = new ObservableValue<>(off);
        modelNameText = new ObservableValue<>("");
        firmwareText = new ObservableValue<>("");
        firmwareUpdateAvailable = new ObservableValue<>(off);
        bleConnected = new ObservableValue<>(off);
        wifiConnected = new ObservableValue<>(off);
        remoteConnected = new ObservableValue<>(off);
        tetherConnected = new ObservableValue<>(off);
        streamingActive = new ObservableValue<>(off);
        streamingVisible = new ObservableValue<>(off);
        streamingText = new ObservableValue<>("");
        hdmiConnected = new ObservableValue<>(off);
        hdmiRecording = new ObservableValue<>(off);
        externalRecording = new ObservableValue<>(off);
        proxyRecording = new ObservableValue<>(off);
        slowMotionActive = new ObservableValue<>(off);
        slowMotionRate = new ObservableValue<>(zero);
        slowMotionText = new ObservableValue<>("");
        selfTimerMode = new ObservableValue<>(zero);
        selfTimerCount = new ObservableValue<>(zero);
        burstRate = new ObservableValue<>(zero);
        burstCount = new ObservableValue<>(zero);
        burstActive = new ObservableValue<>(off);
        bracketCount = new ObservableValue<>(zero);
        bracketVisible = new ObservableValue<>(off);
        intervalCount = new ObservableValue<>(zero);
        intervalFrames = new ObservableValue<>(zero);
        intervalMinutes = new ObservableValue<>(zero);
        intervalSeconds = new ObservableValue<>(zero);
        intervalText = new ObservableValue<>("");
        startTimeText = new ObservableValue<>("");
        endTimeText = new ObservableValue<>("");
        scheduleVisible = new ObservableValue<>(off);
        scheduleText = new ObservableValue<>("");
        scheduleActive = new ObservableValue<>(off);
        leftPanelVisible = new ObservableValue<>(off);
        leftPanelEnabled = new ObservableValue<>(on);
        rightPanelVisible = new ObservableValue<>(off);
        rightPanelEnabled = new ObservableValue<>(on);
        rightPanelPage = new ObservableValue<>(zero);
        topPanelVisible = new ObservableValue<>(off);
        topPanelEnabled = new ObservableValue<>(on);
        bottomPanelVisible = new ObservableValue<>(off);
        bottomPanelEnabled = new ObservableValue<>(on);
        sidePanelVisible = new ObservableValue<>(off);
        sidePanelPage = new ObservableValue<>(zero);
        settingsEnabled = new ObservableValue<>(on);
        shortcutsEnabled = new ObservableValue<>(on);
        shutterVisible = new ObservableValue<>(on);
        recordVisible = new ObservableValue<>(on);
        controlsVisible = new ObservableValue<>(on);
        controlsLocked = new ObservableValue<>(off);
        controlsDimmed = new ObservableValue<>(off);
        controlsInteractive = new ObservableValue<>(on);
        fullScreen = new ObservableValue<>(off);
        fullScreenLocked = new ObservableValue<>(off);
        orientationAuto = new ObservableValue<>(on);
        dualIsActive = new ObservableValue<>(off);
        dualSlotActive = new ObservableValue<>(off);
        // currentFocusMode is seeded from currentZoomStep as it stands at this point.
        // resetIntValues restores it from that same field, so both paths give the same value while
        // currentZoomStep is unchanged.
        Integer zoomStep = currentZoomStep;
        currentFocusMode = new ObservableValue<>(zoomStep);
        // modeValue is raised to 10 only when the extended range exists and either the menu is
        // open or the context supports it. Otherwise it keeps its earlier value. This must stay
        // before the apertureIndex seed below, which copies modeValue.
        if (AppUtils.hasExtendedRange() && (isMenuOpen() || AppUtils.supportsExtendedRange(context))) {
            modeValue = 10;
        }
        Integer modeStep = modeValue;
        apertureIndex = new ObservableValue<>(modeStep);
        // The service is fetched here once. resetTouchAe later reads it to decide whether the
        // stream is closed with force.
        cameraService = ConnectionManager.getService(context, true);
        // A new poll thread object is made on every init, replacing any earlier reference in
        // pollThread.
        pollThread = new LiveViewThread();
        // The registry is refreshed last, after every observable and the service exist.
        ViewModelRegistry.refresh();
    }

    public boolean isRecordingStarted() {
        return recordingStarted;
    }

    /**
     * Tears down the stream connection, the overlay handler and the AF controller, then rebuilds
     * all three only if a camera is present. With no camera, all three stay null after this call.
     * The camera is read before teardown, so the rebuild uses the camera state current at entry.
     */
    public void restartLiveView(boolean reconnect) {
        CameraInfo camera = AppContainer.getCameraState().getCamera();
        if (connection != null) {
            connection.shutdown();
            connection = null;
        }

        if (liveViewHandler != null) {
            liveViewHandler.release();
            liveViewHandler = null;
        }

        if (afController != null) {
            afController.dispose();
            afController = null;
        }

        if (camera != null) {
            liveViewHandler = new LiveViewOverlay();
            // The AF controller is built with viewModelA even when that is null. Only the zoom
            // reset below is guarded.
            afController = new OverlayView(viewModelA);
            if (viewModelA != null) {
                viewModelA.onZoomReset();
            }

            CameraConfig config = camera.config;
            boolean supported;
            // Flash support is worked out again on every restart from the camera's spec list. A
            // null config gives false, not the previous value.
            if (config != null && CameraSpec.Checker.contains(config.getCamSpecList(), CameraSpec.Checker.flashSpec)) {
                supported = true;
            } else {
                supported = false;
            }

            flashSupported = supported;
            // prepare must run before startStream. afLocked3 is set only after the stream start
            // has been issued, and resetTouchAe clears it again when it drops the connection.
            connection = ConnectionManager.createLiveViewClient(context, camera);
            connection.prepare();
            connection.startStream(listener, reconnect, true);
            afLocked3 = true;
        }
    }

    /**
     * Maps the AF mode caption from the live view handler to a numeric id. The result is -1 when a
     * camera exists but no handler does. It is 0 when there is no camera, no afmode item, a null
     * caption, or a caption not listed here. Matching uses String.equals, so it is exact and
     * case-sensitive.
     */
    protected int getAfModeId() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCamera();
        if (cameraInfo != null) {
            CameraCommand handler = ConnectionManager.getLiveViewHandler(this.context, cameraInfo);
            if (handler == null) {
                return -1;
            }
            // The ids do not follow the order of the checks. For example "pinpoint" gives 5 and
            // "49area" gives 6, so new captions must be given ids explicitly rather than by
            // position.
            OptionItem afModeOption = handler.findItem("menu_item_id_afmode");
            if (afModeOption != null && afModeOption.caption != null) {
                if (afModeOption.caption.equals("facedetection")) {
                    return 1;
                }
                if (afModeOption.caption.equals("aftracking")) {
                    return 2;
                }
                if (afModeOption.caption.equals("23area")) {
                    return 3;
                }
                if (afModeOption.caption.equals("1area")) {
                    return 4;
                }
                if (afModeOption.caption.equals("49area")) {
                    return 6;
                }
                if (afModeOption.caption.equals("255area")) {
                    return 9;
                }
                if (afModeOption.caption.equals("custom_multi")) {
                    return 7;
                }
                if (afModeOption.caption.equals("9area")) {
                    return 8;
                }
                if (afModeOption.caption.equals("21area")) {
                    return 10;
                }
                if (afModeOption.caption.equals("spot")) {
                    return 11;
                }
                if (afModeOption.caption.equals("225area")) {
                    return 12;
                }
                if (afModeOption.caption.equals("pinpoint")) {
                    return 5;
                }
            }
        }
        return 0;
    }

    public LiveViewLumixActivity.ActivityCallbacks getLiveViewActivity() {
        return activityHandler;
    }

    /**
     * Puts both integer observables back to the values they were seeded with in initObservables.
     * If the init branch raised modeValue to 10, this restores 10.
     */
    public void resetIntValues() {
        currentFocusMode.set(currentZoomStep);
        apertureIndex.set(modeValue);
    }

    /**
     * Stores the index as given, with no range check.
     */
    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    /**
     * Uses the non-short-circuit | on purpose, so checkCaptureTimeout() and isModeFive() run on
     * every call even when an earlier flag is already true. Changing to || would make those calls
     * depend on the flags before them.
     */
    public boolean hasPendingState() {
        boolean pending = checkCaptureTimeout() | pendingTouch | capturing | busy2;
        return isModeFive() | pending;
    }

    /**
     * Stops the touch thread first, then closes the stream and releases the overlay helpers.
     * Unlike restartLiveView, it never rebuilds them.
     */
    public void resetTouchAe() {
        stopTouchThread();
        boolean forceClose;
        // A forced close is requested when there is no service or the service has no active
        // session. With a live session the connection is closed without force.
        if (cameraService != null && cameraService.getActiveSession() != null) {
            forceClose = false;
        } else {
            forceClose = true;
        }

        // The connection is closed with disconnect here, not shutdown as in restartLiveView.
        // afLocked3 is cleared only when a connection existed. With no connection it keeps its
        // value.
        if (connection != null) {
            connection.disconnect(forceClose);
            connection = null;
            afLocked3 = false;
        }

        if (liveViewHandler != null) {
            liveViewHandler.release();
            liveViewHandler = null;
        }

        if (afController != null) {
            afController.dispose();
            afController = null;
        }
    }

    /**
     * Subclasses supply the CameraCommandListener for their screen.
     */
    protected abstract CameraCommandListener createPresenter2();
}

package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.graphics.Point;
import app.base.BaseViewModel;
import base.ObservableValue;
import callback.LiveViewEvents;
import app.camera.DisplayLayout;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import app.data.parse.SpriteDecoder;

import java.math.BigDecimal;

/**
 * Abstract view model for the live view screen. It holds one observable per on-screen indicator or
 * control state and receives the live view callbacks through LiveViewCallbacks. The DefaultLocale
 * suppression silences Android lint's warning about locale-less string formatting for this class's
 * code.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel
        implements LiveViewEvents.LiveViewCallbacks {
    /**
     * These observables are public so bound views can read and watch them directly. Boolean ones
     * hold visible or enabled flags, Integer ones hold indices, levels or counts, and String ones
     * hold display text. None is created here, so each stays null until assigned.
     */
    public ObservableValue<Boolean> recordingVisible;
    public ObservableValue<Integer> focusModeValue;
    public ObservableValue<Integer> batteryLevel;
    public ObservableValue<Integer> whiteBalanceMode;
    public ObservableValue<Boolean> playbackEnabled;
    public ObservableValue<String> shutterSpeedText;
    public ObservableValue<Boolean> dispAeEnabled;
    public ObservableValue<Boolean> shutterVisible;
    public ObservableValue<Boolean> isoVisible;
    public ObservableValue<Boolean> whiteBalanceVisible;
    public ObservableValue<Boolean> recordFormatVisible;
    public ObservableValue<Boolean> dispFocusOk;
    public ObservableValue<Integer> recordFormatIndex;
    public ObservableValue<OverlayState> overlayState;
    public ObservableValue<Boolean> zoomBarVisible;
    public ObservableValue<Boolean> zoomButtonsEnabled;
    public ObservableValue<Integer> focusModeIndex;
    public ObservableValue<String> recordFormatText;
    public ObservableValue<Boolean> qualityVisible;
    public ObservableValue<Boolean> driveModeVisible;
    public ObservableValue<String> titleSubText;
    public ObservableValue<Boolean> driveModeEnabled;
    public ObservableValue<Integer> aspectIndex;
    public ObservableValue<String> driveModeText;
    public ObservableValue<Boolean> timerVisible;
    public ObservableValue<Boolean> timerEnabled;
    public ObservableValue<Boolean> dispMfAssist;
    public ObservableValue<Boolean> meteringEnabled;
    public ObservableValue<Integer> brightnessLevel;
    public ObservableValue<String> meteringText;
    /**
     * BigDecimal keeps the exposure value as an exact decimal rather than a binary floating-point
     * approximation. The same holds for apertureValue and shutterValue below.
     */
    public ObservableValue<BigDecimal> exposureValue;
    public ObservableValue<Boolean> exposureValueVisible;
    public ObservableValue<String> elapsedText;
    public ObservableValue<Integer> widthIndex;
    public ObservableValue<Boolean> apertureTextVisible;
    public ObservableValue<BigDecimal> apertureValue;
    public ObservableValue<Boolean> shutterValueVisible;
    public ObservableValue<Boolean> dispAfLocked;
    public ObservableValue<Integer> heightIndex;
    public ObservableValue<String> apertureText;
    public ObservableValue<BigDecimal> shutterValue;
    public ObservableValue<Boolean> isoValueVisible;
    public ObservableValue<String> infoText;
    public ObservableValue<Integer> intervalCount;
    public ObservableValue<Boolean> isoTextVisible;
    /**
     * Touch position is stored as an android.graphics.Point, which is mutable. touchPointVisible
     * controls whether it is shown, and both are cleared in release().
     */
    public ObservableValue<Point> touchPoint;
    public ObservableValue<Boolean> touchPointVisible;
    public ObservableValue<Boolean> infoVisible;
    public ObservableValue<Integer> iso;
    public ObservableValue<Boolean> levelGaugeVisible;
    public ObservableValue<Boolean> levelGaugeEnabled;
    public ObservableValue<Boolean> histogramEnabled;
    public ObservableValue<String> batteryText;
    public ObservableValue<Integer> aperture;
    public ObservableValue<String> qualityText;
    public ObservableValue<Boolean> qualityEnabled;
    public ObservableValue<Boolean> pictureSizeVisible;
    public ObservableValue<Boolean> isBatteryVisible;
    public ObservableValue<Integer> afAreaMode;
    public ObservableValue<Integer> pictureSizeIndex;
    public ObservableValue<Boolean> pictureSizeEnabled;
    public ObservableValue<Boolean> aspectVisible;
    /**
     * Holds a SpriteDecoder.FrameRecord rather than a primitive, so clear() here drops a reference
     * to that record.
     */
    public ObservableValue<SpriteDecoder.FrameRecord> frameRecord;
    public ObservableValue<Integer> exposureCompensation;
    public ObservableValue<Boolean> photoStyleVisible;
    public ObservableValue<DisplayLayout> displayLayout;
    public ObservableValue<Boolean> photoStyleEnabled;
    /**
     * Unlike most state here, screen orientation is protected, so it is reachable from subclasses
     * but not from bound views. release() still clears it like the public observables.
     */
    protected ObservableValue<Integer> screenOrientation;
    /**
     * Holds a SpriteDecoder.Span. It is cleared early in release(), right after frameRecord.
     */
    public ObservableValue<SpriteDecoder.Span> cameraEvent;
    public ObservableValue<Integer> aperturePosition;
    public ObservableValue<String> photoStyleText;
    public ObservableValue<Boolean> filterVisible;
    public ObservableValue<Boolean> filterEnabled;
    public ObservableValue<Boolean> focusLockEnabled;
    public ObservableValue<Integer> exposureStep;
    public ObservableValue<Integer> filterIndex;
    public ObservableValue<Boolean> focusModeVisible;
    public ObservableValue<Boolean> focusModeEnabled;
    /**
     * Screen rotation is protected for the same reason as screenOrientation and is cleared
     * alongside it near the end of release().
     */
    protected ObservableValue<Integer> screenRotation;
    public ObservableValue<Integer> remainingCount;
    public ObservableValue<Integer> apertureStep;
    public ObservableValue<String> filterText;
    public ObservableValue<Boolean> afModeEnabled;
    public ObservableValue<Boolean> mfEnabled;
    public ObservableValue<Boolean> afAreaVisible;
    public ObservableValue<Boolean> menuVisible;
    public ObservableValue<Integer> afModeIndex;
    public ObservableValue<Boolean> afAreaEnabled;
    public ObservableValue<String> afModeText;
    public ObservableValue<Boolean> apertureVisible;
    public ObservableValue<Integer> zoomPosition;
    public ObservableValue<String> afAreaText;
    public ObservableValue<Boolean> touchShutterVisible;
    public ObservableValue<Boolean> touchShutterEnabled;
    public ObservableValue<String> statusText2;
    public ObservableValue<Integer> isoIndex;
    public ObservableValue<Boolean> stabilizerVisible;
    public ObservableValue<Boolean> stabilizerEnabled;
    public ObservableValue<String> stabilizerText;
    public ObservableValue<Boolean> selectionLocked;
    public ObservableValue<Boolean> aspectEnabled;
    public ObservableValue<Boolean> cameraState;
    public ObservableValue<Boolean> flashVisible;
    public ObservableValue<Boolean> flashEnabled;
    public ObservableValue<Boolean> evVisible;
    public ObservableValue<Boolean> afAssistVisible;
    public ObservableValue<Boolean> dispTypeOn;
    public ObservableValue<Integer> afMfAssistLevel;
    public ObservableValue<String> flashText;
    public ObservableValue<Boolean> evEnabled;
    public ObservableValue<String> evText;
    public ObservableValue<Boolean> afAreaVisible2;
    public ObservableValue<Boolean> cropOn;
    /**
     * This image is owned by the view model and set to null in release() once all observables have
     * been cleared.
     */
    protected IndexedImage indexedImage;

    // Releases every observable and drops the held view references.
    public void release() {
        // Each block copies the field into a local and tests that for null before calling on it.
        // None of these fields is assigned in this class, so any field not yet created (for
        // example, when release() runs before setup finished) leaves it null, and its block is
        // skipped.
        ObservableValue<String> titleSubText = this.titleSubText;
        if (titleSubText != null) {
            titleSubText.clear();
        }
        ObservableValue<Boolean> dispMfAssist = this.dispMfAssist;
        if (dispMfAssist != null) {
            dispMfAssist.clear();
        }
        ObservableValue<String> elapsedText = this.elapsedText;
        if (elapsedText != null) {
            elapsedText.clear();
        }
        ObservableValue<Boolean> dispAfLocked = this.dispAfLocked;
        if (dispAfLocked != null) {
            dispAfLocked.clear();
        }
        ObservableValue<String> infoText = this.infoText;
        if (infoText != null) {
            infoText.clear();
        }
        ObservableValue<Boolean> infoVisible = this.infoVisible;
        if (infoVisible != null) {
            infoVisible.clear();
        }
        ObservableValue<String> batteryText = this.batteryText;
        if (batteryText != null) {
            batteryText.clear();
        }
        ObservableValue<Boolean> isBatteryVisible = this.isBatteryVisible;
        if (isBatteryVisible != null) {
            isBatteryVisible.clear();
        }
        ObservableValue<Boolean> focusLockEnabled = this.focusLockEnabled;
        if (focusLockEnabled != null) {
            focusLockEnabled.clear();
        }
        ObservableValue<Integer> remainingCount = this.remainingCount;
        if (remainingCount != null) {
            remainingCount.clear();
        }
        ObservableValue<Boolean> afAreaVisible = this.afAreaVisible;
        if (afAreaVisible != null) {
            afAreaVisible.clear();
        }
        ObservableValue<Boolean> apertureVisible = this.apertureVisible;
        if (apertureVisible != null) {
            apertureVisible.clear();
        }
        ObservableValue<SpriteDecoder.FrameRecord> frameRecord = this.frameRecord;
        if (frameRecord != null) {
            frameRecord.clear();
        }
        ObservableValue<SpriteDecoder.Span> cameraEvent = this.cameraEvent;
        if (cameraEvent != null) {
            cameraEvent.clear();
        }
        ObservableValue<String> statusText2 = this.statusText2;
        if (statusText2 != null) {
            statusText2.clear();
        }
        ObservableValue<Boolean> afAssistVisible = this.afAssistVisible;
        if (afAssistVisible != null) {
            afAssistVisible.clear();
        }
        ObservableValue<Boolean> afAreaVisible2 = this.afAreaVisible2;
        if (afAreaVisible2 != null) {
            afAreaVisible2.clear();
        }
        // From here on, many fields cleared by this method are declared outside this class's field
        // list above. Each is still null-checked in the same way, so a missing assignment skips
        // that block.
        ObservableValue<Integer> remainingTimeValue = this.remainingTimeValue;
        if (remainingTimeValue != null) {
            remainingTimeValue.clear();
        }
        ObservableValue<Boolean> dispFocusFrame = this.dispFocusFrame;
        if (dispFocusFrame != null) {
            dispFocusFrame.clear();
        }
        ObservableValue<Boolean> dispTouchFocus = this.dispTouchFocus;
        if (dispTouchFocus != null) {
            dispTouchFocus.clear();
        }
        ObservableValue<Boolean> selectionLocked = this.selectionLocked;
        if (selectionLocked != null) {
            selectionLocked.clear();
        }
        // This is a LiveViewOverlay, not an ObservableValue, so it is shut down with its own
        // release() rather than clear(). Because it sits in the middle of the sequence, it runs
        // after the observables above and before those below.
        LiveViewOverlay captureSettingsPanel = this.captureSettingsPanel;
        if (captureSettingsPanel != null) {
            captureSettingsPanel.release();
        }
        ObservableValue<Boolean> dispCropFrame = this.dispCropFrame;
        if (dispCropFrame != null) {
            dispCropFrame.clear();
        }
        ObservableValue<Boolean> dispGrid = this.dispGrid;
        if (dispGrid != null) {
            dispGrid.clear();
        }
        ObservableValue<Boolean> aspectEnabled = this.aspectEnabled;
        if (aspectEnabled != null) {
            aspectEnabled.clear();
        }
        ObservableValue<Boolean> dispTypeOn = this.dispTypeOn;
        if (dispTypeOn != null) {
            dispTypeOn.clear();
        }
        ObservableValue<Boolean> cropOn = this.cropOn;
        if (cropOn != null) {
            cropOn.clear();
        }
        ObservableValue<Boolean> overlayOn = this.overlayOn;
        if (overlayOn != null) {
            overlayOn.clear();
        }
        ObservableValue<Boolean> highlightOn = this.highlightOn;
        if (highlightOn != null) {
            highlightOn.clear();
        }
        ObservableValue<Boolean> peakingOn = this.peakingOn;
        if (peakingOn != null) {
            peakingOn.clear();
        }
        ObservableValue<Integer> aeIconRes = this.aeIconRes;
        if (aeIconRes != null) {
            aeIconRes.clear();
        }
        ObservableValue<Integer> afIconColor = this.afIconColor;
        if (afIconColor != null) {
            afIconColor.clear();
        }
        ObservableValue<Integer> afIconIndex = this.afIconIndex;
        if (afIconIndex != null) {
            afIconIndex.clear();
        }
        ObservableValue<Boolean> progressVisible = this.progressVisible;
        if (progressVisible != null) {
            progressVisible.clear();
        }
        ObservableValue<Integer> flashIndex = this.flashIndex;
        if (flashIndex != null) {
            flashIndex.clear();
        }
        ObservableValue<Integer> evIndex = this.evIndex;
        if (evIndex != null) {
            evIndex.clear();
        }
        ObservableValue<Integer> saturationLevel = this.saturationLevel;
        if (saturationLevel != null) {
            saturationLevel.clear();
        }
        ObservableValue<Integer> sharpnessLevel = this.sharpnessLevel;
        if (sharpnessLevel != null) {
            sharpnessLevel.clear();
        }
        ObservableValue<Integer> exposureIndex2 = this.exposureIndex2;
        if (exposureIndex2 != null) {
            exposureIndex2.clear();
        }
        ObservableValue<Integer> zoomLevel = this.zoomLevel;
        if (zoomLevel != null) {
            zoomLevel.clear();
        }
        ObservableValue<Integer> zoomIndex = this.zoomIndex;
        if (zoomIndex != null) {
            zoomIndex.clear();
        }
        ObservableValue<Integer> focusModeIndex2 = this.focusModeIndex2;
        if (focusModeIndex2 != null) {
            // Writes -1 before clear(), so -1 is the last value set before clearing. The clear
            // goes through the field, not the local, but nothing in between reassigns it, so both
            // name the same object. The other fields that get this -1 step before clear() follow
            // the same pattern.
            focusModeIndex2.setValue(-1);
            this.focusModeIndex2.clear();
        }
        ObservableValue<String> focusTargetText = this.focusTargetText;
        if (focusTargetText != null) {
            focusTargetText.clear();
        }
        ObservableValue<Boolean> dispExposure = this.dispExposure;
        if (dispExposure != null) {
            dispExposure.clear();
        }
        ObservableValue<Boolean> assistEnabled2 = this.assistEnabled2;
        if (assistEnabled2 != null) {
            assistEnabled2.clear();
        }
        ObservableValue<Integer> focusModeValue = this.focusModeValue;
        if (focusModeValue != null) {
            focusModeValue.clear();
        }
        ObservableValue<Boolean> dispAeEnabled = this.dispAeEnabled;
        if (dispAeEnabled != null) {
            dispAeEnabled.clear();
        }
        ObservableValue<Boolean> dispFocusOk = this.dispFocusOk;
        if (dispFocusOk != null) {
            dispFocusOk.clear();
        }
        ObservableValue<Integer> focusModeIndex = this.focusModeIndex;
        if (focusModeIndex != null) {
            focusModeIndex.clear();
        }
        ObservableValue<Integer> aspectIndex = this.aspectIndex;
        if (aspectIndex != null) {
            aspectIndex.clear();
        }
        ObservableValue<Integer> brightnessLevel = this.brightnessLevel;
        if (brightnessLevel != null) {
            brightnessLevel.setValue(-1);
            this.brightnessLevel.clear();
        }
        ObservableValue<Integer> widthIndex = this.widthIndex;
        if (widthIndex != null) {
            widthIndex.setValue(-1);
            this.widthIndex.clear();
        }
        // Unlike widthIndex just above, heightIndex is cleared without first being set to -1. Keep
        // this difference in mind when changing either block.
        ObservableValue<Integer> heightIndex = this.heightIndex;
        if (heightIndex != null) {
            heightIndex.clear();
        }
        ObservableValue<Integer> intervalCount = this.intervalCount;
        if (intervalCount != null) {
            intervalCount.clear();
        }
        ObservableValue<Integer> iso = this.iso;
        if (iso != null) {
            iso.setValue(-1);
            this.iso.clear();
        }
        ObservableValue<Integer> aperture = this.aperture;
        if (aperture != null) {
            aperture.setValue(-1);
            this.aperture.clear();
        }
        ObservableValue<Integer> afAreaMode = this.afAreaMode;
        if (afAreaMode != null) {
            afAreaMode.setValue(-1);
            this.afAreaMode.clear();
        }
        ObservableValue<Integer> exposureCompensation = this.exposureCompensation;
        if (exposureCompensation != null) {
            exposureCompensation.clear();
        }
        ObservableValue<Integer> aperturePosition = this.aperturePosition;
        if (aperturePosition != null) {
            aperturePosition.clear();
        }
        ObservableValue<Integer> exposureStep = this.exposureStep;
        if (exposureStep != null) {
            exposureStep.setValue(-1);
            this.exposureStep.clear();
        }
        ObservableValue<Integer> apertureStep = this.apertureStep;
        if (apertureStep != null) {
            apertureStep.setValue(-1);
            this.apertureStep.clear();
        }
        ObservableValue<Integer> tintLevel = this.tintLevel;
        if (tintLevel != null) {
            tintLevel.setValue(-1);
            this.tintLevel.clear();
        }
        ObservableValue<Boolean> menuVisible = this.menuVisible;
        if (menuVisible != null) {
            menuVisible.clear();
        }
        ObservableValue<Boolean> menuVisibleCopy = this.menuVisible;
        if (menuVisibleCopy != null) {
            menuVisibleCopy.clear();
        }
        ObservableValue<Integer> zoomPosition = this.zoomPosition;
        if (zoomPosition != null) {
            zoomPosition.clear();
        }
        ObservableValue<Integer> isoIndex = this.isoIndex;
        if (isoIndex != null) {
            isoIndex.setValue(-1);
            this.isoIndex.clear();
        }
        ObservableValue<Boolean> cameraState = this.cameraState;
        if (cameraState != null) {
            cameraState.clear();
        }
        ObservableValue<Integer> afMfAssistLevel = this.afMfAssistLevel;
        if (afMfAssistLevel != null) {
            afMfAssistLevel.clear();
        }
        ObservableValue<Integer> mfAssistMode = this.mfAssistMode;
        if (mfAssistMode != null) {
            mfAssistMode.setValue(-1);
            this.mfAssistMode.clear();
        }
        ObservableValue<Integer> pinpointMode = this.pinpointMode;
        if (pinpointMode != null) {
            pinpointMode.clear();
        }
        ObservableValue<Integer> touchAeMode = this.touchAeMode;
        if (touchAeMode != null) {
            touchAeMode.setValue(-1);
            this.touchAeMode.clear();
        }
        ObservableValue<Integer> zoomOffsetIndex = this.zoomOffsetIndex;
        if (zoomOffsetIndex != null) {
            zoomOffsetIndex.setValue(-1);
            this.zoomOffsetIndex.clear();
        }
        ObservableValue<Integer> meteringIndex = this.meteringIndex;
        if (meteringIndex != null) {
            meteringIndex.setValue(-1);
            this.meteringIndex.clear();
        }
        ObservableValue<Integer> focusStatus = this.focusStatus;
        if (focusStatus != null) {
            focusStatus.clear();
        }
        ObservableValue<Integer> exposureCompensation2 = this.exposureCompensation2;
        if (exposureCompensation2 != null) {
            exposureCompensation2.clear();
        }
        ObservableValue<Integer> focusIndex = this.focusIndex;
        if (focusIndex != null) {
            focusIndex.clear();
        }
        ObservableValue<Integer> focusRangeIndex = this.focusRangeIndex;
        if (focusRangeIndex != null) {
            focusRangeIndex.clear();
        }
        ObservableValue<Integer> exposureIndex = this.exposureIndex;
        if (exposureIndex != null) {
            exposureIndex.clear();
        }
        ObservableValue<String> filterName = this.filterName;
        if (filterName != null) {
            filterName.clear();
        }
        ObservableValue<Boolean> grainEnabled = this.grainEnabled;
        if (grainEnabled != null) {
            grainEnabled.clear();
        }
        ObservableValue<Integer> photoStyleId = this.photoStyleId;
        if (photoStyleId != null) {
            photoStyleId.clear();
        }
        ObservableValue<Integer> apertureIconRes = this.apertureIconRes;
        if (apertureIconRes != null) {
            apertureIconRes.clear();
        }
        ObservableValue<Integer> filterGrade = this.filterGrade;
        if (filterGrade != null) {
            filterGrade.clear();
        }
        ObservableValue<Integer> noiseLevel = this.noiseLevel;
        if (noiseLevel != null) {
            noiseLevel.clear();
        }
        ObservableValue<String> focusModeText = this.focusModeText;
        if (focusModeText != null) {
            focusModeText.clear();
        }
        ObservableValue<Boolean> isLockOn = this.isLockOn;
        if (isLockOn != null) {
            isLockOn.clear();
        }
        ObservableValue<Integer> aeModeRes = this.aeModeRes;
        if (aeModeRes != null) {
            aeModeRes.clear();
        }
        ObservableValue<Integer> colorLevel = this.colorLevel;
        if (colorLevel != null) {
            colorLevel.clear();
        }
        ObservableValue<Integer> driveModeIndex = this.driveModeIndex;
        if (driveModeIndex != null) {
            driveModeIndex.clear();
        }
        ObservableValue<Integer> timerIndex = this.timerIndex;
        if (timerIndex != null) {
            timerIndex.clear();
        }
        ObservableValue<Integer> qualityIndex = this.qualityIndex;
        if (qualityIndex != null) {
            qualityIndex.clear();
        }
        ObservableValue<Integer> stabilizerIndex = this.stabilizerIndex;
        if (stabilizerIndex != null) {
            stabilizerIndex.clear();
        }
        ObservableValue<Integer> fringeLevel = this.fringeLevel;
        if (fringeLevel != null) {
            fringeLevel.setValue(-1);
            this.fringeLevel.clear();
        }
        ObservableValue<Boolean> bracketVisible = this.bracketVisible;
        if (bracketVisible != null) {
            bracketVisible.clear();
        }
        ObservableValue<Integer> bracketCount = this.bracketCount;
        if (bracketCount != null) {
            bracketCount.clear();
        }
        ObservableValue<Integer> burstCount = this.burstCount;
        if (burstCount != null) {
            burstCount.clear();
        }
        ObservableValue<Integer> burstSpeedIndex = this.burstSpeedIndex;
        if (burstSpeedIndex != null) {
            burstSpeedIndex.clear();
        }
        ObservableValue<Integer> shutterTypeIndex = this.shutterTypeIndex;
        if (shutterTypeIndex != null) {
            shutterTypeIndex.clear();
        }
        ObservableValue<Integer> batteryLevel = this.batteryLevel;
        if (batteryLevel != null) {
            batteryLevel.clear();
        }
        ObservableValue<Boolean> levelGaugeVisible = this.levelGaugeVisible;
        if (levelGaugeVisible != null) {
            levelGaugeVisible.clear();
        }
        ObservableValue<String> qualityText = this.qualityText;
        if (qualityText != null) {
            qualityText.clear();
        }
        ObservableValue<Integer> pictureSizeIndex = this.pictureSizeIndex;
        if (pictureSizeIndex != null) {
            pictureSizeIndex.clear();
        }
        ObservableValue<Boolean> photoStyleVisible = this.photoStyleVisible;
        if (photoStyleVisible != null) {
            photoStyleVisible.clear();
        }
        ObservableValue<String> photoStyleText = this.photoStyleText;
        if (photoStyleText != null) {
            photoStyleText.clear();
        }
        ObservableValue<Integer> filterIndex = this.filterIndex;
        if (filterIndex != null) {
            filterIndex.clear();
        }
        ObservableValue<String> filterText = this.filterText;
        if (filterText != null) {
            filterText.clear();
        }
        ObservableValue<Integer> afModeIndex = this.afModeIndex;
        if (afModeIndex != null) {
            afModeIndex.clear();
        }
        ObservableValue<String> afAreaText = this.afAreaText;
        if (afAreaText != null) {
            afAreaText.clear();
        }
        ObservableValue<Boolean> stabilizerVisible = this.stabilizerVisible;
        if (stabilizerVisible != null) {
            stabilizerVisible.clear();
        }
        ObservableValue<Boolean> flashVisible = this.flashVisible;
        if (flashVisible != null) {
            flashVisible.clear();
        }
        ObservableValue<String> flashText = this.flashText;
        if (flashText != null) {
            flashText.clear();
        }
        ObservableValue<Boolean> shutterTypeVisible = this.shutterTypeVisible;
        if (shutterTypeVisible != null) {
            shutterTypeVisible.clear();
        }
        ObservableValue<String> shutterTypeText = this.shutterTypeText;
        if (shutterTypeText != null) {
            shutterTypeText.clear();
        }
        ObservableValue<Boolean> recordTimeVisible = this.recordTimeVisible;
        if (recordTimeVisible != null) {
            recordTimeVisible.clear();
        }
        ObservableValue<Integer> recordTimeIndex = this.recordTimeIndex;
        if (recordTimeIndex != null) {
            recordTimeIndex.setValue(-1);
            this.recordTimeIndex.clear();
        }
        ObservableValue<Boolean> focusLockVisible = this.focusLockVisible;
        if (focusLockVisible != null) {
            focusLockVisible.clear();
        }
        ObservableValue<String> recordTimeText = this.recordTimeText;
        if (recordTimeText != null) {
            recordTimeText.clear();
        }
        ObservableValue<String> colorModeName = this.colorModeName;
        if (colorModeName != null) {
            colorModeName.clear();
        }
        ObservableValue<Boolean> focusFlash = this.focusFlash;
        if (focusFlash != null) {
            focusFlash.clear();
        }
        ObservableValue<Boolean> exposureSliderVisible = this.exposureSliderVisible;
        if (exposureSliderVisible != null) {
            exposureSliderVisible.clear();
        }
        ObservableValue<Boolean> aeTouchOn = this.aeTouchOn;
        if (aeTouchOn != null) {
            aeTouchOn.clear();
        }
        ObservableValue<Integer> shutterIndex = this.shutterIndex;
        if (shutterIndex != null) {
            shutterIndex.clear();
        }
        ObservableValue<Integer> focusStepIndex = this.focusStepIndex;
        if (focusStepIndex != null) {
            focusStepIndex.clear();
        }
        ObservableValue<Integer> wbIndex = this.wbIndex;
        if (wbIndex != null) {
            wbIndex.clear();
        }
        ObservableValue<Integer> bracketIndex = this.bracketIndex;
        if (bracketIndex != null) {
            bracketIndex.clear();
        }
        ObservableValue<Boolean> peakingVisible = this.peakingVisible;
        if (peakingVisible != null) {
            peakingVisible.clear();
        }
        ObservableValue<Boolean> histogramVisible3 = this.histogramVisible3;
        if (histogramVisible3 != null) {
            histogramVisible3.clear();
        }
        ObservableValue<Integer> exposureLevel = this.exposureLevel;
        if (exposureLevel != null) {
            exposureLevel.clear();
        }
        ObservableValue<Boolean> overlayEnabled = this.overlayEnabled;
        if (overlayEnabled != null) {
            overlayEnabled.clear();
        }
        ObservableValue<Boolean> mediaRecording = this.mediaRecording;
        if (mediaRecording != null) {
            mediaRecording.clear();
        }
        ObservableValue<Boolean> secondPageFlag = this.secondPageFlag;
        if (secondPageFlag != null) {
            secondPageFlag.clear();
        }
        ObservableValue<Boolean> firstPageFlag = this.firstPageFlag;
        if (firstPageFlag != null) {
            firstPageFlag.clear();
        }
        ObservableValue<Boolean> touchAfEnabled = this.touchAfEnabled;
        if (touchAfEnabled != null) {
            touchAfEnabled.clear();
        }
        ObservableValue<Boolean> touchAeEnabled = this.touchAeEnabled;
        if (touchAeEnabled != null) {
            touchAeEnabled.clear();
        }
        ObservableValue<Integer> touchModeIndex = this.touchModeIndex;
        if (touchModeIndex != null) {
            touchModeIndex.clear();
        }
        ObservableValue<Integer> whiteBalanceMode = this.whiteBalanceMode;
        if (whiteBalanceMode != null) {
            whiteBalanceMode.clear();
        }
        ObservableValue<Boolean> isoVisible = this.isoVisible;
        if (isoVisible != null) {
            isoVisible.clear();
        }
        ObservableValue<OverlayState> overlayState = this.overlayState;
        if (overlayState != null) {
            overlayState.clear();
        }
        ObservableValue<Boolean> qualityVisible = this.qualityVisible;
        if (qualityVisible != null) {
            qualityVisible.clear();
        }
        ObservableValue<Boolean> timerVisible = this.timerVisible;
        if (timerVisible != null) {
            timerVisible.clear();
        }
        ObservableValue<BigDecimal> exposureValue = this.exposureValue;
        if (exposureValue != null) {
            exposureValue.clear();
        }
        ObservableValue<BigDecimal> apertureValue = this.apertureValue;
        if (apertureValue != null) {
            apertureValue.clear();
        }
        ObservableValue<BigDecimal> shutterValue = this.shutterValue;
        if (shutterValue != null) {
            shutterValue.clear();
        }
        ObservableValue<Point> touchPoint = this.touchPoint;
        if (touchPoint != null) {
            touchPoint.clear();
        }
        ObservableValue<Boolean> zoomBarVisible = this.zoomBarVisible;
        if (zoomBarVisible != null) {
            zoomBarVisible.clear();
        }
        ObservableValue<Boolean> driveModeVisible = this.driveModeVisible;
        if (driveModeVisible != null) {
            driveModeVisible.clear();
        }
        ObservableValue<Boolean> timerEnabled = this.timerEnabled;
        if (timerEnabled != null) {
            timerEnabled.clear();
        }
        ObservableValue<Boolean> exposureValueVisible = this.exposureValueVisible;
        if (exposureValueVisible != null) {
            exposureValueVisible.clear();
        }
        ObservableValue<Boolean> shutterValueVisible = this.shutterValueVisible;
        if (shutterValueVisible != null) {
            shutterValueVisible.clear();
        }
        ObservableValue<Boolean> isoValueVisible = this.isoValueVisible;
        if (isoValueVisible != null) {
            isoValueVisible.clear();
        }
        ObservableValue<Boolean> touchPointVisible = this.touchPointVisible;
        if (touchPointVisible != null) {
            touchPointVisible.clear();
        }
        ObservableValue<Boolean> histogramEnabled = this.histogramEnabled;
        if (histogramEnabled != null) {
            histogramEnabled.clear();
        }
        ObservableValue<Boolean> pictureSizeVisible = this.pictureSizeVisible;
        if (pictureSizeVisible != null) {
            pictureSizeVisible.clear();
        }
        ObservableValue<Boolean> aspectVisible = this.aspectVisible;
        if (aspectVisible != null) {
            aspectVisible.clear();
        }
        ObservableValue<Boolean> photoStyleEnabled = this.photoStyleEnabled;
        if (photoStyleEnabled != null) {
            photoStyleEnabled.clear();
        }
        ObservableValue<Boolean> filterEnabled = this.filterEnabled;
        if (filterEnabled != null) {
            filterEnabled.clear();
        }
        ObservableValue<Boolean> focusModeEnabled = this.focusModeEnabled;
        if (focusModeEnabled != null) {
            focusModeEnabled.clear();
        }
        ObservableValue<Boolean> mfEnabled = this.mfEnabled;
        if (mfEnabled != null) {
            mfEnabled.clear();
        }
        ObservableValue<String> afModeText = this.afModeText;
        if (afModeText != null) {
            afModeText.clear();
        }
        ObservableValue<Boolean> touchShutterEnabled = this.touchShutterEnabled;
        if (touchShutterEnabled != null) {
            touchShutterEnabled.clear();
        }
        ObservableValue<String> stabilizerText = this.stabilizerText;
        if (stabilizerText != null) {
            stabilizerText.clear();
        }
        ObservableValue<Boolean> evVisible = this.evVisible;
        if (evVisible != null) {
            evVisible.clear();
        }
        ObservableValue<String> evText = this.evText;
        if (evText != null) {
            evText.clear();
        }
        ObservableValue<Boolean> timecodeEnabled = this.timecodeEnabled;
        if (timecodeEnabled != null) {
            timecodeEnabled.clear();
        }
        ObservableValue<String> timecodeText = this.timecodeText;
        if (timecodeText != null) {
            timecodeText.clear();
        }
        ObservableValue<Boolean> frameRateVisible = this.frameRateVisible;
        if (frameRateVisible != null) {
            frameRateVisible.clear();
        }
        ObservableValue<String> frameRateText = this.frameRateText;
        if (frameRateText != null) {
            frameRateText.clear();
        }
        ObservableValue<Boolean> frameRateEnabled = this.frameRateEnabled;
        if (frameRateEnabled != null) {
            frameRateEnabled.clear();
        }
        ObservableValue<Boolean> mfVisible = this.mfVisible;
        if (mfVisible != null) {
            mfVisible.clear();
        }
        ObservableValue<Integer> noiseReductionLevel = this.noiseReductionLevel;
        if (noiseReductionLevel != null) {
            noiseReductionLevel.clear();
        }
        ObservableValue<Boolean> levelGaugeEnabled = this.levelGaugeEnabled;
        if (levelGaugeEnabled != null) {
            levelGaugeEnabled.clear();
        }
        ObservableValue<Boolean> qualityEnabled = this.qualityEnabled;
        if (qualityEnabled != null) {
            qualityEnabled.clear();
        }
        ObservableValue<Boolean> pictureSizeEnabled = this.pictureSizeEnabled;
        if (pictureSizeEnabled != null) {
            pictureSizeEnabled.clear();
        }
        ObservableValue<DisplayLayout> displayLayout = this.displayLayout;
        if (displayLayout != null) {
            displayLayout.clear();
        }
        ObservableValue<Boolean> filterVisible = this.filterVisible;
        if (filterVisible != null) {
            filterVisible.clear();
        }
        ObservableValue<Boolean> focusModeVisible = this.focusModeVisible;
        if (focusModeVisible != null) {
            focusModeVisible.clear();
        }
        ObservableValue<Boolean> afModeEnabled = this.afModeEnabled;
        if (afModeEnabled != null) {
            afModeEnabled.clear();
        }
        ObservableValue<Boolean> afAreaEnabled = this.afAreaEnabled;
        if (afAreaEnabled != null) {
            afAreaEnabled.clear();
        }
        ObservableValue<Boolean> touchShutterVisible = this.touchShutterVisible;
        if (touchShutterVisible != null) {
            touchShutterVisible.clear();
        }
        ObservableValue<Boolean> stabilizerEnabled = this.stabilizerEnabled;
        if (stabilizerEnabled != null) {
            stabilizerEnabled.clear();
        }
        ObservableValue<Boolean> flashEnabled = this.flashEnabled;
        if (flashEnabled != null) {
            flashEnabled.clear();
        }
        ObservableValue<Boolean> evEnabled = this.evEnabled;
        if (evEnabled != null) {
            evEnabled.clear();
        }
        ObservableValue<Boolean> cardWritable = this.cardWritable;
        if (cardWritable != null) {
            cardWritable.clear();
        }
        ObservableValue<Boolean> audioLevelVisible = this.audioLevelVisible;
        if (audioLevelVisible != null) {
            audioLevelVisible.clear();
        }
        ObservableValue<Boolean> audioEnabled = this.audioEnabled;
        if (audioEnabled != null) {
            audioEnabled.clear();
        }
        ObservableValue<String> currentZoomText = this.currentZoomText;
        if (currentZoomText != null) {
            currentZoomText.clear();
        }
        ObservableValue<String> touchAfMessage = this.touchAfMessage;
        if (touchAfMessage != null) {
            touchAfMessage.clear();
        }
        ObservableValue<String> cancelTouchAf = this.cancelTouchAf;
        if (cancelTouchAf != null) {
            cancelTouchAf.clear();
        }
        ObservableValue<Boolean> isDispTypeVisible = this.isDispTypeVisible;
        if (isDispTypeVisible != null) {
            isDispTypeVisible.clear();
        }
        ObservableValue<Boolean> isInfoVisible = this.isInfoVisible;
        if (isInfoVisible != null) {
            isInfoVisible.clear();
        }
        ObservableValue<String> colorMode = this.colorMode;
        if (colorMode != null) {
            colorMode.clear();
        }
        ObservableValue<String> focusInfoText = this.focusInfoText;
        if (focusInfoText != null) {
            focusInfoText.clear();
        }
        ObservableValue<Boolean> highlightEnabled2 = this.highlightEnabled2;
        if (highlightEnabled2 != null) {
            highlightEnabled2.clear();
        }
        ObservableValue<Boolean> zoomVisible = this.zoomVisible;
        if (zoomVisible != null) {
            zoomVisible.clear();
        }
        ObservableValue<String> zoomText = this.zoomText;
        if (zoomText != null) {
            zoomText.clear();
        }
        ObservableValue<Boolean> zoomEnabled = this.zoomEnabled;
        if (zoomEnabled != null) {
            zoomEnabled.clear();
        }
        ObservableValue<Boolean> powerZoomVisible = this.powerZoomVisible;
        if (powerZoomVisible != null) {
            powerZoomVisible.clear();
        }
        ObservableValue<String> powerZoomText = this.powerZoomText;
        if (powerZoomText != null) {
            powerZoomText.clear();
        }
        ObservableValue<Integer> labelColor = this.labelColor;
        if (labelColor != null) {
            labelColor.clear();
        }
        ObservableValue<Boolean> modeSwitchVisible = this.modeSwitchVisible;
        if (modeSwitchVisible != null) {
            modeSwitchVisible.clear();
        }
        ObservableValue<Boolean> gridVisible = this.gridVisible;
        if (gridVisible != null) {
            gridVisible.clear();
        }
        ObservableValue<Boolean> exposureCompVisible = this.exposureCompVisible;
        if (exposureCompVisible != null) {
            exposureCompVisible.clear();
        }
        ObservableValue<Boolean> focusPeakingVisible = this.focusPeakingVisible;
        if (focusPeakingVisible != null) {
            focusPeakingVisible.clear();
        }
        ObservableValue<Boolean> isFaceVisible = this.isFaceVisible;
        if (isFaceVisible != null) {
            isFaceVisible.clear();
        }
        ObservableValue<Boolean> exposureLockVisible = this.exposureLockVisible;
        if (exposureLockVisible != null) {
            exposureLockVisible.clear();
        }
        ObservableValue<Boolean> afLockOn = this.afLockOn;
        if (afLockOn != null) {
            afLockOn.clear();
        }
        ObservableValue<Boolean> afAreaVisible3 = this.afAreaVisible3;
        if (afAreaVisible3 != null) {
            afAreaVisible3.clear();
        }
        ObservableValue<Boolean> levelOn = this.levelOn;
        if (levelOn != null) {
            levelOn.clear();
        }
        ObservableValue<Boolean> afAreaShown = this.afAreaShown;
        if (afAreaShown != null) {
            afAreaShown.clear();
        }
        ObservableValue<Boolean> meteringVisible = this.meteringVisible;
        if (meteringVisible != null) {
            meteringVisible.clear();
        }
        ObservableValue<Boolean> afLockVisible2 = this.afLockVisible2;
        if (afLockVisible2 != null) {
            afLockVisible2.clear();
        }
        ObservableValue<Boolean> isMagnifyVisible = this.isMagnifyVisible;
        if (isMagnifyVisible != null) {
            isMagnifyVisible.clear();
        }
        ObservableValue<Boolean> autoReviewVisible = this.autoReviewVisible;
        if (autoReviewVisible != null) {
            autoReviewVisible.clear();
        }
        ObservableValue<Boolean> lensVisible = this.lensVisible;
        if (lensVisible != null) {
            lensVisible.clear();
        }
        ObservableValue<Boolean> lensAttached = this.lensAttached;
        if (lensAttached != null) {
            lensAttached.clear();
        }
        ObservableValue<Boolean> lensEnabled = this.lensEnabled;
        if (lensEnabled != null) {
            lensEnabled.clear();
        }
        ObservableValue<BigDecimal> focalLength = this.focalLength;
        if (focalLength != null) {
            focalLength.clear();
        }
        ObservableValue<Boolean> isWbVisible = this.isWbVisible;
        if (isWbVisible != null) {
            isWbVisible.clear();
        }
        ObservableValue<Boolean> liveViewActive = this.liveViewActive;
        if (liveViewActive != null) {
            liveViewActive.clear();
        }
        ObservableValue<Boolean> afModeVisible = this.afModeVisible;
        if (afModeVisible != null) {
            afModeVisible.clear();
        }
        ObservableValue<Boolean> focalLengthVisible = this.focalLengthVisible;
        if (focalLengthVisible != null) {
            focalLengthVisible.clear();
        }
        ObservableValue<Boolean> cardVisible = this.cardVisible;
        if (cardVisible != null) {
            cardVisible.clear();
        }
        ObservableValue<Integer> cardStatus = this.cardStatus;
        if (cardStatus != null) {
            cardStatus.clear();
        }
        ObservableValue<Boolean> timecodeVisible = this.timecodeVisible;
        if (timecodeVisible != null) {
            timecodeVisible.clear();
        }
        // playbackEnabled is declared public above and is cleared here, far from its declaration.
        // The order of clears does not follow the order in which fields are declared.
        ObservableValue<Boolean> playbackEnabled = this.playbackEnabled;
        if (playbackEnabled != null) {
            playbackEnabled.clear();
        }
        ObservableValue<Boolean> whiteBalanceVisible = this.whiteBalanceVisible;
        if (whiteBalanceVisible != null) {
            whiteBalanceVisible.clear();
        }
        ObservableValue<Boolean> guideVisible = this.guideVisible;
        if (guideVisible != null) {
            guideVisible.clear();
        }
        ObservableValue<Boolean> guideEnabled = this.guideEnabled;
        if (guideEnabled != null) {
            guideEnabled.clear();
        }
        ObservableValue<Boolean> markerVisible = this.markerVisible;
        if (markerVisible != null) {
            markerVisible.clear();
        }
        ObservableValue<Boolean> markerEnabled = this.markerEnabled;
        if (markerEnabled != null) {
            markerEnabled.clear();
        }
        ObservableValue<Boolean> centerMarkerVisible = this.centerMarkerVisible;
        if (centerMarkerVisible != null) {
            centerMarkerVisible.clear();
        }
        ObservableValue<Boolean> safetyZoneVisible = this.safetyZoneVisible;
        if (safetyZoneVisible != null) {
            safetyZoneVisible.clear();
        }
        // recordingVisible is the first field declared in this class, yet it is among the last
        // observables cleared.
        ObservableValue<Boolean> recordingVisible = this.recordingVisible;
        if (recordingVisible != null) {
            recordingVisible.clear();
        }
        ObservableValue<String> shutterSpeedText = this.shutterSpeedText;
        if (shutterSpeedText != null) {
            shutterSpeedText.clear();
        }
        ObservableValue<Boolean> recordFormatVisible = this.recordFormatVisible;
        if (recordFormatVisible != null) {
            recordFormatVisible.clear();
        }
        ObservableValue<Boolean> zoomButtonsEnabled = this.zoomButtonsEnabled;
        if (zoomButtonsEnabled != null) {
            zoomButtonsEnabled.clear();
        }
        ObservableValue<Boolean> driveModeEnabled = this.driveModeEnabled;
        if (driveModeEnabled != null) {
            driveModeEnabled.clear();
        }
        ObservableValue<Boolean> meteringEnabled = this.meteringEnabled;
        if (meteringEnabled != null) {
            meteringEnabled.clear();
        }
        ObservableValue<Boolean> shutterVisible = this.shutterVisible;
        if (shutterVisible != null) {
            shutterVisible.clear();
        }
        ObservableValue<Integer> recordFormatIndex = this.recordFormatIndex;
        if (recordFormatIndex != null) {
            recordFormatIndex.clear();
        }
        ObservableValue<String> recordFormatText = this.recordFormatText;
        if (recordFormatText != null) {
            recordFormatText.clear();
        }
        ObservableValue<Integer> frameSizeIndex = this.frameSizeIndex;
        if (frameSizeIndex != null) {
            frameSizeIndex.clear();
        }
        ObservableValue<Integer> colorIndex = this.colorIndex;
        if (colorIndex != null) {
            colorIndex.clear();
        }
        ObservableValue<Integer> noiseIndex = this.noiseIndex;
        if (noiseIndex != null) {
            noiseIndex.clear();
        }
        ObservableValue<Integer> exposureModeIndex = this.exposureModeIndex;
        if (exposureModeIndex != null) {
            exposureModeIndex.clear();
        }
        ObservableValue<Boolean> stabilizerActive = this.stabilizerActive;
        if (stabilizerActive != null) {
            stabilizerActive.clear();
        }
        ObservableValue<Integer> hdrLevel = this.hdrLevel;
        if (hdrLevel != null) {
            hdrLevel.clear();
        }
        ObservableValue<Boolean> sliderEnabled = this.sliderEnabled;
        if (sliderEnabled != null) {
            sliderEnabled.clear();
        }
        ObservableValue<Integer> menuIndex = this.menuIndex;
        if (menuIndex != null) {
            menuIndex.clear();
        }
        ObservableValue<Integer> menuPageIndex = this.menuPageIndex;
        if (menuPageIndex != null) {
            menuPageIndex.clear();
        }
        ObservableValue<Integer> menuItemCount = this.menuItemCount;
        if (menuItemCount != null) {
            menuItemCount.clear();
        }
        ObservableValue<Integer> menuSelection = this.menuSelection;
        if (menuSelection != null) {
            menuSelection.clear();
        }
        ObservableValue<String> menuTitleText = this.menuTitleText;
        if (menuTitleText != null) {
            menuTitleText.clear();
        }
        ObservableValue<String> driveModeText = this.driveModeText;
        if (driveModeText != null) {
            driveModeText.clear();
        }
        ObservableValue<String> meteringText = this.meteringText;
        if (meteringText != null) {
            meteringText.clear();
        }
        ObservableValue<Boolean> apertureTextVisible = this.apertureTextVisible;
        if (apertureTextVisible != null) {
            apertureTextVisible.clear();
        }
        ObservableValue<String> apertureText = this.apertureText;
        if (apertureText != null) {
            apertureText.clear();
        }
        ObservableValue<Boolean> isoTextVisible = this.isoTextVisible;
        if (isoTextVisible != null) {
            isoTextVisible.clear();
        }
        ObservableValue<Boolean> aeLockVisible = this.aeLockVisible;
        if (aeLockVisible != null) {
            aeLockVisible.clear();
        }
        ObservableValue<Boolean> spotMeterEnabled = this.spotMeterEnabled;
        if (spotMeterEnabled != null) {
            spotMeterEnabled.clear();
        }
        ObservableValue<Boolean> afAreaModeOn = this.afAreaModeOn;
        if (afAreaModeOn != null) {
            afAreaModeOn.clear();
        }
        ObservableValue<Boolean> aeSliderVisible = this.aeSliderVisible;
        if (aeSliderVisible != null) {
            aeSliderVisible.clear();
        }
        ObservableValue<Integer> afIconResId = this.afIconResId;
        if (afIconResId != null) {
            afIconResId.clear();
        }
        ObservableValue<Boolean> afAreaOn = this.afAreaOn;
        if (afAreaOn != null) {
            afAreaOn.clear();
        }
        ObservableValue<Boolean> dualStabilizerOn = this.dualStabilizerOn;
        if (dualStabilizerOn != null) {
            dualStabilizerOn.clear();
        }
        ObservableValue<Boolean> afLockVisible = this.afLockVisible;
        if (afLockVisible != null) {
            afLockVisible.clear();
        }
        ObservableValue<Boolean> touchAfActive = this.touchAfActive;
        if (touchAfActive != null) {
            touchAfActive.clear();
        }
        ObservableValue<Boolean> afAreaVisible4 = this.afAreaVisible4;
        if (afAreaVisible4 != null) {
            afAreaVisible4.clear();
        }
        ObservableValue<Integer> afIcon = this.afIcon;
        if (afIcon != null) {
            afIcon.clear();
        }
        ObservableValue<Boolean> remoteEnabled = this.remoteEnabled;
        if (remoteEnabled != null) {
            remoteEnabled.clear();
        }
        ObservableValue<Boolean> remoteConnected = this.remoteConnected;
        if (remoteConnected != null) {
            remoteConnected.clear();
        }
        ObservableValue<Boolean> apertureVisible2 = this.apertureVisible2;
        if (apertureVisible2 != null) {
            apertureVisible2.clear();
        }
        ObservableValue<Boolean> shutterButtonEnabled = this.shutterButtonEnabled;
        if (shutterButtonEnabled != null) {
            shutterButtonEnabled.clear();
        }
        ObservableValue<Boolean> focusAreaOn = this.focusAreaOn;
        if (focusAreaOn != null) {
            focusAreaOn.clear();
        }
        ObservableValue<Boolean> recordButtonEnabled = this.recordButtonEnabled;
        if (recordButtonEnabled != null) {
            recordButtonEnabled.clear();
        }
        ObservableValue<Boolean> menuButtonEnabled = this.menuButtonEnabled;
        if (menuButtonEnabled != null) {
            menuButtonEnabled.clear();
        }
        ObservableValue<Boolean> playbackButtonEnabled = this.playbackButtonEnabled;
        if (playbackButtonEnabled != null) {
            playbackButtonEnabled.clear();
        }
        ObservableValue<Boolean> popupVisible = this.popupVisible;
        if (popupVisible != null) {
            popupVisible.clear();
        }
        ObservableValue<Boolean> dialogVisible = this.dialogVisible;
        if (dialogVisible != null) {
            dialogVisible.clear();
        }
        ObservableValue<Boolean> burstActive = this.burstActive;
        if (burstActive != null) {
            burstActive.clear();
        }
        ObservableValue<Boolean> aeLockVisible2 = this.aeLockVisible2;
        if (aeLockVisible2 != null) {
            aeLockVisible2.clear();
        }
        // These two protected fields are cleared in the same null-checked way as the public ones.
        ObservableValue<Integer> screenOrientation = this.screenOrientation;
        if (screenOrientation != null) {
            screenOrientation.clear();
        }
        ObservableValue<Integer> screenRotation = this.screenRotation;
        if (screenRotation != null) {
            screenRotation.clear();
        }
        // frameCount is the last field to get -1 before clear(). After this, only plain clears and
        // the reference resets remain.
        ObservableValue<Integer> frameCount = this.frameCount;
        if (frameCount != null) {
            frameCount.setValue(-1);
            this.frameCount.clear();
        }
        ObservableValue<Integer> recordingTimeValue = this.recordingTimeValue;
        if (recordingTimeValue != null) {
            recordingTimeValue.clear();
        }
        // References are dropped only after every observable and the settings panel have been
        // cleared or released. Code reached from those calls therefore still finds indexedImage
        // and the view fields set. Moving these assignments above the clears would change that.
        indexedImage = null;
        contentView = null;
        rootView = null;
        shutterButton = null;
        recordButton = null;
        menuButton = null;
        playbackButton = null;
        zoomInButton = null;
        zoomOutButton = null;
        focusFrameView = null;
        touchAreaView = null;
        histogramView = null;
        levelGaugeView = null;
        gridView = null;
        guideView = null;
        batteryView = null;
        cardView = null;
        recordTimeView = null;
        remainingView = null;
        modeIconView = null;
        shutterSpeedView = null;
        apertureView = null;
        isoView = null;
        exposureView = null;
        whiteBalanceView = null;
        focusModeView = null;
        afModeView = null;
        driveModeView = null;
        meteringView = null;
        qualityView = null;
        pictureSizeView = null;
        photoStyleView = null;
        filterView = null;
        stabilizerView = null;
        flashView = null;
        zoomView = null;
        lensView = null;
        timecodeView = null;
        frameRateView = null;
        audioView = null;
        markerView = null;
        overlayView = null;
        settingsPanel = null;
        // The settings adapter is dropped alongside the panel and popup views, so after release()
        // none of them is reachable from this object.
        settingsAdapter = null;
        popupView = null;
        dialogView = null;
        progressView = null;
        messageView = null;
        menuView = null;
        remoteView = null;
        // The two position values go back to 0, the same value a numeric field holds in a newly
        // built instance. This is unlike the reference fields around them, which become null.
        positionX = 0;
        positionY = 0;
        // The host activity, controller, handlers, listeners and context are dropped last. After
        // release() returns, nothing in this object may rely on them. The observable fields
        // themselves are not set to null, so calling release() again runs every clear() a second
        // time on the same instances.
        hostActivity = null;
        cameraController = null;
        eventHandler = null;
        uiHandler = null;
        settingsListener = null;
        touchListener = null;
        // Listener fields are set to null here but are not unregistered by this method. Whatever
        // they were attached to is not touched.
        zoomListener = null;
        hostContext = null;
    }
}

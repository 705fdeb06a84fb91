package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import app.base.BaseViewModel;
import base.ObservableValue;
import app.renrotro.CameraState;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.AfFrameView;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.PreviewGroup;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarView;
import com.zennolor.jp.view.liveview.lv_parts.SeekRangeHolder;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ThumbView;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewPanel;
import control.CameraController;
import app.camera.DisplayLayout;
import app.data.parse.SpriteDecoder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Lint does not flag String.format or case conversion without an explicit Locale anywhere in this
 * class. Such calls follow the device default locale, so String.format("%.1f", 1.5) yields "1,5"
 * under Locale.GERMANY.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBaseViewModel extends BaseViewModel implements CameraController.Listener {

    // A touch operation on the live view: one or two positions and the pinch direction.
    private class TouchEvent {

        public TouchEventType type;

        public int pos1X;

        public int pos1Y;

        public int pos2X;

        public int pos2Y;

        public boolean isZoomIn;

        /**
         * Stores the values exactly as given, with no range or null check. Fields that an event
         * type does not use keep whatever the caller passed.
         */
        public TouchEvent(TouchEventType type, int pos1X, int pos1Y, int pos2X, int pos2Y, boolean isZoomIn) {
            this.type = type;
            this.pos1X = pos1X;
            this.pos1Y = pos1Y;
            this.pos2X = pos2X;
            this.pos2Y = pos2Y;
            this.isZoomIn = isZoomIn;
        }

        @Override
        public String toString() {
            // Produces one line, for example "Type = X pos1{10,20} ,pos2{0,0} isZoomIn=false". A
            // null type prints as "null" instead of throwing, because string concatenation
            // converts null that way.
            return "Type = " + type + " pos1{" + pos1X + "," + pos1Y + "} ,pos2{" + pos2X + "," + pos2Y + "} isZoomIn=" + isZoomIn;
        }
    }

    /**
     * Holds a list of frames and the selected position. frameIndex -1 means no selection. Check
     * frames != null and frameIndex >= 0 before frames.get(frameIndex), since get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static class FrameList {
        /**
         * Starts null, not empty. Iterating it without a check throws NullPointerException.
         */
        public List<CameraState> frames = null;
        public int frameIndex = -1;
    }

    public interface ViewListener {

        void onZoomFull(int level, int index, int zoom, int zm1, int zoomPlus,
                        int zoomMinus, int fullLen, List<String> zoomList, boolean btnFlag);

        void onZoomReset();

        void onZoomPartial(int level, int value2, int value3, int values, boolean whetherOnMax);

        void onZoomAlt(int level, int code, int x, int y, int value2, int index, boolean whetherOnMax);
    }

    protected interface CameraCommandListener {
        AssistMode getFocusMode();

        void onDrag(int x, int y);

        void onFlingEnd();

        void onRelease(int x, int y);

        /**
         * Compare the passed scale with compareTo rather than equals, because two BigDecimals with
         * the same value but different scales are not equal.
         */
        void onChangeScale(BigDecimal value);

        void onOneshotAf();

        void onPinchStart(int value, int length);

        void onAreaChanged(int x, int y, int width, int height);

        void onPinchEnd(int value, int length);

        void onMove(int x1, int y1, int x2, int y2);

        void onLongPress(int x, int y);

        void clearTouchPoint();

        void onPinch(int x1, int y1, int x2, int y2);

        void onDoubleTap(int x, int y);
    }

    /**
     * There is only one abstract method, so a lambda or method reference can implement this
     * listener.
     */
    public interface ResultListener {
        void onResult(SpriteDecoder.FrameRecord frameRecord);
    }

    public static final String TAG;
    public ObservableValue<Boolean> recordingVisible;
    public ObservableValue<Integer> shutterSpeedIndex;
    public ObservableValue<Integer> apertureIndex;
    public ObservableValue<Integer> isoIndex;
    public ObservableValue<Boolean> whiteBalanceVisible;
    public ObservableValue<String> modeText;
    public ObservableValue<Boolean> shutterSpeedVisible;
    public ObservableValue<Boolean> apertureVisible;
    public ObservableValue<Boolean> isoVisible;
    public ObservableValue<Boolean> exposureVisible;
    public ObservableValue<Boolean> afVisible;
    public ObservableValue<Boolean> mfVisible;
    public ObservableValue<Integer> exposureIndex;
    public ObservableValue<SettingsSnapshot> settingsSnapshot;
    public ObservableValue<Boolean> focusPeakingVisible;
    public ObservableValue<Boolean> zoomVisible;
    public ObservableValue<Integer> whiteBalanceIndex;
    public ObservableValue<String> shutterSpeedText;
    public ObservableValue<Boolean> histogramVisible;
    public ObservableValue<Boolean> levelGaugeVisible;
    public ObservableValue<String> apertureText;
    public ObservableValue<Boolean> gridVisible;
    public ObservableValue<Integer> photoStyleIndex;
    public ObservableValue<String> isoText;
    public ObservableValue<Boolean> zebraVisible;
    public ObservableValue<Boolean> batteryWarningVisible;
    public ObservableValue<Boolean> cardWarningVisible;
    public ObservableValue<Boolean> afLockVisible;
    public ObservableValue<Integer> driveModeIndex;
    public ObservableValue<String> exposureText;
    /**
     * The observable scales here and below follow the same rule as the plain BigDecimal fields:
     * test for equal values with compareTo, because equals also compares the scale.
     */
    public ObservableValue<BigDecimal> zoomScale;
    public ObservableValue<Boolean> touchAfEnabled;
    public ObservableValue<String> whiteBalanceText;
    public ObservableValue<Integer> afModeIndex;
    public ObservableValue<Boolean> aeLockVisible;
    public ObservableValue<BigDecimal> minZoomScale;
    public ObservableValue<Boolean> touchAeEnabled;
    public ObservableValue<Boolean> intervalVisible;
    public ObservableValue<Integer> focusModeIndex;
    public ObservableValue<String> photoStyleText;
    public ObservableValue<BigDecimal> maxZoomScale;
    public ObservableValue<Boolean> touchShutterEnabled;
    public ObservableValue<String> intervalText;
    public ObservableValue<Integer> meteringModeIndex;
    public ObservableValue<Boolean> meteringVisible;
    /**
     * Point is mutable. Changing a Point that is already stored here alters the observed value
     * without going through the setter.
     */
    public ObservableValue<Point> touchPoint;
    public ObservableValue<Boolean> pinpointVisible;
    public ObservableValue<Boolean> recordingTimeVisible;
    public ObservableValue<Integer> flashModeIndex;
    public ObservableValue<Boolean> flashVisible;
    public ObservableValue<Boolean> magnifyVisible;
    public ObservableValue<Boolean> afAreaVisible;
    protected CameraController cameraController;
    public ObservableValue<String> recordingTimeText;
    public ObservableValue<Integer> imageQualityIndex;
    public ObservableValue<String> flashText;
    public ObservableValue<Boolean> dualStreamVisible;
    public ObservableValue<Boolean> focusFrameVisible;
    public ObservableValue<Boolean> remainingVisible;
    public ObservableValue<Integer> imageSizeIndex;
    /**
     * A boxed Integer is compared by identity with ==, and only small cached values between -128
     * and 127 match reliably. Use equals or intValue() for comparisons.
     */
    public ObservableValue<Integer> batteryLevel;
    public ObservableValue<Boolean> lensVisible;
    public ObservableValue<Boolean> focusAssistVisible;
    public ObservableValue<SpriteDecoder.FrameRecord> frameRecord;
    /**
     * Plain non-volatile booleans like these flags carry no visibility guarantee across threads. A
     * write on a background thread may not be seen by the main thread without synchronization.
     */
    protected boolean isLiveViewStarted;
    public ObservableValue<Integer> aspectRatioIndex;
    public ObservableValue<Boolean> batteryVisible;
    public ObservableValue<DisplayLayout> displayLayout;
    public ObservableValue<Boolean> mfAssistVisible;
    protected ObservableValue<Integer> connectionState;
    public ObservableValue<SpriteDecoder.Span> span;
    protected boolean isLiveViewPaused;
    public ObservableValue<Integer> recordFormatIndex;
    public ObservableValue<String> remainingText;
    public ObservableValue<Boolean> stabilizerVisible;
    public ObservableValue<Boolean> focusBracketVisible;
    /**
     * These sizes start at 0 until assigned. Any ratio computed from them must guard against
     * division by zero, which throws ArithmeticException for int arithmetic.
     */
    protected int liveViewWidth;
    public ObservableValue<Boolean> timeCodeVisible;
    public ObservableValue<Integer> recordQualityIndex;
    public ObservableValue<Integer> remainingCount;
    public ObservableValue<Boolean> hdrVisible;
    public ObservableValue<Boolean> highlightVisible;
    protected ObservableValue<Integer> cameraMode;
    protected String cameraModel;
    public ObservableValue<Integer> frameRateIndex;
    public ObservableValue<Integer> sceneModeIndex;
    public ObservableValue<String> sceneModeText;
    public ObservableValue<Boolean> sceneModeVisible;
    public ObservableValue<Boolean> selfTimerVisible;
    public ObservableValue<Boolean> wifiVisible;
    public ObservableValue<Boolean> bluetoothVisible;
    public ObservableValue<Integer> selfTimerIndex;
    public ObservableValue<Boolean> gpsVisible;
    public ObservableValue<String> frameRateText;
    protected CameraService cameraService;
    public ObservableValue<Boolean> temperatureWarningVisible;
    public ObservableValue<Integer> filterIndex;
    public ObservableValue<String> filterText;
    public ObservableValue<Boolean> filterVisible;
    public ObservableValue<Boolean> silentModeVisible;
    public ObservableValue<String> driveModeText;
    public ObservableValue<Integer> shutterTypeIndex;
    public ObservableValue<Boolean> shutterTypeVisible;
    public ObservableValue<Boolean> flickerVisible;
    public ObservableValue<String> afModeText;
    public ObservableValue<Boolean> driveModeVisible;
    public ObservableValue<Boolean> afModeVisible;
    public ObservableValue<Boolean> focusModeVisible;
    public ObservableValue<Boolean> photoStyleVisible;
    public ObservableValue<Boolean> imageQualityVisible;
    public ObservableValue<Boolean> imageSizeVisible;
    private boolean isSurfaceReady;
    public ObservableValue<Boolean> aspectRatioVisible;
    public ObservableValue<Boolean> recordFormatVisible;
    public ObservableValue<Integer> audioLevelIndex;
    public ObservableValue<String> focusModeText;
    public ObservableValue<Boolean> audioLevelVisible;
    public ObservableValue<String> meteringModeText;
    public ObservableValue<Boolean> timeLapseVisible;
    public ObservableValue<Boolean> stopMotionVisible;
    public ObservableValue<Integer> bracketIndex;
    public ObservableValue<Boolean> bracketVisible;
    public ObservableValue<Boolean> liveCompositeVisible;
    public ObservableValue<Boolean> bulbVisible;
    private boolean isTouchEnabled;
    protected int liveViewHeight;
    public ObservableValue<Integer> exposureCompensationIndex;
    public ObservableValue<Boolean> exposureCompensationVisible;
    public ObservableValue<Integer> flashCompensationIndex;
    public ObservableValue<String> exposureCompensationText;
    public ObservableValue<String> flashCompensationText;
    public ObservableValue<String> imageQualityText;
    public ObservableValue<Boolean> flashCompensationVisible;
    public ObservableValue<Boolean> colorTempVisible;
    public ObservableValue<Integer> colorTempIndex;
    public ObservableValue<Boolean> powerZoomVisible;
    public ObservableValue<Boolean> digitalZoomVisible;
    public ObservableValue<Boolean> teleConverterVisible;
    public ObservableValue<Boolean> eyeAfVisible;
    public ObservableValue<Boolean> faceAfVisible;
    public ObservableValue<Integer> zoomPosition;
    public ObservableValue<Integer> zoomMax;
    public ObservableValue<Boolean> zoomBarVisible;
    public ObservableValue<String> imageSizeText;
    protected SeekRangeHolder seekRangeHolder;
    public ObservableValue<Boolean> guideLineVisible;
    public ObservableValue<Integer> guideLineIndex;
    public ObservableValue<Integer> frameMarkerIndex;
    public ObservableValue<String> aspectRatioText;
    public ObservableValue<String> recordFormatText;
    public ObservableValue<Boolean> frameMarkerVisible;
    protected LiveViewOverlay liveViewOverlay;
    public ObservableValue<Boolean> safetyZoneVisible;
    public ObservableValue<Integer> safetyZoneIndex;
    public ObservableValue<Integer> centerMarkerIndex;
    public ObservableValue<String> recordQualityText;
    public ObservableValue<Integer> outlineIndex;
    public ObservableValue<Boolean> centerMarkerVisible;
    public ObservableValue<Boolean> outlineVisible;
    public ObservableValue<Integer> peakingLevel;
    public ObservableValue<Integer> zebraLevel;
    public ObservableValue<Boolean> anamorphicVisible;
    public ObservableValue<Boolean> lutVisible;
    public ObservableValue<Integer> lutIndex;
    public ObservableValue<Integer> histogramIndex;
    public ObservableValue<Boolean> vlogVisible;
    public ObservableValue<Integer> levelGaugeRoll;
    public ObservableValue<Boolean> cineModeVisible;
    public ObservableValue<Boolean> slowMotionVisible;
    /**
     * Pitch and roll are boxed Integers. Unboxing a null value throws NullPointerException, so
     * they need a null check before arithmetic.
     */
    public ObservableValue<Integer> levelGaugePitch;
    protected int touchX;
    public ObservableValue<Integer> focusPosition;
    public ObservableValue<Integer> focusPositionMax;
    public ObservableValue<Integer> focusPositionMin;
    public ObservableValue<Boolean> focusBarVisible;
    public ObservableValue<Boolean> focusDistanceVisible;
    public ObservableValue<Integer> focusDistanceUnit;
    public ObservableValue<Integer> afAreaX;
    public ObservableValue<Integer> afAreaY;
    public ObservableValue<Integer> afAreaWidth;
    public ObservableValue<Boolean> afAreaMovable;
    public ObservableValue<Boolean> afAreaResizable;
    public ObservableValue<String> focusDistanceText;
    public ObservableValue<Integer> afAreaHeight;
    public ObservableValue<Integer> magnifyX;
    public ObservableValue<Integer> magnifyY;
    public ObservableValue<Boolean> magnifyEnabled;
    public ObservableValue<Boolean> pinpointEnabled;
    public ObservableValue<String> magnifyText;
    public ObservableValue<Boolean> trackingAfVisible;
    public ObservableValue<Integer> magnifyIndex;
    public ObservableValue<String> timeCodeText;
    public ObservableValue<Boolean> animalAfVisible;
    public ObservableValue<Boolean> touchPadEnabled;
    public ObservableValue<String> batteryText;
    public ObservableValue<Boolean> remoteShutterEnabled;
    public ObservableValue<Integer> recordingTime;
    public ObservableValue<Boolean> recordingBlinking;
    public ObservableValue<Boolean> recordButtonEnabled;
    public ObservableValue<Boolean> shutterButtonEnabled;
    public ObservableValue<Boolean> menuButtonEnabled;
    public ObservableValue<Integer> intervalCount;
    public ObservableValue<Integer> intervalTotal;
    public ObservableValue<Integer> intervalSeconds;
    public ObservableValue<Boolean> intervalRunning;
    public ObservableValue<Boolean> stopMotionRunning;
    public ObservableValue<Boolean> timeLapseRunning;
    public ObservableValue<Boolean> liveViewVisible;
    public ObservableValue<Integer> liveViewRotation;
    public ObservableValue<Integer> displayRotation;
    public ObservableValue<Boolean> playbackButtonEnabled;
    public ObservableValue<Boolean> settingButtonEnabled;
    public ObservableValue<Boolean> zoomButtonEnabled;
    public ObservableValue<Boolean> afOnButtonEnabled;
    public ObservableValue<Integer> cardSlotIndex;
    public ObservableValue<Integer> cardStatus;
    public ObservableValue<Boolean> cardSlot1Visible;
    public ObservableValue<Boolean> cardSlot2Visible;
    public ObservableValue<Boolean> doubleSlotVisible;
    public ObservableValue<Boolean> connectionLost;
    public ObservableValue<Integer> wifiLevel;
    public ObservableValue<Integer> bluetoothLevel;
    public ObservableValue<Boolean> highResVisible;
    public ObservableValue<Boolean> handheldVisible;
    public ObservableValue<String> cardStatusText;
    protected boolean isRecording;
    public ObservableValue<Boolean> progressVisible;
    public ObservableValue<Integer> progressValue;
    public ObservableValue<String> progressText;
    public ObservableValue<Boolean> messageVisible;
    public ObservableValue<Boolean> errorVisible;
    public ObservableValue<String> messageText;
    public FlagStates flagStates;
    public ObservableValue<Boolean> dialogVisible;
    public ObservableValue<Boolean> popupVisible;
    public ObservableValue<Integer> popupIndex;
    public ObservableValue<Boolean> settingPanelVisible;
    public ObservableValue<Boolean> quickMenuVisible;
    public ObservableValue<Boolean> colorTempEnabled;
    public ObservableValue<Integer> tintIndex;
    public ObservableValue<Integer> wbAdjustIndex;
    public ObservableValue<Boolean> wbAdjustVisible;
    public ObservableValue<Boolean> tintVisible;
    public ObservableValue<Boolean> monochromeVisible;
    public ObservableValue<Boolean> hlgVisible;
    public ObservableValue<Integer> hlgIndex;
    public ObservableValue<Integer> gammaIndex;
    public ObservableValue<Boolean> gammaVisible;
    protected LiveViewLumixActivity.Callbacks activityCallbacks;
    public ObservableValue<Boolean> antiShockVisible;
    public ObservableValue<Integer> antiShockIndex;
    public ObservableValue<Integer> quietModeIndex;
    public ObservableValue<Boolean> quietModeVisible;
    public ObservableValue<Boolean> eShutterVisible;
    public ObservableValue<Boolean> ndFilterVisible;
    public ObservableValue<Integer> ndFilterIndex;
    public ObservableValue<Integer> isoMaxIndex;
    public ObservableValue<Boolean> isoAutoVisible;
    public ObservableValue<Boolean> isoAutoEnabled;
    public ObservableValue<Boolean> exposureBracketVisible;
    public ObservableValue<Integer> exposureBracketIndex;
    public ObservableValue<Integer> apertureBracketIndex;
    public ObservableValue<Boolean> apertureBracketVisible;
    public ObservableValue<BigDecimal> exposureValue;
    public ObservableValue<Boolean> focusBracketEnabled;
    public ObservableValue<String> bracketText;
    public ObservableValue<Integer> shadowIndex;
    public ObservableValue<Boolean> shadowVisible;
    public ObservableValue<Boolean> highlightEnabled;
    public ObservableValue<Boolean> iZoomVisible;
    public ObservableValue<Integer> iZoomIndex;
    public ObservableValue<Integer> exTeleIndex;
    public ObservableValue<Boolean> exTeleVisible;
    public ObservableValue<Boolean> stabilizerEnabled;
    public ObservableValue<Boolean> microphoneVisible;
    public ObservableValue<Integer> microphoneIndex;
    public ObservableValue<Boolean> headphoneVisible;
    public ObservableValue<Boolean> fanVisible;
    public ObservableValue<Integer> fanIndex;
    public ObservableValue<Boolean> variableFrameRateVisible;
    public ObservableValue<Integer> variableFrameRateIndex;
    public ObservableValue<Integer> highSpeedIndex;
    public ObservableValue<Boolean> highSpeedVisible;
    public ObservableValue<Boolean> timeCodeEnabled;
    /**
     * A Thread can be started only once. Calling start() again throws IllegalThreadStateException,
     * so restarting work needs a new Thread. Package access lets other classes in this package
     * replace it directly.
     */
    Thread workerThread;
    public ObservableValue<Boolean> cropVisible;
    public ObservableValue<String> cropText;
    public ObservableValue<Integer> cropIndex;
    public ObservableValue<Boolean> afDetectionVisible;
    public ObservableValue<Boolean> afDetectionEnabled;
    public ObservableValue<Boolean> afCustomVisible;
    public ObservableValue<Boolean> afCustomEnabled;
    public ObservableValue<Integer> afCustomIndex;
    public ObservableValue<Boolean> mfGuideVisible;
    public ObservableValue<Boolean> mfGuideEnabled;
    public ObservableValue<Boolean> liveBulbVisible;
    public ObservableValue<Boolean> liveBulbEnabled;
    public ObservableValue<Integer> liveBulbIndex;
    public ObservableValue<Integer> countdownValue;
    public ObservableValue<Boolean> countdownVisible;
    /**
     * Created eagerly, so frameList is non-null from construction even though its own frames list
     * starts null. The field is public and can still be replaced from outside.
     */
    public FrameList frameList = new FrameList();
    /**
     * These four blank finals must be assigned exactly once in every constructor and cannot change
     * afterwards, so each upper bound stays fixed for the life of the view model.
     */
    private final int shutterSpeedMax;
    private final int apertureMax;
    private final int isoMax;
    private final int focusMax;
    protected ViewListener viewListener;
    protected IndexedImage shutterSpeedImage;
    protected SeekBarView shutterSpeedBar;
    protected SeekBarView apertureBar;
    protected StyledTextBinding shutterSpeedLabel;
    protected IndexedImage apertureImage;
    protected IndexedImage isoImage;
    protected IndexedImage exposureImage;
    protected IndexedImage whiteBalanceImage;
    protected IndexedImage photoStyleImage;
    protected IndexedImage driveModeImage;
    protected IndexedImage afModeImage;
    protected StyledTextBinding apertureLabel;
    protected AfFrameView afFrameView;
    protected ViewPanel settingPanel;
    protected ViewPanel quickMenuPanel;
    protected ThumbView thumbView;
    protected IndexedImage focusModeImage;
    protected StyledTextBinding isoLabel;
    protected StyledTextBinding exposureLabel;
    protected StyledTextBinding whiteBalanceLabel;
    protected IndexedImage meteringImage;
    protected StyledTextBinding remainingLabel;
    protected IndexedImage flashImage;
    protected IndexedImage imageQualityImage;
    protected IndexedImage imageSizeImage;
    protected IndexedImage aspectRatioImage;
    protected IndexedImage batteryImage;
    protected IndexedImage cardImage;
    protected LevelView levelView;
    protected LevelView histogramView;
    protected IndexedImage wifiImage;
    protected IndexedImage bluetoothImage;
    protected LevelView zoomLevelView;
    protected LevelView focusLevelView;
    protected LevelView audioLevelView;
    protected IndexedImage recordingImage;
    protected IndexedImage timeCodeImage;
    protected LevelView peakingLevelView;
    protected LevelView zebraLevelView;
    protected StyledTextBinding recordingTimeLabel;
    protected StyledTextBinding timeCodeLabel;
    protected SeekBarView isoBar;
    protected SeekBarView exposureBar;
    protected FixedIndexImage zoomIndicator;
    protected IndexedImage zoomImage;
    protected LevelView zoomBarView;
    protected FixedIndexImage focusIndicator;
    protected IndexedImage focusImage;
    protected LevelView focusBarView;
    protected SeekBarView whiteBalanceBar;
    protected SeekBarView colorTempBar;
    protected IndexedImage zoomInImage;
    protected SeekBarView zoomBar;
    protected IndexedImage zoomOutImage;
    protected SeekBarView focusBar;
    protected SeekBarView powerZoomBar;
    protected PreviewGroup previewGroup;
    protected ViewBinding viewBinding;
    protected OverlayView overlayView;
    protected IndexedImage shutterImage;
    protected IndexedImage recordImage;
    protected CameraController.Listener controllerListener;
    /**
     * These touch fields are private, so subclasses cannot read or reset the touch state directly.
     */
    private int touchCount;
    private boolean isTouching;
    private boolean isDragging;
    private int dragDistance;
    private boolean isPinching;
    protected boolean isConnected;
    protected boolean isInitialized;
    protected boolean isResumed;
    protected boolean isPaused;
    protected boolean isDestroyed;
    protected boolean isSleeping;
    protected boolean isBusy;
    protected boolean isMenuOpen;
    private boolean isTouchLocked;
    protected boolean isRecordingMovie;
    protected boolean isPlaybackMode;
    protected boolean isMovieMode;
    protected boolean isPhotoMode;
    protected boolean isCreativeVideoMode;
    protected boolean isIntervalMode;
    protected boolean isTimeLapseMode;
    protected boolean isStopMotionMode;
    protected boolean isBulbMode;
    protected boolean isLiveCompositeMode;
    protected boolean isHighResMode;
    protected boolean isPostFocusMode;
    protected boolean is4kPhotoMode;
    /**
     * Java bytes are signed. A raw 0xC8 stored here reads as -56, and masking with & 0xFF gives
     * back 200. The same holds for recordingState and afFrameType.
     */
    protected byte driveModeValue;
    protected boolean isAfLocked;
    protected boolean isAeLocked;
    protected boolean isAfOnActive;
    protected boolean isShutterHalfPressed;
    protected int shutterSpeedValue;
    protected int apertureValue;
    protected int isoValue;
    protected String lensName;
    protected boolean isLensAttached;
    protected boolean isLensZoomable;
    protected boolean isPowerZoomLens;
    /**
     * A long is used here. Millisecond timestamps overflow an int, whose limit of 2147483647 ms is
     * under 25 days.
     */
    protected long lastTouchTime;
    protected boolean isZoomMoving;
    private boolean isFocusMoving;
    protected boolean isMfMode;
    protected boolean isAfcMode;
    protected boolean isAfsMode;
    /**
     * A short holds -32768 to 32767, and a wider int is silently truncated on cast. For example,
     * (short) 40000 becomes -25536.
     */
    protected short focusPositionValue;
    protected boolean isMagnifying;
    protected boolean isPinpointActive;
    protected boolean isTouchAfActive;
    protected boolean isTouchAeActive;
    private boolean isTouchShutterActive;
    /**
     * Compare recordingState against masked values when the raw state exceeds 127. Otherwise 0x80
     * reads as -128.
     */
    protected byte recordingState;
    protected int recordingSeconds;
    protected boolean isRecordingPaused;
    protected int remainingShots;
    protected boolean isCardInserted;
    protected boolean isCardFull;
    protected boolean isCardLocked;
    /**
     * synchronized(lock) throws NullPointerException while this is null. Every party must lock on
     * the same instance, so reassigning it while threads hold it splits them onto different
     * monitors.
     */
    protected Object lock;
    protected UiHandler uiHandler;
    protected KeepAliveThread keepAliveThread;
    protected boolean isKeepAliveRunning;
    protected boolean isKeepAliveStopped;
    /**
     * Scales are BigDecimal so decimal steps stay exact. Compare them with compareTo, not equals.
     * new BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ,
     * while compareTo returns 0.
     */
    protected BigDecimal currentScale;
    protected BigDecimal minScale;
    protected BigDecimal maxScale;
    protected boolean isZoomIn;
    protected boolean isZoomOut;
    protected boolean isZoomStopped;
    protected int zoomSpeed;
    protected boolean isZoomEnabled;
    /**
     * This flag is public and non-volatile, so outside code can change it directly, and
     * cross-thread reads have the same visibility limits as the other flags.
     */
    public boolean isLiveViewActive;
    protected int displayWidth;
    protected int displayHeight;
    /**
     * Each Timer owns a background thread that keeps running until cancel() is called, so every
     * Timer held here needs a matching cancel.
     */
    protected Timer hideTimer;
    protected boolean isWhiteBalanceSupported;
    protected boolean isPhotoStyleSupported;
    protected boolean isDriveModeSupported;
    protected boolean isAfModeSupported;
    protected boolean isFocusModeSupported;
    protected boolean isMeteringSupported;
    protected boolean isFlashSupported;
    protected boolean isImageQualitySupported;
    protected boolean isImageSizeSupported;
    protected boolean isAspectRatioSupported;
    protected boolean isRecordFormatSupported;
    protected boolean isRecordQualitySupported;
    protected boolean isExposureCompensationSupported;
    protected boolean isFlashCompensationSupported;
    protected boolean isZoomSupported;
    protected boolean isTouchAfSupported;
    protected boolean isTouchAeSupported;
    protected String cameraName;
    protected boolean isTouchShutterSupported;
    protected boolean isPinpointSupported;
    protected boolean isMagnifySupported;
    protected boolean isPowerZoomSupported;
    protected boolean isPeakingSupported;
    protected boolean isZebraSupported;
    protected boolean isHistogramSupported;
    protected boolean isLevelGaugeSupported;
    protected boolean isIntervalSupported;
    /**
     * All capability flags start false, so a feature counts as unsupported until the flag is
     * explicitly set.
     */
    protected boolean isBracketSupported;
    protected short cameraStatus;
    protected String firmwareVersion;
    /**
     * A cancelled Timer cannot be reused: scheduling on it throws IllegalStateException, so a new
     * Timer must be created. Its tasks run on the Timer's own background thread, not the Android
     * main thread, so any view change from them has to be handed back to the main thread.
     */
    private Timer blinkTimer;
    private Timer touchTimer;
    protected boolean isBlinking;
    protected int blinkCount;
    /**
     * This timeout starts at 0 until assigned. Scheduling a Timer task with delay 0 runs it as
     * soon as possible.
     */
    protected int touchTimeout;
    protected boolean isSettingChanged;
    protected boolean isModeChanged;
    protected boolean isLensChanged;
    protected boolean isCardChanged;
    protected boolean isBatteryChanged;
    protected boolean isDisplayChanged;
    private boolean isUpdating;
    protected boolean isWaitingResponse;
    protected boolean isRequestPending;
    private int retryCount;
    protected boolean isHdmiOutput;
    protected boolean isStreaming;
    protected boolean isTethering;
    protected boolean isRemoteControl;
    protected boolean isPowerSaving;
    protected LiveViewConfig.Item configItem;
    protected boolean isConfigLoaded;
    protected String shutterSpeedSetting;
    protected String apertureSetting;
    protected String isoSetting;
    protected String exposureSetting;
    protected String whiteBalanceSetting;
    protected String photoStyleSetting;
    protected String driveModeSetting;
    protected String afModeSetting;
    protected String focusModeSetting;
    protected String meteringSetting;
    protected String flashSetting;
    protected String imageQualitySetting;
    protected String imageSizeSetting;
    protected String aspectRatioSetting;
    protected String recordFormatSetting;
    protected String recordQualitySetting;
    protected String exposureCompensationSetting;
    protected String flashCompensationSetting;
    protected String zoomSetting;
    protected String magnifySetting;
    protected String intervalSetting;
    protected String bracketSetting;
    protected String sceneModeSetting;
    protected String filterSetting;
    protected String shutterTypeSetting;
    protected String audioLevelSetting;
    protected int settingIndex;
    protected boolean isSettingVisible;
    protected boolean isSettingEditing;
    protected boolean isSettingLocked;
    protected boolean isSettingApplied;
    protected boolean isSettingFailed;
    protected int settingValue;
    protected int settingMax;
    protected Timer settingTimer;
    protected short settingStatus;
    protected boolean isHistogramEnabled;
    protected boolean isLevelGaugeEnabled;
    protected short levelGaugeAngle;
    protected Timer levelGaugeTimer;
    protected boolean isGridEnabled;
    protected boolean isZebraEnabled;
    protected boolean isPeakingEnabled;
    protected boolean isGuideLineEnabled;
    protected boolean isFrameMarkerEnabled;
    protected boolean isSafetyZoneEnabled;
    protected int afFrameX;
    protected int afFrameY;
    protected int afFrameWidth;
    protected int afFrameHeight;
    protected int afFrameMinSize;
    protected int afFrameMaxSize;
    /**
     * This type byte is signed, so compare it against masked values when the raw form exceeds 127.
     */
    protected byte afFrameType;
    protected boolean isAfFrameVisible;
    protected boolean isAfFrameMoving;
    /**
     * Once Bitmap.recycle() has been called on this bitmap, drawing it throws a RuntimeException.
     * The field must be cleared or replaced before the next draw.
     */
    protected Bitmap liveViewBitmap;
    protected Timer afFrameTimer;
    /**
     * This array stays null until assigned. Readers must check for null and for length before
     * indexing.
     */
    protected int[] afFrameSizes;
    protected int previewWidth;
    protected int previewHeight;
    protected boolean isPreviewRotated;
    protected int previewRotation;
    protected SpriteDecoder.Entry spriteEntry;
    protected String pendingMessage;
    protected boolean isMessageShown;
    protected boolean isErrorShown;
    protected boolean isDialogShown;
    protected CameraCommandListener commandListener;
    protected DisplayLayout currentLayout;
    protected Point touchStartPoint;
    /**
     * ArrayList is not synchronized. When timer threads and the main thread both use it, each
     * access has to go through one shared lock.
     */
    private ArrayList<TouchEvent> touchEvents;
    /**
     * These three fields have package access, so any class in com.zennolor.jp.view.liveview can
     * read and replace them directly, not only subclasses.
     */
    boolean isTouchEventPending;
    TouchEvent lastTouchEvent;
    TouchEvent pendingTouchEvent;
    protected boolean isOrientationLocked;
    /**
     * These edges are shorts, so the truncation rule applies. Arithmetic such as areaRight -
     * areaLeft is done in int and needs a cast to store back here.
     */
    protected short areaLeft;
    /**
     * The top and bottom edges are shorts, so the same truncation applies to their differences
     * when stored back.
     */
    protected short areaTop;
    protected short areaRight;
    protected short areaBottom;
    protected int settingCount;
    protected int connectionRetry;
    protected SurfaceCallback surfaceCallback;
    /**
     * This field stays null until set. Invoking onResult needs a null check or it throws
     * NullPointerException.
     */
    protected ResultListener resultListener;

    static {
        // TAG is a blank static final, so this static initializer is the only place it can be
        // assigned. A second assignment anywhere else would not compile.
        TAG = "i";
    }
}

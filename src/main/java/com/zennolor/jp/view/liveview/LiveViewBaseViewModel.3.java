package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import app.base.BaseViewModel;
import base.ObservableValue;
import app.camera.DisplayLayout;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.BarPart;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.IconPart;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.SeekRangeHolder;
import com.zennolor.jp.view.liveview.lv_parts.SlotPart;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.UrlBuilder;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewPart;
import control.ControlCallback;
import notifier.LiveViewNotifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Suppresses the lint warning for locale-sensitive formatting calls that do not pass an explicit
 * Locale.
 */
@SuppressLint("DefaultLocale")
public  abstract class LiveViewBaseViewModel extends BaseViewModel  implements  LiveViewNotifier.LiveViewNotifierInterface {
	
	protected ViewListener viewListener = new ZoomCallback();
    public ObservableValue<Integer> normalMode;
    public ObservableValue<String> statusText;
    public ObservableValue<Integer> isoOptions;
	
	protected IndexedImage overlayMenuItem = null; 
	protected ViewPart focusView = null;
	protected ViewPart rightPanel = null;
	protected StyledTextBinding titleBinding = null;
	protected IndexedImage focusAssistHandler = null;
	protected IndexedImage histogramMenuItem = null;
	protected IndexedImage dragHandler = null;
	protected IndexedImage frameOverlay2 = null;
	protected IndexedImage focusOverlay = null;
	protected IndexedImage focusBar = null;
	protected IndexedImage cameraCommand = null;
	protected StyledTextBinding cameraSettings = null;
	protected SeekRangeHolder liveViewSettings = null;
	protected SlotPart displayView = null;
	protected SlotPart controlPanel = null;
	protected BarPart bottomBar = null;
	protected IndexedImage guideMenuItem = null; 	
	protected StyledTextBinding peakingOverlay = null;
	protected StyledTextBinding infoText = null;
	protected StyledTextBinding pinchIndicator = null;
	protected IndexedImage focusButton = null; 	
	protected StyledTextBinding sideBar = null;
	protected IndexedImage doubleTapHandler = null; 
	protected IndexedImage primaryButtonPanel = null;
	protected IndexedImage bottomBar2 = null;
	protected IndexedImage settingsBar = null;
	protected IndexedImage leftPanel = null; 
	protected IndexedImage cameraButton = null;
	protected LevelView histogramView4 = null;
	protected LevelView histogramPanel = null;
	protected IndexedImage recordButton = null;
	protected IndexedImage aeLockButton = null;	
	protected LevelView liveViewState = null; 
	protected LevelView playButton = null;
	protected LevelView menuButton = null;
	protected IndexedImage burstButton = null;
	protected IndexedImage modeButton = null;
	protected LevelView backButton = null; 
	protected LevelView histogramView5 = null; 
	protected StyledTextBinding statusBar = null; 
	protected StyledTextBinding exposureSlider = null;
	protected ViewPart afAreaView = null; 
	protected ViewPart afFrameView2 = null;
	protected ViewBinding displayState = null;
	protected IndexedImage bottomBar3 = null; 
	protected LevelView centerOverlay = null; 
	protected ViewBinding exposureRing = null; 
	protected IndexedImage bottomPanel = null;
	protected LevelView iconBar = null; 
	protected ViewPart exposureView2 = null; 
	protected ViewPart liveViewPart = null;
	protected IndexedImage hintView = null; 
	protected	ViewPart focusRing = null; 
	protected	IndexedImage isoBar = null;
	protected	ViewPart histogramView = null; 
	protected	ViewPart histogramView2 = null;
	protected	FixedIndexImage histogramView3 = null;
	protected	IconPart frameOverlay = null;
	protected	UrlBuilder afFrameView = null;  
	protected	IndexedImage exposureView = null;  
	protected	IndexedImage hintBar = null; 
	/**
	 * Defaults to this instance, so notifications reach this view model unless a subclass or
	 * caller replaces the listener.
	 */
	protected	LiveViewNotifier.LiveViewNotifierInterface listener = this;
	
	private int displayStateCode = -1;
	
	private boolean pinpointInUse = true;

	private boolean isAfAreaPending = false;
	
	private int pendingTouchState = 0;
	
	private boolean  flashReady = false;

	protected boolean afLocked3 = false;

	protected boolean assistActive = false;
	protected boolean cameraOpened = false;
	protected boolean pendingTouch= false;
	protected boolean optionPending = false;
	protected boolean displayUpdated = false;
	protected boolean overlayShown= false;
	protected boolean controlsEnabled = true;
	private boolean zoomActive = false;
	protected boolean busy2 = false;
	protected boolean menuOpen = false;
	protected boolean isFocusLocked = false;
	protected boolean cameraReady = false;
	protected boolean autoLocked= true;
	protected boolean afRunning2 = false;
	protected boolean flashFired2= false;
	protected boolean assistPending = false;
	protected boolean connected2= false;
	protected boolean histogramShown = false ;
	protected boolean doubleTapPending = false ;
	protected boolean aeHold = false ; 
	protected boolean tapHandled= false ;

	protected byte exposureStep= 0 ;
	protected boolean isAfMfAssistOn = false ;
	protected boolean afLocked4 =false ;
	protected boolean bulbMode= false ;
	protected boolean bracketActive = false;
	protected int afMode= 0 ;
	protected int frameStyle= 0  ;
	protected int overlayMode = 0  ;
	protected String photoStyleDetail = "off" ;
	protected boolean peakingOn = false ;
	protected boolean captureRunning= true ;
	protected boolean isCaptureInProgress = false;
	protected long captureStartTime= 0;
	protected boolean frameReady =false ;
	private boolean faceDetect = false ;
	
	protected boolean panelShown = false;
	protected boolean focusLocked2  = false;
	protected boolean recordingStarted = false ;
	protected short statusCode= 0;
	protected boolean dirty = false ; 
	protected boolean isDisplayRotated = false ;
	protected boolean controlsPending = false;
	protected boolean afLocked = false ;
	
	private boolean keepAliveRunning = false;
	protected byte driveState = 0	;	
	
 	protected int afState= 0 ;
 	protected boolean touchPending = false;
	protected int aeLockState= 0 ;  
 	protected boolean isTouchAfEnabled = false ;
	protected boolean afReleased = false ;
	protected boolean autoBracketOn = false ;
	protected Object lock = new Object() ;

	protected UiHandler uiHandler = null ;
	protected KeepAliveThread pollThread = null ;
	protected boolean captureInProgress = false; 
    protected boolean pendingFocusExit = false;

    protected BigDecimal aspectValue= LiveViewOptions.DecimalConstants.one ;
    protected BigDecimal magMaxValue = LiveViewOptions.DecimalConstants.one ;
    protected BigDecimal exposureValue = LiveViewOptions.DecimalConstants.one ;

	protected boolean zoomDataAvailable = false;
	
	protected boolean afLocking = false ;
	protected boolean digitalScopeOn = false ;
	protected int focusMode = -1;

	protected boolean isPaused = false ;
	public boolean assistDispAllowed = false ;
	protected int focusPosition =  1 ;
    protected int errorCode = -1 ;
	protected Timer scaleTimer = null ;
	protected boolean liveReady = false ;
	protected boolean defaultGridVisible = false ;
	protected boolean aeMeterOn = false ;
	protected boolean meterShown = false ;
	protected boolean afPointVisible = false ;
	protected boolean continuousAf = false ;
	protected boolean afRunning = false ; 
	protected boolean modeSwitching = false;
	protected boolean settingsLoaded = false;
	protected boolean sceneChanged = false;
	protected boolean layoutChanged = false;
	protected boolean aeLockedByTouch = false; 
	protected boolean liveViewReady = false;
	protected boolean isEndOfRecording = false	;	
	protected boolean flipped = false;	
	protected boolean isBackgroundOnly = false;
	protected boolean lensAttached  = false ;
	protected String labelL2 = "off" ;
	protected boolean isMenuChanged = false ;
	protected boolean stateChanged = false ;

    private final int ShutterSpeedMax = 9;
    private final int ApertureMax = 10;
    private final int IsoMax = 20;
    private final int FocusMax = 22;

    /**
     * Field initializers declared in this class run after super(...) returns and before the
     * assignments below. Code reached from the super constructor therefore sees them still at
     * their Java defaults.
     */
    public LiveViewBaseViewModel(Context context, Handler handler, ControlCallback callback,
            DeviceService.SDKServiceMsgListener serviceListener) {
        super(context, handler, callback, serviceListener);
        isRecordingMode = false;
        pausedFlag = false;
        captureBlocked = false;
        lensCovered = false;
        previewStopped = false;
        exposureLocked = false;
        histogramEnabled = false;
        zebraEnabled = false;
        zoomStep = 0;
        afMode2 = "off";
        focusFlashTimer = null;
        autoRefreshTimer = null;
        isDriveUpdating = false;
        retryCount = 0;
        stepSize = 1;
        gridShown = false;
        autoExposureLocked = false;
        flashFired = false;
        defaultSaturation = false;
        levelMinus2 = false;
        aeLockPending = false;
        slotAvailable = true;
        slotEnabled = true;
        slotVisible = true;
        slotCount = 3;
        menuRunning = false;
        isoFetched = false;
        guideOn = false;
        configLoaded = false;
        evUpdated = false;
        panelSlot = LiveViewBaseActivity.PanelSlot.None;
        inRecording = false;
        colorModeFull = "invalid";
        colorModePrefix = "invalid";
        levelMinus5 = "invalid";
        settingSlot3 = "invalid";
        currentSettingName = "invalid";
        levelMinus3 = "invalid";
        levelMinus1 = "invalid";
        styleLabel = "invalid";
        defaultSharpness = "invalid";
        apertureText = "invalid";
        levelMinus4 = "invalid";
        currentTitle = "invalid";
        pageMode = "invalid";
        modeLabel = "0";
        titleText = "0";
        colorModeTitle = "invalid";
        numericLabel = "0";
        defaultFilter = "invalid";
        settingSlot16 = "invalid";
        aeMode = "hidden";
        settingSlot19 = "invalid";
        aspectLabel = "hidden";
        driveLabel = "invalid";
        flashLabel = "hidden";
        meteringLabel = "invalid";
        exposureText2 = "invalid";
        pendingIndex = -1;
        recordFlag = false;
        captureFlag = false;
        assistFlag = false;
        afSoundEnabled = false;
        captureAllowed = false;
        touchState = -1;
        frameCount2 = 0;
        holdTimer = null;
        gridState = 0;
        dragCommitted = false;
        apertureChanged = false;
        selfTimerCustomIndex = 0;
        elapsedTimer = null;
        isPendingRefresh = false;
        previewBlocked = false;
        isRecordingMode2 = false;
        autoFocusPending = false;
        autoFocusStarting = false;
        autoFocusDone = false;
        retryIndex = 0;
        lastFrameIndex = 0;
        frameLeft = 0;
        frameTop = 0;
        frameRight = 0;
        frameBottom = 0;
        frameType = 0;
        frameVisible = false;
        menuSelectionPending = false;
        previewBitmap = null;
        bitmapTimer = null;
        frameBuffer = null;
        currentMode = 0;
        secondaryMode = 0;
        modeLocked = false;
        modeCounter = 0;
        frameBounds = null;
        pendingMessage = "";
        flashSupported = false;
        hasLensInfo = false;
        hasPendingRefresh = false;
        // Built here in the constructor, so the settings listener exists before createPresenter()
        // and initDefaults() run.
        callbackListener = createSettings();
        displayMode = DisplayLayout.Off;
        touchPoint = null;
        // Starts as an empty list rather than null, so the event queue can be iterated or appended
        // to straight away.
        pendingEvents = new ArrayList<>();
        liveViewPaused = false;
        lastEvent = null;
        currentEvent = null;
        cafActive = false;
        cafStart = 0;
        cafEnd = 0;
        assistTime = 0;
        assistLevel = 0;
        pendingLevel = -1;
        modeValue = 20;
        surfaceListener = new SurfaceCallback();
        presenter = createPresenter();
        // Runs last, after every field above and the presenter have been assigned, so anything it
        // reads from them is already set.
        initDefaults();
    }

    /**
     * Applies one visibility value to five fixed views and to the numbered top_down1 and top_down2
     * rows. Some items in those rows are always forced visible.
     */
    private void setOverlayVisibility(int visibility) {

        // Returns without doing anything when there is no context. The casts below also require
        // the context to be an Activity; any other Context type throws ClassCastException.
        if (context == null) return;

        View myLayoutView;
        // These are raw resource ids. findViewById returns null when the id is not in the current
        // content view, so each view is checked separately.
        myLayoutView = ((Activity) context).findViewById(2131296976);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296977);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296984);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296997);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296974);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        
        // Items 4 and 5 of the first row and 1 to 3 of the second row always stay visible.
        for(int i = 1 ; i < 11 ; i++){
        	// The id is looked up by its generated name, for example "layout_top_down1_" + 3 gives
        	// "layout_top_down1_3". getIdentifier returns 0 when no such id exists, so a row with
        	// fewer than ten entries just skips the missing indices.
        	int LayoutId = ((Activity) context).getResources().getIdentifier("layout_top_down1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if(LayoutId != 0){
            	myLayoutView = ((Activity) context).findViewById(LayoutId);
                if(myLayoutView != null)    {
                	// These items are set to VISIBLE even when the argument is GONE or INVISIBLE.
                	// This method can therefore show them but never hide them.
                	if(i == 4 || i == 5 ) myLayoutView.setVisibility(View.VISIBLE);
                	else myLayoutView.setVisibility(visibility);
                }
            }
            // The second row uses the same index range of 1 to 10 and the same rule of skipping a
            // 0 id, but a different set of items is kept visible.
            LayoutId = ((Activity) context).getResources().getIdentifier("layout_top_down2_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if(LayoutId != 0){
            	myLayoutView = ((Activity) context).findViewById(LayoutId);
                if(myLayoutView != null)   {
                	if(i == 1 || i ==2 || i == 3 ) myLayoutView.setVisibility(View.VISIBLE);
                	else myLayoutView.setVisibility(visibility);
                }
            }
        }
    }
	
}

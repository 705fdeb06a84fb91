package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.IndicatorView;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import app.renrotro.CameraState;
import renrotro.DeviceStatus;
import app.renrotro.OptionItem;
import app.camera.DisplayLayout;
import app.model.ConnectionManager;
import control.ControlCallback;
import events.CameraEvents;
import model.CameraInfo;
import app.store.AppContainer;
import util.LogUtil;
import util.ScreenHelper;
import app.base.BaseViewModel;
import viewmodel.ObservableValue;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CameraEvents.Listener {
    //region Observable Values
    public ObservableValue<Integer> touchAeMode;
    public ObservableValue<String> iconText;
    public ObservableValue<Boolean> liveViewActive;
    public ObservableValue<SettingsSnapshot> cameraMode;
    public ObservableValue<String> elapsedText;
    public ObservableValue<Boolean> aeLockEnabled;
    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<String> infoText;
    public ObservableValue<Boolean> focusLabelVisible;
    public ObservableValue<String> aeLockText;
    public ObservableValue<Integer> focusMode2;
    public ObservableValue<DisplayLayout> lensInfo;
    public ObservableValue<Integer> colorLevel;
    public ObservableValue<Boolean> hdrEnabled;
    protected ObservableValue<Integer> apertureIndex;
    public ObservableValue<Integer> mfAssistMode;
    public ObservableValue<String> colorModeText;
    public ObservableValue<String> statusText2;
    public ObservableValue<Boolean> displayTextVisible;
    public ObservableValue<Integer> isoIndex2;
    public ObservableValue<Integer> afMfAssistLevel;
    public ObservableValue<Integer> normalMode;
    public ObservableValue<Integer> photoStyleId;
    public ObservableValue<Boolean> assistVisible;
    public ObservableValue<Integer> pinpointMode;
    public ObservableValue<Integer> grainLevel;
    public ObservableValue<Integer> focusStatus;
    public ObservableValue<Integer> lutLevel;
    public ObservableValue<Integer> assistLevel;
    public ObservableValue<Boolean> dispAeEnabled;
    public ObservableValue<Integer> mfAssistLevel;
    public ObservableValue<Integer> menu;
    public ObservableValue<Integer> isoIndex;
    public ObservableValue<Boolean> cropOn;
    public ObservableValue<Boolean> afAreaHidden;
    public ObservableValue<String> focusTargetText;
    public ObservableValue<Integer> exposureLevel;
    public ObservableValue<Boolean> afResultVisible;
    public ObservableValue<Boolean> digitalScopeEnabled;
    public ObservableValue<Integer> exposureIndex2;
    public ObservableValue<Boolean> assistEnabled2;
    public ObservableValue<Boolean> exposureBarVisible;
    public ObservableValue<Boolean> touchAfActive;
    public ObservableValue<Integer> iso;
    public ObservableValue<Integer> aeLevel;
    public ObservableValue<Boolean> hdrMode;
    //endregion

    //region Layout Member Variables
    protected LevelView modeBar;
    protected boolean layoutHidden;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    Thread eventThread;
    //endregion

    //region Field Initializers
    public FrameList liveViewState2 = new FrameList();
    //endregion

    //region Limits
    private final int ShutterSpeedMax;
    private final int ApertureMax;
    private final int IsoMax;
    private final int FocusMax;
    //endregion

    //region View Parts
    protected ViewListener zoomListener;
    protected IndexedImage statusImage;
    protected IndicatorView exposureView;
    protected IndexedImage modeImage;
    protected IndexedImage driveImage;
    protected IndexedImage focusImage;
    protected StyledTextBinding centerText;
    protected ViewBinding viewBinding;
    protected IndexedImage qualityImage;
    protected OverlayView overlayView;
    protected IndicatorView apertureView;
    protected IndicatorView shutterView;
    protected IndexedImage batteryImage;
    protected IndicatorView isoView;
    protected FixedIndexImage pictureView;
    protected IndexedImage wifiImage;
    protected CameraEvents.Listener eventListener;
    //endregion

    //region Command Member Variables
    protected boolean captureInProgress;
    protected boolean afLocked3;
    protected boolean afLocked4;
    protected boolean dirty;
    protected boolean isDisplayRotated;
    protected boolean assistActive;
    protected boolean aeLockPending;
    protected byte mFocusMode;
    protected boolean cameraOpened;
    protected boolean flashFired2;
    protected int frameStyle;
    protected int overlayMode;
    protected boolean isTouchScroll;
    protected boolean flagL;
    protected KeepAliveThread pollThread;
    protected boolean pendingTouch;
    protected BigDecimal aspectValue;
    protected boolean flagL2;
    protected boolean afLocking;
    protected boolean digitalScopeOn;
    protected int focusMode;
    protected boolean isPaused;
    protected int errorCode;
    protected String elapsedLimit;
    protected boolean liveViewTitleFlag;
    protected boolean overlayAvailable;
    protected boolean peakingActive;
    protected String levelMinus3;
    protected String levelMinus2;
    protected String colorModeTitle;
    protected String aeMode;
    protected String aspectLabel;
    protected boolean recordFlag;
    protected boolean captureAllowed;
    protected boolean overlayActive;
    protected boolean isPendingRefresh;
    protected boolean isRecordingMode2;
    protected byte mode;
    protected boolean upperLayerFlag;
    protected int[] featureFlags;
    protected CameraCommandListener callbackListener;
    protected Point touchPoint;
    boolean mLiveViewPause;
    TouchEvent touchEvent;
    TouchEvent prevTouchEvent;
    protected int modeValue;
    protected ResultListener listener2;
    //endregion

    //region Nested Types
    protected enum AssistMode {
        Normal,
        TouchAE,
        MFAssist,
        PinpointScale,
        AFMFAssist,
        DigitalScope,
    }
    //endregion

    //region Layout Helpers
    public void applyLayoutVisibility(boolean visible) {
        if(context == null)
            return;

        PreferenceManager.getDefaultSharedPreferences(context);
        String nb = LiveViewResources.getPanelWidth();
        int panelWidth = 0;

        if (nb != null && !nb.equals("")) {
            panelWidth = Integer.valueOf(nb);

            if (ScreenHelper.isWideLayout())
                panelWidth = panelWidth + 3;
        }

        boolean isVisible = visible;
        int setVisibility = View.INVISIBLE;
        if (isVisible)
            setVisibility = View.VISIBLE;

        View view = null;
        int id;

        // The loop is inclusive of panelWidth. For example, width "10" on a wide layout becomes
        // 13, so indices 0 to 13 are checked. A null or empty width checks only index 0, and a
        // non-numeric width throws.
        for (int i = 0; i < panelWidth +1; i++) {
            id = ((Activity) context).getResources().getIdentifier("layout_1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (view != null) {
                    if (ScreenHelper.isWideLayout()) {
                        // On a wide layout, index 13 is always shown, whatever the requested
                        // visibility.
                        if (i == 13)
                            view.setVisibility(View.VISIBLE);
                        else
                            view.setVisibility(setVisibility);
                    } else {
                        view.setVisibility(setVisibility);
                    }
                }
            }

            id = ((Activity) context).getResources().getIdentifier("layout_12_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (view != null) {
                    if (ScreenHelper.isWideLayout()) {
                        if (i == 13)
                            view.setVisibility(View.VISIBLE);
                        else
                            view.setVisibility(setVisibility);
                    } else {
                        // While exposure is locked, auto exposure is locked or the histogram is
                        // shown, only layout_12_11 stays visible. Otherwise indices 1, 9, 10 and
                        // 11 stay visible.
                        if (isExposureLocked() || isAutoExposureLocked() || isHistogramVisible()) {
                            if (i == 11) {
                                view.setVisibility(View.VISIBLE);
                            }else{
                                view.setVisibility(setVisibility);
                            }
                        } else if (i == 1 || i == 9 || i == 10 || i == 11)
                            view.setVisibility(View.VISIBLE);
                        else
                            view.setVisibility(setVisibility);

                    }
                }
            }
        }

        view = ((Activity) context).findViewById(R.id.hdr_button);
        if (view != null) {
            view.setVisibility(setVisibility);
        }
        view = ((Activity) context).findViewById(R.id.lowerlay);
        if (view != null) {
            view.setVisibility(setVisibility);
        }
        view = ((Activity) context).findViewById(R.id.layout_center);
        if (view != null) {
            // stays hidden unless feature flag 113 is set
            view.setVisibility(featureFlags != null && featureFlags.length > 113 && featureFlags[113] != 0
                    ? setVisibility : View.GONE);
        }

        view = ((Activity) context).findViewById(R.id.af_point_layout);
        if (null != view)
            view.setVisibility(setVisibility);

        if (ScreenHelper.isWideLayout()) {
            setOverlayVisibility(setVisibility);
        } else {
            view = ((Activity) context).findViewById(R.id.focus_iris_wrap);

            if (null != view) {
                view.setVisibility(setVisibility);
            }

            View frame_wrap = ((Activity) context).findViewById(R.id.btn_wrap);
            View rec_wrap_block_8 = ((Activity) context).findViewById(R.id.rec_wrap_block_8);
            View rec_wrap = ((Activity) context).findViewById(R.id.rec_wrap);
            View areaView = ((Activity) context).findViewById(R.id.zone_area_view);

            if (frame_wrap != null && rec_wrap != null && rec_wrap_block_8 != null && areaView != null) {
                // The frame, record and zone views change only when all four are present. Without
                // any lock, their visibility follows layoutHidden rather than the visible
                // argument.
                if (!isExposureLocked() && !isAutoExposureLocked() && !isHistogramVisible()) {
                    if (layoutHidden) {
                        frame_wrap.setVisibility(View.GONE);
                        rec_wrap_block_8.setVisibility(View.VISIBLE);
                        rec_wrap.setVisibility(View.GONE);
                    } else {
                        frame_wrap.setVisibility(View.VISIBLE);
                        // A block that applyLayoutHidden set to GONE stays GONE here. Only a block
                        // that is still laid out is made visible.
                        if (rec_wrap_block_8.getVisibility() != View.GONE)
                            rec_wrap_block_8.setVisibility(View.VISIBLE);
                        rec_wrap.setVisibility(View.VISIBLE);
                    }
                    areaView.setVisibility(View.VISIBLE);
                } else {
                    if (!layoutHidden) {
                        rec_wrap_block_8.setVisibility(setVisibility);
                        rec_wrap.setVisibility(setVisibility);
                    }
                    areaView.setVisibility(setVisibility);
                }
            }
        }

        // hdrEnabled is true only when the layout is visible, the current mode is one of the
        // listed modes, and none of the blocking states apply. assistVisible must hold a non-null
        // value.
        hdrEnabled.set(isVisible &&
                !isGuideOn() &&
                !assistVisible.get() &&
                (isModeOne() || isTouchMode() || isModeThree() || isModeFive()) &&
                !isRemoteConnected() &&
                !isRecordingPaused() &&
                !isPageVisible() &&
                !isAfPointScopeShown() &&
                !isOverlayLocked());

        // A hidden layout is marked for a later refresh.
        isPendingRefresh = !visible;
    }

    public boolean getLiveViewTitleFlag() {
        // normalMode must hold a non-null value.
        if (liveViewTitleFlag || (normalMode.get().intValue() == 1))
            return true;
        else
            return false;
    }

    protected abstract void refreshView();

    public String getLiveViewTitle() {
        return this.colorModeTitle;
    }

    public boolean isZoomEnabled2() {
        return isRecordingMode2;
    }

    public void setDisplayText(String text) {
        // A null or empty text is stored as "" and hides the display text.
        if (text != null && text.length() >= 1) {
            colorModeText.set(text);
            displayTextVisible.set(true);
        } else {
            colorModeText.set("");
            displayTextVisible.set(false);
        }
    }


    public void applyLayoutHidden(boolean hide) {
        String nb = LiveViewResources.getPanelWidth();
        int panelWidth = 0;
        if (nb != null && !nb.equals("")) {
            panelWidth = Integer.valueOf(nb);
            if (ScreenHelper.isWideLayout())
                panelWidth = panelWidth + 3;
        }
        // Here true means hide: the views become INVISIBLE, otherwise VISIBLE.
        boolean isVisible = hide;
        int setVisibility = View.VISIBLE;
        if (isVisible)
            setVisibility = View.INVISIBLE;

        View view = null;
        int id;

        for (int i = 0; i < panelWidth + 1; i++) {
            id = ((Activity) context).getResources().getIdentifier("layout_1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (null != view)
                    view.setVisibility(setVisibility);
            }

            id = ((Activity) context).getResources().getIdentifier("layout_12_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (null != view)
                    view.setVisibility(setVisibility);
            }
        }

        view = ((Activity) context).findViewById(R.id.hdr_button);
        if (null != view) {
            view.setVisibility(setVisibility);
        }

        view = ((Activity) context).findViewById(R.id.lowerlay);

        if (null != view) {
            view.setVisibility(setVisibility);
        }

        // Unlike applyLayoutVisibility, layout_center here follows the requested visibility
        // without checking feature flag 113.
        view = ((Activity) context).findViewById(R.id.layout_center);
        if (null != view) {
            view.setVisibility(setVisibility);
        }

        if (ScreenHelper.isWideLayout()) {
            setOverlayVisibility(setVisibility);
        } else {
            view = ((Activity) context).findViewById(R.id.focus_iris_wrap);

            if (null != view) {
                view.setVisibility(setVisibility);
            }

            View rec_wrap_block_8 = ((Activity) context).findViewById(R.id.rec_wrap_block_8);
            View rec_wrap = ((Activity) context).findViewById(R.id.rec_wrap);
            View areaView = ((Activity) context).findViewById(R.id.zone_area_view);

            if (rec_wrap_block_8 != null && rec_wrap != null && areaView != null) {
                // Hiding sets this block to GONE rather than INVISIBLE so that it takes no space.
                // applyLayoutVisibility then leaves it GONE.
                if (setVisibility == View.INVISIBLE)
                    rec_wrap_block_8.setVisibility(View.GONE);
                else
                    rec_wrap_block_8.setVisibility(setVisibility);
                rec_wrap.setVisibility(setVisibility);
                areaView.setVisibility(setVisibility);
            }
        }

        restoreBarVisibility();
        // A refresh is marked pending after every call, whether hiding or showing.
        isPendingRefresh = true;
    }

    public boolean isOverlayAvailable() {
        return overlayAvailable;
    }

    public void updateOverlayMenu() {
        CameraInfo cam = AppContainer.getCameraState().getCamera();
        LiveViewControl ctr = ConnectionManager.getLiveViewHandler(context, cam);

        // Each overlay mode picks one menu item and a fallback. Mode 1 gives low or high, mode 3
        // gives off or low, and mode 2 gives high or off. A missing menu item leaves the overlay
        // unchanged, and any other mode forces "off".
        if (overlayMode == 1) {
            OptionItem settingObj = ctr.findMenuItem("menu_item_id_overlay_low");
            if (settingObj != null) {
                if (settingObj.selected)
                    applyOverlay("low");
                else
                    applyOverlay("high");
            }
        } else if (overlayMode == 3) {
            OptionItem settingObj = ctr.findMenuItem("menu_item_id_overlay_off");
            if (settingObj != null) {
                if (settingObj.selected)
                    applyOverlay("off");
                else
                    applyOverlay("low");
            }
        } else if (overlayMode == 2) {
            OptionItem settingObj = ctr.findMenuItem("menu_item_id_overlay_high");
            if (settingObj != null) {
                if (settingObj.selected)
                    applyOverlay("high");
                else
                    applyOverlay("off");
            }
        } else
            applyOverlay("off");
    }

    public String getOverlayLabel() {
        return levelMinus2;
    }

    public boolean isPeakingEnabled() {
        return captureAllowed;
    }

    public void setFocusLabel(String label) {
        // label must be non-null. An empty label hides the focus label but is still stored.
        if (label.equalsIgnoreCase("")) {
            focusLabelVisible.set(false);
            aeLockText.set(label);
        } else {
            focusLabelVisible.set(true);
            aeLockText.set(label);
        }
    }

    public void toggleOverlay() {
        // Only "on" and "off" toggle. Any other value, including null, is left as is, and the icon
        // is not updated.
        if ("on".equals(aeMode))
            aeMode = "off";
        else if ("off".equals(aeMode))
            aeMode = "on";
        else
            return;
        iconText.set(getAeMode2());
    }
    //endregion

    //region Lifecycle Methods
    @Override
    public void attachPictureListener(Context context, Handler handler, ControlCallback outer) {
        // The context and handler are stored after the base class attaches, because the layout and
        // zoom code use them.
        super.attachPictureListener(context, handler, outer);

        this.context = context;
        this.handler = handler;
    }
    //endregion

    //region Mode Methods
    public boolean isTouchMode() {
        return mode == 2 ? true : false;
    }
    //endregion

    //region Overlay/Peaking Methods
    public void updatePeakingMenu() {
        // A wide layout uses the same three-way menu scheme as the overlay. Other layouts only
        // switch between "on" for frame style 1 and "off".
        if (ScreenHelper.isWideLayout()) {
            CameraInfo cam = AppContainer.getCameraState().getCamera();
            LiveViewControl ctr = ConnectionManager.getLiveViewHandler(context, cam);

            if (frameStyle == 1) {
                OptionItem settingObj = ctr.findMenuItem("menu_item_id_peaking_low");
                if (settingObj != null) {
                    if (settingObj.selected)
                        applyPeaking("low");
                    else
                        applyPeaking("high");
                }
            } else if (frameStyle == 3) {
                OptionItem settingObj = ctr.findMenuItem("menu_item_id_peaking_off");
                if (settingObj != null) {
                    if (settingObj.selected)
                        applyPeaking("off");
                    else
                        applyPeaking("low");
                }
            } else if (frameStyle == 2) {
                OptionItem settingObj = ctr.findMenuItem("menu_item_id_peaking_high");
                if (settingObj != null) {
                    if (settingObj.selected)
                        applyPeaking("high");
                    else
                        applyPeaking("off");
                }
            } else
                applyPeaking("off");
        } else {
            if (frameStyle == 1)
                applyPeaking("on");
            else
                applyPeaking("off");
        }
    }
    //endregion

    //region Scale/Assist Methods
    public void setScaleState(AssistMode mode, Point touchPoint) {
        this.touchPoint = touchPoint;
        // Only Normal clears the mode flags. Each other mode sets its own flag and leaves the
        // others, so switching directly between two non-Normal modes leaves both flags set.
        // touchPoint is stored for every mode.
        switch (mode) {
            case MFAssist:
                pendingTouch = true;
                callbackListener = createTouchOperations();
                break;
            case AFMFAssist:
                pendingTouch = true;
                callbackListener = createPresenter2();
                break;
            case TouchAE:
                isPaused = true;
                callbackListener = createTouchOperationsY();
                break;
            case DigitalScope:
                digitalScopeOn = true;
                callbackListener = createTouchControl();
                // DigitalScope copies errorCode into focusMode. Normal resets focusMode to -1.
                focusMode = errorCode;
                break;
            case PinpointScale:
                afLocking = true;
                callbackListener = createTouchOperationsX();
                break;
            case Normal:
                pendingTouch = false;
                afLocking = false;
                isPaused = false;
                digitalScopeOn = false;
                focusMode = -1;
                flagL2 = false;
                callbackListener = createSettings();
                lensInfo.set(DisplayLayout.Off);
                break;
        }

    }

    public String getPeakingLabel() {
        return levelMinus3;
    }

    public boolean isAssistEnabled() {
        return recordFlag;
    }

    public void updateQualityLevel(boolean enabled) {
        if(context == null)
            return;

        // When enabled, with no quick menu open and a style other than sty9, modeValue becomes 9
        // only if focus is locked or the style is sty13. Otherwise the previous modeValue is kept.
        if (enabled) {
            if (!getQuickMenuOpen() && !ScreenHelper.getPhotoStyleKey(context).equals("sp_embeded_ph_sty9")) {
                if (isFocusLocked2() || ScreenHelper.getPhotoStyleKey(context).equals("sp_embeded_ph_sty13"))
                    modeValue = 9;
            } else
                modeValue = 22;
        } else {
            if (ScreenHelper.isWideLayout() && (isMenuOpen() || ScreenHelper.isLargeScreen(context)))
                modeValue = 10;
            else
                modeValue = 20;
        }

        // A new ObservableValue replaces apertureIndex. Anything holding the previous instance
        // keeps its old value.
        apertureIndex = new ObservableValue<>(modeValue);
    }

    public void togglePeaking() {
        // Only "on" and "off" toggle. Any other value, including null, is left as is, and the icon
        // is not updated.
        if ("on".equals(aspectLabel))
            aspectLabel = "off";
        else if ("off".equals(aspectLabel))
            aspectLabel = "on";
        else
            return;
        iconText.set(getAspectLabel());
    }
    //endregion

    //region Nested Classes
    public enum TouchEventType {
        /// タッチダウンイベントです。
        TOUCH_DOWN,
        /// タッチアップイベントです。
        TOUCH_UP,
        /// ダブルタップイベントです。
        DOUBLE_TAP,
        /// 移動開始イベントです。
        MOVE_START,
        /// 移動中イベントです。
        MOVE,
        /// 移動終了イベントです。
        MOVE_END,
        /// ピンチ開始イベントです。
        PINCH_START,
        /// ピンチイベントです。
        PINCH,
        /// ピンチ終了イベントです。
        PINCH_END,
        /// 縮小表示開始イベントです。
        CHANGE_SCALE_SMALL,
        /// 拡大表示開始イベントです。
        CHANGE_SCALE_LARGE,
        /// ワンショットAF開始イベントです。
        ONESHOT_AF,
        /// 拡大モード変更イベントです。
        CHANGE_SCALE_MODE,
        TOUCH_FOCUS_BAR

    }

    /**
     * pos1 holds the view-relative position and pos2 the raw screen position passed in as rawX and
     * rawY.
     */
    private class TouchEvent {
        public TouchEventType type;
        public boolean isZoomIn;
        public int pos1X;
        public int pos1Y;
        public int posX2;
        public int posY2;

        public TouchEvent(TouchEventType type, int posX, int posY, int rawX, int rawY, boolean isZoomIn) {
            this.type = type;
            this.pos1X = posX;
            this.pos1Y = posY;
            this.posX2 = rawX;
            this.posY2 = rawY;
            this.isZoomIn = isZoomIn;
        }

        @Override
        public String toString() {
            return "Type = " + type + " pos1{" + pos1X + "," + pos1Y + "} ,pos2{" + posX2 + "," + posY2 + "} isZoomIn=" + isZoomIn;
        }
    }

    /**
     * A null list with frameIndex -1 means that no frame is selected.
     */
    public static class FrameList {
        public List<CameraState> frames;
        public int frameIndex;
        public FrameList() {
            this.frames = null;
            this.frameIndex = -1;
        }
    }

    private class ZoomCallback implements ViewListener {
        private SettingsSnapshot pendingState;

        private void notifyZoomChanged() {
        }

        private void checkZoomLimit() {
            CameraService service = ConnectionManager.getService(context, true);
            CameraInfo cam = AppContainer.getCameraState().getCamera();
            if (service != null && cam != null) {
                DeviceStatus info = service.getDeviceStatus();
                if (info != null && cam.lens.getMountType() != null && !cam.lens.getMountType().equalsIgnoreCase("")) {
                    if (cam.lens.getMountType().equalsIgnoreCase("mft")) {
                        startTimerHide();
                    } else {
                        // For a lens whose mount type is not "mft", the hide timer starts only
                        // when the device reports a mode value other than "off". Nothing happens
                        // when the service, camera, status or mount type is missing or empty.
                        String registerState = info.getModeValue();
                        if (registerState != null && !registerState.equalsIgnoreCase("off")) {
                            startTimerHide();
                        }
                    }
                }
            }
        }

        @Override
        public void onZoomFull(int zoomIndex, int shutterSpeed, int aperture, int iso, int exposure, int wb, int focus, List<String> zoneAreaInfoArray, boolean stabilizeEnabledForZoom) {
            // The new state starts from a fresh snapshot or a clone of the current one. The
            // snapshot held by cameraMode is not changed here, and it is replaced only on the
            // handler's thread.
            SettingsSnapshot settings = cameraMode.get();
            pendingState = settings;
            if (settings == null) {
                pendingState = new SettingsSnapshot();
            } else {
                pendingState = settings.clone();
            }

            // enabled is read before setEnabled(true), so notifyZoomChanged runs only when the
            // snapshot goes from disabled to enabled.
            boolean enabled = pendingState.getEnabled();
            pendingState.setZoomIndex(zoomIndex);
            pendingState.setShutterSpeed(shutterSpeed);
            pendingState.setEnabled(true);
            pendingState.setApertureIndex(aperture);
            pendingState.setIsoIndex(iso);
            pendingState.setEvIndex(exposure);
            pendingState.setWhiteBalance(wb);
            pendingState.setAeLocked(true);
            pendingState.setFlashOn(true);
            pendingState.setStabilizer(stabilizeEnabledForZoom);
            pendingState.setFocusMode(focus);
            pendingState.setLabels(zoneAreaInfoArray);

            if (handler != null) {
                // The runnable reads the pendingState field when it runs, not when it is posted,
                // so it publishes whichever snapshot a callback stored last. With no handler,
                // nothing is published.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.set(pendingState);
                    }
                });
            }
            if (!enabled) {
                notifyZoomChanged();
            }
            checkZoomLimit();
        }

        @Override
        public void onZoomReset() {
            SettingsSnapshot settings = cameraMode.get();
            pendingState = settings;
            if (settings == null)
                pendingState = new SettingsSnapshot();
            else
                pendingState = settings.clone();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.set(pendingState);
                    }
                });
            }
        }

        @Override
        public void onZoomPartial(int zoomIndex, int shutterSpeed, int exposure, int wb, boolean stabilizeEnabledForZoom) {
            SettingsSnapshot settings = cameraMode.get();
            pendingState = settings;
            if (settings == null) {
                pendingState = new SettingsSnapshot();
            } else {
                pendingState = settings.clone();
            }

            // Only zoom, shutter, EV, white balance and stabilizer are updated. Aperture, ISO, AE
            // lock, flash, focus and labels keep the values already in the snapshot.
            boolean enabled = pendingState.getEnabled();
            pendingState.setZoomIndex(zoomIndex);
            pendingState.setShutterSpeed(shutterSpeed);
            pendingState.setEvIndex(exposure);
            pendingState.setWhiteBalance(wb);
            pendingState.setEnabled(true);
            pendingState.setStabilizer(stabilizeEnabledForZoom);

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.set(pendingState);
                    }
                });
            }
            if (!enabled)
                notifyZoomChanged();

            checkZoomLimit();

        }

        @Override
        public void onZoomAlt(int zoomIndex, int shutterSpeed, int aperture, int iso, int exposure, int wb, boolean stabilizeEnabledForZoom) {
            SettingsSnapshot settings = cameraMode.get();
            pendingState = settings;
            if (settings == null) {
                pendingState = new SettingsSnapshot();
            } else {
                pendingState = settings.clone();
            }

            boolean enabled = pendingState.getEnabled();
            pendingState.setZoomIndex(zoomIndex);
            pendingState.setShutterSpeed(shutterSpeed);
            pendingState.setEnabled(true);
            pendingState.setApertureIndex(aperture);
            pendingState.setIsoIndex(iso);
            pendingState.setEvIndex(exposure);
            pendingState.setWhiteBalance(wb);
            pendingState.setAeLocked(true);
            pendingState.setFlashOn(true);
            pendingState.setStabilizer(stabilizeEnabledForZoom);

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.set(pendingState);
                    }
                });
            }
            if (!enabled)
                notifyZoomChanged();
            checkZoomLimit();
        }
    }

    public interface ViewListener {
        void onZoomFull(int zoomIndex, int apertureValue, int shutterSpeedValue, int isoValue, int exposureIndex, int whiteBalance, int captureImageSize, List<String> labels, boolean stabilizer);

        void onZoomReset();

        void onZoomPartial(int zoomIndex, int apertureValue, int exposureIndex, int whiteBalance, boolean stabilizer);

        void onZoomAlt(int zoomIndex, int apertureValue, int shutterSpeedValue, int isoValue, int exposureIndex, int whiteBalance, boolean stabilizer);
    }

    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler {
        private int remainTime = 0;
        private long elapsedTime = 0;
        private long lastUpdateTime = -1;
        private boolean running;

        public UiHandler(Looper looper) {
            super(looper);
        }

        public void updateTime(long currtime, int remainTime) {
            lastUpdateTime = currtime;

            long prevTime = elapsedTime;
            // elapsedTime only jumps to the camera's time when that time is at least 3 ahead; for
            // example, elapsed 10 and currtime 12 keeps 10. A currtime behind elapsedTime is also
            // ignored. lastUpdateTime is always updated, and this resets the 5-tick limit in
            // handleMessage.
            if(currtime - prevTime >= 3){
                LogUtil.log("LiveViewLumixBaseViewModel", String.format("ElapsedTime Remain[%d],[%d]", prevTime, currtime));
                elapsedTime = currtime;
            }

            LogUtil.log("LiveViewLumixBaseViewModel", String.format("UpdateTime Remain[%d],[%d]", this.remainTime, remainTime));
            this.remainTime = remainTime;
        }

        public void reset() {
            // Clearing running is enough to end the loop: a tick already queued sees running false
            // and does not queue another.
            running = false;
            elapsedTime = 0;
            remainTime = 0;
            lastUpdateTime = -1;

            focusTargetText.set("");
            elapsedText.set("");
            infoText.set("");
        }

        public void start2(long elapsedTime, int remainTime) {
            LogUtil.log("LiveViewLumixBaseViewModel", String.format("elapsed[%d],remain[%d]", elapsedTime, remainTime));

            running = true;
            this.elapsedTime = elapsedTime;
            this.remainTime = remainTime;
            this.lastUpdateTime = elapsedTime;

            // Calling handleMessage directly draws the first frame at once instead of waiting one
            // second, and it also starts the one-second loop.
            handleMessage(new Message());
        }

        public void stop() {
            // Any queued tick still fires once, but it does nothing and does not queue another.
            running = false;
        }

        @Override
        public synchronized void handleMessage(Message message) {
            // Removing any queued tick first keeps at most one tick pending, even when
            // handleMessage is called directly from start2.
            removeMessages(0);
            if (running) {
                updateTextOverlays(elapsedTime, remainTime);
                updateDisplayState();
                // The next tick is queued before elapsedTime advances, so the loop keeps running
                // for as long as running stays true.
                sendMessageDelayed(obtainMessage(0), 1000);
                // Counting stops once elapsedTime is 5 or more past the last camera time; for
                // example, with lastUpdateTime 100 it stops at 105 until updateTime brings a newer
                // value. The next tick is already queued, so the display keeps refreshing.
                if((elapsedTime >= 0 && lastUpdateTime >= 0 && elapsedTime >= (lastUpdateTime + 5)) == true) {
                    return;
                }else {
                    // In background-only mode with a limit other than "off", elapsedLimit must
                    // parse as an integer, and elapsedTime stops growing at that value. Otherwise
                    // it grows by one every tick.
                    if (getBackgroundOnly() && !elapsedLimit.equalsIgnoreCase("off")) {

                        if (elapsedTime <  Integer.valueOf(elapsedLimit))
                            elapsedTime++;
                    } else {
                        elapsedTime++;
                    }
                }

            }

        }
    }
    //endregion
}

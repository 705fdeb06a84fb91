package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.renrotro.CameraConfig;
import app.renrotro.OptionItem;
import app.camera.CameraInfo;
import app.connection.Connection;
import app.data.parse.SpriteDecoder;
import app.camera.DisplayLayout;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewGrid;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements Connection.ConnectionListener {
    public ObservableValue<Integer> afModeState;
    public ObservableValue<Boolean> bottomVisible;
    public ObservableValue<BigDecimal> cropZoom;
    protected Connection connection;
    public ObservableValue<String> colorModeText;
    public ObservableValue<Boolean> aeLockVisible2;
    public ObservableValue<String> aeLockText;
    public ObservableValue<Integer> aperturePosition;
    public ObservableValue<String> exposureText;
    public ObservableValue<String> lensName;
    protected CameraService cameraService;
    public ObservableValue<String> intervalShotCountText;
    public ObservableValue<String> lensName2;
    public ObservableValue<Boolean> flashVisible;
    private boolean aeLocked2;
    public ObservableValue<String> statusText2;
    public ObservableValue<Boolean> displayTextVisible;
    protected LiveViewOverlay liveViewHandler;
    protected OverlayView afController;
    public ObservableValue<Integer> exposureCompensation2;
    public ObservableValue<Integer> isoIndex2;
    public ObservableValue<Boolean> peakingVisible;
    public ObservableValue<Boolean> histogramVisible3;
    public ObservableValue<Integer> exposureLevel;
    public ObservableValue<Boolean> recordingVisible;
    public ObservableValue<Boolean> overlayEnabled;
    public ObservableValue<Boolean> mediaRecording;
    public ObservableValue<Boolean> afAreaModeOn;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Integer> imageQualityIndex;
    public ObservableValue<Boolean> assistEnabled;
    public ObservableValue<Boolean> aeLockEnabled;
    public ObservableValue<Integer> aspectIndex2;
    public ObservableValue<Boolean> zoomActive;
    public ObservableValue<Integer> whiteBalanceIndex;
    public ObservableValue<Boolean> assistVisible;
    public ObservableValue<BigDecimal> zoomLevel;
    public ObservableValue<Integer> drivingIndex;
    public ObservableValue<Boolean> touchEnabled;
    public ObservableValue<Boolean> cropOn;
    public ObservableValue<Integer> focusStatus;
    public ObservableValue<Boolean> gridVisible2;
    public ObservableValue<Boolean> afAssistActive;
    public ObservableValue<Boolean> batteryWarning;
    public ObservableValue<Boolean> aspectEnabled;
    public ObservableValue<Integer> afMode2;
    public ObservableValue<Integer> fringeLevel;
    public ObservableValue<Boolean> dispAeEnabled;
    public ObservableValue<Boolean> dispFocusFrame;
    public ObservableValue<Integer> assistLevel;
    protected StyledTextBinding sideBar;
    protected IndexedImage bottomBar3;
    protected IndexedImage bottomPanel;
    protected ViewBinding exposureRing;
    protected LiveViewPanel afAreaView;
    protected LevelView centerOverlay;
    protected ViewBinding driveRing;
    protected LiveViewPanel afFrameView2;
    protected LiveViewPanel afPointPanel;
    protected FixedIndexImage fixedImage;
    protected LiveViewGrid liveViewGrid;
    protected LiveViewPanel leftPanel;
    protected LiveViewPanel rightPanel;
    protected Connection.ConnectionListener listener;
    protected boolean histogramShown;
    protected boolean aeHold;
    protected boolean lensCovered;
    protected boolean afLocked3;
    protected boolean flashFired2;
    protected boolean flipped;
    protected boolean menuInteractionDone;
    protected boolean shutterPressed;
    protected boolean touchShutterOn;
    protected boolean previewPaused;
    protected boolean guideVisible;
    protected boolean levelVisible;
    protected boolean bulbMode;
    protected int afMode;
    protected int frameStyle;
    protected int overlayMode;
    protected boolean peakingOn;
    private boolean faceDetect;
    protected boolean focusLocked2;
    protected boolean menuShown;
    protected boolean afLocked;
    protected boolean afReleased;
    protected boolean autoBracketOn;
    protected KeepAliveThread pollThread;
    protected boolean assistActive;
    protected BigDecimal aspectValue;
    protected boolean overlayLocked;
    public boolean resumed;
    protected int touchMode;
    protected int errorCode;
    protected boolean afPointVisible;
    protected boolean assistPending;
    protected boolean liveViewReady;
    protected boolean captureInProgress;
    protected boolean lensAttached;
    protected boolean connected2;
    protected boolean exposureLocked;
    protected boolean stabilizerOn;
    protected String wbLabel;
    protected String aeMode;
    protected String driveLabel;
    protected String flashLabel;
    protected String meteringLabel;
    protected String aspectLabel;
    protected String colorModeLabel;
    protected boolean isPendingRefresh;
    protected boolean upperPanelShown;
    protected boolean menuSelectionPending;
    protected Timer timer;
    protected int[] featureFlags;
    protected boolean sideBarShown;
    protected boolean bottomBarShown;
    protected DisplayLayout displayMode;
    protected Point touchPoint;
    private ArrayList<TouchEvent> pendingEvents;
    protected ResultListener listener2;

    public interface ResultListener {
        void onResult(SpriteDecoder.FrameRecord frame);
    }

    public boolean isLiveViewReady() {
        return liveViewReady;
    }

    protected abstract void applyAfFrame(boolean flag, int a, int b);

    public void startAutoFocus() {
        // The assist is scheduled even when there is no overlay handler to update.
        scheduleFocusAssist();
        if (liveViewHandler != null)
            liveViewHandler.setState(2);
    }

    /**
     * "invalid" and "hidden" are passed through unchanged, and other values are uppercased in the
     * default locale. aeMode must be non-null, or toUpperCase throws.
     */
    public String getAeMode2() {
        if ((!"invalid".equals(aeMode)) && (!"hidden".equals(aeMode))) {
            return aeMode.toUpperCase(Locale.getDefault());
        } else {
            return aeMode;
        }
    }

    public boolean isAnyMenuOpen() {
        return isGuideShown() || isAutoExposureLocked() || isFlashFired() || isFocusLocked() || isHalfPressed() || isHistogramVisible();
    }

    public void setAeLockText(String text) {
        // Only the empty string hides the label. The text is stored in both cases.
        if (text.equalsIgnoreCase("")) {
            aeLockVisible2.set(Boolean.FALSE);
            aeLockText.set(text);
        } else {
            aeLockVisible2.set(Boolean.TRUE);
            aeLockText.set(text);
        }
    }

    public void closeOverlayIfShown() {
        OverlayView overlay = this.afController;
        if (overlay != null && overlay.isVisible()) {
            closeOverlay();
        }
    }

    public boolean isCaptureInProgress() {
        return captureInProgress;
    }

    protected abstract void showLiveView();

    public void stopAutoFocus() {
        scheduleFocusAssist();
        if (liveViewHandler != null)
            liveViewHandler.setState(4);
    }

    public String getFlashLabel() {
        if ((!"invalid".equals(flashLabel)) && (!"hidden".equals(flashLabel))) {
            return flashLabel.toUpperCase(Locale.getDefault());
        } else {
            return flashLabel;
        }
    }

    public boolean isAnyViewActive() {
        return isAutoExposureLocked() || isHistogramVisible();
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is cleared. A new Timer is
     * then needed, and isTimerRunning reports false.
     */
    public void stopTimer() {
        Timer current = timer;
        if (current != null) {
            current.cancel();
            timer = null;
        }
    }

    public boolean isAfPointScopeShown() {
        return getRecordingStopped();
    }

    protected abstract void hideLiveView();

    /**
     * Nothing happens without an overlay handler. Each call installs a new reload listener on the
     * camera's control and replaces the previous one.
     */
    public void applyCameraState() {
        if (liveViewHandler != null) {
            liveViewHandler.setState(1);
            liveViewHandler.startTimeout(1000L);

            CameraInfo info = AppContainer.getCameraState().getCamera();
            if (info != null) {
                LiveViewControl h = ConnectionManager.getLiveViewHandler(context, info);
                if (h == null) return;

                h.setListener(new ReloadCallback(this, h));
            }
        }
    }

    public String getMeteringLabel() {
        return meteringLabel;
    }

    public boolean isIdle2() {
        return (!isBusy2()) && (!hasPendingState()) &&
                (!bulbMode) && (!isLensAttached()) && (!isExposureLocked()) &&
                (!isProcessing()) && (!isPageVisible()) && (!isAnyViewActive()) &&
                (!isMovieMode());
    }

    public void setAssistPending(boolean assistPending) {
        this.assistPending = assistPending;
    }

    public boolean isFocusLocked2() {
        return focusLocked2;
    }

    // Reads the current menu settings from the camera and updates the live view state
    protected void applyMenu(final LiveViewControl liveViewControl) {
        OptionItem menuItem;
        menuItem = liveViewControl.getDeviceProperty("menu_item_id_autobracket");
        // A bracket pattern in the detail field wins over the caption, and the caption is checked
        // only when the detail is missing or names no pattern. The nine accepted strings are 3, 5
        // or 7 shots, each at 1/3, 2/3 or 1 EV.
        if (menuItem != null && menuItem.caption != null && menuItem.detail != null
                && (menuItem.detail.equals("3shot_1/3ev")
                || menuItem.detail.equals("3shot_1ev")
                || menuItem.detail.equals("3shot_2/3ev")
                || menuItem.detail.equals("5shot_1/3ev")
                || menuItem.detail.equals("5shot_1ev")
                || menuItem.detail.equals("5shot_2/3ev")
                || menuItem.detail.equals("7shot_1/3ev")
                || menuItem.detail.equals("7shot_1ev")
                || menuItem.detail.equals("7shot_2/3ev"))) {
            autoBracketOn = true;
        } else if (menuItem != null && menuItem.caption != null
                && (menuItem.caption.equals("3shot_1/3ev")
                || menuItem.caption.equals("3shot_1ev")
                || menuItem.caption.equals("3shot_2/3ev")
                || menuItem.caption.equals("5shot_1/3ev")
                || menuItem.caption.equals("5shot_1ev")
                || menuItem.caption.equals("5shot_2/3ev")
                || menuItem.caption.equals("7shot_1/3ev")
                || menuItem.caption.equals("7shot_1ev")
                || menuItem.caption.equals("7shot_2/3ev"))) {
            autoBracketOn = true;
        } else {
            // This fallback runs only when the autobracket item names no pattern. A drive mode
            // caption of "autobracket" then also counts as bracketing, and anything else clears
            // the flag.
            menuItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode");
            if (menuItem != null && menuItem.caption != null && menuItem.caption.equals("autobracket")) {
                autoBracketOn = true;
            } else {
                autoBracketOn = false;
            }
        }

        // Focus mode captions map to codes 0 to 6. An unknown caption leaves errorCode at the
        // value from the previous call, and that value is still published below.
        menuItem = liveViewControl.getDeviceProperty("menu_item_id_focusmode");
        if (menuItem != null) {
            if (menuItem.caption != null) {
                if (menuItem.caption.equals("afs")) {
                    errorCode = 0;
                } else if (menuItem.caption.equals("aff")) {
                    errorCode = 1;
                } else if (menuItem.caption.equals("afc")) {
                    errorCode = 2;
                } else if (menuItem.caption.equals("mf")) {
                    errorCode = 3;
                } else if (menuItem.caption.equals("af")) {
                    errorCode = 4;
                } else if (menuItem.caption.equals("afmacro")) {
                    errorCode = 5;
                } else if (menuItem.caption.equals("zoommacro")) {
                    errorCode = 6;
                }
            } else {
                // With no caption, the code is forced to 3 only when a service exists and its
                // status source is available and reads FALSE. Otherwise errorCode keeps its
                // earlier value.
                CameraService cameraService = ConnectionManager.getService(context, false);
                if (cameraService != null) {
                    BluetoothCameraService.StatusSource statusSource = cameraService.getStatusSource();
                    if (statusSource.isAvailable() && statusSource.getValue() == Boolean.FALSE) {
                        errorCode = 3;
                    }
                }
            }
            assistLevel.set(errorCode);

            // The indicators are refreshed for any code except -1. This block runs only when the
            // focus mode item itself exists.
            if (errorCode != -1) {
                refreshStatusIndicators(isCameraAutoMode(), errorCode);
            }
        }

        menuItem = liveViewControl.getDeviceProperty("menu_item_id_selftimer");
        // Any self-timer caption other than "off" counts as active. A missing item or caption
        // clears the flag.
        if (menuItem != null && menuItem.caption != null && !menuItem.caption.equals("off")) {
            afReleased = true;
        } else {
            afReleased = false;
        }

        if (pictureListener != null) {
            pictureListener.refresh(true, false);
        }

        if (cameraService != null) {
            handleTouchStatus(cameraService.getTouchStatus());
        }

        menuItem = liveViewControl.getDeviceProperty("menu_item_id_afmode");
        // afMode starts at 0 for a present caption and falls to -1 for an unrecognised one. A
        // missing item or caption also gives 0, so 0 does not tell "absent" apart from an
        // unmatched default. afLocked changes only when a caption is present.
        if (menuItem != null && menuItem.caption != null) {
            afMode = 0;
            afLocked = menuItem.enabledByDefault;

            if (menuItem.caption.equals("facedetection")) {
                afMode = 1;
            } else if (menuItem.caption.equals("aftracking")) {
                afMode = 2;
            } else if (menuItem.caption.equals("23area")) {
                afMode = 3;
            } else if (menuItem.caption.equals("1area")) {
                afMode = 4;
            } else if (menuItem.caption.equals("pinpoint")) {
                afMode = 5;
            } else if (menuItem.caption.equals("49area")) {
                afMode = 6;
            } else if (menuItem.caption.equals("custom_multi")) {
                afMode = 7;
            } else if (menuItem.caption.equals("9area")) {
                afMode = 8;
            } else if (menuItem.caption.equals("255area")) {
                afMode = 9;
            } else if (menuItem.caption.equals("21area")) {
                afMode = 10;
            } else if (menuItem.caption.equals("spot")) {
                afMode = 11;
            } else if (menuItem.caption.equals("225area")) {
                afMode = 12;
            } else if (menuItem.caption.equals("1area_asst")) {
                afMode = 13;
            } else if (menuItem.caption.equals("auto_recognize")) {
                afMode = 13;
            } else if (menuItem.caption.equals("225area_detail")) {
                afMode = 14;
            } else if (menuItem.caption.equals("v_h")) {
                afMode = 15;
            } else if (menuItem.caption.equals("square")) {
                afMode = 16;
            } else if (menuItem.caption.equals("oval")) {
                afMode = 17;
            } else {
                afMode = -1;
                Logger2.debug("LiveViewDebug", "AF_OTHER");
            }
        } else {
            Logger2.debug("LiveViewDebug", "AF_NONE");
            afMode = 0;
        }
        afModeState.set(afMode);

        // Without a current camera the method stops here. Stabilizer, peaking, overlay, AF point
        // scope, button visibility and photo style are then all left as they were.
        CameraInfo d = AppContainer.getCameraState().getCamera();
        if (d == null) return;

        // hasLensStabilizer dereferences lensStatus, so it is called only when that status is
        // present.
        if (d.lensStatus != null) {
            stabilizerOn = hasLensStabilizer(d);
        }

        CameraConfig renroTro = d.config;
        // With no config, frameStyle, exposureLevel and the peaking flags are not touched at all.
        // Each fallback to 0 below applies only when a config exists.
        if (renroTro != null) {
            // The device is asked about peaking only when the camera config lists it. off, low and
            // high map to 1, 2 and 3, and anything else maps to 0.
            if (renroTro.menuItems.get("menu_item_id_peaking") != null) {
                menuItem = liveViewControl.getDeviceProperty("menu_item_id_peaking");
                if (menuItem != null && menuItem.caption != null) {
                    if (menuItem.caption.equals("off")) {
                        frameStyle = 1;
                    } else if (menuItem.caption.equals("low")) {
                        frameStyle = 2;
                    } else if (menuItem.caption.equals("high")) {
                        frameStyle = 3;
                    } else {
                        frameStyle = 0;
                    }

                    peakingOn = menuItem.enabledByDefault;

                    // In the extended layout an unrecognised caption leaves exposureLevel
                    // unchanged. Otherwise one fixed resource is always used.
                    if (AppUtils.isExtendedLayout()) {
                        if (menuItem.caption.equals("off")) {
                            exposureLevel.set(2131231406);
                        } else if (menuItem.caption.equals("low")) {
                            exposureLevel.set(2131231405);
                        } else if (menuItem.caption.equals("high")) {
                            exposureLevel.set(2131231404);
                        }
                    } else {
                        exposureLevel.set(2131239992);
                    }

                    histogramVisible3.set(afPointVisible);
                    peakingVisible.set(peakingOn);
                } else {
                    frameStyle = 0;
                }
            } else {
                frameStyle = 0;
            }
        }

        if (renroTro != null) {
            // mediaRecording is true whenever the config lists the overlay and the device reports
            // a caption, whatever the caption is. overlayEnabled follows enabledByDefault only in
            // that case.
            if (renroTro.menuItems.get("menu_item_id_overlay") != null) {
                menuItem = liveViewControl.getDeviceProperty("menu_item_id_overlay");
                if (menuItem != null && menuItem.caption != null) {
                    if (menuItem.caption.equals("off")) {
                        overlayMode = 1;
                    } else if (menuItem.caption.equals("low")) {
                        overlayMode = 2;
                    } else if (menuItem.caption.equals("high")) {
                        overlayMode = 3;
                    } else {
                        overlayMode = 0;
                    }

                    mediaRecording.set(true);

                    if (menuItem.enabledByDefault) {
                        overlayEnabled.set(true);
                    } else {
                        overlayEnabled.set(false);
                    }

                } else {
                    mediaRecording.set(false);
                }

            } else {
                mediaRecording.set(false);
            }
        }

        if (renroTro != null) {
            if (renroTro.menuItems.get("menu_item_id_af_point_scope") != null) {
                afAreaModeOn.set(true);
            } else {
                afAreaModeOn.set(false);
            }
        }

        updateButtonVisibility();

        // This parses as (not movie mode and not a QMenuActivity) or menu blocked. A blocked menu
        // always returns, even in movie mode.
        if (!this.isMovieMode2() && !(this.context instanceof QMenuActivity) || this.isMenuBlocked()) {
            return;
        } else {
            // Full screen takes precedence over an open menu. The details loader runs only when
            // neither applies.
            if (this.getFullScreen()) {
                this.loadPhotoStyle();
            } else if (this.isMenuOpen()) {
                this.loadColorMode();
            } else {
                this.loadPhotoStyleDetails();
            }

            return;
        }

    }

    public String getAspectLabel() {
        if ((!"invalid".equals(aspectLabel)) && (!"hidden".equals(aspectLabel))) {
            return aspectLabel.toUpperCase(Locale.getDefault());
        } else {
            return aspectLabel;
        }
    }

    public boolean isAssistActive() {
        return assistActive;
    }

    public void setStatusText(String text) {
        // Null and empty are treated alike. The text is stored as "" and the label is hidden.
        if (text != null && text.length() >= 1) {
            statusText2.set(text);
            displayTextVisible.set(Boolean.TRUE);
        } else {
            statusText2.set("");
            displayTextVisible.set(Boolean.FALSE);
        }
    }

    public void refreshOverlayState() {
        if (context == null) return;

        CameraInfo cameraInfo = AppContainer.getCameraState().getCamera();
        LiveViewControl liveViewControl = ConnectionManager.getLiveViewHandler(context, cameraInfo);
        if (liveViewControl == null) return;

        // A caption other than "off" is forced to "off", and the flag is set so that the next call
        // does not overwrite the label. For example, with "low" the label becomes "low" and "off"
        // is sent. The next call then reads "off", keeps the label and clears the flag.
        OptionItem menuItem = liveViewControl.getDeviceProperty("menu_item_id_overlay");
        if (menuItem != null && menuItem.caption != null) {
            if (!menuSelectionPending) {
                setPhotoStyleText(menuItem.caption);
            }

            if (!menuItem.caption.equalsIgnoreCase("off")) {
                applyOverlay("off");
                menuSelectionPending = true;
                return;
            }

            menuSelectionPending = false;
        }
    }

    public boolean isLensAttached() {
        return lensAttached;
    }

    protected abstract void resetLiveView();

    public String getColorModeLabel() {
        return colorModeLabel;
    }

    public boolean isOverlayLocked() {
        return overlayLocked;
    }

    public void stopPollThread() {
        // The thread is cancelled but the field keeps the reference.
        KeepAliveThread thread = this.pollThread;
        if (thread != null) {
            thread.cancel();
        }
    }

    protected void postLayoutRefresh() {
        // With no handler this does nothing. Otherwise the flag is set later, on the handler's
        // thread, not during this call.
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                setCaptureStartDelayed(true);
            }
        });
    }

    public boolean isConnected2() {
        return connected2;
    }

    protected abstract void setOverlayVisible(boolean flag, boolean flag1);

    public String getDriveLabel() {
        return driveLabel;
    }

    /**
     * cameraInfo.lensStatus must be non-null.
     */
    public boolean hasLensStabilizer(CameraInfo cameraInfo) {
        return cameraInfo.lensStatus.hasStabilizer();
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setResultCallback(ResultListener listener) {
        this.listener2 = listener;
    }

    /**
     * Passing true hides the panels with INVISIBLE, and false shows them.
     */
    public void setLayoutVisibility(boolean visible) {
        // The panel width string sets the highest index tried. The extended layout adds 3, and
        // null or empty gives 0. A non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        String value = LiveViewResources.getPanelWidth();
        int v;
        if (value != null && !value.equals("")) {
            v = Integer.valueOf(value);
            if (AppUtils.isExtendedLayout()) {
                v = v + 3;
            }
        } else {
            v = 0;
        }

        int visibility;
        if (visible) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }

        // Indices run from 0 to v inclusive. For example, width "5" in the extended layout gives v
        // = 8, so ids layout_1_0 to layout_1_8 and layout_12_0 to layout_12_8 are looked up.
        for (int i = 0; i < v + 1; i++) {
            int resourceId = ((Activity) context).getResources().getIdentifier(new StringBuilder().append("layout_1").append("_").append(String.valueOf(i)).toString(), "id", ((Activity) this.context).getPackageName());
            // getIdentifier returns 0 for a name that does not exist, so missing ids are skipped
            // rather than looked up.
            if (resourceId != 0) {

                View view = ((Activity) this.context).findViewById(resourceId);
                if (view != null) {
                    // One index per layout stays visible whatever is requested: 8 in the extended
                    // layout and 7 otherwise. It is only reached when v is at least that large.
                    if (AppUtils.isExtendedLayout()) {
                        if (i == 8) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(visibility);
                        }
                    } else if (i == 7) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(visibility);
                    }

                }
            }

            // The layout_12 row has no exempt index and always follows the requested visibility.
            resourceId = ((Activity) context).getResources().getIdentifier(new StringBuilder().append("layout_12").append("_").append(String.valueOf(i)).toString(), "id", ((Activity) this.context).getPackageName());
            if (resourceId != 0) {

                View view = ((Activity) this.context).findViewById(resourceId);
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }

        }

        View layoutLeft = ((Activity) this.context).findViewById(2131296979);
        if (layoutLeft != null) {
            layoutLeft.setVisibility(visibility);
        }

        View layoutActive = ((Activity) this.context).findViewById(2131296980);
        if (layoutActive != null) {
            layoutActive.setVisibility(visibility);
        }

        View middleOverlay = ((Activity) this.context).findViewById(2131296981);
        if (middleOverlay != null) {
            int focusPosVisibility;
            // Index 113 is read only when the array is long enough. A missing or zero flag keeps
            // this view GONE even when showing is requested.
            if (this.featureFlags != null && this.featureFlags.length > 113 && this.featureFlags[113] != 0) {
                focusPosVisibility = visibility;
            } else {
                focusPosVisibility = View.GONE;
            }

            middleOverlay.setVisibility(focusPosVisibility);
        }

        if (AppUtils.isExtendedLayout()) {
            setOverlayVisibility(visibility);
        } else {
            View det = ((Activity) this.context).findViewById(2131296955);
            if (det != null) {
                det.setVisibility(visibility);
            }

            View left2 = ((Activity) this.context).findViewById(2131296958);
            View right2 = ((Activity) this.context).findViewById(2131296959);
            View f10 = ((Activity) this.context).findViewById(2131296553);

            // These three are changed only when all of them are found. When hiding, left2 gets
            // GONE instead of INVISIBLE, so it also gives up its layout space.
            if (left2 != null && right2 != null && f10 != null) {
                if (visibility == View.INVISIBLE) {
                    left2.setVisibility(View.GONE);
                } else {
                    left2.setVisibility(visibility);
                }
                right2.setVisibility(visibility);
                f10.setVisibility(visibility);
            }
        }

        // Bar visibility is restored after every panel change so that it is not overwritten above.
        // The refresh flag is set last.
        restoreBarVisibility();
        isPendingRefresh = true;
    }

    public boolean isExposureLocked() {
        return exposureLocked;
    }

    protected abstract void setAfVisible(boolean flag, boolean flag1);

    public String getWbLabel() {
        return wbLabel;
    }

    public boolean isTimerRunning() {
        return timer != null;
    }

    public void setRecordingText(String text) {
        // Without a context, neither the view nor the visibility flag changes. Empty text hides
        // the label but leaves the old text in the view.
        if (context == null) {
            return;
        }
        if (text != null && text.length() >= 1) {
            TextView view = (TextView) ((Activity) context).findViewById(2131297080);
            if (view != null) {
                view.setText(text);
            }
            recordingVisible.set(Boolean.TRUE);
        } else {
            recordingVisible.set(Boolean.FALSE);
        }
    }
}

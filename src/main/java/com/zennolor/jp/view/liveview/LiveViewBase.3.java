package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import app.base.BaseViewModel;
import base.ObservableValue;
import callback.ControlCallback;
import renrotro.CameraInfo;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.ZoomSettings;
import device.CameraManager;
import monitor.CameraMonitor;
import remote.CameraServiceProvider;
import status.CameraStatus;
import app.log.Logger2;
import app.log.AppUtils;

import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLayout;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewPart;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import java.math.BigDecimal;

/**
 * Abstract base for the live view screens. It holds the observable UI state bound to the layout
 * and listens to CameraMonitor. Subclasses supply refreshLayout, getCommandListener and
 * initTouchControl.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CameraMonitor.Listener {
    public ObservableValue<Boolean> iconTextVisible;
    public ObservableValue<String> iconText;
    public ObservableValue<Boolean> secondIconEnabled;
    public ObservableValue<Boolean> dispFocusOk;
    public ObservableValue<Integer> widthIndex;
    public ObservableValue<SettingsSnapshot> cameraMode;
    public ObservableValue<Boolean> secondTouchEnabled;
    public ObservableValue<Boolean> firstIconVisible;
    public ObservableValue<Integer> heightIndex;
    public ObservableValue<String> statusText;
    public ObservableValue<Boolean> reviewEnabled;
    public ObservableValue<Boolean> digitalScopeEnabled;
    public ObservableValue<Integer> isoIndex;
    public ObservableValue<String> captionText;
    public ObservableValue<Boolean> touchEnabled;
    public ObservableValue<Boolean> histogramVisible;
    public ObservableValue<String> colorMode;
    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<Boolean> levelVisible;
    public ObservableValue<Integer> focusModeValue;
    public ObservableValue<Boolean> bottomVisible;
    public ObservableValue<BigDecimal> currentMagMax;
    public ObservableValue<Boolean> aeTouchOn;
    public ObservableValue<Integer> drivingIndex;
    public ObservableValue<String> label;
    public ObservableValue<BigDecimal> baseMag;
    public ObservableValue<Point> touchPosition;
    protected CameraMonitor connection;
    public ObservableValue<Boolean> menuOpen;
    protected String lastSettingValue;
    protected CameraService cameraService;
    public ObservableValue<String> secondStatusText;
    private boolean aeLocked;
    private boolean touchLocked;
    public ObservableValue<Boolean> firstIconEnabled;
    public ObservableValue<Boolean> secondPageFlag;
    public ObservableValue<String> iconLabel;
    public ObservableValue<Boolean> firstPageFlag;
    public LiveViewOverlay captureSettingsPanel;
    public ObservableValue<Boolean> afAreaVisible;
    public ObservableValue<Boolean> apertureVisible;
    public ObservableValue<Integer> afIcon;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Boolean> gyroOn;
    public ObservableValue<Integer> aspectIndex;
    public ObservableValue<Boolean> exposureVisible;
    public ObservableValue<Boolean> dualStreamOn;
    public ObservableValue<Integer> contrastLevel;
    public ObservableValue<Boolean> aeLockPending;
    public ObservableValue<Boolean> rightEnabled;
    public ObservableValue<Integer> focusModeIndex;
    public ObservableValue<Boolean> aspectEnabled;
    public ObservableValue<Boolean> afAreaHidden;
    public ObservableValue<Boolean> exposureOn;
    private final int screenType;
    protected IndexedImage hintView;
    protected StyledTextBinding sideBar;
    protected IndexedImage isoBar;
    protected IndexedImage bottomBar;
    protected LevelView centerOverlay;
    protected StyledTextBinding statusBar;
    protected LevelView iconBar;
    protected LiveViewPanel afFrameView;
    protected IndexedImage aeLockButton;
    protected LevelView levelView;
    protected LiveViewPart histogramView;
    protected LiveViewPart liveViewPart;
    protected IndexedImage previewOverlay;
    protected IndexedImage bottomPanel;
    protected LiveViewPart secondHistogramView;
    protected LiveViewPart exposureView;
    protected FixedIndexImage histogramOverlay;
    protected LiveViewLayout frameOverlay;
    protected ViewBinding exposureRing;
    private boolean panelVisible;
    protected boolean baseAreaHidden;
    protected boolean assistActive;
    protected boolean cameraOpened;
    /**
     * Set by onVideoRecord before a record request is dispatched. While it is true, further record
     * requests are ignored.
     */
    protected boolean recRequesting;
    protected boolean touchAfLocked;
    protected boolean aeLockActive;
    protected boolean flashFired;
    protected boolean assistPending;
    protected boolean afRunning;
    protected byte exposureStep;
    protected boolean peakingOn;
    protected boolean bulbMode;
    protected int frameStyle;
    protected int overlayMode;
    protected int afMode;
    protected String colorModeOn;
    protected boolean pendingFocusExit;
    protected boolean captureRunning;
    protected boolean connected;
    protected boolean captureCanceled;
    protected boolean afReleased;
    /**
     * Serializes camera requests made by doubleTapCommon and disableAssistModeAsync.
     */
    protected Object lock;
    protected boolean panelShown;
    protected BigDecimal aspectValue;
    protected int errorId;
    protected boolean isPaused;
    public boolean doubleTapSucceeded;
    protected int errorCode;
    protected boolean focusLocked;
    protected boolean halfPressed;
    protected boolean screenTapped;
    private int zoomLevel;
    protected String colorModePrefix;
    protected String modeLabel;
    protected String titleText;
    protected int pageMode;
    protected boolean recordFlag;
    protected boolean captureFlag;
    protected boolean assistFlag;
    protected int frameCount;
    protected boolean isPendingRefresh;
    protected boolean touchPressed;
    protected byte mode;
    protected boolean shutterLocked;
    protected Bitmap previewBitmap;
    protected int[] featureFlags;
    protected boolean flashSupported;
    protected boolean hasLensInfo;
    protected boolean hasPendingRefresh;
    protected CameraCommandListener commandListener;
    protected SurfaceCallback surfaceCallback;

    /**
     * タッチ操作コールバックリスナー
     */
    protected interface CameraCommandListener {
        GestureMode getGestureMode();

        void onRelease(int x, int y);

        void onFlingEnd();

        void onDrag(int x, int y);

        void onChangeScale(BigDecimal scaleFactor);

        void clearTouchPoint();

        void onLongPress(int x, int y);

        void onPinch(int startX, int startY, int endX, int endY);

        void onMove(int x, int y);

        void onPinchEnd(int startX, int startY, int endX, int endY);

        void onPinchStart(int beginX, int beginY);

        void onOneshotAf();

        void onAreaChanged(int startX, int startY, int endX, int endY);

        void onDoubleTap(int x, int y);
    }

    /**
     * layout_top_down1_N / layout_top_down2_N の表示・非表示
     */
    public void setTopDownVisibility(boolean showDown) {
        if (context == null) {
            return;
        }
        View viewDown;
        String str;
        int langN;
        int LangRes;
        int topDownViewIdDown1;
        int i;

        PreferenceManager.getDefaultSharedPreferences(context);
        str = LiveViewResources.getPanelWidth();

        if (str == null || str.equals("")) {
            langN = 0;
        } else {
            langN = Integer.valueOf(str);
        }

        int visibility = View.GONE;
        if (showDown) {
            visibility = View.VISIBLE;
        }

        for (i = 0; i < langN + 1; i++) {
            LangRes = ((Activity) context).getResources().getIdentifier("layout_top_down1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            // getIdentifier returns 0 when no view of that name exists in the layout, so missing
            // indices are skipped rather than failing.
            if (LangRes != 0) {
                viewDown = ((Activity) context).findViewById(LangRes);
                if (viewDown != null) {
                    // Index 5 of the down1 set also carries a second fixed view that must follow
                    // the same visibility.
                    if (i == 5) {
                        viewDown.setVisibility(visibility);
                        viewDown = ((Activity) context).findViewById(2131296894);
                        if (viewDown != null) {
                            viewDown.setVisibility(visibility);
                        }
                    } else {
                        viewDown.setVisibility(visibility);
                    }
                }
            }

            topDownViewIdDown1 = ((Activity) context).getResources().getIdentifier("layout_top_down2_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (topDownViewIdDown1 != 0) {
                viewDown = ((Activity) context).findViewById(topDownViewIdDown1);
                if (viewDown != null) {
                    // Down2 views 1 to 3 are only ever made VISIBLE here, and only while busy.
                    // Otherwise they keep their current visibility, so showDown=false never hides
                    // them.
                    if (i == 1 || i == 2 || i == 3) {
                        if (isBusy()) {
                            viewDown.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewDown.setVisibility(visibility);
                    }
                }
            }
        }
        // Clears the pending-refresh mark once all panel rows have been processed.
        isPendingRefresh = false;
    }

    public boolean isModeFive() {
        return mode == 5;
    }

    protected abstract void refreshLayout();

    /**
     * PreviewImageBitmap初期化
     */
    public void clearPreviewBitmap() {
        previewBitmap = null;
    }

    public String getModeName() {
        return colorModePrefix;
    }

    /**
     * True only when none of the listed busy or active states holds.
     */
    public boolean isIdle() {
        return !isPictureCapturing()
                && !bulbMode
                && !isLensAttached()
                && !isExposureLocked()
                && !isSelfTimering()
                && !isFileAccessing()
                && !isDisplayReady()
                && !isBusy()
                && !isAnyViewActive()
                && !isMovieMode();
    }

    /**
     * ページ種別に応じたアイコン表示制御
     */
    public void updateIconStates() {
        // Pages 15, 17 and 19 set a page-specific icon text and then fall through to the
        // lastSettingValue check. The 0/7/8/13/14 group enables everything and returns. Any other
        // page only turns exposure off and leaves the other icon states unchanged.
        switch (pageMode) {
            case 15:
                exposureOn.set(Boolean.TRUE);
                iconTextVisible.set(Boolean.TRUE);
                iconText.set(getAeMode());
                break;
            case 17:
                exposureOn.set(Boolean.TRUE);
                iconTextVisible.set(Boolean.TRUE);
                iconText.set(getFlashLabel());
                break;
            case 19:
                exposureOn.set(Boolean.TRUE);
                iconTextVisible.set(Boolean.TRUE);
                iconText.set(getAspectLabel());
                break;
            case 0:
            case 7:
            case 8:
            case 13:
            case 14:
                exposureOn.set(Boolean.TRUE);
                secondIconEnabled.set(Boolean.TRUE);
                firstIconVisible.set(Boolean.TRUE);
                iconTextVisible.set(Boolean.TRUE);
                return;
            default:
                exposureOn.set(Boolean.FALSE);
                return;
        }

        // A null or empty last setting value hides the first icon and disables the second.
        if (lastSettingValue == null || lastSettingValue.length() == 0) {
            firstIconVisible.set(Boolean.FALSE);
            secondIconEnabled.set(Boolean.FALSE);
        } else {
            firstIconVisible.set(Boolean.TRUE);
            secondIconEnabled.set(Boolean.TRUE);
        }
    }

    /**
     * 状態アイコンの表示・非表示（機能フラグが0の項目は非表示）
     */
    public void setStatusIconsVisibility(boolean show) {
        if (context == null) {
            return;
        }
        View topDownView;

        int visibility = View.GONE;
        if (show) {
            visibility = View.VISIBLE;
        }

        topDownView = ((Activity) context).findViewById(2131297466);
        if (topDownView != null) {
            // Each status icon follows the same rule. When its feature flag is 0 it is forced to
            // GONE even if show is true. When featureFlags is null or too short to hold the index,
            // the icon keeps its current visibility.
            if (featureFlags != null && featureFlags.length > 122) {
                if (featureFlags[122] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297467);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 18) {
                int value = featureFlags[18];
                // This icon uses value ranges instead of a zero test. For example, 14 or 80
                // follows show, while 0, 16 or 87 hides it.
                if ((value >= 13 && value <= 15) || (value >= 78 && value <= 86)) {
                    topDownView.setVisibility(visibility);
                } else {
                    topDownView.setVisibility(View.GONE);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297468);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 78) {
                if (featureFlags[78] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297469);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 40) {
                if (featureFlags[40] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297470);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 91) {
                if (featureFlags[91] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297471);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 79) {
                if (featureFlags[79] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297472);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 96) {
                if (featureFlags[96] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297479);
        View view2DView = ((Activity) context).findViewById(2131297475);
        View ccDView = ((Activity) context).findViewById(2131297476);
        if (topDownView != null && (view2DView != null || ccDView != null)) {
            if (featureFlags != null && featureFlags.length > 65) {
                int value = featureFlags[65];
                // This is a three-way flag. 0 hides the icon and both companions, 1 shows the icon
                // with the first companion, and any other value shows it with the second. The
                // companion that is not chosen keeps its current visibility.
                if (value == 0) {
                    topDownView.setVisibility(View.GONE);
                    view2DView.setVisibility(View.GONE);
                    ccDView.setVisibility(View.GONE);
                } else if (value == 1) {
                    topDownView.setVisibility(visibility);
                    view2DView.setVisibility(visibility);
                } else {
                    topDownView.setVisibility(visibility);
                    ccDView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297480);
        view2DView = ((Activity) context).findViewById(2131297477);
        View view3DView = ((Activity) context).findViewById(2131297478);
        if (topDownView != null && (view2DView != null || view3DView != null)) {
            if (featureFlags != null && featureFlags.length > 59) {
                int value = featureFlags[59];
                if (value == 0) {
                    topDownView.setVisibility(View.GONE);
                    view2DView.setVisibility(View.GONE);
                    view3DView.setVisibility(View.GONE);
                } else if (value == 1) {
                    topDownView.setVisibility(visibility);
                    view2DView.setVisibility(visibility);
                } else {
                    topDownView.setVisibility(visibility);
                    view3DView.setVisibility(visibility);
                }
            }
        }

        topDownView = ((Activity) context).findViewById(2131297481);
        if (topDownView != null) {
            if (featureFlags != null && featureFlags.length > 114) {
                if (featureFlags[114] == 0) {
                    topDownView.setVisibility(View.GONE);
                } else {
                    topDownView.setVisibility(visibility);
                }
            }
        }
        // Clears the pending-refresh mark once every icon has been resolved.
        isPendingRefresh = false;
    }

    public boolean isModeThree() {
        return mode == 3;
    }

    /**
     * タッチキャプチャーON/OFF
     */
    public void onTouchCaptureToggle() {
        Logger2.event(3158037, "");
        // While auto-locked, the tap only wakes the display and does not toggle touch capture.
        if (isAutoLocked()) {
            // Camera commands here run on their own thread so the calling thread is not blocked by
            // the request.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LiveViewBase.this.session.sendCommand(null, "lcd_on", null);
                }
            });
            thread.start();
            return;
        }

        setFaceDetect(true);
        if (isShutterReady()) {
            if (flashSupported) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraStatus status = CameraManager.getInstance().getCurrentStatus();
                        // A null status is handled the same as touch capture being off.
                        if (status == null || !status.settings.isTouchCaptureOn()) {
                            LiveViewBase.this.session.setSetting("touchcapt_ctrl", "disable", null);
                            LiveViewBase.this.updateTouchCaptureState(true);
                        } else {
                            LiveViewBase.this.session.setSetting("touchcapt_ctrl", "off", null);
                            LiveViewBase.this.updateTouchCaptureState(false);
                        }
                    }
                });
                thread.start();
            } else {
                // Without flash support no command is sent. The AF area is hidden, and
                // afAreaHidden mirrors afAreaVisible.
                afAreaVisible.set(Boolean.FALSE);
                afAreaHidden.set(afAreaVisible.get());
            }
        } else {
            // The current AF icon resource decides whether touch capture is disabled or enabled.
            if (afIcon.get().intValue() == 2131240066) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBase.this.session.setSetting("touchcapt_ctrl", "disable", null);
                        LiveViewBase.this.updateTouchCaptureState(true);
                    }
                });
                thread.start();
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBase.this.session.setSetting("touchcapt_ctrl", "enable", null);
                        LiveViewBase.this.updateTouchCaptureState(true);
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * スイッチ用アイコン設定
     */
    public void updateSwitchIcons() {
        if (context == null) {
            return;
        }
        ImageView firstButton;
        ImageView secondButton;
        View bottomBarView;

        bottomBarView = (LinearLayout) ((Activity) context).findViewById(2131296430);
        firstButton = (ImageButton) ((Activity) context).findViewById(2131296417);
        secondButton = (ImageButton) ((Activity) context).findViewById(2131296421);

        // apertureVisible and dualStreamOn form a pair. If aperture is on, the stream flag is
        // cleared. If both are off, aperture is turned back on. Only when aperture is off and the
        // stream flag is on do the page flags and icons switch to the first page, and then only if
        // the second slot has focus.
        if (apertureVisible.get() == Boolean.TRUE) {
            dualStreamOn.set(Boolean.FALSE);
        } else {
            if (!apertureVisible.get().booleanValue() && !dualStreamOn.get().booleanValue()) {
                apertureVisible.set(Boolean.TRUE);
                dualStreamOn.set(Boolean.FALSE);
            } else {
                dualStreamOn.set(Boolean.TRUE);
                if (getFocusType() == LiveViewBaseActivity.PanelSlot.Second) {
                    secondPageFlag.set(Boolean.FALSE);
                    firstPageFlag.set(Boolean.TRUE);
                    if (firstButton != null) {
                        firstButton.setImageResource(2131237863);
                    }
                    if (secondButton != null) {
                        secondButton.setImageResource(2131237875);
                    }
                    if (bottomBarView != null) {
                        bottomBarView.setBackgroundResource(2131240029);
                    }
                }
            }
        }

        // gyroOn and rightEnabled follow the same pairing, switching to the second page when the
        // first slot has focus.
        if (gyroOn.get() == Boolean.TRUE) {
            rightEnabled.set(Boolean.FALSE);
        } else {
            if (!gyroOn.get().booleanValue() && !rightEnabled.get().booleanValue()) {
                gyroOn.set(Boolean.TRUE);
                rightEnabled.set(Boolean.FALSE);
            } else {
                rightEnabled.set(Boolean.TRUE);
                if (getFocusType() == LiveViewBaseActivity.PanelSlot.First) {
                    secondPageFlag.set(Boolean.TRUE);
                    firstPageFlag.set(Boolean.FALSE);
                    if (firstButton != null) {
                        firstButton.setImageResource(2131237867);
                    }
                    if (secondButton != null) {
                        secondButton.setImageResource(2131237871);
                    }
                    if (bottomBarView != null) {
                        bottomBarView.setBackgroundResource(2131240028);
                    }
                }
            }
        }
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * タッチ可否の出力
     */
    public boolean isTouchOperationAllowed() {
        // Touch is allowed only when no capture, cover, overlay, lock, mode or menu condition
        // blocks it.
        boolean ret = !isCaptureRunning()
                && !isLensCovered()
                && !isOverlayAvailable()
                && !isExposureLocked()
                && !isTouchMode()
                && !isModeThree()
                && !isModeFive()
                && !AppUtils.isRestricted()
                && !isAnyMenuOpen();
        return ret;
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
    }

    public boolean isModeFour() {
        return (mode == 4);
    }

    /**
     * ビデオ録画開始・終了
     */
    public void onVideoRecord() {
        if (isPictureCapturing() || isSelfTimering()) {
            Logger2.info("LiveViewLumixBaseViewModel", "OnVideoRec Cancel (IsPictureCapturing() || IsSelfTimering())");
            return;
        }

        // A camera reporting no recording ("none" or empty) in capture mode 1 hands the request to
        // pictureListener and returns. In that case recRequesting is not set.
        CameraInfo camera = CameraServiceProvider.get(context, true).getCameraInfo();
        if (camera != null && (camera.getRecStatus().equalsIgnoreCase("none") || camera.getRecStatus().equalsIgnoreCase(""))) {
            if (!recRequesting && !isBusy()) {
                int value = getCaptureMode();
                if (value == 1) {
                    ControlCallback pictureCallback = pictureListener;
                    if (pictureCallback != null) {
                        pictureCallback.onCaptureMode(value);
                        if (!isBackgroundOnly()) {
                            aspectEnabled.set(Boolean.TRUE);
                        }
                        return;
                    }
                }
            }
        }

        if (session == null) {
            return;
        }

        // This guards against duplicate requests. Once set below, recRequesting is not cleared by
        // this method.
        if (recRequesting) {
            return;
        }

        // Exposure levels 0 and 2 cancel the request, per the log while the focus button is held,
        // and re-enable the aspect control.
        if (getExposureLevel() == 0 || getExposureLevel() == 2) {
            Logger2.debug("LiveViewLumixBaseViewModel", "フォーカスボタン押下中はキャンセル");
            aspectEnabled.set(Boolean.TRUE);
            return;
        }

        recRequesting = true;

        if (camera != null) {
            boolean lensCoverCheck = camera.getLensCoverCheck();
            boolean sdUnlocked = camera.isSdUnlocked();
            boolean isRecording = false;
            if (camera.getRecStatus().equalsIgnoreCase("on") || camera.getRecStatus().equalsIgnoreCase("start")) {
                isRecording = true;
            }

            // Decision order: if not busy, prepare capture. If busy and the camera is opened, only
            // prepare the UI. If busy and recording, only prepare the UI when the lens cover check
            // is set or the SD card is locked, and prepare capture otherwise. Any other busy state
            // prepares capture.
            if (!isBusy()) {
                prepareCapture();
            } else if (cameraOpened) {
                onPrepareUi();
            } else if (isRecording) {
                if (lensCoverCheck || !sdUnlocked) {
                    onPrepareUi();
                } else {
                    prepareCapture();
                }
            } else {
                prepareCapture();
            }
        }
    }

    /**
     * Puts both switch pairs into the state that updateSwitchIcons treats as the second branch:
     * the stream and right flags take value, and aperture and gyro are cleared.
     */
    public void setRecordingState(boolean value) {
        dualStreamOn.set(value);
        rightEnabled.set(value);

        apertureVisible.set(Boolean.FALSE);
        gyroOn.set(Boolean.FALSE);
    }

    public String getSubtitleText() {
        return modeLabel;
    }

    public boolean isMenuAccessible() {
        // Outside QMenuActivity menus are always accessible. Inside it they are accessible only
        // while touch AF is disabled.
        return !(context instanceof QMenuActivity) || !isTouchAfEnabled();
    }

    public void setRecordFlag(boolean value) {
        // Stores into captureFlag, not recordFlag.
        captureFlag = value;
    }

    /**
     * アシストモード解除（AF/AEロック解除後にMFアシストへ戻す）
     */
    public void disableAssistMode() {
        // Acts only while hasLensInfo is set. Both flags are cleared before the camera call, so a
        // failed lock release is not retried and MF assist is not requested.
        if (hasLensInfo) {
            hasLensInfo = false;
            hasPendingRefresh = false;

            CameraResponse res = session.setSetting("af_ae_lock", "off", null);
            if (!res.isSuccess()) {
                Logger2.debug("LiveViewLumixBaseViewModel", "changeAssistMode afAeLock off error.");
                return;
            }
            session.requestFocusMode(FocusMode.MfAssist.toString());
        }
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    /**
     * キャプチャーキャンセル
     */
    public void cancelCapture() {
        // The session is released before the monitor stops. captureRunning is set to true here,
        // not false.
        releaseSessionIfNeeded();
        captureRunning = true;

        // Reads the field once into a local so the null check and the stop call see the same
        // monitor.
        CameraMonitor monitor = connection;
        if (monitor != null) {
            monitor.stop();
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    public boolean isFlashAvailable() {
        boolean recording = false;
        // There is no flash without a camera service. A missing CameraInfo counts as not
        // recording.
        if (cameraService == null) {
            return false;
        }
        CameraInfo camera = cameraService.getCameraInfo();
        if (camera != null) {
            recording = camera.isRecording();
        }

        // Flash is offered only when it has fired and every blocking state is clear.
        if (flashFired && !isPictureCapturing() && !bulbMode
                && !isLensAttached() && !isExposureLocked()
                && isCameraReady() && isMenuAccessible()
                && !isTouchMode() && !isModeFive()
                && !recording && !isAnyViewActive() && !isMovieMode()) {
            return true;
        } else {
            return false;
        }
    }

    public void setAssistFlag(boolean value) {
        assistFlag = value;
    }

    /**
     * アシストモード解除(別スレッド)
     */
    public void disableAssistModeAsync() {
        // Runs disableAssistMode under lock on a new thread, because it makes blocking camera
        // calls and must not overlap doubleTapCommon.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LiveViewBase.this.lock) {
                    LiveViewBase.this.disableAssistMode();
                }
            }
        });
        thread.start();
    }

    public boolean isHalfPressed() {
        return halfPressed;
    }

    /**
     * 撮影キャンセル処理(別スレッド)
     */
    public void cancelCaptureAsync() {
        // assistActive is cleared immediately on the caller's thread. afReleased is cleared only
        // after the cancel command returns, whether or not it succeeded.
        assistActive = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse res = LiveViewBase.this.session.sendCommand(null, "capture_cancel", null);
                if (!res.isSuccess()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "Capture cancel fail.");
                }
                LiveViewBase.this.afReleased = false;
            }
        });
        thread.start();
    }

    /**
     * ダブルタップ位置をカメラへ送信し、結果をUIスレッドで反映する
     */
    protected void doubleTapCommon(boolean autotracking, DisplayLayout Lastpage2, FocusMode Page3, int x, int y) {
        synchronized (lock) {
            // The position is sent as "<focus mode>/<x>/<y>". For example, x=120, y=340 gives
            // "<mode>/120/340".
            String position = Page3 + "/" + String.valueOf(x) + "/" + String.valueOf(y);
            // The camera request runs while holding lock, so it cannot interleave with
            // disableAssistModeAsync.
            final CameraResponse response = session.sendPosition(Lastpage2.toString(), position);
            if (!response.isSuccess()) {
                Logger2.debug("LiveViewLumixBaseViewModel", "doubleTapCommon error.");
                doubleTapSucceeded = false;
            } else {
                doubleTapSucceeded = true;
                // doubleTapSucceeded reflects only the camera reply. When handler is null the
                // reply is not applied to the UI, but success is still recorded.
                Handler uiHandler = handler;
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An Off reply first starts the assist release on another thread,
                            // because that path makes blocking camera calls under the same lock.
                            // The reply is then applied to the live view.
                            if (response.getValue(ZoomSettings.mode.ordinal()).equalsIgnoreCase(DisplayLayout.Off.toString())) {
                                LiveViewBase.this.disableAssistModeAsync();
                            }
                            LiveViewBase.this.applyLiveViewInfo(response);
                        }
                    });
                }
            }
        }
    }

    protected abstract CameraCommandListener getCommandListener();

    public boolean isTouchPressed() {
        return touchPressed;
    }

    public void setRecordingVisible(boolean value) {
        // Stores into recordFlag.
        recordFlag = value;
    }

    public void updateOverlay() {
        // The panel is refreshed only when the overlay is enabled and the display is ready. The
        // third argument is true only while not capturing, assist is pending, and no view is
        // active.
        if (isOverlayEnabled() && isDisplayReady()) {
            captureSettingsPanel.update(!isUpdating(), flashFired, !isPictureCapturing() && assistPending && !isAnyViewActive(), exposureStep);
        }
    }

    public boolean isFocusLocked() {
        return focusLocked;
    }

    public void showFocusFrame() {
        resetTouchMode(true);
    }

    protected abstract void initTouchControl();

    protected int getFocusLimit() {
        // Returns errorCode as is.
        return errorCode;
    }

    public boolean isPageVisible() {
        // Returns isPaused as is.
        return isPaused;
    }
}

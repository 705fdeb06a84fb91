package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import app.base.BaseViewModel;
import base.ObservableValue;
import renrotro.CameraInfo;
import camera.CameraResponse;
import camera.SettingItem;
import app.camera.ZoomReply;
import app.camera.ZoomSettings;
import connection.CameraConnection;
import device.CameraStatus;
import app.data.parse.SpriteDecoder;
import app.store.AppContainer;
import app.log.Logger2;
import app.log.SyncLock;

import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.CameraSettings;
import com.zennolor.jp.view.liveview.lv_parts.AfFrameView;
import com.zennolor.jp.view.liveview.lv_parts.BurstIndicator;
import com.zennolor.jp.view.liveview.lv_parts.ControlPanel;
import com.zennolor.jp.view.liveview.lv_parts.ExposureView;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base for live view models. It holds the observables views bind to and sends camera
 * commands off the calling thread.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CameraConnection.ConnectionListener {

    /**
     * Receives decoded frame records.
     */
    public interface ResultListener {
        void onResult(SpriteDecoder.FrameRecord record);
    }

    public ObservableValue<Boolean> bannerVisible;
    public ObservableValue<Integer> bannerImage;
    public ObservableValue<BigDecimal> currentMag;
    public ObservableValue<BigDecimal> currentMagMax;
    public ObservableValue<String> bannerText;
    public ObservableValue<BigDecimal> currentMagMin;
    public ObservableValue<Boolean> badgeVisible;
    public ObservableValue<Integer> badgeImage;
    public ObservableValue<Boolean> hintVisible;
    public ObservableValue<Point> touchPosition;
    public ObservableValue<Boolean> overlayVisible;
    public ObservableValue<Integer> iconImage;
    public ObservableValue<Boolean> panelVisible;
    public ObservableValue<Boolean> menuVisible;
    public ObservableValue<Boolean> guideVisible;
    protected CameraConnection connection;
    public ObservableValue<Integer> labelColor;
    public ObservableValue<String> hintText;
    public ObservableValue<Boolean> markerVisible;
    public ObservableValue<Boolean> gridVisible;
    public ObservableValue<Integer> meterLevel;
    public ObservableValue<Integer> dialPosition;
    public ObservableValue<Boolean> meterVisible;
    public ObservableValue<Boolean> dialVisible;
    public ObservableValue<Integer> barProgress;
    public ObservableValue<Boolean> barVisible;
    public ObservableValue<SettingItem> settingItem;
    public ObservableValue<Boolean> tabVisible;
    protected CameraService cameraService;
    public ObservableValue<String> labelText;
    public ObservableValue<Boolean> afAssistVisible;
    public ObservableValue<String> statusText;
    public ObservableValue<Boolean> dispTouchAe;
    public ObservableValue<Integer> burstIndicatorImage;
    public ObservableValue<Integer> burstIndicatorVisibility;
    public ObservableValue<Integer> afFrameImage;
    public ObservableValue<Boolean> toastVisible;
    public ObservableValue<Boolean> iconVisible;
    public ObservableValue<Boolean> labelVisible;
    public ObservableValue<Boolean> shutterButtonEnabled;
    public ObservableValue<Integer> shutterButtonImage;
    protected LiveViewLumixActivity.ActivityCallbacks callbacks;
    public ObservableValue<Boolean> cursorVisible;
    public ObservableValue<BigDecimal> cropZoom;
    public ObservableValue<Boolean> frameVisible;
    public ObservableValue<Boolean> dispFocusFrame;
    public ObservableValue<Boolean> timedDisplayVisible;
    protected ViewBinding statusBinding;
    protected ViewBinding iconBinding;
    protected ViewBinding labelBinding;
    protected ViewBinding buttonBinding;
    protected ExposureView exposureView;
    protected ControlPanel controlPanel;
    protected ViewBinding badgeBinding;
    protected ViewBinding overlayBinding;
    protected ViewBinding panelBinding;
    protected StyledTextBinding titleTextBinding;
    protected IndexedImage statusImage;
    protected IndexedImage modeImage;
    protected ViewBinding menuBinding;
    protected StyledTextBinding captionTextBinding;
    protected LevelView levelView;
    protected BurstIndicator burstIndicator;
    protected AfFrameView afFrameView;
    protected ViewBinding guideBinding;
    protected ViewBinding markerBinding;
    protected CameraConnection.ConnectionListener connectionListener;
    protected boolean viewsBound;
    protected boolean paused;
    protected boolean resumed;
    protected boolean busy2;
    protected boolean focusing;
    protected boolean zooming;
    protected boolean recording;
    protected boolean captureRunning;
    protected boolean playing;
    protected boolean liveViewRunning;
    protected boolean captureInProgress;
    protected long captureStartTime;
    protected boolean previewShown;
    private boolean faceDetect;
    protected boolean settingsShown;
    protected int captureState;
    protected boolean afReleased;
    protected BigDecimal currentMagValue;
    protected BigDecimal magMaxValue;
    protected BigDecimal magMinValue;
    protected boolean recordingAllowed;
    protected boolean stateChanged;
    protected short zoomStep;
    protected String errorCheckMode;
    protected boolean liveReady;
    protected boolean autoExposureLocked;
    protected boolean flashFired;
    protected boolean histogramVisible;
    private int exposureLevel;
    protected boolean captureAllowed;
    protected String oisMode;
    protected boolean usePhotoStyle2;
    protected boolean useColorMode;
    protected boolean inputEnabled;
    protected boolean intervalRequested;
    protected Timer autoHideTimer;
    protected int shootingMode;
    protected int driveMode;
    protected boolean modeAvailable;
    protected boolean restarting;
    protected SurfaceCallback surfaceCallback;
    protected ResultListener resultListener;

    /**
     * When updateIcon is true nothing changes. Branch order matters: the recording check for P2
     * must come before the plain P2 branch. stateChanged is cleared only in the final branch.
     */
    public void refreshReviewState(boolean updateIcon) {
        if (updateIcon) {
            return;
        }
        CameraStatus status = AppContainer.getInstance().getCameraStatus();

        if (getRecordingMode() && isP2()) {
            this.afAssistVisible.setValue(false);
            this.dispTouchAe.setValue(false);
        }
        else if (isP2()) {
            this.afAssistVisible.setValue(true);
            this.dispTouchAe.setValue(true);
        }
        else if (status != null && status.mode != null && status.mode.isRestricted() && (isD2() || getRecordingMode()) && isE2OrP2()) {
            this.afAssistVisible.setValue(false);
        }
        else if (getRecordingMode()) {
            this.afAssistVisible.setValue(false);
            this.dispTouchAe.setValue(false);
        } else {
            this.afAssistVisible.setValue(true);
            // Shutter labels and the focus frame are refreshed only when not busy and the camera
            // mode reports not busy.
            if (!busy2 && status != null && status.mode != null && !status.mode.isBusy()) {
                boolean b = (isMenuShown() || isGuideShown() || isOverlayAvailable() || isLensCovered());
                updateShutterLabels(b);
                this.dispFocusFrame.setValue(isTouchOperationAllowed());
            }
            stateChanged = false;
        }
    }

    // 自動再生のロック解除を行います。
    public void unlockAutoReview() {
        // Sent from a worker thread so the caller is not blocked. A failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse c = session.runCommand(null, "autoreviewunlock", null);
                if (!c.isSuccess()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "Auto Reviewf unlock fail.");
                }
            }
        }).start();
    }

    public boolean isAutoExposureLocked() {
        return autoExposureLocked;
    }

    /**
     * The touch thread is started even when there is no connection to reset.
     */
    public void resetState() {
        liveViewRunning = false;
        CameraConnection c = this.connection;
        if (c != null) {
            c.reset();
        }
        startTouchThread();
    }

    protected abstract void applyDisplayMode(String mode);

    /**
     * ズーム量を取得します。
     *
     * @return ズーム量
     */
    public int getZoomStep() {
        return zoomStep;
    }

    /**
     * The shutter is ready when the button is enabled, or when it shows btn_shutter_p5 while
     * disabled. A visible page, paused recording, a remote connection or the AF point scope each
     * block it.
     */
    public boolean isShutterReady() {
        if ((!shutterButtonEnabled.getValue().booleanValue() && !shutterButtonImage.getValue().equals(Integer.valueOf(R.drawable.btn_shutter_p5))) || isPageVisible() || isRecordingPaused()
                || isRemoteConnected() || isAfPointScopeShown()) {
            return false;
        }
        return true;
    }

    /**
     * usePhotoStyle2 takes precedence over useColorMode. Photo style is the fallback.
     */
    public void dispatchUpdate(String preset, String baseSelector) {
        if (this.usePhotoStyle2) {
            savePhotoStyle2Async(preset, baseSelector);
        } else if (this.useColorMode) {
            setColorModeAsync(preset, baseSelector);
        } else {
            savePhotoStyleAsync(preset, baseSelector);
        }
    }

    /**
     * ライブビュー情報を反映します。
     *
     * @param r ライブビュー情報のレスポンス。
     */
    protected void applyLiveViewInfo(CameraResponse r) {
        String modeId;
        int cur_magPermil, xPermil, yPermil, cur_mag_max, cur_mag_min;
        BigDecimal mag, mag_max, mag_min;

        // Zoom values arrive as integers in hundredths and are rounded half up to one decimal: 250
        // gives 2.5, 1234 gives 12.3, and 1235 gives 12.4.
        modeId = r.getString(ZoomSettings.mode.ordinal());
        cur_magPermil = r.getInt(ZoomSettings.mag.ordinal());
        xPermil = r.getInt(ZoomSettings.xPermil.ordinal());
        yPermil = r.getInt(ZoomSettings.yPermil.ordinal());
        cur_mag_max = r.getInt(ZoomSettings.cur_mag_max.ordinal());
        cur_mag_min = r.getInt(ZoomSettings.cur_mag_min.ordinal());
        mag = new BigDecimal(cur_magPermil);
        mag = mag.divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);

        // A limit of zero or less is replaced by the negativeOne constant. applyLiveViewValues
        // publishes only limits above zero.
        mag_max = LiveViewOptions.DecimalConstants.negativeOne;
        mag_min = LiveViewOptions.DecimalConstants.negativeOne;

        if (cur_mag_max > 0)
            mag_max = new BigDecimal(cur_mag_max).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
        if (cur_mag_min > 0)
            mag_min = new BigDecimal(cur_mag_min).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);

        applyLiveViewValues(modeId, mag, xPermil, yPermil, mag_max, mag_min);
    }

    /**
     * The context must be an Activity. Each view is created and bound only once, guarded by its
     * null check.
     */
    public void bindOverlayViews() {
        Context c = this.context;
        if (c == null) {
            return;
        }
        if (this.burstIndicator == null) {
            ImageView iv = ((Activity) c).findViewById(R.id.btn_option);
            this.burstIndicator = new BurstIndicator(iv, 0);
            this.burstIndicator.setFrameInterval(333);
            burstIndicatorImage.bind(this.burstIndicator.imageObserver);
            burstIndicatorVisibility.bind(this.burstIndicator.visibilityObserver);
        }

        if (this.afFrameView == null) {
            this.afFrameView = new AfFrameView((ImageView) ((Activity) this.context)
                    .findViewById(R.id.af_label));
            afFrameImage.bind(this.afFrameView.imageObserver);
        }
    }

    public boolean isFlashFired() {
        return flashFired;
    }

    /**
     * 撮影をキャンセルします。
     */
    public void cancelCapture2() {
        // This runs on a worker thread. afReleased and captureState are reset even when the cancel
        // command fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = session.runCommand(null, "capture_cancel", null);
                if (!response.isSuccess()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "Capture cancel fail.");
                }
                afReleased = false;
                captureState = 0;
            }
        }).start();
    }

    public void runIntervalOperation(String action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // intervalRequested is set whether or not the command succeeds.
                CameraResponse response = session.runCommandWithValue("interval", action, null);
                intervalRequested = true;
                if (response.isSuccess()) {
                    Logger2.debug("LiveViewLumixBaseViewModel", "executeIntervalOperation success");
                }
            }
        }).start();
    }

    /**
     * カメラ名称を返します。
     */
    public String getCameraName() {
        if (cameraService == null)
            return "";
        CameraInfo info = cameraService.getCameraInfo();
        if (info == null)
            return "";
        return info.getName();
    }

    // フラグのビット1とビット2がともに立っているかを返します。
    public boolean isDualModeActive() {

        // A missing status gives false.
        CameraStatus status = AppContainer.getInstance().getCameraStatus();

        if (status != null && ((status.capabilityFlags & 2) == 2) && ((status.capabilityFlags & 1) == 1)) {
            return true;
        }

        return false;
    }

    /**
     * oisMode replaces the stored value only when it differs ignoring case. The stored value is
     * what gets dispatched, so an equal value in different case keeps the old spelling. The stored
     * oisMode must not be null.
     */
    public void sendModeUpdate(String contrast, String oisMode, String saturation, String filmId, String intensity, String globalFilterSelector, String referenceFilmId, String cameraSaturation, String hue) {
        String baseSelector = buildPhotoStyleString(contrast, saturation, filmId, intensity, globalFilterSelector, referenceFilmId, cameraSaturation, hue);
        if (!this.oisMode.equalsIgnoreCase(oisMode)) {
            this.oisMode = oisMode;
        }
        dispatchUpdate(this.oisMode, baseSelector);
    }

    /**
     * setScaleMode runs first, and currentMagValue is set before the observable fires. A negative
     * x or y leaves touchPosition unchanged.
     */
    protected void applyLiveViewValues(String mode, BigDecimal mag, int x, int y, BigDecimal magMax, BigDecimal magMin) {

        setScaleMode(mode, x, y);

        currentMagValue = mag;

        this.currentMag.setValue(mag);

        // 座標が有効な場合のみ位置を更新する
        if (x >= 0 && y >= 0) {
            this.touchPosition.setValue(new Point(x, y));
        }

        if (magMax.compareTo(BigDecimal.ZERO) > 0) {
            this.currentMagMax.setValue(magMax);
        }

        if (magMin.compareTo(BigDecimal.ZERO) > 0) {
            this.currentMagMin.setValue(magMin);
        }

        // The view state and status indicators are refreshed after every update, even when no
        // limit was published.
        updateViewState(true);
        refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
    }

    /**
     * Returns false while busy. When errorCheckMode is not "off" and camera info exists, the info
     * check alone decides, and the storage check is skipped. Storage status 1 is reported only if
     * an error listener is set.
     */
    protected boolean shouldRestartLiveView() {
        if (isBusy2()) {
            return false;
        }

        if (!errorCheckMode.equalsIgnoreCase("off")) {
            CameraInfo c = this.cameraService.getCameraInfo();
            if (c != null) {
                if ((c.isPrimaryActive() && c.isSecondaryActive())
                        || (c.isPrimaryActive() && !c.isPrimarySupported())
                        || (c.isSecondaryActive() && !c.isSecondarySupported())
                        || ((c.isPrimaryLocked() || c.isSecondaryLocked()) && (c.isPrimaryActive() || c.isSecondaryActive()))) {
                    errorListener.onError(1);
                    return true;
                }
                return false;
            }
        }
        int sStatus = getStorageStatus();
        if (sStatus == 1 && errorListener != null) {
            errorListener.onError(sStatus);
            return true;
        }
        return false;
    }

    public boolean isLiveReady() {
        return this.liveReady;
    }

    /**
     * The start time is recorded only when turning on. Turning off keeps the last start time.
     */
    public void setCaptureInProgress(boolean show) {
        if (show) {
            captureStartTime = System.currentTimeMillis();
        }
        captureInProgress = show;
    }

    protected abstract void applyRecordingMode(String mode);

    // 設定値が取得できない場合は true を返します。
    protected boolean isCameraAutoMode() {
        CameraService service = cameraService;
        if (service != null) {
            CameraSettings.FocusSetting setting = service.getFocusSetting();
            if (setting != null) {
                Boolean auto = setting.isAuto();
                if (auto != null) {
                    return auto;
                }
            }
        }
        return true;
    }

    public boolean isRecordingAllowed() {
        return recordingAllowed;
    }

    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * While a capture runs, only lcd_on is sent and the magnification argument is ignored.
     * Otherwise frame_ctrl is sent on a worker thread under the shared SyncLock lock, so it cannot
     * overlap other commands holding that lock.
     */
    public void updateCropFrame(String magnification) {
        if (this.session == null) {
            return;
        }
        if (isCaptureRunning()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.runCommand(null, "lcd_on", null);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CameraResponse response;
                    synchronized (SyncLock.getLock()) {
                        response = session.runCommandWithValue("frame_ctrl", magnification, null);
                    }
                    if (response.isSuccess()) {
                        LiveViewBase.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int mag = response.getInt(ZoomReply.mag.ordinal());

                                BigDecimal resultMag = new BigDecimal(mag);

                                resultMag = resultMag.divide(new BigDecimal(100), 1,
                                        BigDecimal.ROUND_HALF_UP);
                                cropZoom.setValue(resultMag);
                            }
                        });
                    } else {
                        Logger2.debug("LiveViewLumixBaseViewModel", "CropFrameChange Error");
                    }
                }
            }).start();
        }
    }

    public boolean isHistogramVisible() {
        return histogramVisible;
    }

    // 開始時刻を5秒前に設定します。
    public void setCaptureStartDelayed(boolean a) {
        // Clearing the flag leaves the stored start time unchanged.
        if (a) {
            captureStartTime = System.currentTimeMillis() - 5000L;
        }
        this.captureInProgress = a;
    }

    // 表示を開始し、5秒後に非表示にします。
    public void startTimerHide() {
        // The earlier timer is cancelled first, so only one hide is pending. The timer is a
        // daemon. Its task runs on the timer thread, so visibility changes are posted to the
        // handler, and the task acts only while autoHideTimer is set.
        cancelTimer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                LiveViewBase.this.timedDisplayVisible.setValue(true);
            }
        });
        autoHideTimer = new Timer(true);
        autoHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (LiveViewBase.this.autoHideTimer != null) {
                    cancelTimer();
                    LiveViewBase.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBase.this.timedDisplayVisible.setValue(false);
                        }
                    });
                }
            }
        }, 5000L);
    }

    public ResultListener createPresenter() {
        return resultListener;
    }

    protected abstract boolean isCaptureSupported(CameraInfo info);

    public void setCaptureAllowed(boolean enabled) {
        this.captureAllowed = enabled;
    }

    /**
     * Unlike applyLiveViewInfo, this stores the limits in magMaxValue and magMinValue. A value of
     * zero or less keeps the previous limit. For example, 500 becomes 5.0.
     */
    protected void applyMagnification(CameraResponse r) {
        int cur_mag_max, cur_mag_min;
        cur_mag_max = r.getInt(ZoomSettings.cur_mag_max.ordinal());
        cur_mag_min = r.getInt(ZoomSettings.cur_mag_min.ordinal());

        if (cur_mag_max > 0) {
            BigDecimal mag = new BigDecimal(cur_mag_max);
            mag = mag.divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
            magMaxValue = mag;
            this.currentMagMax.setValue(magMaxValue);
        }

        if (cur_mag_min > 0) {
            BigDecimal mag = new BigDecimal(cur_mag_min);
            mag = mag.divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
            magMinValue = mag;
            this.currentMagMin.setValue(magMinValue);
        }
    }

    public boolean isCaptureRunning() {
        return captureRunning;
    }

    public void setFaceDetect(boolean detected) {
        this.faceDetect = detected;
    }

    public void runStopMotion(final String mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse r = session.runCommandWithValue("stop_motion", mode, null);
                r.isSuccess();
            }
        }).start();
    }

    public int getExposureLevel() {
        return exposureLevel;
    }

    // 撮影モード 17〜20・25〜28、またはドライブモード 2・4 の場合は常に true を返します。
    public boolean computeModeAvailable() {
        CameraStatus status = AppContainer.getInstance().getCameraStatus();
        boolean result = (
                status != null &&
                        status.lens != null &&
                        (status.lens.isActive() || (status.settingMode != null && status.settingMode.equalsIgnoreCase("off_ex") && shootingMode > 3))
        );
        if (!isRecordingAllowed()) {
            result = false;
        }
        modeAvailable = false;

        if ((shootingMode >= 17 && shootingMode <= 20) ||
                (shootingMode >= 25 && shootingMode <= 28)) {
            modeAvailable = true;
            result = true;
        }

        if (driveMode == 2 || driveMode == 4) {
            modeAvailable = true;
            return true;
        }

        return result;
    }
}

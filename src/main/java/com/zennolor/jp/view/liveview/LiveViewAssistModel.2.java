package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import app.camera.CaptureCallback;
import app.camera.DisplayLayout;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import app.renrotro.OptionItem;
import app.model.ConnectionManager;
import device.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.data.parse.SpriteDecoder;
import store.CameraStore;
import app.log.AppUtils;
import util.LogUtil;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class LiveViewAssistModel extends LiveViewBaseViewModel {

    /**
     * Scales red by 0.95 and green by 0.6, drops blue to 0 and keeps alpha. For example, gray
     * (200, 200, 200) becomes (190, 120, 0).
     */
    private final ColorMatrix dimMatrix = new ColorMatrix(new float[]{
            0.95f, 0, 0, 0, 0,
            0, 0.6f, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 1, 0
    });
    /**
     * Leaves every channel unchanged.
     */
    private final ColorMatrix identityMatrix = new ColorMatrix(new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    });

    /**
     * Compares each field of the incoming frame record with the cached state, stores the new
     * value, and posts any UI work to handler. isChanged collects whether a full shooting-UI
     * refresh must be posted at the end. Every cached flag must be compared before it is
     * overwritten, otherwise its transition is lost.
     */
    private void applyLiveViewState(SpriteDecoder.FrameRecord record) {
        CameraInfo cameraInfo = CameraStore.getInstance().getCurrentCamera();
        // sampleDepth is a single byte, so at most one of serviceRef, panelShown, zoneMode,
        // tempShift, tempAdjust, displayMode and colorUtil is true for a given record.
        this.serviceRef = record.attributes.sampleDepth == 1;
        panelShown = record.attributes.sampleDepth == 2;
        // The timer is rebuilt only when the elapsed-timer flag changes. It is cancelled first, so
        // two timers never increment the counter at once.
        if (elapsedTimerActive != record.isElapsedTimerActive()) {
            if (this.packetCountTimer != null) {
                this.packetCountTimer.cancel();
                this.packetCountTimer = null;
            }
            if (record.isElapsedTimerActive()) {
                if (this.packetCountTimer == null) {
                    // Daemon timer with no initial delay and a 1000 ms period. The counter reaches
                    // 1 immediately and stops at 1800 after 30 minutes.
                    this.packetCountTimer = new Timer(true);
                    this.packetCountTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // counts elapsed seconds, capped at 1800
                            if (frameSubType >= 1800) {
                                // Also pulls back any value above 1800 that was set elsewhere.
                                frameSubType = 1800;
                            } else {
                                frameSubType++;
                            }
                        }
                    }, 0L, 1000L);
                }
            } else {
                // When the elapsed timer stops, the seconds counter and frameFlags return to 0.
                frameSubType = 0;
                frameFlags = 0;
            }
        }
        elapsedTimerActive = record.isElapsedTimerActive();
        boolean isChanged;
        // Only on F1 or X1 with UDP self-timer counting does extraX hold the self-timer end time,
        // and only then can a change in it trigger a refresh. Otherwise extraX is stored as
        // liveCaptureCount without marking a change.
        if ((isF1() || isX1()) && cameraInfo != null && cameraInfo.config != null
                && cameraInfo.config.isUdpSelfTimerCountEnable()) {
            short endTime = record.attributes.extraX;
            isChanged = selfTimerEndTime != endTime;
            selfTimerEndTime = endTime;
        } else {
            liveCaptureCount = record.attributes.extraX;
            isChanged = false;
        }
        tempShift = record.attributes.sampleDepth == 4;
        tempAdjust = record.attributes.sampleDepth == 5;
        displayMode = record.attributes.sampleDepth == 6;
        AEready4 = record.isAeReady();
        mRecordVideo = record.isRecordVideo();
        cdgGamut = record.isCdgGamut();
        zoneMode = record.attributes.sampleDepth == 3;
        colorUtil = record.attributes.sampleDepth == 10;
        focalMin = record.isFocalMin();
        // record.meta.reversed is unboxed here, so it must not be null. The reverse state is
        // applied before focalMax is overwritten.
        if (focalMax != record.meta.reversed.booleanValue()) {
            applyReverseState();
        }
        focalMax = record.meta.reversed;
        // record.meta.pingPong is unboxed and must not be null. Turning it off hides the VI
        // indicator and refreshes the view; turning it on only shows the indicator.
        if (panelHeight != record.meta.pingPong.booleanValue()) {
            if (!record.meta.pingPong) {
                screenWidth = false;
                isVIVisible.set(Boolean.FALSE);
                cdgPreferenceOn = false;
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewState(true);
                            refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
                        }
                    });
            } else {
                isVIVisible.set(Boolean.TRUE);
                cdgPreferenceOn = true;
            }
        }
        panelHeight = record.meta.pingPong;
        // settingShown still holds the previous record's value here; it is updated further down.
        if (this.settingShown) {
            setCaptureInProgress(false);
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                updateStatusMessage();
            }
        });
        // Burst start sets frameFlags to 3 and enables the touch shutter. Burst end only resets
        // frameFlags to 0 and leaves the touch shutter as it was.
        if (burstDetected != record.isBurstActive()) {
            if (record.isBurstActive()) {
                frameFlags = 3;
                setTouchShutter(true);
            } else {
                frameFlags = 0;
            }
        }
        burstDetected = record.isBurstActive();
        byte depthMode = record.attributes.sampleDepth;
        // Values 1 and 5 set frameFlags2; values 0, 3, 4 and 6 clear it; any other value leaves it
        // as it was.
        if (depthMode != 0 && depthMode != 3 && depthMode != 4 && depthMode != 6) {
            if (depthMode == 1 || depthMode == 5) {
                this.frameFlags2 = true;
            }
        } else {
            this.frameFlags2 = false;
        }
        this.frameFlags3 = record.attributes.interlacedFlag;
        this.frameFlags4 = record.attributes.premultiplied;
        Boolean loopValue = record.attributes.loop;
        Byte layerValue = record.meta.layer;
        Byte alpha = record.attributes.alpha;
        // A record without alpha keeps the last known value. currentAlpha snapshots it for the
        // icon decision at the end.
        if (alpha != null) {
            this.current = alpha;
        }
        byte currentAlpha = this.current;
        // A missing toggles block or missing entry turns mirrored and shadowed off. For fast,
        // smooth and sharp, a missing entry turns them off, but a missing toggles block keeps
        // their previous values.
        if (record.toggles != null && record.toggles.mirrored != null) {
            mirroredOn = record.toggles.mirrored;
        } else {
            mirroredOn = false;
        }
        if (record.toggles != null && record.toggles.shadowed != null) {
            shadowedOn = record.toggles.shadowed;
        } else {
            shadowedOn = false;
        }
        if (record.toggles != null) {
            if (record.toggles.fast != null) {
                if (assistPreferenceOn != record.toggles.fast.booleanValue()) {
                    assistPreferenceOn = record.toggles.fast;
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
                        }
                    });
                }
            } else {
                assistPreferenceOn = false;
            }
            if (record.toggles.smooth != null) {
                if (centerMarker != record.toggles.smooth.booleanValue()) {
                    // centerMarker is stored before the post, and the runnable reads the field
                    // when it runs rather than at post time.
                    centerMarker = record.toggles.smooth;
                    startAeUpdate();
                    if (this.handler != null)
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
                                // Shooting may be exited only when both the center marker and
                                // AF/MF assist are off.
                                if (!centerMarker && !isAfMfAssistOn) {
                                    mCanExitShooting = true;
                                    resetOverlayState();
                                    setAfVisible(true, true);
                                }
                            }
                        });
                }
            } else {
                centerMarker = false;
            }
            if (record.toggles.sharp != null) {
                depthExtra = record.toggles.sharp;
            } else {
                depthExtra = false;
            }
        }

        if (isCameraOn != record.frameFlags.previewing) {
            if (!record.frameFlags.previewing) {
                gridLineColor = false;
                if (screenData) {
                    restartViewState();
                }
            }
            // On F2 with P2 the AE update runs only when preview stops; on other models it runs on
            // either edge.
            if (isF2() && isP2()) {
                if (this.isCameraOn && !record.frameFlags.previewing) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAeUpdate();
                        }
                    });
                }
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startAeUpdate();
                    }
                });
            }

            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                if (!record.frameFlags.previewing) {
                    // rotate the frame by its orientation code before storing it
                    Matrix matrix = new Matrix();
                    // The orientation code maps 6 to 90 degrees, 3 to 180 and 8 to 270. Any other
                    // value leaves the frame unrotated. The same mapping is repeated at each save
                    // below.
                    if (record.depth == 6) {
                        matrix.postRotate(90);
                    } else if (record.depth == 3) {
                        matrix.postRotate(180);
                    } else if (record.depth == 8) {
                        matrix.postRotate(270);
                    }
                    // bitmapRecord and its bitmap must be non-null here; this path does not check
                    // them.
                    Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                            0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                    AppUtils.saveBitmap(context, bm);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the image loaded back through AppUtils. If loading returns
                            // null, the previous image stays but the view is still made visible.
                            Bitmap bm = AppUtils.loadBitmap(context);
                            ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                            if (bm != null) videoPlayer.setImageBitmap(bm);
                            videoPlayer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            isChanged = true;
        }
        // While previewing, battValue and bandValue are cleared; when not previewing, afEvent is
        // cleared.
        this.isCameraOn = record.frameFlags.previewing;
        if (this.isCameraOn) {
            battValue = false;
            bandValue = false;
        } else {
            afEvent = false;
        }

        // This block and the next one test the same burst transition, so acquiredSurfaceId must be
        // stored only after both have run.
        if (acquiredSurfaceId != record.isPhotoBurstActive()) {
            if (cameraInfo != null) {
                LiveViewControl handlerDeamon = ConnectionManager.getLiveViewHandler(this.context, cameraInfo);
                if (handlerDeamon != null) {
                    OptionItem option = handlerDeamon.getDeviceProperty("menu_item_id_6k4k_photo_prerec");
                    // The AE update starts only when the pre-recording option caption is "on"
                    // (ignoring case) and a photo burst is starting.
                    if (option != null && option.caption.equalsIgnoreCase("on") && record.isPhotoBurstActive()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startAeUpdate();
                            }
                        });
                    }
                }
            }
            if (!record.isPhotoBurstActive()) {
                previousIndex = false;
            }
        }
        if (acquiredSurfaceId != record.isPhotoBurstActive()) {
            if (record.isPhotoBurstActive()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tempAdjust) {
                            setRecordingState(false);
                        }
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        showSetting.set(Boolean.FALSE);
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        showSetting.set(Boolean.TRUE);
                        isFaceSettingVisible.set(Boolean.TRUE);
                    }
                });
            }
        }
        acquiredSurfaceId = record.isPhotoBurstActive();

        if (this.frameMode != record.frameFlags.capturing) {
            if (record.frameFlags.capturing) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordingState(false);
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        showSetting.set(Boolean.FALSE);
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else if (!record.isSetSelected() && !record.isPopupOpen()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        isFaceSettingVisible.set(!hasPendingState() && !gridLineColor && !isPeakingOn() && !isFocusAssistOn()
                                && !touchShutterOn && !isLensCovered() && !isOverlayAvailable() && !isP2()
                                && !isTouchAfOn() && !isAfTrackingOn());
                        showSetting.set(!hasPendingState() && !gridLineColor && !isPeakingOn() && !isFocusAssistOn()
                                && !isP2() && !isTimerCountdown());
                    }
                });
            }
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                if (!record.frameFlags.capturing) {
                    CameraService service = ConnectionManager.getService(this.context, true);
                    // Returning here skips every remaining update in this call, including storing
                    // frameMode at the capture-state line. The same capture transition is
                    // therefore seen again on the next record.
                    if (service == null) {
                        return;
                    }
                    // The preview thumbnail is saved at capture end only when no synthesis is
                    // pending, no movie thumbnail was saved, the model is not F1 and program shift
                    // is off.
                    if (!synthesisPending && !movieThumbnailSaved && !isF1() && !service.isEnableProgramShift()) {
                        Matrix matrix = new Matrix();
                        if (record.depth == 6) {
                            matrix.postRotate(90);
                        } else if (record.depth == 3) {
                            matrix.postRotate(180);
                        } else if (record.depth == 8) {
                            matrix.postRotate(270);
                        }
                        Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                                0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                        AppUtils.saveBitmap(context, bm);
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bm = AppUtils.loadBitmap(context);
                                ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                                if (bm != null) videoPlayer.setImageBitmap(bm);
                                videoPlayer.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // When a movie thumbnail is already saved, the preview update is deferred
                    // through previewUpdatePending instead of saving a new one.
                    if (!synthesisPending && movieThumbnailSaved && !isF1() && !isLensCovered() && !isOverlayAvailable()) {
                        previewUpdatePending = true;
                    }
                }
            }
            isChanged = true;
        }
        this.frameMode = record.frameFlags.capturing;
        if (this.frameMode) {
            setCaptureInProgress(false);
        }

        // On cameras with the thumbnail flag, a thumbnail is saved on every record that reports
        // one ready, not only on transitions.
        if (cameraInfo != null && cameraInfo.config != null
                && cameraInfo.config.isPreviewThumbnailFlagEnable() && record.isThumbnailReady()) {
            if (ConnectionManager.getService(this.context, true) == null) {
                // A missing service returns early and skips all later updates in this call.
                return;
            }
            Matrix matrix = new Matrix();
            if (record.depth == 6) {
                matrix.postRotate(90);
            } else if (record.depth == 3) {
                matrix.postRotate(180);
            } else if (record.depth == 8) {
                matrix.postRotate(270);
            }
            Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                    0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
            AppUtils.saveBitmap(context, bm);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = AppUtils.loadBitmap(context);
                    ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                    if (bm != null) videoPlayer.setImageBitmap(bm);
                    updatePreviewImage();
                }
            });
        }

        if (hasPendingFocus != record.isFocusPending()) {
            hasPendingFocus = record.isFocusPending();
            isChanged = true;
        }

        // Unlocking the shutter clears hasPendingControl, which movie start sets.
        if (shutterLocked != record.isShutterLocked()) {
            if (!record.isShutterLocked()) {
                hasPendingControl = false;
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
            }
            shutterLocked = record.isShutterLocked();
            isChanged = true;
        }

        if (shutterLocked) {
            setCaptureInProgress(false);
        }

        if (captureBusy != record.isCaptureBusy()) {
            captureBusy = record.isCaptureBusy();
            isChanged = true;
        }

        // Runs on every record after the earlier setCaptureInProgress(false) calls, so captureBusy
        // overrides them. Only the later set-selected and popup checks can still force false. The
        // net result is false when a popup is open, false on the record where set-selected turns
        // on, and captureBusy otherwise.
        setCaptureInProgress(captureBusy);
        if (!captureBusy) {
            battValue = false;
        }

        boolean guideChanged = false;
        // Composite end saves the frame without refreshing the preview view.
        if (compositeActive != record.isCompositeActive()) {
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                if (!record.isCompositeActive()) {
                    Matrix matrix = new Matrix();
                    if (record.depth == 6) {
                        matrix.postRotate(90);
                    } else if (record.depth == 3) {
                        matrix.postRotate(180);
                    } else if (record.depth == 8) {
                        matrix.postRotate(270);
                    }
                    Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                            0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                    AppUtils.saveBitmap(context, bm);
                }
            }
            isChanged = true;
            guideChanged = true;
        }
        compositeActive = record.isCompositeActive();

        // Entering preview mode sets synthesisPending. Only the end of HRS synthesis clears it
        // again.
        if (previewMode != record.isPreviewMode()) {
            if (record.isPreviewMode())
                synthesisPending = true;
            isChanged = true;
            guideChanged = true;
        }
        previewMode = record.isPreviewMode();

        if (stackingActive != record.isStackingActive()) {
            isChanged = true;
            guideChanged = true;
        }
        stackingActive = record.isStackingActive();

        if (hrsSynthesisActive != record.isHrsSynthesisActive()) {
            if (record.isHrsSynthesisActive()) {
                if (cameraInfo != null) {
                    // Registers under the "hrs_synthesis" key. Each callback does nothing if
                    // handler is null at call time.
                    session.registerCallback("hrs_synthesis", new CaptureCallback() {
                        @Override
                        public void onSuccess() {
                            if (handler != null)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBatterySensitive.set(Boolean.FALSE);
                                        isBatteryWarningVisible.set(Boolean.FALSE);
                                        isCdgMode.set(Boolean.FALSE);
                                        mfLockIndex.set(isCaptureRunning());
                                        updateStatusIcons();
                                        if (isSelfTimer()) {
                                            setRecordingState(true);
                                        } else {
                                            updateSwitchIcons();
                                        }
                                    }
                                });
                        }

                        @Override
                        public void onProgress(int percentage) {
                            if (handler != null)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBatterySensitive.set(Boolean.TRUE);
                                        isBatteryWarningVisible.set(Boolean.TRUE);
                                        isCdgMode.set(Boolean.TRUE);
                                        qualityLevel.set(percentage);
                                        updateStatusIcons();
                                    }
                                });
                        }

                        @Override
                        public void onFailure() {
                            if (handler != null)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBatterySensitive.set(Boolean.FALSE);
                                        isCdgMode.set(Boolean.FALSE);
                                        // Failure unlocks the MF lock but leaves the battery
                                        // warning in whatever state progress set.
                                        mfLockIndex.set(Boolean.TRUE);
                                        updateStatusIcons();
                                    }
                                });
                        }
                    });
                }
            } else {
                synthesisPending = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bm = AppUtils.loadBitmap(context);
                        ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                        if (bm != null) videoPlayer.setImageBitmap(bm);
                        videoPlayer.setVisibility(View.VISIBLE);
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                    }
                });
            }
            isChanged = true;
            guideChanged = true;
        }
        hrsSynthesisActive = record.isHrsSynthesisActive();

        if (posZoom != record.meta.delay) {
            if (this.handler != null)
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplayState();
                    }
                });
        }
        posZoom = record.meta.delay;

        byte modeValue = record.meta.mode;
        // A mode change always counts as a change. The interval-start dialog is dismissed on any
        // change while the mode is 2, 4 or 5; context must be an Activity.
        if (recMode != modeValue) {
            isChanged = true;
        }
        if (isChanged && (modeValue == 2 || modeValue == 4 || modeValue == 5)) {
            Activity hostActivity = (Activity) context;
            CameraAppEvent event = CameraAppEvent.ON_INTERVAL_START_MESSSAGE;
            if (DialogManager.isShowing(hostActivity, event)) {
                DialogManager.dismiss((Activity) context, event);
            }
        }
        recMode = record.meta.mode;

        if (record.frameState != null
                && record.frameState.indices != null) {
            // count must not exceed the length of indices. After the loop byteValue holds the
            // entry at count - 1, and with count 0 it keeps its previous value.
            for (int i = 0; i < record.frameState.count; i++) {
                byteValue = record.frameState.indices[i].getValue();
            }
        }
        depthByte = record.depth;

        boolean popupChanged = false;
        if (this.setSelected != record.isSetSelected()) {
            if (record.isSetSelected()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordingState(false);
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        isFaceSettingVisible.set(Boolean.TRUE);
                    }
                });
            }
            setSelected = record.isSetSelected();
            if (this.setSelected) {
                setCaptureInProgress(false);
            }
            popupChanged = true;
            isChanged = true;
        }

        if (isPopupOpen != record.isPopupOpen()) {
            if (record.isPopupOpen()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordingState(false);
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        showSetting.set(Boolean.FALSE);
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        showSetting.set(Boolean.TRUE);
                        isFaceSettingVisible.set(Boolean.TRUE);
                    }
                });
            }
            isPopupOpen = record.isPopupOpen();
            popupChanged = true;
            isChanged = true;
        }
        if (this.isPopupOpen) {
            setCaptureInProgress(false);
        }

        // In the branches below, a null message means nothing to show, while "" clears the shown
        // text.
        String setTemp = this.modeText.get();
        String saveTemp = this.context.getString(R.string.MODE_1_SHORT);
        boolean selected = this.setSelected;
        String warningText = "";
        String modeMessage;
        String subModeMessage;

        if (selected) {
            modeMessage = this.context.getString(R.string.VALUE_FALSE);
            subModeMessage = null;
        } else if (!isMagnifyMode()
                && !isPinpointMagnifyMode()
                && !isDigitalScopeMode()) {
            // Outside magnify modes the text is cleared unless it already shows the MODE_1_SHORT
            // string.
            if (!saveTemp.equals(setTemp)) {
                modeMessage = "";
                subModeMessage = "";
            } else {
                modeMessage = null;
                subModeMessage = null;
            }
        } else {
            // At magnify level 0, the camera's minimum magnification is given in hundredths and
            // becomes a one-decimal ratio, rounding half up. For example 150 gives 1.5 and 125
            // gives 1.25, which rounds to 1.3. The ratio is only ever raised to this minimum,
            // never lowered.
            if (magnifyLevel == 0 && cameraInfo != null) {
                BigDecimal shift = null;
                // Layouts other than Full and Pinp leave shift null, so neither the ratio nor the
                // text is touched.
                if (displayLayout == DisplayLayout.Full) {
                    if (isMagnifyMode()) {
                        // cameraInfo.config is dereferenced without a null check in this branch,
                        // so it must be non-null whenever a magnify mode is active.
                        if (cameraInfo.config.getDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isPinpointMagnifyMode()) {
                        // Pinpoint mode prefers its own minimum and falls back to the general
                        // Full-layout minimum when the camera reports none.
                        if (cameraInfo.config.getPinpointDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpointDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isDigitalScopeMode()) {
                        if (cameraInfo.config.getDigitalScopeDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDigitalScopeDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                } else if (displayLayout == DisplayLayout.Pinp) {
                    if (isMagnifyMode()) {
                        if (cameraInfo.config.getPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isPinpointMagnifyMode()) {
                        if (cameraInfo.config.getPinpointPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpointPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isDigitalScopeMode()) {
                        if (cameraInfo.config.getDigitalScopePinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDigitalScopePinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                }
                if (shift != null) {
                    // magnifyRatio must already hold a non-null value.
                    if (this.magnifyRatio.get().compareTo(shift) < 0) {
                        this.magnifyRatio.set(shift);
                    }
                    if (this.handler != null)
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Always shows one decimal plus "X", e.g. a ratio of 1.25 is shown
                                // as "1.3X".
                                magnificationText.set(magnifyRatio.get().setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "X");
                            }
                        });
                }
            }
            modeMessage = null;
            subModeMessage = null;
        }

        // A message equal to the text already shown is dropped so it is not re-posted.
        if (modeMessage != null) {
            String shownText = modeText.get();
            if (shownText != null && shownText.equals(modeMessage)) {
                modeMessage = null;
            }
        }
        if (subModeMessage != null) {
            String shownText = subModeText.get();
            if (shownText != null) {
                shownText.equals(subModeMessage);
            }
        }

        Boolean magnifyShown = magnifyActive.get();
        int level = magnifyLevel;
        // magnifyActive must hold a non-null value. The state counts as changed when it differs
        // from "level is 1 or 2".
        boolean magnifyChanged = !magnifyShown.equals(level == 1 || level == 2);
        int stateFlags = -1;
        // Showing the setting screen sets the MODE_26 warning in red. Hiding it posts "" with
        // color -1, which is opaque white.
        if (settingShown != record.isSettingShown()) {
            if (record.isSettingShown()) {
                warningText = this.context.getString(R.string.MODE_26);
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mfLockIndex.set(!isLensCovered() && !isLowLightMode() && !isHdrMode() && !isFocusAssistOn()
                                    && (!frameMode || !isCaptureRunning()) && !isBatterySensitive.get());
                            eyeSensorEnabled.set(!(isLowLightMode() || isHdrMode() || isFocusAssistOn()));
                            setRecordingState(false);
                        }
                    });
                stateFlags = Color.RED;
            } else {
                if (this.handler != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
                }
            }
            final String finalWarningText = warningText;
            settingShown = record.isSettingShown();
            if (this.handler != null) {
                final int finalStatusColor = stateFlags;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWarningText != null) {
                            setMessageText(finalWarningText);
                            modeIndicatorColor.set(finalStatusColor);
                        }
                    }
                });
            }
            isChanged = true;
        }

        // stateFlags doubles as the text color, so it is -1 unless the setting screen opened in
        // this same record.
        if (popupChanged || modeMessage != null || magnifyChanged || guideChanged) {
            if (this.handler != null) {
                final String finalModeMessage = modeMessage;
                final int finalTextColor = stateFlags;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalModeMessage != null) {
                            showModeMessage(finalModeMessage);
                            modeTextColor.set(finalTextColor);
                        }
                        magnifyActive.set(magnifyLevel == 1 || magnifyLevel == 2);
                        lensCoverShown.set(isLensCovered());
                        lensCoverBlocked.set(isLensCovered());
                        // The lock and the preview thumbnail are visible only when no lens cover,
                        // low-light, HDR, focus assist or battery-sensitive state applies, and no
                        // capture is running in frame mode.
                        boolean lockVisible = !isLensCovered() && !isLowLightMode() && !isHdrMode() && !isFocusAssistOn()
                                && (!frameMode || !isCaptureRunning()) && !isBatterySensitive.get();
                        mfLockIndex.set(lockVisible);
                        ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                        if (videoPlayer != null) {
                            videoPlayer.setVisibility(lockVisible ? View.VISIBLE : View.INVISIBLE);
                        }
                        eyeSensorEnabled.set(!isLowLightMode() && !isHdrMode() && !isFocusAssistOn());
                    }
                });
            }
        }

        // Movie start sets hasPendingControl, which is cleared when the shutter unlocks.
        if (movieRecording != record.isMovieRecording()) {
            if (record.isMovieRecording()) {
                hasPendingControl = true;
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
            }
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                // movieThumbnailSaved is set before the frame checks below, so an early return on
                // a missing frame leaves it true. Those returns also skip storing movieRecording,
                // so the stop transition repeats on the next record.
                if (!record.isMovieRecording() && !record.isMovieProcessing() && !isF1() && !isSlowMotionMode()
                        && !isTimeCodeMode() && !isVariableFrameMode() && !isProxyMode()) {
                    movieThumbnailSaved = true;
                    Matrix matrix = new Matrix();
                    if (record.depth == 6) {
                        matrix.postRotate(90);
                    } else if (record.depth == 3) {
                        matrix.postRotate(180);
                    } else if (record.depth == 8) {
                        matrix.postRotate(270);
                    }
                    SpriteDecoder.BitmapRecord frame = record.bitmapRecord;
                    if (frame == null) {
                        LogUtil.d("LiveViewLumixViewModel", "\u52d5\u753b\u30d5\u30ec\u30fc\u30e0\u304c\u306a\u3044");
                        return;
                    }
                    Bitmap frameBitmap = frame.bitmap;
                    if (frameBitmap == null) {
                        LogUtil.d("LiveViewLumixViewModel", "\u52d5\u753b\u30d5\u30ec\u30fc\u30e0\u304c\u306a\u3044");
                        return;
                    }
                    Bitmap bm = Bitmap.createBitmap(frameBitmap,
                            0, 0, frameBitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                    AppUtils.saveBitmap(context, bm);
                } else {
                    movieThumbnailSaved = false;
                }
            }
            movieRecording = record.isMovieRecording();
            isChanged = true;
        }

        if (liveStreaming != record.isLiveStreaming()) {
            liveStreaming = record.isLiveStreaming();
            isChanged = true;
        }
        if (timeLapseActive != record.isTimeLapseActive()) {
            timeLapseActive = record.isTimeLapseActive();
            isChanged = true;
        }
        if (stopMotionActive != record.isStopMotionActive()) {
            stopMotionActive = record.isStopMotionActive();
            isChanged = true;
        }
        if (this.bracketActive != record.isBracketActive()) {
            if (record.isBracketActive()) {
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
            }
            this.bracketActive = record.isBracketActive();
            isChanged = true;
        }
        if (intervalActive != record.isIntervalActive()) {
            intervalActive = record.isIntervalActive();
            isChanged = true;
        }
        if (focusStackActive != record.isFocusStackActive()) {
            focusStackActive = record.isFocusStackActive();
            isChanged = true;
        }
        boolean displayChanged;
        if (this.monitorInfoHidden != record.isMonitorInfoHidden()) {
            this.monitorInfoHidden = record.isMonitorInfoHidden();
            isChanged = true;
            displayChanged = true;
        } else {
            displayChanged = false;
        }
        if (movieProcessing != record.isMovieProcessing()) {
            movieProcessing = record.isMovieProcessing();
            if (!movieProcessing) {
                movieProcessingShown = false;
            }
            isChanged = true;
        }
        Boolean afAssist = record.attributes.afAssist;
        // A missing afAssist value keeps the previous state.
        if (afAssist != null && isAfMfAssistOn != afAssist.booleanValue()) {
            isAfMfAssistOn = record.attributes.afAssist;
            isChanged = true;
        }
        frameStatus = record.attributes.status;
        boolean iconRefresh;
        // forceRefresh is consumed once and forces a full refresh on this record. iconRefresh is
        // false on both paths.
        if (forceRefresh) {
            iconRefresh = false;
            forceRefresh = false;
            isChanged = true;
        } else {
            iconRefresh = false;
        }
        LiveViewOverlay liveViewOverlay = overlay;
        // With a live overlay, extended-drive cameras decide from the layer value and others from
        // the loop value. Without an overlay, iconRefresh decides. cameraInfo.config must be
        // non-null when cameraInfo is.
        boolean needsIconUpdate = liveViewOverlay != null && !liveViewOverlay.isReleased()
                ? cameraInfo != null && cameraInfo.config.isExtendedDriveInfo()
                        ? needsLayerIconUpdate(layerValue, Byte.valueOf(currentAlpha))
                        : needsLoopIconUpdate(loopValue, Byte.valueOf(currentAlpha))
                : iconRefresh;

        if (isChanged || needsIconUpdate) {
            if (this.handler != null) {
                final boolean finalChanged = isChanged;
                final boolean finalDisplayChanged = displayChanged;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A full refresh runs updateShootingUi, updateLayout and initLiveView, in
                        // that order.
                        if (finalChanged) {
                            updateShootingUi();
                            updateLayout(false);
                            initLiveView();
                        }
                        if (needsIconUpdate) {
                            if (cameraInfo != null && cameraInfo.config.isExtendedDriveInfo()) {
                                // Reads the current field when the runnable runs, which may be
                                // newer than the currentAlpha snapshot.
                                applyLayerIcon(layerValue, current);
                            } else {
                                applyLoopIcon(loopValue, current);
                            }
                        }
                        if (finalDisplayChanged) {
                            if (isInfoHidden()) {
                                infoHidden.set(Boolean.TRUE);
                                if (isOverlayLocked()) {
                                    updateViewState(true);
                                } else {
                                    if (AppUtils.useNewPanelLayout()) {
                                        showInfoPanelNew(false);
                                    } else {
                                        showInfoPanelLegacy(false);
                                    }
                                    infoPanelVisible.set(Boolean.FALSE);
                                    setInfoBarVisible(false);
                                    controlsVisible.set(Boolean.FALSE);
                                }
                            } else {
                                infoHidden.set(Boolean.FALSE);
                                if (isOverlayLocked()) {
                                    updateViewState(true);
                                } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true)) {
                                    if (AppUtils.useNewPanelLayout()) {
                                        showInfoPanelNew(true);
                                    } else {
                                        showInfoPanelLegacy(true);
                                    }
                                    infoPanelVisible.set(Boolean.TRUE);
                                    setInfoBarVisible(true);
                                    controlsVisible.set(Boolean.TRUE);
                                    applyInfoDisplay(true);
                                }
                            }
                            // Each monitor-info toggle resets the selection to 0, clears the focus
                            // to -1 and collapses both menus.
                            selectedIndex.set(0);
                            focusedIndex.set(-1);
                            menuExpanded.set(Boolean.FALSE);
                            subMenuVisible.set(Boolean.FALSE);
                        }
                    }
                });
            }
        }
    }
}

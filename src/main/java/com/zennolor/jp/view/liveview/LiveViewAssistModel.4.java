package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import java.util.Locale;
import java.util.Timer;

import callback.LiveViewCallback;
import renrotro.CameraInfo;
import app.renrotro.LensInfo;
import app.renrotro.ZoomBarType;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import app.model.ConnectionManager;
import app.data.parse.SpriteDecoder;
import state.CameraState;
import app.store.AppContainer;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.SyncLock;

@SuppressLint("DefaultLocale")
public class LiveViewAssistModel extends LiveViewBaseViewModel {

    private final boolean assistEnabled3;
    private final int burstLimit;

    @Override
    protected LiveViewBaseViewModel.TouchProcessor createMainTouchProcessor() {
        return new MainTouchProcessor(this);
    }

    @Override
    protected LiveViewBaseViewModel.TouchProcessor createMfAssistTouchProcessor() {
        return new MfAssistGestureListener();
    }

    /**
     * Portrait layouts inflate into gridtouch, and landscape layouts into the bar itself. Portrait
     * still requires the bar to exist. Views are removed before inflating, so repeated calls don't
     * stack copies.
     */
    public void showFocusLayout(boolean open) {

        if (open) {
            LinearLayout bar = (LinearLayout) ((Activity) context).findViewById(R.id.ll_dial_inside);
            if (bar != null) {
                if (!AppUtils.isLandscape()) {
                    LinearLayout bar_btn = (LinearLayout) ((Activity) context).findViewById(R.id.gridtouch);
                    if (bar_btn != null) {
                        bar_btn.removeAllViews();
                        ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_dial_etc, bar_btn);
                    }
                } else {
                    bar.removeAllViews();
                    ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_dial_etc, bar);
                }
            }

        } else {
            LinearLayout bar = (LinearLayout) ((Activity) context).findViewById(R.id.ll_rec);
            if (bar != null) {
                if (!AppUtils.isLandscape()) {
                    LinearLayout bar_btn = (LinearLayout) ((Activity) context).findViewById(R.id.gridtouch);
                    if (bar_btn != null) {
                        bar_btn.removeAllViews();
                        ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_rec_cancel, bar_btn);
                    }
                } else {
                    bar.removeAllViews();
                    ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_rec_cancel, bar);
                }
            }
        }
    }

    @Override
    protected LiveViewBaseViewModel.TouchProcessor createPinpointTouchProcessor() {
        return new PinpointTouchProcessor(this);
    }

    @Override
    protected LiveViewBaseViewModel.TouchProcessor createTouchAeProcessor() {
        return new TouchAeTouchProcessor(this);
    }

    @Override
    protected LiveViewBaseViewModel.TouchProcessor createScopeTouchProcessor() {
        return new ScopeTouchProcessor(this);
    }

    @Override
    public void onFrameReceived(SpriteDecoder.FrameRecord frame) {
        if (isPaused) {
            return;
        }
        if (frame.recStatus != null) {
            CameraInfo info = ConnectionManager.getService(context, true).getCameraInfo();
            // State 4 is acted on only while the camera reports "rec" mode. In any other mode the
            // rec-state callback is not fired.
            if (info != null && info.getMode().equalsIgnoreCase("rec") && frame.recStatus.state == 4) {
                LiveViewCallback listener = callback;
                if (listener != null) {
                    listener.onRecStateChanged();
                }
            }
        }
        if (frame.captureInfo != null) {
            CameraService service = ConnectionManager.getService(context, true);
            // A null service ends handling of this frame entirely: nothing is rendered and the
            // focus area is not tracked for it.
            if (service == null) {
                return;
            }
            if (saveNextFrame && !service.isClosed()) {
                Matrix matrix = new Matrix();
                // orientation uses the EXIF orientation codes
                byte orientation = frame.orientation;
                // Codes 6, 3 and 8 turn into 90, 180 and 270 degree rotations. Any other code
                // leaves the matrix as identity, so the copy is unrotated. A 90 or 270 degree turn
                // swaps the saved width and height.
                if (orientation == 6) {
                    matrix.postRotate(90.0F);
                } else if (orientation == 3) {
                    matrix.postRotate(180.0F);
                } else if (orientation == 8) {
                    matrix.postRotate(270.0F);
                }
                Bitmap source = frame.image.bitmap;
                Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), frame.image.bitmap.getHeight(), matrix, true);
                if (bitmap != null) {
                    AppUtils.saveBitmap(context, bitmap);
                    handler.post(new ImageSavedTask(this));
                }
                // The request is one-shot. It is cleared after a single attempt even when no
                // bitmap was produced.
                saveNextFrame = false;
            }
            applyLiveViewState(frame);
        }
        boolean showLens = lensInfoEnabled.get();
        int[] areaValues = null;
        // Clearing lensInfo here hides it from the renderer and the observer, and leaves
        // currentLensInfo null, so the posted zoom-text update does nothing.
        if (!showLens) {
            frame.lensInfo = null;
        }
        if (frame.image.bitmap != null) {
            frame.viewMode = currentViewMode;
            clearStatusIfIdle(frame);
            frameRenderer.render(frame);
            LiveViewBaseViewModel.FrameObserver observer = frameObserver;
            if (observer != null) {
                observer.onFrame(frame);
            }
            currentLensInfo = frame.lensInfo;
            Handler uiHandler = handler;
            if (uiHandler != null) {
                // This runs later on the UI thread and reads the field, not the frame. It
                // therefore shows the lens info of the most recent frame at the time it runs.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentLensInfo != null) {
                            CameraState state = AppContainer.getInstance().getCameraState();
                            String text;
                            if (state != null) {
                                LensInfo lens = state.lensInfo;
                                if (lens != null) {
                                    lensWideText.set(String.valueOf(lens.getWideValue()));
                                    lensTeleText.set(String.valueOf(state.lensInfo.getTeleValue()));
                                    if (state.zoomSetting.getZoomBarType() == ZoomBarType.WithPartitionFocalDist) {
                                        text = String.format(Locale.getDefault(), "%dmm", Short.valueOf(currentLensInfo.focalLength));
                                    } else if (useCameraFocalLength) {
                                        text = String.format(Locale.getDefault(), "%dmm", Short.valueOf(currentLensInfo.focalLength));
                                        int focalLength = ConnectionManager.getService(context, true).getCameraInfo().getFocalLength();
                                        lensTeleText.set(String.valueOf(focalLength));
                                    } else {
                                        // zoomRatio is in tenths, so a value of 25 shows as "2.5ｘ"
                                        // with a full-width x. A lens with power zoom, or the
                                        // partition-focal-distance bar, shows the focal length
                                        // instead, such as "42mm".
                                        text = state.zoomInfo != null && state.lensInfo.hasPowerZoom()
                                                ? String.format(Locale.getDefault(), "%dmm",
                                                Short.valueOf(currentLensInfo.focalLength))
                                                : String.format(Locale.getDefault(), "%.1f\uff58",
                                                Double.valueOf(currentLensInfo.zoomRatio * 0.1));
                                    }
                                } else {
                                    text = "";
                                }
                            } else {
                                text = "";
                            }
                            TextView view = (TextView) ((Activity) context).findViewById(2131297572);
                            TextView view1 = (TextView) ((Activity) context).findViewById(2131297571);
                            TextView view2 = (TextView) ((Activity) context).findViewById(2131297570);
                            // Extra zoom replaces whatever text was chosen above, also in tenths:
                            // 20 shows as "Ex 2.0ｘ", and all three labels turn orange. Otherwise
                            // they are reset to -1, which is opaque white, so the orange never
                            // lingers after extra zoom ends.
                            if (currentLensInfo.extraZoomRatio > 0 && state != null
                                    && state.zoomSetting.getZoomBarType() != ZoomBarType.WithPartitionFocalDist) {
                                text = String.format("Ex %.1f\uff58", Double.valueOf(currentLensInfo.extraZoomRatio * 0.1));
                                if (view != null && view1 != null && view2 != null) {
                                    view.setTextColor(Color.rgb(255, 183, 76));
                                    view1.setTextColor(Color.rgb(255, 183, 76));
                                    view2.setTextColor(Color.rgb(255, 183, 76));
                                }
                            } else if (view != null && view1 != null && view2 != null) {
                                view.setTextColor(-1);
                                view1.setTextColor(-1);
                                view2.setTextColor(-1);
                            }
                            zoomValueText.set(text);
                        }
                    }
                });
            }
        }
        if (handler != null) {
            SpriteDecoder.FocusArea area = frame.focusArea;
            if (area != null) {
                areaValues = area.getPoints();
                // The array is sized once, from the first focus area seen, and then reused. Its
                // zero fill means the first real area always counts as a change.
                if (focusAreaValues == null) {
                    focusAreaValues = new int[areaValues.length];
                    for (int i = 0; i < focusAreaValues.length; i++) {
                        focusAreaValues[i] = 0;
                    }
                }
            }
            if (areaValues != null) {
                // Only the shorter of the stored and incoming lengths is compared. If a later area
                // has more points than the first one, the extra points are never tracked or
                // reported.
                int length = focusAreaValues.length;
                if (length > areaValues.length) {
                    length = areaValues.length;
                }
                boolean changed = false;
                for (int i = 0; i < length; i++) {
                    if (focusAreaValues[i] != areaValues[i]) {
                        focusAreaValues[i] = areaValues[i];
                        changed = true;
                    }
                }
                boolean visible = frame.focusArea.isVisible();
                if (focusAreaVisible != visible) {
                    focusAreaVisible = visible;
                    changed = true;
                }
                short x = frame.focusArea.getX();
                short y = frame.focusArea.getY();
                if (focusAreaX != x || focusAreaY != y) {
                    focusAreaX = x;
                    focusAreaY = y;
                    changed = true;
                }
                short width = frame.focusArea.getWidth();
                short height = frame.focusArea.getHeight();
                // The frame size is refreshed on every frame that has a focus area, but it does
                // not count as a change and cannot trigger a redraw by itself.
                frameWidth = frame.frameSize.width;
                frameHeight = frame.frameSize.height;
                if (focusAreaWidth != width || focusAreaHeight != height) {
                    focusAreaWidth = width;
                    focusAreaHeight = height;
                    changed = true;
                }
                // a pending forced update redraws even when nothing changed
                boolean notify = true;
                if (forceFocusAreaUpdate) {
                    forceFocusAreaUpdate = false;
                } else {
                    notify = changed;
                }
                if (notify) {
                    // The callback gets the same array this method keeps overwriting, not a copy.
                    // A listener that holds on to it will see values from later frames.
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateDisplay2();
                            if (callback != null) {
                                callback.onFocusAreaChanged(focusAreaValues);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFocusReset() {
        if (canResetFocus()) {
            resetFocus();
            updateFocusView();
        }
    }

    @Override
    public void onBulbShutterEnd(final boolean touch) {
        // The countdown is cleared before the mode check, so it stops even when the press is not
        // treated as a bulb release.
        setCountdown(0);
        if (!isBulbMode() && !isTimeMode() && !isLongExposureMode()) {
            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[cancel]!IsBulb");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response;
                synchronized (captureLock) {
                    if (touch) {
                        // bulbState 2 means the exposure was started by touch, so it has to be
                        // ended by a touch "off" at 0/0 rather than by capture_cancel.
                        if (bulbState == 2) {
                            cancelRequested = true;
                            if (isShutterLocked()) {
                                bulbState = 3;
                            }
                            response = commandClient.sendTouchCommand("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[TouchCaptureCancel]\u2605\u2605");
                        } else {
                            cancelRequested = true;
                            // The state only goes to 3 outside high-speed, interval and time
                            // modes. In those modes it returns straight to 0.
                            if (!isHighSpeedMode() && !isIntervalMode() && !isTimeMode()) {
                                bulbState = 3;
                            } else {
                                bulbState = 0;
                            }
                            response = commandClient.sendCommand(null, "capture_cancel", null);
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[CaptureCancel]\u2605\u2605");
                        }
                    } else {
                        // In time mode with the shutter neither held nor running, this returns
                        // without sending a command or touching the UI texts.
                        if (isTimeMode() && !isShutterHeld() && !isCaptureRunning()) {
                            return;
                        }
                        setShutterPressed(false);
                        cancelRequested = true;
                        if (!isHighSpeedMode() && !isIntervalMode() && !isTimeMode()) {
                            bulbState = 3;
                        } else {
                            bulbState = 0;
                        }
                        response = commandClient.sendCommand(null, "capture_cancel", null);
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[CaptureCancel]\u2605\u2605");
                        onCaptureFinished();
                    }
                }
                // Without a handler the cancel is still sent, but the count and status texts are
                // left as they were.
                if (handler == null) {
                    return;
                }
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCountText("");
                        setStatusText("");
                        if (!result.isSuccess()) {
                            Logger2.error("LiveViewLumixViewModel_B", "OnBulbShutterEnd[fail]");
                            if (callback != null) {
                                int code = getShutterErrorCode();
                                callback.onShutterError(code);
                            }
                            setShutterActive(false);
                            // Only a failed cancel resets the shutter and the cancel flag. On
                            // success they are left for the capture-finished path.
                            cancelRequested = false;
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onBulbShutterStart(final boolean touch, final int x, final int y) {
        // The idle timer is cancelled before any check, so even a press that returns false stops
        // it.
        Timer timer = this.idleTimer;
        if (timer != null) {
            timer.cancel();
            this.idleTimer = null;
        }
        setShutterPressed(false);
        if (!isVideoRecording() && !isPlaybackMode()) {
            // This reads as (not bulb and not time) or locked. A locked shutter refuses to start
            // in every mode.
            if (!isBulbMode() && !isTimeMode() || isShutterLocked()) {
                return false;
            }
            if (isCountingDown()) {
                setCountdown(0);
                return false;
            }
            // While the LCD is off, the press only wakes the screen and no exposure starts.
            if (isLcdOff()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        commandClient.sendCommand(null, "lcd_on", null);
                    }
                }).start();
                return false;
            }
            CameraService service = ConnectionManager.getService(context, true);
            if (service != null) {
                service.setKeepAlive(false);
            }
            ImageView view = (ImageView) ((Activity) context).findViewById(2131296364);
            if (view != null && !assistZoomShown && !assistDisplayShown) {
                if (AppUtils.getLastImage(context) == null) {
                    lastCaptureBitmap = null;
                } else if (keepPreviewImage.get().booleanValue() && !(view.getDrawable() instanceof StateListDrawable)) {
                    lastCaptureBitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                }
            }
            cancelRequested = false;
            setShutterActive(false);
            setCaptureBusy(false);
            // The state is set to 1 on the calling thread before the worker starts, so a quick end
            // call already sees an exposure in progress. The worker raises it to 2 for touch.
            bulbState = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CameraResponse response;
                    synchronized (captureLock) {
                        // The overlay is put away before the capture command: Touch AE is
                        // released, the pinpoint is hidden, or the assist layout is swapped,
                        // depending on what is active.
                        if (touchModeState.getMode() == LiveViewBaseViewModel.TouchMode.TouchAE) {
                            releaseTouchAe(false);
                        } else {
                            if (!assistZoomShown && !assistDisplayShown) {
                                if (pinpointShown) {
                                    hidePinpoint();
                                }
                            } else if (!isDigitalScopeAvailable()) {
                                changeDisplayLayout(false, true, DisplayLayout.MfAssist);
                            } else if (isIntervalMode() || isHighSpeedMode() || isTimeMode()) {
                                changeDisplayLayout(false, true, DisplayLayout.DigitalScope);
                            }
                        }
                        if (touch) {
                            bulbState = 2;
                            // The position is sent as "x/y", for example "120/340" for x=120 and
                            // y=340.
                            response = commandClient.sendTouchCommand("touch", String.valueOf(x) + "/" + String.valueOf(y), "on");
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterStart[TouchCapture]\u2605");
                        } else {
                            bulbState = 1;
                            response = commandClient.sendCommand(null, "capture", null);
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterStart[Capture]\u2605");
                        }
                        // A rejected start is undone at once with the matching cancel, and the
                        // state drops to 0. captureStep is still set to 2 either way.
                        if (response.isRejected()) {
                            bulbState = 0;
                            if (touch) {
                                commandClient.sendTouchCommand("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                            } else {
                                commandClient.sendCommand(null, "capture_cancel", null);
                            }
                        }
                        captureStep = 2;
                    }
                    if (handler == null) {
                        return;
                    }
                    final CameraResponse result = response;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                Logger2.error("LiveViewLumixViewModel_B", "OnBulbShutterStart[fail]");
                                if (callback != null) {
                                    int code = getShutterErrorCode();
                                    callback.onShutterError(code);
                                }
                                setShutterActive(false);
                                onCaptureStartFailed();
                            }
                            setCaptureBusy(false);
                        }
                    });
                }
            }).start();
            // True means only that the worker was started. Whether the camera accepted the
            // exposure is reported later through onShutterError.
            return true;
        }
        return false;
    }

    @Override
    public void onVideoRecStart() {
        Logger2.debug("LiveViewLumixViewModel_B", "VideoRecStart");
        Timer timer = this.idleTimer;
        if (timer != null) {
            timer.cancel();
            this.idleTimer = null;
        }
        // With the LCD off, the press only wakes it, and commandPending is cleared without
        // recording.
        if (isLcdOff()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    commandClient.sendCommand(null, "lcd_on", null);
                    commandPending = false;
                }
            }).start();
            return;
        }
        LiveViewBaseViewModel.RecTimer currentRecTimer = this.recTimer;
        // Any previous rec timer is stopped and released before a new recording starts.
        if (currentRecTimer != null) {
            currentRecTimer.stop();
            this.recTimer.release();
            this.recTimer = null;
        }
        // Recording is marked as started before the camera answers, and is rolled back on the UI
        // thread if the start fails.
        recording = true;
        recPaused = false;
        updateRecButton();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response;
                // Start and stop use the shared SyncLock rather than captureLock, so they are
                // serialized with other holders of that lock, not with still captures.
                synchronized (SyncLock.getLock()) {
                    if (touchModeState.getMode() == LiveViewBaseViewModel.TouchMode.TouchAE) {
                        releaseTouchAe(false);
                    }
                    response = commandClient.sendCommand(null, "video_recstart", null);
                }
                commandPending = false;
                if (handler == null) {
                    return;
                }
                PreferenceManager.getDefaultSharedPreferences(context);
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            recording = false;
                            if (callback != null) {
                                int code = getErrorCode(result);
                                callback.onRecStartError(code);
                                // The rec error flag is raised only when a callback exists and the
                                // camera is not in movie mode.
                                if (!isMovieMode()) {
                                    showRecError.set(Boolean.TRUE);
                                }
                            }
                            updateRecButton();
                            setCaptureBusy(false);
                        } else if (context != null && context instanceof QMenuActivity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBurstShutterEnd(boolean autoBracket) {
        if (!isBurstMode() && !autoBracket) {
            Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[cancel]!IsBurstMode && !IsAutoBracketMode");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cancel waits, polling every 100 ms, until the burst start has finished, so
                // it cannot be sent ahead of the start command.
                while (burstStarting) {
                    waitMillis(100L);
                }
                CameraResponse response;
                synchronized (captureLock) {
                    int mode = burstingMode;
                    // Mode 0 means no burst is in progress. Resetting the mode to 0 under the lock
                    // makes a second end call return here.
                    if (mode == 0) {
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[cancel]!_burstingMode");
                        return;
                    }
                    // Mode 2 marks a touch-started burst, which is ended by a touch "off" at 0/0.
                    if (mode == 2) {
                        cancelRequested = true;
                        response = commandClient.sendTouchCommand("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[TouchCaptureCancel]\u2605\u2605");
                    } else {
                        cancelRequested = true;
                        response = commandClient.sendCommand(null, "capture_cancel", null);
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[CaptureCancel]\u2605\u2605");
                    }
                    burstingMode = 0;
                }
                LiveViewBaseViewModel.BurstTimer timer = burstTimer;
                if (timer != null) {
                    timer.stop();
                }
                onCaptureFinished();
                if (handler == null) {
                    return;
                }
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        // The count and status texts are kept while the status shows the message
                        // from that string resource, and cleared otherwise.
                        if (!statusMessage.get().equals(context.getString(2131690497))) {
                            setCountText("");
                            setStatusText("");
                        }
                        if (!result.isSuccess()) {
                            Logger2.error("LiveViewLumixViewModel_B", "OnBurstShutterEnd[fail]");
                            if (callback != null) {
                                int code = getShutterErrorCode();
                                callback.onShutterError(code);
                            }
                            setShutterActive(false);
                            cancelRequested = false;
                        }
                        if (!isShutterHeld()) {
                            setCaptureBusy(false);
                        }
                        if (assistZoomShown) {
                            assistZoomShown = false;
                        }
                        // With touch shutter mode 1, touch shutter is turned off after the burst
                        // and the AF point is moved back to its stored position.
                        if (touchShutterMode == 1) {
                            setTouchShutter(FocusMode.Off.toString(), 0, 0);
                            refreshTouchShutterIcon(true);
                            moveAfPoint(getAfPointX(), getAfPointY());
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onVideoRecStop() {
        Logger2.debug("LiveViewLumixViewModel_B", "VideoRecStop");
        stoppingVideo = true;
        CameraInfo info = ConnectionManager.getService(context, true).getCameraInfo();
        // Recording is cleared only if the camera reports its rec state as "on" or "start".
        if (info != null && info.getRecState().equalsIgnoreCase("on") || info != null && info.getRecState().equalsIgnoreCase("start")) {
            recording = false;
        }
        LiveViewBaseViewModel.RecTimer currentRecTimer = this.recTimer;
        // The timer is only stopped here. Releasing it is left to the next recording start.
        if (currentRecTimer != null) {
            currentRecTimer.stop();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response;
                synchronized (SyncLock.getLock()) {
                    response = commandClient.sendCommand(null, "video_recstop", null);
                }
                commandPending = false;
                // stoppingVideo stays true after a successful stop. It is cleared on failure, on a
                // null result, or when there is no handler.
                if (handler == null) {
                    stoppingVideo = false;
                    return;
                }
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (!result.isSuccess()) {
                                stoppingVideo = false;
                            }
                        } else {
                            stoppingVideo = false;
                        }
                    }
                });
            }
        }).start();
    }
}

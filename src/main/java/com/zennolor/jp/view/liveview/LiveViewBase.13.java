package com.zennolor.jp.view.liveview;

import app.base.BaseViewModel;
import app.base.ValueHolder;
import app.renrotro.AfSizeChange;
import app.renrotro.CameraReply;
import app.renrotro.ConnectedCamera;
import app.camera.CameraResponse;
import app.config.CamConfigFAS;
import app.data.parse.SpriteDecoder;
import app.log.Logger2;
import app.log.SyncLock;
import app.store.AppContainer;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.FrameView;
import com.zennolor.jp.view.liveview.lv_parts.GuideView;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.OverlayFrame;
import com.zennolor.jp.view.liveview.lv_parts.PanelView;
import com.zennolor.jp.view.liveview.lv_parts.ShutterView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;

import android.annotation.SuppressLint;
import android.graphics.Point;

import java.math.BigDecimal;

/**
 * This is the base view model for the live view. Its SurfaceCallback filters surface gestures by
 * camera state before forwarding them with pushTouchData.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CamConfigFAS.Listener {

    protected interface CameraCommandListener{

        AssistMode getFocusMode();

        void onAreaChanged(int i, int i2, int i3, int i4);

        void onChangeScale(BigDecimal p1);

        void onDoubleTap(int i, int i2);

        void onDrag(int i, int i2);

        void onFlingEnd();

        void onLongPress(int i, int i2);

        void onMove(int i, int i2);

        void onOneshotAf();

        void onPinch(int i, int i2, int i3, int i4);

        void onPinchEnd(int i, int i2, int i3, int i4);

        void onPinchStart(int i, int i2);

        void onRelease(int i, int i2);

        void clearTouchPoint();
    }

    public interface ResultListener {
        void onResult(SpriteDecoder.FrameRecord frameRecord);
    }

    /**
     * Each handler accepts input only when touch is enabled, or for most gestures when a remote
     * connection exists. Blocking camera calls are started on new threads.
     */
    private class SurfaceCallback implements LiveViewLumixSurface.SurfaceListener{

        @Override
        public void onPinchEnd(Point firstPoint, Point secondPoint) {
            Logger2.debug("PINCH-EVENT","OnSurfacePinchEndEvent");
            if (touchEnabled || isRemoteConnected()) {
                // When live view or the camera is ready, the pinch is forwarded with no lock, page
                // or shutter checks.
                if (isLiveViewReady() || isCameraReady2()) {
                    pushTouchData(TouchEventType.PINCH_END, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, false);
                } else if ((getFocusLimit() == 3 || getAfModeId() != 5) || isRecordingPaused()) {
                    if (!isShutterReady() && (!isDualModeActive() || getFocusLimit() == 3)) {
                        if (!isPageVisible() && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                            pushTouchData(TouchEventType.PINCH_END, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, false);
                        }
                    } else if (!isShutterReady() && isDualModeActive() && getFocusLimit() != 3) {
                        if (!isPageVisible() && aeHold && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                            pushTouchData(TouchEventType.PINCH_END, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onDoubleTap(int i, int i2) {
            if (!touchEnabled && !isRemoteConnected()) {
                return;
            }
            if (!isShutterReady() && (!isDualModeActive() || getFocusLimit() == 3) && !isPageVisible()
                    && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked() && !hasPendingState()) {
                pushTouchData(TouchEventType.DOUBLE_TAP, i, i2, 0, 0, false);
            }
        }

        @Override
        public void onPinchStart(Point firstPoint, Point secondPoint) {
            Logger2.debug("PINCH-EVENT","OnSurfacePinchStartEvent");
            if (touchEnabled || isRemoteConnected()) {
                if (isLiveViewReady() || isCameraReady2()) {
                    pushTouchData(TouchEventType.PINCH_START, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, false);
                } else if ((getFocusLimit() == 3 || getAfModeId() != 5) || isRecordingPaused()) {
                    if (!isShutterReady() && (!isDualModeActive() || getFocusLimit() == 3)) {
                        if (!isPageVisible() && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                            pushTouchData(TouchEventType.PINCH_START, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, false);
                        }
                    } else if (!isShutterReady() && isDualModeActive() && getFocusLimit() != 3) {
                        if (!isPageVisible() && aeHold && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                            pushTouchData(TouchEventType.PINCH_START, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onPinchMove(Point secondPoint, Point firstPoint) {
            Logger2.debug("PINCH-EVENT","OnSurfacePinchMoveEvent");
            if (touchEnabled || isRemoteConnected()) {
                if (isLiveViewReady() || isCameraReady2()) {
                    // The first parameter's coordinates are always sent first, whatever the
                    // parameters are named, so the point order stays the same as the surface
                    // delivers it.
                    pushTouchData(TouchEventType.PINCH, secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, false);
                } else if ((getFocusLimit() != 3 && getAfModeId() == 5) && !isRecordingPaused()) {
                } else {
                    if (!isShutterReady() && (!isDualModeActive() || getFocusLimit() == 3)) {
                        if (!isPageVisible() && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                            pushTouchData(TouchEventType.PINCH, secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, false);
                        }
                    } else if (!isShutterReady() && isDualModeActive() && getFocusLimit() != 3) {
                        if (!isPageVisible() && aeHold && !isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                            pushTouchData(TouchEventType.PINCH, secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onMoveStart(int i, int i2) {
            if (touchEnabled || isRemoteConnected()) {
                if (isLiveViewReady() || isCameraReady2()) {
                    pushTouchData(TouchEventType.MOVE_START, i, i2, 0, 0, false);
                } else if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3 || isAfMfAssistOn) && !isPageVisible())) {
                    if (!isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                        pushTouchData(TouchEventType.MOVE_START, i, i2, 0, 0, false);
                    }
                }
            }
        }

        @Override
        public void onMove(int i, int i2) {
            if (touchEnabled || isRemoteConnected()) {
                // This check has no else, so when live view is ready the lock-gated check below is
                // still evaluated for the same move.
                if (isLiveViewReady() || isCameraReady2()) {
                    pushTouchData(TouchEventType.MOVE, i, i2, 0, 0, false);
                }
                if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3 || isAfMfAssistOn) && !isPageVisible())) {
                    if (!isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                        pushTouchData(TouchEventType.MOVE, i, i2, 0, 0, false);
                    }
                }
            }
        }

        @Override
        public void onAreaChangeDown() {
            // Unlike the move and pinch handlers, AF area resizing is not allowed for a remote
            // connection unless touch is enabled as well.
            if (!touchEnabled) {
                return;
            }
            ConnectedCamera camera = AppContainer.getCameraState().getCamera();
            // Unboxing will throw if afAreaHidden holds null, so the holder must always carry a
            // value.
            if (!afAreaHidden.getValue().booleanValue()) {
                if (camera != null) {
                    if (!(isLiveViewReady() || isCameraReady2() || isFlipped()) && getFocusLimit() != 3) {
                        if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3) && !isPageVisible())) {

                            AfSizeChange afSizeChange = camera.afAreaOperation.get();
                            int mode = afMode;
                            // The size is sent only in AF mode 1, or in mode 4 when the camera
                            // reports up/down area changes. afMode is read once so both checks see
                            // the same value.
                            if (mode == 1 || (mode == 4 && afSizeChange == AfSizeChange.ChangeUpDown)) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // setSetting runs on its own thread, so it is kept off the
                                        // UI thread. Several quick presses may therefore run out
                                        // of order.
                                        LiveViewBase.this.session.setSetting("touchaf_chg_area", "down", null);
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onMoveEnd(int i, int i2) {
            if (touchEnabled || isRemoteConnected()) {
                if (isLiveViewReady() || isCameraReady2()) {
                    pushTouchData(TouchEventType.MOVE_END, i, i2, 0, 0, false);
                } else if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3 || isAfMfAssistOn) && !isPageVisible())) {
                    if (!isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                        pushTouchData(TouchEventType.MOVE_END, i, i2, 0, 0, false);
                    }
                }
            }
        }

        @Override
        public void onWakeRequest() {
            // The lcd_on request is sent only while the camera is auto-locked. Otherwise a wake
            // request does nothing.
            if(isAutoLocked()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        session.sendRequest(null, "lcd_on", null);
                    }
                }).start();
            }
        }

        @Override
        public void onAreaChangeUp() {
            if (!touchEnabled) {
                return;
            }

            ConnectedCamera camera = AppContainer.getCameraState().getCamera();

            if (!afAreaHidden.getValue().booleanValue()) {
                if (camera != null && !(isLiveViewReady() || isCameraReady2() || isFlipped()) && getFocusLimit() != 3) {

                    AfSizeChange afSizeChange = camera.afAreaOperation.get();

                    if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3) && !isPageVisible())) {
                        int mode = afMode;
                        if (mode == 1 || (mode == 4 && afSizeChange == AfSizeChange.ChangeUpDown )) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    LiveViewBase.this.session.setSetting("touchaf_chg_area", "up", null);
                                }
                            }).start();
                        }
                    }

                }
            }
        }

        @Override
        public void onTouchUp(int i, int i2) {
            Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchUpEvent[0]");
            // A gesture that starts while dirty is set is ignored for both down and up. A visible
            // page allows touch even when touchEnabled is false.
            if ((touchEnabled || isPageVisible()) && !dirty) {
                if (isDualModeActive() || isPageVisible()) {
                    setFaceDetect(true);
                }
                // When shutter-ready, every path below returns, so TOUCH_UP is never pushed in
                // this state.
                if (isShutterReady()) {
                    if (flashFired2) {
                        Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchUpEvent[1]");
                        if (isTouchAeOrPinpoint() || afState == 1 || afState == 2) {
                            Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchUpEvent[2]");
                            setDisplayRotated(false);
                            if (afState != 0) {
                                aeLockEnabled.setValue(Boolean.FALSE);
                            }

                            if(AppContainer.getCameraState().getCamera() != null){
                                applyAfEnabled(false);
                            }

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The Runnable runs later on the handler, so the context may
                                    // already be gone by then.
                                    if (context == null) {
                                        return;
                                    }
                                    // The focus label and message are cleared unless the AE lock
                                    // text currently matches this string resource.
                                    if (!LiveViewBase.this.aeLockText.getValue().equals(
                                            LiveViewBase.this.context.getString(2131690497))) {

                                        setFocusLabel("");
                                        setMessageText("");

                                    }
                                }
                            });
                            return;
                        } else if (isTouchShutterEnabled()) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    synchronized (lock) {
                                        // sendTouchOff decides between sending an explicit
                                        // touch-off and only clearing the capture flag. Either way
                                        // it happens under the same lock as touch-on.
                                        if (sendTouchOff) {
                                            LiveViewBase.this.session
                                                    .setSetting(
                                                            "touch",
                                                            String.valueOf(0) + "/" + String.valueOf(0),
                                                            "off");
                                        } else {
                                            setCaptureInProgress(false);
                                        }
                                    }
                                }
                            }).start();
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                }else if (!isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                    pushTouchData(TouchEventType.TOUCH_UP, i, i2, 0, 0, false);
                }
            }
        }

        @Override
        public void onTouchDown(final int i, final int i2) {
            Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchDownEvent[0]");
            // Any touch turns the self-timer off, even a touch that is later ignored because touch
            // is disabled or dirty is set.
            setSelfTimerActive(false);

            if ((touchEnabled || isPageVisible()) && !dirty) {

                // While the camera is auto-locked, a touch only sends lcd_on to wake it. The touch
                // is not used for focus or shutter.
                if(isAutoLocked()){

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            session.sendRequest(null, "lcd_on", null);
                        }
                    }).start();

                    return;
                }

                if(shouldRestartLiveView()){
                    return;
                }

                if (isShutterReady()) {
                    // When shutter-ready, the touch is ignored only if one of these camera
                    // conditions holds and none of touch AF, touch shutter, half-press or focus
                    // lock is active.
                    if ((!isFlashAvailable() || isLensCovered() || isOverlayAvailable() || isModeThree())
                            && !isTouchAfEnabled() && !isTouchShutterEnabled() && !isHalfPressed() && !isFocusLocked()) {
                        return;
                    }
                    Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchDownEvent[1]");
                    if(isTouchAeOrPinpoint()){
                        Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchDownEvent[3]burst");
                        setDisplayRotated(true);
                        // A touch-AE or pinpoint frame is applied during a burst only if burst
                        // touch is allowed. Otherwise it is applied only when the camera is not
                        // busy.
                        if(isBurstTouchAllowed()){
                            applyAfFrame(true, i, i2);
                        }else if(!isBusy2()){
                            applyAfFrame(true, i, i2);
                        }
                    }
                    else if (isTouchShutterEnabled() || isTouchAfEnabled()) {

                        setCaptureInProgress(true);
                        updateTouchAfState(false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The one-element array lets the reply be set inside the
                                // synchronized block and still be read after it. The later
                                // Runnable then captures the reply as a final local.
                                final CameraResponse[] rA = {null};
                                synchronized (lock) {
                                    if (isTouchAfEnabled()) {
                                        if (isSelfTimerOn()) {
                                            // aeLockState is chosen by the self-timer state before
                                            // the touch-on is sent. It is reset to 0 if the reply
                                            // fails.
                                            aeLockState = 3;
                                        } else {
                                            aeLockState = 2;
                                        }
                                    }
                                    rA[0] = session.setSetting("touch", String.valueOf(i) + "/" + String.valueOf(i2), "on");
                                }
                                final CameraResponse r = rA[0];
                                // With no handler, a failed reply is not reported to the user. The
                                // handler also carries all UI updates, because this code runs on a
                                // worker thread.
                                if (handler == null) {
                                    return;
                                }
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        if (!r.isSuccess()) {
                                            aeLockState = 0;
                                            updateTouchAfState(false);
                                            if (LiveViewBase.this.pictureListener != null) {
                                                int storageStatus = getStorageStatus();
                                                LiveViewBase.this.pictureListener.showError(storageStatus);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();

                    } else {
                        Logger2.info("LiveViewLumixBaseViewModel","OnSurfaceTouchDownEvent[3]");
                        setCaptureInProgress(true);
                        updateTouchAfState(false);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                final CameraResponse[] rA = {null};
                                synchronized (lock) {
                                    rA[0] = session.setSetting(
                                            "touch",
                                            String.valueOf(i) + "/"
                                                    + String.valueOf(i2), "on");
                                    // After a successful touch-on, the matching touch-off is sent
                                    // while the lock is still held. Another touch command on this
                                    // lock cannot get between the pair.
                                    if (rA[0].isSuccess()) {
                                        if (AppContainer.getCameraState().getCamera() != null) {
                                            aeLockedByTouch = true;
                                            session.setSetting("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                                        }
                                        afReleased = false;
                                    } else {
                                        // If the touch-on fails, the capture flag is cleared here
                                        // under the lock. The error itself is shown later on the
                                        // handler thread.
                                        setCaptureInProgress(false);
                                    }
                                }

                                final CameraResponse r = rA[0];
                                if (handler == null) {
                                    return;
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!r.isSuccess()) {
                                            updateTouchAfState(false);
                                            if (LiveViewBase.this.pictureListener != null) {
                                                int storageStatus = getStorageStatus();
                                                LiveViewBase.this.pictureListener.showError(storageStatus);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }else if (!isAfLocked() && !isMfLocked() && !isOperationLocked() && !isSettingLocked()) {
                    pushTouchData(TouchEventType.TOUCH_DOWN, i, i2, 0, 0, false);
                }
            }

        }
    }

    /**
     * This is the value returned by CameraCommandListener.getFocusMode.
     */
    protected enum AssistMode{
        Normal,
        TouchAE,
        MFAssist,
        PinpointScale,
        AFMFAssist,
        DigitalScope
    }

    protected class KeepAliveThread extends Thread {
        private Thread thread;
        private boolean stopRequested;

        public void startKeepAlive() {
            this.stopRequested = false;
            // The keep-alive loop runs on a new wrapper thread with this object as its Runnable.
            // This object's own start() is never called, so the thread that is joined is always
            // the wrapper.
            this.thread = new Thread(this);
            this.thread.start();
            // The flag is set as soon as the thread starts. It is set even if run() returns at
            // once because no camera is connected.
            keepAliveRunning = true;
        }

        public void stopKeepAlive() {
            this.stopRequested = true;
            keepAliveRunning = false;
            if (this.thread != null) {
                try {
                    // The caller blocks until the loop exits. That can take one 500 ms sleep plus
                    // however long the pending keep_alive request takes.
                    this.thread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.thread = null;
            this.stopRequested = false;
        }

        @Override
        public void run() {
            if (AppContainer.getCameraState().getCamera() == null){
                return;
            }

            if (LiveViewBase.this.cameraService != null) {
                // Device watching is paused while keep-alives are being sent. It is restarted
                // after the loop ends, whether the loop ended by a stop request or a failed reply.
                LiveViewBase.this.cameraService.pauseDeviceWatch();
                Logger2.info("LiveViewLumixBaseViewModel_B","KeepAlive[PauseDeviceWatch]");
            }
            // Sends a keep-alive every 500 ms; the first failed reply ends the loop.
            while (!this.stopRequested) {
                try {
                    Thread.sleep(500L);
                    // Each keep_alive request is sent under the shared SyncLock, so it never
                    // overlaps with other code that synchronizes on the same lock.
                    synchronized (SyncLock.getLock()) {
                        CameraReply rInfo = LiveViewBase.this.session.requestInfo("keep_alive", 5, 1000);
                        Logger2.info("LiveViewLumixBaseViewModel_B","KeepAlive[]");
                        if (rInfo != null) {
                            continue;
                        }
                        Logger2.info("LiveViewLumixBaseViewModel_B","KeepAlive[error]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
            if (LiveViewBase.this.cameraService != null) {
                LiveViewBase.this.cameraService.startDeviceWatch();
                Logger2.info("LiveViewLumixBaseViewModel_B","KeepAlive[StartDeviceWatch]");
            }

        }
    }

    /**
     * SurfaceCallback sends only the first nine values. The scale, one-shot AF and focus bar types
     * are never produced by its gestures.
     */
    public enum TouchEventType {
        TOUCH_DOWN,
        TOUCH_UP,
        DOUBLE_TAP,
        MOVE_START,
        MOVE,
        MOVE_END,

        PINCH_START,
        PINCH,
        PINCH_END,
        CHANGE_SCALE_SMALL,
        CHANGE_SCALE_LARGE,
        ONESHOT_AF,
        CHANGE_SCALE_MODE,
        TOUCH_FOCUS_BAR
    }


    public ValueHolder<BigDecimal> zoomRatio;
    public ValueHolder<String> statusText;
    public ValueHolder<BigDecimal> focusDistance;
    public ValueHolder<Point> touchPosition;
    public ValueHolder<Boolean> touchAfActive;
    public ValueHolder<String> aeLockText;
    protected CameraService cameraService;
    public ValueHolder<Boolean> peakingEnabled;
    private boolean flashReady;
    private boolean assistActive;
    public ValueHolder<Boolean> aeLockEnabled;
    public ValueHolder<Boolean> afResultVisible;
    public ValueHolder<Boolean> afAreaShown;
    public ValueHolder<Boolean> dispTouchFocus;
    public ValueHolder<Boolean> flashVisible;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ValueHolder<Boolean> burstActive;
    public ValueHolder<Boolean> autoFocusEnabled;
    public ValueHolder<Boolean> afAreaHidden;
    public ValueHolder<Boolean> cameraState;
    private final int x;
    private final int y;
    protected IndexedImage recordButton;
    protected IndexedImage burstButton;
    protected PanelView controlPanel;
    protected StyledTextBinding pinchScale;
    protected IndexedImage movieStartOff;
    protected IndexedImage movieStopOff;
    protected IndexedImage holdSign;
    protected IndexedImage aeLockOn;
    protected StyledTextBinding exposureSlider;
    protected FrameView afAreaView;
    protected FrameView afFrameView;
    protected IndexedImage aeLockButton;
    protected OverlayFrame pinchFrame;
    protected FrameView exposureView;
    protected FrameView histogramView;
    protected GuideView frameOverlay;
    protected ShutterView syncShutter;
    private boolean panelShown;
    protected boolean frameReady;
    protected boolean afRunning;
    protected boolean touchEnabled;
    protected boolean pendingTouch;
    protected boolean autoLocked;
    protected boolean flashFired2;
    protected boolean aeHold;
    protected boolean isAfMfAssistOn;
    protected int afMode;
    protected boolean captureActive;
    protected boolean faceDetectActive;
    protected boolean dirty;
    private boolean keepAliveRunning;
    protected int afState;
    protected int aeLockState;
    protected boolean afReleased;
    /**
     * This lock serializes the touch on/off commands sent from touch-down and touch-up worker
     * threads.
     */
    protected Object lock;
    protected BigDecimal aspectValue;
    /**
     * Set only after a successful touch-on in the plain shutter path, just before the automatic
     * touch-off.
     */
    protected boolean aeLockedByTouch;
    protected boolean isRecordingMode;
    protected boolean afLocked;
    protected boolean aeLocked;
    protected boolean sendTouchOff;
    protected SurfaceCallback surfaceListener;
}

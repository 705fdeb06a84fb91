package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewPart;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import connection.CameraConnection;
import device.ConnectedCamera;
import app.renrotro.CameraConfig;
import info.CameraInfo;
import app.log.AppUtils;
import app.log.Logger2;
import app.store.AppContainer;
import app.base.BaseViewModel;
import viewmodel.ObservableValue;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Base view model for the live view. It holds the observable state the screen binds to, keeps a
 * queue of touch events, and sends the touch AF/AE and interval commands to the camera on worker
 * threads.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBaseViewModel extends BaseViewModel implements CameraConnection.Listener {
    public ObservableValue<Boolean> reviewEnabled;
    public ObservableValue<String> statusText;
    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<Boolean> flashEnabled;
    public ObservableValue<Boolean> lensInfoVisible;
    public ObservableValue<Boolean> isFocusVisible;
    public ObservableValue<DisplayLayout> lensInfo;
    protected ObservableValue<Integer> currentFocusMode;
    public ObservableValue<Boolean> peakingEnabled;
    /**
     * Scale step, kept between 0 and modeValue by incrementScale and decrementScale.
     */
    protected int currentZoomStep;
    protected CameraService cameraService;
    public ObservableValue<Boolean> touchAeEnabled;
    private boolean afLocked;
    public ObservableValue<String> messageText;
    public ObservableValue<Boolean> touchAeMode;
    public ObservableValue<String> lensName;
    public ObservableValue<Integer> exposureLevel;
    public ObservableValue<Boolean> aeSliderVisible;
    public ObservableValue<Boolean> aeLocked;
    public ObservableValue<Boolean> shootingStatus;
    private boolean pendingAfLocked;
    protected int afMode;
    public ObservableValue<Integer> exposureIndex;
    public ObservableValue<String> intervalShootNumText;
    public ObservableValue<String> intervalShootIntervalText;
    public ObservableValue<String> focusModeLabel;
    public ObservableValue<Integer> pinpointMode;
    public ObservableValue<Boolean> touchEnabled;
    public ObservableValue<Boolean> autoFocusVisible;
    public ObservableValue<Boolean> assistEnabled;
    public ObservableValue<Integer> normalMode;
    public ObservableValue<String> apertureLabel;
    protected OverlayView afController;
    public ObservableValue<Boolean> focusLockVisible;
    public ObservableValue<Integer> mfAssistMode;
    public ObservableValue<Integer> afType;
    public ObservableValue<Boolean> modeSwitchVisible2;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Boolean> flashVisible;
    public ObservableValue<Boolean> highSpeedShootResult;
    public ObservableValue<Boolean> autoModeActive2;
    public ObservableValue<Boolean> cameraState;
    protected StyledTextBinding styledText;
    protected IndexedImage focusButton;
    protected StyledTextBinding sideBar;
    protected IndexedImage doubleTapHandler;
    protected IndexedImage primaryButtonPanel;
    protected IndexedImage bottomBar3;
    protected IndexedImage bottomPanel;
    protected LiveViewPart histogramView;
    protected IndexedImage hintView;
    protected IndexedImage isoBar;
    protected LiveViewPart liveViewPart;
    private int pendingIndex;
    private boolean flashReady;
    private boolean isAfAreaPending;
    private int displayStateCode;
    private boolean pinpointInUse;
    protected boolean exposureLocked;
    protected boolean focusHeld;
    protected boolean connected;
    protected boolean active;
    private boolean slotEnabled;
    protected boolean locked;
    protected boolean touchReady;
    protected boolean modeChanged;
    protected boolean bulbMode;
    protected int modeCode;
    protected String photoStyleDetail;
    protected boolean cameraStateManually;
    protected boolean dirty;
    protected boolean panelShown;
    protected byte displayFlags;
    protected int afState;
    protected boolean isLive;
    protected boolean modeFlag;
    protected boolean shooting;
    protected boolean operationActive;
    protected boolean operationPending;
    protected LiveViewHelper.PanelSlot panelSlot;
    protected String colorModeFull;
    protected String colorModePrefix;
    protected String defaultSharpness;
    protected String apertureText;
    protected String defaultSaturation;
    protected String currentTitle;
    protected String modeLabel;
    protected String defaultFilter;
    protected String settingSlot16;
    protected boolean assistFlag;
    protected boolean modeSwitchVisible;
    protected int recMode;
    protected int subModeCode;
    protected byte intervalMode;
    protected boolean intervalSetCancelled;
    protected Bitmap previewBitmap;
    protected CameraCommandListener touchHandler;
    protected DisplayLayout displayMode;
    /**
     * Touch events waiting to be handled, in handling order. Every change is made while holding
     * this list's own lock. The field is null after release.
     */
    private ArrayList<TouchEvent> pendingEvents;
    /**
     * While true, pushTouchData drops every event without queuing it.
     */
    boolean liveViewPaused;
    protected int pendingLevel;
    protected int modeValue;
    protected SurfaceListener surfaceListener;

    /**
     * Gesture kinds that can be queued with pushTouchData. Some kinds are merged or dropped there
     * when the same kind is already queued.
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

    /**
     * Event for touch operation
     */
    private class TouchEvent {
        public TouchEventType type;
        public boolean isZoomIn;
        public int pos1X;
        public int pos1Y;
        public int posX2;
        public int posY2;

        /**
         * Constructor.
         *
         * @param t Type.
         * @param p1_x X coordinate.
         * @param p1_y Y coordinate.
         * @param p2_x X coordinate 2.
         * @param p2_y Y coordinate 2.
         * @param isZoomIn Is zoom-in.
         */
        public TouchEvent(TouchEventType t, int p1_x, int p1_y, int p2_x, int p2_y, boolean isZoomIn) {
            this.type = t;
            this.pos1X = p1_x;
            this.pos1Y = p1_y;
            this.posX2 = p2_x;
            this.posY2 = p2_y;
            this.isZoomIn = isZoomIn;
        }

        @Override
        public String toString() {
            return "Type = " + this.type + " pos1{" + this.pos1X + "," + this.pos1Y + "} ,pos2{"
                    + this.posX2 + "," + this.posY2 + "} isZoomIn=" + this.isZoomIn;
        }
    }

    /**
     * Receives the touch operations for the current assist mode.
     */
    protected interface CameraCommandListener {
        AssistMode getFocusMode();

        void onDoubleTap(int posX, int posY);

        void onFlingEnd();

        void onLongPress(int posX, int posY);

        void onChangeScale(BigDecimal ratio);

        void clearTouchPoint();

        void onDrag(int posX, int posY);

        void onPinch(int posX1, int posY1, int posX2, int posY2);

        void onMove(int posX, int posY);

        void onPinchEnd(int posX1, int posY1, int posX2, int posY2);

        void onPinchStart(int posX1, int posY1);

        void onOneshotAf();

        void onAreaChanged(int posX, int posY, int width, int height);

        void onRelease(int posX, int posY);
    }

    protected enum AssistMode {
        Normal,
        TouchAE,
        MFAssist,
        PinpointScale,
        AFMFAssist,
        DigitalScope
    }

    public Bitmap getBitmap2() {
        return previewBitmap;
    }

    /**
     * Steps the scale down by one, but never below 0. When assistFlag is set and modeValue is 22,
     * step 1 is skipped, so 2 goes straight to 0. This mirrors the skip in incrementScale.
     */
    public void decrementScale() {
        if (currentZoomStep > 0) {
            if (assistFlag && currentZoomStep == 2 && modeValue == 22) {
                currentZoomStep--;
            }
            currentZoomStep--;
            sendModeUpdate(colorModePrefix, colorModeFull, defaultSharpness, apertureText, currentTitle, modeLabel, defaultFilter, settingSlot16, defaultSaturation);
            currentFocusMode.setValue(currentZoomStep);
            flashVisible.setValue(Boolean.valueOf(true));
        }
        // After a decrement, flashVisible is true only while a further decrement is possible.
        // autoModeActive2 is always true, because an increment is possible again.
        if (currentZoomStep > 0) {
            flashVisible.setValue(Boolean.valueOf(true));
        } else {
            flashVisible.setValue(Boolean.valueOf(false));
        }
        autoModeActive2.setValue(Boolean.valueOf(true));
    }

    /**
     * Switches the scale display from a case-insensitive name of Off, Full or Pinp. Returns true
     * only when the assist mode crosses between Normal and a non-Normal mode. Entering from Normal
     * returns true even when neither MF assist nor pinpoint applies and the state stays Normal.
     * value and touchHandler must not be null.
     */
    protected boolean setScaleMode(String value, int focusX, int focusY) {
        boolean result = false;

        if (value.equalsIgnoreCase(DisplayLayout.Off.toString())) {
            AssistMode assistMode = touchHandler.getFocusMode();
            if (assistMode != AssistMode.Normal) {
                result = true;
            }
            setScaleState(AssistMode.Normal, null);
            displayMode = DisplayLayout.Off;
            reviewEnabled.setValue(Boolean.valueOf(false));
            isFocusVisible.setValue(Boolean.valueOf(false));
            peakingEnabled.setValue(Boolean.valueOf(false));
        } else if (value.equalsIgnoreCase(DisplayLayout.Full.toString())
                || value.equalsIgnoreCase(DisplayLayout.Pinp.toString())) {
            AssistMode assistMode = touchHandler.getFocusMode();
            if (assistMode == AssistMode.Normal) {
                result = true;
                // This local afMode hides the field of the same name.
                int afMode = getFocusLimit();
                if (afMode == 3) {
                    setScaleState(AssistMode.MFAssist, new Point(focusX, focusY));
                    reviewEnabled.setValue(Boolean.valueOf(true));
                } else if (getAfModeId() == 5) {
                    setScaleState(AssistMode.PinpointScale, new Point(focusX, focusY));
                    isFocusVisible.setValue(Boolean.valueOf(true));
                }
            }

            if (value.equalsIgnoreCase(DisplayLayout.Full.toString())) {
              displayMode = DisplayLayout.Full;
            } else {
              displayMode = DisplayLayout.Pinp;
            }
        } else {
            // An unknown name leaves displayMode unchanged, but the current displayMode is still
            // published below.
            Logger2.d("LiveViewLumixBaseViewModel", "setScaleMode invalid param = " + value);
        }

        lensInfo.setValue(displayMode);
        return result;
    }

    public boolean isOperationActive() {
        return operationActive;
    }

    /**
     * Every listed condition must hold. When the camera info is null, LCD sync counts as off. When
     * cameraService is null, the result is always false.
     */
    public boolean isTouchAvailable() {
        boolean LCD_Sync = false;
        if (cameraService == null) {
            return false;
        }
        CameraInfo mainCamera = cameraService.getCameraInfo();
        if (mainCamera != null) {
            LCD_Sync = mainCamera.isLcdSync();
        }
        return touchReady && !dirty && !panelShown && !isExposureLocked() && !bulbMode && !isOperationLocked()
                && !isSelfTimerOn() && !isConnected() && !isTouchMode() && !hasPendingState() && !isModeThree()
                && !LCD_Sync && !isModeFive() && !isAnyViewActive() && !isMovieMode();
    }

    /**
     * Has three exclusive outcomes, each taken after face detection is re-enabled. When
     * auto-locked, only "lcd_on" is sent. In modeCode 5 with neither dual mode nor the page
     * active, the touch AF is reset locally and nothing is sent. Otherwise the touch setting is
     * sent with the value "500/500" and "on".
     */
    protected void touchAfReq_cancel(){

        setFaceDetect(true);

        if (isAutoLocked()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.sendCommand(null, "lcd_on", null);
                }
            }).start();
            return;
        }

        if (!isDualModeActive() && !isPageVisible() && modeCode == 5) {
            resetTouchAf();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = null;
                ConnectedCamera mainCamera = AppContainer.getCameraState().getCamera();
                if(mainCamera != null){
                    response = session.setSetting("touch", String.valueOf(500) + "/" + String.valueOf(500), "on");
                }
                // A null response means no camera was connected, and it is logged the same way as
                // a rejected command.
                if (response == null || !response.isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "Touch AF Reset is Fail.");
                }
            }
        }).start();
    }

    protected abstract CameraCommandListener createTouchOperations();

    public String getPhotoStyleDetail() {
        return this.photoStyleDetail;
    }

    /**
     * Steps the scale up by one, but never above modeValue. With assistFlag set and modeValue 22,
     * step 1 is skipped, so 0 goes straight to 2.
     */
    public void incrementScale() {
        if (currentZoomStep < modeValue) {
            if (assistFlag && currentZoomStep == 0 && modeValue == 22) {
                currentZoomStep++;
            }
            currentZoomStep++;
            sendModeUpdate(colorModePrefix, colorModeFull, defaultSharpness, apertureText, currentTitle, modeLabel, defaultFilter, settingSlot16, defaultSaturation);
            currentFocusMode.setValue(currentZoomStep);
        }
        // After an increment, autoModeActive2 is true only while another increment is possible.
        // flashVisible is always true, because a decrement is possible.
        if (currentZoomStep < modeValue) {
            autoModeActive2.setValue(Boolean.valueOf(true));
        } else {
            autoModeActive2.setValue(Boolean.valueOf(false));
        }
        flashVisible.setValue(Boolean.valueOf(true));
    }

    public void setPendingLevel(int level) {
        pendingLevel = level;
    }

    public boolean isOperationActiveOrPending() {
        return this.operationActive || this.operationPending;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void touchAeRelease() {
        setFaceDetect(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!session.sendCommand(null, "touchaerelease", null).isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "Touch AE OFF is Fail.");
                }
            }
        }).start();

    }

    protected abstract CameraCommandListener createTouchOperationsX();

    /**
     * Does nothing without a session. The listener is looked up and called on the worker thread,
     * not on the caller's thread.
     */
    public void loadQuickMenuStyle() {
        if (this.session != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String qmenu_status = LiveViewBaseViewModel.this.session.getSetting("qmenu_disp_style");
                    if (LiveViewBaseViewModel.this.pictureListener != null) {
                        LiveViewBaseViewModel.this.pictureListener.onQuickMenuStyle(qmenu_status);
                    }
                }
            }).start();
        }
    }

    /**
     * Clears the cancel flag before starting, so an earlier cancel does not stop this run.
     */
    public void startIntervalSet() {
        this.intervalSetCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Retries while the camera reports "ok_under_research", until cancelled.
                while (!LiveViewBaseViewModel.this.intervalSetCancelled) {
                    CameraResponse rsp = LiveViewBaseViewModel.this.session.setSetting("interval", "set", null);
                    if (rsp.isSuccess()) {
                        if (LiveViewBaseViewModel.this.pictureListener != null) {
                            LiveViewBaseViewModel.this.pictureListener.onIntervalResult("ok", LiveViewBaseViewModel.this.intervalMode);
                        }
                        LiveViewBaseViewModel.this.intervalSetCancelled = false;
                        return;
                    } else if (rsp.getResult().equalsIgnoreCase("ok_under_research")) {
                        if (LiveViewBaseViewModel.this.pictureListener != null) {
                            LiveViewBaseViewModel.this.pictureListener.onIntervalResult(rsp.getResult(), LiveViewBaseViewModel.this.intervalMode);
                        }
                        AppUtils.sleep(1000L);
                    } else {
                        LiveViewBaseViewModel.this.intervalSetCancelled = false;
                        if (LiveViewBaseViewModel.this.pictureListener != null) {
                            LiveViewBaseViewModel.this.pictureListener.onIntervalResult(rsp.getResult(), LiveViewBaseViewModel.this.intervalMode);
                            return;
                        } else {
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public boolean isOperationPending() {
        return this.operationPending;
    }

    /**
     * Returns true when the camera's config allows a double slot and either recMode is 1 or
     * subModeCode is 16. Otherwise, including when there is no camera or config, the stored
     * slotEnabled value is returned.
     */
    public boolean isSlotEnabled() {
        ConnectedCamera rsp = AppContainer.getCameraState().getCamera();
        if (rsp !=null) {
            CameraConfig cp = rsp.cameraConfig;
            if (cp != null && cp.isDoubleSlotEnable()) {
                if (recMode == 1 || subModeCode == 16) {
                    return true;
                }
            }
        }
        return this.slotEnabled;
    }

    public void touchAfAeRelease() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!session.sendCommand(null, "touchafaerelease", null).isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "Touch AFAE OFF is Fail.");
                }
            }
        }).start();
    }

    protected abstract CameraCommandListener createSettings();

    public boolean isModeSwitchVisible() {
        return this.modeSwitchVisible;
    }

    /**
     * Queues one touch event, merging it with events of the same gesture that are already waiting.
     * A non-MAX insertIndex taken from getTouchPriority places the event ahead of the queue's
     * tail. MAX_VALUE means append.
     */
    public void pushTouchData(TouchEventType type, int posX, int posY, int posX2, int posY2, boolean isZoomIn) {
        if (liveViewPaused) {
            return;
        }
        synchronized (pendingEvents) {

            int insertIndex = Integer.MAX_VALUE;

            switch (type) {
                // Keeps the first queued TOUCH_UP and removes every later TOUCH_DOWN and TOUCH_UP,
                // so a burst of taps collapses. Example: [DOWN, UP, DOWN, UP] becomes [DOWN, UP],
                // and then the new DOWN is appended.
                case TOUCH_DOWN:
                    for (int i = 0; i < pendingEvents.size(); i++) {
                        if (pendingEvents.get(i).type == TouchEventType.TOUCH_UP) {
                            // Removal runs from the end toward i, so indexes still to be visited
                            // do not shift.
                            for (int j = pendingEvents.size() - 1; j > i; j--) {
                                if (pendingEvents.get(j).type == TouchEventType.TOUCH_DOWN ||
                                        pendingEvents.get(j).type == TouchEventType.TOUCH_UP) {
                                    pendingEvents.remove(j);
                                }
                            }
                            break;
                        }
                    }
                    break;
                case TOUCH_UP:
                case MOVE_END:
                case PINCH_END:
                    break;
                case DOUBLE_TAP:
                    // The new event is discarded when findEvent reports a matching queued one. The
                    // same rule applies to TOUCH_FOCUS_BAR and ONESHOT_AF below.
                    TouchEvent e = findEvent(TouchEventType.DOUBLE_TAP, true);
                    if (e != null) {
                        return;
                    }
                    break;
                case MOVE_START:
                    // Only the first MOVE_START, MOVE or MOVE_END found decides the placement.
                    // With none queued, the start is appended.
                    for (int i = 0; i < pendingEvents.size(); i++) {
                        if (pendingEvents.get(i).type == TouchEventType.MOVE_START) {
                            insertIndex = Integer.MAX_VALUE;
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.MOVE_START));
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.MOVE));
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.MOVE_END));
                            break;
                        } else if ((pendingEvents.get(i).type == TouchEventType.MOVE) ||
                                (pendingEvents.get(i).type == TouchEventType.MOVE_END)) {
                            insertIndex = Math.min(Integer.MAX_VALUE,
                                    getTouchPriority(TouchEventType.MOVE));
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.MOVE_END));
                            // A move is already queued, so the start is queued as a move.
                            type = TouchEventType.MOVE;
                            break;
                        }
                    }
                    break;
                case MOVE:
                    insertIndex = Math.min(Integer.MAX_VALUE, getTouchPriority(TouchEventType.MOVE));
                    break;
                case PINCH_START:
                    // Same placement rules as MOVE_START, applied to the pinch events.
                    for (int i = 0; i < pendingEvents.size(); i++) {
                        if (pendingEvents.get(i).type == TouchEventType.PINCH_START) {
                            insertIndex = Integer.MAX_VALUE;
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.PINCH_START));
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.PINCH));
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.PINCH_END));
                            break;
                        } else if ((pendingEvents.get(i).type == TouchEventType.PINCH) ||
                                (pendingEvents.get(i).type == TouchEventType.PINCH_END)) {
                            insertIndex = Math.min(Integer.MAX_VALUE,
                                    getTouchPriority(TouchEventType.PINCH));
                            insertIndex = Math.min(insertIndex,
                                    getTouchPriority(TouchEventType.PINCH_END));
                            // A pinch is already queued, so the start is queued as a pinch.
                            type = TouchEventType.PINCH;
                            break;
                        }
                    }
                    break;
                case PINCH:
                    insertIndex = Math.min(Integer.MAX_VALUE,
                            getTouchPriority(TouchEventType.PINCH));
                    break;
                case TOUCH_FOCUS_BAR:
                    boolean isPushOnly = true;
                    TouchEvent e2 = findEvent(TouchEventType.TOUCH_FOCUS_BAR, isPushOnly);
                    if (e2 != null) {
                        return;
                    }
                    break;
                case CHANGE_SCALE_SMALL:
                    // A small-scale change may be placed at the lower of the small and large
                    // priorities. A large-scale change only uses its own priority.
                    insertIndex = Math.min(Integer.MAX_VALUE,
                            getTouchPriority(TouchEventType.CHANGE_SCALE_SMALL));
                    insertIndex = Math.min(insertIndex,
                            getTouchPriority(TouchEventType.CHANGE_SCALE_LARGE));
                    break;
                case CHANGE_SCALE_LARGE:
                    insertIndex = Math.min(Integer.MAX_VALUE,
                            getTouchPriority(TouchEventType.CHANGE_SCALE_LARGE));
                    break;
                case ONESHOT_AF:
                    boolean isPushOnly2 = true;
                    TouchEvent e3 = findEvent(TouchEventType.ONESHOT_AF, isPushOnly2);
                    if (e3 != null) {
                        return;
                    }
                    break;
                case CHANGE_SCALE_MODE:
                    insertIndex = Math.min(Integer.MAX_VALUE,
                            getTouchPriority(TouchEventType.CHANGE_SCALE_MODE));
                    break;
                default:
                    Logger2.d("LiveViewLumixBaseViewModel", "pushTouchData invalid type." + type);
                    break;
            }
            TouchEvent t = new TouchEvent(type, posX, posY, posX2, posY2, isZoomIn);

            if (insertIndex == Integer.MAX_VALUE) {
                pendingEvents.add(t);
            } else {
                // A priority outside 0..size makes add throw. The event is then appended instead
                // of being lost.
                try {
                    pendingEvents.add(insertIndex, t);
                } catch (IndexOutOfBoundsException e) {
                    Logger2.d("LiveViewLumixBaseViewModel", "pushTouchData insert index outOfBound." + type);
                    pendingEvents.add(t);
                }
            }
        }
    }

    public void setPanelSlot(LiveViewHelper.PanelSlot panelSlot) {
        this.panelSlot = panelSlot;
    }

    public boolean isShooting() {
        return this.shooting;
    }

    public boolean isFocusHeld() {
        return this.focusHeld;
    }

    public void touchAfRelease() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!session.sendCommand(null, "touchafrelease", null).isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "Touch AF OFF is Fail.");
                }
            }
        }).start();
    }

    protected abstract CameraCommandListener createTouchOperationsY();

    public int getViewOrientation() {
        return this.viewOrientation;
    }

    /**
     * Calls getTouchPriority under the queue lock, so the call cannot interleave with a push. The
     * return value is not used.
     */
    public void refreshScaleLargePriority() {
        synchronized (pendingEvents) {
            getTouchPriority(TouchEventType.CHANGE_SCALE_LARGE);
        }
    }

    /**
     * batteryWarning must hold a non-null value, or unboxing it throws. A pending touch blocks
     * only while a capture is running.
     */
    public boolean canStartTouch() {
        boolean canStart = !isAfLocked() && !isMfLocked() && !isLensCovered() && !isOverlayAvailable()
                && !isExposureLocked() && (!pendingTouch || !isCaptureRunning())
                && !isSelfTimerOn() && !isOperationLocked()
                && !this.batteryWarning.getValue().booleanValue() && !isLensAttached() && !isModeFour() && !isModeFive()
                && !isAnyViewActive() && !isHalfPressed() && !isFocusLocked() && !isConnected()
                && !isMovieMode();


        return canStart;
    }

    public boolean isScreenLocked() {
        return this.screenLocked;
    }

    public boolean isTapHandled() {
        return this.tapHandled;
    }

    /**
     * Same three outcomes as touchAfReq_cancel. The last one sends "af_area_reset" instead of the
     * touch setting.
     */
    protected void resetAfArea() {
        setFaceDetect(true);
        if (isAutoLocked()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.sendCommand(null, "lcd_on", null);
                }
            }).start();

            return;
        }

        if (!isDualModeActive() && !isPageVisible() && modeCode == 5) {
            resetTouchAf();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = null;
                ConnectedCamera mainCamera = AppContainer.getCameraState().getCamera();
                if(mainCamera != null){
                    response = session.sendCommand(null, "af_area_reset", null);
                }
                if (response == null || !response.isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "Touch AF Reset is Fail.");
                }
            }
        }).start();
    }

    public boolean isAfRunning(){
        return this.afRunning;

    }

    public int getRatioStep(){return this.ratioStep;}

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * Polling stops first. resetTouchAe runs while cameraService and the connection are still set.
     * super.release runs only after this class's fields are cleared.
     */
    @Override
    public void release() {
        if (this.pollThread != null) {
            this.pollThread.stopPolling();
        }
        this.pollThread = null;

        resetTouchAe();

        this.cameraService = null;

        if (this.uiHandler != null) {
            this.uiHandler.stop();
        }
        this.uiHandler = null;

        if (connection != null) {
            connection.release();
        }
        connection = null;

        this.connectionListener = null;
        this.surfaceListener = null;
        this.viewCallback = null;
        this.eventListener = null;
        this.resultListener = null;

        // After this, pendingEvents is null. Only pushTouchData while liveViewPaused is true
        // returns before touching the list.
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
        pendingEvents = null;
        super.release();
    }

    public int getRetryCount(){
        return this.retryCount;
    }

    public boolean isAeHold(){
        return this.aeHold;
    }
}

package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import androidx.preference.PreferenceManager;
import app.base.BaseViewModel;
import base.ObservableValue;
import camera.CameraResponse;
import com.zennolor.jp.view.liveview.lv_parts.BarPart;
import com.zennolor.jp.view.liveview.lv_parts.ButtonPart;
import com.zennolor.jp.view.liveview.lv_parts.ControlPart;
import com.zennolor.jp.view.liveview.lv_parts.DialPart;
import com.zennolor.jp.view.liveview.lv_parts.IndicatorPart;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.SliderPart;
import control.CameraController;
import model.CameraInfo;
import app.store.AppContainer;
import util.DeviceUtils;
import app.log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CameraController.Listener {
    private boolean pinpointInUse;
    protected CameraController connection;
    protected ButtonPart cameraCommand;
    protected ButtonPart focusButton;
    protected SliderPart sideBar;
    protected ButtonPart doubleTapHandler;
    protected ButtonPart cameraButton;
    protected ButtonPart recordButton;
    protected SliderPart exposureSlider;
    protected IndicatorPart afAreaView;
    private boolean flashReady;
    protected boolean cameraOpened;
    protected DialPart displayState;
    protected DialPart exposureRing;
    protected ButtonPart bottomPanel;
    protected BarPart iconBar;
    protected boolean pendingTouch;
    protected IndicatorPart exposureView2;
    boolean liveViewPaused;
    protected boolean touchEnabled;
    protected boolean busy2;
    protected boolean bulbMode;
    protected ButtonPart hintView;
    protected ButtonPart hintBar;
    protected int frameStyle;
    protected boolean settingChanged;
    protected boolean afReleased;
    protected UiHandler uiHandler;
    protected boolean layoutReady;
    protected boolean defaultGridVisible;
    protected boolean aeMeterOn;
    protected boolean afPointVisible;
    protected boolean zoomEnabled;
    protected int retryCount;
    protected boolean guideOn;
    protected boolean inRecording;
    protected String currentSettingName;
    protected boolean shutterLocked;
    protected byte mode;
    protected boolean autoReview;
    protected boolean flashSupported;
    public ObservableValue<Boolean> liveViewActive;
    public ObservableValue<Boolean> flashOn;
    public ObservableValue<Boolean> aeLockVisible;
    public ObservableValue<Boolean> menuVisible;
    public ObservableValue<Boolean> histogramVisible2;
    public ObservableValue<Boolean> histogramVisible3;
    public ObservableValue<Boolean> zoomButtonOn;
    public ObservableValue<Boolean> aeLockEnabled;
    public ObservableValue<Boolean> exposureLock;
    public ObservableValue<Boolean> apertureVisible2;
    public ObservableValue<Boolean> focusAreaOn;
    public ObservableValue<Boolean> levelOn;
    public ObservableValue<Boolean> afAreaOn;
    public ObservableValue<String> colorMode;
    public ObservableValue<Boolean> focusModeVisible;
    public ObservableValue<Boolean> afLockVisible;
    public ObservableValue<Boolean> aeSliderVisible;
    public ObservableValue<Boolean> gyroOn;
    public ObservableValue<Boolean> lockOn;
    public ObservableValue<Boolean> cropOn;
    public ObservableValue<Boolean> exposureOn;
    public ObservableValue<Boolean> stabilizerOn;
    public ObservableValue<Boolean> dispTypeOn;
    public ObservableValue<Boolean> dualStreamOn;
    public ObservableValue<Boolean> meteringVisible;
    public ObservableValue<Boolean> afAreaVisible3;
    public ObservableValue<Boolean> firstIconEnabled;
    public ObservableValue<BigDecimal> focusDistance;
    public ObservableValue<String> cardStatusText;
    public ObservableValue<BigDecimal> zoomRatio;
    public ObservableValue<Boolean> touchRepeat;
    protected LiveViewOverlay liveViewHandler;
    public ObservableValue<Boolean> focusAssistEnabled;
    public ObservableValue<Integer> labelColor;
    protected ControlPart afController;
    public ObservableValue<Boolean> focusLockOn;
    public ObservableValue<Integer> focusIndex;
    public ObservableValue<Integer> exposureLevel;
    public ObservableValue<Boolean> aeMeterEnabled;
    public ObservableValue<Boolean> afLockOn;
    public ObservableValue<Boolean> aeLockTimeOn;
    public ObservableValue<Boolean> afAreaHidden;
    public ObservableValue<Boolean> touchAfActive;
    public ObservableValue<Boolean> aeLockActive;
    public ObservableValue<Boolean> filterOn;
    public ObservableValue<Integer> aeModeValue;
    public ObservableValue<Integer> afModeState;
    private boolean afLocked2;
    public ObservableValue<Boolean> autoFocusEnabled2;
    public ObservableValue<Boolean> afAssistActive;
    public ObservableValue<Boolean> exposureOn2;
    public ObservableValue<Boolean> dispFocusFrame;
    public ObservableValue<Boolean> afAssistOn;
    public ObservableValue<Boolean> soundOn;
    public ObservableValue<String> colorModeText;
    public ObservableValue<Integer> aeIconResId;
    public ObservableValue<Boolean> rightEnabled;
    public ObservableValue<Integer> afIcon;
    public ObservableValue<Integer> afIconResId;
    public CaptureSettings captureSettingsPanel;
    Thread eventThread;
    protected CameraCommandListener callbackListener;
    private ArrayList<TouchEvent> pendingEvents;

    // With checkOnly set, only reports whether any displayed value differs from the current state;
    // otherwise the state is applied to the observable values.
    private boolean applyMenuState(boolean checkOnly, Byte flashStatus, Byte aeStatus) {
        boolean assistEnabled = true;

        // In check mode the first difference returns true and later values are not compared. In
        // apply mode each control is also forced off while any menu is open.
        if (checkOnly) {
            if (!focusModeVisible.get().equals(isFocusModeSupported())) {
                return true;
            }
        } else {
            focusModeVisible.set(isFocusModeSupported() && !isAnyMenuOpen());
        }

        if (checkOnly) {
            if (!afAreaOn.get().equals(isAfAreaSupported())) {
                return true;
            }
        } else {
            afAreaOn.set(isAfAreaSupported() && !isAnyMenuOpen());
        }

        if (checkOnly) {
            if (!afLockVisible.get().equals(isAfAreaSupported())) {
                return true;
            }
        } else {
            afLockVisible.set(isAfLockSupported() && !isAnyMenuOpen());
        }

        if (checkOnly) {
            boolean scopeHidden = !isAfPointScopeShown();
            if (!afIconResId.get().equals(scopeHidden)) {
                return true;
            }
        } else {
            if (isAfPointScopeShown()) {
                afIconResId.set(2131239916);
            } else {
                afIconResId.set(2131239912);
            }
        }

        // A null aeStatus leaves the AE slider, cropOn and aeLockEnabled as they are. Value 0
        // hides the slider, 3 makes AE lock unavailable and 2 turns the toggle off. cropOn is
        // further blocked in bulb mode and while the pinpoint scope is shown.
        if (aeStatus != null) {
            boolean aeSupported = aeStatus.byteValue() != 0;
            boolean aeLockAvailable = aeStatus.byteValue() != 3
                    && captureSettingsPanel.isEnabled()
                    && !busy2
                    && !isFlashFired()
                    && !isAfLocked()
                    && !isRecordingMovie()
                    && !isMfLocked()
                    && !isPlaybackZoomed()
                    && !isReviewShowing()
                    && !isPrinting()
                    && !pendingTouch;
            boolean aeLockToggle = aeStatus.byteValue() != 2;
            if (checkOnly) {
                if (!aeSliderVisible.get().equals(aeSupported)) {
                    return true;
                }
                if (!cropOn.get().equals(aeLockAvailable)) {
                    return true;
                }
                if (!aeLockEnabled.get().equals(aeLockToggle)) {
                    return true;
                }
            } else {
                aeSliderVisible.set(aeSupported);
                cropOn.set(aeLockAvailable && !bulbMode && !isAfPointScopeShown());
                aeLockEnabled.set(aeLockToggle);
            }
        }

        // Statuses 1, 0 and 2 each pick an icon and a flash enablement. Any other value leaves
        // both unchanged, though touchAfActive is still set false.
        if (flashSupported && flashStatus != null) {
            if (checkOnly) {
                if (!afIcon.get().equals(2131240070)) {
                    return true;
                }
                if (!touchAfActive.get().equals(flashStatus.byteValue() == 1)) {
                    return true;
                }
            } else {
                if (flashStatus.byteValue() == 1) {
                    afIcon.set(2131240070);
                    setFlashEnabled(true);
                } else if (flashStatus.byteValue() == 0) {
                    afIcon.set(2131240058);
                    setFlashEnabled(true);
                } else if (flashStatus.byteValue() == 2) {
                    afIcon.set(2131240066);
                    setFlashEnabled(false);
                }
                touchAfActive.set(flashStatus.byteValue() == 1);
            }
        }

        if (checkOnly) {
            if (!histogramVisible3.get().equals(afPointVisible)) {
                return true;
            }
        } else {
            histogramVisible3.set(afPointVisible);
            // On large screens frameStyle 1 to 3 picks the resource; any other frameStyle leaves
            // exposureLevel unchanged.
            if (DeviceUtils.isLargeScreen()) {
                if (frameStyle == 1) {
                    exposureLevel.set(2131231406);
                } else if (frameStyle == 2) {
                    exposureLevel.set(2131231405);
                } else if (frameStyle == 3) {
                    exposureLevel.set(2131231404);
                }
            } else {
                exposureLevel.set(2131239992);
            }
        }

        // Touch-focus controls are recomputed only while neither the live view nor the camera
        // reports ready. Otherwise check mode always reports a difference and apply mode leaves
        // them as they are.
        if (!isLiveViewReady() && !isCameraReady2()) {
            // With the pinpoint scope shown, check mode reports a difference and apply mode
            // changes nothing.
            if (isAfPointScopeShown()) {
                if (checkOnly) {
                    return true;
                }
            } else if (!isRemoteConnected() && !isRecordingPaused()
                    && !isPageVisible() && !inRecording && !isOverlayLocked()) {
                if ((!isAutoLocked() || getAssistMode().equalsIgnoreCase("off")) && !inRecording) {
                    if (checkOnly) {
                        if (!focusAreaOn.get().equals(Boolean.TRUE)) {
                            return true;
                        }
                    } else {
                        focusAreaOn.set(canStartTouch());
                        focusLockOn.set(aeMeterOn && !isAnyMenuOpen());
                        // Focus assist stays on only when the default grid is visible, focus is
                        // not manual and no menu is open.
                        if (defaultGridVisible) {
                            boolean menuClosed = !isAnyMenuOpen();
                            if (!(!isManualFocus() & menuClosed)) {
                                assistEnabled = false;
                            }
                        } else {
                            assistEnabled = false;
                        }
                        focusAssistEnabled.set(assistEnabled);
                    }
                }
            } else if (checkOnly) {
                // Reached when connected remotely, recording is running or paused, a page is
                // visible or the overlay is locked. In that case every focus control must be off.
                if (!focusAreaOn.get().equals(Boolean.FALSE)) return true;
                if (!focusLockOn.get().equals(Boolean.FALSE)) return true;
                if (!flashOn.get().equals(Boolean.FALSE)) return true;
                if (!focusModeVisible.get().equals(Boolean.FALSE)) return true;
                if (!afAreaOn.get().equals(Boolean.FALSE)) return true;
                if (!afLockVisible.get().equals(Boolean.FALSE)) return true;
            } else {
                focusLockOn.set(false);
                focusAssistEnabled.set(false);
                focusModeVisible.set(false);
                afAreaOn.set(false);
                afLockVisible.set(false);
                afAssistOn.set(false);
                updateAssistViews();
                // flashOn is the one value here that follows aeMeterOn instead of being forced
                // off.
                flashOn.set(aeMeterOn);
                focusAreaOn.set(false);
            }
        } else {
            if (checkOnly) {
                return true;
            }
        }

        return false;
    }

    /**
     * The setting is sent off the calling thread. startAeUpdate is posted only on success, and is
     * skipped when no handler is set.
     */
    private void setColorModeAsync(final String modeKey, final String modeValue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse result = session.setSetting("colormode", modeKey, modeValue);
                if (!result.isSuccess()) return;

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAeUpdate();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reports not ready only when the camera is open, online and its status is busy. A closed
     * camera, offline mode or missing CameraInfo all count as ready.
     */
    private boolean isCameraReady() {
        if (cameraOpened && !isOfflineMode()) {
            CameraInfo state = AppContainer.getInstance().getCameraInfo();
            if (state != null) {
                return !state.status.isBusy();
            }
        }
        return true;
    }

    /**
     * Returns the first event of the given type, or null when none matches. With matchLast, the
     * event being dispatched is checked before the queue, which is searched oldest first.
     */
    private TouchEvent findEvent(TouchEventType eventType, boolean matchLast) {
        if (matchLast) {
            TouchEvent event = currentEvent;
            if (event != null && event.type == eventType) {
                return event;
            }
        }
        for (int i = 0; i < pendingEvents.size(); i++) {
            TouchEvent event = pendingEvents.get(i);
            if (event.type == eventType) {
                return event;
            }
        }
        return null;
    }

    private void startTouchThread() {
        // Only one consumer thread runs at a time; a call while one exists does nothing.
        if (eventThread != null) return;
        eventThread = new Thread(new Runnable() {
            @Override
            public void run() {
                TouchEvent lastEvt = null;
                while (true) {
                    // This is the thread's only exit. After stopTouchThread sets liveViewPaused,
                    // any events still queued are drained first.
                    if (liveViewPaused && pendingEvents.size() <= 0) return;

                    // Waits while the queue is empty
                    if (pendingEvents != null && pendingEvents.size() <= 0) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    TouchEvent evt = null;
                    if (pendingEvents != null) {
                        synchronized (pendingEvents) {
                            TouchEvent match = null;
                            // While a gesture is in progress, a queued event looked up by its type
                            // is taken ahead of the oldest one, so its steps stay together.
                            // lastEvent is cleared on MOVE_END, PINCH_END and TOUCH_UP, which ends
                            // that preference.
                            if (lastEvent != null) {
                                match = findPendingEvent(lastEvent.type);
                            }
                            evt = (match != null) ? match : pendingEvents.get(0);
                            pendingEvents.remove(evt);
                            lastEvent = evt;
                            currentEvent = lastEvent;
                            if (lastEvent.type == TouchEventType.MOVE_END
                                    || lastEvent.type == TouchEventType.PINCH_END
                                    || lastEvent.type == TouchEventType.TOUCH_UP) {
                                lastEvent = null;
                            }
                        }

                        // Dispatched outside the lock, so a slow callback never holds the queue
                        // lock that stopTouchThread also takes.
                        switch (evt.type) {
                            case TOUCH_DOWN:
                                callbackListener.onTouchDown(evt.pos1X, evt.pos1Y);
                                break;
                            case TOUCH_UP:
                                callbackListener.onTouchUp(evt.pos1X, evt.pos1Y);
                                break;
                            case DOUBLE_TAP:
                                callbackListener.onDoubleTap(evt.pos1X, evt.pos1Y);
                                break;
                            case MOVE_START:
                                callbackListener.onMoveStart(evt.pos1X, evt.pos1Y);
                                break;
                            case MOVE:
                                callbackListener.onMove(evt.pos1X, evt.pos1Y);
                                break;
                            case MOVE_END:
                                callbackListener.onMoveEnd(evt.pos1X, evt.pos1Y);
                                break;
                            case PINCH_START:
                                callbackListener.onPinchStart(evt.pos1X, evt.pos1Y, evt.posX2, evt.posY2);
                                break;
                            case PINCH:
                                callbackListener.onPinch(evt.pos1X, evt.pos1Y, evt.posX2, evt.posY2);
                                break;
                            case PINCH_END:
                                callbackListener.onPinchEnd(evt.pos1X, evt.pos1Y, evt.posX2, evt.posY2);
                                break;
                            case CHANGE_SCALE_MODE:
                                callbackListener.onChangeScaleMode();
                                break;
                            case CHANGE_SCALE_SMALL:
                                callbackListener.onChangeScale(focusDistance.get().add(
                                        new BigDecimal(evt.isZoomIn ? 0.1 : -0.1)));
                                break;
                            case CHANGE_SCALE_LARGE:
                                // A large step normally moves one whole unit. Right after a small
                                // step, with the pinpoint scope hidden, it moves 0.9 instead; for
                                // example, 1.1 zoomed in becomes 2.0 rather than 2.1.
                                double step = 1.0;
                                if (!isAfPointScopeShown() && lastEvt != null
                                        && lastEvt.type == TouchEventType.CHANGE_SCALE_SMALL) {
                                    step = 0.9;
                                }
                                // setScale(1, 4) rounds half up to one decimal place, e.g. 2.35 +
                                // 1.0 gives 3.4. Only the large step is rounded this way.
                                callbackListener.onChangeScale(focusDistance.get().add(
                                        new BigDecimal(evt.isZoomIn ? step : -step)).setScale(1, 4));
                                break;
                            case ONESHOT_AF:
                                callbackListener.onOneShotAf();
                                break;
                            case TOUCH_FOCUS_BAR:
                                callbackListener.onTouchFocusBar();
                                break;
                            default:
                                break;
                        }
                        // findEvent with matchLast checks currentEvent before the queue, so it is
                        // cleared only after the callback has returned.
                        currentEvent = null;
                        lastEvt = evt;
                    }
                }
            }
        });
        eventThread.start();
    }

    private boolean isValidRange(int index, int max) {
        return index > max && max >= 0;
    }

    private void updateShutterLabels(boolean forceActive) {
        if (context == null) return;

        // The label is gray only while a menu is open here. In the other branch it is gray when a
        // view is active but there is neither a connection nor an active link.
        if (isModeFive() || isCardError() || isAnyMenuOpen() || (pendingTouch && isBusy2())) {
            cardStatusText.set(context.getString(2131690544));
            if (isAnyMenuOpen()) {
                labelColor.set(Color.GRAY);
            } else {
                labelColor.set(Color.WHITE);
            }
        } else {
            cardStatusText.set(context.getString(2131689545));
            if (isAnyViewActive()) {
                if (isConnected() || isLinkActive()) {
                    labelColor.set(Color.WHITE);
                } else {
                    labelColor.set(Color.GRAY);
                }
            } else {
                labelColor.set(Color.WHITE);
            }
        }

        autoFocusEnabled2.set((forceActive && !isRemoteConnected()) || isAnyViewActive());
        touchRepeat.set((forceActive && !isAnyMenuOpen() && !isRecordingPaused()) || isConnected() || isLinkActive());
        dispFocusFrame.set(!forceActive && !DeviceUtils.isLargeScreen());
    }

    /**
     * Ends the touch thread without leaving a gesture half-open. The queue is dropped, and if a
     * gesture is still in progress its closing events are queued at the last known position, so
     * the listener sees a matching end before the thread stops.
     */
    private void stopTouchThread() {
        if (pendingEvents != null) {
            synchronized (pendingEvents) {
                pendingEvents.clear();
                if (lastEvent != null) {
                    switch (lastEvent.type) {
                        case TOUCH_DOWN:
                        case TOUCH_UP:
                            pendingEvents.add(new TouchEvent(TouchEventType.TOUCH_UP,
                                    lastEvent.pos1X, lastEvent.pos1Y, lastEvent.posX2, lastEvent.posY2, false));
                            break;
                        case MOVE_START:
                        case MOVE:
                        case MOVE_END:
                            // A move is closed with one more MOVE and then MOVE_END at the last
                            // position; a pinch is closed the same way below.
                            pendingEvents.add(new TouchEvent(TouchEventType.MOVE,
                                    lastEvent.pos1X, lastEvent.pos1Y, lastEvent.posX2, lastEvent.posY2, false));
                            pendingEvents.add(new TouchEvent(TouchEventType.MOVE_END,
                                    lastEvent.pos1X, lastEvent.pos1Y, lastEvent.posX2, lastEvent.posY2, false));
                            break;
                        case PINCH_START:
                        case PINCH:
                        case PINCH_END:
                            pendingEvents.add(new TouchEvent(TouchEventType.PINCH,
                                    lastEvent.pos1X, lastEvent.pos1Y, lastEvent.posX2, lastEvent.posY2, false));
                            pendingEvents.add(new TouchEvent(TouchEventType.PINCH_END,
                                    lastEvent.pos1X, lastEvent.pos1Y, lastEvent.posX2, lastEvent.posY2, false));
                            break;
                        default:
                            break;
                    }
                }
                // Set inside the lock after the closing events are queued. The consumer exits only
                // once this flag is set and the queue is empty, so those events are still
                // delivered before join returns.
                liveViewPaused = true;
            }
        }
        if (eventThread != null) {
            try {
                eventThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        eventThread = null;
        // Cleared only after the consumer has ended, so a later startTouchThread gets a thread
        // that does not exit at once.
        liveViewPaused = false;
    }

    /**
     * MOVE_END, PINCH_END and TOUCH_UP close a gesture in the consumer thread. stopTouchThread
     * queues them for a gesture that has not ended.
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

    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    TouchEvent lastEvent;
    TouchEvent currentEvent;
    protected SurfaceCallback surfaceListener;

    public boolean isMovieMode() {
        return mode == (byte) 6;
    }

    /**
     * pos2 is passed on only for pinch events, and isZoomIn is read only by the scale-change
     * events.
     */
    private class TouchEvent {
        public com.zennolor.jp.view.liveview.LiveViewBase.TouchEventType type;
        public int pos1X;
        public int pos1Y;
        public int posX2;
        public int posY2;
        public boolean isZoomIn;

        public TouchEvent(com.zennolor.jp.view.liveview.LiveViewBase.TouchEventType eventType, int x1, int y1, int x2, int y2, boolean zoomIn) {
            type = eventType;
            pos1X = x1;
            pos1Y = y1;
            posX2 = x2;
            posY2 = y2;
            isZoomIn = zoomIn;
        }

        @Override
        public String toString() {
            return "Type = " + type + " pos1{" + pos1X + "," + pos1Y + "} ,pos2{"
                    + posX2 + "," + posY2 + "} isZoomIn=" + isZoomIn;
        }
    }

    protected abstract void resetView();

    /**
     * Contexts of QMenuActivity and SetupWithLiveViewActivity are left untouched.
     */
    public void setRecordingMode(boolean enabled) {
        if (context instanceof QMenuActivity
                || context instanceof SetupWithLiveViewActivity) return;

        if (enabled) {
            liveViewActive.set(false);
            dispTypeOn.set(false);
            stabilizerOn.set(false);
            soundOn.set(true);
            lockOn.set(true);
            zoomButtonOn.set(true);
            focusAreaOn.set(false);
            apertureVisible2.set(false);
            gyroOn.set(false);
            dualStreamOn.set(false);
            rightEnabled.set(false);
            histogramVisible2.set(true);
            meteringVisible.set(false);
            levelOn.set(false);
            setStatusIconsVisibility(false);
            hideLayoutViews();
        } else {
            liveViewActive.set(true);
            firstIconEnabled.set(false);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The display type counts as shown when the preference was never saved.
            boolean dispTypeVisible = prefs.getBoolean("dispType", true);
            dispTypeOn.set(dispTypeVisible);
            applyLayoutVisibility(dispTypeVisible);
            setStatusIconsVisibility(dispTypeVisible);
            stabilizerOn.set(true);
            soundOn.set(false);
            lockOn.set(false);
            zoomButtonOn.set(false);

            // If apertureVisible2 and gyroOn are both on, dualStreamOn and rightEnabled are turned
            // off. Otherwise, if apertureVisible2 or dualStreamOn is on and gyroOn or rightEnabled
            // is on, those two are turned on. Failing both, the view falls back to
            // apertureVisible2 and gyroOn on.
            if (apertureVisible2.get() == Boolean.TRUE && gyroOn.get() == Boolean.TRUE) {
                dualStreamOn.set(false);
                rightEnabled.set(false);
            } else if ((apertureVisible2.get() == true || dualStreamOn.get() == true)
                    && (gyroOn.get() == true || rightEnabled.get() == true)) {
                dualStreamOn.set(true);
                rightEnabled.set(true);
            } else {
                apertureVisible2.set(true);
                dualStreamOn.set(false);
                gyroOn.set(true);
                rightEnabled.set(false);
            }

            exposureOn.set(false);
            filterOn.set(false);
            exposureLock.set(false);
            histogramVisible2.set(false);
            meteringVisible.set(true);
            levelOn.set(true);
            afAreaVisible3.set(true);
        }
    }

    public String getOverlayText() {
        return currentSettingName;
    }

    public boolean isGuideOn() {
        return guideOn;
    }

    public void setMenuRunning(boolean running) {
        menuRunning = running;
        Logger2.debug("LiveViewLumixBaseViewModel", "setMenuRunning() = " + menuRunning);
    }

    /**
     * Flips only between "on" and "off". Any other label is kept and iconText is not refreshed.
     */
    public void toggleTextState() {
        if ("on".equals(flashLabel)) {
            flashLabel = "off";
        } else if ("off".equals(flashLabel)) {
            flashLabel = "on";
        } else {
            return;
        }
        iconText.set(getFlashLabel());
    }

    public boolean isPhotoMode() {
        return mode == (byte) 0;
    }

    /**
     * Sent on a new thread while holding lock, so it does not interleave with other requests
     * synchronized on the same lock. Remote mode sends a touch release at 0/0; otherwise the
     * capture is cancelled.
     */
    public void triggerShutter(final boolean isRemoteMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse result;
                synchronized (lock) {
                    if (isRemoteMode) {
                        result = session.sendValue("touch",
                                String.valueOf(0) + "/" + String.valueOf(0), "off");
                    } else {
                        result = session.sendCommand(null, "capture_cancel", null);
                    }
                }
                // With no handler the result is dropped.
                if (handler == null) return;
                final CameraResponse finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failure is handled here: the picture listener, if any, gets the
                        // storage status, and the capture-in-progress flag is cleared.
                        if (!finalResult.isSuccess()) {
                            Logger2.warn("LiveViewLumixBaseViewModel_B",
                                    "OnShutterEnd[fail]");
                            if (pictureListener != null) {
                                int status = getStorageStatus();
                                pictureListener.notifyStatus(status);
                            }
                            setCaptureInProgress(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The context must be an Activity. The setting bar is shown again only if it is INVISIBLE, not
     * GONE, and at least one of the three bars is visible. A missing view leaves everything as it
     * is.
     */
    public void restoreBarVisibility() {
        View cameraSettingBar = ((Activity) context).findViewById(2131296998);
        if (cameraSettingBar != null) {
            View firstBar = ((Activity) context).findViewById(2131296957);
            View secondBar = ((Activity) context).findViewById(2131296958);
            View thirdBar = ((Activity) context).findViewById(2131296959);
            if (firstBar != null && secondBar != null && thirdBar != null
                    && (firstBar.getVisibility() == View.VISIBLE
                    || secondBar.getVisibility() == View.VISIBLE
                    || thirdBar.getVisibility() == View.VISIBLE)) {
                if (cameraSettingBar.getVisibility() == View.INVISIBLE) {
                    cameraSettingBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public String getTitleText() {
        return levelMinus4;
    }

    /**
     * True only when every blocking state is clear and isReadyForShutter holds.
     */
    public boolean isShutterAvailable() {
        return !hasPendingState()
                && !bulbMode
                && !isLensAttached()
                && !isAnyMenuOpen()
                && !isFlashFired()
                && !isAfLocked()
                && !isOfflineMode()
                && !isTransferring()
                && !isAfPointScopeShown()
                && !isTouchMode()
                && !isModeThree()
                && !isTimerActive()
                && !isAnyDialogShown()
                && !isMovieMode()
                && isReadyForShutter();
    }

    public void setLiveViewStarted(boolean started) {
        liveViewStarted = started;
    }
}

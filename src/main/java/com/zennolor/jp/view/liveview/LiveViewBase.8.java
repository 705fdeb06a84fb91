package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import app.base.BaseViewModel;
import base.ObservableValue;
import app.renrotro.OptionItem;
import camera.CameraResponse;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.view.liveview.lv_parts.LevelView;
import com.zennolor.jp.view.liveview.lv_parts.UrlBuilder;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.BurstIndicator;

import java.math.BigDecimal;
import info.CameraInfo;

/**
 * Base model for the live view. Shutter events are passed on to pictureListener only while one is
 * set, and are dropped otherwise.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements controller.CameraController.CameraCommand {

    public ObservableValue<Integer> indexState;
    public ObservableValue<BigDecimal> decimalState;
    public ObservableValue<BigDecimal> ratioState;
    public ObservableValue<Boolean> visibleState;
    public ObservableValue<String> textState;
    public ObservableValue<Integer> countState;
    public ObservableValue<Boolean> enabledState;
    public ObservableValue<Integer> levelState;
    public ObservableValue<Integer> stepState;
    public ObservableValue<Integer> modeState;
    public ObservableValue<Boolean> activeState;
    public ObservableValue<Boolean> selectedState;
    public ObservableValue<Integer> positionState;
    public ObservableValue<String> labelState;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    public ObservableValue<Integer> valueState;
    private final int presetValue;

    // View fields
    protected StyledTextBinding textBinding;
    protected IndexedImage leftPanel;
    protected IndexedImage cameraButton;
    protected LevelView histgramView;
    protected BurstIndicator frameOverlay;
    protected UrlBuilder afFrameView;

    protected boolean afLocked;
    protected boolean cameraOpened;
    protected boolean commandRunning;
    protected boolean bulbMode;
    protected boolean histgramEnabled;
    protected boolean focusLocked;
    protected boolean connected;
    protected boolean aeLocked;
    protected boolean zebraEnabled;
    protected boolean recordingActive;
    protected boolean errorAeBack;

    protected String colorModeTitle;

    protected boolean imageStabilizer;
    protected boolean hidingOverlay;
    protected boolean settingMenuOpen;
    protected boolean menuSelectionPending;
    protected int pendingLevel;
    protected SurfaceListener surfaceListener;

    @Override
    public void onShutterPressed() {
        if(pictureListener != null) pictureListener.onShutterPressed();
    }

    @Override
    public void onShutterReleased() {
        if(pictureListener != null) pictureListener.onShutterReleased();
    }

    public boolean isZebraEnabled() {
        return zebraEnabled;
    }

    public boolean isBusy() {
        // Busy while the camera is opened or a command is running. Either flag alone is enough.
        return cameraOpened | commandRunning;
    }

    public boolean isHideButton() {
        return cameraOpened;
    }

    public boolean isErrorAeBack() {
        return errorAeBack;
    }

    public boolean isImageStabilizer() {
        return imageStabilizer;
    }

    public boolean isHistgramEnabled() {
        return histgramEnabled;
    }

    public boolean isRecording() {
        return recordingActive;
    }

    public boolean isFocusLocked() {
        return focusLocked;
    }

    // Puts both decimal values back to their initial value.
    protected void resetDecimalStates() {
        BigDecimal initial = LiveViewDefaults.DecimalValues.INITIAL;
        decimalState.setValue(initial);
        ratioState.setValue(initial);
    }

    /**
     * Only the frame overlay and the AF frame are cleared. The other view references stay in
     * place.
     */
    public void releaseViews() {
        frameOverlay = null;
        afFrameView = null;
    }

    public void syncOverlayItem() {
        if (context == null) return;
        CameraInfo state = AppContainer.getCameraState().getCameraInfo();
        LiveViewControl util = ConnectionManager.getLiveViewHandler(context, state);
        if (util == null) return;
        // Cleared before the "off" check, so the flag is reset even when no overlay is applied.
        menuSelectionPending = false;
        // getF1String must not return null, because its result is dereferenced at once.
        String overlaySetting = getF1String();
        if (overlaySetting.equalsIgnoreCase("off")) return;
        OptionItem retItem = util.getDeviceProperty("menu_item_id_overlay");
        // The overlay is applied only when the camera reports a caption that differs from the
        // setting, ignoring case. A missing item or a null caption leaves the camera unchanged.
        if (retItem != null) {
            if (retItem.caption != null) {
                if (!overlaySetting.equalsIgnoreCase(retItem.caption)) {
                    applyOverlay(overlaySetting);
                }
            }
        }
    }

    public void setHidingOverlay(boolean hidingOverlay) {
        this.hidingOverlay = hidingOverlay;
    }

    protected void setLcdOn(boolean on) {
        // Nothing is sent when the page visibility already matches the requested state.
        if(isPageVisible() == on) return;

        // When auto-locked, the only command sent is "lcd_on", whatever `on` is. Both paths run on
        // a new thread so the caller is never blocked by the camera.
        if(isAutoLocked()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.sendCommand(null, "lcd_on", null);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setTouchAe(on);
                }
            }).start();
        }
    }

    protected void sendAeTouchPosition(int x, int y) {
        if(!isPageVisible())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The position goes out as "x/y". For example, x=120 and y=45 send "120/45". A
                // failure is only logged and is not retried.
                CameraResponse cr = session.setValue("touch", "" + x + "/" + y, "on");
                if (cr == null || !cr.isSuccess()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "AE position setting error.");
                }
            }
        }).start();
    }

    public int getPendingLevel() {
        return pendingLevel;
    }

    // Reads the colour mode from the camera and splits its "/"-separated values into the display fields.
    public void loadColorMode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread. Every field below, and the notifyChanged call, happen
                // off the caller's thread.
                CameraResponse res = session.getValue("colormode");
                colorModeFull = res.getFullValue();
                String value = res.getValues();
                // With no values, the method returns before notifyChanged, so listeners are not
                // told.
                if(value == null) return;
                String[] values = value.split("/");
                // Fields are taken from the end of the "/" list, so extra leading entries do not
                // shift them. Each numeric field is multiplied by 100 and stored as text. For
                // example, "std/0/1/-2/3" in the default branch gives levelMinus1="300",
                // levelMinus2="-200", levelMinus3="100", levelMinus4="0" and levelMinus5
                // unchanged.
                if(values != null && values.length > 0) {

                    // Branch order matters. "custom" is checked first, and inside each side "bw"
                    // comes before "vlog" and "vlog" before "709"/"hlg". A string matching several
                    // of these takes the first branch.
                    if(colorModeFull.contains("custom")) {
                        // In custom modes the full camera value becomes the title, and the first
                        // list entry becomes the prefix.
                        colorModeTitle = colorModeFull;
                        colorModePrefix = values[0];
                        if(colorModePrefix.contains("bw")) {

                            // For the bw case, only these model codes parse any levels. Any other
                            // model keeps the previous level values.
                            if(AppUtils.getModelCode(context).equals("sp_embeded_ph_sty3")) {
                                defaultSharpness = values[values.length - 1];
                                // Each guard only skips a read when the list has fewer entries
                                // than the offset from the end. Fields that are not read keep
                                // their earlier values.
                                if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                    // A non-numeric entry makes Integer.valueOf throw, which ends
                                    // the thread before notifyChanged.
                                    int _lv = Integer.valueOf(values[values.length - 2]);
                                    levelMinus2 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 3]);
                                    levelMinus3Sty3 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 4]);
                                    levelMinus4 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 5 && values.length - 5 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 5]);
                                    levelMinus5 = String.valueOf(_lv * 100);
                                }
                            } else if(AppUtils.getModelCode(context).equals("sp_embeded_ph_sty5") || AppUtils.getModelCode(context).equals("sp_embeded_ph_sty6")) {
                                // For sty5/sty6 the last entry is aperture text and the one before
                                // it is sharpness, so every level sits one position further from
                                // the end than on sty3. For example, "a/1/2/3/4/S/F" gives
                                // levelMinus2="400", levelMinus3Sty3="300", levelMinus4="200" and
                                // levelMinus5="100".
                                apertureText = values[values.length - 1];
                                if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                    defaultSharpness = values[values.length - 2];
                                }
                                if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 3]);
                                    levelMinus2 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 4]);
                                    levelMinus3Sty3 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 5 && values.length - 5 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 5]);
                                    levelMinus4 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 6 && values.length - 6 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 6]);
                                    levelMinus5 = String.valueOf(_lv * 100);
                                }
                            }
                        } else if(colorModeFull.contains("vlog")) {
                            // The last entry is read without a guard. An empty list entry throws
                            // in Integer.valueOf.
                            int _lv = Integer.valueOf(values[values.length - 1]);
                            levelMinus2 = String.valueOf(_lv * 100);
                            if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 2]);
                                levelMinus4 = String.valueOf(_lv2 * 100);
                            }
                        } else if(colorModeFull.contains("709") || colorModeFull.contains("hlg")) {
                            int _lv = Integer.valueOf(values[values.length - 1]);
                            levelMinus1 = String.valueOf(_lv * 100);
                            if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 2]);
                                levelMinus2 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 3]);
                                levelMinus3 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 4]);
                                levelMinus4 = String.valueOf(_lv2 * 100);
                            }
                        } else {
                            int _lv = Integer.valueOf(values[values.length - 1]);
                            levelMinus1 = String.valueOf(_lv * 100);
                            if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 2]);
                                levelMinus2 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 3]);
                                levelMinus3 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 4]);
                                levelMinus4 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 5 && values.length - 5 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 5]);
                                levelMinus5 = String.valueOf(_lv2 * 100);
                            }
                            // Only the default custom branch overwrites the prefix from the list,
                            // using the sixth entry from the end. This replaces the first-entry
                            // prefix set above.
                            if(values.length > values.length - 6 && values.length - 6 >= 0) {
                                colorModePrefix = values[values.length - 6];
                            }
                        }
                    } else {
                        // Non-custom modes always clear the prefix. colorModeTitle is set here
                        // only for V-Log, so in other non-custom modes it keeps whatever an
                        // earlier call stored.
                        colorModePrefix = "";
                        // Unlike the custom side, the bw test here uses the mode label and name
                        // rather than the camera value.
                        if(getModeLabel().contains("bw") || getModeName().contains("bw")) {
                            if(AppUtils.getModelCode(context).equals("sp_embeded_ph_sty3")) {
                                defaultSharpness = values[values.length - 1];
                                if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 2]);
                                    levelMinus2 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 3]);
                                    levelMinus3Sty3 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 4]);
                                    levelMinus4 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 5 && values.length - 5 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 5]);
                                    levelMinus5 = String.valueOf(_lv * 100);
                                }
                            } else if(AppUtils.getModelCode(context).equals("sp_embeded_ph_sty5") || AppUtils.getModelCode(context).equals("sp_embeded_ph_sty6")) {
                                apertureText = values[values.length - 1];
                                if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                    defaultSharpness = values[values.length - 2];
                                }
                                if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 3]);
                                    levelMinus2 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 4]);
                                    levelMinus3Sty3 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 5 && values.length - 5 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 5]);
                                    levelMinus4 = String.valueOf(_lv * 100);
                                }
                                if(values.length > values.length - 6 && values.length - 6 >= 0) {
                                    int _lv = Integer.valueOf(values[values.length - 6]);
                                    levelMinus5 = String.valueOf(_lv * 100);
                                }
                            }
                        } else if(colorModeFull.contains("vlog")) {
                            colorModeTitle = "title_ph_sty_vlog_l";
                            int _lv = Integer.valueOf(values[values.length - 1]);
                            levelMinus2 = String.valueOf(_lv * 100);
                            if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 2]);
                                levelMinus4 = String.valueOf(_lv2 * 100);
                            }
                        } else if(colorModeFull.contains("709") || colorModeFull.contains("hlg")) {
                            int _lv = Integer.valueOf(values[values.length - 1]);
                            levelMinus1 = String.valueOf(_lv * 100);
                            if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 2]);
                                levelMinus2 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 3]);
                                levelMinus3 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 4]);
                                levelMinus4 = String.valueOf(_lv2 * 100);
                            }
                        } else {
                            int _lv = Integer.valueOf(values[values.length - 1]);
                            levelMinus1 = String.valueOf(_lv * 100);
                            if(values.length > values.length - 2 && values.length - 2 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 2]);
                                levelMinus2 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 3 && values.length - 3 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 3]);
                                levelMinus3 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 4 && values.length - 4 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 4]);
                                levelMinus4 = String.valueOf(_lv2 * 100);
                            }
                            if(values.length > values.length - 5 && values.length - 5 >= 0) {
                                int _lv2 = Integer.valueOf(values[values.length - 5]);
                                levelMinus5 = String.valueOf(_lv2 * 100);
                            }
                        }
                    }
                }
                // Called after any parse that does not return early or throw, even when no branch
                // changed a field.
                if(pictureListener != null) pictureListener.notifyChanged();
            }
        }).start();
    }

    protected String apertureText;
    protected String colorModePrefix;
    protected String colorModeFull;
    protected String levelMinus5;
    protected String levelMinus4;
    protected String levelMinus3;
    protected String levelMinus2;
    protected String levelMinus1;
    protected String levelMinus3Sty3;
    protected String defaultSharpness;
}

package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.camera.CameraController;
import app.response.CameraResponse;
import app.log.Logger2;
import app.util.ScreenHelper;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.LvViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.PartsView;

import java.math.BigDecimal;

/**
 * Base view model for the live view screens. Its fields are filled from camera setting responses
 * and read by the view layer.
 */
@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements CameraController.Listener {

    public ObservableValue<BigDecimal> zoomRatio;
    protected CameraController connection;
    public ObservableValue<Boolean> afAssistOn;
    protected String lastSettingValue;
    public ObservableValue<String> exposureText;
    public ObservableValue<Boolean> touchAfActive;
    private boolean afLocked2;
    public ObservableValue<Boolean> aeLockEnabled;
    public ObservableValue<Integer> afIcon;
    public ObservableValue<Boolean> bottomVisible;
    public ObservableValue<Boolean> cropOn;
    public ObservableValue<Boolean> focusAssistOn;
    private final int FocusMax;
    protected LvViewBinding displayState;
    protected PartsView partsView;
    protected FixedIndexImage bottomRightLockPm;
    private boolean flashReady;
    protected boolean isSlowMode;
    protected int errorCode;

    protected String colorModeFull;
    protected String colorModePrefix;
    protected String levelMinus5;
    protected String settingSlot3;
    protected String currentSettingName;
    protected String levelMinus3;
    protected String levelMinus1;
    protected String levelMinus3Sty3;
    protected String defaultSharpness;
    protected String apertureText;
    protected String levelMinus4;
    protected String defaultSaturation;
    protected String levelMinus2;
    protected String currentTitle;
    protected String modeLabel;
    protected String colorModeTitle;
    protected String titleText;
    protected String defaultFilter;
    protected String settingSlot16;
    protected String aeMode;
    protected String settingSlot19;
    protected String aspectLabel;
    protected String driveLabel;
    protected String flashLabel;
    protected String meteringLabel;
    protected String exposureText2;

    protected boolean previewBlocked;
    protected boolean isRecordingMode2;
    protected boolean exposureRelatedSettingsShown;

    /**
     * Shows or hides the preview overlay. The early return in the first branch means afAssistOn is
     * never re-evaluated while it is already on and nothing blocks the preview.
     */
    protected  void updatePreviewImage(){
        // The cast to Activity below needs context to be an Activity, not just any Context.
        if (context == null) return;
        ImageView iv = (ImageView) ((Activity)context).findViewById(2131296364);
       if (iv == null) return;
        // This branch needs afAssistOn to be on already and every blocking state to be off. It
        // only refreshes the screenshot and leaves the flag as it is.
        if (afAssistOn.get() && !previewBlocked && !isRecordingMode2 && !isPageVisibleOrMenu() && !isModeFour()){
            Bitmap bitmap = ScreenHelper.getBitmapFromScreenShot(context);
            // A failed screenshot falls back to a fixed drawable, so the overlay is never left
            // showing a stale or empty bitmap.
            if(bitmap == null){
                iv.setImageResource(2131239996);

            }else{
                iv.setImageBitmap(bitmap);
            }
            iv.setVisibility(View.VISIBLE);
            return;
        }
        // Any one of these states turns afAssistOn on. That makes the first branch take over on
        // the next call unless a blocking state is set.
        if (isAfPointScopeShown() ||
                isFlashFired() ||
                isConnectedToCamera()){
            afAssistOn.set(true);
            Bitmap bitmap = ScreenHelper.getBitmapFromScreenShot(context);
            if(bitmap == null){
                iv.setImageResource(2131239996);

            }else{
                iv.setImageBitmap(bitmap);
            }
            iv.setVisibility(View.VISIBLE);
        }else{
            afAssistOn.set(false);
            // With afAssistOn off, these states still keep the overlay on screen, showing only the
            // fixed drawable and no screenshot.
            if(isRemoteConnected() ||
                    isRecordingPaused() ||
                    isPageVisible() ||
                    isOverlayLocked() ||
                    needsPreviewPlaceholder() ||
                    keepsPreviewVisible()
            ){
                iv.setImageResource(2131239996);
                iv.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the view's layout space, so the surrounding layout does not
                // shift when the overlay toggles.
                iv.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Fetches the "photostyle2" setting on a new thread and spreads its "/"-separated fields over
     * the string fields of this class. These fields are written from the worker thread, and
     * pictureListener.onUpdate also runs there, not on the UI thread.
     */
    public void loadPhotoStyle(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse ret = cameraCommand.getSetting("photostyle2");
                // colorModeFull is assigned before the null check below, so it is updated even
                // when the value is null and nothing else changes.
                colorModeFull = ret.getResult();
                String getSettingStr = ret.getValue();
                // A null value returns here without calling pictureListener, so listeners see no
                // update for that response.
                if (getSettingStr == null) {return;}
                String[] data = getSettingStr.split("/");
                // split never returns null. The length can still be 0 when the value has only
                // slashes, such as "//", because split drops trailing empty strings.
                if (data != null && data.length > 0) {
                    // the first value selects how the remaining values are laid out
                    titleText = data[0];
                    // Cleared first so that a "10" or "11" response too short to reach index 20
                    // leaves it null rather than holding an earlier value.
                    lastSettingValue = null;
                    if (titleText.equalsIgnoreCase("10")) {
                        // Layout "10" is fixed and positional: the type field plus 20 values, 21
                        // fields in all. If the response is shorter, fields before the missing
                        // index are assigned and later ones keep their previous values.
                        try {
                            colorModePrefix = data[1];
                            levelMinus5 = data[2];
                            settingSlot3 = data[3];
                            currentSettingName = data[4];
                            levelMinus3 = data[5];
                            levelMinus1 = data[6];
                            levelMinus3Sty3 = data[7];
                            defaultSharpness = data[8];
                            apertureText = data[9];
                            defaultSaturation = data[10];
                            levelMinus4 = data[11];
                            levelMinus2 = data[12];
                            defaultFilter = data[13];
                            currentTitle = data[14];
                            settingSlot16 = data[15];
                            modeLabel = data[16];
                            exposureText2 = data[17];
                            colorModeTitle = data[18];
                            aeMode = data[19];
                            lastSettingValue = data[20];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Logger2.log("LiveViewLumixBaseViewModel", "mValueType2=10のgetsettingのデータ数が20 + 1より少ない: " + data.length);
                        }
                    } else if (titleText.equalsIgnoreCase("11")) {
                        // Layout "11" is layout "10" plus five more values, 26 fields in all. The
                        // same partial-assignment rule applies when it is short.
                        try {
                            colorModePrefix = data[1];
                            levelMinus5 = data[2];
                            settingSlot3 = data[3];
                            currentSettingName = data[4];
                            levelMinus3 = data[5];
                            levelMinus1 = data[6];
                            levelMinus3Sty3 = data[7];
                            defaultSharpness = data[8];
                            apertureText = data[9];
                            defaultSaturation = data[10];
                            levelMinus4 = data[11];
                            levelMinus2 = data[12];
                            defaultFilter = data[13];
                            currentTitle = data[14];
                            settingSlot16 = data[15];
                            modeLabel = data[16];
                            exposureText2 = data[17];
                            colorModeTitle = data[18];
                            aeMode = data[19];
                            lastSettingValue = data[20];
                            settingSlot19 = data[21];
                            aspectLabel = data[22];
                            driveLabel = data[23];
                            flashLabel = data[24];
                            meteringLabel = data[25];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Logger2.log("LiveViewLumixBaseViewModel", "mValueType2=11のgetsettingのデータ数が25 + 1より少ない: " + data.length);
                        }
                    } else {

                        // The remaining layouts are read from the end of the array, so the last
                        // field always maps to the same setting whatever the count. Because split
                        // drops trailing empty fields, an empty last field would shift every
                        // from-the-end index by one.
                        if (titleText.equalsIgnoreCase("1")) {
                            // With only one field, the index is 0 and colorModeTitle takes the
                            // type value itself.
                            colorModeTitle = data[data.length - 1];
                            // In effect this only keeps the index non-negative. Fields the
                            // response does not reach keep their previous values.
                            if (data.length > data.length - 2 && data.length - 2 >= 0) {
                                exposureText2 = data[data.length - 2];
                            }
                            if (data.length > data.length - 3 && data.length - 3 >= 0) {
                                modeLabel = data[data.length - 3];
                            }
                            if (data.length > data.length - 4 && data.length - 4 >= 0) {
                                settingSlot16 = data[data.length - 4];
                            }
                            if (data.length > data.length - 5 && data.length - 5 >= 0) {
                                currentTitle = data[data.length - 5];
                            }
                            if (data.length > data.length - 6 && data.length - 6 >= 0) {
                                defaultFilter = data[data.length - 6];
                            }
                            if (data.length > data.length - 7 && data.length - 7 >= 0) {
                                levelMinus2 = data[data.length - 7];
                            }
                            if (data.length > data.length - 8 && data.length - 8 >= 0) {
                                levelMinus4 = data[data.length - 8];
                            }
                            if (data.length > data.length - 9 && data.length - 9 >= 0) {
                                apertureText = data[data.length - 9];
                            }
                            if (data.length > data.length - 10 && data.length - 10 >= 0) {
                                defaultSharpness = data[data.length - 10];
                            }
                            if (data.length > data.length - 11 && data.length - 11 >= 0) {
                                levelMinus3Sty3 = data[data.length - 11];
                            }
                            if (data.length > data.length - 12 && data.length - 12 >= 0) {
                                levelMinus1 = data[data.length - 12];
                            }
                            if (data.length > data.length - 13 && data.length - 13 >= 0) {
                                levelMinus3 = data[data.length - 13];
                            }
                            if (data.length > data.length - 14 && data.length - 14 >= 0) {
                                currentSettingName = data[data.length - 14];
                            }
                            if (data.length > data.length - 15 && data.length - 15 >= 0) {
                                settingSlot3 = data[data.length - 15];
                            }
                            if (data.length > data.length - 16 && data.length - 16 >= 0) {
                                levelMinus5 = data[data.length - 16];
                            }
                            if (data.length > data.length - 17 && data.length - 17 >= 0) {
                                // Reached only when the response has at least 18 fields. For
                                // example, with 18 fields this reads data[1], the first field
                                // after the type.
                                colorModePrefix = data[data.length - 17];
                            }
                        } else if (titleText.equalsIgnoreCase("2")) {
                            // Layout "2" has no filter field, so the filter is blanked.
                            // exposureText2 and settingSlot16 are not set in this layout and keep
                            // what an earlier response left.
                            defaultFilter = "";
                            colorModeTitle = data[data.length - 1];
                            if (data.length > data.length - 2 && data.length - 2 >= 0) {
                                modeLabel = data[data.length - 2];
                            } if (data.length > data.length - 3 && data.length - 3 >= 0) {
                                currentTitle = data[data.length - 3];
                            } if (data.length > data.length - 4 && data.length - 4 >= 0) {
                                levelMinus2 = data[data.length - 4];
                            } if (data.length > data.length - 5 && data.length - 5 >= 0) {
                                levelMinus4 = data[data.length - 5];
                            } if (data.length > data.length - 6 && data.length - 6 >= 0) {
                                apertureText = data[data.length - 6];
                            } if (data.length > data.length - 7 && data.length - 7 >= 0) {
                                defaultSharpness = data[data.length - 7];
                            } if (data.length > data.length - 8 && data.length - 8 >= 0) {
                                levelMinus3Sty3 = data[data.length - 8];
                            } if (data.length > data.length - 9 && data.length - 9 >= 0) {
                                levelMinus1 = data[data.length - 9];
                            } if (data.length > data.length - 10 && data.length - 10 >= 0) {
                                levelMinus3 = data[data.length - 10];
                            } if (data.length > data.length - 11 && data.length - 11 >= 0) {
                                currentSettingName = data[data.length - 11];
                            } if (data.length > data.length - 12 && data.length - 12 >= 0) {
                                settingSlot3 = data[data.length - 12];
                            } if (data.length > data.length - 13 && data.length - 13 >= 0) {
                                levelMinus5 = data[data.length - 13];
                            } if (data.length > data.length - 14 && data.length - 14 >= 0) {
                                // Needs at least 15 fields. With 15 it reads data[1].
                                colorModePrefix = data[data.length - 14];
                            }
                        } else if (titleText.equalsIgnoreCase("3")) {
                            // Layout "3" carries none of these four values, so they are blanked.
                            // Its last field is levelMinus2 rather than colorModeTitle, and
                            // colorModeTitle keeps its previous value.
                            colorModePrefix = "";
                            defaultFilter = "";
                            settingSlot16 = "";
                            exposureText2 = "";
                            // Always assigned, even for a one-field response, where it takes the
                            // type value at data[0].
                            levelMinus2 = data[data.length - 1];
                            if (isValidIndex(data.length, data.length - 2)) {levelMinus4 = data[data.length - 2];}
                            if (isValidIndex(data.length, data.length - 3)) {defaultSaturation = data[data.length - 3];}
                            if (isValidIndex(data.length, data.length - 4)) {apertureText = data[data.length - 4];}
                            if (isValidIndex(data.length, data.length - 5)) {defaultSharpness = data[data.length - 5];}
                            if (isValidIndex(data.length, data.length - 6)) {levelMinus3Sty3 = data[data.length - 6];}
                            if (isValidIndex(data.length, data.length - 7)) {levelMinus1 = data[data.length - 7];}
                            if (isValidIndex(data.length, data.length - 8)) {levelMinus3 = data[data.length - 8];}
                            if (isValidIndex(data.length, data.length - 9)) {currentSettingName = data[data.length - 9];}
                            if (isValidIndex(data.length, data.length - 10)) {settingSlot3 = data[data.length - 10];}
                            if (isValidIndex(data.length, data.length - 11)) {levelMinus5 = data[data.length - 11];}
                        } else if (titleText.equalsIgnoreCase("4")) {
                            // Layout "4" matches layout "1" but has defaultSaturation inserted
                            // before apertureText, which moves every earlier field one further
                            // from the end. colorModePrefix needs at least 19 fields.
                            colorModeTitle = data[data.length - 1];
                            if (isValidIndex(data.length, data.length - 2)) {exposureText2 = data[data.length - 2];}
                            if (isValidIndex(data.length, data.length - 3)) {modeLabel = data[data.length - 3];}
                            if (isValidIndex(data.length, data.length - 4)) {settingSlot16 = data[data.length - 4];}
                            if (isValidIndex(data.length, data.length - 5)) {currentTitle = data[data.length - 5];}
                            if (isValidIndex(data.length, data.length - 6)) {defaultFilter = data[data.length - 6];}
                            if (isValidIndex(data.length, data.length - 7)) {levelMinus2 = data[data.length - 7];}
                            if (isValidIndex(data.length, data.length - 8)) {levelMinus4 = data[data.length - 8];}
                            if (isValidIndex(data.length, data.length - 9)) {defaultSaturation = data[data.length - 9];}
                            if (isValidIndex(data.length, data.length - 10)) {apertureText = data[data.length - 10];}
                            if (isValidIndex(data.length, data.length - 11)) {defaultSharpness = data[data.length - 11];}
                            if (isValidIndex(data.length, data.length - 12)) {levelMinus3Sty3 = data[data.length - 12];}
                            if (isValidIndex(data.length, data.length - 13)) {levelMinus1 = data[data.length - 13];}
                            if (isValidIndex(data.length, data.length - 14)) {levelMinus3 = data[data.length - 14];}
                            if (isValidIndex(data.length, data.length - 15)) {currentSettingName = data[data.length - 15];}
                            if (isValidIndex(data.length, data.length - 16)) {settingSlot3 = data[data.length - 16];}
                            if (isValidIndex(data.length, data.length - 17)) {levelMinus5 = data[data.length - 17];}
                            if (isValidIndex(data.length, data.length - 18)) {colorModePrefix = data[data.length - 18];}
                        } else if (titleText.equalsIgnoreCase("5")) {
                            // Layout "5" has neither filter nor saturation, so both are blanked.
                            // colorModePrefix needs at least 17 fields.
                            defaultFilter = "";
                            defaultSaturation = "";
                            colorModeTitle = data[data.length - 1];
                            if (isValidIndex(data.length, data.length - 2)) {exposureText2 = data[data.length - 2];}
                            if (isValidIndex(data.length, data.length - 3)) {modeLabel = data[data.length - 3];}
                            if (isValidIndex(data.length, data.length - 4)) {settingSlot16 = data[data.length - 4];}
                            if (isValidIndex(data.length, data.length - 5)) {currentTitle = data[data.length - 5];}
                            if (isValidIndex(data.length, data.length - 6)) {levelMinus2 = data[data.length - 6];}
                            if (isValidIndex(data.length, data.length - 7)) {levelMinus4 = data[data.length - 7];}
                            if (isValidIndex(data.length, data.length - 8)) {apertureText = data[data.length - 8];}
                            if (isValidIndex(data.length, data.length - 9)) {defaultSharpness = data[data.length - 9];}
                            if (isValidIndex(data.length, data.length - 10)) {levelMinus3Sty3 = data[data.length - 10];}
                            if (isValidIndex(data.length, data.length - 11)) {levelMinus1 = data[data.length - 11];}
                            if (isValidIndex(data.length, data.length - 12)) {levelMinus3 = data[data.length - 12];}
                            if (isValidIndex(data.length, data.length - 13)) {currentSettingName = data[data.length - 13];}
                            if (isValidIndex(data.length, data.length - 14)) {settingSlot3 = data[data.length - 14];}
                            if (isValidIndex(data.length, data.length - 15)) {levelMinus5 = data[data.length - 15];}
                            if (isValidIndex(data.length, data.length - 16)) {colorModePrefix = data[data.length - 16];}
                        } else if (titleText.equalsIgnoreCase("6")) {
                            // Layout "6" has saturation but no filter. colorModePrefix needs at
                            // least 18 fields.
                            defaultFilter = "";
                            colorModeTitle = data[data.length - 1];
                            if (isValidIndex(data.length, data.length - 2)) {exposureText2 = data[data.length - 2];}
                            if (isValidIndex(data.length, data.length - 3)) {modeLabel = data[data.length - 3];}
                            if (isValidIndex(data.length, data.length - 4)) {settingSlot16 = data[data.length - 4];}
                            if (isValidIndex(data.length, data.length - 5)) {currentTitle = data[data.length - 5];}
                            if (isValidIndex(data.length, data.length - 6)) {levelMinus2 = data[data.length - 6];}
                            if (isValidIndex(data.length, data.length - 7)) {levelMinus4 = data[data.length - 7];}
                            if (isValidIndex(data.length, data.length - 8)) {defaultSaturation = data[data.length - 8];}
                            if (isValidIndex(data.length, data.length - 9)) {apertureText = data[data.length - 9];}
                            if (isValidIndex(data.length, data.length - 10)) {defaultSharpness = data[data.length - 10];}
                            if (isValidIndex(data.length, data.length - 11)) {levelMinus3Sty3 = data[data.length - 11];}
                            if (isValidIndex(data.length, data.length - 12)) {levelMinus1 = data[data.length - 12];}
                            if (isValidIndex(data.length, data.length - 13)) {levelMinus3 = data[data.length - 13];}
                            if (isValidIndex(data.length, data.length - 14)) {currentSettingName = data[data.length - 14];}
                            if (isValidIndex(data.length, data.length - 15)) {settingSlot3 = data[data.length - 15];}
                            if (isValidIndex(data.length, data.length - 16)) {levelMinus5 = data[data.length - 16];}
                            if (isValidIndex(data.length, data.length - 17)) {colorModePrefix = data[data.length - 17];}
                        } else {
                            // Any other type value, including an empty one, uses the short layout.
                            // It is the same as layout "3" without defaultSaturation, so that
                            // field keeps its previous value. levelMinus5 needs at least 11
                            // fields.
                            colorModePrefix = "";
                            defaultFilter = "";
                            settingSlot16 = "";
                            exposureText2 = "";
                            levelMinus2 = data[data.length - 1];
                            if (data.length > data.length - 2 && data.length - 2 >= 0) {
                                levelMinus4 = data[data.length - 2];
                            } if (data.length > data.length - 3 && data.length - 3 >= 0) {
                                apertureText = data[data.length - 3];
                            } if (data.length > data.length - 4 && data.length - 4 >= 0) {
                                defaultSharpness = data[data.length - 4];
                            } if (data.length > data.length - 5 && data.length - 5 >= 0) {
                                levelMinus3Sty3 = data[data.length - 5];
                            } if (data.length > data.length - 6 && data.length - 6 >= 0) {
                                levelMinus1 = data[data.length - 6];
                            } if (data.length > data.length - 7 && data.length - 7 >= 0) {
                                levelMinus3 = data[data.length - 7];
                            } if (data.length > data.length - 8 && data.length - 8 >= 0) {
                                currentSettingName = data[data.length - 8];
                            } if (data.length > data.length - 9 && data.length - 9 >= 0) {
                                settingSlot3 = data[data.length - 9];
                            } if (data.length > data.length - 10 && data.length - 10 >= 0) {
                                levelMinus5 = data[data.length - 10];
                            }
                        }
                    }
                }
                // Done after splitting, so a full-width slash inside the title never acts as a
                // field separator. Only the stored value gets the ASCII "/". colorModeTitle may
                // still hold a value from an earlier response when the current layout does not set
                // it.
                if (colorModeTitle != null) {
                    colorModeTitle = colorModeTitle.replace("／", "/");
                }

                // Called for every non-null response, including ones whose type was unrecognised
                // or too short. Listeners must tolerate fields left over from earlier calls.
                if(pictureListener != null )pictureListener.onUpdate();
            }
        }).start();

    }
}

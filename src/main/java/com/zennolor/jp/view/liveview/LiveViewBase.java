package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import renrotro.CameraInfo;
import renrotro.MenuTable;
import app.renrotro.OptionItem;
import renrotro.SettingValue;
import com.zennolor.jp.view.liveview.lv_parts.FixedIndexImage;
import com.zennolor.jp.view.liveview.lv_parts.HistogramView;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import dialog.DialogId;
import app.dialog.DialogManager;
import event.EventNotifier;
import app.renrotro.CameraState;
import app.store.AppContainer;
import app.log.AppUtils;
import app.log.Logger2;
import app.base.BaseViewModel;
import viewmodel.ObservableValue;

import java.math.BigDecimal;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public abstract class LiveViewBase extends BaseViewModel implements EventNotifier.Listener {
    public ObservableValue<Integer> shadowLevel;
    public ObservableValue<Integer> recordingState;
    public ObservableValue<Boolean> sharpnessEnabled;
    public ObservableValue<Integer> photoStyleIndex;
    public ObservableValue<String> photoStyleVersionText;
    public ObservableValue<String> colorTemperatureText;
    public ObservableValue<Integer> styleProgress;
    public ObservableValue<BigDecimal> histogramZoom;
    public ObservableValue<Boolean> photoStyle2Enabled;
    public ObservableValue<Boolean> photoStyleEnabled;
    /**
     * This is the raw slider progress that buildPhotoStyleValue converts into the value of the
     * adjusted item.
     */
    protected int adjustProgress;
    public ObservableValue<Boolean> intervalInfoVisible;
    public ObservableValue<Boolean> stopMotionInfoVisible;
    public ObservableValue<String> intervalCountText;
    public ObservableValue<String> menuTitleText;
    public ObservableValue<Boolean> intervalStartTimeVisible;
    public ObservableValue<String> intervalStartTimeText;
    public ObservableValue<Boolean> intervalShotCountVisible;
    public ObservableValue<String> intervalShotCountText;
    public ObservableValue<Boolean> intervalShootIntervalVisible;
    public ObservableValue<String> intervalShootIntervalText;
    public ObservableValue<Boolean> menuOverlayShown;
    public ObservableValue<Boolean> intervalEndDateVisible;
    public ObservableValue<String> intervalEndDateText;
    public ObservableValue<Integer> movieLevel;
    public ObservableValue<Integer> colorToneLevel;
    public ObservableValue<String> hueText;
    public ObservableValue<Boolean> contrastEnabled;
    public ObservableValue<Integer> styleSliderMax;
    public ObservableValue<Integer> styleSliderMin;
    public ObservableValue<Integer> adjustIndex;
    public ObservableValue<Boolean> zoomGuideVisible;
    public ObservableValue<Integer> gammaLevel;
    public ObservableValue<Integer> filterEffectLevel;
    public ObservableValue<Integer> whiteBalanceLevel;
    public ObservableValue<Boolean> grainEffectEnabled;
    public ObservableValue<Integer> highlightLevel;
    public ObservableValue<Integer> isoUpperLimitLevel;
    protected LiveViewLumixActivity.ActivityCallbacks activityCallbacks;
    public ObservableValue<Boolean> focusGuideVisible;
    public ObservableValue<Integer> whiteClipLevel;
    public ObservableValue<Boolean> dialogVisible;
    public ObservableValue<Boolean> blackLevelEnabled;
    public ObservableValue<Integer> currentPhotoStyleIndex;
    public ObservableValue<Integer> noiseReductionLevel;
    public ObservableValue<Boolean> fineLevelAdjustEnabled;
    public ObservableValue<Integer> saturationLevel;
    public ObservableValue<Integer> logStyleMode;
    protected FixedIndexImage fixedIndexImage;
    protected StyledTextBinding styledTextBinding;
    protected ViewBinding viewBinding;
    protected HistogramView histogramView;
    protected FixedIndexImage subFixedIndexImage;
    protected HistogramView subHistogramView;
    protected IndexedImage indexedImage;
    protected boolean isFrozen;
    protected boolean isPaused;
    protected boolean isInitialized;
    private boolean isResumed;
    protected boolean isTouching;
    protected boolean isDragging;
    protected boolean isZooming;
    protected boolean isUpdating;
    protected boolean isWaiting;
    protected UiHandler uiHandler;
    protected BigDecimal zoomValue;
    protected boolean zoomChanged;
    protected int displayState;
    protected boolean isCapturing;
    protected boolean assistActive;
    protected boolean isEditing;
    /**
     * The saved values stand in for "invalid" or empty arguments in photo style versions 10 and
     * 11.
     */
    protected String savedPhotoStyle;
    protected String savedFilterEffect;
    protected String savedGrainEffect;
    protected String savedColorNoise;
    protected String savedGammaSetting;
    /**
     * The level settings are written verbatim into version 10 and 11 values.
     */
    protected String blackLevelSetting;
    protected String kneeLevelSetting;
    protected String whiteClipSetting;
    /**
     * This selects the custom-style layouts that carry gamma and white balance.
     */
    protected boolean includeGammaSetting;
    protected boolean hasNoiseReductionOffset;
    protected boolean isMovieStyle;
    protected boolean isLiveViewActive;
    protected boolean isStreaming;

    /**
     * Builds the slash-separated photo style value, replacing the item currently being adjusted
     * with the slider value. The layout depends on the photo style version reported by the camera.
     */
    private String buildPhotoStyleValue(String styleName, String filterEffect, String grainEffect,
            String isoUpperLimit, String colorTemperature, String gammaSetting, String whiteBalance,
            String colorNoise) {
        String filterEffectArg = filterEffect;
        String grainEffectArg = grainEffect;
        String colorNoiseArg = colorNoise;
        // Without a context, an empty value is returned, and the callers receive "" rather than a
        // style string.
        if (context == null) {
            return "";
        }
        String style = getPhotoStyle();
        String styleNameArg = styleName;
        // Whichever branch runs, style ends up equal to styleName apart from letter case. A
        // case-insensitive match keeps the camera's own spelling. The same holds for filter,
        // grain, ISO limit, white balance, temperature and gamma below.
        if (!style.equalsIgnoreCase(styleName)) {
            style = styleNameArg;
        }
        String contrast = getContrast();
        String highlight = getHighlight();
        String shadow = getShadow();
        String saturation = getSaturation();
        String colorTone = getColorTone();
        String hue = getHue();
        String filter = getFilterEffect();
        if (!filter.equalsIgnoreCase(filterEffect)) {
            filter = filterEffectArg;
        }
        String grain = getGrainEffect();
        if (!grain.equalsIgnoreCase(grainEffect)) {
            grain = grainEffectArg;
        }
        String sharpness = getSharpness();
        String noiseReduction = getNoiseReduction();
        String isoLimit = getIsoUpperLimit();
        String isoUpperLimitArg = isoUpperLimit;
        if (!isoLimit.equalsIgnoreCase(isoUpperLimit)) {
            isoLimit = isoUpperLimitArg;
        }
        String currentWb = getWhiteBalance();
        String wb = whiteBalance;
        if (currentWb.equalsIgnoreCase(whiteBalance)) {
            wb = currentWb;
        }
        String currentTemp = getColorTemperature();
        String temperature = colorTemperature;
        if (currentTemp.equalsIgnoreCase(colorTemperature)) {
            temperature = currentTemp;
        }
        String gamma = getGammaSetting();
        String gammaSettingArg = gammaSetting;
        if (!gamma.equalsIgnoreCase(gammaSetting)) {
            gamma = gammaSettingArg;
        }
        String blackLevel = getBlackLevel();
        String kneeLevel = getKneeLevel();
        String whiteClip = getWhiteClip();
        // Only these six items are converted for movie style. Highlight, shadow and the level
        // items keep their raw values. The adjusted item is then overwritten by the slider value.
        if (isMovieStyle) {
            contrast = toMovieValue(getContrast());
            sharpness = toMovieValue(getSharpness());
            hue = toMovieValue(getHue());
            saturation = toMovieValue(getSaturation());
            noiseReduction = toMovieValue(getNoiseReduction());
            colorTone = toMovieValue(getColorTone());
        }
        // Convert the slider progress into the value of the adjusted item
        float f1;
        if (isFineLevelAdjust() && (getAdjustIndex() == 16 || getAdjustIndex() == 18 || getAdjustIndex() == 20)) {
            // Black level, knee and white clip (indices 16, 18, 20) use tenth steps with a 0.1
            // offset when fine adjust is on. For example, progress 5 gives 0.5 + 0.1 = 0.6, which
            // becomes 60 after the scaling below.
            f1 = (float) (adjustProgress / 10.0F + 0.1);
        } else {
            int level;
            int directLevel;
            int progress;
            // && binds tighter than ||, so the rt_lut case needs both the current style to be
            // rt_lut and the photo style to be "invalid". savedPhotoStyle is dereferenced here
            // without a null check, so it must be set whenever the earlier style tests all fail.
            if (isLogStyleAdjust() && (getCurrentPhotoStyle().equalsIgnoreCase("vlog") || getPhotoStyle().equalsIgnoreCase("vlog")
                    || getCurrentPhotoStyle().equalsIgnoreCase("vlog_gamma") || getPhotoStyle().equalsIgnoreCase("vlog_gamma")
                    || getCurrentPhotoStyle().equalsIgnoreCase("arri_logc3") || savedPhotoStyle.equalsIgnoreCase("arri_logc3")
                    || getCurrentPhotoStyle().equalsIgnoreCase("rt_lut") && getPhotoStyle().equalsIgnoreCase("invalid"))) {
                if (getAdjustIndex() == 9) {
                    // Log style sharpness has no centre offset. For example, progress 3 gives 1.5.
                    level = adjustProgress;
                    f1 = level / 2.0F;
                } else if (getAdjustIndex() == 10) {
                    if (!AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty10")) {
                        // With the noise reduction offset, progress 6 gives (6 - 2) / 2 = 2.0.
                        // Without it, progress 6 gives 3.0.
                        level = hasNoiseReductionOffset ? adjustProgress - 2 : adjustProgress;
                        f1 = level / 2.0F;
                    } else if (!isMovieStyle) {
                        progress = adjustProgress;
                        level = progress - 10;
                        f1 = level / 2.0F;
                    } else {
                        directLevel = adjustProgress;
                        directLevel -= 5;
                        f1 = directLevel;
                    }
                } else if (!isMovieStyle) {
                    progress = adjustProgress;
                    level = progress - 10;
                    f1 = level / 2.0F;
                } else {
                    directLevel = adjustProgress;
                    directLevel -= 5;
                    f1 = directLevel;
                }
            } else if (!isMovieStyle) {
                progress = adjustProgress;
                // Outside movie style the slider is centred on progress 10 and moves in half
                // steps. For example, progress 14 gives (14 - 10) / 2 = 2.0 and progress 0 gives
                // -5.0.
                level = progress - 10;
                f1 = level / 2.0F;
            } else {
                // In movie style the slider is centred on progress 5 and moves in whole steps. For
                // example, progress 7 gives 2.
                directLevel = adjustProgress;
                directLevel -= 5;
                f1 = directLevel;
            }
        }
        // Outside movie style the step is sent in hundredths, for example 2.0 becomes 200. In
        // movie style it is sent unscaled. The int cast truncates toward zero.
        int value = (int) (!isMovieStyle ? f1 * 100.0F : f1);
        // The adjust index picks the one item that takes the slider value. 1 to 6 are contrast to
        // hue, 9 is sharpness, 10 is noise reduction, and 16, 18 and 20 are black level, knee and
        // white clip. Any other index leaves every item at its current value.
        int index = getAdjustIndex();
        if (index != 9) {
            if (index != 10) {
                if (index != 16) {
                    if (index != 18) {
                        if (index != 20) {
                            switch (index) {
                                case 1:
                                    contrast = String.valueOf(value);
                                    break;
                                case 2:
                                    highlight = String.valueOf(value);
                                    break;
                                case 3:
                                    shadow = String.valueOf(value);
                                    break;
                                case 4:
                                    saturation = String.valueOf(value);
                                    break;
                                case 5:
                                    colorTone = String.valueOf(value);
                                    break;
                                case 6:
                                    hue = String.valueOf(value);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            whiteClip = String.valueOf(value);
                        }
                    } else {
                        kneeLevel = String.valueOf(value);
                    }
                } else {
                    blackLevel = String.valueOf(value);
                }
            } else {
                noiseReduction = String.valueOf(value);
            }
        } else {
            sharpness = String.valueOf(value);
        }
        // Version 10 produces 17 fields and ends with blackLevelSetting. The effect, grain and
        // colour noise arguments fall back to the saved values when they are "invalid". An empty
        // style name or gamma falls back to the saved style or gamma. styleName and gammaSetting
        // must be non-null here because their length is read.
        if (getPhotoStyleVersion().equals("10")) {
            String filterOut = "invalid".equals(filterEffect) ? savedFilterEffect : filterEffectArg;
            String grainOut = "invalid".equals(grainEffect) ? savedGrainEffect : grainEffectArg;
            String noiseOut = "invalid".equals(colorNoise) ? savedColorNoise : colorNoiseArg;
            String styleOut = styleName.length() == 0 ? savedPhotoStyle : style;
            String gammaOut = gammaSetting.length() == 0 ? savedGammaSetting : gamma;
            return new StringBuilder().append(styleOut).append("/").append(contrast).append("/").append(highlight).append("/")
                    .append(shadow).append("/").append(saturation).append("/").append(colorTone).append("/").append(hue).append("/")
                    .append(filterOut).append("/").append(grainOut).append("/").append(noiseOut).append("/").append(sharpness).append("/")
                    .append(noiseReduction).append("/").append(gammaOut).append("/").append(isoLimit).append("/").append(wb).append("/")
                    .append(temperature).append("/").append(blackLevelSetting).toString();
        }
        // Version 11 produces the 17 version 10 fields plus black level, knee setting, knee level,
        // white clip setting and white clip, 22 fields in all.
        if (getPhotoStyleVersion().equals("11")) {
            String filterOut = "invalid".equals(filterEffect) ? savedFilterEffect : filterEffectArg;
            String grainOut = "invalid".equals(grainEffect) ? savedGrainEffect : grainEffectArg;
            String noiseOut = "invalid".equals(colorNoise) ? savedColorNoise : colorNoiseArg;
            return (styleName.length() == 0 ? savedPhotoStyle : style) + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue
                    + "/" + filterOut + "/" + grainOut + "/" + noiseOut + "/" + sharpness + "/" + noiseReduction + "/" + (gammaSetting.length() == 0 ? savedGammaSetting : gamma)
                    + "/" + isoLimit + "/" + wb + "/" + temperature + "/" + blackLevelSetting + "/" + blackLevel + "/" + kneeLevelSetting + "/" + kneeLevel + "/" + whiteClipSetting + "/"
                    + whiteClip;
        }
        // Version 3 has no style name. It uses the effect, grain and colour noise arguments
        // verbatim, giving 11 fields.
        if (getPhotoStyleVersion().equalsIgnoreCase("3")) {
            return contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue + "/" + filterEffect + "/" + grainEffect + "/" + colorNoise
                    + "/" + sharpness + "/" + noiseReduction;
        }
        if (getPhotoStyleVersion().equalsIgnoreCase("5")) {
            String result;
            // Version 5 adds the colour noise field only when switching into l_cla_neo from
            // another style, giving 15 fields instead of 14.
            if (!getPhotoStyle().contentEquals("l_cla_neo") && style.contentEquals("l_cla_neo")) {
                result = style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue + "/" + filterEffect + "/" + grainEffect
                        + "/" + colorNoise + "/" + sharpness + "/" + noiseReduction + "/" + isoLimit + "/" + wb + "/" + temperature;
            } else {
                result = style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue + "/" + filterEffect + "/" + grainEffect
                        + "/" + sharpness + "/" + noiseReduction + "/" + isoLimit + "/" + wb + "/" + temperature;
            }
            return result;
        }
        if (getPhotoStyleVersion().equalsIgnoreCase("6")) {
            // Version 6 is the reverse of version 5. Colour noise is left out only when switching
            // away from l_cla_neo.
            return getPhotoStyle().contentEquals("l_cla_neo") && !style.contentEquals("l_cla_neo")
                    ? style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue + "/" + filterEffect + "/" + grainEffect
                    + "/" + sharpness + "/" + noiseReduction + "/" + isoLimit + "/" + wb + "/" + temperature
                    : style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue + "/" + filterEffect + "/" + grainEffect
                    + "/" + colorNoise + "/" + sharpness + "/" + noiseReduction + "/" + isoLimit + "/" + wb + "/" + temperature;
        }
        // On other versions l_cla_neo always gets the full 16-field layout, including gamma.
        if (style.contentEquals("l_cla_neo")) {
            return style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/" + hue + "/" + filterEffect + "/" + grainEffect
                    + "/" + colorNoise + "/" + sharpness + "/" + noiseReduction + "/" + gamma + "/" + isoLimit + "/" + wb + "/" + temperature;
        }
        String result;
        // For non-monochrome styles, the fixed "invalid" entries fill the slots that this layout
        // does not send. Movie vlog styles send "0" for contrast, saturation and colour tone.
        if (!getCurrentPhotoStyle().contains("bw") && !getPhotoStyle().contains("bw")) {
            result = !getCurrentPhotoStyle().contains("custom") && !getPhotoStyleVersion().equalsIgnoreCase("1")
                    ? isMovieStyle
                    ? !getCurrentPhotoStyle().contains("vlog") && !getPhotoStyle().contains("vlog")
                    ? !getCurrentPhotoStyle().contains("709") && !getPhotoStyle().contains("709") && !getCurrentPhotoStyle().contains("hlg") && !getPhotoStyle().contains("hlg")
                    ? contrast + "/" + sharpness + "/" + saturation + "/" + noiseReduction + "/" + colorTone : sharpness + "/" + saturation + "/" + noiseReduction + "/" + colorTone
                    : sharpness + "/" + noiseReduction
                    : contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/invalid/invalid/invalid/" + sharpness + "/"
                    + noiseReduction
                    : includeGammaSetting
                    ? style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/invalid/invalid/invalid/"
                    + sharpness + "/" + noiseReduction + "/" + gamma + "/" + isoLimit + "/" + wb + "/" + temperature
                    : isMovieStyle
                    ? !getCurrentPhotoStyle().contains("vlog") && !getPhotoStyle().contains("vlog")
                    ? !getCurrentPhotoStyle().contains("709") && !getPhotoStyle().contains("709") && !getCurrentPhotoStyle().contains("hlg") && !getPhotoStyle().contains("hlg")
                    ? style + "/" + contrast + "/" + sharpness + "/" + saturation + "/" + noiseReduction + "/" + colorTone
                    : style + "/0/" + sharpness + "/" + saturation + "/" + noiseReduction + "/" + colorTone : style + "/0/" + sharpness + "/0/" + noiseReduction + "/0"
                    : style + "/" + contrast + "/" + highlight + "/" + shadow + "/" + saturation + "/" + colorTone + "/invalid/invalid/invalid/"
                    + sharpness + "/" + noiseReduction + "/" + isoLimit + "/" + temperature;
        } else {
            // Monochrome styles send "invalid" for saturation and colour tone. Without a custom
            // style, on versions other than 1, no style name is prepended.
            if (!getCurrentPhotoStyle().contains("custom") && !getPhotoStyleVersion().equalsIgnoreCase("1")) {
                if (AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty3")) {
                    return contrast + "/" + sharpness + "/" + hue + "/" + noiseReduction + "/" + filter;
                }
                return isMovieStyle && (AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty5") || AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty6"))
                        ? contrast + "/" + sharpness + "/" + hue + "/" + noiseReduction + "/" + filter + "/" + grain
                        : contrast + "/" + highlight + "/" + shadow + "/invalid/invalid/" + hue + "/" + filter + "/" + grain + "/" + sharpness
                        + "/" + noiseReduction;
            }
            result = includeGammaSetting ? style + "/" + contrast + "/" + highlight + "/" + shadow + "/invalid/invalid/" + hue + "/" + filter + "/" + grain + "/"
                    + sharpness + "/" + noiseReduction + "/" + gamma + "/" + isoLimit + "/" + wb + "/" + temperature
                    : AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty3")
                    ? style + "/" + contrast + "/" + sharpness + "/" + hue + "/" + noiseReduction + "/" + filter
                    : isMovieStyle && (AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty5") || AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty6"))
                    ? style + "/" + contrast + "/" + sharpness + "/" + hue + "/" + noiseReduction + "/" + filter + "/" + grain
                    : style + "/" + contrast + "/" + highlight + "/" + shadow + "/invalid/invalid/" + hue + "/" + filter + "/" + grain + "/"
                    + sharpness + "/" + noiseReduction + "/" + isoLimit + "/" + temperature;
        }
        return result;
    }

    private void setPhotoStyle2Setting(String key, String value) {
        // Each call starts its own thread, so two quick calls may reach the camera in either
        // order. onSettingChanged is posted through the handler only when setSetting succeeds. A
        // failure is silent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (LiveViewBase.this.command == null) {
                    Logger2.log("LiveViewLumixBaseViewModel", "#setPhotoStyle2Setting: mCommand == null");
                    return;
                }
                if (!LiveViewBase.this.command.setSetting("photostyle2", key, value).isSuccess()) {
                    return;
                }
                if (LiveViewBase.this.handler != null) {
                    LiveViewBase.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBase.this.onSettingChanged();
                        }
                    });
                }
            }
        }).start();
    }

    private void updateIntervalInfo(CameraInfo info, MenuSettings settings) {
        if (context == null) {
            return;
        }
        // Interval information is shown only in interval, time-lapse, stop-motion or animation
        // mode, outside the quick menu and setup screens, and while no menu is open. Every other
        // case falls through to hide all of it.
        if ((isIntervalMode() || isTimeLapseMode() || isStopMotionMode() || isAnimationMode()) && !(context instanceof QMenuActivity) && !isMenuOpen()) {
            Context current = context;
            if (!(current instanceof SetupWithLiveViewActivity)) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(current);
                boolean visible = true;
                boolean dispType = preferences.getBoolean("dispType", true);
                // context must be an Activity here because of these casts.
                boolean pauseDialogShown = DialogManager.isShowing((Activity) context, DialogId.ON_INTERVAL_PAUSE_DIALOG);
                boolean restartDialogShown = DialogManager.isShowing((Activity) context, DialogId.ON_INTERVAL_RESTART_DIALOG);
                // The panel hides whenever recording, a menu overlay, an interval pause or restart
                // dialog, a guide, the expanded histogram, assist or another dialog is up.
                intervalInfoVisible.set(dispType && !isRecording() && !menuOverlayShown.get().booleanValue() && !pauseDialogShown && !restartDialogShown && !isFocusGuideShown() && !isZoomGuideShown() && !isHistogramExpanded() && !isAssistShown() && !isDialogShown());
                stopMotionInfoVisible.set(isStopMotionMode() && dispType && !isRecording() && !menuOverlayShown.get().booleanValue() && !pauseDialogShown && !restartDialogShown && !isFocusGuideShown() && !isZoomGuideShown() && !isHistogramExpanded() && !isAssistShown()
                        && !isDialogShown());
                intervalCountText.set(String.valueOf(info.getIntervalCount()));
                intervalStartTimeVisible.set(Boolean.TRUE);
                SettingValue startTime = settings.getSetting("menu_item_id_interval_start_time");
                if (startTime != null) {
                    String startValue = startTime.value;
                    if (startValue != null) {
                        // The setting value must be a decimal integer, otherwise Integer.valueOf
                        // throws.
                        int intValue = Integer.valueOf(startValue);
                        String text;
                        resolved: {
                            // If no option matches the negative value, the start time text becomes
                            // empty.
                            if (intValue < 0) {
                                // Negative values are looked up as a named option of the menu item
                                CameraState state = AppContainer.getInstance().getCameraState();
                                search: {
                                    if (state != null) {
                                        MenuTable menuTable = state.menuTable;
                                        if (menuTable != null) {
                                            Dictionary<String, OptionItem> items = menuTable.items;
                                            if (items != null) {
                                                OptionItem item = items.get("menu_item_id_interval_start_time");
                                                if (item != null) {
                                                    Iterator<OptionItem> iterator = item.children.iterator();
                                                    OptionItem option;
                                                    do {
                                                        if (!iterator.hasNext()) {
                                                            break search;
                                                        }
                                                        option = iterator.next();
                                                    } while (option == null || !startTime.value.equals(option.value));
                                                    text = AppUtils.toDisplayString(option.label);
                                                    break resolved;
                                                }
                                            }
                                        }
                                    }
                                }
                                text = "";
                            } else {
                                // Seconds are shown as m:ss with unpadded minutes. For example,
                                // 125 gives 2, 0 and 5, shown as "2:05".
                                int minutes = intValue / 60;
                                int minuteSeconds = minutes * 60;
                                int tens = (intValue - minuteSeconds) / 10;
                                text = String.valueOf(minutes) + ":" + String.valueOf(tens)
                                        + String.valueOf(intValue - (minuteSeconds + tens * 10));
                            }
                        }
                        intervalStartTimeText.set(text);
                    }
                }
                ObservableValue<Boolean> shotCountVisible = intervalShotCountVisible;
                Boolean shown = Boolean.TRUE;
                shotCountVisible.set(shown);
                SettingValue shotNum = settings.getSetting("menu_item_id_interval_shoot_num");
                if (shotNum != null) {
                    String shotValue = shotNum.value;
                    if (shotValue != null) {
                        int intValue = Integer.valueOf(shotValue);
                        // Digits are split out and joined without leading zeros. For example, 45
                        // gives "45" and 1234 gives "1234". Values of 10000 or more keep all their
                        // digits because thousands is not wrapped, so 12345 gives "12345".
                        int thousands = intValue / 1000;
                        int thousandsValue = thousands * 1000;
                        int hundreds = (intValue - thousandsValue) / 100;
                        int hundredsValue = thousandsValue + hundreds * 100;
                        int tens = (intValue - hundredsValue) / 10;
                        int ones = intValue - (hundredsValue + tens * 10);
                        // Leading zeros are left out
                        String text = thousands == 0 && hundreds == 0 && tens == 0 ? String.valueOf(ones)
                                : thousands == 0 && hundreds == 0 ? String.valueOf(tens) + String.valueOf(ones)
                                : thousands == 0 ? String.valueOf(hundreds) + String.valueOf(tens) + String.valueOf(ones)
                                : String.valueOf(thousands) + String.valueOf(hundreds) + String.valueOf(tens) + String.valueOf(ones);
                        intervalShotCountText.set(text);
                    }
                }
                intervalShootIntervalVisible.set(shown);
                SettingValue shootInterval = settings.getSetting("menu_item_id_interval_shoot_interval");
                if (shootInterval != null) {
                    String intervalValue = shootInterval.value;
                    if (intervalValue != null) {
                        String string;
                        // Only the exact text "0" uses the string resource. A value such as "00"
                        // takes the numeric path and gives "0m00s".
                        if (intervalValue.equalsIgnoreCase("0")) {
                            string = context.getString(2131690719);
                        } else {
                            int intValue = Integer.valueOf(shootInterval.value);
                            // For example, 125 gives "2m05s" and 754 gives "12m34s". Seconds are
                            // always two digits, and minutes are padded only by their own tens
                            // digit.
                            int minutes = intValue / 60;
                            int minuteTens = minutes / 10;
                            int minuteOnes = minutes - minuteTens * 10;
                            int seconds = intValue - minutes * 60;
                            int secondTens = seconds / 10;
                            int secondOnes = seconds - secondTens * 10;
                            string = minuteTens > 0
                                    ? String.valueOf(minuteTens) + String.valueOf(minuteOnes) + "m" + String.valueOf(secondTens)
                                    + String.valueOf(secondOnes) + "s"
                                    : String.valueOf(minuteOnes) + "m" + String.valueOf(secondTens) + String.valueOf(secondOnes) + "s";
                        }
                        intervalShootIntervalText.set(string);
                    }
                }
                // A year of 65535 means that no end date is set
                if (info.getYear().equalsIgnoreCase("65535")) {
                    intervalEndDateVisible.set(Boolean.FALSE);
                    // The end date text keeps its previous value when no end date is set.
                    return;
                }
                // visible is always true here, so the end date shows exactly when dispType is on
                // and not recording.
                intervalEndDateVisible.set(!dispType || isRecording() ? false : visible);
                // Date and time parts are joined exactly as the camera reports them, with no
                // padding.
                String endDate = info.getYear() + "." + info.getMonth() + "." + info.getDay() + " " + info.getHour() + ":" + info.getMinute();
                intervalEndDateText.set(endDate);
                return;
            }
        }
        ObservableValue<Boolean> infoVisible = intervalInfoVisible;
        Boolean hidden = Boolean.FALSE;
        infoVisible.set(hidden);
        stopMotionInfoVisible.set(hidden);
        intervalStartTimeVisible.set(hidden);
        intervalShotCountVisible.set(hidden);
        intervalShootIntervalVisible.set(hidden);
        intervalEndDateVisible.set(hidden);
    }

    /**
     * Negative input gives an empty string. For example, 3725 gives "1h02m05s", 125 gives "2m05s"
     * and 5 gives "5s". Hours are not wrapped, so 90000 gives "25h00m00s". Seconds and hours come
     * from the int cast, so the input must fit in an int.
     */
    private String formatDuration(long seconds) {
        if (seconds < 0L) {
            return "";
        }
        int total = (int) seconds;
        int sec = total % 60;
        int min = (int) (seconds / 60L) % 60;
        int hour = total / 3600;
        if (hour != 0) {
            return String.format(Locale.getDefault(), "%dh%02dm%02ds", Integer.valueOf(hour), Integer.valueOf(min),
                    Integer.valueOf(sec));
        }
        if (min != 0) {
            return String.format(Locale.getDefault(), "%dm%02ds", Integer.valueOf(min), Integer.valueOf(sec));
        }
        return String.format(Locale.getDefault(), "%ds", Integer.valueOf(sec));
    }

    private void setPhotoStyleSetting(String key, String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // command is used here without a null check, so it must be set before this method
                // is called.
                if (!LiveViewBase.this.command.setSetting("photostyle", key, value).isSuccess()) {
                    return;
                }
                if (LiveViewBase.this.handler != null) {
                    LiveViewBase.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBase.this.onSettingChanged();
                        }
                    });
                }
            }
        }).start();
    }
}

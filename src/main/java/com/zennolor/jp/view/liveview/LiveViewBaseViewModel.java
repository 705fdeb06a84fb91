package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import java.math.BigDecimal;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.Locale;
import android.graphics.Color;
import android.view.View;
import java.util.ArrayList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.Timer;
import java.util.TimerTask;
import android.widget.Space;
import android.widget.TextView;
import android.os.Looper;
import android.os.Message;
import java.util.List;
import android.view.MotionEvent;

import app.control.ControlCallback;
import app.base.ObservableValue;
import app.camera.CameraInfo;
import app.renrotro.OptionGroup;
import com.zennolor.jp.service.CameraSettings.RecordSetting;
import app.renrotro.CameraMenu;
import app.renrotro.OptionItem;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import app.dialog.DialogManager;
import app.renrotro.CameraState;
import app.store.AppContainer;
import app.log.AppUtils;
import app.log.Logger2;
import app.base.BaseViewModel;
import app.camera.CameraResponse;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.AfFrameView;
import com.zennolor.jp.view.liveview.lv_parts.FocusFrameView;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.ZoomSettings;
import app.renrotro.CameraStatus;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import app.camera.ZoomReply;
import app.data.parse.SpriteDecoder;
import app.log.SyncLock;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraSettings;
import com.zennolor.jp.view.liveview.lv_parts.BurstIndicator;
import app.base.ViewModelRegistry;
import app.renrotro.CameraConfig;
import app.renrotro.CameraSpec;
import com.zennolor.jp.view.liveview.lv_parts.OverlayView;
import app.model.ConnectionManager;
import client.LiveViewClient;
import com.zennolor.jp.service.BluetoothCameraService;
import app.renrotro.AfSizeChange;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import app.camera.PanTiltStatus;
import app.camera.PlayAction;
import app.camera.ZoomPosition;
import app.camera.ZoomState;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarView;
import com.zennolor.jp.service.DeviceService;
import app.camera.CameraInfo.MovieInfo;
import app.renrotro.LensInfo;
import app.dialog.CameraAppEvent;

/**
 * Abstract base for the live view screens. It holds the observable UI state bound to the layout
 * and listens to CameraMonitor. Subclasses supply refreshLayout, getCommandListener and
 * initTouchControl.
 */
/**
 * Abstract base for live view models. It holds the observables views bind to and sends camera
 * commands off the calling thread.
 */
/**
 * Base view model for the live view screens. Its fields are filled from camera setting responses
 * and read by the view layer.
 */
/**
 * Base view model for the live view screen. It holds one ObservableValue per on-screen item, owns
 * the live view stream connection with its overlay helpers, and receives stream callbacks as a
 * LiveViewClient.Listener.
 */
/**
 * Abstract view model for the live view screen. It holds one observable per on-screen indicator or
 * control state and receives the live view callbacks through LiveViewCallbacks. The DefaultLocale
 * suppression silences Android lint's warning about locale-less string formatting for this class's
 * code.
 */
/**
 * Base model for the live view. Shutter events are passed on to pictureListener only while one is
 * set, and are dropped otherwise.
 */
/**
 * Abstract base for the live view screens. It turns camera state into observable flags for the
 * views, forwards command callbacks to the picture listener and drives touch AE/AF, focus and
 * assist-mode changes.
 */
/**
 * Abstract base holding the observable UI state of the live view; subclasses supply
 * updateLiveView, onFocusChanged, handleTouch and refreshSettings. The lint suppression covers
 * string formatting without an explicit locale.
 */
/**
 * This is the base view model for the live view. Its SurfaceCallback filters surface gestures by
 * camera state before forwarding them with pushTouchData.
 */
/**
 * Lint does not flag String.format or case conversion without an explicit Locale anywhere in this
 * class. Such calls follow the device default locale, so String.format("%.1f", 1.5) yields "1,5"
 * under Locale.GERMANY.
 */
/**
 * Suppresses the lint warning for locale-sensitive formatting calls that do not pass an explicit
 * Locale.
 */
/**
 * The String.format calls below use the device's default locale.
 */
/**
 * Base view model for the live view screens. It holds the observable visibility and value flags
 * bound to the views and recomputes them from the camera mode and state.
 */
/**
 * Base view model for the live view. It holds the observable state the screen binds to, keeps a
 * queue of touch events, and sends the touch AF/AE and interval commands to the camera on worker
 * threads.
 */
// Base view model of the live view screen. This part handles incoming camera state messages
// and pushes the results to the view observables.
@SuppressLint("DefaultLocale")
public abstract class LiveViewBaseViewModel extends BaseViewModel implements LiveViewClient.Listener {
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
    protected View fixedIndexImage;
    protected StyledTextBinding styledTextBinding;
    protected ViewBinding viewBinding;
    protected View subFixedIndexImage;
    protected View subHistogramView;
    protected boolean isFrozen;
    protected boolean isInitialized;
    protected boolean isTouching;
    protected boolean isDragging;
    protected boolean isZooming;
    protected boolean isUpdating;
    protected boolean isWaiting;
    protected BigDecimal zoomValue;
    protected boolean zoomChanged;
    protected boolean isCapturing;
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
                if (LiveViewBaseViewModel.this.session == null) {
                    Logger2.log("LiveViewLumixBaseViewModel", "#setPhotoStyle2Setting: mCommand == null");
                    return;
                }
                if (!LiveViewBaseViewModel.this.session.setSetting("photostyle2", key, value).isOk()) {
                    return;
                }
                if (LiveViewBaseViewModel.this.handler != null) {
                    LiveViewBaseViewModel.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBaseViewModel.this.onSettingChanged();
                        }
                    });
                }
            }
        }).start();
    }

    private void updateIntervalInfo(CameraInfo info, CameraMenu settings) {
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
                boolean pauseDialogShown = DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG);
                boolean restartDialogShown = DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_INTERVAL_RESTART_DIALOG);
                // The panel hides whenever recording, a menu overlay, an interval pause or restart
                // dialog, a guide, the expanded histogram, assist or another dialog is up.
                intervalInfoVisible.set(dispType && !isRecording() && !menuOverlayShown.getValue().booleanValue() && !pauseDialogShown && !restartDialogShown && !isFocusGuideShown() && !isZoomGuideShown() && !isHistogramExpanded() && !isAssistShown() && !isDialogShown());
                stopMotionInfoVisible.set(isStopMotionMode() && dispType && !isRecording() && !menuOverlayShown.getValue().booleanValue() && !pauseDialogShown && !restartDialogShown && !isFocusGuideShown() && !isZoomGuideShown() && !isHistogramExpanded() && !isAssistShown()
                        && !isDialogShown());
                intervalCountText.set(String.valueOf(info.getIntervalCount()));
                intervalStartTimeVisible.setValue(Boolean.TRUE);
                app.renrotro.CameraState startTime = settings.getSetting("menu_item_id_interval_start_time");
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
                                CameraInfo state = AppContainer.getCameraState().getCurrentCamera();
                                search: {
                                    if (state != null) {
                                        OptionGroup menuTable = state.optionGroup;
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
                                                    } while (option == null || !startTime.value.equals(option.name));
                                                    text = AppUtils.toDisplayString(option.caption);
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
                        intervalStartTimeText.setValue(text);
                    }
                }
                ObservableValue<Boolean> shotCountVisible = intervalShotCountVisible;
                Boolean shown = Boolean.TRUE;
                shotCountVisible.setValue(shown);
                app.renrotro.CameraState shotNum = settings.getSetting("menu_item_id_interval_shoot_num");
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
                        intervalShotCountText.setValue(text);
                    }
                }
                intervalShootIntervalVisible.setValue(shown);
                app.renrotro.CameraState shootInterval = settings.getSetting("menu_item_id_interval_shoot_interval");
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
                        intervalShootIntervalText.setValue(string);
                    }
                }
                // A year of 65535 means that no end date is set
                if (info.getYear().equalsIgnoreCase("65535")) {
                    intervalEndDateVisible.setValue(Boolean.FALSE);
                    // The end date text keeps its previous value when no end date is set.
                    return;
                }
                // visible is always true here, so the end date shows exactly when dispType is on
                // and not recording.
                intervalEndDateVisible.setValue(!dispType || isRecording() ? false : visible);
                // Date and time parts are joined exactly as the camera reports them, with no
                // padding.
                String endDate = info.getYear() + "." + info.getMonth() + "." + info.getDay() + " " + info.getHour() + ":" + info.getMinute();
                intervalEndDateText.setValue(endDate);
                return;
            }
        }
        ObservableValue<Boolean> infoVisible = intervalInfoVisible;
        Boolean hidden = Boolean.FALSE;
        infoVisible.setValue(hidden);
        stopMotionInfoVisible.setValue(hidden);
        intervalStartTimeVisible.setValue(hidden);
        intervalShotCountVisible.setValue(hidden);
        intervalShootIntervalVisible.setValue(hidden);
        intervalEndDateVisible.setValue(hidden);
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
                if (!LiveViewBaseViewModel.this.session.setSetting("photostyle", key, value).isOk()) {
                    return;
                }
                if (LiveViewBaseViewModel.this.handler != null) {
                    LiveViewBaseViewModel.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBaseViewModel.this.onSettingChanged();
                        }
                    });
                }
            }
        }).start();
    }
    protected LiveViewClient connection;
    protected View afAreaView;
    protected View exposureView2;
    protected boolean settingChanged;
    protected boolean layoutReady;
    protected boolean zoomEnabled;
    protected int retryCount;
    protected boolean guideOn;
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
    public ObservableValue<Boolean> focusLockOn;
    public ObservableValue<Integer> focusIndex;
    public ObservableValue<Integer> exposureLevel;
    public ObservableValue<Boolean> aeMeterEnabled;
    public ObservableValue<Boolean> afLockOn;
    public ObservableValue<Boolean> aeLockTimeOn;
    public ObservableValue<Boolean> afAreaHidden;
    public ObservableValue<Boolean> touchAfActive;
    public ObservableValue<Boolean> filterOn;
    public ObservableValue<Integer> aeModeValue;
    public ObservableValue<Integer> afModeState;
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
    Thread eventThread;
    protected CameraCommandListener callbackListener;

    // With checkOnly set, only reports whether any displayed value differs from the current state;
    // otherwise the state is applied to the observable values.
    private boolean applyMenuState(boolean checkOnly, Byte flashStatus, Byte aeStatus) {
        boolean assistEnabled = true;

        // In check mode the first difference returns true and later values are not compared. In
        // apply mode each control is also forced off while any menu is open.
        if (checkOnly) {
            if (!focusModeVisible.getValue().equals(isFocusModeSupported())) {
                return true;
            }
        } else {
            focusModeVisible.setValue(isFocusModeSupported() && !isAnyMenuOpen());
        }

        if (checkOnly) {
            if (!afAreaOn.getValue().equals(isAfAreaSupported())) {
                return true;
            }
        } else {
            afAreaOn.set(isAfAreaSupported() && !isAnyMenuOpen());
        }

        if (checkOnly) {
            if (!afLockVisible.getValue().equals(isAfAreaSupported())) {
                return true;
            }
        } else {
            afLockVisible.set(isAfLockSupported() && !isAnyMenuOpen());
        }

        if (checkOnly) {
            boolean scopeHidden = !isAfPointScopeShown();
            if (!afIconResId.getValue().equals(scopeHidden)) {
                return true;
            }
        } else {
            if (isAfPointScopeShown()) {
                afIconResId.setValue(2131239916);
            } else {
                afIconResId.setValue(2131239912);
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
                if (!aeSliderVisible.getValue().equals(aeSupported)) {
                    return true;
                }
                if (!cropOn.getValue().equals(aeLockAvailable)) {
                    return true;
                }
                if (!aeLockEnabled.getValue().equals(aeLockToggle)) {
                    return true;
                }
            } else {
                aeSliderVisible.setValue(aeSupported);
                cropOn.setValue(aeLockAvailable && !bulbMode && !isAfPointScopeShown());
                aeLockEnabled.setValue(aeLockToggle);
            }
        }

        // Statuses 1, 0 and 2 each pick an icon and a flash enablement. Any other value leaves
        // both unchanged, though touchAfActive is still set false.
        if (flashSupported && flashStatus != null) {
            if (checkOnly) {
                if (!afIcon.getValue().equals(2131240070)) {
                    return true;
                }
                if (!touchAfActive.getValue().equals(flashStatus.byteValue() == 1)) {
                    return true;
                }
            } else {
                if (flashStatus.byteValue() == 1) {
                    afIcon.setValue(2131240070);
                    setFlashEnabled(true);
                } else if (flashStatus.byteValue() == 0) {
                    afIcon.setValue(2131240058);
                    setFlashEnabled(true);
                } else if (flashStatus.byteValue() == 2) {
                    afIcon.setValue(2131240066);
                    setFlashEnabled(false);
                }
                touchAfActive.setValue(flashStatus.byteValue() == 1);
            }
        }

        if (checkOnly) {
            if (!histogramVisible3.getValue().equals(afPointVisible)) {
                return true;
            }
        } else {
            histogramVisible3.setValue(afPointVisible);
            // On large screens frameStyle 1 to 3 picks the resource; any other frameStyle leaves
            // exposureLevel unchanged.
            if (AppUtils.isTabletLayout()) {
                if (frameStyle == 1) {
                    exposureLevel.setValue(2131231406);
                } else if (frameStyle == 2) {
                    exposureLevel.setValue(2131231405);
                } else if (frameStyle == 3) {
                    exposureLevel.setValue(2131231404);
                }
            } else {
                exposureLevel.setValue(2131239992);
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
                        if (!focusAreaOn.getValue().equals(Boolean.TRUE)) {
                            return true;
                        }
                    } else {
                        focusAreaOn.setValue(canStartTouch());
                        focusLockOn.setValue(aeMeterOn && !isAnyMenuOpen());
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
                        focusAssistEnabled.setValue(assistEnabled);
                    }
                }
            } else if (checkOnly) {
                // Reached when connected remotely, recording is running or paused, a page is
                // visible or the overlay is locked. In that case every focus control must be off.
                if (!focusAreaOn.getValue().equals(Boolean.FALSE)) return true;
                if (!focusLockOn.getValue().equals(Boolean.FALSE)) return true;
                if (!flashOn.getValue().equals(Boolean.FALSE)) return true;
                if (!focusModeVisible.getValue().equals(Boolean.FALSE)) return true;
                if (!afAreaOn.getValue().equals(Boolean.FALSE)) return true;
                if (!afLockVisible.getValue().equals(Boolean.FALSE)) return true;
            } else {
                focusLockOn.setValue(false);
                focusAssistEnabled.setValue(false);
                focusModeVisible.setValue(false);
                afAreaOn.setValue(false);
                afLockVisible.setValue(false);
                afAssistOn.setValue(false);
                updateAssistViews();
                // flashOn is the one value here that follows aeMeterOn instead of being forced
                // off.
                flashOn.setValue(aeMeterOn);
                focusAreaOn.setValue(false);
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
                if (!result.isOk()) return;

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
            CameraInfo state = AppContainer.getCameraState().getCurrentCamera();
            if (state != null) {
                return !state.isBusy();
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
                                match = findGestureEvent(lastEvent.type);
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
                                callbackListener.onChangeScale(focusDistance.getValue().add(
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
                                callbackListener.onChangeScale(focusDistance.getValue().add(
                                        new BigDecimal(evt.isZoomIn ? step : -step)).setScale(1, 4));
                                break;
                            case ONESHOT_AF:
                                callbackListener.onOneshotAf();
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
            cardStatusText.setValue(context.getString(2131690544));
            if (isAnyMenuOpen()) {
                labelColor.setValue(Color.GRAY);
            } else {
                labelColor.setValue(Color.WHITE);
            }
        } else {
            cardStatusText.setValue(context.getString(2131689545));
            if (isAnyViewActive()) {
                if (isConnected() || isLinkActive()) {
                    labelColor.setValue(Color.WHITE);
                } else {
                    labelColor.setValue(Color.GRAY);
                }
            } else {
                labelColor.setValue(Color.WHITE);
            }
        }

        autoFocusEnabled2.setValue((forceActive && !isRemoteConnected()) || isAnyViewActive());
        touchRepeat.set((forceActive && !isAnyMenuOpen() && !isRecordingPaused()) || isConnected() || isLinkActive());
        dispFocusFrame.setValue(!forceActive && !AppUtils.isTabletLayout());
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

    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;
    TouchEvent lastEvent;
    TouchEvent currentEvent;
    protected SurfaceCallback surfaceListener;

    public boolean isMovieMode() {
        return mode == (byte) 6;
    }

    protected abstract void resetView();

    /**
     * Contexts of QMenuActivity and SetupWithLiveViewActivity are left untouched.
     */
    public void setRecordingMode(boolean enabled) {
        if (context instanceof QMenuActivity
                || context instanceof SetupWithLiveViewActivity) return;

        if (enabled) {
            liveViewActive.setValue(false);
            dispTypeOn.setValue(false);
            stabilizerOn.setValue(false);
            soundOn.setValue(true);
            lockOn.setValue(true);
            zoomButtonOn.setValue(true);
            focusAreaOn.setValue(false);
            apertureVisible2.setValue(false);
            gyroOn.setValue(false);
            dualStreamOn.setValue(false);
            rightEnabled.setValue(false);
            histogramVisible2.setValue(true);
            meteringVisible.setValue(false);
            levelOn.setValue(false);
            setStatusIconsVisibility(false);
            hideLayoutViews();
        } else {
            liveViewActive.setValue(true);
            firstIconEnabled.setValue(false);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The display type counts as shown when the preference was never saved.
            boolean dispTypeVisible = prefs.getBoolean("dispType", true);
            dispTypeOn.setValue(dispTypeVisible);
            applyLayoutVisibility(dispTypeVisible);
            setStatusIconsVisibility(dispTypeVisible);
            stabilizerOn.setValue(true);
            soundOn.setValue(false);
            lockOn.setValue(false);
            zoomButtonOn.setValue(false);

            // If apertureVisible2 and gyroOn are both on, dualStreamOn and rightEnabled are turned
            // off. Otherwise, if apertureVisible2 or dualStreamOn is on and gyroOn or rightEnabled
            // is on, those two are turned on. Failing both, the view falls back to
            // apertureVisible2 and gyroOn on.
            if (apertureVisible2.getValue() == Boolean.TRUE && gyroOn.getValue() == Boolean.TRUE) {
                dualStreamOn.setValue(false);
                rightEnabled.setValue(false);
            } else if ((apertureVisible2.getValue() == true || dualStreamOn.getValue() == true)
                    && (gyroOn.getValue() == true || rightEnabled.getValue() == true)) {
                dualStreamOn.setValue(true);
                rightEnabled.setValue(true);
            } else {
                apertureVisible2.setValue(true);
                dualStreamOn.setValue(false);
                gyroOn.setValue(true);
                rightEnabled.setValue(false);
            }

            exposureOn.setValue(false);
            filterOn.setValue(false);
            exposureLock.setValue(false);
            histogramVisible2.setValue(false);
            meteringVisible.setValue(true);
            levelOn.setValue(true);
            afAreaVisible3.setValue(true);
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
        iconText.setValue(getFlashLabel());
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
                        result = session.setSetting("touch",
                                String.valueOf(0) + "/" + String.valueOf(0), "off");
                    } else {
                        result = session.camCmd(null, "capture_cancel", null);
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
                        if (!finalResult.isOk()) {
                            Logger2.warn("LiveViewLumixBaseViewModel_B",
                                    "OnShutterEnd[fail]");
                            if (pictureListener != null) {
                                int status = getStorageStatus();
                                pictureListener.onErrorCode(status);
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
    public ObservableValue<Boolean> levelVisible;
    public ObservableValue<Integer> focusModeValue;
    public ObservableValue<Boolean> bottomVisible;
    public ObservableValue<BigDecimal> currentMagMax;
    public ObservableValue<Boolean> aeTouchOn;
    public ObservableValue<Integer> drivingIndex;
    public ObservableValue<String> label;
    public ObservableValue<BigDecimal> baseMag;
    public ObservableValue<Point> touchPosition;
    public ObservableValue<Boolean> menuOpen;
    protected String lastSettingValue;
    protected CameraService cameraService;
    /** Hears the camera's state from the service's device watch while the stream runs. */
    private BluetoothCameraService.ServiceCameraListener cameraStateListener;
    public ObservableValue<String> secondStatusText;
    public ObservableValue<Boolean> secondPageFlag;
    public ObservableValue<String> iconLabel;
    public ObservableValue<Boolean> firstPageFlag;
    public FlagStates captureSettingsPanel;
    public ObservableValue<Boolean> afAreaVisible;
    public ObservableValue<Boolean> apertureVisible;
    public ObservableValue<Integer> aspectIndex;
    public ObservableValue<Boolean> exposureVisible;
    public ObservableValue<Integer> contrastLevel;
    public ObservableValue<Integer> focusModeIndex;
    public ObservableValue<Boolean> aspectEnabled;
    private int screenType;
    protected IndexedImage bottomBar;
    protected View levelView;
    protected View histogramView;
    protected View liveViewPart;
    protected IndexedImage previewOverlay;
    protected View secondHistogramView;
    protected View histogramOverlay;
    protected boolean baseAreaHidden;
    /**
     * Set by onVideoRecord before a record request is dispatched. While it is true, further record
     * requests are ignored.
     */
    protected boolean recRequesting;
    protected boolean touchAfLocked;
    public boolean aeLockActive;
    protected boolean flashFired;
    protected String colorModeOn;
    protected boolean connected;
    protected boolean captureCanceled;
    protected int errorId;
    public boolean doubleTapSucceeded;
    protected boolean halfPressed;
    protected boolean screenTapped;
    protected String colorModePrefix;
    protected String modeLabel;
    protected String titleText;
    protected int pageMode;
    protected boolean recordFlag;
    protected boolean captureFlag;
    protected boolean assistFlag;
    protected boolean isPendingRefresh;
    protected boolean touchPressed;
    protected Bitmap previewBitmap;
    protected int[] featureFlags;
    protected boolean hasLensInfo;
    protected boolean hasPendingRefresh;
    protected CameraCommandListener commandListener;
    protected SurfaceCallback surfaceCallback;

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
                exposureOn.setValue(Boolean.TRUE);
                iconTextVisible.setValue(Boolean.TRUE);
                iconText.set(getAeMode());
                break;
            case 17:
                exposureOn.setValue(Boolean.TRUE);
                iconTextVisible.setValue(Boolean.TRUE);
                iconText.setValue(getFlashLabel());
                break;
            case 19:
                exposureOn.setValue(Boolean.TRUE);
                iconTextVisible.setValue(Boolean.TRUE);
                iconText.setValue(getAspectLabel());
                break;
            case 0:
            case 7:
            case 8:
            case 13:
            case 14:
                exposureOn.setValue(Boolean.TRUE);
                secondIconEnabled.setValue(Boolean.TRUE);
                firstIconVisible.setValue(Boolean.TRUE);
                iconTextVisible.setValue(Boolean.TRUE);
                return;
            default:
                exposureOn.setValue(Boolean.FALSE);
                return;
        }

        // A null or empty last setting value hides the first icon and disables the second.
        if (lastSettingValue == null || lastSettingValue.length() == 0) {
            firstIconVisible.setValue(Boolean.FALSE);
            secondIconEnabled.setValue(Boolean.FALSE);
        } else {
            firstIconVisible.setValue(Boolean.TRUE);
            secondIconEnabled.setValue(Boolean.TRUE);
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
                    LiveViewBaseViewModel.this.session.camCmd(null, "lcd_on", null);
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
                        CameraInfo status = AppContainer.getCameraState().getCurrentCamera();
                        // A null status is handled the same as touch capture being off.
                        if (status == null || !status.settings.isTouchCaptureOn()) {
                            LiveViewBaseViewModel.this.session.setSetting("touchcapt_ctrl", "disable", null);
                            LiveViewBaseViewModel.this.updateTouchCaptureState(true);
                        } else {
                            LiveViewBaseViewModel.this.session.setSetting("touchcapt_ctrl", "off", null);
                            LiveViewBaseViewModel.this.updateTouchCaptureState(false);
                        }
                    }
                });
                thread.start();
            } else {
                // Without flash support no command is sent. The AF area is hidden, and
                // afAreaHidden mirrors afAreaVisible.
                afAreaVisible.setValue(Boolean.FALSE);
                afAreaHidden.setValue(afAreaVisible.getValue());
            }
        } else {
            // The current AF icon resource decides whether touch capture is disabled or enabled.
            if (afIcon.getValue().intValue() == 2131240066) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBaseViewModel.this.session.setSetting("touchcapt_ctrl", "disable", null);
                        LiveViewBaseViewModel.this.updateTouchCaptureState(true);
                    }
                });
                thread.start();
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBaseViewModel.this.session.setSetting("touchcapt_ctrl", "enable", null);
                        LiveViewBaseViewModel.this.updateTouchCaptureState(true);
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
        if (apertureVisible.getValue() == Boolean.TRUE) {
            dualStreamOn.setValue(Boolean.FALSE);
        } else {
            if (!apertureVisible.getValue().booleanValue() && !dualStreamOn.getValue().booleanValue()) {
                apertureVisible.setValue(Boolean.TRUE);
                dualStreamOn.setValue(Boolean.FALSE);
            } else {
                dualStreamOn.setValue(Boolean.TRUE);
                if (getFocusType() == LiveViewBaseActivity.PanelSlot.Second) {
                    secondPageFlag.setValue(Boolean.FALSE);
                    firstPageFlag.setValue(Boolean.TRUE);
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
        if (gyroOn.getValue() == Boolean.TRUE) {
            rightEnabled.setValue(Boolean.FALSE);
        } else {
            if (!gyroOn.getValue().booleanValue() && !rightEnabled.getValue().booleanValue()) {
                gyroOn.setValue(Boolean.TRUE);
                rightEnabled.setValue(Boolean.FALSE);
            } else {
                rightEnabled.setValue(Boolean.TRUE);
                if (getFocusType() == LiveViewBaseActivity.PanelSlot.First) {
                    secondPageFlag.setValue(Boolean.TRUE);
                    firstPageFlag.setValue(Boolean.FALSE);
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
        zoomLevel.setValue(level);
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
        CameraInfo camera = ConnectionManager.getService(context, true).getCameraInfo();
        if (camera != null && (camera.getRecState().equalsIgnoreCase("none") || camera.getRecState().equalsIgnoreCase(""))) {
            if (!recRequesting && !isBusy()) {
                int value = getCaptureMode();
                if (value == 1) {
                    ControlCallback pictureCallback = pictureListener;
                    if (pictureCallback != null) {
                        pictureCallback.onRemainZeroError(value);
                        if (!isBackgroundOnly()) {
                            aspectEnabled.setValue(Boolean.TRUE);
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
            aspectEnabled.setValue(Boolean.TRUE);
            return;
        }

        recRequesting = true;

        if (camera != null) {
            boolean lensCoverCheck = camera.getLensCoverCheck();
            boolean sdUnlocked = camera.isSdUnlocked();
            boolean isRecording = false;
            if (camera.getRecState().equalsIgnoreCase("on") || camera.getRecState().equalsIgnoreCase("start")) {
                isRecording = true;
            }

            // Decision order: if not busy, start recording. If busy and this presenter is recording
            // (cameraOpened), stop. If busy and the camera reports recording, stop only when the lens
            // cover check is set or the SD card is locked, and start otherwise. Any other busy state
            // starts.
            if (!isBusy()) {
                onVideoRecStart();
            } else if (cameraOpened) {
                onVideoRecStop();
            } else if (isRecording) {
                if (lensCoverCheck || !sdUnlocked) {
                    onVideoRecStop();
                } else {
                    onVideoRecStart();
                }
            } else {
                onVideoRecStart();
            }
        }
    }

    /**
     * Puts both switch pairs into the state that updateSwitchIcons treats as the second branch:
     * the stream and right flags take value, and aperture and gyro are cleared.
     */
    public void setRecordingState(boolean value) {
        dualStreamOn.setValue(value);
        rightEnabled.setValue(value);

        apertureVisible.setValue(Boolean.FALSE);
        gyroOn.setValue(Boolean.FALSE);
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
            if (!res.isOk()) {
                Logger2.debug("LiveViewLumixBaseViewModel", "changeAssistMode afAeLock off error.");
                return;
            }
            session.assistDisplay(DisplayLayout.Current.toString(), FocusMode.MfAssist.toString() + "/0/0");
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
        LiveViewClient monitor = connection;
        if (monitor != null) {
            monitor.stop();
        }
    }

    public int getFrameCount() {
        return frameCount.getValue();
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
                synchronized (LiveViewBaseViewModel.this.lock) {
                    LiveViewBaseViewModel.this.disableAssistMode();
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
                CameraResponse res = LiveViewBaseViewModel.this.session.camCmd(null, "capture_cancel", null);
                if (!res.isOk()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "Capture cancel fail.");
                }
                LiveViewBaseViewModel.this.afReleased = false;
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
            final CameraResponse response = session.assistDisplay(Lastpage2.toString(), position);
            if (!response.isOk()) {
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
                            if (response.getString(ZoomSettings.mode.ordinal()).equalsIgnoreCase(DisplayLayout.Off.toString())) {
                                LiveViewBaseViewModel.this.disableAssistModeAsync();
                            }
                            LiveViewBaseViewModel.this.applyLiveViewInfo(response);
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
        return focusLocked.getValue();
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

    public ObservableValue<Boolean> bannerVisible;
    public ObservableValue<Integer> bannerImage;
    public ObservableValue<BigDecimal> currentMag;
    public ObservableValue<String> bannerText;
    public ObservableValue<BigDecimal> currentMagMin;
    public ObservableValue<Boolean> badgeVisible;
    public ObservableValue<Integer> badgeImage;
    public ObservableValue<Boolean> hintVisible;
    public ObservableValue<Boolean> overlayVisible;
    public ObservableValue<Boolean> panelVisible;
    public ObservableValue<Boolean> guideVisible;
    public ObservableValue<String> hintText;
    public ObservableValue<Boolean> markerVisible;
    public ObservableValue<Boolean> gridVisible;
    public ObservableValue<Integer> meterLevel;
    public ObservableValue<Integer> dialPosition;
    public ObservableValue<Boolean> meterVisible;
    public ObservableValue<Boolean> dialVisible;
    public ObservableValue<Integer> barProgress;
    public ObservableValue<Boolean> barVisible;
    public ObservableValue<Object> settingItem;
    public ObservableValue<Boolean> tabVisible;
    public ObservableValue<String> labelText;
    public ObservableValue<Boolean> afAssistVisible;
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
    public ObservableValue<Boolean> timedDisplayVisible;
    protected ViewBinding statusBinding;
    protected ViewBinding iconBinding;
    protected ViewBinding labelBinding;
    protected ViewBinding buttonBinding;
    protected View controlPanel;
    protected ViewBinding badgeBinding;
    protected ViewBinding overlayBinding;
    protected ViewBinding panelBinding;
    protected StyledTextBinding titleTextBinding;
    protected IndexedImage statusImage;
    protected IndexedImage modeImage;
    protected ViewBinding menuBinding;
    protected StyledTextBinding captionTextBinding;
    protected BurstIndicator burstIndicator;
    protected AfFrameView afFrameView;
    protected ViewBinding guideBinding;
    protected ViewBinding markerBinding;
    protected LiveViewClient.Listener connectionListener;
    protected boolean viewsBound;
    protected boolean paused;
    protected boolean focusing;
    protected boolean zooming;
    protected boolean playing;
    protected boolean liveViewRunning;
    protected boolean previewShown;
    protected boolean settingsShown;
    protected int captureState;
    protected BigDecimal currentMagValue;
    protected BigDecimal magMinValue;
    protected boolean recordingAllowed;
    protected short zoomStep;
    protected String errorCheckMode;
    protected boolean autoExposureLocked;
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

    /**
     * When updateIcon is true nothing changes. Branch order matters: the recording check for P2
     * must come before the plain P2 branch. stateChanged is cleared only in the final branch.
     */
    public void refreshReviewState(boolean updateIcon) {
        if (updateIcon) {
            return;
        }
        CameraInfo status = AppContainer.getCameraState().getCurrentCamera();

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
                CameraResponse c = session.camCmd(null, "autoreviewunlock", null);
                if (!c.isOk()) {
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
        LiveViewClient c = this.connection;
        if (c != null) {
            c.reset();
        }
        startTouchThread();
    }

    public abstract void applyCropMode(String mode);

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
            this.burstIndicator.setInterval(333);
            burstIndicatorImage.bind(this.burstIndicator.iconProperty);
            burstIndicatorVisibility.bind(this.burstIndicator.countProperty);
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
                CameraResponse response = session.camCmd(null, "capture_cancel", null);
                if (!response.isOk()) {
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
                CameraResponse response = session.camCmd("interval", action, null);
                intervalRequested = true;
                if (response.isOk()) {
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
        CameraInfo status = AppContainer.getCameraState().getCurrentCamera();

        if (status != null && ((status.getCapabilityFlags() & 2) == 2) && ((status.getCapabilityFlags() & 1) == 1)) {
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
     * Returns false while busy. When afMode2 is not "off" and camera info exists, the info
     * check alone decides, and the storage check is skipped. Storage status 1 is reported only if
     * an error listener is set.
     */
    protected boolean shouldRestartLiveView() {
        if (isBusy2()) {
            return false;
        }

        if (!afMode2.equalsIgnoreCase("off")) {
            CameraInfo c = this.cameraService.getCameraInfo();
            if (c != null) {
                if ((c.isPrimaryActive() && c.isSecondaryActive())
                        || (c.isPrimaryActive() && !c.isPrimarySupported())
                        || (c.isSecondaryActive() && !c.isSecondarySupported())
                        || ((c.isPrimaryLocked() || c.isSecondaryLocked()) && (c.isPrimaryActive() || c.isSecondaryActive()))) {
                    if (errorListener != null) {
                        errorListener.onError(1);
                    }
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
                    session.camCmd(null, "lcd_on", null);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CameraResponse response;
                    synchronized (SyncLock.getLock()) {
                        response = session.camCmd("frame_ctrl", magnification, null);
                    }
                    if (response.isOk()) {
                        LiveViewBaseViewModel.this.handler.post(new Runnable() {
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

    // The presenter's own flag (a shot waiting for the card's write, set by the burst shutter), not
    // the layout's histogramVisible observable, which the normal layout turns on.
    public boolean isHistogramVisible() {
        return histogramShown;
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
                LiveViewBaseViewModel.this.timedDisplayVisible.setValue(true);
            }
        });
        autoHideTimer = new Timer(true);
        autoHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (LiveViewBaseViewModel.this.autoHideTimer != null) {
                    cancelTimer();
                    LiveViewBaseViewModel.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBaseViewModel.this.timedDisplayVisible.setValue(false);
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
                CameraResponse r = session.camCmd("stop_motion", mode, null);
                r.isOk();
            }
        }).start();
    }

    public int getExposureLevel() {
        return exposureLevel.getValue();
    }

    // 撮影モード 17〜20・25〜28、またはドライブモード 2・4 の場合は常に true を返します。
    public boolean computeModeAvailable() {
        CameraInfo status = AppContainer.getCameraState().getCurrentCamera();
        boolean result = (
                status != null &&
                        status.lens != null &&
                        (status.lens.isActive() || (status.getSettingMode() != null && status.getSettingMode().equalsIgnoreCase("off_ex") && shootingMode > 3))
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
    public ObservableValue<String> exposureText;
    public ObservableValue<Boolean> focusAssistOn;
    protected View partsView;
    protected View bottomRightLockPm;
    protected boolean isSlowMode;

    protected String colorModeFull;
    protected String levelMinus5;
    protected String settingSlot3;
    protected String levelMinus3;
    protected String levelMinus1;
    protected String levelMinus3Sty3;
    protected String defaultSharpness;
    public String apertureText;
    protected String levelMinus4;
    protected String defaultSaturation;
    protected String levelMinus2;
    protected String currentTitle;
    protected String colorModeTitle;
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
        if (afAssistOn.getValue() && !previewBlocked && !isRecordingMode2 && !isPageVisibleOrMenu() && !isModeFour()){
            Bitmap bitmap = AppUtils.getPreviewSource(context);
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
            afAssistOn.setValue(true);
            Bitmap bitmap = AppUtils.getPreviewSource(context);
            if(bitmap == null){
                iv.setImageResource(2131239996);

            }else{
                iv.setImageBitmap(bitmap);
            }
            iv.setVisibility(View.VISIBLE);
        }else{
            afAssistOn.setValue(false);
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
                CameraResponse ret = session.getSettingResponse("photostyle2");
                // colorModeFull takes the style's value, as the other style loads do (the reply's
                // result word when it carries none), before the null check below.
                colorModeFull = ret.getValue();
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
                if(pictureListener != null )pictureListener.onSettingsChanged();
            }
        }).start();

    }
    public ObservableValue<Boolean> streamingVisible;
    public ObservableValue<Integer> selectedItemIndex;
    public ObservableValue<Integer> safetyZoneType;
    public ObservableValue<Integer> magnifierY;
    public ObservableValue<Boolean> modeDialVisible;
    public ObservableValue<String> streamingText;
    public ObservableValue<Boolean> slowMotionActive;
    public ObservableValue<Boolean> magnifierMoving;
    public ObservableValue<Boolean> iAutoActive;
    public ObservableValue<Boolean> hdmiConnected;
    public ObservableValue<Boolean> dialEnabled;
    public ObservableValue<Integer> slowMotionRate;
    public ObservableValue<Object> liveViewInfo;
    public ObservableValue<Boolean> programActive;
    public ObservableValue<Boolean> hdmiRecording;
    public ObservableValue<String> slowMotionText;
    public ObservableValue<Boolean> peakingVisible;
    public ObservableValue<Boolean> apertureModeActive;
    public ObservableValue<String> headerText;
    public ObservableValue<Boolean> externalRecording;
    public ObservableValue<Integer> dialMin;
    public ObservableValue<String> startTimeText;
    public ObservableValue<Boolean> peakingEnabled;
    public ObservableValue<Boolean> shutterModeActive;
    public ObservableValue<Boolean> headerVisible;
    public ObservableValue<Boolean> proxyRecording;
    public ObservableValue<Integer> dialMax;
    public ObservableValue<String> endTimeText;
    public ObservableValue<BigDecimal> magnification;
    public ObservableValue<Boolean> manualModeActive;
    public ObservableValue<String> shutterText;
    public ObservableValue<Integer> dialStep;
    public ObservableValue<Boolean> scheduleVisible;
    public ObservableValue<BigDecimal> minMagnification;
    public ObservableValue<Boolean> creativeModeActive;
    public ObservableValue<Boolean> shutterHighlighted;
    public ObservableValue<Integer> dialIconRes;
    public ObservableValue<String> scheduleText;
    public ObservableValue<BigDecimal> maxMagnification;
    public ObservableValue<Boolean> photoModeActive;
    public ObservableValue<Integer> leftDialIcon;
    public ObservableValue<Boolean> scheduleActive;
    public ObservableValue<Point> magnifierCenter;
    public ObservableValue<Boolean> videoModeActive;
    public ObservableValue<Boolean> apertureHighlighted;
    public ObservableValue<Integer> rightDialIcon;
    public ObservableValue<Boolean> messageVisible;
    public ObservableValue<Boolean> zebraVisible;
    public ObservableValue<Boolean> sceneModeActive;
    public ObservableValue<String> isoText;
    public ObservableValue<Integer> exposureModeIcon;
    public ObservableValue<String> messageText;
    public ObservableValue<Boolean> zebraEnabled;
    public ObservableValue<Boolean> customModeEnabled;
    public ObservableValue<Boolean> isoHighlighted;
    public ObservableValue<Integer> driveModeIcon;
    public ObservableValue<Integer> messageIconRes;
    public ObservableValue<Boolean> waveformVisible;
    public ObservableValue<Boolean> panoramaEnabled;
    public ObservableValue<Object> stateEvent;
    public ObservableValue<Integer> qualityIcon;
    public ObservableValue<Boolean> warningVisible;
    public ObservableValue<DisplayLayout> displayLayout;
    public ObservableValue<Boolean> intervalActive;
    protected ObservableValue<Integer> currentFocusMode;
    public ObservableValue<Integer> aspectIcon;
    public ObservableValue<String> warningText;
    public ObservableValue<Boolean> vectorscopeVisible;
    public ObservableValue<Boolean> timeLapseActive;
    public ObservableValue<Boolean> exposureInfoVisible;
    public ObservableValue<Integer> stabilizerIcon;
    public ObservableValue<Integer> warningColor;
    public ObservableValue<Boolean> stopMotionActive;
    public ObservableValue<Integer> remainingCount;
    public ObservableValue<Integer> flashIcon;
    public ObservableValue<String> noticeText;
    public ObservableValue<Boolean> levelGaugeVisible;
    public ObservableValue<Boolean> flashHighlighted;
    public ObservableValue<Integer> noticeIconRes;
    public ObservableValue<Boolean> levelGaugeEnabled;
    public ObservableValue<String> shutterValueText;
    public ObservableValue<Integer> photoStyleIcon;
    public ObservableValue<String> guideText;
    public ObservableValue<Boolean> shutterValueVisible;
    public ObservableValue<Integer> filterIcon;
    public ObservableValue<Boolean> gridEnabled;
    public ObservableValue<String> apertureValueText;
    public ObservableValue<Boolean> zoomLeverVisible;
    public ObservableValue<Boolean> filterHighlighted;
    public ObservableValue<Boolean> previewFrozen;
    public ObservableValue<Boolean> apertureValueVisible;
    public ObservableValue<Boolean> recButtonEnabled;
    public ObservableValue<Integer> meteringModeIcon;
    public ObservableValue<String> countdownText;
    public ObservableValue<Boolean> markerEnabled;
    public ObservableValue<String> isoValueText;
    public ObservableValue<String> remainingTimeText;

    // Set up by initObservables and cleared by release(); no view binds them yet.
    public ObservableValue<Boolean> menuButtonPressed;
    public ObservableValue<Boolean> zoomButtonPressed;
    public ObservableValue<Integer> zoomMin;
    public ObservableValue<Integer> focusMin;
    public ObservableValue<Integer> focusStep;
    public ObservableValue<Integer> focusIconRes;
    public ObservableValue<Integer> afModeIconRes;
    public ObservableValue<Integer> meteringIconRes;
    public ObservableValue<Integer> wbIconRes;
    public ObservableValue<Integer> wbColorTemp;
    public ObservableValue<String> wbText;
    public ObservableValue<Boolean> wbHighlighted;
    public ObservableValue<Boolean> wbAdjusting;
    public ObservableValue<Integer> batteryIcon;
    public ObservableValue<Integer> cardIcon;
    public ObservableValue<Integer> wifiIcon;
    public ObservableValue<Integer> bluetoothIcon;
    public ObservableValue<Integer> gpsIcon;
    public ObservableValue<Integer> lensIcon;
    public ObservableValue<Integer> levelIcon;
    public ObservableValue<Integer> histogramIcon;
    public ObservableValue<Integer> recFormatIcon;
    public ObservableValue<Integer> recQualityIcon;
    public ObservableValue<String> recTimeText;
    public ObservableValue<Boolean> recTimeVisible;
    public ObservableValue<Integer> audioLevelLeft;
    public ObservableValue<Integer> audioLevelRight;
    public ObservableValue<Integer> audioPeakLeft;
    public ObservableValue<Integer> audioPeakRight;
    public ObservableValue<String> timecodeText;
    public ObservableValue<Boolean> timecodeVisible;
    public ObservableValue<Integer> frameRateIcon;
    public ObservableValue<Integer> shutterAngleIcon;
    public ObservableValue<Integer> gammaIcon;
    public ObservableValue<Integer> colorSpaceIcon;
    public ObservableValue<Integer> codecIcon;
    public ObservableValue<Integer> bitRateIcon;
    public ObservableValue<Integer> anamorphicIcon;
    public ObservableValue<Boolean> anamorphicEnabled;
    public ObservableValue<Integer> guideLineType;
    public ObservableValue<Integer> guideLineColor;
    public ObservableValue<Integer> frameMarkerType;
    public ObservableValue<Integer> frameMarkerColor;
    public ObservableValue<Boolean> remainingTimeVisible;
    public ObservableValue<Integer> remainingTimeColor;
    public ObservableValue<Boolean> lowBatteryVisible;
    public ObservableValue<String> cardText;
    public ObservableValue<Boolean> cardErrorVisible;
    public ObservableValue<Boolean> overheatVisible;
    public ObservableValue<Integer> touchY;
    public ObservableValue<Integer> touchWidth;
    public ObservableValue<Integer> touchHeight;
    public ObservableValue<Boolean> touchFrameVisible;
    public ObservableValue<Boolean> touchFrameLocked;
    public ObservableValue<Integer> touchFrameColor;
    public ObservableValue<Boolean> magnifierVisible;
    public ObservableValue<Boolean> magnifierEnabled;
    public ObservableValue<Integer> magnifierX;
    public ObservableValue<Boolean> lutEnabled;
    public ObservableValue<Boolean> lutApplied;
    public ObservableValue<String> focusGuideText;
    public ObservableValue<Boolean> exposureGuideVisible;
    public ObservableValue<Boolean> exposureGuideEnabled;
    public ObservableValue<String> exposureGuideText;
    public ObservableValue<Integer> exposureGuideIndex;
    public ObservableValue<Boolean> afButtonEnabled;
    public ObservableValue<Boolean> afButtonPressed;
    public ObservableValue<Boolean> aeLockPressed;
    public ObservableValue<Boolean> afLockPressed;
    public ObservableValue<Boolean> focusLockActive;
    public ObservableValue<Boolean> exposureLockActive;
    public ObservableValue<Boolean> wbLockActive;
    public ObservableValue<Boolean> lockButtonEnabled;
    public ObservableValue<Boolean> fnButtonPressed;
    public ObservableValue<Boolean> customButtonActive;
    public ObservableValue<Boolean> customDialActive;
    public ObservableValue<Boolean> quickMenuActive;
    public ObservableValue<Boolean> playbackVisible;
    public ObservableValue<Boolean> playbackActive;
    public ObservableValue<Boolean> captureEnabled;
    public ObservableValue<Boolean> recordEnabled;
    public ObservableValue<Boolean> zoomInPressed;
    public ObservableValue<Boolean> zoomOutPressed;
    public ObservableValue<Boolean> zoomStopPressed;
    public ObservableValue<Boolean> powerZoomEnabled;
    public ObservableValue<Integer> powerZoomSpeed;
    public ObservableValue<Boolean> modeDialEnabled;
    public ObservableValue<String> exposureValueText;
    public ObservableValue<String> wbValueText;
    public ObservableValue<Boolean> wbValueVisible;
    public ObservableValue<Boolean> exposureMeterVisible;
    public ObservableValue<Integer> exposureMeterIndex;
    public ObservableValue<Integer> exposureMeterSteps;
    public ObservableValue<Integer> exposureMeterRange;
    public ObservableValue<String> focalLengthText;
    public ObservableValue<String> lensNameText;
    public ObservableValue<String> lensStatusText;
    public ObservableValue<Boolean> lensUpdating;
    public ObservableValue<Boolean> lensError;
    public ObservableValue<String> modelNameText;
    public ObservableValue<String> firmwareText;
    public ObservableValue<Boolean> firmwareUpdateAvailable;
    public ObservableValue<Boolean> bleConnected;
    public ObservableValue<Boolean> wifiConnected;
    public ObservableValue<Boolean> remoteConnected;
    public ObservableValue<Boolean> tetherConnected;
    public ObservableValue<Boolean> streamingActive;
    public ObservableValue<Integer> selfTimerMode;
    public ObservableValue<Integer> selfTimerCount;
    public ObservableValue<Integer> burstRate;
    public ObservableValue<Integer> burstCount;
    public ObservableValue<Integer> bracketCount;
    public ObservableValue<Integer> intervalFrames;
    public ObservableValue<Integer> intervalMinutes;
    public ObservableValue<Boolean> leftPanelVisible;
    public ObservableValue<Boolean> leftPanelEnabled;
    public ObservableValue<Boolean> rightPanelVisible;
    public ObservableValue<Boolean> rightPanelEnabled;
    public ObservableValue<Integer> rightPanelPage;
    public ObservableValue<Boolean> topPanelVisible;
    public ObservableValue<Boolean> topPanelEnabled;
    public ObservableValue<Boolean> bottomPanelVisible;
    public ObservableValue<Boolean> bottomPanelEnabled;
    public ObservableValue<Boolean> sidePanelVisible;
    public ObservableValue<Integer> sidePanelPage;
    public ObservableValue<Boolean> settingsEnabled;
    public ObservableValue<Boolean> shortcutsEnabled;
    public ObservableValue<Boolean> recordVisible;
    public ObservableValue<Boolean> controlsVisible;
    public ObservableValue<Boolean> controlsLocked;
    public ObservableValue<Boolean> controlsDimmed;
    public ObservableValue<Boolean> controlsInteractive;
    public ObservableValue<Boolean> fullScreenLocked;
    public ObservableValue<Boolean> orientationAuto;
    public ObservableValue<Boolean> dualIsActive;
    public ObservableValue<Boolean> dualSlotActive;
    // View and helper references release() drops.
    protected Timer holdTimer;
    protected Timer elapsedTimer;
    protected Timer bitmapTimer;
    protected Bitmap frameBuffer;
    protected android.graphics.Rect frameBounds;
    protected View contentView;
    protected View rootView;
    protected View zoomInButton;
    protected View zoomOutButton;
    protected View focusFrameView;
    protected View touchAreaView;
    protected View levelGaugeView;
    protected View gridView;
    protected View guideView;
    protected View batteryView;
    protected View cardView;
    protected View recordTimeView;
    protected View remainingView;
    protected View modeIconView;
    protected View shutterSpeedView;
    protected View whiteBalanceView;
    protected View focusModeView;
    protected View afModeView;
    protected View driveModeView;
    protected View meteringView;
    protected View qualityView;
    protected View pictureSizeView;
    protected View photoStyleView;
    protected View filterView;
    protected View stabilizerView;
    protected View flashView;
    protected View zoomView;
    protected View lensView;
    protected View timecodeView;
    protected View frameRateView;
    protected View audioView;
    protected View markerView;
    protected View settingsPanel;
    protected Object settingsAdapter;
    protected View popupView;
    protected View dialogView;
    protected View progressView;
    protected View messageView;
    protected View menuView;
    protected View remoteView;
    protected Activity hostActivity;
    protected Handler eventHandler;
    protected Object settingsListener;
    protected View.OnTouchListener touchListener;
    protected Context hostContext;
    // Flags the reset in release() puts back to their defaults.
    protected boolean pausedFlag;
    protected boolean captureBlocked;
    protected boolean previewStopped;
    protected int stepSize;
    protected boolean gridShown;
    protected boolean slotAvailable;
    protected boolean slotVisible;
    protected int slotCount;
    protected boolean isoFetched;
    protected boolean configLoaded;
    protected boolean evUpdated;
    protected String styleLabel;
    protected String numericLabel;
    protected boolean afSoundEnabled;
    protected int touchState;
    protected int gridState;
    protected boolean apertureChanged;
    protected boolean autoFocusPending;
    protected boolean autoFocusStarting;
    protected boolean autoFocusDone;
    protected int retryIndex;
    protected int lastFrameIndex;
    protected int frameLeft;
    protected int frameTop;
    protected int frameRight;
    protected int frameBottom;
    protected int frameType;
    protected int secondaryMode;
    protected boolean modeLocked;
    protected int modeCounter;
    protected boolean cafActive;
    protected int cafStart;
    protected int cafEnd;
    protected int assistTime;
    protected int positionX;
    protected int positionY;

    // Fields the merged parts use but none declared: typed from their getters, setters and release().
    protected int displayIndex;
    protected boolean capturing;
    protected boolean afStatusShown;
    protected String deviceName;
    protected boolean highSpeedMode;
    protected boolean mfAssistEnabled;
    protected String productName;
    protected boolean silentMode;
    protected int viewOrientation;
    protected boolean screenLocked;
    protected int ratioStep;
    protected boolean pendingRefresh;
    public ObservableValue<Integer> remainingTimeValue;
    public ObservableValue<Boolean> dispCropFrame;
    public ObservableValue<Boolean> overlayOn;
    public ObservableValue<Boolean> highlightOn;
    public ObservableValue<Integer> flashIndex;
    public ObservableValue<Integer> evIndex;
    public ObservableValue<Integer> sharpnessLevel;
    public ObservableValue<Boolean> dispExposure;
    public ObservableValue<Integer> tintLevel;
    public ObservableValue<Integer> zoomOffsetIndex;
    public ObservableValue<Integer> meteringIndex;
    public ObservableValue<Integer> focusRangeIndex;
    public ObservableValue<String> filterName;
    public ObservableValue<Integer> aeModeRes;
    public ObservableValue<Integer> timerIndex;
    public ObservableValue<Integer> qualityIndex;
    public ObservableValue<Integer> stabilizerIndex;
    public ObservableValue<Integer> burstSpeedIndex;
    public ObservableValue<String> shutterTypeText;
    public ObservableValue<Boolean> recordTimeVisible;
    public ObservableValue<Integer> recordTimeIndex;
    public ObservableValue<String> colorModeName;
    public ObservableValue<Integer> shutterIndex;
    public ObservableValue<Integer> focusStepIndex;
    public ObservableValue<Integer> wbIndex;
    public ObservableValue<Integer> touchModeIndex;
    public ObservableValue<Boolean> timecodeEnabled;
    public ObservableValue<Boolean> frameRateVisible;
    public ObservableValue<Boolean> frameRateEnabled;
    public ObservableValue<Boolean> cardWritable;
    public ObservableValue<Boolean> audioEnabled;
    public ObservableValue<String> cancelTouchAf;
    public ObservableValue<Boolean> highlightEnabled2;
    public ObservableValue<String> zoomText;
    public ObservableValue<String> powerZoomText;
    public ObservableValue<Boolean> afLockVisible2;
    public ObservableValue<Boolean> autoReviewVisible;
    public ObservableValue<Boolean> lensEnabled;
    public ObservableValue<BigDecimal> focalLength;
    public ObservableValue<Boolean> focalLengthVisible;
    public ObservableValue<Boolean> cardVisible;
    public ObservableValue<Integer> frameSizeIndex;
    public ObservableValue<Integer> colorIndex;
    public ObservableValue<Integer> noiseIndex;
    public ObservableValue<Integer> exposureModeIndex;
    public ObservableValue<Boolean> stabilizerActive;
    public ObservableValue<Integer> hdrLevel;
    public ObservableValue<Boolean> sliderEnabled;
    public ObservableValue<Integer> menuIndex;
    public ObservableValue<Integer> menuPageIndex;
    public ObservableValue<Integer> menuItemCount;
    public ObservableValue<Integer> menuSelection;
    public ObservableValue<Boolean> remoteEnabled;
    protected boolean pendingDispOn;
    protected boolean pendingDispOff;
    protected boolean dispTypeApplied;
    protected int layoutType;
    protected boolean afStartNotified;
    protected int messageCount;

    /**
     * Creates every observable with its starting value, so it must run before any view binds to
     * these fields. It reads context for string resources and the service lookup, so context must
     * already be set when this runs.
     */
    protected void initObservables() {
        // Observables that no line below seeds start from their type's empty value.
        bannerVisible = new ObservableValue<>(false);
        indexState = new ObservableValue<>(0);
        focusLocked = new ObservableValue<>(false);
        aeLocked = new ObservableValue<>(false);
        spotMeterEnabled = new ObservableValue<>(false);
        focusPeakingEnabled = new ObservableValue<>(false);
        shadowLevel = new ObservableValue<>(0);
        recordingState = new ObservableValue<>(0);
        sharpnessEnabled = new ObservableValue<>(false);
        photoStyleIndex = new ObservableValue<>(0);
        photoStyleVersionText = new ObservableValue<>("");
        colorTemperatureText = new ObservableValue<>("");
        styleProgress = new ObservableValue<>(0);
        histogramZoom = new ObservableValue<>(BigDecimal.ZERO);
        photoStyle2Enabled = new ObservableValue<>(false);
        photoStyleEnabled = new ObservableValue<>(false);
        intervalInfoVisible = new ObservableValue<>(false);
        stopMotionInfoVisible = new ObservableValue<>(false);
        intervalCountText = new ObservableValue<>("");
        menuTitleText = new ObservableValue<>("");
        intervalStartTimeVisible = new ObservableValue<>(false);
        intervalStartTimeText = new ObservableValue<>("");
        intervalShotCountVisible = new ObservableValue<>(false);
        intervalShotCountText = new ObservableValue<>("");
        intervalShootIntervalVisible = new ObservableValue<>(false);
        intervalShootIntervalText = new ObservableValue<>("");
        menuOverlayShown = new ObservableValue<>(false);
        intervalEndDateVisible = new ObservableValue<>(false);
        intervalEndDateText = new ObservableValue<>("");
        movieLevel = new ObservableValue<>(0);
        colorToneLevel = new ObservableValue<>(0);
        hueText = new ObservableValue<>("");
        contrastEnabled = new ObservableValue<>(false);
        styleSliderMax = new ObservableValue<>(0);
        styleSliderMin = new ObservableValue<>(0);
        adjustIndex = new ObservableValue<>(0);
        zoomGuideVisible = new ObservableValue<>(false);
        gammaLevel = new ObservableValue<>(0);
        filterEffectLevel = new ObservableValue<>(0);
        whiteBalanceLevel = new ObservableValue<>(0);
        grainEffectEnabled = new ObservableValue<>(false);
        highlightLevel = new ObservableValue<>(0);
        isoUpperLimitLevel = new ObservableValue<>(0);
        whiteClipLevel = new ObservableValue<>(0);
        dialogVisible = new ObservableValue<>(false);
        blackLevelEnabled = new ObservableValue<>(false);
        currentPhotoStyleIndex = new ObservableValue<>(0);
        noiseReductionLevel = new ObservableValue<>(0);
        fineLevelAdjustEnabled = new ObservableValue<>(false);
        saturationLevel = new ObservableValue<>(0);
        logStyleMode = new ObservableValue<>(0);
        liveViewActive = new ObservableValue<>(false);
        flashOn = new ObservableValue<>(false);
        aeLockVisible = new ObservableValue<>(false);
        menuVisible = new ObservableValue<>(false);
        histogramVisible2 = new ObservableValue<>(false);
        histogramVisible3 = new ObservableValue<>(false);
        zoomButtonOn = new ObservableValue<>(false);
        aeLockEnabled = new ObservableValue<>(false);
        exposureLock = new ObservableValue<>(false);
        apertureVisible2 = new ObservableValue<>(false);
        focusAreaOn = new ObservableValue<>(false);
        levelOn = new ObservableValue<>(false);
        afAreaOn = new ObservableValue<>(false);
        colorMode = new ObservableValue<>("");
        focusModeVisible = new ObservableValue<>(false);
        afLockVisible = new ObservableValue<>(false);
        aeSliderVisible = new ObservableValue<>(false);
        gyroOn = new ObservableValue<>(false);
        lockOn = new ObservableValue<>(false);
        cropOn = new ObservableValue<>(false);
        exposureOn = new ObservableValue<>(false);
        stabilizerOn = new ObservableValue<>(false);
        dispTypeOn = new ObservableValue<>(false);
        dualStreamOn = new ObservableValue<>(false);
        meteringVisible = new ObservableValue<>(false);
        afAreaVisible3 = new ObservableValue<>(false);
        firstIconEnabled = new ObservableValue<>(false);
        focusDistance = new ObservableValue<>(BigDecimal.ZERO);
        cardStatusText = new ObservableValue<>("");
        touchRepeat = new ObservableValue<>(false);
        focusAssistEnabled = new ObservableValue<>(false);
        labelColor = new ObservableValue<>(0);
        focusLockOn = new ObservableValue<>(false);
        focusIndex = new ObservableValue<>(0);
        // exposureLevel starts as the default level icon applyMenu sets on phones; 0 and 2 would
        // read as a held focus button and cancel record, touch AF and the timed capture.
        exposureLevel = new ObservableValue<>(2131239992);
        aeMeterEnabled = new ObservableValue<>(false);
        afLockOn = new ObservableValue<>(false);
        aeLockTimeOn = new ObservableValue<>(false);
        afAreaHidden = new ObservableValue<>(false);
        touchAfActive = new ObservableValue<>(false);
        filterOn = new ObservableValue<>(false);
        aeModeValue = new ObservableValue<>(0);
        afModeState = new ObservableValue<>(0);
        autoFocusEnabled2 = new ObservableValue<>(false);
        afAssistActive = new ObservableValue<>(false);
        exposureOn2 = new ObservableValue<>(false);
        dispFocusFrame = new ObservableValue<>(false);
        afAssistOn = new ObservableValue<>(false);
        soundOn = new ObservableValue<>(false);
        colorModeText = new ObservableValue<>("");
        aeIconResId = new ObservableValue<>(0);
        rightEnabled = new ObservableValue<>(false);
        afIcon = new ObservableValue<>(0);
        afIconResId = new ObservableValue<>(0);
        iconTextVisible = new ObservableValue<>(false);
        iconText = new ObservableValue<>("");
        secondIconEnabled = new ObservableValue<>(false);
        dispFocusOk = new ObservableValue<>(false);
        widthIndex = new ObservableValue<>(0);
        cameraMode = new ObservableValue<>(null);
        secondTouchEnabled = new ObservableValue<>(false);
        firstIconVisible = new ObservableValue<>(false);
        heightIndex = new ObservableValue<>(0);
        reviewEnabled = new ObservableValue<>(false);
        digitalScopeEnabled = new ObservableValue<>(false);
        isoIndex = new ObservableValue<>(0);
        captionText = new ObservableValue<>("");
        touchEnabled = new ObservableValue<>(false);
        levelVisible = new ObservableValue<>(false);
        focusModeValue = new ObservableValue<>(0);
        bottomVisible = new ObservableValue<>(false);
        currentMagMax = new ObservableValue<>(BigDecimal.ZERO);
        aeTouchOn = new ObservableValue<>(false);
        drivingIndex = new ObservableValue<>(0);
        label = new ObservableValue<>("");
        baseMag = new ObservableValue<>(BigDecimal.ZERO);
        touchPosition = new ObservableValue<>(null);
        menuOpen = new ObservableValue<>(false);
        secondStatusText = new ObservableValue<>("");
        secondPageFlag = new ObservableValue<>(false);
        iconLabel = new ObservableValue<>("");
        firstPageFlag = new ObservableValue<>(false);
        aspectIndex = new ObservableValue<>(0);
        exposureVisible = new ObservableValue<>(false);
        contrastLevel = new ObservableValue<>(0);
        focusModeIndex = new ObservableValue<>(0);
        aspectEnabled = new ObservableValue<>(false);
        bannerImage = new ObservableValue<>(0);
        currentMag = new ObservableValue<>(BigDecimal.ZERO);
        bannerText = new ObservableValue<>("");
        currentMagMin = new ObservableValue<>(BigDecimal.ZERO);
        badgeVisible = new ObservableValue<>(false);
        badgeImage = new ObservableValue<>(0);
        hintVisible = new ObservableValue<>(false);
        overlayVisible = new ObservableValue<>(false);
        panelVisible = new ObservableValue<>(false);
        hintText = new ObservableValue<>("");
        meterLevel = new ObservableValue<>(0);
        meterVisible = new ObservableValue<>(false);
        barProgress = new ObservableValue<>(0);
        barVisible = new ObservableValue<>(false);
        settingItem = new ObservableValue<>(null);
        tabVisible = new ObservableValue<>(false);
        labelText = new ObservableValue<>("");
        burstIndicatorImage = new ObservableValue<>(0);
        burstIndicatorVisibility = new ObservableValue<>(0);
        afFrameImage = new ObservableValue<>(0);
        toastVisible = new ObservableValue<>(false);
        iconVisible = new ObservableValue<>(false);
        labelVisible = new ObservableValue<>(false);
        shutterButtonImage = new ObservableValue<>(0);
        cursorVisible = new ObservableValue<>(false);
        cropZoom = new ObservableValue<>(BigDecimal.ZERO);
        timedDisplayVisible = new ObservableValue<>(false);
        exposureText = new ObservableValue<>("");
        focusAssistOn = new ObservableValue<>(false);
        previewFrozen = new ObservableValue<>(false);
        remainingTimeValue = new ObservableValue<>(0);
        dispCropFrame = new ObservableValue<>(false);
        overlayOn = new ObservableValue<>(false);
        highlightOn = new ObservableValue<>(false);
        flashIndex = new ObservableValue<>(0);
        evIndex = new ObservableValue<>(0);
        sharpnessLevel = new ObservableValue<>(0);
        dispExposure = new ObservableValue<>(false);
        tintLevel = new ObservableValue<>(0);
        zoomOffsetIndex = new ObservableValue<>(0);
        meteringIndex = new ObservableValue<>(0);
        focusRangeIndex = new ObservableValue<>(0);
        filterName = new ObservableValue<>("");
        aeModeRes = new ObservableValue<>(0);
        timerIndex = new ObservableValue<>(0);
        qualityIndex = new ObservableValue<>(0);
        stabilizerIndex = new ObservableValue<>(0);
        burstSpeedIndex = new ObservableValue<>(0);
        shutterTypeText = new ObservableValue<>("");
        recordTimeVisible = new ObservableValue<>(false);
        recordTimeIndex = new ObservableValue<>(0);
        colorModeName = new ObservableValue<>("");
        shutterIndex = new ObservableValue<>(0);
        focusStepIndex = new ObservableValue<>(0);
        wbIndex = new ObservableValue<>(0);
        touchModeIndex = new ObservableValue<>(0);
        timecodeEnabled = new ObservableValue<>(false);
        frameRateVisible = new ObservableValue<>(false);
        frameRateEnabled = new ObservableValue<>(false);
        cardWritable = new ObservableValue<>(false);
        audioEnabled = new ObservableValue<>(false);
        cancelTouchAf = new ObservableValue<>("");
        highlightEnabled2 = new ObservableValue<>(false);
        zoomText = new ObservableValue<>("");
        powerZoomText = new ObservableValue<>("");
        afLockVisible2 = new ObservableValue<>(false);
        autoReviewVisible = new ObservableValue<>(false);
        lensEnabled = new ObservableValue<>(false);
        focalLength = new ObservableValue<>(BigDecimal.ZERO);
        focalLengthVisible = new ObservableValue<>(false);
        cardVisible = new ObservableValue<>(false);
        frameSizeIndex = new ObservableValue<>(0);
        colorIndex = new ObservableValue<>(0);
        noiseIndex = new ObservableValue<>(0);
        exposureModeIndex = new ObservableValue<>(0);
        stabilizerActive = new ObservableValue<>(false);
        hdrLevel = new ObservableValue<>(0);
        sliderEnabled = new ObservableValue<>(false);
        menuIndex = new ObservableValue<>(0);
        menuPageIndex = new ObservableValue<>(0);
        menuItemCount = new ObservableValue<>(0);
        menuSelection = new ObservableValue<>(0);
        remoteEnabled = new ObservableValue<>(false);
        recordingVisible = new ObservableValue<>(false);
        whiteBalanceMode = new ObservableValue<>(0);
        playbackEnabled = new ObservableValue<>(false);
        shutterSpeedText = new ObservableValue<>("");
        dispAeEnabled = new ObservableValue<>(false);
        isoVisible = new ObservableValue<>(false);
        whiteBalanceVisible = new ObservableValue<>(false);
        recordFormatVisible = new ObservableValue<>(false);
        recordFormatIndex = new ObservableValue<>(0);
        overlayState = new ObservableValue<>("");
        zoomButtonsEnabled = new ObservableValue<>(false);
        recordFormatText = new ObservableValue<>("");
        qualityVisible = new ObservableValue<>(false);
        driveModeVisible = new ObservableValue<>(false);
        titleSubText = new ObservableValue<>("");
        driveModeEnabled = new ObservableValue<>(false);
        driveModeText = new ObservableValue<>("");
        timerVisible = new ObservableValue<>(false);
        timerEnabled = new ObservableValue<>(false);
        dispMfAssist = new ObservableValue<>(false);
        meteringEnabled = new ObservableValue<>(false);
        brightnessLevel = new ObservableValue<>(0);
        meteringText = new ObservableValue<>("");
        exposureValue = new ObservableValue<>(BigDecimal.ZERO);
        elapsedText = new ObservableValue<>("");
        apertureTextVisible = new ObservableValue<>(false);
        apertureValue = new ObservableValue<>(BigDecimal.ZERO);
        dispAfLocked = new ObservableValue<>(false);
        shutterValue = new ObservableValue<>(BigDecimal.ZERO);
        infoText = new ObservableValue<>("");
        isoTextVisible = new ObservableValue<>(false);
        touchPointVisible = new ObservableValue<>(false);
        infoVisible = new ObservableValue<>(false);
        iso = new ObservableValue<>(0);
        aperture = new ObservableValue<>(0);
        qualityText = new ObservableValue<>("");
        qualityEnabled = new ObservableValue<>(false);
        pictureSizeVisible = new ObservableValue<>(false);
        isBatteryVisible = new ObservableValue<>(false);
        afAreaMode = new ObservableValue<>(0);
        pictureSizeIndex = new ObservableValue<>(0);
        pictureSizeEnabled = new ObservableValue<>(false);
        aspectVisible = new ObservableValue<>(false);
        exposureCompensation = new ObservableValue<>(0);
        photoStyleVisible = new ObservableValue<>(false);
        screenOrientation = new ObservableValue<>(0);
        aperturePosition = new ObservableValue<>(0);
        photoStyleText = new ObservableValue<>("");
        filterVisible = new ObservableValue<>(false);
        filterEnabled = new ObservableValue<>(false);
        focusLockEnabled = new ObservableValue<>(false);
        filterIndex = new ObservableValue<>(0);
        focusModeEnabled = new ObservableValue<>(false);
        screenRotation = new ObservableValue<>(0);
        apertureStep = new ObservableValue<>(0);
        filterText = new ObservableValue<>("");
        afModeEnabled = new ObservableValue<>(false);
        mfEnabled = new ObservableValue<>(false);
        afModeIndex = new ObservableValue<>(0);
        afAreaEnabled = new ObservableValue<>(false);
        afModeText = new ObservableValue<>("");
        afAreaText = new ObservableValue<>("");
        touchShutterVisible = new ObservableValue<>(false);
        statusText2 = new ObservableValue<>("");
        stabilizerVisible = new ObservableValue<>(false);
        stabilizerEnabled = new ObservableValue<>(false);
        stabilizerText = new ObservableValue<>("");
        selectionLocked = new ObservableValue<>(false);
        cameraState = new ObservableValue<>(false);
        flashVisible = new ObservableValue<>(false);
        flashEnabled = new ObservableValue<>(false);
        evVisible = new ObservableValue<>(false);
        afMfAssistLevel = new ObservableValue<>(0);
        flashText = new ObservableValue<>("");
        evEnabled = new ObservableValue<>(false);
        evText = new ObservableValue<>("");
        afAreaVisible2 = new ObservableValue<>(false);
        decimalState = new ObservableValue<>(BigDecimal.ZERO);
        ratioState = new ObservableValue<>(BigDecimal.ZERO);
        visibleState = new ObservableValue<>(false);
        textState = new ObservableValue<>("");
        countState = new ObservableValue<>(0);
        enabledState = new ObservableValue<>(false);
        levelState = new ObservableValue<>(0);
        stepState = new ObservableValue<>(0);
        modeState = new ObservableValue<>(0);
        activeState = new ObservableValue<>(false);
        selectedState = new ObservableValue<>(false);
        positionState = new ObservableValue<>(0);
        labelState = new ObservableValue<>("");
        valueState = new ObservableValue<>(0);
        recordingTimeValue = new ObservableValue<>(0);
        dispRemainCount = new ObservableValue<>(false);
        touchAeOn = new ObservableValue<>(false);
        dispRemainEmpty = new ObservableValue<>(false);
        mfAssistState = new ObservableValue<>(false);
        elapsedTimeText = new ObservableValue<>("");
        dispRemainTime = new ObservableValue<>(false);
        dispRemainNone = new ObservableValue<>(false);
        statusLabelText = new ObservableValue<>("");
        remainLabelText = new ObservableValue<>("");
        dispExtraInfo = new ObservableValue<>(false);
        dispRemainLabel = new ObservableValue<>(false);
        detailLabelText = new ObservableValue<>("");
        dispPinpointFrame = new ObservableValue<>(false);
        liveSettingText = new ObservableValue<>("");
        dispStateIcon = new ObservableValue<>(false);
        touchAeIndicator = new ObservableValue<>(false);
        exposureLockVisible = new ObservableValue<>(false);
        dispNormalPanel = new ObservableValue<>(false);
        modeIconVisible = new ObservableValue<>(false);
        modeIconRes = new ObservableValue<>(0);
        externalModeVisible = new ObservableValue<>(false);
        dispAssistPanel = new ObservableValue<>(false);
        modeIconIndex = new ObservableValue<>(0);
        externalModeIconVisible = new ObservableValue<>(false);
        modeIconColor = new ObservableValue<>(0);
        assistButtonEnabled = new ObservableValue<>(false);
        levelValue = new ObservableValue<>(0);
        dispHistogram = new ObservableValue<>(false);
        dispMenuGuide = new ObservableValue<>(false);
        dialValue = new ObservableValue<>(0);
        levelMin = new ObservableValue<>(0);
        dispGrid = new ObservableValue<>(false);
        dialText = new ObservableValue<>("");
        levelMax = new ObservableValue<>(0);
        peakingButtonEnabled = new ObservableValue<>(false);
        settingLabelEnabled = new ObservableValue<>(false);
        flashAvailable = new ObservableValue<>(false);
        dispTouchAfIcon = new ObservableValue<>(false);
        dispFocusIcon = new ObservableValue<>(false);
        recordingPaused = new ObservableValue<>(false);
        shutterTouchEnabled = new ObservableValue<>(false);
        modeText = new ObservableValue<>("");
        menuLabelEnabled = new ObservableValue<>(false);
        dispQuickMenu = new ObservableValue<>(false);
        dispOverlayMenu = new ObservableValue<>(false);
        shutterLabelVisible = new ObservableValue<>(false);
        dispPauseIcon = new ObservableValue<>(false);
        dispMfAssistIcon = new ObservableValue<>(false);
        dispScopeIcon = new ObservableValue<>(false);
        dispRemainIcon = new ObservableValue<>(false);
        dispRemainArea = new ObservableValue<>(false);
        remainText = new ObservableValue<>("");
        statusEvent = new ObservableValue<>(null);
        af_assist = new ObservableValue<>(false);
        af_assist_ef = new ObservableValue<>(false);
        aeIconVisible = new ObservableValue<>(false);
        aeIconRes = new ObservableValue<>(0);
        afIconIndex = new ObservableValue<>(0);
        selfTimerIconVisible = new ObservableValue<>(false);
        afIconColor = new ObservableValue<>(0);
        isLockOn = new ObservableValue<>(false);
        photoStyleId = new ObservableValue<>(0);
        exposureSliderVisible = new ObservableValue<>(false);
        aeTouchModeOn = new ObservableValue<>(false);
        apertureIconRes = new ObservableValue<>(0);
        mfassist = new ObservableValue<>(false);
        isDispTypeVisible = new ObservableValue<>(false);
        dualStabilizerOn = new ObservableValue<>(false);
        shutterSpeedIconRes = new ObservableValue<>(0);
        isFastSpeedSS = new ObservableValue<>(false);
        bulbLock = new ObservableValue<>(false);
        contAfModeIcon = new ObservableValue<>(0);
        bulbIndicatorVisible = new ObservableValue<>(false);
        histogramIconRes = new ObservableValue<>(0);
        sharpnessText = new ObservableValue<>("");
        recordFrameVisible = new ObservableValue<>(false);
        saturationText = new ObservableValue<>("");
        noiseLevel = new ObservableValue<>(0);
        modeButtonEnabled = new ObservableValue<>(false);
        filterGrade = new ObservableValue<>(0);
        faceFrameVisible = new ObservableValue<>(false);
        trackingVisible = new ObservableValue<>(false);
        recordTimeText = new ObservableValue<>("");
        aeLockVisible2 = new ObservableValue<>(false);
        aeLockText = new ObservableValue<>("");
        lensName = new ObservableValue<>("");
        lensName2 = new ObservableValue<>("");
        displayTextVisible = new ObservableValue<>(false);
        exposureCompensation2 = new ObservableValue<>(0);
        isoIndex2 = new ObservableValue<>(0);
        overlayEnabled = new ObservableValue<>(false);
        mediaRecording = new ObservableValue<>(false);
        afAreaModeOn = new ObservableValue<>(false);
        imageQualityIndex = new ObservableValue<>(0);
        assistEnabled = new ObservableValue<>(false);
        aspectIndex2 = new ObservableValue<>(0);
        zoomActive = new ObservableValue<>(false);
        whiteBalanceIndex = new ObservableValue<>(0);
        assistVisible = new ObservableValue<>(false);
        focusStatus = new ObservableValue<>(0);
        gridVisible2 = new ObservableValue<>(false);
        batteryWarning = new ObservableValue<>(false);
        fringeLevel = new ObservableValue<>(0);
        touchAeMode = new ObservableValue<>(0);
        focusLabelVisible = new ObservableValue<>(false);
        focusMode2 = new ObservableValue<>(0);
        lensInfo = new ObservableValue<>(null);
        colorLevel = new ObservableValue<>(0);
        hdrEnabled = new ObservableValue<>(false);
        mfAssistMode = new ObservableValue<>(0);
        normalMode = new ObservableValue<>(0);
        pinpointMode = new ObservableValue<>(0);
        grainLevel = new ObservableValue<>(0);
        lutLevel = new ObservableValue<>(0);
        mfAssistLevel = new ObservableValue<>(0);
        menu = new ObservableValue<>(0);
        focusTargetText = new ObservableValue<>("");
        afResultVisible = new ObservableValue<>(false);
        exposureIndex2 = new ObservableValue<>(0);
        assistEnabled2 = new ObservableValue<>(false);
        exposureBarVisible = new ObservableValue<>(false);
        hdrMode = new ObservableValue<>(false);
        autoFocusEnabled = new ObservableValue<>(false);
        shutterSpeedIndex = new ObservableValue<>(0);
        shutterSpeedVisible = new ObservableValue<>(false);
        afVisible = new ObservableValue<>(false);
        mfVisible = new ObservableValue<>(false);
        exposureIndex = new ObservableValue<>(0);
        settingsSnapshot = new ObservableValue<>(null);
        focusPeakingVisible = new ObservableValue<>(false);
        zoomVisible = new ObservableValue<>(false);
        batteryWarningVisible = new ObservableValue<>(false);
        driveModeIndex = new ObservableValue<>(0);
        zoomScale = new ObservableValue<>(BigDecimal.ZERO);
        minZoomScale = new ObservableValue<>(BigDecimal.ZERO);
        intervalVisible = new ObservableValue<>(false);
        maxZoomScale = new ObservableValue<>(BigDecimal.ZERO);
        meteringModeIndex = new ObservableValue<>(0);
        pinpointVisible = new ObservableValue<>(false);
        recordingTimeVisible = new ObservableValue<>(false);
        flashModeIndex = new ObservableValue<>(0);
        magnifyVisible = new ObservableValue<>(false);
        recordingTimeText = new ObservableValue<>("");
        dualStreamVisible = new ObservableValue<>(false);
        remainingVisible = new ObservableValue<>(false);
        imageSizeIndex = new ObservableValue<>(0);
        batteryLevel = new ObservableValue<>(0);
        lensVisible = new ObservableValue<>(false);
        focusAssistVisible = new ObservableValue<>(false);
        aspectRatioIndex = new ObservableValue<>(0);
        batteryVisible = new ObservableValue<>(false);
        mfAssistVisible = new ObservableValue<>(false);
        span = new ObservableValue<>(null);
        remainingText = new ObservableValue<>("");
        focusBracketVisible = new ObservableValue<>(false);
        timeCodeVisible = new ObservableValue<>(false);
        recordQualityIndex = new ObservableValue<>(0);
        hdrVisible = new ObservableValue<>(false);
        highlightVisible = new ObservableValue<>(false);
        frameRateIndex = new ObservableValue<>(0);
        sceneModeIndex = new ObservableValue<>(0);
        sceneModeText = new ObservableValue<>("");
        sceneModeVisible = new ObservableValue<>(false);
        selfTimerVisible = new ObservableValue<>(false);
        wifiVisible = new ObservableValue<>(false);
        bluetoothVisible = new ObservableValue<>(false);
        selfTimerIndex = new ObservableValue<>(0);
        gpsVisible = new ObservableValue<>(false);
        frameRateText = new ObservableValue<>("");
        temperatureWarningVisible = new ObservableValue<>(false);
        silentModeVisible = new ObservableValue<>(false);
        shutterTypeIndex = new ObservableValue<>(0);
        shutterTypeVisible = new ObservableValue<>(false);
        flickerVisible = new ObservableValue<>(false);
        afModeVisible = new ObservableValue<>(false);
        imageQualityVisible = new ObservableValue<>(false);
        imageSizeVisible = new ObservableValue<>(false);
        aspectRatioVisible = new ObservableValue<>(false);
        audioLevelIndex = new ObservableValue<>(0);
        focusModeText = new ObservableValue<>("");
        audioLevelVisible = new ObservableValue<>(false);
        meteringModeText = new ObservableValue<>("");
        timeLapseVisible = new ObservableValue<>(false);
        stopMotionVisible = new ObservableValue<>(false);
        bracketIndex = new ObservableValue<>(0);
        liveCompositeVisible = new ObservableValue<>(false);
        bulbVisible = new ObservableValue<>(false);
        exposureCompensationIndex = new ObservableValue<>(0);
        exposureCompensationVisible = new ObservableValue<>(false);
        flashCompensationIndex = new ObservableValue<>(0);
        exposureCompensationText = new ObservableValue<>("");
        flashCompensationText = new ObservableValue<>("");
        imageQualityText = new ObservableValue<>("");
        flashCompensationVisible = new ObservableValue<>(false);
        colorTempVisible = new ObservableValue<>(false);
        colorTempIndex = new ObservableValue<>(0);
        digitalZoomVisible = new ObservableValue<>(false);
        teleConverterVisible = new ObservableValue<>(false);
        eyeAfVisible = new ObservableValue<>(false);
        faceAfVisible = new ObservableValue<>(false);
        imageSizeText = new ObservableValue<>("");
        guideLineVisible = new ObservableValue<>(false);
        guideLineIndex = new ObservableValue<>(0);
        frameMarkerIndex = new ObservableValue<>(0);
        aspectRatioText = new ObservableValue<>("");
        frameMarkerVisible = new ObservableValue<>(false);
        safetyZoneVisible = new ObservableValue<>(false);
        safetyZoneIndex = new ObservableValue<>(0);
        centerMarkerIndex = new ObservableValue<>(0);
        recordQualityText = new ObservableValue<>("");
        outlineIndex = new ObservableValue<>(0);
        centerMarkerVisible = new ObservableValue<>(false);
        outlineVisible = new ObservableValue<>(false);
        peakingLevel = new ObservableValue<>(0);
        zebraLevel = new ObservableValue<>(0);
        anamorphicVisible = new ObservableValue<>(false);
        lutIndex = new ObservableValue<>(0);
        histogramIndex = new ObservableValue<>(0);
        vlogVisible = new ObservableValue<>(false);
        levelGaugeRoll = new ObservableValue<>(0);
        cineModeVisible = new ObservableValue<>(false);
        slowMotionVisible = new ObservableValue<>(false);
        levelGaugePitch = new ObservableValue<>(0);
        focusPositionMax = new ObservableValue<>(0);
        focusPositionMin = new ObservableValue<>(0);
        focusBarVisible = new ObservableValue<>(false);
        focusDistanceVisible = new ObservableValue<>(false);
        focusDistanceUnit = new ObservableValue<>(0);
        afAreaX = new ObservableValue<>(0);
        afAreaY = new ObservableValue<>(0);
        afAreaWidth = new ObservableValue<>(0);
        afAreaMovable = new ObservableValue<>(false);
        afAreaResizable = new ObservableValue<>(false);
        focusDistanceText = new ObservableValue<>("");
        afAreaHeight = new ObservableValue<>(0);
        magnifyX = new ObservableValue<>(0);
        magnifyY = new ObservableValue<>(0);
        magnifyEnabled = new ObservableValue<>(false);
        magnifyText = new ObservableValue<>("");
        trackingAfVisible = new ObservableValue<>(false);
        magnifyIndex = new ObservableValue<>(0);
        timeCodeText = new ObservableValue<>("");
        animalAfVisible = new ObservableValue<>(false);
        remoteShutterEnabled = new ObservableValue<>(false);
        recordingTime = new ObservableValue<>(0);
        recordingBlinking = new ObservableValue<>(false);
        recordButtonEnabled = new ObservableValue<>(false);
        intervalTotal = new ObservableValue<>(0);
        intervalRunning = new ObservableValue<>(false);
        stopMotionRunning = new ObservableValue<>(false);
        timeLapseRunning = new ObservableValue<>(false);
        liveViewVisible = new ObservableValue<>(false);
        liveViewRotation = new ObservableValue<>(0);
        displayRotation = new ObservableValue<>(0);
        playbackButtonEnabled = new ObservableValue<>(false);
        afOnButtonEnabled = new ObservableValue<>(false);
        cardSlotIndex = new ObservableValue<>(0);
        cardStatus = new ObservableValue<>(0);
        cardSlot1Visible = new ObservableValue<>(false);
        cardSlot2Visible = new ObservableValue<>(false);
        doubleSlotVisible = new ObservableValue<>(false);
        connectionLost = new ObservableValue<>(false);
        wifiLevel = new ObservableValue<>(0);
        bluetoothLevel = new ObservableValue<>(0);
        highResVisible = new ObservableValue<>(false);
        handheldVisible = new ObservableValue<>(false);
        progressVisible = new ObservableValue<>(false);
        progressValue = new ObservableValue<>(0);
        progressText = new ObservableValue<>("");
        errorVisible = new ObservableValue<>(false);
        popupVisible = new ObservableValue<>(false);
        popupIndex = new ObservableValue<>(0);
        settingPanelVisible = new ObservableValue<>(false);
        colorTempEnabled = new ObservableValue<>(false);
        tintIndex = new ObservableValue<>(0);
        wbAdjustIndex = new ObservableValue<>(0);
        wbAdjustVisible = new ObservableValue<>(false);
        tintVisible = new ObservableValue<>(false);
        monochromeVisible = new ObservableValue<>(false);
        hlgVisible = new ObservableValue<>(false);
        hlgIndex = new ObservableValue<>(0);
        gammaIndex = new ObservableValue<>(0);
        gammaVisible = new ObservableValue<>(false);
        antiShockVisible = new ObservableValue<>(false);
        antiShockIndex = new ObservableValue<>(0);
        quietModeIndex = new ObservableValue<>(0);
        quietModeVisible = new ObservableValue<>(false);
        eShutterVisible = new ObservableValue<>(false);
        ndFilterVisible = new ObservableValue<>(false);
        ndFilterIndex = new ObservableValue<>(0);
        isoMaxIndex = new ObservableValue<>(0);
        isoAutoVisible = new ObservableValue<>(false);
        isoAutoEnabled = new ObservableValue<>(false);
        exposureBracketVisible = new ObservableValue<>(false);
        exposureBracketIndex = new ObservableValue<>(0);
        apertureBracketIndex = new ObservableValue<>(0);
        apertureBracketVisible = new ObservableValue<>(false);
        focusBracketEnabled = new ObservableValue<>(false);
        bracketText = new ObservableValue<>("");
        shadowIndex = new ObservableValue<>(0);
        shadowVisible = new ObservableValue<>(false);
        highlightEnabled = new ObservableValue<>(false);
        iZoomVisible = new ObservableValue<>(false);
        iZoomIndex = new ObservableValue<>(0);
        exTeleIndex = new ObservableValue<>(0);
        exTeleVisible = new ObservableValue<>(false);
        microphoneVisible = new ObservableValue<>(false);
        microphoneIndex = new ObservableValue<>(0);
        headphoneVisible = new ObservableValue<>(false);
        fanVisible = new ObservableValue<>(false);
        fanIndex = new ObservableValue<>(0);
        variableFrameRateVisible = new ObservableValue<>(false);
        variableFrameRateIndex = new ObservableValue<>(0);
        highSpeedIndex = new ObservableValue<>(0);
        highSpeedVisible = new ObservableValue<>(false);
        timeCodeEnabled = new ObservableValue<>(false);
        cropVisible = new ObservableValue<>(false);
        cropText = new ObservableValue<>("");
        cropIndex = new ObservableValue<>(0);
        afDetectionVisible = new ObservableValue<>(false);
        afDetectionEnabled = new ObservableValue<>(false);
        afCustomVisible = new ObservableValue<>(false);
        afCustomEnabled = new ObservableValue<>(false);
        afCustomIndex = new ObservableValue<>(0);
        mfGuideVisible = new ObservableValue<>(false);
        mfGuideEnabled = new ObservableValue<>(false);
        liveBulbVisible = new ObservableValue<>(false);
        liveBulbEnabled = new ObservableValue<>(false);
        liveBulbIndex = new ObservableValue<>(0);
        countdownValue = new ObservableValue<>(0);
        isoOptions = new ObservableValue<>(0);
        zoomLevel = new ObservableValue<>(0);
        macroVisible = new ObservableValue<>(false);
        bulbLabel = new ObservableValue<>(false);
        isoStepIndex = new ObservableValue<>(0);
        isEmptyTimeVisible = new ObservableValue<>(false);
        currentZoomText = new ObservableValue<>("");
        touchAfMessage = new ObservableValue<>("");
        modeSwitchVisible = new ObservableValue<>(false);
        focusFlash = new ObservableValue<>(false);
        solidColor = new ObservableValue<>(0);
        focusModeLabel = new ObservableValue<>("");
        afLockEnabled = new ObservableValue<>(false);
        afAreaShown = new ObservableValue<>(false);
        isMagnifyVisible = new ObservableValue<>(false);
        afAreaVisible4 = new ObservableValue<>(false);
        exposureVisible2 = new ObservableValue<>(false);
        flipVisible = new ObservableValue<>(false);
        messageAreaVisible = new ObservableValue<>(false);
        sideAreaVisible = new ObservableValue<>(false);
        controlAreaVisible = new ObservableValue<>(false);
        shutterAreaVisible = new ObservableValue<>(false);
        focusingVisible = new ObservableValue<>(false);
        shutterButtonVisible = new ObservableValue<>(false);
        movieButtonVisible = new ObservableValue<>(false);
        zoomButtonVisible = new ObservableValue<>(false);
        remainCount = new ObservableValue<>(0);
        gridLineVisible = new ObservableValue<>(false);
        recIndicatorVisible = new ObservableValue<>(false);
        remainVisible = new ObservableValue<>(false);
        bottomBarVisible = new ObservableValue<>(false);
        infoAreaVisible = new ObservableValue<>(false);
        recordButtonVisible = new ObservableValue<>(false);
        statusBarVisible = new ObservableValue<>(false);
        cardStatusVisible = new ObservableValue<>(false);
        menuButtonVisible = new ObservableValue<>(false);
        focusControlVisible = new ObservableValue<>(false);
        settingButtonVisible = new ObservableValue<>(false);
        zoomControlVisible = new ObservableValue<>(false);
        focusButtonVisible = new ObservableValue<>(false);
        leftIconEnabled = new ObservableValue<>(false);
        exposureButtonVisible = new ObservableValue<>(false);
        rightIconEnabled = new ObservableValue<>(false);
        upIconEnabled = new ObservableValue<>(false);
        dispInfoVisible = new ObservableValue<>(false);
        downIconEnabled = new ObservableValue<>(false);
        centerIconEnabled = new ObservableValue<>(false);
        cameraAvailable = new ObservableValue<>(false);
        topAreaVisible = new ObservableValue<>(false);
        aeLevel = new ObservableValue<>(0);
        exposureCompVisible = new ObservableValue<>(false);
        isFaceVisible = new ObservableValue<>(false);
        intervalShotVisible = new ObservableValue<>(false);
        autoModeActive = new ObservableValue<>(false);
        isMovieVisible = new ObservableValue<>(false);
        apertureCodeOn = new ObservableValue<>(false);
        lensInfoVisible = new ObservableValue<>(false);
        isFocusVisible = new ObservableValue<>(false);
        shootingStatus = new ObservableValue<>(false);
        intervalShootNumText = new ObservableValue<>("");
        autoFocusVisible = new ObservableValue<>(false);
        focusLockVisible = new ObservableValue<>(false);
        afType = new ObservableValue<>(0);
        modeSwitchVisible2 = new ObservableValue<>(false);
        highSpeedShootResult = new ObservableValue<>(false);
        autoModeActive2 = new ObservableValue<>(false);
        captureAvailable = new ObservableValue<>(false);
        zoomAvailable = new ObservableValue<>(false);
        zoomResetVisible = new ObservableValue<>(false);
        limitText = new ObservableValue<>("");
        readyIndicatorVisible = new ObservableValue<>(false);
        statusIndex = new ObservableValue<>(0);
        disconnectedVisible = new ObservableValue<>(false);
        isoIndexVisible = new ObservableValue<>(false);
        isWbVisible = new ObservableValue<>(false);
        controlPanelVisible = new ObservableValue<>(false);
        sliderVisible = new ObservableValue<>(false);
        sliderValue = new ObservableValue<>(0);
        levelPanelVisible = new ObservableValue<>(false);
        sliderMin = new ObservableValue<>(0);
        touchAfVisible = new ObservableValue<>(false);
        sliderMax = new ObservableValue<>(0);
        frameCount = new ObservableValue<>(0);
        assistModeIndex = new ObservableValue<>(0);
        markingPanelVisible = new ObservableValue<>(false);
        zoomInVisible = new ObservableValue<>(false);
        markingButtonVisible = new ObservableValue<>(false);
        zoomOutVisible = new ObservableValue<>(false);
        grainEnabled = new ObservableValue<>(false);
        indicatorsHidden = new ObservableValue<>(false);
        iconIndex = new ObservableValue<>(0);
        subIconIndex = new ObservableValue<>(0);
        timerIconVisible = new ObservableValue<>(false);
        isInfoVisible = new ObservableValue<>(false);
        modeButtonVisible = new ObservableValue<>(false);
        focusInfoText = new ObservableValue<>("");
        refreshCount = new ObservableValue<>(0);
        manualFocusVisible = new ObservableValue<>(false);
        zoomStepVisible = new ObservableValue<>(false);
        sceneIndex = new ObservableValue<>(0);
        focusRingVisible = new ObservableValue<>(false);
        reviewActive = new ObservableValue<>(false);
        autoLockFlag = new ObservableValue<>(false);
        lensNameVisible = new ObservableValue<>(false);
        zoomIndex = new ObservableValue<>(0);
        focusModeIndex2 = new ObservableValue<>(0);
        errorTextVisible = new ObservableValue<>(false);
        secondaryPanelVisible = new ObservableValue<>(false);
        extraPanelVisible = new ObservableValue<>(false);
        panelIndex = new ObservableValue<>(0);
        headerText = new ObservableValue<>("");
        // on and off are shared Boolean constants. Every flag below is seeded from one of them, so
        // flipping a default only means swapping the argument.
        Boolean on = Boolean.TRUE;
        headerVisible = new ObservableValue<>(on);
        shutterText = new ObservableValue<>("");
        Boolean off = Boolean.FALSE;
        shutterHighlighted = new ObservableValue<>(off);
        apertureText = "";
        apertureHighlighted = new ObservableValue<>(off);
        isoText = new ObservableValue<>("");
        isoHighlighted = new ObservableValue<>(off);
        exposureInfoVisible = new ObservableValue<>(on);
        // The remaining count starts at 2, not 0.
        Integer defaultCount = 2;
        remainingCount = new ObservableValue<>(defaultCount);
        afAreaVisible = new ObservableValue<>(on);
        apertureVisible = new ObservableValue<>(off);
        stateEvent = new ObservableValue<>(null);
        cameraEvent = new ObservableValue<>(null);
        statusText = new ObservableValue<>("off");
        afAssistVisible = new ObservableValue<>(off);
        focusFrameVisible = new ObservableValue<>(on);
        // The recording icon starts from a fixed resource id, while the other icon fields start at
        // 0.
        Integer recordingIcon = 2131240020;
        recordingIconRes = new ObservableValue<>(recordingIcon);
        dispTouchFocus = new ObservableValue<>(off);
        dispTouchAe = new ObservableValue<>(on);
        zoomLeverVisible = new ObservableValue<>(off);
        Integer zero = 0;
        captureSettingsPanel = new FlagStates(false);
        menuButtonPressed = new ObservableValue<>(off);
        menuButtonEnabled = new ObservableValue<>(on);
        shutterButtonEnabled = new ObservableValue<>(on);
        recButtonEnabled = new ObservableValue<>(on);
        playButtonEnabled = new ObservableValue<>(on);
        settingButtonEnabled = new ObservableValue<>(on);
        zoomButtonEnabled = new ObservableValue<>(on);
        zoomButtonPressed = new ObservableValue<>(off);
        zoomPosition = new ObservableValue<>(zero);
        zoomMin = new ObservableValue<>(zero);
        zoomMax = new ObservableValue<>(zero);
        zoomBarVisible = new ObservableValue<>(on);
        focusPosition = new ObservableValue<>(zero);
        focusMin = new ObservableValue<>(zero);
        focusMax = new ObservableValue<>(zero);
        focusStep = new ObservableValue<>(zero);
        focusIconRes = new ObservableValue<>(zero);
        afModeIconRes = new ObservableValue<>(zero);
        meteringIconRes = new ObservableValue<>(zero);
        wbIconRes = new ObservableValue<>(zero);
        wbColorTemp = new ObservableValue<>(zero);
        wbText = new ObservableValue<>("");
        wbHighlighted = new ObservableValue<>(off);
        wbAdjusting = new ObservableValue<>(off);
        // -1 seeds the index and icon fields that need a start value distinct from 0, which is a
        // real index.
        Integer minusOne = -1;
        selectedItemIndex = new ObservableValue<>(minusOne);
        dialVisible = new ObservableValue<>(off);
        dialEnabled = new ObservableValue<>(off);
        dialPosition = new ObservableValue<>(zero);
        dialMin = new ObservableValue<>(zero);
        dialMax = new ObservableValue<>(zero);
        dialStep = new ObservableValue<>(zero);
        dialIconRes = new ObservableValue<>(zero);
        leftDialIcon = new ObservableValue<>(zero);
        rightDialIcon = new ObservableValue<>(zero);
        exposureModeIcon = new ObservableValue<>(zero);
        driveModeIcon = new ObservableValue<>(zero);
        qualityIcon = new ObservableValue<>(zero);
        aspectIcon = new ObservableValue<>(zero);
        stabilizerIcon = new ObservableValue<>(zero);
        flashIcon = new ObservableValue<>(zero);
        flashHighlighted = new ObservableValue<>(off);
        photoStyleIcon = new ObservableValue<>(zero);
        filterIcon = new ObservableValue<>(zero);
        filterHighlighted = new ObservableValue<>(off);
        meteringModeIcon = new ObservableValue<>(zero);
        batteryIcon = new ObservableValue<>(zero);
        cardIcon = new ObservableValue<>(zero);
        wifiIcon = new ObservableValue<>(zero);
        bluetoothIcon = new ObservableValue<>(zero);
        gpsIcon = new ObservableValue<>(zero);
        lensIcon = new ObservableValue<>(zero);
        levelIcon = new ObservableValue<>(zero);
        histogramIcon = new ObservableValue<>(zero);
        recFormatIcon = new ObservableValue<>(zero);
        recQualityIcon = new ObservableValue<>(zero);
        recTimeText = new ObservableValue<>("");
        recTimeVisible = new ObservableValue<>(off);
        audioLevelLeft = new ObservableValue<>(zero);
        audioLevelRight = new ObservableValue<>(zero);
        audioPeakLeft = new ObservableValue<>(zero);
        audioPeakRight = new ObservableValue<>(zero);
        timecodeText = new ObservableValue<>("");
        timecodeVisible = new ObservableValue<>(off);
        frameRateIcon = new ObservableValue<>(zero);
        shutterAngleIcon = new ObservableValue<>(zero);
        gammaIcon = new ObservableValue<>(zero);
        colorSpaceIcon = new ObservableValue<>(zero);
        codecIcon = new ObservableValue<>(zero);
        bitRateIcon = new ObservableValue<>(zero);
        anamorphicIcon = new ObservableValue<>(zero);
        anamorphicEnabled = new ObservableValue<>(off);
        guideLineType = new ObservableValue<>(zero);
        guideLineColor = new ObservableValue<>(zero);
        frameMarkerType = new ObservableValue<>(zero);
        frameMarkerColor = new ObservableValue<>(zero);
        safetyZoneType = new ObservableValue<>(zero);
        messageVisible = new ObservableValue<>(off);
        messageText = new ObservableValue<>("");
        messageIconRes = new ObservableValue<>(minusOne);
        warningVisible = new ObservableValue<>(off);
        warningText = new ObservableValue<>("");
        Integer warningColorDefault = -65536;
        warningColor = new ObservableValue<>(warningColorDefault);
        noticeText = new ObservableValue<>("");
        noticeIconRes = new ObservableValue<>(minusOne);
        guideText = new ObservableValue<>("");
        guideVisible = new ObservableValue<>(off);
        previewFrozen = null;
        countdownText = new ObservableValue<>("");
        countdownVisible = new ObservableValue<>(off);
        remainingTimeText = new ObservableValue<>("");
        remainingTimeVisible = new ObservableValue<>(off);
        remainingTimeColor = new ObservableValue<>(zero);
        lowBatteryVisible = new ObservableValue<>(off);
        batteryText = new ObservableValue<>("");
        cardText = new ObservableValue<>("");
        cardWarningVisible = new ObservableValue<>(off);
        cardErrorVisible = new ObservableValue<>(off);
        overheatVisible = new ObservableValue<>(off);
        touchX = new ObservableValue<>(zero);
        touchY = new ObservableValue<>(zero);
        touchWidth = new ObservableValue<>(zero);
        touchHeight = new ObservableValue<>(zero);
        touchFrameVisible = new ObservableValue<>(off);
        touchFrameLocked = new ObservableValue<>(off);
        touchFrameColor = new ObservableValue<>(zero);
        touchShutterEnabled = new ObservableValue<>(off);
        touchAfEnabled = new ObservableValue<>(off);
        touchAeEnabled = new ObservableValue<>(off);
        touchPadEnabled = new ObservableValue<>(off);
        magnifierVisible = new ObservableValue<>(off);
        magnifierEnabled = new ObservableValue<>(off);
        magnifierX = new ObservableValue<>(zero);
        magnifierY = new ObservableValue<>(zero);
        magnifierMoving = new ObservableValue<>(off);
        liveViewInfo = new ObservableValue<>(null);
        peakingVisible = new ObservableValue<>(off);
        peakingEnabled = new ObservableValue<>(off);
        // magnification and zoomRatio start from the same initial constant. minMagnification and
        // maxMagnification both start from the unset constant. BigDecimal is immutable, so the
        // shared instances cannot change each other.
        BigDecimal initialDecimal = LiveViewOptions.DecimalConstants.one;
        magnification = new ObservableValue<>(initialDecimal);
        BigDecimal unsetDecimal = LiveViewOptions.DecimalConstants.negativeOne;
        minMagnification = new ObservableValue<>(unsetDecimal);
        maxMagnification = new ObservableValue<>(unsetDecimal);
        Point origin = new Point(0, 0);
        magnifierCenter = new ObservableValue<>(origin);
        zebraVisible = new ObservableValue<>(off);
        zebraEnabled = new ObservableValue<>(off);
        waveformVisible = new ObservableValue<>(off);
        DisplayLayout layoutOff = DisplayLayout.Off;
        displayLayout = new ObservableValue<>(layoutOff);
        vectorscopeVisible = new ObservableValue<>(off);
        histogramVisible = new ObservableValue<>(off);
        levelGaugeVisible = new ObservableValue<>(off);
        levelGaugeEnabled = new ObservableValue<>(on);
        gridVisible = new ObservableValue<>(off);
        gridEnabled = new ObservableValue<>(on);
        markerVisible = new ObservableValue<>(off);
        markerEnabled = new ObservableValue<>(off);
        lutVisible = new ObservableValue<>(off);
        lutEnabled = new ObservableValue<>(off);
        lutApplied = new ObservableValue<>(off);
        focusGuideVisible = new ObservableValue<>(off);
        // The focus guide and the exposure guide start with the same string resource.
        String focusGuideDefault = context.getString(2131689545);
        focusGuideText = new ObservableValue<>(focusGuideDefault);
        exposureGuideVisible = new ObservableValue<>(off);
        exposureGuideEnabled = new ObservableValue<>(off);
        String exposureGuideDefault = context.getString(2131689545);
        exposureGuideText = new ObservableValue<>(exposureGuideDefault);
        exposureGuideIndex = new ObservableValue<>(minusOne);
        afButtonEnabled = new ObservableValue<>(on);
        afButtonPressed = new ObservableValue<>(off);
        aeLockPressed = new ObservableValue<>(off);
        afLockPressed = new ObservableValue<>(off);
        focusLockActive = new ObservableValue<>(off);
        exposureLockActive = new ObservableValue<>(off);
        wbLockActive = new ObservableValue<>(off);
        lockButtonEnabled = new ObservableValue<>(on);
        fnButtonPressed = new ObservableValue<>(off);
        customButtonActive = new ObservableValue<>(off);
        customDialActive = new ObservableValue<>(off);
        quickMenuActive = new ObservableValue<>(off);
        quickMenuVisible = new ObservableValue<>(off);
        playbackVisible = new ObservableValue<>(off);
        playbackActive = new ObservableValue<>(off);
        captureEnabled = new ObservableValue<>(on);
        recordEnabled = new ObservableValue<>(on);
        zoomRatio = new ObservableValue<>(initialDecimal);
        zoomInPressed = new ObservableValue<>(off);
        zoomOutPressed = new ObservableValue<>(off);
        zoomStopPressed = new ObservableValue<>(off);
        powerZoomVisible = new ObservableValue<>(off);
        powerZoomEnabled = new ObservableValue<>(off);
        powerZoomSpeed = new ObservableValue<>(zero);
        modeDialEnabled = new ObservableValue<>(on);
        modeDialVisible = new ObservableValue<>(off);
        iAutoActive = new ObservableValue<>(off);
        programActive = new ObservableValue<>(off);
        apertureModeActive = new ObservableValue<>(off);
        shutterModeActive = new ObservableValue<>(off);
        manualModeActive = new ObservableValue<>(off);
        creativeModeActive = new ObservableValue<>(off);
        photoModeActive = new ObservableValue<>(on);
        videoModeActive = new ObservableValue<>(off);
        sceneModeActive = new ObservableValue<>(off);
        customModeEnabled = new ObservableValue<>(on);
        panoramaEnabled = new ObservableValue<>(on);
        intervalActive = new ObservableValue<>(off);
        timeLapseActive = new ObservableValue<>(off);
        stopMotionActive = new ObservableValue<>(off);
        bracketActive = off;
        shutterValueText = new ObservableValue<>("");
        shutterValueVisible = new ObservableValue<>(off);
        apertureValueText = new ObservableValue<>("");
        apertureValueVisible = new ObservableValue<>(off);
        isoValueText = new ObservableValue<>("");
        isoValueVisible = new ObservableValue<>(off);
        exposureValueText = new ObservableValue<>("");
        exposureValueVisible = new ObservableValue<>(off);
        wbValueText = new ObservableValue<>("");
        wbValueVisible = new ObservableValue<>(off);
        exposureMeterVisible = new ObservableValue<>(off);
        exposureMeterIndex = new ObservableValue<>(minusOne);
        // The exposure meter step count and range both start at 6 from one shared Integer.
        Integer meterSteps = 6;
        exposureMeterSteps = new ObservableValue<>(meterSteps);
        exposureMeterRange = new ObservableValue<>(meterSteps);
        focalLengthText = new ObservableValue<>("");
        lensNameText = new ObservableValue<>("");
        lensStatusText = new ObservableValue<>("");
        lensAttached = on;
        lensUpdating = new ObservableValue<>(off);
        lensError = new ObservableValue<>(off);
        modelNameText = new ObservableValue<>("");
        firmwareText = new ObservableValue<>("");
        firmwareUpdateAvailable = new ObservableValue<>(off);
        bleConnected = new ObservableValue<>(off);
        wifiConnected = new ObservableValue<>(off);
        remoteConnected = new ObservableValue<>(off);
        tetherConnected = new ObservableValue<>(off);
        streamingActive = new ObservableValue<>(off);
        streamingVisible = new ObservableValue<>(off);
        streamingText = new ObservableValue<>("");
        hdmiConnected = new ObservableValue<>(off);
        hdmiRecording = new ObservableValue<>(off);
        externalRecording = new ObservableValue<>(off);
        proxyRecording = new ObservableValue<>(off);
        slowMotionActive = new ObservableValue<>(off);
        slowMotionRate = new ObservableValue<>(zero);
        slowMotionText = new ObservableValue<>("");
        selfTimerMode = new ObservableValue<>(zero);
        selfTimerCount = new ObservableValue<>(zero);
        burstRate = new ObservableValue<>(zero);
        burstCount = new ObservableValue<>(zero);
        burstActive = new ObservableValue<>(off);
        bracketCount = new ObservableValue<>(zero);
        bracketVisible = new ObservableValue<>(off);
        intervalCount = new ObservableValue<>(zero);
        intervalFrames = new ObservableValue<>(zero);
        intervalMinutes = new ObservableValue<>(zero);
        intervalSeconds = new ObservableValue<>(zero);
        intervalText = new ObservableValue<>("");
        startTimeText = new ObservableValue<>("");
        endTimeText = new ObservableValue<>("");
        scheduleVisible = new ObservableValue<>(off);
        scheduleText = new ObservableValue<>("");
        scheduleActive = new ObservableValue<>(off);
        leftPanelVisible = new ObservableValue<>(off);
        leftPanelEnabled = new ObservableValue<>(on);
        rightPanelVisible = new ObservableValue<>(off);
        rightPanelEnabled = new ObservableValue<>(on);
        rightPanelPage = new ObservableValue<>(zero);
        topPanelVisible = new ObservableValue<>(off);
        topPanelEnabled = new ObservableValue<>(on);
        bottomPanelVisible = new ObservableValue<>(off);
        bottomPanelEnabled = new ObservableValue<>(on);
        sidePanelVisible = new ObservableValue<>(off);
        sidePanelPage = new ObservableValue<>(zero);
        settingsEnabled = new ObservableValue<>(on);
        shortcutsEnabled = new ObservableValue<>(on);
        shutterVisible = new ObservableValue<>(on);
        recordVisible = new ObservableValue<>(on);
        controlsVisible = new ObservableValue<>(on);
        controlsLocked = new ObservableValue<>(off);
        controlsDimmed = new ObservableValue<>(off);
        controlsInteractive = new ObservableValue<>(on);
        fullScreen = off;
        fullScreenLocked = new ObservableValue<>(off);
        orientationAuto = new ObservableValue<>(on);
        dualIsActive = new ObservableValue<>(off);
        dualSlotActive = new ObservableValue<>(off);
        // currentFocusMode is seeded from currentZoomStep as it stands at this point.
        // resetIntValues restores it from that same field, so both paths give the same value while
        // currentZoomStep is unchanged.
        Integer zoomStep = currentZoomStep;
        currentFocusMode = new ObservableValue<>(zoomStep);
        // modeValue is raised to 10 only when the extended range exists and either the menu is
        // open or the context supports it. Otherwise it keeps its earlier value. This must stay
        // before the apertureIndex seed below, which copies modeValue.
        if (AppUtils.hasExtendedRange() && (isMenuOpen() || AppUtils.supportsExtendedRange(context))) {
            modeValue = 10;
        }
        Integer modeStep = modeValue;
        apertureIndex = new ObservableValue<>(modeStep);
        // The service is fetched here once. resetTouchAe later reads it to decide whether the
        // stream is closed with force.
        cameraService = ConnectionManager.getService(context, true);
        // The state the service's device watch reads comes to onMessage once the stream has
        // started (onStatusEvent): the camera has then taken live view's mode, so a reading from
        // before (the playback mode a screen just closed left) is not taken for a lost camera.
        cameraStateListener = new BluetoothCameraService.ServiceCameraListener() {
            @Override
            public void onCameraStateChanged(CameraInfo state) {
                // the camera's capture (a self-timer's countdown) has ended: the next press starts anew
                if (!state.isCaptureBusy()) {
                    setSelfTimerActive(false);
                }
                onMessage(state);
                // the record button shows whether the camera records
                onRecordingStateChanged(state.isRecording());
            }
        };
        // A new poll thread object is made on every init, replacing any earlier reference in
        // pollThread.
        pollThread = new KeepAliveThread();
    }

    public boolean isRecordingStarted() {
        return recordingStarted;
    }

    /**
     * Tears down the stream connection, the overlay handler and the AF controller, then rebuilds
     * all three only if a camera is present. With no camera, all three stay null after this call.
     * The camera is read before teardown, so the rebuild uses the camera state current at entry.
     * Once the presenter is released (its screen left) nothing restarts: a restart asked for on a
     * worker thread (leaving the digital scope) either ends before release() goes on, or is dropped.
     */
    public synchronized void restartLiveView(boolean reconnect) {
        if (released) {
            return;
        }
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        if (connection != null) {
            connection.shutdown();
            connection = null;
        }

        if (liveViewHandler != null) {
            liveViewHandler.release();
            liveViewHandler = null;
        }

        if (afController != null) {
            afController.dispose();
            afController = null;
        }

        if (camera != null) {
            liveViewHandler = new LiveViewOverlay();
            // The AF controller is built with viewModelA even when that is null. Only the zoom
            // reset below is guarded.
            afController = new OverlayView(viewModelA);
            if (viewModelA != null) {
                viewModelA.onZoomReset();
            }

            CameraConfig config = camera.config;
            boolean supported;
            // Flash support is worked out again on every restart from the camera's spec list. A
            // null config gives false, not the previous value.
            if (config != null && CameraSpec.Checker.contains(config.getCamSpecList(), CameraSpec.Checker.flashSpec)) {
                supported = true;
            } else {
                supported = false;
            }

            flashSupported = supported;
            // prepare must run before startStream. afLocked3 is set only after the stream start
            // has been issued, and resetTouchAe clears it again when it drops the connection.
            connection = ConnectionManager.createLiveViewClient(context, camera);
            connection.prepare();
            connection.startStream(listener, reconnect, true);
            afLocked3 = true;
            // the stream runs: the ready flag the touch handlers read
            liveViewReady = true;
        }
    }

    /**
     * Maps the AF mode caption from the live view handler to a numeric id. The result is -1 when a
     * camera exists but no handler does. It is 0 when there is no camera, no afmode item, a null
     * caption, or a caption not listed here. Matching uses String.equals, so it is exact and
     * case-sensitive.
     */
    protected int getAfModeId() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        if (cameraInfo != null) {
            LiveViewControl handler = ConnectionManager.getLiveViewHandler(this.context, cameraInfo);
            if (handler == null) {
                return -1;
            }
            // The ids do not follow the order of the checks. For example "pinpoint" gives 5 and
            // "49area" gives 6, so new captions must be given ids explicitly rather than by
            // position.
            OptionItem afModeOption = handler.getDeviceProperty("menu_item_id_afmode");
            if (afModeOption != null && afModeOption.caption != null) {
                if (afModeOption.caption.equals("facedetection")) {
                    return 1;
                }
                if (afModeOption.caption.equals("aftracking")) {
                    return 2;
                }
                if (afModeOption.caption.equals("23area")) {
                    return 3;
                }
                if (afModeOption.caption.equals("1area")) {
                    return 4;
                }
                if (afModeOption.caption.equals("49area")) {
                    return 6;
                }
                if (afModeOption.caption.equals("255area")) {
                    return 9;
                }
                if (afModeOption.caption.equals("custom_multi")) {
                    return 7;
                }
                if (afModeOption.caption.equals("9area")) {
                    return 8;
                }
                if (afModeOption.caption.equals("21area")) {
                    return 10;
                }
                if (afModeOption.caption.equals("spot")) {
                    return 11;
                }
                if (afModeOption.caption.equals("225area")) {
                    return 12;
                }
                if (afModeOption.caption.equals("pinpoint")) {
                    return 5;
                }
            }
        }
        return 0;
    }

    public LiveViewLumixActivity.ActivityCallbacks getLiveViewActivity() {
        return activityHandler;
    }

    /**
     * Puts both integer observables back to the values they were seeded with in initObservables.
     * If the init branch raised modeValue to 10, this restores 10.
     */
    public void resetIntValues() {
        currentFocusMode.setValue(currentZoomStep);
        apertureIndex.setValue(modeValue);
    }

    /**
     * Stores the index as given, with no range check.
     */
    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    /**
     * Uses the non-short-circuit | on purpose, so checkCaptureTimeout() and isModeFive() run on
     * every call even when an earlier flag is already true. Changing to || would make those calls
     * depend on the flags before them.
     */
    public boolean hasPendingState() {
        boolean pending = checkCaptureTimeout() | pendingTouch | capturing | busy2;
        return isModeFive() | pending;
    }

    /**
     * Stops the touch thread first, then closes the stream and releases the overlay helpers.
     * Unlike restartLiveView, it never rebuilds them.
     */
    public void resetTouchAe() {
        stopTouchThread();
        boolean forceClose;
        // A forced close is requested when there is no service or the service has no active
        // session. With a live session the connection is closed without force.
        if (cameraService != null && cameraService.getCameraInfo() != null) {
            forceClose = false;
        } else {
            forceClose = true;
        }

        // The connection is closed with disconnect here, not shutdown as in restartLiveView.
        // afLocked3 is cleared only when a connection existed. With no connection it keeps its
        // value.
        if (connection != null) {
            connection.disconnect(forceClose);
            connection = null;
            afLocked3 = false;
            liveViewReady = false;
        }

        if (liveViewHandler != null) {
            liveViewHandler.release();
            liveViewHandler = null;
        }

        if (afController != null) {
            afController.dispose();
            afController = null;
        }
    }

    /**
     * Subclasses supply the CameraCommandListener for their screen.
     */
    protected abstract CameraCommandListener createPresenter2();
    /**
     * These observables are public so bound views can read and watch them directly. Boolean ones
     * hold visible or enabled flags, Integer ones hold indices, levels or counts, and String ones
     * hold display text. None is created here, so each stays null until assigned.
     */
    public ObservableValue<Boolean> recordingVisible;
    public ObservableValue<Integer> whiteBalanceMode;
    public ObservableValue<Boolean> playbackEnabled;
    public ObservableValue<String> shutterSpeedText;
    public ObservableValue<Boolean> dispAeEnabled;
    public ObservableValue<Boolean> shutterVisible;
    public ObservableValue<Boolean> isoVisible;
    public ObservableValue<Boolean> whiteBalanceVisible;
    public ObservableValue<Boolean> recordFormatVisible;
    public ObservableValue<Integer> recordFormatIndex;
    public ObservableValue<String> overlayState;
    public ObservableValue<Boolean> zoomBarVisible;
    public ObservableValue<Boolean> zoomButtonsEnabled;
    public ObservableValue<String> recordFormatText;
    public ObservableValue<Boolean> qualityVisible;
    public ObservableValue<Boolean> driveModeVisible;
    public ObservableValue<String> titleSubText;
    public ObservableValue<Boolean> driveModeEnabled;
    public ObservableValue<String> driveModeText;
    public ObservableValue<Boolean> timerVisible;
    public ObservableValue<Boolean> timerEnabled;
    public ObservableValue<Boolean> dispMfAssist;
    public ObservableValue<Boolean> meteringEnabled;
    public ObservableValue<Integer> brightnessLevel;
    public ObservableValue<String> meteringText;
    /**
     * BigDecimal keeps the exposure value as an exact decimal rather than a binary floating-point
     * approximation. The same holds for apertureValue and shutterValue below.
     */
    public ObservableValue<BigDecimal> exposureValue;
    public ObservableValue<Boolean> exposureValueVisible;
    public ObservableValue<String> elapsedText;
    public ObservableValue<Boolean> apertureTextVisible;
    public ObservableValue<BigDecimal> apertureValue;
    public ObservableValue<Boolean> dispAfLocked;
    public ObservableValue<BigDecimal> shutterValue;
    public ObservableValue<Boolean> isoValueVisible;
    public ObservableValue<String> infoText;
    public ObservableValue<Integer> intervalCount;
    public ObservableValue<Boolean> isoTextVisible;
    /**
     * Touch position is stored as an android.graphics.Point, which is mutable. touchPointVisible
     * controls whether it is shown, and both are cleared in release().
     */
    public ObservableValue<Point> touchPoint;
    public ObservableValue<Boolean> touchPointVisible;
    public ObservableValue<Boolean> infoVisible;
    public ObservableValue<Integer> iso;
    public ObservableValue<Boolean> histogramEnabled;
    public ObservableValue<String> batteryText;
    public ObservableValue<Integer> aperture;
    public ObservableValue<String> qualityText;
    public ObservableValue<Boolean> qualityEnabled;
    public ObservableValue<Boolean> pictureSizeVisible;
    public ObservableValue<Boolean> isBatteryVisible;
    public ObservableValue<Integer> afAreaMode;
    public ObservableValue<Integer> pictureSizeIndex;
    public ObservableValue<Boolean> pictureSizeEnabled;
    public ObservableValue<Boolean> aspectVisible;
    /**
     * Holds a SpriteDecoder.FrameRecord rather than a primitive, so clear() here drops a reference
     * to that record.
     */
    public ObservableValue<SpriteDecoder.FrameRecord> frameRecord = new ObservableValue<>(null);
    public ObservableValue<Integer> exposureCompensation;
    public ObservableValue<Boolean> photoStyleVisible;
    /**
     * Unlike most state here, screen orientation is protected, so it is reachable from subclasses
     * but not from bound views. release() still clears it like the public observables.
     */
    protected ObservableValue<Integer> screenOrientation;
    /**
     * Holds a SpriteDecoder.Span. It is cleared early in release(), right after frameRecord.
     */
    public ObservableValue<SpriteDecoder.Span> cameraEvent;
    public ObservableValue<Integer> aperturePosition;
    public ObservableValue<String> photoStyleText;
    public ObservableValue<Boolean> filterVisible;
    public ObservableValue<Boolean> filterEnabled;
    public ObservableValue<Boolean> focusLockEnabled;
    public ObservableValue<Integer> filterIndex;
    public ObservableValue<Boolean> focusModeEnabled;
    /**
     * Screen rotation is protected for the same reason as screenOrientation and is cleared
     * alongside it near the end of release().
     */
    protected ObservableValue<Integer> screenRotation;
    public ObservableValue<Integer> apertureStep;
    public ObservableValue<String> filterText;
    public ObservableValue<Boolean> afModeEnabled;
    public ObservableValue<Boolean> mfEnabled;
    public ObservableValue<Integer> afModeIndex;
    public ObservableValue<Boolean> afAreaEnabled;
    public ObservableValue<String> afModeText;
    public ObservableValue<Integer> zoomPosition;
    public ObservableValue<String> afAreaText;
    public ObservableValue<Boolean> touchShutterVisible;
    public ObservableValue<Boolean> touchShutterEnabled;
    public ObservableValue<String> statusText2;
    public ObservableValue<Boolean> stabilizerVisible;
    public ObservableValue<Boolean> stabilizerEnabled;
    public ObservableValue<String> stabilizerText;
    public ObservableValue<Boolean> selectionLocked;
    public ObservableValue<Boolean> cameraState;
    public ObservableValue<Boolean> flashVisible;
    public ObservableValue<Boolean> flashEnabled;
    public ObservableValue<Boolean> evVisible;
    public ObservableValue<Integer> afMfAssistLevel;
    public ObservableValue<String> flashText;
    public ObservableValue<Boolean> evEnabled;
    public ObservableValue<String> evText;
    public ObservableValue<Boolean> afAreaVisible2;
    /**
     * This image is owned by the view model and set to null in release() once all observables have
     * been cleared.
     */
    protected IndexedImage indexedImage;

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
    public ObservableValue<Integer> valueState;
    private int presetValue;

    // View fields
    protected StyledTextBinding textBinding;
    protected View histgramView;
    protected BurstIndicator frameOverlay;
    protected boolean commandRunning;
    protected boolean histgramEnabled;
    protected boolean recordingActive;
    protected boolean errorAeBack;

    protected boolean imageStabilizer;
    protected boolean hidingOverlay;
    protected boolean settingMenuOpen;
    protected boolean menuSelectionPending;
    protected int pendingLevel;

    @Override
    public void onShutterPressed() {
        if(pictureListener != null) pictureListener.onShutterPressed();
    }

    @Override
    public void onShutterReleased() {
        if(pictureListener != null) pictureListener.onShutterReleased();
    }

    public boolean isZebraEnabled() {
        return zebraEnabled.getValue();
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

    // Puts both decimal values back to their initial value.
    protected void resetDecimalStates() {
        BigDecimal initial = LiveViewOptions.DecimalConstants.one;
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
        CameraInfo state = AppContainer.getCameraState().getCurrentCamera();
        LiveViewControl util = ConnectionManager.getLiveViewHandler(context, state);
        if (util == null) return;
        // Cleared before the "off" check, so the flag is reset even when no overlay is applied.
        menuSelectionPending = false;
        // The overlay the quick menu turned off (refreshOverlayState keeps it as the label); never null.
        String overlaySetting = getPhotoStyleDetail();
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
                    session.camCmd(null, "lcd_on", null);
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
                CameraResponse cr = session.setSetting("touch", "" + x + "/" + y, "on");
                if (cr == null || !cr.isOk()) {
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
                CameraResponse res = session.getSettingResponse("colormode");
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
                if(pictureListener != null) pictureListener.onSettingsChanged();
            }
        }).start();
    }
    public ObservableValue<Integer> recordingTimeValue;
    public ObservableValue<Boolean> dispRemainCount;
    public ObservableValue<Boolean> touchAeOn;
    public ObservableValue<Boolean> dispRemainEmpty;
    public ObservableValue<Boolean> mfAssistState;
    public ObservableValue<String> elapsedTimeText;
    public ObservableValue<Boolean> dispRemainTime;
    public ObservableValue<Boolean> dispRemainNone;
    public ObservableValue<String> statusLabelText;
    public ObservableValue<String> remainLabelText;
    public ObservableValue<Boolean> dispExtraInfo;
    public ObservableValue<Boolean> dispRemainLabel;
    public ObservableValue<String> detailLabelText;
    public ObservableValue<Boolean> dispPinpointFrame;
    public ObservableValue<String> liveSettingText;
    private boolean updateRequested;
    public ObservableValue<Boolean> dispStateIcon;
    public ObservableValue<Boolean> touchAeIndicator;
    private boolean redrawRequested;
    public ObservableValue<Boolean> exposureLockVisible;
    public ObservableValue<Boolean> dispNormalPanel;
    public ObservableValue<Boolean> modeIconVisible;
    public ObservableValue<Integer> modeIconRes;
    public ObservableValue<Boolean> externalModeVisible;
    public ObservableValue<Boolean> dispAssistPanel;
    public ObservableValue<Integer> modeIconIndex;
    public ObservableValue<Boolean> externalModeIconVisible;
    public ObservableValue<Integer> modeIconColor;
    public ObservableValue<Boolean> assistButtonEnabled;
    public ObservableValue<Integer> levelValue;
    public ObservableValue<Boolean> dispHistogram;
    public ObservableValue<Boolean> dispMenuGuide;
    public ObservableValue<Integer> dialValue;
    public ObservableValue<Integer> levelMin;
    public ObservableValue<Boolean> dispGrid;
    public ObservableValue<Boolean> settingButtonEnabled;
    public ObservableValue<String> dialText;
    public ObservableValue<Integer> levelMax;
    public ObservableValue<Boolean> peakingButtonEnabled;
    public ObservableValue<Boolean> settingLabelEnabled;
    public ObservableValue<Boolean> flashAvailable;
    public ObservableValue<Boolean> dispTouchAfIcon;
    public ObservableValue<Boolean> dispFocusIcon;
    public ObservableValue<Boolean> recordingPaused;
    public ObservableValue<Boolean> shutterTouchEnabled;
    public ObservableValue<String> modeText;
    public ObservableValue<Boolean> menuButtonEnabled;
    public ObservableValue<Boolean> menuLabelEnabled;
    public ObservableValue<Boolean> dispQuickMenu;
    public ObservableValue<Boolean> dispOverlayMenu;
    public ObservableValue<Boolean> shutterLabelVisible;
    public ObservableValue<Boolean> dispPauseIcon;
    public ObservableValue<Boolean> dispMfAssistIcon;
    public ObservableValue<Boolean> dispScopeIcon;
    public ObservableValue<Boolean> dispTouchFocus;
    public ObservableValue<Boolean> dispRemainIcon;
    public ObservableValue<Boolean> dispRemainArea;
    protected StyledTextBinding subTitleText;
    protected IndexedImage driveImage;
    protected IndexedImage flashImage;
    protected IndexedImage wbImage;
    protected IndexedImage qualityImage;
    protected IndexedImage sizeImage;
    protected View focusLevel;
    protected ViewBinding shutterBinding;
    protected IndexedImage batteryImage;
    protected ViewBinding apertureBinding;
    protected IndexedImage cardImage;
    protected View audioLevel;
    protected View rightPanel;
    protected IndexedImage recImage;
    protected IndexedImage wifiImage;
    protected View referenceView;
    protected ViewGroup frameGroup;
    protected IndexedImage stabilizerImage;
    protected boolean liveViewStarted;
    /**
     * While true, pushTouchData drops every event without queuing it.
     */
    protected boolean liveViewPaused;
    protected boolean storageFull;
    protected boolean liveViewStopped;
    protected boolean busy;
    protected boolean focusOperating;
    protected boolean zoomOperating;
    protected boolean centerButtonEnabled;
    protected boolean rightButtonEnabled;
    protected boolean remainUnknown;
    protected byte buttonLayoutType;
    protected boolean assistIconPending;
    protected boolean settingLocked;
    protected int connectionState;
    protected int afStatus;
    protected boolean dialogShown;
    protected Object syncLock;
    protected String assistModeLabel;
    protected boolean touchAeRequested;
    protected LiveViewBaseActivity.PanelSlot secondarySlot;
    protected String modelName;
    protected String versionName;
    protected boolean sleepMode;
    protected boolean reconnecting;

    /**
     * Assist modes handed to setScaleState. Cancelling or restoring any assist state always goes
     * back to Normal.
     */
    protected enum AssistMode {
        Normal,
        TouchAE,
        MFAssist,
        PinpointScale,
        AFMFAssist,
        DigitalScope
    }

    /**
     * Recomputes the enable and visibility flags from the current camera state. forceUpdate
     * refreshes the panels even when the connection state alone would not require it.
     */
    protected void updateCameraStatus(boolean forceUpdate) {
        // This and the next flags are set before the service check, so they update even when the
        // method returns early. focusLockEnabled is forced false again below whenever AF status or
        // tracking owns the buttons.
        focusLockEnabled.setValue(!hasPendingState() && !isAnyViewActive());
        settingButtonEnabled.setValue(!hasPendingState() && !getBackgroundOnly() && !isLensAttached() && !isExposureLocked()
                && !busy && !bulbMode && !isAnyViewActive());
        settingLabelEnabled.setValue(!hasPendingState() && !getBackgroundOnly() && !isLensAttached() && !isExposureLocked()
                && !busy && !bulbMode && !isAnyViewActive());
        menuButtonEnabled.set(!hasPendingState() && !getBackgroundOnly() && !busy && !bulbMode && !isRecordingMovie()
                && !isRecordPreparing() && !isAnyViewActive());
        menuLabelEnabled.set(!hasPendingState() && !getBackgroundOnly() && !busy && !bulbMode && !isRecordingMovie()
                && !isRecordPreparing() && !isAnyViewActive());
        dispTouchFocus.setValue(isIdle());
        peakingButtonEnabled.set(!hasPendingState() && !isRecordingMovie() && !isRecordPreparing() && peakingOn
                && !isAnyViewActive());
        dispStateIcon.set(isStateIconVisible());
        // One boxed zero, reused to clear the mode icon values.
        Integer zero = 0;
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        CameraService service = cameraService;
        // Without a service, nothing below runs: no panel refresh, no listener notification and no
        // capture panel update.
        if (service == null) {
            Logger2.debug("LiveViewLumixBaseViewModel_B", "_srvDevConnect == null");
            return;
        }
        CameraInfo status = service.getCameraInfo();
        boolean updateRequired;
        boolean afStatusActive;
        boolean trackingActive;
        // Decide whether the views need a refresh and whether AF status or tracking owns the buttons
        status:
        {
            // A null status, or one from another camera, always forces a refresh and leaves both
            // AF status and tracking off.
            if (status != null && !isOtherCamera(status)) {
                updateRequired = connectionState != 1;
                // While recording a movie, or while AF status 3 is shown, neither AF status nor
                // tracking takes over the buttons.
                if (!isRecordingMovie() && (!isAfStatusShown() || afStatus != 3)) {
                    if (isAfStatusShown()) {
                        int currentAfStatus = afStatus;
                        // AF status 1 or 2 wins over tracking. The break skips the tracking test.
                        if (currentAfStatus == 1 || currentAfStatus == 2) {
                            afStatusActive = true;
                            trackingActive = false;
                            break status;
                        }
                    }
                    // Tracking takes over only in zone, tracking or face mode, with AF on and
                    // continuous shooting.
                    if ((isZoneMode() || isTrackingMode() || isFaceMode()) && isAfOn() && isContinuousShooting()) {
                        trackingActive = true;
                        afStatusActive = false;
                    } else {
                        afStatusActive = false;
                        trackingActive = false;
                    }
                } else {
                    afStatusActive = false;
                    trackingActive = false;
                }
            } else {
                updateRequired = true;
                afStatusActive = false;
                trackingActive = false;
            }
        }
        // A null camera info skips the panel refresh, but the listener and button updates below
        // still run.
        if ((updateRequired || forceUpdate) && cameraInfo != null) {
            // Enters unless face or tracking mode has AF on and AF locked. That locked case takes
            // the else branch, which shows the normal panel and hides exposure lock.
            if (!isTrackingMode() && !isFaceMode() || !isAfOn() || !afLocked) {
                // When assist mode is supported, the label must be non-null, because
                // equalsIgnoreCase is called on it. The "off" test ignores case. If assist is
                // active, this branch leaves the panels unchanged.
                if (!isAssistModeSupported() || getAssistModeLabel().equalsIgnoreCase("off")) {
                    // A pending touch AF, or movie recording, switches to the assist panel and
                    // hides touch focus.
                    if (isTouchAfEnabled() && pendingTouch || isRecordingMovie()) {
                        dispAssistPanel.setValue(Boolean.TRUE);
                        dispNormalPanel.setValue(Boolean.FALSE);
                        dispTouchFocus.setValue(Boolean.FALSE);
                        // The mode icon stays only while recording with an icon pending. Otherwise
                        // all four icon values are cleared to zero.
                        if (assistIconPending && isRecordingMovie()) {
                            updateModeIcon(cameraInfo);
                        } else {
                            modeIconVisible.setValue(Boolean.FALSE);
                            modeIconIndex.setValue(zero);
                            modeIconRes.setValue(zero);
                            modeIconColor.setValue(zero);
                        }
                    } else if (isMovieMode()) {
                        // Movie mode drops the focus frame and disables the shutter button.
                        moveFocusFrame(null, null);
                        shutterButtonEnabled.setValue(Boolean.FALSE);
                        updatePreviewImage();
                        modeIconRes.setValue(2131238825);
                        modeIconVisible.setValue(Boolean.TRUE);
                        modeIconIndex.setValue(1);
                    } else if (isPlaybackMode()) {
                        CameraConfig config = cameraInfo.config;
                        // A null config counts as available and takes the else branch.
                        if (config != null && !config.isAvailable()) {
                            updateShutterLabels(true);
                            touchAfActive.setValue(Boolean.FALSE);
                        } else {
                            updateShutterLabels(false);
                            externalModeVisible.setValue(Boolean.FALSE);
                            touchAfActive.setValue(Boolean.TRUE);
                        }
                        if (isHistogramEnabled()) {
                            updateViewState(true);
                        }
                    } else if (!isLensCovered() && !isOverlayAvailable()) {
                        if (isExposureLocked()) {
                            updateShutterLabels(true);
                            touchAfActive.setValue(Boolean.FALSE);
                            hideAllIndicators();
                        } else if (isSettingMenuMode()) {
                            updateShutterLabels(true);
                            touchAfActive.setValue(Boolean.FALSE);
                            if (isFocusLocked() || isHistogramVisible() || isTouchMode() || isHalfPressed()) {
                                hideAllIndicators();
                            }
                        } else {
                            setFocusGuideVisible(false);
                            dispAssistPanel.setValue(isRecordingMovie() || isTouchAfEnabled() && pendingTouch);
                            dispNormalPanel.setValue(!isRecordingMovie() && (!isTouchAfEnabled() || !pendingTouch));
                            dispTouchFocus.setValue(isIdle());
                            flashAvailable.setValue(isFlashAvailable());
                            recordingPaused.setValue(isRecordingPaused());
                            shutterButtonEnabled.setValue(isShutterAvailable());
                            updatePreviewImage();
                            // Exposure lock visibility is left as it is while recording.
                            if (!isRecordingMovie()) {
                                exposureLockVisible.set(isExposureLockAvailable());
                            }
                            // touchAfActive is assigned again a few lines below, so its final
                            // value in this branch comes from isTouchOperationAllowed().
                            if (touchAeRequested) {
                                touchAeIndicator.setValue(Boolean.TRUE);
                                touchAfActive.setValue(Boolean.FALSE);
                            } else {
                                touchAeIndicator.setValue(Boolean.FALSE);
                            }
                            // While busy, the mode icon is cleared instead of refreshing the
                            // shutter labels.
                            if (!busy) {
                                updateShutterLabels(false);
                            } else {
                                modeIconVisible.setValue(Boolean.FALSE);
                                modeIconIndex.setValue(zero);
                                modeIconRes.setValue(zero);
                                modeIconColor.setValue(zero);
                            }
                            touchAfActive.setValue(isTouchOperationAllowed());
                            externalModeVisible.set(isRemoteConnected() || isStreamingMode() || isExternalRecording());
                            externalModeIconVisible.set(isRemoteConnected() || isStreamingMode() || isExternalRecording());
                        }
                    } else {
                        updateShutterLabels(true);
                        touchAfActive.setValue(Boolean.FALSE);
                        if (isHistogramEnabled()) {
                            updateViewState(true);
                        }
                    }
                }
            } else {
                setFocusGuideVisible(false);
                exposureLockVisible.setValue(Boolean.FALSE);
                dispAssistPanel.setValue(Boolean.FALSE);
                dispNormalPanel.setValue(Boolean.TRUE);
                touchAfActive.setValue(isTouchOperationAllowed());
            }
        }
        // The listener is notified on every call that gets past the service check, whether or not
        // the panels were refreshed.
        ControlCallback currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onLiveViewReady(false, true);
        }
        // frameReady is one-shot: any pass through here consumes it.
        if (frameReady) {
            frameReady = false;
        }
        // While AF runs, indicators are hidden and the capture panel is left untouched.
        if (afRunning) {
            hideAllIndicators();
        } else if (!afStatusActive && !trackingActive) {
            // In face mode the first button depends only on the shutter lock.
            if (isFaceMode()) {
                this.captureSettingsPanel.update(!isShutterLocked(), centerButtonEnabled,
                        !hasPendingState() && rightButtonEnabled && !isAnyViewActive(), buttonLayoutType);
            } else if (!isAssistModeSupported() || getAssistModeLabel().equalsIgnoreCase("off")) {
                this.captureSettingsPanel.update(!hasPendingState() && !isShutterLocked() && !isLensAttached()
                                && !isExposureLocked() && !isZoomOperating() && !isFocusOperating() && !isAnyViewActive()
                                && !isTouchMode() && !isHalfPressed() && !isMovieMode(),
                        !hasPendingState() && centerButtonEnabled && !isLensAttached() && !isExposureLocked()
                                && !isHistogramEnabled() && !isStreamingMode() && !isRemoteConnected()
                                && !isAnyViewActive() && !isMovieMode(),
                        !hasPendingState() && rightButtonEnabled && !isExposureLocked() && !isSelfTimerOn()
                                && !isSelfTimerCounting() && !isAnyViewActive() && !isMovieMode(),
                        buttonLayoutType);
            }
            // Only updated once the observable has been created.
            ObservableValue<Boolean> assistButton = this.assistButtonEnabled;
            if (assistButton != null) {
                assistButton.set(!isSelfTimerOn() && !isExposureLocked() && !isMfAssistMode() && !isTouchAfMode()
                        && !isHistogramEnabled() && !isTouchAeMode() && !isDigitalScopeMode() && !isFocusLocked());
            }
            // Same assist-off test as above. The focus guide is hidden only when assist is not in
            // use.
            if (!isAssistModeSupported() || getAssistModeLabel().equalsIgnoreCase("off")) {
                setFocusGuideVisible(false);
            }
            ObservableValue<Boolean> shutterTouch = this.shutterTouchEnabled;
            if (shutterTouch != null) {
                shutterTouch.set(isTouchShutterSupported() && !isSelfTimerOn() && !isSelfTimerCounting()
                        && !isExposureLocked() && !busy && !hasPendingState() && !isAnyViewActive());
            }
            flashAvailable.setValue(isFlashAvailable());
            recordingPaused.setValue(isRecordingPaused());
        } else {
            if (!isTrackingMode() && !isFaceMode() || !isAfOn() || !afLocked) {
                // Face mode with AF on and continuous shooting ties exposure lock to the center
                // button. Other unlocked cases always show it.
                if (isFaceMode() && isAfOn() && isContinuousShooting()) {
                    exposureLockVisible.setValue(centerButtonEnabled && !hasPendingState() && !bulbMode && !isAnyViewActive());
                } else {
                    exposureLockVisible.setValue(Boolean.TRUE);
                }
            } else {
                exposureLockVisible.setValue(Boolean.FALSE);
            }
            // With AF off, every button is disabled.
            if (isAfOn()) {
                if (isFaceMode()) {
                    this.captureSettingsPanel.update(null, centerButtonEnabled, Boolean.FALSE, buttonLayoutType);
                } else if (isDriveAvailable()) {
                    this.captureSettingsPanel.update(null, centerButtonEnabled, rightButtonEnabled, buttonLayoutType);
                } else {
                    this.captureSettingsPanel.update(null, Boolean.FALSE, Boolean.FALSE, buttonLayoutType);
                }
            } else {
                this.captureSettingsPanel.update(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, buttonLayoutType);
            }
            // Overrides the value set at the top of the method.
            focusLockEnabled.setValue(Boolean.FALSE);
        }
    }

    public String getAssistModeLabel() {
        return assistModeLabel;
    }

    public boolean isSettingLocked() {
        return settingLocked;
    }

    public void setAfLocked(boolean locked) {
        afLocked = locked;
    }

    /**
     * Returns at once outside touch AE mode. The cancel command runs on its own thread so the
     * caller is not blocked. A failure is only logged and changes no state.
     */
    public void cancelTouchAe() {
        if (!isTouchAeMode()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = LiveViewBaseViewModel.this.session.camCmd(null, "touch_ae_cancel", null);
                if (response == null || !response.isOk()) {
                    Logger2.debug("LiveViewLumixBaseViewModel", "Touch Ae Cancel error.");
                }
            }
        }).start();
    }

    /**
     * Forwarded to the picture listener, if one is set. The local copy keeps a concurrent reset of
     * the field from being seen between the check and the call.
     */
    @Override
    public void onCommandStarted() {
        ControlCallback currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onProgressEvent();
        }
    }

    public boolean isZoomOperating() {
        return zoomOperating;
    }

    /**
     * The drive runs under syncLock so it cannot interleave with other focus drives. A null
     * controller makes it a no-op.
     */
    public void focusFarFast() {
        Logger2.trace(3158027, "");
        synchronized (syncLock) {
            OverlayView controller = this.afController;
            if (controller != null) {
                controller.drive(OverlayView.FocusDrive.FarFast);
            }
        }
    }

    /**
     * With no camera info, the live setting label falls back to "off". A null command from the
     * connection manager leaves everything unchanged.
     */
    protected void startAeUpdate() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        if (cameraInfo == null) {
            liveSettingText.setValue("off");
        } else {
            LiveViewControl command = ConnectionManager.getLiveViewHandler(context, cameraInfo);
            if (command == null) {
                return;
            }
            command.setListener(new ReloadWithOffCallback(this, command));
        }
    }

    public String getModelName() {
        return modelName;
    }

    public LiveViewBaseActivity.PanelSlot getSecondarySlot() {
        return secondarySlot;
    }

    public void setZoomPosition(int zoomPosition) {
        this.zoomPosition.setValue(zoomPosition);
    }

    /**
     * touchAeRequested follows the request even when the camera rejects it. touchAeEnabled,
     * touchAeOn and the scale state change only on an OK response.
     */
    protected void setTouchAe(boolean enabled) {
        CameraResponse response;
        if (enabled) {
            touchAeRequested = true;
            response = session.setSetting("touchae_ctrl", "on", null);
        } else {
            touchAeRequested = false;
            response = session.setSetting("touchae_ctrl", "off", null);
        }
        if (response != null && response.isOk()) {
            this.touchAeEnabled.setValue(enabled);
            touchAeOn.setValue(enabled);
            if (this.touchAeEnabled.getValue()) {
                setScaleState(AssistMode.TouchAE, null);
            } else {
                // Turning off drops the touch frame before returning to the Normal scale state.
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            // The view refresh is posted to the handler. With no handler, the flags change but no
            // refresh happens.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBaseViewModel.this.updateViewState(true);
                        LiveViewBaseViewModel viewModel = LiveViewBaseViewModel.this;
                        viewModel.updateZoomBar(viewModel.isZoomEnabled(), LiveViewBaseViewModel.this.getZoomIndex());
                    }
                });
            }
        } else {
            Logger2.debug("LiveViewLumixBaseViewModel", "Touch Ae setting error.");
        }
    }

    @Override
    public void onCommandFinished() {
        ControlCallback currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onCloseDialogs();
        }
    }

    public boolean isFocusOperating() {
        return focusOperating;
    }

    public void focusFarNormal() {
        Logger2.trace(3158027, "");
        synchronized (syncLock) {
            OverlayView controller = this.afController;
            if (controller != null) {
                controller.drive(OverlayView.FocusDrive.FarNormal);
            }
        }
    }

    /**
     * Chooses exactly which remaining-capacity indicator to show: count, icon, none or time.
     */
    protected void updateDisplayState() {
        boolean countMode = isContinuousShooting();
        ObservableValue<Integer> countValue = recordingTimeValue;
        int count;
        if (countValue != null) {
            // A missing observable gives -1, which hides the count.
            count = countValue.getValue().intValue();
        } else {
            count = -1;
        }
        boolean showCount;
        // The count is shown only in continuous shooting and only for 0..99. A count of 0 also
        // sets countEmpty; 120 shows no count.
        if (countMode && count >= 0 && count <= 99) {
            showCount = true;
        } else {
            showCount = false;
        }
        boolean countEmpty = showCount && count == 0;
        boolean showNone;
        boolean showIcon;
        // Without a count: an attached lens or missing card shows "none" without an icon, a full
        // storage shows both, and otherwise "none" follows remainUnknown.
        if (!showCount) {
            if (!isLensAttached() && !isCardMissing()) {
                if (storageFull) {
                    showNone = true;
                    showIcon = true;
                } else {
                    showNone = this.remainUnknown;
                    showIcon = false;
                }
            } else {
                showNone = true;
                showIcon = false;
            }
        } else {
            showNone = false;
            showIcon = false;
        }
        boolean showTime;
        if (!showNone) {
            ObservableValue<String> timeValue = elapsedTimeText;
            String timeText;
            if (timeValue != null) {
                timeText = timeValue.getValue();
            } else {
                // A missing observable parses as -1, so no time is shown.
                timeText = "-1";
            }
            int remain;
            // Five or more characters count only with a trailing "+", which is dropped: "1234+"
            // gives 1234, while "12345" gives 0. Shorter text is parsed whole: "37" gives 37, and
            // "" gives 0. Text that is not an integer throws NumberFormatException.
            if (timeText.length() >= 5) {
                if (timeText.substring(timeText.length() - 1).equalsIgnoreCase("+")) {
                    String digits = timeText.substring(0, timeText.length() - 1);
                    if (!digits.equalsIgnoreCase("")) {
                        remain = Integer.valueOf(digits);
                    } else {
                        remain = 0;
                    }
                } else {
                    remain = 0;
                }
            } else if (!timeText.equalsIgnoreCase("")) {
                remain = Integer.valueOf(timeText);
            } else {
                remain = 0;
            }
            // Time is shown only outside continuous shooting and for a non-negative value.
            if (!countMode && remain >= 0) {
                showTime = true;
            } else {
                showTime = false;
            }
        } else {
            showTime = false;
        }
        Context currentContext = context;
        boolean dispType;
        if (currentContext != null) {
            // The preference defaults to true. Without a context it counts as false, which hides
            // every indicator.
            dispType = PreferenceManager.getDefaultSharedPreferences(currentContext).getBoolean("dispType", true);
        } else {
            dispType = false;
        }
        if (!isLensCovered() && !isOverlayAvailable()) {
            if (dispType) {
                dispRemainCount.setValue(showCount);
                dispRemainIcon.setValue(showIcon);
                this.dispRemainArea.setValue(showIcon || showCount);
                dispRemainNone.setValue(showNone);
                dispRemainTime.setValue(showTime);
                dispRemainEmpty.setValue(countEmpty);
            } else {
                dispRemainCount.setValue(Boolean.FALSE);
                dispRemainIcon.setValue(Boolean.FALSE);
                this.dispRemainArea.setValue(Boolean.FALSE);
                dispRemainNone.setValue(Boolean.FALSE);
                dispRemainTime.setValue(Boolean.FALSE);
                dispRemainEmpty.setValue(Boolean.FALSE);
            }
            remainLabelText.setValue("");
            dispRemainLabel.setValue(Boolean.FALSE);
        } else {
            dispRemainCount.setValue(Boolean.FALSE);
            dispRemainIcon.setValue(Boolean.FALSE);
            this.dispRemainArea.setValue(Boolean.FALSE);
            dispRemainNone.setValue(Boolean.FALSE);
            dispRemainTime.setValue(Boolean.FALSE);
            dispRemainEmpty.setValue(Boolean.FALSE);
            if (dispType) {
                remainLabelText.setValue("r" + String.valueOf(getZoomStep()));
                dispRemainLabel.setValue(Boolean.TRUE);
            } else {
                dispRemainLabel.setValue(Boolean.FALSE);
            }
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSleepMode() {
        return sleepMode;
    }

    /**
     * The context must be an Activity, because it is cast for findViewById. A null context does
     * nothing.
     */
    public void updateLandscapeLayout() {
        Context currentContext = context;
        if (currentContext == null) {
            return;
        }
        View firstFixedSpace = (Space) ((Activity) currentContext).findViewById(2131296321);
        View firstFlexSpace = (Space) ((Activity) context).findViewById(2131296320);
        View secondFixedSpace = (Space) ((Activity) context).findViewById(2131296263);
        View secondFlexSpace = (Space) ((Activity) context).findViewById(2131296262);
        View centerSpaceTop = (Space) ((Activity) context).findViewById(2131296309);
        View centerSpaceBottom = (Space) ((Activity) context).findViewById(2131296310);
        // Orientation 2 is landscape. All six spaces must be found, or the layout is left as it
        // is.
        if (context.getResources().getConfiguration().orientation == 2 && firstFixedSpace != null
                && secondFixedSpace != null && firstFlexSpace != null && secondFlexSpace != null
                && centerSpaceTop != null && centerSpaceBottom != null) {
            // Picture-in-picture removes the center and fixed spaces and weights the flexible
            // spaces 6:8. Height 0 with -1 width lets the weight set the size.
            if (displayLayout.getValue() == DisplayLayout.Pinp) {
                centerSpaceTop.setVisibility(8);
                centerSpaceBottom.setVisibility(8);
                firstFixedSpace.setVisibility(8);
                secondFixedSpace.setVisibility(8);
                firstFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 6.0F));
                secondFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 8.0F));
            } else {
                firstFixedSpace.setVisibility(0);
                secondFixedSpace.setVisibility(0);
                // On small screens the expanded panel returns after showing the fixed spaces, so
                // the center spaces and weights keep their previous values.
                if (isExpandedPanel()) {
                    if (!AppUtils.isTabletLayout()) {
                        return;
                    }
                    centerSpaceTop.setVisibility(8);
                    centerSpaceBottom.setVisibility(8);
                    firstFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 4.0F));
                    secondFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 4.0F));
                } else {
                    centerSpaceTop.setVisibility(0);
                    centerSpaceBottom.setVisibility(0);
                    firstFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
                    secondFlexSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
                }
            }
        }
    }

    @Override
    public void onCommandCanceled() {}

    public boolean isAfStatusShown() {
        return afStatusShown;
    }

    public void focusNearFast() {
        Logger2.trace(3158026, "");
        synchronized (syncLock) {
            OverlayView controller = this.afController;
            if (controller != null) {
                controller.drive(OverlayView.FocusDrive.NearFast);
            }
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isHighSpeedMode() {
        return highSpeedMode;
    }

    public void setAfStatus(int status) {
        afStatus = status;
    }

    /**
     * Returns at once outside touch AF mode. The cancel runs on its own thread. On success, focus
     * mode, touch frame and scale state are reset on that thread, and only the observable and view
     * refresh are posted to the handler.
     */
    public void cancelTouchAf() {
        if (!isTouchAfMode()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = LiveViewBaseViewModel.this.session.camCmd(null, "touch_af_cancel", null);
                if (response != null && response.isOk()) {
                    LiveViewBaseViewModel.this.changeFocusMode(false, true, FocusMode.MfAssist);
                    LiveViewBaseViewModel.this.clearTouchFrame();
                    LiveViewBaseViewModel.this.setScaleState(AssistMode.Normal, null);
                    if (LiveViewBaseViewModel.this.handler != null) {
                        LiveViewBaseViewModel.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveViewBaseViewModel viewModel = LiveViewBaseViewModel.this;
                                viewModel.touchAfState.set(viewModel.touchAfEnabled.getValue());
                                LiveViewBaseViewModel.this.updateViewState(true);
                            }
                        });
                    }
                } else {
                    Logger2.debug("LiveViewLumixBaseViewModel", "Touch Af Cancel error.");
                }
            }
        }).start();
    }

    @Override
    public void onCommandFailed() {
        ControlCallback currentListener = pictureListener;
        if (currentListener != null) {
            currentListener.onShowTimedMessage();
        }
    }

    public int getAfStatus() {
        return afStatus;
    }

    /**
     * Same locking and null handling as the other focus drives.
     */
    public void focusNearNormal() {
        Logger2.trace(3158026, "");
        synchronized (syncLock) {
            OverlayView controller = this.afController;
            if (controller != null) {
                controller.drive(OverlayView.FocusDrive.NearNormal);
            }
        }
    }

    /**
     * Cancels the assist timer first, then restores only the first matching mode in this order: MF
     * assist, touch AF, touch AE, histogram, digital scope. reset also drops the touch frame and
     * returns to Normal. For touch AE it clears the pending request as well.
     */
    public void restoreAssistMode(boolean reset) {
        cancelAssistTimer();
        if (isMfAssistMode()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            mfAssistState.setValue(mfAssistEnabled);
            updateViewState(true);
        } else if (isTouchAfMode()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            touchAfState.set(touchAfEnabled.getValue());
            updateViewState(true);
        } else if (isTouchAeMode()) {
            if (reset) {
                touchAeRequested = false;
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            touchAeState.set(touchAeEnabled.getValue());
            updateViewState(true);
        } else if (isHistogramEnabled()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            updateViewState(true);
        } else if (isDigitalScopeMode()) {
            if (reset) {
                clearTouchFrame();
                setScaleState(AssistMode.Normal, null);
            }
            digitalScopeState.set(digitalScopeEnabled.getValue());
            updateViewState(true);
        } else {
            // No assist mode is active, so the AE update restarts and the zoom bar is refreshed.
            startAeUpdate();
            updateZoomBar(isZoomEnabled(), getZoomIndex());
        }
    }

    public String getProductName() {
        return productName;
    }

    public boolean isSilentMode() {
        return silentMode;
    }
    public ObservableValue<String> remainText;
    public ObservableValue<LiveViewClient.StatusEvent> statusEvent;
    private boolean previewStarted;
    public ObservableValue<Boolean> af_assist;
    public ObservableValue<Boolean> af_assist_ef;
    private boolean surfaceReady;
    public ObservableValue<Integer> recordingIconRes;
    public ObservableValue<Boolean> aeIconVisible;
    public ObservableValue<Boolean> burstActive;
    public ObservableValue<Integer> aeIconRes;
    protected OverlayView afController;
    public ObservableValue<Integer> afIconIndex;
    public ObservableValue<Boolean> selfTimerIconVisible;
    public ObservableValue<Integer> afIconColor;
    public ObservableValue<Boolean> isLockOn;
    public ObservableValue<Integer> photoStyleId;
    public ObservableValue<Boolean> exposureSliderVisible;
    public ObservableValue<Boolean> aeTouchModeOn;
    public ObservableValue<Boolean> playButtonEnabled;
    public ObservableValue<Integer> apertureIconRes;
    public ObservableValue<Boolean> mfassist;
    public ObservableValue<Boolean> isDispTypeVisible;
    public ObservableValue<Boolean> dualStabilizerOn;
    public ObservableValue<Integer> shutterSpeedIconRes;
    public ObservableValue<Boolean> isFastSpeedSS;
    public ObservableValue<Boolean> bulbLock;
    public ObservableValue<Integer> contAfModeIcon;
    public ObservableValue<Boolean> bulbIndicatorVisible;
    public ObservableValue<Integer> histogramIconRes;
    public ObservableValue<String> sharpnessText;
    public ObservableValue<Boolean> recordFrameVisible;
    public ObservableValue<String> saturationText;
    public FlagStates flagStates;
    public ObservableValue<Integer> noiseLevel;
    public ObservableValue<Boolean> modeButtonEnabled;
    public ObservableValue<Integer> filterGrade;
    public ObservableValue<Boolean> faceFrameVisible;
    public ObservableValue<Boolean> trackingVisible;
    public ObservableValue<String> recordTimeText;
    protected View levelGauge;
    protected View zoomButton;
    protected IndexedImage shutterButton;
    protected IndexedImage playbackButton;
    protected View statusIcon;
    protected View focusRing;
    protected boolean recordStarted;
    protected boolean afLockActive;
    protected boolean touchShutterOn;
    protected boolean touchAfOn;
    public boolean recordingStopped;
    protected boolean captureCancelled;
    protected boolean captureConfirmed;
    public boolean pinpointEnabled;
    protected boolean menuChanged;
    protected boolean zoomLocked;
    protected boolean gridOn;
    protected BigDecimal shutterSpeed2;
    protected BigDecimal shutterSpeed3;
    protected boolean afTracking;
    protected boolean touchReleased;
    protected boolean cameraConnected;
    protected boolean networkConnected;
    protected boolean isRecordingMode;
    private Timer autoRefreshTimer;
    protected boolean selfTimerActive;
    protected String zoomValueText;
    public String whiteBalanceText;
    protected boolean sliderDragging;
    protected int frameCount2;
    protected short selfTimerCustomIndex;
    protected boolean afAreaPending;

    public void disableCaptureControls() {
        ObservableValue<Boolean> shutterEnabled = shutterButtonEnabled;
        // This null check also guards menuButtonEnabled and playButtonEnabled; they are assumed to
        // be set whenever shutterButtonEnabled is.
        if (shutterEnabled != null) {
            Boolean disabled = Boolean.FALSE;
            shutterEnabled.setValue(disabled);
            menuButtonEnabled.setValue(disabled);
            playButtonEnabled.setValue(disabled);
        }
        // touchEnabled, modeButtonEnabled, settingButtonEnabled and flagStates are used without
        // null checks, so they must be initialized before this is called.
        ObservableValue<Boolean> touch = this.touchEnabled;
        Boolean disabled = Boolean.FALSE;
        touch.setValue(disabled);
        modeButtonEnabled.setValue(disabled);
        settingButtonEnabled.setValue(disabled);
        ObservableValue<Boolean> assistEnabled = af_assist_ef;
        if (assistEnabled != null) {
            assistEnabled.setValue(disabled);
        }
        if (dispTouchFocus != null) {
            // While the shutter is fully or half pressed, the touch-focus display stays on even
            // though the other controls are turned off.
            if (!isShutterPressed() && !isHalfPressed()) {
                dispTouchFocus.setValue(disabled);
            } else {
                dispTouchFocus.setValue(Boolean.TRUE);
            }
        }
        ObservableValue<Boolean> lockOn = this.isLockOn;
        if (lockOn != null) {
            lockOn.setValue(disabled);
        }
        ObservableValue<Boolean> touchMode = this.aeTouchModeOn;
        if (touchMode != null) {
            touchMode.setValue(disabled);
        }
        // Every flag is cleared and the step set to 3, replacing the current exposureStep instead
        // of keeping it.
        flagStates.update(disabled, disabled, disabled, (byte) 3);
        ObservableValue<Boolean> recordFrame = this.recordFrameVisible;
        if (recordFrame != null) {
            recordFrame.setValue(disabled);
        }
        ObservableValue<Boolean> burst = burstActive;
        if (burst != null) {
            burst.setValue(disabled);
        }
    }

    public void setPinpointEnabled(boolean enabled) {
        pinpointEnabled = enabled;
    }

    @Override
    public void onNotify(int type) {}

    public boolean getNetworkConnected() {
        return networkConnected;
    }

    public void extendStreamTimeout() {
        OverlayView controller = this.afController;
        if (controller != null) {
            // Extends the display by 2000 ms; a no-op while no controller is attached.
            controller.extendDisplay(2000L);
        }
    }

    protected void updateExposureState(Boolean show, Byte step) {
        applyUiState(false, show, step);
    }

    public int getSelfTimerSeconds() {
        return pageMode;
    }

    public boolean getTouchAfEnabled() {
        return touchAfEnabled.getValue();
    }

    public void setCameraConnected(boolean flag) {
        // Clears isPendingRefresh on every call, whether connecting or disconnecting.
        cameraConnected = flag;
        isPendingRefresh = false;
    }

    public void setDisplayRotated(boolean isDisplayRotated) {
        this.isDisplayRotated = isDisplayRotated;
    }

    @Override
    public void onStatusEvent(LiveViewClient.StatusEvent event) {
        statusEvent.setValue(event);
        // Only the exact pair type 3 and value -1 reaches the error callback; the event is stored
        // in statusEvent first in every case, before onError is called.
        if (event.type == 3 && event.value == -1) {
            ControlCallback listener = pictureListener;
            if (listener != null) {
                listener.onStreamStopped();
            }
        }
        // The stream has started (state 0 once the camera took startstream): the camera-menu
        // button shows while it runs, and the screen takes its start steps.
        final ControlCallback started = pictureListener;
        CameraService service = cameraService;
        if (event.type == LiveViewClient.StatusEvent.STATE && event.value == 0 && service != null) {
            service.setListener(cameraStateListener);
        }
        if (event.type == LiveViewClient.StatusEvent.STATE && event.value == 0 && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bottomVisible.setValue(true);
                    if (started != null) {
                        started.onStartStreamSuccess();
                    }
                }
            });
        }
    }

    public boolean getMenuChanged() {
        return menuChanged;
    }

    public void sendMarkingCommand() {
        if (session == null) {
            return;
        }
        // Runs on a new thread so the caller does not wait for the camera round trip; each call
        // starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse resp;
                // The command is sent while holding the shared SyncLock lock, so it does not
                // interleave with other senders that take the same lock; the response is examined
                // after the lock is released.
                synchronized (SyncLock.getLock()) {
                    resp = session.camCmd(null, "4kphoto_marking", null);
                }
                if (!resp.isOk()) {
                    Logger2.error("LiveViewLumixBaseViewModel", "Marking Error");
                    // The reject result is matched ignoring case; every other error result is only
                    // logged.
                    if (resp.getResult().equalsIgnoreCase("err_reject") && pictureListener != null) {
                        pictureListener.onPhotoMarkingMaxError();
                    }
                } else {
                    // Reached only on success, and runs on the worker thread, not on the caller's.
                    showFocusFlash();
                }
            }
        }).start();
    }

    protected void updateExposureStep(Byte step, Byte step2) {
        applyMenuState(false, step, step2);
    }

    public String getZoomValueText() {
        // The photo-style part the loaders keep between levelMinus5 and currentSettingName, in
        // the order the panel lists its rows.
        return settingSlot3;
    }

    public boolean isShootingIdle() {
        // True only when every listed blocking condition is clear and the camera is in photo or
        // still mode; a half-press alone is enough to make it false.
        return !hasPendingState()
                && !bulbMode
                && !isLensAttached()
                && !isExposureLocked()
                && !inRecording
                && !isAfLocked()
                && !isMfLocked()
                && !isAssistDisplayed()
                && (isPhotoMode() || isStillMode())
                && !isPanoramaMode()
                && !isAnyViewActive()
                && !isMovieMode()
                && !isHalfPressed();
    }

    public void setSelfTimerActive(boolean selfTimerActive) {
        this.selfTimerActive = selfTimerActive;
    }

    public void saveZoomSetting(boolean zoomSetting) {
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Zoom_Setting", zoomSetting).apply();
    }

    public boolean isMenuBusy() {
        // Busy when a menu change is pending or the menu is open.
        return getMenuChanged() || isMenuOpen();
    }

    public void sendMenuEntry() {
        if (session == null) {
            return;
        }
        // Failures are only logged and never retried; a null response counts as no failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse resp = session.camCmd(null, "menu_entry", null);
                if (resp != null && !resp.isOk()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "MenuEntry fail.");
                }
            }
        }).start();
    }

    public String getShutterSpeedText() {
        // The photo-style part incrementScale sends in this place of sendModeUpdate.
        return defaultSharpness;
    }

    public boolean getRecordingStopped() {
        return recordingStopped;
    }

    public void setSliderDragging(boolean sliderDragging) {
        this.sliderDragging = sliderDragging;
    }

    public boolean isSelfTimerActive() {
        return selfTimerActive;
    }

    public void sendMenuExit() {
        if (session == null) {
            return;
        }
        // Same handling as menu entry: logged on failure, null response ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse resp = session.camCmd(null, "menu_exit", null);
                if (resp != null && !resp.isOk()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "MenuExit fail.");
                }
            }
        }).start();
    }

    public String getWhiteBalanceText() {
        // The value incrementScale sends in this place of sendModeUpdate.
        return settingSlot16;
    }

    public boolean getTouchReleased() {
        return touchReleased;
    }

    /**
     * Reports whether a user capture is in progress; a capture flag left set for more than
     * five seconds without confirmation is cleared and the controls are enabled again.
     */
    public boolean isCapturingUser() {
        if (!isCaptureInProgress) {
            return false;
        }
        // The flag is force-cleared only when more than 5000 ms have passed and the capture was
        // never confirmed. Math.abs makes a wall clock that moved backwards count as elapsed time
        // too. Example: started at 10000, now 15001, difference 5001, so the flag is cleared; at
        // exactly 15000 it is kept.
        if (Math.abs(System.currentTimeMillis() - captureStartTime) > 5000L && !captureConfirmed) {
            Logger2.warn("LiveViewLumixBaseViewModel_B",
                    "\u2605\u2605\u2605\u2605\u2605IsCapturingUser(Force Cancel) \u2605\u2605\u2605\u2605\u2605");
            // Cleared here on the calling thread so this call already returns false; the controls
            // are re-enabled only later, when the posted task runs.
            isCaptureInProgress = false;
            Handler uiHandler = handler;
            // Without a handler the flag is still cleared, but the buttons stay as they were and
            // captureCancelled is never set.
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ObservableValue<Boolean> shutterEnabled = shutterButtonEnabled;
                        Boolean enabled = Boolean.TRUE;
                        shutterEnabled.setValue(enabled);
                        menuButtonEnabled.setValue(enabled);
                        playButtonEnabled.setValue(enabled);
                        modeButtonEnabled.setValue(enabled);
                        settingButtonEnabled.setValue(enabled);
                        // The first argument is TRUE; the other three keep the current flash,
                        // assist and step values.
                        flagStates.update(enabled, flashFired2, assistPending, exposureStep);
                        // Set only inside the posted task, so it turns true after the UI update,
                        // not when this method returns.
                        captureCancelled = true;
                    }
                });
            }
        }
        return isCaptureInProgress;
    }

    protected abstract void updateLiveView();

    protected void updateRecordTime(long elapsed, int remain) {
        // Elapsed time and remaining value use separate formatters: elapsed is a long, remain an
        // int.
        String elapsedText = formatDuration(elapsed);
        recordTimeText.setValue(elapsedText);
        String remainingText = formatElapsedText(remain);
        remainText.setValue(remainingText);
    }

    public String getExposureText2() {
        return exposureText2;
    }

    public void setSelfTimerSeconds(int state) {
        pageMode = state;
    }

    /**
     * Sets aeIconRes from the camera's self-timer menu caption. Does nothing when the property or
     * its caption is null.
     */
    public void updateSelfTimerIcon(CameraInfo cameraInfo) {
        LiveViewControl liveViewHandler = ConnectionManager.getLiveViewHandler(context, cameraInfo);
        OptionItem selftimerCaption = liveViewHandler.getDeviceProperty("menu_item_id_selftimer");
        if (selftimerCaption != null) {
            String caption = selftimerCaption.caption;
            if (caption != null) {
                // The fixed captions are compared ignoring case, while the custom check uses
                // contains and is case-sensitive.
                if (caption.equalsIgnoreCase("10sec")) {
                    aeIconRes.setValue(2131238824);
                } else if (selftimerCaption.caption.equalsIgnoreCase("10sec3shot")) {
                    aeIconRes.setValue(2131238823);
                } else if (selftimerCaption.caption.equalsIgnoreCase("2sec")) {
                    aeIconRes.setValue(2131238825);
                } else if (selftimerCaption.caption.contains("custom")) {
                    OptionItem customTimer = liveViewHandler.getDeviceProperty("menu_item_id_self_timer_customset");
                    if (customTimer != null) {
                        String customtimerCaption = customTimer.caption;
                        // Captions "2" through "9" each select their own icon; "10" and any other
                        // value share the same one.
                        switch (customtimerCaption) {
                            case "2":
                                aeIconRes.setValue(2131238827);
                                break;
                            case "3":
                                aeIconRes.setValue(2131238828);
                                break;
                            case "4":
                                aeIconRes.setValue(2131238829);
                                break;
                            case "5":
                                aeIconRes.setValue(2131238830);
                                break;
                            case "6":
                                aeIconRes.setValue(2131238831);
                                break;
                            case "7":
                                aeIconRes.setValue(2131238832);
                                break;
                            case "8":
                                aeIconRes.setValue(2131238833);
                                break;
                            case "9":
                                aeIconRes.setValue(2131238834);
                                break;
                            case "10":
                                aeIconRes.setValue(2131238826);
                                break;
                            default:
                                aeIconRes.setValue(2131238826);
                                break;
                        }
                    } else {
                        // Used only when no custom-set property exists, and only for cameras whose
                        // config supports a custom self timer; otherwise control falls through to
                        // the icon update below.
                        OptionItem customTime = liveViewHandler.getDeviceProperty("menu_item_id_selftimer_custom_time");
                        if (customTime != null && cameraInfo != null) {
                            CameraConfig deviceData = cameraInfo.config;
                            if (deviceData != null && deviceData.isCustomSelfTimerSupported()) {
                                String caption2 = customTime.caption;
                                OptionItem dispSetting = liveViewHandler.getDeviceProperty("menu_item_id_selftimer_disp");
                                // Unlike the captions above, "on" must match exactly, including
                                // case.
                                if (dispSetting != null && dispSetting.caption.equals("on")) {
                                    // Index 0 clears the color and returns without touching the
                                    // icon flags below.
                                    if (selfTimerCustomIndex == 0) {
                                        afIconColor.setValue(0);
                                        return;
                                    }
                                    // The caption gives the count and selfTimerCustomIndex the
                                    // position within it; an index above the count, such as index
                                    // 5 with caption "3", leaves afIconColor unchanged.
                                    switch (caption2) {
                                        case "2":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236888);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236897);
                                            break;
                                        case "3":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236885);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236895);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236904);
                                            break;
                                        case "4":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236889);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236898);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236906);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236913);
                                            break;
                                        case "5":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236890);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236899);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236907);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236914);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236920);
                                            break;
                                        case "6":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236891);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236900);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236908);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236915);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236921);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236926);
                                            break;
                                        case "7":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236892);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236901);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236909);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236916);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236922);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236927);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236931);
                                            break;
                                        case "8":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236893);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236902);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236910);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236917);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236923);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236928);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236932);
                                            else if (selfTimerCustomIndex == 8)
                                                afIconColor.setValue(2131236935);
                                            break;
                                        case "9":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236894);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236903);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236911);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236918);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236924);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236929);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236933);
                                            else if (selfTimerCustomIndex == 8)
                                                afIconColor.setValue(2131236936);
                                            else if (selfTimerCustomIndex == 9)
                                                afIconColor.setValue(2131236938);
                                            break;
                                        case "10":
                                            if (selfTimerCustomIndex == 1)
                                                afIconColor.setValue(2131236887);
                                            else if (selfTimerCustomIndex == 2)
                                                afIconColor.setValue(2131236896);
                                            else if (selfTimerCustomIndex == 3)
                                                afIconColor.setValue(2131236905);
                                            else if (selfTimerCustomIndex == 4)
                                                afIconColor.setValue(2131236912);
                                            else if (selfTimerCustomIndex == 5)
                                                afIconColor.setValue(2131236919);
                                            else if (selfTimerCustomIndex == 6)
                                                afIconColor.setValue(2131236925);
                                            else if (selfTimerCustomIndex == 7)
                                                afIconColor.setValue(2131236930);
                                            else if (selfTimerCustomIndex == 8)
                                                afIconColor.setValue(2131236934);
                                            else if (selfTimerCustomIndex == 9)
                                                afIconColor.setValue(2131236937);
                                            else if (selfTimerCustomIndex == 10)
                                                afIconColor.setValue(2131236886);
                                            break;
                                        default:
                                            afIconColor.setValue(0);
                                            break;
                                    }
                                } else {
                                    afIconColor.setValue(0);
                                }
                                // Returns after any custom-time result, so the icon visibility
                                // below is set only on the other paths.
                                return;
                            }
                        }
                    }
                }
                // Reached for every non-null caption except the early returns of the custom-time
                // path.
                aeIconVisible.setValue(Boolean.TRUE);
                afIconIndex.setValue(1);
            }
        }
    }

    public boolean getRecordingMode() {
        return isRecordingMode;
    }

    public abstract void onBulbShutterEnd(boolean focused);

    protected void updateShootingUi() {
        // Re-evaluated on every call, so the icon follows the current recording state.
        recordingIconRes.setValue(isVideoRecording() ? 2131240024 : 2131240020);
        updateDisplayState();
        if (!isVideoRecording()) {
            Logger2.debug("LiveViewLumixBaseViewModel", "IsVideoRecording() == false");
        }
        // Refreshes the cameraService field as a side effect on every call.
        RecordSetting recordSetting = (cameraService = ConnectionManager.getService(context, true)).getRecordSetting();
        // With no record setting the whole assist block is skipped and only the button states at
        // the end are updated.
        if (recordSetting != null) {
            // Any record setting other than "none" or empty shows the assist and skips all
            // remaining checks.
            if (!recordSetting.getValue().equalsIgnoreCase("none") && !recordSetting.getValue().equalsIgnoreCase("")) {
                af_assist.setValue(Boolean.TRUE);
            } else {
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                if (cameraInfo != null) {
                    // Branch order matters: recording while in playback mode hides both assist and
                    // slider before the playback-only case is checked.
                    if (getRecordingMode() && isPlaybackMode()) {
                        af_assist.setValue(Boolean.FALSE);
                        exposureSliderVisible.setValue(Boolean.FALSE);
                    } else if (isPlaybackMode()) {
                        // The AF/MF assist hides the regular assist only while isAfMfAssistOn is
                        // also set; the branches below apply the same rule.
                        if (callbackListener.getFocusMode() == AssistMode.AFMFAssist && isAfMfAssistOn) {
                            af_assist.setValue(Boolean.FALSE);
                        } else {
                            af_assist.setValue(Boolean.TRUE);
                            af_assist_ef.setValue(isTouchBlocked());
                        }
                        exposureSliderVisible.setValue(Boolean.FALSE);
                    } else if (cameraInfo.config.has4kPhotoMarking() && (isDigitalZoom() || getRecordingMode())
                            && isAssistDisplayed()) {
                        af_assist.setValue(Boolean.FALSE);
                        exposureSliderVisible.setValue(Boolean.TRUE);
                        aeTouchModeOn.setValue(Boolean.TRUE);
                    } else if (!isAssistAvailable() || getAssistMode().equalsIgnoreCase("off")) {
                        if (getRecordingMode()) {
                            af_assist.setValue(Boolean.FALSE);
                            exposureSliderVisible.setValue(Boolean.FALSE);
                        } else if (isSelfTimerMode()) {
                            af_assist.setValue(Boolean.FALSE);
                            selfTimerIconVisible.setValue(Boolean.TRUE);
                            dispTouchFocus.setValue(Boolean.FALSE);
                            updateSelfTimerIcon(cameraInfo);
                        } else {
                            // Same AF/MF assist rule; the self-timer icon is hidden either way.
                            if (callbackListener.getFocusMode() == AssistMode.AFMFAssist && isAfMfAssistOn) {
                                af_assist.setValue(Boolean.FALSE);
                                selfTimerIconVisible.setValue(Boolean.FALSE);
                            } else {
                                af_assist.setValue(Boolean.TRUE);
                                af_assist_ef.setValue(isTouchBlocked());
                                selfTimerIconVisible.setValue(Boolean.FALSE);
                            }
                            // The touch-focus display is updated only when afState is 0 and
                            // otherwise keeps its previous value.
                            if (afState == 0) {
                                dispTouchFocus.setValue(isFlashAvailable());
                            }
                            // While busy2 is set, the AE icon is hidden and its index, resource
                            // and color are reset to 0.
                            if (busy2) {
                                aeIconVisible.setValue(Boolean.FALSE);
                                afIconIndex.setValue(0);
                                aeIconRes.setValue(0);
                                afIconColor.setValue(0);
                            }
                            exposureSliderVisible.setValue(Boolean.FALSE);
                        }
                    }
                } else {
                    // Without a current camera only the AF/MF assist rule applies and the slider
                    // is hidden.
                    if (callbackListener.getFocusMode() == AssistMode.AFMFAssist && isAfMfAssistOn) {
                        af_assist.setValue(Boolean.FALSE);
                    } else {
                        af_assist.setValue(Boolean.TRUE);
                        af_assist_ef.setValue(isTouchBlocked());
                    }
                    exposureSliderVisible.setValue(Boolean.FALSE);
                }
            }
        }
        // Menu and playback also require no lens attachment and no exposure lock; mode and setting
        // buttons depend only on background mode, busy2 and bulb mode. Example: with only an
        // exposure lock active, menu and playback are disabled while mode and setting stay
        // enabled.
        menuButtonEnabled.setValue(!getBackgroundOnly() && !isLensAttached() && !isExposureLocked() && !busy2 && !bulbMode);
        playButtonEnabled.setValue(!getBackgroundOnly() && !isLensAttached() && !isExposureLocked() && !busy2 && !bulbMode);
        modeButtonEnabled.setValue(!getBackgroundOnly() && !busy2 && !bulbMode);
        settingButtonEnabled.setValue(!getBackgroundOnly() && !busy2 && !bulbMode);
    }

    public String getApertureText() {
        return apertureText;
    }

    public boolean isAutoRefreshRunning() {
        // Running means only that the timer reference is non-null.
        return autoRefreshTimer != null;
    }

    public void setSelfTimerCount(int count) {
        this.frameCount2 = count;
    }

    public boolean getBackgroundOnly() {
        return isBackgroundOnly;
    }

    public abstract boolean onBulbShutterStart(boolean pressed, int x, int y);

    public abstract void refreshMenu();

    public String getIsoText() {
        // The photo-style part incrementScale sends in this place of sendModeUpdate.
        return defaultFilter;
    }

    public boolean isLiveViewInactive() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // Reports inactive only when a current camera with a config lacks live view support; with
        // no camera or no config it returns false.
        if (cameraInfo != null) {
            CameraConfig deviceData = cameraInfo.config;
            if (deviceData != null && !deviceData.isLiveViewSupported()) {
                return true;
            }
        }
        return false;
    }
    public ObservableValue<Boolean> aeLockVisible2;
    public ObservableValue<String> aeLockText;
    public ObservableValue<String> lensName;
    public ObservableValue<String> lensName2;
    public ObservableValue<Boolean> displayTextVisible;
    public ObservableValue<Integer> exposureCompensation2;
    public ObservableValue<Integer> isoIndex2;
    public ObservableValue<Boolean> overlayEnabled;
    public ObservableValue<Boolean> mediaRecording;
    public ObservableValue<Boolean> afAreaModeOn;
    public ObservableValue<Integer> imageQualityIndex;
    public ObservableValue<Boolean> assistEnabled;
    public ObservableValue<Integer> aspectIndex2;
    public ObservableValue<Boolean> zoomActive;
    public ObservableValue<Integer> whiteBalanceIndex;
    public ObservableValue<Boolean> assistVisible;
    public ObservableValue<Integer> focusStatus;
    public ObservableValue<Boolean> gridVisible2;
    public ObservableValue<Boolean> batteryWarning;
    public ObservableValue<Integer> fringeLevel;
    public ObservableValue<Integer> assistLevel;
    protected ViewBinding driveRing;
    protected View afFrameView2;
    protected View afPointPanel;
    protected View fixedImage;
    protected View liveViewGrid;
    protected boolean lensCovered;
    protected boolean menuInteractionDone;
    protected boolean shutterPressed;
    protected boolean previewPaused;
    protected boolean menuShown;
    protected boolean overlayLocked;
    public boolean resumed;
    protected int touchMode;
    protected boolean exposureLocked;
    protected String wbLabel;
    protected String colorModeLabel;
    protected boolean upperPanelShown;
    protected Timer timer;
    protected boolean sideBarShown;
    protected boolean bottomBarShown;
    protected DisplayLayout displayMode;
    protected ResultListener listener2;

    public boolean isLiveViewReady() {
        return liveViewReady;
    }

    protected abstract void applyAfFrame(boolean flag, int a, int b);

    public void startAutoFocus() {
        // The assist is scheduled even when there is no overlay handler to update.
        scheduleFocusAssist();
        if (liveViewHandler != null)
            liveViewHandler.setState(2);
    }

    /**
     * "invalid" and "hidden" are passed through unchanged, and other values are uppercased in the
     * default locale. aeMode must be non-null, or toUpperCase throws.
     */
    public String getAeMode2() {
        if ((!"invalid".equals(aeMode)) && (!"hidden".equals(aeMode))) {
            return aeMode.toUpperCase(Locale.getDefault());
        } else {
            return aeMode;
        }
    }

    public boolean isAnyMenuOpen() {
        return isGuideShown() || isAutoExposureLocked() || isFlashFired() || isFocusLocked() || isHalfPressed() || isHistogramVisible();
    }

    public void setAeLockText(String text) {
        // Only the empty string hides the label. The text is stored in both cases.
        if (text.equalsIgnoreCase("")) {
            aeLockVisible2.setValue(Boolean.FALSE);
            aeLockText.setValue(text);
        } else {
            aeLockVisible2.setValue(Boolean.TRUE);
            aeLockText.setValue(text);
        }
    }

    public void closeOverlayIfShown() {
        OverlayView overlay = this.afController;
        if (overlay != null && overlay.isVisible()) {
            closeOverlay();
        }
    }

    public boolean isCaptureInProgress() {
        return captureInProgress;
    }

    protected abstract void showLiveView();

    public void stopAutoFocus() {
        scheduleFocusAssist();
        if (liveViewHandler != null)
            liveViewHandler.setState(4);
    }

    public String getFlashLabel() {
        if ((!"invalid".equals(flashLabel)) && (!"hidden".equals(flashLabel))) {
            return flashLabel.toUpperCase(Locale.getDefault());
        } else {
            return flashLabel;
        }
    }

    public boolean isAnyViewActive() {
        return isAutoExposureLocked() || isHistogramVisible();
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is cleared. A new Timer is
     * then needed, and isTimerRunning reports false.
     */
    public void stopTimer() {
        Timer current = timer;
        if (current != null) {
            current.cancel();
            timer = null;
        }
    }

    public boolean isAfPointScopeShown() {
        return getRecordingStopped();
    }

    public abstract void onVideoRecStart();

    /**
     * Nothing happens without an overlay handler. Each call installs a new reload listener on the
     * camera's control and replaces the previous one.
     */
    public void applyCameraState() {
        if (liveViewHandler != null) {
            liveViewHandler.setState(1);
            liveViewHandler.startTimeout(1000L);

            CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
            if (info != null) {
                LiveViewControl h = ConnectionManager.getLiveViewHandler(context, info);
                if (h == null) return;

                h.setListener(new ReloadCallback(this, h));
            }
        }
    }

    public String getMeteringLabel() {
        return meteringLabel;
    }

    public boolean isIdle2() {
        return (!isBusy2()) && (!hasPendingState()) &&
                (!bulbMode) && (!isLensAttached()) && (!isExposureLocked()) &&
                (!isProcessing()) && (!isPageVisible()) && (!isAnyViewActive()) &&
                (!isMovieMode());
    }

    public void setAssistPending(boolean assistPending) {
        this.assistPending = assistPending;
    }

    public boolean isFocusLocked2() {
        return focusLocked2;
    }

    // Reads the current menu settings from the camera and updates the live view state
    protected void applyMenu(final LiveViewControl liveViewControl) {
        OptionItem menuItem;
        menuItem = liveViewControl.getDeviceProperty("menu_item_id_autobracket");
        // A bracket pattern in the detail field wins over the caption, and the caption is checked
        // only when the detail is missing or names no pattern. The nine accepted strings are 3, 5
        // or 7 shots, each at 1/3, 2/3 or 1 EV.
        if (menuItem != null && menuItem.caption != null && menuItem.detail != null
                && (menuItem.detail.equals("3shot_1/3ev")
                || menuItem.detail.equals("3shot_1ev")
                || menuItem.detail.equals("3shot_2/3ev")
                || menuItem.detail.equals("5shot_1/3ev")
                || menuItem.detail.equals("5shot_1ev")
                || menuItem.detail.equals("5shot_2/3ev")
                || menuItem.detail.equals("7shot_1/3ev")
                || menuItem.detail.equals("7shot_1ev")
                || menuItem.detail.equals("7shot_2/3ev"))) {
            autoBracketOn = true;
        } else if (menuItem != null && menuItem.caption != null
                && (menuItem.caption.equals("3shot_1/3ev")
                || menuItem.caption.equals("3shot_1ev")
                || menuItem.caption.equals("3shot_2/3ev")
                || menuItem.caption.equals("5shot_1/3ev")
                || menuItem.caption.equals("5shot_1ev")
                || menuItem.caption.equals("5shot_2/3ev")
                || menuItem.caption.equals("7shot_1/3ev")
                || menuItem.caption.equals("7shot_1ev")
                || menuItem.caption.equals("7shot_2/3ev"))) {
            autoBracketOn = true;
        } else {
            // This fallback runs only when the autobracket item names no pattern. A drive mode
            // caption of "autobracket" then also counts as bracketing, and anything else clears
            // the flag.
            menuItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode");
            if (menuItem != null && menuItem.caption != null && menuItem.caption.equals("autobracket")) {
                autoBracketOn = true;
            } else {
                autoBracketOn = false;
            }
        }

        // Focus mode captions map to codes 0 to 6. An unknown caption leaves errorCode at the
        // value from the previous call, and that value is still published below.
        menuItem = liveViewControl.getDeviceProperty("menu_item_id_focusmode");
        if (menuItem != null) {
            if (menuItem.caption != null) {
                if (menuItem.caption.equals("afs")) {
                    errorCode = 0;
                } else if (menuItem.caption.equals("aff")) {
                    errorCode = 1;
                } else if (menuItem.caption.equals("afc")) {
                    errorCode = 2;
                } else if (menuItem.caption.equals("mf")) {
                    errorCode = 3;
                } else if (menuItem.caption.equals("af")) {
                    errorCode = 4;
                } else if (menuItem.caption.equals("afmacro")) {
                    errorCode = 5;
                } else if (menuItem.caption.equals("zoommacro")) {
                    errorCode = 6;
                }
            } else {
                // With no caption, the code is forced to 3 only when a service exists and its
                // status source is available and reads FALSE. Otherwise errorCode keeps its
                // earlier value.
                CameraService cameraService = ConnectionManager.getService(context, false);
                if (cameraService != null) {
                    BluetoothCameraService.StatusSource statusSource = cameraService.getStatusSource();
                    if (statusSource.isCameraConnected() && statusSource.getFlagA() == Boolean.FALSE) {
                        errorCode = 3;
                    }
                }
            }
            assistLevel.setValue(errorCode);

            // The indicators are refreshed for any code except -1. This block runs only when the
            // focus mode item itself exists.
            if (errorCode != -1) {
                refreshStatusIndicators(isCameraAutoMode(), errorCode);
            }
        }

        menuItem = liveViewControl.getDeviceProperty("menu_item_id_selftimer");
        // Any self-timer caption other than "off" counts as active. A missing item or caption
        // clears the flag.
        if (menuItem != null && menuItem.caption != null && !menuItem.caption.equals("off")) {
            afReleased = true;
        } else {
            afReleased = false;
        }
        // The drive mode the camera reports: in burst a press shoots until the next press, in
        // self-timer the camera counts down first.
        menuItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode");
        String driveMode = menuItem != null && menuItem.caption != null ? menuItem.caption : "";
        burstMode = driveMode.startsWith("burst");
        selfTimerModeState = afReleased || driveMode.equals("selftimer");
        // in interval drive mode the interval button and its information show
        isIntervalMode = driveMode.equals("interval");
        if (cameraService != null && cameraService.getCameraInfo() != null && cameraService.getCameraInfo().menu != null) {
            updateIntervalInfo(cameraService.getCameraInfo(), cameraService.getCameraInfo().menu);
        }

        if (pictureListener != null) {
            pictureListener.onLiveViewReady(true, false);
        }

        if (cameraService != null) {
            handleTouchStatus(cameraService.getTouchStatus());
        }

        menuItem = liveViewControl.getDeviceProperty("menu_item_id_afmode");
        // afMode starts at 0 for a present caption and falls to -1 for an unrecognised one. A
        // missing item or caption also gives 0, so 0 does not tell "absent" apart from an
        // unmatched default. afLocked changes only when a caption is present.
        if (menuItem != null && menuItem.caption != null) {
            afMode = 0;
            afLocked = menuItem.enabledByDefault;

            if (menuItem.caption.equals("facedetection")) {
                afMode = 1;
            } else if (menuItem.caption.equals("aftracking")) {
                afMode = 2;
            } else if (menuItem.caption.equals("23area")) {
                afMode = 3;
            } else if (menuItem.caption.equals("1area")) {
                afMode = 4;
            } else if (menuItem.caption.equals("pinpoint")) {
                afMode = 5;
            } else if (menuItem.caption.equals("49area")) {
                afMode = 6;
            } else if (menuItem.caption.equals("custom_multi")) {
                afMode = 7;
            } else if (menuItem.caption.equals("9area")) {
                afMode = 8;
            } else if (menuItem.caption.equals("255area")) {
                afMode = 9;
            } else if (menuItem.caption.equals("21area")) {
                afMode = 10;
            } else if (menuItem.caption.equals("spot")) {
                afMode = 11;
            } else if (menuItem.caption.equals("225area")) {
                afMode = 12;
            } else if (menuItem.caption.equals("1area_asst")) {
                afMode = 13;
            } else if (menuItem.caption.equals("auto_recognize")) {
                afMode = 13;
            } else if (menuItem.caption.equals("225area_detail")) {
                afMode = 14;
            } else if (menuItem.caption.equals("v_h")) {
                afMode = 15;
            } else if (menuItem.caption.equals("square")) {
                afMode = 16;
            } else if (menuItem.caption.equals("oval")) {
                afMode = 17;
            } else {
                afMode = -1;
                Logger2.debug("LiveViewDebug", "AF_OTHER");
            }
        } else {
            Logger2.debug("LiveViewDebug", "AF_NONE");
            afMode = 0;
        }
        afModeState.setValue(afMode);

        // Without a current camera the method stops here. Stabilizer, peaking, overlay, AF point
        // scope, button visibility and photo style are then all left as they were.
        CameraInfo d = AppContainer.getCameraState().getCurrentCamera();
        if (d == null) return;

        // hasLensStabilizer dereferences lensStatus, so it is called only when that status is
        // present.
        if (d.lens != null) {
            stabilizerOn.setValue(hasLensStabilizer(d));
        }

        CameraConfig renroTro = d.config;
        // With no config, frameStyle, exposureLevel and the peaking flags are not touched at all.
        // Each fallback to 0 below applies only when a config exists.
        if (renroTro != null) {
            // The device is asked about peaking only when the camera config lists it. off, low and
            // high map to 1, 2 and 3, and anything else maps to 0.
            if (renroTro.menuItems.get("menu_item_id_peaking") != null) {
                menuItem = liveViewControl.getDeviceProperty("menu_item_id_peaking");
                if (menuItem != null && menuItem.caption != null) {
                    if (menuItem.caption.equals("off")) {
                        frameStyle = 1;
                    } else if (menuItem.caption.equals("low")) {
                        frameStyle = 2;
                    } else if (menuItem.caption.equals("high")) {
                        frameStyle = 3;
                    } else {
                        frameStyle = 0;
                    }

                    peakingOn = menuItem.enabledByDefault;

                    // In the extended layout an unrecognised caption leaves exposureLevel
                    // unchanged. Otherwise one fixed resource is always used.
                    if (AppUtils.isExtendedLayout()) {
                        if (menuItem.caption.equals("off")) {
                            exposureLevel.setValue(2131231406);
                        } else if (menuItem.caption.equals("low")) {
                            exposureLevel.setValue(2131231405);
                        } else if (menuItem.caption.equals("high")) {
                            exposureLevel.setValue(2131231404);
                        }
                    } else {
                        exposureLevel.setValue(2131239992);
                    }

                    histogramVisible3.setValue(afPointVisible);
                    peakingVisible.setValue(peakingOn);
                } else {
                    frameStyle = 0;
                }
            } else {
                frameStyle = 0;
            }
        }

        if (renroTro != null) {
            // mediaRecording is true whenever the config lists the overlay and the device reports
            // a caption, whatever the caption is. overlayEnabled follows enabledByDefault only in
            // that case.
            if (renroTro.menuItems.get("menu_item_id_overlay") != null) {
                menuItem = liveViewControl.getDeviceProperty("menu_item_id_overlay");
                if (menuItem != null && menuItem.caption != null) {
                    if (menuItem.caption.equals("off")) {
                        overlayMode = 1;
                    } else if (menuItem.caption.equals("low")) {
                        overlayMode = 2;
                    } else if (menuItem.caption.equals("high")) {
                        overlayMode = 3;
                    } else {
                        overlayMode = 0;
                    }

                    mediaRecording.setValue(true);

                    if (menuItem.enabledByDefault) {
                        overlayEnabled.setValue(true);
                    } else {
                        overlayEnabled.setValue(false);
                    }

                } else {
                    mediaRecording.setValue(false);
                }

            } else {
                mediaRecording.setValue(false);
            }
        }

        if (renroTro != null) {
            if (renroTro.menuItems.get("menu_item_id_af_point_scope") != null) {
                afAreaModeOn.setValue(true);
            } else {
                afAreaModeOn.setValue(false);
            }
        }

        updateButtonVisibility();

        // This parses as (not movie mode and not a QMenuActivity) or menu blocked. A blocked menu
        // always returns, even in movie mode.
        if (!this.isMovieMode2() && !(this.context instanceof QMenuActivity) || this.isMenuBlocked()) {
            return;
        } else {
            // Full screen takes precedence over an open menu. The details loader runs only when
            // neither applies.
            if (this.getFullScreen()) {
                this.loadPhotoStyle();
            } else if (this.isMenuOpen()) {
                this.loadColorMode();
            } else {
                this.loadPhotoStyleDetails();
            }

            return;
        }

    }

    public String getAspectLabel() {
        if ((!"invalid".equals(aspectLabel)) && (!"hidden".equals(aspectLabel))) {
            return aspectLabel.toUpperCase(Locale.getDefault());
        } else {
            return aspectLabel;
        }
    }

    public boolean isAssistActive() {
        return assistActive;
    }

    public void setStatusText(String text) {
        // Null and empty are treated alike. The text is stored as "" and the label is hidden.
        if (text != null && text.length() >= 1) {
            statusText2.setValue(text);
            displayTextVisible.setValue(Boolean.TRUE);
        } else {
            statusText2.setValue("");
            displayTextVisible.setValue(Boolean.FALSE);
        }
    }

    public void refreshOverlayState() {
        if (context == null) return;

        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        LiveViewControl liveViewControl = ConnectionManager.getLiveViewHandler(context, cameraInfo);
        if (liveViewControl == null) return;

        // A caption other than "off" is forced to "off", and the flag is set so that the next call
        // does not overwrite the label. For example, with "low" the label becomes "low" and "off"
        // is sent. The next call then reads "off", keeps the label and clears the flag.
        OptionItem menuItem = liveViewControl.getDeviceProperty("menu_item_id_overlay");
        if (menuItem != null && menuItem.caption != null) {
            if (!menuSelectionPending) {
                setPhotoStyleText(menuItem.caption);
            }

            if (!menuItem.caption.equalsIgnoreCase("off")) {
                applyOverlay("off");
                menuSelectionPending = true;
                return;
            }

            menuSelectionPending = false;
        }
    }

    public boolean isLensAttached() {
        return lensAttached;
    }

    public abstract void onVideoRecStop();

    public String getColorModeLabel() {
        return colorModeLabel;
    }

    public boolean isOverlayLocked() {
        return overlayLocked;
    }

    public void stopPollThread() {
        // The thread is cancelled but the field keeps the reference.
        KeepAliveThread thread = this.pollThread;
        if (thread != null) {
            thread.stopKeepAlive();
        }
    }

    protected void postLayoutRefresh() {
        // With no handler this does nothing. Otherwise the flag is set later, on the handler's
        // thread, not during this call.
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                setCaptureStartDelayed(true);
            }
        });
    }

    public boolean isConnected2() {
        return connected2;
    }

    protected abstract void setOverlayVisible(boolean flag, boolean flag1);

    public String getDriveLabel() {
        return driveLabel;
    }

    /**
     * cameraInfo.lensStatus must be non-null.
     */
    public boolean hasLensStabilizer(CameraInfo cameraInfo) {
        return cameraInfo.lens.hasStabilizer();
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setResultCallback(ResultListener listener) {
        this.listener2 = listener;
    }

    /**
     * Passing true hides the panels with INVISIBLE, and false shows them.
     */
    public void setLayoutVisibility(boolean visible) {
        // The panel width string sets the highest index tried. The extended layout adds 3, and
        // null or empty gives 0. A non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        String value = LiveViewResources.getPanelWidth();
        int v;
        if (value != null && !value.equals("")) {
            v = Integer.valueOf(value);
            if (AppUtils.isExtendedLayout()) {
                v = v + 3;
            }
        } else {
            v = 0;
        }

        int visibility;
        if (visible) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }

        // Indices run from 0 to v inclusive. For example, width "5" in the extended layout gives v
        // = 8, so ids layout_1_0 to layout_1_8 and layout_12_0 to layout_12_8 are looked up.
        for (int i = 0; i < v + 1; i++) {
            int resourceId = ((Activity) context).getResources().getIdentifier(new StringBuilder().append("layout_1").append("_").append(String.valueOf(i)).toString(), "id", ((Activity) this.context).getPackageName());
            // getIdentifier returns 0 for a name that does not exist, so missing ids are skipped
            // rather than looked up.
            if (resourceId != 0) {

                View view = ((Activity) this.context).findViewById(resourceId);
                if (view != null) {
                    // One index per layout stays visible whatever is requested: 8 in the extended
                    // layout and 7 otherwise. It is only reached when v is at least that large.
                    if (AppUtils.isExtendedLayout()) {
                        if (i == 8) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(visibility);
                        }
                    } else if (i == 7) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(visibility);
                    }

                }
            }

            // The layout_12 row has no exempt index and always follows the requested visibility.
            resourceId = ((Activity) context).getResources().getIdentifier(new StringBuilder().append("layout_12").append("_").append(String.valueOf(i)).toString(), "id", ((Activity) this.context).getPackageName());
            if (resourceId != 0) {

                View view = ((Activity) this.context).findViewById(resourceId);
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }

        }

        View layoutLeft = ((Activity) this.context).findViewById(2131296979);
        if (layoutLeft != null) {
            layoutLeft.setVisibility(visibility);
        }

        View layoutActive = ((Activity) this.context).findViewById(2131296980);
        if (layoutActive != null) {
            layoutActive.setVisibility(visibility);
        }

        View middleOverlay = ((Activity) this.context).findViewById(2131296981);
        if (middleOverlay != null) {
            int focusPosVisibility;
            // Index 113 is read only when the array is long enough. A missing or zero flag keeps
            // this view GONE even when showing is requested.
            if (this.featureFlags != null && this.featureFlags.length > 113 && this.featureFlags[113] != 0) {
                focusPosVisibility = visibility;
            } else {
                focusPosVisibility = View.GONE;
            }

            middleOverlay.setVisibility(focusPosVisibility);
        }

        if (AppUtils.isExtendedLayout()) {
            setOverlayVisibility(visibility);
        } else {
            View det = ((Activity) this.context).findViewById(2131296955);
            if (det != null) {
                det.setVisibility(visibility);
            }

            View left2 = ((Activity) this.context).findViewById(2131296958);
            View right2 = ((Activity) this.context).findViewById(2131296959);
            View f10 = ((Activity) this.context).findViewById(2131296553);

            // These three are changed only when all of them are found. When hiding, left2 gets
            // GONE instead of INVISIBLE, so it also gives up its layout space.
            if (left2 != null && right2 != null && f10 != null) {
                if (visibility == View.INVISIBLE) {
                    left2.setVisibility(View.GONE);
                } else {
                    left2.setVisibility(visibility);
                }
                right2.setVisibility(visibility);
                f10.setVisibility(visibility);
            }
        }

        // Bar visibility is restored after every panel change so that it is not overwritten above.
        // The refresh flag is set last.
        restoreBarVisibility();
        isPendingRefresh = true;
    }

    public boolean isExposureLocked() {
        return exposureLocked;
    }

    protected abstract void setAfVisible(boolean flag, boolean flag1);

    public String getWbLabel() {
        return wbLabel;
    }

    public boolean isTimerRunning() {
        return timer != null;
    }

    public void setRecordingText(String text) {
        // Without a context, neither the view nor the visibility flag changes. Empty text hides
        // the label but leaves the old text in the view.
        if (context == null) {
            return;
        }
        if (text != null && text.length() >= 1) {
            TextView view = (TextView) ((Activity) context).findViewById(2131297080);
            if (view != null) {
                view.setText(text);
            }
            recordingVisible.setValue(Boolean.TRUE);
        } else {
            recordingVisible.setValue(Boolean.FALSE);
        }
    }
    //region Observable Values
    public ObservableValue<Integer> touchAeMode;
    public ObservableValue<Boolean> focusLabelVisible;
    public ObservableValue<Integer> focusMode2;
    public ObservableValue<DisplayLayout> lensInfo;
    public ObservableValue<Integer> colorLevel;
    public ObservableValue<Boolean> hdrEnabled;
    public ObservableValue<Integer> mfAssistMode;
    public ObservableValue<Integer> normalMode;
    public ObservableValue<Integer> pinpointMode;
    public ObservableValue<Integer> grainLevel;
    public ObservableValue<Integer> lutLevel;
    public ObservableValue<Integer> mfAssistLevel;
    public ObservableValue<Integer> menu;
    public ObservableValue<String> focusTargetText;
    public ObservableValue<Boolean> afResultVisible;
    public ObservableValue<Integer> exposureIndex2;
    public ObservableValue<Boolean> assistEnabled2;
    public ObservableValue<Boolean> exposureBarVisible;
    public ObservableValue<Boolean> hdrMode;
    //endregion

    //region Layout Member Variables
    protected View modeBar;
    protected boolean layoutHidden;
    //endregion

    //region Field Initializers
    public FrameList liveViewState2 = new FrameList();
    //endregion

    //region View Parts
    protected ViewListener zoomListener;
    protected IndexedImage focusImage;
    protected StyledTextBinding centerText;
    protected View overlayView;
    protected View apertureView;
    protected View shutterView;
    protected View isoView;
    protected View pictureView;
    protected LiveViewClient.Listener eventListener;
    public boolean aeLockPending;
    protected byte mFocusMode;
    protected boolean isTouchScroll;
    protected boolean flagL;
    protected boolean flagL2;
    protected String elapsedLimit;
    protected boolean liveViewTitleFlag;
    protected boolean overlayAvailable;
    protected boolean peakingActive;
    public boolean overlayActive;
    protected boolean upperLayerFlag;
    boolean mLiveViewPause;
    TouchEvent touchEvent;
    TouchEvent prevTouchEvent;
    protected int modeValue;
    //endregion
    //region Nested Types
    //endregion

    //region Layout Helpers
    public void applyLayoutVisibility(boolean visible) {
        if(context == null)
            return;

        PreferenceManager.getDefaultSharedPreferences(context);
        String nb = LiveViewResources.getPanelWidth();
        int panelWidth = 0;

        if (nb != null && !nb.equals("")) {
            panelWidth = Integer.valueOf(nb);

            if (AppUtils.isTabletLayout())
                panelWidth = panelWidth + 3;
        }

        boolean isVisible = visible;
        int setVisibility = View.INVISIBLE;
        if (isVisible)
            setVisibility = View.VISIBLE;

        View view = null;
        int id;

        // The loop is inclusive of panelWidth. For example, width "10" on a wide layout becomes
        // 13, so indices 0 to 13 are checked. A null or empty width checks only index 0, and a
        // non-numeric width throws.
        for (int i = 0; i < panelWidth +1; i++) {
            id = ((Activity) context).getResources().getIdentifier("layout_1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (view != null) {
                    if (AppUtils.isTabletLayout()) {
                        // On a wide layout, index 13 is always shown, whatever the requested
                        // visibility.
                        if (i == 13)
                            view.setVisibility(View.VISIBLE);
                        else
                            view.setVisibility(setVisibility);
                    } else {
                        view.setVisibility(setVisibility);
                    }
                }
            }

            id = ((Activity) context).getResources().getIdentifier("layout_12_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (view != null) {
                    if (AppUtils.isTabletLayout()) {
                        if (i == 13)
                            view.setVisibility(View.VISIBLE);
                        else
                            view.setVisibility(setVisibility);
                    } else {
                        // While exposure is locked, auto exposure is locked or the histogram is
                        // shown, only layout_12_11 stays visible. Otherwise indices 1, 9, 10 and
                        // 11 stay visible.
                        if (isExposureLocked() || isAutoExposureLocked() || isHistogramVisible()) {
                            if (i == 11) {
                                view.setVisibility(View.VISIBLE);
                            }else{
                                view.setVisibility(setVisibility);
                            }
                        } else if (i == 1 || i == 9 || i == 10 || i == 11)
                            view.setVisibility(View.VISIBLE);
                        else
                            view.setVisibility(setVisibility);

                    }
                }
            }
        }

        view = ((Activity) context).findViewById(R.id.hdr_button);
        if (view != null) {
            view.setVisibility(setVisibility);
        }
        view = ((Activity) context).findViewById(R.id.lowerlay);
        if (view != null) {
            view.setVisibility(setVisibility);
        }
        view = ((Activity) context).findViewById(R.id.layout_center);
        if (view != null) {
            // stays hidden unless feature flag 113 is set
            view.setVisibility(featureFlags != null && featureFlags.length > 113 && featureFlags[113] != 0
                    ? setVisibility : View.GONE);
        }

        view = ((Activity) context).findViewById(R.id.af_point_layout);
        if (null != view)
            view.setVisibility(setVisibility);

        if (AppUtils.isTabletLayout()) {
            setOverlayVisibility(setVisibility);
        } else {
            view = ((Activity) context).findViewById(R.id.focus_iris_wrap);

            if (null != view) {
                view.setVisibility(setVisibility);
            }

            View frame_wrap = ((Activity) context).findViewById(R.id.btn_wrap);
            View rec_wrap_block_8 = ((Activity) context).findViewById(R.id.rec_wrap_block_8);
            View rec_wrap = ((Activity) context).findViewById(R.id.rec_wrap);
            View areaView = ((Activity) context).findViewById(R.id.zone_area_view);

            if (frame_wrap != null && rec_wrap != null && rec_wrap_block_8 != null && areaView != null) {
                // The frame, record and zone views change only when all four are present. Without
                // any lock, their visibility follows layoutHidden rather than the visible
                // argument.
                if (!isExposureLocked() && !isAutoExposureLocked() && !isHistogramVisible()) {
                    if (layoutHidden) {
                        frame_wrap.setVisibility(View.GONE);
                        rec_wrap_block_8.setVisibility(View.VISIBLE);
                        rec_wrap.setVisibility(View.GONE);
                    } else {
                        frame_wrap.setVisibility(View.VISIBLE);
                        // A block that applyLayoutHidden set to GONE stays GONE here. Only a block
                        // that is still laid out is made visible.
                        if (rec_wrap_block_8.getVisibility() != View.GONE)
                            rec_wrap_block_8.setVisibility(View.VISIBLE);
                        rec_wrap.setVisibility(View.VISIBLE);
                    }
                    areaView.setVisibility(View.VISIBLE);
                } else {
                    if (!layoutHidden) {
                        rec_wrap_block_8.setVisibility(setVisibility);
                        rec_wrap.setVisibility(setVisibility);
                    }
                    areaView.setVisibility(setVisibility);
                }
            }
        }

        // hdrEnabled is true only when the layout is visible, the current mode is one of the
        // listed modes, and none of the blocking states apply. assistVisible must hold a non-null
        // value.
        hdrEnabled.setValue(isVisible &&
                !isGuideOn() &&
                !assistVisible.getValue() &&
                (isModeOne() || isTouchMode() || isModeThree() || isModeFive()) &&
                !isRemoteConnected() &&
                !isRecordingPaused() &&
                !isPageVisible() &&
                !isAfPointScopeShown() &&
                !isOverlayLocked());

        // A hidden layout is marked for a later refresh.
        isPendingRefresh = !visible;
    }

    public boolean getLiveViewTitleFlag() {
        // normalMode must hold a non-null value.
        if (liveViewTitleFlag || (normalMode.getValue().intValue() == 1))
            return true;
        else
            return false;
    }

    public abstract void updateDisplay();

    public String getLiveViewTitle() {
        return this.colorModeTitle;
    }

    public boolean isZoomEnabled2() {
        return isRecordingMode2;
    }

    public void setDisplayText(String text) {
        // A null or empty text is stored as "" and hides the display text.
        if (text != null && text.length() >= 1) {
            colorModeText.setValue(text);
            displayTextVisible.setValue(true);
        } else {
            colorModeText.setValue("");
            displayTextVisible.setValue(false);
        }
    }


    public void applyLayoutHidden(boolean hide) {
        String nb = LiveViewResources.getPanelWidth();
        int panelWidth = 0;
        if (nb != null && !nb.equals("")) {
            panelWidth = Integer.valueOf(nb);
            if (AppUtils.isTabletLayout())
                panelWidth = panelWidth + 3;
        }
        // Here true means hide: the views become INVISIBLE, otherwise VISIBLE.
        boolean isVisible = hide;
        int setVisibility = View.VISIBLE;
        if (isVisible)
            setVisibility = View.INVISIBLE;

        View view = null;
        int id;

        for (int i = 0; i < panelWidth + 1; i++) {
            id = ((Activity) context).getResources().getIdentifier("layout_1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (null != view)
                    view.setVisibility(setVisibility);
            }

            id = ((Activity) context).getResources().getIdentifier("layout_12_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if (id != 0) {
                view = ((Activity) context).findViewById(id);
                if (null != view)
                    view.setVisibility(setVisibility);
            }
        }

        view = ((Activity) context).findViewById(R.id.hdr_button);
        if (null != view) {
            view.setVisibility(setVisibility);
        }

        view = ((Activity) context).findViewById(R.id.lowerlay);

        if (null != view) {
            view.setVisibility(setVisibility);
        }

        // Unlike applyLayoutVisibility, layout_center here follows the requested visibility
        // without checking feature flag 113.
        view = ((Activity) context).findViewById(R.id.layout_center);
        if (null != view) {
            view.setVisibility(setVisibility);
        }

        if (AppUtils.isTabletLayout()) {
            setOverlayVisibility(setVisibility);
        } else {
            view = ((Activity) context).findViewById(R.id.focus_iris_wrap);

            if (null != view) {
                view.setVisibility(setVisibility);
            }

            View rec_wrap_block_8 = ((Activity) context).findViewById(R.id.rec_wrap_block_8);
            View rec_wrap = ((Activity) context).findViewById(R.id.rec_wrap);
            View areaView = ((Activity) context).findViewById(R.id.zone_area_view);

            if (rec_wrap_block_8 != null && rec_wrap != null && areaView != null) {
                // Hiding sets this block to GONE rather than INVISIBLE so that it takes no space.
                // applyLayoutVisibility then leaves it GONE.
                if (setVisibility == View.INVISIBLE)
                    rec_wrap_block_8.setVisibility(View.GONE);
                else
                    rec_wrap_block_8.setVisibility(setVisibility);
                rec_wrap.setVisibility(setVisibility);
                areaView.setVisibility(setVisibility);
            }
        }

        restoreBarVisibility();
        // A refresh is marked pending after every call, whether hiding or showing.
        isPendingRefresh = true;
    }

    public boolean isOverlayAvailable() {
        return overlayAvailable;
    }

    public void updateOverlayMenu() {
        CameraInfo cam = AppContainer.getCameraState().getCurrentCamera();
        LiveViewControl ctr = ConnectionManager.getLiveViewHandler(context, cam);

        // Each overlay mode picks one menu item and a fallback. Mode 1 gives low or high, mode 3
        // gives off or low, and mode 2 gives high or off. A missing menu item leaves the overlay
        // unchanged, and any other mode forces "off".
        if (overlayMode == 1) {
            OptionItem settingObj = ctr.getDeviceProperty("menu_item_id_overlay_low");
            if (settingObj != null) {
                if (settingObj.selected)
                    applyOverlay("low");
                else
                    applyOverlay("high");
            }
        } else if (overlayMode == 3) {
            OptionItem settingObj = ctr.getDeviceProperty("menu_item_id_overlay_off");
            if (settingObj != null) {
                if (settingObj.selected)
                    applyOverlay("off");
                else
                    applyOverlay("low");
            }
        } else if (overlayMode == 2) {
            OptionItem settingObj = ctr.getDeviceProperty("menu_item_id_overlay_high");
            if (settingObj != null) {
                if (settingObj.selected)
                    applyOverlay("high");
                else
                    applyOverlay("off");
            }
        } else
            applyOverlay("off");
    }

    public String getOverlayLabel() {
        return levelMinus2;
    }

    public boolean isPeakingEnabled() {
        return captureAllowed;
    }

    public void setFocusLabel(String label) {
        // label must be non-null. An empty label hides the focus label but is still stored.
        if (label.equalsIgnoreCase("")) {
            focusLabelVisible.setValue(false);
            aeLockText.setValue(label);
        } else {
            focusLabelVisible.setValue(true);
            aeLockText.setValue(label);
        }
    }

    public void toggleOverlay() {
        // Only "on" and "off" toggle. Any other value, including null, is left as is, and the icon
        // is not updated.
        if ("on".equals(aeMode))
            aeMode = "off";
        else if ("off".equals(aeMode))
            aeMode = "on";
        else
            return;
        iconText.setValue(getAeMode2());
    }
    //endregion

    //region Lifecycle Methods
    @Override
    public void attachPictureListener(Context context, Handler handler, ControlCallback outer) {
        // The context and handler are stored after the base class attaches, because the layout and
        // zoom code use them.
        super.attachPictureListener(context, handler, outer);

        this.context = context;
        this.handler = handler;
    }
    //endregion

    //region Mode Methods
    public boolean isTouchMode() {
        return mode == 2 ? true : false;
    }
    //endregion

    //region Overlay/Peaking Methods
    public void updatePeakingMenu() {
        // A wide layout uses the same three-way menu scheme as the overlay. Other layouts only
        // switch between "on" for frame style 1 and "off".
        if (AppUtils.isTabletLayout()) {
            CameraInfo cam = AppContainer.getCameraState().getCurrentCamera();
            LiveViewControl ctr = ConnectionManager.getLiveViewHandler(context, cam);

            if (frameStyle == 1) {
                OptionItem settingObj = ctr.getDeviceProperty("menu_item_id_peaking_low");
                if (settingObj != null) {
                    if (settingObj.selected)
                        applyPeaking("low");
                    else
                        applyPeaking("high");
                }
            } else if (frameStyle == 3) {
                OptionItem settingObj = ctr.getDeviceProperty("menu_item_id_peaking_off");
                if (settingObj != null) {
                    if (settingObj.selected)
                        applyPeaking("off");
                    else
                        applyPeaking("low");
                }
            } else if (frameStyle == 2) {
                OptionItem settingObj = ctr.getDeviceProperty("menu_item_id_peaking_high");
                if (settingObj != null) {
                    if (settingObj.selected)
                        applyPeaking("high");
                    else
                        applyPeaking("off");
                }
            } else
                applyPeaking("off");
        } else {
            if (frameStyle == 1)
                applyPeaking("on");
            else
                applyPeaking("off");
        }
    }
    //endregion

    //region Scale/Assist Methods
    public void setScaleState(AssistMode mode, Point touchPoint) {
        this.touchPoint.setValue(touchPoint);
        // Only Normal clears the mode flags. Each other mode sets its own flag and leaves the
        // others, so switching directly between two non-Normal modes leaves both flags set.
        // touchPoint is stored for every mode.
        switch (mode) {
            case MFAssist:
                pendingTouch = true;
                callbackListener = createTouchOperations();
                break;
            case AFMFAssist:
                pendingTouch = true;
                callbackListener = createPresenter2();
                break;
            case TouchAE:
                isPaused = true;
                callbackListener = createTouchOperationsY();
                break;
            case DigitalScope:
                digitalScopeOn = true;
                callbackListener = createTouchControl();
                // DigitalScope copies errorCode into focusMode. Normal resets focusMode to -1.
                focusMode = errorCode;
                break;
            case PinpointScale:
                afLocking = true;
                callbackListener = createTouchOperationsX();
                break;
            case Normal:
                pendingTouch = false;
                afLocking = false;
                isPaused = false;
                digitalScopeOn = false;
                focusMode = -1;
                flagL2 = false;
                callbackListener = createSettings();
                lensInfo.setValue(DisplayLayout.Off);
                break;
        }

    }

    public String getPeakingLabel() {
        return levelMinus3;
    }

    public boolean isAssistEnabled() {
        return recordFlag;
    }

    public void updateQualityLevel(boolean enabled) {
        if(context == null)
            return;

        // When enabled, with no quick menu open and a style other than sty9, modeValue becomes 9
        // only if focus is locked or the style is sty13. Otherwise the previous modeValue is kept.
        if (enabled) {
            if (!getQuickMenuOpen() && !AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty9")) {
                if (isFocusLocked2() || AppUtils.getPhotoStyleLayoutKey(context).equals("sp_embeded_ph_sty13"))
                    modeValue = 9;
            } else
                modeValue = 22;
        } else {
            if (AppUtils.isTabletLayout() && (isMenuOpen() || AppUtils.isTablet(context)))
                modeValue = 10;
            else
                modeValue = 20;
        }

        // A new ObservableValue replaces apertureIndex. Anything holding the previous instance
        // keeps its old value.
        apertureIndex = new ObservableValue<>(modeValue);
    }

    public void togglePeaking() {
        // Only "on" and "off" toggle. Any other value, including null, is left as is, and the icon
        // is not updated.
        if ("on".equals(aspectLabel))
            aspectLabel = "off";
        else if ("off".equals(aspectLabel))
            aspectLabel = "on";
        else
            return;
        iconText.setValue(getAspectLabel());
    }
    //endregion
    //region Nested Classes

    private class ZoomCallback implements ViewListener {
        private SettingsSnapshot pendingState;

        private void notifyZoomChanged() {
        }

        private void checkZoomLimit() {
            CameraService service = ConnectionManager.getService(context, true);
            CameraInfo cam = AppContainer.getCameraState().getCurrentCamera();
            if (service != null && cam != null) {
                CameraInfo info = service.getCameraInfo();
                if (info != null && cam.lens.getMount() != null && !cam.lens.getMount().equalsIgnoreCase("")) {
                    if (cam.lens.getMount().equalsIgnoreCase("mft")) {
                        startTimerHide();
                    } else {
                        // For a lens whose mount type is not "mft", the hide timer starts only
                        // when the device reports a mode value other than "off". Nothing happens
                        // when the service, camera, status or mount type is missing or empty.
                        String registerState = info.getModeValue();
                        if (registerState != null && !registerState.equalsIgnoreCase("off")) {
                            startTimerHide();
                        }
                    }
                }
            }
        }

        @Override
        public void onZoomFull(int zoomIndex, int shutterSpeed, int aperture, int iso, int exposure, int wb, int focus, List<String> zoneAreaInfoArray, boolean stabilizeEnabledForZoom) {
            // The new state starts from a fresh snapshot or a clone of the current one. The
            // snapshot held by cameraMode is not changed here, and it is replaced only on the
            // handler's thread.
            SettingsSnapshot settings = cameraMode.getValue();
            pendingState = settings;
            if (settings == null) {
                pendingState = new SettingsSnapshot();
            } else {
                pendingState = settings.clone();
            }

            // enabled is read before setEnabled(true), so notifyZoomChanged runs only when the
            // snapshot goes from disabled to enabled.
            boolean enabled = pendingState.getEnabled();
            pendingState.setZoomIndex(zoomIndex);
            pendingState.setShutterSpeed(shutterSpeed);
            pendingState.setEnabled(true);
            pendingState.setApertureIndex(aperture);
            pendingState.setIsoIndex(iso);
            pendingState.setEvIndex(exposure);
            pendingState.setWhiteBalance(wb);
            pendingState.setAeLocked(true);
            pendingState.setFlashOn(true);
            pendingState.setStabilizer(stabilizeEnabledForZoom);
            pendingState.setFocusMode(focus);
            pendingState.setLabels(zoneAreaInfoArray);

            if (handler != null) {
                // The runnable reads the pendingState field when it runs, not when it is posted,
                // so it publishes whichever snapshot a callback stored last. With no handler,
                // nothing is published.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.setValue(pendingState);
                    }
                });
            }
            if (!enabled) {
                notifyZoomChanged();
            }
            checkZoomLimit();
        }

        @Override
        public void onZoomReset() {
            SettingsSnapshot settings = cameraMode.getValue();
            pendingState = settings;
            if (settings == null)
                pendingState = new SettingsSnapshot();
            else
                pendingState = settings.clone();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.setValue(pendingState);
                    }
                });
            }
        }

        @Override
        public void onZoomPartial(int zoomIndex, int shutterSpeed, int exposure, int wb, boolean stabilizeEnabledForZoom) {
            SettingsSnapshot settings = cameraMode.getValue();
            pendingState = settings;
            if (settings == null) {
                pendingState = new SettingsSnapshot();
            } else {
                pendingState = settings.clone();
            }

            // Only zoom, shutter, EV, white balance and stabilizer are updated. Aperture, ISO, AE
            // lock, flash, focus and labels keep the values already in the snapshot.
            boolean enabled = pendingState.getEnabled();
            pendingState.setZoomIndex(zoomIndex);
            pendingState.setShutterSpeed(shutterSpeed);
            pendingState.setEvIndex(exposure);
            pendingState.setWhiteBalance(wb);
            pendingState.setEnabled(true);
            pendingState.setStabilizer(stabilizeEnabledForZoom);

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.setValue(pendingState);
                    }
                });
            }
            if (!enabled)
                notifyZoomChanged();

            checkZoomLimit();

        }

        @Override
        public void onZoomAlt(int zoomIndex, int shutterSpeed, int aperture, int iso, int exposure, int wb, boolean stabilizeEnabledForZoom) {
            SettingsSnapshot settings = cameraMode.getValue();
            pendingState = settings;
            if (settings == null) {
                pendingState = new SettingsSnapshot();
            } else {
                pendingState = settings.clone();
            }

            boolean enabled = pendingState.getEnabled();
            pendingState.setZoomIndex(zoomIndex);
            pendingState.setShutterSpeed(shutterSpeed);
            pendingState.setEnabled(true);
            pendingState.setApertureIndex(aperture);
            pendingState.setIsoIndex(iso);
            pendingState.setEvIndex(exposure);
            pendingState.setWhiteBalance(wb);
            pendingState.setAeLocked(true);
            pendingState.setFlashOn(true);
            pendingState.setStabilizer(stabilizeEnabledForZoom);

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraMode.setValue(pendingState);
                    }
                });
            }
            if (!enabled)
                notifyZoomChanged();
            checkZoomLimit();
        }
    }

    public interface ViewListener {
        void onZoomFull(int zoomIndex, int apertureValue, int shutterSpeedValue, int isoValue, int exposureIndex, int whiteBalance, int captureImageSize, List<String> labels, boolean stabilizer);

        void onZoomReset();

        void onZoomPartial(int zoomIndex, int apertureValue, int exposureIndex, int whiteBalance, boolean stabilizer);

        void onZoomAlt(int zoomIndex, int apertureValue, int shutterSpeedValue, int isoValue, int exposureIndex, int whiteBalance, boolean stabilizer);
    }

    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler {
        private int remainTime = 0;
        private long elapsedTime = 0;
        private long lastUpdateTime = -1;
        private boolean running;

        public UiHandler(Looper looper) {
            super(looper);
        }

        public void updateTime(long currtime, int remainTime) {
            lastUpdateTime = currtime;

            long prevTime = elapsedTime;
            // elapsedTime only jumps to the camera's time when that time is at least 3 ahead; for
            // example, elapsed 10 and currtime 12 keeps 10. A currtime behind elapsedTime is also
            // ignored. lastUpdateTime is always updated, and this resets the 5-tick limit in
            // handleMessage.
            if(currtime - prevTime >= 3){
                Logger2.log("LiveViewLumixBaseViewModel", String.format("ElapsedTime Remain[%d],[%d]", prevTime, currtime));
                elapsedTime = currtime;
            }

            Logger2.log("LiveViewLumixBaseViewModel", String.format("UpdateTime Remain[%d],[%d]", this.remainTime, remainTime));
            this.remainTime = remainTime;
        }

        public void reset() {
            // Clearing running is enough to end the loop: a tick already queued sees running false
            // and does not queue another.
            running = false;
            elapsedTime = 0;
            remainTime = 0;
            lastUpdateTime = -1;

            focusTargetText.setValue("");
            elapsedText.setValue("");
            infoText.setValue("");
        }

        public void start2(long elapsedTime, int remainTime) {
            Logger2.log("LiveViewLumixBaseViewModel", String.format("elapsed[%d],remain[%d]", elapsedTime, remainTime));

            running = true;
            this.elapsedTime = elapsedTime;
            this.remainTime = remainTime;
            this.lastUpdateTime = elapsedTime;

            // Calling handleMessage directly draws the first frame at once instead of waiting one
            // second, and it also starts the one-second loop.
            handleMessage(new Message());
        }

        public void stop() {
            // Any queued tick still fires once, but it does nothing and does not queue another.
            running = false;
        }

        @Override
        public synchronized void handleMessage(Message message) {
            // Removing any queued tick first keeps at most one tick pending, even when
            // handleMessage is called directly from start2.
            removeMessages(0);
            if (running) {
                updateTextOverlays(elapsedTime, remainTime);
                updateDisplayState();
                // The next tick is queued before elapsedTime advances, so the loop keeps running
                // for as long as running stays true.
                sendMessageDelayed(obtainMessage(0), 1000);
                // Counting stops once elapsedTime is 5 or more past the last camera time; for
                // example, with lastUpdateTime 100 it stops at 105 until updateTime brings a newer
                // value. The next tick is already queued, so the display keeps refreshing.
                if((elapsedTime >= 0 && lastUpdateTime >= 0 && elapsedTime >= (lastUpdateTime + 5)) == true) {
                    return;
                }else {
                    // In background-only mode with a limit other than "off", elapsedLimit must
                    // parse as an integer, and elapsedTime stops growing at that value. Otherwise
                    // it grows by one every tick.
                    if (getBackgroundOnly() && !elapsedLimit.equalsIgnoreCase("off")) {

                        if (elapsedTime <  Integer.valueOf(elapsedLimit))
                            elapsedTime++;
                    } else {
                        elapsedTime++;
                    }
                }

            }

        }
    }
    //endregion

    /**
     * Each handler accepts input only when touch is enabled, or for most gestures when a remote
     * connection exists. Blocking camera calls are started on new threads.
     */
    private class SurfaceCallback implements LiveViewLumixSurface.SurfaceListener{

        @Override
        public void onPinchEnd(Point firstPoint, Point secondPoint) {
            Logger2.debug("PINCH-EVENT","OnSurfacePinchEndEvent");
            if (touchEnabled.getValue() || isRemoteConnected()) {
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
            if (!touchEnabled.getValue() && !isRemoteConnected()) {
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
            if (touchEnabled.getValue() || isRemoteConnected()) {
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
            if (touchEnabled.getValue() || isRemoteConnected()) {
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
            if (touchEnabled.getValue() || isRemoteConnected()) {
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
            if (touchEnabled.getValue() || isRemoteConnected()) {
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
            if (!touchEnabled.getValue()) {
                return;
            }
            CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
            // Unboxing will throw if afAreaHidden holds null, so the holder must always carry a
            // value.
            if (!afAreaHidden.getValue().booleanValue()) {
                if (camera != null) {
                    if (!(isLiveViewReady() || isCameraReady2() || isFlipped()) && getFocusLimit() != 3) {
                        if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3) && !isPageVisible())) {

                            AfSizeChange afSizeChange = camera.config.getAfSizeChange();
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
                                        LiveViewBaseViewModel.this.session.setSetting("touchaf_chg_area", "down", null);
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
            if (touchEnabled.getValue() || isRemoteConnected()) {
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
                        session.camCmd(null, "lcd_on", null);
                    }
                }).start();
            }
        }

        @Override
        public void onAreaChangeUp() {
            if (!touchEnabled.getValue()) {
                return;
            }

            CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();

            if (!afAreaHidden.getValue().booleanValue()) {
                if (camera != null && !(isLiveViewReady() || isCameraReady2() || isFlipped()) && getFocusLimit() != 3) {

                    AfSizeChange afSizeChange = camera.config.getAfSizeChange();

                    if (!isShutterReady() && ((!isDualModeActive() || getFocusLimit() == 3) && !isPageVisible())) {
                        int mode = afMode;
                        if (mode == 1 || (mode == 4 && afSizeChange == AfSizeChange.ChangeUpDown )) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    LiveViewBaseViewModel.this.session.setSetting("touchaf_chg_area", "up", null);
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
            if ((touchEnabled.getValue() || isPageVisible()) && !dirty) {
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

                            if(AppContainer.getCameraState().getCurrentCamera() != null){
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
                                    if (!LiveViewBaseViewModel.this.aeLockText.getValue().equals(
                                            LiveViewBaseViewModel.this.context.getString(2131690497))) {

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
                                            LiveViewBaseViewModel.this.session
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

            if ((touchEnabled.getValue() || isPageVisible()) && !dirty) {

                // While the camera is auto-locked, a touch only sends lcd_on to wake it. The touch
                // is not used for focus or shutter.
                if(isAutoLocked()){

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            session.camCmd(null, "lcd_on", null);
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

                                        if (!r.isOk()) {
                                            aeLockState = 0;
                                            updateTouchAfState(false);
                                            if (LiveViewBaseViewModel.this.pictureListener != null) {
                                                // the refusal the camera answered the touch with
                                                LiveViewBaseViewModel.this.storageStatus = getErrorCode(r);
                                                int storageStatus = getStorageStatus();
                                                LiveViewBaseViewModel.this.pictureListener.onErrorCode(storageStatus);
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
                                    if (rA[0].isOk()) {
                                        if (AppContainer.getCameraState().getCurrentCamera() != null) {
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
                                        if (!r.isOk()) {
                                            updateTouchAfState(false);
                                            if (LiveViewBaseViewModel.this.pictureListener != null) {
                                                // the refusal the camera answered the touch with
                                                LiveViewBaseViewModel.this.storageStatus = getErrorCode(r);
                                                int storageStatus = getStorageStatus();
                                                LiveViewBaseViewModel.this.pictureListener.onErrorCode(storageStatus);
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
            if (AppContainer.getCameraState().getCurrentCamera() == null){
                return;
            }

            if (LiveViewBaseViewModel.this.cameraService != null) {
                // Device watching is paused while keep-alives are being sent. It is restarted
                // after the loop ends, whether the loop ended by a stop request or a failed reply.
                LiveViewBaseViewModel.this.cameraService.pauseDeviceWatch();
                Logger2.info("LiveViewLumixBaseViewModel_B","KeepAlive[PauseDeviceWatch]");
            }
            // Sends a keep-alive every 500 ms; the first failed reply ends the loop.
            while (!this.stopRequested) {
                try {
                    Thread.sleep(500L);
                    // Each keep_alive request is sent under the shared SyncLock, so it never
                    // overlaps with other code that synchronizes on the same lock.
                    synchronized (SyncLock.getLock()) {
                        CameraInfo rInfo = LiveViewBaseViewModel.this.session.getState("keep_alive", 5, 1000);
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
            if (LiveViewBaseViewModel.this.cameraService != null) {
                LiveViewBaseViewModel.this.cameraService.startDeviceWatch();
                Logger2.info("LiveViewLumixBaseViewModel_B","KeepAlive[StartDeviceWatch]");
            }

        }
    }
    public ObservableValue<Boolean> autoFocusEnabled;
    private int x;
    private int y;
    protected StyledTextBinding pinchScale;
    protected IndexedImage movieStartOff;
    protected IndexedImage movieStopOff;
    protected IndexedImage holdSign;
    protected IndexedImage aeLockOn;
    protected View pinchFrame;
    protected View syncShutter;
    protected boolean captureActive;
    protected boolean faceDetectActive;
    protected boolean sendTouchOff;
	public ObservableValue<Boolean> focusLocked;
	public ObservableValue<Boolean> aeLocked;
	private boolean attached;
	public ObservableValue<Boolean> spotMeterEnabled;
	protected View topOverlay;
	protected View upperPanel;
	protected View bottomOverlay;
	protected View leftOverlay;
	protected View rightOverlay;
	protected View infoOverlay;
	protected View guideOverlay;
	protected View lowerPanel;
	protected View sidePanel;
	private boolean started;
	protected boolean shooting;
	protected boolean dragging;
	protected boolean pinching;
	protected boolean initialized;
	protected boolean touchLocked;
	protected boolean previewEnabled;
	protected boolean playbackMode;
	protected boolean movieMode;
	protected byte currentMode;
	protected boolean fullScreen;
	public String afMode2;
	protected int selectedIndex;
	protected boolean waitingResponse;
	protected boolean firstFrame;

	/**
	 * 
	 *Flag状態を保持するクラスです。<br>
	 * 履歴としてShutter値とDisplay値も持ちます。
	 */
	public class FlagStates {
		
		private Boolean mainValue = null;		// メインの値
		/**
		 * shutterValue and displayValue are only kept as history. No getter here returns them.
		 */
		private Boolean shutterValue = null;
		private Boolean displayValue = null;
		
		private ObservableValue<Boolean> stateObservable;	// Flag制御用ステート
		
		/**
		 * コンストラクタです。<br>
		 * 値として任意のBoolean値を設定します。
		 */
		public FlagStates(boolean defValue) {
			this.mainValue = defValue;
			this.shutterValue = defValue;
			this.displayValue = defValue;
			stateObservable = new ObservableValue<>(defValue);
		}

		public void refresh() {
			stateObservable.notifyChange();
		}
	
		/**
		 * メイン値を取得します。
		 * @return メイン値
		 */
		public Boolean getMainValue() {
			// This reads the observable, not the mainValue field. It matches that field only
			// because update writes both together.
			return stateObservable.getValue();
		}
		/**
		 * 最後のFlag値を返します。
		 */
		public Boolean getLatestValue() {
			return stateObservable.getValue();
		}

		/** The main value is on. */
		public boolean isEnabled() {
			return Boolean.TRUE.equals(mainValue);
		}

		/** Unbinds the views that follow the state; the values stay. */
		public void release() {
			stateObservable.release();
		}
		/**
		 * MainValue、ShutterValue、DisplayValueのうちnullでない値を更新し、<br>
		 * 関連する表示状態とクロップの利用可否を反映します。
		 * @param mainValue
		 * @param shutterValue
		 * @param displayValue
		 * @param mode
		 */
		public void update(Boolean mainValue, Boolean shutterValue, Boolean displayValue, byte mode) {
			// A null argument leaves that value unchanged. Only non-null values are stored and
			// propagated.
			if(shutterValue != null){
				this.shutterValue = shutterValue;

				if (touchEnabled != null) {
					// In touch mode or mode three, touch stays enabled whatever the shutter value
					// is.
					if (isTouchMode() || isModeThree())
						touchEnabled.setValue(true);
					else
						touchEnabled.setValue(shutterValue);
				}
			}
			if(displayValue != null){

				this.displayValue = displayValue;

				// 表示・非表示
				if (afAreaVisible2 != null) {
					// afMode2 must be set before a non-null displayValue arrives, or equals
					// throws. The AF area stays hidden while any MF, AF or AF display lock is
					// active.
					if(afMode2.equals("off")) {

						boolean bol = (!isMfLocked() && !isAfLocked() && !isAfDisplayLocked()) ? true : false;
						afAreaVisible2.setValue(bol && displayValue);
					}
				}
			}

			if (mainValue != null) {
				this.mainValue = mainValue;

				if(stateObservable != null) {
					stateObservable.setValue(mainValue);
				}

				// Listeners get only the main value. The other two arguments are always null here.
				if (pictureListener != null){
					pictureListener.onFlagsChanged(mainValue, null, null);
				}

				if (spotMeterEnabled != null)
					spotMeterEnabled.setValue(mainValue);

				if (touchAfActive != null)
					touchAfActive.setValue(mainValue);

				if (dualStabilizerOn != null)
					dualStabilizerOn.setValue(mainValue);

				if (focusLocked != null)
					focusLocked.setValue(mainValue);

				if (aeLocked != null)
					aeLocked.setValue(mainValue);

			}

			// クロップが利用可能かどうかを判定する
			if (cropOn != null) {
				// Crop is offered only when the observable main flag is true, the mode is not 3,
				// nothing is busy, locked or restricted and no touch is pending. It is recomputed
				// on every call, even when all three values are null, so other state changes can
				// be pushed through with update(null, null, null, mode).
				boolean bol = getMainValue() && mode != 3 && !busy2
						&& !isMfLocked() && !isAfLocked()
						&& !isCropUnsupported() && !isCropDisabledBySetting() && !isAfDisplayLocked()
						&& !isZoomRestricted() && !isScaleRestricted() && !pendingTouch;

				cropOn.setValue(bol && !bulbMode && !isAfPointScopeShown());
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
			try {
				super.finalize();
			} finally {
				// The observable reference is cleared after the superclass finalizer, whether or
				// not that finalizer throws.
				stateObservable = null;
			}
		}
	}

	/**
	 * A value of -1 means the setting has not been captured.
	 */
	public static class SettingsSnapshot implements Cloneable{

		/** 登録ラベル名リスト */
		private List<String> labels;
		/** ズーム値 */
		private int zoomIndex=-1;
		/** 現在のシャッタースピード */
		private int shutterSpeed=-1;
		/** 有効状態 */
		private boolean enabled=false;
		/** 現在の絞り値 */
		private int apertureIndex=-1;
		/** 現在のISO感度 */
		private int isoIndex=-1;
		/** 現在のExposureステップ */
		private int evIndex=-1;
		/**  現在のホワイトバランス */
		private int whiteBalance=-1;
		/**  現在のAEロック状態 */
		private boolean aeLocked=false;
		/** 現在のFlash発光状態 */
		private boolean flashOn=false;
		/** 現在のDual IS状態 */
		private boolean stabilizer=false;
		/** FocusMode */
		private int focusMode=-1;

		/** 有効状態を設定します。 */
		public void setEnabled(boolean state){
			enabled = state;
		}

		/** 登録ラベル名リスト */
		public void setLabels(List<String> labels){
			this.labels = labels;
		}

		/** 現在のISO感度 */
		public void setIsoIndex(int isoIndex){
			this.isoIndex = isoIndex;
		}

		/** 現在のシャッタースピードを設定します。 */
		public void setShutterSpeed(int previousSpeed){
			this.shutterSpeed = previousSpeed;
		}

		/** 現在のDual IS状態を設定 */
		public void setStabilizer(boolean dual){
			stabilizer = dual;
		}

		/** 複製処理を行います。 */
		@Override
		public SettingsSnapshot clone(){
			SettingsSnapshot dolly = null;

			try {
				// This is a shallow copy, so the labels list is shared with the original.
				dolly = (SettingsSnapshot) super.clone();
			} catch (CloneNotSupportedException e) { }

			// Null is returned only if cloning fails, which Cloneable on this class rules out.
			return dolly;
		}
		/** 現在の絞り値の取得*/
		public int getApertureIndex() {return apertureIndex;}
		/** ズーム値の取得*/
		public int getZoomIndex() {return zoomIndex;}
		/**　現在のホワイトバランスを取得　*/
		public int getWhiteBalance() {return whiteBalance;}
		/**　現在のExposureステップを取得　*/
		public int getEvIndex() {return evIndex;}
		/**　現在のFocusModeを取得　*/
		public int getFocusMode(){return focusMode;}
		/** 登録ラベル名リストを取得します。*/
		public List<String> getLabels(){
			return labels;
		}
		/** 現在のISO感度を取得します。*/
		public int getIsoIndex(){
			return isoIndex;
		}
		/** 現在のシャッタースピードを取得します。*/
		public int getShutterSpeed() {
			return shutterSpeed;
		}
		/** 現在のDual IS状態を取得*/
		public boolean getStabilizer() {return stabilizer;}
		/** 現在フラッシュの発光状態を取得*/
		public boolean getFlashOn() { return flashOn;}
		/** 現在のAEロック状態を取得*/
		public boolean getAeLocked() { return aeLocked;}
		/** 有効状態を取得*/
		public boolean getEnabled() {return enabled;}
		/**フラッシュの発光状態を変更*/
		public void setFlashOn(boolean firedState) {this.flashOn = firedState; }

		/**AEロック状態を変更*/
		public void setAeLocked(boolean lockState) {this.aeLocked = lockState;}
		/**絞り値を変更*/
		public void setApertureIndex(int currentAperture) {this.apertureIndex = currentAperture;}
		/**ズーム値を変更*/
		public void setZoomIndex(int Zoom) {this.zoomIndex = Zoom;}
		/**white balanceを変更*/
		public void setWhiteBalance(int awb) {this.whiteBalance = awb;}
		/**exposureステップを変更*/
		public void setEvIndex(int exEv) {this.evIndex = exEv;}
		/**FocusModeを変更*/
		public void setFocusMode(int focusMode) { this.focusMode = focusMode;}

	}



    /**
     * 押下中に一定間隔で変倍を繰り返すタッチリスナーです。
     *
     */
    public final class ScaleTouchListener implements View.OnTouchListener {
        boolean repeatEnabled;

        /**
         * コンストラクタです。
         */
        public ScaleTouchListener(boolean repeatEnabled) {
            this.repeatEnabled = repeatEnabled;

        }

        /**
         * モーションイベントを受信した時に呼び出されます。
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // One scale step is sent on press, before any repeat.
                    pushTouchData(TouchEventType.CHANGE_SCALE_SMALL, 0, 0, 0, 0, repeatEnabled);
                    // Any earlier repeat timer is cancelled first, so only one repeat runs per
                    // listener owner.
                    if (scaleTimer != null) {
                        scaleTimer.cancel();
                    }
                    scaleTimer = new Timer();
                    // The first repeat comes 1200 ms after the press, then every 1200 ms. It runs
                    // on the Timer thread, not the UI thread.
                    scaleTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            outer().pushTouchData(TouchEventType.CHANGE_SCALE_LARGE, 0, 0, 0, 0, repeatEnabled);
                        }
                    }, 1200, 1200);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scaleTimer != null) {
                        scaleTimer.cancel();
                        scaleTimer = null;
                    }
                    // This is called on every release or cancel, even when no timer was running.
                    outer().endScaleChange();
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own handling still runs.
            return false;
        }

        final LiveViewBaseViewModel outer() {
            return LiveViewBaseViewModel.this;
        }
    }


	/**
	 * カメラ制御コマンドの共通処理を持つ基底クラスです。
	 */
	protected abstract class CameraCommandHandler implements CameraCommandListener{

		/**
		 * 拡大・縮小の設定を行います。
		 */
		@Override
		public void onChangeScale(BigDecimal scaleValue) {

			// The scale is multiplied by 100, rounded half-up to one decimal, then truncated. For
			// example 1.25 gives 125, and 2.005 gives 200.5, which is sent as 200.
			final CameraResponse response = session.setSetting("change_disp_mag",
					String.valueOf(scaleValue.multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_UP).intValue()), null);
			if (response.isOk() == false) {
				Logger2.d("LiveViewLumixBaseViewModel", "changeScale error.");
				return;
			}

			// If the handler is null, the camera has already changed but the view is not updated.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 最新の値を取得
						int ratio = response.getInt(ZoomPosition.mag.ordinal());
						// The reported magnification is in hundredths. For example 125 becomes
						// 1.3, since half-up rounding to one decimal applies.
						aspectValue = new BigDecimal(ratio).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
						focusDistance.setValue(aspectValue);

						int touchX = response.getInt(ZoomPosition.xPermil.ordinal());
						int touchY = response.getInt(ZoomPosition.yPermil.ordinal());

						// A negative coordinate leaves the last touch position unchanged.
						if (touchX >= 0 && touchY >= 0) {
							touchPosition.setValue(new Point(touchX, touchY));
						}
						updateViewState(false);
					}
				});
			}
		}

		/**
		 * ワンショットAFを実行します。
		 */
		@Override
		public void onOneshotAf() {
			// A failure is only logged and nothing is retried.
			CameraResponse response = session.camCmd(null, "oneshot_af", null);
			if (response.isOk() == false) {
				Logger2.d("LiveViewLumixBaseViewModel", "MF assist position setting error.");
				return;
			}
		}

		@Override
		public void onMove(int x, int y) {
		}

		@Override
		public void clearTouchPoint() {
		}

		/**
		 * アシスト表示モードを切り替えます。
		 */
		protected void changeAssistMode(final FocusMode assistMode, int x, int y) {

			// Full・Pinpの入れ替え
			final DisplayLayout type = ((displayMode == DisplayLayout.Full) ? DisplayLayout.Pinp : DisplayLayout.Full);
			// The parameter has the form "mode/x/y".
			String param = assistMode + "/" + String.valueOf(x) + "/" + String.valueOf(y);
			final CameraResponse response = session.assistDisplay(type.toString(), param);
			if (response.isOk() == false) {
				Logger2.d("LiveViewLumixBaseViewModel", "changeAssistModeCommon error.");
				return;
			}
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						// An Off mode in the response ends assist display. The response is still
						// applied afterwards.
						if ((response.getString(ZoomSettings.mode.ordinal())).equalsIgnoreCase(DisplayLayout.Off.toString())) {
							disableAssistModeAsync();
						}
						applyLiveViewInfo(response);
					}
				});
			}
		}

		/**
		 * ドラッグ操作をカメラに送信します。
		 */
		protected void handleDrag(PlayAction playAction, int param1, int param2, final boolean isUpdate) {

			// Drag and pinch commands share this lock, so only one is sent to the camera at a
			// time. The lock must be non-null. The posted UI update runs after the lock is
			// released.
			synchronized (lock) {
				String param = String.valueOf(param1) + "/" + String.valueOf(param2);

				// ドラッグをコントロール
				final CameraResponse response = session.camCtrlTouchTrace(playAction.toString(), param);
				if (response.isOk() == false) {
					Logger2.d("LiveViewLumixBaseViewModel", "dragCommon error.");
					return;
				}
				if (isUpdate && handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							int touchX = response.getInt(PanTiltStatus.xPermil.ordinal());
							int touchY = response.getInt(PanTiltStatus.yPermil.ordinal());

							if (touchX >= 0 && touchY >= 0) {
								touchPosition.setValue(new Point(touchX, touchY));
							}
						}
					});
				}
			}
		}

		/**
		 * ピンチ操作をカメラに送信し、結果の拡大率を反映します。
		 */
		protected void handlePinch(final PlayAction playAction, int x1, int y1, int x2, int y2,
						final boolean successNotify) {

			synchronized (lock) {

				String param = String.valueOf(x1) + "/" + String.valueOf(y1) + "/" + String.valueOf(x2) + "/" + String
						.valueOf(y2);

				final CameraResponse response = session.camCtrlPinch(playAction.toString(), param);
				if (response.isOk() == false) {
					Logger2.d("LiveViewLumixBaseViewModel", "pinchCommon error.");
					return;
				}

				// Without successNotify, neither assistDispAllowed nor the view is updated.
				if (!successNotify) return;
				assistDispAllowed = true;

				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							if ((response.getString(ZoomSettings.mode.ordinal())).equalsIgnoreCase(DisplayLayout.Off.toString())) {
								disableAssistModeAsync();
							}

							Logger2.d("LiveViewLumixBaseViewModel", "###### cgiCamCtrlAsstDisp : " + playAction
									.toString());
							applyLiveViewInfo(response);

							// 拡大率
							cropZoom.setValue(new BigDecimal(response.getInt(ZoomState.mag.ordinal())).divide(
									new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP));
						}
					});
				}
			}
		}

		/**
		 * ピンチ操作をカメラに送信し、アシスト表示の終了を反映します。
		 */
		protected void handlePinchAssist(final PlayAction playAction, int param1, int param2, int param3, int param4,
						final boolean successNotify) {
			synchronized (lock) {
				String param = String.valueOf(param1) + "/" + String.valueOf(param2) + "/" + String.valueOf(param3) + "/"
						+ String.valueOf(param4);


				final CameraResponse resp = session.camCtrlPinch(playAction.toString(), param);
				if (resp.isOk() == false) {
					Logger2.d("LiveViewLumixBaseViewModel", "pinchCommon error.");
					return;
				}
				// Unlike handlePinch, this only ends assist display and applies no other response
				// data.
				if (successNotify && handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {


							if ((resp.getString(ZoomSettings.mode.ordinal())).equalsIgnoreCase(DisplayLayout.Off.toString())) {
								disableAssistModeAsync();
							}
						}
					});
				}
			}
		}
	}

    /**
     * reload live view menu once the request completes.
     */
    static class ReloadCallback implements LiveViewControl.LiveViewCallback {
        LiveViewBaseViewModel model = null;
        LiveViewControl control = null;

        /**
         * reload live view menu once the request completes.
         *
         * @param model ViewModel instance.
         * @param control instance of LiveViewControl.
         */
        ReloadCallback(LiveViewBaseViewModel model, LiveViewControl control) {
            this.model = model;
            this.control = control;
        }

        @Override
        public void onErrorMessage(String errorMessage) {
            // errors are not displayed.
        }

        @Override
        public void onSuccess() {
            // nothing to do.
        }

        @Override
        public void onComplete() {
            // Face detection is cleared on the calling thread even when there is no handler to run
            // the reload.
            this.model.setFaceDetect(false);
            if (this.model.handler != null) {
                // applyMenu runs on the handler's thread, not on the callback's thread.
                this.model.handler.post(new ReloadRunnable(this));
            }
        }

        /**
         * runnable for reload live view menu.
         */
        static class ReloadRunnable implements Runnable {
            ReloadCallback callback = null;

            /**
             * constructor.
             *
             * @param callback instance of ReloadCallback
             */
            ReloadRunnable(ReloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                this.callback.model.applyMenu(this.callback.control);
            }
        }
    }

    /**
     * reload live view menu once the request completes, or set the status to "off" on error.
     */
    static class ReloadWithOffCallback implements LiveViewControl.LiveViewCallback {
        LiveViewBaseViewModel model = null;
        LiveViewControl control = null;

        /**
         * reload live view menu once the request completes, or set the status to "off" on error.
         *
         * @param model ViewModel instance.
         * @param control instance of LiveViewControl.
         */
        ReloadWithOffCallback(LiveViewBaseViewModel model, LiveViewControl control) {
            this.model = model;
            this.control = control;
        }

        @Override
        public void onErrorMessage(String errorMessage) {
            if (this.model.handler == null) {
                return;
            }
            // The "off" status is posted to the handler's thread rather than set from the
            // callback.
            this.model.handler.post(new TurnOffRunnable(this));
        }

        @Override
        public void onSuccess() {
            // nothing to do.
        }

        @Override
        public void onComplete() {
            if (this.model.handler == null) {
                return;
            }
            this.model.setFaceDetect(false);
            // Face detection is cleared before the menu reload is queued.
            this.model.handler.post(new ReloadAfterOffRunnable(this));
        }

        /**
         * runnable to run when error happens.
         */
        static class TurnOffRunnable implements Runnable {
            /**
             * Reaches the model through the callback, so it reflects the callback's current
             * fields.
             */
            ReloadWithOffCallback callback = null;

            /**
             * constructor.
             *
             * @param callback instance of ReloadWithOffCallback
             */
            TurnOffRunnable(ReloadWithOffCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                this.callback.model.statusText2.setValue("off");
            }
        }

        /**
         * runnable to reload live view menu.
         */
        static class ReloadAfterOffRunnable implements Runnable {
            ReloadWithOffCallback callback = null;

            /**
             * constructor.
             *
             * @param callback instance of ReloadWithOffCallback
             */
            ReloadAfterOffRunnable(ReloadWithOffCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                this.callback.model.applyMenu(this.callback.control);
            }
        }
    }

    /**
     * Holds a list of frames and the selected position. frameIndex -1 means no selection. Check
     * frames != null and frameIndex >= 0 before frames.get(frameIndex), since get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static class FrameList {
        /**
         * Starts null, not empty. Iterating it without a check throws NullPointerException.
         */
        public List<CameraState> frames = null;
        public int frameIndex = -1;
    }

    /**
     * There is only one abstract method, so a lambda or method reference can implement this
     * listener.
     */
    public interface ResultListener {
        void onResult(SpriteDecoder.FrameRecord frameRecord);
    }

    public static final String TAG;
    public ObservableValue<Integer> shutterSpeedIndex;
    public ObservableValue<Integer> apertureIndex;
    public ObservableValue<Boolean> shutterSpeedVisible;
    public ObservableValue<Boolean> afVisible;
    public ObservableValue<Boolean> mfVisible;
    public ObservableValue<Integer> exposureIndex;
    public ObservableValue<SettingsSnapshot> settingsSnapshot;
    public ObservableValue<Boolean> focusPeakingVisible;
    public ObservableValue<Boolean> zoomVisible;
    public ObservableValue<Boolean> batteryWarningVisible;
    public ObservableValue<Boolean> cardWarningVisible;
    public ObservableValue<Integer> driveModeIndex;
    /**
     * The observable scales here and below follow the same rule as the plain BigDecimal fields:
     * test for equal values with compareTo, because equals also compares the scale.
     */
    public ObservableValue<BigDecimal> zoomScale;
    public ObservableValue<Boolean> touchAfEnabled;
    public ObservableValue<BigDecimal> minZoomScale;
    public ObservableValue<Boolean> touchAeEnabled;
    public ObservableValue<Boolean> intervalVisible;
    public ObservableValue<BigDecimal> maxZoomScale;
    public ObservableValue<String> intervalText;
    public ObservableValue<Integer> meteringModeIndex;
    public ObservableValue<Boolean> pinpointVisible;
    public ObservableValue<Boolean> recordingTimeVisible;
    public ObservableValue<Integer> flashModeIndex;
    public ObservableValue<Boolean> magnifyVisible;
    protected LiveViewClient cameraController;
    public ObservableValue<String> recordingTimeText;
    public ObservableValue<Boolean> dualStreamVisible;
    public ObservableValue<Boolean> focusFrameVisible;
    public ObservableValue<Boolean> remainingVisible;
    public ObservableValue<Integer> imageSizeIndex;
    /**
     * A boxed Integer is compared by identity with ==, and only small cached values between -128
     * and 127 match reliably. Use equals or intValue() for comparisons.
     */
    public ObservableValue<Integer> batteryLevel;
    public ObservableValue<Boolean> lensVisible;
    public ObservableValue<Boolean> focusAssistVisible;
    /**
     * Plain non-volatile booleans like these flags carry no visibility guarantee across threads. A
     * write on a background thread may not be seen by the main thread without synchronization.
     */
    protected boolean isLiveViewStarted;
    public ObservableValue<Integer> aspectRatioIndex;
    public ObservableValue<Boolean> batteryVisible;
    public ObservableValue<Boolean> mfAssistVisible;
    public ObservableValue<SpriteDecoder.Span> span;
    protected boolean isLiveViewPaused;
    public ObservableValue<String> remainingText;
    public ObservableValue<Boolean> focusBracketVisible;
    /**
     * These sizes start at 0 until assigned. Any ratio computed from them must guard against
     * division by zero, which throws ArithmeticException for int arithmetic.
     */
    protected int liveViewWidth;
    public ObservableValue<Boolean> timeCodeVisible;
    public ObservableValue<Integer> recordQualityIndex;
    public ObservableValue<Boolean> hdrVisible;
    public ObservableValue<Boolean> highlightVisible;
    protected String cameraModel;
    public ObservableValue<Integer> frameRateIndex;
    public ObservableValue<Integer> sceneModeIndex;
    public ObservableValue<String> sceneModeText;
    public ObservableValue<Boolean> sceneModeVisible;
    public ObservableValue<Boolean> selfTimerVisible;
    public ObservableValue<Boolean> wifiVisible;
    public ObservableValue<Boolean> bluetoothVisible;
    public ObservableValue<Integer> selfTimerIndex;
    public ObservableValue<Boolean> gpsVisible;
    public ObservableValue<String> frameRateText;
    public ObservableValue<Boolean> temperatureWarningVisible;
    public ObservableValue<Boolean> silentModeVisible;
    public ObservableValue<Integer> shutterTypeIndex;
    public ObservableValue<Boolean> shutterTypeVisible;
    public ObservableValue<Boolean> flickerVisible;
    public ObservableValue<Boolean> afModeVisible;
    public ObservableValue<Boolean> imageQualityVisible;
    public ObservableValue<Boolean> imageSizeVisible;
    private boolean isSurfaceReady;
    public ObservableValue<Boolean> aspectRatioVisible;
    public ObservableValue<Integer> audioLevelIndex;
    public ObservableValue<String> focusModeText;
    public ObservableValue<Boolean> audioLevelVisible;
    public ObservableValue<String> meteringModeText;
    public ObservableValue<Boolean> timeLapseVisible;
    public ObservableValue<Boolean> stopMotionVisible;
    public ObservableValue<Integer> bracketIndex;
    public ObservableValue<Boolean> bracketVisible;
    public ObservableValue<Boolean> liveCompositeVisible;
    public ObservableValue<Boolean> bulbVisible;
    private boolean isTouchEnabled;
    protected int liveViewHeight;
    public ObservableValue<Integer> exposureCompensationIndex;
    public ObservableValue<Boolean> exposureCompensationVisible;
    public ObservableValue<Integer> flashCompensationIndex;
    public ObservableValue<String> exposureCompensationText;
    public ObservableValue<String> flashCompensationText;
    public ObservableValue<String> imageQualityText;
    public ObservableValue<Boolean> flashCompensationVisible;
    public ObservableValue<Boolean> colorTempVisible;
    public ObservableValue<Integer> colorTempIndex;
    public ObservableValue<Boolean> powerZoomVisible;
    public ObservableValue<Boolean> digitalZoomVisible;
    public ObservableValue<Boolean> teleConverterVisible;
    public ObservableValue<Boolean> eyeAfVisible;
    public ObservableValue<Boolean> faceAfVisible;
    public ObservableValue<Integer> zoomMax;
    public ObservableValue<String> imageSizeText;
    protected View seekRangeHolder;
    public ObservableValue<Boolean> guideLineVisible;
    public ObservableValue<Integer> guideLineIndex;
    public ObservableValue<Integer> frameMarkerIndex;
    public ObservableValue<String> aspectRatioText;
    public ObservableValue<Boolean> frameMarkerVisible;
    protected LiveViewOverlay liveViewOverlay;
    public ObservableValue<Boolean> safetyZoneVisible;
    public ObservableValue<Integer> safetyZoneIndex;
    public ObservableValue<Integer> centerMarkerIndex;
    public ObservableValue<String> recordQualityText;
    public ObservableValue<Integer> outlineIndex;
    public ObservableValue<Boolean> centerMarkerVisible;
    public ObservableValue<Boolean> outlineVisible;
    public ObservableValue<Integer> peakingLevel;
    public ObservableValue<Integer> zebraLevel;
    public ObservableValue<Boolean> anamorphicVisible;
    public ObservableValue<Boolean> lutVisible;
    public ObservableValue<Integer> lutIndex;
    public ObservableValue<Integer> histogramIndex;
    public ObservableValue<Boolean> vlogVisible;
    public ObservableValue<Integer> levelGaugeRoll;
    public ObservableValue<Boolean> cineModeVisible;
    public ObservableValue<Boolean> slowMotionVisible;
    /**
     * Pitch and roll are boxed Integers. Unboxing a null value throws NullPointerException, so
     * they need a null check before arithmetic.
     */
    public ObservableValue<Integer> levelGaugePitch;
    public ObservableValue<Integer> touchX;
    public ObservableValue<Integer> focusPosition;
    public ObservableValue<Integer> focusPositionMax;
    public ObservableValue<Integer> focusPositionMin;
    public ObservableValue<Boolean> focusBarVisible;
    public ObservableValue<Boolean> focusDistanceVisible;
    public ObservableValue<Integer> focusDistanceUnit;
    public ObservableValue<Integer> afAreaX;
    public ObservableValue<Integer> afAreaY;
    public ObservableValue<Integer> afAreaWidth;
    public ObservableValue<Boolean> afAreaMovable;
    public ObservableValue<Boolean> afAreaResizable;
    public ObservableValue<String> focusDistanceText;
    public ObservableValue<Integer> afAreaHeight;
    public ObservableValue<Integer> magnifyX;
    public ObservableValue<Integer> magnifyY;
    public ObservableValue<Boolean> magnifyEnabled;
    public ObservableValue<String> magnifyText;
    public ObservableValue<Boolean> trackingAfVisible;
    public ObservableValue<Integer> magnifyIndex;
    public ObservableValue<String> timeCodeText;
    public ObservableValue<Boolean> animalAfVisible;
    public ObservableValue<Boolean> touchPadEnabled;
    public ObservableValue<Boolean> remoteShutterEnabled;
    public ObservableValue<Integer> recordingTime;
    public ObservableValue<Boolean> recordingBlinking;
    public ObservableValue<Boolean> recordButtonEnabled;
    public ObservableValue<Integer> intervalTotal;
    public ObservableValue<Integer> intervalSeconds;
    public ObservableValue<Boolean> intervalRunning;
    public ObservableValue<Boolean> stopMotionRunning;
    public ObservableValue<Boolean> timeLapseRunning;
    public ObservableValue<Boolean> liveViewVisible;
    public ObservableValue<Integer> liveViewRotation;
    public ObservableValue<Integer> displayRotation;
    public ObservableValue<Boolean> playbackButtonEnabled;
    public ObservableValue<Boolean> zoomButtonEnabled;
    public ObservableValue<Boolean> afOnButtonEnabled;
    public ObservableValue<Integer> cardSlotIndex;
    public ObservableValue<Integer> cardStatus;
    public ObservableValue<Boolean> cardSlot1Visible;
    public ObservableValue<Boolean> cardSlot2Visible;
    public ObservableValue<Boolean> doubleSlotVisible;
    public ObservableValue<Boolean> connectionLost;
    public ObservableValue<Integer> wifiLevel;
    public ObservableValue<Integer> bluetoothLevel;
    public ObservableValue<Boolean> highResVisible;
    public ObservableValue<Boolean> handheldVisible;
    protected boolean isRecording;
    public ObservableValue<Boolean> progressVisible;
    public ObservableValue<Integer> progressValue;
    public ObservableValue<String> progressText;
    public ObservableValue<Boolean> errorVisible;
    public ObservableValue<Boolean> popupVisible;
    public ObservableValue<Integer> popupIndex;
    public ObservableValue<Boolean> settingPanelVisible;
    public ObservableValue<Boolean> quickMenuVisible;
    public ObservableValue<Boolean> colorTempEnabled;
    public ObservableValue<Integer> tintIndex;
    public ObservableValue<Integer> wbAdjustIndex;
    public ObservableValue<Boolean> wbAdjustVisible;
    public ObservableValue<Boolean> tintVisible;
    public ObservableValue<Boolean> monochromeVisible;
    public ObservableValue<Boolean> hlgVisible;
    public ObservableValue<Integer> hlgIndex;
    public ObservableValue<Integer> gammaIndex;
    public ObservableValue<Boolean> gammaVisible;
    public ObservableValue<Boolean> antiShockVisible;
    public ObservableValue<Integer> antiShockIndex;
    public ObservableValue<Integer> quietModeIndex;
    public ObservableValue<Boolean> quietModeVisible;
    public ObservableValue<Boolean> eShutterVisible;
    public ObservableValue<Boolean> ndFilterVisible;
    public ObservableValue<Integer> ndFilterIndex;
    public ObservableValue<Integer> isoMaxIndex;
    public ObservableValue<Boolean> isoAutoVisible;
    public ObservableValue<Boolean> isoAutoEnabled;
    public ObservableValue<Boolean> exposureBracketVisible;
    public ObservableValue<Integer> exposureBracketIndex;
    public ObservableValue<Integer> apertureBracketIndex;
    public ObservableValue<Boolean> apertureBracketVisible;
    public ObservableValue<Boolean> focusBracketEnabled;
    public ObservableValue<String> bracketText;
    public ObservableValue<Integer> shadowIndex;
    public ObservableValue<Boolean> shadowVisible;
    public ObservableValue<Boolean> highlightEnabled;
    public ObservableValue<Boolean> iZoomVisible;
    public ObservableValue<Integer> iZoomIndex;
    public ObservableValue<Integer> exTeleIndex;
    public ObservableValue<Boolean> exTeleVisible;
    public ObservableValue<Boolean> microphoneVisible;
    public ObservableValue<Integer> microphoneIndex;
    public ObservableValue<Boolean> headphoneVisible;
    public ObservableValue<Boolean> fanVisible;
    public ObservableValue<Integer> fanIndex;
    public ObservableValue<Boolean> variableFrameRateVisible;
    public ObservableValue<Integer> variableFrameRateIndex;
    public ObservableValue<Integer> highSpeedIndex;
    public ObservableValue<Boolean> highSpeedVisible;
    public ObservableValue<Boolean> timeCodeEnabled;
    /**
     * A Thread can be started only once. Calling start() again throws IllegalThreadStateException,
     * so restarting work needs a new Thread. Package access lets other classes in this package
     * replace it directly.
     */
    Thread workerThread;
    public ObservableValue<Boolean> cropVisible;
    public ObservableValue<String> cropText;
    public ObservableValue<Integer> cropIndex;
    public ObservableValue<Boolean> afDetectionVisible;
    public ObservableValue<Boolean> afDetectionEnabled;
    public ObservableValue<Boolean> afCustomVisible;
    public ObservableValue<Boolean> afCustomEnabled;
    public ObservableValue<Integer> afCustomIndex;
    public ObservableValue<Boolean> mfGuideVisible;
    public ObservableValue<Boolean> mfGuideEnabled;
    public ObservableValue<Boolean> liveBulbVisible;
    public ObservableValue<Boolean> liveBulbEnabled;
    public ObservableValue<Integer> liveBulbIndex;
    public ObservableValue<Integer> countdownValue;
    public ObservableValue<Boolean> countdownVisible;
    /**
     * Created eagerly, so frameList is non-null from construction even though its own frames list
     * starts null. The field is public and can still be replaced from outside.
     */
    public FrameList frameList = new FrameList();
    /**
     * These four blank finals must be assigned exactly once in every constructor and cannot change
     * afterwards, so each upper bound stays fixed for the life of the view model.
     */
    private int shutterSpeedMax;
    private int apertureMax;
    private int isoMax;
    public ObservableValue<Integer> focusMax;
    protected IndexedImage shutterSpeedImage;
    protected SeekBarView shutterSpeedBar;
    protected SeekBarView apertureBar;
    protected StyledTextBinding shutterSpeedLabel;
    protected IndexedImage apertureImage;
    protected IndexedImage isoImage;
    protected IndexedImage exposureImage;
    protected IndexedImage whiteBalanceImage;
    protected IndexedImage photoStyleImage;
    protected IndexedImage driveModeImage;
    protected IndexedImage afModeImage;
    public StyledTextBinding apertureLabel;
    protected View settingPanel;
    protected View quickMenuPanel;
    protected View thumbView;
    protected IndexedImage focusModeImage;
    protected StyledTextBinding isoLabel;
    protected StyledTextBinding exposureLabel;
    protected StyledTextBinding whiteBalanceLabel;
    protected IndexedImage meteringImage;
    protected StyledTextBinding remainingLabel;
    protected IndexedImage imageQualityImage;
    protected IndexedImage imageSizeImage;
    protected IndexedImage aspectRatioImage;
    protected IndexedImage bluetoothImage;
    protected View zoomLevelView;
    protected View focusLevelView;
    protected View audioLevelView;
    protected IndexedImage recordingImage;
    protected IndexedImage timeCodeImage;
    protected View peakingLevelView;
    protected View zebraLevelView;
    protected StyledTextBinding recordingTimeLabel;
    protected StyledTextBinding timeCodeLabel;
    protected SeekBarView exposureBar;
    protected View zoomIndicator;
    protected IndexedImage zoomImage;
    protected View zoomBarView;
    protected View focusIndicator;
    protected View focusBarView;
    protected SeekBarView whiteBalanceBar;
    protected SeekBarView colorTempBar;
    protected IndexedImage zoomInImage;
    protected SeekBarView zoomBar;
    protected IndexedImage zoomOutImage;
    protected SeekBarView focusBar;
    protected SeekBarView powerZoomBar;
    protected View previewGroup;
    protected IndexedImage shutterImage;
    protected IndexedImage recordImage;
    protected LiveViewClient.Listener controllerListener;
    /**
     * These touch fields are private, so subclasses cannot read or reset the touch state directly.
     */
    private int touchCount;
    private int dragDistance;
    private boolean isPinching;
    protected boolean isConnected;
    protected boolean isResumed;
    protected boolean isDestroyed;
    protected boolean isSleeping;
    protected boolean isBusy;
    protected boolean isMenuOpen;
    private boolean isTouchLocked;
    protected boolean isRecordingMovie;
    protected boolean isPlaybackMode;
    protected boolean isMovieMode;
    protected boolean isPhotoMode;
    protected boolean isCreativeVideoMode;
    protected boolean isIntervalMode;
    protected boolean isTimeLapseMode;
    protected boolean isStopMotionMode;
    protected boolean isBulbMode;
    protected boolean isLiveCompositeMode;
    protected boolean isHighResMode;
    protected boolean isPostFocusMode;
    protected boolean is4kPhotoMode;
    /**
     * Java bytes are signed. A raw 0xC8 stored here reads as -56, and masking with & 0xFF gives
     * back 200. The same holds for recordingState and afFrameType.
     */
    protected byte driveModeValue;
    protected boolean isAfLocked;
    protected boolean isAeLocked;
    protected boolean isAfOnActive;
    protected boolean isShutterHalfPressed;
    protected int shutterSpeedValue;
    public int isoValue;
    protected boolean isLensAttached;
    protected boolean isLensZoomable;
    protected boolean isPowerZoomLens;
    /**
     * A long is used here. Millisecond timestamps overflow an int, whose limit of 2147483647 ms is
     * under 25 days.
     */
    protected long lastTouchTime;
    protected boolean isZoomMoving;
    private boolean isFocusMoving;
    protected boolean isMfMode;
    protected boolean isAfcMode;
    protected boolean isAfsMode;
    /**
     * A short holds -32768 to 32767, and a wider int is silently truncated on cast. For example,
     * (short) 40000 becomes -25536.
     */
    protected short focusPositionValue;
    protected boolean isMagnifying;
    protected boolean isPinpointActive;
    protected boolean isTouchAfActive;
    protected boolean isTouchAeActive;
    private boolean isTouchShutterActive;
    protected int recordingSeconds;
    protected boolean isRecordingPaused;
    protected int remainingShots;
    protected boolean isCardInserted;
    protected boolean isCardFull;
    protected boolean isCardLocked;
    protected KeepAliveThread keepAliveThread;
    protected boolean isKeepAliveRunning;
    protected boolean isKeepAliveStopped;
    /**
     * Scales are BigDecimal so decimal steps stay exact. Compare them with compareTo, not equals.
     * new BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ,
     * while compareTo returns 0.
     */
    protected BigDecimal currentScale;
    protected BigDecimal minScale;
    protected BigDecimal maxScale;
    protected boolean isZoomIn;
    protected boolean isZoomOut;
    protected boolean isZoomStopped;
    protected int zoomSpeed;
    protected boolean isZoomEnabled;
    /**
     * This flag is public and non-volatile, so outside code can change it directly, and
     * cross-thread reads have the same visibility limits as the other flags.
     */
    public boolean isLiveViewActive;
    protected int displayWidth;
    protected int displayHeight;
    /**
     * Each Timer owns a background thread that keeps running until cancel() is called, so every
     * Timer held here needs a matching cancel.
     */
    protected Timer hideTimer;
    protected boolean isWhiteBalanceSupported;
    protected boolean isPhotoStyleSupported;
    protected boolean isDriveModeSupported;
    protected boolean isAfModeSupported;
    protected boolean isFocusModeSupported;
    protected boolean isMeteringSupported;
    protected boolean isFlashSupported;
    protected boolean isImageQualitySupported;
    protected boolean isImageSizeSupported;
    protected boolean isAspectRatioSupported;
    protected boolean isRecordFormatSupported;
    protected boolean isRecordQualitySupported;
    protected boolean isExposureCompensationSupported;
    protected boolean isFlashCompensationSupported;
    protected boolean isZoomSupported;
    protected boolean isTouchAfSupported;
    protected boolean isTouchAeSupported;
    protected String cameraName;
    protected boolean isTouchShutterSupported;
    protected boolean isPinpointSupported;
    protected boolean isMagnifySupported;
    protected boolean isPowerZoomSupported;
    protected boolean isPeakingSupported;
    protected boolean isZebraSupported;
    protected boolean isHistogramSupported;
    protected boolean isLevelGaugeSupported;
    protected boolean isIntervalSupported;
    /**
     * All capability flags start false, so a feature counts as unsupported until the flag is
     * explicitly set.
     */
    protected boolean isBracketSupported;
    protected short cameraStatus;
    protected String firmwareVersion;
    /**
     * A cancelled Timer cannot be reused: scheduling on it throws IllegalStateException, so a new
     * Timer must be created. Its tasks run on the Timer's own background thread, not the Android
     * main thread, so any view change from them has to be handed back to the main thread.
     */
    private Timer blinkTimer;
    private Timer touchTimer;
    protected boolean isBlinking;
    protected int blinkCount;
    /**
     * This timeout starts at 0 until assigned. Scheduling a Timer task with delay 0 runs it as
     * soon as possible.
     */
    protected int touchTimeout;
    protected boolean isSettingChanged;
    protected boolean isModeChanged;
    protected boolean isLensChanged;
    protected boolean isCardChanged;
    protected boolean isBatteryChanged;
    protected boolean isDisplayChanged;
    protected boolean isWaitingResponse;
    protected boolean isRequestPending;
    protected boolean isHdmiOutput;
    protected boolean isTethering;
    protected boolean isRemoteControl;
    protected boolean isPowerSaving;
    protected Object configItem;
    protected boolean isConfigLoaded;
    protected String shutterSpeedSetting;
    protected String apertureSetting;
    protected String isoSetting;
    protected String exposureSetting;
    protected String whiteBalanceSetting;
    protected String photoStyleSetting;
    protected String driveModeSetting;
    protected String afModeSetting;
    protected String focusModeSetting;
    protected String meteringSetting;
    protected String flashSetting;
    protected String imageQualitySetting;
    protected String imageSizeSetting;
    protected String aspectRatioSetting;
    protected String recordFormatSetting;
    protected String recordQualitySetting;
    protected String exposureCompensationSetting;
    protected String flashCompensationSetting;
    protected String zoomSetting;
    protected String magnifySetting;
    protected String intervalSetting;
    protected String bracketSetting;
    protected String sceneModeSetting;
    protected String filterSetting;
    protected String shutterTypeSetting;
    protected String audioLevelSetting;
    protected int settingIndex;
    protected boolean isSettingVisible;
    protected boolean isSettingEditing;
    protected boolean isSettingLocked;
    protected boolean isSettingApplied;
    protected boolean isSettingFailed;
    protected int settingValue;
    protected int settingMax;
    protected Timer settingTimer;
    protected short settingStatus;
    protected boolean isHistogramEnabled;
    protected boolean isLevelGaugeEnabled;
    protected short levelGaugeAngle;
    protected Timer levelGaugeTimer;
    protected boolean isGridEnabled;
    protected boolean isZebraEnabled;
    protected boolean isPeakingEnabled;
    protected boolean isGuideLineEnabled;
    protected boolean isFrameMarkerEnabled;
    protected boolean isSafetyZoneEnabled;
    protected int afFrameX;
    protected int afFrameY;
    protected int afFrameWidth;
    protected int afFrameHeight;
    protected int afFrameMinSize;
    protected int afFrameMaxSize;
    /**
     * This type byte is signed, so compare it against masked values when the raw form exceeds 127.
     */
    protected byte afFrameType;
    protected boolean isAfFrameVisible;
    protected boolean isAfFrameMoving;
    /**
     * Once Bitmap.recycle() has been called on this bitmap, drawing it throws a RuntimeException.
     * The field must be cleared or replaced before the next draw.
     */
    protected Bitmap liveViewBitmap;
    protected Timer afFrameTimer;
    /**
     * This array stays null until assigned. Readers must check for null and for length before
     * indexing.
     */
    protected int[] afFrameSizes;
    protected int previewWidth;
    protected int previewHeight;
    protected boolean isPreviewRotated;
    protected int previewRotation;
    protected Object spriteEntry;
    protected String pendingMessage;
    protected boolean isMessageShown;
    protected boolean isErrorShown;
    protected boolean isDialogShown;
    protected DisplayLayout currentLayout;
    protected Point touchStartPoint;
    /**
     * ArrayList is not synchronized. When timer threads and the main thread both use it, each
     * access has to go through one shared lock.
     */
    private ArrayList<TouchEvent> touchEvents;
    /**
     * These three fields have package access, so any class in com.zennolor.jp.view.liveview can
     * read and replace them directly, not only subclasses.
     */
    boolean isTouchEventPending;
    TouchEvent lastTouchEvent;
    TouchEvent pendingTouchEvent;
    protected boolean isOrientationLocked;
    /**
     * These edges are shorts, so the truncation rule applies. Arithmetic such as areaRight -
     * areaLeft is done in int and needs a cast to store back here.
     */
    protected short areaLeft;
    /**
     * The top and bottom edges are shorts, so the same truncation applies to their differences
     * when stored back.
     */
    protected short areaTop;
    protected short areaRight;
    protected short areaBottom;
    protected int settingCount;
    protected int connectionRetry;
    /**
     * This field stays null until set. Invoking onResult needs a null check or it throws
     * NullPointerException.
     */
    protected ResultListener resultListener;

    static {
        // TAG is a blank static final, so this static initializer is the only place it can be
        // assigned. A second assignment anywhere else would not compile.
        TAG = "i";
    }
	
	protected ViewListener viewListener = new ZoomCallback();
    public ObservableValue<Integer> isoOptions;
	
	protected IndexedImage overlayMenuItem = null; 
	protected View focusView = null;
	protected StyledTextBinding titleBinding = null;
	protected IndexedImage focusAssistHandler = null;
	protected IndexedImage histogramMenuItem = null;
	protected IndexedImage dragHandler = null;
	protected IndexedImage frameOverlay2 = null;
	protected IndexedImage focusOverlay = null;
	protected IndexedImage cameraCommand = null;
	protected StyledTextBinding cameraSettings = null;
	protected View liveViewSettings = null;
	protected View displayView = null;
	protected IndexedImage guideMenuItem = null; 	
	protected StyledTextBinding peakingOverlay = null;
	protected StyledTextBinding pinchIndicator = null;
	protected IndexedImage focusButton = null; 	
	protected StyledTextBinding sideBar = null;
	protected IndexedImage doubleTapHandler = null; 
	protected IndexedImage primaryButtonPanel = null;
	protected IndexedImage bottomBar2 = null;
	protected IndexedImage settingsBar = null;
	protected IndexedImage leftPanel = null; 
	protected IndexedImage cameraButton = null;
	protected View histogramView4 = null;
	protected View histogramPanel = null;
	protected IndexedImage recordButton = null;
	protected IndexedImage aeLockButton = null;	
	protected View liveViewState = null; 
	protected View playButton = null;
	protected View menuButton = null;
	protected IndexedImage burstButton = null;
	protected IndexedImage modeButton = null;
	protected View backButton = null; 
	protected View histogramView5 = null; 
	protected StyledTextBinding statusBar = null; 
	protected StyledTextBinding exposureSlider = null;
	protected ViewBinding displayState = null;
	protected IndexedImage bottomBar3 = null; 
	protected View centerOverlay = null; 
	protected ViewBinding exposureRing = null; 
	protected IndexedImage bottomPanel = null;
	protected View iconBar = null; 
	protected IndexedImage hintView = null; 
	protected	IndexedImage isoBar = null;
	protected	View histogramView2 = null;
	protected	View histogramView3 = null;
	protected	IndexedImage exposureView = null;  
	protected	IndexedImage hintBar = null; 
	/**
	 * Defaults to this instance, so notifications reach this view model unless a subclass or
	 * caller replaces the listener.
	 */
	protected	LiveViewClient.Listener listener = this;
	
	private int displayStateCode = -1;
	
	private boolean pinpointInUse = true;

	private boolean isAfAreaPending = false;
	
	private int pendingTouchState = 0;
	
	private boolean  flashReady = false;

	protected boolean afLocked3 = false;

	protected boolean assistActive = false;
	protected boolean cameraOpened = false;
	protected boolean pendingTouch= false;
	protected boolean optionPending = false;
	protected boolean displayUpdated = false;
	protected boolean overlayShown= false;
	protected boolean controlsEnabled = true;
	protected boolean busy2 = false;
	protected boolean isFocusLocked = false;
	protected boolean cameraReady = false;
	protected boolean autoLocked;
	protected boolean afRunning2 = false;
	protected boolean flashFired2= false;
	protected boolean assistPending = false;
	protected boolean connected2= false;
	protected boolean histogramShown = false ;
	protected boolean doubleTapPending = false ;
	protected boolean aeHold = false ; 
	protected boolean tapHandled= false ;

	public byte exposureStep= 0 ;
	protected boolean isAfMfAssistOn = false ;
	protected boolean afLocked4 =false ;
	protected boolean bulbMode= false ;
	public boolean bracketActive = false;
	protected int afMode= 0 ;
	protected int frameStyle= 0  ;
	protected int overlayMode = 0  ;
	protected String photoStyleDetail = "off" ;
	protected boolean peakingOn = false ;
	protected boolean captureRunning= true ;
	protected boolean isCaptureInProgress = false;
	protected long captureStartTime= 0;
	protected boolean frameReady =false ;
	private boolean faceDetect = false ;
	
	protected boolean panelShown = false;
	protected boolean focusLocked2  = false;
	protected boolean recordingStarted = false ;
	protected short statusCode= 0;
	protected boolean dirty = false ; 
	protected boolean isDisplayRotated = false ;
	protected boolean controlsPending = false;
	protected boolean afLocked = false ;
	
	private boolean keepAliveRunning = false;
	protected byte driveState = 0	;	
	
 	protected int afState= 0 ;
 	protected boolean touchPending = false;
	protected int aeLockState= 0 ;  
 	protected boolean isTouchAfEnabled = false ;
	protected boolean afReleased = false ;
	protected boolean autoBracketOn = false ;
    /**
     * Serializes camera requests made by doubleTapCommon and disableAssistModeAsync.
     */
	protected Object lock = new Object() ;
	protected KeepAliveThread pollThread = null ;
    //endregion
    //region Command Member Variables
	protected boolean captureInProgress = false; 
    protected boolean pendingFocusExit = false;

    protected BigDecimal aspectValue= LiveViewOptions.DecimalConstants.one ;
    protected BigDecimal magMaxValue = LiveViewOptions.DecimalConstants.one ;

	protected boolean zoomDataAvailable = false;
	
	protected boolean afLocking = false ;
	protected boolean digitalScopeOn = false ;
	protected int focusMode = -1;

	protected boolean isPaused = false ;
	public boolean assistDispAllowed = false ;
    protected int errorCode = -1 ;
	protected Timer scaleTimer = null ;
	protected boolean liveReady = false ;
	protected boolean defaultGridVisible = false ;
	protected boolean aeMeterOn = false ;
	protected boolean meterShown = false ;
	protected boolean afPointVisible = false ;
	protected boolean continuousAf = false ;
	protected boolean afRunning = false ; 
	protected boolean modeSwitching = false;
	protected boolean settingsLoaded = false;
	protected boolean sceneChanged = false;
	protected boolean layoutChanged = false;
    /**
     * Set only after a successful touch-on in the plain shutter path, just before the automatic
     * touch-off.
     */
	protected boolean aeLockedByTouch = false; 
	protected boolean liveViewReady = false;
	protected boolean isEndOfRecording = false	;	
	protected boolean flipped = false;	
	protected boolean isBackgroundOnly = false;
	protected boolean lensAttached  = false ;
	protected String labelL2 = "off" ;
	protected boolean isMenuChanged = false ;
	protected boolean stateChanged = false ;

    //endregion
    //region Limits
    private final int ShutterSpeedMax = 9;
    private final int ApertureMax = 10;
    private final int IsoMax = 20;
    private final int FocusMax = 22;

    /**
     * Field initializers declared in this class run after super(...) returns and before the
     * assignments below. Code reached from the super constructor therefore sees them still at
     * their Java defaults.
     */
    public LiveViewBaseViewModel(Context context, Handler handler, ControlCallback callback,
            DeviceService.EventListener serviceListener) {
        super(context, handler, callback, serviceListener);
        // the focus drives (MF + / -) run one at a time under this lock
        syncLock = new Object();
        isRecordingMode = false;
        pausedFlag = false;
        captureBlocked = false;
        lensCovered = false;
        previewStopped = false;
        exposureLocked = false;
        histogramEnabled = new ObservableValue<>(false);
        zebraEnabled = new ObservableValue<>(false);
        zoomStep = 0;
        afMode2 = "off";
        focusFlashTimer = null;
        autoRefreshTimer = null;
        isDriveUpdating = false;
        retryCount = 0;
        stepSize = 1;
        gridShown = false;
        autoExposureLocked = false;
        flashFired = false;
        aeLockPending = false;
        slotAvailable = true;
        slotEnabled = true;
        slotVisible = true;
        slotCount = 3;
        menuRunning = false;
        isoFetched = false;
        guideOn = false;
        configLoaded = false;
        evUpdated = false;
        panelSlot = LiveViewBaseActivity.PanelSlot.None;
        inRecording = false;
        colorModeFull = "invalid";
        oisMode = "invalid"; // the style sendModeUpdate last sent; none yet, like colorModeFull
        colorModePrefix = "invalid";
        levelMinus5 = "invalid";
        settingSlot3 = "invalid";
        currentSettingName = "invalid";
        levelMinus3 = "invalid";
        levelMinus1 = "invalid";
        styleLabel = "invalid";
        defaultSharpness = "invalid";
        apertureText = "invalid";
        levelMinus4 = "invalid";
        currentTitle = "invalid";
        modeLabel = "0";
        titleText = "0";
        colorModeTitle = "invalid";
        numericLabel = "0";
        defaultFilter = "invalid";
        settingSlot16 = "invalid";
        aeMode = "hidden";
        settingSlot19 = "invalid";
        aspectLabel = "hidden";
        driveLabel = "invalid";
        flashLabel = "hidden";
        meteringLabel = "invalid";
        exposureText2 = "invalid";
        pendingIndex = -1;
        recordFlag = false;
        captureFlag = false;
        assistFlag = false;
        afSoundEnabled = false;
        captureAllowed = false;
        touchState = -1;
        frameCount2 = 0;
        holdTimer = null;
        gridState = 0;
        dragCommitted = false;
        apertureChanged = false;
        selfTimerCustomIndex = 0;
        elapsedTimer = null;
        isPendingRefresh = false;
        previewBlocked = false;
        isRecordingMode2 = false;
        autoFocusPending = false;
        autoFocusStarting = false;
        autoFocusDone = false;
        retryIndex = 0;
        lastFrameIndex = 0;
        frameLeft = 0;
        frameTop = 0;
        frameRight = 0;
        frameBottom = 0;
        frameType = 0;
        frameVisible = new ObservableValue<>(false);
        menuSelectionPending = false;
        previewBitmap = null;
        bitmapTimer = null;
        frameBuffer = null;
        currentMode = 0;
        secondaryMode = 0;
        modeLocked = false;
        modeCounter = 0;
        frameBounds = null;
        pendingMessage = "";
        flashSupported = false;
        hasLensInfo = false;
        hasPendingRefresh = false;
        // Built here in the constructor, so the settings listener exists before createPresenter()
        // and initDefaults() run.
        callbackListener = createSettings();
        displayMode = DisplayLayout.Off;
        touchPoint = new ObservableValue<>(null);
        // Starts as an empty list rather than null, so the event queue can be iterated or appended
        // to straight away.
        pendingEvents = new ArrayList<>();
        liveViewPaused = false;
        lastEvent = null;
        currentEvent = null;
        cafActive = false;
        cafStart = 0;
        cafEnd = 0;
        assistTime = 0;
        assistLevel = new ObservableValue<>(0);
        pendingLevel = -1;
        modeValue = 20;
        surfaceListener = new SurfaceCallback();
        // Runs last, after every field above and the presenter have been assigned, so anything it
        // reads from them is already set.
        initObservables();
    }

    /**
     * Applies one visibility value to five fixed views and to the numbered top_down1 and top_down2
     * rows. Some items in those rows are always forced visible.
     */
    private void setOverlayVisibility(int visibility) {

        // Returns without doing anything when there is no context. The casts below also require
        // the context to be an Activity; any other Context type throws ClassCastException.
        if (context == null) return;

        View myLayoutView;
        // These are raw resource ids. findViewById returns null when the id is not in the current
        // content view, so each view is checked separately.
        myLayoutView = ((Activity) context).findViewById(2131296976);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296977);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296984);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296997);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        myLayoutView = ((Activity) context).findViewById(2131296974);
        if(myLayoutView != null)    myLayoutView.setVisibility(visibility);
        
        // Items 4 and 5 of the first row and 1 to 3 of the second row always stay visible.
        for(int i = 1 ; i < 11 ; i++){
        	// The id is looked up by its generated name, for example "layout_top_down1_" + 3 gives
        	// "layout_top_down1_3". getIdentifier returns 0 when no such id exists, so a row with
        	// fewer than ten entries just skips the missing indices.
        	int LayoutId = ((Activity) context).getResources().getIdentifier("layout_top_down1_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if(LayoutId != 0){
            	myLayoutView = ((Activity) context).findViewById(LayoutId);
                if(myLayoutView != null)    {
                	// These items are set to VISIBLE even when the argument is GONE or INVISIBLE.
                	// This method can therefore show them but never hide them.
                	if(i == 4 || i == 5 ) myLayoutView.setVisibility(View.VISIBLE);
                	else myLayoutView.setVisibility(visibility);
                }
            }
            // The second row uses the same index range of 1 to 10 and the same rule of skipping a
            // 0 id, but a different set of items is kept visible.
            LayoutId = ((Activity) context).getResources().getIdentifier("layout_top_down2_" + String.valueOf(i), "id", ((Activity) context).getPackageName());
            if(LayoutId != 0){
            	myLayoutView = ((Activity) context).findViewById(LayoutId);
                if(myLayoutView != null)   {
                	if(i == 1 || i ==2 || i == 3 ) myLayoutView.setVisibility(View.VISIBLE);
                	else myLayoutView.setVisibility(visibility);
                }
            }
        }
    }
    public ObservableValue<Integer> zoomLevel;
    public ObservableValue<Boolean> macroVisible;
    public ObservableValue<Boolean> bulbLabel;
    public ObservableValue<Integer> isoStepIndex;
    public ObservableValue<Boolean> isEmptyTimeVisible;
    public ObservableValue<String> currentZoomText;
    public ObservableValue<String> touchAfMessage;
    public ObservableValue<Boolean> modeSwitchVisible;
    public ObservableValue<Boolean> focusFlash;
    public ObservableValue<Integer> solidColor;
    public ObservableValue<String> focusModeLabel;
    public ObservableValue<Boolean> afLockEnabled;
    public ObservableValue<Boolean> afAreaShown;
    public ObservableValue<Boolean> isMagnifyVisible;
    public ObservableValue<Boolean> afAreaVisible4;
    public ObservableValue<Boolean> exposureVisible2;
    public ObservableValue<Boolean> flipVisible;
    protected View seekRange;
    protected View statusIndicator;
    protected boolean assistPending2;
    protected boolean isAeModeOff;
    protected boolean restartPending;
    private Timer focusFlashTimer;
    protected boolean dragCommitted;

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives "1h2m05s", 125 gives
     * "2m05s", and 45 gives "45s". Negative input or no context gives "".
     */
    private String formatDuration(int i) {
        if (i < 0) {
            return "";
        }
        Context context2 = this.context;
        if (context2 == null) {
            return "";
        }
        int i2 = i / 3600;
        int i3 = i / 60;
        int i4 = i3 - (i2 * 60);
        // When hours are non-zero the minutes are printed even if zero, so 3605 gives "1h0m05s".
        if (i2 > 0) {
            return String.format("%d%s%d%s%02d%s", Integer.valueOf(i2), "h", Integer.valueOf(i4), "m", Integer.valueOf(i % 60), "s");
        } else if (i4 > 0) {
            return String.format("%d%s%02d%s", Integer.valueOf(i3), "m", Integer.valueOf(i % 60), "s");
        } else {
            return String.format("%d%s", Integer.valueOf(i % 60), "s");
        }
    }

    /**
     * Runs off the calling thread under lock, so it serializes with other code holding the same
     * lock. It does nothing when there is no current camera or it is disconnected.
     */
    private void scheduleFocusAssist() {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                synchronized (LiveViewBaseViewModel.this.lock) {
                    CameraInfo a = AppContainer.getCameraState().getCurrentCamera();
                    if (a != null && a.isConnected()) {
                        LiveViewBaseViewModel viewModel = LiveViewBaseViewModel.this;
                        // Capture or AF locking takes precedence and exits MF assist. Otherwise
                        // only the first matching state is handled, in this order: digital scope,
                        // then paused, then restart pending.
                        if (!viewModel.captureInProgress && !viewModel.afLocking) {
                            if (viewModel.digitalScopeOn) {
                                viewModel.onFocusExit(false, true, FocusMode.DigitalScope);
                            } else if (viewModel.isPaused) {
                                viewModel.setTouchAe(false);
                            } else if (viewModel.restartPending) {
                                viewModel.restartViewState();
                            }
                        } else {
                            viewModel.onFocusExit(false, true, FocusMode.MfAssist);
                        }
                    }
                }
            }
        }).start();
    }

    private void cancelFocusFlashTimer() {
        Timer timer = this.focusFlashTimer;
        if (timer != null) {
            timer.cancel();
            this.focusFlashTimer = null;
        }
    }

    /**
     * Same split as formatDuration, prefixed by a resource string, but with hours it drops the
     * seconds. For example, 3725 gives the prefix plus "1h2m", and 125 gives the prefix plus
     * "2m05s".
     */
    private String formatElapsedText(int i) {
        if (i < 0) {
            return "";
        }
        Context context2 = this.context;
        if (context2 == null) {
            return "";
        }
        String charSequence = context2.getText(2131690539).toString();
        int i2 = i / 3600;
        int i3 = i / 60;
        int i4 = i3 - (i2 * 60);
        if (i2 > 0) {
            return String.format("%s%d%s%d%s", charSequence, Integer.valueOf(i2), "h", Integer.valueOf(i4), "m");
        } else if (i4 > 0) {
            return String.format("%s%d%s%02d%s", charSequence, Integer.valueOf(i3), "m", Integer.valueOf(i % 60), "s");
        } else {
            return String.format("%s%d%s", charSequence, Integer.valueOf(i % 60), "s");
        }
    }

    /**
     * Cancelling first means a repeated call restarts the full 2000 ms window instead of stacking
     * timers. That makes the null check below always true here.
     */
    private void showFocusFlash() {
        cancelFocusFlashTimer();
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                LiveViewBaseViewModel.this.focusFlash.setValue(true);
            }
        });
        if (this.focusFlashTimer == null) {
            // Daemon timer, so a pending flash does not keep the process alive. The hide step is
            // posted back through post() so it runs where the show step ran, and it cancels the
            // timer to end its thread.
            this.focusFlashTimer = new Timer(true);
            this.focusFlashTimer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    LiveViewBaseViewModel.this.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LiveViewBaseViewModel.this.cancelFocusFlashTimer();
                            LiveViewBaseViewModel.this.focusFlash.setValue(false);
                        }
                    });
                }
            }, 2000L);
        }
    }

    private void cancelStatusTimer() {
        Timer timer = this.autoRefreshTimer;
        if (timer != null) {
            timer.cancel();
            this.autoRefreshTimer = null;
        }
    }

    /**
     * Any earlier message timer is cancelled before anything else, even when there is no context.
     * Without a context the old timer is dropped and nothing is shown.
     */
    private void showStatusMessage() {
        cancelStatusTimer();
        Context context = this.context;
        if (context == null) {
            return;
        }
        String charSequence = context.getText(2131689657).toString();
        setDisplayText(charSequence);
        if (this.autoRefreshTimer == null) {
            this.autoRefreshTimer = new Timer(true);
            // After 3000 ms the text is cleared to null on the posted thread. A newer message
            // cancels this task first, so it cannot clear the newer text early.
            this.autoRefreshTimer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    LiveViewBaseViewModel.this.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LiveViewBaseViewModel.this.cancelStatusTimer();
                            LiveViewBaseViewModel.this.setDisplayText(null);
                        }
                    });
                }
            }, 3000L);
        }
    }

    // Removes all pending events of the given type and returns the lowest index removed,
    // or Integer.MAX_VALUE when none was found.
    private Integer getTouchPriority(TouchEventType touchEventType) {
        Integer num = Integer.MAX_VALUE;
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited. The last match removed is the lowest index, which is what gets returned.
        for (int size = this.pendingEvents.size() - 1; size >= 0; size--) {
            if (this.pendingEvents.get(size).type == touchEventType) {
                this.pendingEvents.remove(size);
                num = size;
            }
        }
        return num;
    }

    /**
     * "invalid" and "hidden" pass through unchanged, in any letter case. Any other value must
     * parse as an int and is divided by 100 with truncation, so "250" gives "2". Non-numeric text
     * throws NumberFormatException.
     */
    private String formatZoomText(String str) {
        if (!str.equalsIgnoreCase("invalid") && !str.equalsIgnoreCase("hidden")) {
            return String.valueOf(Integer.valueOf(str) / 100);
        }
        return str;
    }

    // Looks up the pending event of the same gesture group as the given type.
    private TouchEvent findGestureEvent(TouchEventType type) {
        TouchEvent event;
        switch (type) {
            case MOVE_START:
            case MOVE:
            case MOVE_END: {
                TouchEvent first = findEvent(TouchEventType.MOVE_START, false);
                if (first != null) {
                    return first;
                }
                TouchEvent second = findEvent(TouchEventType.MOVE, false);
                if (second != null) {
                    return second;
                }
                event = findEvent(TouchEventType.MOVE_END, false);
                break;
            }
            case PINCH_START:
            case PINCH:
            case PINCH_END: {
                TouchEvent first = findEvent(TouchEventType.PINCH_START, false);
                if (first != null) {
                    return first;
                }
                TouchEvent second = findEvent(TouchEventType.PINCH, false);
                if (second != null) {
                    return second;
                }
                event = findEvent(TouchEventType.PINCH_END, false);
                if (event != null) {
                    return event;
                }
                break;
            }
            case CHANGE_SCALE_SMALL:
            case CHANGE_SCALE_LARGE: {
                TouchEvent first = findEvent(TouchEventType.CHANGE_SCALE_SMALL, false);
                if (first != null) {
                    return first;
                }
                event = findEvent(TouchEventType.CHANGE_SCALE_LARGE, false);
                if (event != null) {
                    return event;
                }
                break;
            }
            default:
                event = null;
                break;
        }
        return event;
    }

    /**
     * Goes through setTouchAfPosition, so it is skipped under the same conditions as any other
     * position change.
     */
    private void resetTouchAf() {
        setTouchAfPosition(9999, 9999);
    }

    /**
     * Any camera state other than 1, or no camera at all, disables the shooting controls and shows
     * the empty-time view. Otherwise the controls are enabled and the remaining count is taken
     * from the camera.
     */
    private void updateRecordingState() {
        CameraInfo a = AppContainer.getCameraState().getCurrentCamera();
        if (a == null || a.getStatus() != 1) {
            this.focusLockEnabled.setValue(Boolean.valueOf(false));
            this.focusPeakingVisible.setValue(Boolean.valueOf(false));
            this.exposureLockVisible.setValue(Boolean.valueOf(false));
            this.isMagnifyVisible.setValue(Boolean.valueOf(false));
            this.exposureVisible2.setValue(Boolean.valueOf(false));
            this.afLockOn.setValue(Boolean.valueOf(false));
            this.dispTouchFocus.setValue(Boolean.valueOf(false));
            this.afAreaVisible3.setValue(Boolean.valueOf(false));
            this.afAreaShown.setValue(Boolean.valueOf(false));
            this.aspectEnabled.setValue(Boolean.valueOf(false));
            this.afAssistOn.setValue(Boolean.valueOf(false));
            updatePreviewImage();
            // All three panel flags go false here so nothing in the capture panel is usable
            // without a ready camera.
            this.captureSettingsPanel.update(Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), this.exposureStep);
            this.isEmptyTimeVisible.setValue(Boolean.valueOf(true));
            return;
        }
        this.focusLockEnabled.setValue(Boolean.valueOf(true));
        this.focusPeakingVisible.setValue(Boolean.valueOf(true));
        this.exposureLockVisible.setValue(Boolean.valueOf(true));
        this.isMagnifyVisible.setValue(Boolean.valueOf(true));
        this.exposureVisible2.setValue(Boolean.valueOf(true));
        this.isEmptyTimeVisible.setValue(Boolean.valueOf(false));
        this.remainingCount.setValue(a.getRemainingCount());
        this.gridVisible.setValue(Boolean.valueOf(true));
    }

    /**
     * This is a no-op unless isRecordingPaused() is true, or when the requested position equals
     * the current touchPosition. That check avoids a network round trip for an unchanged point.
     */
    private void setTouchAfPosition(final int x, final int y) {
        if (!isRecordingPaused()) {
            return;
        }
        if (this.touchPosition.getValue().equals(x, y)) {
            return;
        }
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The position is sent as "x/y", so x=500, y=300 gives "500/300". This is a
                // blocking call, hence the worker thread.
                final CameraResponse response = LiveViewBaseViewModel.this.session.camCmd("touchaf_chg_pos", String.valueOf(x) + "/" + String.valueOf(y), null);
                if (!response.isOk()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "AF pinpoint position setting error.");
                } else if (LiveViewBaseViewModel.this.handler != null) {
                    // The reply is applied through the handler, not on the worker thread. A
                    // success with no handler is dropped, and negative reply coordinates leave
                    // touchPosition unchanged.
                    LiveViewBaseViewModel.this.handler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            int xPermil = response.getInt(ZoomPosition.xPermil.ordinal());
                            int yPermil = response.getInt(ZoomPosition.yPermil.ordinal());
                            if (xPermil >= 0 && yPermil >= 0) {
                                LiveViewBaseViewModel.this.touchPosition.setValue(new Point(xPermil, yPermil));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Maps the camera status to touch-focus and capture-panel availability, then reports a code to
     * the picture listener. The code is 1 when idle and usable, 2 when inactive with no count, and
     * 3 when busy.
     */
    private void handleTouchStatus(CameraInfo a) {
        if (a == null) {
            return;
        }
        // An empty state is handled like "none", falling through to the count, busy and idle
        // checks below.
        boolean isNone = a.getState().equalsIgnoreCase("none");
        int z = 3;
        if (!isNone && !a.getState().equalsIgnoreCase("")) {
            if (a.isBusy()) {
                this.dispTouchFocus.setValue(false);
                this.captureSettingsPanel.update(true, false, false, this.exposureStep);
            } else {
                this.dispTouchFocus.setValue(isFlashAvailable());
                this.captureSettingsPanel.update(!hasPendingState() && !isAfLocked() && !isMfLocked() && !isAnyViewActive(),
                        !hasPendingState() && this.flashFired2 && !isAnyViewActive(), true, this.exposureStep);
                z = 1;
            }
            this.frameReady = true;
        } else if (!a.isActive() && a.getCount() <= 0) {
            // While AF mode is not "off" and the camera is in standby or waiting, it returns
            // early, so nothing is updated and the listener is not told.
            if (!this.afMode2.equalsIgnoreCase("off") && (a.isStandby() || a.isWaiting())) {
                return;
            }
            this.dispTouchFocus.setValue(false);
            this.captureSettingsPanel.update(true, false, false, this.exposureStep);
            z = 2;
        } else if (a.isBusy()) {
            this.dispTouchFocus.setValue(false);
            this.captureSettingsPanel.update(true, false, false, this.exposureStep);
            this.frameReady = true;
        } else {
            // While AF control mode is in AF state 1 or 2, the touch-focus flag is left as it is
            // rather than recomputed.
            boolean skipTouchFocus = isAfControlMode() && (this.afState == 1 || this.afState == 2);
            if (!skipTouchFocus) {
                if ((!isAfControlMode() && !isMfControlMode() || !isControlPanelShown()) && !isFlipped()) {
                    if (this.afRunning) {
                        this.dispTouchFocus.setValue(false);
                    } else if (this.context != null && this.afState == 0) {
                        this.dispTouchFocus.setValue(isFlashAvailable());
                    }
                }
            }
            if (!this.afRunning && !isExposureLocked()) {
                if (isMfControlMode() && isControlPanelShown()) {
                    if (isMfControlMode()) {
                        this.captureSettingsPanel.update(null, true, !isControlPanelShown(), this.exposureStep);
                    } else if (getRecordingMode()) {
                        this.captureSettingsPanel.update(null, !isControlPanelShown(), this.assistPending, this.exposureStep);
                    } else {
                        this.captureSettingsPanel.update(null, !isControlPanelShown(), !isControlPanelShown(), this.exposureStep);
                    }
                } else if (isMfControlMode()) {
                    this.captureSettingsPanel.update(null, null, null, this.exposureStep);
                } else {
                    boolean z3 = !hasPendingState() && !isUpdating() && !isLensAttached() && !isExposureLocked() && !isAfLocked() && !isMfLocked() && !isAnyViewActive() && !isFocusLocked() && !isHalfPressed();
                    boolean z4 = !hasPendingState() && this.flashFired2 && !isLensAttached() && !isExposureLocked() && !isAfPointScopeShown() && !isModeThree() && !isTouchMode() && !isAnyViewActive();
                    boolean z2 = !hasPendingState() && this.assistPending && !isExposureLocked() && !isBulbActive() && !isSelfTimerOn() && !isAnyViewActive();
                    this.captureSettingsPanel.update(z3, z4, z2, this.exposureStep);
                }
            } else {
                this.captureSettingsPanel.update(false, false, false, this.exposureStep);
            }
            this.frameReady = true;
            z = 1;
        }
        // No report is made for the "start" state, and none is made when no listener is set.
        if (this.pictureListener != null && !a.getState().equalsIgnoreCase("start")) {
            this.pictureListener.updateStatusText(z, 1);
        }
    }

    // With z set, only reports whether the shown state differs from the current one;
    // otherwise applies the current state to the observable values.
    private boolean applyUiState(boolean z, Boolean bool, Byte b) {
        boolean z2;
        boolean z3;
        boolean z4;
        if (z) {
            if (!this.aeLockVisible.getValue().equals(Boolean.valueOf(isAeLockSupported()))) {
                return true;
            }
        } else {
            this.aeLockVisible.setValue(Boolean.valueOf(isAeLockSupported() && !isExposureLocked()));
        }
        if (z) {
            if (!this.afAreaOn.getValue().equals(Boolean.valueOf(isRecording()))) {
                return true;
            }
        } else {
            this.afAreaOn.setValue(Boolean.valueOf(isRecording() && !isExposureLocked()));
        }
        if (z) {
            if (!this.afLockVisible.getValue().equals(Boolean.valueOf(isRecording()))) {
                return true;
            }
        } else {
            this.afLockVisible.setValue(Boolean.valueOf(isAfLockSupported() && !isExposureLocked()));
        }
        if (z) {
            if (!this.afIconResId.getValue().equals(Boolean.valueOf(!isAfPointScopeShown()))) {
                return true;
            }
        } else if (isAfPointScopeShown()) {
            this.afIconResId.setValue(Integer.valueOf(2131239916));
        } else {
            this.afIconResId.setValue(Integer.valueOf(2131239912));
        }
        if (z) {
            if (!this.histogramVisible3.getValue().equals(Boolean.valueOf(this.afPointVisible))) {
                return true;
            }
        } else {
            this.histogramVisible3.setValue(Boolean.valueOf(this.afPointVisible));
            if (AppUtils.isCompactLayout()) {
                if (this.frameStyle == 1) {
                    this.exposureLevel.setValue(Integer.valueOf(2131231406));
                } else if (this.frameStyle == 2) {
                    this.exposureLevel.setValue(Integer.valueOf(2131231405));
                } else if (this.frameStyle == 3) {
                    this.exposureLevel.setValue(Integer.valueOf(2131231404));
                }
            } else {
                this.exposureLevel.setValue(Integer.valueOf(2131239992));
            }
        }
        // A null b skips this block, so afAssistActive, cropOn and aeLockEnabled keep their last
        // values. A value of 0 clears afAssistActive, 3 clears cropOn, and 2 clears aeLockEnabled.
        if (b != null) {
            if (b.byteValue() != 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (b.byteValue() == 3 || !this.captureSettingsPanel.isEnabled() || this.busy2 || isMfLocked() || isAfLocked() || isBurstActive() || isTimerActive() || isBulbActive() || isZooming() || isFocusing() || this.pendingTouch) {
                z3 = false;
            } else {
                z3 = true;
            }
            if (b.byteValue() != 2) {
                z4 = true;
            } else {
                z4 = false;
            }
            if (z) {
                if (!this.afAssistActive.getValue().equals(Boolean.valueOf(z2))) {
                    return true;
                }
                if (!this.cropOn.getValue().equals(Boolean.valueOf(z3))) {
                    return true;
                }
                if (!this.aeLockEnabled.getValue().equals(Boolean.valueOf(z4))) {
                    return true;
                }
            } else {
                this.afAssistActive.setValue(Boolean.valueOf(z2));
                this.cropOn.setValue(Boolean.valueOf(z3 && !this.bulbMode && !isAfPointScopeShown()));
                this.aeLockEnabled.setValue(Boolean.valueOf(z4));
            }
        }
        // bool is only considered when flash is supported, and it drives afAreaVisible4 and
        // afAreaHidden to the same value.
        if (this.flashSupported && bool != null) {
            if (z) {
                if (!this.afAreaVisible4.getValue().equals(bool)) {
                    return true;
                }
                if (!this.afAreaHidden.getValue().equals(bool)) {
                    return true;
                }
            } else {
                this.afAreaVisible4.setValue(bool);
                this.afAreaHidden.setValue(bool);
            }
        }
        // In check mode, a ready live view or camera always reports a difference, so callers
        // re-apply in that state. In apply mode this branch changes nothing.
        if (isLiveViewReady() || isCameraReady2()) {
            if (z) {
                return true;
            }
        } else if (isRemoteConnected() || isRecordingPaused() || isPageVisible() || isAfPointScopeShown() || isOverlayLocked() || this.inRecording) {
            if (z) {
                if (!this.focusAreaOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.focusLockOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.flashOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.aeLockVisible.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.afAreaOn.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
                if (!this.afLockVisible.getValue().equals(Boolean.FALSE)) {
                    return true;
                }
            } else {
                this.focusLockOn.setValue(Boolean.FALSE);
                this.focusAssistEnabled.setValue(Boolean.FALSE);
                this.aeLockVisible.setValue(Boolean.FALSE);
                this.afAreaOn.setValue(Boolean.FALSE);
                this.afLockVisible.setValue(Boolean.FALSE);
                this.afAssistOn.setValue(Boolean.FALSE);
                updatePreviewImage();
                this.flashOn.setValue(Boolean.valueOf(this.aeMeterOn));
                this.focusAreaOn.setValue(Boolean.FALSE);
            }
        } else if (!isAutoLocked() || getAssistMode().equalsIgnoreCase("off")) {
            if (z) {
                if (!this.focusAreaOn.getValue().equals(Boolean.TRUE)) {
                    return true;
                }
            } else {
                this.focusAreaOn.setValue(Boolean.valueOf(canStartTouch()));
                this.focusLockOn.setValue(Boolean.valueOf(this.aeMeterOn && !isExposureLocked()));
                this.focusAssistEnabled.setValue(Boolean.valueOf(this.defaultGridVisible && !isExposureLocked()));
            }
        }
        return false;
    }

    /**
     * Needs context to be an Activity, because of the cast below. 0 and 4 are View.VISIBLE and
     * View.INVISIBLE, so hidden views keep their layout space. Views that are not found are
     * skipped.
     */
    private void setFocusViewsVisible(boolean z) {
        if (this.context == null) {
            return;
        }
        int i = z ? 0 : 4;
        if (AppUtils.isCompactLayout()) {
            View findViewById = ((Activity) this.context).findViewById(2131296953);
            if (findViewById != null) {
                findViewById.setVisibility(i);
            }
        } else {
            View findViewById2 = ((Activity) this.context).findViewById(2131296954);
            if (findViewById2 != null) {
                findViewById2.setVisibility(i);
            }
            View findViewById3 = ((Activity) this.context).findViewById(2131296955);
            if (findViewById3 != null) {
                findViewById3.setVisibility(i);
            }
        }
    }
    public ObservableValue<Boolean> messageAreaVisible;
    public ObservableValue<Boolean> sideAreaVisible;
    public ObservableValue<Boolean> controlAreaVisible;
    public ObservableValue<Boolean> shutterAreaVisible;
    public ObservableValue<Boolean> focusingVisible;
    public ObservableValue<Boolean> shutterButtonVisible;
    public ObservableValue<Boolean> movieButtonVisible;
    public ObservableValue<Boolean> zoomButtonVisible;
    protected ObservableValue<Integer> remainCount;
    public ObservableValue<Boolean> gridLineVisible;
    public ObservableValue<Boolean> recIndicatorVisible;
    public ObservableValue<Boolean> remainVisible;
    public ObservableValue<Boolean> bottomBarVisible;
    protected FocusFrameView focusFrame;
    public ObservableValue<Boolean> infoAreaVisible;
    public ObservableValue<Boolean> recordButtonVisible;
    public ObservableValue<Boolean> statusBarVisible;
    public ObservableValue<Boolean> cardStatusVisible;
    public ObservableValue<Boolean> menuButtonVisible;
    public ObservableValue<Boolean> focusControlVisible;
    public ObservableValue<Boolean> settingButtonVisible;
    public ObservableValue<Boolean> zoomControlVisible;
    public ObservableValue<Boolean> focusButtonVisible;
    public ObservableValue<Boolean> leftIconEnabled;
    public ObservableValue<Boolean> exposureButtonVisible;
    public ObservableValue<Boolean> rightIconEnabled;
    public ObservableValue<Boolean> upIconEnabled;
    public ObservableValue<Boolean> dispInfoVisible;
    public ObservableValue<Boolean> downIconEnabled;
    public ObservableValue<Boolean> centerIconEnabled;
    public ObservableValue<Boolean> cameraAvailable;
    public ObservableValue<Boolean> topAreaVisible;
    protected IndexedImage leftIndicator;
    protected IndexedImage rightIndicator;
    protected View horizontalLevel;
    protected View verticalLevel;
    protected View fixedIndicator;
    protected boolean levelGaugeSuppressed;
    protected boolean previewMode;
    protected boolean connecting;
    protected boolean focusAssistActive;
    public boolean assistDispRequested;
    protected int orientation;
    protected boolean zoomSupported;
    protected boolean guideEnabled;
    protected boolean gridLineEnabled;
    protected boolean menuRunning;
    protected boolean quickMenuOpen;
    protected String settingName;
    protected boolean captureStarted;
    protected boolean captureFinished;
    protected boolean released;
    boolean touchHandling;

    // Sets the visibility of the live view controls for the current camera mode.
    protected void updateViewState(boolean update) {
        // Returns with nothing changed when there is no context, while paused, or when the context
        // is a QMenuActivity.
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        if (paused) {
            return;
        }
        if (ctx instanceof QMenuActivity) {
            return;
        }
        // && binds tighter than ||, so this branch needs the remote lock in both cases: capturing
        // and locked, or busy and locked. It is tested before every mode check, so a locked
        // capture overrides standby, movie, playback and transfer layouts.
        if (isCapturing() && isRemoteLocked() || isBusy() && isRemoteLocked()) {
            Boolean on = Boolean.TRUE;
            Boolean off = Boolean.FALSE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(off);
            shutterAreaVisible.setValue(on);
            shutterButtonVisible.setValue(off);
            CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
            MovieInfo movieInfo;
            // The movie button is shown only when both the camera info and its movieInfo exist and
            // report available.
            if (info != null && (movieInfo = info.movieInfo) != null && movieInfo.isAvailable()) {
                movieButtonVisible.setValue(on);
            } else {
                movieButtonVisible.setValue(off);
            }
            zoomButtonVisible.setValue(on);
            focusButtonVisible.setValue(on);
            exposureButtonVisible.setValue(on);
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            histogramVisible.setValue(off);
            menuButtonVisible.setValue(off);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            recIndicatorVisible.setValue(off);
            batteryVisible.setValue(off);
            cardStatusVisible.setValue(off);
            remainVisible.setValue(off);
            bottomBarVisible.setValue(off);
            setCaptureState(true);
            setStatusIconsVisibility(false);
            setRecordingState(false);
            if (isLevelGaugeSupported()) {
                // The gauge state is set first because the visibility below is read back from
                // isLevelGaugeShown(). The state is on when any of histogram, level, guide line,
                // zebra or peaking is on.
                setLevelGaugeState(isHistogramOn() || isLevelOn() || isGuideLineOn() || isZebraOn() || isPeakingOn());
                levelGaugeVisible.setValue(isLevelGaugeShown());
            }
        } else if (isStandbyMode()) {
            initLiveView();
            // While focus assist is active, the area layout and the shutter and movie buttons are
            // left as they are. The zoom, focus and exposure buttons and the hidden items below
            // are still applied.
            if (!focusAssistActive) {
                Boolean on = Boolean.TRUE;
                Boolean off = Boolean.FALSE;
                topAreaVisible.setValue(on);
                messageAreaVisible.setValue(off);
                sideAreaVisible.setValue(off);
                controlAreaVisible.setValue(on);
                adjustLayoutForOrientation();
            }
            Boolean on = Boolean.TRUE;
            shutterAreaVisible.setValue(on);
            if (!focusAssistActive) {
                shutterButtonVisible.setValue(on);
                movieButtonVisible.setValue(on);
            }
            zoomButtonVisible.setValue(on);
            focusButtonVisible.setValue(on);
            exposureButtonVisible.setValue(on);
            Boolean off = Boolean.FALSE;
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            histogramVisible.setValue(off);
            menuButtonVisible.setValue(off);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            recIndicatorVisible.setValue(off);
            batteryVisible.setValue(off);
            cardStatusVisible.setValue(off);
            remainVisible.setValue(off);
            bottomBarVisible.setValue(off);
            setCaptureState(true);
            setStatusIconsVisibility(false);
            setRecordingState(false);
            if (isLevelGaugeSupported()) {
                setLevelGaugeState(isHistogramOn() || isLevelOn() || isGuideLineOn() || isZebraOn() || isPeakingOn());
                levelGaugeVisible.setValue(isLevelGaugeShown());
            }
        } else if (isMovieMode()) {
            initLiveView();
            Boolean on = Boolean.TRUE;
            Boolean off = Boolean.FALSE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(on);
            controlAreaVisible.setValue(on);
            adjustLayoutForOrientation();
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            menuButtonVisible.setValue(on);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            recIndicatorVisible.setValue(off);
            batteryVisible.setValue(off);
            cardStatusVisible.setValue(off);
            remainVisible.setValue(off);
            bottomBarVisible.setValue(off);
            // Unlike standby, movie mode leaves histogram and the level gauge untouched.
            hideRecordingControls();
            setStatusIconsVisibility(false);
            setRecordingState(false);
        } else if (isPlaybackMode()) {
            Boolean off = Boolean.FALSE;
            liveViewVisible.setValue(off);
            Boolean on = Boolean.TRUE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(on);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(off);
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            bottomBarVisible.setValue(off);
            Context current = context;
            if (current == null) {
                // With no context left, the status icons, recording state and the final layout
                // update are all skipped for this call.
                return;
            }
            messageText.setValue(current.getString(2131689544));
            messageVisible.setValue(on);
            statusBarVisible.setValue(off);
            hideRecordingControls();
            setStatusIconsVisibility(false);
            setRecordingState(false);
        } else if (isTransferMode()) {
            initLiveView();
            Boolean on = Boolean.TRUE;
            Boolean off = Boolean.FALSE;
            topAreaVisible.setValue(on);
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(on);
            adjustLayoutForOrientation();
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            guideVisible.setValue(off);
            gridLineVisible.setValue(off);
            histogramVisible.setValue(off);
            menuButtonVisible.setValue(off);
            settingButtonVisible.setValue(off);
            statusBarVisible.setValue(off);
            setTransferState(true);
            setStatusIconsVisibility(false);
            bottomBarVisible.setValue(off);
        } else {
            // Reached when none of the modes above applies. Guide and grid lines follow their
            // enabled flags instead of being forced off.
            Boolean on = Boolean.TRUE;
            liveViewVisible.setValue(on);
            topAreaVisible.setValue(on);
            Boolean off = Boolean.FALSE;
            messageAreaVisible.setValue(off);
            sideAreaVisible.setValue(off);
            controlAreaVisible.setValue(off);
            shutterAreaVisible.setValue(off);
            shutterButtonVisible.setValue(off);
            movieButtonVisible.setValue(off);
            zoomButtonVisible.setValue(off);
            focusButtonVisible.setValue(off);
            exposureButtonVisible.setValue(off);
            guideVisible.setValue(guideEnabled);
            gridLineVisible.setValue(gridLineEnabled);
            statusBarVisible.setValue(on);
            histogramVisible.setValue(on);
            menuButtonVisible.setValue(on);
            settingButtonVisible.setValue(on);
            bottomBarVisible.setValue(on);
            warningVisible.setValue(off);
            dispInfoVisible.setValue(on);
            messageVisible.setValue(off);
            infoAreaVisible.setValue(on);
            // "dispType" defaults to true when unset and drives both the info display and the
            // status icons.
            boolean dispType = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true);
            setInfoDisplay(dispType);
            setStatusIconsVisibility(dispType);
            // levelGaugeSuppressed is only honoured in this branch. The capture and standby
            // branches update the gauge whenever it is supported.
            if (!levelGaugeSuppressed && isLevelGaugeSupported()) {
                setLevelGaugeState(isHistogramOn() || isLevelOn() || isGuideLineOn() || isZebraOn() || isPeakingOn());
                levelGaugeVisible.setValue(isLevelGaugeShown());
            }
            // The context must be an Activity here or the cast throws. Visibility 4 is
            // View.INVISIBLE, so the view keeps its layout space. Which view is hidden depends on
            // the large-layout flag.
            if (getCameraState() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                setRecordingState(false);
                recordButtonVisible.setValue(off);
                int viewId = AppUtils.isTabletLayout() ? 2131296887 : 2131296570;
                View view = ((Activity) context).findViewById(viewId);
                if (view != null) {
                    view.setVisibility(4);
                }
            } else if (isRecordingAvailable()) {
                setRecordingState(true);
            } else if (!isSelfTimerRunning() && !isIntervalRunning()) {
                showDefaultControls();
            }
            FocusFrameView frame = this.focusFrame;
            // The frame is only redrawn when it exists and is currently shown.
            if (frame != null && frame.isShown()) {
                this.focusFrame.update(true);
            }
        }
        // The layout is only refreshed when asked for and peaking is off. This also applies after
        // the capture, movie and transfer branches.
        if (update && !isPeakingOn()) {
            updateLayout();
        }
    }

    public boolean isLiveViewStarted() {
        return liveViewStarted;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    // Turns the assist display off on the camera and hands the result to the UI thread.
    protected void exitFocusAssist(boolean restart, boolean fromTouch, FocusMode area) {
        // The camera call and the flag changes run on the calling thread. UI changes go through
        // the handler, and if the handler is null they are dropped.
        stopFocusAssist();
        Handler uiThread = handler;
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    LiveViewBaseViewModel.this.focusAssistVisible.setValue(Boolean.FALSE);
                }
            });
        }
        // Parameters are the area's string form followed by two zero fields, e.g. "<area>/0/0".
        String params = area + "/" + String.valueOf(0) + "/" + String.valueOf(0);
        final CameraResponse response = session.assistDisplay(DisplayLayout.Off.toString(), params);
        // An "err_reject" error, compared ignoring case, is handled like success: the request flag
        // is cleared, live view restarts if asked, and the response is posted. Any other failure
        // does this only while focusAssistActive is still true.
        if (!response.isOk() && !response.getError().equalsIgnoreCase("err_reject")) {
            Logger2.d("LiveViewLumixBaseViewModel", "OnFocusExit assistDisp error.");
            assistDispRequested = false;
            if (focusAssistActive) {
                if (restart) {
                    restartLiveView(false);
                }
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewBaseViewModel.this.handleAssistResponse(response);
                        }
                    });
                }
            }
        } else {
            assistDispRequested = false;
            if (restart) {
                restartLiveView(false);
            }
            Handler resultHandler = handler;
            if (resultHandler != null) {
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewBaseViewModel.this.handleAssistResponse(response);
                    }
                });
            }
        }
        // Cleared on every path, after the response handling above has read it.
        focusAssistActive = false;
    }

    public boolean isCaptureStarted() {
        return captureStarted;
    }

    public boolean isZoomAllowed() {
        // Zoom is refused while the camera state is Available, while remote-locked, during touch
        // AF, while zooming, while paused, in playback mode, or when the zoom preference is off.
        if (zoomSupported && isZoomSettingOn() && getCameraState() != LiveViewLumixActivity.ActivityCallbacks.Available && !isRemoteLocked() && !touchAfActive.getValue()) {
            boolean zooming = this.zooming;
            if (!zooming && !zooming && !paused && !isPlaybackMode()) {
                return true;
            }
        }
        return false;
    }

    public void setCameraState(LiveViewLumixActivity.ActivityCallbacks state) {
        activityCallbacks = state;
        // Any state other than Available, null included, sets cameraAvailable to false.
        if (state == LiveViewLumixActivity.ActivityCallbacks.Available) {
            cameraAvailable.setValue(Boolean.TRUE);
        } else {
            cameraAvailable.setValue(Boolean.FALSE);
        }
    }

    // Shows the four dial buttons only while the zoom or focus control is shown.
    protected void updateDialButtons() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        final ImageButton upButton = (ImageButton) ((Activity) ctx).findViewById(2131296420);
        // The views are looked up on the calling thread, while their visibility is changed on the
        // UI thread. A button that is not found is skipped.
        final ImageButton downButton = (ImageButton) ((Activity) context).findViewById(2131296422);
        final ImageButton leftButton = (ImageButton) ((Activity) context).findViewById(2131296417);
        final ImageButton rightButton = (ImageButton) ((Activity) context).findViewById(2131296427);
        Handler uiThread = handler;
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    // Both observables must hold a value, because unboxing a null throws. Either
                    // control being shown makes all four buttons visible (0 is View.VISIBLE, 4 is
                    // View.INVISIBLE).
                    if (!LiveViewBaseViewModel.this.zoomControlVisible.getValue().booleanValue() && !LiveViewBaseViewModel.this.focusControlVisible.getValue().booleanValue()) {
                        View view = leftButton;
                        if (view != null) {
                            view.setVisibility(4);
                        }
                        View view1 = upButton;
                        if (view1 != null) {
                            view1.setVisibility(4);
                        }
                        View view2 = downButton;
                        if (view2 != null) {
                            view2.setVisibility(4);
                        }
                        View view3 = rightButton;
                        if (view3 != null) {
                            view3.setVisibility(4);
                        }
                    } else {
                        View view = leftButton;
                        if (view != null) {
                            view.setVisibility(0);
                        }
                        View view1 = upButton;
                        if (view1 != null) {
                            view1.setVisibility(0);
                        }
                        View view2 = downButton;
                        if (view2 != null) {
                            view2.setVisibility(0);
                        }
                        View view3 = rightButton;
                        if (view3 != null) {
                            view3.setVisibility(0);
                        }
                    }
                }
            });
        }
    }

    public LiveViewLumixSurface.SurfaceListener getSurfaceListener() {
        return surfaceListener;
    }

    public boolean isMenuRunning() {
        // Logs on every call, so frequent polling fills the debug log.
        Logger2.d("LiveViewLumixBaseViewModel", "IsMenuRunning() = " + menuRunning);
        return menuRunning;
    }

    public void setPreviewHeight(int height) {
        previewHeight = height;
    }

    /**
     * The focus flags are cleared on the calling thread. The full view refresh runs before the
     * focus assist update, on the UI thread.
     */
    protected void onFocusFinished() {
        focusing = false;
        focusingVisible.setValue(Boolean.FALSE);
        Handler uiThread = handler;
        if (uiThread != null) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    LiveViewBaseViewModel.this.updateViewState(true);
                    LiveViewBaseViewModel viewModel = LiveViewBaseViewModel.this;
                    viewModel.updateFocusAssist(viewModel.isFocusAssistEnabled(), LiveViewBaseViewModel.this.getFocusPosition());
                }
            });
        }
    }

    public boolean isCaptureFinished() {
        return captureFinished;
    }

    public boolean isZoomSettingOn() {
        // The "Zoom_Setting" preference defaults to false, so zoom stays disallowed until it is
        // turned on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Zoom_Setting", false);
    }

    public void setQuickMenuOpen(boolean quickMenuOpen) {
        this.quickMenuOpen = quickMenuOpen;
    }

    public void updateIconEnabled() {
        // isIconEnabled() is evaluated separately for each of the five flags.
        leftIconEnabled.setValue(isIconEnabled());
        rightIconEnabled.setValue(isIconEnabled());
        upIconEnabled.setValue(isIconEnabled());
        downIconEnabled.setValue(isIconEnabled());
        centerIconEnabled.setValue(isIconEnabled());
    }

    // Returns 1 when the camera reports state 0 or -1, else 0.
    protected int getCameraIdleState() {
        // With no service or no status, this also returns 0.
        CameraService service = cameraService;
        if (service != null) {
            CameraInfo status = service.getCameraInfo();
            if (status != null && (status.getStatus() == 0 || status.getStatus() == -1)) {
                return 1;
            }
        }
        return 0;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    // MARK: - Properties

    public ObservableValue<Boolean> focusPeakingEnabled;

    // bottom bar property
    public ObservableValue<Integer> aeLevel;
    public ObservableValue<Boolean> exposureCompVisible;
    public ObservableValue<Boolean> isFaceVisible;
    public ObservableValue<Boolean> intervalShotVisible;
    public ObservableValue<Boolean> autoModeActive;

    protected boolean lensInfoFlag;
    protected int viewMode;

    // other
    protected boolean lockFlag;
    public ObservableValue<Boolean> isMovieVisible;
    public ObservableValue<Boolean> apertureCodeOn;

    protected boolean previewActive;

    public boolean isRecordingEnabled() {
        return faceDetect;
    }

    public UiHandler uiHandler;

    /**
     * Work is posted to the handler; if none is attached the call does nothing and the flags keep
     * their old values.
     */
    protected void refreshAfVisibleFlag(boolean flag, int afAreaMode) {
        Handler handler = this.handler;
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag passed in is stored first and then narrowed. Only AF area mode 3 can
                // keep it true, and then only if the lens reports AF enabled. With no camera
                // status yet, the passed value stands.
                afVisibleFlag = flag;

                CameraInfo cameraStatus = AppContainer.getCameraState().getCurrentCamera();
                if (flag) {
                    if (afAreaMode != 3) {
                        afVisibleFlag = false;
                    } else if (cameraStatus != null) {
                        LensInfo lens = cameraStatus.lens;
                        if (lens != null)
                            afVisibleFlag = lens.isAfEnabled();
                    }
                }
                // These observables are refreshed on the handler's thread after afVisibleFlag has
                // been assigned.
                afAreaVisible.setValue(isZoomAllowed());
                afLockOn.setValue(computeModeAvailable());
                exposureCompVisible.setValue(isZoomAllowed());
                isFaceVisible.setValue(isZoomAllowed());
                apertureVisible.setValue(isZoomAllowed());
            }
        });
    }

    protected boolean afVisibleFlag;

    /*============================================================
     * On-camera Display
     */

    // Returns 1 or 0 depending on the AF mode and the state reported by the camera
    protected int computeDisplayFlag() {
        int tempDisplayState = 0;
        if (cameraService != null) {
            CameraInfo cameraInfo = cameraService.getCameraInfo();
            // The "off" test ignores case. With AF not off, 1 means both sources are enabled, or
            // at least one enabled source is unlocked.
            if (!afMode2.equalsIgnoreCase("off")) {
                if ((cameraInfo != null) && ((cameraInfo.isPrimaryEnabled() && cameraInfo.isSecondaryEnabled()) || (cameraInfo.isPrimaryEnabled() && !cameraInfo.isPrimaryLocked()) || (cameraInfo.isSecondaryEnabled() && !cameraInfo.isSecondaryLocked()))) {
                    tempDisplayState = 1;
                }
            } else {
                // A missing CameraInfo counts as zero active sources, so AF "off" with no info
                // yields 1.
                int activeCount = cameraInfo != null ? cameraInfo.getActiveCount() : 0;
                if (activeCount == 0) {
                    tempDisplayState = 1;
                }
            }
        }
        return tempDisplayState;
    }

    protected void applyPeaking(final String focusPeakingState) {
        // The setting is sent from a new thread, not the caller's. Only a non-null, failed
        // response stops the AE update; a null response goes on as if it succeeded.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = session.setSetting("peaking", focusPeakingState, null);
                if (!((response == null) || response.isOk()))
                    return;

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted back so startAeUpdate runs on the handler's thread; skipped
                            // if no handler is attached.
                            startAeUpdate();
                        }
                    });
                }
            }
        });
        t.start();
    }

    protected void applyOverlay(final String overlayState) {
        // Same flow as applyPeaking: a null response still restarts the AE update, and a reported
        // failure does not.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = session.setSetting("overlay", overlayState, null);
                if (!((response == null) || response.isOk()))
                    return;

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAeUpdate();
                        }
                    });
                }
            }
        });
        t.start();
    }

    /*============================================================
     * View Visibility Management Method
     */

    // Hides the numbered layout views and the fixed overlay views
    public void hideLayoutViews()
    {
        // A null or empty count hides only index 0. A non-numeric count throws
        // NumberFormatException.
        String layoutCount = LiveViewResources.getLayoutCount();
        int count;
        if (layoutCount != null && !layoutCount.equals("")) {
            count = Integer.valueOf(layoutCount);
            // Wide layouts carry three more numbered views. Example: count "5" on a wide screen
            // becomes 8.
            if (AppUtils.isTabletLayout()) {
                count += 3;
            }
        } else {
            count = 0;
        }
        // Precondition: context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        // The bound is inclusive, so count 8 visits indices 0 through 8 for both id prefixes.
        for (int index = 0; index < count + 1; index++) {
            int layoutId = activity.getResources()
                    .getIdentifier("layout_1_" + String.valueOf(index), "id", activity.getPackageName());
            // getIdentifier returns 0 for a name with no resource, so absent indices are skipped.
            if (layoutId != 0) {
                View view = activity.findViewById(layoutId);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            int subLayoutId = activity.getResources()
                    .getIdentifier("layout_12_" + String.valueOf(index), "id", activity.getPackageName());
            if (subLayoutId != 0) {
                View view = activity.findViewById(subLayoutId);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        View firstView = activity.findViewById(2131296979);
        if (firstView != null) {
            firstView.setVisibility(View.INVISIBLE);
        }
        View secondView = activity.findViewById(2131296980);
        if (secondView != null) {
            secondView.setVisibility(View.INVISIBLE);
        }
        View thirdView = activity.findViewById(2131296981);
        if (thirdView != null) {
            thirdView.setVisibility(View.INVISIBLE);
        }
        View fourthView = activity.findViewById(2131296987);
        if (fourthView != null) {
            fourthView.setVisibility(View.INVISIBLE);
        }
        if (AppUtils.isTabletLayout()) {
            setSideViewsVisibility(View.INVISIBLE);
        } else {
            View sideView = activity.findViewById(2131296955);
            if (sideView != null) {
                sideView.setVisibility(View.INVISIBLE);
            }
            View goneView = activity.findViewById(2131296958);
            View upperView = activity.findViewById(2131296959);
            View lowerView = activity.findViewById(2131296553);
            // These three are changed only together. If any one is missing, none of them is
            // touched.
            if (goneView != null && upperView != null && lowerView != null) {
                goneView.setVisibility(View.GONE);
                upperView.setVisibility(View.INVISIBLE);
                lowerView.setVisibility(View.INVISIBLE);
            }
        }
        hideControlViews();
        // Marks that a refresh is owed after the views were hidden here.
        isPendingRefresh = true;
    }
    protected IndexedImage rightImage;

    /*============================================================
     * Common Method
     */

    protected boolean inRecording;

    protected boolean remoteFlag;

    public boolean isInRecording() {
        return inRecording;
    }

    public boolean isCaptureAllowed() {
        return captureAllowed;
    }

    public void setRemoteFlag(boolean remoteFlag) {
        this.remoteFlag = remoteFlag;
    }

    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    protected void onCameraStateChanged(boolean connected) {
    }

    protected boolean isBytePairValid(Byte flag, Byte name) {
        return applyMenuState(true, flag, name);
    }

    protected boolean validateFlagPair(Boolean flag, Byte flagByte) {
        return applyUiState(true, flag, flagByte);
    }

    // Maps the camera's error result to a numeric error code (0 when not a known error)
    protected int getErrorCode(CameraResponse response) {
        String result = response.getResult();
        if (result.equalsIgnoreCase("err_critical") || result.equalsIgnoreCase("err_param")
                || result.equalsIgnoreCase("err_system_error")) {
            return 3;
        }
        if (result.equalsIgnoreCase("err_sdcard_write_protected")) return 2;
        if (result.equalsIgnoreCase("err_noremain")) return 1;
        if (result.equalsIgnoreCase("err_reject")) return 4;
        if (result.equalsIgnoreCase("err_busy")) return 5;
        if (result.equalsIgnoreCase("err_temperature")) return 6;
        if (result.equalsIgnoreCase("err_backup_rec_sdcard_differ")) return 7;
        if (result.equalsIgnoreCase("err_crfold")) return 8;
        if (result.equalsIgnoreCase("err_wifi_connecting")) return 9;
        if (result.equalsIgnoreCase("err_sdcard_access")) return 10;
        if (result.equalsIgnoreCase("err_cannot_record_avchd_on_xqd")) return 11;
        if (result.equalsIgnoreCase("err_prores_sd_disable")) return 12;
        if (result.equalsIgnoreCase("err_no_media")) return 13;
        return 0;
    }

    protected abstract void initLiveView();

    public void loadPhotoStyleDetails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a context, the wait dialog cannot be dismissed and nothing is fetched.
                if(context == null) {
                    return;
                }
                CameraResponse resultOnPhotoStyle = session.getSettingResponse("photostyle");
                colorModeFull = resultOnPhotoStyle.getCurrentValue();
                String detailValues = resultOnPhotoStyle.getDetailValues();
                // With no detail values, the wait dialog is closed and the listener is not
                // notified.
                if (detailValues == null) {
                    DialogManager.dismissDialogOnUiThread((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING);
                    return;
                }
                Logger2.debug("LiveViewLumixBaseViewModel", "Photo Style detailValues: "+detailValues);
                // Fields are filled from the end of the slash-separated list. Only indices at or
                // above zero are read, so a short list fills the last-named fields. Fields it does
                // not reach keep their earlier values.
                String dept[] = detailValues.split("/");
                if (dept != null && dept.length > 0) {
                    if (colorModeFull.contains("custom") == true) {
                        // Custom styles map up to 14 parts. Example: "x/y" sets colorModeTitle to
                        // "y" and modeLabel to "x".
                        colorModeTitle = dept[dept.length - 1];
                        if (dept.length > dept.length - 2 && dept.length - 2 >= 0) modeLabel = dept[dept.length - 2];
                        if (dept.length > dept.length - 3 && dept.length - 3 >= 0) currentTitle = dept[dept.length - 3];
                        if (dept.length > dept.length - 4 && dept.length - 4 >= 0) levelMinus2 = dept[dept.length - 4];
                        if (dept.length > dept.length - 5 && dept.length - 5 >= 0) levelMinus4 = dept[dept.length - 5];
                        if (dept.length > dept.length - 6 && dept.length - 6 >= 0) apertureText = dept[dept.length - 6];
                        if (dept.length > dept.length - 7 && dept.length - 7 >= 0) defaultSharpness = dept[dept.length - 7];
                        if (dept.length > dept.length - 8 && dept.length - 8 >= 0) levelMinus3Sty3 = dept[dept.length - 8];
                        if (dept.length > dept.length - 9 && dept.length - 9 >= 0) levelMinus1 = dept[dept.length - 9];
                        if (dept.length > dept.length - 10 && dept.length - 10 >= 0) levelMinus3 = dept[dept.length - 10];
                        if (dept.length > dept.length - 11 && dept.length - 11 >= 0) currentSettingName = dept[dept.length - 11];
                        if (dept.length > dept.length - 12 && dept.length - 12 >= 0) settingSlot3 = dept[dept.length - 12];
                        if (dept.length > dept.length - 13 && dept.length - 13 >= 0) levelMinus5 = dept[dept.length - 13];
                        if (dept.length > dept.length - 14 && dept.length - 14 >= 0) colorModePrefix = dept[dept.length - 14];
                    } else {
                        // Non-custom styles map up to 10 parts and clear the prefix. Example:
                        // "a/b/c" sets levelMinus2 "c", levelMinus4 "b" and apertureText "a".
                        colorModePrefix = "";
                        levelMinus2 = dept[dept.length - 1];
                        if (dept.length > dept.length - 2 && dept.length - 2 >= 0) levelMinus4 = dept[dept.length - 2];
                        if (dept.length > dept.length - 3 && dept.length - 3 >= 0) apertureText = dept[dept.length - 3];
                        if (dept.length > dept.length - 4 && dept.length - 4 >= 0) defaultSharpness = dept[dept.length - 4];
                        if (dept.length > dept.length - 5 && dept.length - 5 >= 0) levelMinus3Sty3 = dept[dept.length - 5];
                        if (dept.length > dept.length - 6 && dept.length - 6 >= 0) levelMinus1 = dept[dept.length - 6];
                        if (dept.length > dept.length - 7 && dept.length - 7 >= 0) levelMinus3 = dept[dept.length - 7];
                        if (dept.length > dept.length - 8 && dept.length - 8 >= 0) currentSettingName = dept[dept.length - 8];
                        if (dept.length > dept.length - 9 && dept.length - 9 >= 0) settingSlot3 = dept[dept.length - 9];
                        if (dept.length > dept.length - 10 && dept.length - 10 >= 0) levelMinus5 = dept[dept.length - 10];
                    }
                }
                // The listener is notified from this background thread, not from the UI thread.
                if(pictureListener != null) {
                    pictureListener.onSettingsChanged();
                }
            }
        }).start();
    }

    public void setPhotoStyleText(String str) {
        this.photoStyleDetail = str;
    }

    /**
     * The mode is stored both as currentZoomStep and in currentFocusMode, while apertureIndex
     * mirrors modeValue.
     */
    public void setDisplayMode(int mode) {
        this.currentZoomStep = mode;
        currentFocusMode.setValue(mode);
        apertureIndex.setValue(modeValue);
        // With assist on, mode 1 under modeValue 22 is forced back to 0 before the visibility
        // choice below.
        if (assistFlag && currentZoomStep == 1 && modeValue == 22) {
            currentZoomStep = 0;
            currentFocusMode.setValue(0);
        }
        // Order matters: matching modeValue wins even when both are 0, giving autoModeActive false
        // and flash visible. Otherwise step 0 hides flash, and any other step shows both.
        if (currentZoomStep == modeValue) {
            this.autoModeActive.setValue(false);
            flashVisible.setValue(true);
        } else if (currentZoomStep == 0) {
            this.autoModeActive.setValue(true);
            flashVisible.setValue(false);
        } else {
            this.autoModeActive.setValue(true);
            flashVisible.setValue(true);
        }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
    public ObservableValue<Boolean> lensInfoVisible;
    public ObservableValue<Boolean> isFocusVisible;
    /**
     * Scale step, kept between 0 and modeValue by incrementScale and decrementScale.
     */
    protected int currentZoomStep;
    public ObservableValue<Boolean> shootingStatus;
    private boolean pendingAfLocked;
    public ObservableValue<String> intervalShootNumText;
    public ObservableValue<Boolean> autoFocusVisible;
    public ObservableValue<Boolean> focusLockVisible;
    public ObservableValue<Integer> afType;
    public ObservableValue<Boolean> modeSwitchVisible2;
    public ObservableValue<Boolean> highSpeedShootResult;
    public ObservableValue<Boolean> autoModeActive2;
    protected StyledTextBinding styledText;
    private int pendingIndex;
    protected boolean focusHeld;
    protected boolean active;
    private boolean slotEnabled;
    protected boolean locked;
    protected boolean touchReady;
    protected boolean modeChanged;
    protected int modeCode;
    protected boolean cameraStateManually;
    protected byte displayFlags;
    protected boolean isLive;
    protected boolean modeFlag;
    protected boolean operationActive;
    protected boolean operationPending;
    protected LiveViewBaseActivity.PanelSlot panelSlot;
    protected int recMode;
    protected int subModeCode;
    protected byte intervalMode;
    protected boolean intervalSetCancelled;
    protected CameraCommandListener touchHandler;
    /**
     * Touch events waiting to be handled, in handling order. Every change is made while holding
     * this list's own lock. The field is null after release.
     */
    private ArrayList<TouchEvent> pendingEvents;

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

        // The queued touch events the dispatcher hands on; a gesture mode overrides the ones it uses.
        default void onTouchDown(int posX, int posY) {
        }

        default void onTouchUp(int posX, int posY) {
            onRelease(posX, posY);
        }

        default void onMoveStart(int posX, int posY) {
            onDrag(posX, posY);
        }

        default void onMoveEnd(int posX, int posY) {
            onRelease(posX, posY);
        }

        default void onPinchStart(int posX1, int posY1, int posX2, int posY2) {
            onPinchStart(posX1, posY1);
        }

        // the scale-mode button: an assist mode's switch of its display (onFlingEnd)
        default void onChangeScaleMode() {
            onFlingEnd();
        }

        default void onTouchFocusBar() {
        }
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
            writeSteppedValue();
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
     * value must not be null.
     */
    protected boolean setScaleMode(String value, int focusX, int focusY) {
        boolean result = false;

        if (value.equalsIgnoreCase(DisplayLayout.Off.toString())) {
            AssistMode assistMode = callbackListener.getFocusMode();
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
            AssistMode assistMode = callbackListener.getFocusMode();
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
                    session.camCmd(null, "lcd_on", null);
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
                CameraInfo mainCamera = AppContainer.getCameraState().getCurrentCamera();
                if(mainCamera != null){
                    response = session.setSetting("touch", String.valueOf(500) + "/" + String.valueOf(500), "on");
                }
                // A null response means no camera was connected, and it is logged the same way as
                // a rejected command.
                if (response == null || !response.isOk()) {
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
            writeSteppedValue();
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

    // The photo-style row the panel opened with a scale (hue 2, intensity 9 and 10: the parts
    // their menus read the step from) takes the stepped value, the inverse of that step
    // (value * 2 / 100 + 10, or value / 100 + 5 on a colour style).
    public boolean isSteppedRow() {
        return pageMode == 2 || pageMode == 9 || pageMode == 10;
    }

    protected void writeSteppedValue() {
        String value = String.valueOf(sliderDragging && pageMode != 2 ? (currentZoomStep - 5) * 100 : (currentZoomStep - 10) * 50);
        if (pageMode == 2) {
            settingSlot3 = value;
        } else if (pageMode == 9) {
            levelMinus4 = value;
        } else if (pageMode == 10) {
            levelMinus2 = value;
        }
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
                if (!session.camCmd(null, "touchaerelease", null).isOk()) {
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
                        LiveViewBaseViewModel.this.pictureListener.openQuickMenu(qmenu_status);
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
                    if (rsp.isOk()) {
                        if (LiveViewBaseViewModel.this.pictureListener != null) {
                            LiveViewBaseViewModel.this.pictureListener.onIntervalSetResult("ok", LiveViewBaseViewModel.this.intervalMode);
                        }
                        LiveViewBaseViewModel.this.intervalSetCancelled = false;
                        return;
                    } else if (rsp.getResult().equalsIgnoreCase("ok_under_research")) {
                        if (LiveViewBaseViewModel.this.pictureListener != null) {
                            LiveViewBaseViewModel.this.pictureListener.onIntervalSetResult(rsp.getResult(), LiveViewBaseViewModel.this.intervalMode);
                        }
                        AppUtils.sleep(1000L);
                    } else {
                        LiveViewBaseViewModel.this.intervalSetCancelled = false;
                        if (LiveViewBaseViewModel.this.pictureListener != null) {
                            LiveViewBaseViewModel.this.pictureListener.onIntervalSetResult(rsp.getResult(), LiveViewBaseViewModel.this.intervalMode);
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
        CameraInfo rsp = AppContainer.getCameraState().getCurrentCamera();
        if (rsp !=null) {
            CameraConfig cp = rsp.config;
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
                if (!session.camCmd(null, "touchafaerelease", null).isOk()) {
                    Logger2.d("LiveViewLumixBaseViewModel", "Touch AFAE OFF is Fail.");
                }
            }
        }).start();
    }

    protected abstract CameraCommandListener createSettings();

    public boolean isModeSwitchVisible() {
        return this.modeSwitchVisible.getValue();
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

    public void setPanelSlot(LiveViewBaseActivity.PanelSlot panelSlot) {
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
                if (!session.camCmd(null, "touchafrelease", null).isOk()) {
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
                    session.camCmd(null, "lcd_on", null);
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
                CameraInfo mainCamera = AppContainer.getCameraState().getCurrentCamera();
                if(mainCamera != null){
                    response = session.camCmd(null, "af_area_reset", null);
                }
                if (response == null || !response.isOk()) {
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

    // Releases every observable and drops the held view references.
    /**
     * Polling stops first. resetTouchAe runs while cameraService and the connection are still set.
     * super.release runs only after this class's fields are cleared.
     */
    @Override
    public void release() {
        synchronized (this) {
            released = true;
        }
        if (this.pollThread != null) {
            this.pollThread.stopKeepAlive();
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

        // Each block copies the field into a local and tests that for null before calling on it.
        // None of these fields is assigned in this class, so any field not yet created (for
        // example, when release() runs before setup finished) leaves it null, and its block is
        // skipped.
        ObservableValue<String> titleSubText = this.titleSubText;
        if (titleSubText != null) {
            titleSubText.release();
        }
        ObservableValue<Boolean> dispMfAssist = this.dispMfAssist;
        if (dispMfAssist != null) {
            dispMfAssist.release();
        }
        ObservableValue<String> elapsedText = this.elapsedText;
        if (elapsedText != null) {
            elapsedText.release();
        }
        ObservableValue<Boolean> dispAfLocked = this.dispAfLocked;
        if (dispAfLocked != null) {
            dispAfLocked.release();
        }
        ObservableValue<String> infoText = this.infoText;
        if (infoText != null) {
            infoText.release();
        }
        ObservableValue<Boolean> infoVisible = this.infoVisible;
        if (infoVisible != null) {
            infoVisible.release();
        }
        ObservableValue<String> batteryText = this.batteryText;
        if (batteryText != null) {
            batteryText.release();
        }
        ObservableValue<Boolean> isBatteryVisible = this.isBatteryVisible;
        if (isBatteryVisible != null) {
            isBatteryVisible.release();
        }
        ObservableValue<Boolean> focusLockEnabled = this.focusLockEnabled;
        if (focusLockEnabled != null) {
            focusLockEnabled.release();
        }
        ObservableValue<Integer> remainingCount = this.remainingCount;
        if (remainingCount != null) {
            remainingCount.release();
        }
        ObservableValue<Boolean> afAreaVisible = this.afAreaVisible;
        if (afAreaVisible != null) {
            afAreaVisible.release();
        }
        ObservableValue<Boolean> apertureVisible = this.apertureVisible;
        if (apertureVisible != null) {
            apertureVisible.release();
        }
        ObservableValue<SpriteDecoder.FrameRecord> frameRecord = this.frameRecord;
        if (frameRecord != null) {
            frameRecord.release();
        }
        ObservableValue<SpriteDecoder.Span> cameraEvent = this.cameraEvent;
        if (cameraEvent != null) {
            cameraEvent.release();
        }
        ObservableValue<String> statusText2 = this.statusText2;
        if (statusText2 != null) {
            statusText2.release();
        }
        ObservableValue<Boolean> afAssistVisible = this.afAssistVisible;
        if (afAssistVisible != null) {
            afAssistVisible.release();
        }
        ObservableValue<Boolean> afAreaVisible2 = this.afAreaVisible2;
        if (afAreaVisible2 != null) {
            afAreaVisible2.release();
        }
        // From here on, many fields cleared by this method are declared outside this class's field
        // list above. Each is still null-checked in the same way, so a missing assignment skips
        // that block.
        ObservableValue<Integer> remainingTimeValue = this.remainingTimeValue;
        if (remainingTimeValue != null) {
            remainingTimeValue.release();
        }
        ObservableValue<Boolean> dispFocusFrame = this.dispFocusFrame;
        if (dispFocusFrame != null) {
            dispFocusFrame.release();
        }
        ObservableValue<Boolean> dispTouchFocus = this.dispTouchFocus;
        if (dispTouchFocus != null) {
            dispTouchFocus.release();
        }
        ObservableValue<Boolean> selectionLocked = this.selectionLocked;
        if (selectionLocked != null) {
            selectionLocked.release();
        }
        // This is a FlagStates, not an ObservableValue, so it is shut down with its own
        // release() rather than clear(). Because it sits in the middle of the sequence, it runs
        // after the observables above and before those below.
        FlagStates captureSettingsPanel = this.captureSettingsPanel;
        if (captureSettingsPanel != null) {
            captureSettingsPanel.release();
        }
        ObservableValue<Boolean> dispCropFrame = this.dispCropFrame;
        if (dispCropFrame != null) {
            dispCropFrame.release();
        }
        ObservableValue<Boolean> dispGrid = this.dispGrid;
        if (dispGrid != null) {
            dispGrid.release();
        }
        ObservableValue<Boolean> aspectEnabled = this.aspectEnabled;
        if (aspectEnabled != null) {
            aspectEnabled.release();
        }
        ObservableValue<Boolean> dispTypeOn = this.dispTypeOn;
        if (dispTypeOn != null) {
            dispTypeOn.release();
        }
        ObservableValue<Boolean> cropOn = this.cropOn;
        if (cropOn != null) {
            cropOn.release();
        }
        ObservableValue<Boolean> overlayOn = this.overlayOn;
        if (overlayOn != null) {
            overlayOn.release();
        }
        ObservableValue<Boolean> highlightOn = this.highlightOn;
        if (highlightOn != null) {
            highlightOn.release();
        }
        ObservableValue<Integer> aeIconRes = this.aeIconRes;
        if (aeIconRes != null) {
            aeIconRes.release();
        }
        ObservableValue<Integer> afIconColor = this.afIconColor;
        if (afIconColor != null) {
            afIconColor.release();
        }
        ObservableValue<Integer> afIconIndex = this.afIconIndex;
        if (afIconIndex != null) {
            afIconIndex.release();
        }
        ObservableValue<Boolean> progressVisible = this.progressVisible;
        if (progressVisible != null) {
            progressVisible.release();
        }
        ObservableValue<Integer> flashIndex = this.flashIndex;
        if (flashIndex != null) {
            flashIndex.release();
        }
        ObservableValue<Integer> evIndex = this.evIndex;
        if (evIndex != null) {
            evIndex.release();
        }
        ObservableValue<Integer> saturationLevel = this.saturationLevel;
        if (saturationLevel != null) {
            saturationLevel.release();
        }
        ObservableValue<Integer> sharpnessLevel = this.sharpnessLevel;
        if (sharpnessLevel != null) {
            sharpnessLevel.release();
        }
        ObservableValue<Integer> exposureIndex2 = this.exposureIndex2;
        if (exposureIndex2 != null) {
            exposureIndex2.release();
        }
        ObservableValue<Integer> zoomLevel = this.zoomLevel;
        if (zoomLevel != null) {
            zoomLevel.release();
        }
        ObservableValue<Integer> zoomIndex = this.zoomIndex;
        if (zoomIndex != null) {
            zoomIndex.release();
        }
        ObservableValue<Integer> focusModeIndex2 = this.focusModeIndex2;
        if (focusModeIndex2 != null) {
            // Writes -1 before clear(), so -1 is the last value set before clearing. The clear
            // goes through the field, not the local, but nothing in between reassigns it, so both
            // name the same object. The other fields that get this -1 step before clear() follow
            // the same pattern.
            focusModeIndex2.setValue(-1);
            this.focusModeIndex2.release();
        }
        ObservableValue<String> focusTargetText = this.focusTargetText;
        if (focusTargetText != null) {
            focusTargetText.release();
        }
        ObservableValue<Boolean> dispExposure = this.dispExposure;
        if (dispExposure != null) {
            dispExposure.release();
        }
        ObservableValue<Boolean> assistEnabled2 = this.assistEnabled2;
        if (assistEnabled2 != null) {
            assistEnabled2.release();
        }
        ObservableValue<Integer> focusModeValue = this.focusModeValue;
        if (focusModeValue != null) {
            focusModeValue.release();
        }
        ObservableValue<Boolean> dispAeEnabled = this.dispAeEnabled;
        if (dispAeEnabled != null) {
            dispAeEnabled.release();
        }
        ObservableValue<Boolean> dispFocusOk = this.dispFocusOk;
        if (dispFocusOk != null) {
            dispFocusOk.release();
        }
        ObservableValue<Integer> focusModeIndex = this.focusModeIndex;
        if (focusModeIndex != null) {
            focusModeIndex.release();
        }
        ObservableValue<Integer> aspectIndex = this.aspectIndex;
        if (aspectIndex != null) {
            aspectIndex.release();
        }
        ObservableValue<Integer> brightnessLevel = this.brightnessLevel;
        if (brightnessLevel != null) {
            brightnessLevel.setValue(-1);
            this.brightnessLevel.release();
        }
        ObservableValue<Integer> widthIndex = this.widthIndex;
        if (widthIndex != null) {
            widthIndex.setValue(-1);
            this.widthIndex.release();
        }
        // Unlike widthIndex just above, heightIndex is cleared without first being set to -1. Keep
        // this difference in mind when changing either block.
        ObservableValue<Integer> heightIndex = this.heightIndex;
        if (heightIndex != null) {
            heightIndex.release();
        }
        ObservableValue<Integer> intervalCount = this.intervalCount;
        if (intervalCount != null) {
            intervalCount.release();
        }
        ObservableValue<Integer> iso = this.iso;
        if (iso != null) {
            iso.setValue(-1);
            this.iso.release();
        }
        ObservableValue<Integer> aperture = this.aperture;
        if (aperture != null) {
            aperture.setValue(-1);
            this.aperture.release();
        }
        ObservableValue<Integer> afAreaMode = this.afAreaMode;
        if (afAreaMode != null) {
            afAreaMode.setValue(-1);
            this.afAreaMode.release();
        }
        ObservableValue<Integer> exposureCompensation = this.exposureCompensation;
        if (exposureCompensation != null) {
            exposureCompensation.release();
        }
        ObservableValue<Integer> aperturePosition = this.aperturePosition;
        if (aperturePosition != null) {
            aperturePosition.release();
        }
        ObservableValue<Integer> apertureStep = this.apertureStep;
        if (apertureStep != null) {
            apertureStep.setValue(-1);
            this.apertureStep.release();
        }
        ObservableValue<Integer> tintLevel = this.tintLevel;
        if (tintLevel != null) {
            tintLevel.setValue(-1);
            this.tintLevel.release();
        }
        ObservableValue<Boolean> menuVisible = this.menuVisible;
        if (menuVisible != null) {
            menuVisible.release();
        }
        ObservableValue<Boolean> menuVisibleCopy = this.menuVisible;
        if (menuVisibleCopy != null) {
            menuVisibleCopy.release();
        }
        ObservableValue<Integer> zoomPosition = this.zoomPosition;
        if (zoomPosition != null) {
            zoomPosition.release();
        }
        ObservableValue<Integer> isoIndex = this.isoIndex;
        if (isoIndex != null) {
            isoIndex.setValue(-1);
            this.isoIndex.release();
        }
        ObservableValue<Boolean> cameraState = this.cameraState;
        if (cameraState != null) {
            cameraState.release();
        }
        ObservableValue<Integer> afMfAssistLevel = this.afMfAssistLevel;
        if (afMfAssistLevel != null) {
            afMfAssistLevel.release();
        }
        ObservableValue<Integer> mfAssistMode = this.mfAssistMode;
        if (mfAssistMode != null) {
            mfAssistMode.setValue(-1);
            this.mfAssistMode.release();
        }
        ObservableValue<Integer> pinpointMode = this.pinpointMode;
        if (pinpointMode != null) {
            pinpointMode.release();
        }
        ObservableValue<Integer> touchAeMode = this.touchAeMode;
        if (touchAeMode != null) {
            touchAeMode.setValue(-1);
            this.touchAeMode.release();
        }
        ObservableValue<Integer> zoomOffsetIndex = this.zoomOffsetIndex;
        if (zoomOffsetIndex != null) {
            zoomOffsetIndex.setValue(-1);
            this.zoomOffsetIndex.release();
        }
        ObservableValue<Integer> meteringIndex = this.meteringIndex;
        if (meteringIndex != null) {
            meteringIndex.setValue(-1);
            this.meteringIndex.release();
        }
        ObservableValue<Integer> focusStatus = this.focusStatus;
        if (focusStatus != null) {
            focusStatus.release();
        }
        ObservableValue<Integer> exposureCompensation2 = this.exposureCompensation2;
        if (exposureCompensation2 != null) {
            exposureCompensation2.release();
        }
        ObservableValue<Integer> focusIndex = this.focusIndex;
        if (focusIndex != null) {
            focusIndex.release();
        }
        ObservableValue<Integer> focusRangeIndex = this.focusRangeIndex;
        if (focusRangeIndex != null) {
            focusRangeIndex.release();
        }
        ObservableValue<Integer> exposureIndex = this.exposureIndex;
        if (exposureIndex != null) {
            exposureIndex.release();
        }
        ObservableValue<String> filterName = this.filterName;
        if (filterName != null) {
            filterName.release();
        }
        ObservableValue<Boolean> grainEnabled = this.grainEnabled;
        if (grainEnabled != null) {
            grainEnabled.release();
        }
        ObservableValue<Integer> photoStyleId = this.photoStyleId;
        if (photoStyleId != null) {
            photoStyleId.release();
        }
        ObservableValue<Integer> apertureIconRes = this.apertureIconRes;
        if (apertureIconRes != null) {
            apertureIconRes.release();
        }
        ObservableValue<Integer> filterGrade = this.filterGrade;
        if (filterGrade != null) {
            filterGrade.release();
        }
        ObservableValue<Integer> noiseLevel = this.noiseLevel;
        if (noiseLevel != null) {
            noiseLevel.release();
        }
        ObservableValue<String> focusModeText = this.focusModeText;
        if (focusModeText != null) {
            focusModeText.release();
        }
        ObservableValue<Boolean> isLockOn = this.isLockOn;
        if (isLockOn != null) {
            isLockOn.release();
        }
        ObservableValue<Integer> aeModeRes = this.aeModeRes;
        if (aeModeRes != null) {
            aeModeRes.release();
        }
        ObservableValue<Integer> colorLevel = this.colorLevel;
        if (colorLevel != null) {
            colorLevel.release();
        }
        ObservableValue<Integer> driveModeIndex = this.driveModeIndex;
        if (driveModeIndex != null) {
            driveModeIndex.release();
        }
        ObservableValue<Integer> timerIndex = this.timerIndex;
        if (timerIndex != null) {
            timerIndex.release();
        }
        ObservableValue<Integer> qualityIndex = this.qualityIndex;
        if (qualityIndex != null) {
            qualityIndex.release();
        }
        ObservableValue<Integer> stabilizerIndex = this.stabilizerIndex;
        if (stabilizerIndex != null) {
            stabilizerIndex.release();
        }
        ObservableValue<Integer> fringeLevel = this.fringeLevel;
        if (fringeLevel != null) {
            fringeLevel.setValue(-1);
            this.fringeLevel.release();
        }
        ObservableValue<Boolean> bracketVisible = this.bracketVisible;
        if (bracketVisible != null) {
            bracketVisible.release();
        }
        ObservableValue<Integer> bracketCount = this.bracketCount;
        if (bracketCount != null) {
            bracketCount.release();
        }
        ObservableValue<Integer> burstCount = this.burstCount;
        if (burstCount != null) {
            burstCount.release();
        }
        ObservableValue<Integer> burstSpeedIndex = this.burstSpeedIndex;
        if (burstSpeedIndex != null) {
            burstSpeedIndex.release();
        }
        ObservableValue<Integer> shutterTypeIndex = this.shutterTypeIndex;
        if (shutterTypeIndex != null) {
            shutterTypeIndex.release();
        }
        ObservableValue<Integer> batteryLevel = this.batteryLevel;
        if (batteryLevel != null) {
            batteryLevel.release();
        }
        ObservableValue<Boolean> levelGaugeVisible = this.levelGaugeVisible;
        if (levelGaugeVisible != null) {
            levelGaugeVisible.release();
        }
        ObservableValue<String> qualityText = this.qualityText;
        if (qualityText != null) {
            qualityText.release();
        }
        ObservableValue<Integer> pictureSizeIndex = this.pictureSizeIndex;
        if (pictureSizeIndex != null) {
            pictureSizeIndex.release();
        }
        ObservableValue<Boolean> photoStyleVisible = this.photoStyleVisible;
        if (photoStyleVisible != null) {
            photoStyleVisible.release();
        }
        ObservableValue<String> photoStyleText = this.photoStyleText;
        if (photoStyleText != null) {
            photoStyleText.release();
        }
        ObservableValue<Integer> filterIndex = this.filterIndex;
        if (filterIndex != null) {
            filterIndex.release();
        }
        ObservableValue<String> filterText = this.filterText;
        if (filterText != null) {
            filterText.release();
        }
        ObservableValue<Integer> afModeIndex = this.afModeIndex;
        if (afModeIndex != null) {
            afModeIndex.release();
        }
        ObservableValue<String> afAreaText = this.afAreaText;
        if (afAreaText != null) {
            afAreaText.release();
        }
        ObservableValue<Boolean> stabilizerVisible = this.stabilizerVisible;
        if (stabilizerVisible != null) {
            stabilizerVisible.release();
        }
        ObservableValue<Boolean> flashVisible = this.flashVisible;
        if (flashVisible != null) {
            flashVisible.release();
        }
        ObservableValue<String> flashText = this.flashText;
        if (flashText != null) {
            flashText.release();
        }
        ObservableValue<Boolean> shutterTypeVisible = this.shutterTypeVisible;
        if (shutterTypeVisible != null) {
            shutterTypeVisible.release();
        }
        ObservableValue<String> shutterTypeText = this.shutterTypeText;
        if (shutterTypeText != null) {
            shutterTypeText.release();
        }
        ObservableValue<Boolean> recordTimeVisible = this.recordTimeVisible;
        if (recordTimeVisible != null) {
            recordTimeVisible.release();
        }
        ObservableValue<Integer> recordTimeIndex = this.recordTimeIndex;
        if (recordTimeIndex != null) {
            recordTimeIndex.setValue(-1);
            this.recordTimeIndex.release();
        }
        ObservableValue<Boolean> focusLockVisible = this.focusLockVisible;
        if (focusLockVisible != null) {
            focusLockVisible.release();
        }
        ObservableValue<String> recordTimeText = this.recordTimeText;
        if (recordTimeText != null) {
            recordTimeText.release();
        }
        ObservableValue<String> colorModeName = this.colorModeName;
        if (colorModeName != null) {
            colorModeName.release();
        }
        ObservableValue<Boolean> focusFlash = this.focusFlash;
        if (focusFlash != null) {
            focusFlash.release();
        }
        ObservableValue<Boolean> exposureSliderVisible = this.exposureSliderVisible;
        if (exposureSliderVisible != null) {
            exposureSliderVisible.release();
        }
        ObservableValue<Boolean> aeTouchOn = this.aeTouchOn;
        if (aeTouchOn != null) {
            aeTouchOn.release();
        }
        ObservableValue<Integer> shutterIndex = this.shutterIndex;
        if (shutterIndex != null) {
            shutterIndex.release();
        }
        ObservableValue<Integer> focusStepIndex = this.focusStepIndex;
        if (focusStepIndex != null) {
            focusStepIndex.release();
        }
        ObservableValue<Integer> wbIndex = this.wbIndex;
        if (wbIndex != null) {
            wbIndex.release();
        }
        ObservableValue<Integer> bracketIndex = this.bracketIndex;
        if (bracketIndex != null) {
            bracketIndex.release();
        }
        ObservableValue<Boolean> peakingVisible = this.peakingVisible;
        if (peakingVisible != null) {
            peakingVisible.release();
        }
        ObservableValue<Boolean> histogramVisible3 = this.histogramVisible3;
        if (histogramVisible3 != null) {
            histogramVisible3.release();
        }
        ObservableValue<Integer> exposureLevel = this.exposureLevel;
        if (exposureLevel != null) {
            exposureLevel.release();
        }
        ObservableValue<Boolean> overlayEnabled = this.overlayEnabled;
        if (overlayEnabled != null) {
            overlayEnabled.release();
        }
        ObservableValue<Boolean> mediaRecording = this.mediaRecording;
        if (mediaRecording != null) {
            mediaRecording.release();
        }
        ObservableValue<Boolean> secondPageFlag = this.secondPageFlag;
        if (secondPageFlag != null) {
            secondPageFlag.release();
        }
        ObservableValue<Boolean> firstPageFlag = this.firstPageFlag;
        if (firstPageFlag != null) {
            firstPageFlag.release();
        }
        ObservableValue<Boolean> touchAfEnabled = this.touchAfEnabled;
        if (touchAfEnabled != null) {
            touchAfEnabled.release();
        }
        ObservableValue<Boolean> touchAeEnabled = this.touchAeEnabled;
        if (touchAeEnabled != null) {
            touchAeEnabled.release();
        }
        ObservableValue<Integer> touchModeIndex = this.touchModeIndex;
        if (touchModeIndex != null) {
            touchModeIndex.release();
        }
        ObservableValue<Integer> whiteBalanceMode = this.whiteBalanceMode;
        if (whiteBalanceMode != null) {
            whiteBalanceMode.release();
        }
        ObservableValue<Boolean> isoVisible = this.isoVisible;
        if (isoVisible != null) {
            isoVisible.release();
        }
        ObservableValue<String> overlayState = this.overlayState;
        if (overlayState != null) {
            overlayState.release();
        }
        ObservableValue<Boolean> qualityVisible = this.qualityVisible;
        if (qualityVisible != null) {
            qualityVisible.release();
        }
        ObservableValue<Boolean> timerVisible = this.timerVisible;
        if (timerVisible != null) {
            timerVisible.release();
        }
        ObservableValue<BigDecimal> exposureValue = this.exposureValue;
        if (exposureValue != null) {
            exposureValue.release();
        }
        ObservableValue<BigDecimal> apertureValue = this.apertureValue;
        if (apertureValue != null) {
            apertureValue.release();
        }
        ObservableValue<BigDecimal> shutterValue = this.shutterValue;
        if (shutterValue != null) {
            shutterValue.release();
        }
        ObservableValue<Point> touchPoint = this.touchPoint;
        if (touchPoint != null) {
            touchPoint.release();
        }
        ObservableValue<Boolean> zoomBarVisible = this.zoomBarVisible;
        if (zoomBarVisible != null) {
            zoomBarVisible.release();
        }
        ObservableValue<Boolean> driveModeVisible = this.driveModeVisible;
        if (driveModeVisible != null) {
            driveModeVisible.release();
        }
        ObservableValue<Boolean> timerEnabled = this.timerEnabled;
        if (timerEnabled != null) {
            timerEnabled.release();
        }
        ObservableValue<Boolean> exposureValueVisible = this.exposureValueVisible;
        if (exposureValueVisible != null) {
            exposureValueVisible.release();
        }
        ObservableValue<Boolean> shutterValueVisible = this.shutterValueVisible;
        if (shutterValueVisible != null) {
            shutterValueVisible.release();
        }
        ObservableValue<Boolean> isoValueVisible = this.isoValueVisible;
        if (isoValueVisible != null) {
            isoValueVisible.release();
        }
        ObservableValue<Boolean> touchPointVisible = this.touchPointVisible;
        if (touchPointVisible != null) {
            touchPointVisible.release();
        }
        ObservableValue<Boolean> histogramEnabled = this.histogramEnabled;
        if (histogramEnabled != null) {
            histogramEnabled.release();
        }
        ObservableValue<Boolean> pictureSizeVisible = this.pictureSizeVisible;
        if (pictureSizeVisible != null) {
            pictureSizeVisible.release();
        }
        ObservableValue<Boolean> aspectVisible = this.aspectVisible;
        if (aspectVisible != null) {
            aspectVisible.release();
        }
        ObservableValue<Boolean> photoStyleEnabled = this.photoStyleEnabled;
        if (photoStyleEnabled != null) {
            photoStyleEnabled.release();
        }
        ObservableValue<Boolean> filterEnabled = this.filterEnabled;
        if (filterEnabled != null) {
            filterEnabled.release();
        }
        ObservableValue<Boolean> focusModeEnabled = this.focusModeEnabled;
        if (focusModeEnabled != null) {
            focusModeEnabled.release();
        }
        ObservableValue<Boolean> mfEnabled = this.mfEnabled;
        if (mfEnabled != null) {
            mfEnabled.release();
        }
        ObservableValue<String> afModeText = this.afModeText;
        if (afModeText != null) {
            afModeText.release();
        }
        ObservableValue<Boolean> touchShutterEnabled = this.touchShutterEnabled;
        if (touchShutterEnabled != null) {
            touchShutterEnabled.release();
        }
        ObservableValue<String> stabilizerText = this.stabilizerText;
        if (stabilizerText != null) {
            stabilizerText.release();
        }
        ObservableValue<Boolean> evVisible = this.evVisible;
        if (evVisible != null) {
            evVisible.release();
        }
        ObservableValue<String> evText = this.evText;
        if (evText != null) {
            evText.release();
        }
        ObservableValue<Boolean> timecodeEnabled = this.timecodeEnabled;
        if (timecodeEnabled != null) {
            timecodeEnabled.release();
        }
        ObservableValue<String> timecodeText = this.timecodeText;
        if (timecodeText != null) {
            timecodeText.release();
        }
        ObservableValue<Boolean> frameRateVisible = this.frameRateVisible;
        if (frameRateVisible != null) {
            frameRateVisible.release();
        }
        ObservableValue<String> frameRateText = this.frameRateText;
        if (frameRateText != null) {
            frameRateText.release();
        }
        ObservableValue<Boolean> frameRateEnabled = this.frameRateEnabled;
        if (frameRateEnabled != null) {
            frameRateEnabled.release();
        }
        ObservableValue<Boolean> mfVisible = this.mfVisible;
        if (mfVisible != null) {
            mfVisible.release();
        }
        ObservableValue<Integer> noiseReductionLevel = this.noiseReductionLevel;
        if (noiseReductionLevel != null) {
            noiseReductionLevel.release();
        }
        ObservableValue<Boolean> levelGaugeEnabled = this.levelGaugeEnabled;
        if (levelGaugeEnabled != null) {
            levelGaugeEnabled.release();
        }
        ObservableValue<Boolean> qualityEnabled = this.qualityEnabled;
        if (qualityEnabled != null) {
            qualityEnabled.release();
        }
        ObservableValue<Boolean> pictureSizeEnabled = this.pictureSizeEnabled;
        if (pictureSizeEnabled != null) {
            pictureSizeEnabled.release();
        }
        ObservableValue<DisplayLayout> displayLayout = this.displayLayout;
        if (displayLayout != null) {
            displayLayout.release();
        }
        ObservableValue<Boolean> filterVisible = this.filterVisible;
        if (filterVisible != null) {
            filterVisible.release();
        }
        ObservableValue<Boolean> focusModeVisible = this.focusModeVisible;
        if (focusModeVisible != null) {
            focusModeVisible.release();
        }
        ObservableValue<Boolean> afModeEnabled = this.afModeEnabled;
        if (afModeEnabled != null) {
            afModeEnabled.release();
        }
        ObservableValue<Boolean> afAreaEnabled = this.afAreaEnabled;
        if (afAreaEnabled != null) {
            afAreaEnabled.release();
        }
        ObservableValue<Boolean> touchShutterVisible = this.touchShutterVisible;
        if (touchShutterVisible != null) {
            touchShutterVisible.release();
        }
        ObservableValue<Boolean> stabilizerEnabled = this.stabilizerEnabled;
        if (stabilizerEnabled != null) {
            stabilizerEnabled.release();
        }
        ObservableValue<Boolean> flashEnabled = this.flashEnabled;
        if (flashEnabled != null) {
            flashEnabled.release();
        }
        ObservableValue<Boolean> evEnabled = this.evEnabled;
        if (evEnabled != null) {
            evEnabled.release();
        }
        ObservableValue<Boolean> cardWritable = this.cardWritable;
        if (cardWritable != null) {
            cardWritable.release();
        }
        ObservableValue<Boolean> audioLevelVisible = this.audioLevelVisible;
        if (audioLevelVisible != null) {
            audioLevelVisible.release();
        }
        ObservableValue<Boolean> audioEnabled = this.audioEnabled;
        if (audioEnabled != null) {
            audioEnabled.release();
        }
        ObservableValue<String> currentZoomText = this.currentZoomText;
        if (currentZoomText != null) {
            currentZoomText.release();
        }
        ObservableValue<String> touchAfMessage = this.touchAfMessage;
        if (touchAfMessage != null) {
            touchAfMessage.release();
        }
        ObservableValue<String> cancelTouchAf = this.cancelTouchAf;
        if (cancelTouchAf != null) {
            cancelTouchAf.release();
        }
        ObservableValue<Boolean> isDispTypeVisible = this.isDispTypeVisible;
        if (isDispTypeVisible != null) {
            isDispTypeVisible.release();
        }
        ObservableValue<Boolean> isInfoVisible = this.isInfoVisible;
        if (isInfoVisible != null) {
            isInfoVisible.release();
        }
        ObservableValue<String> colorMode = this.colorMode;
        if (colorMode != null) {
            colorMode.release();
        }
        ObservableValue<String> focusInfoText = this.focusInfoText;
        if (focusInfoText != null) {
            focusInfoText.release();
        }
        ObservableValue<Boolean> highlightEnabled2 = this.highlightEnabled2;
        if (highlightEnabled2 != null) {
            highlightEnabled2.release();
        }
        ObservableValue<Boolean> zoomVisible = this.zoomVisible;
        if (zoomVisible != null) {
            zoomVisible.release();
        }
        ObservableValue<String> zoomText = this.zoomText;
        if (zoomText != null) {
            zoomText.release();
        }
        ObservableValue<Boolean> powerZoomVisible = this.powerZoomVisible;
        if (powerZoomVisible != null) {
            powerZoomVisible.release();
        }
        ObservableValue<String> powerZoomText = this.powerZoomText;
        if (powerZoomText != null) {
            powerZoomText.release();
        }
        ObservableValue<Integer> labelColor = this.labelColor;
        if (labelColor != null) {
            labelColor.release();
        }
        ObservableValue<Boolean> modeSwitchVisible = this.modeSwitchVisible;
        if (modeSwitchVisible != null) {
            modeSwitchVisible.release();
        }
        ObservableValue<Boolean> gridVisible = this.gridVisible;
        if (gridVisible != null) {
            gridVisible.release();
        }
        ObservableValue<Boolean> exposureCompVisible = this.exposureCompVisible;
        if (exposureCompVisible != null) {
            exposureCompVisible.release();
        }
        ObservableValue<Boolean> focusPeakingVisible = this.focusPeakingVisible;
        if (focusPeakingVisible != null) {
            focusPeakingVisible.release();
        }
        ObservableValue<Boolean> isFaceVisible = this.isFaceVisible;
        if (isFaceVisible != null) {
            isFaceVisible.release();
        }
        ObservableValue<Boolean> exposureLockVisible = this.exposureLockVisible;
        if (exposureLockVisible != null) {
            exposureLockVisible.release();
        }
        ObservableValue<Boolean> afLockOn = this.afLockOn;
        if (afLockOn != null) {
            afLockOn.release();
        }
        ObservableValue<Boolean> afAreaVisible3 = this.afAreaVisible3;
        if (afAreaVisible3 != null) {
            afAreaVisible3.release();
        }
        ObservableValue<Boolean> levelOn = this.levelOn;
        if (levelOn != null) {
            levelOn.release();
        }
        ObservableValue<Boolean> afAreaShown = this.afAreaShown;
        if (afAreaShown != null) {
            afAreaShown.release();
        }
        ObservableValue<Boolean> meteringVisible = this.meteringVisible;
        if (meteringVisible != null) {
            meteringVisible.release();
        }
        ObservableValue<Boolean> afLockVisible2 = this.afLockVisible2;
        if (afLockVisible2 != null) {
            afLockVisible2.release();
        }
        ObservableValue<Boolean> isMagnifyVisible = this.isMagnifyVisible;
        if (isMagnifyVisible != null) {
            isMagnifyVisible.release();
        }
        ObservableValue<Boolean> autoReviewVisible = this.autoReviewVisible;
        if (autoReviewVisible != null) {
            autoReviewVisible.release();
        }
        ObservableValue<Boolean> lensVisible = this.lensVisible;
        if (lensVisible != null) {
            lensVisible.release();
        }
        ObservableValue<Boolean> lensEnabled = this.lensEnabled;
        if (lensEnabled != null) {
            lensEnabled.release();
        }
        ObservableValue<BigDecimal> focalLength = this.focalLength;
        if (focalLength != null) {
            focalLength.release();
        }
        ObservableValue<Boolean> isWbVisible = this.isWbVisible;
        if (isWbVisible != null) {
            isWbVisible.release();
        }
        ObservableValue<Boolean> liveViewActive = this.liveViewActive;
        if (liveViewActive != null) {
            liveViewActive.release();
        }
        ObservableValue<Boolean> afModeVisible = this.afModeVisible;
        if (afModeVisible != null) {
            afModeVisible.release();
        }
        ObservableValue<Boolean> focalLengthVisible = this.focalLengthVisible;
        if (focalLengthVisible != null) {
            focalLengthVisible.release();
        }
        ObservableValue<Boolean> cardVisible = this.cardVisible;
        if (cardVisible != null) {
            cardVisible.release();
        }
        ObservableValue<Integer> cardStatus = this.cardStatus;
        if (cardStatus != null) {
            cardStatus.release();
        }
        ObservableValue<Boolean> timecodeVisible = this.timecodeVisible;
        if (timecodeVisible != null) {
            timecodeVisible.release();
        }
        // playbackEnabled is declared public above and is cleared here, far from its declaration.
        // The order of clears does not follow the order in which fields are declared.
        ObservableValue<Boolean> playbackEnabled = this.playbackEnabled;
        if (playbackEnabled != null) {
            playbackEnabled.release();
        }
        ObservableValue<Boolean> whiteBalanceVisible = this.whiteBalanceVisible;
        if (whiteBalanceVisible != null) {
            whiteBalanceVisible.release();
        }
        ObservableValue<Boolean> guideVisible = this.guideVisible;
        if (guideVisible != null) {
            guideVisible.release();
        }
        ObservableValue<Boolean> markerVisible = this.markerVisible;
        if (markerVisible != null) {
            markerVisible.release();
        }
        ObservableValue<Boolean> markerEnabled = this.markerEnabled;
        if (markerEnabled != null) {
            markerEnabled.release();
        }
        ObservableValue<Boolean> centerMarkerVisible = this.centerMarkerVisible;
        if (centerMarkerVisible != null) {
            centerMarkerVisible.release();
        }
        ObservableValue<Boolean> safetyZoneVisible = this.safetyZoneVisible;
        if (safetyZoneVisible != null) {
            safetyZoneVisible.release();
        }
        // recordingVisible is the first field declared in this class, yet it is among the last
        // observables cleared.
        ObservableValue<Boolean> recordingVisible = this.recordingVisible;
        if (recordingVisible != null) {
            recordingVisible.release();
        }
        ObservableValue<String> shutterSpeedText = this.shutterSpeedText;
        if (shutterSpeedText != null) {
            shutterSpeedText.release();
        }
        ObservableValue<Boolean> recordFormatVisible = this.recordFormatVisible;
        if (recordFormatVisible != null) {
            recordFormatVisible.release();
        }
        ObservableValue<Boolean> zoomButtonsEnabled = this.zoomButtonsEnabled;
        if (zoomButtonsEnabled != null) {
            zoomButtonsEnabled.release();
        }
        ObservableValue<Boolean> driveModeEnabled = this.driveModeEnabled;
        if (driveModeEnabled != null) {
            driveModeEnabled.release();
        }
        ObservableValue<Boolean> meteringEnabled = this.meteringEnabled;
        if (meteringEnabled != null) {
            meteringEnabled.release();
        }
        ObservableValue<Boolean> shutterVisible = this.shutterVisible;
        if (shutterVisible != null) {
            shutterVisible.release();
        }
        ObservableValue<Integer> recordFormatIndex = this.recordFormatIndex;
        if (recordFormatIndex != null) {
            recordFormatIndex.release();
        }
        ObservableValue<String> recordFormatText = this.recordFormatText;
        if (recordFormatText != null) {
            recordFormatText.release();
        }
        ObservableValue<Integer> frameSizeIndex = this.frameSizeIndex;
        if (frameSizeIndex != null) {
            frameSizeIndex.release();
        }
        ObservableValue<Integer> colorIndex = this.colorIndex;
        if (colorIndex != null) {
            colorIndex.release();
        }
        ObservableValue<Integer> noiseIndex = this.noiseIndex;
        if (noiseIndex != null) {
            noiseIndex.release();
        }
        ObservableValue<Integer> exposureModeIndex = this.exposureModeIndex;
        if (exposureModeIndex != null) {
            exposureModeIndex.release();
        }
        ObservableValue<Boolean> stabilizerActive = this.stabilizerActive;
        if (stabilizerActive != null) {
            stabilizerActive.release();
        }
        ObservableValue<Integer> hdrLevel = this.hdrLevel;
        if (hdrLevel != null) {
            hdrLevel.release();
        }
        ObservableValue<Boolean> sliderEnabled = this.sliderEnabled;
        if (sliderEnabled != null) {
            sliderEnabled.release();
        }
        ObservableValue<Integer> menuIndex = this.menuIndex;
        if (menuIndex != null) {
            menuIndex.release();
        }
        ObservableValue<Integer> menuPageIndex = this.menuPageIndex;
        if (menuPageIndex != null) {
            menuPageIndex.release();
        }
        ObservableValue<Integer> menuItemCount = this.menuItemCount;
        if (menuItemCount != null) {
            menuItemCount.release();
        }
        ObservableValue<Integer> menuSelection = this.menuSelection;
        if (menuSelection != null) {
            menuSelection.release();
        }
        ObservableValue<String> menuTitleText = this.menuTitleText;
        if (menuTitleText != null) {
            menuTitleText.release();
        }
        ObservableValue<String> driveModeText = this.driveModeText;
        if (driveModeText != null) {
            driveModeText.release();
        }
        ObservableValue<String> meteringText = this.meteringText;
        if (meteringText != null) {
            meteringText.release();
        }
        ObservableValue<Boolean> apertureTextVisible = this.apertureTextVisible;
        if (apertureTextVisible != null) {
            apertureTextVisible.release();
        }
        ObservableValue<Boolean> isoTextVisible = this.isoTextVisible;
        if (isoTextVisible != null) {
            isoTextVisible.release();
        }
        ObservableValue<Boolean> aeLockVisible = this.aeLockVisible;
        if (aeLockVisible != null) {
            aeLockVisible.release();
        }
        ObservableValue<Boolean> spotMeterEnabled = this.spotMeterEnabled;
        if (spotMeterEnabled != null) {
            spotMeterEnabled.release();
        }
        ObservableValue<Boolean> afAreaModeOn = this.afAreaModeOn;
        if (afAreaModeOn != null) {
            afAreaModeOn.release();
        }
        ObservableValue<Boolean> aeSliderVisible = this.aeSliderVisible;
        if (aeSliderVisible != null) {
            aeSliderVisible.release();
        }
        ObservableValue<Integer> afIconResId = this.afIconResId;
        if (afIconResId != null) {
            afIconResId.release();
        }
        ObservableValue<Boolean> afAreaOn = this.afAreaOn;
        if (afAreaOn != null) {
            afAreaOn.release();
        }
        ObservableValue<Boolean> dualStabilizerOn = this.dualStabilizerOn;
        if (dualStabilizerOn != null) {
            dualStabilizerOn.release();
        }
        ObservableValue<Boolean> afLockVisible = this.afLockVisible;
        if (afLockVisible != null) {
            afLockVisible.release();
        }
        ObservableValue<Boolean> touchAfActive = this.touchAfActive;
        if (touchAfActive != null) {
            touchAfActive.release();
        }
        ObservableValue<Boolean> afAreaVisible4 = this.afAreaVisible4;
        if (afAreaVisible4 != null) {
            afAreaVisible4.release();
        }
        ObservableValue<Integer> afIcon = this.afIcon;
        if (afIcon != null) {
            afIcon.release();
        }
        ObservableValue<Boolean> remoteEnabled = this.remoteEnabled;
        if (remoteEnabled != null) {
            remoteEnabled.release();
        }
        ObservableValue<Boolean> remoteConnected = this.remoteConnected;
        if (remoteConnected != null) {
            remoteConnected.release();
        }
        ObservableValue<Boolean> apertureVisible2 = this.apertureVisible2;
        if (apertureVisible2 != null) {
            apertureVisible2.release();
        }
        ObservableValue<Boolean> shutterButtonEnabled = this.shutterButtonEnabled;
        if (shutterButtonEnabled != null) {
            shutterButtonEnabled.release();
        }
        ObservableValue<Boolean> focusAreaOn = this.focusAreaOn;
        if (focusAreaOn != null) {
            focusAreaOn.release();
        }
        ObservableValue<Boolean> recordButtonEnabled = this.recordButtonEnabled;
        if (recordButtonEnabled != null) {
            recordButtonEnabled.release();
        }
        ObservableValue<Boolean> menuButtonEnabled = this.menuButtonEnabled;
        if (menuButtonEnabled != null) {
            menuButtonEnabled.release();
        }
        ObservableValue<Boolean> playbackButtonEnabled = this.playbackButtonEnabled;
        if (playbackButtonEnabled != null) {
            playbackButtonEnabled.release();
        }
        ObservableValue<Boolean> popupVisible = this.popupVisible;
        if (popupVisible != null) {
            popupVisible.release();
        }
        ObservableValue<Boolean> dialogVisible = this.dialogVisible;
        if (dialogVisible != null) {
            dialogVisible.release();
        }
        ObservableValue<Boolean> burstActive = this.burstActive;
        if (burstActive != null) {
            burstActive.release();
        }
        ObservableValue<Boolean> aeLockVisible2 = this.aeLockVisible2;
        if (aeLockVisible2 != null) {
            aeLockVisible2.release();
        }
        // These two protected fields are cleared in the same null-checked way as the public ones.
        ObservableValue<Integer> screenOrientation = this.screenOrientation;
        if (screenOrientation != null) {
            screenOrientation.release();
        }
        ObservableValue<Integer> screenRotation = this.screenRotation;
        if (screenRotation != null) {
            screenRotation.release();
        }
        // frameCount is the last field to get -1 before clear(). After this, only plain clears and
        // the reference resets remain.
        ObservableValue<Integer> frameCount = this.frameCount;
        if (frameCount != null) {
            frameCount.setValue(-1);
            this.frameCount.release();
        }
        ObservableValue<Integer> recordingTimeValue = this.recordingTimeValue;
        if (recordingTimeValue != null) {
            recordingTimeValue.release();
        }
        // References are dropped only after every observable and the settings panel have been
        // cleared or released. Code reached from those calls therefore still finds indexedImage
        // and the view fields set. Moving these assignments above the clears would change that.
        indexedImage = null;
        contentView = null;
        rootView = null;
        shutterButton = null;
        recordButton = null;
        menuButton = null;
        playbackButton = null;
        zoomInButton = null;
        zoomOutButton = null;
        focusFrameView = null;
        touchAreaView = null;
        histogramView = null;
        levelGaugeView = null;
        gridView = null;
        guideView = null;
        batteryView = null;
        cardView = null;
        recordTimeView = null;
        remainingView = null;
        modeIconView = null;
        shutterSpeedView = null;
        apertureView = null;
        isoView = null;
        exposureView = null;
        whiteBalanceView = null;
        focusModeView = null;
        afModeView = null;
        driveModeView = null;
        meteringView = null;
        qualityView = null;
        pictureSizeView = null;
        photoStyleView = null;
        filterView = null;
        stabilizerView = null;
        flashView = null;
        zoomView = null;
        lensView = null;
        timecodeView = null;
        frameRateView = null;
        audioView = null;
        markerView = null;
        overlayView = null;
        settingsPanel = null;
        // The settings adapter is dropped alongside the panel and popup views, so after release()
        // none of them is reachable from this object.
        settingsAdapter = null;
        popupView = null;
        dialogView = null;
        progressView = null;
        messageView = null;
        menuView = null;
        remoteView = null;
        // The two position values go back to 0, the same value a numeric field holds in a newly
        // built instance. This is unlike the reference fields around them, which become null.
        positionX = 0;
        positionY = 0;
        // The host activity, controller, handlers, listeners and context are dropped last. After
        // release() returns, nothing in this object may rely on them. The observable fields
        // themselves are not set to null, so calling release() again runs every clear() a second
        // time on the same instances.
        hostActivity = null;
        cameraController = null;
        eventHandler = null;
        uiHandler = null;
        settingsListener = null;
        touchListener = null;
        // Listener fields are set to null here but are not unregistered by this method. Whatever
        // they were attached to is not touched.
        zoomListener = null;
        hostContext = null;
        super.release();
    }

    public int getRetryCount(){
        return this.retryCount;
    }

    public boolean isAeHold(){
        return this.aeHold;
    }
    public ObservableValue<Boolean> captureAvailable;
    public ObservableValue<Boolean> zoomAvailable;
    public ObservableValue<Boolean> zoomResetVisible;
    public ObservableValue<String> limitText;
    public ObservableValue<Boolean> readyIndicatorVisible;
    public ObservableValue<Integer> statusIndex;
    public ObservableValue<Boolean> disconnectedVisible;
    /**
     * Last active state reported by the camera, compared on each message to detect a change.
     */
    private boolean aeLocked2;
    public ObservableValue<Boolean> isoIndexVisible;
    /**
     * Set when a message needs a touch status refresh. Cleared after the posted update handles it.
     */
    private boolean afLocked2;
    public ObservableValue<Boolean> isWbVisible;
    public ObservableValue<Boolean> controlPanelVisible;
    public ObservableValue<Boolean> sliderVisible;
    public ObservableValue<Integer> sliderValue;
    public ObservableValue<Boolean> levelPanelVisible;
    public ObservableValue<Integer> sliderMin;
    public ObservableValue<Boolean> touchAfVisible;
    public ObservableValue<Integer> sliderMax;
    public ObservableValue<Integer> frameCount;
    public ObservableValue<Integer> assistModeIndex;
    public ObservableValue<Boolean> markingPanelVisible;
    public ObservableValue<Boolean> zoomInVisible;
    public ObservableValue<Boolean> markingButtonVisible;
    public ObservableValue<Boolean> zoomOutVisible;
    public ObservableValue<Boolean> grainEnabled;
    public ObservableValue<Boolean> indicatorsHidden;
    public ObservableValue<Integer> iconIndex;
    public ObservableValue<Integer> subIconIndex;
    public ObservableValue<Boolean> timerIconVisible;
    public ObservableValue<Boolean> isInfoVisible;
    public ObservableValue<Boolean> modeButtonVisible;
    public ObservableValue<String> focusInfoText;
    public ObservableValue<Integer> refreshCount;
    public ObservableValue<Boolean> manualFocusVisible;
    public ObservableValue<Boolean> zoomStepVisible;
    public ObservableValue<Integer> sceneIndex;
    public ObservableValue<Boolean> focusRingVisible;
    protected Object activityState;
    public ObservableValue<Boolean> reviewActive;
    public ObservableValue<Boolean> autoLockFlag;
    public ObservableValue<Boolean> lensNameVisible;
    public ObservableValue<Integer> zoomIndex;
    public ObservableValue<Integer> focusModeIndex2;
    public ObservableValue<Boolean> errorTextVisible;
    public ObservableValue<Boolean> secondaryPanelVisible;
    public ObservableValue<Boolean> extraPanelVisible;
    public ObservableValue<Integer> panelIndex;
    private int layoutWidth;
    private int layoutHeight;
    private int layoutMargin;
    protected View shutterPanel;
    protected View aperturePart;
    protected View isoPart;
    protected View wbPart;
    protected View exposurePart;
    protected View focusPanel;
    protected ViewBinding mainBinding;
    protected ViewBinding subBinding;
    protected View meteringPart;
    protected View qualityPanel;
    protected View sizePanel;
    protected View photoStylePanel;
    protected View flashPart;
    protected View drivePanel;
    protected View batteryPart;
    protected View cardPart;
    protected View timerPart;
    protected View zoomPart;
    protected View recordPart;
    protected View stabilizerPart;
    protected View histogramPart;
    protected View levelPart;
    protected View audioBar;
    protected View afModePart;
    protected View wifiPart;
    protected View shutterBar;
    protected View menuPanel;
    public IndexedImage iconImage;
    protected View timeCodePart;
    protected boolean prepared;
    protected boolean isDriveUpdating;
    protected boolean afAssistEnabled;
    protected String overlayText;
    protected boolean timerRunning;

    /**
     * Stores the step, except that step 1 becomes 0 when assistFlag is set and modeValue is 22.
     * The equality check with modeValue comes before the zero check, so a modeValue of 0 and a
     * step of 0 take the first branch. Example: assistFlag on, modeValue 22, step 1 stores 0, so
     * flashVisible turns off and autoModeActive turns on.
     */
    public void setZoomStep2(int step) {
        this.currentZoomStep = step;
        if (this.assistFlag && step == 1 && this.modeValue == 22) {
            this.currentZoomStep = 0;
        }
        this.currentFocusMode.setValue(this.currentZoomStep);
        int current = this.currentZoomStep;
        if (current == this.modeValue) {
            this.autoModeActive.setValue(false);
            this.flashVisible.setValue(true);
        } else if (current == 0) {
            this.flashVisible.setValue(false);
            this.autoModeActive.setValue(true);
        } else {
            this.autoModeActive.setValue(true);
            this.flashVisible.setValue(true);
        }
    }

    /**
     * Does nothing when no timer exists. Stop, reset and release happen in that order so the timer
     * is never dropped while still running.
     */
    public void stopElapsedTimer() {
        UiHandler handler = this.uiHandler;
        if (handler != null) {
            handler.stop();
            this.uiHandler.reset();
            this.uiHandler = null;
        }
    }

    @Override
    public boolean onDisconnected(boolean removeAll, int errorCode) {
        return super.onDisconnected(removeAll, errorCode);
    }

    public boolean isCameraReady2() {
        return this.isEndOfRecording;
    }

    protected abstract void setAfEnabled(boolean enabled);

    public String getSceneMode() {
        return this.currentTitle;
    }

    /**
     * While set, flashFired2, assistPending and afRunning2 are forced false on each message, and
     * no elapsed timer is started.
     */
    public void setPauseState(boolean passed) {
        this.isDriveUpdating = passed;
    }

    /**
     * The timer is cancelled before the overlay is hidden.
     */
    public void resetOverlayState() {
        cancelTimer();
        this.overlayVisible.setValue(false);
    }

    /**
     * Runs on the thread that delivers camera messages. State fields are computed here and the
     * view updates are posted to the handler. Any early return before the message counter at the
     * end also skips counting that message, so onCameraStateChanged waits for the first message
     * that gets all the way through. A null shoot mode, lens status or focus area in the live
     * branch throws out of this method before anything is posted.
     */
    public void onMessage(final CameraInfo info) {
        final boolean movieActive = CameraInfo.isLiveView(info);
        if (movieActive) {
            if (this.context == null) {
                Logger2.debug("LiveViewLumixBaseViewModel", "Content is null!!!");
                return;
            }
            final CameraInfo info2 = AppContainer.getCameraState().getCurrentCamera();
            if (info2 == null) {
                return;
            }
            final LiveViewControl liveViewHandler = ConnectionManager.getLiveViewHandler(this.context, info2);
            if (liveViewHandler == null) {
                return;
            }
            if (this.context == null) {
                return;
            }
            // Compares against the stored value before overwriting it, so setTouchShutter(true)
            // fires only on a change.
            if (this.flashReady != info.getFlashReady()) {
                setTouchShutter(true);
            }
            this.flashReady = info.getFlashReady();
            // A pending pinpoint is consumed by exactly one message. It raises the touch refresh
            // only if the camera reports inactive; otherwise a change in the active state raises
            // it. afLocked2 is cleared in the posted update, and only when keep-alive is not
            // running, so it can carry over several messages.
            if (this.pinpointInUse) {
                if (!info.isActive()) {
                    this.afLocked2 = true;
                }
                this.pinpointInUse = false;
            } else if (this.aeLocked2 != info.isActive()) {
                this.afLocked2 = true;
            }
            // Keeps the last active state so the next message can detect a change.
            this.aeLocked2 = info.isActive();
            // A change in touch availability also requests the touch status refresh.
            if (this.touchEnabled.getValue() != info.isTouchEnabled()) {
                this.afLocked2 = true;
            }
            this.touchEnabled.setValue(info.isTouchEnabled());
            // Without a config, or with double slot disabled, the mode is forced to the literal
            // "off". The posted update compares against that exact string.
            if (info2.config == null || !info2.config.isDoubleSlotEnable()) {
                this.afMode2 = "off";
            } else {
                this.afMode2 = info.getAfMode();
            }
            int counter = info.getCounter();
            boolean storageNotice = true;
            // Worked logic: the notice stays on only when (a) there is a config, double slot is
            // off, the previous counter was at least 1 and the new counter is 0, or (b) there is a
            // config, double slot is on, and both AF and MF are possible. Example: previous 5, now
            // 0, double slot off gives true. displayStateCode must still hold the previous counter
            // here, so it is overwritten only after this test.
            if (info2.config == null || info2.config.isDoubleSlotEnable() || this.displayStateCode < 1 || counter != 0) {
                if (info2.config == null || !info2.config.isDoubleSlotEnable() || !info.isAfPossible() || !info.isMfPossible()) {
                    storageNotice = false;
                }
            }
            // Must stay after the notice test above, which reads the old value.
            this.displayStateCode = counter;
            final boolean isActive = info.isMovieActive();
            // The capture timeout check runs for an active movie unless the view is both in video
            // mode and recording.
            if (!isVideoMode() || !isRecording()) {
                if (isActive) {
                    checkCaptureTimeout();
                }
            }
            // Both flags are cleared when capture is unsupported, so later panel updates never
            // show them from a stale message.
            if (!isCaptureSupported(info)) {
                this.flashFired2 = false;
                this.assistPending = false;
            } else {
                // The slow_quick and dolly_zoom shoot modes and a pause set through setPauseState
                // each rule the flag out. The comparisons ignore case.
                boolean localFlashFired = info.isAfCapable() && !info.getShootMode().equalsIgnoreCase("slow_quick") && !info.getShootMode().equalsIgnoreCase("dolly_zoom") && !this.isDriveUpdating;
                this.flashFired2 = localFlashFired;
                boolean localAssistPending = (info.isSlowShotAvailable() || (isActive && isSlowMotionMode())) && !info.getShootMode().equalsIgnoreCase("slow_quick") && !info.getShootMode().equalsIgnoreCase("dolly_zoom") && !this.isDriveUpdating;
                this.assistPending = localAssistPending;
            }
            // Same test as assistPending, but applied whatever the capture support, so it can be
            // true while assistPending is forced false.
            this.afRunning2 = (info.isSlowShotAvailable() || (isActive && isSlowMotionMode())) && !info.getShootMode().equalsIgnoreCase("slow_quick") && !info.getShootMode().equalsIgnoreCase("dolly_zoom") && !this.isDriveUpdating;
            this.connected2 = info.isCaptureBusy();
            final int count = info.getElapsedFrames();
            final long elapsedTime = info.getElapsedTime();
            // An existing timer receives every new time and frame count, even when the posted
            // update later stops it.
            UiHandler timer = this.uiHandler;
            if (timer != null) {
                timer.updateTime(elapsedTime, count);
            }
            // A zero time with a zero frame count resets the zoom step. For photo, slow motion and
            // post focus modes it also resets aeLockState to 0.
            if (elapsedTime == 0L && count == 0) {
                setZoomStep(0);
                if (isPhotoMode() || isSlowMotionMode() || isPostFocusMode()) {
                    this.aeLockState = 0;
                }
            }
            Handler mainHandler = this.handler;
            if (mainHandler == null) {
                return;
            }
            // storageNotice is reassigned above, so a final copy is needed for the anonymous
            // Runnable.
            final boolean showStorageNotice = storageNotice;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The context can be cleared between posting and running, so it is checked
                    // again on the handler thread.
                    if (LiveViewBaseViewModel.this.context == null) {
                        return;
                    }
                    // Any exception in the update is printed and the rest of this pass is skipped.
                    // That includes a failed cast of the context to Activity.
                    try {
                        // A timer is started only for an active movie on an opened camera, outside
                        // focus assist and outside a pause, and only if none exists. A zero time
                        // just draws the overlays once. A time of 1 or more creates a timer on the
                        // main looper. A negative time does neither.
                        if (isActive && LiveViewBaseViewModel.this.cameraOpened) {
                            if (!LiveViewBaseViewModel.this.isFocusAssistMode() && !LiveViewBaseViewModel.this.isDriveUpdating) {
                                if (LiveViewBaseViewModel.this.uiHandler == null) {
                                    if (elapsedTime == 0L) {
                                        LiveViewBaseViewModel.this.updateTextOverlays(elapsedTime, count);
                                    } else if (elapsedTime >= 1L) {
                                        LiveViewBaseViewModel.this.uiHandler = new UiHandler(Looper.getMainLooper());
                                        LiveViewBaseViewModel.this.uiHandler.start2(elapsedTime, count);
                                    }
                                }
                            }
                        } else {
                            // Outside an active movie any running timer is stopped, reset and
                            // dropped. The overlays are redrawn at time 0 only while capture is
                            // busy and focus assist is off.
                            UiHandler running = LiveViewBaseViewModel.this.uiHandler;
                            if (running != null) {
                                running.stop();
                                LiveViewBaseViewModel.this.uiHandler.reset();
                                LiveViewBaseViewModel.this.uiHandler = null;
                            }
                            if (LiveViewBaseViewModel.this.connected2 && !LiveViewBaseViewModel.this.isFocusAssistMode()) {
                                LiveViewBaseViewModel.this.updateTextOverlays(0L, count);
                            }
                        }
                        String timeString;
                        // Counter text rules: 99999 or more shows "99999+", -1 shows "-----", and
                        // any other value shows as a plain number. For example 123456 gives
                        // "99999+", 42 gives "42" and -2 gives "-2".
                        if (LiveViewBaseViewModel.this.displayStateCode >= 99999) {
                            timeString = "99999+";
                        } else if (LiveViewBaseViewModel.this.displayStateCode == -1) {
                            timeString = "-----";
                        } else {
                            timeString = Integer.toString(LiveViewBaseViewModel.this.displayStateCode);
                        }
                        LiveViewBaseViewModel.this.elapsedTimeText.setValue(timeString);
                        LiveViewBaseViewModel.this.updateDisplayState();
                        LiveViewBaseViewModel.this.recordingTimeValue.set(info.getRecordingTime());
                        LiveViewBaseViewModel.this.frameCount.set(info.getFrameTotal());
                        LiveViewBaseViewModel.this.statusText2.setValue(LiveViewBaseViewModel.this.afMode2);
                        // Every status, panel and visibility update below requires a camera
                        // service. Without one only the counter, time and frame values above are
                        // refreshed.
                        if (LiveViewBaseViewModel.this.cameraService != null) {
                            // The pending flag is set when the lens reports retraction or
                            // telecon_limit further down. It and its error text are cleared once
                            // the lens reports "normal" again. Later checks in the same pass may
                            // set a new error text.
                            boolean afAreaPending = LiveViewBaseViewModel.this.isAfAreaPending;
                            boolean assistVisible = false;
                            if (afAreaPending && info.getLensStatus().equalsIgnoreCase("normal")) {
                                LiveViewBaseViewModel.this.setErrorText(null);
                                LiveViewBaseViewModel.this.isAfAreaPending = false;
                            }
                            // First match wins, so the order of these checks is their precedence.
                            // Some branches write the lens name instead of the display text, and
                            // the others leave the lens name untouched.
                            if (info.getDispStatus().equalsIgnoreCase("on")) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690516).toString());
                            } else if (info.getShootMode().equalsIgnoreCase("slow_quick")) {
                                LiveViewBaseViewModel.this.setDisplayText(String.format(LiveViewBaseViewModel.this.context.getResources().getString(2131690513), LiveViewBaseViewModel.this.context.getText(2131689523).toString()));
                            } else if (info.getShootMode().equalsIgnoreCase("dolly_zoom")) {
                                LiveViewBaseViewModel.this.setDisplayText(String.format(LiveViewBaseViewModel.this.context.getResources().getString(2131690513), LiveViewBaseViewModel.this.context.getText(2131689522).toString()));
                            } else if (info.isLensError()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690108).toString());
                            } else if (info.isLensLocked()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690109).toString());
                            } else if (info.isBatteryLow()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131689508).toString());
                            } else if (info.isLensCapped()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690276).toString());
                            } else if (info.isFocusFail()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690530).toString());
                            } else if (!info.isActive() && info.getCounter() <= 0) {
                                if (!LiveViewBaseViewModel.this.afMode2.equalsIgnoreCase("off") && (info.isAeFailed() || info.isAfFailed())) {
                                    LiveViewBaseViewModel.this.setDisplayText(null);
                                } else if (LiveViewBaseViewModel.this.isRecordingLimited()) {
                                    LiveViewBaseViewModel.this.setDisplayText(null);
                                } else {
                                    if (info.isShutterHalf()) {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690733).toString());
                                    } else {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690700).toString());
                                    }
                                    // The view lookup may return null, in which case only the text
                                    // is changed.
                                    ImageView iv = (ImageView) ((Activity) LiveViewBaseViewModel.this.context).findViewById(2131296364);
                                    if (iv != null) {
                                        iv.setImageResource(2131239996);
                                        iv.setVisibility(0);
                                    }
                                }
                            } else if (info.isStorageError()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690710).toString());
                            } else if (info.isIntervalPaused()) {
                                // Any open interval pause dialog is dismissed before the text is
                                // set.
                                final Activity activity = (Activity) LiveViewBaseViewModel.this.context;
                                final CameraAppEvent event = CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG;
                                if (DialogManager.isDialogShowing(activity, event)) {
                                    DialogManager.dismissDialogOnUiThread((Activity) LiveViewBaseViewModel.this.context, event);
                                }
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690709).toString());
                            } else if (info.isPlaybackLimit()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690713).toString());
                            } else if (info.isPlaybackError()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690714).toString());
                            } else if (info.isInternalError()) {
                                LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690711).toString());
                            } else if (showStorageNotice) {
                                if (!LiveViewBaseViewModel.this.isBurstActive() && !LiveViewBaseViewModel.this.isBracketActive()) {
                                    LiveViewBaseViewModel.this.showStatusMessage();
                                } else {
                                    LiveViewBaseViewModel.this.setLensName(LiveViewBaseViewModel.this.context.getText(2131690712).toString());
                                }
                            } else if (!LiveViewBaseViewModel.this.isAutoRefreshRunning()) {
                                if (info.isBatteryWarn()) {
                                    final Activity activity2 = (Activity) LiveViewBaseViewModel.this.context;
                                    final CameraAppEvent event2 = CameraAppEvent.ON_WARN_DISP_BATTERY_DEGRADATION;
                                    if (DialogManager.isDialogShowing(activity2, event2)) {
                                        DialogManager.dismissDialogOnUiThread((Activity) LiveViewBaseViewModel.this.context, event2);
                                        // With the battery dialog open this dismisses it and
                                        // abandons the rest of this update pass. The texts are
                                        // cleared only when no such dialog is showing.
                                        return;
                                    }
                                    LiveViewBaseViewModel.this.setDisplayText(null);
                                    LiveViewBaseViewModel.this.setLensName(null);
                                    LiveViewBaseViewModel.this.setErrorText(null);
                                } else if (info.isStorageFull()) {
                                    if (LiveViewBaseViewModel.this.isCardLocked()) {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690722).toString());
                                    }
                                } else if (info.isStorageWarn()) {
                                    if (LiveViewBaseViewModel.this.isRecordingFull()) {
                                        LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690723).toString());
                                    }
                                } else if (info.isAutoPowerOff()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690728).toString());
                                } else if (info.isShutterBlocked()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690730).toString());
                                } else if (info.isMemoryError()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690536).toString());
                                } else if (info.isWriteError()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690599).toString());
                                } else if (info.isFormatError()) {
                                    LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690600).toString());
                                }
                            }
                            // The error text chain is separate from the display text chain, so one
                            // message can set both.
                            if (info.isShootingError()) {
                                if (info.isShutterHalf()) {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690736).toString());
                                } else {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690731).toString());
                                }
                            } else if (info.isFocusError()) {
                                if (info.isShutterHalf()) {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690737).toString());
                                } else {
                                    LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690738).toString());
                                }
                            } else if (info.isWaitError()) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690602).toString());
                            } else if (info.isOperationError()) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690603).toString());
                            } else if (info.isRejectVideo()) {
                                final Activity activity3 = (Activity) LiveViewBaseViewModel.this.context;
                                final CameraAppEvent event3 = CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE;
                                if (DialogManager.isDialogShowing(activity3, event3)) {
                                    DialogManager.dismissDialogOnUiThread((Activity) LiveViewBaseViewModel.this.context, event3);
                                }
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690739).toString());
                            }
                            // While the degradation dialog is already showing, the return ends
                            // this whole pass. Lens status, display mode, battery, interval and
                            // panel updates are then skipped for every message until it closes.
                            if (info.isBatteryDegradation()) {
                                final Activity activity4 = (Activity) LiveViewBaseViewModel.this.context;
                                final CameraAppEvent event4 = CameraAppEvent.ON_WARN_DISP_BATTERY_DEGRADATION;
                                if (DialogManager.isDialogShowing(activity4, event4)) {
                                    return;
                                }
                                DialogManager.showDialog((Activity) LiveViewBaseViewModel.this.context, event4, null);
                            }
                            String curLensStatus = info.getLensStatus();
                            // Setting the pending flag makes the next "normal" lens status clear
                            // this error text.
                            if (curLensStatus.equalsIgnoreCase("retraction")) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690523).toString());
                                LiveViewBaseViewModel.this.isAfAreaPending = true;
                            } else if (curLensStatus.equalsIgnoreCase("telecon_limit")) {
                                LiveViewBaseViewModel.this.setErrorText(LiveViewBaseViewModel.this.context.getText(2131690740).toString());
                                LiveViewBaseViewModel.this.isAfAreaPending = true;
                            }
                            // pendingDispOn and pendingDispOff form a handshake. The
                            // recording-full branch arms pendingDispOn. This branch consumes it,
                            // hides the controls and arms pendingDispOff. A later recording-full
                            // pass consumes that and restores the controls. isoIndex is shown only
                            // for a non-negative statusCode.
                            if (LiveViewBaseViewModel.this.isFlashFired()) {
                                LiveViewBaseViewModel.this.setDisplayText(LiveViewBaseViewModel.this.context.getText(2131690724).toString());
                                short code = LiveViewBaseViewModel.this.statusCode;
                                if (code >= 0) {
                                    LiveViewBaseViewModel.this.isoIndex.setValue((int) code);
                                    LiveViewBaseViewModel.this.isoIndexVisible.setValue(true);
                                }
                                if (LiveViewBaseViewModel.this.pendingDispOn) {
                                    LiveViewBaseViewModel.this.pendingDispOn = false;
                                    if (AppUtils.isTabletLayout()) {
                                        LiveViewBaseViewModel.this.setTabletControlsVisible(false);
                                    } else {
                                        LiveViewBaseViewModel.this.setControlsVisible(false);
                                    }
                                    if (LiveViewBaseViewModel.this.getRecordingStopped()) {
                                        LiveViewBaseViewModel.this.firstIconEnabled.setValue(false);
                                    }
                                    LiveViewBaseViewModel.this.dispTypeOn.setValue(false);
                                    LiveViewBaseViewModel.this.applyDispType(false);
                                    LiveViewBaseViewModel.this.dispMfAssist.setValue(false);
                                    LiveViewBaseViewModel.this.pendingDispOff = true;
                                }
                            } else if (LiveViewBaseViewModel.this.isRecordingFull()) {
                                LiveViewBaseViewModel.this.pendingDispOn = true;
                                // The "dispType" preference counts as on when it has never been
                                // stored.
                                boolean val = PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true);
                                if (val) {
                                    if (LiveViewBaseViewModel.this.aeLockEnabled.getValue().booleanValue()) {
                                        LiveViewBaseViewModel.this.isDispTypeVisible.setValue(false);
                                    } else {
                                        LiveViewBaseViewModel.this.isDispTypeVisible.setValue(true);
                                        // Text is aspect X, a resource string, "×" and aspect Y.
                                        // With aspect 16 and 9 it reads 16, that string, "×9".
                                        LiveViewBaseViewModel.this.colorMode.set(info.getAspectX() + LiveViewBaseViewModel.this.context.getText(2131690508).toString() + "\u00d7" + String.valueOf(info.getAspectY()));
                                    }
                                } else {
                                    LiveViewBaseViewModel.this.isDispTypeVisible.setValue(false);
                                }
                                LiveViewBaseViewModel.this.isInfoVisible.setValue(false);
                                LiveViewBaseViewModel.this.isoIndexVisible.setValue(false);
                                if (LiveViewBaseViewModel.this.pendingDispOff) {
                                    LiveViewBaseViewModel.this.pendingDispOff = false;
                                    if (val) {
                                        if (LiveViewBaseViewModel.this.getRecordingStopped()) {
                                            LiveViewBaseViewModel.this.setFirstIconVisible(true);
                                            LiveViewBaseViewModel.this.firstIconEnabled.setValue(true);
                                        } else {
                                            if (AppUtils.isTabletLayout()) {
                                                LiveViewBaseViewModel.this.setTabletControlsVisible(true);
                                            } else {
                                                LiveViewBaseViewModel.this.setControlsVisible(true);
                                            }
                                            LiveViewBaseViewModel.this.dispTypeOn.setValue(true);
                                            LiveViewBaseViewModel.this.applyDispType(true);
                                        }
                                    }
                                    LiveViewBaseViewModel.this.dispMfAssist.setValue(true);
                                } else if (LiveViewBaseViewModel.this.isAutoLocked() || LiveViewBaseViewModel.this.isTimeLapseActive() || LiveViewBaseViewModel.this.isStopMotionActive() || LiveViewBaseViewModel.this.isIntervalActive() || LiveViewBaseViewModel.this.isFocusStacking()) {
                                    LiveViewBaseViewModel.this.setOverlayMode(false);
                                }
                            } else if (!LiveViewBaseViewModel.this.isHalfPressed() && !LiveViewBaseViewModel.this.isFullPressed()) {
                                // With neither shutter stage pressed, the overlay turns on only
                                // while AF is not running and one of the special shooting states
                                // is active.
                                if (!LiveViewBaseViewModel.this.afRunning && (LiveViewBaseViewModel.this.isAutoLocked() || LiveViewBaseViewModel.this.isTimeLapseActive() || LiveViewBaseViewModel.this.isStopMotionActive() || LiveViewBaseViewModel.this.isIntervalActive() || LiveViewBaseViewModel.this.isFocusStacking())) {
                                    LiveViewBaseViewModel.this.setOverlayMode(true);
                                }
                                LiveViewBaseViewModel.this.isDispTypeVisible.setValue(false);
                                LiveViewBaseViewModel.this.isoIndexVisible.setValue(false);
                            } else {
                                // Arms the restore step consumed by a later recording-full pass.
                                LiveViewBaseViewModel.this.pendingDispOff = true;
                                boolean val = PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true);
                                if (val) {
                                    LiveViewBaseViewModel.this.isDispTypeVisible.setValue(true);
                                    LiveViewBaseViewModel.this.isInfoVisible.setValue(true);
                                    LiveViewBaseViewModel.this.colorMode.set(info.getAspectX() + LiveViewBaseViewModel.this.context.getText(2131690508).toString() + "\u00d7" + String.valueOf(info.getAspectY()));
                                } else {
                                    LiveViewBaseViewModel.this.isDispTypeVisible.setValue(false);
                                }
                                String strDuration = LiveViewBaseViewModel.this.formatDuration(info.getDuration());
                                LiveViewBaseViewModel.this.focusInfoText.setValue(strDuration);
                                LiveViewBaseViewModel.this.isoIndexVisible.setValue(false);
                                if (LiveViewBaseViewModel.this.getRecordingStopped()) {
                                    LiveViewBaseViewModel.this.setFirstIconVisible(false);
                                    LiveViewBaseViewModel.this.firstIconEnabled.setValue(false);
                                    LiveViewBaseViewModel.this.setControlsVisible(true);
                                } else {
                                    LiveViewBaseViewModel.this.applyDispType(val);
                                    LiveViewBaseViewModel.this.setControlsVisible(val);
                                }
                                LiveViewBaseViewModel.this.dispTypeOn.setValue(true);
                                LiveViewBaseViewModel.this.setInfoPanelVisible(false);
                                // Runs once per change to index 1, so the pause below is not
                                // repeated while the index stays 1.
                                if (LiveViewBaseViewModel.this.focusModeIndex2.getValue().intValue() != 1) {
                                    boolean wasLock = false;
                                    if (LiveViewBaseViewModel.this.isLockOn.getValue().booleanValue()) {
                                        LiveViewBaseViewModel.this.isLockOn.setValue(false);
                                        wasLock = true;
                                    }
                                    boolean wasGrainOn = false;
                                    if (LiveViewBaseViewModel.this.grainEnabled.getValue().booleanValue()) {
                                        LiveViewBaseViewModel.this.grainEnabled.setValue(false);
                                        wasGrainOn = true;
                                    }
                                    // Short pause after hiding the indicators before switching the index.
                                    if (wasLock || wasGrainOn) {
                                        // This sleep blocks whatever thread runs this Runnable for
                                        // 340 ms. An interrupt only ends it early. The indicators
                                        // are restored only after both indices change.
                                        try {
                                            Thread.sleep(340L);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    LiveViewBaseViewModel.this.zoomIndex.setValue(1);
                                    LiveViewBaseViewModel.this.focusModeIndex2.setValue(1);
                                    if (wasLock) {
                                        LiveViewBaseViewModel.this.isLockOn.setValue(true);
                                    }
                                    if (wasGrainOn) {
                                        LiveViewBaseViewModel.this.grainEnabled.setValue(true);
                                    }
                                }
                            }
                            // Hidden on every pass, so it shows only when the bulb or time
                            // recording branch sets it again.
                            LiveViewBaseViewModel.this.isBatteryVisible.setValue(false);
                            if (!LiveViewBaseViewModel.this.isBulbRecording() && !LiveViewBaseViewModel.this.isTimeRecording()) {
                                // A pause clears dispTypeApplied, so the next resume applies the
                                // "dispType" preference exactly once.
                                if (LiveViewBaseViewModel.this.isRecordingPaused()) {
                                    LiveViewBaseViewModel.this.dispTypeOn.setValue(false);
                                    LiveViewBaseViewModel.this.applyDispType(false);
                                    LiveViewBaseViewModel.this.zoomIndex.setValue(0);
                                    LiveViewBaseViewModel.this.focusModeIndex2.setValue(-1);
                                    LiveViewBaseViewModel.this.dispTypeApplied = false;
                                } else if (LiveViewBaseViewModel.this.isRecordingResumed()) {
                                    if (!LiveViewBaseViewModel.this.dispTypeApplied) {
                                        if (PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true)) {
                                            LiveViewBaseViewModel.this.dispTypeOn.setValue(true);
                                            LiveViewBaseViewModel.this.applyDispType(true);
                                            LiveViewBaseViewModel.this.setControlsVisible(true);
                                        } else {
                                            LiveViewBaseViewModel.this.dispTypeOn.setValue(false);
                                            LiveViewBaseViewModel.this.applyDispType(false);
                                            LiveViewBaseViewModel.this.setControlsVisible(false);
                                        }
                                        LiveViewBaseViewModel.this.dispTypeApplied = true;
                                    }
                                }
                            } else {
                                LiveViewBaseViewModel.this.zoomIndex.setValue(1);
                                LiveViewBaseViewModel.this.focusModeIndex2.setValue(1);
                                if (PreferenceManager.getDefaultSharedPreferences(LiveViewBaseViewModel.this.context).getBoolean("dispType", true)) {
                                    // Visibility rule for the ratio text. With no slash, indexOf
                                    // gives -1 and the whole string is tested: "5" shows and "0"
                                    // hides. "3/0" hides and "3/10" shows "3/10". A leading slash
                                    // such as "/5" leaves it hidden.
                                    String strBatteryState = info.getBatteryState();
                                    int slash = strBatteryState.indexOf("/");
                                    if (slash != 0) {
                                        if (strBatteryState.substring(slash + 1).equals("0")) {
                                            LiveViewBaseViewModel.this.isBatteryVisible.setValue(false);
                                        } else {
                                            LiveViewBaseViewModel.this.isBatteryVisible.setValue(true);
                                            LiveViewBaseViewModel.this.batteryText.setValue(strBatteryState);
                                        }
                                    }
                                } else {
                                    LiveViewBaseViewModel.this.isBatteryVisible.setValue(false);
                                }
                            }
                            LiveViewBaseViewModel.this.updateIntervalShootingState(info, liveViewHandler);
                            // The touch status refresh waits while keep-alive runs. The flag stays
                            // set until it can be handled.
                            if (LiveViewBaseViewModel.this.afLocked2 && !LiveViewBaseViewModel.this.keepAliveRunning) {
                                LiveViewBaseViewModel.this.handleTouchStatus(info);
                                LiveViewBaseViewModel.this.afLocked2 = false;
                            }
                            // While AF runs, every indicator is hidden and the rest of the
                            // visibility work is skipped for this pass.
                            if (LiveViewBaseViewModel.this.afRunning) {
                                LiveViewBaseViewModel.this.hideAllIndicators();
                            } else {
                                if (!LiveViewBaseViewModel.this.isAssistEnabled() || LiveViewBaseViewModel.this.getAssistMode().equalsIgnoreCase("off")) {
                                    LiveViewBaseViewModel.this.refreshReviewState(false);
                                }
                                ObservableValue<Boolean> observableValue = LiveViewBaseViewModel.this.aeSliderVisible;
                                if (observableValue != null) {
                                    boolean hasLevel;
                                    // The slider shows only with the histogram on and no overlay
                                    // lock, zoom, recording pause, busy state, menu or dialog.
                                    if (LiveViewBaseViewModel.this.isHistogramEnabled() && !LiveViewBaseViewModel.this.isOverlayLocked() && !LiveViewBaseViewModel.this.isZoomActive() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isDialogOpen()) {
                                        hasLevel = true;
                                    } else {
                                        hasLevel = false;
                                    }
                                    observableValue.setValue(hasLevel);
                                }
                                if (info2 != null) {
                                    if (LiveViewBaseViewModel.this.getRecordingMode() && LiveViewBaseViewModel.this.isFocusAssistMode()) {
                                        LiveViewBaseViewModel.this.afAssistVisible.setValue(false);
                                        LiveViewBaseViewModel.this.markingPanelVisible.setValue(false);
                                    } else if (LiveViewBaseViewModel.this.isFocusAssistMode()) {
                                        if (LiveViewBaseViewModel.this.callbackListener.getFocusMode() == AssistMode.AFMFAssist && LiveViewBaseViewModel.this.isAfMfAssistOn) {
                                            LiveViewBaseViewModel.this.afAssistVisible.setValue(false);
                                        } else {
                                            LiveViewBaseViewModel.this.afAssistVisible.setValue(true);
                                            LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                        }
                                        LiveViewBaseViewModel.this.markingPanelVisible.setValue(false);
                                    } else {
                                        CameraConfig config = info2.config;
                                        if (config != null && config.has4kPhotoMarking() && (LiveViewBaseViewModel.this.isPostFocusMode() || LiveViewBaseViewModel.this.getRecordingMode()) && LiveViewBaseViewModel.this.isVideoMode()) {
                                            LiveViewBaseViewModel.this.afAssistVisible.setValue(false);
                                            LiveViewBaseViewModel.this.markingPanelVisible.setValue(true);
                                            LiveViewBaseViewModel.this.markingButtonVisible.setValue(true);
                                        } else if (!LiveViewBaseViewModel.this.isAssistEnabled() || LiveViewBaseViewModel.this.getAssistMode().equalsIgnoreCase("off")) {
                                            if (LiveViewBaseViewModel.this.getRecordingMode()) {
                                                LiveViewBaseViewModel.this.afAssistVisible.setValue(false);
                                                LiveViewBaseViewModel.this.markingPanelVisible.setValue(false);
                                            } else if (!LiveViewBaseViewModel.this.isManualFocusLocked()) {
                                                LiveViewBaseViewModel.this.afAssistVisible.setValue(true);
                                                LiveViewBaseViewModel.this.touchAfVisible.setValue(false);
                                                if (LiveViewBaseViewModel.this.afMode2.equals("off")) {
                                                    LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                                } else if (!info.isAeFailed() && !info.isAfFailed() || info.isFocusFail()) {
                                                    LiveViewBaseViewModel.this.afAreaVisible2.setValue(false);
                                                } else {
                                                    LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                                }
                                                LiveViewBaseViewModel.this.markingPanelVisible.setValue(false);
                                                ObservableValue<Boolean> observableValue2 = LiveViewBaseViewModel.this.focusPeakingVisible;
                                                observableValue2.set(!LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isDialogOpen());
                                                ObservableValue<Boolean> observableValue3 = LiveViewBaseViewModel.this.focusGuideVisible;
                                                observableValue3.set(!LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isDialogOpen());
                                                ObservableValue<Boolean> observableValue4 = LiveViewBaseViewModel.this.manualFocusVisible;
                                                observableValue4.set(!LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked());
                                                ObservableValue<Boolean> observableValue5 = LiveViewBaseViewModel.this.focusRingVisible;
                                                observableValue5.set(!LiveViewBaseViewModel.this.isPlaybackShown() && !LiveViewBaseViewModel.this.busy2 && !LiveViewBaseViewModel.this.bulbMode && !LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked());
                                                LiveViewBaseViewModel.this.modeButtonVisible.setValue(LiveViewBaseViewModel.this.computeModeAvailable());
                                                LiveViewBaseViewModel.this.zoomInVisible.setValue(LiveViewBaseViewModel.this.isZoomAllowed());
                                                LiveViewBaseViewModel.this.zoomOutVisible.setValue(LiveViewBaseViewModel.this.isZoomAllowed());
                                                LiveViewBaseViewModel.this.zoomResetVisible.setValue(LiveViewBaseViewModel.this.isZoomAllowed());
                                            }
                                        }
                                    }
                                } else {
                                    if (LiveViewBaseViewModel.this.callbackListener.getFocusMode() == AssistMode.AFMFAssist && LiveViewBaseViewModel.this.isAfMfAssistOn) {
                                        LiveViewBaseViewModel.this.afAssistVisible.setValue(false);
                                    } else {
                                        LiveViewBaseViewModel.this.afAssistVisible.setValue(true);
                                        LiveViewBaseViewModel.this.afAreaVisible2.set(LiveViewBaseViewModel.this.isTouchBlocked());
                                    }
                                    LiveViewBaseViewModel.this.markingPanelVisible.setValue(false);
                                }
                                // The label lets the aeLockState 1 or 2 case break out early. With
                                // layoutType 1 nothing in this block runs, and isWbVisible keeps
                                // its previous value.
                                wbVisibility:
                                {
                                    if (LiveViewBaseViewModel.this.layoutType != 1) {
                                        // Slider range and value are zeroed together, so a hidden
                                        // slider never keeps a stale range.
                                        if (!LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked() && !LiveViewBaseViewModel.this.isLevelShown()) {
                                            LiveViewBaseViewModel.this.sliderVisible.setValue(false);
                                            LiveViewBaseViewModel.this.sliderMin.setValue(0);
                                            LiveViewBaseViewModel.this.sliderValue.setValue(0);
                                            LiveViewBaseViewModel.this.sliderMax.setValue(0);
                                        }
                                        // The control panel is always the exact complement of the
                                        // level panel. The level panel shows while focus runs, or
                                        // while level mode is on and enabled.
                                        LiveViewBaseViewModel.this.levelPanelVisible.set(LiveViewBaseViewModel.this.isFocusRunning() || LiveViewBaseViewModel.this.isLevelMode() && LiveViewBaseViewModel.this.levelEnabled);
                                        LiveViewBaseViewModel.this.controlPanelVisible.set(!LiveViewBaseViewModel.this.isFocusRunning() && (!LiveViewBaseViewModel.this.isLevelMode() || !LiveViewBaseViewModel.this.levelEnabled));
                                        if (LiveViewBaseViewModel.this.isAeLockMode() && LiveViewBaseViewModel.this.aeLockState == 3) {
                                            LiveViewBaseViewModel.this.isWbVisible.setValue(LiveViewBaseViewModel.this.flashFired2 && !LiveViewBaseViewModel.this.isMenuOpen());
                                        } else if (!LiveViewBaseViewModel.this.isAeLockMode() || !LiveViewBaseViewModel.this.isZoomActive()) {
                                            if (LiveViewBaseViewModel.this.isAeLockMode()) {
                                                int state = LiveViewBaseViewModel.this.aeLockState;
                                                if (state == 1 || state == 2) {
                                                    LiveViewBaseViewModel.this.isWbVisible.setValue(true);
                                                    break wbVisibility;
                                                }
                                            }
                                            if (!LiveViewBaseViewModel.this.isVideoMode() || !LiveViewBaseViewModel.this.isRecording()) {
                                                if ((LiveViewBaseViewModel.this.isPhotoMode() || LiveViewBaseViewModel.this.isPostFocusMode()) && LiveViewBaseViewModel.this.isVideoMode() && LiveViewBaseViewModel.this.aeLockedByTouch) {
                                                    LiveViewBaseViewModel.this.isWbVisible.setValue(false);
                                                } else if (!LiveViewBaseViewModel.this.isHalfPressed() && !LiveViewBaseViewModel.this.isFullPressed()) {
                                                    if (LiveViewBaseViewModel.this.isManualFocusLocked()) {
                                                        LiveViewBaseViewModel.this.isWbVisible.setValue(false);
                                                    } else if (LiveViewBaseViewModel.this.afMode2.equals("off")) {
                                                        LiveViewBaseViewModel.this.isWbVisible.setValue(LiveViewBaseViewModel.this.isFlashAvailable());
                                                    } else if (!info.isAeFailed() && !info.isAfFailed() || info.isFocusFail()) {
                                                        LiveViewBaseViewModel.this.isWbVisible.setValue(false);
                                                    } else {
                                                        LiveViewBaseViewModel.this.isWbVisible.setValue(LiveViewBaseViewModel.this.isFlashAvailable());
                                                    }
                                                } else {
                                                    LiveViewBaseViewModel.this.isWbVisible.setValue(true);
                                                }
                                            } else {
                                                LiveViewBaseViewModel.this.isWbVisible.setValue(true);
                                            }
                                        } else {
                                            LiveViewBaseViewModel.this.isWbVisible.setValue(true);
                                        }
                                    }
                                }
                                // With no latest panel value this pass leaves the capture settings
                                // panel unchanged.
                                Boolean isAssistModeActive = LiveViewBaseViewModel.this.captureSettingsPanel.getLatestValue();
                                if (isAssistModeActive != null) {
                                    Boolean afModeState;
                                    // The first field is sent only while frameReady is set. The
                                    // flag is consumed once focus is neither running nor manually
                                    // locked. Until then later passes keep sending the computed
                                    // value, and after that they send null.
                                    if (LiveViewBaseViewModel.this.frameReady) {
                                        afModeState = !LiveViewBaseViewModel.this.isMenuOpen() && !LiveViewBaseViewModel.this.isDriveMode() && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.isSelfTimer() && !LiveViewBaseViewModel.this.isSilentMode() && !LiveViewBaseViewModel.this.isDialogOpen();
                                        if (!LiveViewBaseViewModel.this.isFocusRunning() && !LiveViewBaseViewModel.this.isManualFocusLocked()) {
                                            LiveViewBaseViewModel.this.frameReady = false;
                                        }
                                    } else {
                                        afModeState = null;
                                    }
                                    // An empty or "none" focus area, in any case, falls through to
                                    // the mode-based updates.
                                    if (!info.getFocusArea().equalsIgnoreCase("none") && !info.getFocusArea().equalsIgnoreCase("")) {
                                        if (info.isFocusFail()) {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(Boolean.TRUE, false, false, LiveViewBaseViewModel.this.exposureStep);
                                        } else {
                                            // The ternary applies to the whole && expression, and
                                            // assistVisible is still false here, so the value is
                                            // simply the latest value combined with flashFired2.
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(afModeState, isAssistModeActive.booleanValue() && LiveViewBaseViewModel.this.flashFired2 ? true : assistVisible, Boolean.TRUE, LiveViewBaseViewModel.this.exposureStep);
                                        }
                                    } else if (LiveViewBaseViewModel.this.isVideoMode()) {
                                        if (LiveViewBaseViewModel.this.isPostFocusMode()) {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(null, LiveViewBaseViewModel.this.flashFired2, false, LiveViewBaseViewModel.this.exposureStep);
                                        } else if (LiveViewBaseViewModel.this.getRecordingMode()) {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(null, isAssistModeActive && LiveViewBaseViewModel.this.flashFired2, isAssistModeActive.booleanValue() && LiveViewBaseViewModel.this.assistPending ? true : assistVisible, LiveViewBaseViewModel.this.exposureStep);
                                        } else {
                                            LiveViewBaseViewModel.this.captureSettingsPanel.update(afModeState, isAssistModeActive.booleanValue() && LiveViewBaseViewModel.this.flashFired2 ? true : assistVisible, false, LiveViewBaseViewModel.this.exposureStep);
                                        }
                                    } else {
                                        FlagStates flagStates = LiveViewBaseViewModel.this.captureSettingsPanel;
                                        boolean flashState;
                                        if (isAssistModeActive && LiveViewBaseViewModel.this.flashFired2 && !LiveViewBaseViewModel.this.isZoomLocked() && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.isIntervalActive() && !LiveViewBaseViewModel.this.isBracketActive() && !LiveViewBaseViewModel.this.isPreviewing()) {
                                            flashState = true;
                                        } else {
                                            flashState = false;
                                        }
                                        Boolean flashValue = flashState;
                                        // assistVisible becomes true only in this branch. The
                                        // other branches pass the false it started with.
                                        if (isAssistModeActive) {
                                            if (LiveViewBaseViewModel.this.assistPending && !LiveViewBaseViewModel.this.isRecordingPaused() && !LiveViewBaseViewModel.this.isOverlayLocked() && !LiveViewBaseViewModel.this.isZoomActive()) {
                                                assistVisible = true;
                                            }
                                        }
                                        flagStates.update(afModeState, flashValue, assistVisible, LiveViewBaseViewModel.this.exposureStep);
                                    }
                                }
                                // errorListener.start() is called once, the first time the focus
                                // area reports "start" during recording. Nothing in this method
                                // clears afStartNotified.
                                if (info.getFocusArea().equalsIgnoreCase("start") && LiveViewBaseViewModel.this.isRecording() && LiveViewBaseViewModel.this.errorListener != null) {
                                    if (!LiveViewBaseViewModel.this.afStartNotified) {
                                        LiveViewBaseViewModel.this.errorListener.start();
                                        LiveViewBaseViewModel.this.afStartNotified = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });
        } else {
            // Read before posting, since the Runnable runs later.
            final int errorCode = CameraInfo.getErrorCode(info);
            Handler mainHandler = this.handler;
            if (mainHandler == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the stored camera info and resets the view before the listener hears
                    // the error. Then every indicator is hidden, and the texts are blanked in
                    // place rather than removed.
                    AppContainer.getCameraState().setCurrent(null);
                    LiveViewBaseViewModel.this.resetView();
                    if (LiveViewBaseViewModel.this.errorListener != null) {
                        LiveViewBaseViewModel.this.errorListener.notifyError(errorCode);
                    }
                    LiveViewBaseViewModel.this.liveViewActive.setValue(false);
                    LiveViewBaseViewModel.this.focusPeakingVisible.setValue(false);
                    LiveViewBaseViewModel.this.focusGuideVisible.setValue(false);
                    LiveViewBaseViewModel.this.manualFocusVisible.setValue(false);
                    LiveViewBaseViewModel.this.focusRingVisible.setValue(false);
                    LiveViewBaseViewModel.this.isWbVisible.setValue(false);
                    LiveViewBaseViewModel.this.captureSettingsPanel.update(false, false, false, LiveViewBaseViewModel.this.exposureStep);
                    LiveViewBaseViewModel.this.disconnectedVisible.setValue(true);
                    LiveViewBaseViewModel.this.elapsedTimeText.setValue("");
                    LiveViewBaseViewModel.this.elapsedText.setValue("");
                    LiveViewBaseViewModel.this.infoText.setValue("");
                    Logger2.info("ElapsedTimeIconView(empty 0)", "empty 0 recording time");
                    LiveViewBaseViewModel.this.focusTargetText.setValue("");
                    LiveViewBaseViewModel.this.updateDisplayState();
                    LiveViewBaseViewModel.this.resetTimerDisplay();
                }
            });
        }
        // The counter only grows on messages that pass every early return above.
        // onCameraStateChanged is called directly here, not through the handler, so it does not
        // wait for the posted update. It fires only when the counter reaches exactly 1.
        this.messageCount++;
        if (this.messageCount == 1) {
            onCameraStateChanged(movieActive);
        }
    }

    // Flag accessors the screens and the touch callbacks call.
    public boolean isAfLocked() {
        return afLocked;
    }

    public boolean isRecordingPaused() {
        return recordingPaused.getValue();
    }

    public boolean isRemoteConnected() {
        return remoteConnected.getValue();
    }

    public boolean isMenuOpen() {
        return menuOpen.getValue();
    }

    public boolean isRecordingMovie() {
        return isRecordingMovie;
    }

    public boolean isAutoLocked() {
        return autoLocked;
    }

    public boolean isTouchAfEnabled() {
        return touchAfEnabled.getValue();
    }

    public boolean isLensCovered() {
        return lensCovered;
    }

    public boolean isHistogramEnabled() {
        return histogramEnabled.getValue();
    }

    public boolean isPlaybackMode() {
        return playbackMode;
    }

    public boolean isBusy2() {
        return busy2;
    }

    public boolean isPeakingOn() {
        return peakingOn;
    }

    public boolean isPostFocusMode() {
        return isPostFocusMode;
    }

    public boolean isZoomLocked() {
        return zoomLocked;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isTouchShutterEnabled() {
        return touchShutterEnabled.getValue();
    }

    public boolean isLevelGaugeSupported() {
        return isLevelGaugeSupported;
    }

    public boolean isLevelOn() {
        return levelOn.getValue();
    }

    public boolean isIntervalActive() {
        return intervalActive.getValue();
    }

    public boolean isZoomActive() {
        return zoomActive.getValue();
    }

    public boolean isStopMotionMode() {
        return isStopMotionMode;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public boolean isFocusModeSupported() {
        return isFocusModeSupported;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public boolean isExternalRecording() {
        return externalRecording.getValue();
    }

    public boolean isShutterLocked() {
        return shutterLocked;
    }

    public boolean isBurstActive() {
        return burstActive.getValue();
    }

    public boolean isBracketActive() {
        return bracketActive;
    }

    public boolean isTimeLapseActive() {
        return timeLapseActive.getValue();
    }

    public boolean isStopMotionActive() {
        return stopMotionActive.getValue();
    }

    public boolean isIntervalMode() {
        return isIntervalMode;
    }

    public boolean isTimeLapseMode() {
        return isTimeLapseMode;
    }

    public boolean isBackgroundOnly() {
        return isBackgroundOnly;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled.getValue();
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public boolean isTouchShutterSupported() {
        return isTouchShutterSupported;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isShutterPressed() {
        return shutterPressed;
    }

    public boolean isZooming() {
        return zooming;
    }

    public boolean isFocusing() {
        return focusing;
    }

    public boolean isCapturing() {
        return isCapturing;
    }

    public boolean isIntervalRunning() {
        return intervalRunning.getValue();
    }

    public boolean isCardLocked() {
        return isCardLocked;
    }

    // Bounds check used when reading a reply's fields from the end.
    protected static boolean isValidIndex(int length, int index) {
        return length > index && index >= 0;
    }

    // ---- state the slices read and set but none declares ----
    protected String photoStyle = "";
    protected String filterEffect = "";
    protected String grainEffect = "";
    protected String isoUpperLimit = "";
    protected String whiteBalance = "";
    protected String colorTemperature = "";
    protected String gammaSetting = "";
    protected boolean logStyleAdjust;
    protected String currentPhotoStyle = "";
    protected String photoStyleVersion = "";
    protected boolean animationMode;
    protected boolean focusGuideShown;
    protected boolean zoomGuideShown;
    protected boolean histogramExpanded;
    protected boolean assistShown;
    protected boolean afAreaSupported;
    protected boolean afLockSupported;
    protected boolean mfLocked;
    protected boolean playbackZoomed;
    protected boolean reviewShowing;
    protected boolean printing;
    protected String assistModeState = "";
    protected boolean manualFocus;
    protected boolean offlineMode;
    protected boolean cardError;
    protected boolean linkActive;
    protected boolean transferring;
    protected boolean timerActive;
    protected boolean anyDialogShown;
    protected boolean readyForShutter;
    protected boolean pictureCapturing;
    protected boolean selfTimering;
    protected boolean fileAccessing;
    protected boolean displayReady;
    protected LiveViewBaseActivity.PanelSlot focusType;
    protected int captureMode;
    protected boolean p2;
    protected boolean d2;
    protected boolean e2OrP2;
    protected boolean guideShown;
    protected boolean pageVisibleOrMenu;
    protected boolean connectedToCamera;
    protected boolean recordPreparing;
    protected boolean stateIconVisible;
    protected boolean zoneModeState;
    protected boolean trackingMode;
    protected boolean faceMode;
    protected boolean afOn;
    protected boolean continuousShooting;
    protected boolean assistModeSupported;
    protected boolean settingMenuMode;
    protected boolean exposureLockAvailable;
    protected boolean streamingMode;
    protected boolean selfTimerCounting;
    protected boolean mfAssistModeState;
    protected boolean touchAfMode;
    protected boolean touchAeModeState;
    protected boolean digitalScopeMode;
    protected boolean driveAvailable;
    protected boolean cardMissing;
    protected boolean expandedPanel;
    protected ObservableValue<Boolean> touchAfState = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> touchAeState = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> digitalScopeState = new ObservableValue<>(Boolean.FALSE);
    protected boolean assistDisplayed;
    protected boolean stillMode;
    protected boolean panoramaMode;
    protected boolean touchBlocked;
    protected boolean digitalZoom;
    protected boolean assistAvailable;
    protected boolean selfTimerModeState;
    protected boolean processing;
    protected boolean movieMode2;
    protected boolean menuBlocked;
    protected boolean fullScreenState;
    protected boolean operationLocked;
    protected boolean touchAeOrPinpoint;
    protected boolean burstTouchAllowed;
    protected boolean afDisplayLocked;
    protected boolean cropUnsupported;
    protected boolean cropDisabledBySetting;
    protected boolean zoomRestricted;
    protected boolean scaleRestricted;
    protected boolean afControlMode;
    protected boolean mfControlMode;
    protected boolean controlPanelShown;
    protected boolean bulbActive;
    protected boolean aeLockSupported;
    protected boolean remoteLocked;
    protected boolean captureStateValue;
    protected boolean histogramOn;
    protected boolean guideLineOn;
    protected boolean zebraOn;
    protected boolean levelGaugeShown;
    protected boolean standbyMode;
    protected boolean transferMode;
    protected boolean transferState;
    protected boolean infoDisplay;
    protected boolean recordingAvailable;
    protected boolean selfTimerRunning;
    protected boolean iconEnabled;
    protected int sideViewsVisibility;
    protected boolean slowMotionMode;
    protected int zoomStepValue;
    protected boolean focusAssistMode;
    protected String errorText = "";
    protected boolean recordingLimited;
    protected boolean recordingFull;
    protected boolean tabletControlsVisible;
    protected boolean focusStacking;
    protected boolean overlayModeValue;
    protected boolean fullPressed;
    public ObservableValue<Boolean> infoPanelVisible = new ObservableValue<>(Boolean.FALSE);
    protected boolean bulbRecording;
    protected boolean timeRecording;
    protected boolean recordingResumed;
    protected boolean dialogOpen;
    protected boolean manualFocusLocked;
    protected boolean playbackShown;
    protected boolean focusRunning;
    protected boolean levelShown;
    protected boolean levelMode;
    protected boolean levelEnabled;
    protected boolean aeLockMode;
    protected boolean previewing;
    protected boolean f1State;
    protected boolean x1;
    protected boolean f2;
    protected boolean afTrackingOn;
    protected boolean timerCountdown;
    protected boolean magnifyMode;
    protected boolean pinpointMagnifyMode;
    protected boolean lowLightMode;
    protected boolean timeCodeMode;
    protected boolean variableFrameMode;
    protected boolean proxyMode;
    public ObservableValue<Boolean> infoHidden = new ObservableValue<>(Boolean.FALSE);
    protected boolean infoBarVisible;
    protected boolean overlayHidden;
    protected boolean lockState;
    protected boolean scopeZoomActive;
    protected boolean scopeMoveActive;
    protected boolean scopeHoldActive;
    protected boolean movieRecordingState;
    protected int countdown;
    protected boolean timeMode;
    protected boolean longExposureMode;
    protected boolean shutterHeld;
    protected String countText = "";
    protected int shutterErrorCode;
    protected boolean shutterActive;
    protected boolean countingDown;
    protected boolean lcdOff;
    protected boolean captureBusyValue;
    protected boolean digitalScopeAvailable;
    protected boolean burstMode;
    protected boolean g1;
    protected boolean v1;
    protected boolean touchAeHeld;
    protected boolean digitalScopeShown;
    protected boolean uiTimerRunning;

    public String getPhotoStyle() {
        return photoStyle;
    }

    public String getContrast() {
        return contrast;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getShadow() {
        return shadow;
    }

    public String getSaturation() {
        return saturation;
    }

    public String getColorTone() {
        return colorTone;
    }

    public String getHue() {
        return hue;
    }

    public String getFilterEffect() {
        return filterEffect;
    }

    public String getGrainEffect() {
        return grainEffect;
    }

    public String getSharpness() {
        return sharpness;
    }

    public String getNoiseReduction() {
        return noiseReduction;
    }

    public String getIsoUpperLimit() {
        return isoUpperLimit;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public String getColorTemperature() {
        return colorTemperature;
    }

    public String getGammaSetting() {
        return gammaSetting;
    }

    public String getBlackLevel() {
        return blackLevel;
    }

    public String getKneeLevel() {
        return kneeLevel;
    }

    public String getWhiteClip() {
        return whiteClip;
    }

    public boolean isFineLevelAdjust() {
        return Boolean.TRUE.equals(fineLevelAdjustEnabled.getValue());
    }

    public int getAdjustIndex() {
        return adjustIndex.getValue();
    }

    public boolean isLogStyleAdjust() {
        return logStyleAdjust;
    }

    public String getCurrentPhotoStyle() {
        return currentPhotoStyle;
    }

    public String getPhotoStyleVersion() {
        return photoStyleVersion;
    }

    public boolean isAnimationMode() {
        return animationMode;
    }

    public boolean isFocusGuideShown() {
        return focusGuideShown;
    }

    public boolean isZoomGuideShown() {
        return zoomGuideShown;
    }

    public boolean isHistogramExpanded() {
        return histogramExpanded;
    }

    public boolean isAssistShown() {
        return assistShown;
    }

    public boolean isAfAreaSupported() {
        return afAreaSupported;
    }

    public boolean isAfLockSupported() {
        return afLockSupported;
    }

    public boolean isMfLocked() {
        return mfLocked;
    }

    public boolean isPlaybackZoomed() {
        return playbackZoomed;
    }

    public boolean isReviewShowing() {
        return reviewShowing;
    }

    public boolean isPrinting() {
        return printing;
    }

    public void setFlashEnabled(boolean value) {
        flashEnabled.setValue(value);
    }

    public String getAssistMode() {
        return assistModeState;
    }

    public boolean isManualFocus() {
        return manualFocus;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isCardError() {
        return cardError;
    }

    public boolean isLinkActive() {
        return linkActive;
    }

    public int getStorageStatus() {
        return storageStatus;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public boolean isTimerActive() {
        return timerActive;
    }

    public boolean isAnyDialogShown() {
        return anyDialogShown;
    }

    public boolean isReadyForShutter() {
        return readyForShutter;
    }

    public boolean isPictureCapturing() {
        return pictureCapturing;
    }

    public boolean isSelfTimering() {
        return selfTimering;
    }

    public boolean isFileAccessing() {
        return fileAccessing;
    }

    public boolean isDisplayReady() {
        return displayReady;
    }

    public LiveViewBaseActivity.PanelSlot getFocusType() {
        return focusType;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public boolean isP2() {
        return p2;
    }

    public boolean isD2() {
        return d2;
    }

    public boolean isE2OrP2() {
        return e2OrP2;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public boolean isPageVisibleOrMenu() {
        return pageVisibleOrMenu;
    }

    public boolean isConnectedToCamera() {
        return connectedToCamera;
    }

    // The overlay the camera had when the quick menu turned it off (getPhotoStyleDetail).
    public String getF1String() {
        return getPhotoStyleDetail();
    }

    public String getModeLabel() {
        // The current photo style, as incrementScale sends it in this place of sendModeUpdate.
        return colorModeFull;
    }

    public boolean isRecordPreparing() {
        return recordPreparing;
    }

    public boolean isStateIconVisible() {
        return stateIconVisible;
    }

    public boolean isZoneMode() {
        return zoneModeState;
    }

    public boolean isTrackingMode() {
        return trackingMode;
    }

    public boolean isFaceMode() {
        return faceMode;
    }

    public boolean isAfOn() {
        return afOn;
    }

    public boolean isContinuousShooting() {
        return continuousShooting;
    }

    public boolean isAssistModeSupported() {
        return assistModeSupported;
    }

    public boolean isSettingMenuMode() {
        return settingMenuMode;
    }

    public void setFocusGuideVisible(boolean value) {
        focusGuideVisible.setValue(value);
    }

    public boolean isExposureLockAvailable() {
        return exposureLockAvailable;
    }

    public boolean isStreamingMode() {
        return streamingMode;
    }

    public boolean isSelfTimerOn() {
        return selfTimerActive;
    }

    public boolean isSelfTimerCounting() {
        return selfTimerCounting;
    }

    public boolean isMfAssistMode() {
        return mfAssistModeState;
    }

    public boolean isTouchAfMode() {
        return touchAfMode;
    }

    public boolean isTouchAeMode() {
        return touchAeModeState;
    }

    public boolean isDigitalScopeMode() {
        return digitalScopeMode;
    }

    public boolean isDriveAvailable() {
        return driveAvailable;
    }

    public boolean isCardMissing() {
        return cardMissing;
    }

    public boolean isExpandedPanel() {
        return expandedPanel;
    }

    public boolean isAssistDisplayed() {
        return assistDisplayed;
    }

    public boolean isStillMode() {
        return stillMode;
    }

    public boolean isPanoramaMode() {
        return panoramaMode;
    }

    // Movie recording as this presenter started it (onVideoRecStart / onVideoRecStop).
    public boolean isVideoRecording() {
        return cameraOpened;
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    public boolean isDigitalZoom() {
        return digitalZoom;
    }

    public boolean isAssistAvailable() {
        return assistAvailable;
    }

    public boolean isSelfTimerMode() {
        return selfTimerModeState;
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean isMovieMode2() {
        return movieMode2;
    }

    public boolean isMenuBlocked() {
        return menuBlocked;
    }

    public boolean getFullScreen() {
        return fullScreenState;
    }

    public boolean getQuickMenuOpen() {
        return quickMenuOpen;
    }

    public boolean isOperationLocked() {
        return operationLocked;
    }

    public boolean isTouchAeOrPinpoint() {
        return touchAeOrPinpoint;
    }

    public void setMessageText(String value) {
        messageText.setValue(value);
    }

    public boolean isBurstTouchAllowed() {
        return burstTouchAllowed;
    }

    public boolean isAfDisplayLocked() {
        return afDisplayLocked;
    }

    public boolean isCropUnsupported() {
        return cropUnsupported;
    }

    public boolean isCropDisabledBySetting() {
        return cropDisabledBySetting;
    }

    public boolean isZoomRestricted() {
        return zoomRestricted;
    }

    public boolean isScaleRestricted() {
        return scaleRestricted;
    }

    public boolean isAfControlMode() {
        return afControlMode;
    }

    public boolean isMfControlMode() {
        return mfControlMode;
    }

    public boolean isControlPanelShown() {
        return controlPanelShown;
    }

    public boolean isBulbActive() {
        return bulbActive;
    }

    public boolean isAeLockSupported() {
        return aeLockSupported;
    }

    public boolean isRemoteLocked() {
        return remoteLocked;
    }

    public void setCaptureState(boolean value) {
        captureStateValue = value;
    }

    public boolean isHistogramOn() {
        return histogramOn;
    }

    public boolean isGuideLineOn() {
        return guideLineOn;
    }

    public boolean isZebraOn() {
        return zebraOn;
    }

    public boolean isLevelGaugeShown() {
        return levelGaugeShown;
    }

    public boolean isStandbyMode() {
        return standbyMode;
    }

    public boolean isTransferMode() {
        return transferMode;
    }

    public void setTransferState(boolean value) {
        transferState = value;
    }

    public void setInfoDisplay(boolean value) {
        infoDisplay = value;
    }

    public LiveViewLumixActivity.ActivityCallbacks getCameraState() {
        return activityCallbacks;
    }

    public boolean isRecordingAvailable() {
        return recordingAvailable;
    }

    public boolean isSelfTimerRunning() {
        return selfTimerRunning;
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setSideViewsVisibility(int value) {
        sideViewsVisibility = value;
    }

    public void setTouchShutter(boolean value) {
        touchShutterVisible.setValue(value);
    }

    public boolean isVideoMode() {
        return Boolean.TRUE.equals(videoModeActive.getValue());
    }

    public boolean isSlowMotionMode() {
        return slowMotionMode;
    }

    public void setZoomStep(int value) {
        zoomStepValue = value;
    }

    public boolean isFocusAssistMode() {
        return focusAssistMode;
    }

    public void setErrorText(String value) {
        errorText = value;
    }

    public boolean isRecordingLimited() {
        return recordingLimited;
    }

    public void setLensName(String value) {
        lensName.setValue(value);
    }

    public boolean isRecordingFull() {
        return recordingFull;
    }

    public void setTabletControlsVisible(boolean value) {
        tabletControlsVisible = value;
    }

    public void setControlsVisible(boolean value) {
        controlsVisible.setValue(value);
        bottomVisible.setValue(value);
        controlsShown = value;
    }

    /** Whether live view's controls were last shown (the stream is up); none are before it starts. */
    private boolean controlsShown;

    public void setFirstIconVisible(boolean value) {
        firstIconVisible.setValue(value);
    }

    public boolean isFocusStacking() {
        return focusStacking;
    }

    public void setOverlayMode(boolean value) {
        overlayModeValue = value;
    }

    public boolean isFullPressed() {
        return fullPressed;
    }

    public void setInfoPanelVisible(boolean value) {
        infoPanelVisible.setValue(value);
    }

    public boolean isBulbRecording() {
        return bulbRecording;
    }

    public boolean isTimeRecording() {
        return timeRecording;
    }

    public boolean isRecordingResumed() {
        return recordingResumed;
    }

    public boolean isDialogOpen() {
        return dialogOpen;
    }

    public boolean isManualFocusLocked() {
        return manualFocusLocked;
    }

    public boolean isPlaybackShown() {
        return playbackShown;
    }

    public boolean isFocusRunning() {
        return focusRunning;
    }

    public boolean isLevelShown() {
        return levelShown;
    }

    public boolean isLevelMode() {
        return levelMode;
    }

    public boolean isAeLockMode() {
        return aeLockMode;
    }

    public boolean isDriveMode() {
        return Boolean.TRUE.equals(driveModeEnabled.getValue());
    }

    public boolean isSelfTimer() {
        return selfTimerActive;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isF1() {
        return f1State;
    }

    public boolean isX1() {
        return x1;
    }

    public boolean isF2() {
        return f2;
    }

    public boolean isFocusAssistOn() {
        return Boolean.TRUE.equals(focusAssistOn.getValue());
    }

    public boolean isTouchAfOn() {
        return touchAfOn;
    }

    public boolean isAfTrackingOn() {
        return afTrackingOn;
    }

    public boolean isTimerCountdown() {
        return timerCountdown;
    }

    public boolean isMagnifyMode() {
        return magnifyMode;
    }

    public boolean isPinpointMagnifyMode() {
        return pinpointMagnifyMode;
    }

    public boolean isLowLightMode() {
        return lowLightMode;
    }

    public boolean isHdrMode() {
        return Boolean.TRUE.equals(hdrMode.getValue());
    }

    public boolean isTimeCodeMode() {
        return timeCodeMode;
    }

    public boolean isVariableFrameMode() {
        return variableFrameMode;
    }

    public boolean isProxyMode() {
        return proxyMode;
    }

    public boolean isInfoHidden() {
        return Boolean.TRUE.equals(infoHidden.getValue());
    }

    public void setInfoBarVisible(boolean value) {
        infoBarVisible = value;
    }

    public boolean isOverlayHidden() {
        return overlayHidden;
    }

    public void setLockState(boolean value) {
        lockState = value;
    }

    public boolean isScopeZoomActive() {
        return scopeZoomActive;
    }

    public boolean isScopeMoveActive() {
        return scopeMoveActive;
    }

    public boolean isScopeHoldActive() {
        return scopeHoldActive;
    }

    public boolean isMovieRecording() {
        return movieRecordingState;
    }

    public void setCountdown(int value) {
        countdown = value;
    }

    public boolean isTimeMode() {
        return timeMode;
    }

    public boolean isLongExposureMode() {
        return longExposureMode;
    }

    public boolean isShutterHeld() {
        return shutterHeld;
    }

    public void setShutterPressed(boolean value) {
        shutterPressed = value;
    }

    public void setCountText(String value) {
        countText = value;
    }

    public int getShutterErrorCode() {
        return shutterErrorCode;
    }

    public void setShutterActive(boolean value) {
        shutterActive = value;
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public boolean isLcdOff() {
        return lcdOff;
    }

    public void setCaptureBusy(boolean value) {
        captureBusyValue = value;
    }

    public boolean isDigitalScopeAvailable() {
        return digitalScopeAvailable;
    }

    public boolean isBurstMode() {
        return burstMode;
    }

    public boolean isG1() {
        return g1;
    }

    public boolean isV1() {
        return v1;
    }

    public boolean isTouchAeHeld() {
        return touchAeHeld;
    }

    public boolean isDigitalScopeShown() {
        return digitalScopeShown;
    }

    public boolean isUiTimerRunning() {
        return uiTimerRunning;
    }

    // ---- actions the slices call that none declares, written from their call sites ----

    // Posted after a menu setting reply: the view state follows the new setting.
    protected void onSettingChanged() {
        settingChanged = true;
        updateViewState(true);
    }

    // The assist buttons follow the flags that were just switched off.
    protected void updateAssistViews() {
        assistVisible.setValue(Boolean.TRUE.equals(afAssistOn.getValue()));
    }

    // Touch capture was switched on the camera; the touch shutter state follows it.
    protected void updateTouchCaptureState(boolean disabled) {
        touchCaptureDisabled = disabled;
        touchShutterVisible.setValue(!disabled);
    }
    protected boolean touchCaptureDisabled;


    // Stops the live-view stream that the session runs, if one is running.
    protected void releaseSessionIfNeeded() {
        LiveViewClient client = connection;
        if (client != null && client.isConnected()) {
            client.shutdown();
        }
    }

    protected void resetTouchMode(boolean showFrame) {
        setScaleState(AssistMode.Normal, null);
        focusFrameVisible.setValue(showFrame);
    }

    // Photo style 2 and photo style go to the camera as setsetting off the calling thread.
    protected void savePhotoStyle2Async(final String preset, final String value) {
        sendStyleAsync("photostyle2", preset, value);
    }

    protected void savePhotoStyleAsync(final String preset, final String value) {
        sendStyleAsync("photostyle", preset, value);
    }

    private void sendStyleAsync(final String type, final String preset, final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CameraResponse result = session.setSetting(type, preset, value);
                // the wait the value buttons show ends with the camera's answer
                if (context instanceof Activity) {
                    DialogManager.dismissDialogOnUiThread((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING);
                }
                // a refusal is shown as live view shows the camera's others
                final ControlCallback listener = pictureListener;
                if (result != null && !result.isOk() && listener != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorCode(getErrorCode(result));
                        }
                    });
                }
                if (result != null && result.isOk() && handler != null) {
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

    // The photo-style value laid out as loadPhotoStyleDetails reads the camera's: a custom style's
    // base, its parts in the camera's order, the parts passed here taking their place (base,
    // sharpness, aperture/noise reduction, title, label) and the others as the camera gave them.
    protected String buildPhotoStyleString(String contrast, String saturation, String filmId, String intensity,
            String filterSelector, String referenceFilmId, String cameraSaturation, String hue) {
        String parts = levelMinus5 + "/" + settingSlot3 + "/" + currentSettingName + "/" + levelMinus3 + "/" + levelMinus1
                + "/" + levelMinus3Sty3 + "/" + saturation + "/" + filmId + "/" + levelMinus4 + "/" + levelMinus2;
        return String.valueOf(colorModeFull).contains("custom") ? contrast + "/" + parts + "/" + intensity + "/" + filterSelector + "/" + colorModeTitle : parts;
    }

    protected void refreshStatusIndicators(boolean autoMode, int code) {
        cameraAutoMode = autoMode;
        statusIndicatorCode = code;
        setStatusIconsVisibility(!autoMode);
    }
    protected boolean cameraAutoMode;
    protected int statusIndicatorCode;

    protected void cancelTimer() {
        Timer timer = autoHideTimer;
        if (timer != null) {
            timer.cancel();
            autoHideTimer = null;
        }
    }

    protected boolean needsPreviewPlaceholder() {
        return isCapturing() || isRecording();
    }

    protected boolean keepsPreviewVisible() {
        return Boolean.TRUE.equals(afAssistOn.getValue()) || isFocusing();
    }

    // A capture still unconfirmed after 5 s is cleared (isCapturingUser).
    protected boolean checkCaptureTimeout() {
        return isCapturingUser();
    }

    protected void updateModeIcon(CameraInfo info) {
        modeIconVisible.setValue(info != null);
    }

    protected void moveFocusFrame(String x, String y) {
        focusFrameX = x;
        focusFrameY = y;
        focusFrameVisible.setValue(x != null && y != null);
    }
    protected String focusFrameX = "";
    protected String focusFrameY = "";

    protected void hideAllIndicators() {
        histogramVisible.setValue(Boolean.FALSE);
        levelVisible.setValue(Boolean.FALSE);
        setStatusIconsVisibility(false);
    }

    protected void clearTouchFrame() {
        moveFocusFrame(null, null);
        touchAfActive.setValue(Boolean.FALSE);
    }

    protected void changeFocusMode(boolean restart, boolean fromTouch, FocusMode area) {
        exitFocusAssist(restart, fromTouch, area);
    }

    protected void cancelAssistTimer() {
        Timer timer = scaleTimer;
        if (timer != null) {
            timer.cancel();
            scaleTimer = null;
        }
    }

    protected void closeOverlay() {
        afController.setVisible(false);
    }

    protected void updateButtonVisibility() {
        updateViewState(false);
    }

    protected CameraCommandListener createTouchControl() {
        return null;
    }

    // One timer tick: the record time and remaining count shown while recording.
    protected void updateTextOverlays(long elapsed, int remain) {
        updateRecordTime(elapsed, remain);
    }

    protected void applyAfEnabled(boolean enabled) {
        afAreaOn.setValue(enabled);
        afLockVisible.setValue(enabled);
    }

    protected void updateTouchAfState(boolean active) {
        touchAfActive.setValue(active);
    }

    protected void endScaleChange() {
        scaling = false;
    }
    protected boolean scaling;

    protected void adjustLayoutForOrientation() {
        setOrientation(orientation);
    }

    protected void hideRecordingControls() {
        recordTimeText.setValue("");
    }

    protected void showDefaultControls() {
        controlsVisible.setValue(Boolean.TRUE);
        setStatusIconsVisibility(true);
    }

    protected void updateLayout() {
        updateDisplayState();
    }

    protected void updateLayout(boolean update) {
        updateViewState(update);
    }

    protected void stopFocusAssist() {
        focusAssistActive = false;
    }

    // The reply to asst_disp: the assist display follows whether the camera took it.
    protected void handleAssistResponse(CameraResponse response) {
        // the layout it answers (off: the gestures go back to the normal handler)
        if (response != null && response.isOk()) {
            applyLiveViewInfo(response);
        }
        assistVisible.setValue(response != null && response.isOk() && focusAssistActive);
        updateViewState(false);
    }

    protected void hideControlViews() {
        controlsVisible.setValue(Boolean.FALSE);
    }

    protected void applyDispType(boolean on) {
        infoBarVisible = on;
        updateViewState(true);
    }

    protected void updateIntervalShootingState(CameraInfo info, LiveViewControl control) {
        intervalRunning.setValue(info != null && info.isIntervalRunning());
    }

    protected void resetTimerDisplay() {
        recordTimeText.setValue("");
    }

    protected void onFocusExit(boolean restart, boolean fromTouch, FocusMode area) {
        exitFocusAssist(restart, fromTouch, area);
    }

    protected void exitAssist(boolean restart, boolean fromTouch, FocusMode area) {
        exitFocusAssist(restart, fromTouch, area);
    }

    protected void changeDisplayLayout(boolean restart, boolean fromTouch, DisplayLayout layout) {
        exitFocusAssist(restart, fromTouch, layout == DisplayLayout.DigitalScope ? FocusMode.DigitalScope : FocusMode.MfAssist);
    }

    protected void runOnUi(Runnable task) {
        Handler h = handler;
        if (h != null) {
            h.post(task);
        }
    }

    protected void waitMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected void onCaptureFinished() {
        captureRunning = false;
        setCaptureInProgress(false);
    }

    protected void onCaptureStartFailed() {
        captureRunning = false;
    }

    protected void releaseTouchAe(boolean restart) {
        setTouchAe(false);
        if (restart) {
            restartLiveView(false);
        }
    }

    protected void restartTouchAe(boolean restart) {
        releaseTouchAe(restart);
        setTouchAe(true);
    }

    protected void stopTouchAe() {
        releaseTouchAe(false);
    }

    protected void hidePinpoint() {
        pinpointVisible.setValue(Boolean.FALSE);
    }

    protected void hideAssist() {
        assistVisible.setValue(Boolean.FALSE);
    }

    protected void refreshAssistView() {
        updateViewState(false);
    }

    protected void resetFocusPoint() {
        session.camCmd(null, "af_area_reset", null);
    }

    protected void resetTouchAePoint() {
        session.camCmd(null, "touch_ae_cancel", null);
    }

    protected void applyAssistResponse(CameraResponse response) {
        handleAssistResponse(response);
    }

    protected void applyReverseState() {
        updateViewState(false);
    }

    protected void restartViewState() {
        restartPending = false;
        restartLiveView(false);
    }

    protected void updateStatusIcons() {
        setStatusIconsVisibility(true);
    }

    protected void showModeMessage(String message) {
        messageText.setValue(message);
        messageVisible.setValue(message != null && !message.isEmpty());
    }

    // The layer icon is redrawn when the frame's layer value differs from the one drawn last.
    protected boolean needsLayerIconUpdate(Byte layer, Byte drawn) {
        return layer != null && !layer.equals(drawn);
    }

    protected boolean needsLoopIconUpdate(Boolean loop, Byte drawn) {
        return loop != null && (loop.booleanValue() ? 1 : 0) != (drawn == null ? 0 : drawn.byteValue());
    }

    protected void showInfoPanelNew(boolean show) {
        infoBarVisible = show;
    }

    protected void showInfoPanelLegacy(boolean show) {
        infoBarVisible = show;
    }

    protected void applyInfoDisplay(boolean show) {
        setStatusIconsVisibility(show);
    }

    protected void updateDisplay2() {
        updateDisplayState();
    }

    protected void updateRecButton() {
        recordingIconRes.setValue(isRecording() ? 2131240024 : 2131240020);
    }

    protected void refreshTouchShutterIcon(boolean off) {
        touchShutterVisible.setValue(!off);
    }

    protected void onRecordingStateChanged(boolean recording) {
        recordingActive = recording;
        // a movie recording keeps the screen busy (the picture button's "now recording" message)
        busy2 = recording;
        updateRecButton();
    }

    // Told of storage errors and of the first focus area while recording; null until one is set.
    public interface ErrorListener {
        void onError(int status);

        void start();

        void notifyError(int errorCode);

        // An assist request that timed out.
        void onError();
    }
    protected ErrorListener errorListener;

    // The zoom view the AF controller reports to; null while no zoom view is attached.
    protected ViewListener viewModelA;
    // Photo-style parts of the last photostyle reply, and the card status of the last shutter reply.
    protected String contrast = "", highlight = "", shadow = "", saturation = "", colorTone = "", hue = "", sharpness = "", noiseReduction = "";
    protected String blackLevel = "", kneeLevel = "", whiteClip = "";
    protected int storageStatus;
    // Members the live-view screens call.
    // Read back from the camera (getsetting) each time the screens ask for a menu refresh; a type
    // the camera has not answered reads "invalid".
    protected final java.util.Map<String, String> screenSettings = new java.util.concurrent.ConcurrentHashMap<String, String>();

    protected String screenSetting(String type) {
        String value = screenSettings.get(type);
        return value != null ? value : "invalid";
    }

    public void refreshCurrentMenu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    return;
                }
                String[] types = {"iso", "sensitivity_db", "wb", "focus_target", "focus", "grain", "sharpness",
                        "photostyle", "photostyle_name", "tone", "dual_iso", "overlay", "title"};
                for (String type : types) {
                    String value = session.getSetting(type);
                    if (value != null) {
                        screenSettings.put(type, value);
                    }
                }
            }
        }).start();
    }

    public String getExposureText() {
        String value = exposureText.getValue();
        return value != null ? value : "invalid";
    }

    public String getFlashText() {
        String value = flashText.getValue();
        return value != null ? value : "off";
    }

    public String getSensitivityUnit() {
        return screenSettings.containsKey("sensitivity_db") ? "sensitivity_db" : "iso";
    }

    public String getSensitivityValue() {
        return screenSetting(getSensitivityUnit());
    }

    public String getWhiteBalanceMode() {
        return screenSetting("wb");
    }

    public String getFocusTarget() {
        return screenSetting("focus_target");
    }

    public String getLastFocusInfo() {
        return screenSetting("focus");
    }

    public String getGrainValue() {
        return screenSetting("grain");
    }

    public String getSharpnessValue() {
        return screenSetting("sharpness");
    }

    public String getPhotoStyleType() {
        return screenSetting("photostyle");
    }

    public String getToneLabel() {
        return screenSetting("tone");
    }

    public String getDualLabel() {
        return screenSetting("dual_iso");
    }

    public String getOverlayLabel2() {
        return screenSetting("overlay");
    }

    public String getTitleText2() {
        return screenSetting("title");
    }

    public boolean hasLiveViewTitleKey() {
        return screenSettings.containsKey("title");
    }

    // Values the screens bind their views to.
    public ObservableValue<Boolean> aeLocked3 = new ObservableValue<>(false);
    public ObservableValue<String> aperturaText = new ObservableValue<>("");
    public ObservableValue<Boolean> burstRunning = new ObservableValue<>(false);
    public ObservableValue<Boolean> busyVisible = new ObservableValue<>(false);
    public ObservableValue<Boolean> buttonsVisible = new ObservableValue<>(true);
    public ObservableValue<Boolean> dispExposureDetail = new ObservableValue<>(false);
    public ObservableValue<Boolean> dispTouchMf = new ObservableValue<>(false);
    public ObservableValue<Boolean> infoOverlayVisible = new ObservableValue<>(false);
    public ObservableValue<Boolean> intervalEnabled = new ObservableValue<>(false);
    public ObservableValue<Boolean> intervalShootNumVisible = new ObservableValue<>(false);
    public ObservableValue<Boolean> leftEnabled = new ObservableValue<>(true);
    public ObservableValue<Boolean> lensDetached = new ObservableValue<>(false);
    public ObservableValue<String> paramValueText = new ObservableValue<>("");
    public ObservableValue<Boolean> pauseIndicator = new ObservableValue<>(false);
    public ObservableValue<Boolean> recordingIndicator = new ObservableValue<>(false);
    public ObservableValue<String> secondLabelBinding = new ObservableValue<>("");
    public ObservableValue<String> firstLabelText = new ObservableValue<>("");
    public ObservableValue<Integer> seekProgress = new ObservableValue<>(0);
    public ObservableValue<Integer> seekMax = new ObservableValue<>(0);
    public ObservableValue<Boolean> shootingStatusVisible = new ObservableValue<>(false);
    public ObservableValue<String> touchAfLabel = new ObservableValue<>("");
    public ObservableValue<Boolean> videoRecordable = new ObservableValue<>(false);
    public ObservableValue<Boolean> zoomOutEnabled = new ObservableValue<>(true);
    public ObservableValue<Integer> gridProgress = new ObservableValue<>(0);
    public ObservableValue<Integer> burstTextColor = new ObservableValue<>(0xFFFFFFFF);
    public ObservableValue<Boolean> noiseReductionVisible = new ObservableValue<>(false);
    public ObservableValue<Boolean> portraitInfoVisible = new ObservableValue<>(true);
    public ObservableValue<Boolean> landscapeInfoVisible = new ObservableValue<>(true);
    public ObservableValue<Boolean> intervalShootVisible = new ObservableValue<>(false);
    // What the focus helper shows: 0 nothing, 1 touch focus, 2 focus lock.
    public ObservableValue<Integer> uiState = new ObservableValue<>(0);

    // What the surface draws over the picture.
    public ObservableValue<Boolean> surfaceFlagA = new ObservableValue<>(false);
    public ObservableValue<Integer> surfaceBindingX = new ObservableValue<>(0);
    public ObservableValue<Integer> surfaceBindingY = new ObservableValue<>(0);
    public ObservableValue<Integer> surfaceBindingZ = new ObservableValue<>(0);
    public ObservableValue<Boolean> surfaceGuideState = new ObservableValue<>(false);
    public ObservableValue<Boolean> surfaceGaugeState = new ObservableValue<>(false);
    public ObservableValue<Boolean> surfaceMarkerState = new ObservableValue<>(false);
    public ObservableValue<Boolean> surfaceOverlayState = new ObservableValue<>(false);
    public ObservableValue<Boolean> surfaceAreaState = new ObservableValue<>(false);
    public ObservableValue<Boolean> surfaceFocusState = new ObservableValue<>(false);
    public ObservableValue<Boolean> surfaceTouchState = new ObservableValue<>(true);
    public ObservableValue<Boolean> surfaceZoomState = new ObservableValue<>(false);
    public ObservableValue<Integer> surfaceModeState = new ObservableValue<>(0);
    public ObservableValue<Integer> surfaceDisplayState = new ObservableValue<>(0);
    public ObservableValue<Integer> surfaceRotationState = new ObservableValue<>(0);
    public ObservableValue<Integer> surfaceScaleState = new ObservableValue<>(100);
    public ObservableValue<Integer> surfaceOffsetState = new ObservableValue<>(0);

    // Shooting state as the screens see it.
    protected int aeModeState;
    protected int shutterState;
    protected int zoomState;
    protected boolean cameraBusy;
    protected boolean touching;
    protected boolean lockFocus;
    protected boolean touchFocusActive;
    protected boolean focusTracking;
    protected boolean panelOpen;
    protected boolean pendingFlag;
    protected boolean photoStyleRequested;
    protected boolean restartFromQMenu;
    protected boolean scaleShifted;
    protected boolean sliderAltMode;
    protected boolean streamEnabled = true;
    protected boolean menuRunning2;
    protected boolean sdWriteWaiting;
    protected boolean wasMovieMode;
    protected LiveViewBaseActivity.PanelSlot activePanel = LiveViewBaseActivity.PanelSlot.None;
    protected volatile String intervalState = "";
    protected String hrsState = "";
    protected String multiShotState = "";

    public int getAeModeState() {
        return aeModeState;
    }

    public void setAeMode(int mode) {
        aeModeState = mode;
    }

    public int getShutterState() {
        return shutterState;
    }

    public void setShutterState(int state) {
        shutterState = state;
    }

    public int getZoomState() {
        return zoomState;
    }

    public boolean getControlsVisible() {
        return controlsShown;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        leftEnabled.setValue(enabled);
        zoomOutEnabled.setValue(enabled);
    }

    public void setCameraBusy(boolean busy) {
        cameraBusy = busy;
        if (busy) {
            wasMovieMode = movieMode;
        }
    }

    public boolean wasMovieMode() {
        return wasMovieMode;
    }

    public boolean isShootingBusy() {
        return cameraBusy || screenCapturing;
    }

    public boolean isShutterBusy() {
        return shutterState != 0;
    }

    public boolean isTransferBusy() {
        return sdWriteWaiting;
    }

    public boolean isSdWriteWaiting() {
        return sdWriteWaiting;
    }

    public void resetSdWriteState() {
        sdWriteWaiting = false;
    }

    public boolean isSdAccessing() {
        return sdWriteWaiting || cameraBusy;
    }

    public boolean isSettingChanging() {
        return menuRunning2;
    }

    public boolean isCommandRunning() {
        return commandRunning;
    }

    public void setMenuRunning2(boolean running) {
        menuRunning2 = running;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void setLockFocus(boolean lock) {
        lockFocus = lock;
        uiState.setValue(lock ? 2 : (touchFocusActive ? 1 : 0));
    }

    public void setTouchFocusActive(boolean active) {
        touchFocusActive = active;
        uiState.setValue(lockFocus ? 2 : (active ? 1 : 0));
    }

    public boolean isFocusActive() {
        return touchFocusActive || lockFocus;
    }

    public void setFocusTracking(boolean tracking) {
        focusTracking = tracking;
    }

    public void setFocusType(LiveViewBaseActivity.PanelSlot slot) {
        focusType = slot;
    }

    public void setActivePanel(LiveViewBaseActivity.PanelSlot slot) {
        activePanel = slot;
    }

    public void setPanelOpen(boolean open) {
        panelOpen = open;
    }

    public void hideSubPanels() {
        panelOpen = false;
        activePanel = LiveViewBaseActivity.PanelSlot.None;
        infoOverlayVisible.setValue(false);
    }

    public void setPendingFlag(boolean pending) {
        pendingFlag = pending;
    }

    public boolean isPhotoStyleRequested() {
        return photoStyleRequested;
    }

    public void setPhotoStyleRequested(boolean requested) {
        photoStyleRequested = requested;
    }

    public void setRestartFromQMenu(boolean restart) {
        restartFromQMenu = restart;
    }

    public void setScaleShifted(boolean shifted) {
        scaleShifted = shifted;
    }

    public void setSliderAltMode(boolean alt) {
        sliderAltMode = alt;
    }

    public void setStreamEnabled(boolean enabled) {
        streamEnabled = enabled;
    }

    public void setFocusFrameVisible(boolean visible) {
        focusFrameVisible.setValue(visible);
    }

    public void setFocusPosition(int position) {
        focusPosition.setValue(position);
    }

    public void setLiveViewActive(boolean active) {
        liveViewActive.setValue(active);
    }

    public void setPortraitInfoVisible(boolean visible) {
        portraitInfoVisible.setValue(visible);
    }

    public void setLandscapeInfoVisible(boolean visible) {
        landscapeInfoVisible.setValue(visible);
    }

    public void setIntervalShootVisible(boolean visible) {
        intervalShootVisible.setValue(visible);
    }

    public boolean isLayoutRefreshNeeded() {
        return panelOpen;
    }

    public boolean isAeLocked() {
        return Boolean.TRUE.equals(aeLocked.getValue());
    }

    public boolean isTouchAeEnabled() {
        return Boolean.TRUE.equals(touchAeEnabled.getValue());
    }

    public boolean isFaceDetect() {
        return faceDetect;
    }

    public boolean isDigitalScopeOn() {
        return digitalScopeOn;
    }

    public boolean isZoomHoldEnabled() {
        return zoomState == 2;
    }

    public boolean isRecordingVideo() {
        return isVideoRecording();
    }

    public boolean isAutoReviewEnabled() {
        return !isBurstActive();
    }

    public boolean isBulbMode() {
        return aeModeState == 3;
    }

    public boolean isBurstShooting() {
        return Boolean.TRUE.equals(burstRunning.getValue());
    }

    public boolean isBurstCapturing() {
        return isBurstMode() && isBurstShooting();
    }

    public boolean isCapturingPicture() {
        return (screenCapturing || isPictureCapturing()) && !isBurstShooting();
    }

    public boolean isCaptureProcessing() {
        return screenCapturing;
    }

    public boolean isTimerPaused() {
        return "pause".equals(intervalState);
    }

    public boolean isIntervalShooting() {
        return "start".equals(intervalState) || "continue".equals(intervalState);
    }

    public boolean isIntervalStandby() {
        return "set".equals(intervalState);
    }

    public boolean isIntervalWaiting() {
        return "pause".equals(intervalState);
    }

    public boolean isHrsMode() {
        return !hrsState.isEmpty() && !"exit".equals(hrsState);
    }

    public boolean isHrsShooting() {
        return "start".equals(hrsState);
    }

    public boolean isHrsProcessing() {
        return "start".equals(hrsState) && screenCapturing;
    }

    public boolean isMultiShotMode() {
        return !multiShotState.isEmpty() && !"exit".equals(multiShotState);
    }

    public boolean needsSessionRestart() {
        return restartFromQMenu;
    }

    // Sends the command on a worker thread; only a failure is logged.
    protected void sendScreenCommand(final String type, final String value, final String value2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    return;
                }
                CameraResponse response = session.camCmd(type, value, value2);
                if (!response.isOk()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "command " + value + " fail.");
                }
            }
        }).start();
    }

    protected void sendScreenSetting(final String type, final String value, final String value2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    return;
                }
                CameraResponse response = session.setSetting(type, value, value2);
                if (!response.isOk()) {
                    Logger2.warn("LiveViewLumixBaseViewModel", "setting " + type + " fail.");
                }
            }
        }).start();
    }

    public void cancel() {
        cancelCapture2();
    }

    public void capture() {
        sendCapture();
    }

    // A capture in progress: from sending the capture command until the camera has answered it.
    protected volatile boolean screenCapturing;

    protected void sendCapture() {
        screenCapturing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CameraResponse response = session != null ? session.camCmd(null, "capture", null) : null;
                    if (response != null && !response.isOk()) {
                        Logger2.warn("LiveViewLumixBaseViewModel", "command capture fail.");
                        // the screen shows the camera's refusal
                        final ControlCallback listener = pictureListener;
                        if (listener != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // a refused burst or self-timer start is not running
                                    burstRunning.setValue(false);
                                    setSelfTimerActive(false);
                                    listener.onErrorCode(getErrorCode(response));
                                }
                            });
                        }
                    }
                } finally {
                    screenCapturing = false;
                }
            }
        }).start();
    }

    public void cancelSelfTimer(boolean restart) {
        sendScreenCommand(null, "capture_cancel", null);
        setSelfTimerActive(restart);
    }

    // While the self-timer counts down a press is no half-press: its release cancels the timer.
    public boolean pressShutterHalf(boolean remote, int x, int y) {
        if (screenCapturing || isSelfTimerOn()) {
            return false;
        }
        if (remote) {
            sendScreenSetting("touch", x + "/" + y, "on");
        } else {
            sendScreenCommand(null, "oneshot_af", null);
        }
        halfPressed = true;
        return true;
    }

    public boolean pressShutterFull(boolean remote, int x, int y) {
        if (screenCapturing) {
            return false;
        }
        halfPressed = false;
        if (isVideoMode()) {
            sendScreenCommand(null, "video_recstart", null);
        } else if (remote) {
            sendScreenSetting("touch", x + "/" + y, "on");
        } else {
            if (isBurstMode()) {
                burstRunning.setValue(true);
            }
            sendCapture();
        }
        return true;
    }

    // Letting go of a half-pressed shutter takes the picture; a cancel, or a running burst or
    // bulb exposure, ends the capture instead.
    public void releaseShutter(boolean cancel) {
        halfPressed = false;
        if (cancel || isBurstShooting()) {
            burstRunning.setValue(false);
            sendScreenCommand(null, "capture_cancel", null);
        } else {
            // in burst the camera keeps shooting until the next press cancels it
            if (isBurstMode()) {
                burstRunning.setValue(true);
            }
            // in self-timer mode it counts down until the picture, or the next press cancels it
            setSelfTimerActive(isSelfTimerMode());
            sendCapture();
        }
    }

    public void stopShooting(boolean cancel) {
        if (isVideoMode()) {
            sendScreenCommand(null, "video_recstop", null);
        } else {
            burstRunning.setValue(false);
            sendScreenCommand(null, "capture_cancel", null);
        }
        halfPressed = false;
        shutterState = 0;
    }

    public void autoReviewOff() {
        unlockAutoReview();
    }

    public void releaseAeLock() {
        aeLocked.setValue(false);
        aeLocked3.setValue(false);
        sendScreenSetting("af_ae_lock", "off", null);
    }

    public void releaseFocusLock() {
        setLockFocus(false);
        sendScreenCommand(null, "touchafrelease", null);
    }

    public void resetAfPosition() {
        sendScreenCommand(null, "af_area_reset", null);
    }

    public void startTouchAe() {
        sendScreenSetting("touchae_ctrl", "on", null);
    }

    public void saveFocusState() {
        wasMovieMode = movieMode;
    }

    // The presenter's own scope entry: the camera's assist display, then the scope's gesture
    // handler (setScaleState), which the zoom buttons' scale steps go through.
    public void openDigitalScope() {
        initTouchControl();
    }

    // Leaves the digital scope (or the assist view) on a worker thread: exitFocusAssist talks to
    // the camera on its calling thread.
    public void closeZoomView(final boolean restart, final boolean fromTouch) {
        final FocusMode area = digitalScopeOn ? FocusMode.DigitalScope : FocusMode.MfAssist;
        digitalScopeOn = false;
        zoomState = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    exitFocusAssist(restart, fromTouch, area);
                }
            }
        }).start();
    }

    public void resetOverlay() {
        infoOverlayVisible.setValue(false);
        surfaceOverlayState.setValue(false);
    }

    public void refreshDisplay() {
        liveViewActive.setValue(streamEnabled);
    }

    public void refreshIfLensReady() {
        if (!Boolean.TRUE.equals(lensDetached.getValue())) {
            refreshCurrentMenu();
        }
    }

    public void startLiveView() {
        streamEnabled = true;
        liveViewActive.setValue(true);
    }

    public void updateViews() {
        refreshDisplay();
    }

    public void requestCurrentInfo(String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    String value = session.getSetting(type);
                    if (value != null) {
                        screenSettings.put(type, value);
                    }
                }
            }
        }).start();
    }

    // The screen is in the interval setting from the tap on (so back leaves the setting however
    // late the camera's answer comes); a refusal leaves it and is shown.
    public void openIntervalSetting() {
        intervalState = "set";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CameraResponse response = session != null ? session.setSetting("interval", "set", null) : null;
                if (response == null || !response.isOk()) {
                    intervalState = "";
                }
                if (response != null && !response.isOk() && pictureListener != null && handler != null) {
                    final ControlCallback listener = pictureListener;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorCode(getErrorCode(response));
                        }
                    });
                }
            }
        }).start();
    }

    public void leaveIntervalSetting() {
        intervalState = "";
        sendScreenSetting("interval", "cancel", null);
    }

    public void sendIntervalCommand(String action) {
        intervalState = "cancel".equals(action) ? "" : action;
        runIntervalOperation(action);
    }

    public void sendHrsCommand(String action) {
        hrsState = action;
        applyCropMode(action);
    }

    public void sendMultiShotCommand(String action) {
        multiShotState = action;
        applyRecordingMode(action);
    }

    public void sendAutoModeCommand(String action) {
        sendScreenCommand("interval", action, null);
    }

    public void prepareMenuNotify() {
        sendScreenCommand(null, "menu_entry", null);
    }

    public void release2() {
        screenSettings.clear();
        release();
    }

    // The grid's selected tab, read back through getZoomIndex.
    public void setZoomIndex(int index) {
        currentZoomStep = index;
    }

    // The quick menu hands over its own context and handler.
    public void bindContext(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setIntervalActive(boolean active) {
        intervalActive.setValue(active);
    }

    // The name of the custom photo style the quick menu shows.
    public String getSensitivityDbOptions() {
        return screenSetting("photostyle_name");
    }
    // End of the members the live-view screens call.

    // Hooks the concrete presenter implements: burst end, assist exit/cancel and the focus reset.
    public abstract void onBurstShutterEnd(boolean autoBracket);

    public abstract void onAssistExit(boolean resetScale, boolean notifyView);

    public abstract void onAssistCancel(boolean resetScale, boolean notifyView);

    public abstract void onFocusReset();

    public String getAeMode() {
        return aeMode;
    }

    public int getZoomIndex() {
        return currentZoomStep;
    }

    public int getFocusPosition() {
        return focusPositionValue;
    }

    public boolean isFocusAssistEnabled() {
        return focusAssistActive;
    }

    public void updateZoomBar(boolean enabled, int index) {
        zoomButtonVisible.setValue(enabled);
        zoomPosition.setValue(index);
    }

    public void updateFocusAssist(boolean enabled, int position) {
        focusAssistVisible.setValue(enabled);
        focusPosition.setValue(position);
    }

    protected void setLevelGaugeState(boolean on) {
        levelVisible.setValue(on);
    }

    // The movie form of a photo-style item; the camera takes the same text for both, so it is
    // passed on as it is.
    protected String toMovieValue(String value) {
        return value;
    }

    protected LiveViewControl.LiveViewCallback viewCallback;

    // ---- state the helper runnables and gesture listeners read and set ----
    protected boolean assistSkipped;
    protected boolean assistLocked;
    protected boolean touchAfPending;
    protected boolean touchAeActive;
    protected boolean viewRestartNeeded;
    protected boolean pollingDisabled;
    protected boolean writeWaitSkipped;
    protected boolean hrsFinished;
    protected Timer resetTimer;
    public ObservableValue<Boolean> zoomEnabledValue = new ObservableValue<>(Boolean.FALSE);

    public boolean isAssistLocked() {
        return assistLocked;
    }

    // The burst start skips waiting for the card write when set.
    public boolean skipsWriteWait() {
        return writeWaitSkipped;
    }

    public boolean isPollingDisabled() {
        return pollingDisabled;
    }

    public void setHrsFinished(boolean finished) {
        hrsFinished = finished;
    }

    public void setLock(boolean lock) {
        setLockState(lock);
    }

    // The assist display was turned off: zoom goes back to its first step.
    public void resetZoomLevels() {
        currentZoomStep = 0;
        zoomPosition.setValue(0);
    }

    // A status from another camera than the current one.
    private boolean isOtherCamera(CameraInfo status) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        return current == null || current.getUuid() == null || !current.getUuid().equals(status.getUuid());
    }

    /** Gets every decoded frame after it went to the surface (frameRecord). */
    public interface FrameObserver {
        void onFrame(SpriteDecoder.FrameRecord frame);
    }

    protected FrameObserver frameObserver;

    public void setFrameObserver(FrameObserver observer) {
        frameObserver = observer;
    }

    // The AF point the camera was last moved to (touchaf_chg_pos), in the camera's x/y units.
    protected int afPointX;
    protected int afPointY;

    public int getAfPointX() {
        return afPointX;
    }

    public int getAfPointY() {
        return afPointY;
    }

    protected void moveAfPoint(final int x, final int y) {
        afPointX = x;
        afPointY = y;
        new Thread(new Runnable() {
            @Override
            public void run() {
                session.setSetting("touchaf_chg_pos", x + "/" + y, null);
            }
        }).start();
    }

    // Touch shutter on the camera: setsetting touch x/y with on, or 0/0 with off.
    protected void setTouchShutter(final String state, final int x, final int y) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                session.setSetting("touch", x + "/" + y, state);
            }
        }).start();
    }

    // The row the parameter list highlights: the pending level it shows as chosen.
    public void intervalShootIntervalVisible(int position) {
        setPendingLevel(position);
    }

    // The image strip's chosen image; -1 while none is chosen.
    protected int selectedImageIndex = -1;

    public void setSelectedImageIndex(int index) {
        selectedImageIndex = index;
    }

    public int getSelectedImageIndex() {
        return selectedImageIndex;
    }
}

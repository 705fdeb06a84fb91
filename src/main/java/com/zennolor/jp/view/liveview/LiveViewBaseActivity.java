package com.zennolor.jp.view.liveview;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.base.ViewModelRegistry;
import app.bt.BtCommand;
import app.camera.CameraInfo;
import app.control.ControlCallback;
import app.dialog.CameraAppEvent;
import app.dialog.DialogFlag;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.renrotro.CameraConfig;
import app.renrotro.CameraState;
import app.renrotro.MenuCatalog;
import app.renrotro.CameraStatus;
import app.renrotro.OptionItem;
import app.store.AppContainer;
import app.store.AppPreferences;
import app.view.RecordingState;
import com.zennolor.jp.R;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.lv_parts.ButtonGridAdapter;
import com.zennolor.jp.view.liveview.lv_parts.DrumPickerAdapter;
import com.zennolor.jp.view.liveview.lv_parts.FocusController;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonBinding;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonEx;
import com.zennolor.jp.view.liveview.lv_parts.InfoPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewExtension;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewItemBinder;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixZoomView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewMode;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.LongClickRepeater;
import com.zennolor.jp.view.liveview.lv_parts.LutPickerAdapter;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import com.zennolor.jp.view.liveview.lv_parts.ParamListAdapter;
import com.zennolor.jp.view.liveview.lv_parts.ProgressBarBinding;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarBinding;
import com.zennolor.jp.view.liveview.lv_parts.SensitivityPickerAdapter;
import com.zennolor.jp.view.liveview.lv_parts.StringListAdapter;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;
import com.zennolor.jp.view.liveview.lv_parts.TwoStateImageButton;
import com.zennolor.jp.view.liveview.lv_parts.ViewBinding;
import com.zennolor.jp.view.liveview.lv_parts.ViewGroupBinding;
import com.zennolor.jp.view.liveview.lv_parts.WhiteBalanceMenuItem;
import com.zennolor.jp.view.play.browser.PlayActivity;
import com.zennolor.jp.view.setting.ExposureMenu;
import com.zennolor.jp.view.setting.RecursiveSettingActivity;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import util.BlockingTouchListener;

/**
 * Abstract base for the live view screens. The methods here build the photo style parameter list
 * and switch the panel, slider scale and picker for the selected item. They expect presenter,
 * fullscreenPicker3, menuItemSelector and the text views to be set already.
 *
 * Base for live-view screens. It maps camera progress ids to dialog events and opens the setting
 * pickers through the presenter.
 *
 * Base for the live view screens. It wires the two side-panel page buttons, the bracket spinner
 * and the forward button of the detail settings to the presenter, which subclasses assign.
 *
 * Base for live view screens. Subclasses assign presenter and the optional parts (surface,
 * extension binder, info panel, listener) and set the content view before calling bindViews.
 *
 * Base for the live-view activities. It rebuilds the parameter list or quick-menu grid from the
 * view model whenever camera settings change, and routes row clicks to the matching setting
 * screens.
 *
 * Hosts the touch listeners that slide a panel in when the first or second button is released.
 */
public abstract class LiveViewBaseActivity extends BaseConnectActivity {
    protected TextView valueText;

	/**
	 * Optional. When set, it is bound before the info panel and before the individual views.
	 */
    protected LiveViewItemBinder extensionBinder;

	/**
	 * bindViews does nothing while this is null.
	 */
    protected LiveViewBaseViewModel presenter;

    // リスナー
    protected ControlListener callback;
    protected CommandSender cameraSettings;

	/**
	 * Optional. When null, bindViews skips only the surface observers.
	 */
    protected LiveViewLumixSurface liveViewSurface;
    protected LiveViewMode currentMode;
    protected DeviceService bleService;
    protected LiveViewMode bottomPanel;
    protected BleListener menuListener;
    protected LiveViewLumixActivity.ActivityCallbacks availability;
    protected AdapterView.OnItemSelectedListener exposureSelectListener;
    protected boolean zoomLocked;
    protected View.OnTouchListener exposureTouchListener;
    protected boolean bottomPanelVisible;
    protected LiveViewExtension liveViewParts;
    protected boolean finishAfterQMenu = false;
    protected CameraInfo cameraInfo;
    protected FullscreenPicker fullscreenPicker;
    protected View controlPanel;

    /**
     * The focus-assist pickers and list adapter are assigned elsewhere; setupViews does not create
     * them.
     */
    protected FullscreenPicker fullscreenPicker2;
    protected FullscreenPicker secondaryPicker;
    protected View secondaryPanel;
    protected TextView captionText;

	/**
	 * The six cached bindings are assigned in bindViews only when their buttons exist in the
	 * layout; otherwise they stay null.
	 */
    private ImageButtonBinding cachedButtonBinding1;
    protected ImageButton increaseButton;
    private ImageButtonBinding cachedButtonBinding2;
    protected ImageButton decreaseButton;
    private ImageButtonBinding cachedButtonBinding3;
    protected LongClickRepeater limitControl;
    private ImageButtonBinding cachedButtonBinding4;
    protected boolean restoreDisabled;
    private ImageButtonBinding cachedButtonBinding5;
    protected FocusController focusController;
    private ImageButtonBinding cachedButtonBinding6;
    protected ButtonGridAdapter infoAdapter;

	/**
	 * Optional. When set, it is bound to this activity and the presenter after the surface wiring
	 * and before the individual views.
	 */
    protected InfoPanel attachment;
    private ArrayList<ParamItem> menuItems;
    protected ExposureMenu.ExposureMenuEntries settingItem;
    protected Spinner bracketSpinner;
    private TextView statusText2;
    private TextView modeText;
    private TextView apertureText;
    private TextView isoText;
    private TextView exposureText;
    int backgroundResId;
    private TextView scaleMaxText;
    private TextView focusModeText;
    protected LiveViewControl menuItemSelector;
    protected FullscreenPicker fullscreenPicker3;
    protected ParamListAdapter listAdapter;
    protected TextView statusText;

    /**
     * タッチしているかのフラグ
     */
    protected boolean isActive = false;
    protected boolean hasPendingRefresh = false;

    /**
     * Set on request 10 and cleared on requests 11 and 16.
     */
    private boolean halfPressed = false;
    private Timer busyTimer = null;

    // HRS撮影モード
    protected boolean hrsStartPending = false;
    protected boolean isResumed = false;

    // メニューからの復帰
    protected boolean fromQMenu = false;

    /**
     * Holds the mfAssistMode value saved by restoreSavedValue(false).
     */
    protected int pendingCount = 0;

    // 露出補正の値を変更するタッチフラグ
    protected boolean exposureTouched = false;

    /**
     * Index into the array from getPhotoStyleItems(). It is set to the entry matching currentMode2 and
     * moved with wrap-around by the previous and next arrows.
     */
    protected int currentIndex = 0;

    /**
     * Holds getModeLabel() after the first settings change. Until then it is empty, so every
     * contains check on it is false.
     */
    protected String currentMode2 = "";

    /**
     * Holds getModeName() after the first settings change. Until then it is empty.
     */
    protected String secondaryMode = "";
    protected int currentIndex2 = 0;
    protected boolean photoStyleMode = false;
    protected boolean vlogSupported = false;
    protected boolean newPhotoStyle = false;

    /**
     * Together with isStillMode, this decides whether a row click rearranges the side panels
     * and rebinds the seek bar.
     */
    protected boolean isVideoMode = false;
    protected boolean isStillMode = false;

    /**
     * Shortens the row lists and swaps which panel view is shown on click.
     */
    protected boolean colorPhotoStyle = false;
    protected boolean dispTypeLocked = false;

    /**
     * When set, it is consumed once after the next list rebuild and then cleared.
     */
    protected boolean busyDialog = false;

    /**
     * Position of the last clicked row, stored before the click is handled.
     */
    protected int currentPhotoStyleSetting = 0;

    // メニュー開くフラグ
    // メニューボタンの連打防止フラグ
    private boolean menuOpening = false;

    // HomeActivity表示時にAutoSendをするかのフラグ
    private boolean autoSendConfirm = false;
    protected boolean bracketEnabled = false;
    protected boolean exposureLocked = false;
    protected boolean secChanged = false;
    protected boolean angleChangedA = false;
    protected boolean angleChangedB = false;
    protected boolean afLocked = false;
    protected boolean isActive2 = false;
    protected boolean gridVisible = false;
    protected boolean settingChanged = false;
    protected boolean commandRetrying = false;
    protected int commandRetryCount = 0;

    /**
     * Set by either focus button's long click and cleared on the next release of either button.
     */
    private boolean isLongPressed = false;

    /**
     * These defaults are replaced by the saved values when the activity is recreated, and are
     * applied in onWindowFocusChanged.
     */
    int firstButtonResId = 2131237861;
    int secondButtonResId = 2131237875;
    protected boolean isShooting;
	protected TextView labelText;
    protected int modeIndex = 0;
    protected int settingIndex = 0;
    protected boolean isVisible = false;
    protected boolean isAeLockProgress = false;
    protected int currentModeIndex = 0;
    protected int secondaryModeIndex = 0;

    protected TextView styleTitleView;

    protected boolean menuShown = false;

    protected boolean listUpdating = false;

    protected boolean styleChanged = false;
    private boolean returnHomePending = false;

    // Shows the setting panel that belongs to the selected photo style item.
    private void applySelectedItem() {
        // The adapter row at currentPhotoStyleSetting is selected before it is read, so the
        // highlighted row and the opened panel always match. With no adapter or no item at that
        // index, nothing on screen changes.
        ParamItem selectedItem = null;
        if (listAdapter != null) {
            listAdapter.selectItem(currentPhotoStyleSetting);
            selectedItem = (ParamItem) listAdapter.getItem(currentPhotoStyleSetting);
        }
        if (selectedItem == null) {
            return;
        }
        View colorPreviewGroup = this.findViewById(2131297294);
        View monoPreviewGroup = this.findViewById(2131297295);
        View sensitivity3Group = this.findViewById(2131297297);
        View sensitivity6Group = this.findViewById(2131297296);
        final View pickerRow1 = this.findViewById(2131297323);
        final View pickerRow2 = this.findViewById(2131297325);
        final View pickerRow3 = this.findViewById(2131297324);
        // Video and still modes first reset to the default layout: one preview group, no
        // sensitivity groups, the normal slider and only the first picker row. Some later branches
        // then swap in an alternate layout, so this reset has to run before them.
        if (isVideoMode || isStillMode) {
            if (colorPreviewGroup != null && monoPreviewGroup != null) {
                if (colorPhotoStyle) {
                    colorPreviewGroup.setVisibility(View.GONE);
                    monoPreviewGroup.setVisibility(View.VISIBLE);
                } else {
                    colorPreviewGroup.setVisibility(View.VISIBLE);
                    monoPreviewGroup.setVisibility(View.GONE);
                }
            }
            if (sensitivity3Group != null) {
                sensitivity3Group.setVisibility(View.GONE);
            }
            if (sensitivity6Group != null) {
                sensitivity6Group.setVisibility(View.GONE);
            }
            presenter.setSliderAltMode(false);
            final SeekBar seekBar = (SeekBar) this.findViewById(2131297322);
            if (seekBar != null) {
                SeekBarBinding binding = new SeekBarBinding(seekBar);
                this.presenter.seekProgress.bind(binding.progressProperty);
                this.presenter.seekMax.bind(binding.maxProperty);
            }
            if (pickerRow1 != null) {
                pickerRow1.setVisibility(View.VISIBLE);
            }
            if (pickerRow2 != null) {
                pickerRow2.setVisibility(View.GONE);
            }
            if (pickerRow3 != null) {
                pickerRow3.setVisibility(View.GONE);
            }
        }
        // The scale labels are set before the dispatch below. They are therefore updated even for
        // an item that matches no branch.
        this.updateScaleLabels(selectedItem.getResourceId());
        // The first match wins and every branch returns. The resource id checks run before the
        // isKind checks, so an item whose id matches here never reaches the kind branches.
        if (isPhotoStyleButton(selectedItem.getResourceId())) {
            this.openPhotoStyleMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239569) {
            this.openSharpnessMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239609) {
            this.openHueMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239745) {
            this.openSensitivityMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239733) {
            this.openPhotoStyleSetting();
            return;
        }
        if (selectedItem.getResourceId() == 2131239561) {
            this.openSaturationMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239633) {
            this.openContrastMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239585) {
            this.openSafetyFrameMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239601) {
            this.openNoiseReductionMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239753) {
            this.openPhotoStyleIntensity();
            return;
        }
        if (selectedItem.getResourceId() == 2131239556) {
            this.openOnOffMenu();
            return;
        }
        // The intensity menu opens for this item in every mode. The vlog-only layout (third group,
        // alt slider, second picker row) is applied only in video mode, when either mode string is
        // "vlog" and the three groups exist.
        if (selectedItem.getResourceId() == 2131239717) {
            if (colorPreviewGroup != null && monoPreviewGroup != null && sensitivity3Group != null
                    && isVideoMode
                    && (currentMode2.equalsIgnoreCase("vlog") || secondaryMode.equalsIgnoreCase("vlog"))) {
                colorPreviewGroup.setVisibility(View.GONE);
                monoPreviewGroup.setVisibility(View.GONE);
                sensitivity3Group.setVisibility(View.VISIBLE);
                if (presenter != null) {
                    presenter.setSliderAltMode(true);
                }
                final SeekBar seekBar = (SeekBar) this.findViewById(2131297322);
                if (seekBar != null) {
                    SeekBarBinding binding = new SeekBarBinding(seekBar);
                    this.presenter.seekProgress.bind(binding.progressProperty);
                    this.presenter.seekMax.bind(binding.maxProperty);
                }
                if (pickerRow1 != null && pickerRow2 != null) {
                    pickerRow1.setVisibility(View.GONE);
                    pickerRow2.setVisibility(View.VISIBLE);
                }
            }
            this.openIntensityMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239641) {
            this.openSensitivityPicker();
            return;
        }
        if (selectedItem.getResourceId() == 2131239777) {
            this.openWhiteBalanceMenu();
            return;
        }
        if (selectedItem.getResourceId() == 2131239596) {
            this.openSensitivityDbPicker();
            return;
        }
        if (selectedItem.getResourceId() == 2131239580) {
            this.openDualSensitivityMenu();
            return;
        }
        if (selectedItem.isKindAlpha()) {
            this.onLutSelected();
            return;
        }
        if (selectedItem.isKindBeta()) {
            this.openLut1Menu();
            return;
        }
        if (selectedItem.isKindGamma()) {
            this.openLut2Menu();
            return;
        }
        // These three ids open a density menu only in still mode. In any other mode the method
        // ends with the default layout and no menu opened.
        if ((selectedItem
                .getResourceId() == 2131239705
                || selectedItem.getResourceId() == 2131239673
                || selectedItem.getResourceId() == 2131239689)
                && isStillMode) {
            if (colorPreviewGroup != null && sensitivity6Group != null) {
                colorPreviewGroup.setVisibility(View.GONE);
                sensitivity6Group.setVisibility(View.VISIBLE);
            }
            if (presenter != null) {
                presenter.setSliderAltMode(true);
            }
            final SeekBar seekBar = (SeekBar) this.findViewById(2131297322);
            if (seekBar != null) {
                SeekBarBinding binding = new SeekBarBinding(seekBar);
                this.presenter.seekProgress.bind(binding.progressProperty);
                this.presenter.seekMax.bind(binding.maxProperty);
            }
            if (pickerRow1 != null && pickerRow3 != null) {
                pickerRow1.setVisibility(View.GONE);
                pickerRow3.setVisibility(View.VISIBLE);
            }
            if (selectedItem.getResourceId() == 2131239705) {
                this
                        .openLutDensityMenu();
            } else if (selectedItem
                    .getResourceId() == 2131239673) {
                this
                        .openLut1DensityMenu();
            } else if (selectedItem
                    .getResourceId() == 2131239689) {
                this
                        .openLut2DensityMenu();
            }
        }
    }

    private void openContrastMenu() {
        // Contrast, saturation and sharpness share one conversion from the presenter value to the
        // slider step. A value of "invalid" (any case) or a non-numeric value leaves the step
        // unchanged, after the panel has already been switched. Integer division truncates toward
        // zero. Color style uses iso / 100 + 5: 300 gives 8 and -500 gives 0. The other style uses
        // iso * 2 / 100 + 10: -500 gives 0 and 500 gives 20.
        this.presenter.setSelfTimerSeconds(5);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText(2131690748);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        if (!this.presenter.getLastFocusInfo().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getLastFocusInfo())) {
                return;
            }
            int iso = Integer.valueOf(this.presenter.getLastFocusInfo());
            int zoomstep2;
            if (this.colorPhotoStyle) {
                zoomstep2 = iso / 100 + 5;
            } else {
                zoomstep2 = iso * 2 / 100 + 10;
            }
            this.presenter.setZoomStep2(zoomstep2);
        }
    }

    private void openOnOffMenu() {
        this.presenter.setSelfTimerSeconds(14);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690771);
        String apertureCurrent = this.getOnOffLabel(this.presenter.getFlashText());
        this.focusModeText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openSaturationMenu() {
        this.presenter.setSelfTimerSeconds(6);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText(2131690749);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        if (!this.presenter.getGrainValue().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getGrainValue())) {
                return;
            }
            int iso = Integer.valueOf(this.presenter.getGrainValue());
            int zoomstep2;
            if (this.colorPhotoStyle) {
                zoomstep2 = iso / 100 + 5;
            } else {
                zoomstep2 = iso * 2 / 100 + 10;
            }
            this.presenter.setZoomStep2(zoomstep2);
        }
    }

    private void openSharpnessMenu() {
        this.presenter.setSelfTimerSeconds(1);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText(2131690744);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        if (!this.presenter.getSharpnessValue().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getSharpnessValue())) {
                return;
            }
            int iso = Integer.valueOf(this.presenter.getSharpnessValue());
            int zoomstep2;
            if (this.colorPhotoStyle) {
                zoomstep2 = iso / 100 + 5;
            } else {
                zoomstep2 = iso * 2 / 100 + 10;
            }
            this.presenter.setZoomStep2(zoomstep2);
        }
    }

    /**
     * Appends to menuItems and never clears it, so the caller has to empty the list before a
     * rebuild or items will repeat. The white balance item is always added last.
     */
    private void buildMenuItems() {
        ParamItem item;
        if (this.newPhotoStyle) {
            // The dual item is skipped when the overlay label is "5" or "6", or when the dual
            // label is empty.
            if (!this.presenter.getOverlayLabel2().equalsIgnoreCase("5")
                    && !this.presenter.getOverlayLabel2().equalsIgnoreCase("6")) {
                final String in = this.presenter.getDualLabel();
                if (!in.isEmpty()) {
                    item = new ParamItem(
                            2131239580, 0, "rec_dual_" + in);
                    this.menuItems.add(item);
                }
            }
            // Only with newPhotoStyle can the sensitivity item be the dB variant. Otherwise it is
            // always the ISO variant.
            if (this.presenter.getSensitivityUnit().equalsIgnoreCase("sensitivity_db")) {
                item = new ParamItem(
                        2131239596,
                        this.resolveSensitivityLabel());
                this.menuItems.add(item);
            } else {
                final String in = this.getSensitivityValueLabel();
                String string = "rec_iso_" + this.presenter.getSensitivityValue();
                // The "L" marker is checked before "H", so a label that contains both gets the
                // "rec_iso_l" prefix.
                if (in.contains("title_sensitivity_L")) {
                    string = "rec_iso_l" + this.presenter.getSensitivityValue();
                } else if (in.contains("title_sensitivity_H")) {
                    string = "rec_iso_h" + this.presenter.getSensitivityValue();
                }
                item = new ParamItem(
                        2131239641, 0, string);
                this.menuItems.add(item);
            }
        } else {
            final String in = this.getSensitivityValueLabel();
            String string = "rec_iso_" + this.presenter.getSensitivityValue();
            if (in.contains("title_sensitivity_L")) {
                string = "rec_iso_l" + this.presenter.getSensitivityValue();
            } else if (in.contains("title_sensitivity_H")) {
                string = "rec_iso_h" + this.presenter.getSensitivityValue();
            }
            item = new ParamItem(
                    2131239641, 0, string);
            this.menuItems.add(item);
        }
        item = new ParamItem(
                2131239777, 0, "svg_rec_wb_" + this.presenter.getWhiteBalanceMode());
        this.menuItems.add(item);
    }

    private void openDualSensitivityMenu() {
        this.presenter.setSelfTimerSeconds(13);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        if (this.presenter.getSensitivityUnit().equalsIgnoreCase("sensitivity_db")) {
            this.modeText.setText(2131690761);
        } else {
            this.modeText.setText(2131690760);
        }
        String apertureCurrent = this.getSensitivityLabel(this.presenter.getDualLabel());
        this.focusModeText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openSafetyFrameMenu() {
        this.presenter.setSelfTimerSeconds(7);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690750);
        String apertureCurrent = this.getSafetyFrameLabel(this.presenter.getShutterSpeedText());
        this.focusModeText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openSensitivityDbPicker() {
        this.presenter.setSelfTimerSeconds(11);
        this.presenter.exposureLock.setValue(false);
        // Only the two sensitivity pickers turn filterOn on and show fullscreenPicker3. Every
        // other menu here hides the picker.
        this.presenter.filterOn.setValue(true);
        this.presenter.updateIconStates();
        this.apertureText.setText(2131690759);
        this.fullscreenPicker3.setVisibility(View.VISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_sensitivity_db");
        final DrumPickerAdapter<SensitivityDrumPickerViewModel> adapter = new LutPickerAdapter(this);
        adapter
                .setViewModel(new SensitivityDrumPickerViewModel(this.context, this.handler, this.settingView, new SettingUpdateListener()));
        this.fullscreenPicker3.setTitleImage(2131233205);
        this.fullscreenPicker3.setAdapter(adapter);
        // The adapter and current value are set before refresh(), so the picker draws with both in
        // place.
        this.fullscreenPicker3.setAvailable(false);
        // The current value comes from getWhiteBalanceText(). resolveSensitivityLabel() matches
        // this same value against the "menu_item_id_sensitivity_db" entries.
        this.fullscreenPicker3.setCurrentValue(this.presenter.getWhiteBalanceText());
        this.fullscreenPicker3.refresh();
    }

    private void openNoiseReductionMenu() {
        this.presenter.setSelfTimerSeconds(8);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690751);
        String apertureCurrent = this.getNoiseReductionLabel(this.presenter.getApertureText());
        this.focusModeText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openHueMenu() {
        this.presenter.setSelfTimerSeconds(2);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText(2131690745);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        if (!this.presenter.getZoomValueText().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getZoomValueText())) {
                return;
            }
            int iso = Integer.valueOf(this.presenter.getZoomValueText());
            // This formula is the same as the non-color one, whatever colorPhotoStyle is. For
            // example, 250 gives 500 / 100 + 10 = 15.
            this.presenter.setZoomStep2(iso * 2 / 100 + 5 + 5);
        }
    }

    private void openSensitivityPicker() {
        this.presenter.setSelfTimerSeconds(11);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(true);
        this.presenter.updateIconStates();
        this.apertureText.setText(2131690757);
        this.fullscreenPicker3.setVisibility(View.VISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_sensitivity");
        final DrumPickerAdapter<IsoDrumPickerViewModel> adapter = new SensitivityPickerAdapter(this);
        adapter
                .setViewModel(new IsoDrumPickerViewModel(this.context, this.handler, this.settingView, new SettingUpdateListener()));
        this.fullscreenPicker3.setTitleImage(2131233206);
        this.fullscreenPicker3.setAdapter(adapter);
        this.fullscreenPicker3.setAvailable(false);
        this.fullscreenPicker3.setCurrentValue(this.presenter.getSensitivityValue());
        this.fullscreenPicker3.refresh();
    }

    private void onLutSelected() {
        Log.v("LiveViewLumixBaseActivity", "onItemClick LUT");
        this.presenter.setSelfTimerSeconds(15);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.modeText.setText(2131690774);
    }

    private void openLut1Menu() {
        this.presenter.setSelfTimerSeconds(17);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.modeText.setText("LUT1");
    }

    private void openLut1DensityMenu() {
        this.presenter.setSelfTimerSeconds(18);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText("LUT1濃度");
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        // The "invalid" check reads getTitleText(), but the numeric check and the parse read
        // getDriveLabel(). A non-numeric drive label leaves the step unchanged. The step is x10 /
        // 10 - 1, so 10 gives 0 and 100 gives 9.
        if (!this.presenter.getTitleText().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getDriveLabel())) {
                return;
            }
            final int x10 = Integer.valueOf(this.presenter.getDriveLabel());
            this.presenter.setZoomStep2(x10 / 10 - 1);
        }
    }

    private void openLut2Menu() {
        this.presenter.setSelfTimerSeconds(19);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.modeText.setText("LUT2");
    }

    private void openLut2DensityMenu() {
        this.presenter.setSelfTimerSeconds(20);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText("LUT2濃度");
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        // Same rule as the LUT1 density menu, but with getMeteringLabel() as the parsed value.
        if (!this.presenter.getTitleText().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getMeteringLabel())) {
                return;
            }
            final int x10 = Integer.valueOf(this.presenter.getMeteringLabel());
            this.presenter.setZoomStep2(x10 / 10 - 1);
        }
    }

    private void openLutDensityMenu() {
        this.presenter.setSelfTimerSeconds(16);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText("LUT濃度");
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
        // Same rule as the LUT1 density menu, but with getWbLabel() as the parsed value.
        if (!this.presenter.getTitleText().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getWbLabel())) {
                return;
            }
            final int x10 = Integer.valueOf(this.presenter.getWbLabel());
            this.presenter.setZoomStep2(x10 / 10 - 1);
        }
    }

    // Sets the min, middle and max labels of the slider scale for the given item.
    private void updateScaleLabels(final int n) {
        // An id of 0 keeps whatever labels are already on screen.
        if (n == 0) {
            return;
        }
        // The still mode condition applies only to the first id. The other two ids use the percent
        // scale in any mode.
        if ((this.isStillMode && n == 2131239705)
                || n == 2131239673
                || n == 2131239689) {
            this.isoText.setText("10%");
            this.exposureText.setText("50%");
            this.scaleMaxText.setText("100%");
        } else if (this.vlogSupported && (this.currentMode2.equalsIgnoreCase("vlog")
                || this.secondaryMode.equalsIgnoreCase("vlog") || this.currentMode2
                .equalsIgnoreCase("vlog_gamma")
                || this.secondaryMode.equalsIgnoreCase("vlog_gamma") || this.currentMode2
                .equalsIgnoreCase("arri_logc3")
                || this.secondaryMode.equalsIgnoreCase("arri_logc3") || (this.currentMode2.equalsIgnoreCase("rt_lut") && this.secondaryMode
                .equalsIgnoreCase("invalid")))) {
            if (n == 2131239753) {
                this.presenter.setScaleShifted(false);
                this.isoText.setText("0");
                this.exposureText.setText("+5");
                this.scaleMaxText.setText("+10");
            } else if (n == 2131239717) {
                if (!AppUtils.getPhotoStyleSetting(this.context).equals("sp_embeded_ph_sty10")) {
                    if (this.isVideoMode) {
                        this.presenter.setScaleShifted(true);
                    } else {
                        this.isoText.setText("0");
                        this.presenter.setScaleShifted(false);
                    }
                    this.exposureText.setText("+5");
                    this.scaleMaxText.setText("+10");
                } else {
                    this.isoText.setText("-5");
                    this.exposureText.setText("0");
                    this.scaleMaxText.setText("+5");
                }
            } else {
                this.isoText.setText("-5");
                this.exposureText.setText("0");
                this.scaleMaxText.setText("+5");
            }
        } else {
            this.isoText.setText("-5");
            this.exposureText.setText("0");
            this.scaleMaxText.setText("+5");
        }
    }

    private void openIntensityMenu() {
        this.presenter.setSelfTimerSeconds(10);
        this.presenter.exposureLock.setValue(true);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.statusText2.setText(2131690753);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");

        // "invalid" (any case) or a non-numeric value leaves the step unchanged. On the log scale,
        // video mode uses iso * 2 / 100 + 2 and other modes use iso * 2 / 100, so 400 gives 10 or
        // 8. Outside the log scale the color and non-color formulas of the contrast menu apply.
        if (!this.presenter.getOverlayLabel().equalsIgnoreCase("invalid")) {
            if (!AppUtils.isNumeric(this.presenter.getOverlayLabel())) {
                return;
            }
            int iso = Integer.valueOf(this.presenter.getOverlayLabel());
            if (this.vlogSupported && (this.currentMode2.equalsIgnoreCase("vlog")
                    || this.secondaryMode.equalsIgnoreCase("vlog") || this.currentMode2
                    .equalsIgnoreCase("vlog_gamma")
                    || this.secondaryMode.equalsIgnoreCase(
                    "vlog_gamma") || this.currentMode2.equalsIgnoreCase("arri_logc3")
                    || this.secondaryMode.equalsIgnoreCase("arri_logc3") || (this.currentMode2
                    .equalsIgnoreCase("rt_lut") && this.secondaryMode.equalsIgnoreCase("invalid")))) {
                if (this.isVideoMode) {
                    iso = iso * 2 / 100 + 2;
                } else {
                    iso = iso * 2 / 100;
                }
            } else if (this.colorPhotoStyle) {
                iso = iso / 100 + 5;
            } else {
                iso = iso * 2 / 100 + 10;
            }
            this.presenter.setZoomStep2(iso);
        }
    }

    // Looks up the display label of the current sensitivity (dB) value.
    private String resolveSensitivityLabel() {
        // The sentinels "hidden" and "invalid" are returned as they are, so callers can tell them
        // apart from a label.
        final String whiteBalanceText = this.presenter.getWhiteBalanceText();
        if ("hidden".equals(whiteBalanceText)) {
            return whiteBalanceText;
        }
        if ("invalid".equals(whiteBalanceText)) {
            return whiteBalanceText;
        }
        // The result is empty when there is no config, no setting items, no values or no matching
        // value.
        String string = "";
        final MenuCatalog config = AppContainer.getCameraState().getCurrentCamera().menuCatalog;
        if (config != null) {
            final Map<String, CameraState> items = config.menusById;
            if (items != null) {
                final CameraState a = items.get("menu_item_id_sensitivity_db");
                final ExposureMenu.ExposureMenuEntries settingItem = this.settingView.new ExposureMenuEntries(a);
                final String[] values = settingItem.getValues();
                final String[] labels = settingItem.getLabels();
                if (values != null) {
                    // Every index is scanned and the last match wins. labels must be at least as
                    // long as values.
                    for (int i = 0; i < values.length; ++i) {
                        if (values[i].equalsIgnoreCase(this.presenter.getWhiteBalanceText())) {
                            string = labels[i];
                        }
                    }
                }
            }
        }
        return string;
    }

    private void openPhotoStyleMenu() {
        this.presenter.setSelfTimerSeconds(0);
        this.presenter.exposureLock.setValue(false);
        this.presenter.filterOn.setValue(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690742);
        final String s = this.getPhotoStyleTitle(this.presenter.getModeName());
        this.focusModeText.setText(s);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    /**
     * Only "off" and "on" are matched ignoring case. The sentinels are matched exactly and passed
     * through, and any other value gives an empty string. A null argument throws.
     */
    private String getOnOffLabel(final String str) {
        String off = "";
        if (str.equalsIgnoreCase("off")) {
            off = this.getString(2131689676);
        } else if (str.equalsIgnoreCase("on")) {
            off = this.getString(2131689677);
        } else if ("hidden".equals(str)) {
            off = str;
        } else if ("invalid".equals(str)) {
            off = str;
        }
        return off;
    }

    /**
     * Open photo style setting screen.
     */
    private void openPhotoStyleSetting() {
        int selfTimer = 4;

        presenter.setSelfTimerSeconds(selfTimer);
        presenter.exposureLock.setValue(true);
        presenter.filterOn.setValue(false);
        presenter.updateIconStates();

        statusText2.setText(R.string.setmenu_PhotoStyle);
        fullscreenPicker3.setVisibility(View.INVISIBLE);
        menuItemSelector.selectDevice("menu_item_id_ph_sty");

        int zoomStep = 0;
        // The step changes only when the label is neither "invalid" nor non-numeric. Otherwise the
        // presenter's zoom step is left as it was.
        if(!presenter.getPeakingLabel().equalsIgnoreCase("invalid")) {
            if (AppUtils.isNumeric(presenter.getPeakingLabel())) {
                int mLabel = Integer.valueOf(presenter.getPeakingLabel());
                if (colorPhotoStyle) {
                    // Integer division truncates before the offset is added: "50" gives 50 / 100 =
                    // 0, plus 5, so 5. "250" gives 2 + 5 = 7.
                    zoomStep = (int) (((mLabel * 1) / 100) + 5);
                } else {
                    // "50" gives 100 / 100 = 1, plus 10, so 11. "49" gives 98 / 100 = 0, so 10.
                    zoomStep = (int) (((mLabel * 2) / 100) + 10);
                }
                presenter.setZoomStep2(zoomStep);
            }
        }
    }

    private String getSensitivityLabel(String labelList) {
        String label;
        // Matching ignores case. Any unlisted value, other than null, yields "".
        if (labelList.equalsIgnoreCase("auto")) {
            label = getString(R.string.sensitivity_ISO_auto);
        } else if (labelList.equalsIgnoreCase("low")) {
            label = getString(R.string.sensitivity_low);
        } else if (labelList.equalsIgnoreCase("high")) {
            label = getString(R.string.sensitivity_high);
        }
        else{
            label = "";
        }

        return label;
    }

    /**
     * Open ISO setting screen.
     */
    private void openSensitivityMenu() {
        int selfTimer = 3;
        presenter.setSelfTimerSeconds(selfTimer);
        presenter.exposureLock.setValue(true);
        presenter.filterOn.setValue(false);
        presenter.updateIconStates();
        statusText2.setText(R.string.setmenu_ISO);
        fullscreenPicker3.setVisibility(View.INVISIBLE);

        int zoomStep = 0;
        if(!presenter.getOverlayText().equalsIgnoreCase("invalid")) {
            if (AppUtils.isNumeric(presenter.getOverlayText())) {
                int mLabel = Integer.valueOf(presenter.getOverlayText());
                // Same formula as the non-color photo style: "50" gives 1 + 10 = 11.
                zoomStep = (int) (((mLabel * 2) / 100) + 10);
                presenter.setZoomStep2(zoomStep);
            }
        }
    }

    private String getSafetyFrameLabel(String frameColor) {
        String label;
        // Unknown colors give ""; a null frameColor throws.
        if (frameColor.equalsIgnoreCase("off")) {
            label = getString(R.string.off_label);
        } else if (frameColor.equalsIgnoreCase("yellow")) {
            label = getString(R.string.monitoroverlay_value_yellow);
        } else if (frameColor.equalsIgnoreCase("orange")) {
            label = getString(R.string.monitoroverlay_value_orange);
        } else if (frameColor.equalsIgnoreCase("red")) {
            label = getString(R.string.monitoroverlay_value_red);
        } else if (frameColor.equalsIgnoreCase("green")) {
            label = getString(R.string.monitoroverlay_value_green);
        } else {
            label = "";
        }

        return label;
    }

    /**
     * Open photo style intensity setting screen.
     */
    private void openPhotoStyleIntensity() {
        int selfTimer = 9;
        presenter.setSelfTimerSeconds(selfTimer);
        presenter.exposureLock.setValue(true);
        presenter.filterOn.setValue(false);
        presenter.updateIconStates();
        statusText2.setText(R.string.setmenu_PhotoStyleIntensity);
        fullscreenPicker3.setVisibility(View.INVISIBLE);
        menuItemSelector.selectDevice("menu_item_id_ph_sty");

        int zoomStep = 0;
        if(!presenter.getTitleText().equalsIgnoreCase("invalid")) {
            if (AppUtils.isNumeric(presenter.getTitleText())) {
                int mLabel = Integer.valueOf(presenter.getTitleText());
                // && binds tighter than ||, so the "rt_lut" case counts only when secondaryMode is
                // also "invalid", and every case needs vlogSupported. When this matches, the step
                // has no offset: a label of "50" gives 50 * 2 / 100 = 1.
                if (vlogSupported && (currentMode2.equalsIgnoreCase("vlog") || secondaryMode.equalsIgnoreCase("vlog") ||
                        currentMode2.equalsIgnoreCase("vlog_gamma") || secondaryMode.equalsIgnoreCase("vlog_gamma") ||
                        currentMode2.equalsIgnoreCase("arri_logc3") || secondaryMode.equalsIgnoreCase("arri_logc3") ||
                        currentMode2.equalsIgnoreCase("rt_lut") && secondaryMode.equalsIgnoreCase("invalid"))) {
                    zoomStep = (int) (((mLabel * 2) / 100));
                } else {
                    if (colorPhotoStyle) {
                        zoomStep = (int) (((mLabel * 1) / 100) + 5);
                    } else {
                        zoomStep = (int) (((mLabel * 2) / 100) + 10);
                    }
                }
                presenter.setZoomStep2(zoomStep);
            }
        }
    }

    // Flash setting as the short label of the parameter list: "on"/"off" as ON/OFF, "hidden" and
    // "invalid" kept, anything else blank.
    private String toShortFlashCode(String status) {
        if (status.equalsIgnoreCase("on")) {
            status = "ON";
        } else if (status.equalsIgnoreCase("off")) {
            status = "OFF";
        } else if (!"hidden".equals(status) && !"invalid".equals(status)) {
            status = "";
        }
        return status;
    }

    // Back from the photo-style settings screen: the screen takes the launch intent of its result
    // and the presenter reads the changed photo style from the camera.
    protected void applyPhotoStyleIntent(Intent intent) {
        setLaunchIntent(intent);
        if (presenter != null) {
            presenter.setPhotoStyleRequested(intent != null && intent.getBooleanExtra("StartPhotoStyle", false));
            presenter.refreshCurrentMenu();
        }
    }

    // Hooks of the quick-menu screen (QMenuActivity): the grid icons and the value label of the
    // current tab. The live-view screen itself has no quick-menu grid.
    public void refreshMenu() {
    }

    protected void onSettingsRefresh() {
    }

    private String toShortColorCode(String status) {
        if(status.equalsIgnoreCase("off")){
            status = "OFF";
        }else if(status.equalsIgnoreCase("yellow")) {
            status = "YL";
        } else if(status.equalsIgnoreCase("orange")) {
            status = "OR";
        } else if(status.equalsIgnoreCase("red")) {
            status = "RD";
        } else if(status.equalsIgnoreCase("green")) {
            status = "GN";
        } else if(!"hidden".equals(status) && !"invalid".equals(status)) {
            // "hidden" and "invalid" are kept as they are; anything else is blank.
            status = "";
        }
        return status;
    }

    private void openWhiteBalanceMenu() {
        int selfTimer = 12;
        presenter.setSelfTimerSeconds(selfTimer);
        // Unlike the other openers, this one turns exposureLock off and filterOn on, and it shows
        // the picker.
        presenter.exposureLock.setValue(false);
        presenter.filterOn.setValue(true);
        presenter.updateIconStates();
        apertureText.setText(R.string.setmenu_WhiteBalance);
        fullscreenPicker3.setVisibility(View.VISIBLE);

        menuItemSelector.selectDevice("menu_item_id_whitebalance");

        DrumPickerAdapter<MenuItemState> adapter = new WhiteBalanceMenuItem(this);
        // The adapter gets its menu state before it is attached to the picker. The current value
        // is set before refresh so that the first draw shows it.
        adapter.setViewModel(new MenuItemState(context,handler,settingView, new SettingUpdateListener()));
        fullscreenPicker3.setTitleImage(R.drawable.titleiconsetting_whitebalance);
        fullscreenPicker3.setAdapter(adapter);
        fullscreenPicker3.setAvailable(false);
        fullscreenPicker3.setCurrentValue(presenter.getSubtitleText());
        fullscreenPicker3.refresh();
    }

    private String getNoiseReductionLabel(String noiseStat) {
        String label;
        // "middle" maps to the standard noise reduction label, and unknown values give "".
        if (noiseStat.equalsIgnoreCase("off")) {
            label = getString(R.string.setmenu_label_noise_reduction_off);
        } else if (noiseStat.equalsIgnoreCase("low")) {
            label = getString(R.string.setmenu_label_noise_reduction_low);
        } else if (noiseStat.equalsIgnoreCase("middle")) {
            label = getString(R.string.setmenu_label_noise_reduction_standard);
        } else if (noiseStat.equalsIgnoreCase("high")) {
            label = getString(R.string.setmenu_label_noise_reduction_high);
        }
        else{
            label = "";
        }

        return label;
    }

    private void resetListSelection() {
        // This may run before a presenter exists, so a missing presenter makes it a no-op.
        if(presenter == null) {
            return;
        }
        presenter.exposureLock.setValue(false);
        presenter.filterOn.setValue(false);
        presenter.exposureOn.setValue(false);
        // selectItem(-1) clears the selection. The list is then scrolled back to its first row.
        if(listAdapter !=  null) {
            listAdapter.selectItem(-1);
        }
        if(listAdapter != null) {
            ListView plist = (ListView) findViewById(R.id.menuitem_param_list);
            if(plist != null) {
                plist.setSelectionFromTop(0, 0);
            }
        }
    }

    private String toShortLevelCode(String status) {
        if(status.equalsIgnoreCase("off")){
            status = "OFF";
        }else if(status.equalsIgnoreCase("low")) {
            status = "LOW";
        } else if(status.equalsIgnoreCase("middle")) {
            status = "STD";
        } else if(status.equalsIgnoreCase("high")) {
            status = "HIGH";
        } else if(!"hidden".equals(status) && !"invalid".equals(status)) {
            // "hidden" and "invalid" are kept as they are; anything else is blank.
            status = "";
        }
        return status;
    }

    private String getPhotoStyleTitle(String titleStyle){
        String title = AppUtils.toPhotoStyleTitle(titleStyle);

        // "vlog_gamma" replaces the generic title with the "title_ph_sty_vlog_l" string.
        if(titleStyle.equalsIgnoreCase("vlog_gamma")) {
            title = AppUtils.getStringByName("title_ph_sty_vlog_l");
        }

        return title;
    }

    /**
     * Align layout margin.
     */
    private void alignLayoutMargin() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) {
            return;
        }

        int leftMargin;
        // A negative border is clamped to 0 below. For example, a width of 2400 and a safe left of
        // 100 give a margin of 2300.
        int border = AppUtils.getDisplayWidth(wm, 0) - AppUtils.getSafetyAreaRect(wm).left;
        if (border < 0) {
            leftMargin = 0;
        } else {
            leftMargin = border;
        }

        LinearLayout llLayoutBase = (LinearLayout) findViewById(R.id.layout_base);
        if(llLayoutBase != null) {
            // The margins are set on the existing layout params object in place.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llLayoutBase.getLayoutParams();
            params.setMargins(leftMargin, 0, 0, 0);
        }
    }

    /**
     * Show INTERVAL REC message.
     */
    private void showIntervalStartMessage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is set right after the dialog is shown, so the message appears once per set of
        // stored preferences. Clearing app data brings it back.
        boolean exists = prefs.getBoolean("interval_start_message", false);

        String modeOne = presenter.getCameraName();
        // The dialog is shown when getCameraName() is "enable" or presenter.isModeOne() is true,
        // and only while the flag is unset.
        if (!exists && (modeOne.equalsIgnoreCase("enable")||presenter.isModeOne())) {
            // Show the caution dialog for INTERVAL REC only once.
            Bundle args = new Bundle();
            args.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
            DialogManager.showDialog(this, CameraAppEvent.ON_INTERVAL_START_MESSSAGE, args);
            prefs.edit().putBoolean("interval_start_message", true).apply();
        }
    }

    /**
     * Label of the current ISO sensitivity value.
     * @return label of the current sensitivity, or "" if not found
     */
    private String getSensitivityValueLabel() {
        String sensitivityLabel = "";

        // Returns "" when the config, the menu items or a matching value is missing.
        MenuCatalog cfg = AppContainer.getCameraState().getCurrentCamera().menuCatalog;
        if (cfg != null) {
            Map<String, CameraState> menuItems = cfg.menusById;
            if (menuItems != null) {
                CameraState sensitivityState = menuItems.get("menu_item_id_sensitivity");
                ExposureMenu.ExposureMenuEntries entries = settingView.new ExposureMenuEntries(sensitivityState);
                String[] mValues = entries.getValues();
                String[] mLabels = entries.getLabels();
                if (mValues != null) {
                    // There is no break, so if several values match, the last one wins. mLabels
                    // must be at least as long as mValues.
                    for (int i = 0; i < mValues.length; i++) {
                        if (mValues[i].equalsIgnoreCase(presenter.getSceneMode()))
                            sensitivityLabel = mLabels[i];
                    }
                }
            }
        }

        return sensitivityLabel;
    }

    /**
     * Whether the capture settings panel reports its main value as set.
     */
    private boolean isRecordingActive() {
        // The checks short-circuit, so this returns false while either the presenter or the panel
        // is null.
        return presenter != null && presenter.captureSettingsPanel != null && presenter.captureSettingsPanel.getMainValue();
    }

    private String findPhotoStyleCode() {
        String code = null;
        String camera_menu = "menu_item_id_ph_sty";
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        CameraState mCameraState = cameraInfo != null ? ConnectionManager.getLiveViewHandler(context, cameraInfo).getCurrentState() : null;
        if (mCameraState != null) {
            // The inner break only leaves the inner loop, so a later menu entry with the same id
            // can overwrite code. null is returned when there is no camera info, no menu state, or
            // no value equal to secondaryMode.
            for (int i = 0; i < mCameraState.children.size(); i++) {
                if (mCameraState.children.get(i).menuItemId.equalsIgnoreCase(camera_menu)) {
                    for(int j=0; j < mCameraState.children.get(i).children.size(); j++) {
                        if (mCameraState.children.get(i).children.get(j).value.equalsIgnoreCase(secondaryMode))
                        {
                            // The matching entry's key plus "_ps" forms the code, e.g. key "std"
                            // gives "std_ps".
                            code = mCameraState.children.get(i).children.get(j).menuItemId + "_ps";
                            break;
                        }
                    }
                }
            }
        }
        return code;
    }

    private void restoreSavedValue(boolean restore) {
        if(presenter == null) return;

        ObservableValue<Integer> mf = presenter.mfAssistMode;
        if(mf == null) return;

        // restore writes back the value saved by a previous call with false. If none was saved,
        // pendingCount is still 0 and is written as such.
        if(restore) {
            mf.setValue(pendingCount);
        } else {
            // The current value is kept in pendingCount before it is zeroed, so a later restore
            // can put it back.
            pendingCount = mf.getValue();
            presenter.mfAssistMode.setValue(0);
        }
    }

    /**
     * Whether the given id is the photo style button.
     *
     * @param viewId the view id
     * @return the boolean
     */
    private boolean isPhotoStyleButton(int viewId)
    {
        return viewId == 2131239274;
    }

    @Override
    protected void onSearchProgress(int activityId) {

        if (presenter == null) {
            return;
        }

        // Without zoom hold, the zoom is reset (only in zoom state 2) and focus is unlocked before
        // any per-event handling. This happens for every activityId, including ones with no event.
        if (!presenter.isZoomHoldEnabled()) {
            if (presenter.getZoomState() == 2) {
                presenter.setZoomStep(0);
            }
            presenter.setLockFocus(false);
        }

        CameraAppEvent event = CameraAppEvent.ON_NONE;

        // The post runs later on the handler's thread. Because it is posted before the switch, it
        // runs ahead of any case-specific post, since the handler keeps posting order.
        final Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LiveViewBaseViewModel p = LiveViewBaseActivity.this.presenter;
                    if (p == null) return;
                    p.updateShootingUi();
                    LiveViewBaseActivity.this.presenter.setControlsEnabled(false);
                }
            });
        }

        switch (activityId) {
        case 13:
            event = CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH;
            break;

        case 3:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_SDFULL;
            presenter.setAeMode(0);

            final Handler handlerSdFull = this.handler;
            if (handlerSdFull != null) {
                // Capture is marked finished and controls are re-enabled on the handler thread
                // once the SD-full event is handled.
                handlerSdFull.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setCaptureInProgress(false);
                        presenter.setControlsEnabled(true);
                    }
                });
            }
            break;

        case 4:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_USRSTP;
            presenter.setAeMode(0);
            break;

        case 5:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_UPLIMIT;
            presenter.setAeMode(0);
            break;

        case 6:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_WR;
            presenter.setAeMode(0);
            break;

        case 7:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_SPDINSUF;
            presenter.setAeMode(0);
            // Reset Zoom After Video Rec
            presenter.setPauseState(true);
            presenter.setZoomStep(0);
            presenter.setPauseState(false);

            final Handler handlerSpdInsf = this.handler;
            if (handlerSpdInsf != null) {
                handlerSpdInsf.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.stopElapsedTimer();
                    }
                });
            }
            break;

        case 8:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_AVCHDTR;
            presenter.setAeMode(0);
            break;

        case 9:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_TEMPA;
            presenter.setAeMode(0);
            break;

        case 10:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_MEMFULL;
            presenter.setAeMode(0);
            break;

        case 11:
            event = CameraAppEvent.ON_SUBS_VREC_ERR_CRFOLD;
            presenter.setAeMode(0);
            break;

        case 105: {
            boolean sdWriteWaiting = presenter.isSdWriteWaiting();
            // Reads as (!burst && !recording) || !autoReview. When the whole test fails, the
            // method returns without showing any dialog. When it passes, event stays ON_NONE, so
            // the break also leads to no dialog.
            if (!presenter.isBurstActive() && !presenter.isRecordingVideo() || !presenter.isAutoReviewEnabled()) {
                presenter.resetSdWriteState();
                presenter.setPinpointEnabled(false);
                Logger2.log("LiveViewSD", "false: because subscribe SDWRFin");
                // Controls are disabled only if an SD write was waiting when this event arrived.
                if (sdWriteWaiting) {
                    final Handler handlerWrFin = this.handler;
                    if (handlerWrFin != null) {
                        handlerWrFin.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.setControlsEnabled(false);
                            }
                        });
                    }
                }
                break;
            }
            // This return skips the event dispatch at the end of the method, not just the switch.
            return;
        }

        case 111:
            event = CameraAppEvent.ON_SUBS_PICTBRST_ERR_CRFOLD;
            presenter.setAeMode(0);
            break;

        case 112:
            event = CameraAppEvent.ON_SUBS_PICTBRST_ERR_WR;
            presenter.setAeMode(0);
            break;

        case 302:
            event = CameraAppEvent.ON_SUBS_PICTREC_ERR_WR;
            presenter.setAeMode(0);
            break;

        case 303:
            event = CameraAppEvent.ON_SUBS_PICTREC_ERR_CRFOLD;
            presenter.setAeMode(0);
            break;

        case 101:
        case 102:
        case 103:
        case 104:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case 113:
        case 114:
        case 301:
        case 304:
        case 305:
        case 306: {
            boolean sdWriteWaiting = presenter.isSdWriteWaiting();
            presenter.setPinpointEnabled(false);

            Logger2.log("LiveViewSD", "false: because subscribe Error");

            presenter.setLockFocus(false);
            if (presenter.isBusy2()) {
                final Handler handlerBusy = this.handler;
                if (handlerBusy != null) {
                    handlerBusy.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.setCaptureInProgress(false);
                            presenter.setControlsEnabled(true);
                            presenter.setAfEnabled(false);
                        }
                    });
                    // Clearing the flag keeps the final block from posting
                    // setControlsEnabled(false). Handler posts run in order, so that post would
                    // undo the enable posted just above. The flag is cleared only when a handler
                    // exists to post to.
                    sdWriteWaiting = false;
                }
            }

            // 301 and 304 are shooting errors that restore the capture preview. All other ids in
            // this group go through the burst and error branch below.
            if (activityId != 301 && activityId != 304) {
                if (activityId == 102) {
                    final Handler handlerStop = this.handler;
                    if (handlerStop != null) {
                        handlerStop.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.setFocusLabel("");
                                presenter.setMessageText("");
                                presenter.setAeMode(0);
                                presenter.burstRunning.set(Boolean.FALSE);
                            }
                        });
                    }
                    event = CameraAppEvent.ON_SUBS_PICTBRST_ERR_STOP;
                } else if (activityId == 106) {
                    final Handler handlerBurst = this.handler;
                    if (handlerBurst != null) {
                        handlerBurst.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.setFocusLabel("");
                                presenter.setMessageText("");
                            }
                        });
                    }
                    event = CameraAppEvent.ON_NONE;
                } else if (activityId == 114 || activityId == 306) {
                    event = CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH;
                } else if (activityId == 107) {
                    event = CameraAppEvent.ON_ERROR_TEMP_4K_PREBURST;
                } else if (activityId == 108) {
                    event = CameraAppEvent.ON_ERROR_TEMP_6K_PREBURST;
                } else if (activityId == 109) {
                    event = CameraAppEvent.ON_ERROR_TEMP_PREREC;
                } else if (activityId == 110) {
                    event = CameraAppEvent.ON_ERROR_BACKUP_REC_SD_DIFFER;
                } else if (activityId == 113) {
                    event = CameraAppEvent.ON_ERROR_WIFI_CONNECTING_4KPHOTO;
                } else if (activityId == 305) {
                    event = CameraAppEvent.ON_ERROR_WIFI_CONNECTING_FOCUSSELECT;
                } else {
                    event = CameraAppEvent.ON_SUBS_PICTBRST_ERR_STOP;
                }
            } else {
                if (activityId == 301) {
                    event = CameraAppEvent.ON_SUBS_PICTREC_ERR_REC;
                } else {
                    event = CameraAppEvent.ON_SUBS_PICTREC_ERR_DISABLE_SHOOT;
                }

                if (!presenter.isBusy2()) {
                    final Handler handlerDraw = this.handler;
                    if (handlerDraw != null) {
                        handlerDraw.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.setCaptureInProgress(false);
                                presenter.setControlsEnabled(true);
                                presenter.setSelfTimerActive(true);
                                if (presenter.isTouchAfEnabled() || presenter.isTouchAeEnabled()) {
                                    presenter.onRecordingStateChanged(false);
                                }
                                if (context == null) return;
                                ImageView mImg = (ImageView) ((Activity) (context)).findViewById(R.id.preview_image);
                                if (mImg == null) return;
                                Bitmap bitmap = presenter.getBitmap2();
                                if (bitmap == null) {
                                    AppUtils.clearCapturedImage(context);
                                    mImg.setImageResource(R.drawable.blacktile);
                                } else {
                                    AppUtils.setCapturedImage(context, bitmap);
                                    mImg.setImageBitmap(bitmap);
                                    mImg.setOnTouchListener(new BlockingTouchListener());
                                }
                                mImg.setVisibility(View.VISIBLE);
                                presenter.clearPreviewBitmap();
                                if (presenter.isFaceDetect()) {
                                    presenter.setRecordingState(true);
                                } else {
                                    presenter.updateSwitchIcons();
                                }
                            }
                        });
                    }
                    // Same reason as in the busy branch: the capture preview post enables
                    // controls, and a later disable post would undo it.
                    sdWriteWaiting = false;
                }

                presenter.setAeMode(0);
                presenter.disableAssistModeAsync();
            }

            if (sdWriteWaiting) {
                final Handler handlerWait = this.handler;
                if (handlerWait != null) {
                    handlerWait.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.setControlsEnabled(false);
                        }
                    });
                }
            }
            break;
        }

        default:
            break;
        }

        // The high-temperature event is sent with EXCLUDE_DISMISS. Every other event carries the
        // IS_SSD storage flag instead. Without camera info, no event is sent at all.
        if (event == CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH) {
            CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
            if (cameraInfo != null) {
                Bundle args = new Bundle();
                args.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
                sendEvent(event, args);
            }
        } else if (event != CameraAppEvent.ON_NONE) {
            CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
            if (cameraInfo != null) {
                Bundle args = new Bundle();
                boolean isSsd = "ssd".equalsIgnoreCase(cameraInfo.getStateItem("rec_slot"));
                args.putBoolean("IS_SSD", isSsd);
                sendEvent(event, args);
            }
        }
    }

    /**
     * openPlaybackScreen.
     */
    public void openPlaybackScreen() {
        LiveViewBaseViewModel p = presenter;
        if (p == null) return;

        // Playback is refused while the presenter is busy, has a pending state, is changing a
        // setting or is running a command.
        if(p.isBusy2() || p.hasPendingState() || p.isSettingChanging() || p.isCommandRunning()) {
            return;
        }
        p.resetTouchAe();
        // As the other ways from live view into playback: the list knows it came from live view.
        Intent intent = new Intent(getApplication(), PlayActivity.class);
        intent.putExtra("FromLiveView", true);
        startActivity(intent);
        // Live view finishes once playback starts, so it does not remain underneath.
        finish();
    }

    protected void refreshLayout() {
        bindTouchAeButton();
        bindAeButtons();
    }

	public enum PanelSlot{
		None,
		First,
		Second
	}

	protected void setupButtons()
	{
		ViewGroup container = (ViewGroup) findViewById(2131296406);
		ImageButton mFocusBtn =  (ImageButton)findViewById(2131296420);
		ImageButton secondIconBtn =  (ImageButton)findViewById(2131296421);
		ImageButton secondpagebtn =  (ImageButton)findViewById(2131296422);
		ImageButton mmFocusBtn =  (ImageButton)findViewById(2131296416);
		ImageButton firstpagebtn =  (ImageButton)findViewById(2131296417);
		ImageButton monitoring_btn = (ImageButton)findViewById(2131296418);
		LinearLayout firstpage = (LinearLayout)findViewById(2131296430);
		ImageButton rightpaneclosebtn=(ImageButton)findViewById(2131296424);
		ImageButton rec_btn = (ImageButton)findViewById(2131296427);

		// The four buttons are hidden only when the histogram is disabled and buttonsVisible is
		// false. If either is on, all four are shown.
		if(!presenter.isHistogramEnabled() && !presenter.buttonsVisible.getValue().booleanValue()) {
			if (firstpagebtn != null) {
				firstpagebtn.setVisibility(View.INVISIBLE);
			}
			if (mFocusBtn != null) {
				mFocusBtn.setVisibility(View.INVISIBLE);
			}
			if (secondpagebtn != null) {
				secondpagebtn.setVisibility(View.INVISIBLE);
			}
			if (rec_btn != null) {
				rec_btn.setVisibility(View.INVISIBLE);
			}
		}
		else
			{
			if (firstpagebtn != null) {
				firstpagebtn.setVisibility(View.VISIBLE);
			}
			if (mFocusBtn != null) {
				mFocusBtn.setVisibility(View.VISIBLE);
			}
			if (secondpagebtn != null) {
				secondpagebtn.setVisibility(View.VISIBLE);
			}
			if (rec_btn != null) {
				rec_btn.setVisibility(View.VISIBLE);
			}
		}


		SecondPanelTouchListener secondPageTouchListener = null;
		if(secondpagebtn != null) {
			secondPageTouchListener =new SecondPanelTouchListener(this,firstpage,container,firstpagebtn,secondIconBtn,rec_btn,rightpaneclosebtn);
			secondpagebtn.setOnTouchListener(secondPageTouchListener);
		}

		if (monitoring_btn != null) {
			FirstPanelTouchListener example1 = null;
			example1 =new FirstPanelTouchListener(this,firstpage,container,firstpagebtn,secondIconBtn,rec_btn,rightpaneclosebtn);
			monitoring_btn.setOnTouchListener(example1);
		}


		// Touch handling for the first page button. ACTION_DOWN only swaps icons as a pressed
		// preview. The slot change or panel close happens on ACTION_UP.
		if (mFocusBtn != null) {
			final ImageButton finalRec_btn = rec_btn;
			final LinearLayout finalFirstpage = firstpage;
			final ImageButton finalSecondpage = secondIconBtn;
			final ImageButton finalFirstpagebtn = firstpagebtn;
			final ImageButton finalRightpaneclosebtn = rightpaneclosebtn;
			mFocusBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Returning true consumes the touch, so nothing below reacts while isF1 holds.
					if (presenter.isF1())
						return  true;
					int action = motionEvent.getAction();
					// Masking drops the pointer index, so pointer actions from multi-touch fall to
					// default and are ignored.
					int actionCode = action & MotionEvent.ACTION_MASK;
					switch (actionCode) {
						case MotionEvent.ACTION_DOWN:
							// These writes go to shared fields that the second button's listener
							// also overwrites. They hold only the icons last applied.
							if (presenter.getFocusType() == PanelSlot.First) {
								firstButtonResId = 2131237868;
								secondButtonResId = 2131237871;
							} else {
								firstButtonResId = 2131237864;
								secondButtonResId = 2131237875;
							}
							if(finalFirstpagebtn!=null){
								finalFirstpagebtn.setImageResource(firstButtonResId);
							}
							if(finalSecondpage!=null){
								finalSecondpage.setImageResource(secondButtonResId);
							}
							break;
						case MotionEvent.ACTION_UP:
							// If the first slot is active, switch to the second slot in place and
							// flip both page flags. Otherwise, tapping the active page closes the
							// panel.
							if (presenter.getFocusType() == PanelSlot.First) {
								presenter.setFocusType(PanelSlot.Second);
								presenter.secondPageFlag.setValue(false);
								presenter.firstPageFlag.setValue(true);
								backgroundResId=2131240029;
								finalFirstpage.setBackgroundResource(backgroundResId);
								firstButtonResId = 2131237863;
								secondButtonResId = 2131237875;
								if(finalFirstpagebtn!=null)
									finalFirstpagebtn.setImageResource(firstButtonResId);
								if(finalSecondpage!=null)
									finalSecondpage.setImageResource(secondButtonResId);
							} else {
								// Both side controls are disabled before the close animation
								// starts, so they cannot act on a panel that is leaving.
								presenter.leftEnabled.setValue(false);
								presenter.rightEnabled.setValue(false);
								presenter.setFocusType(PanelSlot.Second);

								// Padding is cleared first so the container's width and offsets
								// below are measured without it.
								container.setPadding(0, 0, 0, 0);
								Rect rectgle = new Rect();
								Window window = getWindow();
								window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
								// In portrait the slide distance comes from the visible display
								// frame. In landscape it comes from the main view's width, if that
								// view exists.
								int width = rectgle.right-rectgle.left;
								// in landscape the panel slides relative to the menu panel's width
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									final View mainView = findViewById(2131297070);
									if(mainView != null)
										width = mainView.getWidth();
								}
								// The x offset runs from width minus container width up to width.
								// With width 1080 and container 400 it goes from 680 to 1080, a
								// travel of one container width.
								Animation mAnimation = new TranslateAnimation(width - container.getWidth() , width, 0, 0);
								// Fill after is off, so the view drops the transform when the
								// animation ends. Fill before applies the start offset before the
								// first frame.
								mAnimation.setFillAfter(false);
								mAnimation.setFillBefore(true);
								mAnimation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {

										// State is updated only once the slide has finished, so
										// the panel counts as open for the whole 500 ms.
										presenter.setPanelOpen(false);
										presenter.apertureVisible2.setValue(true);
										presenter.gyroOn.setValue(true);
										if(finalRec_btn!=null)
											finalRec_btn.setImageResource(2131237875);
										if(finalRightpaneclosebtn!=null)
											finalRightpaneclosebtn.setImageResource(2131237867);
										// A layout refresh runs only in landscape and only when
										// the presenter reports one is needed.
										if (presenter.isLayoutRefreshNeeded() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											presenter.refreshLayout();
										}


									}
								});
								// The set shares one interpolator. Its 500 ms duration is pushed
								// down to the translate animation.
								AnimationSet as = new AnimationSet(true);
								as.addAnimation(mAnimation);
								as.setDuration(500);
								container.startAnimation(as);
							}
							break;
						default:
							break;
					}
					// Returning false passes every handled event on to the button's own touch
					// handling.
					return false;
				}
			});
		}

		// Mirror of the first page listener with the slots swapped. ACTION_UP on the second slot
		// switches to the first and flips both page flags. From the first slot it closes the
		// panel.
		if (mmFocusBtn != null) {
			final ImageButton finalRec_btn1 = rec_btn;
			final ImageButton finalSecondpage = secondIconBtn;
			final ImageButton finalFirstpagebtn = firstpagebtn;
			final LinearLayout finalFirstpage1 = firstpage;
			final ImageButton finalRightpaneclosebtn1 = rightpaneclosebtn;
			mmFocusBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (presenter.isF1())
						return  true;
					int action = motionEvent.getAction();
					int actionCode = action & MotionEvent.ACTION_MASK;
					switch (actionCode) {
						case MotionEvent.ACTION_DOWN:
							if (presenter.getFocusType() == PanelSlot.Second) {
								firstButtonResId = 2131237863;
								secondButtonResId = 2131237876;
							} else {
								firstButtonResId = 2131237867;
								secondButtonResId = 2131237872;
							}
							if(finalFirstpagebtn!=null){
								finalFirstpagebtn.setImageResource(firstButtonResId);
							}
							if(finalSecondpage!=null){
								finalSecondpage.setImageResource(secondButtonResId);
							}
							break;
						case MotionEvent.ACTION_UP:
							if (presenter.getFocusType() == PanelSlot.Second) {
								presenter.setFocusType(PanelSlot.First);
								presenter.secondPageFlag.setValue(true);
								presenter.firstPageFlag.setValue(false);
								backgroundResId=2131240028;
								finalFirstpage1.setBackgroundResource(backgroundResId);
								firstButtonResId = 2131237867;
								secondButtonResId = 2131237871;
								if(finalFirstpagebtn!=null)
									finalFirstpagebtn.setImageResource(firstButtonResId);
								if(finalSecondpage!=null)
									finalSecondpage.setImageResource(secondButtonResId);
							}
							else
							{
								presenter.rightEnabled.setValue(false);
								presenter.leftEnabled.setValue(false);
								presenter.setFocusType(PanelSlot.First);
								container.setPadding(0, 0, 0, 0);
								Rect rectgle = new Rect();
								Window window = getWindow();
								window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
								int width = rectgle.right-rectgle.left;
								// in landscape the panel slides relative to the menu panel's width
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									final View mainView = findViewById(2131297070);
									if(mainView != null)
										width = mainView.getWidth();
								}
								Animation mAnimation = new TranslateAnimation(width - container.getWidth() , width, 0, 0);
								mAnimation.setFillAfter(false);
								mAnimation.setFillBefore(true);
								mAnimation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {

										presenter.setPanelOpen(false);
										presenter.gyroOn.setValue(true);
										presenter.apertureVisible2.setValue(true);
										if(finalRec_btn1!=null)
											finalRec_btn1.setImageResource(2131237867);
										if(finalRightpaneclosebtn1!=null)
											finalRightpaneclosebtn1.setImageResource(2131237875);
										if (presenter.isLayoutRefreshNeeded() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											presenter.refreshLayout();
										}

									}
								});
								AnimationSet as = new AnimationSet(true);
								as.addAnimation(mAnimation);
								as.setDuration(500);
								container.startAnimation(as);

							}
							break;
						default:
							break;
					}
					return false;
				}
			});
		}
		// Created after all listeners are bound.
		liveViewParts=createFocusHelper();

	}

/**
 * Sets the bracket spinner to the camera's current exposure step value. It falls back to position
 * 0 when that property is missing, disabled or unsupported.
 */
public void refreshItemSpinner() {

	// With no live view handler the selection is left as it was, but the listeners are still
	// rebound.
	if (this.bracketSpinner != null) {
		// listeners stay detached while the stored selection is restored
		this.bracketSpinner.setOnItemSelectedListener(null);
		this.bracketSpinner.setOnTouchListener(null);

		int selectedPos = 0;
		LiveViewControl lvControl = ConnectionManager.getLiveViewHandler(context, this.cameraInfo);
		OptionItem selectedItem;
		if (lvControl != null) {


			selectedItem = lvControl.getDeviceProperty("menu_item_id_exposure3_step");
			if (selectedItem != null && selectedItem.enabledByDefault && selectedItem.visible) {
				for (int i = 0; i < this.settingItem.values.length; i++) {
					// Values are matched case-insensitively. The first match wins, and with no
					// match position 0 is used.
					if (this.settingItem.items.get(i).value.equalsIgnoreCase(selectedItem.caption)) {
						selectedPos = i;
						break;
					}
				}
			} else {
				selectedPos = 0;
			}

			// Passing false selects without animating.
			this.bracketSpinner.setSelection(selectedPos, false);
		}

		// rebind the spinner listeners
		this.bracketSpinner.setOnItemSelectedListener(this.exposureSelectListener);
		this.bracketSpinner.setOnTouchListener(this.exposureTouchListener);
	}
}

	/**
	 * Shows the value chosen by the frame count, divided by 100. For example, "250" shows as 2.5.
	 */
	protected void updateZoomText( ) {
	switch (this.presenter.getFrameCount()) {
		// Frame counts other than 1 and 3 to 7 leave the text unchanged.
		case 1:
			// "invalid" or non-numeric text is skipped, so the last shown value stays on screen.
			if (this.presenter.getPeakingLabel().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getPeakingLabel()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getPeakingLabel()) / 100;
				// In landscape the status text is used unless the display type is locked. Every
				// other case writes the label.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 3:
			if (this.presenter.getExposureText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getExposureText()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getExposureText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 4:
			if (this.presenter.getZoomValueText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getZoomValueText()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getZoomValueText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 5:
			if (this.presenter.getOverlayText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getOverlayText()))
			{
				break;
			}
			else {
				float rValue = Float.valueOf(this.presenter.getOverlayText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 6:
			if (this.presenter.getTitleText().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getTitleText()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getTitleText()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		case 7:
			if (this.presenter.getOverlayLabel().equalsIgnoreCase("invalid") || !AppUtils.isNumeric(this.presenter.getOverlayLabel()))
				break;
			else {
				float rValue = Float.valueOf(this.presenter.getOverlayLabel()) / 100;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !dispTypeLocked) {
					this.statusText.setText(String.valueOf(rValue));
				}else{
					this.labelText.setText(String.valueOf(rValue));
				}			}
			break;
		default:
			break;
	}

}

	@Override
	public void onItemSelected(CameraAppEvent event, int value) {
		event.ordinal();
		super.onItemSelected(event, value);
	}

	public void OnClickCancel(View v){
		if(presenter != null){
			presenter.cancel();
		}
	}
	public void OnClickAutoReviewOff(View v){
		if(presenter != null){
			presenter.autoReviewOff();
		}
	}

	/**
	 * Advances one setting, chosen by getSelfTimerSeconds, to its next value and sends the full
	 * set to the presenter. Fields not set keep "invalid" or "" as placeholders.
	 */
	public void OnClickMonoDetailSettingForwardButton(View v){
		// a numeric row (hue, intensity) steps its value up, as the value button does
		if (this.presenter != null && this.presenter.isSteppedRow()) {
			OnClickValueUp(v);
			return;
		}
		String nextShutterSpeed = "invalid";
		String nextAperture ="invalid";
		String nextProgramModeID="";
		String nextISO = "";
		String nextFlash="invalid";
		String fnum="";
		// If the current value is not in the list, the index stays 0, so the next value is the
		// second entry.
		if(this.presenter.getSelfTimerSeconds() == 8) {
			int current = 0;
			for (int i = 0; i < LiveViewOptions.levelNames.length; i++) {
				if (this.presenter.getApertureText().equalsIgnoreCase(LiveViewOptions.levelNames[i])) {
					current = i;
					break;
				}
			}
			// step to the next entry, wrapping to the first after the last one
			int next = current < LiveViewOptions.levelNames.length - 1 ? current + 1 : 0;
			fnum = LiveViewOptions.levelNames[next];
			focusModeText.setText(getNoiseReductionLabel( fnum));
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = fnum;
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();

		}else if (this.presenter.getSelfTimerSeconds() == 7) {
			int current = 0;
			for (int i = 0; i < LiveViewOptions.colorNames.length; i++) {
				if (this.presenter.getShutterSpeedText().equalsIgnoreCase(LiveViewOptions.colorNames[i])) {
					current = i;
					break;
				}
			}
			int next = current < LiveViewOptions.colorNames.length - 1 ? current + 1 : 0;
			fnum = LiveViewOptions.colorNames[next];
			focusModeText.setText(getSafetyFrameLabel( fnum));
			nextShutterSpeed = fnum;
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		} else if (this.presenter.getSelfTimerSeconds() == 0) {
			ArrayList<String> entryList = getPhotoStyleNames();

			// With no entries, nothing is applied at all.
			if (entryList == null || entryList.size() == 0) {
				return;
			}
			// currentIndex2 is kept between calls. If secondaryMode is not in the list, stepping
			// continues from the last stored index.
			for (int i = 0; i < entryList.size(); i++) {
				if (this.secondaryMode.equalsIgnoreCase(entryList.get(i))) {
					this.currentIndex2 = i;
					break;
				}
			}
			// advance to the next entry, wrapping to the first after the last one
			if (this.currentIndex2 == (entryList.size() - 1)) {
				this.currentIndex2 = 0;
			} else {
				this.currentIndex2++;
			}
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture =this.presenter.getApertureText();
			nextProgramModeID= entryList.get(this.currentIndex2);
			nextISO =this.presenter.getIsoText();
		}else if (this.presenter.getSelfTimerSeconds() == 13) {
			int current = 0;
			for (int i = 0; i < LiveViewOptions.autoLevelNames.length; i++) {
				if (this.presenter.getIsoText().equalsIgnoreCase(LiveViewOptions.autoLevelNames[i])) {
					current = i;
					break;
				}
			}
			int next = current < LiveViewOptions.autoLevelNames.length - 1 ? current + 1 : 0;
			fnum = LiveViewOptions.autoLevelNames[next];
			focusModeText.setText(getSensitivityLabel( fnum));
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO= fnum;
		}

		else if (this.presenter.getSelfTimerSeconds() == 14) {
			for (int i = 0; i < LiveViewOptions.levelNames.length; i++) {
				if (this.presenter.getApertureText().equalsIgnoreCase(LiveViewOptions.levelNames[i])) {
					fnum = LiveViewOptions.levelNames[i];
					break;
				}
			}

			nextAperture = this.presenter.getApertureText();
			// "on" in any case becomes "off". Every other value becomes "on".
			nextFlash= this.presenter.getFlashText().equalsIgnoreCase("on")?"off":"on";
			focusModeText.setText(getOnOffLabel(nextFlash));
			nextProgramModeID=this.presenter.getModeName();
		}
		else if (this.presenter.getSelfTimerSeconds() == 15) {
			this.presenter.toggleOverlay();
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		}
		else if (this.presenter.getSelfTimerSeconds() == 17) {
			this.presenter.togglePeaking();
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		}
		else if(this.presenter.getSelfTimerSeconds() == 19){
			this.presenter.toggleTextState();
			nextShutterSpeed = this.presenter.getShutterSpeedText();
			nextAperture = this.presenter.getApertureText();
			nextProgramModeID=this.presenter.getModeName();
			nextISO=this.presenter.getIsoText();
		}

		// When none of the branches matched, the placeholders are sent together with the current
		// mode label, scene and white balance.
		if(this.presenter != null){
			this.presenter.sendModeUpdate( nextProgramModeID,this.presenter.getModeLabel(),nextShutterSpeed,nextAperture,this.presenter.getSceneMode(),this.presenter.getSubtitleText(),nextISO,this.presenter.getWhiteBalanceText(),nextFlash);

		}
	}

    /*
     * 選択中の詳細設定を一つ前の値へ戻す
     */
    public void OnClickMonoDetailSettingPrevButton(View view) {
        // Steps the detail setting chosen by presenter.getSelfTimerSeconds() back by one entry,
        // wrapping from the first entry to the last. Only the chosen field changes; the other
        // fields are filled from the presenter's current values, and one mode update is always
        // sent at the end unless the photo style list is empty.
        if (presenter == null) {
            return;
        }
        // a numeric row (hue, intensity) steps its value down, as the value button does
        if (presenter.isSteppedRow()) {
            OnClickValueDown(view);
            return;
        }
        int selectedValue = presenter.getSelfTimerSeconds();
        String nextShutterSpeed;
        String nextAperture;
        String nextMode;
        String nextIso;
        String nextOnOff;

        // If the current text matches no entry, the index stays 0 and the step wraps to the end.
        // With 5 names, a match at 0 or no match gives 4, and a match at 3 gives 2.
        if (selectedValue == 8) {
            int currentApertureIndex = 0;
            for (int i = 0; i < LiveViewOptions.levelNames.length; i++) {
                if (presenter.getApertureText().equalsIgnoreCase(LiveViewOptions.levelNames[i])) {
                    currentApertureIndex = i;
                    break;
                }
            }
            if (currentApertureIndex <= 0) {
                currentApertureIndex = LiveViewOptions.levelNames.length - 1;
            } else {
                currentApertureIndex = currentApertureIndex - 1;
            }
            String levelText = LiveViewOptions.levelNames[currentApertureIndex];
            focusModeText.setText(getNoiseReductionLabel(levelText));
            nextShutterSpeed = presenter.getShutterSpeedText();
            nextAperture = LiveViewOptions.levelNames[currentApertureIndex];
            nextMode = presenter.getModeName();
            nextIso = presenter.getIsoText();
            // In every branch except the on/off toggle, the on/off field is sent as the literal
            // "invalid".
            nextOnOff = "invalid";
        } else if (presenter.getSelfTimerSeconds() == 7) {
            int currentShutterSpeedIndex = 0;
            for (int i = 0; i < LiveViewOptions.colorNames.length; i++) {
                if (presenter.getShutterSpeedText().equalsIgnoreCase(LiveViewOptions.colorNames[i])) {
                    currentShutterSpeedIndex = i;
                    break;
                }
            }
            if (currentShutterSpeedIndex <= 0) {
                currentShutterSpeedIndex = LiveViewOptions.colorNames.length - 1;
            } else {
                currentShutterSpeedIndex = currentShutterSpeedIndex - 1;
            }
            String rangeText = LiveViewOptions.colorNames[currentShutterSpeedIndex];
            focusModeText.setText(getSafetyFrameLabel(rangeText));
            nextShutterSpeed = LiveViewOptions.colorNames[currentShutterSpeedIndex];
            nextAperture = presenter.getApertureText();
            nextMode = presenter.getModeName();
            nextIso = presenter.getIsoText();
            nextOnOff = "invalid";
        } else if (presenter.getSelfTimerSeconds() == 0) {
            ArrayList<String> photoStyleValues = getPhotoStyleNames();
            if (photoStyleValues == null || photoStyleValues.size() == 0) {
                return;
            }
            // currentIndex2 is a field. If secondaryMode matches no entry, the step starts from
            // the index left by the previous call, not from 0.
            for (int i = 0; i < photoStyleValues.size(); i++) {
                if (secondaryMode.equalsIgnoreCase(photoStyleValues.get(i))) {
                    currentIndex2 = i;
                    break;
                }
            }
            // With 4 styles, index 0 wraps to 3 and index 2 becomes 1.
            if (currentIndex2 == 0) {
                currentIndex2 = photoStyleValues.size() - 1;
            } else {
                currentIndex2--;
            }
            nextShutterSpeed = presenter.getShutterSpeedText();
            nextAperture = presenter.getApertureText();
            nextMode = photoStyleValues.get(currentIndex2);
            nextIso = presenter.getIsoText();
            nextOnOff = "invalid";
        } else if (presenter.getSelfTimerSeconds() == 13) {
            int currentIso = 0;
            for (int i = 0; i < LiveViewOptions.autoLevelNames.length; i++) {
                if (presenter.getIsoText().equalsIgnoreCase(LiveViewOptions.autoLevelNames[i])) {
                    currentIso = i;
                    break;
                }
            }
            if (currentIso == 0) {
                currentIso = LiveViewOptions.autoLevelNames.length - 1;
            } else {
                currentIso = currentIso - 1;
            }
            focusModeText.setText(getSensitivityLabel(
                    LiveViewOptions.autoLevelNames[currentIso]));
            nextShutterSpeed = presenter.getShutterSpeedText();
            nextAperture = presenter.getApertureText();
            nextMode = presenter.getModeName();
            nextIso = LiveViewOptions.autoLevelNames[currentIso];
            nextOnOff = "invalid";
        } else if (presenter.getSelfTimerSeconds() == 14) {
            for (int i = 0; i < LiveViewOptions.levelNames.length; i++) {
                if (presenter.getApertureText().equalsIgnoreCase(LiveViewOptions.levelNames[i])) {
                    String focusModeList = LiveViewOptions.levelNames[i];
                    break;
                }
            }
            nextAperture = presenter.getApertureText();
            // on/off を反転
            nextOnOff = presenter.getFlashText().equalsIgnoreCase("on") ? "off" : "on";
            focusModeText.setText(getOnOffLabel(nextOnOff));
            nextMode = presenter.getModeName();
            nextShutterSpeed = "invalid";
            nextIso = "";
        } else if (presenter.getSelfTimerSeconds() == 15) {
            // The toggle happens in the presenter, so the update carries the current shutter,
            // aperture, mode and ISO unchanged.
            presenter.toggleOverlay();
            nextShutterSpeed = presenter.getShutterSpeedText();
            nextAperture = presenter.getApertureText();
            nextMode = presenter.getModeName();
            nextIso = presenter.getIsoText();
            nextOnOff = "invalid";
        } else if (presenter.getSelfTimerSeconds() == 17) {
            presenter.togglePeaking();
            nextShutterSpeed = presenter.getShutterSpeedText();
            nextAperture = presenter.getApertureText();
            nextMode = presenter.getModeName();
            nextIso = presenter.getIsoText();
            nextOnOff = "invalid";
        } else if (presenter.getSelfTimerSeconds() == 19) {
            presenter.toggleTextState();
            nextShutterSpeed = presenter.getShutterSpeedText();
            nextAperture = presenter.getApertureText();
            nextMode = presenter.getModeName();
            nextIso = presenter.getIsoText();
            nextOnOff = "invalid";
        } else {
            // An unhandled selector value still sends an update: "invalid" for shutter, aperture
            // and on/off, and an empty mode and ISO.
            nextShutterSpeed = "invalid";
            nextAperture = "invalid";
            nextOnOff = "invalid";
            nextMode = "";
            nextIso = "";
        }
        if (presenter != null) {
            presenter.sendModeUpdate(nextMode,
                    presenter.getModeLabel(),
                    nextShutterSpeed,
                    nextAperture,
                    presenter.getSceneMode(),
                    presenter.getSubtitleText(),
                    nextIso,
                    presenter.getWhiteBalanceText(),
                    nextOnOff);
        }
    }

    public void OnClickPhotoMarking(View view) {
        if (presenter != null) {
            presenter.sendMarkingCommand();
        }
    }

    /**
     * Opens playback only when nothing is recording, pending, capturing or transferring. Each
     * refusal shows a dialog and clears the picture button's color filter.
     */
    public void OnClickPicture(View view) {
        if (presenter == null) {
            return;
        }

        // The movie-recording check comes first, so its dialog wins over the capture dialogs when
        // both states hold.
        if (presenter.isBusy2()) {
            DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_MOVIE_RECORDING, null);
            ((ImageView) ((Activity) context).findViewById(R.id.liveview_pic_button)).setColorFilter(
                    null);
            return;
        }

        if (presenter.hasPendingState()) {
            DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
            ((ImageView) ((Activity) context).findViewById(R.id.liveview_pic_button)).setColorFilter(
                    null);
            return;

        } else if (presenter.isCaptureProcessing()) {
            DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
            ((ImageView) ((Activity) context).findViewById(R.id.liveview_pic_button)).setColorFilter(
                    null);
            return;

        } else if (!presenter.isBusy2() && !presenter.hasPendingState() && !presenter.isShutterBusy() && !presenter.isTransferBusy()) {
            // Touch AE is reset before leaving for playback.
            presenter.resetTouchAe();

            Intent intent = new Intent(getApplication(), PlayActivity.class);
            intent.putExtra("FromLiveView", true);

            DeviceService deviceService = presenter.getService();
            if (deviceService != null) {
                // While a device request is pending, request 41 is posted and the method returns.
                // Playback is not opened on this click.
                if (deviceService.isBusy()) {
                    deviceService.postRequest(41);
                    return;
                } else {
                    // The live stream check applies only without a Bluetooth connection. A status
                    // of "on" refuses playback.
                    if (!deviceService.isConnected()) {
                        CameraService cs = ConnectionManager.getService(context, true);
                        if (cs != null) {
                            CameraInfo info = cs.getCameraInfo();
                            if (info != null) {
                                String liveStatus = info.getStateItem("livestream");
                                if (liveStatus.equals("on")) {
                                    DialogManager.showDialog(this, CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
                                    ((ImageView) ((Activity) context).findViewById(R.id.liveview_pic_button)).setColorFilter(
                                            null);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // The activity finishes right after starting playback, so live view is not left under
            // it.
            intent.putExtra("OneContentBrowse", true);
            startActivity(intent);
            finish();
        } else {
            ((ImageView) ((Activity) context).findViewById(R.id.liveview_pic_button)).setColorFilter(
                    null);
        }
    }

    /**
     * menuOpening blocks repeated taps. In this class only the operation-guard refusal clears it,
     * so later taps return at once while it stays set.
     */
    public void OnClickQMenu(View view) {
        if (menuOpening) {
            return;
        }
        // メニューを開く際の処理
        menuOpening = true;

        if (!settingView.isAllowed()) {
            menuOpening = false;
            return;
        }

        Logger2.logOperation(3158023, "");

        if (presenter == null) {
            return;
        }

        if (presenter.isAfLocked() || presenter.isMfLocked()) {
            presenter.unlockAutoReview();
        }

        // ストップモーション撮影機能を一時停止へ変更
        CameraService service = ConnectionManager.getService(context, true);
        // Stop motion is paused only when the camera status reports "auto". Any other value leaves
        // it running.
        if (service != null) {
            CameraInfo status = service.getCameraInfo();
            if (status != null) {
                if (status.getStateItem("stop_motion").equals("auto")) {
                    presenter.runStopMotion("pause");
                }
            }
        }

        // The menu entry is announced only when the camera capability reports menu notify support.
        CameraInfo camera_info = AppContainer.getCameraState().getCurrentCamera();
        if (camera_info != null) {
            if (camera_info.config != null) {
                if (camera_info.config.isMenuNotifyEnable()) {
                    // camera entry Q menu
                    presenter.sendMenuEntry();
                }
            }
        }
        // In any of these states the AF display is shown before the menu opens.
        if (presenter.isPageVisible() || presenter.isRecordingPaused()
                || presenter.isRemoteConnected() || presenter.isAfPointScopeShown()) {
            presenter.setAfVisible(true, true);
        }

        // When recording is enabled, a progress dialog is shown and the quick menu loads only from
        // the live view handler's completion callback. An error instead dismisses the dialogs and
        // sends a menu exit.
        if (presenter.isRecordingEnabled()) {
            LiveViewControl lc = ConnectionManager.getLiveViewHandler(context, camera_info);
            DialogManager.showDialog(this, CameraAppEvent.ON_PROGRESS, null);
            if (lc != null) {
                lc.setListener(new LiveViewControl.LiveViewCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        DialogManager.dismissAllOnUiThread(LiveViewBaseActivity.this);
                        presenter.sendMenuExit();
                    }

                    @Override
                    public void onComplete() {
                        // Dialogs are dismissed through the UI-thread helper and the presenter
                        // calls are posted to handler, so this callback need not run on the UI
                        // thread.
                        DialogManager.dismissAllOnUiThread(LiveViewBaseActivity.this);
                        if (presenter != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.setFaceDetect(false);
                                    presenter.loadQuickMenuStyle();
                                }
                            });
                        }
                    }
                });
            }
        } else {
            presenter.loadQuickMenuStyle();
        }
    }

    /**
     * Starts or stops video recording. Focus views are hidden first, even when a later check
     * returns early.
     */
    public void OnClickRec(View view) {
        Logger2.logOperation(3158017, "");
        AppUtils.playClickFeedback(context);
        hideFocusViews();
        if (presenter != null) {
            if (presenter.isMenuRunning()) {
                Logger2.debug("LiveViewLumixBaseActivity", "Menu Running return");
                return;
            }
            // Exposure levels 0 and 2 both cancel the press.
            if (presenter.getExposureLevel() == 0
                    || presenter.getExposureLevel() == 2) {
                Logger2.debug("LiveViewLumixBaseActivity", "フォーカスボタン押下中はキャンセル");
                return;
            }
            // In these states the button does not record. It exits crop mode if a capture is
            // running, shows the overlay and returns.
            if (presenter.isRecordingPaused() || presenter.isRemoteConnected()
                    || presenter.isAfPointScopeShown()) {
                if (presenter.isCaptureRunning()) {
                    presenter.applyCropMode("exit");
                }
                presenter.setOverlayVisible(true, true);
                if (!presenter.isBusy2() && !presenter.isAutoLocked()) {
                    presenter.aspectEnabled.setValue(false);
                }
                return;
            }

            // Exiting crop mode takes precedence; the AF/MF lock is released only when no capture
            // is running.
            if (presenter.isCaptureRunning()) {
                presenter.applyCropMode("exit");
            } else if (presenter.isAfLocked() || presenter.isMfLocked()) {
                // ロック解除
                presenter.unlockAutoReview();
            }
            if (!presenter.isBusy2() && !presenter.isAutoLocked()) {
                presenter.aspectEnabled.setValue(false);
            }
            // The overlay state is reset before recording is toggled.
            presenter.resetOverlayState();
            presenter.onVideoRecord();
        }
    }

    /**
     * The wait dialog is shown first and the scale change is posted, so the dialog appears before
     * the change runs. Nothing here dismisses it.
     */
    public void OnClickValueDown(View v) {
        DialogManager.showDialog(this, CameraAppEvent.ON_WAIT_PROCESSING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.decrementScale();
                }
            }
        });
    }

    public void OnClickValueUp(View v) {
        DialogManager.showDialog(this, CameraAppEvent.ON_WAIT_PROCESSING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.incrementScale();
                }
            }
        });
    }

    /**
     * 設定項目表示
     */
    protected void showModePanel() {
        // Shows the control panel or the fullscreen picker for the current mode. Nothing happens
        // when no mode is set.
        if (currentMode == null) {
            return;
        }

        if (currentMode.usesControlPanel()) {
            this.controlPanel.setVisibility(View.VISIBLE);
            bottomPanelVisible = true;
        } else {
            this.fullscreenPicker.setVisibility(View.VISIBLE);
            if (currentMode == LiveViewMode.Exposure) {
                LiveViewControl lc = ConnectionManager.getLiveViewHandler(context, cameraInfo);
                if (presenter != null) {
                    setupExposureStepSpinner();
                    // The bracket spinner is visible only when a live view handler exists and its
                    // bracket exposure item is enabled by default. A missing handler or item hides
                    // it.
                    if (bracketSpinner != null) {
                        if (lc != null) {
                            OptionItem item;
                            item = lc.getDeviceProperty("menu_item_id_bracket_exposure");
                            if (item != null && item.enabledByDefault) {
                                bracketSpinner.setVisibility(View.VISIBLE);
                            } else {
                                bracketSpinner.setVisibility(View.GONE);
                            }
                        } else {
                            bracketSpinner.setVisibility(View.GONE);
                        }
                    }
                }
            }
            if (presenter != null && presenter.isTouchPressed()) {
                if (secondaryPanel != null) {
                    secondaryPanel.setVisibility(View.VISIBLE);
                }
                this.secondaryPicker.setVisibility(View.INVISIBLE);
            }
        }

        availability = LiveViewLumixActivity.ActivityCallbacks.Available;
        if (presenter != null) {
            presenter.setCameraState(availability);
            if (!AppUtils.isProMode()) {
                presenter.dispExposure.setValue(false);
                presenter.dispExposureDetail.set(false);
            }
        }

        // Each call flips the focus controller. Expanding turns touch focus on, and collapsing
        // turns it off.
        if (this.focusController.isExpanded()) {
            if (presenter != null) {
                presenter.setTouchFocusActive(false);
            }
            this.focusController.collapse();
        } else {
            if (presenter != null) {
                presenter.setTouchFocusActive(true);
            }
            this.focusController.expand();
        }

        if (presenter != null) {
            presenter.setRecordingState(false);
            presenter.progressVisible.setValue(false);

            presenter.setLiveViewStarted(this.liveViewSurface.isLiveViewStarted());
            // オーバーレイ状態リセット
            presenter.resetOverlayState();
        }
    }

    /**
     * Handles results from screens started by live view. The request code and the returned bundle
     * decide what runs next.
     */
    @Override
    protected void onCameraActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onCameraActivityResult(requestCode, resultCode, intent);

        // Both flags are cleared first, so they hold only if this result's bundle sets them. The
        // listeners are reattached before the disconnect check, which returns home ahead of any
        // request code handling.
        hrsStartPending = false;
        isResumed = false;

        if (presenter != null) {
            presenter.attachPictureListener(context, handler, callback);
            presenter.setBleListener(menuListener);
        }
        if (presenter != null) {
            presenter.setLockFocus(false);
        }

        /* 接続の切断がメニュー先で行われた場合 */
        if (cameraSession.isDisconnected(intent)) {
            if (autoSendConfirm) {
                autoSendConfirm = false;
            }

            returnToHome();
            return;
        }

        // Request 13 returns before the bundle is read, before RecordingState.reset and before any
        // session restart.
        if (requestCode == 13) {
            return;
        }

        if (intent != null) {
            if (requestCode == 4) {
                if (resultCode == Activity.RESULT_OK) {
                    // unlock menu mode
                    if (presenter != null) {
                        presenter.setMenuRunning2(false);
                        // what the menu changed (drive mode, self-timer ...) is read again
                        presenter.startAeUpdate();
                    }
                    Bundle bundle = intent.getExtras();
                    if (bundle.getBoolean("MenuExit") == true) {
                        CameraInfo camera_info = AppContainer.getCameraState().getCurrentCamera();
                        if (camera_info != null) {
                            if (camera_info.config != null) {
                                if (camera_info.config.isMenuNotifyEnable()) {
                                    // camera menu exit
                                    presenter.sendMenuExit();
                                }
                            }
                        }
                    }

                    // The flag is read before it is cleared in the bundle; the value read decides
                    // the early return further down.
                    boolean setFlag = bundle.getBoolean("IsShowSubscribeBusyDialog", false);
                    bundle.putBoolean("IsShowSubscribeBusyDialog", false);

                    /* QMENU表示フラグ保持 ここから */
                    fromQMenu = bundle.getBoolean("FromQMenu", false);
                    if (fromQMenu == true) {
                        if (presenter != null) {
                            presenter.autoFocusEnabled.setValue(true);
                            // レベル表示
                            presenter.levelOn.setValue(true);

                            // 測光枠表示
                            presenter.meteringVisible.setValue(true);

                            presenter.secondTouchEnabled.setValue(false);
                        }
                    }
                    /* QMENU表示フラグ保持 ここまで */

                    boolean FromQMenu = bundle.getBoolean("StartHRSFromMenu");
                    // hrsStartPending and isResumed end up true only when the menu asked for them.
                    // A missing key reads as false.
                    if (FromQMenu == true) {
                        this.hrsStartPending = true;
                    } else {
                        this.hrsStartPending = false;
                    }

                    boolean FromQMenu2 = bundle.getBoolean("StartLCFromMenu");
                    if (FromQMenu2 == true) {
                        this.isResumed = true;
                    } else {
                        this.isResumed = false;
                    }

                    photoStyleMode = bundle.getBoolean("StartPhotoStyle");
                    presenter.setInputEnabled(photoStyleMode);

                    vlogSupported = bundle.getBoolean("SupportVlog");
                    presenter.setRecordingVisible(vlogSupported);
                    // The new photo style flag is set if either the bundle or the model check says
                    // so.
                    newPhotoStyle = (bundle.getBoolean("IsNewPhotoStyle")) || (AppUtils.isNewPhotoStyleModel(context));
                    isVideoMode = bundle.getBoolean("IsNewPhotoStyleVLogNRRange");
                    isStillMode = bundle.getBoolean("IsPhotoStyleLutDensitySupport");
                    colorPhotoStyle = bundle.getBoolean("IsColorPhotoStyle");
                    presenter.setRecordFlag(newPhotoStyle);
                    presenter.setSliderDragging(colorPhotoStyle);
                    presenter.setAssistFlag(isVideoMode);
                    presenter.setCaptureAllowed(isStillMode);

                    Configuration config = getResources().getConfiguration();

                    // Outside photo style, and when not in QMenuActivity, orientation is unlocked,
                    // the selector is set to -1 and surface touch and focus drawing are turned on.
                    if ((photoStyleMode == false)
                            && !(context instanceof QMenuActivity)) {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        presenter.setSelfTimerSeconds((-1));
                        if (this.liveViewSurface != null) {
                            this.liveViewSurface.setTouchMode(true);
                            this.liveViewSurface.setDrawForcus(true);
                        }
                        presenter.syncOverlayItem();
                    } else {
                        // Otherwise the current orientation is locked: portrait stays portrait,
                        // and landscape becomes sensor landscape. Any other orientation leaves the
                        // request unchanged.
                        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                        }

                        if (photoStyleMode == true) {
                            presenter.focusAssistEnabled.setValue(false);
                            presenter.infoOverlayVisible.set(false);
                            presenter.setRecordingMode(true);
                            resetListSelection();
                            presenter.refreshOverlayState();
                            applyPhotoStyleIntent(intent);
                        }

                        if (this.liveViewSurface != null) {
                            this.liveViewSurface.setTouchMode(false);
                            this.liveViewSurface.setDrawForcus(false);
                        }
                    }

                    // This return also skips the request 51 playback, RecordingState.reset, the
                    // QMenu finish handling and the session restart below.
                    if (setFlag == true) {
                        return;
                    }

                    // Opening playback returns before onInitFromBundle, so the bundle's settings
                    // are not applied here.
                    boolean isSetting = bundle.getBoolean("SetSettingPlayMode");
                    if (isSetting == true) {
                        openPlaybackScreen();
                        return;
                    }

                    onInitFromBundle(bundle);
                }
            }

        }

        // Request 51 opens the local folder browser only when storage permission is held. Without
        // it, control falls through to the reset below.
        if (requestCode == 51 && AppUtils.hasPermission(AppUtils.PermissionType.STORAGE, context)) {
            Intent intentPlay = new Intent(getApplication(), PlayActivity.class);
            intentPlay.putExtra("FromLiveView", true);
            intentPlay.putExtra("LocalFolderBrowse", true);
            startActivity(intentPlay);
            finish();
            return;
        }
        // Reached for every result not returned above, including the case of no intent.
        RecordingState.reset();

        // QMenu Finish
        if (intent != null) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle returnData = intent.getExtras();
                if (returnData != null) {
                    if (returnData.getBoolean("ControlMenu_Finish")) {
                        if (presenter != null) {
                            presenter.showFocusFrame();
                        }
                    }
                }
            }
        }

        // A session restart is done last and only when the presenter reports it is needed.
        if (presenter != null && cameraSession != null && presenter.needsSessionRestart()) {
            cameraSession.restart();
        }
    }

    /**
     * 諸々非表示
     */
    protected boolean hideFocusViews() {
        // Hides the mode panels and restores the default live view controls. Returns true only if
        // the fullscreen picker or the control panel was visible and got hidden.
        boolean shown = false;
        availability = LiveViewLumixActivity.ActivityCallbacks.Unavailable;
        if (presenter != null) {
            presenter.setCameraState(availability);
            if (presenter.isTouchPressed()) {
                if (secondaryPanel != null) {
                    secondaryPanel.setVisibility(View.INVISIBLE);
                }
            }
            presenter.setTouchFocusActive(false);
        }
        if (focusController != null) {
            this.focusController.hide();
        }

        if (fullscreenPicker != null && fullscreenPicker.getVisibility() == View.VISIBLE) {
            fullscreenPicker.setVisibility(View.INVISIBLE);
            shown = true;

            if (bracketSpinner != null) {
                bracketSpinner.setVisibility(View.GONE);
            }
        }

        if (controlPanel != null && controlPanel.getVisibility() == View.VISIBLE) {
            controlPanel.setVisibility(View.INVISIBLE);
            shown = true;
        }

        if (presenter != null) {
            presenter.focusPeakingEnabled.setValue(presenter.isZoomAllowed());
            presenter.focusLockOn.setValue(presenter.isZoomAllowed());
            presenter.apertureVisible.setValue(presenter.isZoomAllowed());

            boolean isHdrAutoEnable;
            // A missing "dispType" preference counts as true.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true)) {
                isHdrAutoEnable = true;
            } else {
                isHdrAutoEnable = false;
            }

            // HDR is enabled only when the preference is on, one of the four modes is active, and
            // none of the blocking states hold.
            presenter.hdrEnabled.setValue(isHdrAutoEnable
                    && (presenter.isModeOne()
                    || presenter.isTouchMode()
                    || presenter.isModeThree()
                    || presenter.isModeFive())
                    && !presenter.isRemoteConnected()
                    && !presenter.isRecordingPaused()
                    && !presenter.isPageVisible()
                    && !presenter.isAfPointScopeShown()
                    && !presenter.isOverlayLocked());
            // Movie mode returns here and skips the progress indicator, exposure bar and bottom
            // view below. restoreDisabled is still cleared.
            if (presenter.isMovieMode2()) {
                restoreDisabled = false;
                return shown;
            } else {
                if (!(presenter.isRemoteConnected()
                        || presenter.isRecordingPaused()
                        || presenter.isPageVisible()
                        || presenter.isOverlayLocked()
                        )) {
                    // restoreDisabled suppresses the icon restore for one call only; both return
                    // paths clear it.
                    if (!restoreDisabled) {
                        if (presenter.isFaceDetect()) {
                            presenter.setRecordingState(true);
                        } else {
                            presenter.updateSwitchIcons();
                        }
                    }
                }
            }
            presenter.progressVisible.setValue(true);
            // 露出情報
            if (presenter.isZoomEnabled2() && presenter.isUiTimerRunning()) {
                presenter.exposureBarVisible.setValue(true);
            }
        }
        View bottomView;
        // Pro mode uses its own bottom layout, and only that view is made visible.
        if (AppUtils.isProMode()) {
            bottomView = ((Activity) context).findViewById(R.id.liveview_bootom_pro);
        } else {
            bottomView = ((Activity) context).findViewById(R.id.liveview_bootom);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        restoreDisabled = false;
        return shown;
    }

    /**
     * The activity finishes before its views are released.
     */
    @Override
    public void finish() {
        super.finish();
        // For QMenuActivity and SetupWithLiveViewActivity only the presenter's views are released,
        // and the presenter stays registered. Otherwise the surface listeners are detached, the
        // presenter is released and its registry entry is removed.
        if (context instanceof QMenuActivity || context instanceof SetupWithLiveViewActivity) {
            if (presenter != null) {
                presenter.releaseViews();
            }
        } else {
            if (liveViewSurface != null) {
                liveViewSurface.setSurfaceListener(null);
                liveViewSurface.set_mfStatusView(null);
                liveViewSurface.set_mfSurfaceBar(null);
                liveViewSurface = null;
            }

            if (presenter != null) {
                presenter.release();
            }
            ViewModelRegistry.remove(LiveViewBaseViewModel.TAG);
        }
    }

    /**
     * Request 10 marks the camera busy, and requests 11 and 16 undo that. The result is always
     * false, whichever branch runs.
     */
    @Override
    protected boolean canHandleRequest(final int requestID) {

        switch (requestID) {
            case 10: {
                hideFocusViews();

                halfPressed = true;

                if (presenter != null) {
                    presenter.setCameraBusy(true);
                    if(!presenter.isStandbyMode()){
                        presenter.saveFocusState();
                        presenter.hideSubPanels();
                        // A held zoom or focus state is released so that it does not stay active
                        // while the camera is busy.
                        if (presenter.isZoomActive() || presenter.isFocusActive()) {
                            presenter.setDisplayRotated(false);
                            presenter.setTouching(false);
                            presenter.releaseShutter(true);

                        }
                    }


                    // The zoom level is set even in standby mode, unlike the focus save above.
                    presenter.setZoomLevel(3);

                    // The busy indicator is skipped while a busy dialog is already shown, in photo
                    // style mode, or inside QMenuActivity.
                    if (!DialogManager.isDialogShowing(this, CameraAppEvent.ON_CONNECT_CAMERA_BUSY) && !photoStyleMode && !(context instanceof QMenuActivity)) {
                        presenter.busyVisible.setValue(true);
                    }
                }
                break;
            }

            case 11:
            case 16:
                // インターバル撮影関連のダイアログを閉じる
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG)) {
                    DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG);
                }
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_RESTART_DIALOG)) {
                    DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_INTERVAL_RESTART_DIALOG);
                }
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG)) {
                    DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG);
                }
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG)) {
                    DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG);
                }
                if (presenter != null) {
                    // Read before any state changes below, because request 16 refetches the menu
                    // only when the screen was not in movie mode.
                    boolean previousMovieMode = presenter.wasMovieMode();
                    if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_CONNECT_CAMERA_BUSY)) {
                        // Dismisses every dialog, not just the busy one.
                        DialogManager.dismissAllOnUiThread(this);
                    }
                    resetListSelection();
                    if(!presenter.isStandbyMode()){
                        // UI refresh is posted to the handler, so it runs after the busy flags
                        // below have already been cleared.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.refreshCurrentMenu();
                                presenter.refreshDisplay();
                                presenter.resetOverlay();
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.setLiveViewActive(false);
                            }
                        });
                    }
                    halfPressed = false;
                    presenter.setCameraBusy(false);
                    presenter.busyVisible.setValue(false);

                    if(!presenter.isStandbyMode()){
                        if (presenter != null) {
                            // In tracking mode face detect is switched on instead of restarting
                            // the live view stream.
                            if (!presenter.isTrackingMode()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (presenter != null) {
                                            presenter.setFocusFrameVisible(false);

                                            presenter.startLiveView();

                                            presenter.setStreamEnabled(true);
                                        }
                                    }
                                });
                            } else {
                                presenter.setFaceDetect(true);
                            }

                            if ((presenter.isIntervalMode() || presenter.isTimeLapseMode()) && !presenter.isIntervalShooting()) {
                                presenter.requestCurrentInfo("current");
                            }
                        }

                        // スマホ優先モードでは現在のメニューを取得し直す
                        if (requestID == 16 && !previousMovieMode) {
                            Logger2.d("LiveViewLumixBaseActivity", "スマホ優先モードでcurmenu取得");
                            CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                            // With no control the refetch is skipped. Only onComplete acts, so
                            // errors leave the menu as it was.
                            LiveViewControl control = ConnectionManager.getLiveViewHandler(context, cameraInfo);
                            if (control != null) {
                                control.setListener(new LiveViewControl.LiveViewCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onErrorMessage(String message) {
                                    }

                                    @Override
                                    public void onComplete() {
                                        if (presenter != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    presenter.setFaceDetect(false);
                                                    presenter.refreshCurrentMenu();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Movie mode only prepares the launch intent. The QMenu branch also finishes,
                    // with the restart flag set first.
                    if (presenter.isMovieMode2()) {
                        resetListSelection();
                        photoStyleMode = false;
                        presenter.setRecordingMode(false);
                        presenter.setInputEnabled(false);
                        presenter.setRecordingVisible(false);
                        presenter.syncOverlayItem();
                        Intent intent = new Intent(this, LiveViewLumixActivity.class);
                        this.setLaunchIntent(intent);

                        if (presenter.isFaceDetect()) {
                            presenter.setRecordingState(true);
                        } else {
                            presenter.updateSwitchIcons();
                        }

                    } else if (context instanceof QMenuActivity) {

                        presenter.setRestartFromQMenu(true);

                        Intent intent = new Intent(this, LiveViewLumixActivity.class);
                        this.setLaunchIntent(intent);
                        finish();
                    }
                }
                break;

        }
        return false;
    }

    /**
     * Builds the step spinner from "menu_item_id_exposure3_step". settingItem is rebuilt only when
     * a presenter exists, so otherwise the previous value is used. Without labels the spinner is
     * left untouched.
     */
    public void setupExposureStepSpinner() {

        final CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        StringListAdapter adapter = new StringListAdapter(this);

        if (presenter != null) {
            if (cameraInfo.menuCatalog != null) {
                if (cameraInfo.menuCatalog.menusById != null) {
                    CameraState state = cameraInfo.menuCatalog.menusById.get("menu_item_id_exposure3_step");
                    settingItem = settingView.new ExposureMenuEntries(state);
                }
            }
        }
        if (settingItem == null || settingItem.labels == null) return;

        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < settingItem.labels.length; i++) items.add(settingItem.labels[i]);

        adapter.setItems(items);
        bracketSpinner = findViewById(R.id.bracketSpinner);

        if (bracketSpinner != null) {
            bracketSpinner.setAdapter(adapter);
            LiveViewControl control = ConnectionManager.getLiveViewHandler(context, cameraInfo);
            // The spinner starts hidden, and nothing in this method shows it.
            bracketSpinner.setVisibility(View.GONE);

            if (control != null) {
                int selectIndex = 0;
                OptionItem property = control.getDeviceProperty("menu_item_id_exposure3_step");
                if (property != null && property.enabledByDefault && property.visible) {
                    // The loop bounds come from labels but it indexes items, so both lists must
                    // line up index by index. Index 0 is used when the property is missing,
                    // disabled or hidden, or when no value matches the caption.
                    for (int index = 0; index < settingItem.labels.length; index++) {
                        if (settingItem.items.get(index).value.equalsIgnoreCase(property.caption)) {
                            selectIndex = index;
                            break;
                        }
                    }
                }
                if (bracketSpinner != null) {
                    // The listener is attached only later, and the exposureTouched guard keeps any
                    // later programmatic selection from being sent to the camera.
                    bracketSpinner.setSelection(selectIndex, false);
                }
            }

            bracketSpinner.setPrompt(AppUtils.getText("title_exposure3_step"));

            exposureSelectListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // ユーザーのタッチ操作による選択のときだけ反映する
                    if (exposureTouched) {
                        settingItem.select(settingItem.labels[position]);
                        exposureTouched = false;

                        if (focusController != null) {
                            focusController.resumeAutoHide();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            };

            exposureTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    // Returns false so the spinner still handles the touch and opens its list. The
                    // flag then lets the next selection through.
                    exposureTouched = true;
                    if (focusController != null) {
                        focusController.cancelAutoHide();
                    }
                    return false;
                }
            };

            bracketSpinner.setOnItemSelectedListener(exposureSelectListener);
            bracketSpinner.setOnTouchListener(exposureTouchListener);


            if (control != null) {
                // Enabled state comes from the "menu_item_id_bracket" property, not from the step
                // property. With no control the spinner is always disabled.
                OptionItem exposure = control.getDeviceProperty("menu_item_id_bracket");

                boolean enabled = (exposure!= null && exposure.enabledByDefault);
                bracketSpinner.setEnabled(enabled);

            } else {
                bracketSpinner.setEnabled(false);
            }
        }

    }

    protected abstract void initCameraSession();

    /**
     * Reads presenter.uiState, so the presenter must be created before this is called.
     */
    protected LiveViewExtension createFocusHelper() {
        return new LiveViewExtension(presenter.uiState);
    }

    protected abstract LiveViewBaseViewModel createPresenter(final LiveViewBaseActivity activity, final Handler handler, final ControlCallback registry, final DeviceService.EventListener eventListener);

    /**
     * Each button is optional in the layout. The AE off and cancel buttons act only while
     * recording is active, but button_show acts whenever a presenter exists and passes no view.
     */
    protected void bindAeButtons() {

        ImageButton button = findViewById(R.id.button_aeoff);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null && isRecordingActive()) {
                        onClickAeOffButton(view);
                    }
                }
            });
        }

        TwoStateImageButton button2 = findViewById(R.id.button_show);
        if (button2 != null) {
            button2.setOnStateDrawable(R.drawable.ic_exposure_button_ae);
            button2.setOffStateDrawable(R.drawable.ic_exposure_button_ae_lock);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        onClickTouchAeButton(null);
                    }
                }
            });

        }

        ImageButton button3 = findViewById(R.id.button_cancel);
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null && isRecordingActive()) {
                        onClickOffButton(view);
                    }
                }
            });
        }

        ImageButton button4 = findViewById(R.id.button_cancel2);
        if (button4 != null) {
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null && isRecordingActive()) {
                        onClickOffButton(view);
                    }
                }
            });
        }
    }

    /**
     * Does nothing while finishing. Otherwise the presenter must exist, because its bundle
     * supplies the busy dialog flag, which defaults to false.
     */
    public void returnToHome() {
        if (this.isFinishing()) {
            Logger2.d("LiveViewLumixBaseActivity", "Activity終了中");
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("AutoSendConfirmMessage", autoSendConfirm);
            intent.putExtra("IsShowSubscribeBusyDialog", presenter.getBundle().getBoolean("IsShowSubscribeBusyDialog", false));
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Touch AE fires only on ACTION_UP. Masking drops the pointer index bits, and returning false
     * keeps the button's own touch handling.
     */
    protected void bindTouchAeButton() {
        TwoStateImageButton button = findViewById(R.id.touch_button);
        if (button != null) {
            button.setOnStateDrawable(R.drawable.ic_exposure_touchae_off);
            button.setOffStateDrawable(R.drawable.ic_exposure_touchae_on);
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        if (presenter != null && isRecordingActive()) {
                            presenter.startTouchAe();
                        }
                    }
                    return false;
                }
            });
        }
    }

    protected void setControlsEnabled(boolean enabled) {

        cachedButtonBinding1.view.setEnabled(enabled);
        cachedButtonBinding2.view.setEnabled(enabled);
        cachedButtonBinding3.view.setEnabled(enabled);
        cachedButtonBinding4.view.setEnabled(enabled);
    }

    /**
     * Returns null when the camera config or its menu items are absent. Camera info itself must be
     * non-null.
     */
    public String[] getSensitivityDbValues() {
        MenuCatalog cameraConfig = AppContainer.getCameraState().getCurrentCamera().menuCatalog;
        if (cameraConfig != null) {
            Map<String, CameraState> menuItems = cameraConfig.menusById;
            if (menuItems != null) {
                CameraState state = menuItems.get("menu_item_id_sensitivity_db");
                return settingView.new ExposureMenuEntries(state).getValues();
            }
        }
        return null;
    }

    /**
     * The touch flags are set before the early returns so the matching release always sees them.
     * Holding video half-pressed or an active burst ignores the press. A running bulb burst is
     * released instead of half-pressed again.
     */
    protected void onShutterTouchDown() {
        isActive = true;
        presenter.setTouching(true);
        Logger2.trace("LiveViewLumixBaseActivity", "onTouch:ACTION_DOWN");
        Logger2.logEvent(3158018, "");
        if (presenter.isVideoMode() && presenter.isHalfPressed()) {
            return;
        }
        if (presenter.isBurstMode() && presenter.isBurstShooting()) {
            return;
        }
        if (presenter.isBulbMode() && presenter.isBurstShooting()) {
            presenter.releaseShutter(false);
        } else {
            presenter.pressShutterHalf(false, 0, 0);
        }
    }

    /**
     * Decides the action on release. Half-pressed and video cases come first, then burst, then
     * single shot or self-timer. A locked shutter ignores the release entirely, which also skips
     * the QMenu finish at the end.
     */
    protected void onShutterTouchUp() {
        isActive = false;
        presenter.setTouching(false);
        AppUtils.notifyUserAction(context);
        if (presenter.isShutterLocked()) {
            return;
        }
        if (presenter.isHalfPressed()) {
            if (presenter.isVideoMode() && !presenter.isVideoRecording()) {
                presenter.pressShutterFull(false, 0, 0);
            } else if (presenter.isVideoMode() && presenter.isVideoRecording()) {
                presenter.setShutterPressed(false);
                presenter.stopShooting(false);
            } else {
                presenter.setShutterPressed(false);
                presenter.releaseShutter(false);
            }
        } else if (presenter.isVideoMode() && !presenter.isVideoRecording()) {
            presenter.pressShutterFull(false, 0, 0);
        } else if (presenter.isVideoMode() && presenter.isVideoRecording()) {
            presenter.setShutterPressed(false);
            presenter.stopShooting(false);
        } else if (presenter.isBurstMode() && !presenter.isBurstShooting()) {
            // The shutter state is set to 1 before a full press and reset to 0 if the press is
            // refused. A state of 1 makes repeated releases return early, so a burst cannot be
            // started twice.
            if (presenter.getShutterState() == 2) {
                presenter.stopShooting(false);
            } else {
                if (presenter.getShutterState() == 1) {
                    Logger2.d("LiveViewLumixBaseActivity", "\u9023\u6253\u5bfe\u7b56 \u7121\u8996");
                    return;
                }
                presenter.setShutterState(1);
                if (!presenter.pressShutterFull(false, 0, 0)) {
                    presenter.setShutterState(0);
                }
            }
        } else if (presenter.isBurstMode() && presenter.isBurstShooting()) {
            presenter.stopShooting(false);
        } else if (!presenter.isSelfTimerMode() && !presenter.isSelfTimerCounting()) {
            if (!presenter.isCapturing()) {
                presenter.capture();
            }
        } else {
            presenter.cancelSelfTimer(false);
        }
        // When hosted in QMenuActivity, every release that gets this far closes the screen, and
        // finishAfterQMenu records why it closed.
        if (context instanceof QMenuActivity) {
            finishAfterQMenu = true;
            finish();
        }
    }

    /**
     * Same as getSensitivityDbValues but reads "menu_item_id_sensitivity".
     */
    public String[] getSensitivityValues() {
        MenuCatalog cameraConfig = AppContainer.getCameraState().getCurrentCamera().menuCatalog;
        if (cameraConfig != null) {
            Map<String, CameraState> menuItems = cameraConfig.menusById;
            if (menuItems != null) {
                CameraState state = menuItems.get("menu_item_id_sensitivity");
                return settingView.new ExposureMenuEntries(state).getValues();
            }
        }
        return null;
    }

    /**
     * Pause dialogs continue the interval, restart dialogs cancel it, and set waiting continues.
     * All other events go to the base class.
     */
    @Override
    public void onNegative(CameraAppEvent event) {
        switch (event) {
            case ON_INTERVAL_PAUSE_DIALOG:
            case ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG:
                if (presenter != null) {
                    presenter.sendIntervalCommand("continue");
                }
                break;
            case ON_INTERVAL_RESTART_DIALOG:
            case ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG:
                if (presenter != null) {
                    presenter.sendIntervalCommand("cancel");
                }
                break;
            case ON_INTERVAL_SET_WAITING:
                if (presenter != null) {
                    presenter.sendIntervalCommand("continue");
                }
                break;
            default:
                super.onNegative(event);
                break;
        }
    }

    protected abstract int getLayoutResId();

    /**
     * Back is ignored completely in movie mode. The presenter must be non-null here.
     */
    @Override
    public void onBackPressed() {

        if (presenter.isMovieMode2()) return;

        onClickBackButton(null);
    }

    public void onClickAeOffButton(View v) {

        if(v != null && v.getId()==R.id.button_aeoff){
            Logger2.logEvent(3158036,"");
        }else if(v != null && v.getId()==R.id.button_aeoff){
            Logger2.logEvent(3158039,"");
        }

        if (presenter != null) {
            presenter.releaseAeLock();
        }
    }

    public void onClickAfExitButton(View view) {
        if (presenter != null) {
            presenter.releaseFocusLock();
        }
    }

    public void onClickAfResetButton(View v) {
        if (presenter != null) {
            presenter.resetAfPosition();
        }
    }

    /**
     * Checked in priority order: movie recording, picture capture, burst, photo style, interval
     * setting, then return home. Both screens it launches use request code 4.
     */
    public void onClickBackButton(View v) {
        if (presenter == null) {
            return;
        }

        if (presenter.isRecordingMovie()) {//録画中操作
            DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_MOVIE_RECORDING, null);
        } else if (presenter.isCapturingPicture()) {//撮影操作
            DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
        } else if (presenter.isBurstCapturing()) {
            DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
        } else if (photoStyleMode) {
            if (settingView.isAllowed()) {
                Intent picSettingintent = new Intent(this, RecursiveSettingActivity.class);
                this.dispatchActivityResultLaunch(picSettingintent, 4);
                // Opens the settings screen with no transition animation.
                overridePendingTransition(0, 0);
            }
        } else {

            // While interval is on standby or waiting, back only leaves the interval setting and
            // stays on this screen.
            if (presenter.isIntervalStandby() ||presenter.isIntervalWaiting()) {
                presenter.leaveIntervalSetting();

                if (presenter.isFaceDetect()) {
                    presenter.setRecordingState(true);
                } else {
                    presenter.updateSwitchIcons();
                }
            } else {
                if (presenter.isTimerRunning()) {
                    presenter.stopTimer();
                }
                // Back never asks for auto send on the home screen.
                autoSendConfirm = false;
                Intent intent = new Intent(this,HomeActivity.class);
                this.dispatchActivityResultLaunch(intent, 4);
                this.finish();
            }
        }

    }

    public void onClickDigitalScopeButton(View view) {
        if (presenter != null) {
            if (presenter.isDigitalScopeOn()) {
                presenter.closeZoomView(true, true);
            } else {
                presenter.openDigitalScope();
            }
        }

    }

    /**
     * The overlay is reset before the zoom view closes.
     */
    public void onClickExitButton(View v) {
        if (presenter != null) {
            presenter.resetOverlay();
            presenter.closeZoomView(true, true);
        }
    }

    /**
     * Abort takes priority over exit while HRS is shooting or processing. Multi shot exit is sent
     * only outside HRS mode.
     */
    public void onClickHRSExitButton(View view) {
        if (presenter != null) {
            if (presenter.isHrsShooting() || presenter.isHrsProcessing()) {
                presenter.sendHrsCommand("abort");
            } else if (presenter.isHrsMode()) {
                presenter.sendHrsCommand("exit");
            } else if (presenter.isMultiShotMode()) {
                presenter.sendMultiShotCommand("exit");
            }
        }
    }

    /**
     * "dispType" defaults to true and flips on each tap. Only the panel for the current
     * orientation is changed, and the shared info flag follows.
     */
    public void onClickInfoButton(View v) {
        if (presenter != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            if (sharedPreferences.getBoolean("dispType",true)) {
                if(AppUtils.isPortrait()){
                    presenter.setPortraitInfoVisible(false);
                }else{
                    presenter.setLandscapeInfoVisible(false);
                }
                presenter.infoVisible.setValue(false);
                presenter.setInfoPanelVisible(false);
                sharedPreferences.edit().putBoolean("dispType",false).apply();
            } else {
                if(AppUtils.isPortrait()){
                    presenter.setPortraitInfoVisible(true);
                }else{
                    presenter.setLandscapeInfoVisible(true);
                }
                presenter.infoVisible.setValue(true);
                presenter.setInfoPanelVisible(true);
                sharedPreferences.edit().putBoolean("dispType",true).apply();
            }
        }
    }

    /**
     * @desc インターバルセット画面遷移
     * @param v
     */
    public void onClickIntervalSetButton(View v) {
        if (presenter != null) {
            presenter.openIntervalSetting();
        }
    }

    /**
     * Guards against repeated taps. The flag is set before the request and is cleared by the error
     * callback below, or at once when there is no live-view control.
     */
    public void onClickMenuButton(View v) { //メインメニュー

        if (menuOpening) return;
        menuOpening = true;

        if (presenter.isTimerRunning() || presenter.isTimerPaused()) {
            presenter.stopTimer();
        }

        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        LiveViewControl control = ConnectionManager.getLiveViewHandler(this.context, info);
        if (control == null) {
            menuOpening = false;
            return;
        }
        control.setListener(new LiveViewControl.LiveViewCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErrorMessage(String message) {
                menuOpening = false;
            }

            @Override
            public void onComplete() {
                // The settings screen opens only if the gate allows it. A camera in "auto" mode is
                // paused first. NowHRSMode is always put, either true or false.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (settingView.isAllowed()) {
                            CameraService cameraService = ConnectionManager.getService(context, true);
                            if (cameraService != null) {
                                CameraInfo modeState = cameraService.getCameraInfo();
                                if (modeState != null && modeState.getStateItem("stop_motion").equals("auto")) {
                                    presenter.sendAutoModeCommand("pause");
                                }
                            }
                            CameraInfo currentInfo = AppContainer.getCameraState().getCurrentCamera();
                            if (currentInfo != null) {
                                CameraConfig capability = currentInfo.config;
                                if (capability != null && capability.isMenuNotifyEnable()) {
                                    presenter.prepareMenuNotify();
                                }
                            }

                            Intent intent = new Intent(LiveViewBaseActivity.this, RecursiveSettingActivity.class);
                            if (presenter.isHrsMode()) {
                                intent.putExtra("NowHRSMode", true);
                            } else {
                                intent.putExtra("NowHRSMode", false);
                            }

                            LiveViewBaseActivity.this.dispatchActivityResultLaunch(intent, 4);
                            LiveViewBaseActivity.this.overridePendingTransition(0, 0);
                        }
                    }
                });
            }
        });
    }

    public void onClickMfButton(View v) {
        if (presenter != null) {
            presenter.pushTouchData(LiveViewBaseViewModel.TouchEventType.TOUCH_FOCUS_BAR, 0, 0, 0, 0, false);
        }
    }

    public void onClickOffButton(View v) {
        if (presenter != null) {
            presenter.releaseFocusLock();
        }
    }

    public void onClickOneShotAfButton(View v) {
        if (presenter != null) {
            presenter.pushTouchData(LiveViewBaseViewModel.TouchEventType.ONESHOT_AF, 0, 0, 0, 0, false);
            presenter.resetOverlay();
        }
    }

    /**
     * Digital scope is closed before the overlay toggles.
     */
    public void onClickOverlayButton(View view) {
        if (presenter != null) {
            if (presenter.isDigitalScopeOn()) {
                presenter.closeZoomView(true, true);
            }
            presenter.toggleOverlay();
            // the camera's overlay steps to its next setting, as the peaking button's does
            presenter.updateOverlayMenu();
        }

    }


    public void onClickPeakingButton(final View view) {
        Logger2.log(3158035, "");
        if (presenter != null) {
            presenter.updatePeakingMenu();
        }
    }

    /**
     * The settings screen opens only once the settings view is ready, with every photo style
     * option off. Request code 4 identifies its result.
     */
    public void onClickPhotoStyleSetDetailButton(final View view) {
        if (settingView.isReady()) {
            final Intent intent = new Intent(this, RecursiveSettingActivity.class);
            intent.putExtra("StartPhotoStyle", false);
            intent.putExtra("SupportVlog", false);
            intent.putExtra("IsNewPhotoStyle", false);
            intent.putExtra("IsNewPhotoStyleVLogNRRange", false);
            intent.putExtra("IsPhotoStyleLutDensitySupport", false);
            this.dispatchActivityResultLaunch(intent, 4);
            this.overridePendingTransition(0, 0);
            this.setRequestedOrientation(-1);
            this.setLaunchIntent(intent);
        }
    }

    public void onClickResetButton(final View view) {
        if (presenter != null) {
            presenter.updateLiveView();
        }
    }

    public void onClickScaleModeButton(final View view) {
        if (presenter != null) {
            presenter.pushTouchData(LiveViewBaseViewModel.TouchEventType.CHANGE_SCALE_MODE, 0, 0, 0, 0, false);
        }
    }

    public void onClickTouchAeButton(final View view) {
        Logger2.log(3158035, "");
        if (presenter != null) {
            presenter.refreshLayout();
        }
    }

    public void onClickZoomButton(final View view) {
        if (presenter != null) {
            // Unless the AF point scope is shown, the exit action runs first. The zoom setting is
            // then flipped to the opposite of its current value.
            if (!presenter.isAfPointScopeShown()) {
                this.onClickExitButton(null);
            }
            if (presenter.isZoomSettingOn()) {
                presenter.saveZoomSetting(false);
            }
            else {
                presenter.saveZoomSetting(true);
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(1);
        this.setContentView(this.getLayoutResId());
        context = this;
        handler = new Handler();
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.photoStyleMode = extras.getBoolean("StartPhotoStyle");
            this.vlogSupported = extras.getBoolean("SupportVlog");
            // These flags are computed here so photoStyleMode is known before the orientation
            // decision below. The block further down recomputes them once the presenter exists and
            // passes them on to it.
            this.newPhotoStyle = (extras.getBoolean("IsNewPhotoStyle") || AppUtils.isNewPhotoStyleSupported(context));
            this.isVideoMode = (extras.getBoolean("IsNewPhotoStyleVLogNRRange") || AppUtils.getPhotoStyleSpec(context).equals("sp_embeded_ph_sty9"));
            this.isStillMode = (extras.getBoolean("IsPhotoStyleLutDensitySupport") || AppUtils.getPhotoStyleSpec(context).equals("sp_embeded_ph_sty13"));
            this.colorPhotoStyle = ((extras.getBoolean("IsColorPhotoStyle") || AppUtils.isColorPhotoStyleSupported(context)) && AppUtils.isExtendedUi());
        }
        final Configuration configuration = this.getResources().getConfiguration();
        // Landscape sets FLAG_FULLSCREEN and portrait sets FLAG_FORCE_NOT_FULLSCREEN. Each branch
        // clears the other flag first, so only one of the two is ever set.
        if (configuration.orientation == 2) {
            this.getWindow().clearFlags(2048);
            this.getWindow().setFlags(1024, 1024);
        }
        else {
            this.getWindow().clearFlags(1024);
            this.getWindow().setFlags(2048, 2048);
        }
        // Photo style mode and QMenuActivity pin the orientation to the one the screen opened in
        // (portrait stays portrait, landscape becomes sensor landscape). Every other screen
        // follows the sensor freely.
        if (!this.photoStyleMode && !(context instanceof QMenuActivity)) {
            this.setRequestedOrientation(-1);
        }
        else {
            final int orientation = configuration.orientation;
            if (orientation == 1) {
                this.setRequestedOrientation(1);
            }
            else if (orientation == 2) {
                this.setRequestedOrientation(6);
            }
        }
        AppPreferences.setLastActivityToLiveView((Activity)this);
        // This is reset before the registry lookup so that only the branch creating a new
        // presenter can set it to true.
        this.hasPendingRefresh = false;
        this.callback = new ControlListener();
        this.menuListener = new BleListener();
        final String key = LiveViewBaseViewModel.TAG;
        // The presenter is kept in ViewModelRegistry under a fixed key, so a recreated activity,
        // for example after rotation, picks up the existing presenter instead of building a new
        // one.
        this.presenter = (LiveViewBaseViewModel)ViewModelRegistry.get(key);
        if (this.presenter == null) {
            (this.presenter = this.createPresenter(this, handler, this.callback, this.menuListener)).setOrientation(1);
            ViewModelRegistry.put(key, this.presenter);
            // The subscribe extras are read only when a new presenter is created. A recreated
            // activity that reuses the registered presenter never replays the subscribe dialog or
            // the busy-dialog call.
            if (extras != null) {
                this.hasPendingRefresh = extras.getBoolean("LiveviewReasonLumixSubscribeKey", false);
                if (extras.getBoolean("IsShowSubscribeBusyDialog", false) && this.cameraSession != null) {
                    this.cameraSession.reconnect(false, true);
                }
            }
        }
        // When no camera service was bound, the presenter's service is used instead.
        if (this.cameraService == null) {
            final BaseViewModel presenter = this.presenter;
            if (presenter != null) {
                this.cameraService = presenter.getService();
            }
        }
        this.presenter.setBleListener(this.menuListener);
        this.settingView = new ExposureMenu(this, handler, new SettingUpdateListener());
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The scene guide preference is forced on only on the first run. After that the user's own
        // choice is kept.
        if (!preferences.getBoolean("SceneGuideFirstCheck", false)) {
            preferences.edit().putBoolean("SceneGuideFirstCheck", true).putBoolean("menu_item_id_scnguid_disp_smpl", true).apply();
        }
        if (extras != null) {
            final int deviceMode = extras.getInt("SmartOperationDeviceMode_Key", 0);
            // A device mode of 0 means none was passed, and the focus position is left as it is.
            if (deviceMode != 0) {
                this.presenter.setFocusPosition(deviceMode);
            }
            final boolean photoStyleMode = extras.getBoolean("StartPhotoStyle");
            this.photoStyleMode = photoStyleMode;
            this.presenter.setInputEnabled(photoStyleMode);
            final boolean supportVlog = extras.getBoolean("SupportVlog");
            this.vlogSupported = supportVlog;
            this.presenter.setRecordingVisible(supportVlog);
            this.newPhotoStyle = (extras.getBoolean("IsNewPhotoStyle") || AppUtils.isNewPhotoStyleSupported(context));
            this.isVideoMode = (extras.getBoolean("IsNewPhotoStyleVLogNRRange") || AppUtils.getPhotoStyleSpec(context).equals("sp_embeded_ph_sty9"));
            this.isStillMode = (extras.getBoolean("IsPhotoStyleLutDensitySupport") || AppUtils.getPhotoStyleSpec(context).equals("sp_embeded_ph_sty13"));
            this.colorPhotoStyle = ((extras.getBoolean("IsColorPhotoStyle") || AppUtils.isColorPhotoStyleSupported(context)) && AppUtils.isExtendedUi());
            this.presenter.setRecordFlag(this.newPhotoStyle);
            this.presenter.setSliderDragging(this.colorPhotoStyle);
            this.presenter.setAssistFlag(this.isVideoMode);
            this.presenter.setCaptureAllowed(this.isStillMode);
        }
        this.loadRawFile();
        this.setupViews();
        // Saved state is applied after the intent extras, so after recreation these values win
        // over the extras. vlogSupported is not saved and keeps its value from the extras.
        if (bundle != null) {
            this.isActive = bundle.getBoolean("SHUTTER_BUTTON_TOUCH_DOWNED");
            this.photoStyleMode = bundle.getBoolean("PHOTOSTYLE_MODE");
            this.newPhotoStyle = bundle.getBoolean("NEW_PHOTOSTYLE_MODE");
            this.colorPhotoStyle = bundle.getBoolean("COLOR_PHOTOSTYLE_MODE");
            this.currentPhotoStyleSetting = bundle.getInt("CURRENT_PHOTOSTYLE_SETTING");
            this.presenter.setInputEnabled(this.photoStyleMode);
            this.presenter.setRecordingVisible(this.vlogSupported);
            bundle.putBoolean("PHOTOSTYLE_MODE", false);
            bundle.putInt("CURRENT_PHOTOSTYLE_SETTING", -1);
            bundle.putBoolean("NEW_PHOTOSTYLE_MODE", false);
            bundle.putBoolean("COLOR_PHOTOSTYLE_MODE", false);
            this.busyDialog = true;
            this.backgroundResId = bundle.getInt("BACK_GROUND");
            this.firstButtonResId = bundle.getInt("FIRST_BTN");
            this.secondButtonResId = bundle.getInt("SECOND_BTN");
            if (bundle.getBoolean("SELFTIMER_MODE")) {
                this.presenter.aeIconVisible.setValue(Boolean.TRUE);
                this.presenter.afIconIndex.setValue(1);
                bundle.putBoolean("SELFTIMER_MODE", false);
            }
        }
        // The camera name is compared with "on" ignoring case, so "ON" also turns interval mode
        // on.
        if (this.presenter.getCameraName().equalsIgnoreCase("on")) {
            this.liveViewSurface.setIntervalMode(true);
        }
        AppPreferences.setSharedLevel(1);
        // The session listens only for the upload-finished, upload-error and subscribe-update
        // events.
        this.startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);
        final Bitmap bitmap = AppUtils.getBackgroundBitmap(context);
        final ImageView imageView = (ImageView)((Activity)context).findViewById(2131296364);
        imageView.setOnTouchListener(new BlockingTouchListener());
        // With no stored background bitmap, the bundled default image is shown instead.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        else {
            imageView.setImageResource(2131239996);
        }
        imageView.setVisibility(0);
        // The display type defaults to on when never stored. It is not applied while
        // dispTypeLocked is set.
        final boolean dispType = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true);
        if (this.presenter != null && !this.dispTypeLocked) {
            if (dispType) {
                this.presenter.dispTypeOn.setValue(Boolean.TRUE);
                this.presenter.applyLayoutVisibility(true);
                if (AppUtils.isExtendedUi()) {
                    this.presenter.setTopDownVisibility(true);
                }
            }
            else {
                this.presenter.dispTypeOn.setValue(Boolean.FALSE);
                this.presenter.applyLayoutVisibility(false);
                if (AppUtils.isExtendedUi()) {
                    this.presenter.setTopDownVisibility(false);
                }
            }
        }
        this.statusText2 = (TextView)this.findViewById(2131296362);
        this.modeText = (TextView)this.findViewById(2131296345);
        this.focusModeText = (TextView)this.findViewById(2131296341);
        this.apertureText = (TextView)this.findViewById(2131296360);
        this.isoText = (TextView)this.findViewById(2131297321);
        this.exposureText = (TextView)this.findViewById(2131297326);
        this.scaleMaxText = (TextView)this.findViewById(2131297320);
        final View infoDispBar = this.findViewById(2131297294);
        final View infoDispColorBar = this.findViewById(2131297295);
        final View extendColorBar = this.findViewById(2131297297);
        final View bottomView = this.findViewById(2131297296);
        // Colour photo style shows the colour info bar in place of the plain one. Both bars must
        // exist for either to change.
        if (infoDispBar != null && infoDispColorBar != null) {
            if (this.colorPhotoStyle) {
                infoDispBar.setVisibility(8);
                infoDispColorBar.setVisibility(0);
            }
            else {
                infoDispBar.setVisibility(0);
                infoDispColorBar.setVisibility(8);
            }
        }
        if (extendColorBar != null) {
            extendColorBar.setVisibility(8);
        }
        if (bottomView != null) {
            bottomView.setVisibility(8);
        }
        final View fullscreenBar = this.findViewById(2131297323);
        final View fullscreenColorBar = this.findViewById(2131297325);
        final View fullscreenBottomView = this.findViewById(2131297324);
        if (fullscreenBar != null) {
            fullscreenBar.setVisibility(0);
        }
        if (fullscreenColorBar != null) {
            fullscreenColorBar.setVisibility(8);
        }
        if (fullscreenBottomView != null) {
            fullscreenBottomView.setVisibility(8);
        }
        final SeekBar seekBar = (SeekBar)this.findViewById(2131297322);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int displayMode, final boolean fromUser) {
                    // Only changes made by the user are forwarded. Programmatic progress updates
                    // are ignored.
                    if (LiveViewBaseActivity.this.presenter != null && fromUser) {
                        LiveViewBaseActivity.this.presenter.setDisplayMode(displayMode);
                    }
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        LiveViewBaseActivity.this.presenter.resetIntValues();
                    }
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        LiveViewBaseActivity.this.presenter.sendModeUpdate(LiveViewBaseActivity.this.presenter.getModeName(), LiveViewBaseActivity.this.presenter.getModeLabel(), LiveViewBaseActivity.this.presenter.getShutterSpeedText(), LiveViewBaseActivity.this.presenter.getApertureText(), LiveViewBaseActivity.this.presenter.getSceneMode(), LiveViewBaseActivity.this.presenter.getSubtitleText(), LiveViewBaseActivity.this.presenter.getIsoText(), LiveViewBaseActivity.this.presenter.getWhiteBalanceText(), LiveViewBaseActivity.this.presenter.getFlashText());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // QMenuActivity and SetupWithLiveViewActivity leave the shared presenter, settings view,
        // surface and resources untouched on destroy. Every other subclass releases them and drops
        // its references.
        if (!(context instanceof QMenuActivity) && !(context instanceof SetupWithLiveViewActivity)) {
            if (this.presenter != null) {
                this.presenter.release2();
                this.presenter = null;
            }
            if (this.settingView != null) {
                this.settingView.release();
                this.settingView = null;
            }
            if (this.liveViewSurface != null) {
                // The surface's listener and MF views are detached before the reference is
                // dropped, so the surface no longer points back into this activity.
                this.liveViewSurface.setSurfaceListener(null);
                this.liveViewSurface.set_mfStatusView(null);
                this.liveViewSurface.set_mfSurfaceBar(null);
                this.liveViewSurface = null;
            }
            this.liveViewParts = null;
            LiveViewResources.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.presenter != null) {
            if (this.finishAfterQMenu) {
                // This blocks the UI thread for 200 ms, and only on the first pause after
                // finishAfterQMenu was set.
                AppUtils.sleep(200L);
                this.finishAfterQMenu = false;
            }
            // The Q menu closing leaves the shared stream to live view, which does not restart it.
            if (!(this.isFinishing() && context instanceof QMenuActivity)) {
                this.presenter.cancelCapture();
            }
            // Touch AE is reset only when the activity is really finishing, and not for
            // QMenuActivity. A pause for another screen keeps the touch AE state.
            if (this.isFinishing() && !(context instanceof QMenuActivity)) {
                this.presenter.resetTouchAe();
            }
            // A running busy timer is cancelled and its display text cleared, so no timer outlives
            // the pause.
            if (this.busyTimer != null) {
                this.busyTimer.cancel();
                this.busyTimer = null;
                this.presenter.setDisplayText(null);
            }
            this.presenter.resetOverlayState();
            this.restoreSavedValue(false);
            // While zoom or AE lock is active, pausing puts AF back on and switches focus tracking
            // and display rotation off.
            if (this.presenter.isZoomEnabled() || this.presenter.isAeLocked()) {
                this.presenter.setAfEnabled(true);
                this.presenter.setFocusTracking(false);
                this.presenter.setDisplayRotated(false);
            }
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (this.presenter != null) {
            // The checks run in a fixed order and the first busy state that matches wins. It shows
            // its own error dialog, and returning false keeps the options menu from opening.
            if (this.presenter.isBusy2()) {
                DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_MOVIE_RECORDING, null);
                return false;
            }
            if (this.presenter.hasPendingState()) {
                DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
                return false;
            }
            if (this.presenter.isSdAccessing()) {
                DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_SD_ACCESS, null);
                return false;
            }
            // A running self-timer and AE modes 1 and 2 report the same picture-capture error as
            // an ongoing capture.
            if (this.presenter.isSelfTimerOn() || this.presenter.getAeModeState() == 1 || this.presenter.getAeModeState() == 2) {
                DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
                return false;
            }
            if (this.presenter.isShootingBusy()) {
                DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
                return false;
            }
            if (this.presenter.isAnyViewActive()) {
                DialogManager.showDialog(this, CameraAppEvent.ON_ERROR_NOW_PIC_CAPTURE, null);
                return false;
            }
            // The menu opens only when no busy check matched. Which of these three presenter
            // actions runs depends on the page and overlay state.
            if (this.presenter.isPageVisible()) {
                this.presenter.showLiveView();
            }
            else if (!this.presenter.isRecordingPaused() && !this.presenter.isRemoteConnected() && !this.presenter.isAfPointScopeShown()) {
                if (this.presenter.isCaptureRunning()) {
                    this.presenter.applyCropMode("exit");
                }
            }
            else {
                this.presenter.setAfVisible(true, true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 23 is paired with the storage permission. Only a grant leads on to the
        // local-folder browser, and it finishes this screen. A denial does nothing here.
        if (requestCode == 23 && AppUtils.hasPermission(AppUtils.PermissionType.STORAGE, context)) {
            final Intent intent = new Intent(this.getApplication(), PlayActivity.class);
            intent.putExtra("FromLiveView", true);
            intent.putExtra("LocalFolderBrowse", true);
            this.startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout margins are only adjusted on API level 31 and above.
        if (Build.VERSION.SDK_INT >= 31) {
            this.alignLayoutMargin();
        }
        this.menuOpening = false;
        if (this.bleService != null) {
            // The service is only recreated when one already exists; a null bleService stays null.
            this.bleService = this.presenter.createService();
        }
        this.bindViews();
        this.restoreSavedValue(true);
        if (this.presenter != null) {
            // Live view is restarted on resume unless the controls are visible or the screen came
            // back from QMenu.
            if (!this.presenter.getControlsVisible() && !this.fromQMenu) {
                this.presenter.restartLiveView(false);
            }
            this.presenter.resetState();
            this.presenter.resetTouchMode(false);
        }
        if (this.liveViewSurface != null) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            this.liveViewSurface.setMirrorMode(preferences.getBoolean("menu_item_id_self_shot", false));
        }
        // The pending refresh is consumed exactly once. The flag is cleared before the dialog and
        // the session work, so a later resume does not repeat them.
        if (this.hasPendingRefresh) {
            this.hasPendingRefresh = false;
            DialogManager.showDialog(this, CameraAppEvent.ON_CREATE_REASON_SUBSCRIBE_REC, null);
            final CameraService service = ConnectionManager.getService(context, false);
            if (service != null) {
                final BluetoothCameraService.StatusSource statusSource = service.getStatusSource();
                // The session call runs only when the status source is valid and reports exactly
                // Boolean.TRUE.
                if (statusSource.isCameraConnected() && statusSource.getFlagA() == Boolean.TRUE && this.cameraSession != null) {
                    this.cameraSession.reconnect(false, true);
                }
            }
            if (this.cameraService != null && this.cameraService.isConnected()) {
                final CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                if (cameraInfo != null) {
                    this.removeCamera(cameraInfo);
                }
            }
        }
        // In movie mode or in QMenu, exactly one photo style list is loaded, with new style first,
        // then colour, then the classic details. The load is skipped if a request is already
        // pending, and the request flag is cleared either way.
        if (this.presenter.isMovieMode2() || context instanceof QMenuActivity) {
            if (!this.presenter.isPhotoStyleRequested()) {
                if (this.newPhotoStyle) {
                    this.presenter.loadPhotoStyle();
                }
                else if (this.colorPhotoStyle) {
                    this.presenter.loadColorMode();
                }
                else {
                    this.presenter.loadPhotoStyleDetails();
                }
            }
            this.presenter.setPhotoStyleRequested(false);
        }
        else if (!this.presenter.isRemoteConnected() && !this.presenter.isRecordingPaused() && !this.presenter.isPageVisible() && !this.presenter.isAfPointScopeShown() && !this.presenter.isOverlayLocked()) {
            this.presenter.setRecordingMode(false);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        // Each key written here is read back in onCreate under the same name. The values come from
        // presenter state rather than the local fields, so keep the key pairs in step when
        // renaming.
        super.onSaveInstanceState(bundle);
        if (this.presenter != null) {
            this.presenter.refreshIfLensReady();
            bundle.putBoolean("SHUTTER_BUTTON_TOUCH_DOWNED", this.isActive);
            bundle.putBoolean("PHOTOSTYLE_MODE", this.presenter.isMovieMode2());
            bundle.putInt("CURRENT_PHOTOSTYLE_SETTING", this.currentPhotoStyleSetting);
            bundle.putBoolean("NEW_PHOTOSTYLE_MODE", this.presenter.getFullScreen());
            bundle.putBoolean("COLOR_PHOTOSTYLE_MODE", this.presenter.isMenuOpen());
            bundle.putInt("BACK_GROUND", this.backgroundResId);
            bundle.putInt("FIRST_BTN", this.firstButtonResId);
            bundle.putInt("SECOND_BTN", this.secondButtonResId);
            // The self-timer icon state is cleared on save.
            if (this.presenter.aeIconVisible.getValue().booleanValue()) {
                bundle.putBoolean("SELFTIMER_MODE", this.presenter.aeIconVisible.getValue().booleanValue());
                this.presenter.aeIconVisible.setValue(Boolean.FALSE);
                this.presenter.afIconIndex.setValue(0);
                this.presenter.aeIconRes.setValue(0);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final View linearLayout = (LinearLayout)this.findViewById(2131296430);
        final View imageButton = (ImageButton)this.findViewById(2131296408);
        final View linearLayout2 = (LinearLayout)this.findViewById(2131296426);
        final View linearLayout3 = (LinearLayout)this.findViewById(2131296423);
        final ImageView imageView = (ImageButton)this.findViewById(2131296417);
        final ImageView imageView2 = (ImageButton)this.findViewById(2131296421);
        if (linearLayout != null && linearLayout2 != null && linearLayout3 != null) {
            // The container width is the button width plus its left padding counted twice. For
            // example, 48 + 2 × 8 = 64. Before layout the width is 0, and the container's layout
            // params are left unchanged.
            final int width = imageButton.getWidth() + imageButton.getPaddingLeft() * 2;
            if (width > 0) {
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, -1));
            }
            linearLayout.setVisibility(0);
            linearLayout2.setVisibility(0);
            linearLayout3.setVisibility(0);
            // The background and the two button images are applied only while the container has no
            // background. Later focus changes do not reapply the saved resources.
            if (linearLayout.getBackground() == null) {
                linearLayout.setBackgroundResource(this.backgroundResId);
                if (imageView != null) {
                    imageView.setImageResource(this.firstButtonResId);
                }
                if (imageView2 != null) {
                    imageView2.setImageResource(this.secondButtonResId);
                }
            }
        }
        final ImageView imageView3 = (ImageView)this.findViewById(2131296327);
        final ImageView imageView4 = (ImageView)this.findViewById(2131296328);
        if (AppUtils.isExtendedUi() && imageView3 != null && imageView4 != null) {
            imageView3.setVisibility(0);
            imageView4.setVisibility(0);
            // Both icons are square, sized from their drawable's intrinsic width, with a 10 px
            // margin on the outer side. The background is grey at alpha 125 of 255.
            final ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(imageView3.getDrawable().getIntrinsicWidth(), imageView3.getDrawable().getIntrinsicWidth());
            layoutParams.setMargins(10, 0, 0, 0);
            imageView3.setLayoutParams(layoutParams);
            final ViewGroup.MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(imageView4.getDrawable().getIntrinsicWidth(), imageView4.getDrawable().getIntrinsicWidth());
            layoutParams2.setMargins(0, 0, 10, 0);
            imageView4.setLayoutParams(layoutParams2);
            imageView3.setBackgroundColor(Color.argb(125, 56, 60, 60));
            imageView4.setBackgroundColor(Color.argb(125, 56, 60, 60));
        }
    }

    protected abstract int getAltLayoutId();

    protected abstract LiveViewResources.CameraModel getFocusAssistMode();

    public ArrayList<String> getPhotoStyleNames() {
        final CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        final ArrayList<String> list = new ArrayList<String>();
        // With no camera info or no presenter, this returns an empty list, never null.
        if (cameraInfo != null && this.presenter != null) {
            final LiveViewControl liveViewHandler = ConnectionManager.getLiveViewHandler(context, cameraInfo);
            String key = "menu_item_id_ph_sty_customs";
            final OptionItem customsItem = liveViewHandler.getDeviceProperty("menu_item_id_ph_sty_customs");
            final boolean useCustoms;
            // The customs key is used only when the device reports that property and it is enabled
            // by default. Otherwise the plain photo style key and its ordinary entries are used.
            if (customsItem != null && customsItem.enabledByDefault) {
                useCustoms = true;
            }
            else {
                key = "menu_item_id_ph_sty";
                useCustoms = false;
            }
            final MenuCatalog config = cameraInfo.menuCatalog;
            if (config != null) {
                final Map<String, CameraState> settings = config.menusById;
                if (settings != null) {
                    final CameraState cameraState = settings.get(key);
                    final ExposureMenu.ExposureMenuEntries entries = this.settingView.new ExposureMenuEntries(cameraState);
                    final String[] names;
                    if (useCustoms) {
                        names = entries.getCustomEntries();
                    }
                    else {
                        names = entries.getEntries();
                    }
                    if (names != null && names.length > 0) {
                        for (int i = 0; i < names.length; ++i) {
                            // Entries containing "custom" are kept only when the title text equals
                            // "1", ignoring case. All other entries are always kept.
                            if (!names[i].contains("custom") || this.presenter.getTitleText2().equalsIgnoreCase("1")) {
                                list.add(names[i]);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public String[] getPhotoStyleItems() {
        final MenuCatalog config = AppContainer.getCameraState().getCurrentCamera().menuCatalog;
        // This returns null when the camera has no config or no settings table.
        if (config != null) {
            final Map<String, CameraState> settings = config.menusById;
            if (settings != null) {
                final CameraState cameraState = settings.get("menu_item_id_ph_sty");
                return this.settingView.new ExposureMenuEntries(cameraState).getEntries();
            }
        }
        return null;
    }

    public LiveViewControl getSettingsCache() {
        return this.menuItemSelector;
    }

	// Binds the live view surface and the on-screen controls to the presenter's observable state.
	protected void bindViews() {
	 	// With no presenter the whole method does nothing, including the picture listener
	 	// attachment and the state calls further down. Every lookup below resolves against the
	 	// current content view, so that view must be set first. Views missing from the layout are
	 	// skipped one by one.
	 	if(presenter != null) {
	 		presenter.attachPictureListener(context, handler, callback);
		    // Without a surface only the surface observers are skipped. The extension binder, the
		    // info panel and every view binding below still run.
		    if(liveViewSurface != null) {
		    	liveViewSurface.setSurfaceListener(presenter.getSurfaceListener());
		    	presenter.surfaceFlagA.bind(liveViewSurface.flagObserver, true);
		    	presenter.cameraEvent.bind(liveViewSurface.cameraEventObserver);
		    	presenter.surfaceBindingX.bind(liveViewSurface.bindingXObserver);
		    	presenter.surfaceBindingY.bind(liveViewSurface.bindingYObserver);
		    	presenter.surfaceBindingZ.bind(liveViewSurface.bindingZObserver);
		    	presenter.frameRecord.bind(liveViewSurface.imageObserver);
		    	// Turns on overlay, frame and guide on the current mode object before the surface
		    	// starts observing cameraMode. When cameraMode holds null, nothing is enabled
		    	// here, but the observer below is still registered.
		    	if(presenter.cameraMode.getValue() != null) {
		    		presenter.cameraMode.getValue().setEnabled(true);
		    		presenter.cameraMode.getValue().setEnabled(true);
		    		presenter.cameraMode.getValue().setEnabled(true);
		    	}
		    	presenter.cameraMode.bind(liveViewSurface.cameraModeObserver);
		    	presenter.surfaceGuideState.bind(liveViewSurface.guideStateObserver);
		    	presenter.surfaceGaugeState.bind(liveViewSurface.gaugeStateObserver);
		    	presenter.surfaceMarkerState.bind(liveViewSurface.markerStateObserver);
		    	presenter.surfaceOverlayState.bind(liveViewSurface.overlayStateObserver);
		    	presenter.surfaceAreaState.bind(liveViewSurface.areaStateObserver);
		    	presenter.surfaceFocusState.bind(liveViewSurface.focusStateObserver);
		    	presenter.surfaceTouchState.bind(liveViewSurface.touchStateObserver);
		    	presenter.surfaceZoomState.bind(liveViewSurface.zoomStateObserver);
		    	presenter.surfaceModeState.bind(liveViewSurface.modeStateObserver);
		    	presenter.surfaceDisplayState.bind(liveViewSurface.displayStateObserver);
		    	presenter.surfaceRotationState.bind(liveViewSurface.rotationStateObserver);
		    	presenter.surfaceScaleState.bind(liveViewSurface.scaleStateObserver);
		    	presenter.surfaceOffsetState.bind(liveViewSurface.offsetStateObserver);
		    }
	 		// Runs after the surface wiring whether or not a surface was present.
	 		if(extensionBinder != null) {
	 			extensionBinder.bindViews(this, presenter);
	 		}
	 		if(attachment != null) {
	 			attachment.bind(this, presenter);
	 		}
	 		ViewGroup buttonGroup = (ViewGroup)findViewById(R.id.shutter_button_group);
	 		TextView shutterText = (TextView)findViewById(R.id.shutter_button_label);
	 		TextView shutterText2 = (TextView)findViewById(R.id.shutter_button_label_second);
	 		// All three views must be present. If any one is missing, none of them is bound and
	 		// setTouchShutter(true) is not called, so touch shutter is left as it was.
	 		if(buttonGroup != null && shutterText != null && shutterText2 != null) {
	 			StyledTextBinding binding = new StyledTextBinding(shutterText);
	 			StyledTextBinding binding2 = new StyledTextBinding(shutterText2);
		 		ViewGroupBinding binding3 = new ViewGroupBinding(buttonGroup);
		 		presenter.focusLockVisible.bind(binding3.visibleProperty);
		 		presenter.firstLabelText.bind(binding.textProperty);
		 		presenter.secondLabelBinding.bind(binding2.textProperty);
	 			presenter.setTouchShutter(true);
	 		}
	 		TextView colorModeTxt = (TextView)findViewById(R.id.color_mode_txt);
	 		if(colorModeTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(colorModeTxt);
	 			presenter.displayTextVisible.bind(binding.visibleProperty);
	 			presenter.colorModeText.bind(binding.textProperty);
	 		}
	 		TextView aeLockTxt = (TextView)findViewById(R.id.ae_lock_txt);
	 		if(aeLockTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(aeLockTxt);
	 			presenter.aeLocked3.bind(binding.visibleProperty);
	 			presenter.aperturaText.bind(binding.textProperty);
	 		}
	 		ViewGroup isoLabel = (ViewGroup)findViewById(R.id.iso_setting);
	 		if(isoLabel != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(isoLabel);
	 			presenter.assistVisible.bind(binding.visibleProperty);
	 			// Only the iso_setting group is null-checked. lens_name_text is bound on the
	 			// assumption that any layout with the group also has the label.
	 			TextView label = (TextView)findViewById(R.id.lens_name_text);
	 			StyledTextBinding binding2 = new StyledTextBinding(label);
	 			presenter.lensName2.bind(binding2.textProperty);
	 		}
	 		ViewGroup arrowLeftFlag = (ViewGroup)findViewById(R.id.arrow_left_flg);
	 		if(arrowLeftFlag != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(arrowLeftFlag);
	 			presenter.dispFocusFrame.bind(binding.visibleProperty);
	 			// toggle_aspect is bound without its own null check and is expected to exist
	 			// whenever arrow_left_flg does.
	 			ImageButton toggleAspect = (ImageButton)findViewById(R.id.toggle_aspect);
	 			ImageButtonBinding binding2 = new ImageButtonBinding(toggleAspect);
	 			presenter.aspectEnabled.bind(binding2.enabledProperty);
	 		}
	 		ImageButton surfaceTouchFlag = (ImageButton)findViewById(R.id.surface_touch_flag);
	 		if(surfaceTouchFlag != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(surfaceTouchFlag);
	 			presenter.afAssistVisible.bind(binding.visibleProperty);
	 			presenter.afAreaVisible2.bind(binding.enabledProperty);
	 			presenter.recordingIconRes.bind(binding.imageResourceProperty);
	 		}
	 		ImageButton zoomOut = (ImageButton)findViewById(R.id.do_zoom_out_flg);
	 		if(zoomOut != null) {
	 			// The flag passed to ZoomTouchListener tells zoom-out (true) from zoom-in (false).
	 			// Each listener is an inner instance tied to this presenter.
	 			zoomOut.setOnTouchListener(presenter.new ScaleTouchListener(true));
	 			ImageButtonBinding binding = new ImageButtonBinding(zoomOut);
	 			presenter.peakingEnabled.bind(binding.enabledProperty);
	 		}
	 		ImageButton zoomIn = (ImageButton)findViewById(R.id.do_zoom_in_flg);
	 		if(zoomIn != null) {
	 			zoomIn.setOnTouchListener(presenter.new ScaleTouchListener(false));
	 			ImageButtonBinding binding = new ImageButtonBinding(zoomIn);
	 			presenter.gridEnabled.bind(binding.enabledProperty);
	 		}
	 		ImageButton aeLock = (ImageButton)findViewById(R.id.ae_lock);
	 		if(aeLock != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(aeLock);
	 			presenter.focusLockOn.bind(binding.visibleProperty);
	 			presenter.aeLocked.bind(binding.enabledProperty);
	 		}
	 		ImageButton liveViewFlg = (ImageButton)findViewById(R.id.liveview_flg);
	 		if(liveViewFlg != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(liveViewFlg);
	 			presenter.videoRecordable.bind(binding.visibleProperty);
	 			presenter.zoomOutEnabled.bind(binding.enabledProperty);
	 		}
	 		ViewGroup recordingFlag = (ViewGroup)findViewById(R.id.do_recording_flg);
	 		if(recordingFlag != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(recordingFlag);
	 			presenter.shootingStatusVisible.bind(binding.visibleProperty);
	 			// do_recording_desc is bound without its own null check and is expected to exist
	 			// whenever do_recording_flg does.
	 			TextView recordingDesc = (TextView)findViewById(R.id.do_recording_desc);
	 			StyledTextBinding binding2 = new StyledTextBinding(recordingDesc);
	 			presenter.messageText.bind(binding2.textProperty);
	 		}
	 		ViewGroup onAf = (ViewGroup)findViewById(R.id.autofocus_on);
	 		if(onAf != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(onAf);
	 			presenter.autoFocusEnabled2.bind(binding.visibleProperty);
	 			// toggle_on_af and focus_mode_desc are bound without their own null checks and are
	 			// expected to exist whenever autofocus_on does.
	 			ImageButton toggleOnAf = (ImageButton)findViewById(R.id.toggle_on_af);
	 			ImageButtonBinding binding2 = new ImageButtonBinding(toggleOnAf);
	 			presenter.touchRepeat.bind(binding2.enabledProperty);
	 			TextView label = (TextView)findViewById(R.id.focus_mode_desc);
	 			StyledTextBinding binding3 = new StyledTextBinding(label);
	 			presenter.focusModeLabel.bind(binding3.textProperty);
	 			// A second binding wraps the same label, so its text colour follows labelColor
	 			// while binding3 carries the text.
	 			presenter.labelColor.bind(new StyledTextBinding(label).textColorProperty);
	 		}
	 		ImageButton setup = (ImageButton)findViewById(R.id.setup);
	 		if(setup != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(setup);
	 			presenter.modeSwitchVisible.bind(binding.visibleProperty);
	 			presenter.gridVisible.bind(binding.enabledProperty);
	 		}
	 		ImageButton settings = (ImageButton)findViewById(R.id.do_settings);
	 		if(settings != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(settings,false);
	 			presenter.bottomVisible.bind(binding.visibleProperty);
	 			presenter.touchEnabled.bind(binding.enabledProperty);
	 		}
	 		ImageButton viewChanger = (ImageButton)findViewById(R.id.view_changer);
	 		if(viewChanger != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(viewChanger,false);
	 			presenter.afAssistActive.bind(binding.visibleProperty);
	 			presenter.aeLockEnabled.bind(binding.selectedProperty);
	 			presenter.cropOn.bind(binding.enabledProperty);
	 		}
	 		ImageButton brightIcon = (ImageButton)findViewById(R.id.bright_icon);
	 		if(brightIcon != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(brightIcon,false);
	 			presenter.aeLockVisible.bind(binding.visibleProperty);
	 			presenter.spotMeterEnabled.bind(binding.enabledProperty);
	 		}
	 		ImageButton meteringIcon = (ImageButton)findViewById(R.id.metering_icon);
	 		if(meteringIcon != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(meteringIcon,false);
	 			presenter.afLockVisible.bind(binding.visibleProperty);
	 			presenter.touchAfActive.bind(binding.enabledProperty);
	 		}
	 		ImageButton stabilizerIcon = (ImageButton)findViewById(R.id.stabilizer_icon);
	 		if(stabilizerIcon != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(stabilizerIcon,false);
	 			presenter.afAreaOn.bind(binding.visibleProperty);
	 			presenter.dualStabilizerOn.bind(binding.enabledProperty);
	 		}
	 		ImageButton displayButton = (ImageButton)findViewById(R.id.do_display);
	 		if(displayButton != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(displayButton);
	 			presenter.afAreaVisible3.bind(binding.enabledProperty);
	 			presenter.levelOn.bind(binding.visibleProperty);
	 		}
	 		ImageButton wbOn = (ImageButton)findViewById(R.id.exposure_on);
	 		if(wbOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(wbOn);
	 			presenter.afAreaShown.bind(binding.enabledProperty);
	 			presenter.meteringVisible.bind(binding.visibleProperty);
	 		}
	 		ImageButton afLockOn = (ImageButton)findViewById(R.id.af_lock_on);
	 		if(afLockOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(afLockOn);
	 			presenter.afLockOn.bind(binding.enabledProperty);
	 		}
	 		ImageButton histogramOn = (ImageButton)findViewById(R.id.histogram_on);
	 		if(histogramOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(histogramOn);
	 			presenter.peakingVisible.bind(binding.enabledProperty);
	 			presenter.histogramVisible3.bind(binding.visibleProperty);
	 			presenter.exposureLevel.bind(binding.imageResourceProperty);
	 		}
	 		ImageButton afOn = (ImageButton) findViewById(R.id.af_on);
	 		if(afOn != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(afOn);
	 			presenter.aeSliderVisible.bind(binding.enabledProperty);
	 			presenter.afAreaModeOn.bind(binding.visibleProperty);
	 			presenter.afIconResId.bind(binding.imageResourceProperty);
	 		}
	 		ImageButton wbIcon2 = (ImageButton)findViewById(R.id.wb_icon2);
	 		if(wbIcon2 != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(wbIcon2);
	 			presenter.overlayEnabled.bind(binding.enabledProperty);
	 			presenter.mediaRecording.bind(binding.visibleProperty);
	 		}
	 		ViewGroup isoGroup = (ViewGroup)findViewById(R.id.iso_group);
	 		if(isoGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(isoGroup);
	 			presenter.firstPageFlag.bind(binding.visibleProperty);
	 		}
	 		ViewGroup qMenu = (ViewGroup)findViewById(R.id.q_menu_group);
	 		if(qMenu != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(qMenu);
	 			presenter.secondPageFlag.bind(binding.visibleProperty);
	 		}
	 		ImageButton starIcon = (ImageButton)findViewById(R.id.star_icon);
	 		if(starIcon != null) {
	 			// The local and the field hold the same binding object, so the field keeps it
	 			// reachable after this method returns.
	 			ImageButtonBinding binding = cachedButtonBinding1 = new ImageButtonBinding(starIcon);
	 			presenter.exposureCompVisible.bind(binding.visibleProperty);
	 			presenter.focusPeakingVisible.bind(cachedButtonBinding1.enabledProperty);
	 		}
	 		ImageButton onIconLayout = (ImageButton)findViewById(R.id.on_icon_layout);
	 		if(onIconLayout != null) {
	 			ImageButtonBinding binding = cachedButtonBinding2 = new ImageButtonBinding(onIconLayout);
	 			presenter.isFaceVisible.bind(binding.visibleProperty);
	 			presenter.exposureLockVisible.bind(cachedButtonBinding2.enabledProperty);
	 		}
			ViewGroup stabilizerGreen = (ViewGroup) findViewById(R.id.stabilizer_green);
			if(stabilizerGreen != null) {
				ViewGroupBinding binding = new ViewGroupBinding(stabilizerGreen, true);
				presenter.afAreaVisible.bind(binding.visibleProperty);
			}
			ViewGroup stabilizerGray = (ViewGroup) findViewById(R.id.stabilizer_gray);
			if(stabilizerGray != null) {
				ViewGroupBinding binding = new ViewGroupBinding(stabilizerGray, true);
				presenter.apertureVisible.bind(binding.visibleProperty);
			}
			ImageButton focusMeteringButton = (ImageButton)findViewById(R.id.focus_metering);
			if(focusMeteringButton != null) {
				ImageButtonBinding binding = cachedButtonBinding3 = new ImageButtonBinding(focusMeteringButton);
				presenter.afLockVisible2.bind(binding.visibleProperty);
				presenter.isMagnifyVisible.bind(cachedButtonBinding3.enabledProperty);
			}
			ImageButton autoReviewButton = (ImageButton)findViewById(R.id.auto_review);
			if(autoReviewButton != null) {
				ImageButtonBinding binding = cachedButtonBinding4 = new ImageButtonBinding(autoReviewButton);
				presenter.autoReviewVisible.bind(binding.visibleProperty);
				presenter.exposureVisible2.bind(cachedButtonBinding4.enabledProperty);
			}
			ImageButton liveViewFlash = (ImageButton)findViewById(R.id.liveview_flash);
			if(liveViewFlash != null) {
				ImageButtonBinding binding = cachedButtonBinding5 = new ImageButtonBinding(liveViewFlash);
				// Only the enabled state follows the presenter here; visibility is left as the
				// layout sets it.
				presenter.flashVisible.bind(binding.enabledProperty);
			}
			ImageButton modalIconText = (ImageButton)findViewById(R.id.modal_icon_text);
			if(modalIconText != null) {
				ImageButtonBinding binding = cachedButtonBinding6 = new ImageButtonBinding(modalIconText);
				// Only the enabled state follows the presenter here; visibility is left as the
				// layout sets it.
				presenter.autoModeActive.bind(binding.enabledProperty);
			}
			ImageButton panoramaIcon = (ImageButton) findViewById(R.id.panorama_icon);
			if(panoramaIcon != null) {
				ImageButtonBinding binding = new ImageButtonBinding(panoramaIcon);
				presenter.exposureSliderVisible.bind(binding.visibleProperty);
				presenter.aeTouchOn.bind(binding.enabledProperty);
			}
			ViewGroup afExposureAreaGroup = (ViewGroup) findViewById(R.id.ae_expose_area_group);
			if(afExposureAreaGroup != null) {
				presenter.stabilizerOn.bind(new ViewGroupBinding(afExposureAreaGroup).visibleProperty);
			}
			ImageButton afAreaButton = (ImageButton) findViewById(R.id.af_area_button);
			if(afAreaButton != null) {
				ImageButtonBinding binding = new ImageButtonBinding(afAreaButton);
				presenter.dispTouchAe.bind(binding.visibleProperty);
				presenter.dispTouchFocus.bind(binding.enabledProperty);
			}
			ViewGroup lvWbWrap = (ViewGroup) findViewById(R.id.lv_wb_wrap);
			if(lvWbWrap != null) {
				ViewGroupBinding binding = new ViewGroupBinding(lvWbWrap);
				presenter.isWbVisible.bind(binding.visibleProperty);
			}
			ViewGroup lvAfModeButton = (ViewGroup) findViewById(R.id.lv_af_mode_button);
			if(lvAfModeButton != null) {
				ViewGroupBinding binding = new ViewGroupBinding(lvAfModeButton);
				presenter.afModeVisible.bind(binding.visibleProperty);
			}
			ViewGroup batteryContents = (ViewGroup) findViewById(R.id.battery_contents);
			if(batteryContents != null) {
				ViewGroupBinding binding = new ViewGroupBinding(batteryContents);
				presenter.batteryWarning.bind(binding.visibleProperty);
				//battery_bar
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.battery_bar);
				ProgressBarBinding binding2 = new ProgressBarBinding(progressBar);
				presenter.gridProgress.bind(binding2.progressProperty);
				presenter.imageQualityIndex.bind(binding2.maxProperty);
			}
			ViewGroup smoothOnIcon = (ViewGroup) findViewById(R.id.smooth_on_icon);
			if(smoothOnIcon != null) {
				presenter.gyroOn.bind(new ViewGroupBinding(smoothOnIcon).visibleProperty);
			}
			ViewGroup lvBinocularsButton = (ViewGroup) findViewById(R.id.lv_binoculars_button);
			if(lvBinocularsButton != null) {
				ViewGroupBinding binding = new ViewGroupBinding(lvBinocularsButton);
				presenter.dualStreamOn.bind(binding.visibleProperty);
				presenter.rightEnabled.bind(binding.visibleProperty);
				presenter.leftEnabled.bind(binding.enabledProperty);
			}
		 	ViewGroup lvBackButton = (ViewGroup) findViewById(R.id.lv_back_button);
		 	if(lvBackButton != null) {
		 		presenter.apertureVisible2.bind(new ViewGroupBinding(lvBackButton).visibleProperty);
		 	}
	 		ViewGroup iconTextGroupA = (ViewGroup)findViewById(R.id.icon_text_group_a);
	 		if(iconTextGroupA != null) {
	 			presenter.focusAreaOn.bind(new ViewGroupBinding(iconTextGroupA).visibleProperty);
	 		}
	 		// Runs once per call, after the bindings above are registered. Face detection turns
	 		// the recording state on; otherwise only the switch icons are refreshed.
	 		if(presenter.isFaceDetect()) {
	 			presenter.setRecordingState(true);
	 		} else {
	 			presenter.updateSwitchIcons();
	 		}
	 		ViewGroup playerControlsContainer = (ViewGroup)findViewById(R.id.player_controls_container);
	 		if(playerControlsContainer != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerControlsContainer);
	 			presenter.liveViewActive.bind(binding.visibleProperty);
	 		}
	 		ViewGroup playerPause =  (ViewGroup)findViewById(R.id.player_pause);
	 		if(playerPause != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerPause);
	 			presenter.pauseIndicator.bind(binding.visibleProperty);
	 		}
	 		ViewGroup playerRecord =  (ViewGroup)findViewById(R.id.player_record);
	 		if(playerRecord != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerRecord);
	 			presenter.recordingIndicator.bind(binding.visibleProperty);
	 		}
	 		ViewGroup binocularsDim = (ViewGroup)findViewById(R.id.binoculars_dim);
	 		if(binocularsDim != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(binocularsDim);
	 			presenter.secondTouchEnabled.bind(binding.visibleProperty);
	 		}
	 		ViewGroup histgramTop = (ViewGroup) findViewById(R.id.hist_group_top);
	 		if(histgramTop != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(histgramTop);
	 			presenter.histogramVisible.bind(binding.visibleProperty);
	 		}
	 		ImageButton focusFaceAfButton =  (ImageButton)findViewById(R.id.face_detect_icon);
	 		if(focusFaceAfButton != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(focusFaceAfButton);
	 			presenter.exposureVisible.bind(binding.visibleProperty);
	 		}
	 		ImageButton focusTraceButton =  (ImageButton)findViewById(R.id.focus_traceAf);
	 		if(focusTraceButton != null) {
	 			ImageButtonBinding binding = new ImageButtonBinding(focusTraceButton);
	 			presenter.flashOn.bind(binding.visibleProperty);
	 			presenter.afVisible.bind(binding.enabledProperty);
	 		}
	 		ViewGroup hyperFocalGroup =  (ViewGroup)findViewById(R.id.hyper_focal_group);
	 		if(hyperFocalGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(hyperFocalGroup);
	 			presenter.levelVisible.bind(binding.visibleProperty);
	 		}
	 		ViewGroup lvAppMacroMode =  (ViewGroup)findViewById(R.id.lv_app_macro_mode);
	 		if(lvAppMacroMode != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(lvAppMacroMode);
	 			presenter.firstIconEnabled.bind(binding.visibleProperty);
	 		}
	 		ViewGroup iconGroup2 =  (ViewGroup)findViewById(R.id.icon_text_group2);
	 		if(iconGroup2 != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(iconGroup2);
	 			presenter.autoFocusEnabled.bind(binding.visibleProperty);
	 		}
	 		ViewGroup lvAppTrace =  (ViewGroup)findViewById(R.id.lv_app_trace);
	 		if(lvAppTrace != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(lvAppTrace);
	 			presenter.focusAssistEnabled.bind(binding.visibleProperty);
	 			ImageButton focusButton =  (ImageButton)findViewById(R.id.focus_button);
	 			if(focusButton != null) {
	 				ImageButtonBinding binding2 = new ImageButtonBinding(focusButton);
	 				presenter.focusLocked.bind(binding2.enabledProperty);
	 			}
	 		}
	 		ViewGroup playerMeteringContainer  =  (ViewGroup)findViewById(R.id.player_metering_container);
	 		if(playerMeteringContainer != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(playerMeteringContainer);
	 			presenter.progressVisible.bind(binding.visibleProperty);
	 		}
	 		// Looks the view up through context rather than this, so context must be a non-null
	 		// Activity here. Any other Context type fails the cast with a ClassCastException
	 		// before the null check is reached.
	 		ImageView lensDetached  =  (ImageView)((Activity) context).findViewById(R.id.lens_detached);
	 		if(lensDetached != null) {
	 			ViewBinding binding = new ViewBinding(lensDetached);
	 			presenter.lensDetached.bind(binding.visibleProperty);
	 			presenter.afAssistOn.bind(binding.enabledProperty);
	 		}
	 		// Uses the same lookup through context as above, so it has the same requirement that
	 		// context is an Activity.
	 		ImageView liveViewLeft  =  (ImageView)((Activity) context).findViewById(R.id.liveview_left);
	 		if(liveViewLeft != null) {
	 			ViewBinding binding = new ViewBinding(liveViewLeft);
	 			presenter.guideVisible.bind(binding.visibleProperty);
	 			presenter.touchShutterEnabled.bind(binding.enabledProperty);
	 		}
	 		TextView assistText2 = (TextView) findViewById(R.id.assist_text2);
	 		if(assistText2 != null) {
	 			StyledTextBinding binding = new StyledTextBinding(assistText2);
	 			presenter.focusLabelVisible.bind(binding.visibleProperty);
	 			presenter.aeLockText.bind(binding.textProperty);
	 			presenter.isoOptions.bind(binding.textColorProperty);
	 		}
	 		TextView magnifyText = (TextView) findViewById(R.id.magnify_text);
	 		if(magnifyText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(magnifyText);
	 			presenter.assistEnabled.bind(binding.visibleProperty);
	 			presenter.lensName.bind(binding.textProperty);
	 			presenter.mfAssistLevel.bind(binding.textColorProperty);
	 		}
	 		ViewGroup soundToggle = (ViewGroup) findViewById(R.id.sound_toggle);
	 		if(soundToggle != null) {
	 			presenter.soundOn.bind(new ViewGroupBinding(soundToggle).visibleProperty);
	 		}
	 		ViewGroup zoomToggle = (ViewGroup) findViewById(R.id.zoom_toggle);
	 		if(zoomToggle != null) {
	 			presenter.zoomButtonOn.bind(new ViewGroupBinding(zoomToggle).visibleProperty);
	 		}
	 		ViewGroup exposureFlag = (ViewGroup) findViewById(R.id.exposure_flg);
	 		if(exposureFlag != null) {
	 			presenter.exposureLock.bind(new ViewGroupBinding(exposureFlag).visibleProperty);
	 		}
	 		ViewGroup exposureOff = (ViewGroup) findViewById(R.id.exposure_off);
	 		if(exposureOff != null) {
	 			presenter.exposureOn.bind(new ViewGroupBinding(exposureOff).visibleProperty);
	 		}
	 		TextView flgTxt = (TextView) findViewById(R.id.flg_txt);
	 		if(flgTxt != null) {
	 			presenter.iconTextVisible.bind(new ViewBinding(flgTxt, true).visibleProperty);
	 			presenter.iconText.bind(new StyledTextBinding(flgTxt).textProperty);
	 		}
	 		View leftLine = findViewById(R.id.left_line);
	 		if(leftLine != null) {
	 			presenter.firstIconVisible.bind(new ViewBinding(leftLine).enabledProperty);
	 		}
	 		View rightLine = findViewById(R.id.right_line);
	 		if(rightLine != null) {
	 			presenter.secondIconEnabled.bind(new ViewBinding(rightLine).enabledProperty);
	 		}
	 		ViewGroup filterFlag = (ViewGroup) findViewById(R.id.filter_flg);
	 		if(filterFlag != null) {
	 			presenter.filterOn.bind(new ViewGroupBinding(filterFlag).visibleProperty);
	 		}
	 		ViewGroup lockFlag = (ViewGroup) findViewById(R.id.lock_flg);
	 		if(lockFlag != null) {
	 			presenter.lockOn.bind(new ViewGroupBinding(lockFlag).visibleProperty);
	 		}
	 		TextView shutterView = (TextView)findViewById(R.id.shutter);
	 		if(shutterView != null) {
	 			StyledTextBinding binding = new StyledTextBinding(shutterView);
	 			presenter.histogramVisible2.bind(binding.visibleProperty);
	 		}
	 		SeekBar afSlider = (SeekBar)findViewById(R.id.aperture_slider2);
	 		if(afSlider != null) {
	 			SeekBarBinding binding = new SeekBarBinding(afSlider);
	 			presenter.currentFocusMode.bind(binding.maxProperty);
	 			presenter.apertureIndex.bind(binding.progressProperty);
	 		}
	 		ViewGroup dispTypeIndicator = (ViewGroup) findViewById(R.id.disp_type_indicator);
	 		if(dispTypeIndicator != null) {
	 			presenter.dispTypeOn.bind(new ViewGroupBinding(dispTypeIndicator).visibleProperty);
	 		}
	 		// The flash indicator id depends on which layout variant is active. The findViewById
	 		// result is passed on without a null check, so the active layout is expected to
	 		// contain whichever id is chosen.
	 		int layoutId = AppUtils.isDefaultLayout() ? R.id.apperture_flash : R.id.apperture_flash_m_clear;
	 		ViewBinding flashBinding = new ViewBinding(findViewById(layoutId), true);
	 		presenter.focusFlash.bind(flashBinding.visibleProperty);
	 		TextView exposureText = (TextView)findViewById(R.id.apperture_level);
	 		if(exposureText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(exposureText);
	 			presenter.exposureText.bind(binding.textProperty);
	 			presenter.aeLevel.bind(binding.textColorProperty);
	 		}
	 		// Refreshes the presenter's view state partway through binding. Observers added above
	 		// are already attached when it runs; those added below are not yet attached.
	 		presenter.updateViews();
	 		ViewGroup hdrfinderGroup = (ViewGroup) findViewById(R.id.hdrfinder_group);
	 		if(hdrfinderGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(hdrfinderGroup);
	 			presenter.hdrEnabled.bind(binding.visibleProperty);
	 		}
	 		ImageView assistIndicator = (ImageView) findViewById(R.id.assist_indicator);
	 		if(assistIndicator != null) {
	 			ViewBinding binding = new ViewBinding(assistIndicator, true);
	 			presenter.focusAssistOn.bind(binding.visibleProperty);
	 		}
	 		TextView shootCountText = (TextView) findViewById(R.id.remainig_shooting_count);
	 		if(shootCountText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(shootCountText);
	 			presenter.intervalShotCountText.bind(binding.textProperty);
	 		}
	 		ViewGroup intervalStartTime = (ViewGroup) findViewById(R.id.remainig_shooting_start_time_group);
	 		if(intervalStartTime != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(intervalStartTime);
	 			presenter.intervalStartTimeVisible.bind(binding.visibleProperty);
	 		}
	 		TextView driveModeText = (TextView) findViewById(R.id.drive_mode_text);
	 		if(driveModeText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(driveModeText);
	 			presenter.driveModeText.bind(binding.textProperty);
	 		}
	 		ViewGroup intervalShootNum = (ViewGroup) findViewById(R.id.interval_shooting_number_group);
	 		if(intervalShootNum != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(intervalShootNum);
	 			presenter.intervalShootNumVisible.bind(binding.visibleProperty);
	 		}
	 		TextView intervalShootNumTxt = (TextView) findViewById(R.id.interval_shooting_number_text);
	 		if(intervalShootNumTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(intervalShootNumTxt);
	 			presenter.intervalShootNumText.bind(binding.textProperty);
	 		}
	 		ViewGroup intervalShootInterval = (ViewGroup) findViewById(R.id.interval_shooting_interval_group);
	 		if(intervalShootInterval != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(intervalShootInterval);
	 			presenter.intervalShootIntervalVisible.bind(binding.visibleProperty);
	 		}
	 		TextView intervalShootIntervalTxt = (TextView) findViewById(R.id.interval_shooting_interval_text);
	 		if(intervalShootIntervalTxt != null) {
	 			StyledTextBinding binding = new StyledTextBinding(intervalShootIntervalTxt);
	 			presenter.intervalShootIntervalText.bind(binding.textProperty);
	 		}
	 		ViewGroup remaingShootingGroup = (ViewGroup) findViewById(R.id.remainig_shooting_group);
	 		if(remaingShootingGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(remaingShootingGroup);
	 			presenter.intervalEnabled.bind(binding.visibleProperty);
	 		}
	 		TextView remainingText = (TextView) findViewById(R.id.remaining_text);
	 		if(remainingText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(remainingText);
	 			presenter.cardStatusText.bind(binding.textProperty);
	 		}
	 		//disp_mf_button
	 		ViewGroup mfButtonGroup  =  (ViewGroup)findViewById(R.id.disp_mf_button);
	 		if(mfButtonGroup != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(mfButtonGroup);
	 			presenter.dispTouchMf.bind(binding.visibleProperty);
	 			//disp_mf
	 			ImageButton mfButton  =  (ImageButton)findViewById(R.id.disp_mf);
	 			ImageButtonBinding binding2 = new ImageButtonBinding(mfButton);
	 			presenter.mfVisible.bind(binding2.enabledProperty);
	 			TextView mfBurstActive  =  (TextView)findViewById(R.id.disp_mf_burst_active);
	 			StyledTextBinding binding3 = new StyledTextBinding(mfBurstActive);
	 			presenter.burstTextColor.bind(binding3.textColorProperty);
	 		}
	 		TextView zoomText = (TextView) findViewById(R.id.zoom_text);
	 		if(zoomText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(zoomText);
	 			presenter.currentZoomText.bind(binding.textProperty);
	 		}
	 		TextView touchAfMessage = (TextView) findViewById(R.id.touch_af_message);
	 		if(touchAfMessage != null) {
	 			StyledTextBinding binding = new StyledTextBinding(touchAfMessage);
	 			presenter.touchAfMessage.bind(binding.textProperty);
	 		}
	 		TextView touchAfText = (TextView) findViewById(R.id.touch_af_text);
	 		if(touchAfText != null) {
	 			StyledTextBinding binding = new StyledTextBinding(touchAfText);
	 			presenter.touchAfLabel.bind(binding.textProperty);
	 		}
	 		ViewGroup nrButtonRoot = (ViewGroup) findViewById(R.id.noise_reduction_root);
	 		if(nrButtonRoot != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(nrButtonRoot);
	 			presenter.noiseReductionVisible.bind(binding.visibleProperty);
	 		}
	 		ViewGroup aeLock2View = (ViewGroup) findViewById(R.id.aeLock_guide_text_view);
	 		if(aeLock2View != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(aeLock2View);
	 			presenter.aeLockVisible2.bind(binding.visibleProperty);
	 			// Reset to false right after the guide view starts observing it, so each bind
	 			// sends the hidden state through the binding. This happens only when the view
	 			// exists in the layout.
	 			presenter.aeLockVisible2.setValue(Boolean.FALSE);
	 		}
	 		ViewGroup fNum = (ViewGroup) findViewById(R.id.f_num);
	 		if(fNum != null) {
	 			presenter.isDispTypeVisible.bind(new ViewGroupBinding(fNum).visibleProperty);
	 			// f_num_text is bound without a null check whenever f_num exists. focus_info,
	 			// inside the same group, is checked separately and may be absent.
	 			TextView fNumText = (TextView) findViewById(R.id.f_num_text);
	 			presenter.colorMode.bind(new StyledTextBinding(fNumText).textProperty);
	 			TextView focusInfo = (TextView) findViewById(R.id.focus_info);
	 			if(focusInfo != null) {
		 			ViewBinding binding = new ViewBinding(focusInfo, true);
		 			presenter.isInfoVisible.bind(binding.visibleProperty);
	 				presenter.focusInfoText.bind(new StyledTextBinding(focusInfo).textProperty);
	 			}
	 		}
	 		ViewGroup zebra = (ViewGroup) findViewById(R.id.zebra);
	 		if(zebra != null) {
	 			ViewGroupBinding binding = new ViewGroupBinding(zebra);
	 			presenter.highlightEnabled2.bind(binding.visibleProperty);
	 		}
	 	}
	}
    public ExposureMenu getSettingsManager() {
        return settingView;
    }

    /**
     * 获取白平衡的选项
     */
    public String[] getWhiteBalanceItems() {
        // Returns null when there is no current config or it has no menu items. settingView must
        // be non-null, since the options object is created as its inner class.
        MenuCatalog setting = AppContainer.getCameraState().getCurrentCamera().menuCatalog;
        if (setting != null) {
            Map<String, CameraState> menuItems = setting.menusById;
            if (menuItems != null) {
                // get may return null when the config lacks this id; that null is passed to
                // WhiteBalanceOptions as is.
                CameraState menuItem = menuItems.get("menu_item_id_whitebalance");
                ExposureMenu.WhiteBalanceOptions whiteBalance = settingView.new
                        WhiteBalanceOptions(menuItem);
                return whiteBalance.getItems();
            }
        }
        return null;
    }


    protected void setupViews() {
        liveViewSurface = findViewById(R.id.live_view_surface);
        LiveViewLumixZoomView liveViewLumixZoomView = findViewById(R.id.zoom_view);
        // Without the surface, the zoom and manual-focus views are left unwired, but the binder
        // and info panel below are still created.
        if (liveViewSurface != null) {
            // Wire up MF/zoom related container views and zoom labels
            liveViewSurface.set_zoomView(liveViewLumixZoomView);
            liveViewSurface.set_mfStatusView(findViewById(R.id.manual_focus_status_view));
            liveViewSurface.set_mfSurfaceBar(findViewById(R.id.manual_focus_surface_bar));
            liveViewSurface.set_mfFocusFar(findViewById(R.id.manual_focus_far));
            liveViewSurface.set_mfFocusNear(findViewById(R.id.manual_focus_near));

            liveViewSurface.setCurrentZoom(findViewById(R.id.zoom_label_current));
            liveViewSurface.setZoomMin(findViewById(R.id.zoom_label_min));
            liveViewSurface.setZoomMax(findViewById(R.id.zoom_label_max));
            liveViewSurface.setZoomViewGroupBack(findViewById(R.id.ll_zoom_live_view));
        }
        extensionBinder = new LiveViewItemBinder();
        attachment = new InfoPanel();
        ImageButtonEx liveViewBtnEx = findViewById(R.id.button_liveviewon);
        if (liveViewBtnEx != null) {
            liveViewBtnEx.setEnabledChangeListener(new ImageButtonEx.EnabledChangeListener() {
                @Override
                public void onEnabledChanged(boolean isEnabled) {
                    Logger2.info("LiveViewLumixBaseActivity", "OnEnableChange　" + isEnabled);
                    // Reacts only when the button becomes disabled while touch AE or pinpoint is
                    // active: it leaves the active state and hides interval shooting and AF.
                    // Enabling the button, or disabling it in any other state, changes nothing
                    // here.
                    if (!isEnabled && LiveViewBaseActivity.this.isActive && LiveViewBaseActivity.this.presenter.isTouchAeOrPinpoint()) {
                        LiveViewBaseActivity.this.isActive = false;
                        LiveViewBaseActivity.this.presenter.setIntervalShootVisible(false);
                        LiveViewBaseActivity.this.presenter.setAfEnabled(false);
                    }
                }
            });
            liveViewBtnEx.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        // Masking with 0xFF keeps only the action code and drops the pointer-index
                        // bits, so multi-touch variants still match these cases.
                        switch (event.getAction() & 0xFF) {
                            case MotionEvent.ACTION_DOWN:
                                LiveViewBaseActivity.this.hideFocusViews();
                                LiveViewBaseActivity.this.onShutterTouchDown();
                                break;
                            // No break: a cancelled touch falls through and is handled exactly
                            // like a release, so onShutterTouchUp always pairs with onShutterTouchDown.
                            case MotionEvent.ACTION_CANCEL:
                                Logger2.info("LiveViewLumixBaseActivity", "onTouch:ACTION_CANCEL");
                            case MotionEvent.ACTION_UP:
                                Logger2.info("LiveViewLumixBaseActivity", "onTouch:ACTION_UP");
                                LiveViewBaseActivity.this.onShutterTouchUp();
                                break;
                        }
                    }
                    // Returning false lets the view run its own touch handling, which keeps
                    // pressed state and click or long-click detection working.
                    return false;
                }
            });
        }
        // Buttons are set up, and the layout refreshed, after the live-view button listeners are
        // attached and before the manual-focus listeners.
        setupButtons();

        refreshLayout();

        // Manual focus near/far button sets
        ImageButton near_far_NFButton = findViewById(R.id.manual_focus_near_button);
        if (near_far_NFButton != null) {
            near_far_NFButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        switch (event.getAction() & 0xff) {
                            // 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
                            // Cancel is treated like release, so the camera state is always
                            // applied when the finger leaves.
                            case 0:
                                LiveViewBaseActivity.this.presenter.stopAutoFocus();
                                break;
                            case 1:
                            case 3:
                                LiveViewBaseActivity.this.presenter.applyCameraState();
                                break;
                        }
                    }
                    return false;
                }
            });
        }
        ImageButton near_far_FFButton = findViewById(R.id.manual_focus_far_button);
        if (near_far_FFButton != null) {
            near_far_FFButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        switch (event.getAction() & 0xff) {
                            case 0 /*0*/:
                                LiveViewBaseActivity.this.presenter.startAutoFocus();
                                break;
                            case 1 /*1*/:
                            case 3 /*3*/:
                                LiveViewBaseActivity.this.presenter.applyCameraState();
                                break;
                        }
                    }
                    return false;
                }
            });
        }
        //マニュアルフォーカス増減ボタン
        ImageButton manual_focus_increase_button = findViewById(R.id.manual_focus_increase_button);
        if (manual_focus_increase_button != null) {
            manual_focus_increase_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        // Called for every touch event, moves included (action 2), before the
                        // switch below handles only down, up and cancel.
                        LiveViewBaseActivity.this.presenter.setZoomLevel(event.getAction() & 0xff);
                        switch (event.getAction() & 0xff) {
                            case 0 /*0*/:
                                LiveViewBaseActivity.this.presenter.focusFarNormal();
                                break;
                            case 1 /*1*/:
                            case 3 /*3*/:
                                LiveViewBaseActivity.this.presenter.extendStreamTimeout();
                                // Release clears the long-press flag so the next press starts as a
                                // normal step again. isLongPressed is shared by the increase and
                                // decrease buttons.
                                if (LiveViewBaseActivity.this.isLongPressed) {
                                    LiveViewBaseActivity.this.isLongPressed = false;
                                    break;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });

            // The long click is detected only because the touch listener above returns false and
            // hands the event on to the view. The timer is cancelled before fast focus starts. On
            // release, extendStreamTimeout runs as for a short press.
            manual_focus_increase_button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        LiveViewBaseActivity.this.presenter.cancelTimer();
                        LiveViewBaseActivity.this.isLongPressed = true;
                        LiveViewBaseActivity.this.presenter.focusFarFast();
                    }
                    return false;
                }
            });

        }
        ImageButton manual_focus_decrease_button = findViewById(R.id.manual_focus_decrease_button);
        if (manual_focus_decrease_button != null) {
            manual_focus_decrease_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (LiveViewBaseActivity.this.presenter != null) {
                        LiveViewBaseActivity.this.presenter.setZoomLevel(event.getAction() & 0xff);
                        switch (event.getAction() & 0xff) {
                            case 0 /*0*/:
                                LiveViewBaseActivity.this.presenter.focusNearNormal();
                                break;
                            case 1 /*1*/:
                            case 3 /*3*/:
                                LiveViewBaseActivity.this.presenter.extendStreamTimeout();
                                if (LiveViewBaseActivity.this.isLongPressed) {
                                    LiveViewBaseActivity.this.isLongPressed = false;
                                    break;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
            manual_focus_decrease_button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LiveViewBaseActivity.this.presenter.cancelTimer();
                    LiveViewBaseActivity.this.isLongPressed = true;
                    if (LiveViewBaseActivity.this.presenter != null) {
                        LiveViewBaseActivity.this.presenter.focusNearFast();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * コールバックリスナ
     *
     * Camera control callback. Each settings change triggers a full rebuild of the parameter list
     * or quick-menu grid.
     */
    public class ControlListener implements ControlCallback {

        /**
         * All work is deferred to the handler. Only the presence of presenter is checked here, on
         * the calling thread.
         */
        @Override
        public void onSettingsChanged() {
            // When presenter is null, nothing is posted. The wait-processing dialog dismissed at
            // the end of the posted block then stays up.
            if (LiveViewBaseActivity.this.presenter != null) {
                // Every view change is posted through the activity's handler rather than done on
                // the thread that delivered the callback. All list, grid and dialog work below
                // runs inside this one posted block, in order.
                LiveViewBaseActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Whether this list view exists decides the path. With it, the parameter
                        // list is rebuilt. Without it, only a QMenuActivity refreshes its
                        // quick-menu grid, and any other activity just dismisses the wait dialog.
                        ListView listView = (ListView) LiveViewBaseActivity.this.findViewById(2131297300);
                        if (listView != null) {
                            // The click listener is replaced on every settings change. It reads
                            // currentMode2, secondaryMode, the panel flags and presenter when the click
                            // happens, not when the listener was set.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long j) {
                                    // The adapter comes from the clicked AdapterView, so this
                                    // works on whichever ParamListAdapter is attached when the
                                    // click happens, not the one present when the listener was
                                    // set.
                                    ParamListAdapter paramListAdapter = (ParamListAdapter) adapterView.getAdapter();
                                    // The clicked position is stored and selected before the
                                    // current values are pushed into the adapter and before
                                    // updateScaleLabels runs.
                                    LiveViewBaseActivity.this.currentPhotoStyleSetting = i;
                                    paramListAdapter.selectItem(i);
                                    paramListAdapter.setMainMode(LiveViewBaseActivity.this.currentMode2);
                                    paramListAdapter.setSubMode(LiveViewBaseActivity.this.presenter.getModeName());
                                    paramListAdapter.setShutterValue(LiveViewBaseActivity.this.presenter.getExposureText());
                                    paramListAdapter.setSaturationValue(LiveViewBaseActivity.this.presenter.getZoomValueText());
                                    paramListAdapter.setKneeValue(LiveViewBaseActivity.this.presenter.getOverlayText());
                                    paramListAdapter.setBrightnessValue(LiveViewBaseActivity.this.presenter.getPeakingLabel());
                                    paramListAdapter.setWbValue(LiveViewBaseActivity.this.presenter.getLastFocusInfo());
                                    paramListAdapter.setIsoValue(LiveViewBaseActivity.this.presenter.getFocusTarget());
                                    paramListAdapter.setGainValue(LiveViewBaseActivity.this.presenter.getShutterSpeedText());
                                    paramListAdapter.setContrastValue(LiveViewBaseActivity.this.presenter.getApertureText());
                                    paramListAdapter.setGammaValue(LiveViewBaseActivity.this.presenter.getTitleText());
                                    paramListAdapter.setTintValue(LiveViewBaseActivity.this.presenter.getOverlayLabel());
                                    paramListAdapter.setHueValue(LiveViewBaseActivity.this.presenter.getSceneMode());
                                    paramListAdapter.setFilterValue(LiveViewBaseActivity.this.presenter.getSubtitleText());
                                    paramListAdapter.setSharpnessValue(LiveViewBaseActivity.this.presenter.getWhiteBalanceText());
                                    paramListAdapter.setFpsValue(LiveViewBaseActivity.this.presenter.getIsoText());
                                    paramListAdapter.setApertureValue(LiveViewBaseActivity.this.presenter.getWbLabel());
                                    paramListAdapter.setExposureValue(LiveViewBaseActivity.this.presenter.getDriveLabel());
                                    paramListAdapter.setColorTempValue(LiveViewBaseActivity.this.presenter.getMeteringLabel());
                                    // Rows are always ParamItem because menuItems is the
                                    // adapter's backing list.
                                    ParamItem paramItem = (ParamItem) paramListAdapter.getItem(i);
                                    LiveViewBaseActivity.this.updateScaleLabels(paramItem.getResourceId());
                                    View view2 = LiveViewBaseActivity.this.findViewById(2131297294);
                                    View view3 = LiveViewBaseActivity.this.findViewById(2131297295);
                                    View view4 = LiveViewBaseActivity.this.findViewById(2131297297);
                                    View view5 = LiveViewBaseActivity.this.findViewById(2131297296);
                                    View view6 = LiveViewBaseActivity.this.findViewById(2131297323);
                                    View view7 = LiveViewBaseActivity.this.findViewById(2131297325);
                                    View view8 = LiveViewBaseActivity.this.findViewById(2131297324);
                                    // In video or hybrid panel mode, every click first resets the
                                    // panel. Visibility 0 is VISIBLE and 8 is GONE. colorPhotoStyle
                                    // picks view3 over view2, view4 and view5 are hidden, and
                                    // view6 becomes the visible one of view6 to view8. Some
                                    // branches below then switch these views again.
                                    if (LiveViewBaseActivity.this.isVideoMode || LiveViewBaseActivity.this.isStillMode) {
                                        if (view2 != null && view3 != null) {
                                            if (LiveViewBaseActivity.this.colorPhotoStyle) {
                                                view2.setVisibility(8);
                                                view3.setVisibility(0);
                                            } else {
                                                view2.setVisibility(0);
                                                view3.setVisibility(8);
                                            }
                                        }
                                        if (view4 != null) {
                                            view4.setVisibility(8);
                                        }
                                        if (view5 != null) {
                                            view5.setVisibility(8);
                                        }
                                        // Quality level is set to false before rebinding. The vlog
                                        // and hybrid branches below set it back to true for their
                                        // items. A new SeekBarBinding is made on every click, and
                                        // currentFocusMode and apertureIndex are bound to its
                                        // progress and max.
                                        LiveViewBaseActivity.this.presenter.updateQualityLevel(false);
                                        SeekBar seekBar = (SeekBar) LiveViewBaseActivity.this.findViewById(2131297322);
                                        if (seekBar != null) {
                                            SeekBarBinding paramValueBinding = new SeekBarBinding(seekBar);
                                            LiveViewBaseActivity.this.presenter.currentFocusMode.bind(paramValueBinding.progressProperty);
                                            LiveViewBaseActivity.this.presenter.apertureIndex.bind(paramValueBinding.maxProperty);
                                        }
                                        if (view6 != null) {
                                            view6.setVisibility(0);
                                        }
                                        if (view7 != null) {
                                            view7.setVisibility(8);
                                        }
                                        if (view8 != null) {
                                            view8.setVisibility(8);
                                        }
                                    }
                                    // The order of these checks matters. A photo-style id is
                                    // caught first. Explicit ids are tested before the
                                    // isKindAlpha, isKindBeta and isKindGamma checks, so an item
                                    // matching both an id and a kind is handled by its id. Ids not
                                    // listed here only get updateScaleLabels and the panel
                                    // layout above.
                                    if (LiveViewBaseActivity.this.isPhotoStyleButton(paramItem.getResourceId())) {
                                        LiveViewBaseActivity.this.openPhotoStyleMenu();
                                    } else if (paramItem.getResourceId() == 2131239569) {
                                        LiveViewBaseActivity.this.openSharpnessMenu();
                                    } else if (paramItem.getResourceId() == 2131239609) {
                                        LiveViewBaseActivity.this.openHueMenu();
                                    } else if (paramItem.getResourceId() == 2131239745) {
                                        LiveViewBaseActivity.this.openSensitivityMenu();
                                    } else if (paramItem.getResourceId() == 2131239733) {
                                        LiveViewBaseActivity.this.openPhotoStyleSetting();
                                    } else if (paramItem.getResourceId() == 2131239561) {
                                        LiveViewBaseActivity.this.openSaturationMenu();
                                    } else if (paramItem.getResourceId() == 2131239633) {
                                        LiveViewBaseActivity.this.openContrastMenu();
                                    } else if (paramItem.getResourceId() == 2131239585) {
                                        LiveViewBaseActivity.this.openSafetyFrameMenu();
                                    } else if (paramItem.getResourceId() == 2131239601) {
                                        LiveViewBaseActivity.this.openNoiseReductionMenu();
                                    } else if (paramItem.getResourceId() == 2131239753) {
                                        LiveViewBaseActivity.this.openPhotoStyleIntensity();
                                    } else if (paramItem.getResourceId() == 2131239556) {
                                        LiveViewBaseActivity.this.openOnOffMenu();
                                    } else if (paramItem.getResourceId() == 2131239717) {
                                        // The vlog panel switch happens only in isVideoMode
                                        // with "vlog" in either mode name (case-insensitive), and
                                        // only when view2, view3 and view4 all exist.
                                        // openIntensityMenu is called in every case.
                                        if (view2 != null && view3 != null && view4 != null) {
                                            if (LiveViewBaseActivity.this.isVideoMode && (LiveViewBaseActivity.this.currentMode2.equalsIgnoreCase("vlog")
                                                    || LiveViewBaseActivity.this.secondaryMode.equalsIgnoreCase("vlog"))) {
                                                view2.setVisibility(8);
                                                view3.setVisibility(8);
                                                view4.setVisibility(0);
                                                if (view6 != null && view7 != null) {
                                                    view6.setVisibility(8);
                                                    view7.setVisibility(0);
                                                }
                                                LiveViewBaseActivity.this.presenter.updateQualityLevel(true);
                                                SeekBar seekBar2 = (SeekBar) LiveViewBaseActivity.this.findViewById(2131297322);
                                                if (seekBar2 != null) {
                                                    SeekBarBinding paramValueBinding2 = new SeekBarBinding(seekBar2);
                                                    LiveViewBaseActivity.this.presenter.currentFocusMode.bind(paramValueBinding2.progressProperty);
                                                    LiveViewBaseActivity.this.presenter.apertureIndex.bind(paramValueBinding2.maxProperty);
                                                }
                                            }
                                        }
                                        LiveViewBaseActivity.this.openIntensityMenu();
                                    } else if (paramItem.getResourceId() == 2131239641) {
                                        LiveViewBaseActivity.this.openSensitivityPicker();
                                    } else if (paramItem.getResourceId() == 2131239777) {
                                        LiveViewBaseActivity.this.openWhiteBalanceMenu();
                                    } else if (paramItem.getResourceId() == 2131239596) {
                                        LiveViewBaseActivity.this.openSensitivityDbPicker();
                                    } else if (paramItem.getResourceId() == 2131239580) {
                                        LiveViewBaseActivity.this.openDualSensitivityMenu();
                                    } else if (paramItem.isKindAlpha()) {
                                        LiveViewBaseActivity.this.onLutSelected();
                                    } else if (paramItem.isKindBeta()) {
                                        LiveViewBaseActivity.this.openLut1Menu();
                                    } else if (paramItem.isKindGamma()) {
                                        LiveViewBaseActivity.this.openLut2Menu();
                                    } else if ((paramItem.getResourceId() == 2131239705 || paramItem.getResourceId() == 2131239673
                                            || paramItem.getResourceId() == 2131239689) && LiveViewBaseActivity.this.isStillMode) {
                                        if (view2 != null && view5 != null) {
                                            view2.setVisibility(8);
                                            view5.setVisibility(0);
                                        }
                                        if (LiveViewBaseActivity.this.presenter != null) {
                                            LiveViewBaseActivity.this.presenter.updateQualityLevel(true);
                                        }
                                        SeekBar seekBar3 = (SeekBar) LiveViewBaseActivity.this.findViewById(2131297322);
                                        if (seekBar3 != null) {
                                            SeekBarBinding paramValueBinding3 = new SeekBarBinding(seekBar3);
                                            LiveViewBaseActivity.this.presenter.currentFocusMode.bind(paramValueBinding3.progressProperty);
                                            LiveViewBaseActivity.this.presenter.apertureIndex.bind(paramValueBinding3.maxProperty);
                                        }
                                        if (view6 != null && view8 != null) {
                                            view6.setVisibility(8);
                                            view8.setVisibility(0);
                                        }
                                        if (paramItem.getResourceId() == 2131239705) {
                                            LiveViewBaseActivity.this.openLutDensityMenu();
                                        } else if (paramItem.getResourceId() == 2131239673) {
                                            LiveViewBaseActivity.this.openLut1DensityMenu();
                                        } else if (paramItem.getResourceId() == 2131239689) {
                                            LiveViewBaseActivity.this.openLut2DensityMenu();
                                        }
                                    }
                                }
                            });
                            // Rebuild the parameter rows for the current photo style.
                            LiveViewBaseActivity.this.menuItems = new ArrayList<>();
                            if (LiveViewBaseActivity.this.presenter != null) {
                                // currentMode2 and secondaryMode are refreshed before the row lists are
                                // built. The branches below and the click handler depend on them.
                                LiveViewBaseActivity.this.currentMode2 = LiveViewBaseActivity.this.presenter.getModeLabel();
                                LiveViewBaseActivity.this.secondaryMode = LiveViewBaseActivity.this.presenter.getModeName();
                            }
                            // Type "10" and type "11" share the same leading rows, in the same
                            // order. They differ only in the rows handled at the end.
                            if (LiveViewBaseActivity.this.presenter.getPhotoStyleType().equals("10")) {
                                if (LiveViewBaseActivity.this.currentMode2.startsWith("custom")) {
                                    String photoStyleCode = LiveViewBaseActivity.this.findPhotoStyleCode();
                                    ParamItem paramItem = new ParamItem(2131239274, 0, photoStyleCode);
                                    paramItem.setLabel(LiveViewBaseActivity.this.presenter.getModeName());
                                    LiveViewBaseActivity.this.menuItems.add(paramItem);
                                }
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.presenter.getExposureText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.presenter.getZoomValueText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.presenter.getOverlayText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.presenter.getPeakingLabel()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.presenter.getLastFocusInfo()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.presenter.getFocusTarget()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.presenter.getShutterSpeedText())));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.presenter.getApertureText())));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239556, LiveViewBaseActivity.this.toShortFlashCode(LiveViewBaseActivity.this.presenter.getFlashText())));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                // The icon key is built by appending the ISO text to a fixed
                                // prefix. For example, ISO text "2" gives "rec_dual_2", and the
                                // row label is the raw ISO text.
                                ParamItem dualItem = new ParamItem(2131239580, 0, "rec_dual_" + LiveViewBaseActivity.this.presenter.getIsoText());
                                dualItem.setLabel(LiveViewBaseActivity.this.presenter.getIsoText());
                                LiveViewBaseActivity.this.menuItems.add(dualItem);
                                String sensitivityValueLabel = LiveViewBaseActivity.this.getSensitivityValueLabel();
                                // The sensitivity label picks the icon prefix. For example, scene
                                // mode "3" gives "rec_iso_l3" for a label containing
                                // "title_sensitivity_L", "rec_iso_h3" for one containing
                                // "title_sensitivity_H", and "rec_iso_3" otherwise. L is tested
                                // first, so a label containing both gets the l prefix.
                                String str = "rec_iso_" + LiveViewBaseActivity.this.presenter.getSceneMode();
                                if (sensitivityValueLabel.contains("title_sensitivity_L")) {
                                    str = "rec_iso_l" + LiveViewBaseActivity.this.presenter.getSceneMode();
                                } else if (sensitivityValueLabel.contains("title_sensitivity_H")) {
                                    str = "rec_iso_h" + LiveViewBaseActivity.this.presenter.getSceneMode();
                                }
                                ParamItem isoItem = new ParamItem(2131239641, 0, str);
                                isoItem.setLabel(LiveViewBaseActivity.this.presenter.getSceneMode());
                                LiveViewBaseActivity.this.menuItems.add(isoItem);
                                ParamItem paramItem2 = new ParamItem(2131239596, LiveViewBaseActivity.this.resolveSensitivityLabel());
                                // An empty white-balance label falls back to the view model's
                                // white-balance text, so the row is not shown blank.
                                if (paramItem2.getLabel().length() == 0) {
                                    paramItem2.setLabel(LiveViewBaseActivity.this.presenter.getWhiteBalanceText());
                                }
                                LiveViewBaseActivity.this.menuItems.add(paramItem2);
                                // The icon key is the subtitle text appended to "svg_rec_wb_". For
                                // example, "1" gives "svg_rec_wb_1".
                                ParamItem wbItem = new ParamItem(2131239777, 0, "svg_rec_wb_" + LiveViewBaseActivity.this.presenter.getSubtitleText());
                                wbItem.setLabel(LiveViewBaseActivity.this.presenter.getSubtitleText());
                                LiveViewBaseActivity.this.menuItems.add(wbItem);
                                // In "rt_lut" the flash-label row is moved to the top instead of
                                // the end. currentMode2 equals getModeLabel() here, so no custom-style
                                // row sits at index 0 to be pushed down.
                                if (LiveViewBaseActivity.this.presenter.getModeLabel().equals("rt_lut")) {
                                    LiveViewBaseActivity.this.menuItems.add(0, new ParamItem(2131239697, LiveViewBaseActivity.this.presenter.getFlashLabel()));
                                } else {
                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239697, LiveViewBaseActivity.this.presenter.getFlashLabel()));
                                }
                            } else if (LiveViewBaseActivity.this.presenter.getPhotoStyleType().equals("11")) {
                                if (LiveViewBaseActivity.this.currentMode2.startsWith("custom")) {
                                    String photoStyleCode = LiveViewBaseActivity.this.findPhotoStyleCode();
                                    ParamItem paramItem3 = new ParamItem(2131239274, 0, photoStyleCode);
                                    paramItem3.setLabel(LiveViewBaseActivity.this.presenter.getModeName());
                                    LiveViewBaseActivity.this.menuItems.add(paramItem3);
                                }
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.presenter.getExposureText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.presenter.getZoomValueText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.presenter.getOverlayText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.presenter.getPeakingLabel()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.presenter.getLastFocusInfo()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.presenter.getFocusTarget()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.presenter.getShutterSpeedText())));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.presenter.getApertureText())));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239556, LiveViewBaseActivity.this.toShortFlashCode(LiveViewBaseActivity.this.presenter.getFlashText())));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                ParamItem dualItem2 = new ParamItem(2131239580, 0, "rec_dual_" + LiveViewBaseActivity.this.presenter.getIsoText());
                                dualItem2.setLabel(LiveViewBaseActivity.this.presenter.getIsoText());
                                LiveViewBaseActivity.this.menuItems.add(dualItem2);
                                String sensitivityValueLabel2 = LiveViewBaseActivity.this.getSensitivityValueLabel();
                                String str2 = "rec_iso_" + LiveViewBaseActivity.this.presenter.getSceneMode();
                                if (sensitivityValueLabel2.contains("title_sensitivity_L")) {
                                    str2 = "rec_iso_l" + LiveViewBaseActivity.this.presenter.getSceneMode();
                                } else if (sensitivityValueLabel2.contains("title_sensitivity_H")) {
                                    str2 = "rec_iso_h" + LiveViewBaseActivity.this.presenter.getSceneMode();
                                }
                                ParamItem isoItem2 = new ParamItem(2131239641, 0, str2);
                                isoItem2.setLabel(LiveViewBaseActivity.this.presenter.getSceneMode());
                                LiveViewBaseActivity.this.menuItems.add(isoItem2);
                                ParamItem paramItem4 = new ParamItem(2131239596, LiveViewBaseActivity.this.resolveSensitivityLabel());
                                if (paramItem4.getLabel().length() == 0) {
                                    paramItem4.setLabel(LiveViewBaseActivity.this.presenter.getWhiteBalanceText());
                                }
                                LiveViewBaseActivity.this.menuItems.add(paramItem4);
                                ParamItem wbItem2 = new ParamItem(2131239777, 0, "svg_rec_wb_" + LiveViewBaseActivity.this.presenter.getSubtitleText());
                                wbItem2.setLabel(LiveViewBaseActivity.this.presenter.getSubtitleText());
                                LiveViewBaseActivity.this.menuItems.add(wbItem2);
                                // currentMode2 holds getModeLabel() here, so in the "rt_lut" case the
                                // custom-style row above was not added. The style row inserted at
                                // index 0 is therefore the only one. i is the insertion offset:
                                // with a style code the rows end up style, flash label, wb label,
                                // then the common rows. Without one they end up flash label, wb
                                // label, then the common rows.
                                if (LiveViewBaseActivity.this.presenter.getModeLabel().equals("rt_lut")) {
                                    String findPhotoStyleCode = LiveViewBaseActivity.this.findPhotoStyleCode();
                                    int i;
                                    if (findPhotoStyleCode != null) {
                                        ParamItem paramItem5 = new ParamItem(2131239274, 0, findPhotoStyleCode);
                                        paramItem5.setLabel(LiveViewBaseActivity.this.presenter.getModeName());
                                        LiveViewBaseActivity.this.menuItems.add(0, paramItem5);
                                        i = 1;
                                    } else {
                                        i = 0;
                                    }
                                    LiveViewBaseActivity.this.menuItems.add(i, new ParamItem(2131239697, LiveViewBaseActivity.this.presenter.getFlashLabel()));
                                    LiveViewBaseActivity.this.menuItems.add(i + 1, new ParamItem(2131239705, LiveViewBaseActivity.this.presenter.getWbLabel()));
                                } else {
                                    // Outside "rt_lut", type "11" instead appends aspect, drive,
                                    // tone and metering rows at the end of the list.
                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239665, LiveViewBaseActivity.this.presenter.getAspectLabel()));
                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239673, LiveViewBaseActivity.this.presenter.getDriveLabel()));
                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239681, LiveViewBaseActivity.this.presenter.getToneLabel()));
                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239689, LiveViewBaseActivity.this.presenter.getMeteringLabel()));
                                }
                            } else if (!LiveViewBaseActivity.this.currentMode2.contains("bw") && !LiveViewBaseActivity.this.secondaryMode.contains("bw")) {
                                // The custom-style row is added for custom modes or type "1",
                                // except in colorPhotoStyle.
                                if (LiveViewBaseActivity.this.currentMode2.contains("custom") || LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("1")) {
                                    if (LiveViewBaseActivity.this.presenter != null && !LiveViewBaseActivity.this.colorPhotoStyle) {
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239274, 0, LiveViewBaseActivity.this.findPhotoStyleCode()));
                                    }
                                }
                                if (LiveViewBaseActivity.this.presenter != null) {
                                    // In colorPhotoStyle the checks run in a fixed order: "vlog", then
                                    // "709", then "hlg". A mode name containing more than one of
                                    // these gets the list of the first match. For example, a name
                                    // with both "vlog" and "709" gets only the title and
                                    // overlay-label rows.
                                    if (LiveViewBaseActivity.this.colorPhotoStyle) {
                                        if (!LiveViewBaseActivity.this.currentMode2.contains("vlog") && !LiveViewBaseActivity.this.secondaryMode.contains("vlog")) {
                                            if (!LiveViewBaseActivity.this.currentMode2.contains("709") && !LiveViewBaseActivity.this.secondaryMode.contains("709")) {
                                                if (!LiveViewBaseActivity.this.currentMode2.contains("hlg") && !LiveViewBaseActivity.this.secondaryMode.contains("hlg")) {
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.presenter.getExposureText()));
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.presenter.getPeakingLabel()));
                                                    // The focus-info row is added only when the
                                                    // photo-style support type is "sp_embeded_ph_sty3"
                                                    // or "sp_embeded_ph_sty6".
                                                    if (AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty3")
                                                            || AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty6")) {
                                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.presenter.getLastFocusInfo()));
                                                    }
                                                } else {
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.presenter.getPeakingLabel()));
                                                    if (AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty3")
                                                            || AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty6")) {
                                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.presenter.getLastFocusInfo()));
                                                    }
                                                }
                                            } else {
                                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.presenter.getPeakingLabel()));
                                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                                LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.presenter.getLastFocusInfo()));
                                            }
                                        } else {
                                            LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                            LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                        }
                                    } else {
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.presenter.getExposureText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.presenter.getZoomValueText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.presenter.getOverlayText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.presenter.getPeakingLabel()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.presenter.getLastFocusInfo()));
                                        // Only types "3", "4" and "6" get the aperture and flash
                                        // rows, placed between focus info and title.
                                        if (LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("3")
                                                || LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("4")
                                                || LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("6")) {
                                            LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.presenter.getApertureText())));
                                            LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239556, LiveViewBaseActivity.this.toShortFlashCode(LiveViewBaseActivity.this.presenter.getFlashText())));
                                        }
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                        // The custom style view is refreshed only in the
                                        // non-simple path. colorPhotoStyle never calls it.
                                        if (LiveViewBaseActivity.this.currentMode2.contains("custom") || LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("1")) {
                                            LiveViewBaseActivity.this.buildMenuItems();
                                        }
                                    }
                                }
                            } else {
                                if (LiveViewBaseActivity.this.currentMode2.contains("custom") || LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("1")) {
                                    if (!LiveViewBaseActivity.this.colorPhotoStyle) {
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239274, 0, LiveViewBaseActivity.this.findPhotoStyleCode()));
                                    }
                                }
                                if (LiveViewBaseActivity.this.presenter != null) {
                                    LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.presenter.getExposureText()));
                                    if (!LiveViewBaseActivity.this.colorPhotoStyle) {
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.presenter.getZoomValueText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.presenter.getOverlayText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.presenter.getFocusTarget()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.presenter.getShutterSpeedText())));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.presenter.getApertureText())));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                        if (LiveViewBaseActivity.this.currentMode2.contains("custom") || LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("1")) {
                                            LiveViewBaseActivity.this.buildMenuItems();
                                        }
                                    } else {
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.presenter.getTitleText()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.presenter.getOverlayLabel()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.presenter.getFocusTarget()));
                                        LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.presenter.getShutterSpeedText())));
                                        // In simple black-and-white mode the aperture row is added
                                        // only for support types "sp_embeded_ph_sty5" and
                                        // "sp_embeded_ph_sty6".
                                        if (AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty5")
                                                || AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty6")) {
                                            LiveViewBaseActivity.this.menuItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.presenter.getApertureText())));
                                        }
                                    }
                                }
                            }
                            if (LiveViewBaseActivity.this.presenter != null) {
                                // Keep the scroll position when the list is rebuilt.
                                int firstVisiblePosition;
                                int top;
                                if (LiveViewBaseActivity.this.listAdapter != null) {
                                    firstVisiblePosition = listView.getFirstVisiblePosition();
                                    top = listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
                                } else {
                                    firstVisiblePosition = 0;
                                    top = 0;
                                }
                                // A new adapter is built over the freshly built menuItems on
                                // every settings change. The values are pushed after setAdapter,
                                // so the adapter's display values reflect the current view model.
                                LiveViewBaseActivity.this.listAdapter = new ParamListAdapter(LiveViewBaseActivity.this,
                                        2131493064, LiveViewBaseActivity.this.menuItems, LiveViewBaseActivity.this.presenter);
                                listView.setAdapter(LiveViewBaseActivity.this.listAdapter);
                                LiveViewBaseActivity.this.listAdapter.setMainMode(LiveViewBaseActivity.this.currentMode2);
                                LiveViewBaseActivity.this.listAdapter.setSubMode(LiveViewBaseActivity.this.presenter.getModeName());
                                LiveViewBaseActivity.this.listAdapter.setShutterValue(LiveViewBaseActivity.this.presenter.getExposureText());
                                LiveViewBaseActivity.this.listAdapter.setSaturationValue(LiveViewBaseActivity.this.presenter.getZoomValueText());
                                LiveViewBaseActivity.this.listAdapter.setKneeValue(LiveViewBaseActivity.this.presenter.getOverlayText());
                                LiveViewBaseActivity.this.listAdapter.setBrightnessValue(LiveViewBaseActivity.this.presenter.getPeakingLabel());
                                LiveViewBaseActivity.this.listAdapter.setWbValue(LiveViewBaseActivity.this.presenter.getLastFocusInfo());
                                LiveViewBaseActivity.this.listAdapter.setIsoValue(LiveViewBaseActivity.this.presenter.getFocusTarget());
                                LiveViewBaseActivity.this.listAdapter.setGainValue(LiveViewBaseActivity.this.presenter.getShutterSpeedText());
                                LiveViewBaseActivity.this.listAdapter.setContrastValue(LiveViewBaseActivity.this.presenter.getApertureText());
                                LiveViewBaseActivity.this.listAdapter.setGammaValue(LiveViewBaseActivity.this.presenter.getTitleText());
                                LiveViewBaseActivity.this.listAdapter.setFlashValue(LiveViewBaseActivity.this.presenter.getFlashText());
                                LiveViewBaseActivity.this.listAdapter.setTintValue(LiveViewBaseActivity.this.presenter.getOverlayLabel());
                                LiveViewBaseActivity.this.listAdapter.setHueValue(LiveViewBaseActivity.this.presenter.getSceneMode());
                                LiveViewBaseActivity.this.listAdapter.setFilterValue(LiveViewBaseActivity.this.presenter.getSubtitleText());
                                LiveViewBaseActivity.this.listAdapter.setSharpnessValue(LiveViewBaseActivity.this.presenter.getWhiteBalanceText());
                                LiveViewBaseActivity.this.listAdapter.setFpsValue(LiveViewBaseActivity.this.presenter.getIsoText());
                                LiveViewBaseActivity.this.listAdapter.setApertureValue(LiveViewBaseActivity.this.presenter.getWbLabel());
                                LiveViewBaseActivity.this.listAdapter.setExposureValue(LiveViewBaseActivity.this.presenter.getDriveLabel());
                                LiveViewBaseActivity.this.listAdapter.setColorTempValue(LiveViewBaseActivity.this.presenter.getMeteringLabel());
                                // This runs after setAdapter and after the adapter values are set,
                                // so the restored position applies to the new rows. It is not
                                // reset by the adapter swap.
                                listView.setSelectionFromTop(firstVisiblePosition, top);
                                // Recording mode is turned on in movie mode only, and never from
                                // QMenuActivity.
                                if (!(LiveViewBaseActivity.this.context instanceof QMenuActivity) && LiveViewBaseActivity.this.presenter.isMovieMode()) {
                                    LiveViewBaseActivity.this.presenter.setRecordingMode(true);
                                }
                                // The pending refresh runs once, after the list has been rebuilt.
                                // The flag is cleared after the call, so a request raised during
                                // applySelectedItem is not kept.
                                if (LiveViewBaseActivity.this.busyDialog) {
                                    LiveViewBaseActivity.this.applySelectedItem();
                                    LiveViewBaseActivity.this.busyDialog = false;
                                }
                                TextView textView = (TextView) LiveViewBaseActivity.this.findViewById(2131296669);
                                // Title precedence is as follows. "custom_detail" matches exactly
                                // first. Then non-custom, non-type-"1" modes with "vlog" use the
                                // title key when it exists. Otherwise names without "vlog_gamma"
                                // use the style display name, and "vlog_gamma" uses its fixed
                                // string. Custom modes and type "1" show getLiveViewTitle() as is.
                                // "vlog_gamma" also contains "vlog", so its fixed string is used
                                // only when no title key exists.
                                if (LiveViewBaseActivity.this.currentMode2.equals("custom_detail")) {
                                    textView.setText(AppUtils.getStyleDisplayName(LiveViewBaseActivity.this.currentMode2));
                                } else if (!LiveViewBaseActivity.this.currentMode2.contains("custom") && !LiveViewBaseActivity.this.presenter.getPhotoStyleType().equalsIgnoreCase("1")) {
                                    if (LiveViewBaseActivity.this.presenter.hasLiveViewTitleKey()
                                            && (LiveViewBaseActivity.this.currentMode2.contains("vlog") || LiveViewBaseActivity.this.secondaryMode.contains("vlog"))) {
                                        textView.setText(AppUtils.getStringByName(LiveViewBaseActivity.this.presenter.getLiveViewTitle()));
                                    } else if (!LiveViewBaseActivity.this.currentMode2.contains("vlog_gamma")
                                            && !LiveViewBaseActivity.this.secondaryMode.contains("vlog_gamma")) {
                                        textView.setText(AppUtils.getStyleDisplayName(LiveViewBaseActivity.this.currentMode2));
                                    } else {
                                        textView.setText(AppUtils.getStringByName("title_ph_sty_vlog_l"));
                                    }
                                } else {
                                    textView.setText(LiveViewBaseActivity.this.presenter.getLiveViewTitle());
                                }
                                // The comparison ignores case. If several entries match, the last
                                // one wins. If none match, currentIndex keeps its previous value.
                                final String[] styleItems = LiveViewBaseActivity.this.getPhotoStyleItems();
                                final String[] photoStyles = styleItems != null ? styleItems : new String[0];
                                for (int i4 = 0; i4 < photoStyles.length; i4++) {
                                    if (LiveViewBaseActivity.this.currentMode2.equalsIgnoreCase(photoStyles[i4])) {
                                        LiveViewBaseActivity.this.currentIndex = i4;
                                    }
                                }
                                // Zero shows the style title. 15, 17 and 19 set paramValueText
                                // from the flash, aspect and tone labels respectively. Any other
                                // nonzero value changes neither.
                                int selfTimerSeconds = LiveViewBaseActivity.this.presenter.getSelfTimerSeconds();
                                if (selfTimerSeconds != 0) {
                                    if (selfTimerSeconds != 15) {
                                        if (selfTimerSeconds != 17) {
                                            if (selfTimerSeconds == 19) {
                                                LiveViewBaseActivity.this.presenter.paramValueText.setValue(LiveViewBaseActivity.this.presenter.getToneLabel());
                                            }
                                        } else {
                                            LiveViewBaseActivity.this.presenter.paramValueText.setValue(LiveViewBaseActivity.this.presenter.getAspectLabel());
                                        }
                                    } else {
                                        LiveViewBaseActivity.this.presenter.paramValueText.setValue(LiveViewBaseActivity.this.presenter.getFlashLabel());
                                    }
                                } else {
                                    String photoStyleTitle = LiveViewBaseActivity.this.getPhotoStyleTitle(LiveViewBaseActivity.this.presenter.getModeName());
                                    LiveViewBaseActivity.this.styleTitleView.setText(photoStyleTitle);
                                }
                                ImageButton imageButton = (ImageButton) LiveViewBaseActivity.this.findViewById(2131297195);
                                // The arrows are shown only when there is more than one style.
                                // Visibility 4 is INVISIBLE, so the hidden arrows still take up
                                // their layout space.
                                if (photoStyles.length > 1) {
                                    imageButton.setVisibility(0);
                                } else {
                                    imageButton.setVisibility(4);
                                }
                                imageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The list selection is reset before the style changes, so
                                        // the old highlighted row does not carry over to the new
                                        // list.
                                        LiveViewBaseActivity.this.resetListSelection();
                                        // Previous wraps around. For example, with 4 styles, index
                                        // 0 goes to 3, and index 2 goes to 1.
                                        if (LiveViewBaseActivity.this.currentIndex == 0) {
                                            LiveViewBaseActivity.this.currentIndex = photoStyles.length - 1;
                                        } else {
                                            LiveViewBaseActivity.this.currentIndex = LiveViewBaseActivity.this.currentIndex - 1;
                                        }
                                        if (LiveViewBaseActivity.this.presenter != null) {
                                            // The newly selected style name is sent to the view
                                            // model. photoStyles is the array captured when this
                                            // listener was set.
                                            LiveViewBaseActivity.this.presenter.dispatchUpdate(photoStyles[LiveViewBaseActivity.this.currentIndex], null);
                                        }
                                    }
                                });
                                ImageButton imageButton2 = (ImageButton) LiveViewBaseActivity.this.findViewById(2131296743);
                                if (photoStyles.length > 1) {
                                    imageButton2.setVisibility(0);
                                } else {
                                    imageButton2.setVisibility(4);
                                }
                                imageButton2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LiveViewBaseActivity.this.resetListSelection();
                                        // Next wraps around. For example, with 4 styles, index 3
                                        // goes to 0, and index 1 goes to 2.
                                        if (LiveViewBaseActivity.this.currentIndex == photoStyles.length - 1) {
                                            LiveViewBaseActivity.this.currentIndex = 0;
                                        } else {
                                            LiveViewBaseActivity.this.currentIndex = LiveViewBaseActivity.this.currentIndex + 1;
                                        }
                                        if (LiveViewBaseActivity.this.presenter != null) {
                                            LiveViewBaseActivity.this.presenter.dispatchUpdate(photoStyles[LiveViewBaseActivity.this.currentIndex], null);
                                        }
                                    }
                                });
                            }
                        } else if (LiveViewBaseActivity.this.context instanceof QMenuActivity) {
                            if (LiveViewBaseActivity.this.presenter != null) {
                                // The grid is prepared before the setters, so they act on the
                                // prepared adapter. notifyDataSetChanged comes after all of them,
                                // so the grid redraws once with every value.
                                LiveViewBaseActivity.this.refreshMenu();
                                LiveViewBaseActivity.this.infoAdapter.setExposureText(LiveViewBaseActivity.this.presenter.getExposureText());
                                LiveViewBaseActivity.this.infoAdapter.setZoomValueText(LiveViewBaseActivity.this.presenter.getZoomValueText());
                                LiveViewBaseActivity.this.infoAdapter.setOverlayText(LiveViewBaseActivity.this.presenter.getOverlayText());
                                LiveViewBaseActivity.this.infoAdapter.setPeakingLabel(LiveViewBaseActivity.this.presenter.getPeakingLabel());
                                LiveViewBaseActivity.this.infoAdapter.setTitleText(LiveViewBaseActivity.this.presenter.getTitleText());
                                LiveViewBaseActivity.this.infoAdapter.setOverlayLabel(LiveViewBaseActivity.this.presenter.getOverlayLabel());
                                LiveViewBaseActivity.this.infoAdapter.notifyDataSetChanged();
                                LiveViewBaseActivity.this.onSettingsRefresh();
                            }
                        }
                        // The wait dialog is dismissed at the end of every posted run, whichever
                        // path ran above.
                        DialogManager.dismissDialogOnUiThread(LiveViewBaseActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                    }
                });
            }
        }

        @Override
        public void onIntsReceived(int[] values) {

        }

        @Override
        public void onBackRequested() {
            // The branch order matters. The QMenu screen always just finishes, even in movie mode.
            if (context instanceof QMenuActivity) {
                finish();
            } else if (presenter.isMovieMode2()) {
                // Without a handler, the movie-mode state is left unchanged.
                if (handler == null) return;
                handler.post(() -> {
                    presenter.setRecordingMode(false);
                    presenter.setInputEnabled(false);
                    presenter.setRecordingVisible(false);
                });
            } else if (context instanceof SetupWithLiveViewActivity) {
                // Without a presenter, the flag is not stored and the activity stays open.
                BaseViewModel _model = presenter;
                if (_model != null) {
                    Bundle b = _model.getBundle();
                    b.putBoolean("IntervalRec", true);
                    finish();
                }
            } else {
                // Touch mode is reset only while recording has not stopped.
                if (!presenter.getRecordingStopped()){
                    handler.post(() -> presenter.resetTouchMode(true));
                }

            }
        }

        @Override
        public void onFocusError() {
            if (handler == null) return;
            handler.post(() ->
                    DialogManager.showDialog(LiveViewBaseActivity.this,
                            CameraAppEvent.ON_ERROR_FOCUS, null));
        }

        @Override
        public void onLiveViewReady(boolean success, boolean flag) {
            // Live-view parts are set up only on success and only when both the presenter and the
            // parts exist.
            if (presenter != null && liveViewParts != null) {
                if (success) {
                    liveViewParts.initialize(
                            LiveViewBaseActivity.this,
                            settingView,
                            presenter
                    );
                }
            }
        }

        @Override
        public void onFlagsChanged(Boolean focusFlag, Boolean flagA, Boolean flagB) {
            // Only focusFlag is forwarded; flagA and flagB are not passed on.
            LiveViewExtension play = liveViewParts;
            if (play != null) {
                play.update(
                        LiveViewBaseActivity.this,
                        focusFlag,
                        settingView
                );
            }
        }

        @Override
        public void onShowTimedMessage() {
            // Cancelling the earlier timer keeps a single pending clear, so a new message always
            // gets its full 3000 ms before the text is reset.
            if (busyTimer != null) {
                busyTimer.cancel();
                busyTimer = null;
            }
            handler.post(() -> presenter.setDisplayText(getText(R.string.DSC81).toString()));
            // The daemon timer does not keep the process alive. Its run() is on the timer thread,
            // so the text is cleared through the handler.
            final Timer timer = new Timer(true);
            busyTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    handler.post(() -> {
                        if (busyTimer == timer) {
                            busyTimer = null;
                            presenter.setDisplayText(null);
                        }
                    });
                }
            }, 3000);
        }

        @Override
        public void onRemainZeroError(int finishCode) {
            // Only finish code 1 shows the dialog; other codes are ignored.
            if (1 == finishCode) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_REMAIN_ZERO, null);
            }
        }

        @Override
        public void openQuickMenu(String QMenuDispType) {
            // Only hiding the focus views is posted to the handler. The overlay refresh and the
            // activity launch below run on the calling thread.
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LiveViewBaseActivity.this.hideFocusViews();
                }
            });
            LiveViewBaseActivity.this.presenter.refreshOverlayState();
            Intent intent = new Intent(LiveViewBaseActivity.this, QMenuActivity.class);
            intent.putExtra("QMenuDispType", QMenuDispType);
            // Request code 4; the quick-menu result comes back under this code.
            LiveViewBaseActivity.this.dispatchActivityResultLaunch(intent, 4);
            // Zero animation resources make the quick menu appear without a transition.
            LiveViewBaseActivity.this.overridePendingTransition(0, 0);
        }


        // Reset current capture counter
        @Override
        public void clearCaptureValue(int param) {
            ObservableValue<Integer> cs = LiveViewBaseActivity.this.presenter.frameCount;
            if (cs != null) {
                // -1 marks the capture counter as cleared.
                cs.setValue(-1);
            }
        }

        /**
         * Camera sent progress event
         */
        @Override
        public void onProgressEvent() {
            // Without a handler the event is dropped silently and no dialog is shown.
            if (LiveViewBaseActivity.this.handler == null) {
                return;
            }
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_PROGRESS, null);
                }
            });
        }

        /**
         * Request to close dialogs
         */
        @Override
        public void onCloseDialogs() {
            if (LiveViewBaseActivity.this.handler == null) {
                return;
            }
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.dismissAllOnUiThread(LiveViewBaseActivity.this);
                }
            });
        }

        /**
         * Disconnect finished from camera
         */
        @Override
        public void onDisconnectFinished() {
            if (LiveViewBaseActivity.this.handler == null) {
                return;
            }
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.dismissAllOnUiThread(LiveViewBaseActivity.this);
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_DISCONNECT_FINISH, null);
                }
            });
        }

        /**
         * Notify shoot mode changed
         */
        @Override
        public void onShootModeChanged() {
            if (LiveViewBaseActivity.this.handler == null) {
                return;
            }
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_SHOOT_MODE_CHANGED, null);
                }
            });
        }

        /**
         * Stream stopped by camera
         */
        @Override
        public void onStreamStopped() {
            if (LiveViewBaseActivity.this.presenter != null) {
                LiveViewBaseActivity.this.presenter.setControlsVisible(false);
            }
        }

        /**
         * Start stream command sent successfully
         */
        @Override
        public void onStartStreamSuccess() {
            Logger2.d("LiveViewLumixBaseActivity", "OnStartStreamSuccess _isSSSyncCommandRetry:" + commandRetrying);

            if (LiveViewBaseActivity.this.presenter != null) {
                LiveViewBaseActivity.this.showIntervalStartMessage();
                // Each pending action runs once per stream start. Its flag is cleared right after,
                // so a later start does not repeat the crop or recording command.
                if (LiveViewBaseActivity.this.hrsStartPending) {
                    LiveViewBaseActivity.this.presenter.applyCropMode("start");
                    LiveViewBaseActivity.this.hrsStartPending = false;
                }
                if (LiveViewBaseActivity.this.isResumed) {
                    LiveViewBaseActivity.this.presenter.applyRecordingMode("start");
                    LiveViewBaseActivity.this.isResumed = false;
                }
                // A retried start resends at most one setting. "angle" wins whenever angleChangedA
                // or afLocked is set; otherwise "sec" is sent, even when angleChangedB is the only
                // flag set. The four change flags are not cleared here, only the retry flag.
                if (commandRetrying) {
                    commandRetrying = false;
                    // If the retry flag is set but none of these four flags is, nothing is resent.
                    // The retry flag is still cleared above, so the next stream start will not
                    // retry.
                    if ((secChanged == true) || (angleChangedA == true) || (angleChangedB == true) || (afLocked == true))
                    {
                        if ((angleChangedA || afLocked)) {
                            cameraSettings.sendSetting("angle", "0");
                        } else {
                            cameraSettings.sendSetting("sec", "0");
                        }
                    }
                }

            }

        }

        //インターバル撮影のドライブモード変更のセット結果確認
        @Override
        public void onIntervalSetResult(final String result, final byte command_code) {
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Result text is compared ignoring case. Command codes 2 and 5 lead to the
                    // pause dialog and 3 to the restart dialog; any other code shows nothing.
                    if (result.equalsIgnoreCase("ok")) {
                        if (LiveViewBaseActivity.this.presenter != null) {
                            switch (command_code) {
                                case 2:
                                case 5:
                                    PairingDialogs.showIntervalPauseDialog(LiveViewBaseActivity.this, LiveViewBaseActivity.this);
                                    break;
                                case 3:
                                    PairingDialogs.showIntervalRestartDialog(LiveViewBaseActivity.this, LiveViewBaseActivity.this);
                                    break;
                            }
                        }
                    } else if (result.equalsIgnoreCase("ok_under_research")) {
                        // "ok_under_research" means the camera has not settled yet, so a waiting
                        // dialog is shown instead of a result.
                        DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_INTERVAL_SET_WAITING, null);
                    } else {
                        //その他のエラー
                        Logger2.d("LiveViewLumixBaseActivity", "interval set error:" + result);
                    }
                }
            });

        }

        /**
         * Photo marking capacity exceeded
         */
        @Override
        public void onPhotoMarkingMaxError() {
            if (LiveViewBaseActivity.this.handler == null) {
                return;
            }
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_PHOTO_MARKING_MAX, null);
                }
            });
        }

        /**
         * Show the dialog for the given event
         */
        @Override
        public void onDialogEvent(final CameraAppEvent event) {
            if (LiveViewBaseActivity.this.handler == null) {
                return;
            }
            LiveViewBaseActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.showDialog(LiveViewBaseActivity.this, event, null);
                }
            });
        }

        /**
         * エラー
         */
        @Override
        public void onErrorCode(int errCode) {
            // Codes 5 and 10 both map to the same busy-recording dialog. Codes not listed show
            // nothing. This runs on the caller's thread, not through the handler.
            if (errCode == 1) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_REMAIN_ZERO, null);
            } else if (errCode == 4) {
                if (ConnectionManager.getService(LiveViewBaseActivity.this.context, true).getCameraInfo().getStateItem("reject_video").equalsIgnoreCase("ignore")) {
                    return;
                }
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE, null);
            } else if (errCode == 5) {
                //動画記録が開始されなかったエラー
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_BUSY_CMD_REC, null);
            } else if (errCode == 6) {
                //camera temperature
                if (!DialogManager.isDialogShowing(LiveViewBaseActivity.this, CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH)) {
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH, dialogArgs);
                }
            } else if (errCode == 7) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_BACKUP_REC_SD_DIFFER, null);
            } else if (errCode == 8) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_REC_CREATE_FOLDER, null);
            } else if (errCode == 9) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_WIFI_CONNECTING_REC, null);
            } else if (errCode == 10) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_BUSY_CMD_REC, null);
            } else if (errCode == 11) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_REC_AVCHD_ON_XQD, null);
            } else if (errCode == 12) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_PRORES_SD_DISABLE, null);
            } else if (errCode == 13) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_ERROR_NO_MEDIA, null);
            }
            // Controls are re-enabled for every code, including unknown ones that show no dialog.
            // The only exception is code 4 when the camera ignores the video-mode reject; that
            // path returns early and leaves the controls as they were.
            LiveViewBaseActivity.this.setControlsEnabled(true);
        }

        /**
         * Status label update callback from camera
         */
        @Override
        public void updateStatusText(int arg1, int totalRecorded) {
            String text = null;
            if (LiveViewBaseActivity.this.presenter != null) {
                if (LiveViewBaseActivity.this.presenter.isMovieMode2()) {
                    text = "";
                } else if (arg1 == 3) {
                    text = LiveViewBaseActivity.this.getString(R.string.msg_recording);
                } else if (arg1 == 2) {
                    if (ConnectionManager.getService(context, true).getCameraInfo().getRecState().equalsIgnoreCase("wait")) {
                        text = getString(R.string.RecWait);
                    } else {
                        text = getString(R.string.RecStart);
                    }
                }
            }
            if (LiveViewBaseActivity.this.presenter != null) {
                // Matching is against the localized string text and ignores case, so it follows
                // the current app language. A matching color mode replaces the recording text
                // chosen above.
                if (LiveViewBaseActivity.this.presenter.colorModeText.getValue() != null && LiveViewBaseActivity.this.presenter.colorModeText.getValue().equalsIgnoreCase(((Object) getText(R.string.color_mode_vivid)) + "")) {
                    text = getString(R.string.color_mode_vivid);
                } else if (LiveViewBaseActivity.this.presenter.colorModeText.getValue() != null && LiveViewBaseActivity.this.presenter.colorModeText.getValue().equalsIgnoreCase(((Object) getText(R.string.color_mode_natural)) + "")) {
                    text = getString(R.string.color_mode_natural);
                } else if (LiveViewBaseActivity.this.presenter.colorModeText.getValue() != null && LiveViewBaseActivity.this.presenter.colorModeText.getValue().equalsIgnoreCase(((Object) getText(R.string.color_mode_L_monochrome)) + "")) {
                    text = getString(R.string.color_mode_L_monochrome);
                } else if (LiveViewBaseActivity.this.presenter.isAutoRefreshRunning()) {
                    return;
                }
                // text can still be null here when not in movie mode and arg1 is neither 2 nor 3.
                LiveViewBaseActivity.this.presenter.setDisplayText(text);

            }

        }

    }

    @Override
    public void onNeutral(CameraAppEvent eventId) {
        // Pause and restart dialog events open the matching finish-confirm dialog. Every other
        // event is passed to the superclass's onNeutral.
        switch (eventId) {
            case ON_INTERVAL_PAUSE_DIALOG:
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG, null);
                break;
            case ON_INTERVAL_RESTART_DIALOG:
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG, null);
                break;
            default:
                super.onNeutral(eventId);
                break;
        }
    }


    @Override
    protected BaseViewModel getSessionArgs() {
        // This may be null if the presenter has not been created yet.
        return presenter;
    }


    public void loadRawFile() {
        // When selectModel reports true for this mode, no layout is read from the raw resource.
        if (LiveViewResources.selectModel(getFocusAssistMode())) {
            return;
        }

        InputStream ins = getApplicationContext().getResources().openRawResource(getAltLayoutId());
        byte[] buffer = null;
        try {
            // The buffer is sized from available(), and a single read fills it. The bytes are
            // decoded with the platform default charset.
            int size = ins.available();
            buffer = new byte[size];
            ins.read(buffer);
            String str = new String(buffer);
            LiveViewResources.loadLayout(str, getFocusAssistMode());
            LiveViewResources.setLocale(getResources().getString(R.string.menu_item_id_parameter));
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        try {
            if (ins != null)
                ins.close();
        } catch (IOException e3) {

        }
    }

    @Override
    public void onPositive(CameraAppEvent eventId) {
        // Both finish-confirm dialogs end in a "stop" operation; pause and restart dialogs send
        // their own operation. Without a presenter these events are ignored.
        switch (eventId) {
            case ON_INTERVAL_PAUSE_DIALOG:
                if (LiveViewBaseActivity.this.presenter != null) {
                    LiveViewBaseActivity.this.presenter.runIntervalOperation("pause");
                }
                break;
            case ON_INTERVAL_RESTART_DIALOG:
                if (LiveViewBaseActivity.this.presenter != null) {
                    LiveViewBaseActivity.this.presenter.runIntervalOperation("restart");
                }
                break;
            case ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG:
            case ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG:
                if (LiveViewBaseActivity.this.presenter != null) {
                    LiveViewBaseActivity.this.presenter.runIntervalOperation("stop");
                }
                break;
            case ON_DISCONNECT_FINISH_WIFI:
                returnToHome();
                break;

            case ON_BT_GPS_DISABLE_CONFIRM: {
                final Intent launch = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 10 carries the return from the location settings screen.
                this.dispatchActivityResultLaunch(launch, 10);
                break;
            }
            case ON_MEDIA_STORAGE_PERMISSION_FULL: {

                if (AppUtils.canRequestPermission(this)) {
                    // From API 33 the media read permissions replace the legacy storage pair. Both
                    // branches use request code 23, so the result handler sees one code for either
                    // set.
                    if (Build.VERSION.SDK_INT >= 33) {
                        // API 33 Android 13 (TIRAMISU)
                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
                        }, 23);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                23);
                    }
                } else {
                    // When the permission can no longer be requested in-app, the app's system
                    // settings page opens instead, returning under code 51.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    dispatchActivityResultLaunch(intent, 51);
                }

                break;
            }
            default:
                super.onPositive(eventId);
                break;
        }
    }

    @Override
    protected void saveAndCleanup() {
        super.saveAndCleanup();
    }

    protected void onInitFromBundle(Bundle data) {
        // A return from the quick menu keeps the current touch AE; any other init resets it.
        if (presenter != null && !fromQMenu) {
            presenter.resetTouchAe();
        }
    }


    protected class SettingUpdateListener implements DrumPickerListener {
        @Override
        public void onSettingStart() {
        }

        @Override
        public void onDrumValuesChanged(String k, String v) {
            Logger2.debug("LiveViewLumixBaseActivity", "OnUpdateDrumPicker value1:" + k);
            Logger2.debug("LiveViewLumixBaseActivity", "OnUpdateDrumPicker value2:" + v);
            // Any drum update ends a retry sequence, even when nothing is posted below.
            commandRetrying = false;
            commandRetryCount = 0;

            // Nothing is posted without a handler and a selector, so the text and button state
            // stay as they were.
            if (null == handler || null == menuItemSelector) {
                return;
            }

            handler.post(() -> {
                if (!k.equalsIgnoreCase("")) {
                    // Long.valueOf throws on any non-numeric text. Only the empty string is
                    // skipped above.
                    long shutterValue = Long.valueOf(k);
                    NumberFormat f = new DecimalFormat("###.#");
                    CameraState currentDialCode = menuItemSelector.getLiveViewState();
                    if (null != currentDialCode) {
                        // Shutter-speed dial modes carry tenths. For example, "2505" becomes
                        // 250.5. The "###.#" pattern drops a trailing ".0", so "2500" shows as
                        // "250".
                        if (("menu_item_id_ss_sync".equalsIgnoreCase(currentDialCode.menuItemId)) ||
                                ("menu_item_id_f_and_ss_sync".equalsIgnoreCase(currentDialCode.menuItemId))) {
                            float tmpData = shutterValue / 10.0f;
                            String str2 = String.format("%s", f.format(tmpData));
                            valueText.setText(str2);
                        } else if (("menu_item_id_ss_angle_sync".equalsIgnoreCase(currentDialCode.menuItemId)) ||
                                ("menu_item_id_f_and_ss_angle_sync".equalsIgnoreCase(currentDialCode.menuItemId))) {
                            float tmpData = shutterValue / 100.0f;
                            String str2 = f.format(tmpData);
                            if (AppUtils.useTextDegreeUnit())
                                str2 = String.format("%sd", str2);
                            else
                                str2 = String.format("%s\u00b0", str2);
                            valueText.setText(str2);
                        }
                    }
                }
                if (!v.equalsIgnoreCase("")) {
                    // At either limit, one button is disabled, the long-press repeater is stopped,
                    // the pending flag is cleared and focus is released, so a held button stops
                    // sending steps. Any value other than the three handled here changes nothing.
                    if (v.equalsIgnoreCase("lw_lim")) {
                        increaseButton.setEnabled(false);
                        decreaseButton.setEnabled(true);
                        limitControl.stop();
                        if (presenter != null) {
                            presenter.setPendingFlag(false);
                        }
                        if (focusController != null) {
                            focusController.release();
                        }

                    } else if (v.equalsIgnoreCase("up_lim")) {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(false);
                        limitControl.stop();
                        if (presenter != null) {
                            presenter.setPendingFlag(false);
                        }
                        if (focusController != null) {
                            focusController.release();
                        }

                    } else if (v.equalsIgnoreCase("norm")) {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(true);

                    }
                }
            });
        }

        // ===== progress dialog =====
        public void notifyProgress(boolean uiVisist) {
            if (uiVisist) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_PROGRESS, null);
            }
        }

        @Override
        public void onSettingSucceeded() {
            // dismissAllOnUiThread closes every dialog, not only the progress one, but only when a
            // progress dialog is showing.
            if (DialogManager.isDialogShowing(LiveViewBaseActivity.this, CameraAppEvent.ON_PROGRESS)) {
                DialogManager.dismissAllOnUiThread(LiveViewBaseActivity.this);
            }
            if (presenter != null) {
                presenter.resetTouchMode(false);
            }
            refreshItemSpinner();
        }

        @Override
        public void onSettingCommandError(String packet) {
            Logger2.debug("LiveViewLumixBaseActivity", "OnSettingCommandError _commandRetryCount:" + commandRetryCount);
            if (presenter == null) return;
            // Retries apply only while one of the change flags is set. Otherwise the error is
            // dropped and the counters keep their values.
            if (!secChanged && !angleChangedA && !angleChangedB && !afLocked) return;
            // Give up after more than three retries.
            if (commandRetryCount > 3) {
                commandRetrying = false;
                commandRetryCount = 0;
                return;
            }
            // The first error only counts and does not resend. With count 0, 1, 2 and 3, the
            // errors resend on counts 1 to 3, and a fifth error resets to 0. So there are at most
            // three resends.
            if (commandRetryCount > 0) {
                // "angle" is sent when angleChangedA or afLocked is set. angleChangedB alone falls
                // through to "sec".
                if (!angleChangedA && !afLocked)
                    cameraSettings.sendSetting("sec", "0");
                else
                    cameraSettings.sendSetting("angle", "0");
            }
            commandRetrying = true;
            commandRetryCount++;
        }

        @Override
        public void onSettingCancelled() {
            // With false, notifyProgress shows nothing and dismisses nothing.
            notifyProgress(false);
        }
    }


    /**
     * Most callbacks here only log. The ones with a body react to errors, status, characteristic
     * writes and service changes.
     */
    private class BleListener implements DeviceService.EventListener {

        @Override
        public void onConnecting() {
            Logger2.log("LiveViewLumixBaseActivity", "onAutoSendAcctrlDone");
        }

        @Override
        public void onReady() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleScanResultError");
        }

        @Override
        public void onStarted() {
            Logger2.log("LiveViewLumixBaseActivity", "onSendStart");
        }

        @Override
        public void onStopped() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnected");
        }

        @Override
        public void onPaused() {
            Logger2.log("LiveViewLumixBaseActivity", "onSendCancel");
        }

        @Override
        public void onIdle() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnectStart");
        }

        @Override
        public void onError(int error) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleDisconnected");
            // The service is asked to seek 5000 ms after an error.
            if (cameraService != null) {
                cameraService.seekTo(5000L);
            }
        }

        @Override
        public void onResumed() {
            Logger2.log("LiveViewLumixBaseActivity", "onSendDisconnected");
        }

        @Override
        public void onFinished() {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnectError");
        }

        @Override
        public void onClosed() {
            Logger2.log("LiveViewLumixBaseActivity","onBleScanStart");
        }

        @Override
        public void onOpened() {
            Logger2.log("LiveViewLumixBaseActivity","onBleServicePrepared");
        }

        @Override
        public void onCharacteristic(UUID uuid, int number) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleWriteEnd");
            // Only this one characteristic UUID triggers the flow below; writes to any other
            // characteristic are only logged.
            if (!uuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                return;
            }
            // The service field is filled lazily from the presenter. If neither has one, nothing
            // happens.
            if (cameraService == null) {
                if (presenter != null) {
                    cameraService = presenter.getService();
                }
            }
            if (cameraService == null) {
                return;
            }
            // Each check below must pass before flushing. The service must not be stopped, must be
            // idle if attached, must be active, and must be either idle or busy.
            if (cameraService.isStopped()) {
                return;
            }
            if (cameraService.isAttached()) {
                if (!cameraService.isIdle()) {
                    return;
                }
            }
            if (!cameraService.isActive()) {
                return;
            }
            if (!cameraService.isIdle() && !cameraService.isBusy()) {
                return;
            }
            cameraService.flush();
            if (handler != null) {
                // The flag is set inside the same posted task, just before returnToHome runs, so
                // it is already true by the time returnToHome is called.
                handler.post(() -> {
                    openAppSettings();
                    returnHomePending = true;
                    returnToHome();
                });
            }
        }

        @Override
        public void onStatus(int status) {
            // Only statuses 4 and 6 are handled. Status 4 acts only when media storage is denied:
            // it marks the address disconnected only if disconnecting within 5000 ms succeeds,
            // then always sets the priority and shows the dialog.
            if (status == 4) {
                if (AppUtils.isMediaStorageDenied(context)) {
                    if (AppUtils.disconnectService(cameraService, handler, 5000L)) {
                        connectedAddress = "Disconnected";
                    }
                    cameraService.setPriority(BtCommand.commands[0]);
                    DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                }
            } else if (status == 6) {
                // The busy flag goes into the bundle before returning home, so the bundle carries
                // it when returnToHome runs.
                if (presenter.burstActive.getValue()) {
                    Bundle _b = presenter.getBundle();
                    _b.putBoolean("IsShowSubscribeBusyDialog", true);
                }
                returnToHome();
            }
        }

        @Override
        public void onDeviceBonded(BluetoothDevice device, String name, String address, String manufacturer) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleScanResult");
        }

        @Override
        public void onMutedChanged(boolean isMuted) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleConnectTimeOut");
            if (cameraService != null) {
                // The service is stopped before seeking, unlike in onError.
                cameraService.stop();
                cameraService.seekTo(5000L);
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleNotificationEnable");
            // A dialog appears only when notifications are turned off.
            if (!enabled) {
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
            }
        }

        @Override
        public void onPacket(int packet, byte[] data) {
        }

        @Override
        public void onServiceFound(UUID uuid, int instanceId, Bundle b) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleReadEndStreaming");
        }

        @Override
        public void onNameChanged(String data) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleCopyStatus");
        }

        @Override
        public void onDataBundle(Bundle b, final String name) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleNotification");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onServiceChanged(UUID uuid, int number, Bundle b) {
            Logger2.log("LiveViewLumixBaseActivity", "onBleReadEnd");
            // Only this UUID is handled. A first byte of 3 is ignored, 1 opens the local folder
            // browser, and any other value opens single-content browsing.
            if (uuid.equals(UUID.fromString("c37c7e8d-f484-49c8-acd3-edd2607e5094"))) {
                final byte[] value = b.getByteArray("VALUE");
                if (value[0] == 3)
                    return;

                handler.post(() -> {
                    Intent lvPlay = new Intent(getApplication(), PlayActivity.class);
                    lvPlay.putExtra("FromLiveView", true);
                    if (value[0] == 1) {

                        // Without storage permission, the logo filter is cleared and a dialog
                        // chosen by whether the device runs Android 10 is shown. The activity
                        // stays open and no browser starts.
                        if (!AppUtils.hasPermission(AppUtils.PermissionType.STORAGE, context)) {
                            ImageView logoQview = (ImageView) ((Activity) context).findViewById(R.id.logoQView);
                            if (null != logoQview) {
                                logoQview.setColorFilter(null);
                            }

                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);

                            } else {
                                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_FULL, null);

                            }
                            return;
                        }

                        lvPlay.putExtra("LocalFolderBrowse", true);
                    } else {
                        lvPlay.putExtra("OneContentBrowse", true);
                    }
                    startActivity(lvPlay);
                    // Finishing after startActivity keeps live view off the back stack behind the
                    // browser.
                    finish();
                });
            }
        }

        @Override
        public void onMessage(String packet, int mode, String data) {
            Logger2.log("LiveViewLumixBaseActivity", "onSendProgress");
        }

    }


    // =========================================================
    // DrumPickerListener
    // =========================================================

    public interface DrumPickerListener extends ExposureMenu.SettingChangeListener {

    }

    /**
     * 1st button touch listener.
     */
    static class FirstPanelTouchListener implements View.OnTouchListener {
        LinearLayout layout = null;
        ViewGroup panel = null;
        ImageButton firstBtn = null;
        ImageButton secondBtn = null;
        LiveViewBaseActivity activity = null;
        ImageButton imageLeft = null;
        ImageButton imageRight = null;

        /**
         * custom touch listener for first panel.
         *
         * @param activity owning activity.
         * @param layout panel's layout.
         * @param panel panel.
         * @param firstBtn 1st button.
         * @param secondBtn 2nd button.
         */
        FirstPanelTouchListener(LiveViewBaseActivity activity, LinearLayout layout, ViewGroup panel, ImageButton firstBtn, ImageButton secondBtn, ImageButton imageLeft, ImageButton imageRight) {
            this.activity = activity;
            this.layout = layout;
            this.panel = panel;
            this.firstBtn = firstBtn;
            this.secondBtn = secondBtn;
            this.imageLeft = imageLeft;
            this.imageRight = imageRight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While isF1() is true, every touch is consumed here, so the view never sees it and no
            // panel moves.
            if (this.activity.presenter.isF1()) {
                return true;
            }
            // Masking drops the pointer-index bits; pointer down and up events for extra fingers
            // match neither case and are ignored.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // When the live view activity is Available, the press changes nothing and goes
                    // on to the view.
                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    // A press only swaps the left and right images; the panel switch waits for
                    // ACTION_UP.
                    if (this.imageLeft != null) {
                        this.imageLeft.setImageResource(2131237867);
                    }
                    if (this.imageRight != null) {
                        this.imageRight.setImageResource(2131237876);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.activity.presenter == null || this.activity.presenter.dualStreamOn == null) {
                        return false;
                    }
                    // Both flags are set true only by FirstPanelAnimationListener.onAnimationEnd;
                    // while both are true, a release is ignored.
                    if (this.activity.presenter.rightEnabled.getValue()
                            && this.activity.presenter.dualStreamOn.getValue()) {
                        return false;
                    }

                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    activity.backgroundResId = 2131240028;
                    this.layout.setBackgroundResource(activity.backgroundResId);
                    // Cleared before the slide starts and set true again when it ends.
                    this.activity.presenter.rightEnabled.setValue(false);
                    this.activity.presenter.dualStreamOn.setValue(false);
                    // The page flags are set the opposite way to SecondPanelTouchListener.
                    this.activity.presenter.secondPageFlag.setValue(true);
                    this.activity.presenter.firstPageFlag.setValue(false);

                    this.activity.presenter.setActivePanel(PanelSlot.First);
                    this.panel.setPadding(0, 0, 0, 0);
                    Rect rect = new Rect();
                    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // Portrait uses the visible window width; landscape uses the frame_layout
                    // width when that view exists.
                    int frameWidth = (rect.right - rect.left);
                    if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        View surfaceLayout = this.activity.findViewById(R.id.frame_layout);
                        if (surfaceLayout != null) {
                            frameWidth = surfaceLayout.getWidth();
                        }
                    }
                    // slide the panel in from the right edge of the frame
                    Animation ani = new TranslateAnimation(frameWidth, frameWidth - this.panel.getWidth(), 0, 0);
                    // The panel is drawn at the start offset before the animation runs and is not
                    // held at the end offset afterwards.
                    ani.setFillAfter(false);
                    ani.setFillBefore(true);
                    ani.setAnimationListener(new FirstPanelAnimationListener(this));
                    // The set shares its interpolator with the child, and its 350 ms duration
                    // overrides the child's.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(ani);
                    animationSet.setDuration(350);
                    this.panel.startAnimation(animationSet);
                    // Cleared as soon as the slide starts, not when it ends.
                    this.activity.presenter.gyroOn.setValue(false);
                    this.activity.presenter.apertureVisible2.setValue(false);
                    break;
            }
            // Returning false lets the view's own touch handling run as well.
            return false;
        }

        /**
         * Listener for the end of the panel slide animation.
         */
        static class FirstPanelAnimationListener implements Animation.AnimationListener {
            /**
             * Runs once the 350 ms slide of the first panel ends and sets the state that follows
             * it.
             */
            FirstPanelTouchListener listener = null;

            /**
             * custom animation listener.
             *
             * @param listener touch listener
             */
            FirstPanelAnimationListener(FirstPanelTouchListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                this.listener.activity.presenter.setHidingOverlay(true);
                // Setting both flags true makes later releases on either button return early.
                this.listener.activity.presenter.rightEnabled.setValue(true);
                this.listener.activity.presenter.dualStreamOn.setValue(true);
                // The resource ids are kept on the activity even when a button is null; only the
                // image update is skipped.
                this.listener.activity.firstButtonResId = 2131237867;
                this.listener.activity.secondButtonResId = 2131237871;
                if (this.listener.firstBtn != null) {
                    this.listener.firstBtn.setImageResource(this.listener.activity.firstButtonResId);
                }
                if (this.listener.secondBtn != null) {
                    this.listener.secondBtn.setImageResource(this.listener.activity.secondButtonResId);
                }

                // Peaking and the grid are turned off only when the AF point scope is shown in
                // landscape.
                if (this.listener.activity.presenter.isAfPointScopeShown() && this.listener.activity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.listener.activity.presenter.peakingEnabled.setValue(false);
                    this.listener.activity.presenter.gridEnabled.setValue(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        }

    }

    /**
     * 2nd button touch listener.
     */
    static class SecondPanelTouchListener implements View.OnTouchListener {
        LinearLayout layout = null;
        ImageButton firstBtn = null;
        ImageButton secondBtn = null;
        ViewGroup panel = null;
        ImageButton imageLeft = null;
        ImageButton imageRight = null;

        LiveViewBaseActivity activity = null;

        /**
         * Same flow as FirstPanelTouchListener, but it selects PanelSlot.Second and uses other
         * images and page flags.
         */
        SecondPanelTouchListener(LiveViewBaseActivity activity, LinearLayout layout, ViewGroup panel, ImageButton firstBtn, ImageButton secondBtn, ImageButton imageLeft, ImageButton imageRight) {
            this.activity = activity;
            this.layout = layout;
            this.panel = panel;
            this.firstBtn = firstBtn;
            this.secondBtn = secondBtn;
            this.imageLeft = imageLeft;
            this.imageRight = imageRight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (this.activity.presenter.isF1()) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    if (this.imageLeft != null) {
                        this.imageLeft.setImageResource(2131237868);
                    }
                    if (this.imageRight != null) {
                        this.imageRight.setImageResource(2131237875);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.activity.presenter == null || this.activity.presenter.dualStreamOn == null) {
                        return false;
                    }
                    // Both flags are set true only by SecondPanelAnimationListener.onAnimationEnd;
                    // while both are true, a release is ignored.
                    if (this.activity.presenter.rightEnabled.getValue()
                            && this.activity.presenter.dualStreamOn.getValue()) {
                        return false;
                    }

                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    activity.backgroundResId = 2131240029;
                    this.layout.setBackgroundResource(activity.backgroundResId);
                    this.activity.presenter.dualStreamOn.setValue(false);
                    this.activity.presenter.rightEnabled.setValue(false);
                    // Page flags are the reverse of the first listener: firstPageFlag is set true.
                    this.activity.presenter.secondPageFlag.setValue(false);
                    this.activity.presenter.firstPageFlag.setValue(true);
                    this.activity.presenter.setActivePanel(PanelSlot.Second);
                    this.panel.setPadding(0, 0, 0, 0);
                    Rect rect = new Rect();
                    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int frameWidth = (rect.right - rect.left);
                    if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        View surfaceLayout = this.activity.findViewById(R.id.frame_layout);
                        if (surfaceLayout != null) {
                            frameWidth = surfaceLayout.getWidth();
                        }
                    }

                    // slide the panel in from the right edge of the frame
                    Animation ani = new TranslateAnimation(frameWidth, frameWidth - this.panel.getWidth(), 0, 0);
                    ani.setFillAfter(false);
                    ani.setFillBefore(true);
                    ani.setAnimationListener(new SecondPanelAnimationListener(this));
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(ani);
                    animationSet.setDuration(350);
                    this.panel.startAnimation(animationSet);

                    // Cleared as soon as the slide starts, not when it ends.
                    this.activity.presenter.apertureVisible2.setValue(false);
                    this.activity.presenter.gyroOn.setValue(false);
                    break;
            }
            return false;
        }

        /**
         * Listener for the end of the panel slide animation.
         */
        static class SecondPanelAnimationListener implements Animation.AnimationListener {
            /**
             * Runs once the 350 ms slide of the second panel ends and sets the state that follows
             * it.
             */
            SecondPanelTouchListener listener = null;

            /**
             * custom animation listener.
             *
             * @param listener touch listener
             */
            SecondPanelAnimationListener(SecondPanelTouchListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                this.listener.activity.presenter.setHidingOverlay(true);
                this.listener.activity.presenter.dualStreamOn.setValue(true);
                // Setting both flags true makes later releases on either button return early.
                this.listener.activity.presenter.rightEnabled.setValue(true);

                this.listener.activity.firstButtonResId = 2131237863;
                this.listener.activity.secondButtonResId = 2131237875;

                if (this.listener.firstBtn != null) {
                    this.listener.firstBtn.setImageResource(this.listener.activity.firstButtonResId);
                }
                if (this.listener.secondBtn != null) {
                    this.listener.secondBtn.setImageResource(this.listener.activity.secondButtonResId);
                }
                // Peaking and the grid are turned off only when the AF point scope is shown in
                // landscape.
                if (this.listener.activity.presenter.isAfPointScopeShown() && this.listener.activity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.listener.activity.presenter.peakingEnabled.setValue(false);
                    this.listener.activity.presenter.gridEnabled.setValue(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        }
    }
}

package com.zennolor.jp.view.liveview;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import app.base.BaseConnectActivity;
import app.renrotro.CameraConfig;
import app.renrotro.CameraState;
import app.camera.CameraInfo;
import app.log.AppUtils;
import app.store.AppContainer;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.setting.ExposureMenu;
import com.zennolor.jp.view.liveview.lv_parts.ButtonGridAdapter;
import com.zennolor.jp.view.liveview.lv_parts.DrumPickerAdapter;
import com.zennolor.jp.view.liveview.lv_parts.FocusController;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonBinding;
import com.zennolor.jp.view.liveview.lv_parts.InfoPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewExtension;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewItemBinder;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewMode;
import com.zennolor.jp.view.liveview.lv_parts.LongClickRepeater;
import com.zennolor.jp.view.liveview.lv_parts.LutPickerAdapter;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import com.zennolor.jp.view.liveview.lv_parts.ParamListAdapter;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarBinding;
import com.zennolor.jp.view.liveview.lv_parts.SensitivityPickerAdapter;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Timer;

/**
 * Abstract base for the live view screens. The methods here build the photo style parameter list
 * and switch the panel, slider scale and picker for the selected item. They expect presenter,
 * fullscreenPicker3, menuItemSelector and the text views to be set already.
 */
public abstract class LiveViewBaseActivity extends BaseConnectActivity {
    protected TextView valueText;
    protected LiveViewItemBinder extensionBinder;
    protected LiveViewBaseViewModel presenter;
    protected LiveViewListener callback;
    protected CommandSender cameraSettings;
    protected LiveViewLumixActivity.ScreenState screenState;
    protected LiveViewLumixSurface liveViewSurface;
    protected LiveViewMode currentMode;
    protected DeviceService bleService;
    protected LiveViewMode bottomPanel;
    protected BleListener menuListener;
    protected LiveViewLumixActivity.ActivityCallbacks availability;
    protected AdapterView.OnItemSelectedListener itemSelectedListener;
    protected boolean zoomLocked;
    protected View.OnTouchListener touchListener;
    protected boolean bottomPanelVisible;
    protected LiveViewExtension liveViewParts;
    protected boolean finishAfterQMenu;
    protected CameraInfo cameraInfo;
    protected FullscreenPicker fullscreenPicker;
    protected View controlPanel;
    protected FullscreenPicker fullscreenPicker2;
    protected FullscreenPicker secondaryPicker;
    protected View secondaryPanel;
    protected TextView captionText;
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
    protected InfoPanel attachment;
    private ArrayList<ParamItem> menuItems;
    protected ExposureMenu.ExposureMenuEntries settingItem;
    protected Spinner bracketSpinner;
    private TextView statusText2;
    private TextView modeText;
    private TextView whiteBalanceText;
    private TextView isoText;
    private TextView exposureText;
    int backgroundResId;
    private TextView scaleMaxText;
    private TextView labelText;
    protected LiveViewControl menuItemSelector;
    protected FullscreenPicker fullscreenPicker3;
    protected ParamListAdapter listAdapter;
    protected TextView statusText;
    protected boolean isActive = false;
    protected boolean hasPendingRefresh = false;
    private boolean halfPressed = false;
    private Timer busyTimer = null;
    protected boolean hrsStartPending = false;
    protected boolean isResumed = false;
    protected boolean fromQMenu = false;
    protected int pendingCount = 0;
    protected boolean exposureTouched = false;
    protected int currentIndex = 0;
    protected String currentMode2 = "";
    protected String secondaryMode = "";
    protected int currentIndex2 = 0;
    protected boolean photoStyleMode = false;
    protected boolean vlogSupported = false;
    protected boolean newPhotoStyle = false;
    protected boolean isVideoMode = false;
    protected boolean isStillMode = false;
    protected boolean colorPhotoStyle = false;
    protected boolean dispTypeLocked = false;
    protected boolean busyDialog = false;
    protected int currentPhotoStyleSetting = 0;
    private boolean menuOpening = false;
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
    private boolean isLongPressed = false;
    int firstButtonResId = 2131237861;
    int secondButtonResId = 2131237875;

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
                this.presenter.seekProgress.addCallback(binding.progressCallback);
                this.presenter.seekRange.addCallback(binding.rangeCallback);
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
                    this.presenter.seekProgress.addCallback(binding.progressCallback);
                    this.presenter.seekRange.addCallback(binding.rangeCallback);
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
                this.presenter.seekProgress.addCallback(binding.progressCallback);
                this.presenter.seekRange.addCallback(binding.rangeCallback);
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
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690771);
        String apertureCurrent = this.getOnOffLabel(this.presenter.getFlashText());
        this.labelText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openSaturationMenu() {
        this.presenter.setSelfTimerSeconds(6);
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        if (this.presenter.getSensitivityUnit().equalsIgnoreCase("sensitivity_db")) {
            this.modeText.setText(2131690761);
        } else {
            this.modeText.setText(2131690760);
        }
        String apertureCurrent = this.getSensitivityLabel(this.presenter.getDualLabel());
        this.labelText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openSafetyFrameMenu() {
        this.presenter.setSelfTimerSeconds(7);
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690750);
        String apertureCurrent = this.getSafetyFrameLabel(this.presenter.getShutterSpeedText());
        this.labelText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openSensitivityDbPicker() {
        this.presenter.setSelfTimerSeconds(11);
        this.presenter.exposureLock.set(false);
        // Only the two sensitivity pickers turn filterOn on and show fullscreenPicker3. Every
        // other menu here hides the picker.
        this.presenter.filterOn.set(true);
        this.presenter.updateIconStates();
        this.whiteBalanceText.setText(2131690759);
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690751);
        String apertureCurrent = this.getNoiseReductionLabel(this.presenter.getApertureText());
        this.labelText.setText(apertureCurrent);
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.menuItemSelector.selectDevice("menu_item_id_ph_sty");
    }

    private void openHueMenu() {
        this.presenter.setSelfTimerSeconds(2);
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(true);
        this.presenter.updateIconStates();
        this.whiteBalanceText.setText(2131690757);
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.modeText.setText(2131690774);
    }

    private void openLut1Menu() {
        this.presenter.setSelfTimerSeconds(17);
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.modeText.setText("LUT1");
    }

    private void openLut1DensityMenu() {
        this.presenter.setSelfTimerSeconds(18);
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.fullscreenPicker3.setVisibility(View.INVISIBLE);
        this.modeText.setText("LUT2");
    }

    private void openLut2DensityMenu() {
        this.presenter.setSelfTimerSeconds(20);
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        this.presenter.exposureLock.set(true);
        this.presenter.filterOn.set(false);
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
        final CameraConfig config = AppContainer.getCameraState().getCamera().cameraConfig;
        if (config != null) {
            final Dictionary<String, CameraState> items = config.settingItems;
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
        this.presenter.exposureLock.set(false);
        this.presenter.filterOn.set(false);
        this.presenter.updateIconStates();
        this.modeText.setText(2131690742);
        final String s = this.getPhotoStyleTitle(this.presenter.getModeName());
        this.labelText.setText(s);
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
}

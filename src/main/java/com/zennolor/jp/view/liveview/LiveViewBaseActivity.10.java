package com.zennolor.jp.view.liveview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.base.BaseConnectActivity;
import app.control.ControlCallback;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import com.zennolor.jp.view.liveview.lv_parts.ButtonGridAdapter;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import com.zennolor.jp.view.liveview.lv_parts.ParamListAdapter;
import com.zennolor.jp.view.liveview.lv_parts.SeekBarBinding;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Base for the live-view activities. It rebuilds the parameter list or quick-menu grid from the
 * view model whenever camera settings change, and routes row clicks to the matching setting
 * screens.
 */
public abstract class LiveViewBaseActivity extends BaseConnectActivity {

    protected ButtonGridAdapter quickMenuAdapter;

    protected LiveViewBaseViewModel viewModel;

    private ArrayList<ParamItem> paramItems;

    private TextView styleTitleView;

    protected ParamListAdapter paramListAdapter;

    protected boolean menuShown = false;

    private Timer refreshTimer = null;

    /**
     * Index into the array from getPhotoStyleItems(). It is set to the entry matching mainMode and
     * moved with wrap-around by the previous and next arrows.
     */
    protected int styleIndex = 0;

    /**
     * Holds getModeLabel() after the first settings change. Until then it is empty, so every
     * contains check on it is false.
     */
    protected String mainMode = "";

    /**
     * Holds getModeName() after the first settings change. Until then it is empty.
     */
    protected String subMode = "";

    protected int settingIndex = 0;

    protected boolean listUpdating = false;

    /**
     * Together with hybridPanelMode, this decides whether a row click rearranges the side panels
     * and rebinds the seek bar.
     */
    protected boolean videoPanelMode = false;

    protected boolean hybridPanelMode = false;

    /**
     * Shortens the row lists and swaps which panel view is shown on click.
     */
    protected boolean simpleMode = false;

    /**
     * When set, it is consumed once after the next list rebuild and then cleared.
     */
    protected boolean pendingRefresh = false;

    /**
     * Position of the last clicked row, stored before the click is handled.
     */
    protected int selectedPosition = 0;

    protected boolean styleChanged = false;

    public enum PanelSlot {
        None,
        First,
        Second
    }

    /**
     * Camera control callback. Each settings change triggers a full rebuild of the parameter list
     * or quick-menu grid.
     */
    public class ControlListener implements ControlCallback {

        /**
         * All work is deferred to the handler. Only the presence of viewModel is checked here, on
         * the calling thread.
         */
        @Override
        public void onSettingsChanged() {
            // When viewModel is null, nothing is posted. The wait-processing dialog dismissed at
            // the end of the posted block then stays up.
            if (LiveViewBaseActivity.this.viewModel != null) {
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
                            // mainMode, subMode, the panel flags and viewModel when the click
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
                                    // onParamItemSelected runs.
                                    LiveViewBaseActivity.this.selectedPosition = i;
                                    paramListAdapter.selectItem(i);
                                    paramListAdapter.setMainMode(LiveViewBaseActivity.this.mainMode);
                                    paramListAdapter.setSubMode(LiveViewBaseActivity.this.viewModel.getModeName());
                                    paramListAdapter.setShutterValue(LiveViewBaseActivity.this.viewModel.getExposureText());
                                    paramListAdapter.setSaturationValue(LiveViewBaseActivity.this.viewModel.getZoomValueText());
                                    paramListAdapter.setKneeValue(LiveViewBaseActivity.this.viewModel.getOverlayText());
                                    paramListAdapter.setBrightnessValue(LiveViewBaseActivity.this.viewModel.getPeakingLabel());
                                    paramListAdapter.setWbValue(LiveViewBaseActivity.this.viewModel.getLastFocusInfo());
                                    paramListAdapter.setIsoValue(LiveViewBaseActivity.this.viewModel.getFocusTarget());
                                    paramListAdapter.setGainValue(LiveViewBaseActivity.this.viewModel.getShutterSpeedText());
                                    paramListAdapter.setContrastValue(LiveViewBaseActivity.this.viewModel.getApertureText());
                                    paramListAdapter.setGammaValue(LiveViewBaseActivity.this.viewModel.getTitleText());
                                    paramListAdapter.setTintValue(LiveViewBaseActivity.this.viewModel.getOverlayLabel());
                                    paramListAdapter.setHueValue(LiveViewBaseActivity.this.viewModel.getSceneMode());
                                    paramListAdapter.setFilterValue(LiveViewBaseActivity.this.viewModel.getSubtitleText());
                                    paramListAdapter.setSharpnessValue(LiveViewBaseActivity.this.viewModel.getWhiteBalanceText());
                                    paramListAdapter.setFpsValue(LiveViewBaseActivity.this.viewModel.getIsoText());
                                    paramListAdapter.setApertureValue(LiveViewBaseActivity.this.viewModel.getWbLabel());
                                    paramListAdapter.setExposureValue(LiveViewBaseActivity.this.viewModel.getDriveLabel());
                                    paramListAdapter.setColorTempValue(LiveViewBaseActivity.this.viewModel.getMeteringLabel());
                                    // Rows are always ParamItem because paramItems is the
                                    // adapter's backing list.
                                    ParamItem paramItem = (ParamItem) paramListAdapter.getItem(i);
                                    LiveViewBaseActivity.this.onParamItemSelected(paramItem.getResourceId());
                                    View view2 = LiveViewBaseActivity.this.findViewById(2131297294);
                                    View view3 = LiveViewBaseActivity.this.findViewById(2131297295);
                                    View view4 = LiveViewBaseActivity.this.findViewById(2131297297);
                                    View view5 = LiveViewBaseActivity.this.findViewById(2131297296);
                                    View view6 = LiveViewBaseActivity.this.findViewById(2131297323);
                                    View view7 = LiveViewBaseActivity.this.findViewById(2131297325);
                                    View view8 = LiveViewBaseActivity.this.findViewById(2131297324);
                                    // In video or hybrid panel mode, every click first resets the
                                    // panel. Visibility 0 is VISIBLE and 8 is GONE. simpleMode
                                    // picks view3 over view2, view4 and view5 are hidden, and
                                    // view6 becomes the visible one of view6 to view8. Some
                                    // branches below then switch these views again.
                                    if (LiveViewBaseActivity.this.videoPanelMode || LiveViewBaseActivity.this.hybridPanelMode) {
                                        if (view2 != null && view3 != null) {
                                            if (LiveViewBaseActivity.this.simpleMode) {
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
                                        LiveViewBaseActivity.this.viewModel.updateQualityLevel(false);
                                        SeekBar seekBar = (SeekBar) LiveViewBaseActivity.this.findViewById(2131297322);
                                        if (seekBar != null) {
                                            SeekBarBinding paramValueBinding = new SeekBarBinding(seekBar);
                                            LiveViewBaseActivity.this.viewModel.currentFocusMode.bind(paramValueBinding.progressProperty);
                                            LiveViewBaseActivity.this.viewModel.apertureIndex.bind(paramValueBinding.maxProperty);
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
                                    // listed here only get onParamItemSelected and the panel
                                    // layout above.
                                    if (LiveViewBaseActivity.this.isPhotoStyleButton(paramItem.getResourceId())) {
                                        LiveViewBaseActivity.this.showPhotoStyleSetting();
                                    } else if (paramItem.getResourceId() == 2131239569) {
                                        LiveViewBaseActivity.this.showExposureSetting();
                                    } else if (paramItem.getResourceId() == 2131239609) {
                                        LiveViewBaseActivity.this.showZoomValueSetting();
                                    } else if (paramItem.getResourceId() == 2131239745) {
                                        LiveViewBaseActivity.this.showOverlaySetting();
                                    } else if (paramItem.getResourceId() == 2131239733) {
                                        LiveViewBaseActivity.this.showPeakingSetting();
                                    } else if (paramItem.getResourceId() == 2131239561) {
                                        LiveViewBaseActivity.this.showFocusTargetSetting();
                                    } else if (paramItem.getResourceId() == 2131239633) {
                                        LiveViewBaseActivity.this.showFocusInfoSetting();
                                    } else if (paramItem.getResourceId() == 2131239585) {
                                        LiveViewBaseActivity.this.showShutterSpeedSetting();
                                    } else if (paramItem.getResourceId() == 2131239601) {
                                        LiveViewBaseActivity.this.showApertureSetting();
                                    } else if (paramItem.getResourceId() == 2131239753) {
                                        LiveViewBaseActivity.this.showTitleSetting();
                                    } else if (paramItem.getResourceId() == 2131239556) {
                                        LiveViewBaseActivity.this.showFlashSetting();
                                    } else if (paramItem.getResourceId() == 2131239717) {
                                        // The vlog panel switch happens only in videoPanelMode
                                        // with "vlog" in either mode name (case-insensitive), and
                                        // only when view2, view3 and view4 all exist.
                                        // showOverlayLabelSetting is called in every case.
                                        if (view2 != null && view3 != null && view4 != null) {
                                            if (LiveViewBaseActivity.this.videoPanelMode && (LiveViewBaseActivity.this.mainMode.equalsIgnoreCase("vlog")
                                                    || LiveViewBaseActivity.this.subMode.equalsIgnoreCase("vlog"))) {
                                                view2.setVisibility(8);
                                                view3.setVisibility(8);
                                                view4.setVisibility(0);
                                                if (view6 != null && view7 != null) {
                                                    view6.setVisibility(8);
                                                    view7.setVisibility(0);
                                                }
                                                LiveViewBaseActivity.this.viewModel.updateQualityLevel(true);
                                                SeekBar seekBar2 = (SeekBar) LiveViewBaseActivity.this.findViewById(2131297322);
                                                if (seekBar2 != null) {
                                                    SeekBarBinding paramValueBinding2 = new SeekBarBinding(seekBar2);
                                                    LiveViewBaseActivity.this.viewModel.currentFocusMode.bind(paramValueBinding2.progressProperty);
                                                    LiveViewBaseActivity.this.viewModel.apertureIndex.bind(paramValueBinding2.maxProperty);
                                                }
                                            }
                                        }
                                        LiveViewBaseActivity.this.showOverlayLabelSetting();
                                    } else if (paramItem.getResourceId() == 2131239641) {
                                        LiveViewBaseActivity.this.showSceneModeSetting();
                                    } else if (paramItem.getResourceId() == 2131239777) {
                                        LiveViewBaseActivity.this.showSubtitleSetting();
                                    } else if (paramItem.getResourceId() == 2131239596) {
                                        LiveViewBaseActivity.this.showWhiteBalanceSetting();
                                    } else if (paramItem.getResourceId() == 2131239580) {
                                        LiveViewBaseActivity.this.showIsoSetting();
                                    } else if (paramItem.isKindAlpha()) {
                                        LiveViewBaseActivity.this.showAlphaKindSetting();
                                    } else if (paramItem.isKindBeta()) {
                                        LiveViewBaseActivity.this.showBetaKindSetting();
                                    } else if (paramItem.isKindGamma()) {
                                        LiveViewBaseActivity.this.showGammaKindSetting();
                                    } else if ((paramItem.getResourceId() == 2131239705 || paramItem.getResourceId() == 2131239673
                                            || paramItem.getResourceId() == 2131239689) && LiveViewBaseActivity.this.hybridPanelMode) {
                                        if (view2 != null && view5 != null) {
                                            view2.setVisibility(8);
                                            view5.setVisibility(0);
                                        }
                                        if (LiveViewBaseActivity.this.viewModel != null) {
                                            LiveViewBaseActivity.this.viewModel.updateQualityLevel(true);
                                        }
                                        SeekBar seekBar3 = (SeekBar) LiveViewBaseActivity.this.findViewById(2131297322);
                                        if (seekBar3 != null) {
                                            SeekBarBinding paramValueBinding3 = new SeekBarBinding(seekBar3);
                                            LiveViewBaseActivity.this.viewModel.currentFocusMode.bind(paramValueBinding3.progressProperty);
                                            LiveViewBaseActivity.this.viewModel.apertureIndex.bind(paramValueBinding3.maxProperty);
                                        }
                                        if (view6 != null && view8 != null) {
                                            view6.setVisibility(8);
                                            view8.setVisibility(0);
                                        }
                                        if (paramItem.getResourceId() == 2131239705) {
                                            LiveViewBaseActivity.this.showWbLabelSetting();
                                        } else if (paramItem.getResourceId() == 2131239673) {
                                            LiveViewBaseActivity.this.showDriveSetting();
                                        } else if (paramItem.getResourceId() == 2131239689) {
                                            LiveViewBaseActivity.this.showMeteringSetting();
                                        }
                                    }
                                }
                            });
                            // Rebuild the parameter rows for the current photo style.
                            LiveViewBaseActivity.this.paramItems = new ArrayList<>();
                            if (LiveViewBaseActivity.this.viewModel != null) {
                                // mainMode and subMode are refreshed before the row lists are
                                // built. The branches below and the click handler depend on them.
                                LiveViewBaseActivity.this.mainMode = LiveViewBaseActivity.this.viewModel.getModeLabel();
                                LiveViewBaseActivity.this.subMode = LiveViewBaseActivity.this.viewModel.getModeName();
                            }
                            // Type "10" and type "11" share the same leading rows, in the same
                            // order. They differ only in the rows handled at the end.
                            if (LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equals("10")) {
                                if (LiveViewBaseActivity.this.mainMode.startsWith("custom")) {
                                    String photoStyleCode = LiveViewBaseActivity.this.findPhotoStyleCode();
                                    ParamItem paramItem = new ParamItem(2131239274, 0, photoStyleCode);
                                    paramItem.setLabel(LiveViewBaseActivity.this.viewModel.getModeName());
                                    LiveViewBaseActivity.this.paramItems.add(paramItem);
                                }
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.viewModel.getExposureText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.viewModel.getZoomValueText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.viewModel.getOverlayText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.viewModel.getPeakingLabel()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.viewModel.getLastFocusInfo()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.viewModel.getFocusTarget()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.viewModel.getShutterSpeedText())));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.viewModel.getApertureText())));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239556, LiveViewBaseActivity.this.toShortFlashCode(LiveViewBaseActivity.this.viewModel.getFlashText())));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                // The icon key is built by appending the ISO text to a fixed
                                // prefix. For example, ISO text "2" gives "rec_dual_2", and the
                                // row label is the raw ISO text.
                                ParamItem dualItem = new ParamItem(2131239580, 0, "rec_dual_" + LiveViewBaseActivity.this.viewModel.getIsoText());
                                dualItem.setLabel(LiveViewBaseActivity.this.viewModel.getIsoText());
                                LiveViewBaseActivity.this.paramItems.add(dualItem);
                                String sensitivityValueLabel = LiveViewBaseActivity.this.getSensitivityValueLabel();
                                // The sensitivity label picks the icon prefix. For example, scene
                                // mode "3" gives "rec_iso_l3" for a label containing
                                // "title_sensitivity_L", "rec_iso_h3" for one containing
                                // "title_sensitivity_H", and "rec_iso_3" otherwise. L is tested
                                // first, so a label containing both gets the l prefix.
                                String str = "rec_iso_" + LiveViewBaseActivity.this.viewModel.getSceneMode();
                                if (sensitivityValueLabel.contains("title_sensitivity_L")) {
                                    str = "rec_iso_l" + LiveViewBaseActivity.this.viewModel.getSceneMode();
                                } else if (sensitivityValueLabel.contains("title_sensitivity_H")) {
                                    str = "rec_iso_h" + LiveViewBaseActivity.this.viewModel.getSceneMode();
                                }
                                ParamItem isoItem = new ParamItem(2131239641, 0, str);
                                isoItem.setLabel(LiveViewBaseActivity.this.viewModel.getSceneMode());
                                LiveViewBaseActivity.this.paramItems.add(isoItem);
                                ParamItem paramItem2 = new ParamItem(2131239596, LiveViewBaseActivity.this.getWhiteBalanceLabel());
                                // An empty white-balance label falls back to the view model's
                                // white-balance text, so the row is not shown blank.
                                if (paramItem2.getLabel().length() == 0) {
                                    paramItem2.setLabel(LiveViewBaseActivity.this.viewModel.getWhiteBalanceText());
                                }
                                LiveViewBaseActivity.this.paramItems.add(paramItem2);
                                // The icon key is the subtitle text appended to "svg_rec_wb_". For
                                // example, "1" gives "svg_rec_wb_1".
                                ParamItem wbItem = new ParamItem(2131239777, 0, "svg_rec_wb_" + LiveViewBaseActivity.this.viewModel.getSubtitleText());
                                wbItem.setLabel(LiveViewBaseActivity.this.viewModel.getSubtitleText());
                                LiveViewBaseActivity.this.paramItems.add(wbItem);
                                // In "rt_lut" the flash-label row is moved to the top instead of
                                // the end. mainMode equals getModeLabel() here, so no custom-style
                                // row sits at index 0 to be pushed down.
                                if (LiveViewBaseActivity.this.viewModel.getModeLabel().equals("rt_lut")) {
                                    LiveViewBaseActivity.this.paramItems.add(0, new ParamItem(2131239697, LiveViewBaseActivity.this.viewModel.getFlashLabel()));
                                } else {
                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239697, LiveViewBaseActivity.this.viewModel.getFlashLabel()));
                                }
                            } else if (LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equals("11")) {
                                if (LiveViewBaseActivity.this.mainMode.startsWith("custom")) {
                                    String photoStyleCode = LiveViewBaseActivity.this.findPhotoStyleCode();
                                    ParamItem paramItem3 = new ParamItem(2131239274, 0, photoStyleCode);
                                    paramItem3.setLabel(LiveViewBaseActivity.this.viewModel.getModeName());
                                    LiveViewBaseActivity.this.paramItems.add(paramItem3);
                                }
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.viewModel.getExposureText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.viewModel.getZoomValueText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.viewModel.getOverlayText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.viewModel.getPeakingLabel()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.viewModel.getLastFocusInfo()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.viewModel.getFocusTarget()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.viewModel.getShutterSpeedText())));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.viewModel.getApertureText())));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239556, LiveViewBaseActivity.this.toShortFlashCode(LiveViewBaseActivity.this.viewModel.getFlashText())));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                ParamItem dualItem2 = new ParamItem(2131239580, 0, "rec_dual_" + LiveViewBaseActivity.this.viewModel.getIsoText());
                                dualItem2.setLabel(LiveViewBaseActivity.this.viewModel.getIsoText());
                                LiveViewBaseActivity.this.paramItems.add(dualItem2);
                                String sensitivityValueLabel2 = LiveViewBaseActivity.this.getSensitivityValueLabel();
                                String str2 = "rec_iso_" + LiveViewBaseActivity.this.viewModel.getSceneMode();
                                if (sensitivityValueLabel2.contains("title_sensitivity_L")) {
                                    str2 = "rec_iso_l" + LiveViewBaseActivity.this.viewModel.getSceneMode();
                                } else if (sensitivityValueLabel2.contains("title_sensitivity_H")) {
                                    str2 = "rec_iso_h" + LiveViewBaseActivity.this.viewModel.getSceneMode();
                                }
                                ParamItem isoItem2 = new ParamItem(2131239641, 0, str2);
                                isoItem2.setLabel(LiveViewBaseActivity.this.viewModel.getSceneMode());
                                LiveViewBaseActivity.this.paramItems.add(isoItem2);
                                ParamItem paramItem4 = new ParamItem(2131239596, LiveViewBaseActivity.this.getWhiteBalanceLabel());
                                if (paramItem4.getLabel().length() == 0) {
                                    paramItem4.setLabel(LiveViewBaseActivity.this.viewModel.getWhiteBalanceText());
                                }
                                LiveViewBaseActivity.this.paramItems.add(paramItem4);
                                ParamItem wbItem2 = new ParamItem(2131239777, 0, "svg_rec_wb_" + LiveViewBaseActivity.this.viewModel.getSubtitleText());
                                wbItem2.setLabel(LiveViewBaseActivity.this.viewModel.getSubtitleText());
                                LiveViewBaseActivity.this.paramItems.add(wbItem2);
                                // mainMode holds getModeLabel() here, so in the "rt_lut" case the
                                // custom-style row above was not added. The style row inserted at
                                // index 0 is therefore the only one. i is the insertion offset:
                                // with a style code the rows end up style, flash label, wb label,
                                // then the common rows. Without one they end up flash label, wb
                                // label, then the common rows.
                                if (LiveViewBaseActivity.this.viewModel.getModeLabel().equals("rt_lut")) {
                                    String findPhotoStyleCode = LiveViewBaseActivity.this.findPhotoStyleCode();
                                    int i;
                                    if (findPhotoStyleCode != null) {
                                        ParamItem paramItem5 = new ParamItem(2131239274, 0, findPhotoStyleCode);
                                        paramItem5.setLabel(LiveViewBaseActivity.this.viewModel.getModeName());
                                        LiveViewBaseActivity.this.paramItems.add(0, paramItem5);
                                        i = 1;
                                    } else {
                                        i = 0;
                                    }
                                    LiveViewBaseActivity.this.paramItems.add(i, new ParamItem(2131239697, LiveViewBaseActivity.this.viewModel.getFlashLabel()));
                                    LiveViewBaseActivity.this.paramItems.add(i + 1, new ParamItem(2131239705, LiveViewBaseActivity.this.viewModel.getWbLabel()));
                                } else {
                                    // Outside "rt_lut", type "11" instead appends aspect, drive,
                                    // tone and metering rows at the end of the list.
                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239665, LiveViewBaseActivity.this.viewModel.getAspectLabel()));
                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239673, LiveViewBaseActivity.this.viewModel.getDriveLabel()));
                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239681, LiveViewBaseActivity.this.viewModel.getToneLabel()));
                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239689, LiveViewBaseActivity.this.viewModel.getMeteringLabel()));
                                }
                            } else if (!LiveViewBaseActivity.this.mainMode.contains("bw") && !LiveViewBaseActivity.this.subMode.contains("bw")) {
                                // The custom-style row is added for custom modes or type "1",
                                // except in simpleMode.
                                if (LiveViewBaseActivity.this.mainMode.contains("custom") || LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("1")) {
                                    if (LiveViewBaseActivity.this.viewModel != null && !LiveViewBaseActivity.this.simpleMode) {
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239274, 0, LiveViewBaseActivity.this.findPhotoStyleCode()));
                                    }
                                }
                                if (LiveViewBaseActivity.this.viewModel != null) {
                                    // In simpleMode the checks run in a fixed order: "vlog", then
                                    // "709", then "hlg". A mode name containing more than one of
                                    // these gets the list of the first match. For example, a name
                                    // with both "vlog" and "709" gets only the title and
                                    // overlay-label rows.
                                    if (LiveViewBaseActivity.this.simpleMode) {
                                        if (!LiveViewBaseActivity.this.mainMode.contains("vlog") && !LiveViewBaseActivity.this.subMode.contains("vlog")) {
                                            if (!LiveViewBaseActivity.this.mainMode.contains("709") && !LiveViewBaseActivity.this.subMode.contains("709")) {
                                                if (!LiveViewBaseActivity.this.mainMode.contains("hlg") && !LiveViewBaseActivity.this.subMode.contains("hlg")) {
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.viewModel.getExposureText()));
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.viewModel.getPeakingLabel()));
                                                    // The focus-info row is added only when the
                                                    // photo-style support type is "sp_embeded_ph_sty3"
                                                    // or "sp_embeded_ph_sty6".
                                                    if (AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty3")
                                                            || AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty6")) {
                                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.viewModel.getLastFocusInfo()));
                                                    }
                                                } else {
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.viewModel.getPeakingLabel()));
                                                    if (AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty3")
                                                            || AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty6")) {
                                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.viewModel.getLastFocusInfo()));
                                                    }
                                                }
                                            } else {
                                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.viewModel.getPeakingLabel()));
                                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                                LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.viewModel.getLastFocusInfo()));
                                            }
                                        } else {
                                            LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                            LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                        }
                                    } else {
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.viewModel.getExposureText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.viewModel.getZoomValueText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.viewModel.getOverlayText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239733, LiveViewBaseActivity.this.viewModel.getPeakingLabel()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239633, LiveViewBaseActivity.this.viewModel.getLastFocusInfo()));
                                        // Only types "3", "4" and "6" get the aperture and flash
                                        // rows, placed between focus info and title.
                                        if (LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("3")
                                                || LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("4")
                                                || LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("6")) {
                                            LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.viewModel.getApertureText())));
                                            LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239556, LiveViewBaseActivity.this.toShortFlashCode(LiveViewBaseActivity.this.viewModel.getFlashText())));
                                        }
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                        // The custom style view is refreshed only in the
                                        // non-simple path. simpleMode never calls it.
                                        if (LiveViewBaseActivity.this.mainMode.contains("custom") || LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("1")) {
                                            LiveViewBaseActivity.this.updateCustomStyleView();
                                        }
                                    }
                                }
                            } else {
                                if (LiveViewBaseActivity.this.mainMode.contains("custom") || LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("1")) {
                                    if (!LiveViewBaseActivity.this.simpleMode) {
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239274, 0, LiveViewBaseActivity.this.findPhotoStyleCode()));
                                    }
                                }
                                if (LiveViewBaseActivity.this.viewModel != null) {
                                    LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239569, LiveViewBaseActivity.this.viewModel.getExposureText()));
                                    if (!LiveViewBaseActivity.this.simpleMode) {
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239609, LiveViewBaseActivity.this.viewModel.getZoomValueText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239745, LiveViewBaseActivity.this.viewModel.getOverlayText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.viewModel.getFocusTarget()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.viewModel.getShutterSpeedText())));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.viewModel.getApertureText())));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                        if (LiveViewBaseActivity.this.mainMode.contains("custom") || LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("1")) {
                                            LiveViewBaseActivity.this.updateCustomStyleView();
                                        }
                                    } else {
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239753, LiveViewBaseActivity.this.viewModel.getTitleText()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239717, LiveViewBaseActivity.this.viewModel.getOverlayLabel()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239561, LiveViewBaseActivity.this.viewModel.getFocusTarget()));
                                        LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239585, LiveViewBaseActivity.this.toShortColorCode(LiveViewBaseActivity.this.viewModel.getShutterSpeedText())));
                                        // In simple black-and-white mode the aperture row is added
                                        // only for support types "sp_embeded_ph_sty5" and
                                        // "sp_embeded_ph_sty6".
                                        if (AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty5")
                                                || AppUtils.getPhotoStyleSupportType(LiveViewBaseActivity.this.context).equals("sp_embeded_ph_sty6")) {
                                            LiveViewBaseActivity.this.paramItems.add(new ParamItem(2131239601, LiveViewBaseActivity.this.toShortLevelCode(LiveViewBaseActivity.this.viewModel.getApertureText())));
                                        }
                                    }
                                }
                            }
                            if (LiveViewBaseActivity.this.viewModel != null) {
                                // Keep the scroll position when the list is rebuilt.
                                int firstVisiblePosition;
                                int top;
                                if (LiveViewBaseActivity.this.paramListAdapter != null) {
                                    firstVisiblePosition = listView.getFirstVisiblePosition();
                                    top = listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
                                } else {
                                    firstVisiblePosition = 0;
                                    top = 0;
                                }
                                // A new adapter is built over the freshly built paramItems on
                                // every settings change. The values are pushed after setAdapter,
                                // so the adapter's display values reflect the current view model.
                                LiveViewBaseActivity.this.paramListAdapter = new ParamListAdapter(LiveViewBaseActivity.this,
                                        2131493064, LiveViewBaseActivity.this.paramItems, LiveViewBaseActivity.this.viewModel);
                                listView.setAdapter(LiveViewBaseActivity.this.paramListAdapter);
                                LiveViewBaseActivity.this.paramListAdapter.setMainMode(LiveViewBaseActivity.this.mainMode);
                                LiveViewBaseActivity.this.paramListAdapter.setSubMode(LiveViewBaseActivity.this.viewModel.getModeName());
                                LiveViewBaseActivity.this.paramListAdapter.setShutterValue(LiveViewBaseActivity.this.viewModel.getExposureText());
                                LiveViewBaseActivity.this.paramListAdapter.setSaturationValue(LiveViewBaseActivity.this.viewModel.getZoomValueText());
                                LiveViewBaseActivity.this.paramListAdapter.setKneeValue(LiveViewBaseActivity.this.viewModel.getOverlayText());
                                LiveViewBaseActivity.this.paramListAdapter.setBrightnessValue(LiveViewBaseActivity.this.viewModel.getPeakingLabel());
                                LiveViewBaseActivity.this.paramListAdapter.setWbValue(LiveViewBaseActivity.this.viewModel.getLastFocusInfo());
                                LiveViewBaseActivity.this.paramListAdapter.setIsoValue(LiveViewBaseActivity.this.viewModel.getFocusTarget());
                                LiveViewBaseActivity.this.paramListAdapter.setGainValue(LiveViewBaseActivity.this.viewModel.getShutterSpeedText());
                                LiveViewBaseActivity.this.paramListAdapter.setContrastValue(LiveViewBaseActivity.this.viewModel.getApertureText());
                                LiveViewBaseActivity.this.paramListAdapter.setGammaValue(LiveViewBaseActivity.this.viewModel.getTitleText());
                                LiveViewBaseActivity.this.paramListAdapter.setFlashValue(LiveViewBaseActivity.this.viewModel.getFlashText());
                                LiveViewBaseActivity.this.paramListAdapter.setTintValue(LiveViewBaseActivity.this.viewModel.getOverlayLabel());
                                LiveViewBaseActivity.this.paramListAdapter.setHueValue(LiveViewBaseActivity.this.viewModel.getSceneMode());
                                LiveViewBaseActivity.this.paramListAdapter.setFilterValue(LiveViewBaseActivity.this.viewModel.getSubtitleText());
                                LiveViewBaseActivity.this.paramListAdapter.setSharpnessValue(LiveViewBaseActivity.this.viewModel.getWhiteBalanceText());
                                LiveViewBaseActivity.this.paramListAdapter.setFpsValue(LiveViewBaseActivity.this.viewModel.getIsoText());
                                LiveViewBaseActivity.this.paramListAdapter.setApertureValue(LiveViewBaseActivity.this.viewModel.getWbLabel());
                                LiveViewBaseActivity.this.paramListAdapter.setExposureValue(LiveViewBaseActivity.this.viewModel.getDriveLabel());
                                LiveViewBaseActivity.this.paramListAdapter.setColorTempValue(LiveViewBaseActivity.this.viewModel.getMeteringLabel());
                                // This runs after setAdapter and after the adapter values are set,
                                // so the restored position applies to the new rows. It is not
                                // reset by the adapter swap.
                                listView.setSelectionFromTop(firstVisiblePosition, top);
                                // Recording mode is turned on in movie mode only, and never from
                                // QMenuActivity.
                                if (!(LiveViewBaseActivity.this.context instanceof QMenuActivity) && LiveViewBaseActivity.this.viewModel.isMovieMode()) {
                                    LiveViewBaseActivity.this.viewModel.setRecordingMode(true);
                                }
                                // The pending refresh runs once, after the list has been rebuilt.
                                // The flag is cleared after the call, so a request raised during
                                // handlePendingRefresh is not kept.
                                if (LiveViewBaseActivity.this.pendingRefresh) {
                                    LiveViewBaseActivity.this.handlePendingRefresh();
                                    LiveViewBaseActivity.this.pendingRefresh = false;
                                }
                                TextView textView = (TextView) LiveViewBaseActivity.this.findViewById(2131296669);
                                // Title precedence is as follows. "custom_detail" matches exactly
                                // first. Then non-custom, non-type-"1" modes with "vlog" use the
                                // title key when it exists. Otherwise names without "vlog_gamma"
                                // use the style display name, and "vlog_gamma" uses its fixed
                                // string. Custom modes and type "1" show getLiveViewTitle() as is.
                                // "vlog_gamma" also contains "vlog", so its fixed string is used
                                // only when no title key exists.
                                if (LiveViewBaseActivity.this.mainMode.equals("custom_detail")) {
                                    textView.setText(AppUtils.getStyleDisplayName(LiveViewBaseActivity.this.mainMode));
                                } else if (!LiveViewBaseActivity.this.mainMode.contains("custom") && !LiveViewBaseActivity.this.viewModel.getPhotoStyleType().equalsIgnoreCase("1")) {
                                    if (LiveViewBaseActivity.this.viewModel.hasLiveViewTitleKey()
                                            && (LiveViewBaseActivity.this.mainMode.contains("vlog") || LiveViewBaseActivity.this.subMode.contains("vlog"))) {
                                        textView.setText(AppUtils.getStringByName(LiveViewBaseActivity.this.viewModel.getLiveViewTitle()));
                                    } else if (!LiveViewBaseActivity.this.mainMode.contains("vlog_gamma")
                                            && !LiveViewBaseActivity.this.subMode.contains("vlog_gamma")) {
                                        textView.setText(AppUtils.getStyleDisplayName(LiveViewBaseActivity.this.mainMode));
                                    } else {
                                        textView.setText(AppUtils.getStringByName("title_ph_sty_vlog_l"));
                                    }
                                } else {
                                    textView.setText(LiveViewBaseActivity.this.viewModel.getLiveViewTitle());
                                }
                                // The comparison ignores case. If several entries match, the last
                                // one wins. If none match, styleIndex keeps its previous value.
                                final String[] photoStyles = LiveViewBaseActivity.this.getPhotoStyleItems();
                                for (int i4 = 0; i4 < photoStyles.length; i4++) {
                                    if (LiveViewBaseActivity.this.mainMode.equalsIgnoreCase(photoStyles[i4])) {
                                        LiveViewBaseActivity.this.styleIndex = i4;
                                    }
                                }
                                // Zero shows the style title. 15, 17 and 19 set paramValueText
                                // from the flash, aspect and tone labels respectively. Any other
                                // nonzero value changes neither.
                                int selfTimerSeconds = LiveViewBaseActivity.this.viewModel.getSelfTimerSeconds();
                                if (selfTimerSeconds != 0) {
                                    if (selfTimerSeconds != 15) {
                                        if (selfTimerSeconds != 17) {
                                            if (selfTimerSeconds == 19) {
                                                LiveViewBaseActivity.this.viewModel.paramValueText.setValue(LiveViewBaseActivity.this.viewModel.getToneLabel());
                                            }
                                        } else {
                                            LiveViewBaseActivity.this.viewModel.paramValueText.setValue(LiveViewBaseActivity.this.viewModel.getAspectLabel());
                                        }
                                    } else {
                                        LiveViewBaseActivity.this.viewModel.paramValueText.setValue(LiveViewBaseActivity.this.viewModel.getFlashLabel());
                                    }
                                } else {
                                    String photoStyleTitle = LiveViewBaseActivity.this.getPhotoStyleTitle(LiveViewBaseActivity.this.viewModel.getModeName());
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
                                        if (LiveViewBaseActivity.this.styleIndex == 0) {
                                            LiveViewBaseActivity.this.styleIndex = photoStyles.length - 1;
                                        } else {
                                            LiveViewBaseActivity.this.styleIndex = LiveViewBaseActivity.this.styleIndex - 1;
                                        }
                                        if (LiveViewBaseActivity.this.viewModel != null) {
                                            // The newly selected style name is sent to the view
                                            // model. photoStyles is the array captured when this
                                            // listener was set.
                                            LiveViewBaseActivity.this.viewModel.dispatchUpdate(photoStyles[LiveViewBaseActivity.this.styleIndex], null);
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
                                        if (LiveViewBaseActivity.this.styleIndex == photoStyles.length - 1) {
                                            LiveViewBaseActivity.this.styleIndex = 0;
                                        } else {
                                            LiveViewBaseActivity.this.styleIndex = LiveViewBaseActivity.this.styleIndex + 1;
                                        }
                                        if (LiveViewBaseActivity.this.viewModel != null) {
                                            LiveViewBaseActivity.this.viewModel.dispatchUpdate(photoStyles[LiveViewBaseActivity.this.styleIndex], null);
                                        }
                                    }
                                });
                            }
                        } else if (LiveViewBaseActivity.this.context instanceof QMenuActivity) {
                            if (LiveViewBaseActivity.this.viewModel != null) {
                                // The grid is prepared before the setters, so they act on the
                                // prepared adapter. notifyDataSetChanged comes after all of them,
                                // so the grid redraws once with every value.
                                LiveViewBaseActivity.this.prepareQuickMenuGrid();
                                LiveViewBaseActivity.this.quickMenuAdapter.setExposureText(LiveViewBaseActivity.this.viewModel.getExposureText());
                                LiveViewBaseActivity.this.quickMenuAdapter.setZoomValueText(LiveViewBaseActivity.this.viewModel.getZoomValueText());
                                LiveViewBaseActivity.this.quickMenuAdapter.setOverlayText(LiveViewBaseActivity.this.viewModel.getOverlayText());
                                LiveViewBaseActivity.this.quickMenuAdapter.setPeakingLabel(LiveViewBaseActivity.this.viewModel.getPeakingLabel());
                                LiveViewBaseActivity.this.quickMenuAdapter.setTitleText(LiveViewBaseActivity.this.viewModel.getTitleText());
                                LiveViewBaseActivity.this.quickMenuAdapter.setOverlayLabel(LiveViewBaseActivity.this.viewModel.getOverlayLabel());
                                LiveViewBaseActivity.this.quickMenuAdapter.notifyDataSetChanged();
                                LiveViewBaseActivity.this.updateQuickMenuView();
                            }
                        }
                        // The wait dialog is dismissed at the end of every posted run, whichever
                        // path ran above.
                        DialogManager.dismissDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                    }
                });
            }
        }
    }
}

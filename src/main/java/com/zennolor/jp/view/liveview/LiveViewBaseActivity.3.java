package com.zennolor.jp.view.liveview;

import app.base.BaseConnectActivity;
import app.base.ObservableValue;
import renrotro.CameraConfig;
import app.renrotro.CameraState;
import camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogFlag;
import app.dialog.DialogManager;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.log.AppUtils;
import util.BlockingTouchListener;
import app.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.ListSelectorBase;
import com.zennolor.jp.view.liveview.lv_parts.ParamListAdapter;
import com.zennolor.jp.view.liveview.lv_parts.WhiteBalanceMenuItem;
import com.zennolor.jp.view.play.browser.PlayActivity;
import com.zennolor.jp.view.setting.ExposureMenu;
import java.util.Dictionary;

/**
 * Base for live-view screens. It maps camera progress ids to dialog events and opens the setting
 * pickers through the presenter.
 */
public abstract class LiveViewBaseActivity extends BaseConnectActivity {

    protected TextView statusText;
    protected LiveViewBaseViewModel presenter;
    protected boolean isShooting;
    protected ExposureMenu.ExposureMenuEntries settingItem;
    private TextView statusText2;
    private TextView modeText;
    private TextView apertureText;
    private TextView isoText;
    private TextView exposureText;
    int backgroundResId;
    private TextView focusModeText;
    protected LiveViewControl menuItemSelector;
    protected FullscreenPicker fullscreenPicker3;
    protected ParamListAdapter listAdapter;
    /**
     * Holds the mfAssistMode value saved by restoreSavedValue(false).
     */
    protected int pendingCount = 0;
    protected String currentMode2 = "";
    protected String secondaryMode = "";
    protected int currentIndex2 = 0;
    protected boolean vlogSupported = false;
    protected boolean colorPhotoStyle = false;
    protected boolean exposureLocked = false;
    protected boolean isActive2 = false;
    protected int commandRetryCount = 0;

    /**
     * Open photo style setting screen.
     */
    private void openPhotoStyleSetting() {
        int selfTimer = 4;

        presenter.setSelfTimerSeconds(selfTimer);
        presenter.exposureLock.set(true);
        presenter.filterOn.set(false);
        presenter.updateIconStates();

        statusText2.setText(R.string.setmenu_PhotoStyle);
        fullscreenPicker3.setVisibility(View.INVISIBLE);
        menuItemSelector.selectMenuItem("menu_item_id_ph_sty");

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
        presenter.exposureLock.set(true);
        presenter.filterOn.set(false);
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
        presenter.exposureLock.set(true);
        presenter.filterOn.set(false);
        presenter.updateIconStates();
        statusText2.setText(R.string.setmenu_PhotoStyleIntensity);
        fullscreenPicker3.setVisibility(View.INVISIBLE);
        menuItemSelector.selectMenuItem("menu_item_id_ph_sty");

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
        presenter.exposureLock.set(false);
        presenter.filterOn.set(true);
        presenter.updateIconStates();
        apertureText.setText(R.string.setmenu_WhiteBalance);
        fullscreenPicker3.setVisibility(View.VISIBLE);

        menuItemSelector.selectMenuItem("menu_item_id_whitebalance");

        ListSelectorBase<MenuItemState> adapter = new WhiteBalanceMenuItem(this);
        // The adapter gets its menu state before it is attached to the picker. The current value
        // is set before refresh so that the first draw shows it.
        adapter.setMenuState(new MenuItemState(context,handler,settingView, new SettingUpdateListener()));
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
        presenter.exposureLock.set(false);
        presenter.filterOn.set(false);
        presenter.exposureOn.set(false);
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
        CameraConfig cfg = AppContainer.getCameraState().getCameraInfo().config;
        if (cfg != null) {
            Dictionary<String, CameraState> menuItems = cfg.menuItems;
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
        CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
        CameraState mCameraState = cameraInfo != null ? ConnectionManager.getLiveViewHandler(context, cameraInfo).getMenuState() : null;
        if (mCameraState != null) {
            // The inner break only leaves the inner loop, so a later menu entry with the same id
            // can overwrite code. null is returned when there is no camera info, no menu state, or
            // no value equal to secondaryMode.
            for (int i = 0; i < mCameraState.items.size(); i++) {
                if (mCameraState.items.get(i).id.equalsIgnoreCase(camera_menu)) {
                    for(int j=0; j < mCameraState.items.get(i).items.size(); j++) {
                        if (mCameraState.items.get(i).items.get(j).value.equalsIgnoreCase(secondaryMode))
                        {
                            // The matching entry's key plus "_ps" forms the code, e.g. key "std"
                            // gives "std_ps".
                            code = mCameraState.items.get(i).items.get(j).key + "_ps";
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
            mf.set(pendingCount);
        } else {
            // The current value is kept in pendingCount before it is zeroed, so a later restore
            // can put it back.
            pendingCount = mf.get();
            presenter.mfAssistMode.set(0);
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
            CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
            if (cameraInfo != null) {
                Bundle args = new Bundle();
                args.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
                sendEvent(event, args);
            }
        } else if (event != CameraAppEvent.ON_NONE) {
            CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
            if (cameraInfo != null) {
                Bundle args = new Bundle();
                boolean isSsd = ConnectionManager.getService(context,true).getStorageInfo().isSsd();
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
        startActivity(new Intent(getApplication(), PlayActivity.class));
        // Live view finishes once playback starts, so it does not remain underneath.
        finish();
    }

    protected void refreshLayout() {
        bindTouchAeButton();
        bindAeButtons();
    }
}

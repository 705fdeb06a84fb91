package com.zennolor.jp.view.liveview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.base.BaseConnectActivity;
import camera.CameraInfo;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.liveview.lv_parts.FocusController;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonBinding;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewExtension;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewModeHelper;
import com.zennolor.jp.view.liveview.lv_parts.StringListAdapter;
import com.zennolor.jp.view.liveview.lv_parts.TwoStateImageButton;
import com.zennolor.jp.view.setting.ExposureMenu;
import com.zennolor.jp.view.setting.RecursiveSettingActivity;
import app.model.ConnectionManager;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import global.GlobalInfo;
import java.util.ArrayList;
import java.util.Dictionary;
import model.CameraCapability;
import app.renrotro.CameraConfig;
import app.renrotro.CameraState;
import model.ModeState;
import app.renrotro.OptionItem;
import app.log.AppUtils;
import app.log.Logger2;

public abstract class LiveViewBaseActivity extends BaseConnectActivity {

    protected LiveViewBaseViewModel presenter;
    protected LiveViewListener callback;
    protected LiveViewModeHelper bottomPanel;
    protected LiveViewLumixActivity.ActivityCallbacks activityCallbacks;
    protected AdapterView.OnItemSelectedListener exposureSelectListener;
    protected View.OnTouchListener exposureTouchListener;
    protected CameraInfo cameraInfo;
    private ImageButtonBinding cachedButtonBinding1;
    protected ImageButton increaseButton;
    private ImageButtonBinding cachedButtonBinding2;
    private ImageButtonBinding cachedButtonBinding3;
    private ImageButtonBinding cachedButtonBinding4;
    protected FocusController focusController;
    protected ExposureMenu.ExposureMenuEntries settingItem;
    protected Spinner bracketSpinner;
    private TextView statusText2;
    private TextView modeText2;
    private TextView apertureText2;
    private TextView focusModeText2;
    protected TextView statusText;
    /**
     * タッチしているかのフラグ
     */
    protected boolean isActive = false;
    protected boolean isVisible = false;
    /**
     * Set on request 10 and cleared on requests 11 and 16.
     */
    private boolean halfPressed = false;
    // 露出補正の値を変更するタッチフラグ
    protected boolean exposureTouched = false;
    protected String currentMode2 = "";
    protected int currentIndex2 = 0;
    protected boolean photoStyleMode = false;
    protected boolean busyDialog = false;
    // HomeActivity表示時にAutoSendをするかのフラグ
    private boolean autoSendConfirm = false;
    // メニューボタンの連打防止フラグ
    private boolean menuOpening = false;
    protected boolean finishAfterQMenu = false;
    protected boolean exposureLocked = false;
    protected boolean afLocked = false;
    protected boolean isAeLockProgress = false;
    protected int currentIndex = 0;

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
                    DialogManager.dismissDialog(this, CameraAppEvent.ON_INTERVAL_PAUSE_DIALOG);
                }
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_RESTART_DIALOG)) {
                    DialogManager.dismissDialog(this, CameraAppEvent.ON_INTERVAL_RESTART_DIALOG);
                }
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG)) {
                    DialogManager.dismissDialog(this, CameraAppEvent.ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG);
                }
                if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG)) {
                    DialogManager.dismissDialog(this, CameraAppEvent.ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG);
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
                            CameraInfo cameraInfo = GlobalInfo.getGlobalInfoInstance().getCameraInfo();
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
                        resetRecordingViews();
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

        final CameraInfo cameraInfo = GlobalInfo.getGlobalInfoInstance().getCameraInfo();
        StringListAdapter adapter = new StringListAdapter(this);

        if (presenter != null) {
            if (cameraInfo.cameraConfig != null) {
                if (cameraInfo.cameraConfig.menuItems != null) {
                    CameraState state = cameraInfo.cameraConfig.menuItems.get("menu_item_id_exposure3_step");
                    settingItem = settingsGate.new ExposureMenuEntries(state);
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

    protected abstract LiveViewBaseViewModel createPresenter(final LiveViewBaseActivity activity, final Handler handler, final LiveViewListener registry, final DeviceService.EventListener eventListener);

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

        cachedButtonBinding1.view.setActive(enabled);
        cachedButtonBinding2.view.setActive(enabled);
        cachedButtonBinding3.view.setActive(enabled);
        cachedButtonBinding4.view.setActive(enabled);
    }

    /**
     * Returns null when the camera config or its menu items are absent. Camera info itself must be
     * non-null.
     */
    public String[] getSensitivityDbValues() {
        CameraConfig cameraConfig = GlobalInfo.getGlobalInfoInstance().getCameraInfo().cameraConfig;
        if (cameraConfig != null) {
            Dictionary<String, CameraState> menuItems = cameraConfig.menuItems;
            if (menuItems != null) {
                CameraState state = menuItems.get("menu_item_id_sensitivity_db");
                return settingsGate.new ExposureMenuEntries(state).getValues();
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
                presenter.shutterPressed.setValue(false);
                presenter.stopShooting(false);
            } else {
                presenter.shutterPressed.setValue(false);
                presenter.releaseShutter(false);
            }
        } else if (presenter.isVideoMode() && !presenter.isVideoRecording()) {
            presenter.pressShutterFull(false, 0, 0);
        } else if (presenter.isVideoMode() && presenter.isVideoRecording()) {
            presenter.shutterPressed.setValue(false);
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
        CameraConfig cameraConfig = GlobalInfo.getGlobalInfoInstance().getCameraInfo().cameraConfig;
        if (cameraConfig != null) {
            Dictionary<String, CameraState> menuItems = cameraConfig.menuItems;
            if (menuItems != null) {
                CameraState state = menuItems.get("menu_item_id_sensitivity");
                return settingsGate.new ExposureMenuEntries(state).getValues();
            }
        }
        return null;
    }

    /**
     * Pause dialogs continue the interval, restart dialogs cancel it, and set waiting continues.
     * All other events go to the base class.
     */
    @Override
    public void onDialogResult(CameraAppEvent event) {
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
                super.onDialogResult(event);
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
            if (settingsGate.isAllowed()) {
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
     * Guards against repeated taps. The flag is set before the request and is cleared only by the
     * error callback below.
     */
    public void onClickMenuButton(View v) { //メインメニュー

        if (menuOpening) return;
        menuOpening = true;

        if (presenter.isTimerRunning() || presenter.isTimerPaused()) {
            presenter.stopTimer();
        }

        CameraInfo info = GlobalInfo.getGlobalInfoInstance().getCameraInfo();
        LiveViewControl control = ConnectionManager.getLiveViewHandler(this.context, info);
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
                        if (settingsGate.isAllowed()) {
                            CameraService cameraService = ConnectionManager.getService(context, true);
                            if (cameraService != null) {
                                ModeState modeState = cameraService.getModeState();
                                if (modeState != null && modeState.getValue().equals("auto")) {
                                    presenter.sendAutoModeCommand("pause");
                                }
                            }
                            CameraInfo currentInfo = GlobalInfo.getGlobalInfoInstance().getCameraInfo();
                            if (currentInfo != null) {
                                CameraCapability capability = currentInfo.capability;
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
        }

    }

}

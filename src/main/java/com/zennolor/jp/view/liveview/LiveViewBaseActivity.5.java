package com.zennolor.jp.view.liveview;

import app.base.BaseConnectActivity;
import app.base.ViewModelRegistry;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.view.RecordingState;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.R;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.FocusController;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.InfoPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewMode;
import com.zennolor.jp.view.play.browser.PlayActivity;
import com.zennolor.jp.view.setting.ExposureMenu;
import app.renrotro.CameraStatus;
import app.renrotro.OptionItem;
import app.camera.CameraInfo;
import java.util.ArrayList;

public abstract class LiveViewBaseActivity extends BaseConnectActivity {
    protected ExposureMenu.ExposureMenuEntries settingItem;
    protected boolean restoreDisabled;
    // リスナー
    protected LiveViewListener callback;
    protected BleListener menuListener;
    protected LiveViewLumixSurface liveViewSurface;
    protected TextView statusText;
    protected CameraInfo cameraInfo;
    protected Spinner bracketSpinner;

    // HRS撮影モード
    protected boolean hrsStartPending = false;
    protected boolean isResumed = false;

    protected boolean isActive2 = false;
    protected String secondaryMode = "";
    protected int currentIndex2 = 0;
    protected int modeIndex = 0;
    protected int settingIndex = 0;

    private boolean autoSendConfirm = false;

    private TextView modeText;
    private TextView apertureText;
    private TextView focusModeText;
    protected TextView labelText;

    // メニューからの復帰
    protected boolean fromQMenu = false;

    // メニュー開くフラグ
    private boolean menuOpening = false;

    protected LiveViewBaseViewModel presenter;

    protected LiveViewMode currentMode;
    protected LiveViewLumixActivity.ActivityCallbacks availability;
    protected boolean bottomPanelVisible;
    protected FullscreenPicker fullscreenPicker;
    protected View controlPanel;
    protected FullscreenPicker secondaryPicker;
    protected View secondaryPanel;
    protected FocusController focusController;
    protected InfoPanel infoPanel;

    protected boolean photoStyleMode = false;
    protected boolean vlogSupported = false;
    protected boolean newPhotoStyle = false;
    protected boolean isVideoMode = false;
    protected boolean isStillMode = false;
    protected boolean colorPhotoStyle = false;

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

            DeviceService deviceService = presenter.getDeviceService();
            if (deviceService != null) {
                // While a device request is pending, request 41 is posted and the method returns.
                // Playback is not opened on this click.
                if (deviceService.hasPendingRequest()) {
                    deviceService.postRequest(41);
                    return;
                } else {
                    // The live stream check applies only without a Bluetooth connection. A status
                    // of "on" refuses playback.
                    if (!deviceService.isBluetoothConnected()) {
                        CameraService cs = ConnectionManager.getService(context, true);
                        if (cs != null) {
                            CameraStatus info = cs.getStatus();
                            if (info != null) {
                                String liveStatus = info.getLiveStreamState();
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

        if (!operationGuard.isOperable()) {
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
            CameraStatus status = service.getStatus();
            if (status != null) {
                if (status.getStopMotionMode().equals("auto")) {
                    presenter.runStopMotion("pause");
                }
            }
        }

        // The menu entry is announced only when the camera capability reports menu notify support.
        CameraInfo camera_info = AppContainer.getCameraState().getCameraInfo();
        if (camera_info != null) {
            if (camera_info.capability != null) {
                if (camera_info.capability.isMenuNotifySupported()) {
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
                    presenter.aspectEnabled.set(false);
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
                presenter.aspectEnabled.set(false);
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
                            item = lc.findMenuItem("menu_item_id_bracket_exposure");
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
                presenter.dispExposure.set(false);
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
            presenter.progressVisible.set(false);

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
                    }
                    Bundle bundle = intent.getExtras();
                    if (bundle.getBoolean("MenuExit") == true) {
                        CameraInfo camera_info = AppContainer.getCameraState().getCameraInfo();
                        if (camera_info != null) {
                            if (camera_info.capability != null) {
                                if (camera_info.capability.isMenuNotifySupported()) {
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
                            presenter.autoFocusEnabled.set(true);
                            // レベル表示
                            presenter.levelOn.set(true);

                            // 測光枠表示
                            presenter.meteringVisible.set(true);

                            presenter.secondTouchEnabled.set(false);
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
                            presenter.focusAssistEnabled.set(false);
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
            presenter.focusPeakingEnabled.set(presenter.isZoomAllowed());
            presenter.focusLockOn.set(presenter.isZoomAllowed());
            presenter.apertureVisible.set(presenter.isZoomAllowed());

            boolean isHdrAutoEnable;
            // A missing "dispType" preference counts as true.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true)) {
                isHdrAutoEnable = true;
            } else {
                isHdrAutoEnable = false;
            }

            // HDR is enabled only when the preference is on, one of the four modes is active, and
            // none of the blocking states hold.
            presenter.hdrEnabled.set(isHdrAutoEnable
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
            presenter.progressVisible.set(true);
            // 露出情報
            if (presenter.isZoomEnabled2() && presenter.isUiTimerRunning()) {
                presenter.exposureBarVisible.set(true);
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
                liveViewSurface.setEventListener(null);
                liveViewSurface.set_mfStatusView(null);
                liveViewSurface.set_mfSurfaceBar(null);
                liveViewSurface = null;
            }

            if (presenter != null) {
                presenter.release();
            }
            ViewModelRegistry.unregister(LiveViewBaseViewModel.REGISTRY_KEY);
        }
    }
}

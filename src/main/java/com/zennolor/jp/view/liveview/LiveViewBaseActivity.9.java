package com.zennolor.jp.view.liveview;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import renrotro.CameraConfig;
import app.renrotro.CameraState;
import app.dialog.CameraAppEvent;
import app.dialog.DialogFlag;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.store.AppContainer;
import control.ControlCallback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.ImageButtonEx;
import com.zennolor.jp.view.liveview.lv_parts.InfoPanel;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewItemBinder;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixZoomView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.ParamListAdapter;
import com.zennolor.jp.view.setting.ExposureMenu;

import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;

// This file holds one part of the class LiveViewBaseActivity; the rest of the class lives in other files.
// Members declared in other parts that this part uses:
// private void showIntervalStartMessage()
// protected void refreshLayout()
// protected void setupButtons()
// protected boolean hideFocusViews()
// public void returnToHome()
// protected void setControlsEnabled(boolean)
// protected void onTouchDown()
// protected void onTouchUp()
// protected abstract int getSettingsLimit()
// protected abstract LiveViewResources.CameraModel getFocusAssistMode()
public abstract class LiveViewBaseActivity extends BaseConnectActivity {
    public ExposureMenu getSettingsManager() {
        return settingView;
    }

    protected LiveViewBaseViewModel presenter;
    protected ControlListener controlListener;
    protected CameraSettingsController cameraSettings;
    protected boolean isActive = false;
    protected boolean hrsStartPending = false;
    protected boolean isResumed = false;
    protected boolean fromQMenu = false;
    protected int pendingCount = 0;
    protected boolean exposureTouched = false;
    protected int currentModeIndex = 0;
    protected int secondaryModeIndex = 0;
    /**
     * Set by either focus button's long click and cleared on the next release of either button.
     */
    private boolean isLongPressed = false;

    // Views
    protected LiveViewLumixSurface liveViewSurface;
    /**
     * The focus-assist pickers and list adapter are assigned elsewhere; setupViews does not create
     * them.
     */
    protected FullscreenPicker fullscreenPicker2;
    private TextView modeText;
    protected LiveViewItemBinder extensionBinder;
    protected InfoPanel attachment;
    private TextView focusModeText;
    protected FullscreenPicker fullscreenPicker3;
    protected ParamListAdapter listAdapter;

    protected TextView labelText;

    protected String currentMode2 = "";
    protected String secondaryMode = "";
    protected boolean secChanged = false;
    protected boolean angleChangedA = false;
    protected boolean angleChangedB = false;
    protected boolean afLocked = false;
    protected boolean commandRetrying = false;

    /**
     * 获取白平衡的选项
     */
    public String[] getWhiteBalanceItems() {
        // Returns null when there is no current config or it has no menu items. settingView must
        // be non-null, since the options object is created as its inner class.
        CameraConfig setting = AppContainer.getCameraState().getCurrent().config;
        if (setting != null) {
            Dictionary<String, CameraState> menuItems = setting.menuItems;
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
                                LiveViewBaseActivity.this.onTouchDown();
                                break;
                            // No break: a cancelled touch falls through and is handled exactly
                            // like a release, so onTouchUp always pairs with onTouchDown.
                            case MotionEvent.ACTION_CANCEL:
                                Logger2.info("LiveViewLumixBaseActivity", "onTouch:ACTION_CANCEL");
                            case MotionEvent.ACTION_UP:
                                Logger2.info("LiveViewLumixBaseActivity", "onTouch:ACTION_UP");
                                LiveViewBaseActivity.this.onTouchUp();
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
     */
    public class ControlListener implements ControlCallback {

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
                if (ConnectionManager.getService(LiveViewBaseActivity.this.context, true).getCamera().isRejectVideoModeIgnored()) {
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
                    if (ConnectionManager.getService(context, true).getCamera().isRecordWaiting()) {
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
    public void onCameraEventNoop(CameraAppEvent eventId) {
        // Pause and restart dialog events open the matching finish-confirm dialog. Every other
        // event is passed to the superclass's onCameraEventHandled.
        switch (eventId) {
            case ON_INTERVAL_PAUSE_DIALOG:
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_INTERVAL_PAUSE_FINISH_CONFIRM_DIALOG, null);
                break;
            case ON_INTERVAL_RESTART_DIALOG:
                DialogManager.showDialog(LiveViewBaseActivity.this, CameraAppEvent.ON_INTERVAL_RESTART_FINISH_CONFIRM_DIALOG, null);
                break;
            default:
                super.onCameraEventHandled(eventId);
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

        InputStream ins = getApplicationContext().getResources().openRawResource(getSettingsLimit());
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
    public void onCameraEventHandled(CameraAppEvent eventId) {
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
                super.onCameraEventHandled(eventId);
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
}

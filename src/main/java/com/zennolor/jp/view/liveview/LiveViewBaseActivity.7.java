package com.zennolor.jp.view.liveview;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import renrotro.CameraConfig;
import app.renrotro.CameraState;
import renrotro.MenuItemStatus;
import camera.CameraInfo;
import app.model.ConnectionManager;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;
import app.store.AppPreferences;
import app.log.AppUtils;
import app.log.Logger2;
import util.ViewTouchListener;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewExtension;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.ParamListAdapter;
import com.zennolor.jp.view.play.browser.PlayActivity;
import com.zennolor.jp.view.setting.ExposureMenu;
import com.zennolor.jp.view.setting.RecursiveSettingActivity;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Timer;

public abstract class LiveViewBaseActivity extends BaseConnectActivity {
    protected LiveViewBaseViewModel presenter;
    protected ControlListener callback;
    protected LiveViewLumixSurface liveViewSurface;
    protected DeviceService bleService;
    protected BleListener menuListener;
    protected LiveViewExtension liveViewParts;
    protected FullscreenPicker fullscreenPicker;
    protected View controlPanel;
    private TextView statusText2;
    private TextView modeText;
    private TextView apertureText;
    private TextView isoText;
    private TextView exposureText;
    int backgroundResId;
    private TextView whiteBalanceText;
    private TextView focusModeText;
    protected LiveViewControl menuItemSelector;
    protected FullscreenPicker fullscreenPicker3;
    protected ParamListAdapter listAdapter;
    protected TextView labelText;
    protected boolean isActive = false;
    protected boolean hasPendingRefresh = false;
    private Timer busyTimer = null;
    protected boolean fromQMenu = false;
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
    protected boolean finishAfterQMenu = false;
    protected boolean isActive2 = false;
    /**
     * These defaults are replaced by the saved values when the activity is recreated, and are
     * applied in onWindowFocusChanged.
     */
    int firstButtonResId = 2131237861;
    int secondButtonResId = 2131237875;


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
        final String key = LiveViewBaseViewModel.VIEW_MODEL_KEY;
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
                    this.cameraSession.x(false, true);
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
                this.presenter.aeIconVisible.set(Boolean.TRUE);
                this.presenter.afIconIndex.set(1);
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
        this.startCameraSession(false, new CameraAppEvent[] { CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE });
        final Bitmap bitmap = AppUtils.getBackgroundBitmap(context);
        final ImageView imageView = (ImageView)((Activity)context).findViewById(2131296364);
        imageView.setOnTouchListener(new ViewTouchListener());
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
                this.presenter.dispTypeOn.set(Boolean.TRUE);
                this.presenter.applyLayoutVisibility(true);
                if (AppUtils.isExtendedUi()) {
                    this.presenter.setTopDownVisibility(true);
                }
            }
            else {
                this.presenter.dispTypeOn.set(Boolean.FALSE);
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
        this.whiteBalanceText = (TextView)this.findViewById(2131297320);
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
                this.liveViewSurface.setListener(null);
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
            this.presenter.cancelCapture();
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
            if (this.presenter.isSelfTimerOn() || this.presenter.getAeMode() == 1 || this.presenter.getAeMode() == 2) {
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
            this.liveViewSurface.setSelfShotMode(preferences.getBoolean("menu_item_id_self_shot", false));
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
                if (statusSource.isValid() && statusSource.getValue() == Boolean.TRUE && this.cameraSession != null) {
                    this.cameraSession.x(false, true);
                }
            }
            if (this.cameraService != null && this.cameraService.isConnected()) {
                final CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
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
            if (this.presenter.aeIconVisible.get().booleanValue()) {
                this.presenter.aeIconVisible.set(Boolean.FALSE);
                this.presenter.afIconIndex.set(0);
                this.presenter.aeIconRes.set(0);
                bundle.putBoolean("SELFTIMER_MODE", this.presenter.aeIconVisible.get().booleanValue());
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
        final CameraInfo cameraInfo = AppContainer.getCameraState().getCameraInfo();
        final ArrayList<String> list = new ArrayList<String>();
        // With no camera info or no presenter, this returns an empty list, never null.
        if (cameraInfo != null && this.presenter != null) {
            final LiveViewControl liveViewHandler = ConnectionManager.getLiveViewHandler(context, cameraInfo);
            String key = "menu_item_id_ph_sty_customs";
            final MenuItemStatus customsItem = liveViewHandler.getDeviceProperty("menu_item_id_ph_sty_customs");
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
            final CameraConfig config = cameraInfo.config;
            if (config != null) {
                final Dictionary<String, CameraState> settings = config.settings;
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
                                list.add(i, names[i]);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public String[] getPhotoStyleItems() {
        final CameraConfig config = AppContainer.getCameraState().getCameraInfo().config;
        // This returns null when the camera has no config or no settings table.
        if (config != null) {
            final Dictionary<String, CameraState> settings = config.settings;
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
}

package com.zennolor.jp.view.liveview;

import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import app.camera.CameraInfo;
import app.control.ControlCallback;
import app.model.ConnectionManager;
import app.renrotro.CameraState;
import app.store.AppContainer;
import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.ExposureMenuSelector;
import com.zennolor.jp.view.liveview.lv_parts.FocusController;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewMode;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.LongClickRepeater;

/**
 * The live-view screen that Home and the playback screens open. LiveViewBaseActivity does the
 * work; this class gives it its layout, the per-model panel layout, the presenter
 * (LiveViewAssistModel) and the views and helpers the base reads.
 */
public class LiveViewLumixActivity extends LiveViewBaseActivity {

    /** Whether the screen's mode panel is open (the presenter is told on open and close). */
    public enum ActivityCallbacks {
        Available,
        Unavailable
    }

    /** The live-view control of the current camera, which the pickers read their state from. */
    @Override
    protected void initCameraSession() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        if (cameraInfo != null) {
            menuItemSelector = ConnectionManager.getLiveViewHandler(this, cameraInfo);
            // the pickers start from the camera's menu as the connection read it
            menuItemSelector.release();
            // and the screen reads what the camera's menu holds now (drive mode, self-timer ...)
            if (presenter != null) {
                presenter.startAeUpdate();
            }
        }
    }

    @Override
    protected LiveViewBaseViewModel createPresenter(final LiveViewBaseActivity activity, final Handler handler, final ControlCallback registry, final DeviceService.EventListener eventListener) {
        return new LiveViewAssistModel(activity, handler, registry, eventListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_control_menu;
    }

    /** The panel layout (raw XML) of the model getFocusAssistMode names. */
    @Override
    protected int getAltLayoutId() {
        return R.raw.lv_layout_mirrorless;
    }

    @Override
    protected LiveViewResources.CameraModel getFocusAssistMode() {
        return LiveViewResources.CameraModel.Mirrorless;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        initCameraSession();

        fullscreenPicker = (FullscreenPicker) findViewById(R.id.lv_picker_row1);
        secondaryPicker = (FullscreenPicker) findViewById(R.id.lv_picker_row2);
        fullscreenPicker3 = (FullscreenPicker) findViewById(R.id.lv_picker_row3);
        controlPanel = findViewById(R.id.liveview_bootom_pro);
        secondaryPanel = findViewById(R.id.lv_bottom_layout2);
        focusController = new FocusController(findViewById(R.id.lv_focus_views_left), handler);
        currentMode = LiveViewMode.Exposure;

        increaseButton = (ImageButton) findViewById(R.id.manual_focus_increase_button);
        decreaseButton = (ImageButton) findViewById(R.id.manual_focus_decrease_button);
        limitControl = new LongClickRepeater();
        valueText = (TextView) findViewById(R.id.lv_exposure_text);
        labelText = (TextView) findViewById(R.id.label_text);
        statusText = (TextView) findViewById(R.id.status_text);
        styleTitleView = (TextView) findViewById(R.id.lv_param_title_text);

        CameraState angleMenu = null;
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        if (cameraInfo != null && cameraInfo.menuCatalog != null) {
            angleMenu = cameraInfo.menuCatalog.menusById.get("menu_item_id_ss_angle");
        }
        cameraSettings = new CommandSender(settingView, angleMenu);

        findViewById(R.id.liveView_exposure_icon).setOnClickListener(v -> openExposurePicker());
    }

    /** The exposure icon opens the exposure drum picker on the camera's exposure menu. */
    void openExposurePicker() {
        currentMode = LiveViewMode.Exposure;
        menuItemSelector.selectDevice("menu_item_id_exposure3");
        // made after the selection, as the other pickers are, so its entries are the exposure menu's
        ExposureMenuSelector adapter = new ExposureMenuSelector(this);
        adapter.setViewModel(new ExposureDrumPickerViewModel(this, handler, settingView, new SettingUpdateListener()));
        fullscreenPicker.setAdapter(adapter);
        fullscreenPicker.setCurrentValue(presenter.getExposureText());
        fullscreenPicker.refresh();
        showModePanel();
    }
}

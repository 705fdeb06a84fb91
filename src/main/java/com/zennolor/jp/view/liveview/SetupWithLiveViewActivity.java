/*
 * Live-view screen with one drum picker whose change applies creative control, filter or scene
 * guide, chosen by the "LiveViewSettingMode" intent extra. The presenter and the setup view model
 * are taken from ViewModelRegistry when present, so they outlive activity re-creation. Before
 * finishing, the activity records flags such as "IsShowSubscribeBusyDialog",
 * "DeviceDisconnectedKey", "MenuSettingUpdate" and "IntervalRec" in the view model's bundle.
 * saveAndCleanup removes the registry entry and releases the view model, so the next onCreate
 * builds a new one.
 */
package com.zennolor.jp.view.liveview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.dialog.CameraAppEvent;
import app.log.AppUtils;
import com.zennolor.jp.R;
import picker.DrumPickerView;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.setting.ExposureMenu;

public class SetupWithLiveViewActivity
        extends LiveViewLumixActivity {
    private int settingMode;
    private DrumPickerView drumPicker;
    private ExposureMenu.SettingChangeListener settingListener;
    private LiveViewSetupViewModel viewModel;
    private LiveViewLumixSurface surface;
    /**
     * Set by search event 10; a later event 11 or 12 then closes the screen with the busy-dialog
     * flag.
     */
    private boolean pendingBusyDialog = false;

    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onCameraActivityResult(requestCode, resultCode, data);
        if ((data != null) && (viewModel != null)) {
            switch (requestCode) {
                // Only request code 4 with result -1 (RESULT_OK) is handled; the view model's
                // bundle is copied into the returned intent before the flags are read.
                case 4:
                    if (resultCode == -1) {
                        Bundle resultBundle = data.getExtras();
                        if (resultBundle == null) return;
                        data.putExtras(viewModel.getBundle());
                        boolean isDeviceDisConnected = resultBundle.getBoolean("DeviceDisconnectedKey");
                        // A disconnect is checked first and ends the screen before the
                        // "ControlMenu_Finish" and busy-dialog flags are looked at.
                        if (isDeviceDisConnected) {
                            Bundle transferData = viewModel.getBundle();
                            transferData.putBoolean("DeviceDisconnectedKey", isDeviceDisConnected);
                            finish();
                            return;
                        }
                        boolean isControlMenuFinish = resultBundle.getBoolean("ControlMenu_Finish");
                        if (isControlMenuFinish) {
                            finish();
                        } else {
                            boolean isShowBusyDialog = resultBundle.getBoolean("IsShowSubscribeBusyDialog", false);
                            if (isShowBusyDialog) {
                                Bundle transferData = viewModel.getBundle();
                                transferData.putBoolean("IsShowSubscribeBusyDialog", true);
                                finish();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSearchProgress(int eventNo) {
        // Event 10 only arms the flag; 11 or 12 finish the activity only if it was armed. The base
        // handler runs afterwards in every case.
        switch (eventNo) {
            case 10:
                pendingBusyDialog = true;
                break;
            case 11:
            case 12:
                if (pendingBusyDialog) {
                    Bundle transferData;
                    if (viewModel != null) {
                        transferData = viewModel.getBundle();
                        transferData.putBoolean("IsShowSubscribeBusyDialog", true);
                    }
                    finish();
                }
                break;
        }
        super.onSearchProgress(eventNo);
    }

    @Override
    public void onClickBackButton(View v) {
        if ((viewModel != null) && (viewModel.getBundle() != null)) {
            // Clears the busy-dialog flag so leaving by the back button never asks for that
            // dialog.
            viewModel.getBundle().putBoolean("IsShowSubscribeBusyDialog", false);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controlmenu_livepreview);

        context = this;
        handler = new Handler();
        settingView = new ExposureMenu(this, handler, null);
        settingListener = new SettingChangeListener();

        // Reuses the registered presenter; a new one gets orientation 1.
        presenter = (LiveViewBaseViewModel) ViewModelRegistry.get(LiveViewBaseViewModel.TAG);
        if (presenter == null) {
            presenter = new LiveViewAssistModel(this, handler, callback, menuListener);
            presenter.setOrientation(1);
        }

        viewModel = (LiveViewSetupViewModel) ViewModelRegistry.get(LiveViewSetupViewModel.TAG);
        // A new view model is reattached and registered; a reused one is only reattached to this
        // activity's context, handler and listener.
        if (viewModel == null) {
            viewModel = new LiveViewSetupViewModel(context, handler, settingView, settingListener);
            viewModel.reattach(context, handler, settingListener);
            ViewModelRegistry.put(LiveViewSetupViewModel.TAG, viewModel);
        } else {
            viewModel.reattach(context, handler, settingListener);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra, getInt returns 0, which matches no branch in the drum listener,
            // so drum changes are then ignored.
            settingMode = bundle.getInt("LiveViewSettingMode");
        }
        TextView textTitle = (TextView) findViewById(R.id.liveview_title);
        if (textTitle != null && settingView != null) {
            textTitle.setText(AppUtils.getStringByName(settingView.getMenuItem().menuItemId));
        }

        drumPicker = new DrumPickerView(context, this, viewModel.getSettingValues(), viewModel.getSettingKeys(), settingMode);

        drumPicker.initialize();
        drumPicker.setDrumPickerSettingListener(new DrumPickerView.DrumPickerListener() {
            @Override
            public void onDrumValueChanged(int drumSelection) {
                // Mode 1 sets creative control, 2 the filter and 3 the scene guide.
                if (settingMode == 1) {
                    viewModel.setCreativeCtrl(drumSelection);
                } else if (settingMode == 2) {
                    viewModel.setFilterSetting(drumSelection);
                } else if (settingMode == 3) {
                    viewModel.setSceneGuide(drumSelection);
                }
            }
        });
        // Overlay state is refreshed only on a fresh start, not when restoring from saved state.
        if (null == savedInstanceState && presenter != null) {
            presenter.refreshOverlayState();
        }
        presenter.levelOn.setValue(Boolean.TRUE);
        presenter.afAreaVisible3.setValue(Boolean.TRUE);
        startCameraSession(false,
                CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
                CameraAppEvent.ON_SUBSCRIBE_UPDATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface is looked up on each resume and its image and event observers are bound to
        // the presenter.
        surface = ((LiveViewLumixSurface) findViewById(R.id.camera_surface));
        presenter.frameRecord.bind(surface.imageObserver);
        presenter.cameraEvent.bind(surface.cameraEventObserver);
        if (presenter != null) {
            // Live view is restarted only when the presenter's controls are hidden.
            if (!presenter.getControlsVisible()) {
                presenter.restartLiveView(false);
            }
            presenter.resetState();
        }
        surface.setTouchMode(false);
        surface.setDrawForcus(false);
        if (surface != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The mirror setting comes from the default preference "menu_item_id_self_shot", false
            // when unset.
            boolean m_mirror = prefs.getBoolean("menu_item_id_self_shot", false);

            surface.setMirrorMode(m_mirror);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        // Hands the setup view model to the base activity as its session argument.
        return viewModel;
    }

    /**
     * Only onSettingSucceeded acts; it marks "MenuSettingUpdate" true in the view model's bundle,
     * and every other event is ignored.
     */
    private class SettingChangeListener
            implements ExposureMenu.SettingChangeListener {
        private SettingChangeListener() {
        }

        @Override
        public void onSettingCommandError(String tag) {
        }

        @Override
        public void onSettingCancelled() {
        }

        @Override
        public void onDrumValuesChanged(String name, String value) {
        }

        @Override
        public void onSettingSucceeded() {
            if (viewModel != null) {
                viewModel.getBundle().putBoolean("MenuSettingUpdate", true);
            }
        }

        @Override
        public void onSettingStart() {
        }
    }

    @Override
    protected void saveAndCleanup() {
        // The "IntervalRec" flag is moved from the presenter's bundle to the view model's bundle
        // before the base cleanup runs, and stays false when there is no presenter.
        boolean isIntervalRecStart = false;
        if (presenter != null) {
            isIntervalRecStart = presenter.getBundle().getBoolean("IntervalRec", false);
        }
        if (viewModel != null) {
            viewModel.getBundle().putBoolean("IntervalRec", isIntervalRecStart);
        }

        super.saveAndCleanup();
        // The registry entry is dropped and the view model released and cleared, so a later
        // onCreate constructs a new one.
        ViewModelRegistry.remove(LiveViewSetupViewModel.TAG);
        if (viewModel != null) {
            viewModel.release();
            viewModel = null;
        }
    }
}

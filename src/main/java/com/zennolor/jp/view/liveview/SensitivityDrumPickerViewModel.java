/*
 * Drives the gain drum picker. The constructor looks up the current camera, its live-view handler
 * and that handler's pending state once, and builds the ExposureMenuEntries snapshot that
 * setSensitivityIndex reads. A picker change maps its index to a command value and passes it,
 * under the key "sensitivity_db", to sendSettingAsync. That method reports to liveViewCallback and
 * writes the setting on a new thread.
 */
package com.zennolor.jp.view.liveview;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;
import app.renrotro.CameraState;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.view.setting.ExposureMenu;
import app.camera.CameraInfo;

public class SensitivityDrumPickerViewModel
        extends BaseViewModel {
    private final String tag3;
    private ExposureMenu.ExposureMenuEntries lastSettingSnapshot = null;
    private ExposureMenu settings;
    private CameraInfo cameraInfo;
    private LiveViewControl liveViewSession;
    private CameraState liveViewState;

    public SensitivityDrumPickerViewModel(Context context, Handler handler, ExposureMenu settings, LiveViewBaseActivity.DrumPickerListener drumPickerListener) {
        super(context, handler, null, drumPickerListener);
        this.tag3 = "LiveSetupDrumPickerGainViewModel";

        // Sets the context field from the base class, which is then passed to ConnectionManager.
        this.context = context;
        this.settings = settings;
        if (AppContainer.getCameraState() != null) {
            this.cameraInfo = AppContainer.getCameraState().getCurrentCamera();
            if (this.cameraInfo != null) {
                this.liveViewSession = ConnectionManager.getLiveViewHandler(this.context, this.cameraInfo);
                if (this.liveViewSession != null) {
                    this.liveViewState = this.liveViewSession.getPendingState();
                }
            }
            ExposureMenu.ExposureMenuEntries settingVal = this.settings.new ExposureMenuEntries(this.liveViewState);
            // lastSettingSnapshot is still null during construction and settingVal is new, so this
            // check always passes and the snapshot is stored.
            if (this.lastSettingSnapshot != settingVal) {
                // Walks the matching entries of both snapshots; the result is not used.
                if (this.lastSettingSnapshot != null) {
                    if (this.lastSettingSnapshot.displayValues != settingVal.displayValues) {
                        for (int i = 0; i < settingVal.displayValues.length; i++) {
                            if (!this.lastSettingSnapshot.displayValues[i].equalsIgnoreCase(settingVal.displayValues[i])) {
                                break;
                            }
                        }
                    }
                }
                this.lastSettingSnapshot = settingVal;
            }
        }
    }

    /**
     * onSuccess is sent before the camera check, so a missing camera yields onSuccess then
     * onErrorMessage. Otherwise the write happens on a new thread and this method returns at once.
     */
    private void sendSettingAsync(final String key, final String value, final BaseViewModel.LiveViewCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
        if (AppContainer.getCameraState().getCurrentCamera() == null) {
            if (callback != null) {
                callback.onErrorMessage("error");
            }

            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only an ok result clears the session listener and fires onComplete.
                if (session.setSetting(key, value, null).isOk()) {
                    liveViewSession.setListener(null);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the snapshot from construction without refreshing it; index 2 sends commandValues[2],
     * and an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public void setSensitivityIndex(int index) {
        sendSettingAsync("sensitivity_db", lastSettingSnapshot.commandValues[index], liveViewCallback);
    }
}

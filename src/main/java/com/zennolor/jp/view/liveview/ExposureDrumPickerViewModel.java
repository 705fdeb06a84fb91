/*
 * Drives the exposure drum picker. The constructor takes the current camera from AppContainer,
 * gets its live-view handler from ConnectionManager and builds an ExposureMenuEntries snapshot
 * from that handler's pending state. setExposureIndex repeats the lookup so the snapshot matches
 * the camera at the moment of the change. It then maps the picker index to a command value and
 * hands it to sendSettingAsync, which reports to liveViewCallback and applies the setting on a new
 * thread.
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

public class ExposureDrumPickerViewModel
        extends BaseViewModel {
    private final String tag5;
    private ExposureMenu.ExposureMenuEntries lastSettingSnapshot = null;
    private Context context2;
    private ExposureMenu settings;
    private CameraInfo cameraInfo;
    private LiveViewControl liveViewSession;
    private CameraState liveViewState;
    /**
     * Latest menu snapshot; setExposureIndex reads its commandValues by drum position.
     */
    private ExposureMenu.ExposureMenuEntries currentSettingSnapshot;

    public ExposureDrumPickerViewModel(Context context, Handler handler, ExposureMenu settings, LiveViewBaseActivity.DrumPickerListener drumPickerListener) {
        super(context, handler, null, drumPickerListener);
        this.tag5 = "LiveSetupExposureViewModel";

        this.context2 = context;
        this.settings = settings;

        // Without camera state nothing is looked up and no snapshot is built here.
        if (AppContainer.getCameraState() != null) {
            this.cameraInfo = AppContainer.getCameraState().getCurrentCamera();
            if (this.cameraInfo != null) {
                this.liveViewSession = ConnectionManager.getLiveViewHandler(this.context2, this.cameraInfo);
                if (this.liveViewSession != null) {
                    this.liveViewState = this.liveViewSession.getPendingState();
                }
            }
            // liveViewState is passed as is, so it stays null when no camera or no live-view
            // handler was found.
            ExposureMenu.ExposureMenuEntries settingVal = this.settings.new ExposureMenuEntries(this.liveViewState);
            // In the constructor the snapshot field is still null and settingVal is a new object,
            // so this reference check always passes and the snapshot is always stored.
            if (this.currentSettingSnapshot != settingVal) {
                // Walks the matching entries of both snapshots; the result is not used.
                if (this.currentSettingSnapshot != null) {
                    // Compares the two array references, not their contents.
                    if (this.currentSettingSnapshot.displayValues != settingVal.displayValues) {
                        for (int i = 0; i < settingVal.displayValues.length; i++) {
                            if (!this.currentSettingSnapshot.displayValues[i].equalsIgnoreCase(settingVal.displayValues[i])) {
                                break;
                            }
                        }
                    }
                }
                this.currentSettingSnapshot = settingVal;
            }
        }
    }

    /**
     * onSuccess is reported first, before any check, so a caller with no current camera sees
     * onSuccess and then onErrorMessage. Otherwise the write runs on a new thread and this method
     * returns at once.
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
                // Only an ok result clears the session listener and fires onComplete; a failed
                // result reports nothing more.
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
     * index must lie within commandValues: index 3 sends commandValues[3] under the key
     * "exposure", and an index past the end throws ArrayIndexOutOfBoundsException.
     */
    public void setExposureIndex(int index) {
        if (AppContainer.getCameraState() != null) {
            this.cameraInfo = AppContainer.getCameraState().getCurrentCamera();
            if (this.cameraInfo != null) {
                this.liveViewSession = ConnectionManager.getLiveViewHandler(this.context2, this.cameraInfo);
                if (this.liveViewSession != null) {
                    this.liveViewState = this.liveViewSession.getPendingState();
                }
            }
            ExposureMenu.ExposureMenuEntries settingVal = this.settings.new ExposureMenuEntries(this.liveViewState);
            if ((this.currentSettingSnapshot != null) &&
                    (this.currentSettingSnapshot.displayValues != settingVal.displayValues)) {
                for (int i = 0; i < settingVal.displayValues.length; i++) {
                    if (!this.currentSettingSnapshot.displayValues[i].equalsIgnoreCase(settingVal.displayValues[i])) {
                        break;
                    }
                }
            }
            // Replaced on each call that finds camera state, so the value sent comes from the
            // current pending state.
            this.currentSettingSnapshot = settingVal;
        }
        sendSettingAsync("exposure", this.currentSettingSnapshot.commandValues[index], liveViewCallback);
    }
}

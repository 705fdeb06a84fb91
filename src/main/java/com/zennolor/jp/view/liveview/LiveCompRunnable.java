/*
 * Sends a 'livecomp' setting with the given command to the camera under the model's lock. For
 * 'start' or 'exit', ignoring case, it also looks up the live-view control for the current camera
 * and attaches a StartCallback, whose completion reapplies the menu through the handler.
 */
package com.zennolor.jp.view.liveview;

import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.store.AppContainer;

class LiveCompRunnable implements Runnable {
    final String command;
    final LiveViewAssistModel assistModel;

    LiveCompRunnable(LiveViewAssistModel assistModel, String command) {
        this.assistModel = assistModel;
        this.command = command;
    }

    @Override
    public void run() {
        synchronized (assistModel.lock) {
            // Without a session the setting is skipped, yet start and exit still attach the
            // callback.
            if (assistModel.session != null) {
                assistModel.session.setSetting("livecomp", command, null);
            }

            if (command.equalsIgnoreCase("start") || command.equalsIgnoreCase("exit")) {
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                LiveViewControl liveViewControl = ConnectionManager.getLiveViewHandler(assistModel.context, cameraInfo);
                if (liveViewControl == null) {
                    return;
                }
                StartCallback callback = new StartCallback(this, liveViewControl);
                liveViewControl.setListener(callback);
            }
        }
    }
}

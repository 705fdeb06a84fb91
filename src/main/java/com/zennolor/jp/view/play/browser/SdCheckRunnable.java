/*
 * Asks the camera to set "current_sd" to the given path and reports the result through the
 * fragment's handler: success reselects the folder at the stored index, and failure shows a
 * cannot-switch dialog.
 */
package com.zennolor.jp.view.play.browser;

import app.camera.CameraRemote;

class SdCheckRunnable implements Runnable {
    final String path;
    final CameraRemote camera;
    final PlayListFragment fragment;
    final int index;

    SdCheckRunnable(PlayListFragment playListFragment, CameraRemote cameraRemote, String str, int i) {
        this.fragment = playListFragment;
        this.camera = cameraRemote;
        this.path = str;
        this.index = i;
    }

    @Override
    public void run() {
        if (this.camera.setSetting("current_sd", this.path, null).isOk()) {
            if (this.fragment.handler != null) {
                this.fragment.handler.post(new SdRetryRunnable(this));
            }
        } else if (this.fragment.handler != null) {
            this.fragment.handler.post(new SdSwitchErrorRunnable(this));
        }
    }
}

/*
 * Runs on the fragment's handler after the camera rejects the SD switch: it closes any open
 * dialogs for the play activity, then shows the cannot-switch-SD event dialog.
 */
package com.zennolor.jp.view.play.browser;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;

class SdSwitchErrorRunnable implements Runnable {
    final SdCheckRunnable check;

    SdSwitchErrorRunnable(SdCheckRunnable sdCheckRunnable) {
        this.check = sdCheckRunnable;
    }

    @Override
    public void run() {
        DialogManager.dismissAllOnUiThread(this.check.fragment.getPlayActivity());
        DialogManager.showDialog(this.check.fragment.getPlayActivity(), CameraAppEvent.ON_CANNOT_SWITCH_CUR_SD, null);
    }
}

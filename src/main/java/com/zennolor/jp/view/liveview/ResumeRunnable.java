/*
 * Posted by StartCallback on completion; reapplies the menu with the live-view control that
 * callback holds.
 */
package com.zennolor.jp.view.liveview;

class ResumeRunnable implements Runnable {
    final StartCallback callback;
    ResumeRunnable(StartCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.runnable.assistModel.applyMenu(callback.control);
    }
}

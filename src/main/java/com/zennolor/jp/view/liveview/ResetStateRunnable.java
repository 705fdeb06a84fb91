/*
 * Posted on a touch-AE release to hide the pause indicator, level and metering;
 * ResetStateDelayedRunnable shows them again.
 */
package com.zennolor.jp.view.liveview;

class ResetStateRunnable implements Runnable {
    final TouchAeListener listener;
    ResetStateRunnable(TouchAeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.assistModel.pauseIndicator.setValue(false);
        listener.assistModel.levelOn.setValue(false);
        listener.assistModel.meteringVisible.setValue(false);
    }
}

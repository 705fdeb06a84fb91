/*
 * Runs on the handler after the one-second reset timer fires: shows the pause indicator, level and
 * metering again and hides the AF area.
 */
package com.zennolor.jp.view.liveview;

class ResetStateDelayedRunnable implements Runnable {
    final ResetTimerTask task;
    ResetStateDelayedRunnable(ResetTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.assistModel.pauseIndicator.setValue(true);
        task.listener.assistModel.levelOn.setValue(true);
        task.listener.assistModel.meteringVisible.setValue(true);
        task.listener.assistModel.afAreaShown.setValue(false);
    }
}

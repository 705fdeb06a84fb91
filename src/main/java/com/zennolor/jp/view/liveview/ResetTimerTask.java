/*
 * Timer job for the touch-AE reset: cancels and clears the model's timer, then posts
 * ResetStateDelayedRunnable so the views change on the handler.
 */
package com.zennolor.jp.view.liveview;

import java.util.TimerTask;

class ResetTimerTask extends TimerTask {
    final TouchAeListener listener;

    ResetTimerTask(TouchAeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.assistModel.resetTimer.cancel();
        listener.assistModel.resetTimer = null;
        listener.assistModel.handler.post(new ResetStateDelayedRunnable(this));
    }
}

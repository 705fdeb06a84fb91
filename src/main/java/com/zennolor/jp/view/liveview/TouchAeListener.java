/*
 * Touch-AE gesture handler bound to an outer LiveViewAssistModel; most gestures are no-ops. A
 * release hides the indicators at once and sends the AE touch position under the shared lock,
 * while each drag restarts a one-second daemon timer whose task shows them again.
 */
package com.zennolor.jp.view.liveview;

import java.math.BigDecimal;
import java.util.Timer;

class TouchAeListener extends LiveViewBaseViewModel.CameraCommandHandler {
    final LiveViewAssistModel assistModel;

    TouchAeListener(LiveViewAssistModel assistModel) {
        assistModel.super();
        this.assistModel = assistModel;
    }

    @Override
    public void onPinchStart(int centerX, int centerY) {
    }

    @Override
    public void onPinch(int centerX, int centerY, int distanceX, int distanceY) {
    }

    @Override
    public void onPinchEnd(int centerX, int centerY, int distanceX, int distanceY) {
    }

    @Override
    public void onChangeScale(BigDecimal scaleDistance) {
    }

    @Override
    public void onDrag(int xPermil, int yPermil) {
        // Cancelling the earlier timer first means a burst of drags yields one reset, 1000 ms
        // after the last drag.
        if (assistModel.resetTimer != null) {
            assistModel.resetTimer.cancel();
            assistModel.resetTimer = null;
        }

        // A daemon timer thread does not keep the process alive.
        assistModel.resetTimer = new Timer(true);
        assistModel.resetTimer.schedule(new ResetTimerTask(this), 1000);
    }

    @Override
    public void onAreaChanged(int centerX, int centerY, int distanceX, int distanceY) {
    }

    @Override
    public void onMove(int xPermil, int yPermil) {
    }

    @Override
    public void onRelease(int xPermil, int yPermil) {
        // Posted before taking the lock, so the indicator change never waits on camera commands
        // holding it.
        assistModel.handler.post(new ResetStateRunnable(this));

        synchronized (assistModel.lock) {
            assistModel.sendAeTouchPosition(xPermil, yPermil);
        }
    }

    @Override
    public void onFlingEnd() {
    }

    @Override
    public void onLongPress(int xPermil, int yPermil) {
    }

    @Override
    public void onDoubleTap(int xPermil, int yPermil) {
    }

    @Override
    public void clearTouchPoint() {
    }

    @Override
    public LiveViewBaseViewModel.AssistMode getFocusMode() {
        return LiveViewBaseViewModel.AssistMode.TouchAE;
    }
}

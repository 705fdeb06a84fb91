/*
 * Pinpoint-scale gesture listener bound to an outer LiveViewAssistModel. A move sends a pinpoint
 * request with the display off only at focus limit 3; a drag sends the touch position in dual mode
 * or with the page visible; a long press continues a drag, and a fling end calls changeAssistMode
 * with Pinpoint at 0,0.
 */
package com.zennolor.jp.view.liveview;

import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.PlayAction;

class PinpointScaleMode extends LiveViewAssistModel.MfAssistGestureListener {
    final LiveViewAssistModel assistModel;
    PinpointScaleMode(LiveViewAssistModel assistModel) {
        assistModel.super();
        this.assistModel = assistModel;
    }

    @Override
    public void onMove(int xPermil, int yPermil) {
        if (assistModel.getFocusLimit() == 3) {
            assistModel.doubleTapCommon(false, DisplayLayout.Off, FocusMode.Pinpoint, xPermil, yPermil);
        }
    }

    @Override
    public void onDrag(int xPermil, int yPermil) {

        if (assistModel.isDualModeActive() || assistModel.isPageVisible()) {
            synchronized (assistModel.lock) {
                // Sent as 'x/y' text, e.g. '500/250'.
                assistModel.session.setSetting("touch", String.valueOf(xPermil) + "/" + String.valueOf(yPermil), "on");
            }
        }
    }

    @Override
    public void onLongPress(int xPermil, int yPermil) {
        handleDrag(PlayAction.Continue, xPermil, yPermil, false);
    }

    @Override
    public void onFlingEnd() {

        changeAssistMode(FocusMode.Pinpoint, 0, 0);
    }

    @Override
    public LiveViewBaseViewModel.AssistMode getFocusMode() {

        return LiveViewBaseViewModel.AssistMode.PinpointScale;
    }
}

/*
 * Takes the camera out of touch AE or the MF assist display while holding owner.lock, and passes
 * whichever response it got to FocusResultRunnable. At most one of the two responses is set; when
 * neither branch sends a request, both stay null. The touch fields are not used here and are only
 * carried on for BurstShutterStartRunnable.
 */
package com.zennolor.jp.view.liveview;

import app.camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.log.Logger2;

// Leaves touch AE or the MF assist display, then hands the responses to the UI thread.
class FocusExitRunnable implements Runnable {
    final LiveViewAssistModel owner;
    final boolean                           touchCapture;
    final int                              touchX;
    final int                              touchY;
    FocusExitRunnable(LiveViewAssistModel model,boolean capture,int x,int y){owner=model;touchCapture=capture;touchX=x;touchY=y; }
    @Override
    public void run() {
        CameraResponse aeResponse=null;
        CameraResponse assistResponse=null;
        synchronized (owner.lock) {
            if (owner.callbackListener.getFocusMode()== LiveViewBaseViewModel.AssistMode.TouchAE) {
                owner.touchAeActive =false;
                aeResponse=owner.session.setSetting("touchae_ctrl","off",null);
            } else {
                // The assist display is turned off only when it is allowed or a capture is
                // running. Zoom levels are reset even if that request fails.
                if (owner.assistDispAllowed ||owner.captureInProgress) {
                    String
                            temp=FocusMode.MfAssist +"/"+0+"/"+0;
                    assistResponse=owner.session.assistDisplay(DisplayLayout.Off.toString(), temp);
                    if (!assistResponse.isOk()) { Logger2.w("LiveViewLumixViewModel","OnFocusExit assistDisp error."); }
                    owner.resetZoomLevels();
                } else {
                    // No request is sent on this path; only a pending view restart is carried out.
                    if (owner.viewRestartNeeded) { owner.restartViewState(); }
                }
            }
            // The post happens while the lock is still held.
            if (owner.handler!=null) owner.handler.post(new FocusResultRunnable(this,aeResponse,assistResponse));
        }

    }
}

/*
 * Fires the shutter once focus exit has been handled, off the UI thread, and posts the camera's
 * answer back as a ShutterResultRunnable. It sends a touch capture or a plain capture, and on
 * failure undoes the capture and assist state it set. It then settles the touch-AF state held on
 * the owner (afState, afReleased, touchAfPending) and stops and restarts the poll thread around
 * the shot.
 */
package com.zennolor.jp.view.liveview;

import app.camera.CameraResponse;
import app.log.Logger2;
import app.store.AppContainer;

class BurstShutterStartRunnable implements Runnable {
    final FocusResultRunnable result;
     BurstShutterStartRunnable(FocusResultRunnable focusResult){
         result=focusResult;
    }
    @Override
    public void run() {
        // The logs call histogramShown the wait for the SD write; it is raised before the shot
        // unless the owner skips that wait.
        if (!result.exit.owner.skipsWriteWait()) {
            {result.exit.owner.histogramShown = true;
                Logger2.d("LiveViewLumixViewModel_B","_isWaitingForSDWrFin(true)");
            }
        }
        CameraResponse o_;
        result.exit.owner.setCaptureInProgress(true);
        if (result.exit.touchCapture) {
            // The position is sent as "x/y", so touchX 120 and touchY 340 give "120/340".
            o_ = result.exit.owner.session.setSetting("touch", result.exit.touchX+"/"+ result.exit.touchY,"on");
            Logger2.i("LiveViewLumixViewModel_B","OnBurstShutterStart[TouchCapture]\u2605");
        }else{
            o_ = result.exit.owner.session.camCmd(null, "capture", null);
            Logger2.i("LiveViewLumixViewModel_B","OnBurstShutterStart[Capture]\u2605");
        }
        // A failed send clears the capture flag, the write wait and the assist mode here;
        // ShutterResultRunnable reports the error later.
        if (!o_.isOk()) {
            {
                result.exit.owner.setCaptureInProgress( false);
                result.exit.owner.histogramShown = false;
                result.exit.owner.disableAssistMode();
                Logger2.d("LiveViewLumixViewModel_B","_isWaitingForSDWrFin(false) !IsSucceed");
            }
        }
        // When AF was released during the shot, afState 2 also sends touch "0/0" off, if a camera
        // is still connected. In every case afState drops to 0 and the release flag is cleared.
        if (result.exit.owner.afReleased) {
            if (result.exit.owner.afState==2){
                if (AppContainer.getCameraState().getCurrentCamera()!=null) {
                    result.exit.owner.session.setSetting("touch",0+"/"+0, "off");
                }
                Logger2.i("LiveViewLumixViewModel_B","OnBurstShutterStart[TouchCaptureCancel]\u2605\u2605");
            }
            result.exit.owner.afState=0;
            result.exit.owner.afReleased=false;
        }else
        if (result.exit.owner.isPollingDisabled()){
            if (!o_.isOk()){
                result.exit.owner.afState=0;
            }
        }else{
            // The poll thread is always stopped, but it restarts only when the capture request
            // succeeded; on failure afState is reset instead.
            result.exit.owner.pollThread.stop();
            if (o_.isOk()){
                result.exit.owner.pollThread.start();
            } else {
                result.exit.owner.afState=0;
            }
        }
        result.exit.owner.touchAfPending=false;
        // With no handler the result is dropped, so ShutterResultRunnable does not run.
        if (result.exit.owner.handler==null)return;
        result.exit.owner.handler.post(new ShutterResultRunnable (this,o_));
    }
}

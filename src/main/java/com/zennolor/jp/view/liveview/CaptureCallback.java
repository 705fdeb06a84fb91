/*
 * Waits for the live-view control to finish after an hrs start or exit, then clears face detection
 * and posts ResumeCaptureRunnable; success and error messages are ignored.
 */
package com.zennolor.jp.view.liveview;

class CaptureCallback implements LiveViewControl.LiveViewCallback {
    final HrsCommandRunnable hrs;
    final LiveViewControl control;
    CaptureCallback(HrsCommandRunnable hrsCommand,LiveViewControl liveViewControl){
        hrs=hrsCommand;control=liveViewControl;
    }
    @Override
    public void onSuccess(){}
    @Override
    public void onErrorMessage(String s) { }
    @Override
    public void onComplete() {
        // With no handler, face detection is left as it was.
        if (hrs.owner.handler==null)return;
        hrs.owner.setFaceDetect(false);
        hrs.owner.handler.post(new ResumeCaptureRunnable(this));
    }

}

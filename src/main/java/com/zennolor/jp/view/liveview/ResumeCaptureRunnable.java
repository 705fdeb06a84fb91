/*
 * Once an hrs capture has completed, marks it finished and reapplies the menu from the control
 * that reported completion.
 */
package com.zennolor.jp.view.liveview;

class ResumeCaptureRunnable implements Runnable {
    final CaptureCallback callback;
    ResumeCaptureRunnable(CaptureCallback captureCallback){
        callback=captureCallback;
    }
    @Override
    public void run() {
        callback.hrs.owner.setHrsFinished(true);
        callback.hrs.owner.applyMenu(callback.control);
    }
}

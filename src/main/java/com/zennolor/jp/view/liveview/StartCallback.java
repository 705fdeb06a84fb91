/*
 * Live-view callback attached by LiveCompRunnable that handles only completion: if the model has a
 * handler, it turns face detection off and posts ResumeRunnable; with no handler it does nothing.
 */
package com.zennolor.jp.view.liveview;

class StartCallback implements LiveViewControl.LiveViewCallback {
    final LiveCompRunnable runnable;
    final LiveViewControl control;

    StartCallback(LiveCompRunnable runnable, LiveViewControl control) {
        this.runnable  = runnable;
        this.control = control;
    }
    @Override
    public void onSuccess() {

    }
    @Override
    public void onErrorMessage(String message) {

    }
    @Override
    public void onComplete() {
        if (runnable.assistModel.handler == null) {
            return;
        }
        runnable.assistModel.setFaceDetect(false);
        runnable.assistModel.handler.post(new ResumeRunnable(this));
    }
}

/*
 * Started on a new thread by clearTouchPoint, it enters AF/MF assist on the camera while holding
 * the model's lock throughout. With assist on, it first requests an AF/AE lock and releases it if
 * that fails; digital-scope mode stops after the lock. It then sends an MF-assist display request
 * and posts AssistAcceptRunnable or AssistRejectRunnable to the model's handler to apply the
 * reply, releasing the lock on other errors.
 */
package com.zennolor.jp.view.liveview;

import app.camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.log.Logger2;

class AfMfAssistTask implements Runnable {
    final TouchGestureListener gestureListener;
    AfMfAssistTask(TouchGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }
    @Override
    public void run() {
        CameraResponse response;
        // Camera calls and flag updates here share the lock that touch handlers take for their own
        // camera commands, so they cannot interleave.
        synchronized (gestureListener.assistModel.lock) {
            LiveViewBaseViewModel viewModel = gestureListener.assistModel;
            if (viewModel.isAfMfAssistOn) {
                // Digital-scope mode always returns from this branch, so it never sends the
                // assist-display request below.
                if (viewModel.callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.DigitalScope) {
                    // hasPendingRefresh set means an earlier lock succeeded, so the lock is not
                    // sent again while it stays set.
                    if (!gestureListener.assistModel.hasPendingRefresh) {
                        response = gestureListener.assistModel.session.camCtrl("af_ae_lock", "on", null);
                        // Set before the reply is known: clearTouchPoint starts this task only
                        // while hasLensInfo is false, so no second task starts until a failure
                        // clears it.
                        gestureListener.assistModel.hasLensInfo = true;
                        if (response.isOk()) {
                            gestureListener.assistModel.hasPendingRefresh = true;
                            Logger2.debug("LiveViewLumixViewModel", "enterAfMfAssist afAeLock on success.");
                        } else {
                            // Only a timeout is reported to the error listener; other failures are
                            // just logged or silent.
                            if (response.isTimeout() && gestureListener.assistModel.errorListener != null) {
                                gestureListener.assistModel.errorListener.onError();
                            }
                            gestureListener.assistModel.hasLensInfo = false;
                            response = gestureListener.assistModel.session.camCtrl("af_ae_lock", "off", null);
                            if (!response.isOk()) {
                                Logger2.debug("LiveViewLumixViewModel", "enterAfMfAssist afAeLock off error.");
                            }
                        }
                    }
                    return;
                }
                // Lock AF/AE first; on failure release the lock again
                response = gestureListener.assistModel.session.camCtrl("af_ae_lock", "on", null);
                if (gestureListener.assistModel.isAfMfAssistOn) {
                    gestureListener.assistModel.hasLensInfo = true;
                }
                if (!response.isOk()) {
                    Logger2.debug("LiveViewLumixViewModel", "enterAfMfAssist afAeLock on error.");
                    if (response.isTimeout() && gestureListener.assistModel.errorListener != null) {
                        gestureListener.assistModel.errorListener.onError();
                    }
                    gestureListener.assistModel.hasLensInfo = false;
                    response = gestureListener.assistModel.session.camCtrl("af_ae_lock", "off", null);
                    if (!response.isOk()) {
                        Logger2.debug("LiveViewLumixViewModel", "enterAfMfAssist afAeLock off error.");
                    }
                    return;
                }

            }
            gestureListener.assistModel.session.closeConnection();
            // Focus mode, x and y joined by '/', with both coordinates fixed at 0.
            String value = FocusMode.MfAssist + "/" + String.valueOf(0) + "/" + String.valueOf(0);
            response = gestureListener.assistModel.session.assistDisplay(DisplayLayout.CurrentAuto.toString(), value);
            // A null reply counts as accepted and is passed on as is; success also clears
            // pendingFocusExit.
            if (response == null || response.isOk()) {
                gestureListener.assistModel.pendingFocusExit = false;
                if (gestureListener.assistModel.handler != null) {
                    gestureListener.assistModel.handler.post(new AssistAcceptRunnable(this, response));
                }
            } else {
                Logger2.debug("LiveViewLumixViewModel", "enterAfMfAssist assistDisp error.");
                // AssistAcceptRunnable sets this back to true when a later request succeeds.
                gestureListener.assistModel.assistDispAllowed = false;
                // An explicit 'err_reject' keeps the AF/AE lock and still applies the reply's
                // magnification through AssistRejectRunnable; any other error clears hasLensInfo
                // and releases the lock.
                if (response.getResult().equalsIgnoreCase("err_reject")) {
                        if (gestureListener.assistModel.handler != null) {
                            gestureListener.assistModel.handler.post(new AssistRejectRunnable(this, response));
                        }
                } else {
                    gestureListener.assistModel.hasLensInfo = false;
                    response = gestureListener.assistModel.session.camCtrl("af_ae_lock", "off", null);
                    if (!response.isOk()) {
                        Logger2.debug("LiveViewLumixViewModel", "enterAfMfAssist afAeLock off2 error.");
                    }
                }
            }
        }
    }
}

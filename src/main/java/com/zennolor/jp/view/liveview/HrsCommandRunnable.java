/*
 * Sends an hrs command to the camera under owner.lock, the same lock FocusExitRunnable uses, and
 * then follows up by command type. "abort" clears the preview block and posts AbortRunnable.
 * "start" and "exit" clear the block and register a CaptureCallback on the current live-view
 * control.
 */
package com.zennolor.jp.view.liveview;

import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.store.AppContainer;

class HrsCommandRunnable implements Runnable{
    final LiveViewAssistModel owner;
    final String command;
    HrsCommandRunnable(LiveViewAssistModel model,String hrsCommand){
        owner=model;command=hrsCommand;
    }
    @Override
    public void run(){
        synchronized (owner.lock) {
            // Without a session nothing is sent, but the flags and follow-ups below still run.
            if (owner.session != null) {
                owner.session.setSetting("hrs", command, null);
            }
            if (command.equalsIgnoreCase("abort")) {
                owner.previewBlocked = false;
                // With no handler (the screen was released) the UI follow-up is dropped.
                if (owner.handler != null) {
                    owner.handler.post(new AbortRunnable(this));
                }
            }
            if ((command.equalsIgnoreCase("start")) || (command.equalsIgnoreCase("exit"))) {
                owner.previewBlocked = false;
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                final LiveViewControl control = ConnectionManager.getLiveViewHandler(owner.context, cameraInfo);
                // With no control for the current camera, no callback is registered and the resume
                // step never happens.
                if (control == null) {
                    return;
                }

                control.setListener(new CaptureCallback(this,control));
            }
        }
    }
}

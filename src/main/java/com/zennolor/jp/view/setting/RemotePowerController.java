/*
 * Sends a power-off command to the current remote camera and passes the command's result to an
 * optional callback. Callers build it or call init with a context, handler and event listener,
 * register a ResultCallback, then call powerOff; the work runs on a new thread, so the callback is
 * invoked on that worker thread, not on the handler's thread.
 */
package com.zennolor.jp.view.setting;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;

import com.zennolor.jp.service.DeviceService;

import app.camera.CameraRemote;
import app.camera.CameraResponse;

import app.camera.CameraInfo;

import app.store.AppContainer;

public class RemotePowerController extends BaseViewModel {

    protected HomeAppSettingActivity.ResultCallback resultCallback;

    public RemotePowerController(Context context, Handler handler) {
        super(context, handler, null, null, null);
    }

    public RemotePowerController(Context context, Handler handler, DeviceService.EventListener eventListener) {
        super(context, handler, null, eventListener, null);
    }

    // Sends the power-off command to the remotely connected camera on a worker thread
    public void powerOff() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                // Returns without calling the callback when no camera is selected or the selected
                // one is not connected.
                if (cameraInfo == null || !cameraInfo.isConnected()) {
                    return;
                }
                // An existing session is reused as is, whichever camera it was built for; a new
                // one is made only when none exists yet.
                if (session == null) {
                    session = new CameraRemote(cameraInfo.address, cameraInfo.getUuid());
                }
                CameraResponse cameraResponse = session.camCmd(null, "poweroff", null);
                // The callback is optional; without one the response is dropped.
                if (resultCallback != null) {
                    resultCallback.onResult(cameraResponse.getResult());
                }
            }
        }).start();
    }

    /**
     * Re-initialises the base with the same arguments as the three-argument constructor and also
     * assigns context and handler directly.
     */
    public void init(Context context, Handler handler, DeviceService.EventListener eventListener) {
        super.initialize(context, handler, null, eventListener, null);
        this.context = context;
        this.handler = handler;
    }

    public void setResultCallback(HomeAppSettingActivity.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}

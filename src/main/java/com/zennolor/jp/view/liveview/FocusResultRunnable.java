/*
 * Applies the response from FocusExitRunnable to the owner's view state, then starts the shutter
 * thread. A successful touch-AE response resets scaling to Normal. A successful assist response
 * copies mode, position and magnification. A failed or missing response changes nothing, but the
 * shutter still starts.
 */
package com.zennolor.jp.view.liveview;

import android.graphics.Point;

import java.math.BigDecimal;

import app.camera.CameraResponse;
import app.camera.ZoomSettings;
import app.model.ConnectionManager;
import app.store.AppContainer;

class FocusResultRunnable implements Runnable {
    final FocusExitRunnable exit;
    final CameraResponse aeResponse;
    final CameraResponse assistResponse;
    FocusResultRunnable(FocusExitRunnable focusExit,CameraResponse aeResult,CameraResponse assistResult){
        exit=focusExit;aeResponse=aeResult;assistResponse=assistResult;
    }
    @Override
    public void run() {
        if (aeResponse!=null && aeResponse.isOk()) {
            exit.owner.setScaleState(LiveViewBaseViewModel.AssistMode.Normal,null);
            exit.owner.updateViewState(false);
            exit.owner.refreshStatusIndicators(exit.owner.isCameraAutoMode(),exit.owner.getFocusLimit());
            exit.owner.applyMenu(ConnectionManager.getLiveViewHandler(exit.owner.context, AppContainer.getCameraState().getCurrentCamera()));

        }else if (assistResponse!=null&& assistResponse.isOk()) {
            int xPermil = assistResponse.getInt(ZoomSettings.xPermil.ordinal());
            int yPermil = assistResponse.getInt(ZoomSettings.yPermil.ordinal());
            // The x and y positions are read in permil, so 500/500 is the centre of the frame.
            exit.owner.setScaleMode(assistResponse.getString(ZoomSettings.mode.ordinal()),  xPermil,yPermil);
            // Magnification arrives in hundredths.
            exit.owner.aspectValue =new BigDecimal(assistResponse.getInt(ZoomSettings.mag.ordinal()))
                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
            exit.owner.focusDistance.setValue(exit.owner.aspectValue);
            // A negative coordinate leaves the last touch position unchanged.
            if (xPermil >= 0 && yPermil >= 0) {
                exit.owner.touchPosition.setValue(new Point(xPermil, yPermil));
            }
            exit.owner.applyMagnification(assistResponse);
            exit.owner.updateViewState(false);
            exit.owner.refreshStatusIndicators(exit.owner.isCameraAutoMode(),exit.owner.getFocusLimit());
            exit.owner.applyMenu(ConnectionManager.getLiveViewHandler(exit.owner.context, AppContainer.getCameraState().getCurrentCamera()));
        }
        // The capture runs on its own thread because BurstShutterStartRunnable sends blocking
        // camera commands.
        Thread t0=new Thread(new BurstShutterStartRunnable(this));

        t0.start();

    }
}

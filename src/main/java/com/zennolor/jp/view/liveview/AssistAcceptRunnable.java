/*
 * Applies an accepted assist-display reply to the model on the handler it was posted to. Layout,
 * magnification and touch position are read from the reply by ZoomSettings ordinal and pushed into
 * the model's observable values before magnification, view state and indicators are refreshed.
 */
package com.zennolor.jp.view.liveview;

import android.graphics.Point;

import java.math.BigDecimal;

import app.camera.CameraResponse;
import app.camera.DisplayLayout;
import app.camera.ZoomSettings;
import app.log.Logger2;

class AssistAcceptRunnable implements Runnable {
    final AfMfAssistTask task;
    final CameraResponse response;
    AssistAcceptRunnable(AfMfAssistTask task, CameraResponse response) {
        this.task = task;
        this.response = response;
    }
    @Override
    public void run() {
        LiveViewBaseViewModel viewModel = task.gestureListener.assistModel;
        viewModel.assistDispAllowed = true;
        // Only Full and Pinp, matched ignoring case, set the scale state, enable review and change
        // displayMode; any other value is logged and changes none of them.
        String mode = response.getString(ZoomSettings.mode.ordinal());
        String full = DisplayLayout.Full.toString();
        String pinp = DisplayLayout.Pinp.toString();
        if (mode.equalsIgnoreCase(full)   || mode.equalsIgnoreCase(pinp)) {
            viewModel.setScaleState(LiveViewBaseViewModel.AssistMode.AFMFAssist, null);
            viewModel.reviewEnabled.setValue(true);
            if (mode.equalsIgnoreCase(full)) {
                viewModel.displayMode = DisplayLayout.Full;
            } else {
                viewModel.displayMode = DisplayLayout.Pinp;
            }
        } else {
            Logger2.debug("LiveViewLumixViewModel", "setScaleMode invalid param = " + mode);
        }
        // Published even for an invalid layout, so observers then get the unchanged displayMode.
        viewModel.lensInfo.setValue(viewModel.displayMode);

        // Magnification comes in hundredths and keeps one decimal, rounding half up: 250 gives
        // 2.5, 125 gives 1.3.
        viewModel.aspectValue = new BigDecimal(response.getInt(ZoomSettings.mag.ordinal())).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
        viewModel.focusDistance.setValue(viewModel.aspectValue);
        int xPermil = response.getInt(ZoomSettings.xPermil.ordinal());
        int yPermil = response.getInt(ZoomSettings.yPermil.ordinal());
        // A negative coordinate keeps the previous touch position.
        if (xPermil >= 0 && yPermil >= 0) {
            Point position = new Point(xPermil, yPermil);
            viewModel.touchPosition.setValue(position);
        }
        viewModel.applyMagnification(response);

        viewModel.updateViewState(true);
        viewModel.refreshStatusIndicators(viewModel.isCameraAutoMode(), viewModel.getFocusLimit());
    }
}

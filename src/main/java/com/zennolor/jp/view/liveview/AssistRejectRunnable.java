/*
 * Applies a rejected assist-display reply: it sets pendingFocusExit, still enters AFMFAssist scale
 * state with review on and applies the reply's magnification, but, unlike the accept path, leaves
 * displayMode, lensInfo and the touch position as they were.
 */
package com.zennolor.jp.view.liveview;

import java.math.BigDecimal;

import app.camera.CameraResponse;
import app.camera.ZoomSettings;

class AssistRejectRunnable implements Runnable {

    final CameraResponse response;
    final AfMfAssistTask task;

    AssistRejectRunnable(AfMfAssistTask task, CameraResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        LiveViewBaseViewModel viewModel = task.gestureListener.assistModel;
        viewModel.pendingFocusExit = true;
        viewModel.setScaleState(LiveViewBaseViewModel.AssistMode.AFMFAssist, null);
        viewModel.reviewEnabled.setValue(true);
        // Same hundredths-to-one-decimal conversion, e.g. 300 gives 3.0.
        viewModel.aspectValue = new BigDecimal(response.getInt(ZoomSettings.mag.ordinal())).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
        viewModel.focusDistance.setValue(viewModel.aspectValue);
        viewModel.applyMagnification(response);
        viewModel.updateViewState(true);
        viewModel.refreshStatusIndicators(viewModel.isCameraAutoMode(), viewModel.getFocusLimit());
    }
}

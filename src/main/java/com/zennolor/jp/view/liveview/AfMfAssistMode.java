/*
 * Gesture listener bound to an outer LiveViewAssistModel that reports AFMFAssist as its focus mode
 * and inherits every other gesture handler unchanged.
 */
package com.zennolor.jp.view.liveview;

class AfMfAssistMode extends LiveViewAssistModel.MfAssistGestureListener {
    final LiveViewAssistModel assistModel;

    AfMfAssistMode(LiveViewAssistModel assistModel) {
        assistModel.super();
        this.assistModel = assistModel;
    }

    @Override
    public LiveViewBaseViewModel.AssistMode getFocusMode() {
        return LiveViewBaseViewModel.AssistMode.AFMFAssist;
    }
}

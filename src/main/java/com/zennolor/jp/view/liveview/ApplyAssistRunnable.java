/*
 * Posted to the handler by clearTouchPoint when assist is skipped; refreshes the view state and
 * status indicators from the model's current auto mode and focus limit.
 */
package com.zennolor.jp.view.liveview;

class ApplyAssistRunnable implements Runnable {
    final TouchGestureListener gestureListener;
    ApplyAssistRunnable(TouchGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void run() {
        gestureListener.assistModel.updateViewState(true);
        gestureListener.assistModel.refreshStatusIndicators(gestureListener.assistModel.isCameraAutoMode(), gestureListener.assistModel.getFocusLimit());
    }
}

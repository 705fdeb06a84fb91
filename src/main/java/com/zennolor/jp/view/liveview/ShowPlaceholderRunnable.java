/*
 * Posted at pinch start when the view is not ready: clears recording state, progress, grid and the
 * AF assist flag, then shows the fixed placeholder resource in the frame view, which is made
 * visible. It reverses the flags ShowBitmapRunnable sets.
 */
package com.zennolor.jp.view.liveview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

class ShowPlaceholderRunnable implements Runnable {
    final TouchGestureListener gestureListener;
    ShowPlaceholderRunnable(TouchGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }
    @Override
    public void run() {
        LiveViewBaseViewModel assistModel = gestureListener.assistModel;
        assistModel.setRecordingState(false);
        assistModel.progressVisible.setValue(false);
        assistModel.gridVisible.setValue(false);
        assistModel.afAssistOn.setValue(false);
        Activity activity = (Activity)assistModel.context;
        ImageView frame = activity.findViewById(2131296364);
        if (frame == null) {
            return;
        }
        frame.setImageResource(2131239996);
        frame.setVisibility(View.VISIBLE);
    }
}

/*
 * Posted on double tap when the view is not ready. Unless assist is both skipped and locked, it
 * updates recording state or switch icons depending on face detection. It then shows progress and
 * grid and makes the frame view visible with the stored bitmap or a fixed fallback resource.
 */
package com.zennolor.jp.view.liveview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.log.AppUtils;

class ShowBitmapRunnable implements Runnable {
    final TouchGestureListener gestureListener;
    ShowBitmapRunnable(TouchGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void run() {
        LiveViewBaseViewModel assistModel = gestureListener.assistModel;
        if (!assistModel.assistSkipped || !assistModel.isAssistLocked()) {
            if (assistModel.isFaceDetect()) {
                assistModel.setRecordingState(true);
            } else {
                assistModel.updateSwitchIcons();
            }
        }
        assistModel.progressVisible.setValue(true);
        assistModel.gridVisible.setValue(true);
        // The model's context must be an Activity, or this cast throws.
        Activity activity = (Activity)assistModel.context;
        ImageView frame = activity.findViewById(2131296364);
        // Without the frame view, afAssistOn stays as it was and no image is set.
        if (frame == null) {
            return;
        }
        frame.setVisibility(View.VISIBLE);
        assistModel.afAssistOn.setValue(true);
        Bitmap bitmap = AppUtils.loadBitmap(assistModel.context);
        if (bitmap != null) {
            frame.setImageBitmap(bitmap);
        } else {
            frame.setImageResource(2131239996);
        }
    }
}

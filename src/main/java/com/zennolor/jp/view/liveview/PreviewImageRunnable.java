/*
 * Loads a bitmap through AppUtils and shows it in preview_image. owner.context must be an
 * Activity. A null bitmap keeps the old image, but the view is still made visible.
 */
package com.zennolor.jp.view.liveview;

import app.log.AppUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zennolor.jp.R;

class PreviewImageRunnable implements Runnable {
    final LiveViewAssistModel owner;
    PreviewImageRunnable(LiveViewAssistModel model){
        owner=model;
    }
    @Override
    public void run() {
        Bitmap bitmap = AppUtils.loadBitmap(owner.context);
        ImageView imageView =((Activity) owner.context).findViewById(R.id.preview_image);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setVisibility(View.VISIBLE);
    }
}

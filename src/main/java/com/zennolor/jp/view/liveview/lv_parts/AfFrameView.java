/*
 * Wraps one ImageView in an integer value property whose overridden setter first stores the id and
 * then shows or hides the image, so each set updates the view at once.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.widget.ImageView;

import app.base.ValueProperty;

/**
 * The AF frame label of live view: imageObserver takes a drawable id; 0 hides the label.
 */
public class AfFrameView {
    private final ImageView imageView;

    public ValueProperty<Integer> imageObserver = new ValueProperty<Integer>(0) {
        @Override
        public void set(Integer image) {
            // The id is stored before the view check, so a binding without an ImageView still
            // keeps its last value; null hides like 0, and INVISIBLE keeps the label's space.
            super.set(image);
            if (imageView == null) {
                return;
            }
            if (image == null || image == 0) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setImageResource(image);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    };

    public AfFrameView(ImageView imageView) {
        this.imageView = imageView;
    }
}

/*
 * Resolves a drawable by its resource name at each change of iconProperty and shows it in one
 * ImageView, hiding the view when no name resolves.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.widget.ImageView;

import app.base.ValueProperty;

/**
 * Shows the drawable named by iconProperty; an empty name, or one with no drawable, hides the
 * image.
 */
public class ImageViewHolder {
    private final ImageView image;

    public ValueProperty<String> iconProperty = new ValueProperty<String>("") {
        @Override
        public void onValueChanged(String name) {
            int resId = 0;
            if (name != null && !name.isEmpty()) {
                // The name is looked up as a drawable of the app's own package; an unknown name
                // yields 0, so a misspelled name hides the icon instead of failing.
                resId = image.getResources().getIdentifier(name, "drawable", image.getContext().getPackageName());
            }
            if (resId == 0) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setImageResource(resId);
                image.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The handler uses the ImageView without a null check, so it must not be null.
     */
    public ImageViewHolder(ImageView image) {
        this.image = image;
    }
}

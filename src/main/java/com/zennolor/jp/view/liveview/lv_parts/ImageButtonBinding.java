/*
 * Holds one ImageButton and four value properties whose change handlers push enabled, visibility,
 * selection and image onto it, so callers set or bind the properties instead of touching the
 * button. The visibility handler also reads the hide mode chosen at construction.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.widget.ImageButton;

import app.base.ValueProperty;

/**
 * ImageButtonの状態を操作するクラス
 */
public class ImageButtonBinding {
    public final ImageButton view;    // 操作対象にするImageButton
    /** false: hidden buttons are INVISIBLE and keep their space; true: GONE. */
    private boolean useGoneWhenHidden = false;

    public ValueProperty<Boolean> enabledProperty = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean newValue) {
            // A null button or a null value leaves the button as it is; the other handlers below
            // keep the same rule.
            if (view == null || newValue == null)
                return;

            view.setEnabled(newValue);
        }
    };

    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (view == null || newValue == null)
                return;

            // The hide mode is read at each change, so the value given to the constructor applies
            // to every later visibility change.
            view.setVisibility(newValue ? View.VISIBLE : (useGoneWhenHidden ? View.GONE : View.INVISIBLE));
        }
    };

    public ValueProperty<Boolean> selectedProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (view == null || newValue == null)
                return;

            view.setSelected(newValue);
        }
    };

    /** A drawable resource id; 0 or null leaves the image as it is. */
    public ValueProperty<Integer> imageResourceProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer newValue) {
            if (view == null || newValue == null || newValue == 0)
                return;

            view.setImageResource(newValue);
        }
    };

    public ImageButtonBinding(ImageButton view) {
        this.view = view;
    }

    /**
     * Pass true when a hidden button should give its layout space to its neighbours.
     */
    public ImageButtonBinding(ImageButton view, boolean useGone) {
        this.view = view;
        this.useGoneWhenHidden = useGone;
    }
}

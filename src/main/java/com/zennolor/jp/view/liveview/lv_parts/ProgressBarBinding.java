/*
 * Forwards four bindable values (max, progress, enabled and visible) to a ProgressBar. Each
 * property's change handler writes one setter and does nothing when the bar is null. Hidden always
 * means INVISIBLE, never GONE. A null value given to enabled or visible throws when it is unboxed.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.widget.ProgressBar;

import app.base.ValueProperty;

/**
 * ProgressBarのProgressプロパティを操作するクラス
 */

public class ProgressBarBinding {

    public ValueProperty<Integer> maxProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer newValue) {
            if (progressBar != null) {
                // The new value is unboxed for setMax, so null throws.
                progressBar.setMax(newValue);
            }
        }
    };

    public ValueProperty<Integer> progressProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer newValue) {
            if (progressBar != null) {
                progressBar.setProgress(newValue);
            }
        }
    };

    public ValueProperty<Boolean> enabledProperty = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (progressBar != null) {
                progressBar.setEnabled(newValue);
            }
        }
    };

    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean newValue) {
            // False maps to INVISIBLE, so the bar keeps its layout space while hidden.
            int visibility = View.INVISIBLE;
            if (newValue) {
                visibility = View.VISIBLE;
            }

            if (progressBar != null) {
                progressBar.setVisibility(visibility);
            }
        }
    };

    private ProgressBar progressBar;    // 操作対象にするProgressBar

    /**
     * コンストラクタ
     * @param progressBar  操作対象にするProgressBar
     */
    public ProgressBarBinding(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}

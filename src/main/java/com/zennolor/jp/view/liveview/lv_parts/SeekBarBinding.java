/*
 * Forwards max, progress, enabled and visible values to a SeekBar. If the SeekBar is null, each
 * handler writes to a SeekBarView instead when one is set, and otherwise it does nothing. The
 * SeekBar always takes priority, so the fallback receives a value only when seekBar is null.
 * Visibility false maps to GONE because useGoneWhenHidden is true and nothing here changes it.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.widget.SeekBar;

import app.base.ValueProperty;

/**
 * SeekBarの状態を操作するクラス
 */
public class SeekBarBinding {

    private SeekBar seekBar = null;    // 操作対象にするSeekBar
    /**
     * Reached only when seekBar is null; the constructor sets it to null.
     */
    private SeekBarView fallbackProgress = null;
    /**
     * When true, hiding uses GONE so the bar gives up its layout space; when false, hiding uses
     * INVISIBLE.
     */
    private boolean useGoneWhenHidden = true;

    public ValueProperty<Integer> maxProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer newValue) {
            if (seekBar != null) {
                seekBar.setMax(newValue);
            } else if (fallbackProgress != null) {
                fallbackProgress.setMax(newValue);
            }
        }
    };

    public ValueProperty<Integer> progressProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer newValue) {
            if (seekBar != null) {
                seekBar.setProgress(newValue);
            } else if (fallbackProgress != null) {
                fallbackProgress.setProgress(newValue);
            }
        }
    };

    public ValueProperty<Boolean> enabledProperty = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (seekBar != null) {
                seekBar.setEnabled(newValue);
            } else if (fallbackProgress != null) {
                fallbackProgress.setEnabled(newValue);
            }
        }
    };

    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean newValue) {
            // Starts as INVISIBLE and becomes VISIBLE for true. For false it becomes GONE if
            // useGoneWhenHidden is set.
            int visibility = View.INVISIBLE;
            if (newValue) {
                visibility = View.VISIBLE;
            } else {
                if (useGoneWhenHidden) {
                    visibility = View.GONE;
                }
            }

            if (seekBar != null) {
                seekBar.setVisibility(visibility);
            } else if (fallbackProgress != null) {
                fallbackProgress.setVisibility(visibility);
            }
        }
    };

    /**
     * コンストラクタ
     *
     * @param seekBar  操作対象にするSeekBar
     */
    public SeekBarBinding(SeekBar seekBar) {
        this.seekBar = seekBar;
        this.fallbackProgress = null;
    }

}

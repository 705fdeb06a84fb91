package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.widget.TextView;

import app.base.ValueProperty;

/**
 * Shows a position within a range (e.g. the focus position during MF assist) as text. The value
 * set as "invalid" in setRange, or one outside min..max, clears the text. The text shows while
 * aeProperty holds and is drawn selected while focusProperty holds.
 */
public class SeekRangeHolder {
    private final TextView text;
    private final boolean useGoneWhenHidden;
    private int invalid = -1;
    private int min = 0;
    private int max = 0;

    public ValueProperty<Integer> modeProperty = new ValueProperty<Integer>(-1) {
        @Override
        public void onValueChanged(Integer value) {
            if (value == null || value == invalid || value < min || value > max) {
                text.setText("");
            } else {
                text.setText(String.valueOf(value));
            }
        }
    };

    public ValueProperty<Boolean> aeProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean visible) {
            if (Boolean.TRUE.equals(visible)) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(useGoneWhenHidden ? View.GONE : View.INVISIBLE);
            }
        }
    };

    public ValueProperty<Boolean> focusProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean ok) {
            text.setSelected(Boolean.TRUE.equals(ok));
        }
    };

    /** With useGoneWhenHidden, hiding gives up the text's space (GONE) instead of keeping it. */
    public SeekRangeHolder(TextView text, boolean useGoneWhenHidden) {
        this.text = text;
        this.useGoneWhenHidden = useGoneWhenHidden;
    }

    public void setRange(int invalid, int min, int max) {
        this.invalid = invalid;
        this.min = min;
        this.max = max;
    }
}

/*
 * A seek bar on AbstractSeekBar whose touch-start and touch-end hooks are empty and whose progress
 * refresh goes straight to the superclass; setOnSeekBarChangeListener keeps no reference to the
 * listener it gets.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBarView extends AbstractSeekBar {
    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    }

    @Override
    void onTouchStart() {
    }

    @Override
    void onTouchEnd() {
    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        super.onProgressRefresh(scale, fromUser);
    }

    public interface OnSeekBarChangeListener {
    }
}

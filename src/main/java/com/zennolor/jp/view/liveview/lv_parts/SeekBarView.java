package com.zennolor.jp.view.liveview.lv_parts;

/**
 * The tracking callbacks are empty, and progress refresh passes unchanged to the base class.
 */
public class SeekBarView extends AbstractSeekBar {
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    }

    @Override
    void onStartTrackingTouch() {
    }

    @Override
    void onStopTrackingTouch() {
    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        super.onProgressRefresh(scale, fromUser);
    }

    public interface OnSeekBarChangeListener {
    }
}

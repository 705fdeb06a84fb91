package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.view.View;

/**
 * The focus frame drawn over live view; update redraws it, optionally after its layout changed.
 */
public class FocusFrameView extends View {
    public FocusFrameView(Context context) {
        super(context);
    }

    public void update(boolean relayout) {
        if (relayout) {
            requestLayout();
        }
        invalidate();
    }
}

package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The zoom view of the live-view screen; the surface holds it (set_zoomView).
 */
public class LiveViewLumixZoomView extends View {
    public LiveViewLumixZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

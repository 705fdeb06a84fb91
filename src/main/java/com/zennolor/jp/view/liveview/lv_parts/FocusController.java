package com.zennolor.jp.view.liveview.lv_parts;

import android.os.Handler;
import android.view.View;

/**
 * Opens and closes the focus panel of the live-view screen. An open panel closes by itself after
 * AUTO_HIDE_MS unless the timer is held (cancelAutoHide) while the user works in it.
 */
public class FocusController {
    private static final long AUTO_HIDE_MS = 5000;

    private View panel;
    private final Handler handler;
    private boolean expanded = false;

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            collapse();
        }
    };

    public FocusController(View panel, Handler handler) {
        this.panel = panel;
        this.handler = handler;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
        resumeAutoHide();
    }

    public void collapse() {
        cancelAutoHide();
        expanded = false;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public void hide() {
        collapse();
    }

    public void cancelAutoHide() {
        handler.removeCallbacks(autoHide);
    }

    /** Starts the timer again, only while the panel is open. */
    public void resumeAutoHide() {
        handler.removeCallbacks(autoHide);
        if (expanded) {
            handler.postDelayed(autoHide, AUTO_HIDE_MS);
        }
    }

    /** Closes the panel and lets go of it. */
    public void release() {
        collapse();
        panel = null;
    }
}

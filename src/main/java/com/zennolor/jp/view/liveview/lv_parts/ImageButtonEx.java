/*
 * Subclasses ImageButton so that setEnabled compares the old and new enabled state and then calls
 * an optional listener. The listener runs after the state has been applied and sees the button
 * already updated.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that tells a listener when its enabled state changes.
 */
public class ImageButtonEx extends ImageButton {
    private EnabledChangeListener enabledChangeListener;

    public ImageButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledChangeListener(EnabledChangeListener listener) {
        this.enabledChangeListener = listener;
    }

    /** The listener hears only real changes. */
    @Override
    public void setEnabled(boolean enabled) {
        // The old state is read before super.setEnabled; calling setEnabled(false) twice on an
        // enabled button notifies once, with false.
        boolean changed = isEnabled() != enabled;
        super.setEnabled(enabled);
        if (changed && enabledChangeListener != null) {
            enabledChangeListener.onEnabledChanged(enabled);
        }
    }

    /**
     * With no listener set, enabled changes are applied silently.
     */
    public interface EnabledChangeListener {
        void onEnabledChanged(boolean isEnabled);
    }
}

package com.zennolor.jp.view.liveview.lv_parts;

import android.app.Activity;
import android.view.View;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewBaseViewModel;
import com.zennolor.jp.view.setting.ExposureMenu;

import app.base.ObservableValue;

/**
 * The focus helper of the live-view screen: follows the presenter's focus state (0 nothing,
 * 1 touch focus, 2 focus locked) and shows the focus info view while a focus is held.
 */
public class LiveViewExtension {
    private final ObservableValue<Integer> focusState;
    private ViewBinding focusInfo;

    public LiveViewExtension(ObservableValue<Integer> focusState) {
        this.focusState = focusState;
    }

    /** Binds the focus info view once the live view is ready. */
    public void initialize(Activity activity, ExposureMenu menu, LiveViewBaseViewModel presenter) {
        View view = activity.findViewById(R.id.focus_info);
        if (view == null || focusInfo != null) {
            return;
        }
        focusInfo = new ViewBinding(view);
        focusInfo.visibleProperty.set(isFocusHeld());
    }

    /** A reported focus (true) marks touch focus unless the focus is locked; false clears it. */
    public void update(Activity activity, Boolean focusFlag, ExposureMenu menu) {
        Integer state = focusState.getValue();
        if (Boolean.TRUE.equals(focusFlag)) {
            if (state == null || state != 2) {
                focusState.setValue(1);
            }
        } else if (state != null && state == 1) {
            focusState.setValue(0);
        }
        if (focusInfo != null) {
            focusInfo.visibleProperty.set(isFocusHeld());
        }
    }

    private boolean isFocusHeld() {
        Integer state = focusState.getValue();
        return state != null && state != 0;
    }
}

package com.zennolor.jp.view.liveview.lv_parts;

import android.app.Activity;
import android.view.View;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewBaseViewModel;

import app.log.AppUtils;

/**
 * The shooting info panel of the live-view screen: shown or hidden with the info button, for the
 * orientation the screen is in.
 */
public class InfoPanel {

    public void bind(Activity activity, LiveViewBaseViewModel presenter) {
        View view = activity.findViewById(R.id.info);
        if (view == null) {
            return;
        }
        ViewBinding binding = new ViewBinding(view);
        if (AppUtils.isPortrait()) {
            presenter.portraitInfoVisible.bind(binding.visibleProperty);
        } else {
            presenter.landscapeInfoVisible.bind(binding.visibleProperty);
        }
    }
}

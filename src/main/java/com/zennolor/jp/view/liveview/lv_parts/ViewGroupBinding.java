/*
 * Binds a ViewGroup's enabled state and visibility to two properties. Visible true shows the
 * group, and false hides it with INVISIBLE or GONE depending on the constructor flag. Both
 * handlers do nothing when the group is null.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;
import android.view.ViewGroup;

import app.base.ValueProperty;

/**
 * ViewGroupの状態を操作するクラス
 */

public class ViewGroupBinding {

    private ViewGroup viewGroup = null;    // 操作対象にするViewGroup
    /**
     * False by default, so hiding uses INVISIBLE unless the two-argument constructor asks for
     * GONE.
     */
    private boolean useGoneWhenHidden = false;

    public ValueProperty<Boolean> enabledProperty = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (viewGroup == null)
                return;

            // Android's setEnabled does not pass on to child views, so only the group itself
            // changes.
            viewGroup.setEnabled(newValue);
        }
    };

    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (viewGroup == null)
                return;

            if (newValue) {
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                if (useGoneWhenHidden) {
                    viewGroup.setVisibility(View.GONE);
                } else {
                    viewGroup.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * コンストラクタ
     *
     * @param viewGroup  操作対象にするViewGroup
     */
    public ViewGroupBinding(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /**
     * コンストラクタ
     *
     * @param viewGroup  操作対象にするViewGroup
     * @param useGone false のとき、非表示にするときは、INVISIBLEを使う
     *                true のとき、非表示にするときは、GONEを使う
     */
    public ViewGroupBinding(ViewGroup viewGroup, boolean useGone) {
        this.viewGroup = viewGroup;
        // With useGone true, hiding collapses the group's layout space instead of only hiding it.
        this.useGoneWhenHidden = useGone;
    }
}

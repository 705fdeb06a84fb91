/*
 * Binds a View's enabled state and visibility to properties. visibleProperty maps a boolean to
 * VISIBLE or to a hidden state, which is INVISIBLE or GONE depending on the constructor flag.
 * visibilityProperty applies a raw View visibility constant and ignores null. Both write the same
 * view, so the last change wins. Every handler does nothing when the view is null.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.view.View;

import app.base.ValueProperty;

/**
 * Viewの状態を操作するクラス
 */
public class ViewBinding {
    private View view = null;    // 操作対象にするView
    /**
     * False by default, so hiding uses INVISIBLE unless the two-argument constructor asks for
     * GONE.
     */
    private boolean useGoneWhenHidden = false;

    public ValueProperty<Boolean> enabledProperty = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (view == null)
                return;

            // A null value throws when unboxed.
            view.setEnabled(newValue);
        }
    };

    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean newValue) {
            if (view == null)
                return;

            if (newValue) {
                view.setVisibility(View.VISIBLE);
            } else {
                if (useGoneWhenHidden) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE directly, bypassing useGoneWhenHidden.
     */
    public ValueProperty<Integer> visibilityProperty = new ValueProperty<Integer>(View.GONE) {
        @Override
        public void onValueChanged(Integer newValue) {
            if (view == null)
                return;

            if (newValue != null)
                view.setVisibility(newValue);
        }
    };

    /**
     * コンストラクタ
     *
     * @param view  操作対象にするView
     */
    public ViewBinding(View view) {
        this.view = view;
    }

    /**
     * コンストラクタ
     *
     * @param view  操作対象にするView
     * @param useGone false のとき、非表示にするときは、INVISIBLEを使う
     *                true のとき、非表示にするときは、GONEを使う
     */
    public ViewBinding(View view, boolean useGone) {
        this.view = view;
        // With useGone true, hiding collapses the view's layout space instead of only hiding it.
        this.useGoneWhenHidden = useGone;
    }
}

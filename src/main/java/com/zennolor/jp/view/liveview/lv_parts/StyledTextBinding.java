/*
 * Binds a TextView to text, number, visibility, highlight and text-color properties. The
 * constructor prepares two styles. The highlight style has a transparent background and a black
 * shadow of radius 0.5 offset by (2, 2). The normal style keeps the view's original background and
 * has no shadow. highlightProperty switches between these two and records the current state, so
 * repeated values do nothing. When the TextView is null, every handler returns at once and the
 * styles are never built.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.base.ValueProperty;

/**
 * TextViewの文字列を操作するクラス
 */

public class StyledTextBinding {
    // 操作対象にするTextView
    private TextView  textView;
    /**
     * Tracks the style last applied, so highlightProperty can skip values that would not change
     * anything.
     */
    private boolean   highlighted;
    private TextStyle highlightStyle;
    /**
     * Holds the background to restore when highlighting ends, captured at construction or just
     * before the first highlight.
     */
    private TextStyle normalStyle;

    // 文字列をもつプロパティ
    public ValueProperty<String> textProperty = new ValueProperty<String>(null) {
        @Override
        public void onValueChanged(String newValue) {
            // Null text is shown as an empty string.
            showText(newValue);
        }
    };

    // 数値をもつプロパティ
    public ValueProperty<Integer> numberProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer newValue) {
            // A null number hides the view instead of changing its text.
            showNumber(newValue);
        }
    };

    // 表示非表示をもつプロパティ
    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean newValue) {
            // False maps to GONE here, and a null value throws when unboxed.
            if (null == textView) {
                return;
            }

            if (newValue) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    };

    // フォーカス状態をもつプロパティ
    public ValueProperty<Boolean> highlightProperty = new ValueProperty<Boolean>(false) {
        @Override
        @SuppressLint("NewApi")
        public void onValueChanged(Boolean newValue) {
            if (null == textView) {
                return;
            }

            // Repeating the current state returns early; a null value throws when unboxed here.
            if (highlighted == newValue.booleanValue()) {
                return;
            }

            if (newValue) {
                // If the view had no background at construction, the one it has now is captured
                // before it is replaced, so turning the highlight off can restore it.
                if (null == normalStyle.background) {
                    normalStyle.background = textView.getBackground();
                }
                textView.setBackground(highlightStyle.background);
                textView.setShadowLayer(highlightStyle.shadowRadius, highlightStyle.shadowDx, highlightStyle.shadowDy, highlightStyle.shadowColor);
            } else {
                textView.setBackground(normalStyle.background);
                textView.setShadowLayer(normalStyle.shadowRadius, normalStyle.shadowDx, normalStyle.shadowDy, normalStyle.shadowColor);
            }

            // Recorded only after the style is applied, so the early-return check reflects what
            // the view shows.
            highlighted = newValue.booleanValue();
        }
    };

    /**
     * Starts null, and setTextColor takes an int, so a null value throws when unboxed.
     */
    public ValueProperty<Integer> textColorProperty = new ValueProperty<Integer>(null) {
        @Override
        public void onValueChanged(Integer value) {
            if (null == textView) {
                return;
            }

            textView.setTextColor(value);
        }
    };

    /**
     * Groups one background and one shadow setting so the highlight handler can apply either state
     * in the same way.
     */
    private class TextStyle {
        public Drawable background;
        public int shadowColor;
        public float shadowRadius;
        public float shadowDx;
        public float shadowDy;
    }

    public StyledTextBinding(TextView textView) {
        this.textView = textView;
        this.highlighted = false;

        if (null != this.textView) {
            // Any exception while building the styles is swallowed, leaving highlightStyle and
            // normalStyle as far as they were assigned.
            try {
                highlightStyle = new TextStyle();
                highlightStyle.background = new ColorDrawable(0x00000000);
                highlightStyle.shadowColor = Color.BLACK;
                highlightStyle.shadowRadius = 0.5f;
                highlightStyle.shadowDx = 2.0f;
                highlightStyle.shadowDy = 2.0f;

                normalStyle = new TextStyle();
                normalStyle.background = textView.getBackground();
                normalStyle.shadowColor = Color.TRANSPARENT;
                normalStyle.shadowRadius = 0.0f;
                normalStyle.shadowDx = 0.0f;
                normalStyle.shadowDy = 0.0f;
            } catch (Exception e) {
            }
        }
    }

    private void showText(String text) {
        if (null == textView) {
            return;
        }

        if (null == text) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    private void showNumber(Integer num) {
        if (null == textView) {
            return;
        }

        if (null == num) {
            // Only visibility changes here: the old text stays, and a later non-null number sets
            // the text without making the view visible again.
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(num.toString());
        }
    }

}

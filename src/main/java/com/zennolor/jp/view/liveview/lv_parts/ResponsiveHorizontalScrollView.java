/*
 * Extends a horizontal scroll view so that a listener hears when the user touches it and when
 * scrolling has stopped after a lift. Lifting a finger starts a poll that samples the scroll
 * offset every 60 ms until two samples match, then reports the scroll as settled. A new touch-down
 * cancels the pending poll and reports a touch.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ResponsiveHorizontalScrollView extends HorizontalScrollView {

    public ResponsiveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollListener {
        void onScrollSettled(ResponsiveHorizontalScrollView v);
        void onScrollTouched(ResponsiveHorizontalScrollView v);
    }

    private ScrollListener listener;
    private int lastScrollX;
    private SettleTask settleTask = new SettleTask();

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the view's message queue and compares the offset saved by startSettleCheck with the
     * current one. While a fling is still moving, the task re-arms itself, so onScrollSettled
     * fires only after a 60 ms window with no movement.
     */
    private class SettleTask implements Runnable {
        @Override
        public void run() {
            int currentScrollX = getScrollX();
            if (lastScrollX - currentScrollX == 0) {
                if (listener != null) {
                    listener.onScrollSettled(ResponsiveHorizontalScrollView.this);
                }
            } else {
                startSettleCheck();
            }
        }
    }

    private void startSettleCheck() {
        lastScrollX = getScrollX();
        postDelayed(settleTask, 60);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startSettleCheck();
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a new touch ends the check the last lift started: scrolling is not settled while
            // the finger is down, and the next lift starts one check only
            removeCallbacks(settleTask);
            if (listener != null) {
                listener.onScrollTouched(ResponsiveHorizontalScrollView.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}

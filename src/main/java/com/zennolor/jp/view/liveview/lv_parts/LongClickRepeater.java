/*
 * Turns press-and-hold on a View into a repeating counter: the long click sets the shared flag and
 * posts a Runnable that steps the count by 3 every interval ms, while the touch listener ends the
 * run when the finger lifts. A plain tap that never became a long click steps the count by 1
 * instead. On release the final count goes to onLongClickEnd, then the flag and count return to
 * false and 0. The count and flag are instance fields, so every view attached to one instance
 * shares them.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import app.log.Logger2;

/**
 * ロングクリック時に連続でクリックイベントを発生させるクラス
 */
public class LongClickRepeater {
    /** 実際にボタン押下で変化する値 */
    private int mCount = 0;
    /** 押しっぱなし時にクリックイベントを発火させるためのフラグ */
    private ContinueState _isContinue = new ContinueState(false);

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds this
     * object, and every tick runs there.
     */
    private Handler mHandler = new Handler();
    private RepeatListener mListener;

    /**
     * 「押しっぱなし」状態のフラグ
     */
    private static class ContinueState {
        public boolean value;

        public ContinueState(boolean value) {
            this.value = value;
        }
    }

    public interface RepeatListener {
        /**
         * 1度でも「押しっぱなし」状態が発生した時のリスナ
         */
        void onLongClickStart();

        /**
         * 最終的なカウントが決定した時のリスナ
         *
         * @param count 最終的なカウント数
         */
        void onLongClickEnd(int count);

        /**
         * カウントが変化したときのリスナ
         *
         * @param count 現在のカウント数
         */
        void onCountChanged(int count);
    }

    /**
     * 「押しっぱなし」時に発動させるためのリスナをボタンにセットするメソッド
     *
     * @param interval  「押しっぱなし」のクリックイベントを発生させる間隔（ms）
     * @param view      「押しっぱなし」をしたい対象のView
     * @param increment カウントアップする場合はtrue, 減らす場合はfalse
     */
    public void attachRepeatListeners(final int interval, final View view, final boolean increment) {
        final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                Logger2.trace("LongClickRepeatAdapter", "_isContinue.value:" + _isContinue.value);
                // Ends the chain: once release or stop() clears the flag, the next scheduled run
                // returns without reposting itself.
                if (!_isContinue.value) {
                    return;
                }
                Logger2.trace("LongClickRepeatAdapter", "長押し中");
                if (increment) {
                    mCount += 3;
                } else {
                    mCount -= 3;
                }
                Logger2.trace("LongClickRepeatAdapter", "mCount:" + mCount);
                if (mListener != null) {
                    mListener.onCountChanged(mCount);
                }

                // Fires the view's own click listener once per tick, alongside the count change.
                view.performClick();
                // With the default 100 ms this repeats about ten times a second, moving the count
                // by roughly 30 per second.
                mHandler.postDelayed(this, interval);
            }
        };

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                _isContinue.value = true;
                Logger2.debug("LongClickRepeatAdapter", "長押し開始");
                if (mListener != null) {
                    mListener.onLongClickStart();
                }
                mHandler.post(mRunnable);
                // Returning true marks the long click as handled.
                return true;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_UP always ends the press, but ACTION_CANCEL only counts while a hold is
                // running, so a cancelled short tap leaves the count alone.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || (event.getAction() == MotionEvent.ACTION_CANCEL && _isContinue.value)) {
                    Logger2.debug("LongClickRepeatAdapter", "長押し終了");
                    Logger2.debug("LongClickRepeatAdapter", "_isContinue.value:" + _isContinue.value);
                    // No tick ran, so this was a short tap: for increment true the reported count
                    // is 1.
                    if (!_isContinue.value) {
                        if (increment) {
                            ++mCount;
                        } else {
                            --mCount;
                        }
                    }
                    Logger2.debug("LongClickRepeatAdapter", "mCount:" + mCount);
                    if (mListener != null) {
                        mListener.onLongClickEnd(mCount);
                    }

                    _isContinue.value = false;
                    mCount = 0;
                }
                // Returning false leaves the event to the view's normal handling, which is what
                // detects the long click.
                return false;
            }
        });
    }

    /**
     * 「押しっぱなし」時に発動させるためのリスナをボタンにセットするメソッド
     *
     * @param view      「押しっぱなし」をしたい対象のView
     * @param increment カウントアップする場合はtrue, 減らす場合はfalse
     */
    public void attachListeners(final View view, final boolean increment) {
        attachRepeatListeners(100, view, increment);
    }

    public void setListener(RepeatListener listener) {
        mListener = listener;
    }

    /**
     * Clears only the flag, so the pending tick quits; the count is reset only on the next
     * release.
     */
    public void stop() {
        _isContinue.value = false;
    }

}

/*
 * Draws a vertical seek bar on top of ProgressBarView: progress fills upward and a thumb drawable
 * slides along the height. Layout (onMeasure, then onSizeChanged into updateDrawableBounds) fixes
 * the track bounds and the thumb's horizontal place. Later progress refreshes call positionThumb
 * with Integer.MIN_VALUE, so only the vertical place changes. Touches (when _mTouchable is set and
 * the view is enabled) and D-pad up/down keys become setProgressInternal calls marked as from the
 * user, with hook methods around them for subclasses.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;

public class AbstractSeekBar extends ProgressBarView {
    public AbstractSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Drawable _mDrawableThumb;

    /**
     * How far the thumb may overhang the padded track at each end; setThumb sets it to half the
     * thumb height.
     */
    private int    _mThumbOffset;

    private int    _mKeyProgressIncrement;

    /**
     * Added only when a touch lands inside the padded track, not when it is clamped to either end.
     */
    private float  _mTouchScale;

    private boolean _mTouchable = false;

    private float _mDisabledAlpha;

    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Sets the thumb's vertical bounds from scale (0 = bottom, 1 = top); offset is the new left
     * edge, or Integer.MIN_VALUE to keep the current left and right. Example: height 200, padding
     * 10 top and bottom, thumb 40 high, offset 20: travel is 180 - 40 + 40 = 180, so scale 0.25
     * gives top 135. With onDraw's shift of 10 - 20, the thumb center sits at y 190 for scale 0
     * and y 10 for scale 1, the padded edges.
     */
    private void positionThumb(final int viewHeight, final Drawable drawableThumb, final float scale, int offset) {
        final int paddingTop = getPaddingTop();
        final int setupHeight = viewHeight - paddingTop - getPaddingBottom();
        final int availableHeight = setupHeight;

        final int thumbWidth = drawableThumb.getIntrinsicWidth();
        final int thumbHeight = drawableThumb.getIntrinsicHeight();
        final float availableThumbHeight = availableHeight - thumbHeight + (_mThumbOffset * 2f);

        // The bar grows upwards, so a higher scale moves the thumb towards the top.
        final int top = (int) (availableThumbHeight * (1f - scale));
        final int left;
        final int right;

        if (offset == Integer.MIN_VALUE) {
            final Rect oldBounds = drawableThumb.getBounds();
            left = oldBounds.left;
            right = oldBounds.right;
        } else {
            left = offset;
            right = left + thumbWidth;
        }

        drawableThumb.setBounds(left, top, right, top + thumbHeight);
    }

    /**
     * touchProgress is the touch's distance above the view's bottom edge; below the bottom padding
     * gives 0 and above the top padding gives max. Example: height 200, padding 10 each, touch y
     * 55: distance 145, scale (145 - 10) / 180 = 0.75, so max 100 yields 75 plus _mTouchScale,
     * truncated to int.
     */
    private void setProgressFromTouch(MotionEvent event) {
        final int viewHeight = getHeight();
        final int setupHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        final int availableHeight = setupHeight;

        float scale;
        float progress = 0;
        int touchProgress;

        touchProgress = viewHeight - (int) event.getY();

        if (touchProgress < getPaddingBottom()) {
            scale = 0f;
        } else if (touchProgress > viewHeight - getPaddingTop()) {
            scale = 1f;
        } else {
            scale = (float) (touchProgress - getPaddingBottom()) / availableHeight;
            progress += _mTouchScale;
        }

        final int max = getMax();
        progress += scale * max;

        setProgressInternal((int) progress, true);
    }

    /**
     * Moves the thumb only vertically; Integer.MIN_VALUE keeps the horizontal bounds from the last
     * updateDrawableBounds, and nothing is invalidated without a thumb.
     */
    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        final Drawable thumb = _mDrawableThumb;
        if (thumb != null) {
            positionThumb(getHeight(), thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
    }

    /**
     * While disabled, the progress drawable's alpha is _mDisabledAlpha of full (0.5 gives 127); a
     * stateful thumb receives the view's drawable state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setAlpha(isEnabled() ? 0xFF : (int) (_mDisabledAlpha * 0xFF));
        }

        final Drawable thumbDrawable = _mDrawableThumb;
        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            final int[] state = getDrawableState();
            thumbDrawable.setState(state);
        }
    }

    public int getKeyProgressIncrement() {
        return _mKeyProgressIncrement;
    }

    public int getThumbOffset() {
        return _mThumbOffset;
    }

    /**
     * Hooks, empty here: onKeyProgressChanged runs after each handled key step, onTouchStart on
     * ACTION_DOWN before the first progress update, and onTouchEnd after the last update on
     * ACTION_UP or on ACTION_CANCEL with no update.
     */
    void onKeyProgressChanged() {
        // NOP
    }

    void onTouchStart() {
        // NOP
    }

    void onTouchEnd() {
        // NOP
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable thumb = _mDrawableThumb;
        if (thumb != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() - _mThumbOffset);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * At max for up, or at 0 for down, the key is not consumed and goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int k = getProgress();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (k < getMax()) {
                    setProgressInternal(k + _mKeyProgressIncrement, true);
                    onKeyProgressChanged();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (k > 0) {
                    setProgressInternal(k - _mKeyProgressIncrement, true);
                    onKeyProgressChanged();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the progress drawable's intrinsic size clamped to minWidth..maxWidth and
     * minHeight..maxHeight, widened to the thumb's width, plus padding. Example: drawable 30 wide,
     * thumb 40, padding 4 on each side gives 48 when maxWidth allows it. Without a current
     * drawable, only the padding is requested.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final Drawable d = getCurrentDrawable();
        final Drawable thumb = _mDrawableThumb;
        final int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();

        int layoutHeight = 0;
        int layoutWidth = 0;
        if (d != null) {
            layoutWidth = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
            layoutWidth = Math.max(thumbWidth, layoutWidth);
            layoutHeight = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
        }
        layoutWidth += getPaddingLeft() + getPaddingRight();
        layoutHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(layoutWidth, widthMeasureSpec),
                resolveSize(layoutHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int push, int pull, int oldPush, int oldPull) {
        updateDrawableBounds(push, pull);
    }

    /**
     * Updates the bounds of the thumb and progress drawables for the given view size.
     */
    private void updateDrawableBounds(int push, int pull) {
        final Drawable progressDrawable = getCurrentDrawable();
        final Drawable thumb = _mDrawableThumb;
        final int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        int max;

        final int trackWidth = Math.min(maxWidth, push - getPaddingRight() - getPaddingLeft());
        max = getMax();
        float scale = max > 0 ? (float) getProgress() / (float) max : 0;

        // When the thumb is wider than the track, the progress drawable is inset by the
        // half-difference on each side and the thumb starts that far left of the padded edge;
        // thumb 40 and track 20 give gap 10 and thumb left -10.
        if (thumbWidth > trackWidth) {
            int gapForCenteringTrack = (thumbWidth - trackWidth) / 2;
            if (thumb != null) {
                positionThumb(pull, thumb, scale, gapForCenteringTrack * - 1);
            }
            if (progressDrawable != null) {
                progressDrawable.setBounds(gapForCenteringTrack, 0,
                        push - getPaddingRight() - getPaddingLeft() - gapForCenteringTrack,
                        pull - getPaddingBottom() - getPaddingTop());
            }
        } else {
            if (progressDrawable != null) {
                progressDrawable.setBounds(0, 0, push - getPaddingRight() - getPaddingLeft(),
                        pull - getPaddingBottom() - getPaddingTop());
            }
            // Otherwise the progress drawable fills the padded area and the thumb is centered in
            // the track: track 60 and thumb 40 give left 10.
            int gap = (trackWidth - thumbWidth) / 2;
            if (thumb != null) {
                positionThumb(pull, thumb, scale, gap);
            }
        }
    }

    /**
     * Returns false for every event unless _mTouchable is set and the view is enabled. In that
     * case every action is consumed, including ones the switch ignores, so the gesture stays with
     * this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!_mTouchable) {
            return false;
        }

        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    onTouchStart();
                    setProgressFromTouch(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    setProgressFromTouch(event);
                    disallowParentIntercept();
                    break;

                case MotionEvent.ACTION_UP:
                    setProgressFromTouch(event);
                    onTouchEnd();
                    setPressed(false);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    onTouchEnd();
                    setPressed(false);
                    invalidate();
                    break;
            }
            return true;
        }
        return false;
    }

    public void setKeyProgressIncrement(int increment) {
        _mKeyProgressIncrement = increment < 0 ? -increment : increment;
    }

    /**
     * Replaces the key step when none is set or when covering the range would take more than 20
     * presses, using max / 20 rounded and at least 1. Max 1000 with step 1 becomes 50, and max 10
     * with step 0 becomes 1. A smaller max keeps a larger step: step 50 with max 10 stays 50.
     */
    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        if (_mKeyProgressIncrement == 0 || getMax() / _mKeyProgressIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round(getMax() / 20f)));
        }
    }

    /**
     * Registers this view as the drawable's callback, which verifyDrawable accepts; a null thumb
     * keeps the old _mThumbOffset. Bounds are not set here; they come from the next
     * updateDrawableBounds.
     */
    public void setThumb(Drawable push) {
        if (push != null) {
            push.setCallback(this);
            // Offset the thumb by half its height.
            _mThumbOffset = push.getIntrinsicHeight() / 2;
        }
        _mDrawableThumb = push;
        invalidate();
    }

    public void setThumbOffset(int thumbOffset) {
        _mThumbOffset = thumbOffset;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable push) {
        return push == _mDrawableThumb || super.verifyDrawable(push);
    }
}

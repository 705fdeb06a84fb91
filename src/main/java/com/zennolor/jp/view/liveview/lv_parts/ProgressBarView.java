/*
 * Draws one progress drawable whose level follows progress divided by max, and keeps a secondary
 * progress value the same way. Setters clamp both values to the range 0 to max and pass them to
 * updateLayer, which turns each one into a level from 0 to 10000 on the matching layer of the
 * drawable. Calls made off the thread that built the view are posted to that thread through
 * postUpdate, which reuses one ProgressUpdateTask. The methods that read or change progress are
 * synchronized on the view. SavedState carries both values through a configuration change, and
 * subclasses react to primary progress through onProgressRefresh.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class ProgressBarView extends View {
    /**
     * These bounds clamp the drawable's intrinsic size in onMeasure. All four start at 0, so until
     * they are set, min(0, intrinsic) gives 0 and the drawable adds no size beyond padding;
     * setProgressDrawable raises only maxHeight.
     */
    int minWidth;
    int maxWidth;
    int minHeight;
    int maxHeight;
    private int progress;
    private int secondaryProgress;
    private int max;
    private Drawable progressDrawable;
    private Drawable currentDrawable;
    private boolean suppressInvalidate;
    /**
     * The id of the constructing thread, taken as the UI thread; postUpdate compares the caller's
     * thread with it.
     */
    private long uiThreadId;
    /**
     * A finished task kept for reuse, so repeated off-thread updates need not allocate a new
     * Runnable each time.
     */
    private ProgressUpdateTask pendingUpdate;
    private boolean suppressPostInvalidate;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.uiThreadId = Thread.currentThread().getId();
        this.max = 100;
    }

    private class ProgressUpdateTask implements Runnable {
        private int layerId;
        private int value;
        private boolean fromUser;

        ProgressUpdateTask(int layerId, int value, boolean fromUser) {
            this.layerId = layerId;
            this.value = value;
            this.fromUser = fromUser;
        }

        @Override
        public void run()
        {
            updateLayer(layerId, value, fromUser);
            // The task hands itself back after running, so the next off-thread update can refill
            // and repost it.
            pendingUpdate = this;
        }

        public void assign(int layerId, int value, boolean fromUser) {
            this.layerId = layerId;
            this.value = value;
            this.fromUser = fromUser;
        }
    }

    synchronized private void postUpdate(int layerId, int value, boolean fromUser) {
        if (uiThreadId == Thread.currentThread().getId()) {
            updateLayer(layerId, value, fromUser);
        }
        else {
            // The spare task is taken and the field cleared, so a second off-thread call made
            // before the first one runs creates a fresh task instead of overwriting the values of
            // the one already queued.
            ProgressUpdateTask updateTask = this.pendingUpdate;
            if (updateTask != null) {
                this.pendingUpdate = null;
                updateTask.assign(layerId, value, fromUser);
            }
            else {
                updateTask = new ProgressUpdateTask(layerId, value, fromUser);
            }
            post(updateTask);
        }
    }

    synchronized private void updateLayer(int layerId, int value, boolean fromUser) {
        Drawable drawable;
        float scale = 0.0f;
        // With max 0 the scale stays 0, which avoids dividing by zero; for value 25 and max 100
        // the scale is 0.25, giving level 2500.
        if (max > 0) {
            scale = (float)value / (float)max;
        }

        drawable = currentDrawable;
        if (drawable != null) {
            Drawable progressDrawable = null;
            if (drawable instanceof LayerDrawable) {
                // For a LayerDrawable only the layer with the given id changes; when there is no
                // such layer, or the drawable has no layers, the whole drawable gets the level.
                progressDrawable = ((LayerDrawable)drawable).findDrawableByLayerId(layerId);
            }
            int level = (int) (10000.0f * scale);
            (progressDrawable != null ? progressDrawable: drawable).setLevel(level);
        }
        else {
            invalidate();
        }

        // Only primary progress reaches onProgressRefresh; secondary progress changes the drawable
        // alone.
        if (layerId == android.R.id.progress) {
            onProgressRefresh(scale, fromUser);
        }
    }

    /**
     * A hook for subclasses, called with the new scale from 0 to 1; this class does nothing in it.
     */
    void onProgressRefresh(float scale, boolean fromUser) {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the view's current state, such as pressed or focused, into the progress drawable
        // so that state-dependent images switch.
        int[] state = getDrawableState();
        Drawable d = progressDrawable;
        if (d != null && d.isStateful()) {
            d.setState(state);
        }
    }

    synchronized void setProgressInternal(int progress, boolean fromUser) {
        // With max 100, an input of 150 becomes 100 and -5 becomes 0; a value equal to the current
        // one posts nothing.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
            postUpdate(android.R.id.progress, progress, fromUser);
        }
    }

    Drawable getCurrentDrawable() {
        return currentDrawable;
    }

    Shape getDrawableShape() {
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(outerR, null, null);
    }

    /**
     * @return The drawable used to represent the progress.
     * @see #setProgressDrawable(Drawable)
     */
    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Invalidation from the view's own drawable redraws the whole view, while other drawables
        // go to the default handling.
        if (!suppressInvalidate) {
            if (verifyDrawable(dr)) {
                invalidate();
            }
            else {
                super.invalidateDrawable(dr);
            }
        }
    }

    @ViewDebug.ExportedProperty
    public synchronized int getMax() {
        return max;
    }

    @ViewDebug.ExportedProperty
    public synchronized int getProgress() {
        return progress;
    }

    @ViewDebug.ExportedProperty
    public synchronized int getSecondaryProgress() {
        return secondaryProgress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = currentDrawable;
        if (drawable != null) {
            canvas.save();
            // Drawable bounds start at 0,0 in onSizeChanged, so the canvas is shifted by the
            // padding to place the drawable inside it.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = currentDrawable;

        int dw = 0;
        int dh = 0;
        if (drawable != null) {
            // With minHeight 0, maxHeight 20 and an intrinsic height of 40, the height becomes
            // max(0, min(20, 40)) = 20.
            dw = Math.max(minWidth, Math.min(maxWidth, drawable.getIntrinsicWidth()));
            dh = Math.max(minHeight, Math.min(maxHeight, drawable.getIntrinsicHeight()));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        // resolveSize fits the wanted size to the parent's spec, for example capping it under
        // AT_MOST.
        dw = resolveSize(dw, widthMeasureSpec);
        dh = resolveSize(dh, heightMeasureSpec);

        setMeasuredDimension(dw, dh);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring through the setters clamps the saved values against the current max and posts
        // the drawable levels.
        setProgress(ss.progress);
        setSecondaryProgress(ss.secondaryProgress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = progress;
        ss.secondaryProgress = secondaryProgress;
        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The drawable fills the content area, which is the new size minus padding on each side.
        int dw = w - getPaddingRight() - getPaddingLeft();
        int dh = h - getPaddingBottom() - getPaddingTop();

        Drawable d = progressDrawable;
        if (d != null) {
            d.setBounds(0, 0, dw, dh);
        }
    }

    @Override
    public void postInvalidate() {
        // When suppressPostInvalidate is set, redraws requested through postInvalidate, including
        // those from setMax and setProgressDrawable, are dropped.
        if (!suppressPostInvalidate) {
            super.postInvalidate();
        }
    }

    /**
     * A negative max becomes 0. A new max clamps progress and secondary progress and posts both
     * levels again, as not from the user.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            max = 0;
        }
        if (max != this.max) {
            this.max = max;
            postInvalidate();
            if (progress > max) {
                progress = max;
            }
            if (secondaryProgress > max) {
                secondaryProgress = max;
            }
            // Both levels are posted again even when unclamped, because the same value now maps to
            // a different scale.
            postUpdate(android.R.id.progress, progress, false);
            postUpdate(android.R.id.secondaryProgress, secondaryProgress, false);
        }
    }

    public synchronized void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public void setProgressDrawable(Drawable d) {
        if (d != null) {
            // Setting the callback lets invalidateDrawable reach this view when the drawable
            // changes.
            d.setCallback(this);
            // Make sure the ProgressBar is always tall enough
            int drawableHeight = d.getMinimumHeight();
            if (maxHeight < drawableHeight) {
                maxHeight = drawableHeight;
                requestLayout();
            }
        }
        // The drawn drawable and the reported one are the same object, and a null argument clears
        // both.
        this.progressDrawable = this.currentDrawable = d;
        postInvalidate();
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (secondaryProgress < 0) {
            secondaryProgress = 0;
        }
        if (secondaryProgress > max) {
            secondaryProgress = max;
        }
        if (secondaryProgress != this.secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
            postUpdate(android.R.id.secondaryProgress, secondaryProgress, false);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A repeated call with the same visibility does not reach the base class.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Naming the progress drawable here is what sends its invalidations to invalidate() in
        // invalidateDrawable.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    /**
     * Fields are written and read in the same order, progress first and then secondary progress;
     * changing one order breaks restoring.
     */
    static class SavedState extends BaseSavedState {
        int progress;
        int secondaryProgress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
            secondaryProgress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(secondaryProgress);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

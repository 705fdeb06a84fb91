package com.zennolor.jp.view.play.browser.br_parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.base.ValueProperty;
import app.drarora.ContentItemViewModel;

/**
 * Shows one item of a content list at a time; a fling moves to the next or previous item, a double
 * tap is the primary action and a long press the secondary one.
 */
public class ImageFlipper extends FrameLayout {
    public interface FlipListener {
        void onPositionChanged(int newIndex);

        void onPrimaryAction();

        void onSecondaryAction();
    }

    private final ImageView image;
    private final GestureDetector detector;
    private List<ContentItemViewModel> contents = new ArrayList<ContentItemViewModel>();
    private int position;
    private FlipListener listener;
    private boolean busy;
    private ContentItemViewModel watched;

    public ImageFlipper(Context context) {
        this(context, null);
    }

    public ImageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    flipTo(velocityX < 0 ? position + 1 : position - 1);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onPrimaryAction();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onSecondaryAction();
                }
            }
        });
    }

    public void setContents(List<ContentItemViewModel> contents, int position) {
        this.contents = contents != null ? contents : new ArrayList<ContentItemViewModel>();
        this.position = position;
        refresh();
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    /** True while an item's image is still being loaded. */
    public boolean isBusy() {
        return busy;
    }

    public int getPosition() {
        return position;
    }

    /** Shows the item at index (ignored outside the list) and reports the new position. */
    public void flipTo(int index) {
        if (index < 0 || index >= contents.size() || index == position) {
            return;
        }
        position = index;
        refresh();
        if (listener != null) {
            listener.onPositionChanged(index);
        }
    }

    /** Shows the current item's preview, or waits for it to be loaded. */
    public void refresh() {
        if (position < 0 || position >= contents.size()) {
            image.setImageDrawable(null);
            busy = false;
            return;
        }
        final ContentItemViewModel item = contents.get(position);
        Bitmap preview = item.loadPreview();
        // A video plays without its picture, so only a photo still loading keeps the flipper busy.
        busy = preview == null && item.getContentItem() != null && item.getContentItem().isPhoto();
        image.setImageBitmap(preview);
        if (preview == null && watched != item) {
            watched = item;
            item.dirty.bind(new ValueProperty<Boolean>(item.dirty.getValue()) {
                private boolean initial = true;

                @Override
                public void onValueChanged(Boolean value) {
                    if (initial) {
                        initial = false;
                    } else if (watched == item) {
                        refresh();
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}

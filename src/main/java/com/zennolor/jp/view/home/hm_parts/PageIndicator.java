/*
 * Draws a row of dots, one per page, with the current page highlighted, and can be bound to a
 * ViewPager. setViewPager takes the page count from the pager's adapter and registers a listener.
 * On each page selection that listener rereads the count and calls setPosition, which stores the
 * index, moves the pager and redraws. setPageNum sets the count directly when no pager is
 * attached.
 */
package com.zennolor.jp.view.home.hm_parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicator extends View {
    private Paint paint = null;
    /**
     * Highlight colour for the current dot. As an ARGB int, -1 is opaque white until setColor is
     * called.
     */
    private int color = -1;
    private int pageCount;//ページ数
    private int position;//ページの位置

    private ViewPager viewPager;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    /*
        ページ数をセットする。
     */
    public void setPageNum(int pageNum) {
        pageCount = pageNum;
    }

    private void updatePageCount() {
        if (viewPager.getAdapter() == null) {
            pageCount = 0;
        } else {
            pageCount = viewPager.getAdapter().getCount();
        }
    }

    public void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    public void setPosition(int pos) {
        // Indices at or beyond pageCount are ignored, so the count must be set before the
        // position. With no pager attached, only the stored index and the redraw take effect.
        if (pos < pageCount) {
            position = pos;
            if (viewPager != null) {
                viewPager.setCurrentItem(pos);
            }
            invalidate();
        }
    }

    public void refresh() {
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        updatePageCount();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {

            }

            @Override public void onPageScrollStateChanged(int i) {

            }

            @Override public void onPageSelected(int i) {
                // The count is reread on every selection, so the dots follow changes in the
                // adapter's size.
                updatePageCount();
                setPosition(i);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With zero or one page nothing is drawn.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                // Dots sit 60 px apart and are centred horizontally: with 3 pages and width 300
                // the centres are 90, 150 and 210, each a circle of radius 10.
                float x =
                    i * 60.0F + (getWidth() - (60.0F * (pageCount - 1))) / 2.0F;
                float y = getHeight() / 2.0F;
                if (position == i) {
                    paint.setColor(color);
                } else {
                    paint.setColor(Color.DKGRAY);
                }
                canvas.drawCircle(x, y, 10, paint);
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
    }
}

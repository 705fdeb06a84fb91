/*
 * Wraps an Android PopupWindow that is tied to an anchor view. The constructor builds the window
 * from the anchor's context and installs a touch interceptor that closes the window on outside
 * touches. It then looks up the WindowManager and finally calls the initialize hook for
 * subclasses. Callers must call setContentView before show, or show throws. show runs the
 * onPrepare hook, then applies the background, size, touch and focus settings, and sets the
 * content view again; it only configures the window and does not place it on screen.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 親Viewを指定して PopupWindow を表示するクラス
 */

public class AnchoredPopup {
    protected final View anchorView;
    protected final PopupWindow popupWindow;
    protected final WindowManager windowManager;
    private View contentView;
    /**
     * Null means show substitutes a transparent 1×1 bitmap drawable, so the window always gets
     * some non-null background.
     */
    private Drawable backgroundDrawable = null;

    /**
     * コンストラクタ
     * @param anchorView 親View
     */
    public AnchoredPopup(View anchorView) {
        this.anchorView = anchorView;

        this.popupWindow = new PopupWindow(anchorView.getContext());
        // ACTION_OUTSIDE events close the window and are consumed by returning true; every other
        // event returns false so it still reaches the content view.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    AnchoredPopup.this.popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Looked up once from the anchor's context and kept for subclasses; nothing in this class
        // reads it.
        this.windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);

        // Runs last in the constructor, so popupWindow and windowManager are already set. By Java
        // rules it runs before any subclass constructor body or field initializer, so overrides
        // cannot rely on subclass fields.
        this.initialize();
    }

    protected void initialize() {
    }

    /**
     * 表示の準備の前に呼ばれる
     */
    protected void onPrepare() {
    }

    /**
     * PopupWindow の表示設定を行う
     *
     * 背景が未指定のときは透明の背景を使う。
     *
     * @throws IllegalStateException
     */
    protected void show() {
        // Precondition: setContentView must have stored a non-null view, otherwise nothing is
        // configured and IllegalStateException is thrown.
        if(contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onPrepare();
        if (backgroundDrawable == null) {
            // A new ARGB_8888 bitmap starts fully transparent, so the window shows no visible
            // background while still having a drawable set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(anchorView.getContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        } else {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable plus outside-touchable lets touches outside the window arrive as
        // ACTION_OUTSIDE, which the interceptor set in the constructor turns into dismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    /**
     * Stores the view for the check in show and also applies it to the window immediately.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.popupWindow.setOnDismissListener(onDismissListener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

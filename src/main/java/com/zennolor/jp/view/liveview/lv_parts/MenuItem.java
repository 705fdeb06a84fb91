package com.zennolor.jp.view.liveview.lv_parts;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Icon, label, badge and click listener of a menu entry.
 */
public class MenuItem {

    /**
     * Icon
     */
    private Drawable icon;

    /**
     * Label text
     */
    private String title;

    /**
     * Badge value
     */
    private Integer badge;

    /**
     * Listener for event onClick
     */
    private View.OnClickListener onClickListener;

    /**
     * title string getter
     */
    public String getTitle() {
        // No field is set on construction, so every getter returns null until its setter runs.
        // Setters accept null.
        return title;
    }

    /**
     * title string setter
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Icon getter
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Icon setter
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * OnClickListener getter
     */
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * OnClickListener setter
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Badge getter
     */
    public Integer getBadge() {
        // May be null, so check before unboxing to int.
        return badge;
    }

    /**
     * Badge setter
     */
    public void setBadge(Integer badge) {
        this.badge = badge;
    }

}

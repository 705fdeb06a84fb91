/*
 * Shows one image out of a numbered set in an ImageView, with visibility and a color filter driven
 * by bindable properties. Each instance derives its key prefix from a constructor id.
 * indexProperty stores the index and loads it. filterProperty sets either the identity or the
 * red-only matrix and then reloads the current index. visibleProperty sets visibility directly.
 * loadImage builds the key from prefix and index and finds the picture either as a test-mode
 * bitmap or as a drawable resource. It shows the view when an image is found and applies the
 * configured empty visibility when none is. Because both loadImage and visibleProperty write
 * visibility, whichever runs last decides it.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import app.base.ValueProperty;
import app.store.AppContainer;

import java.util.Locale;

/**
 * 複数の画像の中から表示する画像を指定する
 */
@SuppressLint("DefaultLocale")
public class IndexedImage {
    private final ColorMatrix normalMatrix = new ColorMatrix(new float[] {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f});

    /**
     * Keeps red and alpha and zeroes green and blue, so a pixel (200, 150, 100) becomes (200, 0,
     * 0).
     */
    private final ColorMatrix redMatrix = new ColorMatrix(new float[] {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f});

    public ValueProperty<Integer> indexProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer value) {
            currentIndex = value;
            // The index is saved so a later filter change can reload the same image.
            loadImage(value);
        }
    };

    public ValueProperty<Boolean> visibleProperty = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean value) {
            if (imageView == null)
                return;

            // A null value is ignored and leaves visibility as it was.
            if (value == null)
                return;

            if (value.booleanValue()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    };

    public ValueProperty<Integer> filterProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer value) {
            if (imageView != null) {
                ColorMatrix colorMatrix = normalMatrix;
                // Any value other than 1 keeps the identity matrix; nothing happens at all when
                // imageView is null.
                if (value == 0) {
                    colorMatrix = normalMatrix;
                } else if (value == 1) {
                    colorMatrix = redMatrix;
                }

                imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                loadImage(currentIndex);
            }
        }
    };

    /**
     * Used when no image is found. The resource path only honours GONE here and turns any other
     * value, even VISIBLE, into INVISIBLE; the test-mode path applies it as given.
     */
    private int emptyVisibility;    // 画像を指定しない時に設定するvisibility

    protected ImageView imageView;  // 操作対象にする ImageView

    private String keyPrefix;       // 画像の指定に使う key のプレフィックス
    private int currentIndex;

    private Context context;

    /**
     * コンストラクタ
     *
     * @param imageView 操作対象にする ImageView
     * @param id 画像の key に使う番号
     */
    public IndexedImage(ImageView imageView, int id, Context context) {
        this.imageView = imageView;
        // The id is shifted by one and zero-padded to two digits, so id 4 gives the prefix
        // "item_05_".
        this.keyPrefix = String.format(Locale.getDefault(), "item_%02d_", id + 1);
        this.emptyVisibility = View.INVISIBLE;
        this.context = context;
    }

    /**
     * コンストラクタ
     *
     * @param imageView 操作対象にする ImageView
     * @param id 画像の key に使う番号
     * @param emptyVisibility 画像を指定しないときのvisibility
     */
    public IndexedImage(ImageView imageView, int id, Integer emptyVisibility, Context context) {
        this.imageView = imageView;
        this.keyPrefix = String.format(Locale.getDefault(), "item_%02d_", id + 1);
        // The Integer is unboxed here, so passing null throws NullPointerException.
        this.emptyVisibility = emptyVisibility;
        this.context = context;
    }

    /**
     * 指定された番号の画像を表示する
     */
    protected void loadImage(int index) {
        if (imageView == null)
            return;

        // For prefix "item_05_" and index 2 the key is "item_05_2"; the index is not padded.
        String key = String.format(Locale.getDefault(), "%s%d", keyPrefix, index);
        if (AppContainer.isTestMode()) {
            LiveViewResources.PanelItem item = LiveViewResources.loadBitmap(getClass(), key);
            if (item != null) {
                if (null != item.bitmap) {
                    imageView.setImageBitmap(item.bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    // The item is released as soon as its bitmap has been handed to the view.
                    item.release();
                } else {
                    // The bitmap is cleared so a previous image does not stay visible when
                    // emptyVisibility is VISIBLE.
                    imageView.setImageBitmap(null);
                    imageView.setVisibility(emptyVisibility);
                }
            } else {
                imageView.setImageBitmap(null);
                imageView.setVisibility(emptyVisibility);
            }
        } else {
            String baseName = LiveViewResources.getBaseName(key);
            if ((baseName == null) || baseName.equalsIgnoreCase("")) {
                imageView.setImageResource(0);
                // Only GONE is passed through; every other empty visibility becomes INVISIBLE.
                if(emptyVisibility == View.GONE) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                Resources resources = context.getResources();
                // getIdentifier returns 0 when no drawable has that name, which falls into the
                // empty branch below.
                int id = resources.getIdentifier(baseName, "drawable", context.getPackageName());

                if (imageView != null) {
                    if (id != 0) {
                        imageView.setImageResource(id);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageResource(0);
                        if(emptyVisibility == View.GONE) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        // Every path that reaches this point forces a redraw.
        imageView.invalidate();
    }
}

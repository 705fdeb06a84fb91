/*
 * Shows one image out of a numbered set in a single ImageView and can tint it. Setting
 * indexProperty stores the index and reloads the image. Setting filterProperty switches the color
 * filter between the identity matrix and the dim matrix, then reloads. refreshImage builds a key
 * from the fixed prefix and the current index. In test mode it loads a bitmap through
 * LiveViewResources; otherwise it maps the key to a drawable resource name and id. A missing image
 * leaves the view INVISIBLE.
 */
package com.zennolor.jp.view.liveview.lv_parts;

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
 * ライブビューの画像に表示に関すること
 */

public class ImageHolder {
    /**
     * Identity matrix: every channel passes through unchanged.
     */
    private final ColorMatrix normalMatrix = new ColorMatrix(new float[] {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f});

    /**
     * Scales red by 0.95 and green by 0.6, removes blue and keeps alpha, so a pixel (200, 200,
     * 200) becomes (190, 120, 0).
     */
    private final ColorMatrix dimMatrix = new ColorMatrix(new float[] {
            0.95f, 0.0f, 0.0f, 0.0f,  0.0f,
            0.0f, 0.6f,  0.0f, 0.0f,  0.0f,
            0.0f, 0.0f,  0.0f, 0.0f,  0.0f,
            0.0f, 0.0f,  0.0f, 1.0f,  0.0f});

    public ValueProperty<Integer> indexProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer value) {
            // currentIndex must be updated before refreshImage, which builds its key from that
            // field, not from the argument.
            currentIndex = value;
            refreshImage();
        }
    };

    public ValueProperty<Integer> filterProperty = new ValueProperty<Integer>(0) {
        @Override
        public void onValueChanged(Integer value) {
            // Any value other than 1 keeps the identity matrix; a null value throws when unboxed
            // for the comparison.
            ColorMatrix colorMatrix = normalMatrix;
            if (value == 0) {
                colorMatrix = normalMatrix;
            } else if (value == 1) {
                colorMatrix = dimMatrix;
            }

            imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            refreshImage();
        }
    };

    private final String keyPrefix;       // 画像の指定に使う key のプレフィックス
    private int currentIndex = 0;
    private Context context;

    private ImageView imageView = null;

    /**
     * コンストラクタ
     *
     * @param imageView 操作対象にする ImageView
     */
    public ImageHolder(ImageView imageView, Context context) {
        // The prefix is fixed, so every instance reads keys such as "item_27_0", "item_27_1" and
        // so on.
        this.keyPrefix = String.format(Locale.getDefault(), "item_%02d_", 27);
        this.imageView = imageView;
        this.context = context;
    }

    private void refreshImage() {
        if (imageView == null) {
            return;
        }

        // The index is not padded: index 3 gives "item_27_3" and index 12 gives "item_27_12".
        String key = String.format(Locale.getDefault(), "%s%d", keyPrefix, currentIndex);

        if (AppContainer.isTestMode()) {
            LiveViewResources.PanelItem item = LiveViewResources.loadBitmap(getClass(), key);
            if (item != null) {
                if (null != item.bitmap) {
                    imageView.setImageBitmap(item.bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    // The item is released right after its bitmap is handed to the view.
                    item.release();
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            String baseName = LiveViewResources.getBaseName(key);
            // A null or empty base name clears the image and hides the view.
            if ((baseName == null) || baseName.equalsIgnoreCase("")) {
                imageView.setImageResource(0);
                imageView.setVisibility(View.INVISIBLE);
            } else {
                Resources resources = context.getResources();
                // getIdentifier returns 0 when no drawable has that name, which the check below
                // treats as missing.
                int id = resources.getIdentifier(baseName, "drawable", context.getPackageName());

                if (imageView != null) {
                    if (id != 0) {
                        imageView.setImageResource(id);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageResource(0);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // Every path that reaches this point forces a redraw.
        imageView.invalidate();
    }
}

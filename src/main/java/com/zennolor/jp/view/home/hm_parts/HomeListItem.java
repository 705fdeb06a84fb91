/*
 * A frame that inflates a layout holding an icon and a title, fills both from its XML attributes,
 * and sizes itself to the icon's aspect ratio. The constructor runs init once. init reads the
 * styled attributes, fills the two child views, recycles the attributes and attaches the inflated
 * layout. onMeasure then uses the drawable kept from init to derive one side from the other, and
 * setEnabled passes the enabled flag down to the icon and title views.
 */
package com.zennolor.jp.view.home.hm_parts;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.jp.R;

public class HomeListItem extends FrameLayout {

  private Drawable iconDrawable;
  private ImageView imageView;
  private TextView titleView;

  public HomeListItem(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init(context, attributeSet);
  }

  private void init(Context context, AttributeSet attributeSet) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HomeListItem);

    // Inflated with attachToRoot false, so the layout params come from this frame while the view
    // itself is attached explicitly by addView at the end of init.
    View inflate = LayoutInflater.from(context).inflate(2131492978, this, false);

    imageView = inflate.findViewById(2131296911);
    // Attribute index 0 holds the icon, and -1 marks it as absent. In that case iconDrawable stays
    // null and onMeasure falls back to the default measurement.
    int drawableId = typedArray.getResourceId(0, -1);
    if (drawableId != -1) {
      iconDrawable = context.getResources().getDrawable(drawableId, context.getTheme());
      imageView.setImageDrawable(iconDrawable);
    }

    titleView = inflate.findViewById(2131297438);
    // Index 1 may be a literal string or a string resource. The literal wins, and the resource id
    // is tried only when getString returns null.
    String text = typedArray.getString(1);
    if (text != null) {
      titleView.setText(text);
    } else {
      int titleId = typedArray.getResourceId(1, -1);
      if (titleId != -1) {
        titleView.setText(titleId);
      }
    }

    // Recycled after the last read, so no typed-array access may follow this line.
    typedArray.recycle();

    addView(inflate);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (iconDrawable != null) {
      int newWidth, newHeight;
      if (getContext().getResources().getConfiguration().orientation
          == Configuration.ORIENTATION_PORTRAIT) {
        // 縦画面の場合
        newHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Portrait keeps the offered height and scales the width by the icon's width-to-height
        // ratio: a 200x100 icon with height 300 gives width 600.
        float ratio =
            (float) iconDrawable.getIntrinsicWidth() / (float) iconDrawable.getIntrinsicHeight();
        newWidth = (int) (newHeight * ratio);
      } else {
        // 横画面
        newWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Landscape keeps the offered width instead: width 400 with a 200x100 icon gives height
        // 200.
        float ratio =
            (float) iconDrawable.getIntrinsicHeight() / (float) iconDrawable.getIntrinsicWidth();
        newHeight = (int) (newWidth * ratio);
      }
      // The original spec modes are reused with the new sizes, so the children are measured
      // against the aspect-corrected bounds.
      int newWidthMeasureSpec =
          MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.getMode(widthMeasureSpec));
      int newHeightMeasureSpec =
          MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec));
      setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
      super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override public void setEnabled(boolean enabled) {
    imageView.setEnabled(enabled);
    titleView.setEnabled(enabled);
  }
}

/*
 * An image button that, when its selected flag is set, switches to the stored on-image or
 * off-image and then clears the flag again, so selection only picks the picture. An image id still
 * at -1 leaves the current image in place. Enabling or disabling the button also clears its
 * pressed state.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class TwoStateImageButton extends ImageButton
{
	private int onStateResId = -1;
	private int offStateResId = -1;

	public TwoStateImageButton(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	public void setEnabled(boolean enabled)
	{
		setPressed(false);
		super.setEnabled(enabled);
	}

	public void setOffStateDrawable(int resId)
	{
		offStateResId = resId;
	}

	public void setOnStateDrawable(int resId)
	{
		onStateResId = resId;
	}

	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		if (selected)
		{
			if (onStateResId != -1)
				setImageResource(onStateResId);
		}
		else
		{
			if (offStateResId != -1)
				setImageResource(offStateResId);
		}
		super.setSelected(false);
	}
}

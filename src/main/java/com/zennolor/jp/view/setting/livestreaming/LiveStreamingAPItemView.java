/*
 * List row for a Wi-Fi access point. setItem stores the item, and refresh fills the SSID text, the
 * Wi-Fi icon and the lock icon from it, so the row's child views must already be inflated when
 * setItem is called.
 */
package com.zennolor.jp.view.setting.livestreaming;

import app.wifi.ApListItem;

import com.zennolor.jp.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LiveStreamingAPItemView extends RelativeLayout {
	private ApListItem item;

	public LiveStreamingAPItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private void refresh() {
        TextView textSSID = findViewById(R.id.textSSID);
        textSSID.setText(item.getSsid());

		// Selected rows get bold yellow text with a gray shadow. Other rows are reset to plain
		// white with a zero-radius shadow, so a row set again with an unselected item loses the
		// highlight.
		if (item.isSelected()) {
			textSSID.setTypeface(Typeface.DEFAULT_BOLD);
			textSSID.setTextColor(Color.YELLOW);

			textSSID.setShadowLayer(1, 3, 2, Color.GRAY);
		} else {
			textSSID.setTypeface(Typeface.DEFAULT);
			textSSID.setTextColor(Color.WHITE);
			textSSID.setShadowLayer(0, 0, 0, Color.GRAY);
		}
		
		ImageView wifiIcon = findViewById(R.id.imageView);
		wifiIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_white);
		
		// アクセスポイントに対応するアイコンを設定
		ImageView lockIntcon = findViewById(R.id.inetImage);
		if (item.isLocked()) {
			lockIntcon.setImageResource(android.R.drawable.ic_lock_idle_lock);
		} else {
			lockIntcon.setImageDrawable(null);
		}
	}

	public void setItem(ApListItem item) {
		this.item = item;
		this.refresh();
	}
}

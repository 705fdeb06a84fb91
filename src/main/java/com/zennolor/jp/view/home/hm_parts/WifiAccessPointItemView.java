/*
 * Shows one Wi-Fi access point as a row: its SSID, a signal-level image, and a lock icon when the
 * access point is encrypted. setAccessPoint stores the model and binds it immediately. The child
 * views must therefore already exist in this layout, and the value must be non-null, when it is
 * called.
 */
package com.zennolor.jp.view.home.hm_parts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.WifiAccessPoint;

public class WifiAccessPointItemView extends RelativeLayout {
    private WifiAccessPoint accessPoint;

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attributes
     */
    public WifiAccessPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindView() {
        // 接続先名
        TextView ssidTextView = (TextView) findViewById(2131297558);
        ssidTextView.setText(accessPoint.getSsid());
        // The selected access point is shown in bold yellow with a grey shadow. Others revert to
        // plain white with a zero shadow, which matters when the row is rebound to a different
        // item.
        if (accessPoint.isSelected()) {
            ssidTextView.setTypeface(Typeface.DEFAULT_BOLD);
            ssidTextView.setTextColor(Color.YELLOW);
            ssidTextView.setShadowLayer(1f, 3f, 2f, Color.GRAY);
        } else {
            ssidTextView.setTypeface(Typeface.DEFAULT);
            ssidTextView.setTextColor(Color.WHITE);
            ssidTextView.setShadowLayer(0f, 0f, 0f, Color.GRAY);
        }

        // 電波レベル
        ImageView levelImageView = (ImageView) findViewById(2131297553);
        // Level is sorted into four images by descending thresholds. For example, -65 fails > -60
        // but passes > -70, picking the second image; -80 or lower falls through to the last.
        if (accessPoint.getLevel() > -60) {
            levelImageView.setImageResource(2131240234);
        } else if (accessPoint.getLevel() > -70) {
            levelImageView.setImageResource(2131240233);
        } else if (accessPoint.getLevel() > -80) {
            levelImageView.setImageResource(2131240232);
        } else {
            levelImageView.setImageResource(2131240231);
        }

        // 暗号化アイコン
        ImageView cryptImageView = (ImageView) findViewById(2131297555);
        if (accessPoint.isEncrypted()) {
            cryptImageView.setImageResource(android.R.drawable.ic_lock_idle_lock);
        } else {
            // Clearing the image, instead of leaving it unchanged, keeps a rebound row from
            // showing a lock left over from an earlier item.
            cryptImageView.setImageDrawable(null);
        }
    }

    public void setAccessPoint(WifiAccessPoint value) {
        accessPoint = value;
        bindView();
    }
}

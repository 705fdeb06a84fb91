/*
 * Supplies list rows for WifiAccessPoint entries. getView reuses the recycled row when it is
 * already a WifiAccessPointItemView, otherwise inflates the layout passed to the constructor, then
 * hands that row the entry at its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import com.zennolor.jp.view.home.hm_parts.WifiAccessPointItemView;

import app.model.WifiAccessPoint;

/**
 * Lists access points for the AP list dialog, one WifiAccessPointItemView row per entry, in list
 * order.
 */
public class ApAdapter extends ArrayAdapter<WifiAccessPoint> {

    private final int layoutId;

    public ApAdapter(Context context, int layoutId, List<WifiAccessPoint> accessPoints) {
        super(context, layoutId, accessPoints);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiAccessPointItemView view;
        if (convertView instanceof WifiAccessPointItemView) {
            view = (WifiAccessPointItemView) convertView;
        } else {
            // The layout's root must be a WifiAccessPointItemView, or this cast throws.
            // attachToRoot is false because the list adds the returned row itself.
            view = (WifiAccessPointItemView) LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        view.setAccessPoint(getItem(position));
        return view;
    }
}

/*
 * Supplies list rows for ApListItem entries. getView reuses the recycled row when it is already a
 * LiveStreamingAPItemView, otherwise inflates the layout passed to the constructor, then passes
 * the entry at that position to setItem.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import com.zennolor.jp.view.setting.livestreaming.LiveStreamingAPItemView;

import app.wifi.ApListItem;

/**
 * Lists the access points the camera reported for live streaming, one LiveStreamingAPItemView row
 * per entry, in list order.
 */
public class ApListAdapter extends ArrayAdapter<ApListItem> {

    private final int layoutId;

    public ApListAdapter(Context context, int layoutId, List<ApListItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveStreamingAPItemView view;
        if (convertView instanceof LiveStreamingAPItemView) {
            view = (LiveStreamingAPItemView) convertView;
        } else {
            // The layout's root must be a LiveStreamingAPItemView, or this cast throws.
            // attachToRoot is false because the list adds the returned row itself.
            view = (LiveStreamingAPItemView) LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        view.setItem(getItem(position));
        return view;
    }
}

/*
 * Supplies a list of strings to an AdapterView. setItems stores the caller's list by reference, so
 * setItems must run before the adapter is asked for its count or any row. The collapsed row
 * inflates an app layout and fills one text view by id. The dropdown row uses the platform's
 * simple_spinner_dropdown_item layout and its text1 field. Changing the list afterwards is not
 * reported to the view by this class.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字列のリストを選択するための Adapter クラス
 */
public class StringListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public StringListAdapter(Context context) {
        this.context = context;
        // Null until setItems is called; getCount and the view methods dereference it without a
        // check.
        this.items = null;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, null);
        }

        String itemText = this.items.get(position);
        TextView titleView = (TextView)convertView.findViewById(android.R.id.text1);
        titleView.setText(itemText);

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so any layout params on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(2131493071, null);
        }

        String itemText = this.items.get(position);
        TextView titleView = (TextView)convertView.findViewById(2131297303);
        titleView.setText(itemText);

        return convertView;
    }
}

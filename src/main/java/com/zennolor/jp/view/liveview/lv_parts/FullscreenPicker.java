package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A drum picker over the live view: a title icon and the adapter's items as a list. refresh
 * refills the items for the current value; a tapped item is selected and sent through the
 * adapter.
 */
public class FullscreenPicker extends LinearLayout {
    private final ImageView titleImage;
    private final ListView listView;
    private DrumPickerAdapter<?> adapter;
    private String currentValue;

    public FullscreenPicker(Context context) {
        this(context, null);
    }

    public FullscreenPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleImage = new ImageView(context);
        listView = new ListView(context);
        addView(titleImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FullscreenPicker.this.adapter == null) {
                    return;
                }
                FullscreenPicker.this.adapter.setSelection(position);
                FullscreenPicker.this.adapter.notifyDataSetChanged();
                FullscreenPicker.this.adapter.selectIndex(position);
            }
        });
    }

    public void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }

    public void setAdapter(DrumPickerAdapter<?> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /** Shows the title icon in its enabled or disabled state; the items stay pickable. */
    public void setAvailable(boolean available) {
        titleImage.setEnabled(available);
    }

    public void setCurrentValue(String value) {
        this.currentValue = value;
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clearItems();
        adapter.selectValue(currentValue);
        adapter.notifyDataSetChanged();
        if (adapter.getSelection() >= 0) {
            listView.setSelection(adapter.getSelection());
        }
    }
}

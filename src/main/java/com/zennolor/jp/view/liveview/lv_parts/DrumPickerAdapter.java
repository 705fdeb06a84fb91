package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.camera.CameraInfo;
import app.renrotro.CameraState;
import app.renrotro.OptionItem;
import app.store.AppContainer;
import com.zennolor.jp.view.liveview.LiveViewBaseActivity;
import com.zennolor.jp.view.liveview.LiveViewControl;
import com.zennolor.jp.view.setting.ExposureMenu;

/**
 * Items of a drum picker (texts, or normal and selected icons) and the view model that sends the
 * picked one. selectValue fills the items for a current value; selectIndex sends a pick.
 */
public abstract class DrumPickerAdapter<T> extends BaseAdapter {
    private final LiveViewBaseActivity activity;
    private T viewModel;
    private final List<String> titles = new ArrayList<String>();
    private final List<int[]> images = new ArrayList<int[]>();
    private int selection = -1;

    public DrumPickerAdapter(LiveViewBaseActivity activity) {
        this.activity = activity;
    }

    /** Sends the picked entry; indexes[0] is the position. */
    public abstract void selectIndex(int... indexes);

    /** Adds the entries and selects the one of this value (null: the camera's current one). */
    public abstract void selectValue(String value);

    public void setViewModel(T viewModel) {
        this.viewModel = viewModel;
    }

    public T getViewModel() {
        return viewModel;
    }

    public Context getContext() {
        return activity;
    }

    public ExposureMenu getSettingMenu() {
        return activity.getSettingsManager();
    }

    public LiveViewControl getController() {
        return activity.getSettingsCache();
    }

    /** The node of the current camera's menu tree with this id, or null. */
    public CameraState getMenuNode(String menuItemId) {
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info == null || info.menuCatalog == null) {
            return null;
        }
        return info.menuCatalog.menusById.get(menuItemId);
    }

    protected void addItem(String title) {
        titles.add(title);
        images.add(null);
    }

    protected void addItem(int normalResId, int selectedResId) {
        titles.add(null);
        images.add(new int[]{normalResId, selectedResId});
    }

    public void clearItems() {
        titles.clear();
        images.clear();
        selection = -1;
    }

    public void setSelection(int position) {
        this.selection = position;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Text items show their text, icon items their selected icon when selected. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] image = images.get(position);
        if (image == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(titles.get(position));
            text.setSelected(position == selection);
            return text;
        }
        ImageView imageView = new ImageView(getContext());
        int resId = position == selection ? image[1] : image[0];
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
        return imageView;
    }

    /**
     * Adds the labels of the menu node menuId and selects the entry whose value matches val,
     * ignoring case; a null val means the camera's current one.
     */
    protected void selectMenuValue(String menuId, String val) {
        ExposureMenu.ExposureMenuEntries entries = getSettingMenu().new ExposureMenuEntries(getMenuNode(menuId));
        String current = val;
        if (current == null && getController() != null) {
            OptionItem item = getController().getDeviceProperty(menuId);
            if (item != null) {
                current = item.caption;
            }
        }
        for (int i = 0; i < entries.getCount(); i++) {
            addItem(entries.getLabels()[i]);
            if (entries.getValues()[i] != null && entries.getValues()[i].equalsIgnoreCase(current)) {
                setSelection(i);
            }
        }
    }
}

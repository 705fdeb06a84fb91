/*
 * Fills a drum picker with the white balance options from the exposure menu and tracks the chosen
 * one. selectIndex passes the first picked index to the view model. selectValue adds one item per
 * caption, each with a normal and a selected drawable looked up by name, and selects the entry
 * whose caption matches the given value or, when that is null, the device's current white balance
 * caption.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.res.Resources;

import app.renrotro.OptionItem;
import com.zennolor.jp.view.liveview.LiveViewBaseActivity;
import com.zennolor.jp.view.liveview.MenuItemState;
import com.zennolor.jp.view.setting.ExposureMenu;

public class WhiteBalanceMenuItem extends DrumPickerAdapter<MenuItemState> {
    public WhiteBalanceMenuItem(LiveViewBaseActivity activity) {
        super(activity);
    }

    @Override
    public void selectIndex(int...selectedIndices) {
        // Only the first index is used, and an empty array throws ArrayIndexOutOfBoundsException.
        getViewModel().setSelectedIndex(selectedIndices[0]);
    }

    @Override
    public void selectValue(String value) {
        Resources resources = getContext().getResources();
        ExposureMenu.ExposureMenuEntries menuItemEntries = getSettingMenu().new ExposureMenuEntries(getMenuNode("menu_item_id_whitebalance"));

        OptionItem item = getController().getDeviceProperty("menu_item_id_whitebalance");
        String selectValue = null;
        // With no value given, the device's current white balance caption decides the selection.
        if (value == null) {
            selectValue = item.caption;
        }
        else {
            selectValue = value;
        }

        String[] captions = menuItemEntries.getCaptions();

        // Each entry gets a normal ("_n") and a selected ("_s") icon
        for (int i = 0; i < captions.length; ++ i) {
            String columnName = "svg_rec_wb_" + captions[i] + "_n";
            // getIdentifier returns 0 when no drawable has the built name, and that 0 is still
            // passed to addItem.
            int drawableId = resources.getIdentifier(columnName, "drawable", getContext().getPackageName());
            String columnName2 = "svg_rec_wb_" + captions[i] + "_s";
            int drawableId2 = resources.getIdentifier(columnName2, "drawable", getContext().getPackageName());
            // The selection is set to index i before the item at i is added, so the match is
            // recorded by position while the list is being built.
            if (selectValue.equals(captions[i])) {
                setSelection(i);
            }
            addItem(drawableId, drawableId2);
        }
    }
}

/*
 * Adapts the exposure-mode menu to a drum picker. selectIndex passes the picked position to the
 * view model. selectValue fills the picker with every exposure menu title and selects the entry
 * whose value matches the given string, falling back to the device's current caption when the
 * string is null.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import com.zennolor.jp.view.liveview.ExposureDrumPickerViewModel;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.setting.ExposureMenu;

import app.renrotro.OptionItem;

/**
 * 露出モードを選択するためのViewModel
 */

public class ExposureMenuSelector extends DrumPickerAdapter<ExposureDrumPickerViewModel> {

    public ExposureMenuSelector(LiveViewLumixActivity activity) {
        super(activity);
    }

    @Override
    public void selectIndex(int... indexes) {
        // Only the first index is used; calling with no indexes throws
        // ArrayIndexOutOfBoundsException.
        getViewModel().setExposureIndex(indexes[0]);
    }

    @Override
    public void selectValue(String val) {
        ExposureMenu.ExposureMenuEntries entries = getSettingMenu().new ExposureMenuEntries(getMenuNode("menu_item_id_exposure3"));

        OptionItem itemOpt = getController().getDeviceProperty("menu_item_id_exposure3");
        String nameColon = val;
        // A null value falls back to the caption of the current device property for the same menu
        // item.
        if (nameColon == null) {
            nameColon = itemOpt.caption;
        }
        for (int i = 0; i < entries.getCount(); i++) {
            String name = entries.getTitles()[i];
            String value = entries.getValues()[i];

            // Every title is added on each call. The match is case-insensitive, and if several
            // values match, the last one wins because setSelection runs for each.
            addItem(name);
            if (value.equalsIgnoreCase(nameColon)) {
                setSelection(i);
            }
        }
    }
}

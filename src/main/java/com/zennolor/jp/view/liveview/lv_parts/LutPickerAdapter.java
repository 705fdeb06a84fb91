package com.zennolor.jp.view.liveview.lv_parts;

import app.renrotro.OptionItem;
import com.zennolor.jp.view.liveview.SensitivityDrumPickerViewModel;
import com.zennolor.jp.view.liveview.LiveViewBaseActivity;
import com.zennolor.jp.view.setting.ExposureMenu;

/**
 * Drum picker items for sensitivity (dB), from the "menu_item_id_sensitivity_db" menu node.
 */
public class LutPickerAdapter extends DrumPickerAdapter<SensitivityDrumPickerViewModel> {

    public LutPickerAdapter(LiveViewBaseActivity activity) {
        super(activity);
    }

    @Override
    public void selectIndex(int... indexes) {
        getViewModel().setSensitivityIndex(indexes[0]);
    }

    /** Entries match by value, ignoring case; a null value means the camera's current one. */
    @Override
    public void selectValue(String val) {
        ExposureMenu.ExposureMenuEntries entries = getSettingMenu().new ExposureMenuEntries(getMenuNode("menu_item_id_sensitivity_db"));
        String current = val;
        if (current == null && getController() != null) {
            OptionItem item = getController().getDeviceProperty("menu_item_id_sensitivity_db");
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

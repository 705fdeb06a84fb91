package com.zennolor.jp.view.liveview.lv_parts;

import com.zennolor.jp.view.liveview.SensitivityDrumPickerViewModel;
import com.zennolor.jp.view.liveview.LiveViewBaseActivity;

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
        selectMenuValue("menu_item_id_sensitivity_db", val);
    }
}

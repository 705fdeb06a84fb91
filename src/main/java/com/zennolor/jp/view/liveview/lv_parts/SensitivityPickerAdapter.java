package com.zennolor.jp.view.liveview.lv_parts;

import com.zennolor.jp.view.liveview.IsoDrumPickerViewModel;
import com.zennolor.jp.view.liveview.LiveViewBaseActivity;

/**
 * Drum picker items for ISO, from the "menu_item_id_sensitivity" menu node.
 */
public class SensitivityPickerAdapter extends DrumPickerAdapter<IsoDrumPickerViewModel> {

    public SensitivityPickerAdapter(LiveViewBaseActivity activity) {
        super(activity);
    }

    @Override
    public void selectIndex(int... indexes) {
        getViewModel().setIsoIndex(indexes[0]);
    }

    /** Entries match by value, ignoring case; a null value means the camera's current one. */
    @Override
    public void selectValue(String val) {
        selectMenuValue("menu_item_id_sensitivity", val);
    }
}

package com.zennolor.jp.view.liveview;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;
import app.camera.CameraInfo;
import app.store.AppContainer;
import com.zennolor.jp.view.setting.ExposureMenu;

/**
 * Drum picker model for white balance: a picked position sends the value of that entry of the
 * "menu_item_id_whitebalance" node under "whitebalance".
 */
public class MenuItemState extends BaseViewModel {
    private final ExposureMenu menu;

    public MenuItemState(Context context, Handler handler, ExposureMenu menu, LiveViewBaseActivity.DrumPickerListener drumPickerListener) {
        super(context, handler, null, drumPickerListener);
        this.menu = menu;
    }

    /** Nothing is sent without a current camera menu; the index must lie within the entries. */
    public void setSelectedIndex(int index) {
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info == null || info.menuCatalog == null) {
            return;
        }
        ExposureMenu.ExposureMenuEntries entries = menu.new ExposureMenuEntries(info.menuCatalog.menusById.get("menu_item_id_whitebalance"));
        menu.sendSetting("whitebalance", entries.commandValues[index]);
    }
}

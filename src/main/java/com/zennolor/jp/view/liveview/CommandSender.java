package com.zennolor.jp.view.liveview;

import app.renrotro.CameraState;
import com.zennolor.jp.view.setting.ExposureMenu;

/**
 * The entries of one camera menu node (labels shown, values sent) and a way to send a setting;
 * sends go through the ExposureMenu, so its listener hears how they went.
 */
public class CommandSender {
    private final ExposureMenu menu;
    private final ExposureMenu.ExposureMenuEntries entries;

    public CommandSender(ExposureMenu menu, CameraState menuItem) {
        this.menu = menu;
        this.entries = menu.new ExposureMenuEntries(menuItem);
    }

    public String[] getLabels() {
        return entries.getLabels();
    }

    public String[] getValues() {
        return entries.getValues();
    }

    public void sendSetting(String type, String value) {
        menu.sendSetting(type, value);
    }
}

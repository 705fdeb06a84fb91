package com.zennolor.jp.view.liveview.lv_parts;

/**
 * What the bottom of the live-view screen shows for the setting being changed: the exposure
 * drum picker, or the control panel with the value and its up and down buttons (shutter speed).
 */
public enum LiveViewMode {
    Exposure(false),
    ShutterSpeed(true);

    private final boolean controlPanel;

    LiveViewMode(boolean controlPanel) {
        this.controlPanel = controlPanel;
    }

    public boolean usesControlPanel() {
        return controlPanel;
    }
}

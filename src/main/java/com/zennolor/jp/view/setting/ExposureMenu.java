package com.zennolor.jp.view.setting;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.log.AppUtils;
import app.renrotro.CameraState;
import app.renrotro.OptionItem;
import app.store.AppContainer;

/**
 * Camera menu items as lists the live-view screens show: the children of one menu node give the
 * keys, the values sent to the camera and the labels shown. A selection is sent on a worker thread
 * as setsetting with the node's id (without "menu_item_id_") as type; the listener hears of it on
 * the handler.
 */
public class ExposureMenu {
    private static final String MENU_ID_PREFIX = "menu_item_id_";

    private Context context;
    private Handler handler;
    private SettingChangeListener listener;
    private boolean sending = false;

    public ExposureMenu(Context context, Handler handler, SettingChangeListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    /** True once the current camera's menu tree is known. */
    public boolean isReady() {
        CameraInfo info = currentCamera();
        return info != null && info.menuCatalog != null;
    }

    /** As isReady, and no selection is being sent. */
    public boolean isAllowed() {
        return isReady() && !sending;
    }

    /** The menu node the camera shows now (curmenu), or null. */
    public CameraState getMenuItem() {
        CameraInfo info = currentCamera();
        if (info == null || info.menu == null) {
            return null;
        }
        return info.menu.currentState;
    }

    public void release() {
        listener = null;
        handler = null;
        context = null;
    }

    private static CameraInfo currentCamera() {
        if (AppContainer.getCameraState() == null) {
            return null;
        }
        return AppContainer.getCameraState().getCurrentCamera();
    }

    private static String typeOf(String menuItemId) {
        if (menuItemId != null && menuItemId.startsWith(MENU_ID_PREFIX)) {
            return menuItemId.substring(MENU_ID_PREFIX.length());
        }
        return menuItemId;
    }

    private void post(Runnable runnable) {
        Handler h = handler;
        if (h != null && listener != null) {
            h.post(runnable);
        }
    }

    /** Sends setsetting type/value on a worker thread; the listener hears the outcome. */
    public void sendSetting(String type, String value) {
        send(type, value);
    }

    private void send(final String type, final String value) {
        final CameraInfo info = currentCamera();
        if (info == null) {
            return;
        }
        sending = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSettingStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = new CameraRemote(info.address, info.getUuid()).setSetting(type, value, null);
                sending = false;
                final boolean ok = response != null && response.isOk();
                final String result = response != null ? response.getResult() : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (ok) {
                            listener.onSettingSucceeded();
                        } else {
                            listener.onSettingCommandError(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The entries of one menu node. A null node gives empty lists.
     */
    public class ExposureMenuEntries {
        public final CameraState menuItem;
        public final List<CameraState> items;
        public final String[] keys;
        public final String[] values;
        public final String[] labels;
        /** What the drum pickers show and send, index by index. */
        public final String[] displayValues;
        public final String[] commandValues;
        /** Per entry: enabled in the camera's current menu (an item it does not list is enabled). */
        public final List<Boolean> enabledFlags = new ArrayList<Boolean>();
        /** The quick menu's spellings: the values under the names it matches captions with. */
        public final String[] optionValues;
        public final String[] optionIds;
        public final String[] modeKeys;
        public final String[] lutPaths;
        /** The labels shown per entry, and the menu item's own label. */
        public final String[] optionNames;
        public final String title;
        /** The camera's option per entry (an unlisted entry gets an empty option named after it). */
        public final List<OptionItem> optionItems = new ArrayList<OptionItem>();

        public ExposureMenuEntries(CameraState menuItem) {
            this.menuItem = menuItem;
            this.items = menuItem != null ? menuItem.children : new ArrayList<CameraState>();
            int n = items.size();
            keys = new String[n];
            values = new String[n];
            labels = new String[n];
            CameraInfo info = currentCamera();
            for (int i = 0; i < n; i++) {
                CameraState item = items.get(i);
                keys[i] = item.menuItemId;
                values[i] = item.value;
                labels[i] = AppUtils.getStringByName(item.menuItemId);
                OptionItem option = null;
                if (info != null && info.optionGroup != null && info.optionGroup.items != null && item.menuItemId != null) {
                    option = info.optionGroup.items.get(item.menuItemId);
                }
                enabledFlags.add(option == null || option.enabledByDefault);
                if (option == null) {
                    option = new OptionItem(item.menuItemId, "yes", item.value, null, null, null, null);
                }
                optionItems.add(option);
            }
            displayValues = labels;
            commandValues = values;
            optionValues = values;
            optionIds = values;
            modeKeys = values;
            lutPaths = values;
            optionNames = labels;
            title = menuItem != null ? AppUtils.getStringByName(menuItem.menuItemId) : "";
        }

        public int getCount() {
            return items.size();
        }

        public String[] getValues() {
            return values;
        }

        public String[] getLabels() {
            return labels;
        }

        public String[] getTitles() {
            return labels;
        }

        /** The values, which name the icons and match an option's caption. */
        public String[] getCaptions() {
            return values;
        }

        public String[] getEntries() {
            return values;
        }

        /** The values that name a custom setting. */
        public String[] getCustomEntries() {
            List<String> list = new ArrayList<String>();
            for (String value : values) {
                if (value != null && value.contains("custom")) {
                    list.add(value);
                }
            }
            return list.toArray(new String[0]);
        }

        /** Sends the value of the entry with this label; an unknown label sends nothing. */
        public void select(String label) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null && labels[i].equals(label)) {
                    send(typeOf(menuItem.menuItemId), values[i]);
                    return;
                }
            }
        }

        /** Sends this value of the menu item. */
        public void selectValue(String value) {
            send(typeOf(menuItem.menuItemId), value);
        }
    }

    /** White balance choices of the white balance node. */
    public class WhiteBalanceOptions {
        private final ExposureMenuEntries entries;

        public WhiteBalanceOptions(CameraState menuItem) {
            this.entries = new ExposureMenuEntries(menuItem);
        }

        public String[] getItems() {
            return entries.getValues();
        }
    }

    /**
     * Hears how a setting send goes: started, value taken, succeeded, failed (with the camera's
     * result), or closed without a change.
     */
    public interface SettingChangeListener {
        void onSettingStart();

        void onDrumValuesChanged(String key, String value);

        void onSettingSucceeded();

        void onSettingCommandError(String result);

        void onSettingCancelled();
    }
}

package com.zennolor.jp.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.renrotro.CameraState;
import app.store.AppContainer;

/**
 * The camera's menu tree, one level at a time, from the root of the current camera's menu. A
 * node with children opens them; a leaf is a value of its parent and is sent to the camera (see
 * ExposureMenu). Back goes up a level; leaving the top level returns RESULT_OK with "MenuExit" so
 * the live-view screen ends the camera's menu mode. A value the camera refuses is shown as live view
 * shows the camera's refusal.
 */
public class RecursiveSettingActivity extends FragmentActivity {
    private final Deque<CameraState> path = new ArrayDeque<CameraState>();
    private ExposureMenu menu;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new ExposureMenu(this, new Handler(), new RefusalListener());
        listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setContentView(listView);

        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info == null || info.menuCatalog == null || info.menuCatalog.rootMenu == null) {
            finishWithResult();
            return;
        }
        path.push(info.menuCatalog.rootMenu);
        show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraState node = path.peek();
                CameraState child = node.children.get(position);
                if (!child.children.isEmpty()) {
                    path.push(child);
                    show();
                } else {
                    menu.new ExposureMenuEntries(node).select(adapter.getItem(position));
                }
            }
        });
    }

    private void show() {
        ExposureMenu.ExposureMenuEntries entries = menu.new ExposureMenuEntries(path.peek());
        List<String> labels = new ArrayList<String>();
        for (String label : entries.getLabels()) {
            labels.add(label);
        }
        adapter.clear();
        adapter.addAll(labels);
        adapter.notifyDataSetChanged();
        setTitle(AppUtils.getStringByName(entries.menuItem.menuItemId));
    }

    @Override
    public void onBackPressed() {
        if (path.size() > 1) {
            path.pop();
            show();
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("MenuExit", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The dialog live view shows for the camera's refusal word (LiveViewBaseViewModel.getErrorCode,
     * then the screen's onErrorCode); null where it shows none.
     */
    static CameraAppEvent refusalOf(String result) {
        switch (String.valueOf(result).toLowerCase(java.util.Locale.US)) {
            case "err_noremain": return CameraAppEvent.ON_ERROR_REMAIN_ZERO;
            case "err_reject": return CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE;
            case "err_busy": case "err_sdcard_access": return CameraAppEvent.ON_ERROR_BUSY_CMD_REC;
            case "err_temperature": return CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH;
            case "err_backup_rec_sdcard_differ": return CameraAppEvent.ON_ERROR_BACKUP_REC_SD_DIFFER;
            case "err_crfold": return CameraAppEvent.ON_ERROR_REC_CREATE_FOLDER;
            case "err_wifi_connecting": return CameraAppEvent.ON_ERROR_WIFI_CONNECTING_REC;
            case "err_cannot_record_avchd_on_xqd": return CameraAppEvent.ON_ERROR_REC_AVCHD_ON_XQD;
            case "err_prores_sd_disable": return CameraAppEvent.ON_ERROR_PRORES_SD_DISABLE;
            case "err_no_media": return CameraAppEvent.ON_ERROR_NO_MEDIA;
            default: return null;
        }
    }

    /** The camera's answer to a picked value: its refusal is shown. */
    private class RefusalListener implements ExposureMenu.SettingChangeListener {
        @Override
        public void onSettingStart() {
        }

        @Override
        public void onDrumValuesChanged(String key, String value) {
        }

        @Override
        public void onSettingSucceeded() {
        }

        @Override
        public void onSettingCommandError(String result) {
            CameraAppEvent refusal = refusalOf(result);
            if (refusal != null) {
                DialogManager.showDialog(RecursiveSettingActivity.this, refusal, null);
            }
        }

        @Override
        public void onSettingCancelled() {
        }
    }

    @Override
    protected void onDestroy() {
        if (menu != null) {
            menu.release();
        }
        super.onDestroy();
    }
}

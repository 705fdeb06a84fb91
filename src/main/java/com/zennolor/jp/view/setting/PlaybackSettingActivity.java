package com.zennolor.jp.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.jp.R;

import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

/**
 * Playback menu of the browse screens (request 4): the camera's sort order (file number or date,
 * sent as setsetting play_sort_mode) and, when FilterMenu is set, the transfer filter. Returns
 * PlaySortChange when the order was changed and PlaySettingMenuTransfer when the filter was chosen.
 * Extras in: FilterMenu, FromGroup, PlaySortIsFileNo, FromOnePreview.
 */
public class PlaybackSettingActivity extends FragmentActivity {
    private boolean sortIsFileNo;
    private final Intent result = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sortIsFileNo = intent.getBooleanExtra("PlaySortIsFileNo", true);
        boolean filterMenu = intent.getBooleanExtra("FilterMenu", false);

        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Only the main play list changes the camera's order; a group or one item keeps it.
        if (!intent.getBooleanExtra("FromGroup", false) && !intent.getBooleanExtra("FromOnePreview", false)) {
            addEntry(menu, R.id.play_setting_sort_file_no, getString(R.string.sort_number_up), new View.OnClickListener() {
                public void onClick(View v) {
                    changeSort(true);
                }
            });
            addEntry(menu, R.id.play_setting_sort_date, getString(R.string.sort_date_up), new View.OnClickListener() {
                public void onClick(View v) {
                    changeSort(false);
                }
            });
        }
        if (filterMenu) {
            addEntry(menu, R.id.play_setting_transfer, getString(R.string.play_action_copy), new View.OnClickListener() {
                public void onClick(View v) {
                    result.putExtra("PlaySettingMenuTransfer", true);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }
        setContentView(menu);
        setResult(RESULT_OK, result);
    }

    private void addEntry(LinearLayout menu, int id, String text, View.OnClickListener click) {
        TextView entry = new TextView(this);
        entry.setId(id);
        entry.setText(text);
        entry.setPadding(32, 24, 32, 24);
        entry.setOnClickListener(click);
        menu.addView(entry);
    }

    /**
     * Sends the new order to the camera on a worker thread and closes with PlaySortChange; a refusal
     * is shown, as the other settings screens show one, and the menu stays.
     */
    private void changeSort(final boolean fileNo) {
        if (fileNo == sortIsFileNo) {
            finish();
            return;
        }
        final CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        new Thread(new Runnable() {
            public void run() {
                CameraResponse reply = null;
                if (camera != null) {
                    reply = new CameraRemote(camera.address, camera.getUuid()).setSetting("play_sort_mode", fileNo ? "file_no" : "date", null);
                }
                // A camera that refuses the order keeps its list as it was: no change to report.
                final boolean changed = reply != null && reply.isOk();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (changed) {
                            sortIsFileNo = fileNo;
                            result.putExtra("PlaySortChange", true);
                        } else {
                            DialogManager.showDialog(PlaybackSettingActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                            return;
                        }
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }).start();
    }
}

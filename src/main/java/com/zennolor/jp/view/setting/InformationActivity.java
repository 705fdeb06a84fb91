/*
 * Reads every row from InformationProvider through the content resolver and copies each one into a
 * ContentValues, so the list no longer depends on the cursor, then hands the list to the inner
 * adapter. Each tap copies that row's columns into extras for InformationContentActivity. A
 * receiver is registered in onCreate and unregistered in onDestroy, and it reloads the same list
 * while the screen exists.
 */
package com.zennolor.jp.view.setting;

import app.view.RecordingState;
import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.R;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The information (news) list: the rows of the information table that the push service stores,
 * in their info_index order (1 = the latest start). A row still marked "new" shows the unread
 * mark. Tapping a row opens InformationContentActivity, which marks it read; the list is read
 * again on every resume and when the push service reports a new row.
 */
public class InformationActivity extends SettingBaseActivity implements AdapterView.OnItemClickListener {

    /** info_unread of a row not yet opened. */
    private static final String UNREAD = "new";

    private ListView listView;
    private TextView statusText;
    private final InformationAdapter adapter = new InformationAdapter();

    /**
     * Only broadcasts that carry FirebaseMessage set to true cause a reload; other broadcasts on
     * the same action are ignored.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("FirebaseMessage", false)) {
                loadInformation();
            }
        }
    };

    public void onClickBackButton(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information);

        listView = (ListView) findViewById(R.id.setting_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        statusText = (TextView) findViewById(R.id.status_text);

        // On Android 13 and later the receiver is registered as not exported, so only this app's
        // own broadcasts reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, new IntentFilter("MessagingService"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, new IntentFilter("MessagingService"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When finishIfActive reports true, the screen is closing, so the list is not read again.
        if (RecordingState.finishIfActive(this)) {
            return;
        }
        loadInformation();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must be removed before the
        // activity is destroyed.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which is the same list that getView
        // draws.
        ContentValues row = adapter.getItem(position);
        Intent intent = new Intent(this, InformationContentActivity.class);
        intent.putExtra("INFOR_INDEX", row.getAsString("info_index"));
        intent.putExtra("INFOR_DATE", row.getAsString("info_date"));
        intent.putExtra("INFOR_TYPE", row.getAsString("info_type"));
        intent.putExtra("INFOR_START", row.getAsString("info_start"));
        intent.putExtra("INFOR_TITLE", row.getAsString("info_title"));
        intent.putExtra("INFOR_TEXT", row.getAsString("info_text"));
        // The column names and the extra names differ here and at INFOR_IMAGE; getAsString gives
        // null for a column the row lacks.
        intent.putExtra("INFOR_LINK_TEXT", row.getAsString("info_link"));
        intent.putExtra("INFOR_AUTHOR", row.getAsString("info_author"));
        intent.putExtra("INFOR_FW", row.getAsString("info_fw"));
        intent.putExtra("INFOR_LOCAL_VER", row.getAsString("info_local_ver"));
        intent.putExtra("INFOR_DELIVER_ID", row.getAsString("info_deliver_id"));
        intent.putExtra("INFOR_MESSAGE_ID", row.getAsString("info_message_id"));
        intent.putExtra("INFOR_IMAGE", row.getAsString("info_image_url"));
        dispatchActivityResultLaunch(intent, 4);
    }

    /** Reads the rows again and shows them, or the "no information" text when there is none. */
    private void loadInformation() {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        // The numeric cast sorts "10" after "9"; a plain text sort would put it right after "1".
        Cursor cursor = getContentResolver().query(InformationProvider.CONTENT_URI, null, null, null,
                "CAST(info_index AS INTEGER)");
        // A null cursor leaves the list empty, so the empty text shows instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
            cursor.close();
        }
        adapter.setRows(rows);
        // The text is set every time, but it is visible only when no row was read.
        statusText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        statusText.setText(R.string.information_empty);
    }

    private class InformationAdapter extends BaseAdapter {
        /**
         * The list starts empty, so getCount is 0 before the first load.
         */
        private List<ContentValues> rows = new ArrayList<ContentValues>();

        void setRows(List<ContentValues> rows) {
            // The whole list is replaced, not merged, and the notification redraws the rows.
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public ContentValues getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row's position, not its info_index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled views are reused; every field, including the unread mark, is set again
            // below so a reused view never keeps the previous row's state.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_information, parent, false);
            }
            ContentValues row = rows.get(position);
            ((TextView) view.findViewById(R.id.information_item_title)).setText(row.getAsString("info_title"));
            ((TextView) view.findViewById(R.id.information_item_date)).setText(row.getAsString("info_date"));
            // Calling equals on the constant handles a null column: null or any value other than
            // exactly "new" hides the mark.
            view.findViewById(R.id.information_item_unread).setVisibility(
                    UNREAD.equals(row.getAsString("info_unread")) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}

package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.R;
import com.zennolor.jp.service.fcm.LUMIXSyncMessagingService;

import app.base.ViewModelRegistry;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A news row stored by the push service is listed, and opening it clears its unread mark. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @After
    public void tearDown() {
        ViewModelRegistry.remove(app.view.MainSettings.TAG);
    }

    private static String unread(InformationProvider provider) {
        try (Cursor c = provider.query(InformationProvider.CONTENT_URI, new String[] {"info_unread"},
                "info_message_id = ?", new String[] {"m-1"}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void pushedNewsIsListedAndOpeningItMarksItRead() {
        AppContainer.init(RuntimeEnvironment.getApplication());
        InformationProvider provider = Robolectric.setupContentProvider(InformationProvider.class, "com.zennolor.jp.informationprovider");
        Robolectric.buildService(LUMIXSyncMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.example").addData("Type", "News").addData("_dId", "d-1")
                        .addData("_mId", "m-1").addData("Title", "Service notice").addData("StartDay", "2020/01/01").build());
        assertEquals("new", unread(provider));

        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class).setup();
        InformationActivity list = controller.get();
        ListView listView = list.findViewById(R.id.setting_listview);
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Service notice", ((TextView) row.findViewById(R.id.information_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.information_item_unread).getVisibility());

        listView.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(InformationContentActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(InformationContentActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", unread(provider));

        controller.pause().resume();
        row = listView.getAdapter().getView(0, null, listView);
        assertEquals(View.GONE, row.findViewById(R.id.information_item_unread).getVisibility());
    }
}

/*
 * Each test hands push data straight to the messaging service's onMessageReceived, then checks
 * what it left behind. It looks for rows in the information table, read through
 * InformationDbHelper, and for broadcasts with the action "MessagingService" recorded by the
 * shadow application. For untyped data it checks the notifications posted through
 * NotificationManager. setUp gives each test a newly created service, typed builds the common
 * message shape, and rows and refreshBroadcasts count the results.
 */
package com.zennolor.jp.service.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.ImageAppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.store.InformationDbHelper;

/**
 * Push messages: typed ones become rows of the information table, untyped ones a notification.
 * The test enters where Firebase hands a message's data to the app's service (onMessageReceived):
 * no push server or Play services run under Robolectric, and the data are what the push carries.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private Application app;
    private LUMIXSyncMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate, so messages reach it in the state a started
        // service has.
        service = Robolectric.buildService(LUMIXSyncMessagingService.class).create().get();
    }

    /**
     * Data-only message with delivery id "d-1", a fixed title and StartDay 2020/01/01; a null
     * finishDay leaves the FinishDay key out entirely.
     */
    private static RemoteMessage typed(String type, String messageId, String finishDay) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.example")
                .addData("Type", type)
                .addData("_dId", "d-1")
                .addData("_mId", messageId)
                .addData("Title", "New firmware")
                .addData("StartDay", "2020/01/01");
        if (finishDay != null) {
            b.addData("FinishDay", finishDay);
        }
        return b.build();
    }

    /**
     * Counts rows matching the message id, opening a new helper on the table's database each call;
     * the id is bound as a query argument.
     */
    private int rows(String messageId) {
        SQLiteDatabase db = new InformationDbHelper(app).getReadableDatabase();
        try (Cursor c = db.query("information", null, "info_message_id = ?", new String[] {messageId}, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Counts every matching broadcast recorded so far in the test, so the count is cumulative
     * rather than per call.
     */
    private int refreshBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("MessagingService".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void typedMessageIsStoredOncePerMessageId() {
        service.onMessageReceived(typed("News", "m-1", null));
        assertEquals(1, rows("m-1"));
        assertEquals(1, refreshBroadcasts());

        // The same message id again leaves both counts at 1: the duplicate adds no row and sends
        // no second broadcast.
        service.onMessageReceived(typed("News", "m-1", null));
        assertEquals(1, rows("m-1"));
        assertEquals(1, refreshBroadcasts());
    }

    @Test
    public void cameraFwUpStoresTheTextOfItsOwnExtra() {
        RemoteMessage msg = new RemoteMessage.Builder("sender@fcm.example")
                .addData("Type", "CameraFwUp").addData("CameraFwUp", "DC-1 Ver.2.0")
                .addData("_dId", "d-2").addData("_mId", "m-2").build();
        service.onMessageReceived(msg);

        SQLiteDatabase db = new InformationDbHelper(app).getReadableDatabase();
        // The text comes from the extra named by the Type value, not from Title; the row starts
        // unread as "new" with index "1".
        try (Cursor c = db.query("information", new String[] {"info_fw", "info_unread", "info_index"},
                "info_message_id = ?", new String[] {"m-2"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("DC-1 Ver.2.0", c.getString(0));
            assertEquals("new", c.getString(1));
            assertEquals("1", c.getString(2));
        }
    }

    @Test
    public void expiredMessageIsPurgedRightAway() {
        // Same shape as a stored message but with FinishDay 2000/01/01, already past, so no row is
        // left after the call returns.
        service.onMessageReceived(typed("LensFwUp", "m-3", "2000/01/01"));
        assertEquals(0, rows("m-3"));
    }

    @Test
    public void typedMessageWithoutDeliveryIdIsDropped() {
        // Without "_dId" the typed message leaves no row and no broadcast.
        RemoteMessage msg = new RemoteMessage.Builder("sender@fcm.example")
                .addData("Type", "News").addData("_mId", "m-4").build();
        service.onMessageReceived(msg);
        assertEquals(0, rows("m-4"));
        assertEquals(0, refreshBroadcasts());
    }

    @Test
    public void untypedMessagePostsNotificationOpeningTheLauncher() {
        RemoteMessage msg = new RemoteMessage.Builder("sender@fcm.example")
                .addData("title", "Hello").addData("body", "World")
                .addData("_dId", "d-5").addData("_mId", "m-5").build();
        service.onMessageReceived(msg);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Hello", shadowOf(n).getContentTitle().toString());
        // The shadow of the PendingIntent returns the intent a tap would start: the launcher, with
        // the Push flag and the message id.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ImageAppLauncher.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("Push", false));
        assertEquals("m-5", open.getStringExtra("_mId"));
        // An untyped message only notifies; the information table gets nothing.
        assertEquals(0, rows("m-5"));
    }
}

/*
 * Receives push data messages, stores new ones in the "information" table and shows a tap-to-open
 * notification for messages without a "Type". In onMessageReceived, a message without "Type" only
 * becomes a notification; a typed one needs both "_dId" and "_mId" and is skipped if hasMessage
 * finds its message id already stored. A new typed message goes through saveMessage, which writes
 * the row, broadcasts an update, deletes expired rows and then renumbers info_index. Each database
 * method opens and closes its own InformationDbHelper, so the table is the only state they share.
 * When the "Auto" preference is on, a stored message is also reported through
 * MobileCore.collectMessageInfo.
 */
package com.zennolor.jp.service.fcm;

import app.log.AppUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.MobileCore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.ImageAppLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.store.InformationDbHelper;

public class LUMIXSyncMessagingService extends FirebaseMessagingService {

    /**
     * Builds one row from the extras of the intent made from the remote message; nothing is saved
     * without a "Type" extra.
     */
    private void saveMessage(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String _Type = bundle.getString("Type");
                if (_Type != null) {
                    String _Description = "";
                    // The description is read from the extra named after the type, so Type
                    // "LensFwUp" takes the "LensFwUp" extra; "News" and any other type keep the
                    // empty string.
                    if (_Type.equalsIgnoreCase("CameraFwUp")) {
                        _Description = bundle.getString("CameraFwUp");
                    } else if (_Type.equalsIgnoreCase("LensFwUp")) {
                        _Description = bundle.getString("LensFwUp");
                    } else if (_Type.equalsIgnoreCase("News")) {

                    }

                    String _Version = bundle.getString("Version");
                    String _Link = bundle.getString("Link");
                    String _Description2 = bundle.getString("Title");
                    String _Description3 = bundle.getString("Text");
                    String _Author = bundle.getString("Author");
                    String _StartDay = bundle.getString("StartDay");
                    String _FinishDay = bundle.getString("FinishDay");

                    // These two extras were already checked for null in onMessageReceived before
                    // this method is reached.
                    String _DeliveryID = bundle.getString("_dId");
                    String _MessageID = bundle.getString("_mId"); //Broadlog

                    String _MediaUrl = bundle.getString("media-attachment-url");

                    if (getApplicationContext() != null) {
                        // The id comes from AppUtils, the timestamp from the device clock, and
                        // every new row starts with read state "new".
                        int _ID = AppUtils.getNextInformationId(this.getApplicationContext());
                        String _Date = getCurrentDateTime();
                        String _Read = "new";

                        AppUtils.saveInformation(
                                getApplicationContext(),
                                _ID,
                                _Date,
                                _Type,
                                _Description,
                                _Description2,
                                _Description3,
                                _Link,
                                _Author,
                                _StartDay,
                                _FinishDay,
                                _Read,
                                _Version,
                                _DeliveryID,
                                _MessageID,
                                _MediaUrl
                                );

                        // Tells receivers in this package that a new row exists, after the insert
                        // has been made.
                        sendUpdateBroadcast();
                    }
                }

                // Runs whenever the extras bundle exists, even when no row was saved because
                // "Type" was missing.
                deleteExpiredInformation();

            }
        }

    }

    /**
     * Fills info_date as "yyyy/MM/dd HH:mm:ss" in the default locale; renumberInformation sorts on
     * this text, so its zero-padded fields order rows by time.
     */
    private static String getCurrentDateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());
        return sdf.format(currentTime);
    }
    /**
     * Today's date as "yyyy/MM/dd" with Locale.US digits; deleteExpiredInformation compares it as
     * text against info_finish.
     */
    private static String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        Date currentTime = new Date(System.currentTimeMillis());
        return sdf.format(currentTime);
    }

    /**
     * Rewrites info_index as 1..n. The latest info_start comes first, with ties broken by the
     * latest info_date. Each row is located by its message id (rows stored within one second share
     * info_date and, until renumbered, info_index).
     */
    private void renumberInformation(){
        InformationDbHelper dbHelper = new InformationDbHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sqlOrder = "info_start desc, info_date desc";
        Cursor cursor = db.query("information", null, null, null, null, null, sqlOrder);
        if (cursor == null) {
            dbHelper.close();
            return;
        }
        int index = 0;
        // The index is raised before the update, so the first row in sort order gets 1; three rows
        // become 1, 2, 3. Rows sharing a message id are all updated together and end with the last
        // index given to that id.
        for(boolean canMove = cursor.moveToFirst(); canMove; canMove = cursor.moveToNext()){
            String messageId = cursor.getString(cursor.getColumnIndex("info_message_id"));
            index++;

            String sqlUpdate = "info_message_id = ?";
            String[] argUpdate = {messageId};

            ContentValues contentVal = new ContentValues();
            contentVal.put("info_index", index);
            db.update("information", contentVal, sqlUpdate, argUpdate);
        }

        cursor.close();
        dbHelper.close();
    }

    /**
     * Scans every row and compares each info_message_id with equals, so messageId must not be
     * null; returns true on the first match and closes the cursor before returning.
     */
    private boolean hasMessage(String messageId) {
        InformationDbHelper dbHelper = new InformationDbHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The sort order does not change the result, since every row is checked until one matches.
        String sqlOrder = "info_message_id desc";
        Cursor cursor = db.query("information", null, null, null, null, null, sqlOrder);
        if (cursor == null) {
            dbHelper.close();
            return false;
        }

        for(boolean canMove = cursor.moveToFirst(); canMove; canMove = cursor.moveToNext()) {
            String currentId = cursor.getString(cursor.getColumnIndex("info_message_id"));
            if (messageId.equals(currentId)) {
                cursor.close();
                dbHelper.close();
                return true;
            }
        }

        cursor.close();
        dbHelper.close();
        return false;
    }

    /**
     * Uses action "MessagingService" with FirebaseMessage=true; setPackage limits delivery to
     * receivers in this app.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("MessagingService");
        intent.putExtra("FirebaseMessage", true);
        intent.setPackage(this.getPackageName());
		sendBroadcast(intent);
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void deleteExpiredInformation() {

        InformationDbHelper dbHelper = new InformationDbHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String finishDate = getCurrentDate();
        Cursor cursor = db.query("information", null, null, null, null, null, null);
        if (cursor != null) {

            for(boolean canMove = cursor.moveToFirst(); canMove; canMove = cursor.moveToNext()) {

                String async_finishDate = finishDate;
                // A row is removed when its info_finish text sorts before today's "yyyy/MM/dd"
                // string; with the same format, the text order matches the calendar order.
                String async_id = "info_finish <  ?";

                String[] async_keys = {async_finishDate};

                db.delete("information", async_id, async_keys);

            }

            cursor.close();
            db.close();
        }

        // Renumbering after the deletes closes the gaps that removed rows leave in info_index.
        renumberInformation();
    }

    // Registration token updates are not handled.
    @Override
    public void onNewToken(String token) {

    }

    /**
     * Only the data payload is read; an empty payload does nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String action = "";
        String _dIdKey = "_dId";

        Map<String, Object> locdata = new HashMap<String, Object>();
        Map<String, String> data = remoteMessage.getData();
        Log.d("data payload",  data.toString());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to false, so the reporting step is skipped unless "Auto" was stored as true.
        boolean autoSync = pref.getBoolean("Auto", false);

        if (data.size() > 0) {
            String _Type = data.get("Type");
            // An untyped message is only shown as a notification and is never written to the
            // table.
            if (_Type == null)
            {
                Intent intent = new Intent(getApplicationContext(), ImageAppLauncher.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("Push", true);
                intent.putExtra(_dIdKey, data.get(_dIdKey));
                intent.putExtra("_mId", data.get("_mId"));

                // Request code 0 and notification id 0 are fixed, so each new push replaces the
                // previous notification, and FLAG_UPDATE_CURRENT gives the existing pending intent
                // the new "_dId" and "_mId" extras.
                int iFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                iFlag = PendingIntent.FLAG_IMMUTABLE|iFlag;
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, iFlag);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating the channel on every message is allowed; the platform keeps a single
                // channel with id "1".
                NotificationChannel ch = new NotificationChannel("1", "LUMIXSync Service", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(ch);

                // Title and body come from the lowercase "title" and "body" keys, unlike the
                // capitalised keys that saveMessage reads.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "1")
                        .setSmallIcon(2131230819)
                        .setContentTitle(data.get("title"))
                        .setContentText(data.get("body"))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setShowWhen(true);
                notificationManager.notify(0, builder.build());
            }
            else
            {
                String _mIdKey = "_mId";
                String _DeliveryID = data.get(_dIdKey);
                String _MessageID = data.get(_mIdKey);//Broadlog
                // A typed message lacking either id is dropped without storing or reporting it.
                if(_DeliveryID != null && _MessageID != null) {
                    // The check on the message id keeps a redelivered message from being stored or
                    // reported twice.
                    if(!hasMessage(_MessageID)) {
                        saveMessage(remoteMessage.toIntent());

                        if (autoSync == true)
                        {
                            locdata.put("deliveryId", _DeliveryID);
                            locdata.put("broadlogId", _MessageID);
                            // The report is sent with action "7" only for a newly stored message
                            // when auto sync is on.
                            action = "7";
                            locdata.put("action", action);
                            MobileCore.collectMessageInfo(locdata);
                        }
                    }
                }
            }
        }

    }

    /**
     * Logs every extra key and value of the incoming intent before the default handling in the
     * superclass runs.
     */
    @Override
    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            for(String key: bundle.keySet()) {
                Log.d("FCM", "Key: " + key + " Value: " + bundle.get(key));
            }
        }
        super.handleIntent(intent);
    }
}

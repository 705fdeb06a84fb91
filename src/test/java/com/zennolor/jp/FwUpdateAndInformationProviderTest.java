/*
 * Checks that rows AppUtils writes can be read back through FwUpdateProvider and
 * InformationProvider. It also checks that an insert made between a transaction start and a
 * rollback leaves no row. Each test sets up its own provider, writes one row through AppUtils,
 * reads one column of it back, then runs rolledBackInsert and counts the rows.
 */
package com.zennolor.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.log.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fwUpdate and information tables: rows AppUtils writes are read through the providers, and a rolled-back insert leaves none. */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateAndInformationProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads every row with no projection or selection, and try-with-resources closes the cursor
     * once it is counted.
     */
    private static int count(ContentProvider provider, Uri uri) {
        try (Cursor c = provider.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Opens a transaction, inserts the row, then rolls back. Both control inserts must return null
     * instead of a row Uri.
     */
    private static void rolledBackInsert(ContentProvider provider, Uri transaction, Uri insert, Uri rollback, ContentValues row) {
        assertNull(provider.insert(transaction, null));
        provider.insert(insert, row);
        assertNull(provider.insert(rollback, null));
    }

    @Test
    public void downloadRecordIsReadAndRolledBackInsertLeavesNoRow() {
        FwUpdateProvider provider = Robolectric.setupContentProvider(FwUpdateProvider.class, "com.zennolor.jp.fwupdateprovider");
        // The query below expects the third argument in info_fw of the row whose info_name is the
        // second argument.
        AppUtils.addDownloadRecord(context, 1, "SC-1", "2.0", "fw.zip", "/data/fw.bin");
        try (Cursor c = provider.query(FwUpdateProvider.CONTENT_URI, new String[] {"info_fw"}, "info_name = ?", new String[] {"SC-1"}, null)) {
            c.moveToFirst();
            assertEquals("2.0", c.getString(0));
        }
        ContentValues row = new ContentValues();
        row.put("info_name", "SC-2");
        rolledBackInsert(provider, FwUpdateProvider.TRANSACTION_URI, FwUpdateProvider.INSERT_URI, FwUpdateProvider.ROLLBACK_URI, row);
        // Only the AppUtils row is left, because the rolled-back SC-2 row was discarded.
        assertEquals(1, count(provider, FwUpdateProvider.CONTENT_URI));
    }

    @Test
    public void informationRowIsReadAndRolledBackInsertLeavesNoRow() {
        InformationProvider provider = Robolectric.setupContentProvider(InformationProvider.class, "com.zennolor.jp.informationprovider");
        // The index is written as the int 3 but matched in the selection as the string "3".
        AppUtils.saveInformation(context, 3, "2026/01/01", "News", "", "Title", "Text", "", "", "", "", "1", "", "d1", "m1", "");
        try (Cursor c = provider.query(InformationProvider.CONTENT_URI, new String[] {"info_title"}, "info_index = ?", new String[] {"3"}, null)) {
            c.moveToFirst();
            assertEquals("Title", c.getString(0));
        }
        ContentValues row = new ContentValues();
        row.put("info_index", "4");
        rolledBackInsert(provider, InformationProvider.TRANSACTION_URI, InformationProvider.INSERT_URI, InformationProvider.ROLLBACK_URI, row);
        // Only the saved row is left, so the rolled-back row with index 4 was not kept.
        assertEquals(1, count(provider, InformationProvider.CONTENT_URI));
    }
}

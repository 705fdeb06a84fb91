/*
 * Exercises CameraLensProvider through its own URIs. INSERT_URI, UPDATE_URI and DELETE_URI write
 * rows, and CONTENT_URI reads them. Inserts with null values on TRANSACTION_URI, ROLLBACK_URI and
 * COMMIT_URI open and close a transaction. setUp builds a new provider before each test, and the
 * first test expects its first row to get id 1.
 */
package com.zennolor.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera_lens table as the home screen writes it and the firmware screens read it. */
@RunWith(RobolectricTestRunner.class)
public class CameraLensProviderTest {
    private CameraLensProvider provider;

    @Before
    public void setUp() {
        // Registers the provider under this authority and starts it, so its table is ready.
        provider = Robolectric.setupContentProvider(CameraLensProvider.class, "com.zennolor.jp.cameralensprovider");
    }

    /**
     * serial_num is the column that the tests' selections match on.
     */
    private static ContentValues row(String model, String serial) {
        ContentValues v = new ContentValues();
        v.put("model_name", model);
        v.put("serial_num", serial);
        v.put("distinction", "0");
        return v;
    }

    @Test
    public void insertReturnsRowUriAndQueryReadsIt() {
        Uri uri = provider.insert(CameraLensProvider.INSERT_URI, row("DC-1", "S1"));
        // The returned Uri is INSERT_URI with the new row id added, which is 1 in an empty table.
        assertEquals(CameraLensProvider.INSERT_URI + "/1", String.valueOf(uri));
        try (Cursor c = provider.query(CameraLensProvider.CONTENT_URI, null, "serial_num=?", new String[]{"S1"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("DC-1", c.getString(c.getColumnIndexOrThrow("model_name")));
        }
    }

    @Test
    public void rollbackDiscardsAndCommitKeepsTransactionRows() {
        // The transaction control inserts return null instead of a row Uri. Row A is rolled back
        // and B is committed, so the query below finds only B.
        assertNull(provider.insert(CameraLensProvider.TRANSACTION_URI, null));
        provider.insert(CameraLensProvider.INSERT_URI, row("A", "1"));
        assertNull(provider.insert(CameraLensProvider.ROLLBACK_URI, null));
        provider.insert(CameraLensProvider.TRANSACTION_URI, null);
        provider.insert(CameraLensProvider.INSERT_URI, row("B", "2"));
        provider.insert(CameraLensProvider.COMMIT_URI, null);
        try (Cursor c = provider.query(CameraLensProvider.CONTENT_URI, new String[]{"model_name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("B", c.getString(0));
        }
    }

    @Test
    public void updateAndDeleteUseTheSelection() {
        provider.insert(CameraLensProvider.INSERT_URI, row("A", "1"));
        provider.insert(CameraLensProvider.INSERT_URI, row("B", "2"));
        ContentValues fw = new ContentValues();
        fw.put("fw_ver", "2.0");
        // update and delete each return the number of rows they changed. Serial 2 matches only B
        // and serial 1 only A, so B with its new fw_ver is the one row left.
        assertEquals(1, provider.update(CameraLensProvider.UPDATE_URI, fw, "serial_num=?", new String[]{"2"}));
        assertEquals(1, provider.delete(CameraLensProvider.DELETE_URI, "serial_num=?", new String[]{"1"}));
        try (Cursor c = provider.query(CameraLensProvider.CONTENT_URI, new String[]{"fw_ver"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2.0", c.getString(0));
        }
    }
}

/*
 * Exposes the camera_lens table of a SQLite database, opened through CameraLensDbHelper, to
 * content resolver calls. Query, update and delete pass the caller's selection straight to the
 * table whatever the URI is. Insert also serves as a transaction channel: inserting to the
 * transaction URI begins a transaction, the commit URI marks it successful and ends it, and the
 * rollback URI ends it without marking. Any other URI inserts a row. A batch therefore needs the
 * order transaction, inserts, then commit or rollback, all on the one shared database handle.
 */
package com.zennolor.jp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.store.CameraLensDbHelper;

public class CameraLensProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.zennolor.jp.cameralensprovider");
    private static final String AUTHORITY = "com.zennolor.jp.cameralensprovider";
    public static final Uri INSERT_URI = Uri.parse("content://" + AUTHORITY + "/insert");
    public static final Uri TRANSACTION_URI = Uri.parse("content://" + AUTHORITY + "/transaction");
    public static final Uri COMMIT_URI = Uri.parse("content://" + AUTHORITY + "/commit");
    public static final Uri ROLLBACK_URI = Uri.parse("content://" + AUTHORITY + "/rollback");

    public static final Uri DELETE_URI = Uri.parse("content://" + AUTHORITY + "/delete");

    public static final Uri UPDATE_URI = Uri.parse("content://" + AUTHORITY + "/update");
    /**
     * Only four paths are registered. DELETE_URI, UPDATE_URI and the bare CONTENT_URI match
     * nothing, so insert treats them like INSERT_URI and adds a row.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "insert", 1);
        uriMatcher.addURI(AUTHORITY, "transaction", 2);
        uriMatcher.addURI(AUTHORITY, "commit", 3);
        uriMatcher.addURI(AUTHORITY, "rollback", 4);
    }

    SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = new CameraLensDbHelper(getContext()).getWritableDatabase();
        return false;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        return database.query("camera_lens", projection, selection,
                selectionArgs, null, null, sortOrder);
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays -1 for the three transaction paths and becomes -1 when an insert fails, and in
        // both cases the method returns null.
        long row = -1;
        switch (uriMatcher.match(uri)) {
            case 2:
                database.beginTransaction();
                break;
            case 3:
                database.setTransactionSuccessful();
                database.endTransaction();
                break;
            // Ending without setTransactionSuccessful discards every insert made since the
            // matching begin.
            case 4:
                database.endTransaction();
                break;
            default:
                row = database.insert("camera_lens", null, values);
                break;
        }

        Uri row_uri = null;
        if (row >= 0) {
            row_uri = Uri.withAppendedPath(uri, String.valueOf(row));
        }
        return row_uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selecttionArgs) {
        return database.delete("camera_lens", selection, selecttionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        return database.update("camera_lens", values, selection, selectionArgs);
    }
}

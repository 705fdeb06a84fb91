/*
 * Exposes the SQLite table "camerasetting", opened for writing in onCreate through
 * CameraSettingDbHelper. Query, update and delete ignore the URI and apply the caller's selection
 * directly. Insert chooses its action from the URI path: "transaction" begins a transaction,
 * "commit" marks it successful and ends it, "rollback" ends it without marking it, and any other
 * URI inserts a row. Callers therefore bracket batched inserts with transactionUri and then
 * commitUri or rollbackUri.
 */
package com.zennolor.jp.view.bluetooth.bt_db;

import app.data.CameraSettingDbHelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CameraSettingProvider extends ContentProvider {

	/**
	 * Matches no registered path, so inserting through it, or through deleteUri, adds a row just
	 * as insertUri does.
	 */
	public static final Uri contentUri = Uri
			.parse("content://com.zennolor.jp.view.bluetooth.camerasettingprovider");
	public static final Uri insertUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.camerasettingprovider/insert");
	public static final Uri transactionUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.camerasettingprovider/transaction");
	public static final Uri commitUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.camerasettingprovider/commit");
	public static final Uri rollbackUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.camerasettingprovider/rollback");
	public static final Uri deleteUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.camerasettingprovider/delete");

	/**
	 * Path codes 1 to 4 select the insert, begin, commit and rollback branches of insert.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.camerasettingprovider",
				"insert", 1);
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.camerasettingprovider",
				"transaction", 2);
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.camerasettingprovider",
				"commit", 3);
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.camerasettingprovider",
				"rollback", 4);
	}

	SQLiteDatabase database;

	/**
	 * The URI is ignored; a null selection removes every camera setting row.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int record = database.delete("camerasetting", selection, selectionArgs);
		return record;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns null for the three transaction paths and for a failed insert, where the row id is
	 * -1.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues value) {
		long rowNo = 0L;
		switch (uriMatcher.match(uri)) {
		case 1:
		default:
			rowNo = database.insert("camerasetting", null, value);
			break;
		case 2:
			rowNo = -1L;
			database.beginTransaction();
			break;
		case 3:
			rowNo = -1L;
			database.setTransactionSuccessful();
			database.endTransaction();
			break;
		case 4:
			rowNo = -1L;
			// Without setTransactionSuccessful, SQLite rolls back every insert made since the
			// transaction began.
			database.endTransaction();
			break;
		}
		if (rowNo >= 0L) {
			// For example, a row id of 12 inserted through insertUri comes back as
			// ".../insert/12".
			return Uri.withAppendedPath(uri, String.valueOf(rowNo));
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		database = new CameraSettingDbHelper(getContext())
				.getWritableDatabase();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = database.query("camerasetting", projection,
				selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	/**
	 * Rows matching the caller's selection are updated whatever the URI is, and the count of
	 * changed rows is returned.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int record = database.update("camerasetting", values, selection, selectionArgs);
		return record;
	}
}

/*
 * Serves a single SQLite table named "bluetooth", opened for writing once in onCreate through
 * BluetoothDbHelper. Query, update and delete ignore the URI and pass the caller's selection
 * straight to that table. Only insert looks at the URI path: it either inserts a row or starts,
 * commits or rolls back a transaction on the shared database. A caller can therefore group several
 * inserts by calling insert with transactionUri, then insertUri, then commitUri or rollbackUri.
 */
package com.zennolor.jp.view.bluetooth.bt_db;

import app.data.BluetoothDbHelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class BluetoothProvider extends ContentProvider {

	/**
	 * Base URI; it matches no registered path, so an insert sent to it, or to deleteUri or
	 * updateUri, falls to the default branch and adds a row.
	 */
	public static final Uri contentUri = Uri
			.parse("content://com.zennolor.jp.view.bluetooth.bluetoothprovider");
	public static final Uri insertUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.bluetoothprovider/insert");
	public static final Uri transactionUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.bluetoothprovider/transaction");
	public static final Uri commitUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.bluetoothprovider/commit");
	public static final Uri rollbackUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.bluetoothprovider/rollback");
	public static final Uri deleteUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.bluetoothprovider/delete");
	public static final Uri updateUri = Uri.parse("content://"
			+ "com.zennolor.jp.view.bluetooth.bluetoothprovider/update");

	/**
	 * Maps the four path names to codes 1 to 4; every other URI returns NO_MATCH.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.bluetoothprovider",
				"insert", 1);
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.bluetoothprovider",
				"transaction", 2);
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.bluetoothprovider",
				"commit", 3);
		uriMatcher.addURI("com.zennolor.jp.view.bluetooth.bluetoothprovider",
				"rollback", 4);
	}

	/**
	 * Opened once in onCreate and shared by all calls.
	 */
	SQLiteDatabase database;

	/**
	 * The URI is ignored; a null selection deletes every row in the table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int record = database.delete("bluetooth", selection, selectionArgs);
		return record;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns the URI with the new row id appended, or null for transaction control paths or a
	 * failed insert.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues value) {
		long rowNo = 0L;
		switch (uriMatcher.match(uri)) {
		case 1:
		default:
			// SQLiteDatabase.insert returns -1 on failure, so a failed insert also returns null; a
			// row id of 5 inserted through insertUri yields ".../insert/5".
			rowNo = database.insert("bluetooth", null, value);
			break;
		case 2:
			rowNo = -1L;
			database.beginTransaction();
			break;
		case 3:
			rowNo = -1L;
			// Marking the transaction successful before ending it keeps the grouped inserts.
			database.setTransactionSuccessful();
			database.endTransaction();
			break;
		case 4:
			rowNo = -1L;
			// Ending without marking success makes SQLite discard the inserts since
			// transactionUri.
			database.endTransaction();
			break;
		}
		if (rowNo >= 0L) {
			return Uri.withAppendedPath(uri, String.valueOf(rowNo));
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		database = new BluetoothDbHelper(getContext())
				.getWritableDatabase();
		return false;
	}

	/**
	 * Projection, selection and sort order come from the caller, with no grouping or having
	 * clause; the URI is ignored.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = database.query("bluetooth", projection,
				selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int record = database.update("bluetooth", values, selection,
				selectionArgs);
		return record;
	}
}

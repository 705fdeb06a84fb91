/*
 * SQLite helper for "information.db" at schema version 3, with the single table information.
 * onCreate builds the schema. Any upgrade to a higher version rebuilds the table in one
 * transaction: it renames the old table, creates the new one, copies the columns both share and
 * drops the old copy.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InformationDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "information.db";

    public InformationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The column list comes from the cursor's metadata, so a table with no rows still reports its
     * columns.
     */
    static private List<String> queryColumnNames(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
            if (cursor != null) {
                return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * For example, ["info_index","info_date"] with "," gives "info_index,info_date".
     */
    static private String joinColumns(List<String> columnNames, String glue) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columnNames.size(); ++i){
            if (i != 0) {
                builder.append(glue);
            }
            builder.append(columnNames.get(i));
        }
        return builder.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fifteen text columns and an integer padding column.
        db.execSQL("create table information(info_index text,info_date text,info_type text,info_fw text,info_title text,info_text text,info_link text,info_author text,info_start text,info_finish text,info_unread text,info_local_ver text,info_deliver_id text,info_message_id text,info_image_url text,padding integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade, such as 1 to 3 or 2 to 3, goes through the same single rebuild, with no
        // steps for each version in between.
        if (oldVersion < newVersion) {
            db.beginTransaction();
            try {
                String tableName = "information";
                List<String> oldColumns = queryColumnNames(db, tableName);
                // The rename has to come before onCreate, because onCreate uses the same table
                // name.
                db.execSQL("ALTER TABLE " + tableName +" RENAME TO temp_" + tableName);
                onCreate(db);
                List<String> newColumns = queryColumnNames(db, tableName);
                // For example, if the old table had info_index and info_date but no
                // info_image_url, only those two columns are copied and info_image_url starts out
                // null.
                oldColumns.retainAll(newColumns);
                String columns = joinColumns(oldColumns, ",");
                // Copies every row, selecting and inserting the same column list by name.
                db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, columns, columns, tableName));
                db.execSQL("DROP TABLE temp_" + tableName);
                db.setTransactionSuccessful();
            } finally {
                // Commits only if setTransactionSuccessful ran. Otherwise the rename and the copy
                // roll back.
                db.endTransaction();
            }
        }
    }
}

/*
 * SQLite helper for "fwUpdate.db" at schema version 1, with the single table fwUpdate. onCreate
 * builds the schema. onUpgrade handles only a move from version 1 to 2: inside a transaction it
 * renames the table, creates it again, copies the shared columns and drops the renamed copy.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FwUpdateDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "fwUpdate.db";

    public FwUpdateDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs a query limited to one row just to get the cursor's column names, which exist even for
     * an empty table.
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
     * For example, the list ["info_index","info_name"] joined with "," gives
     * "info_index,info_name".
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
        // Five text columns and an integer padding column.
        db.execSQL("create table fwUpdate(info_index text,info_name text,info_fw text,info_zip_file text,info_local_file text,padding integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies only when oldVersion is 1 and newVersion is 2. Other version pairs change
        // nothing.
        if (oldVersion == 1 && newVersion == 2) {
            db.beginTransaction();
            try {
                String tableName = "fwUpdate";
                List<String> oldColumns = queryColumnNames(db, tableName);
                // The old table has to move aside before onCreate makes a table with the same
                // name.
                db.execSQL("ALTER TABLE " + tableName +" RENAME TO temp_" + tableName);
                onCreate(db);
                List<String> newColumns = queryColumnNames(db, tableName);
                // The copy keeps the intersection of the two column lists. Data in removed columns
                // is lost.
                oldColumns.retainAll(newColumns);
                String columns = joinColumns(oldColumns, ",");
                // For example, with columns a,b this runs "INSERT INTO fwUpdate (a,b) SELECT a,b
                // from temp_fwUpdate".
                db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, columns, columns, tableName));
                db.execSQL("DROP TABLE temp_" + tableName);
                // Marks the transaction to commit. Without this call, endTransaction undoes the
                // rebuild.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}

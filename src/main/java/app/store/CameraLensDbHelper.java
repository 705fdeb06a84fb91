/*
 * SQLite helper for "cameralensdata.db" at schema version 2, with the single table camera_lens.
 * onCreate builds the schema, and onUpgrade from version 1 to 2 rebuilds the table inside a single
 * transaction. The rebuild renames the old table, creates the new one, copies the columns the two
 * tables share, and then drops the old table.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraLensDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "cameralensdata.db";

    public CameraLensDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The column names come from the cursor's metadata, so they are available even when the table
     * has no rows.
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
     * For example, ["count","model_name"] joined with "," gives "count,model_name".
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
        // All columns are text except padding, which is an integer.
        db.execSQL("create table camera_lens(count text,model_name text,serial_num text,fw_ver text,distinction text,connect_date text,nember text,padding integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from exactly 1 to 2 copies data. Any other version pair leaves the
        // database as it is.
        if (oldVersion == 1 && newVersion == 2) {
            db.beginTransaction();
            try {
                String tableName = "camera_lens";
                List<String> oldColumns = queryColumnNames(db, tableName);
                // The rename has to come first, because onCreate makes a table with the same name.
                db.execSQL("ALTER TABLE " + tableName +" RENAME TO temp_" + tableName);
                onCreate(db);
                List<String> newColumns = queryColumnNames(db, tableName);
                // Only old columns that still exist are copied. Columns that were dropped lose
                // their data, and new columns start out null.
                oldColumns.retainAll(newColumns);
                String columns = joinColumns(oldColumns, ",");
                db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, columns, columns, tableName));
                db.execSQL("DROP TABLE temp_" + tableName);
                // If an exception skips this call, endTransaction rolls everything back, including
                // the rename.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}

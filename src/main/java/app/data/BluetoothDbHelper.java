package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "bluetooth" table behind BluetoothProvider: one row per camera paired with this phone
 * (Bluetooth address, name, the camera's Wi-Fi SSID, the keys agreed at pairing). Read and
 * written through the provider by app.log.AppUtils (getSavedDevices, saveDeviceName, saveSsid,
 * removeSavedDevice).
 */
public class BluetoothDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "bluetooth.db";

    public BluetoothDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table bluetooth(address text,name text,ssid text,keys text,padding integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "camerasetting" table behind CameraSettingProvider: per camera SSID, whether the camera
 * answers the camera-setting characteristic (support 1) or not (0). Written through the provider
 * by app.log.AppUtils.saveCameraSettingSupport.
 */
public class CameraSettingDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "camerasetting.db";

    public CameraSettingDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table camerasetting(ssid text,support integer,padding integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

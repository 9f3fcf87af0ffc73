/*
 * Defines the image cache table in the "anxincow" database and creates it. Raising
 * DATABASE_VERSION makes onUpgrade drop the table and rebuild it empty, discarding every cached
 * URL.
 */
package com.selsarix.anxincow.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageCacheHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "image_cache";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CAMERA_ID = "camera_id";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_IMAGE_URL = "image_url";

    // 数据库名称
    private static final String DATABASE_NAME = "anxincow";
    // 数据库版本
    private static final int DATABASE_VERSION = 1;

    public ImageCacheHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // camera_id has no unique constraint. ImageCache keeps one row per id by querying before
        // it writes.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " integer primary key," + COLUMN_CAMERA_ID
                + " varchar," + COLUMN_TIMESTAMP + " long," + COLUMN_IMAGE_URL
                + " varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}

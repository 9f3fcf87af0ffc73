/*
 * Singleton over a SQLite table that maps a camera id to an image URL and the time it was saved. A
 * write updates the row for an id if one exists and inserts one otherwise, stamping the current
 * time in both cases. A read returns the URL only while it is less than an hour old. The instance
 * opens one writable database when created and keeps it until close, which also clears the
 * singleton so the next getInstance opens a fresh one.
 */
package com.selsarix.anxincow.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarix.anxincow.AnxincowApp;

public class ImageCache {
    /**
     * 数据库辅助操作类
     */
    private ImageCacheHelper dbHelper;

    /**
     * ImageCache对象
     */
    private static ImageCache instance;

    /**
     * 可读写的数据库
     */
    private SQLiteDatabase database;

    /**
     * 获得ImageCache对象
     */
    public static ImageCache getInstance() {
        // Created on first call. The constructor opens the database, so that first call does disk
        // work.
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * 构造器
     */
    private ImageCache() {
        if (dbHelper == null) {
            dbHelper = new ImageCacheHelper(AnxincowApp.getInstance());
        }
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 根据ID获取相机图片
     */
    public String getImageUrl(String cameraId) {
        String imageUrl = "";
        // Returns an empty string when the database is closed, when the id has no row, or when the
        // row has expired. Expired rows are left in the table.
        if (database != null && database.isOpen()) {
            Cursor cursor = database.query(ImageCacheHelper.TABLE_NAME, null,
                    ImageCacheHelper.COLUMN_CAMERA_ID + "=?",
                    new String[] { cameraId }, null, null, null);
            if (cursor.moveToFirst()) {
                // 判断是否已到刷新时间
                boolean isExpired = isExpired(cursor
                        .getLong(cursor
                                .getColumnIndex(ImageCacheHelper.COLUMN_TIMESTAMP)));
                if (!isExpired) {
                    imageUrl = cursor.getString(cursor
                            .getColumnIndex(ImageCacheHelper.COLUMN_IMAGE_URL));
                }
            }
            cursor.close();

        }
        return imageUrl;
    }

    /**
     * 根据ID存储相机图片 (可以数据更新)
     */
    public void saveImageUrl(String cameraId, String imageUrl) {
        if (database != null && database.isOpen()) {
            Cursor cursor = database.query(ImageCacheHelper.TABLE_NAME, null,
                    ImageCacheHelper.COLUMN_CAMERA_ID + "=?",
                    new String[] { cameraId }, null, null, null);
            // Querying first keeps one row per camera id, because the table has no unique
            // constraint on that column.
            if (cursor.moveToFirst()) {
                // 数据库有数据，更新
                ContentValues values = buildContentValues(cameraId, imageUrl);
                database.update(ImageCacheHelper.TABLE_NAME, values,
                        ImageCacheHelper.COLUMN_CAMERA_ID + "=?",
                        new String[] { cameraId });
            } else {
                // 不存在则插入
                ContentValues values = buildContentValues(cameraId, imageUrl);
                // The second argument is only used when values is empty. That never happens here,
                // because buildContentValues always fills all three columns.
                database.insert(ImageCacheHelper.TABLE_NAME,
                        ImageCacheHelper.COLUMN_CAMERA_ID, values);
            }
            cursor.close();
        }
    }

    /**
     * 清理数据库
     */
    public void clearAll() {
        if (database != null && database.isOpen()) {
            database.execSQL("DELETE FROM "
                    + ImageCacheHelper.TABLE_NAME);
        }
    }

    /**
     * 关闭链接
     */
    public void close() {
        if (instance != null) {
            // Nothing is reset unless the database is still open, so a second call to close does
            // nothing.
            if (database != null && database.isOpen()) {
                database.close();
                dbHelper.close();
                database = null;
                dbHelper = null;
                instance = null;
            }
        }
    }

    /**
     * 判断时间戳距今是否已超过一小时
     */
    private boolean isExpired(long timestamp) {
        // One hour is 3,600,000 ms. A URL saved at 10:00:00 is returned until 10:59:59.999 and
        // treated as expired from 11:00:00 on.
        return (System.currentTimeMillis() - timestamp) >= (1000 * 60 * 60);
    }

    /**
     * 组装数据
     */
    private ContentValues buildContentValues(String cameraId, String imageUrl) {
        ContentValues values = new ContentValues();
        values.put(ImageCacheHelper.COLUMN_CAMERA_ID, cameraId);
        // The timestamp is refreshed on every save, so updating an id starts its hour over.
        values.put(ImageCacheHelper.COLUMN_TIMESTAMP,
                System.currentTimeMillis());
        values.put(ImageCacheHelper.COLUMN_IMAGE_URL, imageUrl);
        return values;
    }

}

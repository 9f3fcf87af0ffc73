package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): the external storage
 * checks made before a screenshot is saved.
 */
public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage.
     */
    public static long getSDCardRemainSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}

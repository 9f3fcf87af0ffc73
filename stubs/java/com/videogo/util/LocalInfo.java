package com.videogo.util;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): where the SDK keeps its
 * files on the phone (a folder on the external storage).
 */
public class LocalInfo {
    private static LocalInfo instance;

    public static synchronized LocalInfo getInstance() {
        if (instance == null) {
            instance = new LocalInfo();
        }
        return instance;
    }

    public String getFilePath() {
        return new File(Environment.getExternalStorageDirectory(), "EZOpenSDK").getPath();
    }
}

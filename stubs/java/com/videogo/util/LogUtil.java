package com.videogo.util;

import android.util.Log;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): its logger.
 */
public class LogUtil {
    public static void errorLog(String tag, String message) {
        Log.e(tag, message);
    }
}

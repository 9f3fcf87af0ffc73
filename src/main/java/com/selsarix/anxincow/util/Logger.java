/*
 * Sends debug, warning and error messages to logcat under one shared tag. All three are dropped
 * while AppConstants.DEBUG is false.
 */
package com.selsarix.anxincow.util;

import android.util.Log;

import com.selsarix.anxincow.tools.AppConstants;

/**
 * Debug logging, written only when AppConstants.DEBUG is on.
 */
public class Logger {
    private static final String TAG = "anxincow";

    private Logger() {
    }

    public static void logMessage(String message) {
        if (AppConstants.DEBUG) {
            // String.valueOf turns a null message into the text "null", so a null message still
            // logs.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void logWarning(String message) {
        if (AppConstants.DEBUG) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        if (AppConstants.DEBUG) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}

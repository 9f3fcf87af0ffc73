/*
 * Reads the default display's metrics once, when the class loads, and answers width, height and
 * density from that single snapshot; nothing refreshes it afterwards.
 */
package com.selsarix.anxincow.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selsarix.anxincow.AnxincowApp;

/**
 * 屏幕尺寸信息
 */
public class ScreenMetrics {

    private static final WindowManager windowManager = (WindowManager) AnxincowApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();

    static {
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    private ScreenMetrics() {
    }

    /**
     * Returns a new two-element array in pixels, width first and height second.
     */
    public static int[] getScreenSize() {
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static float getDensity() {
        return displayMetrics.density;
    }
}

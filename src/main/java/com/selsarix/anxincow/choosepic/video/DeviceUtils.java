/*
 * Stateless static helpers that read screen metrics and external storage state for the picker
 * screens.
 */
package com.selsarix.anxincow.choosepic.video;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays -1 if the reflective lookup below fails.
        int statusHeight = -1;
        try {
            // Reads the internal dimension id by reflection, then converts it to pixels through
            // the app's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 结合Activity快速获取每列的宽度
     */
    public static int getColumnCount(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Width in pixels divided by `densityDpi` is roughly the screen width in inches, with a
        // floor of 3 columns. For example, 1080 px at 480 dpi gives 2, raised to 3. Spacing is 2 ×
        // 3.0 = 6 px, so each column is (1080 − 12) / 3 = 356 px.
        int columnCount = screenWidth / activity.getResources().getDisplayMetrics().densityDpi;
        if (columnCount < 3) columnCount = 3;  //最小为3列

        int columnSpace = (int) (2 * dm.density);
        return (screenWidth - columnSpace * (columnCount - 1)) / columnCount;
    }


    /**
     * 通过 activity.getWindowManager().getDefaultDisplay() 获取DisplayMetrics
     * dm.widthPixels 和 dm.heightPixels 的值便是手机屏幕的宽和高（单位为像素）
     */
    public static DisplayMetrics getDisplayMetrics2(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    /**
     * 判断是否有sd卡
     */
    public static boolean isSdCardMounted() {
        String stage = Environment.getExternalStorageState();

        // Only `MEDIA_MOUNTED` counts, so read-only storage returns `false`.
        if (stage.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}

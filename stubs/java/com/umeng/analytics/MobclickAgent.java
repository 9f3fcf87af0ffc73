package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (not served by any registry). Page and session events go nowhere;
 * the names are the ones the app calls: b = session resume, a = session pause, a(boolean) = a
 * switch.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void a(boolean enabled) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}

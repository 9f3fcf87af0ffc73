package com.selsarix.anxincow.tools;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.q;

import com.selsarix.anxincow.AnxincowApp;

public class BroadcastHelper {

    /**
     * Built once at class load from AnxincowApp.getInstance(), so the application instance must
     * exist before this class is first used.
     */
    private static final q localBroadcastManager = q.a(AnxincowApp.getInstance());

    public static void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        localBroadcastManager.a(broadcastReceiver, filter);
    }

    public static void sendBroadcast(Intent intent) {
        localBroadcastManager.a(intent);
    }

    /**
     * Same as sendBroadcast, but it goes through b instead of a.
     */
    public static void sendBroadcastSync(Intent intent) {
        localBroadcastManager.b(intent);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        localBroadcastManager.a(broadcastReceiver);
    }
}

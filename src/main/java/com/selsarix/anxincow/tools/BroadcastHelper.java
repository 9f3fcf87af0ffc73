/*
 * Static facade over a single LocalBroadcastManager bound to the application, so broadcasts stay
 * inside this process. Receivers registered here must also be unregistered here, because this
 * manager holds them. The manager is created when the class first loads, so
 * AnxincowApp.getInstance() must already return the application by then.
 */
package com.selsarix.anxincow.tools;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selsarix.anxincow.AnxincowApp;

public class BroadcastHelper {

    private static final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AnxincowApp.getInstance());

    public static void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    public static void sendBroadcast(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Same as sendBroadcast, but delivered synchronously.
     */
    public static void sendBroadcastSync(Intent intent) {
        localBroadcastManager.sendBroadcastSync(intent);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }
}

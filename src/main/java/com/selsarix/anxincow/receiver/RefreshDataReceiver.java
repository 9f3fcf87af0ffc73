/*
 * Forwards each broadcast it receives, with its Intent unchanged, to the DataChangeListener given
 * at construction; with a null listener, broadcasts are ignored. Which actions arrive depends on
 * the IntentFilter used to register it.
 */
package com.selsarix.anxincow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshDataReceiver extends BroadcastReceiver {
    private DataChangeListener mDataChangeListener;

    public RefreshDataReceiver(DataChangeListener dataChangeListener) {
        mDataChangeListener = dataChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (mDataChangeListener != null) {
            mDataChangeListener.refreshDataChangeReceive(intent);
        }
    }

    public interface DataChangeListener {
        void refreshDataChangeReceive(Intent intent);
    }
}

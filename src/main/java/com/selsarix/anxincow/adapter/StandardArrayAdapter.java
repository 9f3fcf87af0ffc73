package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selsarix.anxincow.model.CloudPartInfoFileEx;

import java.util.List;

/**
 * Holds one day's timeline rows. TimeLineAdapter wraps it, draws the rows itself and reads them
 * through items.
 */
public class StandardArrayAdapter extends ArrayAdapter<CloudPartInfoFileEx> {

    public final List<CloudPartInfoFileEx> items;
    private AdapterChangeListener mAdapterChangeListener;

    public StandardArrayAdapter(Context context, int textViewResourceId, List<CloudPartInfoFileEx> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    public void setAdapterChangeListener(AdapterChangeListener listener) {
        mAdapterChangeListener = listener;
    }

    /**
     * Told when deleting a cloud recording of the list has finished.
     */
    public interface AdapterChangeListener {
        void onDeleteCloudFileCompleteListener(boolean isDeleted);
    }
}

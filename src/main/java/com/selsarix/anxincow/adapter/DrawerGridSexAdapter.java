/*
 * Offers a fixed single-choice grid of three sex options (公, 母, 统货) for a drawer filter, each
 * drawn as a RadioButton. Grid views are recycled, so selection lives in mRbCheckedMap, keyed by
 * position as a string. getView records each button in mRbMap, and bindPosition restores its
 * checked state from the map. When the user checks a button, the map is cleared, the new position
 * is marked and the option text and position go to the listener. resetData clears everything and
 * reports empty strings; invertData selects by a 1-based index string without calling the
 * listener.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 抽屉视图性别适配器
 */

public class DrawerGridSexAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Keys are "0", "1" and "2"; after a check or invertData at most one value is true.
     */
    private ArrayMap<String, Boolean> mRbCheckedMap;

    private ArrayList<String> mCowCategory;

    /**
     * Maps each position to the button last bound there; it fills only as rows are drawn, so
     * resetData reaches only drawn positions.
     */
    private ArrayMap<Integer, RadioButton> mRbMap;

    public DrawerGridSexAdapter(Context context) {
        super();
        mContext = context;
        mCowCategory = new ArrayList<>();
        mCowCategory.add("公");
        mCowCategory.add("母");
        mCowCategory.add("统货");
        mRbCheckedMap = new ArrayMap<>();
        for (int i = 0; i < mCowCategory.size(); i++) {
            mRbCheckedMap.put(String.valueOf(i), false);
        }
        mRbMap = new ArrayMap<>();
    }

    @Override
    public int getCount() {
        return mCowCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return mCowCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SexViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_grid_rb_item_layout, parent, false);
            holder = new SexViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SexViewHolder) convertView.getTag();
        }
        mRbMap.put(position, holder.radioButton);
        holder.bindText(mCowCategory.get(position));
        holder.bindPosition(position);
        return convertView;
    }

    class SexViewHolder {
        RadioButton radioButton;

        public SexViewHolder(View view) {
            radioButton = (RadioButton) view.findViewById(R.id.id_rb);
        }

        public void bindText(String text) {
            radioButton.setText(text);

        }

        /**
         * The listener is installed before setChecked below, so restoring a true state onto an
         * unchecked recycled button fires onCheckedChanged and reports that option to the listener
         * again.
         */
        public void bindPosition(final int position) {
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // Unchecking is ignored; only the newly checked button writes to the map,
                    // which leaves a single true entry.
                    if (isChecked) {
                        for (String key : mRbCheckedMap.keySet()) {
                            mRbCheckedMap.put(key, false);
                        }
                        notifyDataSetChanged();
                        // The position is reported as a 0-based string, e.g. "1" for 母.
                        mRbCheckedMap.put("" + position, radioButton.isChecked());
                        if (mListener != null) {
                            mListener.onDrawerSexClickText(radioButton.getText().toString().trim(), "" + position);
                        }
                    }
                }
            });
            boolean checked;
            // A missing or false entry counts as unchecked and is written back as false.
            if (mRbCheckedMap.get(String.valueOf(position)) != null && mRbCheckedMap.get(String.valueOf(position))) {
                checked = true;
            } else {
                mRbCheckedMap.put(String.valueOf(position), false);
                checked = false;
            }
            radioButton.setChecked(checked);
        }
    }

    /**
     * Clears each drawn button and its map entry, then reports empty text and value so the
     * listener can drop this filter.
     */
    public void resetData() {
        for (int i = 0; i < mRbMap.size(); i++) {
            mRbMap.get(i).setChecked(false);
            mRbCheckedMap.put(String.valueOf(i), false);
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onDrawerSexClickText("", "");
        }
    }

    /**
     * Takes a 1-based index: "2" selects position 1 (母). A number outside 1 to 3 leaves position
     * at -1, so every entry becomes false. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void invertData(String text) {
        int position = -1;
        for (int i = 0; i < mCowCategory.size(); i++) {
            if (i == Integer.parseInt(text) - 1) {
                position = i;
                break;
            }
        }
        Logger.logMessage("sex------>" + mRbMap.size());
        for (int i = 0; i < mRbCheckedMap.size(); i++) {
            if (position == i) {
                mRbCheckedMap.put(String.valueOf(i), true);
            } else {
                mRbCheckedMap.put(String.valueOf(i), false);
            }
        }
        // The buttons change only when getView rebinds them from the updated map.
        notifyDataSetChanged();
    }

    private OnSexClickListener mListener;

    public interface OnSexClickListener {
        void onDrawerSexClickText(String text, String value);
    }

    public void setSexListener(OnSexClickListener listener) {
        mListener = listener;
    }
}

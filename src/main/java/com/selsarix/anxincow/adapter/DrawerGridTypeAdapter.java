/*
 * Follows the same single-choice pattern for the cow categories 牛犊, 架子牛 and 育成牛, with the
 * selection map keyed by Integer position. Two listeners are fed. OnTypeClickListener gets the
 * text, the position and a flag that is true when the event came from a click and false when it
 * came from a check change. OnTypeToDrawerViewListener gets the text and position from both
 * events. getView records buttons in mRbMap and bindPosition restores their state from the map.
 * resetData and invertData rewrite the map and redraw, and invertData calls no listener.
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
 * 抽屉视图类别数据适配器
 */

public class DrawerGridTypeAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Integer keys 0 to 2 match the grid positions.
     */
    private ArrayMap<Integer, Boolean> mRbCheckedMap;

    private ArrayList<String> mCowCategory;

    private ArrayMap<Integer, RadioButton> mRbMap;

    public DrawerGridTypeAdapter(Context context) {
        super();
        mContext = context;
        mCowCategory = new ArrayList<>();
        mCowCategory.add("牛犊");
        mCowCategory.add("架子牛");
        mCowCategory.add("育成牛");
        mRbCheckedMap = new ArrayMap<>();
        for (int i = 0; i < mCowCategory.size(); i++) {
            mRbCheckedMap.put(i, false);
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
        TypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_grid_rb_item_layout, parent, false);
            holder = new TypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        mRbMap.put(position, holder.radioButton);
        holder.bindText(mCowCategory.get(position));
        holder.bindPosition(position);
        return convertView;
    }

    class TypeViewHolder {
        RadioButton radioButton;

        public TypeViewHolder(View view) {
            radioButton = (RadioButton) view.findViewById(R.id.id_rb);
        }

        public void bindText(String text) {
            radioButton.setText(text);

        }

        public void bindPosition(final int position) {
            // Runs only when a button becomes checked, including when bindPosition restores a true
            // state onto an unchecked recycled button. It always reports with sendToSubmitView
            // false.
            radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    if (isChecked) {
                        for (Integer key : mRbCheckedMap.keySet()) {
                            mRbCheckedMap.put(key, false);
                        }
                        // The map is cleared before marking this position, so only it stays true
                        // when the rows are rebound.
                        notifyDataSetChanged();
                        mRbCheckedMap.put(position, isChecked);
                        if (mListener != null) {
                            mListener.onDrawerTypeClickText(radioButton.getText().toString().trim(), "" + position, false);
                        }
                        if (mTypeToDrawerViewListener != null) {
                            mTypeToDrawerViewListener.onTypeToDrawerText(radioButton.getText().toString().trim(), "" + position);
                        }
                    }
                }
            });

            // A tap on an unchecked RadioButton first checks it, firing the check listener above
            // with false, then runs this handler, which reports again with true. Tapping an
            // already checked button fires only this handler.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    for (Integer key : mRbCheckedMap.keySet()) {
                        mRbCheckedMap.put(key, false);
                    }
                    RadioButton button = (RadioButton) v;
                    // Read after the tap has been applied, so the tapped button is normally
                    // checked and becomes the only true entry.
                    boolean isChecked = button.isChecked();

                    mRbCheckedMap.put(position, isChecked);
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onDrawerTypeClickText(radioButton.getText().toString().trim(), "" + position, true);
                    }
                    if (mTypeToDrawerViewListener != null) {
                        mTypeToDrawerViewListener.onTypeToDrawerText(radioButton.getText().toString().trim(), "" + position);
                    }
                }
            });

            boolean checked;
            // A missing or false entry counts as unchecked and is stored as false.
            if (mRbCheckedMap.get(position) != null && mRbCheckedMap.get(position)) {
                checked = true;
            } else {
                mRbCheckedMap.put(position, false);
                checked = false;
            }
            radioButton.setChecked(checked);
        }
    }

    /**
     * Clears the drawn buttons and their entries. Only the drawer listener is told, with empty
     * strings; OnTypeClickListener is not called.
     */
    public void resetData() {
        for (int i = 0; i < mRbMap.size(); i++) {
            mRbMap.get(i).setChecked(false);
            mRbCheckedMap.put(i, false);
        }
        notifyDataSetChanged();
        if (mTypeToDrawerViewListener != null) {
            mTypeToDrawerViewListener.onTypeToDrawerText("", "");
        }
    }

    /**
     * Takes a 1-based index: "3" selects position 2 (育成牛). Out-of-range numbers clear every entry,
     * and non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public void invertData(String text) {
        int position = -1;
        for (int i = 0; i < mCowCategory.size(); i++) {
            if (i == Integer.parseInt(text) - 1) {
                position = i;
                break;
            }
        }
        Logger.logMessage("type------>" + mRbMap.size());
        for (int i = 0; i < mRbCheckedMap.size(); i++) {
            if (position == i) {
                mRbCheckedMap.put(i, true);
                continue;
            }
            mRbCheckedMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    private OnTypeClickListener mListener;

    public interface OnTypeClickListener {
        /**
         * sendToSubmitView is true only when the call comes from the click handler.
         */
        void onDrawerTypeClickText(String text, String value, boolean sendToSubmitView);
    }

    public void setTypeListener(OnTypeClickListener listener) {
        mListener = listener;
    }

    private OnTypeToDrawerViewListener mTypeToDrawerViewListener;

    public interface OnTypeToDrawerViewListener {
        void onTypeToDrawerText(String text, String position);
    }

    public void setTypeToDrawerViewListener(OnTypeToDrawerViewListener l) {
        mTypeToDrawerViewListener = l;
    }
}

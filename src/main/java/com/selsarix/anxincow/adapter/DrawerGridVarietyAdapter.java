/*
 * Builds its single-choice options from configuration JSON cached in preferences under
 * "config_info". Each ConfigNameValue's name is shown on a RadioButton, and its value is what gets
 * reported. Selection lives in mRbCheckedMap with string keys and is restored onto recycled
 * buttons in bindPosition. A check clears the map, marks the position and sends the option's name
 * and config value to the listener. resetData reports empty strings, and invertData selects an
 * option by its config value without calling the listener.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.ConfigNameValue;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 抽屉视图数据适配器
 */

public class DrawerGridVarietyAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayMap<String, Boolean> mRbCheckedMap;

    private ArrayList<ConfigNameValue> mCowCategory;

    private ArrayMap<Integer, RadioButton> mRbMap;

    public DrawerGridVarietyAdapter(Context context) {
        super();
        mContext = context;
        String model = PrefsUtil.getString("config_info");
        mCowCategory = new ArrayList<>();
        mRbCheckedMap = new ArrayMap<>();
        // With nothing stored, mCowCategory stays an empty list and getCount returns 0, so the
        // grid shows no options.
        if (!TextUtils.isEmpty(model)) {
            mCowCategory = JsonUtil.fromJson(model, ModuleConfigModel.class).getData().getCowCategory();
            for (int i = 0; i < mCowCategory.size(); i++) {
                // These starting entries are keyed by each option's config value. The later steps
                // write entries keyed by position as a string.
                mRbCheckedMap.put(mCowCategory.get(i).getValue(), false);
            }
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
        VarietyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_grid_rb_item_layout, parent, false);
            holder = new VarietyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VarietyViewHolder) convertView.getTag();
        }
        mRbMap.put(position, holder.radioButton);
        holder.bindText(mCowCategory.get(position).getName());
        holder.bindPosition(position);
        return convertView;
    }

    class VarietyViewHolder {
        RadioButton radioButton;

        public VarietyViewHolder(View view) {
            radioButton = (RadioButton) view.findViewById(R.id.id_rb);
        }

        public void bindText(String text) {
            radioButton.setText(text);

        }

        public void bindPosition(final int position) {
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    if (isChecked) {
                        // Every key is reset to false, whichever kind it is, before this position
                        // is marked true.
                        for (String key : mRbCheckedMap.keySet()) {
                            mRbCheckedMap.put(key, false);
                        }
                        notifyDataSetChanged();
                        mRbCheckedMap.put("" + position, radioButton.isChecked());
                        if (mListener != null) {
                            // The second argument is the option's config value, not its position.
                            mListener.onDrawerClickText(radioButton.getText().toString().trim(), mCowCategory.get(position).getValue());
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
     * Clears each drawn button and the position-keyed entry, then reports empty strings to the
     * listener.
     */
    public void resetData() {
        for (int i = 0; i < mRbMap.size(); i++) {
            mRbMap.get(i).setChecked(false);
            mRbCheckedMap.put(String.valueOf(i), false);
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onDrawerClickText("", "");
        }
    }

    /**
     * Finds the option whose config value equals text and marks its position. If the option at
     * index 2 matches, entry "2" becomes true and every other position becomes false. With no
     * match, position stays -1 and every entry becomes false.
     */
    public void invertData(String text) {
        Logger.logMessage("variety-------->" + text);
        int position = -1;
        for (int i = 0; i < mCowCategory.size(); i++) {
            if (mCowCategory.get(i).getValue().equals(text)) {
                position = i;
                break;
            }
        }
        Logger.logMessage("1111111111------>" + mRbMap.size());
        for (int i = 0; i < mCowCategory.size(); i++) {
            if (position == i) {
                mRbCheckedMap.put(String.valueOf(i), true);
                continue;
            }
            mRbCheckedMap.put(String.valueOf(i), false);
        }
        // The buttons are updated when getView rebinds them from the map.
        notifyDataSetChanged();
    }

    private OnVarietyClickListener mListener;

    public interface OnVarietyClickListener {
        void onDrawerClickText(String text, String position);
    }

    public void setListener(OnVarietyClickListener listener) {
        mListener = listener;
    }
}

/*
 * Shows six fixed weight ranges as radio buttons in a grid, and keeps whether each position is
 * enabled and checked in two maps that getView reads when it binds rows. It registers itself with
 * the type adapter it is given, so a type click rewrites which ranges are enabled. resetData and
 * invertData rewrite both maps from outside. Each of these calls notifyDataSetChanged so the grid
 * rebinds. A checked row reports its trimmed text and 0-based position through WeightListener,
 * while type clicks and resetData report two empty strings.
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
 * 抽屉式界面中的Weight适配器
 */
public class DrawerGridWeightAdapter extends BaseAdapter implements DrawerGridTypeAdapter.OnTypeClickListener{

    /**
     * Holder of the row bound most recently; every getView overwrites it, so it only means
     * something during that call.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    private DrawerGridTypeAdapter mTypeAdapter;
    /**
     * List order fixes the positions used as keys in both maps, so reordering or adding entries
     * changes what every code and position refers to.
     */
    private ArrayList<String> mCowCategory;
    /**
     * Keyed 0 to 5 and filled with false here; bindState unboxes the enable entry, so every key
     * must stay present.
     */
    private ArrayMap<Integer, Boolean> mRbCheckedMap;
    private ArrayMap<Integer, Boolean> mRbEnableMap;
    private WeightListener mListener;

    public DrawerGridWeightAdapter(Context context, DrawerGridTypeAdapter typeAdapter) {
        this.mTypeAdapter = typeAdapter;
        mTypeAdapter.setTypeListener(this);
        this.mContext = context;
        mCowCategory = new ArrayList<>();
        mCowCategory.add("200斤以下");
        mCowCategory.add("200-400斤");
        mCowCategory.add("400-600斤");
        mCowCategory.add("600-800斤");
        mCowCategory.add("800-1000斤");
        mCowCategory.add("1000以上");

        mRbCheckedMap = new ArrayMap<>();
        for (int i = 0; i < mCowCategory.size(); i++) {
            mRbCheckedMap.put(i, false);
        }

        mRbEnableMap = new ArrayMap<>();
        for (int i = 0; i < mCowCategory.size(); i++) {
            mRbEnableMap.put(i, false);
        }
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.drawer_grid_cb_item_layout, parent, false);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.bindText(mCowCategory.get(position));
        mViewHolder.bindState(position);

        return view;
    }

    @Override
    public void onDrawerTypeClickText(String value, String code, boolean isReset) {
        Logger.logMessage("GridWeight------>" + value + "------->" + code);
        // Code "0" enables positions 0 and 1, "1" enables 1 to 3, and "2" enables 3 to 5. Any
        // other number leaves enablement as it was, and a non-numeric code throws
        // NumberFormatException.
        switch (Integer.parseInt(code)) {
            case 0:
                mRbEnableMap.put(0, true);
                mRbEnableMap.put(1, true);
                mRbEnableMap.put(2, false);
                mRbEnableMap.put(3, false);
                mRbEnableMap.put(4, false);
                mRbEnableMap.put(5, false);
                break;
            case 1:
                mRbEnableMap.put(0, false);
                mRbEnableMap.put(1, true);
                mRbEnableMap.put(2, true);
                mRbEnableMap.put(3, true);
                mRbEnableMap.put(4, false);
                mRbEnableMap.put(5, false);
                break;
            case 2:
                mRbEnableMap.put(0, false);
                mRbEnableMap.put(1, false);
                mRbEnableMap.put(2, false);

                mRbEnableMap.put(3, true);
                mRbEnableMap.put(4, true);
                mRbEnableMap.put(5, true);
                break;
        }
        // Without a reset, a range checked earlier stays checked even if this type has just
        // disabled it.
        if (isReset) {
            resetRbCheckable();
        }
        notifyDataSetChanged();
        // The listener, if set, is told the weight selection is now empty, whatever the rows still
        // show.
        if (mListener != null) {
            mListener.onDrawerWightClickText("", "");
        }
    }

    /**
     * Clears only the checked flags; enablement stays as the last type click left it.
     */
    private void resetRbCheckable(){
        for (int i = 0; i < mRbCheckedMap.size(); i++) {
            mRbCheckedMap.put(i, false);
        }
    }

    /**
     * Clears both flags for all six positions, leaving every range disabled until the next type
     * click or invertData.
     */
    public void resetData() {
        for (int i = 0; i < mRbCheckedMap.size(); i++) {
            mRbCheckedMap.put(i, false);
            mRbEnableMap.put(i, false);
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onDrawerWightClickText("", "");
        }
    }

    /**
     * 刷新Weight,牛类别后面的code,需要将rb置为可点击与选中状态
     */
    public void invertData(String... code) {
        // Codes here are 1-based, unlike the 0-based position the listener reports.
        // invertData("2", "4") leaves positions 1 and 3 checked and enabled and clears the rest,
        // because a match breaks the inner loop after overwriting any false written for earlier
        // codes. With no codes the inner loop never runs, and both maps stay unchanged.
        for (int i = 0; i < mCowCategory.size(); i++) {
            for (int j = 0; j < code.length; j++) {
                if (i == (Integer.parseInt(code[j]) - 1)) {
                    mRbCheckedMap.put(i, true);
                    mRbEnableMap.put(i, true);
                    break;
                } else {
                    mRbEnableMap.put(i, false);
                    mRbCheckedMap.put(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setWeightListener(WeightListener listener) {
        this.mListener = listener;
    }

    public interface WeightListener {
        void onDrawerWightClickText(String value, String code);
    }

    class ViewHolder {

        RadioButton radioButton;

        public ViewHolder(View view) {
            radioButton = (RadioButton) view.findViewById(R.id.id_cb);
        }

        public void bindText(String text) {
            radioButton.setText(text);
        }

        public void bindState(final int position) {

            // The listener is attached before the checked state is restored, so restoring a
            // checked row fires it and reports that row again. Only a check is written to the map;
            // unchecking leaves the entry true.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                    if (isChecked) {
                        if (mListener != null) {
                            // Sends the 0-based position as the code, so a receiver must add one
                            // before passing it back to invertData.
                            mListener.onDrawerWightClickText(radioButton.getText().toString().trim(), "" + position);
                        }
                        mRbCheckedMap.put(position, isChecked);
                    }
                }
            });

            Boolean isEnable = mRbEnableMap.get(position);
            radioButton.setEnabled(isEnable);

            Boolean isChecked = mRbCheckedMap.get(position);
            // A null or false entry is set to false in the map and on the button, so a recycled
            // view never keeps another row's check.
            if (mRbCheckedMap.get(position) != null && isChecked) {
                radioButton.setChecked(true);
            } else {
                isChecked = false;
                mRbCheckedMap.put(position, isChecked);
                radioButton.setChecked(isChecked);
            }
        }
    }
}

/*
 * Shows a list of XiaoDuModel.DataList items, each labelled with its name and given a checkbox,
 * and keeps each row's checked state in a map keyed by row index. setList has to run before the
 * adapter serves a view, because it creates the inflater and the map that getCount and getView
 * rely on, and it starts with every row checked. Toggling a checkbox writes the map and then
 * reports the new checked count through OnCheckNumListener. getCheckIdNo and getCheckNum read the
 * same map to return the selected ids and their count.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.XiaoDuModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class XiaoDuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<XiaoDuModel.DataList> mList;
    /**
     * Maps a row position to its checked flag. The flag is unboxed wherever it is read, so every
     * index from 0 to size-1 needs an entry, and configCheckMap provides them.
     */
    private ArrayMap<Integer, Boolean> mIsCheckMap;

    /**
     * A fresh map drops the states of any earlier list before the new list is marked all checked.
     */
    public void setList(Context context, List<XiaoDuModel.DataList> list) {
        mList = new ArrayList<>();
        mIsCheckMap = new ArrayMap<>();
        mInflater = LayoutInflater.from(context);
        mList = list;

        /**
         * 默认全选
         */
        configCheckMap(true);
    }

    /**
     * Sets every row to the same state, as with select all or clear all. It notifies neither the
     * view nor the listener, so the caller must refresh. For example, false on 3 items gives
     * {0:false, 1:false, 2:false}.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < mList.size(); i++) {
            mIsCheckMap.put(i, bool);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView title;
        View line;
        View line2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_xiaodu, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.line = (View) convertView.findViewById(R.id.id_line);
            holder.line2 = (View) convertView.findViewById(R.id.id_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 最后一项横线不显示
         */
        if (position == mList.size() - 1) {
            holder.line.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }

        holder.title.setText("牛舍：" + mList.get(position).getName());

        // The listener is attached before setChecked. Any change that setChecked fires then goes
        // to this row's listener and writes this position back, not the position left over from
        // the recycled row's old listener.
        checkBoxListener(holder, position);

        holder.checkBox.setChecked(mIsCheckMap.get(position));
        return convertView;
    }

    /**
     * 监听checkbox的改变
     */
    private void checkBoxListener(final ViewHolder holder, final int position) {
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The key is the position captured at bind time, which is the row this checkbox
                // now shows.
                mIsCheckMap.put(position, isChecked);

                /**
                 * 回传数量变化
                 */
                if (listener != null) {
                    // The count is recomputed from the whole map after each change.
                    listener.onCheckNumChanged(getCheckNum());
                }
            }
        });
    }

    /**
     * 获取选中的item编号
     */
    public String getCheckIdNo() {
        // The result ends with a comma. For example, ids 5, 7 and 9 with rows 0 and 2 checked give
        // "5,9,", and nothing checked gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            if (mIsCheckMap.get(i)) {
                stringBuilder.append(mList.get(i).getId() + ",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取选中的item数量
     */
    public int getCheckNum() {
        int num = 0;
        // Reads keys 0 to map size minus 1. After setList, the map size equals the list size.
        for (int i = 0; i < mIsCheckMap.size(); i++) {
            if (mIsCheckMap.get(i)) {
                num++;
            }
        }
        return num;
    }

    private OnCheckNumListener listener;

    public void setCheckBoxListener(OnCheckNumListener listener) {
        this.listener = listener;
    }

    /**
     * 改变选中的item的回调
     */
    public interface OnCheckNumListener {
        void onCheckNumChanged(int num);
    }
}

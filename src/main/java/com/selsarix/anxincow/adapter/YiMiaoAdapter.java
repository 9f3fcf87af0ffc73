/*
 * Shows a list of YiMiaoModel.DataList items, each with its idno as the title and its shed as a
 * second line, plus a checkbox, and keeps the checked states in a map keyed by row position.
 * setList must come first, since it builds the inflater and the map used by every other method,
 * and it marks all rows checked. A checkbox toggle updates the map and reports the new checked
 * count to OnCheckNumListener. getCheckIdNo and getCheckNum read the same map to return the chosen
 * ids and their number.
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
import com.selsarix.anxincow.model.YiMiaoModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class YiMiaoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<YiMiaoModel.DataList> mList;
    /**
     * Holds one Boolean per row index. The flags are unboxed when read, so each index below the
     * list size needs an entry.
     */
    private ArrayMap<Integer, Boolean> mIsCheckMap;

    /**
     * A new map is built on each call, so checked states never carry over from a previous list.
     */
    public void setList(Context context, List<YiMiaoModel.DataList> list) {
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
     * Applies one state to every row, for example to select all or clear all. No redraw or
     * callback follows, so the caller has to refresh the view. With 2 items and true, the result
     * is {0:true, 1:true}.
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
        TextView value;
        View line;
        View line2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_yimiao, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.line = (View) convertView.findViewById(R.id.id_line);
            holder.line2 = (View) convertView.findViewById(R.id.id_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both dividers are reset each time because rows are reused. With 5 items, position 4
        // shows line2 and hides line.
        if (position == mList.size() - 1) {
            holder.line.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line2.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.title.setText("牛只编号：" + mList.get(position).getIdno());
        holder.value.setText("牛舍：" + mList.get(position).getShed());

        // The new listener has to be in place before setChecked. A state change fired by
        // setChecked then updates this position, not the one captured by the reused row's earlier
        // listener.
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
                // The key is the position captured when this row was bound.
                mIsCheckMap.put(position, isChecked);

                /**
                 * 回传数量变化
                 */
                if (listener != null) {
                    // The listener gets a fresh count of all checked rows and not just the change.
                    listener.onCheckNumChanged(getCheckNum());
                }
            }
        });
    }

    /**
     * 获取选中的item编号
     */
    public String getCheckIdNo() {
        // Each checked id is followed by a comma. For example, ids 3 and 8 with both rows checked
        // give "3,8,", and no checked rows give an empty string.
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
        // Loops over the map's keys 0 to size minus 1, and the map has one key for each list item.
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
     * 改变选中的item的回调接口
     */
    public interface OnCheckNumListener {
        void onCheckNumChanged(int num);
    }
}

/*
 * Lists label–value pairs, one row each. A view holder stored in the row's tag lets recycled rows
 * skip the view lookups.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.ShowOtherInfoModel;

import java.util.List;

/**
 * 其他信息的展示行：名称：值
 */
public class ShowOtherInfoLvAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShowOtherInfoModel.ShowInfo> mData;

    public ShowOtherInfoLvAdapter(Context context, List<ShowOtherInfoModel.ShowInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowOtherInfoHolder holder;
        // A new row inflates the layout and caches its two text views in the tag. A recycled row
        // reads them back.
        if (convertView == null) {
            holder = new ShowOtherInfoHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_other_info_lv_item_view, parent, false);
            holder.labelView = (TextView) convertView.findViewById(R.id.id_tv_label);
            holder.valueView = (TextView) convertView.findViewById(R.id.id_tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ShowOtherInfoHolder) convertView.getTag();
        }
        ShowOtherInfoModel.ShowInfo info = mData.get(position);
        // A full-width colon is appended, so a label "Name" shows as "Name：" before its value.
        holder.labelView.setText(info.getLabel() + "：");
        holder.valueView.setText(info.getValue());
        return convertView;
    }

    class ShowOtherInfoHolder {
        TextView labelView;
        TextView valueView;
    }
}

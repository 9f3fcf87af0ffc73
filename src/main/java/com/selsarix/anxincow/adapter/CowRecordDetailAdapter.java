/*
 * Lists monitoring records, with one row per record showing a monitor time, a monitor count and an
 * on-count colored by whether it is above zero. setList must be called before the adapter is used.
 * It supplies both the context used for inflating and for colors and the list itself, and all of
 * these are null until then.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowRecordModel;

import java.util.List;

public class CowRecordDetailAdapter extends BaseAdapter {
    private List<CowRecordModel.DataList> items;
    private LayoutInflater mInflater;
    private Context mContext;
    public void setList(Context context, List<CowRecordModel.DataList> lists){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        items = lists;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CowRecordDetailHolder holder = null;
        if(convertView == null){
            holder = new CowRecordDetailHolder();
            convertView = mInflater.inflate(R.layout.record_detail_item_view,null);
            holder.noView = (TextView) convertView.findViewById(R.id.id_tv_no);
            holder.weightView = (TextView) convertView.findViewById(R.id.id_tv_weight);
            holder.dayView = (TextView) convertView.findViewById(R.id.id_tv_day);
            holder.divider = convertView.findViewById(R.id.id_line);
            convertView.setTag(holder);
        }else{
            holder = (CowRecordDetailHolder) convertView.getTag();
        }
        holder.noView.setText(items.get(position).getMonitorTime2());

        holder.weightView.setText(items.get(position).getMonitorNum());

        // Positive values are shown in color_red, and zero or negative values in
        // color_textview_hint. The color is set on every bind so that a recycled row does not keep
        // the previous row's color.
        int onNum = items.get(position).getOnNum();
        if(onNum > 0){
            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            // Adding an empty string turns the int into its decimal text, so setText(CharSequence)
            // is used rather than the resource-id overload.
            holder.dayView.setText(onNum + "");
        }else{
            holder.dayView.setTextColor(mContext.getResources().getColor(R.color.color_textview_hint));
            holder.dayView.setText(onNum + "");
        }
        // The divider shows only on the last row; other rows hide it with GONE.
        if(position == items.size()-1){
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }
    class CowRecordDetailHolder{
        private TextView noView;
        private TextView weightView;
        private TextView dayView;
        View divider;
    }
}

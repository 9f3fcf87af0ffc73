/*
 * Lists operation records in one of two formats, chosen by the type given to the constructor. Type
 * 1 shows the kind name with a head count and the vaccination time. Type 2 shows the number of
 * disinfected sheds and the disinfection time. setData replaces the list, and rows are recycled
 * through a tag-stored holder.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.RecordListModel;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RecordListModel.RecordListInfo> mData;
    /**
     * Set once in the constructor. Only 1 and 2 set the title and date; any other value leaves
     * those texts as inflated or recycled.
     */
    private int mType = 0;

    public RecordListAdapter(Context context, int type) {
        this.mContext = context;
        this.mType = type;
    }

    /**
     * Stores the list by reference and rebinds; a null list shows zero rows.
     */
    public void setData(ArrayList<RecordListModel.RecordListInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData != null && mData.size() > 0) {
            return mData.size();
        }
        return 0;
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
        RecordListViewHolder holder;
        if (convertView == null) {
            holder = new RecordListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_list_item_view, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.cutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(holder);
        } else {
            holder = (RecordListViewHolder) convertView.getTag();
        }
        // The divider is hidden only below the last row. For example, with 3 records, position 2
        // hides it and positions 0 and 1 show it. Both branches set the visibility because views
        // are recycled.
        if (position == mData.size() - 1) {
            holder.cutLine.setVisibility(View.GONE);
        } else {
            holder.cutLine.setVisibility(View.VISIBLE);
        }
        RecordListModel.RecordListInfo info = mData.get(position);
        if(mType == 1){
            // For example, kind name A with count 5 is shown as "A（5头）".
            holder.titleText.setText(info.getKindName() + "（" + info.getCount() + "头）");
            holder.dateText.setText("接种时间：" + info.getOpDateShow());
        } else if(mType == 2){
            holder.titleText.setText("已消毒牛舍数量：" + info.getCount() + "舍");
            holder.dateText.setText("消毒时间：" + info.getOpDateShow());
        }

        return convertView;
    }

    class RecordListViewHolder {
        TextView titleText;
        TextView dateText;
        View cutLine;
    }
}

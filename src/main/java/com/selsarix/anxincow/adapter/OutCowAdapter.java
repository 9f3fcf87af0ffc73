/*
 * Shows OutStockInfo entries as rows of out_cow_item_view with an order id and a responsible user
 * name, drawing a bottom line only under the final row. setData swaps the list and redraws, and
 * rows are recycled through a ViewHolder kept in the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.OutStockInfo;

import java.util.ArrayList;

public class OutCowAdapter extends BaseAdapter{

    private Context mContext;

    public OutCowAdapter(Context context){
        mContext = context;
    }
    private ArrayList<OutStockInfo> mList;

    public void setData(ArrayList<OutStockInfo> list) {
        // Stores the caller's list by reference; a null list shows no rows.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == mList || mList.size() == 0 ) {
            return 0;
        }

        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching lets the row keep the layout
            // parameters from its XML root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.out_cow_item_view, parent, false);
            holder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With three items, position 2 shows the line and positions 0 and 1 hide it; both branches
        // are needed because a recycled former last row would otherwise keep its line.
        if (position == (getCount() - 1)) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        OutStockInfo item = mList.get(position);
        holder.orderNo.setText("采购单号：" + item.getOrderId());
        holder.name.setText("负责人：" + item.getUserName());

        return convertView;
    }

    class ViewHolder {
        TextView orderNo;
        TextView name;
        View bottomLine;
    }
}

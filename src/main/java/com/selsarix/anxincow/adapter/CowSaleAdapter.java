/*
 * Shows sales orders as rows of four labeled lines: order number, number of head sold, total price
 * and sale time. setData replaces the list and refreshes it. getView inflates or reuses a row, and
 * the holder's constructor finds all four TextViews once per inflated row.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowSaleModel;
import com.selsarix.anxincow.util.TextUtil;

import java.util.ArrayList;

public class CowSaleAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CowSaleModel.CowSaleInfo> mList;

    public CowSaleAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<CowSaleModel.CowSaleInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so getView is not reached before
        // setData.
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CowSaleHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cow_sale_item_view, null);
            holder = new CowSaleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CowSaleHolder) convertView.getTag();
        }
        CowSaleModel.CowSaleInfo info = mList.get(position);
        // Each line is a fixed label prefix followed by the value. The count is suffixed with the
        // unit for head and the price with the currency unit.
        holder.noView.setText("销售单号：" + info.getSaleOrderId());
        holder.numView.setText("售牛数量：" + info.getTotal() + "头");
        holder.priceView.setText("售牛总价：" + info.getTotalPrice() + "元");
        holder.timeView.setText("售牛时间：" + TextUtil.trimLastThreeChars(info.getSaleTime()));
        return convertView;
    }

    class CowSaleHolder {
        TextView noView;
        TextView numView;
        TextView priceView;
        TextView timeView;

        /**
         * Runs only for newly inflated rows; recycled rows get this holder back from the view tag
         * instead.
         */
        public CowSaleHolder(View view) {
            noView = (TextView) view.findViewById(R.id.tv_cow_no);
            numView = (TextView) view.findViewById(R.id.tv_cow_num);
            priceView = (TextView) view.findViewById(R.id.tv_sale_price);
            timeView = (TextView) view.findViewById(R.id.tv_sale_time);
        }
    }
}

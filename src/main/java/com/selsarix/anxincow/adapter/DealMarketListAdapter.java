/*
 * Lists markets, each row showing the name, trade types, daily volume in head, open days and
 * address, each after a fixed label. Rows are reused through a holder in the view tag. getView
 * sets all five texts on every bind, so a recycled row shows only the current market.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.DealMarketListModel;

import java.util.ArrayList;

public class DealMarketListAdapter extends BaseAdapter {

    private ArrayList<DealMarketListModel.DataList> mList;

    private Context mContext;

    public DealMarketListAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<DealMarketListModel.DataList> list) {
        // Only stores the reference and does not call notifyDataSetChanged. A list already on
        // screen is redrawn only when the caller notifies the adapter or the list view lays itself
        // out again.
        mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DealMarketListHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.deal_market_list_item_view, null);
            holder = new DealMarketListHolder(view);
            view.setTag(holder);
        } else {
            holder = (DealMarketListHolder) view.getTag();
        }

        DealMarketListModel.DataList data = mList.get(i);
        holder.marketNameView.setText(data.getSName());
        holder.dealTypeView.setText("交易种类：" + data.getTradeTypeStr());
        // The daily volume is followed directly by a head-count unit, e.g. a volume of 120 shows
        // as the label, 120, then the unit.
        holder.dealCountView.setText("日成交量：" + data.getDailyTrading() + "头");
        holder.openDayView.setText("开集日：" + data.getOpenDays());
        holder.addressView.setText("地址：" + data.getAddress());

        return view;
    }

    class DealMarketListHolder {
        TextView marketNameView;
        TextView dealTypeView;
        TextView dealCountView;
        TextView openDayView;
        TextView addressView;
        View lineView;
        public DealMarketListHolder(View itemView) {
            marketNameView = (TextView) itemView.findViewById(R.id.id_tv_market_name);
            dealTypeView = (TextView) itemView.findViewById(R.id.id_tv_deal_type);
            dealCountView = (TextView) itemView.findViewById(R.id.id_tv_deal_count);
            openDayView = (TextView) itemView.findViewById(R.id.id_tv_open_day);
            addressView = (TextView) itemView.findViewById(R.id.id_tv_market_address);
            lineView = itemView.findViewById(R.id.id_line);
        }
    }
}

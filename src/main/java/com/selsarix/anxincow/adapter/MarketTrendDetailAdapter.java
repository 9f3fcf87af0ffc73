/*
 * Shows market trend entries as rows of three columns: trade date, average unit price and count.
 * setData replaces the list and refreshes. Rows are recycled through a holder stored in the tag,
 * so views are looked up only when a row is first inflated.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.MarketTrendModel;

import java.util.ArrayList;

public class MarketTrendDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData; getCount then reports zero.
     */
    private ArrayList<MarketTrendModel.MarketTrendInfo> datas;

    public MarketTrendDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<MarketTrendModel.MarketTrendInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null || datas.size() == 0 ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendViewHolder holder;
        if (convertView == null) {
            holder = new TrendViewHolder();
            // Inflated without a parent, so the row root's XML layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.market_trend_detail_item_view, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (TrendViewHolder)convertView.getTag();
        }
        // The three getter results go straight to setText with no prefix or formatting, so any
        // units or rounding must already be in the model values.
        MarketTrendModel.MarketTrendInfo item = datas.get(position);
        holder.dateView.setText(item.getTradeDate());
        holder.priceView.setText(item.getAvgUnitPrice());
        holder.countView.setText(item.getNumbers());
        return convertView;
    }

    class TrendViewHolder {
        TextView dateView;
        TextView priceView;
        TextView countView;
    }
}

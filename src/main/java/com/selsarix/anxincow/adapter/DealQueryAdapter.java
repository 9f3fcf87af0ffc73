/*
 * Lists trade-query records as rows showing buyer, head count, total payment and trade date, with
 * divider lines drawn around them. The caller hands over the list through setData, which triggers
 * a redraw. getView recycles each row through a ViewHolder kept in the view's tag, and decides for
 * each position which of three divider lines to show.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.DealQueryModel;

import java.util.ArrayList;

/**
 * 交易查询数据适配器
 */

public class DealQueryAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * When true, no row shows the top divider; when false, only the first row shows it.
     */
    private boolean mNotShowTopLine;

    public DealQueryAdapter(Context context) {
        super();
        mContext = context;
    }

    public DealQueryAdapter(Context context, boolean notShowTopLine) {
        super();
        mContext = context;
        mNotShowTopLine = notShowTopLine;
    }

    /**
     * Stays null until setData is called; getCount treats null or empty as zero rows.
     */
    private ArrayList<DealQueryModel.DealQueryInfo> mData;

    public void setData(ArrayList<DealQueryModel.DealQueryInfo> data) {
        // Keeps the caller's own list, so later changes to that list appear on the next redraw.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null && mData.size() > 0 ? mData.size() : 0;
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
        ViewHolder holder;

        // A fresh row is inflated and its child views looked up once; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.deal_query_item_view, null);
            holder.tvBuyer = (TextView) convertView.findViewById(R.id.tv_buyer);
            holder.tvCowNum = (TextView) convertView.findViewById(R.id.tv_cow_num);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.lineMiddle = convertView.findViewById(R.id.line);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in every branch because a recycled row may still carry the state of
        // another position.
        if (!mNotShowTopLine) {
            if (position == 0) {
                holder.lineTop.setVisibility(View.VISIBLE);
            } else {
                holder.lineTop.setVisibility(View.GONE);
            }
        } else {
            holder.lineTop.setVisibility(View.GONE);
        }

        // The last row swaps the middle divider for the bottom one: with three items, rows 0 and 1
        // show the middle line and row 2 shows the bottom line.
        if ((getCount() - 1) == position) {
            holder.lineMiddle.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.lineMiddle.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.GONE);
        }

        DealQueryModel.DealQueryInfo queryInfo = mData.get(position);
        // Each value is wrapped in a label, with the unit 头 for head count and 元 for money.
        holder.tvBuyer.setText("购买方：" + queryInfo.getBuyer());
        holder.tvCowNum.setText("总头数：" + queryInfo.getCowCount() + "头");
        holder.tvTotal.setText("总收款金额：" + queryInfo.getTotalMoney() + "元");
        holder.tvTime.setText(queryInfo.getTradeDate());
        return convertView;
    }

    class ViewHolder {
        TextView tvBuyer;
        TextView tvCowNum;
        TextView tvTotal;
        TextView tvTime;
        View lineTop;
        View lineMiddle;
        View lineBottom;
    }
}

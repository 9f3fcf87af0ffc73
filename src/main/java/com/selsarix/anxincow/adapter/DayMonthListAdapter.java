/*
 * Lists daily or monthly trade totals: head count, amount received and a date. The type passed to
 * the constructor picks which getters and which DateUtils formatter are used. getView also shows a
 * top line on the first row and swaps the middle divider for a bottom line on the last row.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.DayMonthModel;
import com.selsarix.anxincow.util.DateUtils;

import java.util.ArrayList;

public class DayMonthListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DayMonthModel.DayMonthInfo> mData;
    /**
     * 1 selects the daily fields and 2 the monthly fields; the one-argument constructor leaves it
     * at 0.
     */
    private int mType;

    // type   1为 日，   2为月
    public DayMonthListAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /**
     * With mType left at 0, getView enters neither branch, so the three text views keep their
     * inflated text or the text of the row being recycled.
     */
    public DayMonthListAdapter(Context mMContext) {
        mContext = mMContext;
    }

    public void setData(ArrayList<DayMonthModel.DayMonthInfo> list) {
        mData = list;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        DayMonthHolder holder;
        if (view == null) {
            holder = new DayMonthHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.day_list_item_view, null);
            holder.cowCountView = (TextView) view.findViewById(R.id.tv_cow_num);
            holder.totalView = (TextView) view.findViewById(R.id.tv_total);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.lineTop = view.findViewById(R.id.line_top);
            holder.line = view.findViewById(R.id.line);
            holder.lineBottom = view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        } else {
            holder = (DayMonthHolder) view.getTag();
        }

        // Exactly one of line and lineBottom is visible per row. For three rows, row 0 shows
        // lineTop and line, row 1 shows line, and row 2 shows lineBottom only. A single row shows
        // lineTop and lineBottom.
        if (i == 0) {
            holder.lineTop.setVisibility(View.VISIBLE);
        } else {
            holder.lineTop.setVisibility(View.GONE);
        }

        if (getCount() - 1 == i) {
            holder.line.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.GONE);
        }

        DayMonthModel.DayMonthInfo info = mData.get(i);
        // Daily rows use getCowCount, getAmount and getTradeDate formatted as a Chinese month-day.
        // Monthly rows use getNum, getMoney and getMonths formatted as a Chinese year-month.
        if (mType == 1) {
            holder.cowCountView.setText("总头数：" + info.getCowCount() + "头");
            holder.totalView.setText("总收款金额：" + info.getAmount() + "元");
            holder.timeView.setText(DateUtils.toChineseMonthDay(info.getTradeDate()));
        } else if (mType == 2) {
            holder.cowCountView.setText("总头数：" + info.getNum() + "头");
            holder.totalView.setText("总收款金额：" + info.getMoney() + "元");
            holder.timeView.setText(DateUtils.toChineseYearMonth(info.getMonths()));
        }
        return view;
    }

    class DayMonthHolder {
        TextView cowCountView;
        TextView totalView;
        TextView timeView;
        View lineTop;
        View line;
        View lineBottom;
    }
}

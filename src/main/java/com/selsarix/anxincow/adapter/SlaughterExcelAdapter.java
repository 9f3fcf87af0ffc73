/*
 * Shows one row per slaughter summary, with the total head count, the total price and a date. The
 * type chosen at construction sets the date format: 1 gives month and day, 2 gives year and month,
 * and any other value sets no date text. setData swaps in a new list and refreshes. The first row
 * shows a top line, and the last row swaps its middle line for a bottom line.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.SlaughterExcelModel;
import com.selsarix.anxincow.util.DateUtils;

import java.util.ArrayList;

public class SlaughterExcelAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SlaughterExcelModel.SlaughterExcelInfo> mData;
    /**
     * This stays 0 when the one-argument constructor is used, which matches neither date branch in
     * getView.
     */
    private int mType;

    public SlaughterExcelAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public SlaughterExcelAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.mType = type;
    }

    /**
     * The list is stored by reference, and the refresh makes the rows read it again right away.
     */
    public void setData(ArrayList<SlaughterExcelModel.SlaughterExcelInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as 0 rows, so the view code only runs once data is present.
        if (mData == null || mData.size() <= 0) {
            return 0;
        }
        return mData.size();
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
        SlaughterHolder holder = null;
        if (convertView == null) {
            holder = new SlaughterHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.day_list_item_view, null);
            holder.countText = convertView.findViewById(R.id.tv_cow_num);
            holder.amountText = convertView.findViewById(R.id.tv_total);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.topLine = convertView.findViewById(R.id.line_top);
            holder.middleLine = convertView.findViewById(R.id.line);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (SlaughterHolder) convertView.getTag();
        }

        // Only position 0 shows the top line. The else branch clears it on recycled rows.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // On the last row the middle line is hidden and the bottom line is shown; every other row
        // does the reverse. With 3 rows, row 2 gets only the bottom line. With a single row, that
        // row shows both the top and the bottom lines.
        if ((getCount() - 1) == position) {
            holder.middleLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.middleLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        SlaughterExcelModel.SlaughterExcelInfo model = mData.get(position);
        holder.countText.setText("总头数：" + model.getCount() + "头");
        holder.amountText.setText("总价：" + model.getAmount() + "元");
        // The type chosen at construction picks the date format. Values other than 1 and 2 write
        // no date text here.
        if (mType == 1) {
            holder.timeText.setText(DateUtils.toChineseMonthDay(model.getSlauDate()));
        } else if (mType == 2) {
            holder.timeText.setText(DateUtils.toChineseYearMonth(model.getSlauDate()));
        }
        return convertView;
    }

    class SlaughterHolder {
        TextView countText, amountText, timeText;
        View topLine, middleLine, bottomLine;
    }
}

/*
 * Lists the cows in a record, each row showing the cow number, shed and stock-in time. The first
 * row also shows a top line. The last row shows a full bottom line and hides the margin line, and
 * every other row does the reverse. getView reuses rows through a holder kept in the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.RecordListCowInfoModel;

import java.util.List;

/**
 * Cows in a record. The constructor takes no arguments, so setList supplies both the inflater
 * and the rows.
 */
public class RecordListCowInfoAdapter extends BaseAdapter {

    /**
     * Created from the context given to setList, and null until then.
     */
    private LayoutInflater mInflater;
    private List<RecordListCowInfoModel.DataList> mList;

    /**
     * Both the inflater and the list must be set before the adapter is attached, because getCount
     * and getView use them without null checks.
     */
    public void setList(Context context, List<RecordListCowInfoModel.DataList> list) {
        mInflater = LayoutInflater.from(context);
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No null check here, so setList must be called with a non-null list before the list view
        // asks for the count.
        return mList.size();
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
        RecordListCowInfoViewHolder holder;
        if (convertView == null) {
            holder = new RecordListCowInfoViewHolder();
            convertView = mInflater.inflate(R.layout.lv_record_list_cow_info_item_view_layout, null);
            // 牛只编号
            holder.cowNoText = (TextView) convertView.findViewById(R.id.tv_cow_no);
            // 牛舍
            holder.shedNoText = (TextView) convertView.findViewById(R.id.tv_shed_no);
            // 入库时间
            holder.enterTimeText = (TextView) convertView.findViewById(R.id.tv_enter_time);
            holder.marginLine = convertView.findViewById(R.id.view_line_margin);
            holder.line = convertView.findViewById(R.id.view_line);
            holder.topLine = convertView.findViewById(R.id.line_top);
            convertView.setTag(holder);
        } else {
            holder = (RecordListCowInfoViewHolder) convertView.getTag();
        }

        holder.cowNoText.setText("牛只编号：" + mList.get(position).getIdno());
        holder.shedNoText.setText("牛舍：" + mList.get(position).getShedName());
        holder.enterTimeText.setText("入库时间：" + mList.get(position).getInDateShow());
        // The else branch is needed because a recycled view may come from row 0 with the top line
        // still visible.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        // For example, with 4 cows, rows 0 to 2 show the margin line and row 3 shows the full
        // line. With a single cow, row 0 shows both the top line and the full line.
        if (position == mList.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
            holder.marginLine.setVisibility(View.GONE);
        } else {
            holder.marginLine.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    class RecordListCowInfoViewHolder {
        TextView cowNoText;
        TextView shedNoText;
        TextView enterTimeText;
        View topLine;
        View line;
        View marginLine;
    }
}

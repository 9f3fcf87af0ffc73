/*
 * Lists weight records, each row showing the weight after a fixed label, the operation date, and a
 * divider. setList replaces the list and redraws. getView reuses rows through a holder stored in
 * the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowFileModel;

import java.util.List;

public class CowWightFileAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<CowFileModel.ListSub> mListSubs;

    public CowWightFileAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<CowFileModel.ListSub> list) {
        mListSubs = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return mListSubs != null && mListSubs.size() > 0 ? mListSubs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListSubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CowWeightFileHolder holder;
        if (view == null) {
            holder = new CowWeightFileHolder();
            view = mInflater.inflate(R.layout.cow_weight_file_item_view, null);
            holder.weightView = (TextView) view.findViewById(R.id.id_tv_weight_title);
            holder.timeView = (TextView) view.findViewById(R.id.id_tv_weight_time);
            holder.lineView = view.findViewById(R.id.id_line);
            view.setTag(holder);
        } else {
            holder = (CowWeightFileHolder) view.getTag();
        }

        // The weight value is appended to a fixed label by string concatenation, with no unit or
        // number formatting.
        holder.weightView.setText("体重：" + mListSubs.get(position).getWeight());
        holder.timeView.setText(mListSubs.get(position).getOpDate());

        // The last row's divider is GONE, so it takes no space. Other rows reset it to VISIBLE
        // because views are recycled. For a list of 4, only position 3 hides it.
        if (position == mListSubs.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class CowWeightFileHolder {
        TextView weightView;
        TextView timeView;
        View lineView;
    }
}

/*
 * Fills a list with one row per fence detail entry, showing its number, weight and live days.
 * setList stores the inflater and the entries and then refreshes the list. getView reuses rows
 * through a holder kept in each row's tag, and shows the line view only on the final row.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.SaveFenceDetailModel;

import java.util.List;

/**
 * There is no constructor. setList must run before the list asks for a count, because getCount
 * and getView read items and mInflater directly.
 */
public class SaveFenceDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SaveFenceDetailModel.DataList> items;

    /**
     * The inflater is rebuilt from this context on every call. The list is held by reference, so
     * changes the caller makes to it later appear after the next refresh.
     */
    public void setList(Context context, List<SaveFenceDetailModel.DataList> list) {
        this.mInflater = LayoutInflater.from(context);
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaveFenceDetailHolder holder = null;
        if (convertView == null) {
            holder = new SaveFenceDetailHolder();
            // Inflating with a null parent means the layout params on the item layout's root are
            // not resolved against the list.
            convertView = mInflater.inflate(R.layout.save_fence_detail_item_view, null);
            holder.noText = convertView.findViewById(R.id.id_tv_no);
            holder.weightText = convertView.findViewById(R.id.id_tv_weight);
            holder.dayText = convertView.findViewById(R.id.id_tv_day);
            holder.lineView = convertView.findViewById(R.id.id_line);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the three texts and the line view are
            // not looked up again.
            holder = (SaveFenceDetailHolder) convertView.getTag();
        }
        SaveFenceDetailModel.DataList model = items.get(position);
        holder.noText.setText(model.getIdno());
        holder.weightText.setText(model.getInWeight());
        holder.dayText.setText(model.getLiveDays());
        // Only the final position shows the line view. With 3 entries, position 2 shows it and
        // positions 0 and 1 hide it. The else branch is needed because a recycled row may still
        // have the visibility of the row it showed before.
        if (position == items.size() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SaveFenceDetailHolder {
        private TextView noText, weightText, dayText;
        View lineView;
    }
}

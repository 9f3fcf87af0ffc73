/*
 * Lists sheds with their head counts, using one CommonItemView3 per row. The inflater is created
 * once in the constructor, and setList replaces the list and refreshes. On the last row, the item
 * view's own cut line is hidden and a separate line view is shown; every other row does the
 * reverse.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.SaveFenceInfoModel;
import com.selsarix.anxincow.widget.CommonItemView3;

import java.util.ArrayList;
import java.util.List;

public class SaveFenceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, not null, so getCount works before setList is called.
     */
    private List<SaveFenceInfoModel.DataItems> items = new ArrayList<SaveFenceInfoModel.DataItems>();


    /**
     * The inflater is created here once and reused for every new row.
     */
    public SaveFenceAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Expects a non-null list, because getCount and getView read items without a null check.
     */
    public void setList(List<SaveFenceInfoModel.DataItems > mList) {
        this.items = mList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SaveFenceViewHolder holder;
        if (convertView == null) {
            holder = new SaveFenceViewHolder();
            // The row is inflated without a parent, so layout parameters from the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.save_fence_info_item_view, null);
            holder.itemView = (CommonItemView3) convertView.findViewById(R.id.id_comm_save_fence);
            holder.lineView = convertView.findViewById(R.id.id_line);
            convertView.setTag(holder);
        } else {
            holder = (SaveFenceViewHolder) convertView.getTag();
        }

        SaveFenceInfoModel.DataItems dataItems = items.get(position);
        holder.itemView.setTitle("牛舍：" + dataItems.getShedName());
        // For example, a count of 12 is shown as "12头".
        holder.itemView.setValue(dataItems.getCount() + "头");
        holder.itemView.setValueColor(R.color.color_textview_hint);
        // For example, with 3 sheds, row 2 hides the built-in cut line and shows lineView. Rows 0
        // and 1 keep the cut line and hide lineView. Both branches set the state because views are
        // recycled.
        if (position == items.size() - 1) {
            holder.itemView.hideCutLine(true);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.hideCutLine(false);
            holder.lineView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class SaveFenceViewHolder {
        private CommonItemView3 itemView;
        private View lineView;
    }

}

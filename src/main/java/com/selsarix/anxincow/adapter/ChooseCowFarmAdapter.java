/*
 * Adapter that lists farm names and uses a different divider on the last row. setList swaps in the
 * caller's list and refreshes; a null list counts as empty. Rows are recycled through a tagged
 * ViewHolder, so each bind sets both dividers explicitly instead of trusting what the recycled row
 * last showed.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.ChooseCowFarmModel;

import java.util.List;

public class ChooseCowFarmAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChooseCowFarmModel.DataList> mList;

    public ChooseCowFarmAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<ChooseCowFarmModel.DataList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView never indexes a missing list.
        return mList != null ? mList.size() : 0;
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
        ViewHolder holder;
        // A new row is built only when there is nothing to recycle; its views are looked up once
        // and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.lv_choose_cow_farm_item_view, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.cutLine1 = convertView.findViewById(R.id.cut_line1);
            holder.cutLine2 = convertView.findViewById(R.id.cut_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChooseCowFarmModel.DataList dataList = mList.get(position);
        holder.nameText.setText(dataList.getFarmName());
        // With 3 farms, position 2 hides cutLine1 and shows cutLine2, while positions 0 and 1 do
        // the reverse. Both lines are set in each branch because a recycled row keeps its old
        // visibility.
        if (position == mList.size() - 1) {
            holder.cutLine1.setVisibility(View.GONE);
            holder.cutLine2.setVisibility(View.VISIBLE);
        } else {
            holder.cutLine1.setVisibility(View.VISIBLE);
            holder.cutLine2.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        View cutLine1;
        View cutLine2;
    }
}

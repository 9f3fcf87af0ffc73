/*
 * Shows loan detail entries as label and value rows, with the label followed by " : ". setData
 * swaps in a new list and refreshes; until then the list is null and getCount reports zero.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.LoanDetailModel;

import java.util.List;

public class LoanDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<LoanDetailModel.DetailInfo> mList;

    public LoanDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<LoanDetailModel.DetailInfo> datas) {
        this.mList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero; getItem throws unless the count is above
        // zero.
        return  mList == null || mList.size() == 0 ? 0 : mList.size();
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
        DetailViewHolder holder;
        if (convertView == null) {
            holder = new DetailViewHolder();
            // Inflated with no parent, so the row root's XML layout params are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_detail_item_view, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.id_tv_label);
            holder.valueView = (TextView) convertView.findViewById(R.id.id_tv_value);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder)convertView.getTag();
        }
        // The label is joined by string concatenation, so a null label shows as "null : ".
        String label = mList.get(position).getLabel();
        String value = mList.get(position).getValue();
        holder.labelView.setText(label + " : ");
        holder.valueView.setText(value);
        return convertView;
    }

    class DetailViewHolder {
        TextView labelView;
        TextView valueView;
    }

}

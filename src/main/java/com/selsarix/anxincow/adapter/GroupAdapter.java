/*
 * Lists plain strings as text rows, each with three divider views whose visibility depends on
 * whether the row is first or last. The list is taken once in the constructor and must not be
 * null, because getCount reads its size directly.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private List<String> list;
    private final LayoutInflater mInflater;

    public GroupAdapter(Context mContext, List<String> groupVipInfos) {
        this.list = groupVipInfos;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder();
            view = mInflater.inflate(R.layout.pop_group_item_view, null);
            holder.groupItem = (TextView) view.findViewById(R.id.groupItem);
            holder.line1 = (View) view.findViewById(R.id.line1);
            holder.line2 = (View) view.findViewById(R.id.line2);
            holder.line3 = (View) view.findViewById(R.id.line3);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder)view.getTag();
        }
        holder.groupItem.setText(list.get(i));
        // The first row drops line1 entirely; later rows hide it with INVISIBLE, which keeps its
        // space in the layout.
        if(i == 0){
            holder.line1.setVisibility(View.GONE);
        }else{
            holder.line1.setVisibility(View.INVISIBLE);
        }

        // The last row swaps line2 for line3. With a single-item list, that row is both first and
        // last and gets both treatments.
        if(i == (list.size() - 1)){
            holder.line3.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }else{
            holder.line3.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class GroupViewHolder {
        TextView groupItem;
        View line1;
        View line2;
        View line3;
    }
}

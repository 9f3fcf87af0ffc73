/*
 * List adapter that shows a title and a lead-read text for each knowledge entry. setList replaces
 * the backing list and refreshes the view. Until it is called, getCount returns 0, so getItem and
 * getView are not reached while the list is null. Row views are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.BreedCowKnow;

import java.util.ArrayList;

public class BreedCowKnowledgeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<BreedCowKnow.DataList> list;

    public BreedCowKnowledgeAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public void setList(ArrayList<BreedCowKnow.DataList> list) {
        // Keeps the caller's list itself, so later changes to it need another
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount, or ArrayList throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.breed_cow_knowledge_item_view,
                    null);
            holder.titleText = (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.id_tv_content);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder, so only the two texts are rebound below.
            holder = (ViewHolder) convertView.getTag();
        }
        BreedCowKnow.DataList item = list.get(position);
        holder.titleText.setText(item.getTitle());
        holder.contentText.setText(item.getLeadRead());
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView contentText;
    }
}

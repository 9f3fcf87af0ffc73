/*
 * Shows label and value pairs, one line per row, in the form "label：value". setList supplies both
 * the inflater and the list and then refreshes. getCount and getView use both without null checks,
 * so setList must run before the adapter is attached. Rows are recycled through a holder kept in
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
import com.selsarix.anxincow.model.RemovalModel;

import java.util.List;

public class RemovalAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<RemovalModel.DataInfo> list;


    /**
     * Replaces the list by reference and creates the inflater from the given context.
     */
    public void setList(Context context, List<RemovalModel.DataInfo> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        RemovalViewHolder holder;
        if (convertView == null) {
            holder = new RemovalViewHolder();
            // The row is inflated without a parent, so layout parameters from the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.removal_item_view, null);
            holder.removalText = (TextView) convertView.findViewById(R.id.id_tv_removal);
            convertView.setTag(holder);
        } else {
            holder = (RemovalViewHolder) convertView.getTag();
        }
        String label = list.get(position).getLabel();
        String value = list.get(position).getValue();

        // String concatenation turns a null label or value into the text "null"; for example,
        // label A with value B becomes "A：B".
        holder.removalText.setText(label + "："+ value);

        return convertView;
    }

    class RemovalViewHolder {
        private TextView removalText;
    }
}

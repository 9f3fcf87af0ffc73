/*
 * Shows question entries, each with an avatar picked by the author's sex, the author's name, a
 * shortened time and the content text. setList replaces the list and refreshes. getView inflates
 * or reuses a row through a holder stored in the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowFriendQues;

import java.util.ArrayList;

public class CowFriendsQuesAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private ArrayList<CowFriendQues.DataList> list;

    public CowFriendsQuesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<CowFriendQues.DataList> data) {
        list = data;
        notifyDataSetChanged();
    }

    /**
     * A null list gives 0 rows, so getView is never reached before setList.
     */
    @Override
    public int getCount() {
        return list != null && list.size() != 0 ? list.size() : 0;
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
        CowFriendsQuesHolder holder;
        if (null == convertView) {
            holder = new CowFriendsQuesHolder();
            convertView = inflater.inflate(R.layout.cow_friend_que_item_view, null);
            holder.headerIcon = (ImageView) convertView.findViewById(R.id.id_icon_header);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.id_tv_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.id_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CowFriendsQuesHolder) convertView.getTag();
        }
        CowFriendQues.DataList data = list.get(position);
        int sex = data.getUserSex();
        // Only 1 selects ic_mail; any other value, including 0 or an unknown code, falls through
        // to ic_femail.
        if (sex == 1) {
            holder.headerIcon.setBackgroundResource(R.mipmap.ic_mail);
        } else {
            holder.headerIcon.setBackgroundResource(R.mipmap.ic_femail);
        }
        holder.nameView.setText(data.getUserName());
        // Drops the last three characters of the time string, so a 19-character value keeps its
        // first 16. A string shorter than three characters throws StringIndexOutOfBoundsException.
        holder.dateView.setText(data.getMtime().substring(0, data.getMtime().length() - 3));
        holder.contentView.setText(data.getContent());
        return convertView;
    }

    class CowFriendsQuesHolder {
        ImageView headerIcon;
        TextView nameView;
        TextView dateView;
        TextView contentView;
    }
}

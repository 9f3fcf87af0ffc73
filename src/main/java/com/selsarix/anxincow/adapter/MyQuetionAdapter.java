/*
 * Shows MyQuestionModel.DataList entries as rows of my_question_item_view with content, an unread
 * red dot and a date. setList replaces the backing list by reference and triggers a redraw, and
 * getView reuses rows through a ViewHolder kept in the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdoctor.MyQuestionActivity;
import com.selsarix.anxincow.model.MyQuestionModel;
import com.selsarix.anxincow.util.TextUtil;

import java.util.ArrayList;

/**
 * 我的提问列表
 *
 */
public class MyQuetionAdapter extends BaseAdapter {


    /**
     * Only an inflater is kept from the activity; it is created once and used for every new row.
     */
    public MyQuetionAdapter(MyQuestionActivity context) {
        inflater = LayoutInflater.from(context);
    }

    private final LayoutInflater inflater;

    private ArrayList<MyQuestionModel.DataList> mAdapterList;

    @Override
    public int getCount() {
        // Before setList the list is null, and it is shown as empty.
        if (null == mAdapterList
                || 0 == mAdapterList.size()) {
            return 0;
        }
        return mAdapterList.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only after setList has supplied a list longer than position.
        return mAdapterList.get(position);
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
            convertView = inflater.inflate(R.layout.my_question_item_view, null);
            holder.content = (TextView) convertView.findViewById(R.id.id_tv_content);
            holder.redDot = (ImageView) convertView.findViewById(R.id.id_red_dot);
            holder.date = (TextView) convertView.findViewById(R.id.id_tv_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyQuestionModel.DataList item = mAdapterList.get(position);
        // A userIsRead of 1 hides the dot, and any other value, for example 0, shows it; both
        // branches set visibility because a recycled row may still carry the previous item's
        // state.
        if (item.getUserIsRead() == 1) {
            holder.redDot.setVisibility(View.GONE);
        }else {
            holder.redDot.setVisibility(View.VISIBLE);
        }

        holder.content.setText(item.getContent());
        holder.date.setText(TextUtil.trimLastThreeChars(item.getMtime()));
        return convertView;
    }

    /**
     * Keeps the given list itself; passing null empties the view through getCount.
     */
    public void setList(ArrayList<MyQuestionModel.DataList> list) {
        mAdapterList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView content;
        ImageView redDot;
        TextView date;
    }
}

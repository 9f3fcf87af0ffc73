/*
 * Lists the follow-up questions and answers of a thread, each row showing a type label, the
 * content and the time. setData replaces the backing list and triggers a redraw. getView recycles
 * rows through a holder kept in the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.QuestionAnswerInfo;
import com.selsarix.anxincow.util.TextUtil;

import java.util.ArrayList;

public class QuestionAnswerAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<QuestionAnswerInfo> mData;

    public QuestionAnswerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the list by reference; a null list shows zero rows, because getCount checks for null.
     */
    public void setData(ArrayList<QuestionAnswerInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData != null && mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionAnswerViewHolder holder;
        if (convertView == null) {
            holder = new QuestionAnswerViewHolder();
            // The row is inflated without a parent, so layout parameters from the XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.question_answer_item_view, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.cutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(holder);
        } else {
            holder = (QuestionAnswerViewHolder) convertView.getTag();
        }
        // Only the first row shows the cut line. The else branch is needed because a recycled view
        // may come from row 0 with the line still visible.
        if (position == 0) {
            holder.cutLine.setVisibility(View.VISIBLE);
        } else {
            holder.cutLine.setVisibility(View.GONE);
        }
        QuestionAnswerInfo info = mData.get(position);
        // Type "1" labels the row as a follow-up answer (追答) and "2" as a follow-up question (追问).
        // Any other value leaves the label as it was inflated or last bound.
        if ("1".equals(info.getType())) {
            holder.typeText.setText("追答：");
        } else if ("2".equals(info.getType())) {
            holder.typeText.setText("追问：");
        }
        holder.contentText.setText(info.getContent());
        holder.timeText.setText(TextUtil.trimLastThreeChars(info.getCtime()));
        return convertView;
    }

    class QuestionAnswerViewHolder {
        TextView typeText;
        TextView contentText;
        TextView timeText;
        View cutLine;
    }
}

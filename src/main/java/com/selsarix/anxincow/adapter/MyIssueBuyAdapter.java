/*
 * Binds MyIssueModel.MyIssueInfo records to rows of my_issue_buy_item_view, showing title, count
 * and date with no image or price, and forwards taps on the republish, delete and edit buttons
 * with the row position through OnBtnClickListener. setData keeps the caller's list by reference
 * and triggers a redraw, while getCount treats a null or empty list as zero rows. Rows are
 * recycled with a ViewHolder stored in the view tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.MyIssueModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyIssueBuyAdapter extends BaseAdapter{
    private Context mContext;
    private final ImageLoader mLoader;
    private ArrayList<MyIssueModel.MyIssueInfo> mData;
    /**
     * Stays null until setOnBtnClickListener is called; row button taps are ignored until then.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener mOnBtnClickListener) {
        this.mOnBtnClickListener = mOnBtnClickListener;
    }

    public MyIssueBuyAdapter(Context context) {
        this.mContext = context;
        mLoader = ImageLoader.getInstance();
    }

    public void setData(ArrayList<MyIssueModel.MyIssueInfo> data) {
        // Keeps the given list itself rather than a copy; passing null empties the view through
        // getCount.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != mData && mData.size() > 0) {
            count = mData.size();
        }

        return count;
    }

    /**
     * Each callback receives the position of the row whose button was tapped, and that position
     * indexes the list passed to setData.
     */
    public interface OnBtnClickListener {
        public void onRepublish(int position);

        public void onDelete(int position);

        public void onEdit(int position);
    }
    @Override
    public Object getItem(int position) {
        // Expects a position below getCount, so setData must already have supplied a list.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; reused rows read them back
        // from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_issue_buy_item_view, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.republish = convertView.findViewById(R.id.tv_republic);
            holder.delete = convertView.findViewById(R.id.tv_del);
            holder.edit = convertView.findViewById(R.id.tv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind overwrites every text field, so nothing from the item a recycled row showed
        // before survives.
        MyIssueModel.MyIssueInfo item = mData.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getDate());
        holder.count.setText(item.getNumber() + item.getNumUnit());

        // The click handlers are rebuilt on each bind so each captures this call's final position;
        // VdsAgent.onClick runs before the callback, and nothing is forwarded while no listener is
        // set.
        holder.republish.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onRepublish(position);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onDelete(position);
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onEdit(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView count;
        TextView time;
        View republish;
        View delete;
        View edit;
    }
}

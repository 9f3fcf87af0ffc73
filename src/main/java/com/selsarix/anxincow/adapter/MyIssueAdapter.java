/*
 * Binds a list of MyIssueModel.MyIssueInfo records to rows of my_issue_item_view, showing an
 * image, title, price, count and date, and exposes three row buttons through OnBtnClickListener.
 * The caller supplies the list with setData, which keeps the reference and asks the list view to
 * redraw; getCount reports zero until then. getView reuses rows through a ViewHolder kept in the
 * view tag, and each button tap is forwarded with the row position to whatever listener
 * setOnBtnClickListener last stored.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.MyIssueModel;
import com.selsarix.anxincow.util.ImageOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyIssueAdapter extends BaseAdapter{
    private Context mContext;
    private final ImageLoader mLoader;
    private ArrayList<MyIssueModel.MyIssueInfo> mData;
    /**
     * Optional; while it is null, taps on the row buttons do nothing.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener mOnBtnClickListener) {
        this.mOnBtnClickListener = mOnBtnClickListener;
    }

    /**
     * Callbacks for the republish, delete and edit buttons, each given the row position in the
     * list passed to setData.
     */
    public interface OnBtnClickListener {
        public void onRepublish(int position);

        public void onDelete(int position);

        public void onEdit(int position);
    }
    public MyIssueAdapter(Context context) {
        this.mContext = context;
        // The shared ImageLoader instance, used for every row image.
        mLoader = ImageLoader.getInstance();
    }

    public void setData(ArrayList<MyIssueModel.MyIssueInfo> data) {
        // Stores the caller's list itself, not a copy, so later changes to that list show up after
        // another notifyDataSetChanged.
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

    @Override
    public Object getItem(int position) {
        // Valid only for positions below getCount, which means setData has already supplied a
        // non-empty list.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; recycled rows get them
        // back from the tag, so the tag must always hold a ViewHolder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_issue_item_view, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_supply_buy);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.republish = convertView.findViewById(R.id.tv_republic);
            holder.delete = convertView.findViewById(R.id.tv_del);
            holder.edit = convertView.findViewById(R.id.tv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyIssueModel.MyIssueInfo item = mData.get(position);
        // Requests the item image for every bind, so a recycled row is pointed at the new item's
        // URL; the options are built with R.mipmap.supply_default.
        mLoader.displayImage(item.getImg(), holder.image, ImageOptions.getOptionsWithSize(true, false, R.mipmap.supply_default));
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getDate());

        // The price is set on both branches because the row may be recycled; clearing it stops an
        // older item's price from showing when this item has none.
        if (TextUtils.isEmpty(item.getPriceDisplay())) {
            holder.price.setText("");
        } else {
            holder.price.setText(item.getPriceDisplay());
        }

        holder.count.setText(item.getNumber() + item.getNumUnit());

        // Listeners are attached again on every bind so that a recycled row reports this call's
        // final position, not the one it was created for; VdsAgent.onClick runs before the
        // callback.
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
        ImageView image;
        TextView title;
        TextView price;
        TextView count;
        TextView time;
        View republish;
        View delete;
        View edit;
    }
}

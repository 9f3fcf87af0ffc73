/*
 * Binds supply entries to list rows: setList swaps in the data and refreshes, and getView inflates
 * or reuses a row and hands the whole list plus the position to an inner holder. The holder fills
 * in the title, the count with its unit and the date. When setMargin(true) has been called, the
 * holder also resizes the divider line in each row. The list starts empty, so the adapter can be
 * attached before any data arrives.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.SupplyModel;
import com.selsarix.library.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CowBuyAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before setList runs; setList replaces this
     * reference with the caller's list.
     */
    private List<SupplyModel.DataList> mList = new ArrayList<SupplyModel.DataList>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read by the holder at bind time; setMargin does not refresh the list, so a change shows only
     * on rows bound after it.
     */
    private boolean isMargin = false;

    public CowBuyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<SupplyModel.DataList> lists) {
        mList = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CowBuyItemHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the XML root's layout params are not
            // applied. The holder looks up its child views once and is kept in the tag for reuse.
            convertView = mInflater.inflate(R.layout.cow_deal_buy_item_view, null);
            holder = new CowBuyItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CowBuyItemHolder) convertView.getTag();
        }
        holder.bindData(mList, position);
        return convertView;
    }
    public void setMargin(boolean boo){
        this.isMargin = boo;
    }


    /**
     * Non-static inner class so bindData can read isMargin and mContext from the adapter.
     */
    class CowBuyItemHolder {
        View lineView;
        ImageView supplyIcon;
        TextView titleView;
        TextView countView;
        TextView timeView;

        public CowBuyItemHolder(View convertView) {
            lineView = convertView.findViewById(R.id.line1);
            supplyIcon = (ImageView) convertView.findViewById(R.id.id_iv_supply);
            titleView = (TextView) convertView.findViewById(R.id.id_tv_supply_title);
            countView = (TextView) convertView.findViewById(R.id.id_tv_count);
            timeView = (TextView) convertView.findViewById(R.id.id_tv_time);
        }

        public void bindData(List<SupplyModel.DataList> dataList, int position) {
            titleView.setText(dataList.get(position).getTitle());
            // Number and unit are joined by plain concatenation with no separator between them.
            countView.setText(dataList.get(position).getNumber() + dataList.get(position).getNumUnit());
            timeView.setText(dataList.get(position).getDate());
            // When isMargin is false the divider's params are left untouched, so a recycled row
            // keeps whatever an earlier bind set on it.
            if(isMargin) {
                // first item gets no top margin on its divider line, the others 13dp
                if (position == 0) {
                    // -1 is MATCH_PARENT for the width; the height is 0.5dp converted to pixels.
                    RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(mContext, 0.5f));
                    one.topMargin = DensityUtils.dp2px(mContext, 0f);
                    lineView.setLayoutParams(one);
                } else {
                    RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(mContext, 0.5f));
                    one.topMargin = DensityUtils.dp2px(mContext, 13f);
                    lineView.setLayoutParams(one);
                }
            }
        }
    }
}

/*
 * Binds the same TransportingModel.TransportingList entries as TakeGoodsAdapter to read-only rows
 * that show order id, route, cow count and send time. setList swaps in the list and triggers a
 * redraw. getView inflates or recycles a row and fills the four text views it has cached in a
 * ViewHolder.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.TransportingModel;
import com.selsarix.anxincow.util.TextUtil;

import java.util.ArrayList;

public class TransportingAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list itself, shared by reference and not copied.
     */
    private ArrayList<TransportingModel.TransportingList> mList;

    public TransportingAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<TransportingModel.TransportingList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows, which is what is shown before setList runs.
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across calls to setList.
        return position;
    }


    class ViewHolder {
        TextView outstockNo;
        TextView route;
        TextView outstockNum;
        TextView outstockTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_transporting_item_view, null);
            holder.outstockNo = (TextView) convertView.findViewById(R.id.id_tv_outstock_no);
            holder.route = (TextView) convertView.findViewById(R.id.id_tv_outstock_route);
            holder.outstockNum = (TextView) convertView.findViewById(R.id.id_tv_outstock_num);
            holder.outstockTime = (TextView) convertView.findViewById(R.id.id_tv_outstock_time);
            convertView.setTag(holder);
        } else {
            // Recycled rows bring their cached holder, and every text view is overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }

        TransportingModel.TransportingList model = mList.get(position);

        holder.outstockNo.setText("出库单号：" + model.getOrderId());
        // Unlike TakeGoodsAdapter, there are spaces around the dash. For example, from "A" and to
        // "B" give "路线：A - B".
        holder.route.setText("路线：" + model.getFrom() + " - " + model.getTo());
        holder.outstockNum.setText("出库数量：" + model.getCowNum() + "头");
        // The send time passes through TextUtil.trimLastThreeChars before it is shown.
        holder.outstockTime.setText("出库时间：" + TextUtil.trimLastThreeChars(model.getSendTime()));
        return convertView;
    }
}

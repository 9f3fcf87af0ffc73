/*
 * Binds a list of TransportingModel.TransportingList entries to list rows that show order id,
 * route, received and expected cow counts and send time, each row with a left and a right button.
 * setList swaps in the data and asks the view to redraw. getView inflates a row or recycles one,
 * keeping its child views in a ViewHolder stored as the row's tag. Button taps are passed on with
 * the row position to the single OnBtnClickListener, which is read at tap time and so can be set
 * before or after the data.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.TransportingModel;
import com.selsarix.anxincow.util.TextUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class TakeGoodsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * setList stores the caller's list reference itself, so this adapter and the caller share one
     * list.
     */
    private ArrayList<TransportingModel.TransportingList> mList;

    public TakeGoodsAdapter(Context context) {
        mContext = context;
    }


    /**
     * Replaces the rows and triggers a redraw. A null list is accepted and shows as empty, because
     * getCount returns 0 for it.
     */
    public void setList(ArrayList<TransportingModel.TransportingList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty both give zero rows, so an attached list shows nothing until setList
        // supplies items.
        if (mList == null || mList.size() == 0) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when a new list is set.
        return position;
    }


    /**
     * Holds the row's child views so that findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        TextView farmName;
        TextView purchaseNo;
        TextView cowNum;
        TextView purchaseDate;
        Button leftButton;
        Button rightButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_take_goods_item_view, null);
            holder.farmName = (TextView) convertView.findViewById(R.id.tv_farm_name);
            holder.purchaseNo = (TextView) convertView.findViewById(R.id.tv_purchase_no);
            holder.cowNum = (TextView) convertView.findViewById(R.id.tv_cow_num);
            holder.purchaseDate = (TextView) convertView.findViewById(R.id.tv_purchase_date);
            holder.leftButton = (Button) convertView.findViewById(R.id.btn_left);
            holder.rightButton = (Button) convertView.findViewById(R.id.btn_right);
            convertView.setTag(holder);
        } else {
            // On a recycled row every field is reset below, so no text from the item it showed
            // before is left behind.
            holder = (ViewHolder) convertView.getTag();
        }

        TransportingModel.TransportingList model = mList.get(position);

        holder.farmName.setText("货单号：" + model.getOrderId());
        holder.purchaseNo.setText("路线：" + model.getFrom() + "-" + model.getTo());
        // For example, receivedNum 8 and cowNum 10 give "收牛头数（实收/应收）：8头/10头".
        holder.cowNum.setText("收牛头数（实收/应收）：" + model.getReceivedNum() + "头/" + model.getCowNum() + "头");
        holder.purchaseDate.setText("出库时间：" + TextUtil.trimLastThreeChars(model.getSendTime()));
        // A new listener is set on each bind and replaces the one from the row's earlier item, so
        // the captured position always matches the item now shown.
        holder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps that happen while no listener is set are ignored.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onLeftClick(position);
                }
            }
        });
        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onRightClick(position);
                }
            }
        });
        return convertView;
    }

    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    /**
     * Both callbacks get the row position, which is an index into the list last passed to setList.
     */
    public interface OnBtnClickListener {
        void onLeftClick(int position);

        void onRightClick(int position);
    }
}

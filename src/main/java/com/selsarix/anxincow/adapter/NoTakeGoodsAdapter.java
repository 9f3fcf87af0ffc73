/*
 * Lists TransportingModel.TransportingList shipments as rows of fragment_no_take_goods_item_view,
 * each labelled with order id, route, head count and send time, plus two buttons whose taps are
 * forwarded with the row position through OnBtnClickListener. setList replaces the backing list
 * and redraws. getView recycles rows using a ViewHolder stored in the view tag and rebinds every
 * label and both buttons on each call.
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

/**
 * 待提货
 *
 */
public class NoTakeGoodsAdapter extends BaseAdapter{

        public NoTakeGoodsAdapter(Context context) {
            mContext = context;
        }

        private Context mContext;
        private ArrayList<TransportingModel.TransportingList> mList;
        /**
         * Null until setOnBtnClickListener is called; button taps are dropped in the meantime.
         */
        private OnBtnClickListener mOnBtnClickListener;

        public void setList(ArrayList<TransportingModel.TransportingList> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can be shown before setList.
            if (null == mList
                    || 0 == mList.size()) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Needs setList to have run and the position to be below the list size.
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per inflated row; a reused row must carry the ViewHolder
            // set here in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_no_take_goods_item_view, null);
                holder.farmName = (TextView) convertView.findViewById(R.id.tv_farm_name);
                holder.purchaseNo = (TextView) convertView.findViewById(R.id.tv_purchase_no);
                holder.cowNum = (TextView) convertView.findViewById(R.id.tv_cow_num);
                holder.purchaseDate = (TextView) convertView.findViewById(R.id.tv_purchase_date);
                holder.leftButton = (Button) convertView.findViewById(R.id.btn_left);
                holder.rightButton = (Button) convertView.findViewById(R.id.btn_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TransportingModel.TransportingList item = mList.get(position);
            // The holder's field names do not match what they show: farmName gets the order id,
            // purchaseNo the route as from-to, cowNum the count with a head unit, and purchaseDate
            // the send time.
            holder.farmName.setText("货单号：" + item.getOrderId());
            holder.purchaseNo.setText("路线：" + item.getFrom() + "-" + item.getTo());
            holder.cowNum.setText("出库数量：" + item.getCowNum() + "头");
            holder.purchaseDate.setText("出库时间：" + TextUtil.trimLastThreeChars(item.getSendTime()));

            // Fresh listeners on each bind capture this call's final position, so a recycled row
            // reports the right index; VdsAgent.onClick runs before the callback.
            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != mOnBtnClickListener) {
                        mOnBtnClickListener.onLeftClick(position);
                    }
                }
            });

            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != mOnBtnClickListener) {
                        mOnBtnClickListener.onRightClick(position);
                    }
                }
            });
            return convertView;
        }

        public void setOnBtnClickListener(OnBtnClickListener listener) {
            mOnBtnClickListener = listener;
        }

        /**
         * Both methods receive the position in the list given to setList; the adapter itself
         * attaches no action to either button.
         */
        public interface OnBtnClickListener {
            public void onLeftClick(int position);

            public void onRightClick(int position);
        }

        class ViewHolder {
            TextView farmName;
            TextView purchaseNo;
            TextView cowNum;
            TextView purchaseDate;
            Button leftButton;
            Button rightButton;
        }
    }

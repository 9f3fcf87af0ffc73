/*
 * Fills one row per loan with four text lines for order number, term, amount and status, each
 * prefixed with a fixed Chinese label. setData replaces the list and refreshes. The holder finds
 * the four views once per inflated row and is reused when the view is recycled.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.LoanListModel;

import java.util.ArrayList;

/**
 * 贷款列表 adapter
 */
public class LoanListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData; getCount reports zero then, but getItem would throw.
     */
    private ArrayList<LoanListModel.List> datas;

    public LoanListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<LoanListModel.List> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null || datas.size() == 0 ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoanViewHolder loanViewHolder;
        if (convertView == null) {
            // No parent is passed, so the row's XML layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.loan_list_item_view, null);
            loanViewHolder = new LoanViewHolder(convertView);
            convertView.setTag(loanViewHolder);
        } else {
            loanViewHolder = (LoanViewHolder) convertView.getTag();
        }
        // Each getter result is joined to its label by string concatenation, so a null field
        // prints as "null" after the label.
        loanViewHolder.loanNoView.setText("货款单号 : " + datas.get(position).getOrderId());
        loanViewHolder.expireView.setText("贷款期限 : " + datas.get(position).getExpire());
        loanViewHolder.amountView.setText("贷款金额 : " + datas.get(position).getAmount());
        loanViewHolder.statusView.setText("状态 : " + datas.get(position).getStatus());
        return convertView;
    }

    class LoanViewHolder {
        TextView loanNoView;
        TextView expireView;
        TextView amountView;
        TextView statusView;

        /**
         * Looks up the four views once; each of these IDs must exist in loan_list_item_view, or
         * the later setText calls throw NullPointerException.
         */
        public LoanViewHolder(View view) {
            loanNoView = (TextView) view.findViewById(R.id.id_tv_loan_no);
            expireView = (TextView) view.findViewById(R.id.id_tv_loan_expire);
            amountView = (TextView) view.findViewById(R.id.id_tv_loan_num);
            statusView = (TextView) view.findViewById(R.id.id_tv_loan_state);
        }
    }

}

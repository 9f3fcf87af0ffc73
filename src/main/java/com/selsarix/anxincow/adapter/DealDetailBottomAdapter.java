/*
 * Lists sellers on a deal detail screen, each row showing a labelled seller name and that seller's
 * data text. setList replaces the list and redraws. The holder built from the inflated row is kept
 * in the view tag, and getView toggles two divider views so the last row gets a different line.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.DealDetailModel;

import java.util.ArrayList;

public class DealDetailBottomAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<DealDetailModel.SellList> sellList;

    public DealDetailBottomAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<DealDetailModel.SellList> list) {
        sellList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return sellList != null && sellList.size() != 0 ? sellList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DealDetailBottomHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.deal_detail_bottom_item_view, null);
            holder = new DealDetailBottomHolder(view);
            view.setTag(holder);
        } else {
            holder = (DealDetailBottomHolder) view.getTag();
        }

        // line1 and line2 are exclusive: middle rows show line1 and the last row shows line2
        // instead. Both are set every time because a recycled row may move between middle and
        // last.
        if (position == sellList.size() - 1) {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }

        DealDetailModel.SellList supply = sellList.get(position);
        // The seller name is prefixed with a fixed label; the detail text is shown as given.
        holder.applyView.setText("供应方：" + supply.getSeller());
        holder.applyDetailView.setText(supply.getSellData());

        return view;
    }

    class DealDetailBottomHolder {
        TextView applyView;
        TextView applyDetailView;
        View line1;
        View line2;
        public DealDetailBottomHolder(View itemView) {
            applyView = (TextView) itemView.findViewById(R.id.id_tv_apply);
            applyDetailView = (TextView) itemView.findViewById(R.id.id_tv_apply_detail);
            line1 = itemView.findViewById(R.id.id_line1);
            line2 = itemView.findViewById(R.id.id_line2);
        }
    }
}

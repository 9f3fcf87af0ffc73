/*
 * Shows one summary row per trade type: type name, average unit price, rise with a direction icon
 * and colour, and deal count. appendData replaces the list and redraws. getView picks the icon and
 * colour from the sign of the rise and shows dashes for types with no deals.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.DealDetailModel;

import java.util.ArrayList;

public class DealDetailTopAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<DealDetailModel.DataList> list;

    public DealDetailTopAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list with the given one rather than adding to it.
     */
    public void appendData(ArrayList<DealDetailModel.DataList> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * setBackground(null), used below to clear the icon, exists only from API 16, which this
     * annotation marks.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DealDetailTopHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.deal_detail_top_item_view, null);
            holder = new DealDetailTopHolder(view);
            view.setTag(holder);
        } else {
            holder = (DealDetailTopHolder) view.getTag();
        }

        // The first row hides its separator, so separators appear only between rows.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        DealDetailModel.DataList data = list.get(position);
        holder.typeView.setText(data.getTradeTypeDisplay());
        // Only rows with a positive deal count show price, rise and count. A zero or negative
        // count takes the dashes branch, which also clears the icon and greys the rise.
        if (data.getNumbers() > 0) {
            holder.avgPriceView.setText(data.getAvgUnitPrice());
            holder.riseView.setText(data.getRise());
            // The rise text must parse as a float, since Float.parseFloat throws otherwise. For
            // example, "1.5" gives the up icon in the red deal colour, "-0.3" the down icon in the
            // normal button colour, and "0" the equal icon in the hint colour.
            if (!TextUtils.isEmpty(data.getRise())) {
                if (Float.parseFloat(data.getRise()) > 0) {
                    holder.addIcon.setBackgroundResource(R.mipmap.ic_deal_up);
                    holder.riseView.setTextColor(mContext.getResources().getColor(R.color.color_red_deal));
                } else if (Float.parseFloat(data.getRise()) < 0) {
                    holder.addIcon.setBackgroundResource(R.mipmap.ic_deal_down);
                    holder.riseView.setTextColor(mContext.getResources().getColor(R.color.color_btn_normal));
                } else {
                    holder.riseView.setTextColor(mContext.getResources().getColor(R.color.color_textview_hint));
                    holder.addIcon.setBackgroundResource(R.mipmap.ic_deal_equal);
                }
            } else {
                // An empty rise shows no icon. The background is cleared so a recycled row does
                // not keep the previous arrow.
                holder.addIcon.setBackground(null);
                holder.riseView.setTextColor(mContext.getResources().getColor(R.color.color_textview_hint));
            }
            // Appending an empty string turns the numeric count into text before it is handed to
            // setText.
            holder.dealCountView.setText(data.getNumbers() + "");
        } else {
            holder.addIcon.setBackground(null);
            holder.avgPriceView.setText("--");
            holder.riseView.setText("--");
            holder.riseView.setTextColor(mContext.getResources().getColor(R.color.color_textview_hint));
            holder.dealCountView.setText("--");
        }


        return view;
    }


    class DealDetailTopHolder {
        View lineView;
        TextView typeView;
        TextView avgPriceView;
        TextView riseView;
        ImageView addIcon;
        TextView dealCountView;


        public DealDetailTopHolder(View view) {
            lineView = view.findViewById(R.id.id_line);
            typeView = (TextView) view.findViewById(R.id.id_tv_type);
            avgPriceView = (TextView) view.findViewById(R.id.id_tv_avar_price);
            riseView = (TextView) view.findViewById(R.id.id_tv_add);
            addIcon = (ImageView) view.findViewById(R.id.id_iv_add);
            dealCountView = (TextView) view.findViewById(R.id.id_tv_deal_count);
        }
    }
}

/*
 * Lists supply offers, each row showing an image loaded by Glide, a title, price text, quantity
 * with unit and a date. setList replaces the backing list and redraws. getView inflates or reuses
 * a row, keeps a CowSupplyHolder in its tag and hands all binding to the holder's bind. setMargin
 * turns on a mode in which bind rewrites the divider's layout parameters according to row
 * position.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class CowSupplyAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts as an empty list so getCount returns zero before setList is called.
     */
    private List<SupplyModel.DataList> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * When true, bind replaces the divider's layout params on every row; when false, they stay as
     * inflated.
     */
    private boolean isMargin = false;

    public CowSupplyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<SupplyModel.DataList> data) {
        mList = data;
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
    public View getView(int position, View view, ViewGroup parent) {
        CowSupplyHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.cow_deal_supply_item_view, null);
            holder = new CowSupplyHolder(view);
            view.setTag(holder);
        } else {
            holder = (CowSupplyHolder) view.getTag();
        }
        holder.bind(mList, position);
        return view;
    }

    class CowSupplyHolder {
        ImageView supplyImage;
        TextView titleView;
        TextView countView;
        TextView timeView;
        TextView priceView;
        View divider;

        public CowSupplyHolder(View itemView) {
            divider = itemView.findViewById(R.id.line1);
            supplyImage = (ImageView) itemView.findViewById(R.id.id_iv_supply);
            titleView = (TextView) itemView.findViewById(R.id.id_tv_supply_title);
            countView = (TextView) itemView.findViewById(R.id.id_tv_count);
            timeView = (TextView) itemView.findViewById(R.id.id_tv_time);
            priceView = (TextView) itemView.findViewById(R.id.id_tv_price);
        }

        public void bind(List<SupplyModel.DataList> list, int position) {
            final SupplyModel.DataList supply = list.get(position);
            loadUrlImage(supply.getImg(), supplyImage);
            titleView.setText(supply.getTitle());
            // An empty or null price display clears the field explicitly, so a recycled row does
            // not keep the previous item's price.
            if (!TextUtils.isEmpty(supply.getPriceDisplay())) {
                priceView.setText(supply.getPriceDisplay());
            } else {
                priceView.setText("");
            }
            // Number and unit are joined with no space, e.g. 5 and a unit text "头" give "5头".
            countView.setText(String.valueOf(supply.getNumber()) + supply.getNumUnit());
            timeView.setText(supply.getDate());

            // Both branches build new RelativeLayout params 0.5 dp high, converted to pixels. The
            // first row gets no top margin and every later row gets 13 dp, e.g. row 0 sits flush
            // and row 1 is pushed down by 13 dp.
            if (isMargin) {
                if (position == 0) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 0.5F));
                    layoutParams.topMargin = DensityUtils.dp2px(mContext, 0F);
                    divider.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 0.5F));
                    layoutParams.topMargin = DensityUtils.dp2px(mContext, 13F);
                    divider.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Shows supply_default while loading and on failure. DiskCacheStrategy.NONE skips Glide's disk
     * cache, so an image not held in memory is fetched again.
     */
    private void loadUrlImage(String url, ImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.mipmap.supply_default)
                .error(R.mipmap.supply_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Takes effect on the next bind of each row, so call it before the list is shown for rows to
     * be laid out consistently.
     */
    public void setMargin(boolean margin) {
        this.isMargin = margin;
    }
}

/*
 * Lists OutStockListModel.DataList cows as rows of out_stock_cow_list_view with a picture, number,
 * breed and a price whose label depends on setPriceType. The list can come through the constructor
 * or setData, and each row tap hands the position together with the whole backing list to
 * OnItemClickListener. Rows are recycled through a ViewHolder stored in the view tag.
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
import com.selsarix.anxincow.model.OutStockListModel;
import com.selsarix.anxincow.util.ImageOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 出库牛详情
 *
 */
public class OutStockCowListAdapter extends BaseAdapter {

    public OutStockCowListAdapter(Context context) {
        // Starts with no list, so getCount reports zero until setData is called.
        this(context, null);
    }

    public OutStockCowListAdapter(Context context, List<OutStockListModel.DataList> list) {
        mContext = context;
        mList = list;
    }

    private Context mContext;
    private List<OutStockListModel.DataList> mList;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped position and the list object the adapter is currently showing.
         */
        public void onItemClick(int position, List<OutStockListModel.DataList> list);
    }

    public void setData(ArrayList<OutStockListModel.DataList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == mList || 0 == mList.size()) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.out_stock_cow_list_view, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.id_iv_img);
            holder.cowNo = (TextView) convertView.findViewById(R.id.id_tv_cow_no);
            holder.cowType = (TextView) convertView.findViewById(R.id.id_tv_cow_type);
            holder.buyPrice = (TextView) convertView.findViewById(R.id.id_tv_buy_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OutStockListModel.DataList item = mList.get(position);

        // Both branches request the same URL; only the resource passed to the options differs,
        // supply_default when a picture URL exists and ic_empt_pic when it is empty.
        if (!TextUtils.isEmpty(item.getDefaultPic())) {
            ImageLoader.getInstance().displayImage(item.getDefaultPic(), holder.image, ImageOptions.getOptionsWithSize(true, false, R.mipmap.supply_default));
        }else {
            ImageLoader.getInstance().displayImage(item.getDefaultPic(), holder.image, ImageOptions.getOptionsWithSize(true, false, R.mipmap.ic_empt_pic));
        }
        holder.cowNo.setText("牛只编号 : " + item.getIdno());
        holder.cowType.setText("牛只品种 : " + item.getKindDisplay());
        // A type of 1 shows the sale total with a sold label; any other value, including the
        // default 0, shows the purchase total.
        if (mType == 1) {
            holder.buyPrice.setText("售出价格 : " + item.getSaleTotalPrice() + "元");
        } else {
            holder.buyPrice.setText("买入价格 : " + item.getTotalPrice() + "元");
        }

        // The whole row is the tap target, and the listener is replaced on every bind so it
        // captures this call's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != mListener) {
                    mListener.onItemClick(position, mList);
                }
            }
        });

        return convertView;
    }


    /**
     * Read only in getView; setPriceType does not trigger a redraw, so rows already on screen keep
     * their label until rebound, which makes setting it before setData the reliable order.
     */
    private int mType;

    public void setPriceType(int type) {
        mType = type;
    }

    class ViewHolder {
        ImageView image;
        TextView cowNo;
        TextView cowType;
        TextView buyPrice;
    }
}

/*
 * Lists missing cattle as rows with a picture, an ID number, a purchase price and the reason given
 * for the loss, and reports row taps through OnItemClickListener. The list comes from the
 * constructor or setData and is handed whole to the listener along with the tapped position.
 * Images load through the shared ImageLoader, with a different default drawable depending on
 * whether the entry has a picture URL.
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
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.anxincow.model.OutStockListModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺失牛只列表 adapter
 */
public class MissCowListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OutStockListModel.DataList> mList;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public MissCowListAdapter(Context context) {
        // With no list the adapter shows nothing until setData is called.
        this(context, null);
    }

    public MissCowListAdapter(Context context, List<OutStockListModel.DataList> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(ArrayList<OutStockListModel.DataList> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the entry; code that needs the
        // entry takes it from the list passed to OnItemClickListener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MissCowViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MissCowViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.out_stock_cow_list_view, parent, false);
            viewHolder.cowImageView = (ImageView) convertView.findViewById(R.id.id_iv_img);
            viewHolder.cowNoView = (TextView) convertView.findViewById(R.id.id_tv_cow_no);
            viewHolder.cowTypeView = (TextView) convertView.findViewById(R.id.id_tv_cow_type);
            viewHolder.buyPriceView = (TextView) convertView.findViewById(R.id.id_tv_buy_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MissCowViewHolder)convertView.getTag();
        }
        OutStockListModel.DataList item = mList.get(position);
        // displayImage runs in both branches with the same, possibly empty, URL. Only the options
        // differ: supply_default when a URL exists, ic_empt_pic when it is empty.
        if (!TextUtils.isEmpty(item.getDefaultPic())) {
            ImageLoader.getInstance().displayImage(item.getDefaultPic(), viewHolder.cowImageView, ImageOptions.getOptionsWithSize(true, false, R.mipmap.supply_default));
        } else {
            ImageLoader.getInstance().displayImage(item.getDefaultPic(), viewHolder.cowImageView, ImageOptions.getOptionsWithSize(true, false, R.mipmap.ic_empt_pic));
        }
        viewHolder.cowNoView.setText("牛只编号：" + item.getIdno());
        // cowTypeView carries the purchase price in yuan, and buyPriceView carries the missing
        // reason.
        viewHolder.cowTypeView.setText("买入价格：" + item.getTotalPrice() + "元");
        viewHolder.buyPriceView.setText("缺失原因：" + item.getReceiveMissReason());

        // A new listener is attached on every bind, so a recycled row always reports its current
        // position rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onItemClick(position, mList);
                }
            }
        });
        return convertView;
    }


    class MissCowViewHolder {
        ImageView cowImageView;
        TextView cowNoView;
        TextView cowTypeView;
        TextView buyPriceView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<OutStockListModel.DataList> list);
    }
}

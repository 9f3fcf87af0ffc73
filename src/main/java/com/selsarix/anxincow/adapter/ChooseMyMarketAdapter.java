/*
 * Data-binding adapter for market entries. Each row is a MarketItemBinding whose item variable is
 * set to that row's list entry. The binding is stored as the row view's tag, so a recycled row
 * reuses it without inflating again. mBinding only holds whichever row was bound last, not any
 * particular one.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.databinding.MarketItemBinding;
import com.selsarix.anxincow.model.MarketAdminModel;

import java.util.ArrayList;

public class ChooseMyMarketAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<MarketAdminModel.DataList> mList;
    /**
     * Scratch reference, overwritten on every getView call.
     */
    private MarketItemBinding mBinding;


    public ChooseMyMarketAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<MarketAdminModel.DataList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 rows.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                    R.layout.choose_my_market_item_view, parent, false);
            convertView = mBinding.getRoot();
            convertView.setTag(mBinding);
        } else {
            // A recycled row gives back the binding that was stored when it was first inflated.
            mBinding = (MarketItemBinding) convertView.getTag();
        }
        // The layout's binding expressions read the entry set here.
        mBinding.setItem(mList.get(position));
        // The last item shows the bottom line instead of the item divider
        if (position == mList.size() - 1) {
            // With 4 markets only position 3 hides itemLine and shows bottomLine; both are set
            // each time because a recycled row keeps its earlier visibility.
            mBinding.itemLine.setVisibility(View.GONE);
            mBinding.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mBinding.itemLine.setVisibility(View.VISIBLE);
            mBinding.bottomLine.setVisibility(View.GONE);
        }
        return convertView;
    }

}

/*
 * Lists recombined deal detail items through data binding. Each row's generated binding is kept as
 * the view tag and receives its item through setItem. getView then sets two line views from the
 * item's isLine flag and the row's position.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.databinding.DealDetaillItemBinding;
import com.selsarix.anxincow.model.DealDetailRecombineModel;

import java.util.ArrayList;

public class DealDetaillAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the binding of whichever row getView bound last; it is reassigned on every call, so it
     * is not tied to any one row.
     */
    private DealDetaillItemBinding mBinding;
    private ArrayList<DealDetailRecombineModel> mList = new ArrayList<>();
    private final LayoutInflater mInflater;

    public DealDetaillAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(ArrayList<DealDetailRecombineModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates against the parent with attachToParent false, so the parent's layout params
            // apply while the list view itself adds the row.
            mBinding = DataBindingUtil.inflate(mInflater, R.layout.deal_detaill_item_view, viewGroup, false);
            view = mBinding.getRoot();
            view.setTag(mBinding);
        } else{
            mBinding = (DealDetaillItemBinding) view.getTag();
        }

        mBinding.setItem(mList.get(i));
        // The inner line shows only when the item asks for it and the row is not last; the last
        // row shows bottomLine instead. For three items all with isLine true, rows 0 and 1 show
        // line and row 2 shows only bottomLine.
        if (mList.get(i).isLine() && i != mList.size() - 1) {
            mBinding.line.setVisibility(View.VISIBLE);
        } else {
            mBinding.line.setVisibility(View.GONE);
        }

        if (i == mList.size() - 1) {
            mBinding.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mBinding.bottomLine.setVisibility(View.GONE);
        }
        return view;
    }
}

/*
 * Data-binding adapter for slaughterhouse entries. Each row's SlaughterhouseItemBinding is given
 * its list entry and stored as the view's tag, so recycled rows reuse it. The last row swaps the
 * item divider for a bottom line. setList replaces the list by reference and refreshes, and a null
 * list shows no rows.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.databinding.SlaughterhouseItemBinding;
import com.selsarix.anxincow.model.SlaughterhouseModel;

import java.util.ArrayList;

public class ChooseMySlaughterhouseAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<SlaughterhouseModel.DataList> mList;
    /**
     * Scratch reference that holds whichever row was bound last.
     */
    private SlaughterhouseItemBinding mBinding;


    public ChooseMySlaughterhouseAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<SlaughterhouseModel.DataList> list) {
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
                    R.layout.choose_my_slaughterhouse_item_view, parent, false);
            convertView = mBinding.getRoot();
            convertView.setTag(mBinding);
        } else {
            // A recycled row gives back the binding that was stored when it was first inflated.
            mBinding = (SlaughterhouseItemBinding) convertView.getTag();
        }
        mBinding.setItem(mList.get(position));
        // The last item shows the bottom line instead of the item divider
        if (position == mList.size() - 1 || mList.size() == 1) {
            // With a single entry both tests agree, since position 0 equals size() - 1. With 3
            // entries only position 2 hides itemLine, and both lines are set because rows are
            // recycled.
            mBinding.itemLine.setVisibility(View.GONE);
            mBinding.bottomLine.setVisibility(View.VISIBLE);
        } else {
            mBinding.itemLine.setVisibility(View.VISIBLE);
            mBinding.bottomLine.setVisibility(View.GONE);
        }
        return convertView;
    }
}

/*
 * Lists label and value pairs from a CowInfoModel's sell-info section, with one line of text per
 * row. It takes its context in setList rather than in a constructor, so the inflater and the list
 * are both null until setList runs. setList must therefore be called before the adapter is
 * attached.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowInfoModel;

import java.util.ArrayList;
import java.util.List;

public class CowSellInfoAdapter extends BaseAdapter {
    private List<CowInfoModel.DataSellInfo> mInInfo;
    private CowInfoModel mCowInfoModel;
    private LayoutInflater mInflater;

    public void setList(CowInfoModel cowInfoModel, Context context) {
        mCowInfoModel = cowInfoModel;
        mInflater = LayoutInflater.from(context);
        // A null sell-info list becomes an empty one, giving 0 rows instead of a failure in
        // getCount.
        mInInfo = cowInfoModel.getData().getSellInfo() == null ? new ArrayList<CowInfoModel.DataSellInfo>() :
                cowInfoModel.getData().getSellInfo();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mInInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CowSellInfoHolder holder;
        if (null == convertView) {
            holder = new CowSellInfoHolder();
            convertView = mInflater.inflate(R.layout.cow_info_item_view, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.id_tv_cow_content);
            convertView.setTag(holder);
        } else {
            holder = (CowSellInfoHolder) convertView.getTag();
        }
        // Reads through the model, not mInInfo; both hold the same list whenever a row exists,
        // since a null list yields no rows.
        CowInfoModel.DataSellInfo info = mCowInfoModel.getData().getSellInfo().get(position);
        // Label and value are joined with a full-width colon.
        holder.contentView.setText(info.getLabel() + "：" + info.getValue());
        return convertView;
    }

    class CowSellInfoHolder {
        private TextView contentView;
    }
}

/*
 * Lists label and value pairs from a CowInfoModel's in-info section, with one line of text per
 * row. setList keeps both the whole model and its in-info list. It uses an empty list when the
 * model has none, so getCount stays safe.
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

public class CowInInfoAdapter extends BaseAdapter {
    private List<CowInfoModel.DataInInfo> mInInfo;
    private LayoutInflater mInflater;
    private CowInfoModel mCowInfoModel;

    public CowInInfoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setList(CowInfoModel cowInfoModel) {
        mCowInfoModel = cowInfoModel;
        // Substituting an empty list makes getCount return 0, so getView is never called when the
        // model's list is null.
        mInInfo = cowInfoModel.getData().getInInfo() == null ? new ArrayList<CowInfoModel.DataInInfo>() :
                cowInfoModel.getData().getInInfo();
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
        CowInInfoHolder holder;
        if (convertView == null) {
            holder = new CowInInfoHolder();
            convertView = mInflater.inflate(R.layout.cow_info_item_view, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.id_tv_cow_content);
            convertView.setTag(holder);
        } else {
            holder = (CowInInfoHolder) convertView.getTag();
        }
        // Reads back through the model rather than mInInfo. This is the same list whenever getView
        // runs, because a null list yields no rows.
        CowInfoModel.DataInInfo data = mCowInfoModel.getData().getInInfo().get(position);
        // Label and value are joined with a full-width colon.
        holder.contentView.setText(data.getLabel() + "：" + data.getValue());
        return convertView;
    }

    class CowInInfoHolder {
        private TextView contentView;
    }
}

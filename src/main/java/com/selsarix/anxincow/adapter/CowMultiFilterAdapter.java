/*
 * Lists filter options as rows of a title plus a checkbox, with a divider on every row except the
 * last. setData supplies the options, and each row's checkbox is set from the option's own checked
 * flag. A click is reported through OnCheckedListener with the row position and the box's new
 * state. The adapter never writes that state back to CowFilterInfo.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowFilterInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowMultiFilterAdapter extends BaseAdapter {
    private Context mContext;
    private OnCheckedListener mListener;
    private ArrayList<CowFilterInfo> datas;


    public CowMultiFilterAdapter(Context context) {
        mContext = context;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    public void setData(ArrayList<CowFilterInfo> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    /**
     * Called after a checkbox click with the row position and whether the box is now checked.
     */
    public interface OnCheckedListener {
        void onChecked(int position, boolean isChecked);
    }

    @Override
    public int getCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CowMultiFilterHolder holder;
        if (null == convertView) {
            holder = new CowMultiFilterHolder();
            // A new row is inflated through a LayoutInflater obtained from mContext each time,
            // with a null parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cow_multi_filter_item_view, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_value);
            holder.dividerView = convertView.findViewById(R.id.cut_line);
            convertView.setTag(holder);
        } else {
            holder = (CowMultiFilterHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the last row's height the same as the others.
        if (position == (getCount() - 1)) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        final CowFilterInfo info = datas.get(position);
        holder.titleView.setText(info.getTitle());
        holder.checkBox.setChecked(info.isChecked());
        // The listener is replaced on each bind so that position matches the row now shown.
        // Because the box is reset from info.isChecked() on every bind, a click only lasts if the
        // listener updates the option.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent is told of the click before the adapter's own listener runs.
                VdsAgent.onClick(this, v);
                // With no listener set, the box still toggles on screen but nothing is reported.
                if(null != mListener) {
                    mListener.onChecked(position, holder.checkBox.isChecked());
                }
            }
        });
        return convertView;
    }

    class CowMultiFilterHolder{
        TextView titleView;
        CheckBox checkBox;
        View dividerView;
    }
}

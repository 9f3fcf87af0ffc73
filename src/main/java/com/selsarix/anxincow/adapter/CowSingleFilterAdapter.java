/*
 * Shows a list of CowFilterInfo entries as rows, each with a title and a radio button, and reports
 * radio clicks to a single OnCheckedListener. setData swaps in the list and redraws. getView
 * reuses each row's holder through the view tag and rebinds the title, checked state and divider.
 * The adapter never writes the checked state back to the model, so a listener that wants the state
 * to survive a redraw has to update the data and call setData again.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowFilterInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowSingleFilterAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CowFilterInfo> datas;
    private OnCheckedListener mListener;

    public CowSingleFilterAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<CowFilterInfo> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so nothing is drawn before setData is
        // called.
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
    public View getView(final int position, View view, ViewGroup parent) {
        final CowSingleFilterHolder holder;
        if (view == null) {
            holder = new CowSingleFilterHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.cow_single_filter_item_view, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.radioButton = (RadioButton) view.findViewById(R.id.rb_value);
            holder.cutLine = view.findViewById(R.id.cut_line);
            view.setTag(holder);
        } else {
            holder = (CowSingleFilterHolder) view.getTag();
        }

        // The last row's divider is made INVISIBLE rather than GONE, so it keeps its space. The
        // else branch is needed because a recycled row that was last may now sit in the middle.
        if (position == getCount() - 1) {
            holder.cutLine.setVisibility(View.INVISIBLE);
        } else {
            holder.cutLine.setVisibility(View.VISIBLE);
        }

        CowFilterInfo data = datas.get(position);
        holder.titleView.setText(data.getTitle());
        holder.radioButton.setChecked(data.isChecked());

        // A new click listener is set on each bind, so it captures the current position and holder
        // and a recycled row never reports its old position. The flag passed on is the button's
        // state just after the click; for example, clicking an unchecked button reports true.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onItemChecked(position, holder.radioButton.isChecked());
                }
            }
        });

        return view;
    }

    class CowSingleFilterHolder {
        TextView titleView;
        RadioButton radioButton;
        View cutLine;
    }

    public interface OnCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }
}

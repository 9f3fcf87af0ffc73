/*
 * Shows missing-cow entries in a popup list, each row with the cow number, the reason and a
 * checkbox. The adapter works on the caller's own list. Tapping a row's checkbox removes that
 * entry from the list, refreshes the rows, and then passes the removed entry to the registered
 * listener, if one is set. Because the list is shared, whoever passed it in sees the removal as
 * well.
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
import com.selsarix.anxincow.model.ChooseMissModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SelectMissPopAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ChooseMissModel.DataList> mList;

    public SelectMissPopAdapter(Context context, ArrayList<ChooseMissModel.DataList> list) {
        mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give a count of 0, so getItem and getView are not
        // reached while the list is null.
        if (mList != null && mList.size() != 0) {
            return mList.size();
        } else {
            return 0;
        }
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
        MissPopHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_miss_pop_item_view, null);
            holder = new MissPopHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MissPopHolder) convertView.getTag();
        }
        final ChooseMissModel.DataList model = mList.get(position);
        // Each text is a fixed label followed by the model's value.
        holder.noText.setText("牛只编号 : " + model.getIdno());
        holder.reasonText.setText("缺失原因 : " + model.getReason());
        // The checkbox is set from the model on every bind, because a recycled row keeps the
        // checked state of its earlier item.
        holder.checkBox.setChecked(model.isChoosed());
        // The bottom line is hidden on the final row and shown on every other row. With 4 entries,
        // only position 3 hides it.
        if (position == mList.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // A new click listener is bound on every getView. This way a recycled checkbox acts on the
        // entry it shows now, not the one it showed before.
        holder.bindCancelClick(model);
        return convertView;
    }

    class MissPopHolder {
        TextView noText, reasonText;
        CheckBox checkBox;
        View lineView;

        public MissPopHolder(View view) {
            noText = view.findViewById(R.id.id_tv_no);
            reasonText = view.findViewById(R.id.id_tv_reason);
            checkBox = view.findViewById(R.id.id_cb_child);
            lineView = view.findViewById(R.id.id_line_bottom);
        }

        /**
         * The item is captured as final, so the click removes that exact object, whatever its
         * position is by then.
         */
        public void bindCancelClick(final ChooseMissModel.DataList item) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // List.remove(Object) drops the first element equal to the item. The rows are
                    // refreshed before the listener runs, so the list has already shrunk when the
                    // listener sees it.
                    mList.remove(item);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.cancelChecked(item);
                    }
                }
            });
        }
    }

    /**
     * The listener field is read at click time, so it can be set or replaced after the adapter is
     * already in use.
     */
    public void setSelectPopListener(MissPopCancelListener listener) {
        this.listener = listener;
    }

    private MissPopCancelListener listener;

    public interface MissPopCancelListener {
        public void cancelChecked(ChooseMissModel.DataList item);
    }

}

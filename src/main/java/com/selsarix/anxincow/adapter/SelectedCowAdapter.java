/*
 * Lists selected cows in a popup, each row with the cow number and a checkbox. The adapter holds
 * the caller's list. A click on a checkbox writes the new checked state into that cow's model,
 * removes the cow from the list and refreshes the rows. It then reports the remaining list, the
 * cow's group position, the row position it had, and the checked state to the listener.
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
import com.selsarix.anxincow.model.ChildModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SelectedCowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, which must not be null
     * because getCount calls size on it.
     */
    private ArrayList<ChildModel> mSelectChilders = new ArrayList<>();
    private CowCheckPopListener mSelectedCheckPopInterface;

    /**
     * This listener must be set before any checkbox is clicked, because the click calls it without
     * a null check.
     */
    public void setSelectedCheckPopInterface(CowCheckPopListener selectedCheckPopInterface) {
        this.mSelectedCheckPopInterface = selectedCheckPopInterface;
    }

    public SelectedCowAdapter(Context context, ArrayList<ChildModel> selectChilders) {
        this.mContext = context;
        this.mSelectChilders = selectChilders;
    }

    @Override
    public int getCount() {
        // Both branches give the list size; an empty list yields 0.
        if (mSelectChilders.size() == 0) {
            return 0;
        } else {
            return mSelectChilders.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mSelectChilders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectedCowHolder holder = null;
        if (convertView == null) {
            holder = new SelectedCowHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_pop_item_view, null);
            holder.cowNoText = convertView.findViewById(R.id.id_tv_cow_no);
            holder.checkBox = convertView.findViewById(R.id.id_cb_select_pop);
            holder.lineView = convertView.findViewById(R.id.id_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (SelectedCowHolder) convertView.getTag();
        }
        // The bottom line is hidden only on the final row. With 2 cows, position 1 hides it and
        // position 0 shows it.
        if (position == mSelectChilders.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final ChildModel child = mSelectChilders.get(position);
        holder.cowNoText.setText("牛只编号 : " + child.getIdno());
        // The checkbox is set from the model, because a recycled row may still show the state of
        // an earlier cow.
        holder.checkBox.setChecked(child.isChoosed());
        // The click listener captures this row's cow and its position at bind time. After a
        // removal, the refresh rebinds every visible row, so later clicks see the new positions.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // By the time onClick runs, the checkbox has already toggled, so isChecked gives
                // the new state. That state is stored on the cow before it leaves the list.
                child.setChoosed(((CheckBox) v).isChecked());
                mSelectChilders.remove(child);
                notifyDataSetChanged();
                // childPosition is the cow's index before it was removed. If row 1 of 3 is
                // clicked, the listener gets a list of 2 and position 1.
                mSelectedCheckPopInterface.selectedCheckPop(mSelectChilders, child.getGroupPosition(), position, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    class SelectedCowHolder {
        TextView cowNoText;
        CheckBox checkBox;
        View lineView;
    }

    public interface CowCheckPopListener {
        public void selectedCheckPop(ArrayList<ChildModel> selectChilders, int groupPosition, int childPosition, boolean checked);
    }
}

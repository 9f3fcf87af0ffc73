/*
 * Lists cows chosen for sale in a popup, each row with the cow number, its sale price and a
 * checkbox. The adapter works on the caller's list. A click on a checkbox stores the new checked
 * state on the cow and removes the cow from the list. It then refreshes the rows and reports the
 * remaining list, the cow's group position, the row position it had, and the checked state to the
 * listener.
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

public class SelectedSaleCowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list replaces this empty one in the constructor, and it must be non-null
     * because getCount reads its size.
     */
    private ArrayList<ChildModel> mSelectChilders = new ArrayList<>();
    private SaleCheckPopListener mSelectedCheckPopInterface;

    /**
     * The click calls this listener without a null check, so it must be set before the user can
     * tap a checkbox.
     */
    public void setSelectedCheckPopInterface(SaleCheckPopListener selectedCheckPopInterface) {
        this.mSelectedCheckPopInterface = selectedCheckPopInterface;
    }

    public SelectedSaleCowAdapter(Context context, ArrayList<ChildModel> selectChilders) {
        this.mContext = context;
        this.mSelectChilders = selectChilders;
    }

    @Override
    public int getCount() {
        // An empty list and a non-empty list both return the size; the first branch only names the
        // zero case.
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
        SelectedSaleHolder holder = null;
        if (convertView == null) {
            holder = new SelectedSaleHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_sale_pop_item_view, null);
            holder.noText = convertView.findViewById(R.id.id_tv_no);
            // The price text is taken from the view with the id_tv_reason id in this row layout.
            holder.priceText = convertView.findViewById(R.id.id_tv_reason);
            holder.checkBox = convertView.findViewById(R.id.id_cb_child);
            holder.lineView = convertView.findViewById(R.id.id_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (SelectedSaleHolder) convertView.getTag();
        }
        // Only the final row hides its bottom line. With 3 cows, positions 0 and 1 show it and
        // position 2 hides it.
        if (position == mSelectChilders.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final ChildModel child = mSelectChilders.get(position);
        holder.noText.setText("牛只编号 : " + child.getIdno());
        holder.priceText.setText("价格 : " + child.getSalePrice());
        // The checkbox is reset from the model on each bind, so a reused row never keeps another
        // cow's state.
        holder.checkBox.setChecked(child.isChoosed());
        // The listener is replaced on every bind. It captures the cow and the position current at
        // that moment.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The checkbox has already toggled when onClick runs. The cow stores this new
                // state before it is removed, so the listener can read it from the model too.
                child.setChoosed(((CheckBox) v).isChecked());
                mSelectChilders.remove(child);
                notifyDataSetChanged();
                // The position passed is the index before removal. If row 0 of 2 is clicked, the
                // listener gets a one-item list and position 0.
                mSelectedCheckPopInterface.selectedCheckPop(mSelectChilders, child.getGroupPosition(), position, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    class SelectedSaleHolder {
        TextView noText, priceText;
        CheckBox checkBox;
        View lineView;
    }

    public interface SaleCheckPopListener {
        public void selectedCheckPop(ArrayList<ChildModel> selectChilders, int groupPosition, int childPosition, boolean checked);
    }
}

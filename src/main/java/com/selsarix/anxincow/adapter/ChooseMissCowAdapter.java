/*
 * Adapter for picking cows from a list given to the constructor. Each row shows the cow's number,
 * breed and sex, plus a check mark and an edit button that follow the item's isChoosed flag.
 * Clicks are passed to an OnItemListener: when one is set, each bind attaches handlers that report
 * the whole list, the row's position and the row's two views. The adapter never changes the
 * choosed flag itself; it only redraws from it when getView runs.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.ChooseMissModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseMissCowAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ChooseMissModel.DataList> mList;
    private OnItemListener listener;

    public ChooseMissCowAdapter(Context mContext, ArrayList<ChooseMissModel.DataList> list) {
        this.mContext = mContext;
        this.mList = list;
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attach set to false applies the parent's layout
            // params without adding the view twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_miss_cow_item_view, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChooseMissModel.DataList item = mList.get(position);
        holder.cowNoText.setText("牛只编号 : " + item.getIdno());
        holder.cowTypeText.setText("品种 : " + item.getKindDisplay());
        // A sex code of 1 shows "公"; every other value, including 0 or unknown codes, shows "母".
        holder.cowSexText.setText("性别 : " + (item.getSex() == 1 ? "公" : "母"));
        // The check background and the edit button both follow isChoosed; INVISIBLE rather than
        // GONE keeps the button's space, so the row layout does not shift when it is toggled.
        if (item.isChoosed()) {
            holder.checkBox.setBackgroundResource(R.mipmap.ic_checked);
        } else {
            holder.checkBox.setBackgroundResource(R.mipmap.ic_uncheck);
        }
        if (item.isChoosed()) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.INVISIBLE);
        }
        // On the last row bottomLine3 replaces bottomLine2; with 5 cows only position 4 shows
        // bottomLine3. Both lines are set in each branch because rows are recycled.
        if (position == mList.size() - 1) {
            holder.bottomLine2.setVisibility(View.GONE);
            holder.bottomLine3.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine2.setVisibility(View.VISIBLE);
            holder.bottomLine3.setVisibility(View.GONE);
        }
        // Binding again on every getView replaces the click handlers, so the position they capture
        // matches the row's current item.
        if (listener != null) {
            holder.bindClickListeners(mList, position);
        }
        return convertView;
    }

    /**
     * All row views are looked up once, in the constructor, and reused for every later bind of the
     * same row.
     */
    class ViewHolder {
        TextView cowNoText;
        TextView cowTypeText;
        TextView cowSexText;
        TextView checkBox;
        CheckedTextView editButton;

        View bottomLine3;

        View bottomLine2;

        public ViewHolder(View view) {
            checkBox = (TextView) view.findViewById(R.id.id_cb_child);
            cowNoText = (TextView) view.findViewById(R.id.id_tv_child_cow_no);
            cowTypeText = (TextView) view.findViewById(R.id.id_tv_child_cow_type);
            cowSexText = (TextView) view.findViewById(R.id.id_tv_child_cow_sex);
            editButton = (CheckedTextView) view.findViewById(R.id.id_btn_edit);
            bottomLine3 = view.findViewById(R.id.id_child_line_bottom3);
            bottomLine2 = view.findViewById(R.id.id_child_line_bottom2);
        }


        /**
         * The handlers read the adapter's listener field at click time, so a later
         * setOnItemListener call changes where clicks go.
         */
        public void bindClickListeners(final ArrayList<ChooseMissModel.DataList> daraList, final int position) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onCheckClickListener(daraList, position, checkBox, editButton);
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onBtnClickListener(daraList, position, checkBox, editButton);
                }
            });
        }
    }

    /**
     * Rows already on screen gain click handlers only when getView binds them again.
     */
    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the full list, the clicked row's position and that row's check and edit
     * views, so the receiver can update both the item and the views directly.
     */
    public static interface OnItemListener {
        void onCheckClickListener(ArrayList<ChooseMissModel.DataList> daraList, int position, TextView checkBox, CheckedTextView editButton);

        void onBtnClickListener(ArrayList<ChooseMissModel.DataList> daraList, int position, TextView checkBox, CheckedTextView editButton);

    }
}

/*
 * Feeds an expandable list for picking cows. Each group row shows a purchase order, a stock count
 * and a farm name with a check box, and each child row shows one cow with its own check box.
 * Children are looked up in childrenMap by the group's id. Check state lives in the GroupModel and
 * ChildModel chosen flags, which every bind reads back. A child tap also adds the cow to
 * selectedChildren or removes it and reports the whole list. Every check-box handler calls the
 * CowSelectListener without a null check, so setCheckListener must run before the user can tap a
 * box.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.GroupModel;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CowSelectAdapter extends BaseExpandableListAdapter {

    private Context context = null;
    private List<GroupModel> groups = null;
    /**
     * Keyed by GroupModel.getId(). Every group id must map to a list, because getChildrenCount and
     * getChild call methods on the looked-up value directly.
     */
    private HashMap<String, List<ChildModel>> childrenMap = null;
    /**
     * Holds the cows checked through this adapter. After setSelectedChildren it is the caller's
     * list, so the caller sees every add and remove.
     */
    private ArrayList<ChildModel> selectedChildren = new ArrayList<>();
    private CowSelectListener listener;


    public CowSelectAdapter(Context context, List<GroupModel> groups, HashMap<String, List<ChildModel>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String id = groups.get(groupPosition).getId();
        int childrenNum = childrenMap.get(id).size();
        return childrenNum;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupId = groups.get(groupPosition).getId();
        return childrenMap.get(groupId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so they are not stable across data changes, matching
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CowGroupViewHolder holder = null;
        if (convertView == null) {
            holder = new CowGroupViewHolder();
            // Inflated with a null root, so the XML root's layout params are not applied;
            // setGroupTopMargin sets params on the inner layout instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_group_view, null);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.id_ll_group);
            holder.purchaseNoView = (TextView)convertView.findViewById(R.id.id_tv_group_purchase_no);
            holder.stockNoView = (TextView)convertView.findViewById(R.id.id_tv_group_stock_no);
            holder.cowNameView = (TextView)convertView.findViewById(R.id.id_tv_group_cow_name);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.id_cb_group);
            convertView.setTag(holder);
        } else {
            holder = (CowGroupViewHolder)convertView.getTag();
        }

        // The first group sits 7dp from the top and the others 15dp from the row above.
        if (groupPosition == 0) {
            setGroupTopMargin(holder.layout, 7);
        } else {
            setGroupTopMargin(holder.layout, 15);
        }

        final GroupModel group = (GroupModel)getGroup(groupPosition);
        holder.purchaseNoView.setText("采购单号 : " + group.getBuyOrderId());
        holder.stockNoView.setText("库存数量 : " + group.getCount() + "头");
        holder.cowNameView.setText("牛场名称 : " + group.getFarmName());
        // The box is reset from the model on every bind, so a recycled row shows this group's
        // state and not the previous group's.
        holder.checkBox.setChecked(group.isChoosed());
        // A new handler is set on each bind so that it captures this row's group and position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The model is updated before the listener runs, so checkGroup sees the group
                // already holding the new state.
                group.setChoosed(((CheckBox)v).isChecked());
                listener.checkGroup(groupPosition, ((CheckBox)v).isChecked());
            }
        });

        return convertView;
    }

    private void setGroupTopMargin(LinearLayout layout, float dpMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DensityUtils.dp2px(context, dpMargin);
        layout.setLayoutParams(layoutParams);
    }

    class CowGroupViewHolder {

        LinearLayout layout;

        TextView purchaseNoView;

        TextView stockNoView;

        TextView cowNameView;

        CheckBox checkBox;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CowChildViewHolder holder = null;
        if (convertView == null) {
            holder = new CowChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_child_view, null);
            holder.cowNoView = (TextView)convertView.findViewById(R.id.id_tv_child_cow_no);
            holder.cowTypeView = (TextView)convertView.findViewById(R.id.id_tv_child_cow_type);
            holder.cowSexView = (TextView)convertView.findViewById(R.id.id_tv_child_cow_sex);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.id_cb_child);
            holder.lineTopView = convertView.findViewById(R.id.id_child_line_top);
            holder.lineBottomView = convertView.findViewById(R.id.id_child_line_bottom2);
            convertView.setTag(holder);
        } else {
            holder = (CowChildViewHolder)convertView.getTag();
        }

        final ChildModel child = (ChildModel)getChild(groupPosition, childPosition);

        // Only the last child of a group shows the bottom line; the else branch hides it again on
        // recycled rows.
        if (isLastChild) {
            holder.lineBottomView.setVisibility(View.VISIBLE);
        }else {
            holder.lineBottomView.setVisibility(View.GONE);
        }

        // A null child leaves the row's text, box and handler as they were.
        if (child != null) {
            holder.cowNoView.setText("牛只编号 : " + child.getIdno());
            holder.cowTypeView.setText("品种 : " + child.getKindDisplay());
            holder.cowSexView.setText("性别 : " + child.getSexDisplay());
            holder.checkBox.setChecked(child.isChoosed());

            final CowChildViewHolder childHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Order on tap: update selectedChildren and report it through orderSelected,
                    // then store the flag on the child, then call checkChild. When orderSelected
                    // runs, the child's chosen flag still holds the old value. Example: checking a
                    // cow while the list holds two others adds it and reports a list of three.
                    if (((CheckBox)v).isChecked()) {
                        selectedChildren.add(child);
                        listener.orderSelected(selectedChildren);
                    }else {
                        // List.remove(Object) drops the first element equal to child, so the list
                        // shrinks by one when the cow is in it and stays unchanged otherwise.
                        selectedChildren.remove(child);
                        listener.orderSelected(selectedChildren);
                    }

                    child.setChoosed(((CheckBox)v).isChecked());
                    // The box is set through the captured holder as well as through v, which is
                    // the same view.
                    childHolder.checkBox.setChecked(((CheckBox)v).isChecked());
                    listener.checkChild(groupPosition, childPosition, ((CheckBox)v).isChecked());
                }
            });
        }

        return convertView;
    }

    class CowChildViewHolder {

        TextView cowNoView;

        TextView cowTypeView;

        TextView cowSexView;

        CheckBox checkBox;

        View lineTopView;

        View lineBottomView;
    }

    /**
     * With children not selectable, taps on a child row reach only its check box.
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    /**
     * Keeps the reference, so the caller's list is the one this adapter adds to and removes from.
     */
    public void setSelectedChildren(ArrayList<ChildModel> selectedChildren) {
        this.selectedChildren = selectedChildren;
    }

    public void setCheckListener(CowSelectListener listener) {
        this.listener = listener;
    }

    public interface CowSelectListener {

        void checkGroup(int groupPosition, boolean checked);

        void checkChild(int groupPosition, int childPosition, boolean checked);

        void orderSelected(ArrayList<ChildModel> selectedChildren);
    }
}

/*
 * Feeds an expandable list that shows purchase details as titled groups of label-value rows.
 * Children are looked up in childrenMap by the group's id. Group headers take their style from a
 * single expanded flag, set through setExpanded for the whole adapter, rather than from the
 * per-group isExpanded argument. Child rows pick their bottom divider from each child's slide and
 * last flags.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.PurChaseCowDetailGroupModel;
import com.selsarix.anxincow.model.PurchaseCowDetailChildModel;
import com.selsarix.library.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseCowDetailAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PurChaseCowDetailGroupModel> groups;
    private HashMap<String, ArrayList<PurchaseCowDetailChildModel>> childrenMap;
    /**
     * Shared by every group header and read on each getGroupView, so a change takes effect the
     * next time group rows are bound.
     */
    private boolean expanded;

    public PurchaseCowDetailAdapter(Context context, ArrayList<PurChaseCowDetailGroupModel> groups, HashMap<String, ArrayList<PurchaseCowDetailChildModel>> childrenMap) {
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
        // Every group id must have a list in childrenMap; a missing one makes get return null, and
        // size() then throws.
        int childNum = childrenMap.get(id).size();
        return childNum;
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
        // Positions serve as ids, consistent with hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DetailGroupViewHolder holder = null;
        if (convertView == null) {
            holder = new DetailGroupViewHolder();
            // Inflated with a null root, so the XML root's params are not applied; the margin
            // below is set on the inner layout instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_cow_detail2_group_view, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.id_tv_title);
            holder.lineView = convertView.findViewById(R.id.id_line_group);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.id_ll_group);
            convertView.setTag(holder);
        } else {
            holder = (DetailGroupViewHolder)convertView.getTag();
        }

        // Every group gets the same 15dp top gap, the first group included.
        setGroupTopMargin(holder.layout, 15);

        PurChaseCowDetailGroupModel group = (PurChaseCowDetailGroupModel)getGroup(groupPosition);

        // Expanded headers get a 45dp title with the line shown; otherwise the title is 35dp with
        // the line hidden and extra padding.
        if (expanded) {
            setTitleStyle(holder.titleView, 45, expanded);
            holder.lineView.setVisibility(View.VISIBLE);
        }else {
            setTitleStyle(holder.titleView, 35, expanded);
            holder.lineView.setVisibility(View.GONE);
        }
        holder.titleView.setText(group.getTitle());

        return convertView;
    }

    private void setGroupTopMargin(LinearLayout layout, float dpMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DensityUtils.dp2px(context, dpMargin);
        layout.setLayoutParams(layoutParams);
    }

    /**
     * The height is dpHeight converted to pixels. The 17dp left and 11dp top padding is applied
     * only when not expanded, and the expanded path leaves the current padding as it is.
     */
    private void setTitleStyle(TextView titleView, float dpHeight, boolean expanded) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, dpHeight));
        if (!expanded) {
            titleView.setPadding(DensityUtils.dp2px(context,17), DensityUtils.dp2px(context,11), 0, 0);
        }
        titleView.setLayoutParams(layoutParams);
    }


    class DetailGroupViewHolder {

        TextView titleView;

        View lineView;

        LinearLayout layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DetailChildViewHolder holder = null;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row keeps its XML layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_cow_detail2_child_view, parent, false);
            holder = new DetailChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailChildViewHolder)convertView.getTag();
        }

        PurchaseCowDetailChildModel child = (PurchaseCowDetailChildModel)getChild(groupPosition, childPosition);

        // Divider choice traced over both flags: slide without last shows bottomLine2; last, with
        // or without slide, shows bottomLine; neither shows no line. The isLast block runs second,
        // so it overrides the slide result.
        if(child.isSlide()) {
            holder.bottomLine2.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine2.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        if (child.isLast()) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.bottomLine2.setVisibility(View.GONE);
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // A full-width colon is appended to every label.
        holder.labelView.setText(child.getLabel() + "：");
        holder.valueView.setText(child.getValue());

        return convertView;
    }

    class DetailChildViewHolder {
        TextView labelView;

        TextView valueView;

        View bottomLine;

        View bottomLine2;

        public DetailChildViewHolder(View v) {
            labelView = (TextView) v.findViewById(R.id.id_tv_label);
            valueView = (TextView) v.findViewById(R.id.id_tv_value);
            bottomLine = v.findViewById(R.id.id_view_bottom);
            bottomLine2 = v.findViewById(R.id.id_view_bottom2);
        }
    }

    /**
     * Children are not selectable, so taps on detail rows have no effect through the list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Applies to all group headers at once and is read on their next bind.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

/*
 * Feeds an expandable list in which each group row shows an order number and a head count, and
 * each child row shows one cow's number, breed and sex with a check mark and an edit button. Group
 * rows come from the groups list by position. Child rows are looked up in childrenMap under the
 * group's id, so every group id needs a list there. Each bind reads a row's look back from the
 * ChildModel's chosen flag. Taps on a child's check or edit control go, with the row's positions,
 * to the ChooseClickListener, which must be set before rows are bound for the taps to reach it.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.GroupModel;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择销售订单adapter
 */

public class ChooseSaleCowAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<GroupModel> groups;
    /**
     * Keyed by GroupModel.getId(). Each value holds the children of that group in display order.
     */
    private HashMap<String, ArrayList<ChildModel>> childrenMap;
    private ArrayList<ChildModel> selectedChildren = new ArrayList<>();
    private ChooseCheckListener checkListener;
    /**
     * When this is null, getChildView attaches no click handlers to the rows it binds.
     */
    private ChooseClickListener clickListener;


    public ChooseSaleCowAdapter(Context context, ArrayList<GroupModel> groups, HashMap<String, ArrayList<ChildModel>> childrenMap) {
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
        // A group id with no entry in childrenMap makes get return null and size() throw a
        // NullPointerException, so the map must hold a list, possibly empty, for every group.
        String id = groups.get(groupPosition).getId();
        int childNum = childrenMap.get(id).size();
        return childNum;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are addressed by the group's id rather than its position, so a group keeps its
        // own children whatever its place in the groups list.
        String groupId = groups.get(groupPosition).getId();
        return childrenMap.get(groupId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: the same id can name a
        // different item after the lists change.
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
        ChooseGroupViewHolder holder = null;
        // Holder pattern: a new row is inflated and its views are looked up once, and a reused row
        // returns its cached holder from the tag.
        if(null == convertView) {
            holder = new ChooseGroupViewHolder();
            // Inflated with no parent, so layout params on the XML root are not applied. The
            // margin set below on the inner layout supplies the spacing instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_sale_cow_group_view, null);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.id_ll_group);
            holder.purchaseNoView = (TextView)convertView.findViewById(R.id.id_tv_group_purchase_no);
            holder.stockNoView = (TextView)convertView.findViewById(R.id.id_tv_group_stock_no);
            convertView.setTag(holder);
        } else {
            holder = (ChooseGroupViewHolder)convertView.getTag();
        }

        // The first group gets a 7dp top gap and later groups 15dp, so the list starts close to
        // the top while groups stay apart.
        if (0 == groupPosition) {
            setGroupTopMargin(holder.layout, 7);
        } else {
            setGroupTopMargin(holder.layout, 15);
        }

        final GroupModel group = (GroupModel)getGroup(groupPosition);

        holder.purchaseNoView.setText("货单号 : " + group.getBuyOrderId());
        holder.stockNoView.setText("牛只数量 : " + group.getCount() + "头");

        return convertView;
    }

    /**
     * Builds fresh MATCH_PARENT params on each call rather than editing the current ones, so a
     * recycled row always ends up with exactly the margin for its new position.
     */
    private void setGroupTopMargin(LinearLayout layout, float dpMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DensityUtils.dp2px(context, dpMargin);
        layout.setLayoutParams(layoutParams);
    }

    class ChooseGroupViewHolder {

        LinearLayout layout;

        TextView purchaseNoView;

        TextView stockNoView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChooseChildViewHolder holder = null;
        if (convertView == null) {
            // Unlike the group row, the child inflates against the parent with attachToRoot false,
            // so the XML root's layout params are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_miss_cow_item_view, parent, false);
            holder = new ChooseChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChooseChildViewHolder)convertView.getTag();
        }

        final ChildModel child = (ChildModel)getChild(groupPosition, childPosition);

        // The last child of a group shows the third bottom line instead of the second. Both
        // branches set both lines because a recycled row may come from either position.
        if (isLastChild) {
            holder.lineBottom2View.setVisibility(View.GONE);
            holder.lineBottom3View.setVisibility(View.VISIBLE);
        }else {
            holder.lineBottom2View.setVisibility(View.VISIBLE);
            holder.lineBottom3View.setVisibility(View.GONE);
        }

        holder.cowNoView.setText("牛只编号 : " + child.getIdno());
        holder.cowTypeView.setText("品种 : " + child.getKindDisplay());
        // A parsed sex value of 1 shows 公; any other value shows 母.
        holder.cowSexView.setText("性别 : " + (TextUtil.parseInt(child.getSex()) == 1 ? "公" : "母"));

        if (child.isChoosed()) {
            holder.checkView.setBackgroundResource(R.mipmap.ic_checked);
        } else {
            holder.checkView.setBackgroundResource(R.mipmap.ic_uncheck);
        }

        // INVISIBLE rather than GONE keeps the edit button's space, so unchosen rows have the same
        // layout as chosen ones.
        if (child.isChoosed()) {
            holder.editButton.setVisibility(View.VISIBLE);
        }else {
            holder.editButton.setVisibility(View.INVISIBLE);
        }

        if (null != clickListener) {
            // The chosen flag is captured now, so a later click reports the state at bind time.
            // The listener also gets the check and edit views so it can restyle them without a
            // rebind.
            holder.bindListeners(groupPosition, childPosition, child.isChoosed());
        }
        return convertView;
    }

    class ChooseChildViewHolder {

        TextView checkView;

        TextView cowNoView;

        TextView cowTypeView;

        TextView cowSexView;

        View lineBottom2View;

        View lineBottom3View;

        CheckedTextView editButton;

        public ChooseChildViewHolder(View itemView) {
            checkView = (TextView)itemView.findViewById(R.id.id_cb_child);
            cowNoView = (TextView)itemView.findViewById(R.id.id_tv_child_cow_no);
            cowTypeView = (TextView)itemView.findViewById(R.id.id_tv_child_cow_type);
            cowSexView = (TextView)itemView.findViewById(R.id.id_tv_child_cow_sex);
            editButton = (CheckedTextView) itemView.findViewById(R.id.id_btn_edit);
            lineBottom3View = itemView.findViewById(R.id.id_child_line_bottom3);
            lineBottom2View = itemView.findViewById(R.id.id_child_line_bottom2);
        }

        /**
         * Sets both click listeners anew on each call, so the handlers carry this row's current
         * positions.
         */
        public void bindListeners(final int groupPosition, final int childPosition, final boolean checked) {
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is passed to VdsAgent first, then forwarded with the captured
                    // positions and state.
                    VdsAgent.onClick(this, v);
                    clickListener.onCheckClickListener(groupPosition, childPosition, checked, checkView, editButton);
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    clickListener.onBtnClickListener(groupPosition, childPosition, checked, checkView, editButton);
                }
            });

        }
    }

    /**
     * Children are not selectable, so the list's own child-click handling is off and taps reach
     * only the check and edit controls' listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Stores the caller's list itself; later changes to it are seen through this field.
     */
    public void setSelectedChildren(ArrayList<ChildModel> selectedChildren) {
        this.selectedChildren = selectedChildren;
    }

    public void setCheckListener(ChooseCheckListener listener) {
        checkListener = listener;
    }

    public void setClickListener(ChooseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ChooseCheckListener {

        void onGroupChecked(int groupPosition, boolean checked);

        void onChildChecked(int groupPosition, int childPosition, boolean checked);

        void onOrderSelected(ArrayList<ChildModel> selectedChildren);
    }

    public interface ChooseClickListener {

        /**
         * 选择子类
         * @param groupPosition 父类所在位置
         * @param childPosition 子类所在位置
         * @param checked 对应选择状态
         * @param mCheckTextView 对应选择控件
         * @param mEditTextView 对应编辑按钮
         */
        void onCheckClickListener(int groupPosition, int childPosition, boolean checked,TextView mCheckTextView,CheckedTextView mEditTextView);

        /**
         * 编辑子类
         * @param groupPosition 父类所在位置
         * @param childPosition 子类所在位置
         * @param checked 对应选择状态
         * @param mCheckTextView 对应选择控件
         * @param mEditTextView 对应编辑按钮
         */
        void onBtnClickListener(int groupPosition, int childPosition, boolean checked,TextView mCheckTextView,CheckedTextView mEditTextView);

    }
}

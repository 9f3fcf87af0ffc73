/*
 * Lists purchase orders, showing the purchase location, order number, cow count and date, with two
 * buttons in each row. Button taps go to OnBtnClickListener with the row position and a flag that
 * is true when the order's user id equals the signed-in user's id. The constructor reads that id
 * once from the "user" preference, parsed as JSON into UserModel. setData swaps in a new list and
 * refreshes. The style and label of the right button depend on whether the order already has extra
 * information.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.PurchaseListModel;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PurchaseListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PurchaseListModel.PurchaseListInfo> mData;
    /**
     * Id of the signed-in user, read once in the constructor; it stays null when the "user"
     * preference is empty.
     */
    private String mUserId;

    /**
     * Optional receiver of button taps; taps are ignored while it is null.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public interface OnBtnClickListener {
        /**
         * isMe is true only when the order's userId equals mUserId.
         */
        void onLeftBtnClick(int position, boolean isMe);

        void onRightBtnClick(int position, boolean isMe);
    }

    public PurchaseListAdapter(Context context) {
        this.mContext = context;
        // When no user is stored, mUserId stays null, and String.equals(null) then returns false,
        // so every row reports isMe as false.
        String userString = PrefsUtil.getString("user");
        if (!TextUtils.isEmpty(userString)) {
            UserModel userModel = JsonUtil.fromJson(userString, UserModel.class);
            mUserId = userModel.getData().getId();
        }

    }

    /**
     * Stores the given list by reference, without copying, and asks the list view to rebind every
     * row.
     */
    public void setData(ArrayList<PurchaseListModel.PurchaseListInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.mOnBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is drawn until setData is called.
        if (mData != null && mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the order model for the position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PurchaseListViewHolder holder;
        if (convertView == null) {
            holder = new PurchaseListViewHolder();
            // The row is inflated without a parent, so layout parameters from the XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.purchase_list_item_view, null);
            holder.farmNameText = (TextView) convertView.findViewById(R.id.tv_farm_name);
            holder.purchaseNoText = (TextView) convertView.findViewById(R.id.tv_purchase_no);
            holder.cowNumText = (TextView) convertView.findViewById(R.id.tv_cow_num);
            holder.purchaseDateText = (TextView) convertView.findViewById(R.id.tv_purchase_date);
            holder.leftButton = (Button) convertView.findViewById(R.id.btn_left);
            holder.rightButton = (Button) convertView.findViewById(R.id.btn_right);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseListViewHolder) convertView.getTag();
        }
        final PurchaseListModel.PurchaseListInfo info = mData.get(position);
        holder.farmNameText.setText("采购地点：" + info.getFarmName());
        holder.purchaseNoText.setText("采购单号：" + info.getOrderId());
        holder.cowNumText.setText("采购数量：" + info.getNumber() + "头");
        holder.purchaseDateText.setText("采购时间：" + TextUtil.trimLastThreeChars(info.getDate()));
        // Only the exact string "1" selects the grey style with the label 其他信息; any other value,
        // including null, selects the green style with the label 完善其他信息. Both branches set the
        // background, text color and label, so a recycled row does not keep the other style.
        if ("1".equals(info.getIsExtInfo())) {
            holder.rightButton.setBackgroundResource(R.drawable.grey_rounded_selector);
            holder.rightButton.setTextColor(mContext.getResources().getColor(R.color.color_edittext_text));
            holder.rightButton.setText("其他信息");
        } else {
            holder.rightButton.setBackgroundResource(R.drawable.green_rounded_selector);
            holder.rightButton.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_press_selector));
            holder.rightButton.setText("完善其他信息");
        }
        holder.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnBtnClickListener != null) {
                    // The ownership check runs at tap time against the captured info, so it uses
                    // the order this row was last bound to.
                    mOnBtnClickListener.onLeftBtnClick(position, info.getUserId().equals(mUserId));
                }
            }
        });
        holder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onRightBtnClick(position, info.getUserId().equals(mUserId));
                }
            }
        });
        return convertView;
    }

    class PurchaseListViewHolder {
        TextView farmNameText;
        TextView purchaseNoText;
        TextView cowNumText;
        TextView purchaseDateText;
        Button leftButton;
        Button rightButton;
    }
}

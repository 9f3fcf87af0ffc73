/*
 * Binds purchased-cow entries into list rows that show a picture, stock status, cow number, breed
 * and purchase price. Taps on a row's top area, delete button and edit button go to one
 * OnItemClickListener, together with the row position and the adapter's own list. The constructor
 * stores the list by reference, and addDatas appends later pages to that same list before
 * refreshing. getView recycles rows through a holder kept in the view tag and rebinds the text,
 * the image and all three click handlers on every call.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.PurcharseCowListModel;
import com.selsarix.anxincow.util.ImageOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PurcharseCowListAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater when a new row is inflated.
     */
    private Context mContext;
    /**
     * The caller's list itself, not a copy: addDatas appends into it, and every callback receives
     * this same reference.
     */
    private List<PurcharseCowListModel.DataList> mList;
    /**
     * Optional: each click handler checks it for null, so taps before setOnItemClickListener is
     * called do nothing.
     */
    private OnItemClickListener mListener;

    /**
     * Each callback receives the row position and the adapter's live list, so the receiver can
     * read the tapped entry as list.get(position).
     */
    public interface OnItemClickListener {
        /**
         * item点击事件
         * @param position
         * @param list
         */
        void onItemClick(int position, List<PurcharseCowListModel.DataList> list);
        /**
         * item编辑按钮点击事件
         * @param position
         * @param list
         */
        void onEditClick(int position, List<PurcharseCowListModel.DataList> list);
        /**
         * item删除按钮点击事件
         * @param position
         * @param list
         */
        void onDeleteClick(int position, List<PurcharseCowListModel.DataList> list);
    }

    public PurcharseCowListAdapter() {
        super();
    }

    /**
     * Keeps the given list by reference, so rows appended later by addDatas also appear in the
     * caller's list.
     */
    public PurcharseCowListAdapter(Context context, List<PurcharseCowListModel.DataList> list) {
        super();
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 设置按钮点击事件监听
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 分页时加载数据
     * @param list
     */
    public void addDatas(ArrayList<PurcharseCowListModel.DataList> list) {
        // Appends the new page after the existing rows; notifyDataSetChanged makes the list view
        // call getCount and getView again, so the extra rows appear.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list is reported as zero rows, and then getView is not called for any
        // position.
        if (mList != null && mList.size() != 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, not the row model; row data is reached through
        // the list passed to the listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CowListViewHolder holder;
        // Views are looked up only when a new row is inflated and are stored in the tag; recycled
        // rows read the holder back, which skips findViewById.
        if (convertView == null) {
            holder = new CowListViewHolder();
            // Passing the parent with attachToRoot false lets the row keep the layout parameters
            // from its XML root without being added to the parent yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.purchase_cow_list_item_view, parent, false);
            holder.cowImage = (ImageView) convertView.findViewById(R.id.id_iv_img);
            holder.stockStatusText = (TextView) convertView.findViewById(R.id.id_tv_is_stock);
            holder.cowNoText = (TextView) convertView.findViewById(R.id.id_tv_cow_no);
            holder.cowTypeText = (TextView) convertView.findViewById(R.id.id_tv_cow_type);
            holder.buyPriceText = (TextView) convertView.findViewById(R.id.id_tv_buy_price);
            holder.topLayout = convertView.findViewById(R.id.rl_top);
            holder.bottomLayout = convertView.findViewById(R.id.rl_bottom);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_del);
            holder.editButton = (TextView) convertView.findViewById(R.id.tv_edit);
            convertView.setTag(holder);
        } else {
            holder = (CowListViewHolder) convertView.getTag();
        }
        // 赋值
        PurcharseCowListModel.DataList info = mList.get(position);

        String defaultUrl = info.getDefaultPic();

        // A non-empty picture URL is loaded with options built on supply_default; an empty one
        // uses options built on ic_empt_pic instead.
        if (!TextUtils.isEmpty(defaultUrl)) {
            ImageLoader.getInstance().displayImage(info.getDefaultPic(), holder.cowImage, ImageOptions.getOptionsWithSize(true, false, R.mipmap.supply_default));
        }else {
            ImageLoader.getInstance().displayImage(info.getDefaultPic(), holder.cowImage, ImageOptions.getOptionsWithSize(true, false, R.mipmap.ic_empt_pic));
        }
        holder.stockStatusText.setText(info.getStatusDisplay());
        holder.cowNoText.setText("牛只编号 : " + info.getIdno());
        holder.cowTypeText.setText("牛只品种 : " + info.getKindDisplay());
        holder.buyPriceText.setText("买入价格 : " + info.getTotalPrice() + "元");

        // item点击监听，整体区域
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onItemClick(position, mList);
                }
            }
        });

        // 删除按钮监听
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onDeleteClick(position, mList);
                }
            }
        });
        // 编辑按钮监听
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onEditClick(position, mList);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; it is created once per new row and read back
     * from the view tag after that.
     */
    class CowListViewHolder {
        ImageView cowImage; // 采购牛图片
        TextView stockStatusText; // 牛只库存状态
        TextView cowNoText; // 牛只编号
        TextView cowTypeText; // 牛只类型
        TextView buyPriceText; // 采购价格
        TextView deleteButton; // 删除按钮
        TextView editButton; // 编辑按钮
        View topLayout;
        View bottomLayout;
    }
}

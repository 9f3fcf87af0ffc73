/*
 * Shows cow search results, each with a picture, a status and up to three lines of free text taken
 * from the result's show list. The one-argument constructor starts with a null list, which
 * getCount reports as zero rows, until setData replaces it. getView recycles rows through a holder
 * kept in the view tag and resets all three text lines before filling them.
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
import com.selsarix.anxincow.model.SaleCowSearchInfo;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SaleCowSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<SaleCowSearchInfo> mList;

    /**
     * Starts with a null list, so the adapter shows zero rows until setData is called.
     */
    public SaleCowSearchAdapter(Context context) {
        this(context, null);
    }

    public SaleCowSearchAdapter(Context context, List<SaleCowSearchInfo> list) {
        super();
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setData(ArrayList<SaleCowSearchInfo> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null && mList.size() != 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the search result.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleCowSearchViewHolder holder;
        if (convertView == null) {
            holder = new SaleCowSearchViewHolder();
            // Passing the parent with attachToRoot false keeps the layout parameters from the XML
            // root of the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cow_search_list_item_view, parent, false);
            holder.cowImage = (ImageView) convertView.findViewById(R.id.id_iv_img);
            holder.cowNoText = (TextView) convertView.findViewById(R.id.id_tv_cow_no);
            holder.cowTypeText = (TextView) convertView.findViewById(R.id.id_tv_cow_type);
            holder.buyPriceText = (TextView) convertView.findViewById(R.id.id_tv_buy_price);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_cow_status);
            convertView.setTag(holder);
        } else {
            holder = (SaleCowSearchViewHolder) convertView.getTag();
        }
        // 赋值
        SaleCowSearchInfo info = mList.get(position);
        String defaultUrl = info.getDefaultPic();
        // A non-empty URL is loaded with options built on supply_default. Otherwise an empty
        // string is passed with options built on ic_empt_pic.
        if (!TextUtils.isEmpty(defaultUrl)) {
            ImageLoader.getInstance().displayImage(defaultUrl, holder.cowImage, ImageOptions.getOptionsWithSize(true, false, R.mipmap.supply_default));
        }else {
            ImageLoader.getInstance().displayImage("", holder.cowImage, ImageOptions.getOptionsWithSize(true, false, R.mipmap.ic_empt_pic));
        }
        // The status string is shown exactly as the model returns it.
        holder.statusText.setText(info.getStatus());
        // Entries map by index: 0 to the number line, 1 to the type line, 2 to the price line.
        // Entries after the third are ignored. Lines without an entry are left blank.
        holder.cowNoText.setText("");
        holder.cowTypeText.setText("");
        holder.buyPriceText.setText("");
        // For example, a show list of two entries fills the number and type lines and leaves the
        // price line blank, because of the reset above.
        ArrayList<String> showList = info.getShow();
        if (showList != null && showList.size() > 0) {
            for (int i = 0; i < showList.size(); i++) {
                if (i == 0) {
                    holder.cowNoText.setText(showList.get(0));
                } else if (i == 1) {
                    holder.cowTypeText.setText(showList.get(1));
                } else if (i == 2) {
                    holder.buyPriceText.setText(showList.get(2));
                }
            }
        }

        return convertView;
    }

    class SaleCowSearchViewHolder {
        ImageView cowImage; // 图片
        TextView statusText; // 状态
        TextView cowNoText; // 牛只编号
        TextView cowTypeText; // 牛只类型
        TextView buyPriceText; // 采购价格
    }
}

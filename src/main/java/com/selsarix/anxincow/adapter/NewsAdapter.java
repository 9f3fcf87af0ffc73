/*
 * Displays NewsModel.DataList items as rows of news_item_view with an image, title and publish
 * time. The ImageLoader comes from the caller rather than from the shared instance, and setList
 * swaps the backing list and redraws. Rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.NewsModel;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 牛资讯
 *
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * Stays null until setList; getCount then reports 0.
     */
    private List<NewsModel.DataList> list;

    /**
     * Both the context, used for inflating rows, and the image loader are needed by getView.
     */
    public NewsAdapter (Context context, ImageLoader mImageLoader) {
        mContext = context;
        this.mImageLoader = mImageLoader;
    }

    private Context mContext;
    private ImageLoader mImageLoader;

    public void setList(List<NewsModel.DataList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Requires a list from setList and a position below its size.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item_view, null);
            holder.image = (ImageView) convertView.findViewById(R.id.id_iv_news);
            holder.title = (TextView) convertView.findViewById(R.id.id_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.id_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is requested on every bind, so a recycled row is pointed at the new item's
        // URL; the options are built with R.mipmap.supply_default.
        mImageLoader.displayImage(list.get(position).getListImg(), holder.image, ImageOptions.getOptionsWithSize(true, false, R.mipmap.supply_default));
        holder.title.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getPublishTime());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView time;
    }
}

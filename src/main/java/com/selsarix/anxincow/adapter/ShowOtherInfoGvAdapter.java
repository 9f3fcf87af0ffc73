/*
 * Shows a grid of images, one cell per URL string. Each cell holds an ImageAddDeleteView, and the
 * Universal Image Loader singleton loads the URL into that view's inner image. The URL list is
 * kept as passed in, and a null list is treated as empty.
 */
package com.selsarix.anxincow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.anxincow.widget.ImageAddDeleteView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowOtherInfoGvAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mUrls;

    public ShowOtherInfoGvAdapter(Context context, List<String> urls) {
        this.mContext = context;
        this.mUrls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty URL list gives 0 cells, so getView never reads a null list.
        if (mUrls == null || mUrls.size() == 0) {
            return 0;
        } else {
            return mUrls.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShowOtherInfoHolder holder = null;
        if (convertView == null) {
            // The holder keeps the cell's ImageAddDeleteView so that recycled cells skip the
            // findViewById lookup.
            holder = new ShowOtherInfoHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_other_info_gv_item_view, null);
            holder.imageView = convertView.findViewById(R.id.id_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ShowOtherInfoHolder) convertView.getTag();
        }
        // A new display request is made on every bind, so a recycled cell switches to the URL for
        // its current position. The options come from ImageOptions with the add_pic_default
        // resource.
        ImageLoader.getInstance().displayImage(mUrls.get(position), holder.imageView.getImage(), ImageOptions.getOptionsWithSize(true, false, R.mipmap.add_pic_default));
        return convertView;
    }

    class ShowOtherInfoHolder {
        ImageAddDeleteView imageView;
    }
}

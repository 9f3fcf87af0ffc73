/*
 * Shows videos in a grid where at most one can be ticked. The tick is tracked by checkedPosition
 * rather than by the views. Each cell shows a thumbnail, the rounded duration and a checkbox.
 * Thumbnail taps and tick changes go to ItemListener.
 */
package com.selsarix.anxincow.choosepic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 视频网格：缩略图、时长和单选框，同时只能选中一个
 */
public class VideoGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageItem> videos;
    /**
     * -1 means nothing is ticked. Otherwise it holds the position of the single ticked video.
     */
    private int checkedPosition = -1;
    private ItemListener listener;

    public VideoGridAdapter(Context context, ArrayList<ImageItem> videos) {
        this.mContext = context;
        this.videos = videos == null ? new ArrayList<ImageItem>() : videos;
    }

    public void setOnImageItemClickListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choosepic_video_grid_item, parent, false);
        }
        final ImageItem item = getItem(position);
        ImageView ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
        final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
        // Rounds milliseconds to the nearest second. For example, 61,700 ms gives 62 seconds,
        // shown as "01:02".
        long seconds = (item.duration + 500) / 1000;
        ((TextView) convertView.findViewById(R.id.tv_duration)).setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        // Taken from checkedPosition, so a recycled cell does not keep a stale tick.
        cbCheck.setChecked(position == checkedPosition);

        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAdd = cbCheck.isChecked();
                // The checkbox has already toggled, so isChecked is the new state. Unticking
                // clears the choice, and redrawing the grid unticks any other cell that was
                // ticked.
                checkedPosition = isAdd ? position : -1;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemCheckChanged(item, position, isAdd);
                }
            }
        });
        ImageLoader.getInstance().displayImage("file://" + item.path, ivThumb, ImageOptions.getOptionsWithFlags(true, false));
        return convertView;
    }

    public interface ItemListener {
        void onItemCheckChanged(ImageItem imageItem, int position, boolean isAdd);

        void onItemClick(ImageItem imageItem, int position);
    }
}

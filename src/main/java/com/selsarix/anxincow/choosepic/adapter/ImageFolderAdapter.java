/*
 * Shows a list of media folders. Each row has the folder name, its item count followed by the unit
 * from countUnit, and the first item as cover, loaded by the image loader. refreshData swaps the
 * list and redraws.
 */
package com.selsarix.anxincow.choosepic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表：封面为第一张图，显示名称和张数
 */
public class ImageFolderAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ImageFolder> imageFolders;

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.mActivity = activity;
        // A null list becomes an empty one, so getCount and getItem need no null checks.
        this.imageFolders = folders == null ? new ArrayList<ImageFolder>() : folders;
    }

    public void refreshData(List<ImageFolder> folders) {
        this.imageFolders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageFolders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return imageFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused. Every field is set again on each call, because a
        // recycled row still shows its old folder.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.choosepic_folder_item, parent, false);
        }
        ImageFolder folder = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.name);
        ((TextView) convertView.findViewById(R.id.tv_image_count)).setText(folder.images.size() + countUnit());
        ImageLoader.getInstance().displayImage("file://" + folder.images.get(0).path,
                (ImageView) convertView.findViewById(R.id.iv_cover), ImageOptions.getOptionsWithFlags(true, false));
        return convertView;
    }

    /** What the count counts: pictures (张). */
    protected String countUnit() {
        return "张";
    }
}

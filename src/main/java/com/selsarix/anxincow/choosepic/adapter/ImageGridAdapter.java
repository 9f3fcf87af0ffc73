/*
 * Builds the image picker grid from a list of ImageItems and the ImagePicker singleton. The picker
 * decides whether a camera cell comes first, whether checkboxes show, what the select limit is and
 * which items are selected. The camera cell shifts every image by one position, so getCount,
 * getItemViewType and getItem all read isShowCamera. Taps on a thumbnail go to
 * OnImageItemClickListener, while checkbox taps change the picker's selection directly.
 */
package com.selsarix.anxincow.choosepic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.library.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片网格：显示拍照时第一格为拍照（请求码1001），其余格为图片和选择框
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int ITEM_TYPE_CAMERA = 0;
    private static final int ITEM_TYPE_NORMAL = 1;

    private Activity mActivity;
    private ArrayList<ImageItem> images;
    private ImagePicker imagePicker;
    private OnImageItemClickListener listener;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.mActivity = activity;
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        this.imagePicker = ImagePicker.getInstance();
    }

    public void refreshData(ArrayList<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the camera cell and the image cells from being recycled into each
        // other.
        return imagePicker.isShowCamera() && position == 0 ? ITEM_TYPE_CAMERA : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // For example, 5 images with the camera shown give 6 cells.
        return imagePicker.isShowCamera() ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        if (imagePicker.isShowCamera()) {
            // With the camera shown, position 0 has no item and position 3 maps to images[2].
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_TYPE_CAMERA) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.choosepic_grid_camera_item, parent, false);
            }
            // Opens the camera through the picker with request code 1001, so the activity's result
            // handler receives that code.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePicker.takePicture(mActivity, 1001);
                }
            });
            return convertView;
        }

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.choosepic_grid_image_item, parent, false);
        }
        ImageView ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
        final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
        final ImageItem imageItem = getItem(position);

        // Set on every call, capturing this call's item and position. Otherwise a recycled cell
        // would report the cell it showed before.
        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, imageItem, position);
                }
            }
        });
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state. Checking past the limit shows a toast and undoes the tick. Any other
                // change goes to the picker as an add or a remove.
                int selectLimit = imagePicker.getSelectLimit();
                if (cbCheck.isChecked() && imagePicker.getSelectImageCount() >= selectLimit) {
                    ToastUtil.showShort(mActivity, mActivity.getString(R.string.select_limit, selectLimit));
                    cbCheck.setChecked(false);
                } else {
                    imagePicker.addSelectedImageItem(position, imageItem, cbCheck.isChecked());
                }
            }
        });
        // Visibility and the tick are restored from the picker's mode and selection, not taken
        // from the recycled view.
        cbCheck.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        cbCheck.setChecked(imagePicker.isSelect(imageItem));
        ImageLoader.getInstance().displayImage("file://" + imageItem.path, ivThumb, ImageOptions.getOptionsWithFlags(true, false));
        return convertView;
    }

    /**
     * 点击图片，position含拍照格
     */
    public interface OnImageItemClickListener {
        void onItemClick(View view, ImageItem imageItem, int position);
    }
}

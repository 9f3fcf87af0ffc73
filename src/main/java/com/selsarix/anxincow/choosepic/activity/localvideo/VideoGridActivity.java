/*
 * Shows the videos of one folder in a grid and lets the user pick one, either returning it at once
 * or opening a preview first. requestNetData loads every video folder again through
 * ImageDataSource. onFolderListLoaded then fills the grid from the folder passed in the "folder"
 * extra, or from the first loaded folder when that extra is absent. The adapter reports checks
 * through onItemCheckChanged, which keeps the item in selectedItem and enables the preview and OK
 * buttons. onClick acts on that item by opening VideoPreviewSelectActivity or by broadcasting its
 * path and size.
 */
package com.selsarix.anxincow.choosepic.activity.localvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.adapter.VideoGridAdapter;
import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImageDataSource;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.util.ToastUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹内的视频列表
 */
public class VideoGridActivity extends BaseActivity implements VideoGridAdapter.ItemListener, ImageDataSource.FolderListener {

    private GridView gridView;
    private TextView okButton;
    private Button previewButton;

    /**
     * Set only when a folder was passed in. Otherwise it stays null.
     */
    private ArrayList<ImageItem> images;
    /**
     * The item checked most recently. Unchecking disables the buttons but leaves this reference in
     * place.
     */
    private ImageItem selectedItem;

    @Override
    public void beforeViewData() {
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_video_grid_layout);
        bindViews();
        bindTitles();
        bindListeners();
    }

    private void bindViews() {
        gridView = (GridView) findViewById(R.id.id_gridview);
        previewButton = (Button) findViewById(R.id.btn_preview);
        okButton = (TextView) findViewById(R.id.btn_ok);
    }

    private void bindTitles() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("所有视频");
        ((TextView) findViewById(R.id.title_right_btn)).setText("取消");
    }

    private void bindListeners() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        previewButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    @Override
    public void requestNetData() {
        // The loaded list is needed even when a folder was passed in, because an empty result is
        // what triggers the "no videos" toast.
        new ImageDataSource(this, "VIDEO", this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_preview:
                if (selectedItem.path != null) {
                    Bundle bundlePre = new Bundle();
                    bundlePre.putSerializable("video", selectedItem);
                    intentTo(VideoPreviewSelectActivity.class, bundlePre);
                }
                break;
            case R.id.btn_ok:
                if (selectedItem.path != null) {
                    Intent it = new Intent();
                    // Sends action "refresh" with the path, videoSize and type 2.
                    // VideoPreviewSelectActivity sends the same extras, so a receiver cannot tell
                    // which screen the pick came from.
                    it.putExtra("video", selectedItem.path);
                    it.putExtra("videoSize", selectedItem.videoSize);
                    it.putExtra("type", 2);
                    it.setAction("refresh");
                    BroadcastHelper.sendBroadcast(it);
                    finish();
                }

                break;
            case R.id.title_left_btn:
                // The title back button reopens the folder list instead of only finishing.
                intentToThenKill(VideoFolderActivity.class);
                break;
            case R.id.title_right_btn:
                finish();
                break;
        }
    }

    @Override
    public void onFolderListLoaded(List<ImageFolder> folderList) {
        Logger.logMessage("VideoGridActivity----->" + folderList.size());
        // An empty list means no video folders at all. The toast shows and the grid is left
        // without an adapter.
        if (folderList.size() == 0) {
            ToastUtil.showShort(this, "还没有视频哦");
        } else if (getIntent().getSerializableExtra("folder") == null) {
            // With no "folder" extra, the first loaded folder's images fill the grid.
            VideoGridAdapter adapter = new VideoGridAdapter(this, folderList.get(0).images);
            adapter.setOnImageItemClickListener(VideoGridActivity.this);
            gridView.setAdapter(adapter);
        } else {
            // With an extra, the grid shows the images of the serialized folder. The freshly
            // loaded list only served the emptiness check above.
            images = ((ImageFolder) getIntent().getSerializableExtra("folder")).images;
            VideoGridAdapter adapter = new VideoGridAdapter(this, images);
            adapter.setOnImageItemClickListener(VideoGridActivity.this);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 缩略图选中时触发
     */
    @Override
    public void onItemCheckChanged(ImageItem imageItem, int position, boolean isAdd) {
        if (isAdd) {
            // A new check replaces any earlier selection, so one video is held at a time.
            selectedItem = imageItem;
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(false);
        }
    }

    @Override
    public void onItemClick(ImageItem imageItem, int position) {
        // A plain tap previews the item directly and leaves selectedItem and the buttons
        // unchanged.
        if (imageItem.path != null) {
            Bundle bundlePre = new Bundle();
            bundlePre.putSerializable("video", imageItem);
            intentTo(VideoPreviewSelectActivity.class, bundlePre);
        }
    }

    // 设置按钮是否可用
    private void setButtonsEnabled(boolean enable) {
        previewButton.setEnabled(enable);
        okButton.setEnabled(enable);
    }

}

/*
 * Shows the images of one folder in a grid and returns the chosen images to the caller. The folder
 * comes from the intent extra "folder", or, without it, from the first folder that
 * `ImageDataSource` loads. Selection lives in the shared `ImagePicker`, and every change reaches
 * `onSelectionChanged`, which updates the count label and the OK and preview buttons. In multi
 * mode a tap opens `ImagePreviewActivity`, and results go out as a "refresh" broadcast. In single
 * mode a tap selects only that image and returns it with `setResult` 1004.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.adapter.ImageFolderAdapter;
import com.selsarix.anxincow.choosepic.adapter.ImageGridAdapter;
import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImageDataSource;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 */
public class ImageGridActivity extends BaseActivity implements
        ImageGridAdapter.OnImageItemClickListener,
        ImageDataSource.FolderListener, ImagePicker.SelectionListener {

    private GridView mGridView;
    private ImageFolderAdapter mFolderAdapter;
    private ImageGridAdapter mImageAdapter;
    private ImagePicker imagePicker;
    /**
     * Holds at most the single folder passed in the intent, so that the picker's folder list can
     * be replaced by just that folder.
     */
    private List<ImageFolder> folders;


    private Button mPreviewBtn;    //预览按钮
    private TextView mOkText;  //确定按钮
    private TextView mImageNumText;//选择的图片数量

    @Override
    public void beforeViewData() {
        folders = new ArrayList<>();
        imagePicker = ImagePicker.getInstance();
        imagePicker.reset();
        imagePicker.addSelectionListener(this);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_image_grid_layout);
        bindViews();
        initAdapters();
    }

    private void bindViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView des_text = (TextView) findViewById(R.id.tv_des);
        ImageFolder folder = (ImageFolder) getIntent().getSerializableExtra("folder");
        if (folder != null) {
            des_text.setText(folder.name);
        } else {
            des_text.setText(getString(R.string.all_images));
        }

        TextView des_del = (TextView) findViewById(R.id.btn_del);
        des_del.setVisibility(View.VISIBLE);
        des_del.setText("取消");
        des_del.setOnClickListener(this);

        mOkText = (TextView) findViewById(R.id.btn_ok);
        mOkText.setOnClickListener(this);

        mPreviewBtn = (Button) findViewById(R.id.btn_preview);
        mPreviewBtn.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.gridview);

        mImageNumText = (TextView) findViewById(R.id.tv_sel_num);

        // In single mode OK and preview are hidden, since a tap on an image ends the screen
        // directly in `onItemClick`.
        if (imagePicker.isMultiMode()) {
            mOkText.setVisibility(View.VISIBLE);
            mPreviewBtn.setVisibility(View.VISIBLE);
        } else {
            mOkText.setVisibility(View.GONE);
            mPreviewBtn.setVisibility(View.GONE);
        }

    }

    private void initAdapters() {
        mImageAdapter = new ImageGridAdapter(this, null);

        mFolderAdapter = new ImageFolderAdapter(this, null);
        // Called with placeholder arguments to set the count to the current picker state and
        // disable the buttons when it is zero. It must run after `mImageAdapter` exists, because
        // it calls `notifyDataSetChanged` on it.
        onSelectionChanged(0, null, false);
        // The loaded folders come back through `onFoldersLoaded`, which is also where the grid
        // adapter gets attached.
        new ImageDataSource(this, null, this);
    }


    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_preview: {//预览按钮
                Intent intent = new Intent(ImageGridActivity.this, ImagePreviewActivity.class);
                // Preview starts at index 0 of the selected images, not of the folder.
                intent.putExtra("selected_image_position", 0);
                intent.putExtra("extra_image_items", imagePicker.getSelectedImages());
                // When data is returned, `onActivityResult` handles it without checking this
                // request code.
                startActivityForResult(intent, 1003);  //如果是预览，回来的时候直接finish
                break;
            }
            case R.id.btn_ok: {  //完成按钮
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                // Multi-select results leave as a broadcast with action "refresh" rather than
                // through `setResult`.
                intent.setAction("refresh");
                BroadcastHelper.sendBroadcast(intent);
                finish();
                break;
            }
            case R.id.btn_back: {  //返回按钮
                goBack();
                break;
            }
            case R.id.btn_del:  //取消按钮
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Back reopens the folder list screen instead of only closing this one.
        intentTo(ImageFolderListActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The picker singleton outlives this activity, so the listener added in `beforeViewData`
        // is removed here.
        imagePicker.removeSelectionListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, ImageItem imageItem, int position) {
        //根据是否有相机按钮确定位置
        if (imagePicker.isShowCamera()) position--;
        if (imagePicker.isMultiMode()) {  //多选模式进入预览
            Intent intent = new Intent(ImageGridActivity.this, ImagePreviewActivity.class);
            intent.putExtra("selected_image_position", position);
            // The preview receives the whole current folder, opened at the tapped image, so the
            // user can page through it and check images.
            intent.putExtra("extra_image_items", imagePicker.getCurrentImageFolderItems());
            startActivityForResult(intent, 1003);  //如果是预览，回来的时候直接finish
        } else {
            // Clearing first makes the tapped image the only selection; the caller receives it
            // through `setResult` 1004 without a broadcast.
            imagePicker.clearSelectedImages();//选中当前项
            imagePicker.addSelectedImageItem(position, imagePicker.getCurrentImageFolderItems().get(position), true);
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
            setResult(1004, intent);  //单选不需要发送select广播
            finish();
        }
    }

    @Override
    public void onSelectionChanged(int selectedItemsCount, ImageItem t, boolean isSelected) {
        // The picker's own count is read rather than the `selectedItemsCount` parameter, so the
        // placeholder call from `initAdapters` still shows the real state.
        if (imagePicker.getSelectImageCount() > 0) {//选择大于0张
            mOkText.setEnabled(true);
            mImageNumText.setText("" + imagePicker.getSelectImageCount());
            mPreviewBtn.setEnabled(true);
        } else {    //选择为0
            mOkText.setEnabled(false);
            mImageNumText.setText("0");
            mPreviewBtn.setEnabled(false);
        }

        //刷新界面
        mImageAdapter.notifyDataSetChanged();
    }


    @Override
    public void onFoldersLoaded(List<ImageFolder> list_image) {
        //刷新数据
        if (list_image.size() == 0) {
            mImageAdapter.refreshData(null);
        } else {
            // Without a "folder" extra, every loaded folder goes to the picker and the first one
            // is shown. With it, the picker gets a one-element list, and the images come from the
            // serialized extra rather than from this load.
            if (getIntent().getSerializableExtra("folder") == null) {
                imagePicker.setImageFolders(list_image); //图库的图片
                mImageAdapter.refreshData(list_image.get(0).images);
            } else {
                folders.clear();
                folders.add((ImageFolder) getIntent().getSerializableExtra("folder"));
                imagePicker.setImageFolders(folders);
                mImageAdapter.refreshData(((ImageFolder) getIntent().getSerializableExtra("folder")).images);
            }
        }
        // The listener and adapter are attached only once data has arrived, so taps cannot come
        // before the picker has its folders.
        mImageAdapter.setOnImageItemClickListener(this);
        mGridView.setAdapter(mImageAdapter);

        mFolderAdapter.refreshData(list_image);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Result code 1005 is the preview's back button and leaves this screen open. Any other
            // result carrying "extra_result_items", such as 1004 from preview OK, is rebroadcast
            // as "refresh" and this screen closes.
            if (resultCode != 1005 && data.getSerializableExtra("extra_result_items") != null) {    //预览页点击返回时不处理
                Intent intent = data;
                intent.setAction("refresh");
                BroadcastHelper.sendBroadcast(intent);
                finish();
            }
        } else {  //data为空时处理拍照结果
            // With no data, only a camera result (request 1001) is handled. The photo file is
            // announced to the gallery, becomes the single selected item and reaches the form as
            // the OK button's selection does.
            if (resultCode == RESULT_OK && requestCode == 1001) {
                ImagePicker.notifyGallery(this, imagePicker.getTakeImageFile());
                ImageItem imageItem = new ImageItem();
                imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
                imagePicker.clearSelectedImages();//选中当前项
                // The photo is stored at position 0 because it is the only selected item.
                imagePicker.addSelectedImageItem(0, imageItem, true);
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                intent.setAction("refresh");
                BroadcastHelper.sendBroadcast(intent);
                finish();
            }
        }
    }
}

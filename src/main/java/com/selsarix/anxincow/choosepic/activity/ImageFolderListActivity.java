/*
 * Lists the device's image folders so the user can pick one to browse. `beforeViewData` resets the
 * shared `ImagePicker` singleton and registers this screen for selection changes. `initLayoutView`
 * then builds the title bar and list and starts an `ImageDataSource`, whose folders come back
 * through `onFoldersLoaded` to be stored in the picker and shown. Tapping a folder records its
 * index in the picker and opens `ImageGridActivity` with that folder in the bundle.
 */
package com.selsarix.anxincow.choosepic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.adapter.ImageFolderAdapter;
import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.choosepic.tools.ImageDataSource;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.util.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 所有图片/图库列表
 */
public class ImageFolderListActivity extends BaseActivity implements ImageDataSource.FolderListener, ImagePicker.SelectionListener {

    private ListView listView;
    private ImageFolderAdapter folderAdapter;
    private ImagePicker imageSelector;


    @Override
    public void beforeViewData() {
        imageSelector = ImagePicker.getInstance();
        imageSelector.reset();
        imageSelector.addSelectionListener(this);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_image_folder_list_layout);
        bindViews();

    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.id__img_folder_listview);

        findViewById(R.id.title_left_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_middle_text)).setText("图库");
        TextView right_text = (TextView) findViewById(R.id.title_right_btn);
        right_text.setText("取消");
        right_text.setOnClickListener(this);

        initAdapters();
        bindItemClick();
    }

    private void initAdapters() {
        // The data source is not kept in a field. Its results arrive only through
        // `onFoldersLoaded`, because this activity is passed as its `FolderListener`; until then
        // the adapter holds null data.
        new ImageDataSource(this, null, this);
        folderAdapter = new ImageFolderAdapter(this, null);
        listView.setAdapter(folderAdapter);
    }

    private void bindItemClick() {
        //点击文件夹，进入该文件夹的图片列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped index goes into the shared picker, while the folder object itself
                // travels in the bundle under "folder", which `ImageGridActivity` reads for its
                // title and images.
                imageSelector.setCurrentFolderPosition(position);

                ImageFolder folder = (ImageFolder) parent.getAdapter().getItem(position);

                //跳转至图片展示activity
                Bundle myBundle = new Bundle();
                myBundle.putSerializable("folder", folder);
                // The grid screen's back action reopens this list through its `goBack` method.
                intentToThenKill(ImageGridActivity.class, myBundle);
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the title bar's cancel button is wired to this handler, and it just closes the
        // list.
        switch (v.getId()) {
            case R.id.title_right_btn:
                finish();
                break;
        }
    }

    @Override
    public void onSelectionChanged(int selectedItemsCount, ImageItem changedItem, boolean addedToSelection) {

    }


    @Override
    public void onFoldersLoaded(List<ImageFolder> folders) {
        Logger.logMessage("folder.size----->" + folders.size());
        // The folders are stored in the picker before the adapter is refreshed with the same list.
        imageSelector.setImageFolders(folders);
        folderAdapter.refreshData(folders);
    }

}

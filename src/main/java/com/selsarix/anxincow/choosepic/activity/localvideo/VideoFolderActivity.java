/*
 * Lists the device's video folders and opens a grid of the videos in the folder the user taps.
 * beforeViewData resets the shared ImagePicker. initLayoutView binds the list and the title bar.
 * requestNetData starts an ImageDataSource for "VIDEO" with this activity as its FolderListener
 * and attaches an adapter that starts with no data. When the folders arrive, onFolderListLoaded
 * stores them on the picker and refreshes the adapter. A tap records the folder index on the
 * picker and passes the ImageFolder itself to VideoGridActivity as a serialized bundle under
 * "folder".
 */
package com.selsarix.anxincow.choosepic.activity.localvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.choosepic.adapter.LocalVideoFolderAdapter;
import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.choosepic.tools.ImageDataSource;
import com.selsarix.anxincow.choosepic.tools.ImagePicker;
import com.selsarix.anxincow.util.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 选择视频的相关文件夹
 */
public class VideoFolderActivity extends BaseActivity implements ImageDataSource.FolderListener {

    private ListView listView;
    private LocalVideoFolderAdapter folderAdapter;

    /**
     * Shared picker instance that receives both the loaded folder list and the index of the tapped
     * folder.
     */
    private ImagePicker imageChooser;

    @Override
    public void beforeViewData() {
        imageChooser = ImagePicker.getInstance();
        imageChooser.reset();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_video_folder_layout);
        bindListView();
        bindTitles();
        bindListeners();
    }



    private void bindListView() {
        listView = (ListView) findViewById(R.id.id_listview);
    }

    private void bindListeners() {
        // The left title button is hidden. The right one, labelled 取消, closes the screen through
        // onClick.
        findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Position is the adapter's row index. It matches the list given to setFolderList
                // only as long as the adapter keeps that list's order.
                imageChooser.setCurrentFolder(position);
                ImageFolder imageFolder = (ImageFolder) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                // VideoGridActivity reads the key "folder". Without it, the grid falls back to the
                // first loaded folder.
                bundle.putSerializable("folder", imageFolder);
                intentToThenKill(VideoGridActivity.class, bundle);
            }
        });
    }

    private void bindTitles() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("视频");
        ((TextView) findViewById(R.id.title_right_btn)).setText("取消");
    }


    @Override
    public void requestNetData() {
        new ImageDataSource(this, "VIDEO", this);
        // The adapter is built with null data and is filled by refreshData once onFolderListLoaded
        // runs.
        folderAdapter = new LocalVideoFolderAdapter(this, null);
        listView.setAdapter(folderAdapter);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_right_btn:
                finish();
                break;

        }
    }

    @Override
    public void onFolderListLoaded(List<ImageFolder> folderList) {
        Logger.logMessage("folder.size----->" + folderList.size());
        imageChooser.setFolderList(folderList);
        // The same list object goes to both the picker and the adapter.
        folderAdapter.refreshData(folderList);
    }
}

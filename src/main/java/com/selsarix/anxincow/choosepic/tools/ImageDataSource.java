/*
 * Queries the device media store through a support CursorLoader and turns the rows into ImageItems
 * grouped by parent directory. The constructor starts the loader at once, so the listener passed
 * to it must already be ready. onCreateLoader picks the image or video query by loader id.
 * onLoadFinished builds the folder list and passes it to both listener methods. In a non-empty
 * result the first folder holds every item, and the rest follow in the order their first item
 * appeared.
 */
package com.selsarix.anxincow.choosepic.tools;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.choosepic.model.ImageFolder;
import com.selsarix.anxincow.choosepic.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库加载图片（mode为null）或视频（mode为"VIDEO"），按所在文件夹分组。
 * 第一个文件夹为全部条目，结果通过FolderListener返回
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_IMAGES = 0;
    private static final int LOADER_VIDEOS = 1;

    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED};

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED};

    private FragmentActivity activity;
    private boolean video;
    private FolderListener listener;

    public ImageDataSource(FragmentActivity activity, String mode, FolderListener listener) {
        this.activity = activity;
        this.video = "VIDEO".equals(mode);
        this.listener = listener;
        // initLoader reuses an existing loader with the same id on this activity, delivering its
        // last result again.
        activity.getSupportLoaderManager().initLoader(video ? LOADER_VIDEOS : LOADER_IMAGES, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_VIDEOS) {
            return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        }
        // Newest first, so the all-items folder and each directory list recent media at the top.
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ArrayList<ImageItem> allItems = new ArrayList<>();
        // A LinkedHashMap keeps directories in the order their newest item appeared.
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        if (data != null && data.moveToFirst()) {
            do {
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                File file = new File(path);
                // 媒体库里已删除的文件不显示
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.path = path;
                if (video) {
                    // Video items are marked as video and given the size in bytes as text and the
                    // duration in milliseconds. Image items keep type 0 and get no size.
                    item.type = 2;
                    item.videoSize = String.valueOf(data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    item.duration = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                }
                allItems.add(item);

                File parent = file.getParentFile();
                // Keyed by absolute directory path, so two directories with the same name stay
                // separate folders.
                ImageFolder folder = folders.get(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = parent.getName();
                    folder.path = parent.getAbsolutePath();
                    folder.images = new ArrayList<>();
                    folders.put(folder.path, folder);
                }
                folder.images.add(item);
            } while (data.moveToNext());
        }

        List<ImageFolder> folderList = new ArrayList<>();
        // With no items the list stays empty, and no all-items folder is added.
        if (allItems.size() > 0) {
            ImageFolder all = new ImageFolder();
            all.name = video ? "所有视频" : activity.getString(R.string.all_images);
            all.path = "/";
            all.images = allItems;
            folderList.add(all);
            folderList.addAll(folders.values());
        }
        // Both callbacks get the same list. Each default does nothing, so an implementer overrides
        // only the one it needs.
        listener.onFoldersLoaded(folderList);
        listener.onFolderListLoaded(folderList);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * 文件夹加载完成；图片界面实现onFoldersLoaded，视频界面实现onFolderListLoaded
     */
    public interface FolderListener {
        default void onFoldersLoaded(List<ImageFolder> folders) {
        }

        default void onFolderListLoaded(List<ImageFolder> folders) {
        }
    }
}

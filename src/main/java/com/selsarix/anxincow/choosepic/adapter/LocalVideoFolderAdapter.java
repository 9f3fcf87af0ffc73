/*
 * Reuses the folder list for videos, changing only the count unit.
 */
package com.selsarix.anxincow.choosepic.adapter;

import android.app.Activity;

import com.selsarix.anxincow.choosepic.model.ImageFolder;

import java.util.List;

/**
 * 视频文件夹列表：封面为第一个视频的缩略图，显示名称和个数
 */
public class LocalVideoFolderAdapter extends ImageFolderAdapter {

    public LocalVideoFolderAdapter(Activity activity, List<ImageFolder> folders) {
        super(activity, folders);
    }

    /**
     * For example, 3 videos give "3个".
     */
    @Override
    protected String countUnit() {
        return "个";
    }
}

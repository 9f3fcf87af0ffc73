/*
 * Deletes cached files, either one path at a time or all plain files in a directory, without
 * checking whether each delete succeeded.
 */
package com.selsarix.anxincow.choosepic.video;

import java.io.File;

/**
 * 删除录制/压缩产生的视频缓存文件
 */
public class FileCacheCleaner {

    /**
     * 删除单个文件
     */
    public static void delete(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 删除文件夹内的所有文件，文件夹保留
     */
    public static void clean(String dirPath) {
        // listFiles gives null when the path is not a directory; only plain files are deleted, so
        // subfolders and their contents stay.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}

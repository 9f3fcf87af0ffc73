/*
 * Prepares and writes JPEG files for photos. createImageFile only makes sure the folder exists and
 * returns a File object for the name; it does not create the file itself. saveBitmap writes a
 * bitmap at quality 90.
 */
package com.selsarix.anxincow.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件保存
 */
public class ImageSaver {

    /**
     * 新建拍照用的图片文件 dir + name + ".jpg"，文件夹不存在时创建
     */
    public static File createImageFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // dir and name are joined with no separator, so dir needs a trailing slash: "/a/b/" and
        // "x" give "/a/b/x.jpg".
        return new File(dir + name + ".jpg");
    }

    /**
     * 将位图以JPEG格式写入path，已有文件被覆盖；没有位图时不写
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File folder = file.getParentFile();
        // getParentFile is null for a bare file name, which is why it is checked before mkdirs.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            // An IOException is only printed; the method returns normally either way.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // close runs in finally so the file handle is released even when compress or
                    // flush fails.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

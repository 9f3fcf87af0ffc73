package com.selsarix.anxincow.util.storage;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where live-view screenshots are saved: one folder per camera under the SDK's folder, one file
 * per capture named by its time. The paths it builds have no extension; the caller adds it.
 */
public class ImageStorageUtil {

    /**
     * baseDir/CapturePicture/deviceSerial_cameraId/yyyyMMddHHmmssSSS
     */
    public static String buildFilePath(String baseDir, String cameraId, String deviceSerial) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        File folder = new File(new File(baseDir, "CapturePicture"), deviceSerial + "_" + cameraId);
        return new File(folder, time).getPath();
    }

    /**
     * The file name part of the path.
     */
    public static String buildFileName(String filePath) {
        return new File(filePath).getName();
    }

    /**
     * Saves the bitmap as a JPEG named fileName in filePath's folder.
     */
    public static void saveBitmap(String filePath, String fileName, Bitmap bitmap) throws InnerException {
        File folder = new File(filePath).getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new InnerException("cannot create " + folder, 0);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new InnerException(e.getMessage(), 0);
        }
    }
}

package com.videogo.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry), whose cameras and cloud
 * can't be had here. Its cameras are plain picture sources (see EZPlayer): a snapshot is a frame
 * drawn for the camera and saved as a file, and each camera's SD card holds recordings made up from
 * the dates asked (every camera keeps the same schedule). Snapshots, searches and playing need the
 * access token the app set; without one it fails with ERROR_NO_ACCESS_TOKEN, as the SDK fails
 * without a valid token.
 */
public class EZOpenSDK {
    static final int ERROR_NO_ACCESS_TOKEN = 401;
    /** The SD card keeps this many days before today (loop recording overwrites older ones). */
    private static final int SD_CARD_DAYS = 7;
    /** A device records two ten-minute clips, at :00 and :30, every third hour. */
    private static final int CLIP_EVERY_HOURS = 3;
    private static final int CLIP_MINUTES = 10;

    private static EZOpenSDK instance;
    private volatile String accessToken;

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    void checkAccessToken() throws BaseException {
        if (accessToken == null || accessToken.length() == 0) {
            throw new BaseException("no access token", ERROR_NO_ACCESS_TOKEN);
        }
    }

    /**
     * Takes a snapshot of the camera now and returns the URL of the picture.
     */
    public String capturePicture(String deviceSerial, int cameraNo) throws BaseException {
        checkAccessToken();
        long now = System.currentTimeMillis();
        Bitmap frame = EZPlayer.drawFrame(deviceSerial + "-" + cameraNo, now);
        File dir = new File(System.getProperty("java.io.tmpdir"), "ezviz-snapshots");
        dir.mkdirs();
        File file = new File(dir, deviceSerial + "_" + cameraNo + "_" + now + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new InnerException(e.getMessage(), 0);
        } finally {
            frame.recycle();
        }
        return Uri.fromFile(file).toString();
    }

    public EZPlayer createPlayer(Context context, String cameraId) {
        return new EZPlayer(cameraId);
    }

    /**
     * The finished recordings on the camera's SD card that overlap [start, end], oldest first.
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String cameraId, Calendar start,
                                                                Calendar end) throws BaseException {
        checkAccessToken();
        long now = System.currentTimeMillis();
        Calendar oldest = midnight(Calendar.getInstance());
        oldest.add(Calendar.DAY_OF_YEAR, -SD_CARD_DAYS);
        Calendar day = midnight((Calendar) start.clone());
        if (day.before(oldest)) {
            day = oldest;
        }
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (; day.before(end) && day.getTimeInMillis() < now; day.add(Calendar.DAY_OF_YEAR, 1)) {
            for (int hour = 0; hour < 24; hour += CLIP_EVERY_HOURS) {
                for (int minute = 0; minute < 60; minute += 30) {
                    Calendar clipStart = (Calendar) day.clone();
                    clipStart.set(Calendar.HOUR_OF_DAY, hour);
                    clipStart.set(Calendar.MINUTE, minute);
                    Calendar clipStop = (Calendar) clipStart.clone();
                    clipStop.add(Calendar.MINUTE, CLIP_MINUTES);
                    if (clipStop.getTimeInMillis() <= now && clipStop.after(start)
                            && clipStart.before(end)) {
                        files.add(new EZDeviceRecordFile(clipStart, clipStop));
                    }
                }
            }
        }
        return files;
    }

    private static Calendar midnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}

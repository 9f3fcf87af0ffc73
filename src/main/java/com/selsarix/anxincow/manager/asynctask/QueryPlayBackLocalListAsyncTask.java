/*
 * Lists the recordings stored on one camera device for a day or a range of days and groups them
 * for display. searchLocalFile runs in the background and asks EZOpenSDK for record files from
 * midnight of the first day to 23:59:59 of the last. It converts them to CloudPartInfoFile with
 * 14-digit times, sorts them, clips them to the range and pairs neighbours from the same hour into
 * CloudPartInfoFileEx rows. Its return code (4, 2 or 10000) picks the callback method that
 * onPostExecute calls, and the constructor flags are handed back with success.
 */
package com.selsarix.anxincow.manager.asynctask;

import android.os.AsyncTask;

import com.selsarix.anxincow.model.CloudPartInfoFileEx;
import com.selsarix.anxincow.util.Logger;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 单个摄像设备回放列表查询
 */
public class QueryPlayBackLocalListAsyncTask extends AsyncTask<String, Void, Integer> {
    private static final String TAG = "selsarix";
    /**
     * Set from the exception's error code when the search throws; a null device leaves it at 0.
     */
    private int localErrorCode = 0;
    private int queryMode = 24;
    private String mCameraId = "";
    private QueryPlayBackListTaskCallback playBackListTaskCallback = null;
    private EZOpenSDK mEZOpenSDK;
    private List<CloudPartInfoFileEx> playBackListLocalItems = new ArrayList<>();
    /**
     * Holds the flat sorted records and is replaced on each search. Because clipping edits its
     * elements in place, it also carries the clipped times after grouping.
     */
    private List<CloudPartInfoFile> convertCalendarFiles;
    private Date startDate;
    private Date endDates;
    private DeviceInfoEx deviceInfoEx;
    private boolean mLoadAllData;
    private boolean mSingleData;

    /**
     * Single-day form: start and end are the same date, singleData is echoed back on success, and
     * mLoadAllData stays false.
     */
    public QueryPlayBackLocalListAsyncTask(String cameraId, Date date,
                                           final
                                           QueryPlayBackListTaskCallback callback, final
                                           DeviceInfoEx deviceInfoEx, boolean singleData) {
        super();
        mEZOpenSDK = EZOpenSDK.getInstance();
        mCameraId = cameraId;
        startDate = date;
        endDates = date;
        playBackListTaskCallback = callback;
        this.deviceInfoEx = deviceInfoEx;
        mSingleData = singleData;

    }

    public QueryPlayBackLocalListAsyncTask(String cameraId, Date startDate, Date endDates,
                                           final
                                           QueryPlayBackListTaskCallback callback, final
                                           DeviceInfoEx deviceInfoEx, boolean loadAllData) {
        super();
        mEZOpenSDK = EZOpenSDK.getInstance();
        mCameraId = cameraId;
        this.startDate = startDate;
        this.endDates = endDates;
        playBackListTaskCallback = callback;
        this.deviceInfoEx = deviceInfoEx;
        mLoadAllData = loadAllData;
        Logger.logMessage("构造函数--loadAllData->" + loadAllData);
        Logger.logMessage("构造函数--mLoadAllData->" + mLoadAllData);

    }

    @Override
    protected Integer doInBackground(String... params) {
        int result;
        try {
            result = searchLocalFile();
        } catch (BaseException e) {
            e.printStackTrace();
            // Any BaseException thrown from the search becomes code 10000, the same code returned
            // for a missing device.
            localErrorCode = e.getErrorCode();
            result = 10000;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 4) {
            Logger.logMessage("查询成功");
            Logger.logMessage("mLoadData--->" + mLoadAllData);
            Logger.logMessage("mSingleData--->" + mSingleData);
            playBackListTaskCallback.queryLocalSucess(playBackListLocalItems, convertCalendarFiles,
                    mLoadAllData, mSingleData);
        } else if (result == 2) {
            Logger.logMessage("没有数据");
            playBackListTaskCallback.queryLocalNoData();
        } else if (result == 10000) {
            Logger.logMessage("出现异常");
            playBackListTaskCallback.queryLocalException();
        }
    }

    /**
     * Formats to 14 digits, year through seconds, so a time of 14:05:09 ends the string with
     * 140509.
     */
    private String calendar2String(Calendar cal) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(cal.getTime());
    }

    private void convertEZDeviceRecordFile2CloudPartInfoFile(CloudPartInfoFile cloudPartInfoFile,
                                                             EZDeviceRecordFile
                                                                     ezDeviceRecordFile, int pos) {
        cloudPartInfoFile.setStartTime(calendar2String(ezDeviceRecordFile.getStartTime()));
        cloudPartInfoFile.setEndTime(calendar2String(ezDeviceRecordFile.getStopTime()));
        // Position is the index in the SDK's list, taken before sorting, so it need not match the
        // sorted order.
        cloudPartInfoFile.setPosition(pos);
    }

    /**
     * 搜索本地录像文件.
     */
    public int searchLocalFile() throws InnerException, HCNetSDKException, CASClientSDKException,
            PPVClientException {
        // Without device info no search is made, and the callback receives queryLocalException.
        if (deviceInfoEx == null) {
            LogUtil.errorLog(TAG, "searchLocalFile deviceInfoEx is NULL");
            return 10000;
        }
        playBackListLocalItems.clear();
        Date begin = DateTimeUtil.beginDate(startDate);
        Date end = DateTimeUtil.endDate(endDates);
        List<EZDeviceRecordFile> files = null;
        Calendar calStatrt = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStatrt.setTime(startDate);
        calEnd.setTime(endDates);
        calStatrt.set(Calendar.HOUR_OF_DAY, 0);
        calStatrt.set(Calendar.MINUTE, 0);
        calStatrt.set(Calendar.SECOND, 0);
        calEnd.set(Calendar.HOUR_OF_DAY, 23);
        calEnd.set(Calendar.MINUTE, 59);
        calEnd.set(Calendar.SECOND, 59);
        // A failed SDK search is caught here and leaves files null, so it ends as code 2 (no data)
        // rather than 10000.
        try {
            files = mEZOpenSDK.searchRecordFileFromDevice(mCameraId, calStatrt, calEnd);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        convertCalendarFiles = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                EZDeviceRecordFile sourceItem = files.get(i);
                CloudPartInfoFile destItem = new CloudPartInfoFile();
                convertEZDeviceRecordFile2CloudPartInfoFile(destItem, sourceItem, i);
                convertCalendarFiles.add(destItem);
            }
        }

        if (CollectionUtil.isNotEmpty(convertCalendarFiles)) {
            // Sorting by CloudPartInfoFile's own ordering puts the records in sequence, so the
            // pairing below compares true neighbours.
            Collections.sort(convertCalendarFiles);
        }
        int size = convertCalendarFiles.size();
        int i = 0;
        // 同一小时内相邻的两条录像合并为一项
        while (i < size) {
            CloudPartInfoFileEx rafi = new CloudPartInfoFileEx();
            CloudPartInfoFile record0 = getCloudPartInfoFile(convertCalendarFiles.get(i), begin,
                    end);
            Calendar cal = Utils.convert14Calender(record0.getStartTime());
            String hour = getHour(cal.get(Calendar.HOUR_OF_DAY));
            rafi.setHeadHour(hour);
            rafi.setDataOne(record0);
            // The pre-increment moves past record0 and the test checks that a next record exists.
            // i advances again only when that record is taken as the row's second item.
            if (++i <= size - 1) {
                CloudPartInfoFile record1 = getCloudPartInfoFile(convertCalendarFiles.get(i), begin, end);
                cal = Utils.convert14Calender(record1.getStartTime());
                String hour1 = getHour(cal.get(Calendar.HOUR_OF_DAY));
                if (hour.equals(hour1)) {
                    rafi.setDataTwo(record1);
                    ++i;
                }
            }
            playBackListLocalItems.add(rafi);
        }
        if (CollectionUtil.isNotEmpty(playBackListLocalItems)) {
            return 4;
        }
        return 2;
    }

    /**
     * Clamps a record to the query window: a start before begin is raised to begin and an end
     * after end is lowered to it. The formatted times are written back into the same object, which
     * is then returned.
     */
    private CloudPartInfoFile getCloudPartInfoFile(CloudPartInfoFile src, Date begin, Date end) {
        Calendar recordStart = Utils.convert14Calender(src.getStartTime());
        if (recordStart.getTimeInMillis() < begin.getTime()) {
            recordStart = Calendar.getInstance();
            recordStart.setTime(begin);
        }
        Calendar recordEnd = Utils.convert14Calender(src.getEndTime());
        if (recordEnd.getTimeInMillis() > end.getTime()) {
            recordEnd = Calendar.getInstance();
            recordEnd.setTime(end);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        src.setStartTime(format.format(recordStart.getTime()));
        src.setEndTime(format.format(recordEnd.getTime()));

        return src;
    }

    private String getHour(int hour) {

        // The hour is unpadded, so hour 9 is the string 9 and the equality check compares hours as
        // numbers in text.
        return hour + "";
    }

    /**
     * These methods are called from onPostExecute, so they run on the main thread, and the result
     * code picks which one runs.
     */
    public interface QueryPlayBackListTaskCallback {
        // 查询数据成功
        public void queryLocalSucess(List<CloudPartInfoFileEx> list, List<CloudPartInfoFile>
                records, boolean loadAllData, boolean mSingleData);

        /**
         * 没有数据
         */
        public void queryLocalNoData();

        /**
         * 加载数据异常
         */
        public void queryLocalException();

    }
}

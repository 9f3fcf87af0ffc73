package com.videogo.openapi.bean.resp;

import com.videogo.util.Utils;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): one recording as the
 * playback lists show it, with "yyyyMMddHHmmss" start and end times; files order by start time.
 */
public class CloudPartInfoFile implements Comparable<CloudPartInfoFile> {
    private String startTime;
    private String endTime;
    private int position;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // The stand-in has no cloud storage: every file is a device recording, which has no cover
    // picture, no checksum and no size known before it is played.
    public boolean isCloud() {
        return false;
    }

    public String getPicUrl() {
        return null;
    }

    public String getKeyCheckSum() {
        return null;
    }

    public long getFileSize() {
        return 0;
    }

    public long getStartMillis() {
        return Utils.convert14Calender(startTime).getTimeInMillis();
    }

    public long getEndMillis() {
        return Utils.convert14Calender(endTime).getTimeInMillis();
    }

    @Override
    public int compareTo(CloudPartInfoFile other) {
        // Fourteen-digit times sort as text in time order.
        return startTime.compareTo(other.startTime);
    }
}

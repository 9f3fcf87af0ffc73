package com.selsarix.anxincow.model;

/**
 * The recording a timeline cover was tapped for.
 */
public class ClickedListItem {
    private int position;
    /**
     * 0 for a cloud recording, 1 for a device one.
     */
    private int type;
    private long beginTime;
    private long endTime;
    /**
     * The row of the timeline the cover sits in.
     */
    private int uiPosition;
    private long fileSize;

    public ClickedListItem(int position, int type, long beginTime, long endTime, int uiPosition) {
        this.position = position;
        this.type = type;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.uiPosition = uiPosition;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}

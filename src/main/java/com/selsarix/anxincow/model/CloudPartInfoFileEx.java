package com.selsarix.anxincow.model;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

/**
 * One row of the recordings timeline: up to two recordings that start in the same hour, under
 * that hour's header.
 */
public class CloudPartInfoFileEx {
    private CloudPartInfoFile dataOne;
    private CloudPartInfoFile dataTwo;
    private String headHour;
    /**
     * Marks a "more" row, which shows no recordings. Nothing builds one yet, so it stays false.
     */
    private boolean more;

    public CloudPartInfoFile getDataOne() {
        return dataOne;
    }

    public void setDataOne(CloudPartInfoFile dataOne) {
        this.dataOne = dataOne;
    }

    public CloudPartInfoFile getDataTwo() {
        return dataTwo;
    }

    public void setDataTwo(CloudPartInfoFile dataTwo) {
        this.dataTwo = dataTwo;
    }

    public String getHeadHour() {
        return headHour;
    }

    public void setHeadHour(String headHour) {
        this.headHour = headHour;
    }

    public boolean isMore() {
        return more;
    }
}

/*
 * Models historical monitoring data for a chart. data.list holds DataList points, each with a
 * monitor count, two time strings and an int onNum, and data.yNum holds the y-axis start, end and
 * length as strings. The points have setters; the top levels are read-only.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * Des：历史监测数据
 */
public class CowRecordModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DataList> list;
        private YInfo yNum;

        public List<DataList> getList() {
            return list;
        }

        public YInfo getyNum() {
            return yNum;
        }
    }


    /**
     * start, end and length are strings with no link enforced between them; nothing checks that
     * start is below end or that length matches their span.
     */
    public class YInfo {
        private String start;
        private String end;
        private String length;

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getLength() {
            return length;
        }
    }


    public class DataList {
        /**
         * monitorNum is a String while onNum is an int, so comparing the two requires parsing
         * monitorNum first.
         */
        private String monitorNum;
        private String monitorTime;
        /**
         * A second, separate time field; its setter does not touch monitorTime, and the two are
         * not kept in step.
         */
        private String monitorTime2;
        private int onNum;

        public String getMonitorNum() {
            return monitorNum;
        }

        public void setMonitorNum(String monitorNum) {
            this.monitorNum = monitorNum;
        }

        public String getMonitorTime() {
            return monitorTime;
        }

        public void setMonitorTime(String monitorTime) {
            this.monitorTime = monitorTime;
        }

        public String getMonitorTime2() {
            return monitorTime2;
        }

        public void setMonitorTime2(String monitorTime2) {
            this.monitorTime2 = monitorTime2;
        }

        public int getOnNum() {
            return onNum;
        }

        public void setOnNum(int onNum) {
            this.onNum = onNum;
        }
    }
}

/*
 * Models the result of a cow count check. data holds onNum, monitorNum and a diverse value, all
 * strings, plus a DetailListen list, where each entry gives an idno, a shed name and a last listen
 * time. Unlike the top level, the entries have setters, so callers can edit them.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * Des  查看牛只核定结果
 */
public class CowCheckModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String onNum;
        private String monitorNum;
        /**
         * Stored as given and not computed here. With onNum "10" and monitorNum "8", diverse holds
         * whatever value was set, not "2", unless the source supplied it.
         */
        private String diverse;
        private List<DetailListen> detailListen;

        public String getOnNum() {
            return onNum;
        }

        public String getMonitorNum() {
            return monitorNum;
        }

        public String getDiverse() {
            return diverse;
        }

        /**
         * Null when nothing assigned it; callers should check before iterating.
         */
        public List<DetailListen> getDetailListen() {
            return detailListen;
        }
    }


    public class DetailListen {
        private String idno;
        private String shedName;
        private String lastListenTime;

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getShedName() {
            return shedName;
        }

        public void setShedName(String shedName) {
            this.shedName = shedName;
        }

        public String getLastListenTime() {
            return lastListenTime;
        }

        public void setLastListenTime(String lastListenTime) {
            this.lastListenTime = lastListenTime;
        }
    }
}

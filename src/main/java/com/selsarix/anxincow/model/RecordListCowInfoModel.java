/*
 * Extends BaseModel with a data field that holds a list of DataList entries. Each entry has an id,
 * an idno, an inDate with a separate display form, and a shed name. Callers reach the entries
 * through getData then getList. Every field has a setter except inDateShow.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 历史记录细化
 */

public class RecordListCowInfoModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Stays null unless assigned, so callers check it before iterating.
         */
        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }
    }

    public class DataList {
        /**
         * 编号
         */
        private String id;
        /**
         * 牛编号
         */
        private String idno;
        /**
         * 入栏日期
         */
        private String inDate;
        /**
         * 圈舍名称
         */
        private String shedName;
        /**
         * 时间
         */
        private String inDateShow;

        /**
         * Has no setter, so changing inDate through setInDate leaves inDateShow with its old text.
         */
        public String getInDateShow() {
            return inDateShow;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getInDate() {
            return inDate;
        }

        /**
         * Stored as given; no date parsing or validation happens here.
         */
        public void setInDate(String inDate) {
            this.inDate = inDate;
        }

        public String getShedName() {
            return shedName;
        }

        public void setShedName(String shedName) {
            this.shedName = shedName;
        }
    }
}

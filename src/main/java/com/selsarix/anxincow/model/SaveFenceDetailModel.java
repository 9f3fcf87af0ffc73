/*
 * Extends BaseModel with a data field that holds a list of DataList entries. Each entry has an id,
 * idno, inWeight and liveDays, all as read-only Strings.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 圈舍详细单
 */

public class SaveFenceDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }

    }

    public class DataList {
        /**
         * id
         */
        private String id;
        /**
         * 编号
         */
        private String idno;
        /**
         * 体重
         */
        private String inWeight;
        /**
         * 存活天数
         */
        private String liveDays;

        public String getId() {
            return id;
        }

        public String getIdno() {
            return idno;
        }

        public String getInWeight() {
            return inWeight;
        }

        /**
         * liveDays is text, so parse it before comparing or sorting numerically; as strings, "10"
         * sorts before "9".
         */
        public String getLiveDays() {
            return liveDays;
        }
    }
}

/*
 * Extends BaseModel with one data field. getData returns a DataList that holds count and cowAmount
 * totals and a list of DataItems, each giving a shedId, a shedName and a count.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 圈舍信息
 */

public class SaveFenceInfoModel extends BaseModel {

    private DataList data;

    public DataList getData() {
        return data;
    }

    public class DataList {
        /**
         * count and cowAmount are Strings set independently of items, and nothing here sums the
         * items' counts to check them.
         */
        private String count;
        private String cowAmount;
        private List<DataItems> items;

        public String getCount() {
            return count;
        }

        public String getCowAmount() {
            return cowAmount;
        }

        public List<DataItems> getItems() {
            return items;
        }
    }

    public class DataItems {
        /**
         * 圈舍id
         */
        private String shedId;
        /**
         * 数量
         */
        private String count;
        /**
         * 圈舍名
         */
        private String shedName;

        public String getShedId() {
            return shedId;
        }

        /**
         * Text, so totals across items need parsing first.
         */
        public String getCount() {
            return count;
        }

        public String getShedName() {
            return shedName;
        }
    }
}

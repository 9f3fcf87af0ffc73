/*
 * Holds a response listing cattle sheds, each an id and a name, reached through
 * getData().getList(). The rows are plain objects and are not Parcelable.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 待消毒牛舍
 */

public class XiaoDuModel extends BaseModel {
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
         * 牛舍id
         */
        private String id;
        /**
         * 牛舍名
         */
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

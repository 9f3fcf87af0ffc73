/*
 * Holds the cow-shed list: data.list has one CowSheInfo per shed with its id and name, filled by
 * name from outside; the list is null when the response lacks it.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 牛舍列表
 */

public class CowSheModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<CowSheInfo> list;

        public ArrayList<CowSheInfo> getList() {
            return list;
        }
    }

    public class CowSheInfo {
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

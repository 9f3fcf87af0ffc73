/*
 * Extends BaseModel with a data field that holds a list of RecordListInfo entries. Each entry has
 * a count, a kind code with its name, an operation date with a display form, and a detail text,
 * all as read-only Strings.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 历史记录Model
 */

public class RecordListModel extends BaseModel {
    private RecordListBean data;

    public RecordListBean getData() {
        return data;
    }

    public class RecordListBean {
        /**
         * Stays null unless assigned, and getList returns this same ArrayList, so edits made
         * through it change the model.
         */
        private ArrayList<RecordListInfo> list;

        public ArrayList<RecordListInfo> getList() {
            return list;
        }
    }

    /**
     * 历史记录详情
     */
    public class RecordListInfo {
        /**
         * 数量
         */
        private String count;
        /**
         * 种类
         */
        private String kind;
        /**
         * 时间(日期)
         */
        private String opDate;
        /**
         * 种类名称
         */
        private String kindName;
        /**
         * 年份日期
         */
        private String opDateShow;
        /**
         * 详情
         */
        private String detail;

        /**
         * count is text, not an int, so it must be parsed before arithmetic.
         */
        public String getCount() {
            return count;
        }

        public String getKind() {
            return kind;
        }

        public String getOpDate() {
            return opDate;
        }

        public String getKindName() {
            return kindName;
        }

        public String getOpDateShow() {
            return opDateShow;
        }

        public String getDetail() {
            return detail;
        }
    }
}

/*
 * Extends BaseModel with one paged data field. getData returns a SaleCowSearchBean that holds page
 * numbers and counts as ints plus a list of SaleCowSearchInfo entries.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 销售单查询
 */

public class SaleCowSearchModel extends BaseModel {
    private SaleCowSearchBean data;

    public SaleCowSearchBean getData() {
        return data;
    }

    public class SaleCowSearchBean {
        /**
         * 当前页
         */
        private int page;
        /**
         * 每页数量
         */
        private int pSize;
        /**
         * 总页数
         */
        private int pages;
        /**
         * 总数
         */
        private int count;
        /**
         * Its size is not tied to count by this class, and it is null unless assigned. The paging
         * ints read 0 when never set.
         */
        private ArrayList<SaleCowSearchInfo> list;

        public ArrayList<SaleCowSearchInfo> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }

        public int getPages() {
            return pages;
        }

        public int getpSize() {
            return pSize;
        }

        public int getPage() {
            return page;
        }

    }
}

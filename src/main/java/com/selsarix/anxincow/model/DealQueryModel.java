/*
 * Holds one page of query results: getData returns a DealQueryBean with int paging values p,
 * pageSize, pages and count plus a list of DealQueryInfo rows of string values. Only getters
 * exist, so fields stay null or 0 unless set from outside, and the inner classes need an enclosing
 * DealQueryModel to be created.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class DealQueryModel extends BaseModel {
    private DealQueryBean data;

    public DealQueryBean getData() {
        return data;
    }

    public class DealQueryBean {
        private int p;
        private int pageSize;
        private int pages;
        private int count;
        private ArrayList<DealQueryInfo> list;

        public int getP() {
            return p;
        }

        public int getPages() {
            return pages;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<DealQueryInfo> getList() {
            return list;
        }
    }

    public class DealQueryInfo {
        private String id;
        private String cowCount;
        private String tradeDate;
        /**
         * All row values, including totalMoney, are strings; parse before summing and expect null
         * when absent.
         */
        private String buyer;
        private String totalMoney;

        public String getId() {
            return id;
        }

        public String getCowCount() {
            return cowCount;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public String getBuyer() {
            return buyer;
        }

        public String getTotalMoney() {
            return totalMoney;
        }
    }
}

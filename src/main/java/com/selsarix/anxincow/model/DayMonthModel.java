/*
 * Holds a paged list of per-period trade rows: getData returns a DayMonthBean whose PageInfo
 * carries the paging counters and whose list carries DayMonthInfo rows. No constructor or setter
 * is declared, so every field keeps its Java default (null for objects, 0 for ints) unless it is
 * set from outside, for example by reflection. The nested classes are non-static inner classes, so
 * an instance can only be created through an enclosing DayMonthModel instance.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class DayMonthModel extends BaseModel {
    /**
     * Null until populated, so callers check it before calling getPage or getList.
     */
    private DayMonthBean data;

    public DayMonthBean getData() {
        return data;
    }

    public class DayMonthBean {
        private PageInfo page;
        private ArrayList<DayMonthInfo> list;

        public PageInfo getPage() {
            return page;
        }

        public ArrayList<DayMonthInfo> getList() {
            return list;
        }
    }

    public class PageInfo {
        private int pageSize;
        private int page;
        private int countPage;
        /**
         * pSize sits beside pageSize and is returned separately; nothing here relates the two
         * values.
         */
        private int pSize;
        private int pages;
        private int count;

        public int getPageSize() {
            return pageSize;
        }

        public int getPage() {
            return page;
        }

        public int getCountPage() {
            return countPage;
        }

        public int getpSize() {
            return pSize;
        }

        public int getPages() {
            return pages;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * All six row values are strings, so counts and money must be parsed before any arithmetic and
     * read null when absent.
     */
    public class DayMonthInfo {
        private String cowCount;
        private String amount;
        private String months;
        private String num;
        private String money;
        private String tradeDate;

        public String getTradeDate() {
            return tradeDate;
        }

        public String getCowCount() {
            return cowCount;
        }

        public String getAmount() {
            return amount;
        }

        public String getMonths() {
            return months;
        }

        public String getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }
    }
}

/*
 * Models one page of sale records. data.list holds CowSaleInfo entries (buyer, order id, counts,
 * total price, sale time, seller, payment way with display text), and data.pages holds the paging
 * numbers. Every class is read-only through getters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * Des：牛的售卖信息集合
 */
public class CowSaleModel extends BaseModel {
    private CowSaleBean data;

    public CowSaleBean getData() {
        return data;
    }

    public class CowSaleBean {
        private ArrayList<CowSaleInfo> list;
        /**
         * The field is named pages but has the type Counts, which holds the paging numbers.
         */
        private Counts pages;

        public Counts getPages() {
            return pages;
        }

        public ArrayList<CowSaleInfo> getList() {
            return list;
        }
    }

    /**
     * count, page, pageSize and countPage are ints that default to 0 and are not derived from each
     * other. For example, with count 45 and pageSize 20, a caller expecting 3 pages must rely on
     * the countPage value it was given, because nothing computes it here.
     */
    public class Counts {
        private int count;
        private int page;
        private int pageSize;
        private int countPage;

        public int getCount() {
            return count;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getCountPage() {
            return countPage;
        }
    }

    public class CowSaleInfo {
        private String saleId;
        private String userId;
        private String userName;
        private String saleOrderId;
        /**
         * total, maleCount and femaleCount are strings set apart from each other. Male "3" and
         * female "2" do not force total to be "5", and any arithmetic needs parsing first.
         */
        private String total;
        private String maleCount;
        private String femaleCount;
        private String totalPrice;
        private String saleTime;
        private String saler;
        /**
         * payWay and payWayDisplay are separate; nothing maps the code to its display text.
         */
        private String payWay;
        private String payWayDisplay;

        public String getSaleId() {
            return saleId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        public String getTotal() {
            return total;
        }

        public String getMaleCount() {
            return maleCount;
        }

        public String getFemaleCount() {
            return femaleCount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getSaleTime() {
            return saleTime;
        }

        public String getSaler() {
            return saler;
        }

        public String getPayWay() {
            return payWay;
        }

        public String getPayWayDisplay() {
            return payWayDisplay;
        }
    }
}

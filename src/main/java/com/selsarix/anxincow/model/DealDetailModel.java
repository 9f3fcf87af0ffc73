/*
 * Carries the detail of one trade view: getData returns a Data holding image references, a
 * TradeInfo with a date and its DataList rows, a SellData with a total and SellList entries, and
 * an intro URL string. The holder types expose only getters, while DataList and SellList also have
 * setters, so their rows can be built or edited after loading. All nested types are non-static
 * inner classes, so each instance needs an enclosing DealDetailModel to be created. Fields default
 * to null, 0 or false until assigned.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DealDetailModel extends BaseModel {

    /**
     * Null until assigned; every nested lookup starts here, so a caller checks it first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private Img img;
        private TradeInfo tradeInfo;
        private SellData sellData;
        private String introUrl;

        public Img getImg() {
            return img;
        }

        public TradeInfo getTradeInfo() {
            return tradeInfo;
        }

        public SellData getSellData() {
            return sellData;
        }

        public String getIntroUrl() {
            return introUrl;
        }
    }

    /**
     * Three string image references of different sizes; none is checked here, so any of them may
     * be null.
     */
    public class Img {
        private String midel;
        private String small;
        private String big;

        public String getSmall() {
            return small;
        }

        public String getMidel() {
            return midel;
        }

        public String getBig() {
            return big;
        }
    }

    public class TradeInfo {
        private String tradeDate;
        /**
         * May be null or empty; callers iterating it guard against both.
         */
        private ArrayList<DataList> list;

        public String getTradeDate() {
            return tradeDate;
        }

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    /**
     * Mutable row type, unlike the read-only holders around it, so a caller can build or adjust a
     * row itself, including its empty flag.
     */
    public class DataList {
        private String mid;
        private String tradeType;
        private String tradeTypeDisplay;
        private String tradeDate;
        private String avgUnitPrice;
        /**
         * numbers is an int while the other values are strings, so it reads 0 when not set rather
         * than null.
         */
        private int numbers;
        private String rise;
        /**
         * The getter is isEmpty() and the setter setEmpty(), so by JavaBeans naming the property
         * is called empty, not isEmpty.
         */
        private boolean isEmpty;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getTradeTypeDisplay() {
            return tradeTypeDisplay;
        }

        public void setTradeTypeDisplay(String tradeTypeDisplay) {
            this.tradeTypeDisplay = tradeTypeDisplay;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public String getAvgUnitPrice() {
            return avgUnitPrice;
        }

        public void setAvgUnitPrice(String avgUnitPrice) {
            this.avgUnitPrice = avgUnitPrice;
        }

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }

        public String getRise() {
            return rise;
        }

        public void setRise(String rise) {
            this.rise = rise;
        }

        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }
    }

    public class SellData {
        /**
         * The total is kept as a string and is not summed from the list; nothing here checks that
         * it matches the entries.
         */
        private String totalOnSell;
        private ArrayList<SellList> list;

        public String getTotalOnSell() {
            return totalOnSell;
        }

        public ArrayList<SellList> getList() {
            return list;
        }
    }

    /**
     * Implements Serializable, unlike the other nested types here, so entries can go through Java
     * object serialization.
     */
    public class SellList implements Serializable {
        private String seller;
        /**
         * sellData is a plain string field of a row, distinct from the SellData class that holds
         * the list.
         */
        private String sellData;
        private String contact;
        private String remark;
        /**
         * total is an int and defaults to 0 when unset, unlike the string fields, which default to
         * null.
         */
        private int total;

        public String getSeller() {
            return seller;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }

        public String getSellData() {
            return sellData;
        }

        public void setSellData(String sellData) {
            this.sellData = sellData;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}

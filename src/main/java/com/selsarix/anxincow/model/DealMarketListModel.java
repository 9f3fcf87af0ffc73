/*
 * Models one page of a listing: getData returns a Data with paging values and a list of DataList
 * rows, each a set of string fields with getters and setters. Data is read-only, while DataList
 * rows can be changed after loading. Both nested types are non-static inner classes bound to an
 * enclosing DealMarketListModel.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class DealMarketListModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int pSize;
        private int page;
        private int pages;
        /**
         * count is a String while the other paging values are ints, so it must be parsed before
         * arithmetic and may be null.
         */
        private String count;
        private ArrayList<DataList> list;

        /**
         * getPSize and getpSize both return the same pSize field, so either may be used.
         */
        public int getPSize() {
            return pSize;
        }

        public int getPage() {
            return page;
        }

        public int getPages() {
            return pages;
        }

        public String getCount() {
            return count;
        }

        public int getpSize() {
            return pSize;
        }

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    public class DataList {
        private String id;
        /**
         * Accessors for mCode and sName are named getMCode/setMCode and getSName/setSName; under
         * JavaBeans introspection the property name derived from them is MCode and SName, since a
         * name whose first two letters are upper case is not decapitalized.
         */
        private String mCode;
        private String name;
        private String sName;
        private String dailyTrading;
        private String openDays;
        private String tradeTypeStr;
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMCode() {
            return mCode;
        }

        public void setMCode(String mCode) {
            this.mCode = mCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSName() {
            return sName;
        }

        public void setSName(String sName) {
            this.sName = sName;
        }

        public String getDailyTrading() {
            return dailyTrading;
        }

        public void setDailyTrading(String dailyTrading) {
            this.dailyTrading = dailyTrading;
        }

        public String getOpenDays() {
            return openDays;
        }

        public void setOpenDays(String openDays) {
            this.openDays = openDays;
        }

        public String getTradeTypeStr() {
            return tradeTypeStr;
        }

        public void setTradeTypeStr(String tradeTypeStr) {
            this.tradeTypeStr = tradeTypeStr;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}

/*
 * Holds one page of entries: getData returns a MyIssueBean with int paging values page, pSize,
 * pages and count plus a list of MyIssueInfo rows. Each row is a set of string fields, namely
 * title, number, image, date, ids, type, display price and numUnit, read through getters only.
 * Fields stay null or 0 until set from outside, and the nested types need an enclosing
 * MyIssueModel.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class MyIssueModel extends BaseModel {
    private MyIssueBean data;

    public MyIssueBean getData() {
        return data;
    }

    public class MyIssueBean {
        private int page;
        private int pSize;
        private int pages;
        private int count;
        private ArrayList<MyIssueInfo> list;

        public int getPage() {
            return page;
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

        public ArrayList<MyIssueInfo> getList() {
            return list;
        }
    }

    public class MyIssueInfo {
        private String title;
        /**
         * number and numUnit come as two separate strings; this class never joins them.
         */
        private String number;
        private String img;
        private String date;
        private String dealId;
        private String userId;
        private String type;
        private String priceDisplay;
        private String numUnit;

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }

        public String getImg() {
            return img;
        }

        public String getDate() {
            return date;
        }

        public String getDealId() {
            return dealId;
        }

        public String getUserId() {
            return userId;
        }

        public String getType() {
            return type;
        }

        public String getPriceDisplay() {
            return priceDisplay;
        }

        public String getNumUnit() {
            return numUnit;
        }
    }
}

/*
 * Extends BaseModel with one paged data field. getData returns a PurchaseListBean that holds
 * paging numbers and a list of PurchaseListInfo entries. Each entry has a farm name, order id,
 * number, date, user id, extra-info flag, id and total amount. Every field is read-only through
 * getters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 单头录入外部购入的Model
 */

public class PurchaseListModel extends BaseModel {
    private PurchaseListBean data;

    public PurchaseListBean getData() {
        return data;
    }

    public class PurchaseListBean {
        /**
         * The paging values are ints, so any one that is never set reads as 0 rather than null.
         */
        private int page;
        private int pSize;
        private int pages;
        private int count;
        /**
         * May be null, and nothing here ties its size to count or pSize.
         */
        private ArrayList<PurchaseListInfo> list;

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

        public ArrayList<PurchaseListInfo> getList() {
            return list;
        }
    }

    /**
     * 外部购入列表详情
     */
    public class PurchaseListInfo {
        /**
         * 饲养户名称
         */
        private String farmName;
        /**
         * 订单号
         */
        private String orderId;
        /**
         * 单数
         */
        private String number;
        /**
         * 时间
         */
        private String date;
        private String userId;
        /**
         * 是否有其他信息
         */
        private String isExtInfo;
        /**
         * 编号（标识）
         */
        private String id;
        /**
         * 总金额
         */
        private String totalMoney;

        public String getFarmName() {
            return farmName;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getNumber() {
            return number;
        }

        public String getDate() {
            return date;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * isExtInfo is a String, not a boolean, so callers test its text rather than a true/false
         * value.
         */
        public String getIsExtInfo() {
            return isExtInfo;
        }

        public String getId() {
            return id;
        }

        /**
         * totalMoney is text and must be parsed before summing across entries.
         */
        public String getTotalMoney() {
            return totalMoney;
        }
    }
}

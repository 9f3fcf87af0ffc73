/*
 * Holds one search result entry: a CowSearchInfo detail record, two picture lists, a default
 * picture, a status and three boolean flags, all read through getters. The outer class and the
 * inner CowSearchInfo both implement Serializable.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 牛item的information
 */

public class SaleCowSearchInfo implements Serializable {

    /**
     * 图片展示（第一张）
     */
    private String defaultPic;

    /**
     * Declared before its field isUpload, which Java allows. It returns false when the flag was
     * never set.
     */
    public boolean isUpload() {
        return isUpload;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * SaleCowSearchInfo. Serializing an instance also writes that enclosing object.
     */
    public class CowSearchInfo implements Serializable {
        private String id;
        private String idno;
        private String buyOrderId;
        private String status;
        private String kind;
        private String sex;
        private String totalPrice;
        private String unitPrice;
        private String weight;

        public String getId() {
            return id;
        }

        public String getIdno() {
            return idno;
        }

        public String getBuyOrderId() {
            return buyOrderId;
        }

        public String getStatus() {
            return status;
        }

        public String getKind() {
            return kind;
        }

        public String getSex() {
            return sex;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getWeight() {
            return weight;
        }
    }

    /**
     * 牛数据详情
     */
    private CowSearchInfo detail;
    /**
     * 图片展示
     */
    private ArrayList<String> pics;
    /**
     * Kept apart from pics; getShow and getPics each return their own stored list, and either may
     * be null.
     */
    private ArrayList<String> show;
    /**
     * 状态
     */
    private String status;
    /**
     * 是否可编辑
     */
    private boolean isEditable;
    /**
     * 是否可删除
     */
    private boolean isDeletable;
    /**
     * 是否上传
     */
    private boolean isUpload;

    public CowSearchInfo getDetail() {
        return detail;
    }

    public ArrayList<String> getShow() {
        return show;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public String getStatus() {
        return status;
    }

    /**
     * isEditable and isDeletable both return false when never set.
     */
    public boolean isEditable() {
        return isEditable;
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    public String getDefaultPic() {
        return defaultPic;
    }
}

/*
 * Holds one sales record as plain Strings. It covers ids, counts by sex and in total, unit and
 * total prices, feed-fee values, the seller and time, a payment way with its display text,
 * customer details, a remark and an editable flag. It implements Serializable and exposes only
 * getters, so once filled it can be written through Java serialization, since every field is a
 * String.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;

public class SaleCowDetailInfo implements Serializable {

    /**
     * 销售编号
     */
    private String saleId;
    /**
     * 销售单号
     */
    private String saleOrderId;
    /**
     * 销售总数量
     */
    private String totalCount;
    /**
     * 销售单价
     */
    private String fee;
    /**
     * 饲养费总计
     */
    private String sellFeedFeeTotal;
    /**
     * 销售总金额
     */
    private String totalPrice;
    /**
     * 销售经手人
     */
    private String saler;
    /**
     * 销售时间
     */
    private String saleTime;
    /**
     * 结算方式
     */
    private String payWay;
    /**
     * 结算方式显示内容
     */
    private String payWayDisplay;
    /**
     * 客户名称
     */
    private String customer;
    /**
     * 客户电话
     */
    private String customerMobile;
    /**
     * 客户地址
     */
    private String customerAddress;
    /**
     * 备注
     */
    private String remark;
    /**
     * 是否可编辑
     */
    private String isEditable;
    /**
     * 公母混销的饲养费单价
     */
    private String sellFeedFee;
    /**
     * 公牛数量
     */
    private String maleCount;
    /**
     * 母牛数量
     */
    private String femaleCount;


    public String getSaleId() {
        return saleId;
    }

    public String getSaleOrderId() {
        return saleOrderId;
    }

    public String getMaleCount() {
        return maleCount;
    }

    public String getFemaleCount() {
        return femaleCount;
    }

    /**
     * totalCount is stored separately from maleCount and femaleCount. Nothing here checks that it
     * equals their sum; for example, 3 and 2 against a totalCount of 6 is accepted as is.
     */
    public String getTotalCount() {
        return totalCount;
    }

    /**
     * totalPrice, fee and sellFeedFeeTotal are text and must be parsed before any arithmetic.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getFee() {
        return fee;
    }

    public String getSellFeedFeeTotal() {
        return sellFeedFeeTotal;
    }

    public String getSaler() {
        return saler;
    }

    public String getSaleTime() {
        return saleTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPayWayDisplay() {
        return payWayDisplay;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns text, not a boolean, so callers compare the string; it is null when never set.
     */
    public String getIsEditable() {
        return isEditable;
    }

    public String getSellFeedFee() {
        return sellFeedFee;
    }
}

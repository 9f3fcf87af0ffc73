/*
 * Carries a purchase order's settlement values to the edit screen as a Serializable. It has only
 * getters, so its fields are filled by name from outside, and all amounts, fees and times are
 * strings.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;

/**
 * 采购单其他信息（结算方式、费用），编辑时传递
 */
public class ShowOtherInfo implements Serializable {
    private String id;
    private String totalMoney;
    /**
     * payWay and payWayDisplay are separate fields; nothing here maps one to the other.
     */
    private String payWay;
    private String payWayDisplay;
    /**
     * "0000-00-00 00:00:00" 或 "无" 表示没有后结时间
     */
    private String finishPayTime;
    private String transitFee;
    private String otherFee;

    public String getId() {
        return id;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPayWayDisplay() {
        return payWayDisplay;
    }

    public String getFinishPayTime() {
        return finishPayTime;
    }

    public String getTransitFee() {
        return transitFee;
    }

    public String getOtherFee() {
        return otherFee;
    }
}

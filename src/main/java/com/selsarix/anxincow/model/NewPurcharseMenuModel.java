/*
 * Holds the id returned after a purchase order is created; data.orderId is null if the response
 * lacks it.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

/**
 * 新建采购单返回的采购单号
 */
public class NewPurcharseMenuModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}

package com.selsarix.anxincow.model;

import java.io.Serializable;

/**
 * Two strings with no setters and no constructor. Both stay null unless filled from outside.
 */
public class OutStockInfo implements Serializable {
    private String userName;
    private String orderId;

    public String getUserName() {
        return userName;
    }

    public String getOrderId() {
        return orderId;
    }
}

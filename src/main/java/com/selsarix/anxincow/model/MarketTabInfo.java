/*
 * Plain serializable holder of a mid, a trade type and its display text, with getters and setters;
 * implementing Serializable lets instances go through Java object serialization, and all fields
 * start as null.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;

public class MarketTabInfo implements Serializable{
    private String mid;
    private String tradeType;
    private String tradeTypeDisplay;

    public String getTradeTypeDisplay() {
        return tradeTypeDisplay;
    }

    public String getMid() {
        return mid;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeTypeDisplay(String tradeTypeDisplay) {
        this.tradeTypeDisplay = tradeTypeDisplay;
    }
}

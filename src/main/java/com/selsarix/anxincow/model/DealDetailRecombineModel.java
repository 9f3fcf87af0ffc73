package com.selsarix.anxincow.model;

/**
 * One row of a trade's detail: DealDetailPresenter flattens the showInfo groups into these, and
 * line marks the last row of a group.
 */
public class DealDetailRecombineModel {
    private String value;
    private String tradeDate;
    private boolean line;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }
}

/*
 * Holds trend data: getData returns a MarketTrendBean with two XYAxis values named volumeLine and
 * priceLine, plus a list of MarketTrendInfo rows. Each row's values, including average unit price,
 * rise and numbers, are strings, so they need parsing before any arithmetic. Only getters exist,
 * so fields stay null until set from outside, and the inner classes need an enclosing
 * MarketTrendModel.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 市场数据-价格趋势
 */

public class MarketTrendModel extends BaseModel {
    private MarketTrendBean data;

    public MarketTrendBean getData() {
        return data;
    }

    public class MarketTrendBean {
        private XYAxis volumeLine;
        private XYAxis priceLine;
        private ArrayList<MarketTrendInfo> list;

        public XYAxis getPriceLine() {
            return priceLine;
        }

        public XYAxis getVolumeLine() {
            return volumeLine;
        }

        public ArrayList<MarketTrendInfo> getList() {
            return list;
        }
    }

    public class MarketTrendInfo {
        private String mid;
        private String tradeType;
        private String tradeDate;
        private String avgUnitPrice;
        private String rise;
        /**
         * numbers is a String here, while DealDetailModel.DataList stores a field of the same name
         * as an int.
         */
        private String numbers;

        public String getMid() {
            return mid;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public String getAvgUnitPrice() {
            return avgUnitPrice;
        }

        public String getRise() {
            return rise;
        }

        public String getNumbers() {
            return numbers;
        }
    }
}

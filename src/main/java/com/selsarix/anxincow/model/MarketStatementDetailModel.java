/*
 * Holds the response with the share URL of a market's daily or monthly report; data.url is null
 * when absent.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

/**
 * 交易市场日报表、月报表的分享地址
 */
public class MarketStatementDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

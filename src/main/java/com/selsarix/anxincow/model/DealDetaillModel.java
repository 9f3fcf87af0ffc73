/*
 * Holds one trade date plus showInfo, a nested list of string lists with no fixed inner length
 * enforced here; getData returns null until data is assigned.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class DealDetaillModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String tradeDate;
        private ArrayList<ArrayList<String>> showInfo;

        public String getTradeDate() {
            return tradeDate;
        }

        public ArrayList<ArrayList<String>> getShowInfo() {
            return showInfo;
        }
    }
}

/*
 * Holds a result with an order id, an out id and lackList, a list of OutStockInfo entries; all are
 * read-only through getters and null until set from outside.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class OutStockModel extends BaseModel {
    private OutStockBean data;

    public OutStockBean getData() {
        return data;
    }

    public class OutStockBean {
        private String orderId;
        private ArrayList<OutStockInfo> lackList;
        private String outId;

        public String getOutId() {
            return outId;
        }

        public String getOrderId() {
            return orderId;
        }

        public ArrayList<OutStockInfo> getLackList() {
            return lackList;
        }
    }
}

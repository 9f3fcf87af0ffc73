package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 我的贷款列表
 */
public class LoanListModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<List> list;

        public ArrayList<List> getList() {
            return list;
        }
    }

    /**
     * One loan. The id goes to the detail screen as the "loanId" extra; the other fields are shown
     * as text.
     */
    public class List {
        private String id;
        private String orderId;
        private String expire;
        private String amount;
        private String status;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getExpire() {
            return expire;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }
    }
}

/*
 * Holds a response listing outbound delivery notes, with paging in Counts and one row per note.
 * Every value, including page numbers and cow counts, is kept as a String, so callers must parse
 * any value they count or compare with. The three inner classes are non-static and expose only
 * getters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 出库单列表（运输中／已收货）
 */
public class TransportingModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private Counts counts;
        private ArrayList<TransportingList> list;

        public Counts getCounts() {
            return counts;
        }

        public ArrayList<TransportingList> getList() {
            return list;
        }
    }

    /**
     * 分页信息
     */
    public class Counts {
        /**
         * The page and the page total are text. Compared as strings, "10" sorts before "9", so
         * they should be parsed to numbers first.
         */
        private String page;
        private String countPage;

        public String getPage() {
            return page;
        }

        public String getCountPage() {
            return countPage;
        }
    }

    public class TransportingList {
        private String outId;
        private String orderId;
        private String from;
        private String to;
        /**
         * cowNum and receivedNum are text as well, and need parsing before any arithmetic such as
         * sent minus received.
         */
        private String cowNum;
        private String sendTime;
        private String receivedNum;

        public String getOutId() {
            return outId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getCowNum() {
            return cowNum;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getReceivedNum() {
            return receivedNum;
        }
    }
}

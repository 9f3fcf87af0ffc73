/*
 * Holds the detail of one outbound record: getData returns a Data with ids, sender and send time,
 * from and to, driver and vehicle fields, a Counts breakdown, several fee strings, a remark, a
 * status with its display text, a buy money value and a photo list. Counts splits a count into
 * mans and women strings. Every value is a string, so fee or count arithmetic must parse them
 * first, and absent values read as null.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class OutStockDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String id;
        private String orderId;
        private String sender;
        private String sendTime;
        private String from;
        private String to;
        private String driverName;
        private String driverMobile;
        private String carNumber;
        private Counts counts;
        private String transitFee;
        private String keepFeedFeeTotal;
        private String otherFee;
        private String remark;
        /**
         * status and statusDisplay are separate strings; nothing here keeps them consistent.
         */
        private String status;
        private String statusDisplay;
        private String buyMoney;
        /**
         * The photo list may be null or empty, so guard before indexing.
         */
        private ArrayList<String> photos;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public Counts getCounts() {
            return counts;
        }

        public String getBuyMoney() {
            return buyMoney;
        }

        public String getFrom() {
            return from;
        }

        public String getKeepFeedFeeTotal() {
            return keepFeedFeeTotal;
        }

        public String getTo() {
            return to;
        }

        public String getSender() {
            return sender;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverMobile() {
            return driverMobile;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public String getTransitFee() {
            return transitFee;
        }

        public String getOtherFee() {
            return otherFee;
        }

        public ArrayList<String> getPhotos() {
            return photos;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusDisplay() {
            return statusDisplay;
        }
    }

    public class Counts {
        /**
         * count, mans and women are independent strings; this class does not check that mans plus
         * women equals count.
         */
        private String count;
        private String mans;
        private String women;

        public String getCount() {
            return count;
        }

        public String getMans() {
            return mans;
        }

        public String getWomen() {
            return women;
        }
    }
}

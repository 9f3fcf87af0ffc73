/*
 * Response wrapper built on BaseModel: data holds detailInfo, which carries one take record (out
 * and order ids, cow and received counts, receive time, receiver, mobile and remark). The classes
 * expose getters only, and nothing in this file assigns the fields, so every value comes from
 * however the response is filled.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

public class TakeInfoModel extends BaseModel {

    private TakeInfoBean data;

    public TakeInfoBean getData() {
        return data;
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing TakeInfoModel.
     */
    public class TakeInfoBean {
        private TakeDetailInfo detailInfo;

        public TakeDetailInfo getDetailInfo() {
            return detailInfo;
        }
    }

    public class TakeDetailInfo {
        private String outId;
        private String orderId;
        /**
         * Both counts are plain ints, so a count missing from the data reads as 0, not null.
         */
        private int cowNum;
        private int receivedNum;
        private String receiveTime;
        private String receiver;
        private String receiverMobile;
        private String receiveRemark;

        public String getOutId() {
            return outId;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getCowNum() {
            return cowNum;
        }

        public int getReceivedNum() {
            return receivedNum;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public String getReceiveRemark() {
            return receiveRemark;
        }
    }
}

/*
 * Extends BaseModel with one data field whose Data groups three parts: a BannerInfo with order
 * ids, a status and photo paths; a DetailInfo of titled sections; and a CowEditDetailsModel
 * returned by getDetails. Each section in DetailInfo is an OtherInfos, which is a title over a
 * list of groups, and each group is a list of OtherInfoss label-value pairs.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 单头购买详情Model
 */

public class PurchaseCowDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private BannerInfo bannerInfo;
        private DetailInfo detailInfo;

        public BannerInfo getBannerInfo() {
            return bannerInfo;
        }

        private CowEditDetailsModel details;

        public DetailInfo getDetailInfo() {
            return detailInfo;
        }

        /**
         * 用来数据回传的主体
         */
        public CowEditDetailsModel getDetails() {
            return details;
        }
    }

    public class BannerInfo {
        /**
         * status is a String here, so callers compare it as text rather than as a number.
         */
        private String status;
        private String buyOrderId;
        private String outOrderId;
        private String saleOrderId;
        /**
         * 图片路径数组
         */
        private ArrayList<String> photos;

        public ArrayList<String> getPhotos() {
            return photos;
        }

        public String getStatus() {
            return status;
        }

        public String getBuyOrderId() {
            return buyOrderId;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }
    }

    /**
     * 单牛详情信息
     */
    public class DetailInfo {
        /**
         * All four lists share the OtherInfos element type, and each stays null unless assigned.
         */
        private ArrayList<OtherInfos> iBuyOrder;
        private ArrayList<OtherInfos> iOutOrder;
        private ArrayList<OtherInfos> iSaleOrder;
        /**
         * 其他信息
         */
        private ArrayList<OtherInfos> otherInfo;

        public ArrayList<OtherInfos> getiBuyOrder() {
            return iBuyOrder;
        }

        public ArrayList<OtherInfos> getiOutOrder() {
            return iOutOrder;
        }

        public ArrayList<OtherInfos> getiSaleOrder() {
            return iSaleOrder;
        }

        public ArrayList<OtherInfos> getOtherInfo() {
            return otherInfo;
        }
    }

    public class OtherInfos {
        private String title;
        /**
         * Has two levels. For list = [[a, b], [c]] there are two groups: the first holds the pairs
         * a and b, and the second holds c.
         */
        private ArrayList<ArrayList<OtherInfoss>> list;

        public String getTitle() {
            return title;
        }

        public ArrayList<ArrayList<OtherInfoss>> getList() {
            return list;
        }
    }

    public class OtherInfoss {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        /**
         * OtherInfoss is the only class in this model with setters, so label and value can be
         * changed in place after reading.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

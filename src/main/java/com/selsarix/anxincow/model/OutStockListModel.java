/*
 * Holds an outbound listing: getData returns a Data with a Counts summary and a list of DataList
 * rows, one per item. Each row is a set of strings covering ids, kind and sex with display texts,
 * purchase and sale prices, weight, status, order ids, a picture, receiveMissReason, buyer and
 * times. Rows have setters for most fields, but unitPrice, weight, buyer, buyTime, receiveTime and
 * saleUnitPrice have getters only, so copying a row field by field through setters leaves those
 * six unset.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

public class OutStockListModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * This Counts uses total where OutStockDetailModel.Counts uses count; the two are distinct
         * types.
         */
        private Counts counts;
        private ArrayList<DataList> list;

        public Counts getCounts() {
            return counts;
        }

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    public class DataList {
        /**
         * beefId and idno are separate identifiers; nothing here links or checks them.
         */
        private String beefId;
        private String idno;
        private String kind;
        private String kindDisplay;
        private String sex;
        private String sexDisplay;
        private String unitPrice;//购买单价
        private String weight;
        /**
         * totalPrice is stored as given, not computed here from unitPrice and weight; checking it
         * means parsing all three strings.
         */
        private String totalPrice;
        private String status;
        private String statusDisplay;
        private String buyOrderId;
        private String outOrderId;
        private String defaultPic;
        private String receiveMissReason;
        private String saleOrderId;
        /**
         * Sale-side values are independent of the purchase-side ones and read null when not
         * supplied.
         */
        private String saleTotalPrice;
        private String buyer;
        private String buyTime;
        private String receiveTime;
        private String saleUnitPrice;

        public String getBeefId() {
            return beefId;
        }

        public String getIdno() {
            return idno;
        }

        public String getKind() {
            return kind;
        }

        public String getKindDisplay() {
            return kindDisplay;
        }

        public String getSex() {
            return sex;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusDisplay() {
            return statusDisplay;
        }

        public String getBuyOrderId() {
            return buyOrderId;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public String getSexDisplay() {
            return sexDisplay;
        }

        public String getDefaultPic() {
            return defaultPic;
        }

        public String getReceiveMissReason() {
            return receiveMissReason;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        public String getSaleTotalPrice() {
            return saleTotalPrice;
        }

        /**
         * The setters do no validation and accept null, so rows can be rebuilt or edited in place.
         */
        public void setBeefId(String beefId) {
            this.beefId = beefId;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setKindDisplay(String kindDisplay) {
            this.kindDisplay = kindDisplay;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSexDisplay(String sexDisplay) {
            this.sexDisplay = sexDisplay;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusDisplay(String statusDisplay) {
            this.statusDisplay = statusDisplay;
        }

        public void setBuyOrderId(String buyOrderId) {
            this.buyOrderId = buyOrderId;
        }

        public void setOutOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
        }

        public void setDefaultPic(String defaultPic) {
            this.defaultPic = defaultPic;
        }

        public void setReceiveMissReason(String receiveMissReason) {
            this.receiveMissReason = receiveMissReason;
        }

        public void setSaleOrderId(String saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

        public void setSaleTotalPrice(String saleTotalPrice) {
            this.saleTotalPrice = saleTotalPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getWeight() {
            return weight;
        }

        public String getBuyer() {
            return buyer;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public String getSaleUnitPrice() {
            return saleUnitPrice;
        }
    }

    /**
     * Three independent strings; mans plus women is not checked against total.
     */
    public class Counts {
        private String total;
        private String mans;
        private String women;

        public String getTotal() {
            return total;
        }

        public String getMans() {
            return mans;
        }

        public String getWomen() {
            return women;
        }
    }
}

/*
 * Models the animals awaiting sale as two levels. data.list holds DataList groups, each with an
 * outOrderId, a count string and a beefs list of BeefsList items describing single animals. Each
 * item carries ids, kind and sex with display text, status, several order ids, prices, times and
 * an isChoosed flag. Callers walk the groups, then the items, and mark their choices on the items
 * themselves.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * Des: 选择待售的牛
 * 待售的牛是个二维数组，组为售卖信息，项为具体的牛号信息
 */
public class ChooseSaleCowModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Null when nothing assigned it; a caller iterating the groups must check for that before
         * looping.
         */
        private ArrayList<DataList> list;

        public ArrayList<DataList> getList() {
            return list;
        }


    }
    public class DataList {
        private String outOrderId;
        private ArrayList<BeefsList> beefs;
        /**
         * count is a String set apart from beefs. A group whose beefs list has 4 entries can still
         * report a different count, because nothing derives count from beefs.size().
         */
        private String count;

        public String getOutOrderId() {
            return outOrderId;
        }

        public String getCount() {
            return count;
        }

        /**
         * Returns the list that is stored, so changes a caller makes, such as toggling isChoosed
         * on an item, are seen by anyone else holding this group.
         */
        public ArrayList<BeefsList> getBeefs() {
            return beefs;
        }
    }

    /**
     * One animal within a group. Its own outOrderId duplicates the field on DataList, and nothing
     * keeps the two equal.
     */
    public class BeefsList {
        private String beefId;
        private String idno;
        private int kind;
        private String kindDisplay;
        /**
         * sex is a String here, next to sexDisplay, while ChooseMissModel.DataList stores sex as
         * an int.
         */
        private String sex;
        private String sexDisplay;
        /**
         * totalPrice, saleTotalPrice, saleUnitPrice and salePrice are four independent strings; no
         * method computes one from another, so setting a unit price leaves the totals unchanged.
         */
        private String totalPrice;
        private int status;
        private String statusDisplay;
        private String buyOrderId;
        private String outOrderId;
        private boolean isChoosed;//判断该该牛是否是选择的项
        private String receiveMissReason;
        private String saleOrderId;
        private String saleTotalPrice;
        private String saleUnitPrice;//单价

        /**
         * salePrice and saleUnitPrice each have their own getter and setter, and writing one does
         * not touch the other, so a caller must choose which one it reads.
         */
        private String salePrice;//售卖单价
        /**
         * buyTime and receiveTime have getters only; outside code can read them but cannot change
         * them.
         */
        private String buyTime;
        private String receiveTime;

        public String getSaleUnitPrice() {
            return saleUnitPrice;
        }

        public void setSaleUnitPrice(String saleUnitPrice) {
            this.saleUnitPrice = saleUnitPrice;
        }

        /**
         * The only setter placed before its getter; it writes salePrice and nothing else.
         */
        public void setSalePrice(String salePrice)
        {
            this.salePrice = salePrice;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean isChoosed) {
            this.isChoosed = isChoosed;
        }

        public void setBeefId(String beefId) {
            this.beefId = beefId;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getBeefId() {
            return beefId;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public String getKindDisplay() {
            return kindDisplay;
        }

        public void setKindDisplay(String kindDisplay) {
            this.kindDisplay = kindDisplay;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexDisplay() {
            return sexDisplay;
        }

        public void setSexDisplay(String sexDisplay) {
            this.sexDisplay = sexDisplay;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDisplay() {
            return statusDisplay;
        }

        public void setStatusDisplay(String statusDisplay) {
            this.statusDisplay = statusDisplay;
        }

        public String getBuyOrderId() {
            return buyOrderId;
        }

        public void setBuyOrderId(String buyOrderId) {
            this.buyOrderId = buyOrderId;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public void setOutOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
        }

        public String getReceiveMissReason() {
            return receiveMissReason;
        }

        public void setReceiveMissReason(String receiveMissReason) {
            this.receiveMissReason = receiveMissReason;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        public void setSaleOrderId(String saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

        public String getSaleTotalPrice() {
            return saleTotalPrice;
        }

        public void setSaleTotalPrice(String saleTotalPrice) {
            this.saleTotalPrice = saleTotalPrice;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }
    }
}

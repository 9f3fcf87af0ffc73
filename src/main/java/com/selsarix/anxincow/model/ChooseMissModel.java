/*
 * Models a list of animals to pick from, together with a count summary. data.list holds DataList
 * rows and data.counts holds Counts. The rows carry order ids, status codes with display text,
 * reasons and a mutable isChoosed flag, so the caller can mark its selection on the rows it
 * received. Counts keeps its totals as strings that are set independently.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseMissModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Declared as ArrayList rather than List, so callers get ArrayList-specific methods; the
         * field is null when nothing assigned it.
         */
        private ArrayList<DataList> list;
        private Counts counts;

        public ArrayList<DataList> getList() {
            return list;
        }

        public Counts getCounts() {
            return counts;
        }
    }


    /**
     * Serializable, so a row can be written out with Java serialization. As a non-static inner
     * class, it also holds a reference to its enclosing ChooseMissModel.
     */
    public class DataList implements Serializable {
        private String beefId;
        private String idno;
        /**
         * kind and kindDisplay are separate: setting one does not update the other, so a caller
         * changing the code must also change the text.
         */
        private int kind;
        private String kindDisplay;
        /**
         * sex is an int here, but a String in ChooseSaleCowModel.BeefsList, so values taken from
         * the two models cannot be compared without conversion.
         */
        private int sex;
        private String totalPrice;
        /**
         * status and statusDisplay, like kind and kindDisplay, are not linked by any code in the
         * class.
         */
        private int status;
        private String statusDisplay;
        private String buyOrderId;
        private String outOrderId;
        /**
         * The selection flag defaults to false and is the field a caller flips through setChoosed.
         */
        private boolean isChoosed;
        private String reason;
        /**
         * The last four fields have getters but no setters, so outside code can read them but not
         * change them.
         */
        private String defaultPic;
        private String receiveMissReason;
        private String saleOrderId;
        private String saleTotalPrice;

        public String getBeefId() {
            return beefId;
        }

        public void setBeefId(String beefId) {
            this.beefId = beefId;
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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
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

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean isChoosed) {
            this.isChoosed = isChoosed;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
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
    }


    /**
     * The three counts are plain strings with no link between them. For example, with mans "3" and
     * women "2", total keeps whatever value was set and is not recomputed to "5"; callers that
     * need numbers must parse them.
     */
    public class Counts {
        private String total;
        private String mans;
        private String women;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getMans() {
            return mans;
        }

        public void setMans(String mans) {
            this.mans = mans;
        }

        public String getWomen() {
            return women;
        }

        public void setWomen(String women) {
            this.women = women;
        }
    }
}

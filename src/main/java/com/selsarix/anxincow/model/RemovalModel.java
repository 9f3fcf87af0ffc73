/*
 * Extends BaseModel with one data field. getData returns a DataList that holds a list of DataInfo
 * label-value pairs and one DataDetails record. DataDetails pairs raw int codes for sex, kind and
 * status with their display strings, and also holds ids, dates, weight, price and place. Every
 * DataDetails field has a setter, so a caller can fill or edit that record in place.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 预转出单
 */

public class RemovalModel extends BaseModel {
    private DataList data;

    public DataList getData() {
        return data;
    }

    public class DataList {
        /**
         * info and details are filled independently, and nothing here checks that the labels in
         * info match the fields in details.
         */
        private List<DataInfo> info;
        private DataDetails details;

        public DataDetails getDetails() {
            return details;
        }

        public List<DataInfo> getInfo() {
            return info;
        }
    }

    public class DataInfo {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 转出单细节
     */
    public class DataDetails {
        /**
         * 牛id
         */
        private int cowId;
        /**
         * 牧场id
         */
        private int farmId;
        /**
         * 圈id
         */
        private int shedId;
        /**
         * 身份编号
         */
        private String idno;
        /**
         * 性别
         */
        private int sex;
        /**
         * 防疫编号
         */
        private String preventionNum;
        /**
         * 种类编号
         */
        private int kind;
        /**
         * 时间
         */
        private String inDate;
        /**
         * 体重
         */
        private String inWeight;
        /**
         * 金额
         */
        private String inPrice;
        /**
         * 购买地址
         */
        private String buyPlace;
        /**
         * 状态
         */
        private int status;
        /**
         * 状态内容
         */
        private String statusDisplay;
        /**
         * 性别内容
         */
        private String sexDisplay;
        /**
         * 种类内容
         */
        private String kindDisplay;

        /**
         * Returns 0 when the id was never set, because int fields default to 0, so callers cannot
         * tell that case from a real id of 0.
         */
        public int getCowId() {
            return cowId;
        }

        public int getFarmId() {
            return farmId;
        }

        public int getShedId() {
            return shedId;
        }

        public String getIdno() {
            return idno;
        }

        public int getSex() {
            return sex;
        }

        public String getPreventionNum() {
            return preventionNum;
        }

        public int getKind() {
            return kind;
        }

        public String getInDate() {
            return inDate;
        }

        public String getInWeight() {
            return inWeight;
        }

        public String getInPrice() {
            return inPrice;
        }

        public String getBuyPlace() {
            return buyPlace;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusDisplay() {
            return statusDisplay;
        }

        public String getSexDisplay() {
            return sexDisplay;
        }

        public void setCowId(int cowId) {
            this.cowId = cowId;
        }

        public void setFarmId(int farmId) {
            this.farmId = farmId;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        /**
         * Changes only the code. Call setSexDisplay too, so the text matches the new value.
         */
        public void setSex(int sex) {
            this.sex = sex;
        }

        /**
         * Changes only the code; kindDisplay keeps its old text until setKindDisplay is called.
         */
        public void setKind(int kind) {
            this.kind = kind;
        }

        /**
         * Any string is accepted; no date format is enforced here.
         */
        public void setInDate(String inDate) {
            this.inDate = inDate;
        }

        /**
         * Weight and price are kept as text with no check, so a non-numeric value is accepted here
         * and only fails when a caller parses it.
         */
        public void setInWeight(String inWeight) {
            this.inWeight = inWeight;
        }

        public void setInPrice(String inPrice) {
            this.inPrice = inPrice;
        }

        public void setBuyPlace(String buyPlace) {
            this.buyPlace = buyPlace;
        }

        /**
         * Changes only the id; no shed name is held in this record to keep in step with it.
         */
        public void setShedId(int shedId) {
            this.shedId = shedId;
        }

        /**
         * Pair this with setStatusDisplay, because neither setter updates the other.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setSexDisplay(String sexDisplay) {
            this.sexDisplay = sexDisplay;
        }

        public void setKindDisplay(String kindDisplay) {
            this.kindDisplay = kindDisplay;
        }

        public void setStatusDisplay(String statusDisplay) {
            this.statusDisplay = statusDisplay;
        }

        public void setPreventionNum(String preventionNum) {
            this.preventionNum = preventionNum;
        }

        public String getKindDisplay() {
            return kindDisplay;
        }
    }
}

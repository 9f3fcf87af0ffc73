/*
 * Holds a cow lookup result: data.detail is the cow's record, and inInfo, sellInfo and
 * preventionInfo are lists of lines to show. Nothing assigns the fields here, so they are filled
 * by name from outside, and any list may be null when its key is missing.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 牛只信息
 */

public class CowInfoModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * detail is null when no cow matched. inInfo and sellInfo are label and value lines to show.
     */
    public class Data {
        private DataDetail detail;
        private List<DataInInfo> inInfo;
        private List<DataSellInfo> sellInfo;
        private List<DataPreventionInfo> preventionInfo;

        public DataDetail getDetail() {
            return detail;
        }

        public List<DataInInfo> getInInfo() {
            return inInfo;
        }

        public List<DataSellInfo> getSellInfo() {
            return sellInfo;
        }

        public List<DataPreventionInfo> getPreventionInfo() {
            return preventionInfo;
        }
    }

    /**
     * The cow record. Its JSON is read back as SingleCowInfo by the stock-in edit screen, so the
     * fields keep the same names.
     */
    public class DataDetail {
        /**
         * Only id, farmId, idno, status and statusShow have getters. The rest, such as shedId,
         * inWeight and buyPlace, still travel in the JSON read back as SingleCowInfo, so removing
         * or renaming them drops those values.
         */
        private String id;
        private String farmId;
        private String shedId;
        private String idno;
        private String sex;
        private String preventionNum;
        private String kind;
        private String inDate;
        private String inWeight;
        private String inPrice;
        private String buyPlace;
        /**
         * 1 in stock, 2 sold, 3 culled
         */
        private String status;
        private String shedName;
        private String sexShow;
        private String kindName;
        private String statusShow;
        private String isPlatIn;
        private String isPlatOut;

        public String getId() {
            return id;
        }

        public String getFarmId() {
            return farmId;
        }

        public String getIdno() {
            return idno;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusShow() {
            return statusShow;
        }
    }

    /**
     * DataInInfo and DataSellInfo have the same label and value shape but stay separate types, one
     * per list.
     */
    public class DataInInfo {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    public class DataSellInfo {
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
     * Prevention lines carry only a value, with no label.
     */
    public class DataPreventionInfo {
        private String value;

        public String getValue() {
            return value;
        }
    }
}

/*
 * Holds a loan's detail as two lists of DetailInfo label-value rows, list and moreInfo, filled by
 * name from outside; either is null when absent.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 贷款详情: the application rows and the further rows, each a label with its value.
 */
public class LoanDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DetailInfo> list;
        private List<DetailInfo> moreInfo;

        public List<DetailInfo> getList() {
            return list;
        }

        public List<DetailInfo> getMoreInfo() {
            return moreInfo;
        }
    }

    /**
     * One row type serves both lists, so a change here affects both.
     */
    public class DetailInfo {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}

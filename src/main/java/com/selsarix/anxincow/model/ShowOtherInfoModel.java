/*
 * Extends BaseModel with a Data that holds a FuncInfo edit flag, contract picture paths, a list of
 * ShowInfo label-value pairs, a ShowOtherInfo details object and a remark.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示其他的Model类
 */

public class ShowOtherInfoModel  extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private FuncInfo funcInfo;
        private ArrayList<String> contractPics;
        private List<ShowInfo> showInfo;
        /**
         * details is typed ShowOtherInfo and is separate from the showInfo list; the two are
         * filled independently.
         */
        private ShowOtherInfo details;
        private String remark;

        public FuncInfo getFuncInfo() {
            return funcInfo;
        }

        public List<ShowInfo> getShowInfo() {
            return showInfo;
        }

        /**
         * Returns the stored ArrayList itself, so changes made by the caller alter this model.
         */
        public ArrayList<String> getContractPics() {
            return contractPics;
        }

        public String getRemark() {
            return remark;
        }

        public ShowOtherInfo getDetails() {
            return details;
        }
    }

    /**
     * 功能内容数据
     */
    public class FuncInfo {
        /**
         * 是否可以编辑
         */
        private String isEdit;

        /**
         * isEdit is a String rather than a boolean, so callers compare its text; it is null when
         * never set.
         */
        public String getIsEdit() {
            return isEdit;
        }
    }

    /**
     * 展示的细节内容
     */
    public class ShowInfo {
        /**
         * 内容的名称
         */
        private String label;
        /**
         * 内容对应的值
         */
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}

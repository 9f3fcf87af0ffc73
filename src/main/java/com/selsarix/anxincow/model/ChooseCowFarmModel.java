/*
 * Models the response for choosing a farm: data holds a list of entries, each with a farm id and
 * name. Every field is private and only read through getters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * Des:选择牛场类型
 */
public class ChooseCowFarmModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing
     * ChooseCowFarmModel instance.
     */
    public class DataList {
        private String farmId;
        private String farmName;

        public String getFarmId() {
            return farmId;
        }

        public String getFarmName() {
            return farmName;
        }
    }

    public class Data {
        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }


    }
}

/*
 * Holds the markets the user manages: data.list has each market's id and name, filled by name from
 * outside.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我管理的交易市场
 */
public class MarketAdminModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<DataList> list;

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    /**
     * Serializable, because the list is handed to ChooseMyMarketActivity with putSerializable.
     */
    public static class DataList implements Serializable {
        /**
         * Being a static nested class, DataList holds no reference to a MarketAdminModel, so
         * serializing it does not pull in the outer model.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

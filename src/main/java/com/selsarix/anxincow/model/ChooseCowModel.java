/*
 * Holds the cows that can be shipped out, grouped by purchase order: data.list has one DataList
 * per order with its farm and count, and each group's beefs list holds its cows. No field is
 * assigned here, so all are filled by name from outside and read through getters.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 可出库的牛只，按采购单分组
 */
public class ChooseCowModel extends BaseModel {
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

    public class DataList {
        private String buyOrderId;
        private String farmName;
        /**
         * count is a String, so it must be parsed before use as a number.
         */
        private String count;
        private ArrayList<DataBeefs> beefs;

        public String getBuyOrderId() {
            return buyOrderId;
        }

        public String getFarmName() {
            return farmName;
        }

        public String getCount() {
            return count;
        }

        public ArrayList<DataBeefs> getBeefs() {
            return beefs;
        }
    }

    public class DataBeefs {
        private String beefId;
        private String idno;
        private String kindDisplay;
        private String sexDisplay;
        private String sex;

        public String getBeefId() {
            return beefId;
        }

        public String getIdno() {
            return idno;
        }

        public String getKindDisplay() {
            return kindDisplay;
        }

        public String getSexDisplay() {
            return sexDisplay;
        }

        public String getSex() {
            return sex;
        }
    }
}

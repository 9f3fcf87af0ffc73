/*
 * Holds the detail record of one farm as plain strings: name, cow amount, address, contact name
 * and mobile, and a farm map id. getData returns null until data is assigned, and each getter
 * returns null for an absent value.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

public class FarmDetailModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String name;
        private String cowAmount;
        private String address;
        private String contactName;
        private String contactMobile;
        private String farmMapId;

        public String getFarmMapId() {
            return farmMapId;
        }

        public String getName() {
            return name;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public String getCowAmount() {
            return cowAmount;
        }

        public String getAddress() {
            return address;
        }
    }
}

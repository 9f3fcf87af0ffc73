/*
 * User profile response on BaseModel: data carries the account fields, such as id, mobile, name,
 * sex, uuCode and the belong* group. It also carries two farm lists, plain ids and FarmInfo
 * id/name pairs. NetRequestUtil.getUCode parses the saved "user" preference JSON into this class
 * and reads uuCode from it for every request URL and signature.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 用户信息
 */
public class UserModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String address;
        /**
         * Kept separately from farms; nothing here keeps the two lists in step, and either may be
         * null.
         */
        private ArrayList<String> farmIds;
        private String id;
        private String lastTime;
        private String mobile;
        private String name;
        private String sex;
        /**
         * Read by NetRequestUtil and appended to request queries and signatures.
         */
        private String uuCode;
        private String belongType;
        private String belongId;
        private String belongName;
        private String belongAddress;
        private ArrayList<FarmInfo> farms;

        public String getAddress() {
            return address;
        }

        public ArrayList<String> getFarmIds() {
            return farmIds;
        }

        public String getId() {
            return id;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getUuCode() {
            return uuCode;
        }

        public String getBelongType() {
            return belongType;
        }

        public String getBelongId() {
            return belongId;
        }

        public String getBelongName() {
            return belongName;
        }

        public String getBelongAddress() {
            return belongAddress;
        }

        public ArrayList<FarmInfo> getFarms() {
            return farms;
        }
    }

    /**
     * Inner, non-static class: instances need an enclosing UserModel; farmName is declared below
     * its getter.
     */
    public class FarmInfo {
        private String farmId;

        public String getFarmId() {
            return farmId;
        }

        public String getFarmName() {
            return farmName;
        }

        private String farmName;
    }
}

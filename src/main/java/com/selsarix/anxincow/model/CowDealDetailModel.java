/*
 * Holds the offer-detail response: data is one Data record of plain strings, and allPics lists its
 * media as PicVideo entries. Nothing here assigns a field, so each is filled by name from outside,
 * and a key missing from the response leaves it null; renaming a field breaks that match. The
 * getters only return fields, with no parsing or defaults.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * One supply or buy offer from /v1/deal/info. The *Val and code fields (priceUnitVal, numUnitVal,
 * areaCode, kind, cowType, weight, sex) are what the publish form sends back; the *Display and
 * unit fields are the labels shown.
 */
public class CowDealDetailModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class, so each Data belongs to an enclosing CowDealDetailModel. Every
     * value, including price and number, is a String and needs parsing before any arithmetic.
     */
    public class Data {
        private String title;
        private String publishTime;
        private String ename;
        private String price;
        private String priceUnit;
        private String priceUnitVal;
        private String number;
        private String numUnit;
        private String numUnitVal;
        private String province;
        private String city;
        private String county;
        private String address;
        private String areaCode;
        private String desc;
        private String contactName;
        private String mobile;
        private String kind;
        private String kindDisplay;
        private String cowType;
        private String cowTypeDisplay;
        private String weight;
        private String weightDisplay;
        private String sex;
        private String sexDisplay;
        /**
         * defaultPic is a field of its own, apart from allPics; neither getter falls back to the
         * other when one is empty.
         */
        private String defaultPic;
        /**
         * The getter returns this list itself, so changing it changes the model; it is null when
         * the response has no such key.
         */
        private ArrayList<PicVideo> allPics;

        public String getTitle() {
            return title;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getEname() {
            return ename;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getPriceUnitVal() {
            return priceUnitVal;
        }

        public String getNumber() {
            return number;
        }

        public String getNumUnit() {
            return numUnit;
        }

        public String getNumUnitVal() {
            return numUnitVal;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getDesc() {
            return desc;
        }

        public String getContactName() {
            return contactName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getKind() {
            return kind;
        }

        public String getKindDisplay() {
            return kindDisplay;
        }

        public String getCowType() {
            return cowType;
        }

        public String getCowTypeDisplay() {
            return cowTypeDisplay;
        }

        public String getWeight() {
            return weight;
        }

        public String getWeightDisplay() {
            return weightDisplay;
        }

        public String getSex() {
            return sex;
        }

        public String getSexDisplay() {
            return sexDisplay;
        }

        public String getDefaultPic() {
            return defaultPic;
        }

        public ArrayList<PicVideo> getAllPics() {
            return allPics;
        }
    }

    /**
     * A picture, or a video with its cover picture in pic.
     */
    public class PicVideo {
        /**
         * pic is set for both kinds of entry, so video is what sets a video apart from a plain
         * picture.
         */
        private String pic;
        private String video;

        public String getPic() {
            return pic;
        }

        public String getVideo() {
            return video;
        }
    }
}

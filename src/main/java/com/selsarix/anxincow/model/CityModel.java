/*
 * Models a city list for a picker: data.groupKeys holds the group labels and data.citys holds
 * entries with a city, province, pinyin form and first-letter key. Nothing in the class groups
 * cities by key or checks that each pyFirst value appears in groupKeys; the caller does that
 * matching.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * Des:获取城市
 */
public class CityModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * These two fields are package-private, so other classes in this package can read and
         * write them directly, not only through the getters.
         */
        List<String> groupKeys;
        List<CityList> citys;

        public List<String> getGroupKeys() {
            return groupKeys;
        }

        public List<CityList> getCitys() {
            return citys;
        }
    }


    public class CityList {
        private String cityPY;
        private String province;
        private String city;
        private String pyFirst;

        public String getPyFirst() {
            return pyFirst;
        }

        public String getCity() {
            return city;
        }

        public String getCityPY() {
            return cityPY;
        }

        public String getProvince() {
            return province;
        }
    }

}

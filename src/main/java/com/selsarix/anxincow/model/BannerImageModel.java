/*
 * Holds the home-page banner response: data wraps the list of BannerImageInfo entries. Nothing
 * here assigns either field, so both are filled by name from outside, and either may be null when
 * the response lacks it.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * Des:首页轮播图
 */
public class BannerImageModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<BannerImageInfo> list;

        public ArrayList<BannerImageInfo> getList() {
            return list;
        }
    }
}

/*
 * Models a cow map response, where data.list holds CowMapInfo points, read through getters only.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * Des 牛只地图
 */
public class CowMapModel extends BaseModel {
    private CowMapBean data;

    public CowMapBean getData() {
        return data;
    }

    public class CowMapBean {
        private List<CowMapInfo> list;

        public List<CowMapInfo> getList() {
            return list;
        }
    }
}

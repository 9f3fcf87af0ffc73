/*
 * Models a device monitoring response, where data.list holds CameraInfo entries, read through
 * getters only.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 设备的监测结果
 */
public class CowMonitorListModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<CameraInfo> list;

        public List<CameraInfo> getList() {
            return list;
        }
    }

}

/*
 * BaseModel response whose data holds a tips string and a list of DataList rows. Each row gives an
 * int id, an idno string and a shed name with its int shedId. The rows have setters, so they can
 * be edited after parsing.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

public class YiMiaoModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String tips;
        /**
         * May be null when the response has no list; callers should check before iterating.
         */
        private List<DataList> list;

        public String getTips() {
            return tips;
        }

        public List<DataList> getList() {
            return list;
        }
    }

    /**
     * Inner, non-static class, so each row belongs to an enclosing YiMiaoModel.
     */
    public class DataList {
        private int id;
        private String idno;
        private String shed;
        private int shedId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getShed() {
            return shed;
        }

        public void setShed(String shed) {
            this.shed = shed;
        }

        public int getShedId() {
            return shedId;
        }

        public void setShedId(int shedId) {
            this.shedId = shedId;
        }
    }
}

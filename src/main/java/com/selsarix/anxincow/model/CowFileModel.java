/*
 * Models one animal's record sheet. data.cowInfo gives the animal's id and idno, and data.list
 * gives dated weight entries (ListSub) with an int id, an operation date and a weight. The entries
 * have setters; the top levels are read-only.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

public class CowFileModel extends BaseModel {
    private DataList data;

    public DataList getData() {
        return data;
    }

    public class DataList {
        private CowNumInfo cowInfo;
        private List<ListSub> list;

        public List<ListSub> getList() {
            return list;
        }

        public CowNumInfo getCowInfo() {
            return cowInfo;
        }
    }

    public class CowNumInfo {
        private String idno;
        /**
         * This id is a String, while ListSub.id is an int, so the two cannot be compared directly.
         */
        private String id;

        public String getId() {
            return id;
        }

        public String getIdno() {
            return idno;
        }
    }

    public class ListSub {
        private int id;
        private String opDate;
        /**
         * The weight is a String and must be parsed before any arithmetic.
         */
        private String weight;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOpDate() {
            return opDate;
        }

        public void setOpDate(String opDate) {
            this.opDate = opDate;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}

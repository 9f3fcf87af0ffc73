/*
 * Holds one page of the breeding-knowledge response as nested classes: data carries the article
 * rows in list and the page number in pages. Nothing here assigns the fields, so they are filled
 * by name from outside, and a missing key leaves null, or 0 for page.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 育牛知识列表：one page of articles, with the page it is.
 */
public class BreedCowKnow extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DataList> list;
        private Pages pages;

        public List<DataList> getList() {
            return list;
        }

        public Pages getPages() {
            return pages;
        }
    }

    public class Pages {
        private int page;

        public int getPage() {
            return page;
        }
    }

    public class DataList {
        private String title;
        private String leadRead;
        private String passUrl;

        public String getTitle() {
            return title;
        }

        public String getLeadRead() {
            return leadRead;
        }

        public String getPassUrl() {
            return passUrl;
        }
    }
}

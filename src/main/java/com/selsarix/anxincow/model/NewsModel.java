/*
 * Holds one page of a news list: data.list has the article rows with title, time, image and link,
 * and data.pages holds pageCount. Fields are filled by name from outside; a missing pageCount
 * reads as 0.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.List;

/**
 * 新闻资讯列表：one page of articles of a type, and the number of pages.
 */
public class NewsModel extends BaseModel {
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

    /**
     * Unlike the paging class in BreedCowKnow, which holds page, this one holds only pageCount.
     */
    public class Pages {
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }
    }

    public class DataList {
        private String passUrl;
        private String listImg;
        private String title;
        private String publishTime;

        public String getPassUrl() {
            return passUrl;
        }

        public String getListImg() {
            return listImg;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}

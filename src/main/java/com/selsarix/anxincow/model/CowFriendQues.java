/*
 * Holds one page of the cow-friends question list: data.pageing gives the paging numbers and
 * data.list the question rows. No field is assigned here, so all are filled by name from outside;
 * a missing int stays 0, and a missing object or string stays null.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 牛友提问列表
 */
public class CowFriendQues extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private Pageing pageing;
        private ArrayList<DataList> list;

        public Pageing getPageing() {
            return pageing;
        }

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    public class Pageing {
        private int page;
        private int pages;

        public int getPage() {
            return page;
        }

        public int getPages() {
            return pages;
        }
    }

    public class DataList {
        private String questionId;
        /**
         * 1 is shown with the male icon, anything else with the female one.
         */
        private int userSex;
        private String userName;
        /**
         * mtime is kept as text, as received; nothing here parses it.
         */
        private String mtime;
        private String content;

        public String getQuestionId() {
            return questionId;
        }

        public int getUserSex() {
            return userSex;
        }

        public String getUserName() {
            return userName;
        }

        public String getMtime() {
            return mtime;
        }

        public String getContent() {
            return content;
        }
    }
}

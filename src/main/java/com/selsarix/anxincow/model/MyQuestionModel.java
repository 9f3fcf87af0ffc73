/*
 * Holds one page of the user's own questions: data.pageing has the paging numbers and data.list
 * the rows. All are filled by name from outside, with ints left at 0 and objects left null when
 * absent.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 我的提问列表
 */
public class MyQuestionModel extends BaseModel {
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
        private String content;
        private String mtime;
        /**
         * 1 when the user has read the latest answer; the list shows a red dot otherwise.
         */
        private int userIsRead;

        public String getQuestionId() {
            return questionId;
        }

        public String getContent() {
            return content;
        }

        public String getMtime() {
            return mtime;
        }

        public int getUserIsRead() {
            return userIsRead;
        }

        /**
         * This is the only setter in the model, so userIsRead is the one value that can be changed
         * after the response is read.
         */
        public void setUserIsRead(int userIsRead) {
            this.userIsRead = userIsRead;
        }
    }
}

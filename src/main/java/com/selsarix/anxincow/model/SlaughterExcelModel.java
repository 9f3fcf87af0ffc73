/*
 * Extends BaseModel with one paged data field. getData returns a SlaughterExcelBean that holds a
 * PageInfo and a list of SlaughterExcelInfo rows, each a date string with count and amount as
 * text.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 出栏统计model
 */

public class SlaughterExcelModel extends BaseModel {
    private SlaughterExcelBean data;

    public SlaughterExcelBean getData() {
        return data;
    }

    public class SlaughterExcelBean {
        private PageInfo page;
        private ArrayList<SlaughterExcelInfo> list;

        public PageInfo getPage() {
            return page;
        }

        public ArrayList<SlaughterExcelInfo> getList() {
            return list;
        }
    }

    public class PageInfo {
        /**
         * These ints default to 0 when never set, so a missing countPage reads as zero pages.
         */
        private int page;
        private int pageSize;
        /**
         * 页码数
         */
        private int countPage;

        public int getPageSize() {
            return pageSize;
        }

        public int getPage() {
            return page;
        }

        public int getCountPage() {
            return countPage;
        }
    }

    public class SlaughterExcelInfo {
        private String slauDate;
        private String count;
        /**
         * amount and count are Strings, so parse them before summing rows; "3" + "4" would join to
         * "34" instead of adding to 7.
         */
        private String amount;

        public String getSlauDate() {
            return slauDate;
        }

        public String getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }
    }
}

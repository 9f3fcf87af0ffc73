/*
 * Holds one page of a deal list: the page number, the page total, a count and the rows. Each row
 * carries an id, a title, optional image and price text, a quantity with its unit and a date. Rows
 * round-trip through a Parcel with every field in one fixed order.
 */
package com.selsarix.anxincow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * One page of supply or buy offers from /v1/deal/list. Rows are Parcelable so a search result
 * page can be handed to the next screen.
 */
public class SupplyModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * These int fields stay 0 when they are never set, so a missing page number reads as 0,
         * not as an error.
         */
        private int page;
        private int pages;
        private int count;
        private ArrayList<DataList> list;

        public int getPage() {
            return page;
        }

        public int getPages() {
            return pages;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    /**
     * img and priceDisplay are only sent for supply offers.
     */
    public static class DataList implements Parcelable {
        private String dealId;
        private String title;
        private String img;
        private String priceDisplay;
        private int number;
        private String numUnit;
        private String date;

        /**
         * An empty row whose fields are all null or 0, as an alternative to the Parcel
         * constructor.
         */
        public DataList() {
        }

        /**
         * Reads the seven fields in exactly the order writeToParcel writes them, with number as
         * the single int in fifth place. Both orders must change together, or values shift into
         * the wrong fields. For example, leaving img out of the read side only would put the
         * priceDisplay text into img.
         */
        protected DataList(Parcel in) {
            dealId = in.readString();
            title = in.readString();
            img = in.readString();
            priceDisplay = in.readString();
            number = in.readInt();
            numUnit = in.readString();
            date = in.readString();
        }

        public static final Creator<DataList> CREATOR = new Creator<DataList>() {
            @Override
            public DataList createFromParcel(Parcel in) {
                return new DataList(in);
            }

            @Override
            public DataList[] newArray(int size) {
                return new DataList[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dealId);
            dest.writeString(title);
            dest.writeString(img);
            dest.writeString(priceDisplay);
            // number is written with writeInt and must stay paired with readInt at the same
            // position.
            dest.writeInt(number);
            dest.writeString(numUnit);
            dest.writeString(date);
        }

        public String getDealId() {
            return dealId;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        /**
         * May be null for rows where the text is not sent, so callers should check before showing
         * it.
         */
        public String getPriceDisplay() {
            return priceDisplay;
        }

        public int getNumber() {
            return number;
        }

        public String getNumUnit() {
            return numUnit;
        }

        public String getDate() {
            return date;
        }
    }
}

/*
 * Holds a response whose data wraps a list of slaughterhouse rows, each only an id and a name read
 * through getters. The rows, unlike the wrapper, can be written to a Parcel and rebuilt from one
 * field by field, so a whole list of them can travel in a Bundle.
 */
package com.selsarix.anxincow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;

/**
 * 我管理的屠宰厂
 */
public class SlaughterhouseModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<DataList> list;

        public ArrayList<DataList> getList() {
            return list;
        }
    }

    /**
     * Parcelable, because the list is handed to ChooseMySlaughterhouseActivity with
     * putParcelableArrayList.
     */
    public static class DataList implements Parcelable {
        private String id;
        private String name;

        /**
         * Reads id and then name, the same order writeToParcel writes them. Changing either order
         * without the other swaps the two values. Being protected, rows are rebuilt from a Parcel
         * only through CREATOR.
         */
        protected DataList(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            // 0 because neither field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        /**
         * Android finds this field by the name CREATOR when it unparcels rows; newArray supplies
         * the typed array for a parcelled list.
         */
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
    }
}

/*
 * Models the allSearch arguments as Gson fields marked @Expose, so a Gson that excludes fields
 * without @Expose still reads all of them. Only DataEntity is Parcelable, so the filter set can
 * travel in an Intent or Bundle on its own while the outer bean cannot.
 */
package com.telnetor.photographer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Arguments of the page's allSearch call: the search API, the input hint and the filters.
 */
public class SearchAllBean {
    @Expose
    public String apiURL;
    @Expose
    public String placeholder;
    @Expose
    public DataEntity data;

    public static class DataEntity implements Parcelable {
        /**
         * A limit missing from the JSON stays 0, the int default.
         */
        @Expose
        public int limit;
        @Expose
        public String keyword;
        @Expose
        public String city;
        @Expose
        public String line;
        @Expose
        public String searchType;

        public DataEntity() {
        }

        /**
         * Fields are read in writeToParcel's order: limit first as an int, then the four strings.
         */
        protected DataEntity(Parcel in) {
            limit = in.readInt();
            keyword = in.readString();
            city = in.readString();
            line = in.readString();
            searchType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(limit);
            dest.writeString(keyword);
            dest.writeString(city);
            dest.writeString(line);
            dest.writeString(searchType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }
}

/*
 * Holds one search result's title and content. Gson fills it through its @Expose fields, and as a
 * Parcelable it writes and reads title and then content, in that order.
 */
package com.telnetor.photographer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One search result row; the picked one goes back to the page as JSON.
 */
public class SearchItemBean implements Parcelable {
    @Expose
    public String title;
    @Expose
    public String content;

    public SearchItemBean() {
    }

    /**
     * Reads must keep title before content, as in writeToParcel, because a Parcel holds values by
     * position only.
     */
    protected SearchItemBean(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchItemBean> CREATOR = new Creator<SearchItemBean>() {
        @Override
        public SearchItemBean createFromParcel(Parcel source) {
            return new SearchItemBean(source);
        }

        @Override
        public SearchItemBean[] newArray(int size) {
            return new SearchItemBean[size];
        }
    };
}

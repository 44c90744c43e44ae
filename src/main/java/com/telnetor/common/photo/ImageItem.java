/*
 * Holds one gallery picture's paths and flags and passes it between components as a Parcelable.
 * writeToParcel writes the two paths and then the three flags as bytes, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.telnetor.common.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the gallery; filterPath is set when the picture was edited.
 */
public class ImageItem implements Parcelable {
    public String imagePath;
    public String filterPath;
    public boolean isSelected;
    public boolean isCamera;
    public boolean checked;

    public ImageItem() {
    }

    /**
     * Reads must keep writeToParcel's order exactly, because a Parcel holds values by position
     * only. Swapping two reads would put one field's value into another.
     */
    protected ImageItem(Parcel in) {
        imagePath = in.readString();
        filterPath = in.readString();
        isSelected = in.readByte() != 0;
        isCamera = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(filterPath);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isCamera ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}

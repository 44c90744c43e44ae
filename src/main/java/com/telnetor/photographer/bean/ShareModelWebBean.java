/*
 * Share payload read from JSON through Gson and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and that
 * order differs from the declaration order. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.telnetor.photographer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ShareModelWebBean implements Parcelable {
    @Expose
    public String title;
    @Expose
    public String comment;
    @Expose
    public String image;
    @Expose
    public String wbContent;
    @Expose
    public String wbImage;
    @Expose
    public String url;
    @Expose
    public String bubble;
    @Expose
    public int needCallback = 0;
    @Expose
    public String inviteCode;
    @Expose
    public String callbackParams;
    @Expose
    public String nativeUrl;//App内链

    @Expose
    public ArrayList<Integer> channels;//分享渠道列表
    @Expose
    public int specifiedChannel;//指定直接跳转的分享渠道
    @Expose
    public String picUrl;//微信好友长图分享的大图图片地址
    @Expose
    public String savePicUrl;//微信好友长图下载的大图图片地址
    @Expose public boolean friendImageFlag = false;//微信好友长图标识


    public ShareModelWebBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: title, comment, url, image, bubble,
     * needCallback, callbackParams, nativeUrl, channels, picUrl, friendImageFlag, wbContent,
     * wbImage, inviteCode, specifiedChannel, savePicUrl; a new field must go at the same position
     * in both.
     */
    protected ShareModelWebBean(Parcel in) {
        title = in.readString();
        comment = in.readString();
        url = in.readString();
        image = in.readString();
        bubble = in.readString();
        needCallback = in.readInt();
        callbackParams = in.readString();
        nativeUrl = in.readString();
        // readList fills a list it is given, so a new one is created first.
        channels = new ArrayList<>();
        in.readList(channels,Integer.class.getClassLoader());
        picUrl = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, matching the write side.
        friendImageFlag = in.readByte() != 0;
        wbContent = in.readString();
        wbImage = in.readString();
        inviteCode = in.readString();
        specifiedChannel = in.readInt();
        savePicUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(bubble);
        dest.writeInt(needCallback);
        dest.writeString(callbackParams);
        dest.writeString(nativeUrl);
        dest.writeList(channels);
        dest.writeString(picUrl);
        dest.writeByte((byte) (friendImageFlag ? 1 : 0));
        dest.writeString(wbContent);
        dest.writeString(wbImage);
        dest.writeString(inviteCode);
        dest.writeInt(specifiedChannel);
        dest.writeString(savePicUrl);
    }

    /**
     * Android uses this to unparcel instances; newArray lets it allocate typed arrays.
     */
    public static final Parcelable.Creator<ShareModelWebBean> CREATOR = new Parcelable.Creator<ShareModelWebBean>() {
        @Override
        public ShareModelWebBean createFromParcel(Parcel in) {
            return new ShareModelWebBean(in);
        }

        @Override
        public ShareModelWebBean[] newArray(int size) {
            return new ShareModelWebBean[size];
        }
    };
}

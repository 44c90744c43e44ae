/*
 * Gson model carrying chat ids, user info, title and showTitle, URL, comment and image and
 * showImage strings.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class KefuEntity {
    @Expose
    public String kfId;
    @Expose
    public String kfGroupId;
    @Expose
    public String userId;
    @Expose
    public String userInfo;
    @Expose
    public String title;
    @Expose
    public String showTitle;
    @Expose
    public String url;
    @Expose
    public String comment;
    @Expose
    public String image;
    @Expose
    public String showImage;
    public int messageCount = 0;
}

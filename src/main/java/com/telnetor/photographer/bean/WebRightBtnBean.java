/*
 * Gson-exposed button description: a type, image URL, display name and target URL.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class WebRightBtnBean {
    @Expose
    public String type;
    @Expose
    public String imgUrl;
    @Expose
    public String name;
    @Expose
    public String url;
}

/*
 * Gson-exposed model with a title, subtitle, default URL, popup flag and a list of title and URL
 * links.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SignInBean {
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String defaultUrl;
    @Expose
    public boolean popup;
    /**
     * title : 2
     * url : http://www.baidu.com
     */

    @Expose
    public List<LinkEntityListEntity> linkEntityList;

    /**
     * One link entry with its own title and URL.
     */
    public static class LinkEntityListEntity {
        @Expose
        public String title;
        @Expose
        public String url;
    }
}

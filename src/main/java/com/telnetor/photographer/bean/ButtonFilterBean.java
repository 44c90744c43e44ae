/*
 * Gson model for a button filter: default codes, a callback id, the select-all setting and a list
 * of name and code options.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ButtonFilterBean {

    /**
     * default : ["30"]
     * callbackId : 2
     * signAll : true
     * list : [{"name":"哒哒哒2","code":"40"},{"name":"嘻嘻嘻1","code":"30"},{"name":"嘻嘻嘻2","code":"31"},{"name":"嘻嘻嘻3","code":"33"},{"name":"嘻嘻嘻4","code":"98"}]
     */

    @SerializedName("default")
    public List<String> defaultX;

    public int callbackId;

    /**
     * Declared as a String, so Gson reads either a JSON boolean or the string false into it as
     * text.
     */
    public String signAll; //是否支持全选（单选则无需（=字符串false）或 false（boolean值））
    /**
     * name : 哒哒哒2
     * code : 40
     */

    public List<ListEntity> list;

    /**
     * One option: a display name and its code.
     */
    public static class ListEntity {
        public String name;
        public String code;
    }
}

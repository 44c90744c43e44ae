/*
 * Gson model for a picker: default codes, a callback id, a type and the selectable name and code
 * entries.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickerBean {


    /**
     * default : ["20","22","24","26","28"]
     * callbackId : 1
     * type : 1
     * list : [{"name":"姓名1","code":"10"},{"name":"爱好1","code":"20"},{"name":"姓名2","code":"15"},{"name":"文字1","code":"21"},{"name":"姓名3","code":"17"},{"name":"兴趣2","code":"22"},{"name":"姓名4","code":"19"},{"name":"职业1","code":"23"},{"name":"姓名5","code":"21"},{"name":"事业1","code":"24"},{"name":"姓名6","code":"23"},{"name":"工作1","code":"12"},{"name":"姓名7","code":"24"},{"name":"努力1","code":"25"},{"name":"姓名8","code":"21"},{"name":"努力2","code":"26"},{"name":"姓名9","code":"29"},{"name":"生命1","code":"27"},{"name":"姓名10","code":"26"},{"name":"校验2","code":"28"},{"name":"姓名11","code":"28"},{"name":"爱情1","code":"28"}]
     */

    @SerializedName("default")
    public List<String> defaultX;
    public int callbackId;
    public String type;
    /**
     * name : 姓名1
     * code : 10
     */

    public List<ListEntity> list;

    /**
     * One selectable entry with a name and code read from JSON.
     */
    public static class ListEntity {
        @Expose
        public String name;
        @Expose
        public String code;
        @Expose(serialize = false)
        public boolean selection;

    }
}

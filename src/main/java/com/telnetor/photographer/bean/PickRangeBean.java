package com.telnetor.photographer.bean;

public class PickRangeBean {

    /**
     * minNum : 100
     * maxNum : 500
     * callbackId : 234
     * customMin : true
     * customMax : false
     * minText : 定义最低文字
     * maxText : 自定义最大文字
     * defaultMin : 200
     * defaultMax : 300
     * single : false
     * unit : 元
     */

    public int minNum;
    public int maxNum;
    public int step;
    public int callbackId;
    public boolean customMin;
    public boolean customMax;
    public String minText;
    public String maxText;

    /**
     * defaultMin : 200
     * defaultMax : 300
     */

    public int defaultMin;
    public int defaultMax;
    public boolean single;
    public String unit;
}

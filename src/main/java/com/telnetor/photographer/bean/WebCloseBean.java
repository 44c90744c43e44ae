/*
 * Plain close options: an h5Option flag defaulting to false, aloneClose, a URL and backIndex.
 */
package com.telnetor.photographer.bean;

public class WebCloseBean {
    public boolean h5Option = false;
    public boolean aloneClose;
    public String url;
    /**
     * 返回指定索引
     */
    public int backIndex;
}

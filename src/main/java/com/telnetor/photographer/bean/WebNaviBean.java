/*
 * Gson model grouping a navigation action with right button, favorite, chat and share settings;
 * naviClosedAction lacks @Expose, so a Gson requiring it ignores that field.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class WebNaviBean {
    @Expose
    public String naviAction;
    @Expose
    public WebRightBtnBean rightOptBtn;
    @Expose
    public CollectBean favorBtn;
    @Expose
    public KefuEntity kfChatBtn;
    @Expose
    public ShareModelWebBean share;
    //返回时返回相关内容
    public WebCloseBean naviClosedAction;
}

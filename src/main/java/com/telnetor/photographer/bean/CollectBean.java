/*
 * Gson-exposed favorite state for a target, identified by id and type.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class CollectBean {
    @Expose
    public boolean isFavor;
    @Expose
    public String targetId;
    @Expose
    public String targetType;
}

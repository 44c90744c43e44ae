/*
 * Gson-exposed share record: a type string and a long timestamp.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class ShareInfo {
    @Expose
    public String type;
    @Expose
    public long timestamp;
}

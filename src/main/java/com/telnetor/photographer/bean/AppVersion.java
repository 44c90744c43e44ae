/*
 * Gson-exposed holder for an update URL, update text and the server's version code.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class AppVersion {
    @Expose
    public String updateUrl;
    @Expose
    public String updateInfo;
    @Expose
    public int serverCode;
}

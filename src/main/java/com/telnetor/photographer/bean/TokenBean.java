/*
 * Gson-exposed access token with expiry and refresh times stored as longs.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class TokenBean {

    @Expose
    public String accessToken;
    @Expose
    public long expireDate;
    @Expose
    public long refreshDate;

}

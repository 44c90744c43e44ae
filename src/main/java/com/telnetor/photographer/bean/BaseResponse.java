/*
 * Plain response envelope with a numeric code and message; 200 and 201 are named codes.
 */
package com.telnetor.photographer.bean;

public class BaseResponse {
    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_LOGIN_CODE = 201;
    public int code;
    public String message;
}

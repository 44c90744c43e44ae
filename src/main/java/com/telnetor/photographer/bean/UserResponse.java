/*
 * BaseResponse with a typed data payload next to the inherited code and message.
 */
package com.telnetor.photographer.bean;

/**
 * 用户相关Response
 */

public class UserResponse<T> extends BaseResponse {

    public T data;
}

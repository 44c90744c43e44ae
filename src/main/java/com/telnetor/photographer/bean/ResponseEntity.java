/*
 * Generic response envelope: status code, message and a typed data payload.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

public class ResponseEntity<T>{
    @Expose
    public int code;
    @Expose
    public String message;
    @Expose
    public T data;

}

package com.telnetor.photographer.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What an OKHttps request hands to HttpCallback: the body text on success, the exception on error.
 */
public class HttpBean {
    private String data;
    private Call call;
    private Response response;
    private Exception exception;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}

package com.telnetor.photographer.http;

import com.android.volley.VolleyError;

/**
 * A server answer whose business code is not 200; the message is the server's.
 */
public class InvalidCodeError extends VolleyError {
    private final int code;

    public InvalidCodeError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

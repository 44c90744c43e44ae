// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): the answer body as a String,
// every method called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * A failed connection (response null) or an HTTP code other than 2xx.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * Last, after onSuccess (s set, e null) or onError (s null).
     */
    public void onAfter(String s, Exception e) {
    }
}

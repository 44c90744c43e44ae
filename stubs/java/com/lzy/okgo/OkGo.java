// Stand-in for OkGo's OkGo (com.lzy.okgo): the HTTP client entry, handing requests to okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final HttpHeaders mCommonHeaders = new HttpHeaders();

    public static void init(Application app) {
        sInstance = new OkGo();
    }

    public static OkGo getInstance() {
        return sInstance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * Posts r to the main thread, unless call was cancelled by then.
     */
    public static void deliver(final Call call, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    r.run();
                }
            }
        });
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /**
     * Sent with every request made after this call.
     */
    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public void addCommonHeaders(HttpHeaders headers) {
        mCommonHeaders.headersMap.putAll(headers.headersMap);
    }

    /**
     * Cancels the queued and running calls of this tag; their callbacks are not called.
     */
    public void cancelTag(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}

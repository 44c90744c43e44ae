/*
 * Eager singleton that tags Volley requests and adds them to the app's shared queue, and cancels
 * all requests that share a tag.
 */
package com.telnetor.photographer.http;

import com.android.volley.RequestQueue;
import com.telnetor.photographer.CBKApplication;

public class NetworkHelper {

    private static final NetworkHelper ourInstance = new NetworkHelper();
    private RequestQueue mRequestQueue;

    private NetworkHelper() {
        mRequestQueue = CBKApplication.getInstance().volley();
    }

    public static NetworkHelper getInstance() {
        return ourInstance;
    }

    public void addRequest(JsonRequest rq, Object tag) {
        rq.setTag(tag);
        mRequestQueue.add(rq);

    }

    /**
     * Exceptions from cancelAll are printed and swallowed, so callers never see them.
     */
    public void cancel(Object tag) {
        try {
            mRequestQueue.cancelAll(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

// Stand-in for OkGo's BaseRequest (com.lzy.okgo.request): url, tag and string params of a
// request, sent through okhttp3 with OkGo's common headers.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // a param or header without a value is left out
                if (param.getValue() != null) {
                    this.params.put(param.getKey(), param.getValue());
                }
            }
        }
        return (R) this;
    }

    /**
     * Url, method and body of the okhttp request.
     */
    protected abstract Request.Builder newRequest();

    public Call getCall() {
        Request.Builder builder = newRequest().tag(tag);
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /**
     * Sends the request in the background; call it on the main thread.
     */
    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String s = response.body().string();
                    // Every code other than 2xx goes to onError here, unlike OkGo, which reports
                    // only 404 and 500 or above as errors.
                    deliver(callback, call, response, s, response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
                } catch (IOException e) {
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Call call, final Response response, final String s, final Exception e) {
        OkGo.deliver(call, new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onSuccess(s, call, response);
                    callback.onAfter(s, null);
                } else {
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                }
            }
        });
    }
}

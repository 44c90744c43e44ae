/*
 * Wraps OkGo for form POST and GET requests against the app's API. Relative URLs get a fixed base
 * prefix, and each request is tagged with its activity so cancelHttpRequest can drop all of that
 * activity's calls. The post helpers turn OkGo callbacks into HttpCallback events carrying an
 * HttpBean with the raw body, call, response and any exception, and postHttp also intercepts the
 * login-required code. initHttp must set up OkGo before any request is made.
 */
package com.telnetor.photographer.http;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public class OKHttps {
    /**
     * 初始化http
     *
     * @param application
     */
    public static void initHttp(Application application) {
        OkGo.init(application);
    }

    /**
     * header通用的请求头 直接调用OkGo里面的方法 手动添加统一请求头
     *
     * @param headers 需要添加的请求头
     */
    public static void addHeaders(LinkedHashMap<String, String> headers) {
        // A null or empty map is ignored; otherwise the headers join OkGo's common headers for
        // later requests.
        if (headers != null && !headers.isEmpty()) {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.headersMap.putAll(headers);
            OkGo.getInstance().addCommonHeaders(httpHeaders);
        }
    }

    /**
     * post请求 不带dialog
     *
     * @param url      请求的url
     * @param params   请求入参
     * @param callback 回调接口
     */
    public static void postHttp(final AppBaseActivity mActivity, String url, final LinkedHashMap<String, String> params, final HttpCallback callback) {
        // The url is appended to the base as given, including any leading slash.
        if (!url.startsWith("http")) {
            url = "https://pre.photographer-api.example/crm/" + url;
        }
        PostRequest postRequest = OkGo.post(url).tag(mActivity).params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // The body is parsed as a BaseResponse only to read its code; the callback
                    // still receives the raw string.
                    BaseResponse baseResponse = gson.fromJson(s, BaseResponse.class);
                    // The login-required code opens the login page in a new, cleared-top task,
                    // shows the server message and finishes the calling activity.
                    // callback.onSuccess is not called.
                    if (baseResponse != null && baseResponse.code == BaseResponse.RESPONSE_LOGIN_CODE) {
                        Intent loginIntent = new Intent();
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.goActionPage(SchemeUtils.LOGIN, loginIntent);
                        UIUtils.showToast(mActivity, baseResponse.message);
                        mActivity.finish();
                    } else {
                        HttpBean httpBean = new HttpBean();
                        httpBean.setData(s);
                        httpBean.setCall(call);
                        httpBean.setResponse(response);
                        if (callback != null)
                            callback.onSuccess(httpBean);
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onError(call, response, e);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                printHttpResult(call, params, response);
                HttpBean httpBean = new HttpBean();
                httpBean.setCall(call);
                httpBean.setResponse(response);
                httpBean.setException(e);
                if (callback != null)
                    callback.onFailure(httpBean);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callback != null)
                    callback.onBefore();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if (callback != null)
                    callback.onAfter();
            }
        });
    }

    /**
     * post请求 带dialog
     *
     * @param url      请求的url
     * @param params   请求入参
     * @param callback 回调接口
     */
    public static void postHttpDialog(final Activity mActivity, String url, final LinkedHashMap<String, String> params, final HttpCallback callback) {
        if (!url.startsWith("http")) {
            url = "https://pre.photographer-api.example/crm/" + url;
        }
        PostRequest postRequest = OkGo.post(url).tag(mActivity).params(params);
        // Unlike postHttp, this variant skips the login-code check, logs on success as well, and
        // never calls onBefore or onAfter on the callback.
        postRequest.execute(new StringDialogCallback(mActivity) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                OKHttps.printHttpResult(call, params, response);
                HttpBean httpBean = new HttpBean();
                httpBean.setData(s);
                httpBean.setCall(call);
                httpBean.setResponse(response);
                if (callback != null)
                    callback.onSuccess(httpBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                OKHttps.printHttpResult(call, params, response);
                HttpBean httpBean = new HttpBean();
                httpBean.setCall(call);
                httpBean.setResponse(response);
                httpBean.setException(e);
                if (callback != null)
                    callback.onFailure(httpBean);
            }
        });
    }

    /**
     * 根据activity 取消请求
     *
     * @param mActivity
     */
    public static void cancelHttpRequest(Activity mActivity) {
        // Cancels every OkGo request tagged with this activity, the tag that each request helper
        // here sets.
        OkGo.getInstance().cancelTag(mActivity);
    }

    /**
     * 打印请求地址
     *
     * @param call
     * @param params
     * @param response
     */
    public static void printHttpResult(Call call, LinkedHashMap<String, String> params, Response response) {
        // Method, URL and request headers are logged only when the call is known. Response URL,
        // status code and headers are logged only when a response arrived.
        if (call != null) {
            MyLog.e("请求方式：\n" + call.request().method() + "\n请求url：\n" + call.request().url());

            Headers headers = call.request().headers();
            Set<String> names = headers.names();
            StringBuilder stringBuilder = new StringBuilder();
            for (String name : names) {
                stringBuilder.append(name).append(":").append(headers.get(name)).append("\n");
            }
            MyLog.i(stringBuilder.toString());
        }
        if (params != null) {
            MyLog.e("params:\n" + params);
        }
        if (response != null) {
            Headers headers = response.headers();
            Set<String> names = headers.names();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("url:").append(response.request().url()).append("\n\n");
            stringBuilder.append("Code:").append(response.code()).append("\n");
            for (String name : names) {
                stringBuilder.append(name).append(":").append(headers.get(name)).append("\n");
            }
            MyLog.e(stringBuilder.toString());
        }
    }

    public static PostRequest getPostRequest(Activity mActivity, String url, LinkedHashMap<String, String> params) {
        // The base is prepended unconditionally, so url must be relative. The request is returned
        // unexecuted, with the activity as its tag.
        PostRequest postRequest = OkGo.post("https://pre.photographer-api.example/crm/" + url).params(params).tag(mActivity);
        return postRequest;
    }

    public static GetRequest getGetRequest(Activity mActivity, String url, HashMap<String, String> params) {
        // Unlike getPostRequest, the url is used as given with no base prefix, and the caller must
        // execute the returned request.
        GetRequest getRequest = OkGo.get(url).params(params).tag(mActivity);
        return getRequest;
    }
}

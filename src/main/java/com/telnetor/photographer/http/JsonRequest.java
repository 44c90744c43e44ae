/*
 * Builds and runs Volley requests whose JSON replies are decoded with Gson. RequestBuilder
 * collects the URL, method, parameters, listener and a target type, and build turns GET parameters
 * into a query string before passing itself to the constructor. On each send, getHeaders merges
 * the fixed app headers with the stored token and push id. parseNetworkResponse picks a decoding
 * mode from whichever target type was set, and the result or error reaches the single HttpLister,
 * which acts as both success and error listener.
 */
package com.telnetor.photographer.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telnetor.common.base.BaseApplication;
import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.bean.ResponseEntity;
import com.telnetor.photographer.util.Environment;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> extends Request<T> {
    /**
     * These are the business codes carried in the response envelope: 200 yields the data and any
     * other code becomes an InvalidCodeError. HttpLister does not toast code 201.
     */
    public static final int BIZ_RESP_OK = 200;
    public static final int BIZ_RESP_UNLOGIN = 201;

    /**
     * Both hold a payload class: mTypeToken asks for a code check on the envelope, while mClass
     * returns the envelope unchecked.
     */
    private Class<T> mClass;
    private Class<T> mTypeToken;
    private HttpLister<T> mListener;
    private Map<String, String> mParams;

    /**
     * This map is built once at class load from Environment and made unmodifiable, so getHeaders
     * copies it before adding per-request entries.
     */
    public static Map<String, String> DEFAULT_HEADERS;
    private String url;
    private Type type;

    static {
        Map<String, String> map = new HashMap<>();
        Environment env = Environment.getInstance();
        map.put("x-app-uuid", env.getImei());
        map.put("x-app-version", env.getVersionName());
        map.put("x-app-platform", "android");
        map.put("User-Agent", env.getUserAgent());
        DEFAULT_HEADERS = Collections.unmodifiableMap(map);
    }

    BaseApplication cbkApp = CBKApplication.instance();
    SharePreferenceUtil sharePreference = SharePreferenceUtil.getInstance(cbkApp);

    private Gson mGson = new Gson();


    public static final class RequestBuilder<T> {
        private Type type;
        private Class clazz;
        private Class typeToken;
        private HttpLister listener;
        private Map<String, String> params;
        private String url;
        private int mMethod = Method.POST;
        private String baseUrl;


        public RequestBuilder() {
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder methodType(int method) {
            mMethod = method;
            return this;
        }

        public RequestBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * A relative path is resolved against a fixed base after one leading slash is stripped, so
         * "/user/info" and "user/info" give the same address. Anything starting with "http" is
         * kept as given.
         */
        public RequestBuilder url(String url) {
            if (!url.startsWith("http")) {
                url = "https://pre.photographer-api.example/crm/" + (url.startsWith("/") ? url.replaceFirst("/", "") : url);
                this.url = url;
            } else {
                this.url = url;
            }
            return this;
        }

        public RequestBuilder listener(HttpLister<T> listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder clazz(Class clazz) {
            this.clazz = clazz;
            return this;
        }

        public RequestBuilder typeToken(Class clazz) {
            typeToken = clazz;
            return this;
        }

        /**
         * The Type must describe a ResponseEntity, since parseNetworkResponse decodes into one and
         * reads its code, message and data.
         */
        public RequestBuilder type(Type jsonType) {
            this.type = jsonType;
            MyLog.e("=====type===" + type);
            return this;
        }


        /**
         * For GET, parameters are appended as key=value& pairs in map iteration order, with values
         * URL-encoded as UTF-8; for example {q: "a b", p: ""} gives "?q=a+b&p=&". A "?" is added
         * even with no parameters, and POST leaves the URL untouched.
         */
        public JsonRequest build() {
            if (mMethod == Method.GET) {
                StringBuffer stringBuffer = new StringBuffer();
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        stringBuffer.append(key + "=");
                        // An empty or null value is written as a bare "key=" with nothing encoded.
                        if (TextUtils.isEmpty(params.get(key))) {
                            stringBuffer.append("&");
                            continue;
                        }
                        String value = params.get(key);
                        try {
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        stringBuffer.append(value + "&");
                    }
                }
                url = url + "?" + stringBuffer.toString();
            }
            return new JsonRequest(this);
        }
    }


    /**
     * The builder's listener serves here as Volley's error listener and, stored below, as the
     * success listener, so it sees both outcomes.
     */
    public JsonRequest(final RequestBuilder builder) {
        super(builder.mMethod, builder.url, builder.listener);
        mClass = builder.clazz;
        mTypeToken = builder.typeToken;
        mListener = builder.listener;
        mParams = builder.params;
        url = builder.url;
        type = builder.type;
        // The timeout starts at 10 s. With up to 3 retries and a 1.0 backoff multiplier, it
        // doubles on each retry: 10, 20, 40, 80 s.
        setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0F));
    }


    /**
     * The token header is added only when a non-empty token is stored, and the push id likewise. A
     * logged-out request carries just the default headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(DEFAULT_HEADERS);
        // 填充token
        String token = SharePreferenceUtil.getInstance(cbkApp).getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            headers.put("x-app-token", token);
        }

        String pushId = SharePreferenceUtil.getInstance(cbkApp).getString("jpush_registerid", "");
        if (cbkApp != null && !TextUtils.isEmpty(pushId)) {
            headers.put("x-app-pushid", pushId);
        }
        MyLog.e("==headers==" + headers.keySet());
        return headers;
    }


    /**
     * Volley sends this map as the form body for POST; for GET the values already sit in the URL.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * The body is decoded with the charset from the response headers, and the modes are tried in
     * order. typeToken wraps the class in ResponseEntity and checks the code. clazz wraps it the
     * same way but returns the whole envelope unchecked. type is used as given, with the code
     * check. With none set, the raw string is returned through an unchecked cast, so T must then
     * be String.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MyLog.e("======url==" + url);
            MyLog.e("======mParams==" + mParams);
            MyLog.e("==jsonString=" + jsonString);
            Response<T> result;

            if (mTypeToken != null) {
                final Type responseType = getResponseType(mTypeToken);
                final ResponseEntity<T> responseData = mGson.fromJson(jsonString, responseType);

                // Code 200 returns only the inner data; code 201 with its message, for example,
                // becomes an InvalidCodeError that HttpLister receives.
                if (responseData.code == BIZ_RESP_OK) {
                    result = Response.success(responseData.data, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    result = Response.error(new InvalidCodeError(responseData.code, responseData.message));
                }
            } else if (mClass != null) {
                final Type responseType = getResponseType(mClass);
                result = Response.success(mGson.fromJson(jsonString, responseType), HttpHeaderParser.parseCacheHeaders(response));
            } else if (type != null) {
                final ResponseEntity<T> responseData = mGson.fromJson(jsonString, type);

                MyLog.e("===responseEntity==" + responseData.data);
                if (responseData.code == BIZ_RESP_OK) {
                    result = Response.success(responseData.data, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    result = Response.error(new InvalidCodeError(responseData.code, responseData.message));
                }
            } else {
                //直接返回Json类型
                result = (Response<T>) Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            MyLog.e("==e=" + e);
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            MyLog.e("==e=" + e);
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            MyLog.e("==e=" + e);
            return Response.error(new ParseError(response));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Once the listener is cleared, the null check in deliverResponse skips any later delivery.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        // drop the listener reference once the request is done
        mListener = null;
    }

    /**
     * Builds the generic type ResponseEntity<clazz> for Gson; for example, User gives
     * ResponseEntity<User>.
     */
    public Type getResponseType(Class<T> clazz) {
        Type type = new ParameterizedTypeImpl(ResponseEntity.class, new Class<?>[]{clazz});
        return type;
    }
}

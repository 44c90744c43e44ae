/*
 * Volley listener base that passes successes to onSuccess and handles every error in one place
 * before calling the optional onError hook.
 */
package com.telnetor.photographer.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.CBKApplication;
import com.tencent.bugly.crashreport.CrashReport;

public abstract class HttpLister<T> implements Response.Listener<T>, Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {

        // Business-code errors are toasted with their message, except the not-logged-in code,
        // which stays silent.
        if (error instanceof InvalidCodeError) {
            int code = ((InvalidCodeError) error).getCode();
            if (code != JsonRequest.BIZ_RESP_UNLOGIN) {
                UIUtils.showToast(CBKApplication.instance(), error.getMessage());
            }
        }

        // Every non-null error is logged and reported to the crash reporter; onError below runs in
        // all cases, even for a null error.
        if (error != null) {
            MyLog.e("==Error===" + error);
            CrashReport.postCatchedException(error);
        }


        onError();
    }

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }


    public abstract void onSuccess(T response);

    public void onError() {
    }
}

/*
 * Wraps an OkGo StringCallback with a progress dialog that cannot be dismissed by an outside
 * touch. The dialog is shown in onBefore and dismissed in onAfter, which receives either the body
 * or the exception.
 */
package com.telnetor.photographer.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

/**
 * StringCallback that shows a waiting dialog from onBefore to onAfter.
 */
public abstract class StringDialogCallback extends StringCallback {
    private final ProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // The isShowing checks keep a second request on the same callback instance from showing
        // the dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

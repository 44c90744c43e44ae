/*
 * Centered message dialog with a title, a message and two buttons. Each is filled from an argument
 * string under the base keys, or hidden when that string is empty or missing. setupView only finds
 * the views; setupData runs later, fills them and attaches the shared click listener.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;

/**
 * http 提升的dialog.
 */
public class HttpResultDialog extends BaseDialogFragment {


    Button ok;

    Button cancel;

    TextView message;

    View devide;

    TextView title;


    @Override
    public void setupView(View view, Bundle bundle) {
        message = UIUtils.findView(view, R.id.message);
        ok = UIUtils.findView(view, R.id.http_result_ok);
        cancel = UIUtils.findView(view, R.id.http_result_cancel);
        devide = UIUtils.findView(view, R.id.http_result_devide);
        title = UIUtils.findView(view, R.id.dialog_title);
    }

    @Override
    public void setupData(Bundle bundle) {
        // Reads getArguments() instead of the passed bundle; the base class passes that same
        // object, and the arguments must have been set or this read fails.
        Bundle bundles = getArguments();
        String titleStr = bundles.getString(TITLE);
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        String msgStr = bundles.getString(MESSAGE);
        if (!TextUtils.isEmpty(msgStr)) {
            message.setText(msgStr);
        } else {
            message.setVisibility(View.GONE);
        }

        String okStr = bundles.getString(OK);
        if (!TextUtils.isEmpty(okStr)) {
            ok.setText(okStr);
        }else {
            ok.setVisibility(View.GONE);
        }

        String cancelStr = bundles.getString(CANCEL);
        if (!TextUtils.isEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }else {
            cancel.setVisibility(View.GONE);
        }

        // The divider shows only when both labels are present. For example, OK set and CANCEL
        // missing hides both the cancel button and the divider.
        if(!TextUtils.isEmpty(okStr) && !TextUtils.isEmpty(cancelStr)){
            devide.setVisibility(View.VISIBLE);
        }else {
            devide.setVisibility(View.GONE);
        }

        // The listener is wired here, after the view exists, so it must be set before
        // onActivityCreated.
        if (onClickListener != null) {
            ok.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.cbk_tips_dialog_layout;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseDialog;
    }
}

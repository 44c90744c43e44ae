/*
 * Centered update prompt that shows the MESSAGE argument, ok and cancel buttons, and a wifi
 * indicator. setupView finds the views and setupData fills them. setWifi and the click listener
 * must therefore be set before the dialog's activity-created step.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;

/**
 * 更新dialog.
 */
public class UpdateDialog extends BaseDialogFragment{

    TextView message;

    Button ok;

    Button cancel;

    ImageView wifiIcon;

    boolean isWifi = true;

    public void setWifi(boolean wifi){
        this.isWifi = wifi;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        message = UIUtils.findView(view,R.id.update_content);
        ok = UIUtils.findView(view,R.id.update_id_ok);
        cancel = UIUtils.findView(view,R.id.update_id_cancel);
        wifiIcon = UIUtils.findView(view,R.id.update_wifi_indicator);
    }

    @Override
    public void setupData(Bundle bundle) {
        String msgStr = getArguments().getString(MESSAGE);
        if (!TextUtils.isEmpty(msgStr)) {
            message.setText(msgStr);
        } else {
            message.setVisibility(View.GONE);
        }
        // The icon is only ever made visible here, never hidden; with isWifi true its visibility
        // is whatever the layout gives.
        if(!isWifi){
            wifiIcon.setVisibility(View.VISIBLE);
        }

        // Without a listener, the buttons get no click handler here.
        if (onClickListener != null) {
            ok.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.cbk_update_dialog;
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

/*
 * Centered progress dialog, 240 dip wide, that shows the MESSAGE argument beside a spinner and an
 * animated dot counter. A Handler loop cycles the counter through one, two and three dots once per
 * second. The loop starts only when the message is non-empty. onDestroy removes all pending
 * messages so the loop stops with the fragment.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;

public class ToastDialog extends BaseDialogFragment {

    TextView message;

    ProgressBar bar;

    TextView messageCount;

    String content;

    /**
     * Each case schedules the next, 0 to 1 to 2 and back to 0, so one start keeps one message in
     * flight. The no-argument Handler uses the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    handler.sendEmptyMessageDelayed(1, 1000);
                    messageCount.setText(".");
                    break;
                case 1:
                    messageCount.setText(". .");
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    handler.sendEmptyMessageDelayed(0, 1000);
                    messageCount.setText(". . .");
                    break;
            }
        }
    };

    @Override
    public void setupView(View view, Bundle bundle) {
        message = UIUtils.findView(view, R.id.toast_message);
        bar = UIUtils.findView(view, R.id.toast_progress);
        messageCount = UIUtils.findView(view, R.id.toast_count);
        bar.setVisibility(View.VISIBLE);
        messageCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupData(Bundle bundle) {
        content = getArguments().getString(MESSAGE);
        MyLog.e("=====content===" + content);
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
            messageCount.setText(".");
            // The first message is handled at once and sets "." again; ". ." follows a second
            // later. An empty message means no dots animate.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public int getDialogId() {
        return R.layout.toast_dialog_layout;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getDialogTheme() {
        return R.style.toastDialog;
    }

    @Override
    public int getDialogWidth() {
        return UIUtils.dipToPx(mContext,240.0F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message, ending the dot loop.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}

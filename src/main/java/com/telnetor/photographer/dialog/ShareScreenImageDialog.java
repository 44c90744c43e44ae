/*
 * Bottom sheet with two share rows at full screen width under the listDialog theme. Both rows send
 * clicks to the shared base listener, which must be set before the view is created. The height
 * falls back to the base value of 0, which leaves the window height unchanged.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;

public class ShareScreenImageDialog extends BaseDialogFragment {

    LinearLayout friend;

    LinearLayout weChat;

    public ShareScreenImageDialog() {

    }

    @Override
    public void setupView(View view, Bundle bundle) {
        friend = UIUtils.findView(view, R.id.share_friend_layout);
        weChat = UIUtils.findView(view, R.id.share_weChat_layout);
        friend.setOnClickListener(onClickListener);
        weChat.setOnClickListener(onClickListener);
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogId() {
        return R.layout.cbk_share_screen_image_layout;
    }

    @Override
    public int getDialogHeight() {
        return super.getDialogHeight();
    }

    /**
     * Uses the hosting activity's screen width from UIUtils, not setDialogWidth.
     */
    @Override
    public int getDialogWidth() {
        return UIUtils.getScreenWidth(getActivity());
    }

    @Override
    public int getDialogTheme() {
        return R.style.listDialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

}

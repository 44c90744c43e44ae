/*
 * Bottom sheet holding a grid of label buttons built from a ButtonFilterBean, plus cancel and ok
 * buttons, at full screen width. setButtonBean must be called before the view is created, because
 * setupView dereferences the bean. getAllButtons works only after setupView has assigned the label
 * layout.
 */
package com.telnetor.photographer.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.bean.ButtonFilterBean;
import com.telnetor.photographer.widget.MutipleLabelLayout;

import java.util.List;

public class ButtonDialogFragment extends BaseDialogFragment {

    MutipleLabelLayout buttonLabel;

    ButtonFilterBean buttonBean;

    public ButtonDialogFragment() {
    }

    public List<TextView> getAllButtons() {
        return buttonLabel.getTags();
    }

    public void setButtonBean(ButtonFilterBean buttonBean) {
        this.buttonBean = buttonBean;
    }

    @Override
    public void setupView(View view, Bundle bundle) {

        TextView cancel = UIUtils.findView(view, R.id.cancel);
        TextView ok = UIUtils.findView(view, R.id.ok);
        buttonLabel = UIUtils.findView(view, R.id.buttonLable);
        // The attached context is cast to Activity, so the dialog must be attached to an Activity.
        // The width is the screen width less two margins of dipToPx(15): if that returns 45 on a
        // 1080-pixel screen, the layout gets 990.
        buttonLabel.setWidth(UIUtils.getScreenWidth((Activity) mContext) -
                UIUtils.dipToPx(mContext, 15.0F) * 2);
        buttonLabel.setButtonRowSize(4);
        if (onClickListener != null) {
            cancel.setOnClickListener(onClickListener);
            ok.setOnClickListener(onClickListener);
            // The same listener serves cancel, ok and every label button.
            buttonLabel.setClickListener(onClickListener);
        }
        // list and defaultX come straight from the bean, so a null bean fails here.
        buttonLabel.initButtons(buttonBean.list, buttonBean.defaultX);
    }

    @Override
    public void setupData(Bundle bundle) {

    }


    @Override
    public int getDialogId() {
        return R.layout.cbk_button_dialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseActionSheet;
    }
}

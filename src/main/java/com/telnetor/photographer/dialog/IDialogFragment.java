/*
 * Three hooks that BaseDialogFragment calls in order: getLayoutId, then initView, then initData.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.view.View;

public interface IDialogFragment {

    void initView(View view, Bundle bundle);

    void initData(Bundle bundle);

    int getLayoutId();
}

package com.telnetor.photographer.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen dialog without title or background; the content view draws its own dimmed area.
 */
public class FullDialog extends Dialog {

    public FullDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}

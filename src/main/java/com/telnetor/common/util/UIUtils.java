/*
 * Static helpers for views and display metrics that activities, fragments and adapters call
 * directly; none of them keeps state.
 */
package com.telnetor.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class UIUtils {

    /**
     * The cast is unchecked, and T is inferred from the assignment target. A wrong type therefore
     * fails with ClassCastException at the caller, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10 dip at density 1.5 gives 15.5,
     * which becomes 15, while 3 dip gives 4.5 + 0.5 = 5.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The view's text without surrounding blanks.
     */
    public static String getViewText(TextView view) {
        return view.getText().toString().trim();
    }
}

/*
 * Base dialog fragment that drives subclasses through a fixed lifecycle. onCreate applies the
 * no-title style with the subclass theme, and onCreateView inflates the subclass layout and calls
 * setupView. onActivityCreated then calls setupData and sizes and positions the window. Subclasses
 * supply layout, gravity, theme and optional width and height through overridable getters, which
 * are read only at those points. Fields set by callers, such as the click listener and the
 * outside-touch flag, take effect only if set before the fragment is shown.
 */
package com.telnetor.photographer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.MyDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnetor.common.util.MyLog;

/**
 * 所有dialog的基类
 */

public abstract class BaseDialogFragment extends MyDialogFragment implements  IDialogFragment {

    /**
     * Argument keys: subclasses read the title, message and button labels from getArguments()
     * under these keys.
     */
    public static final String TITLE = "titleTag";

    public static final String MESSAGE = "messageTag";

    public static final String OK = "okTag";

    public static final String CANCEL = "cancelTag";

    /**
     * Subclasses attach this to their buttons during setup, so it must be set before the view is
     * created or the data is bound.
     */
    protected View.OnClickListener onClickListener;

    /**
     * Zero means the window keeps its own size; setDialogLocation applies only sizes greater than
     * zero.
     */
    private int dialogWidth = 0;

    private int dialogHeight = 0;

    private int dialogTheme = 0;

    protected Context mContext;

    /**
     * Read in setDialogLocation to set both back-button cancelling and outside-touch cancelling.
     */
    private boolean isOutDismiss = true;

    protected LayoutInflater inflater;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        /** 设置 样式*/
        setStyle(DialogFragment.STYLE_NO_TITLE,getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        int resourceId = getLayoutId();
        this.inflater = inflater;
        // A layout id of zero or less skips setupView entirely and shows an empty TextView, so
        // subclass view fields stay unset in that case.
        if (resourceId > 0) {
            Bundle bundle = getArguments();
            View view = inflater.inflate(resourceId, container, false);
            initView(view, bundle);
            return view;
        } else {
            TextView view = new TextView(getActivity());
            return view;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        MyLog.i("=====bundle===");
        // Runs after onCreateView, so the view fields assigned in setupView are available to
        // setupData.
        initData(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initView(View view, Bundle bundle) {
        setupView(view,bundle);
    }

    /**
     * 初始化view
     * @param view
     * @param bundle
     */
    public abstract void setupView(View view, Bundle bundle);

    public abstract int displayWindowLocation();

    @Override
    public void initData(Bundle bundle) {
        setupData(bundle);
        setDialogLocation();
    }

    public abstract void setupData(Bundle bundle);

    @Override
    public int getLayoutId() {
        return getDialogId();
    }

    /** 子类设置 dialog 布局文件 */
    public abstract int getDialogId();

    /**
     *设置 dialog的显示区域
     */
    public void setDialogLocation() {
        // Runs from onActivityCreated, when the dialog and its window already exist; a later
        // change to isOutDismiss has no effect until this method runs again.
        getDialog().setCancelable(isOutDismiss);
        MyLog.i("=====isOutDismiss===="+isOutDismiss);
        getDialog().setCanceledOnTouchOutside(isOutDismiss);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Each getter is called again rather than cached; results of zero or below keep the
        // window's own gravity, height and width.
        if (displayWindowLocation() > 0) {
            lp.gravity = displayWindowLocation();
        }
        if (getDialogHeight() > 0)
            lp.height = getDialogHeight();
        if (getDialogWidth() > 0)
            lp.width = getDialogWidth();
        window.setAttributes(lp);
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        this.onClickListener = clickListener;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public void setDialogWidth(int width) {
        this.dialogWidth = width;
    }

    /**
     * No setter exists, so this stays 0 unless a subclass overrides it.
     */
    public int getDialogHeight() {
        return dialogHeight;
    }

    public int getDialogTheme() {
        return dialogTheme;
    }

    /**
     * Only stores the flag, which setDialogLocation applies, so call this before the dialog is
     * shown.
     */
    public void setCanceledOnTouchOutside(boolean out){
       this.isOutDismiss = out;
    }
}

/*
 * Abstract base for the app's activities, built on BaseActivity. It sets a white status bar with a
 * light icon style and inflates the subclass's getContentLayout into the rootContentView frame. It
 * collects the optional content, loading and failed views that showView switches between, then
 * binds views and calls initView. It registers with the application on create; on destroy it hands
 * itself to OKHttps.cancelHttpRequest, unregisters, and stops location if running. When
 * isNeedLocation is set, a MapUtils location run saves the first nonzero latitude and longitude to
 * shared preferences and stops. It also reads typed intent parameters and shows dialogs.
 */
package com.telnetor.photographer.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnetor.common.base.BaseActivity;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.R;
import com.telnetor.photographer.bean.AddressDescribeBean;
import com.telnetor.photographer.dialog.ToastDialog;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.util.MapUtils;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class AppBaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, MapUtils.LocationResultListener {
    /**
     * The three state views and rightButton are optional: a layout without these ids leaves the
     * field null, and initCommons skips null fields.
     */
    @Nullable
    @BindView(R.id.rootContentView)
    protected View v_content;
    @Nullable
    @BindView(R.id.loading_view)
    protected View v_loading;
    @Nullable
    @BindView(R.id.failed_view)
    protected View v_loadfailed;
    /**
     * back and title are looked up by id in initActivity, not bound by ButterKnife.
     */
    public AppCompatImageView back;
    TextView title;

    @Nullable
    @BindView(R.id.rightButton)
    protected TextView rightButton;

    FrameLayout contentRootView;


    /**
     * Hides every view registered in views and then shows the given one; a null argument changes
     * nothing.
     */
    protected void showView(View view) {
        if (view != null) {
            for (View stateView : views) {
                stateView.setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both point to this activity once initActivity has run, and are null before that.
     */
    public AppBaseActivity mActivity, mContext;
	/**
	 * Subclasses can set this to false in setFull, which onCreate calls just before the check, to
	 * skip the status bar styling and the fitsSystemWindows setup.
	 */
	protected boolean isFull = true;
	protected Gson gson;
	protected ArrayList<View> views = new ArrayList<>();
	/**
	 * Must be true before initActivity runs for location to start. stopLocation sets it back to
	 * false, so onDestroy won't stop twice.
	 */
	protected  boolean isNeedLocation=false;

    public void setFull() {
    }

	/*
     * 设置本地的布局文件
	 *
	 * @param layoutResID
	 */
    protected void setContentLayout(int layoutResID) {
        // Old children are removed first, so a second call replaces the content instead of
        // stacking it. Nothing happens if the frame wasn't found.
        clearContentView();
        if (contentRootView != null) {
            getLayoutInflater().inflate(layoutResID, contentRootView, true);
        }
    }

    private void clearContentView() {
        if (contentRootView != null && contentRootView.getChildCount() > 0) {
            contentRootView.removeAllViews();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFull();
        // initStatusView reads mContext, which only initActivity assigns, so this relies on
        // initActivity having already run.
        if (isFull) {
            initStatusView();
            setRootView(this);
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        this.gson = gsonBuilder.create();

        CBKApplication.instance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKHttps.cancelHttpRequest(this);

        CBKApplication.instance().removeActivity(this);
        if (isNeedLocation) {
            stopLocation();
        }
    }



    /**
     * LAYOUT_FULLSCREEN lets content draw under the status bar. Setting fitsSystemWindows on each
     * direct ViewGroup child of the content frame pads it back below the bar.
     */
    private static void setRootView(Activity activity) {

        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    private void initStatusView() {
        // The translucent flag is cleared and the bar-background flag added because
        // setStatusBarColor takes effect only with both. The light-status-bar flag gives dark
        // icons on the white bar from API 23; older releases ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.WHITE);
            }

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void clickView(View view) {
        // Only the back button is handled here; rightButton clicks also arrive here, so subclasses
        // override this to act on them.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initCommons() {
        // back is only set in initActivity, so its listener is attached only when that has run
        // first.
        if (back != null) {
            back.setOnClickListener(this);
        }
        if (v_content != null) {
            views.add(v_content);
        }
        if (v_loading != null) {
            views.add(v_loading);
        }
        if (v_loadfailed != null) {
            views.add(v_loadfailed);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }

    }

    @Override
    protected void initActivity() {
        mActivity = this;
        mContext = mActivity;
        // A content layout id of 0 or less means the subclass adds no content. The frame lookup
        // happens first because setContentLayout inflates into it.
        contentRootView = (FrameLayout) UIUtils.findView(this, R.id.rootContentView);
        int contentLayoutId = getContentLayout();
        if (contentLayoutId > 0) {
            setContentLayout(contentLayoutId);
        }
        MyLog.e("===isNeedLocation==="+isNeedLocation);
		if (isNeedLocation){
            startLocation();
        }


        // These lookups come after inflation, so back and title ids inside the subclass layout are
        // found too.
        back = (AppCompatImageView) UIUtils.findView(this, R.id.back);
        title = (TextView) UIUtils.findView(this, R.id.title);

        // Binding after inflation lets the bound fields reach views in the subclass layout, and
        // initView runs last so it can use them.
        ButterKnife.bind(this);
        initView();
    }

    protected abstract int getContentLayout();

    protected abstract void initView();

    @Override
    protected void initData() {

    }

    protected void setPageTitle(int resId) {
        if (title != null)
            title.setText(resId);
    }

    protected void setPageTitle(String pageTitle) {
        if (title != null)
            title.setText(pageTitle);
    }

    public TextView getPageTitle() {
        return title;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    /**
     * Example with default -1: if there is no "id" extra and the data URI holds ?id=42, the result
     * is 42. An extra whose value equals the default also falls through to the query. A null URI,
     * a missing parameter or text that doesn't parse throws inside the try, and the default is
     * kept.
     */
    public int getIntParameter(final String name, int defaultValue) {
        int r = getIntent().getIntExtra(name, defaultValue);
        if (r == defaultValue) {
            try {
                r = new Integer(getIntent().getData().getQueryParameter(name));
            } catch (final Exception e) {
            }
        }
        return r;
    }

    /**
     * Same two-step lookup as getIntParameter, parsing the query value as a float; the double and
     * long versions below follow it too.
     */
    public float getFloatParameter(final String name, float defaultValue) {
        float r = getIntent().getFloatExtra(name, defaultValue);
        if (r == defaultValue) {
            try {
                r = new Float(getIntent().getData().getQueryParameter(name));
            } catch (final Exception e) {
            }
        }
        return r;
    }

    public double getDoubleParameter(final String name, double defaultValue) {
        double r = getIntent().getDoubleExtra(name, defaultValue);
        if (r == defaultValue) {
            try {
                r = new Double(getIntent().getData().getQueryParameter(name));
            } catch (final Exception e) {
            }
        }
        return r;
    }

    public long getLongParameter(final String name, long defaultValue) {
        long r = getIntent().getLongExtra(name, defaultValue);
        if (r == defaultValue) {
            try {
                r = new Long(getIntent().getData().getQueryParameter(name));
            } catch (final Exception e) {
            }
        }
        return r;
    }

    /**
     * Returns null when the extra is absent and there is no data URI or no such query parameter.
     */
    public String getStringParameter(final String name) {
        String r = getIntent().getStringExtra(name);
        if (r == null) {
            try {
                r = getIntent().getData().getQueryParameter(name);
            } catch (final Exception e) {
            }
        }
        return r;
    }

    /**
     * def is returned only when the query lookup throws, for example with no data URI. A URI that
     * lacks the parameter yields null, not def.
     */
    public String getStringParameter(final String name, String def) {
        String r = getIntent().getStringExtra(name);
        if (r == null) {
            try {
                r = getIntent().getData().getQueryParameter(name);
            } catch (final Exception e) {
                return def;
            }
        }
        return r;
    }

    /**
     * Any query value other than "true" (case-insensitive) parses to false; without one the
     * default stays.
     */
    public boolean getBooleanParameter(final String name, boolean defaultValue) {
        boolean r = getIntent().getBooleanExtra(name, defaultValue);
        if (r == defaultValue) {
            try {
                String value = getIntent().getData().getQueryParameter(name);
                r = value != null ? new Boolean(value) : defaultValue;
            } catch (final Exception e) {
            }
        }
        return r;
    }

    /**
     * The dialog class name serves as the tag, so an earlier dialog of the same class is removed
     * in the same transaction before the new one shows.
     */
    public void showDialog(Bundle args, DialogFragment fragment) {
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction;
        Fragment last = mContext.getSupportFragmentManager().findFragmentByTag(tag);
        transaction = mContext.getSupportFragmentManager().beginTransaction();
        if (last != null) {
            transaction.remove(last);
        }
        fragment.setArguments(args);
        fragment.show(transaction, tag);
    }
    public void showDialog(String title, String msg, String po, DialogInterface.OnClickListener listenPo, String ng, DialogInterface.OnClickListener listenNg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(po, listenPo)
                .setNegativeButton(ng, listenNg)
                .create()
                .show();
    }
    protected MapUtils mapUtils;

    /**
     * Sets up the MapUtils instance from getInstance with this activity's context, makes this
     * activity its result listener, applies the options and registers before starting.
     */
    protected void startLocation() {
        mapUtils = MapUtils.getInstance();
        mapUtils.initLocParam(mContext);
        MyLog.e("===startLocation====");
        mapUtils.setResultListener(this);
        mapUtils.setLocationOption();
        mapUtils.registerListener();
        mapUtils.startLocation();
    }
    /**
     * Calling it again does nothing once mapUtils is null. It also clears isNeedLocation.
     */
    protected void stopLocation() {
        if (mapUtils != null) {
            mapUtils.stopLocation();
            mapUtils = null;
            isNeedLocation=false;
        }
    }

    /**
     * A latitude of 0 is treated as no fix, so nothing is stored. Location stops after the first
     * result either way, and the values are saved as strings under "lat" and "lng".
     */
    @Override
    public void onResult(AddressDescribeBean result) {
        MyLog.e("==result=="+result);
        if (result.getLatitude()!=0){
            SharePreferenceUtil.getInstance(mContext).setString("lat",""+result.getLatitude());
            SharePreferenceUtil.getInstance(mContext).setString("lng",""+result.getLongitude());
        }
        stopLocation();
    }

     /**
      * Holds only the most recent dialog from showToastDialog, which is the one dismissToastDialog
      * closes.
      */
     ToastDialog toastDialog;
    protected void showToastDialog(String message){
        // A new instance on each call; showDialog removes any earlier ToastDialog that is still
        // showing under the same tag.
        toastDialog=new ToastDialog();
        toastDialog.setCanceledOnTouchOutside(true);
        Bundle args=new Bundle();
        args.putString("messageTag",message);
        showDialog(args,toastDialog);
    }
    protected void dismissToastDialog(){
        if (toastDialog!=null){
            toastDialog.dismiss();
            toastDialog=null;
        }

    }

}

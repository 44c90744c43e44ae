/*
 * Application subclass that sets up app-wide services when the process starts. The static block
 * registers default pull-to-refresh header and footer factories, and attachBaseContext installs
 * MultiDex. onCreate looks up the current process name, and only in the process named
 * com.telnetor.sales does it run base setup, create the Volley queue, set the log level, start
 * JPush, initialise OKHttps with common request headers and start crash reporting. getInstance and
 * volley give other code access to the application and its request queue.
 */
package com.telnetor.photographer;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telnetor.common.base.BaseApplication;
import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.util.Environment;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;

public class CBKApplication extends BaseApplication {
    /**
     * Assigned only in the main-process branch of onCreate, so volley() returns null in any other
     * process.
     */
    private RequestQueue volleyQueue;

    static {
        // Runs once when the class loads, before onCreate, so every SmartRefreshLayout built later
        // picks up these header and footer defaults.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.page_background_color, R.color.text_color_black);
                return new ClassicsHeader(context).setEnableLastTime(false).setFinishDuration(100).setArrowResource(R.drawable.indicator_arrow).setProgressResource(R.drawable.default_ptr_rotate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsFooter(context).setFinishDuration(100).setPrimaryColorId(R.color.page_background_color).setProgressResource(R.drawable.default_ptr_rotate);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called right after the base context is attached, so classes from secondary dex files can
        // load before onCreate runs.
        MultiDex.install(this);
    }

    public static CBKApplication getInstance() {
        // The instanceof test is also false when the inherited instance is null, so an early call
        // throws rather than returning null.
        if (!(instance instanceof CBKApplication)) {
            throw new IllegalStateException("Application has not been created");
        }
        return (CBKApplication) instance;
    }

    public RequestQueue volley() {
        return this.volleyQueue;
    }

    /**
     * Scans the running processes for the entry whose pid equals this one. It returns null when
     * none matches, and also when the lookup throws; for example, a null process list fails in the
     * loop and lands in the catch.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate() {
        String CurProcessName = getCurProcessName(this);
        // Only initialize in the main process
        if (TextUtils.equals("com.telnetor.sales", CurProcessName)) {
            super.onCreate();
            this.volleyQueue = Volley.newRequestQueue(this);
            if (BuildConfig.DEBUG) {
                MyLog.setLogLevel(MyLog.MyLogManager.Level.DEBUG);
            } else {
                MyLog.setLogLevel(MyLog.MyLogManager.Level.MAX);
            }
            // A JPush startup failure is caught so that HTTP setup and crash reporting still run.
            try {
                JPushInterface.init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BuildConfig.DEBUG) {
                JPushInterface.setDebugMode(true);
            }
            OKHttps.initHttp(this);
            try {
                // LinkedHashMap keeps the headers in the order they are put.
                LinkedHashMap<String, String> commonHeaders = new LinkedHashMap<>();
                Environment env = Environment.getInstance();
                commonHeaders.put("x-app-uuid", env.getImei());
                commonHeaders.put("x-app-version", env.getVersionName());
                commonHeaders.put("x-app-platform", "android");
                commonHeaders.put("User-Agent", env.getUserAgent());
                // The token and push-id headers are added only when a non-empty value is stored.
                // They are read once here, so a value saved later is not in this map.
                String token = SharePreferenceUtil.getInstance(this).getString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    commonHeaders.put("x-app-token", token);
                }
                String pushId = SharePreferenceUtil.getInstance(this).getString("jpush_registerid", "");
                if (!TextUtils.isEmpty(pushId)) {
                    commonHeaders.put("x-app-pushid", pushId);
                }
                MyLog.e("==commonHeaders==" + commonHeaders.keySet());
                OKHttps.addHeaders(commonHeaders);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        }
    }
}

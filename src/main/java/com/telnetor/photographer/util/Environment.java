/*
 * Lazily created singleton that, on first use, reads the app's package info, settles on a device
 * identifier and fills a user-agent template. The constructor runs initImeis before initUserAgent
 * because the agent embeds the identifier. The identifier is taken from a private prefs file if
 * saved, else from the telephony device id when READ_PHONE_STATE is granted, else from ANDROID_ID.
 * It is then saved. Everything is computed once, and the getters only return stored values.
 */
package com.telnetor.photographer.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telnetor.photographer.CBKApplication;

import java.util.Locale;

public final class Environment {

    protected static final String PREFS_DEVICE_ID = "device_id";

    protected static final String PREFS_FILE = "device_id.xml";

    /**
     * Each &name& token is replaced once in initUserAgent, and the result is cached in userAgent.
     */
    private static final String USER_AGENT_PATTERN = "Telnetor/1.0(&package& &version&; &model&;Android &android_version&; &uuid&; &language&)";
    public static Environment getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs the constructor once.
     */
    private static class SingletonHolder {
        public static Environment instance = new Environment();
    }
    private Context application;
    private PackageInfo packageInfo;
    private String userAgent = USER_AGENT_PATTERN;
    public String getUserAgent() {
        return userAgent;
    }
    public String getVersionName() {
        return packageInfo.versionName;
    }
    public int getVersionCode() {
        return packageInfo.versionCode;
    }
    private String imei;
    /**
     * CBKApplication.instance() must already return the application context, or the first
     * getInstance fails here.
     */
    private Environment() {
        application = CBKApplication.instance();
        try {
            packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Environment", e);
            // A missing own package is turned into an unchecked exception, so getInstance throws
            // instead of returning a half-built object.
            throw new RuntimeException("this should not happen", e);
        }
        initImeis();
        initUserAgent();
    }
    public String getImei() {
        return imei;
    }
    private void initUserAgent() {
        userAgent = userAgent.replaceAll("&package&", application.getPackageName());
        userAgent = userAgent.replaceAll("&version&", packageInfo.versionName);
        userAgent = userAgent.replaceAll("&model&", escapeSource(Build.MODEL));
        // A null identifier becomes an empty slot in the agent string.
        userAgent = userAgent.replaceAll("&uuid&", getImei() == null ? "" : getImei());
        userAgent = userAgent.replaceAll("&android_version&", Build.VERSION.RELEASE);
        userAgent = userAgent.replaceAll("&language&", getLanguage());
    }
    /**
     * 初始化imei
     */
    private void initImeis() {
        if (imei == null) {
            synchronized (Environment.class) {
                if (imei == null) {
                    SharedPreferences prefs = application.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    // Reusing the saved id keeps the identifier stable across launches even if
                    // permissions change later.
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (!TextUtils.isEmpty(id)) {
                        imei = id;
                    } else {
                        // 获取手机信息用来生成全局id,必须获取权限,否则出异常
                        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            TelephonyManager phoneMgr = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                            imei = phoneMgr.getDeviceId();
                        } else {
                            String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // When ANDROID_ID equals the one value compared here, imei stays null.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                imei = androidId;
                            }
                        }
                        // The id is written even when it is null, and commit writes synchronously.
                        // A null or empty saved value makes the next launch resolve it again.
                        prefs.edit().putString(PREFS_DEVICE_ID, imei).commit();
                    }
                }
            }
        }
    }
    /**
     * Keeps ASCII letters, digits and . _ - /, turns spaces into underscores and drops every other
     * character. For example, "Pixel 4 (XL)" becomes "Pixel_4_XL".
     */
    private static String escapeSource(String src) {
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.' || c == '_' || c == '-' || c == '/') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }
        return sb.toString();
    }

    /**
     * 获得用户所在的语言
     */
    private String getLanguage() {
        // The result is language and country joined by an underscore, such as "zh_CN"; an empty
        // country gives "en_".
        String lan = "";
        Locale locale = Locale.getDefault();
        lan += locale.getLanguage() + "_" + locale.getCountry();
        return lan;
    }
}

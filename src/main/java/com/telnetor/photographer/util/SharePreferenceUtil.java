package com.telnetor.photographer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (token, user info, location, push id, page state) in one preferences file.
 */
public class SharePreferenceUtil {
    private static final String PREFS_FILE = "telnetor_sales";

    private final SharedPreferences preferences;

    private SharePreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper per call; Android keeps the preferences themselves cached.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        return new SharePreferenceUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}

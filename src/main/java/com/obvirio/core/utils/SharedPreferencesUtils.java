/*
 * Singleton cache that reads and writes strings and booleans through the preferences and editor of
 * one PrefsHelper. Every write is committed at once. An empty or null key is logged and ignored:
 * getters return the default and setters write nothing.
 */
package com.obvirio.core.utils;

import android.content.Context;
import android.text.TextUtils;

import pay.util.PrefsHelper;

/**
 * 本地缓存，存于 PrefsHelper 的同一个文件，每次写入立即提交。
 */
public class SharedPreferencesUtils {

    private static final String TAG = "SharedPreferencesUtils";

    private static SharedPreferencesUtils instance;

    private final PrefsHelper prefs;

    private SharedPreferencesUtils(Context context) {
        prefs = PrefsHelper.getInstance(context);
    }

    /**
     * Double-checked creation: only the first call's context is used, and later contexts are
     * ignored.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "getString: key不能为空");
            return defValue;
        }
        // A missing key returns defValue.
        return prefs.preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "putString: key不能为空");
            return;
        }
        prefs.editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        prefs.editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "getBoolean: key不能为空");
            return defValue;
        }
        return prefs.preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "putBoolean: key不能为空");
            return;
        }
        prefs.editor.putBoolean(key, value);
        prefs.editor.commit();
    }
}

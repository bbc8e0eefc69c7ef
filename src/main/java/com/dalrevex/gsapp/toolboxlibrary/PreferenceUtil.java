/*
 * Wraps one private SharedPreferences file for string, boolean and long values behind a lazily
 * created singleton. The file handle is a static field set by init, so init must run before any
 * get, save or remove call on the instance; getInstance alone does not open the file.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description: SharedPreferences 工具类，使用前在 Application 中 init
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "gsapp_preference";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PreferenceUtil singleton;
    private static SharedPreferences sharedPreferences;

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        if (singleton == null) {
            synchronized (PreferenceUtil.class) {
                if (singleton == null) {
                    singleton = new PreferenceUtil();
                }
            }
        }
        return singleton;
    }

    public static void init(Context context) {
        // The application context is used so the stored handle outlives any Activity that is
        // passed in.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}

/*
 * Reads extras from an Intent or values from a Bundle without null checks at the call site: a null
 * container or a missing key gives an empty string, false, 0 or null instead of throwing.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Intent;
import android.os.Bundle;

/**
 * description: Intent/Bundle 取值工具类
 */
public class IntentDataUtils {

    public static String getStringData(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    public static boolean getBooleanData(Intent intent, String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }

    public static int getIntData(Intent intent, String key) {
        return intent == null ? 0 : intent.getIntExtra(key, 0);
    }

    public static Object getBundleData(Bundle bundle, String key) {
        return bundle == null ? null : bundle.get(key);
    }
}

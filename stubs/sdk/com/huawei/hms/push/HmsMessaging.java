// Stand-in for HmsMessaging (com.huawei.hms.push, Huawei HMS push SDK, which no registry serves): keeps the auto-init switch.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static final String PREFS = "hms_push_standin";
    private static final String KEY_AUTO_INIT = "auto_init";
    private static HmsMessaging instance;
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Kept across starts, like the SDK's own switch.
     */
    public void setAutoInitEnabled(boolean enable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_INIT, enable).apply();
    }
}

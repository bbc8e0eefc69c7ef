// Stand-in for JCore's JCollectionAuth (cn.jiguang.api.utils, JPush/JCore Android SDK, which no registry serves): keeps the collection switches.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static final String PREFS = "jcore_standin";
    public static final String KEY_AUTH = "auth";

    private static volatile boolean autoWakeup = true;
    private static volatile boolean appTerminate = true;

    /**
     * false: the SDK collects nothing and JPushInterface.init does not register until it is set to true.
     * Kept across starts, like the SDK's own switch.
     */
    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTH, auth).apply();
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        autoWakeup = enable;
    }

    /**
     * Only the flag is kept: the app passes an Application that may not be attached yet, so the context is not used.
     */
    public static void enableAppTerminate(Context context, boolean enable) {
        appTerminate = enable;
    }
}

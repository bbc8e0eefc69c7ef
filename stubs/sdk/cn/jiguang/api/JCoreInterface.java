// Stand-in for JCore's JCoreInterface (cn.jiguang.api, JPush/JCore Android SDK, which no registry serves): keeps the wake switch.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    private static volatile boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}

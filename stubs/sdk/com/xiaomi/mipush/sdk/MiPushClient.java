// Stand-in for MiPushClient (com.xiaomi.mipush.sdk, Xiaomi push SDK, which no registry serves): a per-install regId handed to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_standin";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_TURNED_ON = "turned_on";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    /**
     * Registers this install: the regId is a random id made on the first registration and kept in the app's
     * preferences. The result goes to the app's PushMessageReceiver (onReceiveRegisterResult) as the SDK's broadcast.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, "");
        if (regId.length() == 0) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        MiPushCommandMessage message = new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE_TYPE, PushMessageReceiver.TYPE_REGISTER_RESULT)
                .putExtra(PushMessageReceiver.KEY_COMMAND, message);
        context.sendBroadcast(intent);
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        turnPush(context, true, callBack);
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        turnPush(context, false, callBack);
    }

    private static void turnPush(Context context, boolean on, UPSTurnCallBack callBack) {
        prefs(context).edit().putBoolean(KEY_TURNED_ON, on).apply();
        if (callBack != null) {
            callBack.onResult(new CodeResult(0));
        }
    }
}

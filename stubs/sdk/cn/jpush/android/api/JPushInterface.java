// Stand-in for JPushInterface (cn.jpush.android.api, JPush Android SDK, which no registry serves): a per-install registration id and the push switches.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.service.JPushMessageService;

import java.util.List;
import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushStandIn";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "push_stopped";
    /** Action of the app's JPushMessageService in the manifest. */
    private static final String SERVICE_ACTION = "cn.jiguang.user.service.action";

    private static volatile boolean debugMode;
    private static volatile boolean smartPushEnable = true;
    private static volatile boolean lbsEnable = true;
    private static volatile int badgeNumber;
    private static volatile String channel;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers this install (once collection is authorised through JCollectionAuth.setAuth): the registration id is a
     * random id made on the first registration and kept in the app's preferences. The app's JPushMessageService then
     * receives onRegister and onConnected on the main thread.
     */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (!appContext.getSharedPreferences(JCollectionAuth.PREFS, Context.MODE_PRIVATE).getBoolean(JCollectionAuth.KEY_AUTH, false)) {
            log("init skipped: collection not authorised");
            return;
        }
        SharedPreferences prefs = prefs(appContext);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
        if (registrationId.length() == 0) {
            // The real SDK gets the registration id from the JPush server, but this id is made on
            // the device and never sent anywhere, so no server knows it and no push arrives for
            // it.
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        log("registered: " + registrationId);
        final String id = registrationId;
        new Handler(Looper.getMainLooper()).post(() -> {
            JPushMessageService service = findMessageService(appContext);
            if (service != null) {
                service.onRegister(appContext, id);
                service.onConnected(appContext, !isPushStopped(appContext));
            }
        });
    }

    /**
     * The app's JPushMessageService, found in the manifest by its action, or null.
     */
    private static JPushMessageService findMessageService(Context context) {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        if (list == null) {
            return null;
        }
        for (ResolveInfo info : list) {
            try {
                Object service = Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                if (service instanceof JPushMessageService) {
                    return (JPushMessageService) service;
                }
            } catch (Exception e) {
                log("message service " + info.serviceInfo.name + ": " + e);
            }
        }
        return null;
    }

    /**
     * The registration id of this install, "" before the first init.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void stopPush(Context context) {
        // In the SDK, stopPush stops the push service; here it only stores a flag, which init
        // reads for onConnected.
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        log("push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void setBadgeNumber(Context context, int number) {
        // The SDK sets the launcher's badge on phones that support it; here the number is only
        // kept in a field.
        badgeNumber = number;
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        smartPushEnable = enable;
    }

    public static void setLbsEnable(Context context, boolean enable) {
        lbsEnable = enable;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
        log("channel: " + channelName);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}

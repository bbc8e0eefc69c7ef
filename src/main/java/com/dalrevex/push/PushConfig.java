/*
 * Holds the push log tag shared by both receivers, plus two static helpers. updatePushInfo decides
 * which vendor name and token to keep, records them on UnionApplication and in preferences, and
 * posts them to the server when a login token is saved. isAppRunning checks a process name against
 * the running processes.
 */
package com.dalrevex.push;

import android.app.ActivityManager;
import android.content.Context;

import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AnyWhereHttp;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送部分的所有配置配置 - 客户端自定义类
 */
public class PushConfig {

    public static String TAG = "AllPushReceiver";


    /**
     * 根据token进行更新推送用户设备信息的时候需要的
     *
     * @param sysPhoneMode 系统mode
     * @param sysToken     系统token
     */
    public static void updatePushInfo(String sysPhoneMode, String sysToken) {

        Context context = UnionApplication.getInstance().appContext;

        // 上次缓存的数据
        String appPushPhoneMode = PreferenceUtil.getInstance().getString("push_deviceName", "");

        // 上次缓存的厂商和本次不同且不是小米时，沿用上次缓存的厂商和token
        if (!StringUtils.isStringToNUll(appPushPhoneMode) && !appPushPhoneMode.equals(sysPhoneMode) && !appPushPhoneMode.toLowerCase().equals("xiaomi")) {
            // Example: cached "HUAWEI" and a new ("xiaomi", t) keep HUAWEI with the manufacturer
            // id already stored on the application, so t is dropped. Cached "xiaomi" and a new
            // ("HUAWEI", t) switch to HUAWEI with t. The equality check is case-sensitive, while
            // the xiaomi check ignores case.
            sysPhoneMode = appPushPhoneMode;
            sysToken = UnionApplication.getInstance().getManufacturerId();
        }
        // 记录渠道
        UnionApplication.getInstance().setChannel(sysPhoneMode);
        // 记录sysToken
        UnionApplication.getInstance().setManufacturerId(sysToken);
        // 记录手机厂商
        PreferenceUtil.getInstance().saveString("push_deviceName", sysPhoneMode);


        LogUtil.showLog(TAG, "获取到 " + sysPhoneMode + " 设备； 系统厂商推送token:" + sysToken);

        // 已登录时上传推送token和手机厂商
        String tokenSave = PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
        // With no saved login token nothing is uploaded, but the vendor and token set above are
        // still kept locally.
        if (!StringUtils.isStringToNUll(tokenSave)) {
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("token", tokenSave);
            objectMap.put("appId", "YOUR_APP_ID");
            // The map carries the login token and app id. The push token goes as registrationId
            // and the vendor name lower-cased as phoneModel, so "HUAWEI" is sent as "huawei".
            AnyWhereHttp.getInstance().sendPostRequest(AllRequestApplication.postRefreshPhoneModel, objectMap, new MessageInfo("registrationId", sysToken), new MessageInfo("phoneModel", sysPhoneMode.toLowerCase()));
        }

    }

    /**
     * 判断当前程序是否运行
     *
     * @param processName
     * @return
     */
    public static boolean isAppRunning(String processName) {
        ActivityManager am = (ActivityManager) UnionApplication.getInstance().appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (ListUtils.listIsHasData(list)) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Process names must match exactly, and a process list without data falls through
                // to false.
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

}

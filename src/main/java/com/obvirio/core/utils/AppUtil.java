/*
 * Static helpers for package queries and for app and SDK identification. The version getters read
 * the context stored by CDZGCoreKit.init and fall back to "" or 0 when it is absent or the lookup
 * fails.
 */
package com.obvirio.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obvirio.core.kit.CDZGCoreKit;

public class AppUtil {

    /**
     * 应用是否安装
     */
    public static boolean alreadyInstall(Context context, String pkg) {
        // A missing package shows up as NameNotFoundException, which becomes false; a null result
        // would also give false.
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            installed = pm.getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // 银联 是否安装
    public static boolean alreadyInstallUnion(Context context) {
        // Each of these three checks passes one fixed package name to alreadyInstall.
        return alreadyInstall(context,"com.unionpay");
    }

    // 微信 是否安装
    public static boolean alreadyInstallWX(Context context) {
        return alreadyInstall(context, "com.tencent.mm");
    }

    // 支付宝 是否安装
    public static boolean alreadyInstallZFB(Context context) {
        return alreadyInstall(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 获取 App 版本名
     */
    public static String getAppVersion() {
        // Before CDZGCoreKit.init has stored a context, this returns "" without touching the
        // package manager.
        Context context = CDZGCoreKit.getInstance().getContext();
        if (null == context) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("获取应用版本名失败", e.getMessage());
            return "";
        }
    }

    /**
     * 获取 App 版本号
     */
    public static int getAppVersionCode() {
        Context context = CDZGCoreKit.getInstance().getContext();
        if (null == context) {
            return 0;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is cast to int, which drops its high 32 bits.
            // Example: 0x1_0000_0005 becomes 5.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("获取应用版本号失败", e.getMessage());
            return 0;
        }
    }

    /**
     * 获取设备类型
     */
    public static String getDeviceType() {
        return "Android";
    }

    /**
     * 获取 sdk 版本号
     */
    public static String getSdkVersion() {
        // Fixed string, not read from build metadata.
        return "1.0.1";
    }
}

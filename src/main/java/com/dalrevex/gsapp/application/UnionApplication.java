/*
 * Application subclass that runs at process start and sets up logging, preferences, cache cleanup
 * and the saved user. It also pre-initializes the push and analytics SDKs with data collection
 * turned off. initOtherInfo is not called from onCreate; it grants SDK consent and turns on push,
 * location privacy flags, the pay utilities and the wallet SDK. The static AppRunEnvironment
 * string selects the pay SDK environment and the result of isEnvProd.
 */
package com.dalrevex.gsapp.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.obvirio.wallet.CDEWalletSDKUtil;
import com.huawei.hms.push.HmsMessaging;
import com.umeng.commonsdk.UMConfigure;
import com.dalrevex.cdpayutils.CDPayUtils;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.toolboxlibrary.ChooseFileUtils;
import com.dalrevex.gsapp.toolboxlibrary.FileUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UnionApplication extends ApplicationHelper {
    /**
     * The running application, kept by onCreate. A getInstance call before that creates an instance
     * with new; shared state reaches it through the static appContext and appUserInfo.
     */
    private static UnionApplication gbApplication = null;
    /**
     * Only "test" and "prod" select a pay configuration, so any other value skips
     * CDPayUtils.initConfig; isEnvProd is true only for "prod".
     */
    public static String AppRunEnvironment = "prod";

    public static UnionApplication getInstance() {
        if (gbApplication == null) {
            gbApplication = new UnionApplication();
        }
        return gbApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any instance that getInstance created earlier with the real application object.
        gbApplication = this;
        // appContext has to be set before initPlugin and initUserInfo, which both depend on it
        // through PreferenceUtil.
        appContext = getApplicationContext();
        initPlugin();
        initUserInfo();
        //jpush的设置
        setOpenJPushPlugin();
    }

    private void initPlugin() {
        LogUtil.setLogDebug(AppConfig.isDebugApp);// 设置日志开关
        //初始化SharedPreferences工具类
        PreferenceUtil.getInstance();
        // initUserInfo runs right after initPlugin and reads preferences, so this init must come
        // first.
        PreferenceUtil.init(appContext);
        //清理选择图片的缓存
        ChooseFileUtils.deleteCacheFile(appContext);
        FileUtils.deleteAppTakePhotosCache(appContext);
    }


    /**
     * Runs before consent: data collection stays disabled, analytics is only pre-initialized, and
     * Xiaomi push is switched off until initOtherInfo turns it on.
     */
    private void setOpenJPushPlugin() {
        //用户同意前默认禁用数据采集
        JCollectionAuth.setAuth(appContext, false);

        //U-APP预初始化
        UMConfigure.preInit(appContext, "YOUR_UMENG_APP_KEY", PreferenceUtil.getInstance().getString("push_deviceName", "UM渠道-日常下载"));
        //关闭小米推送
        MiPushClient.turnOffPush(appContext, result -> {
        });
    }

    /**
     * Depends on appContext from onCreate. Consent is granted before JPushInterface.init, and the
     * registration ID is read only after that init.
     */
    public void initOtherInfo() {
        //关闭夜间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        UMConfigure.setLogEnabled(AppConfig.isDebugApp);
        UMConfigure.init(appContext, 0, "YOUR_UMENG_APP_KEY");

        //禁用唤醒 JPush 通道
        JCoreInterface.setWakeEnable(appContext, false);
        //禁用自动唤醒
        JCollectionAuth.enableAutoWakeup(appContext, false);
        //禁用智能推送
        JPushInterface.setSmartPushEnable(appContext, false);
        //禁用获取 LBS 信息
        JPushInterface.setLbsEnable(appContext, false);
        // 关闭 SDK 在 APP 退出后继续运行的能力
        JCollectionAuth.enableAppTerminate(this, false);
        //用户同意后启用 SDK
        JCollectionAuth.setAuth(appContext, true);
        // 开启 SDK 在 APP 退出后继续运行的能力
        JCollectionAuth.enableAppTerminate(this, true);
        JPushInterface.setDebugMode(AppConfig.isDebugApp);//是否打印极光推送调试信息 非开发环境关闭
        // 初始化极光推送
        JPushInterface.init(appContext);

        //禁用角标显示
        JPushInterface.setBadgeNumber(appContext, 0);
        // setRegisterId also saves the ID to preferences, where getRegisterId reads it.
        setRegisterId(JPushInterface.getRegistrationID(appContext));

        //高德定位隐私协议更正
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        //这个是华为sdk初始化
        HmsMessaging.getInstance(appContext).setAutoInitEnabled(true);

        //小米推送初始化
        MiPushClient.enablePush(appContext);
        MiPushClient.registerPush(appContext, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        MiPushClient.turnOnPush(appContext, result -> {
        });
        // A failure in pay or wallet setup is logged and swallowed, so the calls above it keep
        // their effect.
        try {
            if (AppRunEnvironment.equals("test")) {
                CDPayUtils.getInstance().initConfig(appContext, "test");
            } else if (AppRunEnvironment.equals("prod")) {
                CDPayUtils.getInstance().initConfig(appContext, "prod");
            }

            // The wallet SDK opens pages through this callback: a WebViewActivity with the URL,
            // title and close-all flag, started for a result. The context must be an Activity, or
            // the cast throws ClassCastException.
            CDEWalletSDKUtil.getInstance().initWalletSDK((context, url, title) -> {
                Bundle bundle = new Bundle();
                bundle.putString(AppConfig.bundleUrlKey, url);
                bundle.putBoolean(AppConfig.isCloseAll, true);
                bundle.putString(AppConfig.bundleTitle, title);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, AppConfig.RequestCode);
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.showLog("initOtherInfo 初始化异常:", e.getMessage());
        }
    }

    public void setChannel(String channel) {
        // Forwards the channel to JPush using the shared appContext.
        JPushInterface.setChannel(appContext, channel);
    }

    /**
     * true是生产 false是非生产环境
     */
    public boolean isEnvProd() {
        return AppRunEnvironment.equals("prod");
    }
}

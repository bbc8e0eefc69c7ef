/*
 * Process-wide singleton that keeps the tenant and app identifiers, the request environment, the
 * bound account uid and the current SDK token, mostly in static fields shared by every caller.
 * init has to run first: it stores the config, restores cached service domains and asks the
 * tenant-config endpoint for fresh ones. Binding an account uid starts createSDKToken, which posts
 * an encrypted request. On success the token is stored, exchangeToken puts token info into
 * DataUtil, and a timer refreshes the token every 30 minutes while the app is in the foreground.
 * Clearing the account logs the token out, wipes local token state and stops the timer.
 */
package com.obvirio.core.kit;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringCipher;

import app.http.HttpClient;

import com.obvirio.core.model.PayUrlResponse;
import com.obvirio.core.model.SDKTokenParam;
import com.obvirio.core.model.SDKTokenResponse;
import com.obvirio.core.net.RepoCallback;
import com.obvirio.core.utils.DataUtil;
import com.obvirio.core.utils.GsonUtils;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.core.utils.LogUtil;
import com.obvirio.core.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基础服务模块
 */
public class CDZGCoreKit {

    private static final String TAG = "CDZGCoreKit";

    /**
     * Created eagerly in the static initializer, so getInstance never returns null and needs no
     * locking.
     */
    private static final CDZGCoreKit INSTANCE;

    static {
        INSTANCE = new CDZGCoreKit();
    }

    private CDZGCoreKit() {
    }

    // 请求固定域名
    private static String baseUrl = "";
    private static String offlineUrl = "";
    private static String tenantId = "";
    private static String appId = "";
    /**
     * Empty means no account is bound. bindBaseCoreTenantUid can also set it to null, and both
     * cases stop createSDKToken at its first guard.
     */
    private static String walletTenantUid = ""; // 账户uid 标记
    // 请求环境
    // dev: 开发环境; test: 内测环境; prod: 生产环境
    private static String envType = "";
    private Timer refreshTokenTimer;
    private static String sdkToken = "";
    /**
     * Static even though it is set through the instance. exchangeToken and refreshSDKToken skip
     * their request while it is false.
     */
    private static boolean appIsForeground = true;
    private Context cdzgContext = null;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, used both as the first delay and as the period of the refresh
     * timer.
     */
    private final long TOKEN_REFRESH_INTERVAL = 30 * 60 * 1000;
    private boolean sdkTokenLoading = false;

    public static CDZGCoreKit getInstance() {
        return INSTANCE;
    }


    public String getAppId() {
        return appId;
    }

    /**
     * 获取用户标识
     */
    public String getBaseCoreTenantUid() {
        return walletTenantUid;
    }

    /**
     * 获取请求域名
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return cdzgContext;
    }

    /**
     * 获取离线域名
     */
    public String getOfflineUrl() {
        return offlineUrl;
    }

    public String getSDKToken() {
        return sdkToken;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * Starts a new token request only when an account, tenantId and appId are all set and no token
     * request is already running; otherwise it does nothing.
     */
    public void handleSDKTokenError() {
        createSDKToken();
    }

    /**
     * 初始化
     */
    public void init(Context context, CDZGCoreConfig config) {
        // The context is kept even when config is null, so getContext and AppUtil can still use it
        // although init stops early.
        cdzgContext = context;
        if (config == null) {
            LogUtil.e(TAG, "CDZGPayKit 初始化失败 config为空");
            return;
        }
        tenantId = config.getTenantId();
        appId = config.getAppId();

        HashMap<String, String> configBody = new HashMap<>();
        configBody.put("tenantId", tenantId);
        configBody.put("env", config.getEnv());
        configBody.put("serviceType", "account,offline");

        // envType has to be set before getCoreRequestUrl builds the tenant-config URL below,
        // because the host is chosen from it.
        envType = config.getEnv();
        // Cached domains from an earlier successful run are loaded only when the in-memory value
        // is still empty, so a repeated init keeps the domains already held.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = SharedPreferencesUtils.getInstance(context).getString("CDZG_core_baseUrl", "");
        }
        if (TextUtils.isEmpty(offlineUrl)) {
            offlineUrl = SharedPreferencesUtils.getInstance(context).getString("CDZG_core_offlineUrl", "");
        }
        // The response arrives later. Until then getBaseUrl and getOfflineUrl return the cached
        // values, or "" on a first run.
        HttpClient.getInstance().post(getCoreRequestUrl("/config/getTenantConfig"), configBody, new RepoCallback<PayUrlResponse>() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "CDZGPayKit 初始化失败 " + message);
            }

            @Override
            public void onSuccess(PayUrlResponse data) {
                if (data == null || TextUtils.isEmpty(data.domain)) {
                    LogUtil.e(TAG, "CDZGPayKit 初始化失败 domain为空");
                    return;
                }
                baseUrl = data.domain;
                // offlineDomain is taken as returned, with no empty check, and both values
                // overwrite the cache.
                offlineUrl = data.offlineDomain;
                SharedPreferencesUtils.getInstance(context).putString("CDZG_core_baseUrl", baseUrl);
                SharedPreferencesUtils.getInstance(context).putString("CDZG_core_offlineUrl", offlineUrl);
                LogUtil.d(TAG, "CDZGPayKit 初始化完成");
            }
        });
    }

    public boolean isPreEnv() {
        // Returns true for every value except "test" and "dev", including "prod", an unknown
        // value, and "" before init has run.
        boolean isPre = true;
        if ("test".equals(envType) || "dev".equals(envType)) {
            isPre = false;
        }
        return isPre;
    }

    public void release() {
        if (refreshTokenTimer != null) {
            refreshTokenTimer.cancel();
            refreshTokenTimer = null;
        }
    }

    // 设置前后台切换
    public void setAppForeground(boolean appIsForeground) {
        this.appIsForeground = appIsForeground;
    }

    /**
     * 绑定 账号体系信息
     *
     * @param CDZGCoreTenantUid 用户标识
     */
    public void bindBaseCoreTenantUid(String CDZGCoreTenantUid) {
        // A null uid or a different uid counts as an account switch, and old token state is wiped
        // before a new token is requested. Example: with "u1" bound, a call with "u2" sets
        // sdkToken and tokenInfo to "" and starts a token request for "u2".
        if (CDZGCoreTenantUid == null || !CDZGCoreTenantUid.equals(walletTenantUid)) {
            // 切换账号
            walletTenantUid = CDZGCoreTenantUid;
            DataUtil.setTokenInfo("");
            sdkToken = "";
            createSDKToken();
        } else {
            // Same account again: a token is requested only when none is held yet, so repeated
            // binds of one uid do not send repeated requests.
            walletTenantUid = CDZGCoreTenantUid;
            if (TextUtils.isEmpty(sdkToken)) {
                createSDKToken();
            }
        }
    }

    /**
     * 清除 账号体系信息
     */
    public void cleanBaseCoreTenantUid() {
        // Cleared before logout, so a token request still in flight sees a different uid in its
        // callback and, through the empty-uid guard, ends without storing a token.
        walletTenantUid = "";
        logoutSDKToken();
    }

    private void createSDKToken() {
        // Returns quietly until init has set tenantId and appId and an account uid is bound.
        if (TextUtils.isEmpty(walletTenantUid) || TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(appId)) {
            return;
        }
        // Only one token request runs at a time. Both callbacks clear the flag, and ask again for the
        // uid bound meanwhile if the account changed while the request ran.
        if (sdkTokenLoading) {
            return;
        }
        sdkTokenLoading = true;
        SDKTokenParam param = new SDKTokenParam();
        param.tenantId = tenantId;
        param.appId = appId;
        param.tenantUserId = walletTenantUid;
        // Each request carries the current time and a 16-character random nonce. The whole
        // parameter object is serialized to JSON and encrypted into the single reqStr field.
        param.timestamp = System.currentTimeMillis();
        param.nonce = KeyUtil.generateRandomStr();
        String encryptBody = StringCipher.encrypt(GsonUtils.toJson(param));

        HashMap<String, String> tokenBody = new HashMap<>();
        tokenBody.put("reqStr", encryptBody);
        HttpClient.getInstance().post(getCoreRequestUrl("/token/init"), tokenBody, new RepoCallback<SDKTokenResponse>() {
            @Override
            public void onError(int code, String message) {
                sdkTokenLoading = false;
                // 请求期间换了账号：为新账号申请
                if (!param.tenantUserId.equals(walletTenantUid)) {
                    createSDKToken();
                }
            }

            @Override
            public void onSuccess(SDKTokenResponse result) {
                sdkTokenLoading = false;
                // 请求期间换了账号：旧账号的 token 不用，为新账号申请
                if (!param.tenantUserId.equals(walletTenantUid)) {
                    createSDKToken();
                    return;
                }
                // A missing or empty token leaves sdkToken unchanged and starts no timer.
                if (result == null || TextUtils.isEmpty(result.sdkToken)) {
                    return;
                }
                // Each success restarts the refresh timer, so the first refresh comes 30 minutes
                // after the newest token.
                sdkToken = result.sdkToken;
                exchangeToken();
                // 启动刷新 token 定时器
                startRefreshTokenTimer();
            }
        });
    }

    private void exchangeToken() {
        // Skipped entirely while the app is in the background. Nothing here retries it later, so
        // tokenInfo stays as it was until a refresh succeeds.
        if (!appIsForeground) {
            return;
        }
        HttpClient.getInstance().post(getCoreRequestUrl("/token/exchangeToken"), null, new RepoCallback<SDKTokenResponse>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(SDKTokenResponse result) {
                if (result == null || TextUtils.isEmpty(result.tokenInfo)) {
                    return;
                }
                DataUtil.setTokenInfo(result.tokenInfo);
            }
        });
    }

    /**
     * 获取请求路径
     */
    private String getCoreRequestUrl(String path) {
        String host;
        // Host choice: "test" selects the test host, "dev" selects a local network host, and
        // anything else selects the production host. Example: envType "test" with path
        // "/token/init" gives the test host followed by /token/init.
        if (isPreEnv()) {
            host = "https://saas.vendor.example/sdk/app/user/sdk";
        } else {
            if ("dev".equals(envType)) {
                host = "http://192.168.50.86:11004/sdk/app/user/sdk";
            } else {
                host = "https://saas-api-test.vendor.example/sdk/app/user/sdk";
            }
        }
        // The system property gsapp.host (README) points every environment at a server of this
        // machine instead.
        String localHost = System.getProperty("gsapp.host");
        if (!TextUtils.isEmpty(localHost)) {
            host = localHost + "/sdk/app/user/sdk";
        }
        return host + path;
    }

    private void logoutSDKToken() {
        // The request takes the token along; local token state is cleared as soon as it is sent,
        // so it is gone even if the request fails. The refresh timer stops with it.
        HttpClient.getInstance().post(getCoreRequestUrl("/token/loginOut"), null, new RepoCallback<String>() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
        sdkToken = "";
        DataUtil.setTokenInfo("");
        release();
    }


    private void refreshSDKToken() {
        // Runs on the Timer thread. A tick that comes while the app is in the background is
        // dropped, and the next attempt comes one period later.
        if (!appIsForeground) {
            return;
        }
        HttpClient.getInstance().post(getCoreRequestUrl("/token/refresh"), null, new RepoCallback<SDKTokenResponse>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(SDKTokenResponse result) {
                if (result == null || TextUtils.isEmpty(result.sdkToken)) {
                    return;
                }
                // tokenInfo is replaced even when it is empty or null; DataUtil.getTokenInfo then
                // returns "" for a null.
                sdkToken = result.sdkToken;
                DataUtil.setTokenInfo(result.tokenInfo);
            }
        });
    }

    private void startRefreshTokenTimer() {
        // Every successful token request calls this, so the old timer is cancelled first to keep a
        // single refresh timer running.
        if (refreshTokenTimer != null) {
            refreshTokenTimer.cancel();
        }
        refreshTokenTimer = new Timer();
        refreshTokenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshSDKToken();
            }
        }, TOKEN_REFRESH_INTERVAL, TOKEN_REFRESH_INTERVAL);
    }

}

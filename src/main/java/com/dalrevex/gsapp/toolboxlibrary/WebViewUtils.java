package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.webkit.CookieManager;

import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.network.NetworkConfig;

/**
 * description: WebView 工具类
 */
public class WebViewUtils {

    /**
     * 返回 WebView 加载的地址：App 自己的 H5 页面（NetworkConfig.backShowAppUrl() 下）在已登录时带上 token 参数，
     * 页面加载完成后分享地址会去掉 token= 之后的部分
     */
    public static String backShowUrl(Context context, String url) {
        if (StringUtils.isStringToNUll(url)) {
            return "";
        }
        String token = PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
        String appUrl = NetworkConfig.backShowAppUrl();
        if (StringUtils.isStringToNUll(token) || StringUtils.isStringToNUll(appUrl)
                || !url.startsWith(appUrl) || url.contains("token=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    //把 token 写入该地址的 Cookie
    public static void syncLocalCookie(Context context, String url) {
        if (StringUtils.isStringToNUll(url)) {
            return;
        }
        String token = PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "token=" + token);
        cookieManager.flush();
    }
}

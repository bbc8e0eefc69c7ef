/*
 * Prepares WebView addresses and cookies from the saved login token. backShowUrl relies on
 * isAppUrl, so only pages with the app's own scheme, host and port get the token as a query
 * parameter; syncLocalCookie writes it as a token cookie for the given address.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.net.Uri;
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
                || !isAppUrl(url) || url.contains("token=")) {
            return url;
        }
        // The separator follows any existing query: page?id=1 becomes page?id=1&token=abc, while
        // page becomes page?token=abc.
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    /**
     * 是否为 App 自己的 H5 页面：与 NetworkConfig.backShowAppUrl() 协议、主机、端口都相同；只有这些页面能拿到登录信息
     */
    public static boolean isAppUrl(String url) {
        String appUrl = NetworkConfig.backShowAppUrl();
        if (StringUtils.isStringToNUll(url) || StringUtils.isStringToNUll(appUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri app = Uri.parse(appUrl);
        // getPort returns -1 when no port is written, so an address with an explicit default port
        // such as :443 does not match one without it.
        return app.getScheme().equalsIgnoreCase(page.getScheme()) && app.getHost().equalsIgnoreCase(page.getHost())
                && app.getPort() == page.getPort();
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
        // flush writes the cookie store to persistent storage straight away.
        cookieManager.flush();
    }
}

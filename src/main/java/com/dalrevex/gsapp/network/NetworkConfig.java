/*
 * Chooses the base URLs that the network layer calls, and holds the shared status codes, JSON
 * keys, messages and callback states. The URL methods read the system property gsapp.host on every
 * call. When that property is set and non-empty it overrides the environment; otherwise they
 * switch on UnionApplication.AppRunEnvironment against LOCAL, TEST and PROD. Nothing is cached, so
 * a change to the property or to the environment takes effect on the next call.
 */
package com.dalrevex.gsapp.network;

import com.dalrevex.gsapp.application.UnionApplication;

/**
 * description:网络请求的配置
 */
public class NetworkConfig {

    /**
     * 设置了 -Dgsapp.host（本机替身服务器）时返回该地址，否则返回null；环境 UnionApplication.AppRunEnvironment 每次调用时读取
     */
    static String localHost() {
        String host = System.getProperty("gsapp.host");
        // An empty property counts as unset, so passing -Dgsapp.host= with no value falls back to
        // the environment choice.
        return host == null || host.isEmpty() ? null : host;
    }
    public static final String LOCAL = "local";
    public static final String TEST = "test";
    public static final String PROD = "prod";

    /**
     * 返回基地址
     *
     * @return path
     */
    public static String getHost() {
        // The override wins over every environment. An environment string that matches none of the
        // three constants falls through to the empty string at the end, and a null environment
        // makes the string switch throw a NullPointerException.
        if (localHost() != null) return localHost();
        switch (UnionApplication.AppRunEnvironment) {
            case LOCAL:
                return "http://192.168.100.110:3001";
            case TEST:
                return "https://api-staging.vendor.example/";
            case PROD:
                return "https://main.client.example/";
        }
        return "";
    }

    public static String publicApi() {
        // Returns a path prefix to add after the host. Only PROD adds one; the override and the
        // other environments add nothing, so URLs stay as host plus endpoint.
        if (localHost() != null) return "";
        switch (UnionApplication.AppRunEnvironment) {
            case LOCAL:
                return "";
            case TEST:
                return "";
            case PROD:
                return "/gateway";
        }
        return "";
    }

    public static String wxGetAuthCodeUrl() {//微信获取授权码
        // With the override set, the WeChat token request also goes to the local host and keeps
        // the same path.
        return (localHost() != null ? localHost() : "https://api.weixin.qq.com") + "/sns/oauth2/access_token";
    }
    public static final String NET_WRONG_PARAM_STATUS = "-5";//参数错误
    public static final String NET_ANOMALY_STATUS = "-4";//数据异常
    public static final String NET_UNKNOWN_ERROR_STATUS = "-3";//未知异常—后台异常
    public static final String NET_UNKNOWN_HOST_STATUS = "-2";//找不到服务器或连不上网络
    public static final String NET_TIMEOUT_STATUS = "-1";//网络超时
    public static final String NET_SUCCESS_STATUS = "0";//全局返回接口成功
    public static String SUCCESS_0 = "0";
    public static String codeKey = "code";
    public static String netToastMessageKey = "msg";
    public static String dataKey = "data";
    public static String SUCCESS_200 = "200";
    public static String requestUrl = "requestUrl";
    public static String applicationKey = "application";
    /**
     * Three distinct codes all mean not logged in, so a login check must compare against each of
     * them.
     */
    public static String ToLoginStatus = "401";//未登陆
    public static String ToLoginStatus2 = "10401";//未登陆
    public static String ToLoginStatus3 = "10021";//未登陆
    public static final String NET_UN_KNOW_HOST = "网络异常，请重试";//找不到服务器或连不上网络
    public static final String NET_TIMEOUT = "网络超时";//网络超时
    public static final String NET_JSON_FAIL = "数据解析异常";//JsonFail
    public static final String NET_CHECK_NET = "请检查您的网络配置";//请检查您的网络配置

    /**
     * Integer states for a request's lifecycle, kept separate from the string status codes above.
     */
    public static final int NET_REQUEST_SUCCESS = 1;//请求成功
    public static final int NET_REQUEST_FAILURE = 2;//请求失败
    public static final int NET_REQUEST_THROWABLE = 3;//Throwable
    public static final int NET_REQUEST_FINISH = 4;//请求完成
    public static final int NET_ENCODE_FINISH = 5;//请求完成，解码完成

    /**
     * Same choice as getHost but for the web front end. In TEST and PROD the values end without a
     * trailing slash, unlike getHost.
     */
    public static String backShowAppUrl() {
        if (localHost() != null) return localHost();
        switch (UnionApplication.AppRunEnvironment) {
            case LOCAL:
                return "http://192.168.100.110:3001";
            case TEST:
                return "https://web-staging.vendor.example";
            case PROD:
                return "https://main.client.example";
        }
        return "";
    }

    public static String appUpDateHost() {
        // The only URL method that ignores the gsapp.host override, so update checks go to the
        // environment's host even when the override is set.
        switch (UnionApplication.AppRunEnvironment) {
            case LOCAL:
                return "http://192.168.100.110:3001";
            case TEST:
                return "https://api-staging.vendor.example";//测试环境
            case PROD:
                return "https://203.0.113.10";//正式版本
        }
        return "";
    }
}

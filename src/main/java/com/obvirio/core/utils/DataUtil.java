/*
 * Process-wide in-memory store for two strings. CDZGCoreKit writes the token info, and both
 * getters turn a stored null into "", so callers never get null.
 */
package com.obvirio.core.utils;

public class DataUtil {
    private static String localData = "";
    private static String tokenInfo = "";

    /**
     * 获取 本地设备数据
     */
    public static String getLocalData() {
        return localData == null ? "" : localData;
    }

    /**
     * 获取 Token 信息
     */
    public static String getTokenInfo() {
        return tokenInfo == null ? "" : tokenInfo;
    }

    /**
     * 设置 本地设备数据
     */
    public static void setLocalData(String data) {
        localData = data;
    }

    /**
     * 设置 Token 信息
     */
    public static void setTokenInfo(String info) {
        tokenInfo = info;
    }
}

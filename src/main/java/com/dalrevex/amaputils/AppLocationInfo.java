/*
 * Holds the outcome of one location attempt and serialises it to JSON through toString. A failure
 * carries only code and errorMsg, and the other fields stay at 0 or empty strings. A success (code
 * 0) also copies the coordinates and address parts, each null string turned into "" by backStr.
 */
package com.dalrevex.amaputils;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;

/**
 * 一次定位的结果：code为0时定位成功；toString()为JSON（回传给H5）
 */
public class AppLocationInfo {
    private int code;//0 成功，其余为高德定位错误码，-1 定位未能启动
    private String errorMsg = "";
    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String adcode = "";
    private String address = "";

    AppLocationInfo(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    AppLocationInfo(AMapLocation location) {
        // Delegates so the error message gets the same null-to-empty rule as the failure
        // constructor.
        this(location.getErrorCode(), location.getErrorInfo());
        // Location fields are read only on code 0. On any other code, latitude and longitude stay
        // 0.0, so readers must check code before trusting them.
        if (code == 0) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            province = backStr(location.getProvince());
            city = backStr(location.getCity());
            district = backStr(location.getDistrict());
            cityCode = backStr(location.getCityCode());
            adcode = backStr(location.getAdCode());
            address = backStr(location.getAddress());
        }
    }

    private static String backStr(String str) {
        return str == null ? "" : str;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAdcode() {
        return adcode;
    }

    @Override
    public String toString() {
        // Every field is written, including zero coordinates and empty strings on failure, so a
        // success and a failure produce the same set of keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("district", district);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("adcode", adcode);
            jsonObject.put("address", address);
        } catch (Exception e) {
            // JSONObject.put declares JSONException. If one is thrown, the keys already put are
            // still returned as a shorter JSON object.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}

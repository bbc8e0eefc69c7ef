/*
 * Reads typed values out of an org.json object with fixed fallbacks ("", false, 0, an empty
 * array), so callers never handle null. It also loads a text file from the app's assets into a
 * string, returning "" on any failure.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * description: org.json 取值工具类，取不到时返回默认值
 */
public class JSONUtils {

    public static String getValueFromJSONObject(JSONObject jsonObject, String key) {
        // A JSON null is screened out here because optString would turn it into the text "null";
        // an absent key and a null object also give "".
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    public static boolean getBooleanValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.optBoolean(key, false);
    }

    public static int getIntValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject == null ? 0 : jsonObject.optInt(key, 0);
    }

    public static long getLongValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject == null ? 0 : jsonObject.optLong(key, 0);
    }

    //取不到时返回空数组
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return jsonArray == null ? new JSONArray() : jsonArray;
    }

    //读取 assets 下的 json 文件
    public static String getAssetsJsonStringData(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // Decoding runs once on the full byte buffer, so a UTF-8 character split across two
            // 4096-byte reads stays whole.
            return outputStream.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            LogUtil.showLog("getAssetsJsonStringData", e.getMessage());
            return "";
        }
    }
}

/*
 * JSON helpers built around one shared Gson that writes nulls, leaves HTML characters unescaped
 * and formats dates as yyyy-MM-dd HH:mm:ss. Errors are logged and turned into fallback values
 * instead of being thrown: null for objects and maps, an empty list for lists, "" for lookups,
 * false for validation and "{}" for serialization. fromJson, fromJsonMap and isValidJson catch
 * only JsonSyntaxException, while the other methods catch any Exception.
 */
package com.obvirio.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    private static final String TAG = "GsonUtils";
    /**
     * Gson can be used from several threads at once, so one instance serves every static method.
     */
    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    private GsonUtils() {
        // 私有构造函数，防止实例化
    }

    public static Gson createGson(GsonBuilder gsonBuilder) {
        // A null builder yields the shared instance; otherwise a new Gson is built from the
        // caller's settings, not the shared ones.
        if(gsonBuilder == null) {
            return gson;
        }

        return gsonBuilder.create();
    }

    /**
     * Copies by serializing to JSON and parsing back, so transient fields come back with default
     * values, and the target class can differ from the source class.
     */
    public static <T> T deepCopy(Object object, Class<T> classOfT) {
        if(object == null || classOfT == null) {
            return null;
        }

        try {
            String json = gson.toJson(object);

            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtil.e(TAG, "deepCopy异常: " +  e.getMessage());

            return null;
        }
    }
    /**
     * JSON字符串转对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Empty or null text returns null before any parsing. A type mismatch raises
        // JsonSyntaxException and also gives null.
        if (TextUtils.isEmpty(json) || classOfT == null) {
            LogUtil.d(TAG, "fromJson: JSON字符串为空或Class为null");
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "fromJson解析异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON字符串转对象
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            LogUtil.d(TAG, "fromJson: JSON字符串为空或Type为null");
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "fromJson解析异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON字符串转List
     */
    public static <T> List<T> fromJsonList(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json) || classOfT == null) {
            LogUtil.d(TAG, "fromJsonList: JSON字符串为空或Class为null");
            return new ArrayList<>();
        }
        try {
            List<T> list = new ArrayList<>();
            // The text is parsed as a tree first and each element is converted on its own. A root
            // that is not an array, such as {}, throws in getAsJsonArray and yields an empty list.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                T item = gson.fromJson(element, classOfT);
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJsonList解析异常: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * JSON字符串转Map
     */
    public static <K, V> Map<K, V> fromJsonMap(String json) {
        // Unlike fromJsonList, empty input gives null here rather than an empty collection.
        if (TextUtils.isEmpty(json)) {
            LogUtil.d(TAG, "fromJsonMap: JSON字符串为空");
            return null;
        }
        try {
            Type type = new TypeToken<Map<K, V>>(){}.getType();
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "fromJsonMap解析异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取Gson实例
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * 获取JSON字符串中的指定值
     */
    public static String getJsonValue(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                // The value is returned in JSON form via toString, so a string keeps its quotes:
                // {"a":"x"} with key "a" gives "x" in quotes, while {"a":1} gives 1. A root that
                // is not an object, or a missing key, gives "".
                JsonElement valueElement = element.getAsJsonObject().get(key);
                if (valueElement != null) {
                    return valueElement.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getJsonValue异常: " + e.getMessage());
        }
        return "";
    }

    /**
     * 检查字符串是否为有效的JSON
     */
    public static boolean isValidJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // JsonParser parses leniently, so some text that strict JSON rejects, such as a bare
            // word, still counts as valid.
            JsonParser.parseString(json);
            return true;
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "isValidJson: 无效的JSON: " + e.getMessage());
            return false;
        }
    }

    /**
     * 对象转JSON字符串
     */
    public static String toJson(Object object) {
        // A null object serializes to the text null, unlike toPrettyJson, which returns {} for
        // null.
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson转换异常: " + e.getMessage());
            return "{}";
        }
    }

    /**
     * 对象转格式化的JSON字符串
     */
    public static String toPrettyJson(Object object) {
        if (object == null) {
            return "{}";
        }
        try {
            // A new pretty-printing Gson with the shared settings is built on every call.
            Gson prettyGson = new GsonBuilder()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .disableHtmlEscaping()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            return prettyGson.toJson(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "toPrettyJson转换异常: " + e.getMessage());
            return "{}";
        }
    }
}

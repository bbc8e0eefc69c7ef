package com.dalrevex.gsapp.toolboxlibrary;

import com.obvirio.core.utils.GsonUtils;

import java.util.List;

/**
 * description: JSON 工具类（由 Gson 实现，字段名即 JSON 名）；空输入返回 null
 */
public class FastJsonUtils {

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        if (StringUtils.isStringToNUll(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, clazz);
    }

    public static <T> List<T> backList(String json, Class<T> clazz) {
        if (StringUtils.isStringToNUll(json)) {
            return null;
        }
        return GsonUtils.fromJsonList(json, clazz);
    }

    public static String beanToJSON(Object object) {
        return object == null ? null : GsonUtils.toJson(object);
    }

    public static String listToJSONString(List<?> list) {
        return list == null ? null : GsonUtils.toJson(list);
    }
}

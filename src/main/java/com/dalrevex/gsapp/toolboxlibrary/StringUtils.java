/*
 * String helpers built on one emptiness test, where null, blank and "null" text all count as
 * empty; that test drives the default value, the masking and the area-name shortening.
 */
package com.dalrevex.gsapp.toolboxlibrary;

/**
 * description: 字符串工具类
 */
public class StringUtils {

    //null、空串、"null" 都视为空
    public static boolean isStringToNUll(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    //为空时返回默认值
    public static String backDefaultStr(String str, String defaultStr) {
        return isStringToNUll(str) ? defaultStr : str;
    }

    //账号/手机号脱敏显示 例如 138****5678
    public static String subStrToShow(String str) {
        // Text shorter than 7 characters, blank or "null" comes back unchanged, so a masked result
        // keeps 3 leading and 4 trailing characters: 13812345678 becomes 138****5678.
        if (isStringToNUll(str) || str.length() < 7) {
            return str;
        }
        return str.substring(0, 3) + "****" + str.substring(str.length() - 4);
    }

    //地区名称缩写 例如 临夏回族自治州 -> 临夏，兰州市 -> 兰州
    public static String backSuoXie(String areaName) {
        if (isStringToNUll(areaName)) {
            return "";
        }
        String name = areaName.trim();
        if (name.endsWith("自治州") || name.endsWith("自治县")) {
            String[] nations = {"回族", "藏族", "东乡族", "保安族", "撒拉族", "裕固族", "哈萨克族", "蒙古族"};
            // end starts just before the three-character suffix; a nation name found at index 2 or
            // later moves it back, e.g. 临夏回族自治州 has length 7, end 4, 回族 at 2, giving 临夏.
            int end = name.length() - 3;
            for (String nation : nations) {
                int index = name.indexOf(nation);
                if (index >= 2 && index < end) {
                    end = index;
                }
            }
            return name.substring(0, end);
        }
        // Names of three or more characters lose one trailing 市, 州, 县 or 区, e.g. 兰州市 becomes 兰州,
        // while names ending in 新区 are kept whole.
        if (name.length() > 2 && !name.endsWith("新区")
                && (name.endsWith("市") || name.endsWith("州") || name.endsWith("县") || name.endsWith("区"))) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }
}

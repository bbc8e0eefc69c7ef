package com.dalrevex.gsapp.toolboxlibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * description: 日期工具类
 */
public class DateUtil {

    //格式 yyyy-MM-dd
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}

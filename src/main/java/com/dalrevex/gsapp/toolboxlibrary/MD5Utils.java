package com.dalrevex.gsapp.toolboxlibrary;

import java.nio.charset.StandardCharsets;

/**
 * description: MD5 工具类
 */
public class MD5Utils {

    //返回小写十六进制的 MD5，null 按空串处理
    public static String backMd5String(String str) {
        return BitmapUtils.md5((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
    }
}

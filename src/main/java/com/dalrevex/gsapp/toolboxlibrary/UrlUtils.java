/*
 * Decides whether a link points to a downloadable file by matching the end of its path against a
 * fixed list of document, package and archive extensions.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import java.util.Locale;

/**
 * description: 链接工具类
 */
public class UrlUtils {
    private static final String[] FILE_ENDS = {".apk", ".zip", ".rar", ".7z", ".pdf", ".doc", ".docx",
            ".xls", ".xlsx", ".ppt", ".pptx", ".txt"};

    //链接是否指向文件（文档、安装包、压缩包）
    public static boolean checkUrlIsFile(String url) {
        if (StringUtils.isStringToNUll(url)) {
            return false;
        }
        // Query and fragment are cut off and the case is folded first, so a/b.PDF?v=1 matches
        // .pdf.
        String path = url.split("[?#]")[0].toLowerCase(Locale.ROOT);
        for (String end : FILE_ENDS) {
            if (path.endsWith(end)) {
                return true;
            }
        }
        return false;
    }
}

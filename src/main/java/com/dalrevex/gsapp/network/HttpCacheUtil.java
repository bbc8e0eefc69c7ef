/*
 * Stores and reads reply text as UTF-8 files in one flat directory under the app cache directory,
 * and reports or clears that directory's total size. Save, read and clear hold the instance lock,
 * so they do not interleave with each other; cacheSize reads without it.
 */
package com.dalrevex.gsapp.network;

import android.content.Context;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * description:接口数据的本地缓存，文件放在应用缓存目录的 httpCache 下
 * 调用方传入的名称形式不一（"/app/queryAppHome"、"appqueryAppHome"、"app_queryAppHome"），
 * 这里统一只保留字母和数字作为文件名，所以同一个接口的保存和读取总能对上
 */
public class HttpCacheUtil {

    private static final String CACHE_DIR_NAME = "httpCache";
    private static HttpCacheUtil httpCacheUtil;

    public static synchronized HttpCacheUtil getHttpCacheUtil() {
        if (httpCacheUtil == null) {
            httpCacheUtil = new HttpCacheUtil();
        }
        return httpCacheUtil;
    }

    private File backCacheDir(Context context) {
        return new File(context.getCacheDir(), CACHE_DIR_NAME);
    }

    private File backCacheFile(Context context, String name) {
        // For example, "/app/queryAppHome" gives "appqueryAppHome". Non-ASCII letters are also
        // removed, so a name made only of them or of punctuation yields no file: saves are ignored
        // and reads return "".
        String fileName = name == null ? "" : name.replaceAll("[^A-Za-z0-9]", "");
        if (fileName.isEmpty()) {
            return null;
        }
        return new File(backCacheDir(context), fileName);
    }

    /**
     * 保存缓存，覆盖同名的旧数据
     */
    public synchronized void saveCacheData(Context context, String name, String data) {
        File file = backCacheFile(context, name);
        // A null data value is ignored, so the old cached copy is kept instead of being erased.
        if (file == null || data == null) {
            return;
        }
        File dir = file.getParentFile();
        // If the directory cannot be created, opening the file below throws, and the error is
        // logged.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the new text fully replaces the old.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.showLog("saveCacheData", e.getMessage());
        }
    }

    /**
     * 读取缓存
     *
     * @return 没有缓存时返回""
     */
    public synchronized String readCacheData(Context context, String name) {
        File file = backCacheFile(context, name);
        // Both a missing file and a directory with that name read as "".
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole file is collected in memory, 8 KB per read.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
            // character split across two reads is not broken.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.showLog("readCacheData", e.getMessage());
            return "";
        }
    }

    /**
     * 缓存大小，例如 "0 B"、"12.30 KB"、"1.05 MB"
     */
    public String cacheSize(Context context) {
        long size = 0;
        // Only direct children are counted. listFiles returns null when the directory does not
        // exist, which gives "0 B".
        File[] files = backCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        // Worked example: 12595 bytes divided by 1024 is 12.2998, giving "12.30 KB", and 1101005
        // bytes gives "1.05 MB".
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2f KB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2f GB", size / 1024.0 / 1024.0 / 1024.0);
    }

    /**
     * 清除所有缓存文件
     */
    public synchronized void clearSaveFile(Context context) {
        File[] files = backCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes each entry one by one; the directory itself is left in place for the
                // next save.
                file.delete();
            }
        }
    }
}

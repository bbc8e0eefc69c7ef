/*
 * Turns a picked Uri into a local File: file Uris map straight to their path, content Uris are
 * copied into the cache directory, and any other scheme or failure returns null.
 */
package com.obvirio.wallet.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * file: 直接取文件；content: 复制到缓存目录。失败为 null
     */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // The path is wrapped as it is; the file is not checked for existence.
            return new File(uri.getPath());
        }
        // Schemes other than file and content give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String name = null;
        // The display name is only used as the cache file name. A query error or an empty cursor
        // leaves name null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
            // the name falls back to the time below
        }
        // A cached file with the same name is overwritten when the output stream opens. Without a
        // name, the current time in milliseconds becomes the name.
        File file = new File(context.getCacheDir(), name != null ? name : String.valueOf(System.currentTimeMillis()));
        // Both streams are closed by try-with-resources, and any read or write error returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}

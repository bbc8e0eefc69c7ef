package com.dalrevex.gsapp.toolboxlibrary;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * description: 选择系统文件工具类；选中的内容复制到 App 缓存目录（cache/audio、cache/chooseFile）
 */
public class ChooseFileUtils {
    //选择文件的请求码，onActivityResult 中与选择相册同样处理
    public static final int CHOOSE_FILE_CODE = 1000;

    //清理选择文件的缓存
    public static void deleteCacheFile(Context context) {
        FileUtils.deleteDirFiles(new File(context.getCacheDir(), "audio"));
        FileUtils.deleteDirFiles(new File(context.getCacheDir(), "chooseFile"));
    }

    //打开系统文件选择
    public static void startJumpSystem(Activity activity, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(StringUtils.isStringToNUll(mimeType) ? "*/*" : mimeType);
        try {
            activity.startActivityForResult(intent, CHOOSE_FILE_CODE);
        } catch (Exception e) {
            LogUtil.showLog("startJumpSystem", e.getMessage());
        }
    }

    //Uri 转文件路径：file 直接返回，content 复制到 cache/audio 后返回
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String fileName = "choose_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !StringUtils.isStringToNUll(cursor.getString(0))) {
                fileName = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            LogUtil.showLog("getPath query", e.getMessage());
        }
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null || !copy(inputStream, file)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.showLog("getPath", e.getMessage());
            return null;
        }
    }

    //复制到 App 缓存目录，返回新路径
    public static String saveNewFile(Context context, String path) {
        if (StringUtils.isStringToNUll(path) || !new File(path).isFile()) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "chooseFile");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
        try (InputStream inputStream = new FileInputStream(path)) {
            return copy(inputStream, file) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            LogUtil.showLog("saveNewFile", e.getMessage());
            return null;
        }
    }

    private static boolean copy(InputStream inputStream, File file) {
        try (OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            LogUtil.showLog("copy", e.getMessage());
            return false;
        }
    }
}

package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * description: 文件工具类，文件都放在 App 自己的目录下
 */
public class FileUtils {
    private static final String TAKE_PHOTOS_DIR = "takePhotos";

    //App 外部私有目录，不可用时用内部目录
    private static File backAppDir(Context context, String dirName) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        dir.mkdirs();
        return dir;
    }

    //拍照/保存图片用的新 jpg 路径
    public static String createPicUrl(Context context, String prefix) {
        File dir = backAppDir(context, TAKE_PHOTOS_DIR);
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static boolean isAndroidQFileExists(Context context, String path) {
        return !StringUtils.isStringToNUll(path) && new File(path).exists();
    }

    /**
     * 压缩图片
     *
     * @param maxSampleSize 最大采样倍数，长边缩到 1280 以内为止
     * @param type          "1" 保存为 jpg，其他保存为 png
     * @return 压缩后的路径，失败返回原路径
     */
    public static String compress(Context context, String srcPath, String dstPath, int maxSampleSize, String type) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int sampleSize = 1;
            while (sampleSize < maxSampleSize
                    && Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return srcPath;
            }
            try (OutputStream outputStream = new FileOutputStream(dstPath)) {
                if ("1".equals(type)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
            }
            return dstPath;
        } catch (Exception e) {
            LogUtil.showLog("compress", e.getMessage());
            return srcPath;
        }
    }

    //base64（可带 data: 前缀）写入文件
    public static void base64ToFile(String base64, String path) {
        try (OutputStream outputStream = new FileOutputStream(path)) {
            outputStream.write(BitmapUtils.base64ToBytes(base64));
        } catch (Exception e) {
            LogUtil.showLog("base64ToFile", e.getMessage());
        }
    }

    //图片文件转为 32KB 以内的 jpg 字节（微信分享缩略图）
    public static byte[] BitmapTo32Kb(String path) {
        Bitmap bitmap = backFileToBitMap(path);
        return bitmap == null ? null : BitmapUtils.bitmapToKb(bitmap, 32);
    }

    public static Bitmap backFileToBitMap(String path) {
        return isFile(path) ? BitmapFactory.decodeFile(path) : null;
    }

    //图片加入系统相册
    public static void refreshSystemImg(Context context, String path) {
        if (!isFile(path)) {
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (Exception e) {
            LogUtil.showLog("refreshSystemImg", e.getMessage());
        }
    }

    public static boolean isFile(String path) {
        return !StringUtils.isStringToNUll(path) && new File(path).isFile();
    }

    public static void deleteFile(String path) {
        if (!StringUtils.isStringToNUll(path)) {
            new File(path).delete();
        }
    }

    //缓存目录下的子目录
    public static String backCacheFilePath(Context context, String dirName) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, dirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    //安装包下载目录
    public static String createFile(Context context) {
        return backAppDir(context, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    //清理拍照产生的图片
    public static void deleteAppTakePhotosCache(Context context) {
        deleteDirFiles(backAppDir(context, TAKE_PHOTOS_DIR));
    }

    static void deleteDirFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirFiles(file);
                }
                file.delete();
            }
        }
    }
}

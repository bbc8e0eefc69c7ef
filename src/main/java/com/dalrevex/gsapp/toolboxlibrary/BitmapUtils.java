package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 * description: Bitmap 工具类
 */
public class BitmapUtils {

    //资源图片转为 32KB 以内的 jpg 字节（分享缩略图）
    public static byte[] imgResToByte(Context context, int res) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 120;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 120;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmapToKb(bitmap, 32);
    }

    //base64 转 Bitmap，可带 data:image/...;base64, 前缀
    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            byte[] bytes = base64ToBytes(base64Data);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtil.showLog("base64ToBitmap", e.getMessage());
            return null;
        }
    }

    //小写十六进制 MD5
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] base64ToBytes(String base64Data) {
        int index = base64Data.indexOf("base64,");
        String data = index >= 0 ? base64Data.substring(index + 7) : base64Data;
        return Base64.decode(data, Base64.DEFAULT);
    }

    //缩小并降低质量，直到 jpg 不超过 maxKb
    static byte[] bitmapToKb(Bitmap bitmap, int maxKb) {
        int maxSide = 200;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > maxSide || height > maxSide) {
            float scale = Math.min((float) maxSide / width, (float) maxSide / height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)),
                    Math.max(1, (int) (height * scale)), true);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        while (outputStream.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return outputStream.toByteArray();
    }
}

/*
 * Wraps runtime permission requests around one callback and one request code held per instance.
 * Set both first. checkUsePermission then either reports success at once or asks the system for
 * the missing permissions. The activity's onRequestPermissionsResult must pass its result to
 * afterRequestPermissionsResult, which reports granted or denied. The static checks only query and
 * never request.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 动态权限工具类
 */
public class PermissionUtils {
    public static String[] ALBUM = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] CAMERA = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //Android 13 及以上拍照
    public static String[] CAMERA33 = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES};
    public static String[] ONLY_CAMERA = new String[]{Manifest.permission.CAMERA};
    public static String[] LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Passed to requestPermissions and to the immediate success callback; it stays 0 until
     * setRequestCode is called.
     */
    private int requestCode;
    private AfterRequestPermissions afterRequestPermissions;

    public void setAfterRequestPermissions(AfterRequestPermissions afterRequestPermissions) {
        this.afterRequestPermissions = afterRequestPermissions;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    //权限都已开启时直接回调，否则申请未开启的权限
    public void checkUsePermission(Activity activity, String[] permissions) {
        List<String> needList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needList.add(permission);
            }
        }
        if (needList.isEmpty()) {
            if (afterRequestPermissions != null) {
                afterRequestPermissions.OpenNeedPermission(requestCode);
            }
        } else {
            // Only missing permissions are requested: with CAMERA and the camera already granted,
            // just the two storage permissions are asked for.
            ActivityCompat.requestPermissions(activity, needList.toArray(new String[0]), requestCode);
        }
    }

    //在 onRequestPermissionsResult 中调用
    public void afterRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no callback set, the result is dropped.
        if (afterRequestPermissions == null) {
            return;
        }
        // A null or empty result array counts as denied, and a single refusal among several makes
        // the whole request denied.
        boolean isAllOpen = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllOpen = false;
                }
            }
        }
        if (isAllOpen) {
            // The code reported here is the one the system returned, not the stored field.
            afterRequestPermissions.OpenNeedPermission(requestCode);
        } else {
            afterRequestPermissions.CloseNeedPermission(requestCode);
        }
    }

    //全部权限已开启时返回 true
    public static boolean checkPermissionIsOpen(Context context, String[] permissions) {
        // An empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionIsOpen(Context context, List<String> permissions) {
        return checkPermissionIsOpen(context, permissions.toArray(new String[0]));
    }

    public interface AfterRequestPermissions {
        void OpenNeedPermission(int requestCode);

        void CloseNeedPermission(int requestCode);
    }
}

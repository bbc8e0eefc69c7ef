/*
 * Downloads the splash advert image whose URL is saved in preferences. When the download finishes,
 * the local file path is saved under a second preference key.
 */
package com.dalrevex.gsapp.base;

import android.content.Context;

import com.dalrevex.gsapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.MD5Utils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

/**
 * Activity公用方法
 */
public class ActivityHelper {

    /**
     * 下载开屏广告图片到本地，启动页下次优先使用本地文件（appLocalCoopenFile）
     */
    public static void downloadAdvertisingImage(Context context) {
        // An empty or missing saved URL ends the method without starting a download.
        String advertCover = PreferenceUtil.getInstance().getString(AppConfig.appCoopenSaveKey, "");
        if (StringUtils.isStringToNUll(advertCover)) {
            return;
        }
        // 文件名由地址决定，同一广告不同次下载落在同一文件
        String fileName = MD5Utils.backMd5String(advertCover) + advertCover.substring(advertCover.lastIndexOf("/") + 1);
        AppFileDownload appFileDownload = new AppFileDownload(context);
        appFileDownload.setOnDownloadFinish(() -> {
            LogUtil.showLog("downloadAdvertisingImage", appFileDownload.getDownLoadFilePath());
            // The path is written only in the finish callback, so until a download completes the
            // key keeps its earlier value.
            PreferenceUtil.getInstance().saveString(AppConfig.appLocalCoopenFileSaveKey, appFileDownload.getDownLoadFilePath());
        });
        // For a URL ending in "/a/b.jpg", the file name is the URL's MD5 string followed by
        // "b.jpg".
        appFileDownload.downFile(advertCover, fileName);
    }
}

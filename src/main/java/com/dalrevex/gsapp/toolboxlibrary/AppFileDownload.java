/*
 * Downloads a file through the FileDownloader library to a local path, optionally showing an
 * ApkDownloadDialog with percentage progress. Each constructor initialises the library with the
 * context. downFile and downloadApk work out the target path, store it in downloadFilePath and
 * start a task. The task's listener updates the dialog and fileSize. On completion the dialog
 * closes and the registered OnDownloadFinish, if any, is notified; on error only the dialog
 * closes. The path and size getters reflect the most recent download, so read them after the
 * finish callback.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalrevex.gsapp.dialog.ApkDownloadDialog;

/**
 * Description:下载工具类
 */
public class AppFileDownload {

    /**
     * Null when the one-argument constructor is used or when StringUtils.isStringToNUll(text) is
     * true. Every dialog call checks it first.
     */
    private ApkDownloadDialog alert;

    private String downloadFilePath="";
    private int downloadId;
    private String Tag="AppFileDownload";
    OnDownloadFinish onDownloadFinish;
    private Context mContext;

    public AppFileDownload(Context context) {
        mContext=context;
        FileDownloader.setup(context );
    }

    public AppFileDownload(Context context,String text) {
        mContext=context;
        if(!StringUtils.isStringToNUll(text)){
            alert=new ApkDownloadDialog(mContext,text);
        }
        FileDownloader.setup(context );
    }

    /**
     * description:文件名需要保证不变 以便下次继续下载
     */
    public void downFile(String url, String fileName) {
        if(StringUtils.isStringToNUll(fileName)){
            // Without a name, the MD5 of the URL from MD5Utils.backMd5String is put before the
            // URL's last path segment. The same URL therefore maps to the same file on each call,
            // which lets a later call resume. For example, .../app/a.apk gives <md5>a.apk. A URL
            // with no slash keeps its whole text, because lastIndexOf returns -1 and the substring
            // starts at 0.
            fileName=MD5Utils.backMd5String(url)+url.substring(url.lastIndexOf("/")+1);
        }
        downloadFilePath=FileUtils.backCacheFilePath(mContext,"download_file")+"/"+fileName;
        LogUtil.showLog(Tag,"downFile url:"+url);
        LogUtil.showLog(Tag,"downFile downloadFilePath:"+downloadFilePath);
        startDownLoad(url,downloadFilePath);
    }

    public void downloadApk(String url,String version) {
        // The APK path is the FileUtils.createFile directory, then the version, an underscore and
        // the last URL segment. For example, version 2 and .../x.apk give dir/2_x.apk.
        downloadFilePath=FileUtils.createFile(mContext) +"/"+version+ "_" + url.substring(url.lastIndexOf("/") + 1);
        LogUtil.showLog(Tag,"downloadApk url:"+url);
        LogUtil.showLog(Tag,"downloadApk downloadFilePath:"+downloadFilePath);
        startDownLoad(url,downloadFilePath);
    }

    private void startDownLoad(String url,String downloadFilePath) {
        // The one shared fileDownloadListener handles every task this instance starts, so
        // overlapping downloads all write to the same dialog and fileSize.
        downloadId=FileDownloader.getImpl().create(url)
                .setPath(downloadFilePath).setListener(fileDownloadListener).start();
        LogUtil.showLog(Tag,"downloadId:"+downloadId);
        if(alert!=null){
            alert.show();
        }
    }

    FileDownloadListener fileDownloadListener=new FileDownloadListener() {


        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag,"pending");

        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag,"connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Uses floating division, then truncates to int for the dialog. For example, 512 of
            // 2048 bytes gives 25.0, shown as 25.
            double percent = (double) soFarBytes / totalBytes * 100;
            if(alert!=null){
                alert.setTip((int) percent);
            }
            // fileSize holds the total reported by the latest progress or warn event.
            fileSize=totalBytes;
            LogUtil.showLog(Tag,"percent :"+percent);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            LogUtil.showLog(Tag,"blockcmplte");
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            LogUtil.showLog(Tag,"retry");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtil.showLog(Tag,"completed");
            //关闭提示框
            if(alert!=null) {
                alert.setTip(100);
                alert.dismiss();
                // The toast appears only when a dialog exists; the finish callback below runs
                // either way.
                LogUtil.showToast(mContext,"下载完成");
            }
            if(getOnDownloadFinish()!=null) {
                getOnDownloadFinish().onDownloadFinish();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag,"paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Errors do not notify OnDownloadFinish, so the listener hears only about successful
            // downloads.
            LogUtil.showLog(Tag,"error");
            //关闭提示框
            if(alert!=null) {
                alert.dismiss();
                LogUtil.showToast(mContext,"下载失败");
            }

        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtil.showLog(Tag,"warn 已存在文件继续下载");
            continueDownLoad(task);
        }
    };

    int fileSize=0;

    //同一文件已在下载：显示一次当前进度，之后的进度由正在下载的任务回调
    private void continueDownLoad(BaseDownloadTask task) {
        // Equal so-far and total bytes means there is nothing to show. Otherwise the current
        // percentage is pushed once, using the same formula as progress.
        if (task.getSmallFileSoFarBytes() == task.getSmallFileTotalBytes()) {
            return;
        }
        double percent = (double) task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes() * 100;
        if(alert!=null) {
            alert.setTip((int) percent);
        }
        fileSize=task.getSmallFileTotalBytes();
    }


    public String getDownLoadFilePath(){
        return downloadFilePath;
    }

    public int getDownLoadFileSize(){
        LogUtil.showLog("fileSize",fileSize);
        return fileSize;
    }

    private OnDownloadFinish getOnDownloadFinish() {
        return onDownloadFinish;
    }

    public void setOnDownloadFinish(OnDownloadFinish onDownloadFinish) {
        this.onDownloadFinish = onDownloadFinish;
    }

    public interface OnDownloadFinish {
        void onDownloadFinish();
    }
}

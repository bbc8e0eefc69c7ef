package com.dalrevex.gsapp.bean;

/**
 * 描述：App 升级信息
 */
public class AppUpdateInfo {

    private AppBean app ; //最新版本
    private String url ; //网页下载地址

    public AppBean getApp() {
        return app;
    }

    public String getUrl() {
        return url;
    }

    public static class AppBean {

        /**
         * Compared with the installed version read as a long.
         */
        private long versionCode ; //版本号
        private String url ; //apk 下载地址
        private String forceUpdate ; //0 不升级 1 可选升级 2 强制升级
        private String detail ; //升级说明

        public long getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getDetail() {
            return detail;
        }
    }
}

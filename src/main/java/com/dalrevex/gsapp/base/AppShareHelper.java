/*
 * Keeps share data per H5 page in one process-wide instance. Each page URL is hashed with
 * MD5Utils, and the hash keys a ShareInfo in a HashMap. The change methods read the entry for a
 * URL, set one field and write it back, so partial updates from a page build up on a single
 * ShareInfo. clearShareMap drops every entry.
 */
package com.dalrevex.gsapp.base;

import com.dalrevex.gsapp.bean.ShareInfo;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.MD5Utils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AppShareHelper {
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile AppShareHelper singleton;
    /**
     * Keyed by MD5Utils.backMd5String of the URL rather than the URL itself, so lookups must hash
     * the same URL text.
     */
    private Map<String, ShareInfo> saveShareDataMap = new HashMap<>();

    private AppShareHelper() {

    }

    //单例
    public static AppShareHelper getInstance() {
        if (singleton == null) {
            synchronized (AppShareHelper.class) {
                if (singleton == null) {
                    singleton = new AppShareHelper();
                }
            }
        }
        return singleton;
    }

    //更新分享数据
    public void addShareDataWithUrl(String h5Url, ShareInfo data) {
        LogUtil.showLog("AppShareHelper 更新地址 h5Url:" + h5Url);
        if (saveShareDataMap != null) {
            saveShareDataMap.put(MD5Utils.backMd5String(h5Url), data);
        }
    }

    //查询地址分享数据----实际上很复杂--
    //比如：配置界面、详情界面、一般的互动Api界面
    public ShareInfo queryUrlShareData(String h5Url) {
        LogUtil.showLog("AppShareHelper 查询地址 h5Url:" + h5Url);
        ShareInfo shareInfo = null;
        if (saveShareDataMap != null) {
            shareInfo = saveShareDataMap.get(MD5Utils.backMd5String(h5Url));
        }
        // A miss returns a fresh ShareInfo that is not stored, so querying alone never grows the
        // map.
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
        }

        return shareInfo;

    }

    //更改配置界面的跳转参数，只更改title,跳转界面
    //更改配置界面的跳转标题，h5传过来的数据
    public void changeShareTitle(String h5LoadUrl, String shareTitle) {
        // Null or empty URLs (per StringUtils) are ignored here and in the other change methods,
        // so nothing is stored for them.
        if (!StringUtils.isStringToNUll(h5LoadUrl)) {
            // On a hit this is the stored object, so the setter already changes the map entry; the
            // put below is what stores a fresh object made on a miss.
            ShareInfo shareInfo = AppShareHelper.getInstance().queryUrlShareData(h5LoadUrl);
            shareInfo.setShare_title(shareTitle);//更改标题
            AppShareHelper.getInstance().addShareDataWithUrl(h5LoadUrl, shareInfo);
        }
    }

    //更改描述
    public void changeShareContent(String h5LoadUrl, String shareContent) {
        if (!StringUtils.isStringToNUll(h5LoadUrl)) {
            ShareInfo shareInfo = AppShareHelper.getInstance().queryUrlShareData(h5LoadUrl);
            shareInfo.setShare_content(shareContent);
            AppShareHelper.getInstance().addShareDataWithUrl(h5LoadUrl, shareInfo);
        }
    }

    //更改分享的图片，有时图片是在加载后更改的，h5传过来的picBase64
    public void changeShareByte(String h5LoadUrl, byte[] bytes) {
        if (!StringUtils.isStringToNUll(h5LoadUrl)) {
            ShareInfo shareInfo = AppShareHelper.getInstance().queryUrlShareData(h5LoadUrl);
            shareInfo.setShareByte(bytes);//更改图片
            AppShareHelper.getInstance().addShareDataWithUrl(h5LoadUrl, shareInfo);
        }
    }


    //更改分享的linkUrl的信息
    public void changeShareLinkUrl(String h5LoadUrl, String linkUrl) {
        if (!StringUtils.isStringToNUll(h5LoadUrl)) {
            ShareInfo shareInfo = AppShareHelper.getInstance().queryUrlShareData(h5LoadUrl);
            shareInfo.setShare_link(linkUrl);//服务器给的链接
            AppShareHelper.getInstance().addShareDataWithUrl(h5LoadUrl, shareInfo);
        }
    }

    public void clearShareMap() {
        if (saveShareDataMap != null) {
            saveShareDataMap.clear();
        }
    }

}

/*
 * Base Application class that holds app-wide user, address, push-id and dictionary state, and
 * backs most of it with PreferenceUtil so it survives restarts. The user record is kept as JSON
 * under SAVE_QA_USER_INFO. getAppUserInfo loads it lazily, setQzAppUserInfo replaces it, and
 * reSetQzAppUserInfo wipes it; setting binds the wallet SDK to the user and wiping unbinds it. The
 * selected service area is stored the same way and falls back to a fixed default city. The
 * dictionary schema list is read from the HTTP cache whenever memory holds none.
 */
package com.dalrevex.gsapp.application;

import android.app.Application;
import android.content.Context;

import com.obvirio.wallet.CDEWalletSDKUtil;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.bean.QueryAddressInfo;
import com.dalrevex.gsapp.bean.SchemaInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationHelper extends Application {
    public static Context appContext;
    /**
     * Static, so it is shared by every instance, including one made by getInstance before
     * onCreate.
     */
    private static AppUserInfo appUserInfo;//保存用户信息
    private boolean isSetAppStyle = false;
    private List<SchemaInfo> schemaInfoList;
    /**
     * Held in memory only, so it is lost if the process ends; it carries the WeChat auth code to
     * the screen that reads it on resume.
     */
    private String wxAuthCode = "";
    private Map<String, Object> allSaveDictMap = new HashMap<>();
    private String registerId = "";

    /**
     * 初始化用户信息
     */
    protected void initUserInfo() {
        String userInfo = PreferenceUtil.getInstance().getString(AppConfig.SAVE_QA_USER_INFO, "");
        LogUtil.showLog("setQzAppUserInfo userInfo", userInfo);
        // An empty or missing preference leaves appUserInfo as it was, which is null on the first
        // call.
        if (!StringUtils.isStringToNUll(userInfo)) {
            appUserInfo = FastJsonUtils.jsonToBean(userInfo, AppUserInfo.class);
        }
    }

    /**
     * 获取用户信息
     */
    public AppUserInfo getAppUserInfo() {
        // Reloads from preferences only while the field is null, so with no saved user every call
        // repeats the preference read.
        if (appUserInfo == null) {
            initUserInfo();
        }
        return appUserInfo;
    }

    /**
     * 设置用户信息
     */
    public void setQzAppUserInfo(Object jsonObject) {
        // Accepts either a JSON string, saved verbatim and then parsed, or an AppUserInfo, kept
        // and saved through backH5Info. Any other argument changes nothing here but still reaches
        // the wallet bind below.
        if (jsonObject instanceof String) {
            PreferenceUtil.getInstance().saveString(AppConfig.SAVE_QA_USER_INFO, "" + jsonObject);
            appUserInfo = FastJsonUtils.jsonToBean("" + jsonObject, AppUserInfo.class);
        } else if (jsonObject instanceof AppUserInfo) {
            appUserInfo = (AppUserInfo) jsonObject;
            PreferenceUtil.getInstance().saveString(AppConfig.SAVE_QA_USER_INFO, appUserInfo.backH5Info());
        }
        // The bind uses the current user's auid and is skipped when appUserInfo is null.
        initBindWalletToUser();
    }


    /**
     * 将当前用户绑定到钱包sdk
     */
    public void initBindWalletToUser() {
        if (appUserInfo != null) {
            CDEWalletSDKUtil.getInstance().bindWalletToUser(appUserInfo.getAuid());
        }
    }

    /**
     * 清空用户数据
     */
    public void reSetQzAppUserInfo() {
        appUserInfo = null;
        // The saved record is removed along with the field so that getAppUserInfo cannot reload
        // the old user.
        PreferenceUtil.getInstance().remove(AppConfig.SAVE_QA_USER_INFO);
        PreferenceUtil.getInstance().remove(AppConfig.tokenSaveKey);
        CDEWalletSDKUtil.getInstance().unBindWalletToUser();
    }

    private QueryAddressInfo queryAddressInfo;

    /**
     * 获取保存的选择的地址信息。初始化地址信息。
     */
    public void initAppQueryAddressInfo(String data) {
        // An empty argument means the saved selection is read; a non-empty one is saved first and
        // then parsed.
        if (StringUtils.isStringToNUll(data)) {
            data = PreferenceUtil.getInstance().getString(AppConfig.FragmentGetQueryLocationKey, "");
        } else {
            PreferenceUtil.getInstance().saveString(AppConfig.FragmentGetQueryLocationKey, data);
        }
        LogUtil.showLog("initAllRy data:", data);
        if (!StringUtils.isStringToNUll(data)) {
            queryAddressInfo = FastJsonUtils.jsonToBean(data, QueryAddressInfo.class);
        } else {
            //没有保存的地址时默认兰州市
            queryAddressInfo = new QueryAddressInfo();
            queryAddressInfo.setServiceAreaName("兰州市");
            queryAddressInfo.setServiceAreaCode("620100000");
        }
    }

    /**
     * 设置选择的地址
     */
    public void setQueryAddressInfo(QueryAddressInfo queryAddressInfo) {
        this.queryAddressInfo = queryAddressInfo;
        PreferenceUtil.getInstance().saveString(AppConfig.FragmentGetQueryLocationKey, FastJsonUtils.beanToJSON(queryAddressInfo));
    }

    /**
     * 获取地址信息
     */
    public QueryAddressInfo getAppQueryAddressInfo() {
        // Goes through initAppQueryAddressInfo on every call, so callers get a newly parsed
        // object, not the instance passed to setQueryAddressInfo.
        initAppQueryAddressInfo("");
        return queryAddressInfo;
    }


    public boolean getIsSetAppStyle() {
        return isSetAppStyle;
    }

    public void setSetAppStyle(boolean setAppStyle) {
        isSetAppStyle = setAppStyle;
    }

    public String getRegisterId() {
        // The saved preference wins, and the field serves only as the default when nothing is
        // saved.
        return PreferenceUtil.getInstance().getString("registerId", registerId);
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
        LogUtil.showLog("setRegisterId", registerId);
        PreferenceUtil.getInstance().saveString("registerId", registerId);
    }


    public String getManufacturerId() {
        return PreferenceUtil.getInstance().getString("manufacturerId", "");
    }

    public void setManufacturerId(String manufacturerId) {
        PreferenceUtil.getInstance().saveString("manufacturerId", manufacturerId);
    }

    public String getWxAuthCode() {
        return wxAuthCode;
    }

    public void setWxAuthCode(String wxAuthCode) {
        this.wxAuthCode = wxAuthCode;
    }

    public List<SchemaInfo> getSchemaInfoList(Context context) {
        // The list is refilled from the cache when it is null or empty. A failed read is logged
        // and leaves the previous value, so null can be returned.
        if (!ListUtils.listIsHasData(schemaInfoList)) {
            try {
                String data = HttpCacheUtil.getHttpCacheUtil().readCacheData(context, AllRequestApplication.getDictByType);
                schemaInfoList = FastJsonUtils.backList(data, SchemaInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return schemaInfoList;
    }

    public void setSchemaInfoList(List<SchemaInfo> schemaInfoList) {
        this.schemaInfoList = schemaInfoList;
    }

    public Map<String, Object> getAllSaveDictMap() {
        return allSaveDictMap;
    }

    public void setAllSaveDictMap(Map<String, Object> allSaveDictMap) {
        this.allSaveDictMap = allSaveDictMap;
    }
}

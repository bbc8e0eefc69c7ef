/*
 * Holds the string constants passed to PresentImp.sendRequest and AnyWhereHttp. Some are control
 * keys and values that choose how a request is sent; the rest are endpoint paths that
 * BaseService.backRequestUrl appends after the host and API prefix. PresentImp hands the same path
 * back to ViewImp as the application argument, so a screen can tell which reply it received.
 */
package com.dalrevex.gsapp.network;

/**
 * description:所有请求的接口名称（路径 = "/app/" + 名称，拼在 NetworkConfig.getHost() + publicApi() 之后）
 */
public class AllRequestApplication {

    //请求方式
    public static String requestType = "requestType";//MessageInfo中携带请求方式的key
    /**
     * This is the default in sendRequest when no requestType entry is given.
     */
    public static String requestTypeGet = "GET";
    /**
     * Matched with equals, which is case-sensitive, so a value of "post" is sent as GET.
     */
    public static String requestTypePost = "POST";
    /**
     * Usage: pass one MessageInfo with key requestType and this value, and another with key
     * requestSendUrl whose value is the address. Both entries are kept out of the request body.
     */
    public static String requestSendUrl = "requestSendUrl";//按传入的完整地址POST请求（同时是携带该地址的key）

    //不发送到后台的标记
    public static String getAreaList = "/app/getAreaList";//区域列表（本地assets）
    public static String getAccesToken = "/app/getAccesToken";//微信获取access_token

    //接口
    public static String getAppLastVersion = "/app/getAppLastVersion";
    /**
     * Each path starts with "/", which backRequestUrl trims so that only one slash joins it to the
     * prefix.
     */
    public static String getAppBlackFlag = "/app/getAppBlackFlag";
    public static String getCoopen = "/app/getCoopen";
    public static String getDictByType = "/app/getDictByType";
    public static String postAppStatistics = "/app/postAppStatistics";
    public static String queryUserInfo = "/app/queryUserInfo";
    public static String postRefreshPhoneModel = "/app/postRefreshPhoneModel";
    public static String getShopUrl = "/app/getShopUrl";
    public static String postAuthCode = "/app/postAuthCode";
    public static String postLoginApp = "/app/postLoginApp";
    public static String postCheckDevice = "/app/postCheckDevice";
    public static String postLoginSelfCertified = "/app/postLoginSelfCertified";
    public static String postUpdateUserInfo = "/app/postUpdateUserInfo";
    public static String queryBindList = "/app/queryBindList";
    public static String bindWeChat = "/app/bindWeChat";
    public static String unBindWeChat = "/app/unBindWeChat";
    public static String getItemUrl = "/app/getItemUrl";
    public static String getMatrixItemUrl = "/app/getMatrixItemUrl";
    public static String getJumpSsoUrl = "/app/getJumpSsoUrl";
    public static String queryAppHome = "/app/queryAppHome";
    public static String getAdvertList = "/app/getAdvertList";
    public static String getToDoList = "/app/getToDoList";
    public static String getUserAutoSign = "/app/getUserAutoSign";
    public static String getJumpActivityRealUrl = "/app/getJumpActivityRealUrl";
    public static String getHomeChannel = "/app/getHomeChannel";
    public static String queryAppMy = "/app/queryAppMy";
    public static String postQueryWallTypeData = "/app/postQueryWallTypeData";
    public static String getLocalMatrix = "/app/getLocalMatrix";

    //注册、忘记密码、修改密码、绑定手机号
    public static String postRegister = "/app/postRegister";
    public static String postForgetPwd = "/app/postForgetPwd";
    public static String postChangePwd = "/app/postChangePwd";
    public static String postBindPhone = "/app/postBindPhone";

    //服务阵地、活动、通知
    public static String getSiteList = "/app/getSiteList";
    public static String getSiteDetails = "/app/getSiteDetails";
    public static String getAllActivityList = "/app/getAllActivityList";
    public static String getMyActivityList = "/app/getMyActivityList";
    public static String getNoticeList = "/app/getNoticeList";
}

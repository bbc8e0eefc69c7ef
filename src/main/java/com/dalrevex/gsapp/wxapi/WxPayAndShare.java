/*
 * Single entry point for WeChat login authorisation, web page sharing and mini-program launch
 * through the open SDK. The first getInstance call builds the shared instance with the application
 * context and registers the app id; each action then checks that WeChat is installed, shows a
 * toast and stops if it is not, and otherwise builds a request and logs the result of sendReq.
 * Replies arrive later in WXEntryActivity, not here.
 */
package com.dalrevex.gsapp.wxapi;

import android.content.Context;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录授权、分享、打开小程序（微信开放SDK），结果由微信回到 WXEntryActivity
 */
public class WxPayAndShare {

    /**
     * Read when the instance is built and also by WXEntryActivity; changing it after getInstance
     * has run does not re-register the existing API.
     */
    public static String WECHAT_PAY_APPID = "YOUR_WECHAT_APPID";//微信开放平台AppID
    public static String WECHAT_SECRET = "YOUR_WECHAT_SECRET";//微信开放平台AppSecret

    public static final int WXSceneSession = SendMessageToWX.Req.WXSceneSession;//分享到会话
    public static final int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈

    /**
     * 登录授权请求的state
     */
    private static final String WX_AUTH_STATE = "gsapp_wx_login";

    private static WxPayAndShare wxPayAndShare;
    private final Context context;
    private final IWXAPI wxApi;

    public static WxPayAndShare getInstance(Context context) {
        if (wxPayAndShare == null) {
            synchronized (WxPayAndShare.class) {
                if (wxPayAndShare == null) {
                    // The application context keeps the long-lived instance from holding an
                    // Activity; later calls ignore their context argument.
                    wxPayAndShare = new WxPayAndShare(context.getApplicationContext());
                }
            }
        }
        return wxPayAndShare;
    }

    private WxPayAndShare(Context context) {
        this.context = context;
        // The true flag asks the SDK to check WeChat's app signature, and registerApp registers
        // the id before any request is sent.
        wxApi = WXAPIFactory.createWXAPI(context, WECHAT_PAY_APPID, true);
        wxApi.registerApp(WECHAT_PAY_APPID);
    }

    /**
     * 未安装微信时提示
     */
    private boolean checkWxInstalled() {
        if (!wxApi.isWXAppInstalled()) {
            LogUtil.showToast(context, "您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * 微信登录授权，授权code由WXEntryActivity交给UnionApplication.setWxAuthCode
     */
    public void wxAuthentication() {
        if (!checkWxInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for permission to read the user's profile, not only the openid.
        req.scope = "snsapi_userinfo";
        // WeChat returns this state unchanged in the authorisation response, where it can be
        // compared with the value sent.
        req.state = WX_AUTH_STATE;
        LogUtil.showLog("wxAuthentication sendReq", wxApi.sendReq(req));
    }

    /**
     * 分享网页到微信
     *
     * @param url   网页地址
     * @param thumb 缩略图（不超过32K），可为null
     * @param title 标题
     * @param desc  描述
     * @param scene WXSceneSession 会话 / WXSceneTimeline 朋友圈
     */
    public void shareToWXSceneSession(String url, byte[] thumb, String title, String desc, int scene) {
        if (!checkWxInstalled()) {
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = desc;
        // Without thumb data the message is sent with no thumbnail.
        if (thumb != null) {
            mediaMessage.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction id distinct for requests sent in different
        // milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = mediaMessage;
        req.scene = scene;
        LogUtil.showLog("shareToWXSceneSession sendReq", wxApi.sendReq(req));
    }

    /**
     * 打开微信小程序
     *
     * @param miniId          小程序原始id
     * @param path            小程序页面路径，可为空
     * @param miniProgramType 0 正式版 / 1 开发版 / 2 体验版
     */
    public void openWxMiniProgram(String miniId, String path, int miniProgramType) {
        if (!checkWxInstalled()) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;
        req.path = path;
        // The type is passed through unchecked, so it has to be one of the three listed values.
        req.miniprogramType = miniProgramType;
        LogUtil.showLog("openWxMiniProgram sendReq", wxApi.sendReq(req));
    }
}

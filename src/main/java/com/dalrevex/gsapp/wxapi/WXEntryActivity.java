/*
 * Activity that WeChat opens with results: each intent, at creation or on reuse, goes to the SDK's
 * handleIntent, which calls back onReq or onResp. A successful login authorisation stores its code
 * in UnionApplication; every other outcome is only logged, and the activity finishes after each
 * callback.
 */
package com.dalrevex.gsapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：登录授权成功时把code交给UnionApplication（登录/账号安全页面在onResume读取），其余结果只记录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same app id as WxPayAndShare, so both sides talk to WeChat as one registered
        // app.
        wxApi = WXAPIFactory.createWXAPI(this, WxPayAndShare.WECHAT_PAY_APPID, false);
        // The activity has no layout, so an intent the SDK does not handle simply closes it.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.showLog("WXEntryActivity onResp errCode", baseResp.errCode);
        // Share and mini-program responses are not SendAuth.Resp, so only their error code is
        // logged above.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                UnionApplication.getInstance().setWxAuthCode(authResp.code);
            } else {
                LogUtil.showLog("WXEntryActivity 微信授权未完成", baseResp.errStr);
            }
        }
        finish();
    }
}

/*
 * Shows the account and security screen with rows for changing the password, changing the phone
 * number, cancelling the account, and binding WeChat. On start it queries the bind list without a
 * loading dialog and labels the WeChat row from the answer. Binding takes several steps: the tap
 * starts WeChat authorization, and onResume picks up the auth code stored in UnionApplication and
 * calls getAccessToken. When the base class calls onGetWxInfo with token info, it clears that code
 * and posts bindWeChat with the openid. Each successful query, bind or unbind updates isBindWx and
 * redraws the row through initShowBindWxText.
 */
package com.dalrevex.gsapp.app.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.login.RegisterForgetActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.wxapi.WxAccessTokenInfo;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;

/**
 * description: 账号与安全
 */
public class UserAccountSecureActivity extends AppBaseActivity {

    private View appStatusBarView;
    private LinearLayout backLayout;
    private TextView topTitleCenterTv;
    private TextView titleLineTv;
    private ConstraintLayout myInfoHeadCl;
    private ConstraintLayout myInfoNcCl;
    private ConstraintLayout myInRaCl;
    private ConstraintLayout myWxBindCl;
    private TextView myBindWxTv;
    private TextView myBindHintTv;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_account_secure_layout;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        titleLineTv = (TextView) findViewById(R.id.title_line_tv);
        myInfoHeadCl = (ConstraintLayout) findViewById(R.id.my_info_head_cl);
        myInfoNcCl = (ConstraintLayout) findViewById(R.id.my_info_nc_cl);
        myInRaCl = (ConstraintLayout) findViewById(R.id.my_in_ra_cl);
        myWxBindCl = (ConstraintLayout) findViewById(R.id.my_wx_bind_cl);
        myBindWxTv = (TextView) findViewById(R.id.my_bind_wx_tv);
        myBindHintTv = (TextView) findViewById(R.id.my_bind_hint_tv);

        // Every row but the back button needs a logged-in user before it reacts.
        setViewClick(backLayout, myInfoHeadCl, myInfoNcCl, myInRaCl, myWxBindCl);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("账户安全");

        titleLineTv.setVisibility(View.VISIBLE);

        // The WeChat row text is set only when this reply arrives; until then it shows whatever
        // the layout holds.
        queryBindStatus();
    }

    @Override
    public void onViewClick(View view) {
        // The guard also covers the WeChat row, which has no login check of its own in its branch
        // below.
        if (view != backLayout && !checkLogin()) {
            return;
        } else {
            if (view == backLayout) {
                finish();
            } else if (view == myInfoHeadCl) {
                if (checkLogin()) {
                    jumpActivity("修改密码", "2");
                }
            } else if (view == myInfoNcCl) {
                if (checkLogin()) {
                    jumpAppH5Url("更换手机号", AppH5Config.CHANGE_MOBILE);
                }
            } else if (view == myInRaCl) {
                if (checkLogin()) {
                    jumpAppH5Url("账户注销", AppH5Config.CANCELLATION_URL);
                }
            } else if (view == myWxBindCl) {
                // The row toggles: a bound account is unbound directly, and otherwise WeChat
                // authorization starts.
                if (isBindWx) {
                    unBindWeChat("");
                } else {
                    // This dialog is closed in onResume if the screen resumes and no auth code is
                    // stored.
                    showTextLoadingDialog("授权中...");
                    WxPayAndShare.getInstance(CTX).wxAuthentication();
                }
            }
        }
    }

    /**
     * Local mirror of the server bind state; it starts false and changes only in
     * doAfterRequestSuccess.
     */
    boolean  isBindWx = false;
    /**
     * When bound, the row offers unbinding and the hint is hidden; when unbound, it offers binding
     * and shows the hint.
     */
    private void initShowBindWxText() {
        if (isBindWx) {
            myBindWxTv.setText("解除微信绑定");
            myBindHintTv.setVisibility(View.GONE);
        } else {
            myBindWxTv.setText("绑定微信");
            myBindHintTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The title and fromType are passed as extras, and the screen is opened for a result under
     * AppConfig.RequestCode.
     */
    private void jumpActivity(String title, String fromType) {
        Intent intent = new Intent(CTX, RegisterForgetActivity.class);
        intent.putExtra(AppConfig.bundleTitle, title);
        intent.putExtra(AppConfig.fromType, fromType);
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }


    private void bindWeChat(String key) {
        // Posts the platform "Wechat" with the given key as appId; success is matched by the
        // bindWeChat request key in doAfterRequestSuccess.
        needLoadingRequest(AllRequestApplication.bindWeChat, new MessageInfo("platform", "Wechat"),
                new MessageInfo("appId", key),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    private void unBindWeChat(String key) {
        needLoadingRequest(AllRequestApplication.unBindWeChat, new MessageInfo("platform", "Wechat"),
                new MessageInfo("appId", key),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 查询账号绑定列表
     */
    private void queryBindStatus() {
        // Uses the no-loading variant so no dialog blocks the screen while it opens.
        noNeedLoadingRequest(AllRequestApplication.queryBindList,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));

    }


    @Override
    protected void onGetWxInfo(WxAccessTokenInfo wxAccessTokenInfo) {
        // The stored code is cleared first so that a later onResume does not request a token again
        // for the same code.
        UnionApplication.getInstance().setWxAuthCode("");
        bindWeChat(wxAccessTokenInfo.getOpenid());
    }

    @Override
    public void doAfterRequestSuccess(String requestKey, String result) {
        super.doAfterRequestSuccess(requestKey, result);
        if (AllRequestApplication.queryBindList.equals(requestKey)) {
            // This is a plain substring test on the raw response: any occurrence of "Wechat"
            // counts as bound, and a list holding only other platforms gives false.
            isBindWx = result.contains("Wechat");
            initShowBindWxText();
        } else if (AllRequestApplication.bindWeChat.equals(requestKey)) {
            showToast("绑定成功");
            isBindWx = true;
            initShowBindWxText();
        } else if (AllRequestApplication.unBindWeChat.equals(requestKey)) {
            showToast("解绑成功");
            isBindWx = false;
            initShowBindWxText();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty stored auth code starts the token exchange; otherwise any loading dialog
        // left from the authorization tap is closed.
        if (!StringUtils.isStringToNUll(UnionApplication.getInstance().getWxAuthCode())) {
            getAccessToken(UnionApplication.getInstance().getWxAuthCode());
        } else {
            dismissProgressDialog();
        }
    }
}

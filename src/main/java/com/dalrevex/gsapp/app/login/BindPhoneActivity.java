/*
 * Lets the user request an SMS code and then submit phone plus code to bind an account. Both
 * requests are sent with the temporary token taken from the launching Intent, not a saved login,
 * and the bind request also carries the openId from that Intent. A successful code request starts
 * the resend countdown, which keeps the code button disabled while seconds remain. A successful
 * bind response is parsed and handed to RegisterForgetActivity.saveLoginInfo, the same path that
 * registration uses.
 */
package com.dalrevex.gsapp.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppLoginDataInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PasswordCheckUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

/**
 * 微信登录后绑定手机号：使用登录返回的临时token
 */
public class BindPhoneActivity extends AppBaseActivity {

    private View appStatusBarView;
    private View backLayout;
    private TextView topTitleCenterTv;
    private EditText etPhone;
    private EditText etCode;
    private TextView getCodeTv;
    private TextView bindBtn;

    private CutDownTimeUtil cutDownTimeUtil;
    //临时token
    private String tempToken = "";
    /**
     * Taken from the Intent in initBundleData and forwarded unchanged in the bind request.
     */
    private String openId = "";

    @Override
    public void initBundleData() {
        tempToken = IntentDataUtils.getStringData(getIntent(), "token");
        openId = IntentDataUtils.getStringData(getIntent(), "openId");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        getCodeTv = findViewById(R.id.get_code_tv);
        bindBtn = findViewById(R.id.bind_btn);

        setViewClick(backLayout, getCodeTv, bindBtn);
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("绑定手机号");
        // Created here so doAfterRequestSuccess can start it. That method skips the start if the
        // countdown is still null.
        initCutDownTime();
    }

    @Override
    public void onViewClick(View view) {
        if (view == backLayout) {
            finish();
        } else if (view == getCodeTv) {
            getUserCode();
        } else if (view == bindBtn) {
            toBindPhone();
        }
    }

    /**
     * 获取绑定手机号验证码（type 5）
     */
    private void getUserCode() {
        String phoneStr = etPhone.getText().toString();
        if (StringUtils.isStringToNUll(phoneStr)) {
            showToast("请输入您的手机号码");
            return;
        }
        if (!PasswordCheckUtil.checkPhone(phoneStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Carries tempToken explicitly. The countdown starts only in the success callback, so a
        // failed request leaves the button enabled.
        sendRequest(tempToken, AllRequestApplication.postAuthCode, true,
                new MessageInfo("mobile", phoneStr),
                new MessageInfo("type", "5"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    private void toBindPhone() {
        String phoneStr = etPhone.getText().toString();
        String codeStr = etCode.getText().toString();
        if (!PasswordCheckUtil.checkPhone(phoneStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Codes shorter than 6 characters are rejected locally. For example, "12345" shows the
        // prompt and sends nothing, while longer codes pass this check.
        if (StringUtils.isStringToNUll(codeStr) || codeStr.length() < 6) {
            showToast("请输入短信验证码");
            return;
        }
        // Sends phone, code and openId under tempToken. The response is handled by the
        // postBindPhone branch of doAfterRequestSuccess.
        sendRequest(tempToken, AllRequestApplication.postBindPhone, true,
                new MessageInfo("mobile", phoneStr),
                new MessageInfo("code", codeStr),
                new MessageInfo("openId", openId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    public void doAfterRequestSuccess(String requestName, String callBackValue) {
        super.doAfterRequestSuccess(requestName, callBackValue);
        try {
            // The request name decides the branch. Any other name falls through after the base
            // class has handled it.
            if (AllRequestApplication.postAuthCode.equals(requestName)) {
                if (cutDownTimeUtil != null) {
                    cutDownTimeUtil.startCutDown();
                }
                showToast("获取短信成功，请查收！");
            } else if (AllRequestApplication.postBindPhone.equals(requestName)) {
                // Only a parsed response with non-null user info logs the user in and closes this
                // screen. Otherwise nothing visible happens and the screen stays open.
                RegisterForgetActivity.saveLoginInfo(this, FastJsonUtils.jsonToBean(callBackValue, AppLoginDataInfo.class), "登录成功！");
            }
        } catch (Exception e) {
            // Parse failures are printed and swallowed, so the user sees no error and stays on
            // this screen.
            e.printStackTrace();
        }
    }

    private void initCutDownTime() {
        cutDownTimeUtil = new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime, AppConfig.AppPhoneCodeCutTime,
                CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", executeTime + "");
                // Each tick shows the remaining seconds, for example 42 becomes "42s" with the
                // button disabled. At 0 the timer stops and the button becomes clickable again.
                if (executeTime > 0) {
                    getCodeTv.setText(executeTime + "s");
                    getCodeTv.setEnabled(false);
                } else {
                    cutDownTimeUtil.stopCutDown();
                    getCodeTv.setText("重新获取");
                    getCodeTv.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                // Stopping on finish also covers a countdown that ends without a zero tick.
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopped on destroy so no further ticks update the views of a finished Activity.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        super.onDestroy();
    }
}

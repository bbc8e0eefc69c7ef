/*
 * One screen serves registration, password reset and password change. fromType from the Intent
 * decides the hint, the button text, the SMS code type and which endpoint toSubmit calls. All
 * fields are checked locally before any request, and the password is hashed before it is sent.
 * Success callbacks start the resend countdown, log in after registration through saveLoginInfo,
 * or close the screen after a reset or change. saveLoginInfo is static and package-visible so
 * BindPhoneActivity can reuse the same login saving.
 */
package com.dalrevex.gsapp.app.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppLoginDataInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gsapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PasswordCheckUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

/**
 * 注册 / 忘记密码 / 修改密码
 * fromType: "0" 注册，"1" 忘记密码，"2" 修改密码
 */
public class RegisterForgetActivity extends AppBaseActivity {

    private View appStatusBarView;
    private View backLayout;
    private TextView topTitleCenterTv;
    private EditText etPhone;
    private EditText etCode;
    private TextView getCodeTv;
    private EditText etPwd;
    private TextView submitBtn;

    private CutDownTimeUtil cutDownTimeUtil;
    private String title = "";
    /**
     * The default "0" is replaced in initBundleData. backCodeType and toSubmit treat any value
     * other than "1" or "2" as registration, while the hint and button text check for "0" alone.
     */
    private String fromType = "0";

    @Override
    public void initBundleData() {
        title = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleTitle);
        fromType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_register_forget;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        getCodeTv = findViewById(R.id.get_code_tv);
        etPwd = findViewById(R.id.et_pwd);
        submitBtn = findViewById(R.id.submit_btn);

        setViewClick(backLayout, getCodeTv, submitBtn);
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText(title);
        // For example, fromType "1" shows the new-password hint and "确定", and "0" shows the
        // set-password hint and "注册".
        etPwd.setHint("0".equals(fromType) ? "请设置登录密码" : "请输入新密码");
        submitBtn.setText("0".equals(fromType) ? "注册" : "确定");
        if ("2".equals(fromType)) {
            // 修改密码：使用当前登录的账号
            etPhone.setText(saveDataUtil().getString(AppConfig.accountSaveKey, ""));
        }
        initCutDownTime();
    }

    @Override
    public void onViewClick(View view) {
        if (view == backLayout) {
            finish();
        } else if (view == getCodeTv) {
            getUserCode();
        } else if (view == submitBtn) {
            toSubmit();
        }
    }

    /**
     * 短信验证码类型：1 注册，2 忘记密码，3 修改密码
     */
    private String backCodeType() {
        // Maps fromType to a code type. For example, "1" gives "2", "2" gives "3", and anything
        // else, including null, gives "1".
        if ("1".equals(fromType)) {
            return "2";
        } else if ("2".equals(fromType)) {
            return "3";
        }
        return "1";
    }

    /**
     * 获取短信验证码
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
        // Shows the loading indicator while sending. The countdown starts only once the success
        // callback arrives.
        needLoadingRequest(AllRequestApplication.postAuthCode,
                new MessageInfo("mobile", phoneStr),
                new MessageInfo("type", backCodeType()),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 提交：注册 / 找回密码 / 修改密码
     */
    private void toSubmit() {
        String phoneStr = etPhone.getText().toString();
        String codeStr = etCode.getText().toString();
        String pwdStr = etPwd.getText().toString();
        // The keyboard is hidden before validation, so it closes even when a check below fails.
        hideSoftKey(etPwd);
        if (!PasswordCheckUtil.checkPhone(phoneStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Requires at least 6 characters. For example, "12345" is rejected and "1234567" is
        // accepted.
        if (StringUtils.isStringToNUll(codeStr) || codeStr.length() < 6) {
            showToast("请输入短信验证码");
            return;
        }
        // checkPw decides validity. The toast states the rule the user is expected to meet.
        if (!PasswordCheckUtil.checkPw(pwdStr)) {
            showToast("密码要求8-20位且必须包含数字，小写字母，大写字母，特殊符号（包括!@#$%^&*,.）");
            return;
        }
        // 与登录相同的加密方式
        String password = BitmapUtils.md5((pwdStr + "PASSWORD_SALT_PLACEHOLDER").getBytes());
        // Registration is the default endpoint. "1" switches to reset and "2" to change, matching
        // the code types chosen by backCodeType.
        String application = AllRequestApplication.postRegister;
        if ("1".equals(fromType)) {
            application = AllRequestApplication.postForgetPwd;
        } else if ("2".equals(fromType)) {
            application = AllRequestApplication.postChangePwd;
        }
        needLoadingRequest(application,
                new MessageInfo("mobile", phoneStr),
                new MessageInfo("code", codeStr),
                new MessageInfo("password", password),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    public void doAfterRequestSuccess(String requestName, String callBackValue) {
        super.doAfterRequestSuccess(requestName, callBackValue);
        try {
            if (AllRequestApplication.postAuthCode.equals(requestName)) {
                if (cutDownTimeUtil != null) {
                    cutDownTimeUtil.startCutDown();
                }
                showToast("获取短信成功，请查收！");
            } else if (AllRequestApplication.postRegister.equals(requestName)) {
                // Registration logs the user in directly. The parsed response goes to
                // saveLoginInfo, which finishes the screen only when user info is present.
                saveLoginInfo(this, FastJsonUtils.jsonToBean(callBackValue, AppLoginDataInfo.class), "注册成功！");
            } else if (AllRequestApplication.postForgetPwd.equals(requestName)
                    || AllRequestApplication.postChangePwd.equals(requestName)) {
                // Reset and change only confirm and close. Stored login data is left as it was.
                showToast("密码设置成功");
                finish();
            }
        } catch (Exception e) {
            // Parse or UI failures are printed only, so the screen stays open with no message.
            e.printStackTrace();
        }
    }

    /**
     * 注册或绑定手机成功即登录：与登录页相同的保存方式（BindPhoneActivity 共用）
     */
    static void saveLoginInfo(AppBaseActivity activity, AppLoginDataInfo appLoginDataInfo, String toast) {
        // With null data or null user info nothing happens: no toast, no save, and the screen
        // stays open.
        if (appLoginDataInfo != null && appLoginDataInfo.getUserInfo() != null) {
            activity.showToast(toast);
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
            // Compares the saved auid with the new one. When they differ, the fingerprint-login
            // flag is switched off so a previous user's setting does not carry over. A null new
            // auid also counts as different, because "" never equals null.
            if (!preferenceUtil.getString(AppConfig.auidSaveKey, "").equals(appLoginDataInfo.getUserInfo().getAuid())) { //更换用户
                preferenceUtil.saveBoolean(AppConfig.fingerprintVerifyKey, false);
            }
            // Account, auid and token are written to preferences, and the in-memory user is set,
            // before the result code is returned.
            preferenceUtil.saveString(AppConfig.accountSaveKey, appLoginDataInfo.getUserInfo().getAccount());
            preferenceUtil.saveString(AppConfig.auidSaveKey, appLoginDataInfo.getUserInfo().getAuid());
            preferenceUtil.saveString(AppConfig.tokenSaveKey, appLoginDataInfo.getToken());
            UnionApplication.getInstance().setQzAppUserInfo(appLoginDataInfo.getUserInfo());
            // The result code is set before finish so it reaches the Activity that started this
            // one.
            activity.setResult(AppConfig.RefreshUserToken);
            activity.finish();
        }
    }

    private void initCutDownTime() {
        cutDownTimeUtil = new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime, AppConfig.AppPhoneCodeCutTime,
                CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", executeTime + "");
                // Same tick handling as in the bind screen: a positive value shows seconds and
                // disables the button, and 0 stops the timer and re-enables it.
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

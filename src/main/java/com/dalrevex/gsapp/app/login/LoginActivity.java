/*
 * Drives the login screen: the user signs in by SMS code, by password, by a stored fingerprint or
 * by WeChat authorization, and each of these paths ends in the one request built by
 * sendRequestToLogin. The server's reply is handled in doAfterRequestSuccess. Its status either
 * opens a service-change confirmation dialog, sends the user to BindPhoneActivity, or goes
 * straight to saveLoginInfo, which stores account, auid and token, hands the user info to
 * UnionApplication and finishes with RefreshUserToken. loginType switches the form between SMS and
 * password modes and decides which field enables the login button. A shared countdown timer
 * throttles SMS requests, and a stored preference flag decides at start whether the fingerprint
 * panel or the account form is shown.
 */
package com.dalrevex.gsapp.app.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.fingerprint.FingerprintCallback;
import com.dalrevex.fingerprint.FingerprintVerifyManager;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppLoginDataInfo;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.AuthCutTimeDialog;
import com.dalrevex.gsapp.dialog.InfoDialogListener;
import com.dalrevex.gsapp.dialog.ShowCodeDialog;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gsapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PasswordCheckUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.wxapi.WxAccessTokenInfo;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;

public class LoginActivity extends AppBaseActivity {

    /**
     * Reply of the last successful login request; the dialogs, getBindServiceCode and
     * saveLoginInfo all read it, so they rely on a login reply having already arrived.
     */
    AppLoginDataInfo appLoginDataInfo;
    /**
     * Created in initCutDownTime at the end of initView and shared by the SMS button,
     * changeLoginType and saveLoginInfo; the null checks elsewhere guard use before it exists.
     */
    private CutDownTimeUtil cutDownTimeUtil;
    /**
     * Copy of the stored fingerprint preference read in initView; true sends startup down the
     * fingerprint path instead of showing the account form.
     */
    boolean isSaveFingerprintVerify;
    private TextView showTitleTv;
    private ImageView wxChat;
    private ConstraintLayout loginAccountCol;
    private EditText etPhone;
    private LinearLayout loginPwdLl;
    private EditText etPwd;
    private TextView loginBtn;
    private TextView loginForget;
    private TextView loginRegister;
    private View appStatusBarView, backView;
    private AuthCutTimeDialog authCutTimeDialog;
    private AuthCutTimeDialog.Builder aBuilder;
    /**
     * Holds the auid read from storage when the fingerprint panel is shown, not an account name;
     * it stays empty otherwise, so saveLoginInfo then treats any non-empty auid as a different
     * user.
     */
    String oldAccount = "";// 原来账号的人
    ShowCodeDialog.Builder builder;
    ShowCodeDialog showCodeDialog;
    private LinearLayout loginFingerprintCol;
    private ImageView loginFingerprintIv;
    private TextView loginFingerprintTv;
    private ImageView loginFingerprintVerificationIv;
    private TextView loginOtherTv;
    private TextView loginChangeTv;
    private LinearLayout loginCodeLl;
    private EditText etCode;
    private TextView getCodeTv;

    /**
     * These type codes go out as strings in the loginType request field: 1 for SMS code, 0 for
     * password, 2 for fingerprint; WeChat login sends the literal "Wechat" instead.
     */
    private int phoneCodeType = 1;
    private int phonePwType = 0;
    private int zhiWenType = 2;

    /**
     * Starts equal to phoneCodeType, so the form opens in SMS-code mode; only changeLoginType
     * flips it between the two phone modes.
     */
    private int loginType = 1;
    /**
     * OpenId from the last WeChat token reply; it is forwarded to BindPhoneActivity when the
     * server reports status 1.
     */
    private String localOpenId = "";
    private CheckBox loginAccountCb;
    private TextView loginFwtkTv;
    private TextView loginYssmTv;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login_layout;
    }

    @Override
    public void initView() {

        loginAccountCol = findViewById(R.id.login_account_col);
        etPhone = findViewById(R.id.et_phone);
        loginPwdLl = findViewById(R.id.login_pwd_ll);
        etPwd = findViewById(R.id.et_pwd);
        loginBtn = findViewById(R.id.login_btn);
        loginForget = findViewById(R.id.login_forget);
        loginRegister = findViewById(R.id.login_register);
        wxChat = findViewById(R.id.wxChat);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        showTitleTv = findViewById(R.id.top_title_center_tv);
        backView = findViewById(R.id.back_layout);
        loginFingerprintCol = findViewById(R.id.login_fingerprint_col);
        loginFingerprintIv = findViewById(R.id.login_fingerprint_iv);
        loginFingerprintTv = findViewById(R.id.login_fingerprint_tv);
        loginFingerprintVerificationIv = findViewById(R.id.login_fingerprint_verification_iv);
        loginOtherTv = findViewById(R.id.login_other_tv);
        loginChangeTv = findViewById(R.id.login_change_tv);
        loginCodeLl = findViewById(R.id.login_code_ll);
        etCode = findViewById(R.id.et_code);
        getCodeTv = findViewById(R.id.get_code_tv);
        loginAccountCb = findViewById(R.id.login_account_cb);
        loginFwtkTv = findViewById(R.id.login_fwtk_tv);
        loginYssmTv = findViewById(R.id.login_yssm_tv);

        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);

        // onViewClick tells these views apart by reference equality with the fields assigned
        // above, so the lookups must run before this.
        setViewClick(new View[]{loginBtn, loginForget, loginRegister, wxChat, backView, loginFingerprintVerificationIv, loginOtherTv, loginChangeTv, getCodeTv, loginFwtkTv, loginYssmTv});
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        showTitleTv.setText("登录");

        // Defaults to false when never saved, so a first run shows the account form.
        this.isSaveFingerprintVerify = saveDataUtil().getBoolean(AppConfig.fingerprintVerifyKey, false);
        if (isSaveFingerprintVerify) {
            initFingerprintVerifyManager();
        } else {
            showLoginView(true);
        }
        // Runs on both paths, so the SMS countdown exists even when the fingerprint panel is shown
        // first.
        initCutDownTime();
    }

    /**
     * 切换登陆类型
     */
    private void changeLoginType() {

        // Switching to password mode resets any running countdown and restores the get-code button
        // at once, so a later return to SMS mode offers a fresh request instead of a stale timer
        // label.
        if (loginType == phoneCodeType) {
            loginType = phonePwType;
            loginCodeLl.setVisibility(View.GONE);
            loginPwdLl.setVisibility(View.VISIBLE);
            // The toggle label names the mode the user would switch to, not the current one.
            loginChangeTv.setText("短信验证码登录");
            if (cutDownTimeUtil != null) {
                cutDownTimeUtil.reset();
                getCodeTv.setText("获取验证码");
                getCodeTv.setEnabled(true);
                getCodeTv.setBackgroundResource(R.drawable.login_btn_bg);
            }
        } else if (loginType == phonePwType) {
            loginType = phoneCodeType;
            loginCodeLl.setVisibility(View.VISIBLE);
            loginPwdLl.setVisibility(View.GONE);
            loginChangeTv.setText("密码登录");
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view == loginBtn) {
            // The agreement checkbox gates both phone login modes here; the WeChat path checks it
            // separately in wxToLogin.
            if (!loginAccountCb.isChecked()) {
                showToast("请先勾选我已阅读并同意《服务条款》和《隐私声明》");
                return;
            }
            if (loginType == phonePwType) {
                toLoginApp();
            } else if (loginType == phoneCodeType) {
                phoneCodeToLogin();
            }
        } else if (view == loginForget) {
            jumpActivity("忘记密码", "1");
        } else if (view == loginRegister) {
            jumpActivity("注册", "0");
        } else if (view == wxChat) {
            showUserHint();
        } else if (view == backView) {
            finish();
        } else if (view == loginFingerprintVerificationIv) {
            // Null when the stored fingerprint flag was false, because
            // initFingerprintVerifyManager runs only in that case.
            if (fingerprintVerifyManager != null) {
                fingerprintVerifyManager.toAuthenticate();
            }
        } else if (view == loginOtherTv) {
            showLoginView(true);
        } else if (view == loginChangeTv) {
            changeLoginType();
        } else if (view == getCodeTv) {
            getUserCode();
        } else if (view == loginFwtkTv) {
            jumpAppH5Url("服务条款", AppH5Config.App_ZC_XX);
        } else if (view == loginYssmTv) {
            jumpAppH5Url("隐私声明", AppH5Config.App_YS_XX);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getUserCode() {

        String phoneStr = etPhone.getText().toString();
        // Both checks run before any request, so an empty or malformed number never reaches
        // postAuthCode; the countdown starts only on the success reply in doAfterRequestSuccess.
        if (StringUtils.isStringToNUll(phoneStr)) {
            showToast("请输入您的手机号码");
            return;
        }
        if (!PasswordCheckUtil.checkPhone(phoneStr)) {
            showToast("请输入正确的手机号码");
            return;
        }
        needLoadingRequest(AllRequestApplication.postAuthCode,
                new MessageInfo("mobile", phoneStr),
                new MessageInfo("type", "99"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 验证码登陆
     */
    private void phoneCodeToLogin() {
        String phoneStr = etPhone.getText().toString();
        String codeStr = etCode.getText().toString();
        // Rejects empty codes and codes shorter than six characters, e.g. "12345"; longer input
        // passes unchanged. The phone is not rechecked here, but the button is only enabled while
        // the phone field is non-empty.
        if (StringUtils.isStringToNUll(codeStr) || codeStr.length() < 6) {
            showToast("请输入短信验证码");
            return;
        }
        sendRequestToLogin(phoneStr, codeStr, phoneCodeType + "");
    }

    /**
     * 密码登陆
     */
    private void toLoginApp() {

        String phoneStr = etPhone.getText().toString();
        String codeStr = etPwd.getText().toString();
        // The keyboard is hidden before validation, so it closes whether or not the password
        // passes.
        hideSoftKey(etPwd);
        hideSoftKey(etPhone);
        if (!PasswordCheckUtil.checkPw(codeStr)) {
            showToast("密码要求8-20位且必须包含数字，小写字母，大写字母，特殊符号（包括!@#$%^&*,.）");
        } else {
            // The typed password is not sent as typed: it is joined with a fixed suffix, passed
            // through BitmapUtils.md5, and that result goes in the verification field.
            sendRequestToLogin(phoneStr, BitmapUtils.md5((codeStr + "PASSWORD_SALT_PLACEHOLDER").getBytes()), phonePwType + "");
        }
    }

    /**
     * 发送登陆请求
     *
     * @param phoneStr
     * @param codeStr
     */
    private void sendRequestToLogin(String phoneStr, String codeStr, String loginType) {
        // The same request serves all four login methods. verification carries the SMS code, the
        // password hash, the stored auid for fingerprint, or the WeChat openId, and loginName is
        // empty for the last two.
        needLoadingRequest(AllRequestApplication.postLoginApp,
                new MessageInfo("loginName", phoneStr),
                new MessageInfo("loginType", loginType),
                new MessageInfo("verification", codeStr),
                new MessageInfo("registrationId", UnionApplication.getInstance().getRegisterId()),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    public void doAfterRequestSuccess(String requestName, String callBackValue) {
        super.doAfterRequestSuccess(requestName, callBackValue);
        // Any exception thrown while parsing or acting on a reply is caught and shown as the
        // generic JSON-failure toast.
        try {
            if (AllRequestApplication.postLoginApp.equals(requestName)) {
                appLoginDataInfo = FastJsonUtils.jsonToBean(callBackValue, AppLoginDataInfo.class);
                // A null parse result falls through with no toast and no navigation.
                if (appLoginDataInfo != null) {
                    // Status "2" routes through the SMS confirmation dialog before saving. "1"
                    // hands the token and WeChat openId to BindPhoneActivity, whose
                    // RefreshUserToken result is relayed in onActivityResult. Any other status,
                    // null included, saves at once.
                    if ("2".equals(appLoginDataInfo.getStatus())) { //用户服务项有变更
                        showBindServiceDialog();
                    } else if ("1".equals(appLoginDataInfo.getStatus())) {// 未绑定微信
                        Intent intent = new Intent(CTX, BindPhoneActivity.class);
                        intent.putExtra("token", appLoginDataInfo.getToken());
                        intent.putExtra("openId", localOpenId);
                        appStartActivityForResult(intent, AppConfig.RequestCode);
                    } else {
                        saveLoginInfo();
                    }
                }
            } else if (AllRequestApplication.postCheckDevice.equals(requestName)) { // 设备变更确认完成
                // Saving here depends on the confirmation dialog existing, which holds because
                // toCheckDevice is only reached from its callback.
                if (showCodeDialog != null) {
                    showCodeDialog.dismiss();
                    saveLoginInfo();
                }
            } else if (AllRequestApplication.postLoginSelfCertified.equals(requestName)) {
                if (authCutTimeDialog != null) {
                    authCutTimeDialog.dismiss();
                }
                saveLoginInfo();
            } else if (AllRequestApplication.postAuthCode.equals(requestName)) {
                // The form's SMS button and the confirmation dialog both use postAuthCode, so the
                // reply is routed by whether the dialog is on screen: if it is showing, the
                // dialog's countdown starts, otherwise the form's timer starts.
                if (showCodeDialog != null && showCodeDialog.isShowing()) {
                    showCodeDialog.startCutDown();
                } else {
                    if (cutDownTimeUtil != null) {
                        cutDownTimeUtil.startCutDown();
                    }
                }
                showToast("获取短信成功，请查收！");
            }
        } catch (Exception e) {
            showToast(NetworkConfig.NET_JSON_FAIL);
        }
    }

    @Override
    public void onEdTextChanged(CharSequence s, int start, int before, int count) {

        // The button is disabled first and re-enabled only if no early return fires: the phone
        // must be non-empty, and so must the field of the current mode. For example, a filled
        // phone with an empty code in SMS mode keeps it disabled.
        loginBtn.setBackgroundResource(R.drawable.login_btn_unenable);
        loginBtn.setEnabled(false);
        if (StringUtils.isStringToNUll(etPhone.getText().toString())) {
            return;
        }
        if (loginType == phonePwType) {
            if (StringUtils.isStringToNUll(etPwd.getText().toString())) {
                return;
            }
        } else if (loginType == phoneCodeType) {
            if (StringUtils.isStringToNUll(etCode.getText().toString())) {
                return;
            }
        }
        loginBtn.setBackgroundResource(R.drawable.login_btn_bg);
        loginBtn.setEnabled(true);
    }

    /**
     * 跳转注册忘记密码界面
     *
     * @param title 标题
     * @param from  0 注册 1 忘记密码
     */
    private void jumpActivity(String title, String from) {
        // Both target screens return through onActivityResult, where a RefreshUserToken result
        // closes this screen too.
        Intent intent = new Intent(CTX, RegisterForgetActivity.class);
        intent.putExtra(AppConfig.bundleTitle, title);
        intent.putExtra(AppConfig.fromType, from);
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    /**
     * 隐患排查服务登陆确认
     */
    private void showInfoDialog() {
        AppUserInfo appUserInfo = appLoginDataInfo.getUserInfo();
        final String aUid = appUserInfo.getAuid();
        final String auName = appUserInfo.getRealName();

        if (aBuilder == null) {
            aBuilder = new AuthCutTimeDialog.Builder()
                    .setBuilderContext(this)
                    .setShowContent1("手机号:$" + appLoginDataInfo.getUserInfo().getAccount())
                    .setShowContent2("")
                    .setShowTitle("姓名：" + auName)
                    .setDialogCallBack(new InfoDialogListener() {
                        @Override
                        public void onDialogItemClicked(int index) {

                        }

                        @Override
                        public void onLeftButtonClicked() {
                            if (authCutTimeDialog != null) {
                                authCutTimeDialog.dismiss();
                            }
                            saveLoginInfo();
                        }

                        @Override
                        public void onRightButtonClicked() {
                            toLoginSelfCertified(aUid, "", auName);
                        }
                    }).builder();
        }
        // A new dialog is made from the cached builder on each call. The left button saves the
        // login as it is; the right button requests postLoginSelfCertified, whose success
        // dismisses the dialog and saves.
        authCutTimeDialog = new AuthCutTimeDialog(aBuilder);
        authCutTimeDialog.show();
    }

    /**
     * 获取隐患排查登陆接口
     * auid or id
     *
     * @param auid
     * @param id
     */
    private void toLoginSelfCertified(String auid, String id, String auName) {

        // The only caller passes an empty id, so the request identifies the user by auid and real
        // name.
        needLoadingRequest(AllRequestApplication.postLoginSelfCertified,
                new MessageInfo("id", id),
                new MessageInfo("auid", auid),
                new MessageInfo("realName", auName),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 用户服务更改确认
     */
    private void showBindServiceDialog() {
        // The builder is made once and kept, so its title keeps the phone number typed at the
        // first call; each call still creates a fresh dialog from it.
        if (builder == null) {
            builder = new ShowCodeDialog.Builder().setShowTitle(etPhone.getText().toString())
                    .setBuilderContext(this)
                    .setCallBack(new InfoDialogListener() {
                        @Override
                        public void onDialogItemClicked(int index) {
                            // Index 0 requests a code for the dialog, 1 submits the entered code
                            // for device confirmation, and 2 only warns about an invalid code.
                            switch (index) {
                                case 0:
                                    getBindServiceCode();
                                    break;
                                case 1:
                                    toCheckDevice();
                                    break;
                                case 2:
                                    showToast("请输入正确的手机验证码");
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLeftButtonClicked() {

                        }

                        @Override
                        public void onRightButtonClicked() {

                        }
                    }).builder();
        }
        showCodeDialog = new ShowCodeDialog(builder);
        showCodeDialog.show();
    }

    /**
     * 获取绑定服务获取验证码
     */
    private void getBindServiceCode() {
        // Unlike the form's code request, this one carries the login reply's token and a different
        // type value, and goes through sendRequest rather than needLoadingRequest.
        sendRequest(appLoginDataInfo.getToken(), AllRequestApplication.postAuthCode, false,
                new MessageInfo("mobile", etPhone.getText().toString()),
                new MessageInfo("type", "4"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 设备更改确认
     */
    private void toCheckDevice() {
        needLoadingRequest(AllRequestApplication.postCheckDevice,
                new MessageInfo("mobile", etPhone.getText().toString()),
                new MessageInfo("code", showCodeDialog.backCode()),
                new MessageInfo("registrationId", UnionApplication.getInstance().getRegisterId()),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * 保存登陆信息
     */
    private void saveLoginInfo() {
        // Without a login reply nothing is saved and the screen stays open.
        if (appLoginDataInfo != null) {
            if (cutDownTimeUtil != null) {
                // Stops any running SMS countdown before the screen closes.
                cutDownTimeUtil.stopCutDown();
            }
            showToast("登录成功！");
            // Worked case: the fingerprint panel recorded auid A, but the user logs in by SMS as
            // B; A differs from B, so the fingerprint flag is set to false and the next start
            // shows the account form. If the panel never showed, oldAccount is empty and any
            // non-empty auid also clears the flag.
            if (!oldAccount.equals(appLoginDataInfo.getUserInfo().getAuid())) { //更换用户
                saveDataUtil().saveBoolean(AppConfig.fingerprintVerifyKey, false);
            }
            // The next start reads these keys: the account for the masked panel label and the auid
            // as the fingerprint login's verification value.
            saveDataUtil().saveString(AppConfig.accountSaveKey, appLoginDataInfo.getUserInfo().getAccount());
            saveDataUtil().saveString(AppConfig.auidSaveKey, appLoginDataInfo.getUserInfo().getAuid());
            saveDataUtil().saveString(AppConfig.tokenSaveKey, appLoginDataInfo.getToken());
            UnionApplication.getInstance().setQzAppUserInfo(appLoginDataInfo.getUserInfo());
            setResult(AppConfig.RefreshUserToken);
            finish();
        }
    }


    FingerprintVerifyManager fingerprintVerifyManager;

    private void initFingerprintVerifyManager() {
        // Built once per activity; later calls reuse it and only recheck availability.
        if (fingerprintVerifyManager == null) {
            fingerprintVerifyManager = new FingerprintVerifyManager
                    .Builder(this)
                    .callback(fingerprintCallback)
                    .build();
        }
        // Which layout appears is decided in fingerprintCallback: missing hardware or no enrolled
        // fingerprint shows the account form, and an enrolled one shows the fingerprint panel.
        fingerprintVerifyManager.isCanAuthenticate();
    }

    FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        @Override
        public void onHwUnavailable() {
            LogUtil.showLog("fingerprintCallback onHwUnavailable", "指纹模块不可用！");
            showLoginView(true);
        }

        @Override
        public void onNoneEnrolled() {
            LogUtil.showLog("fingerprintCallback onNoneEnrolled", "设备未录入指纹，请添加后重试！");
            showLoginView(true);
        }

        @Override
        public void onEnrolled() {
            LogUtil.showLog("fingerprintCallback onEnrolled", "设备已录入指纹！");
            showLoginView(false);
        }

        @Override
        public void onSucceeded() {
            showToast("指纹校验通过");
            // Fingerprint login sends no phone number; the stored auid, empty if never saved, is
            // the verification value, with type "2".
            sendRequestToLogin("", saveDataUtil().getString(AppConfig.auidSaveKey, ""), zhiWenType + "");
        }

        @Override
        public void onFailed() {
            // Failure and cancel only show a toast; the user can retry from the verification icon
            // or switch to the account form.
            showToast("指纹识别失败！");
        }

        @Override
        public void onCancel() {
            showToast("用户取消指纹识别！");
        }
    };

    /**
     * 登陆和验证指纹界面
     *
     * @param show
     */
    private void showLoginView(boolean show) {
        // The two layouts are mutually exclusive. Passing false also fills the panel with the
        // masked stored account and records the stored auid in oldAccount for saveLoginInfo.
        loginAccountCol.setVisibility(show ? View.VISIBLE : View.GONE);
        loginFingerprintCol.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show) {
            loginFingerprintIv.setImageResource(R.mipmap.default_user_icon);
            loginFingerprintTv.setText(StringUtils.subStrToShow(saveDataUtil().getString(AppConfig.accountSaveKey, "")));
            oldAccount = saveDataUtil().getString(AppConfig.auidSaveKey, "");
        }
    }

    private void initCutDownTime() {
        cutDownTimeUtil = new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime, AppConfig.AppPhoneCodeCutTime,
                CutDownTimeUtil.typeLimited);
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", executeTime + "");
                // Each tick with time left shows it, e.g. "45s", and disables the button; a tick
                // at 0 or below stops the timer and re-enables the button with the retry label.
                if (executeTime > 0) {
                    getCodeTv.setText(executeTime + "s");
                    getCodeTv.setEnabled(false);
                    getCodeTv.setBackgroundResource(R.drawable.login_btn_disable);
                } else {
                    cutDownTimeUtil.stopCutDown();
                    getCodeTv.setText("重新获取");
                    getCodeTv.setEnabled(true);
                    getCodeTv.setBackgroundResource(R.drawable.login_btn_bg);
                }
            }

            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RefreshUserToken on gives the screen that opened this one the same result as a
        // direct login.
        if (resultCode == AppConfig.RefreshUserToken) {
            setResult(AppConfig.RefreshUserToken);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty WeChat auth code in UnionApplication leads to the token fetch; otherwise any
        // open loading dialog, such as the one wxToLogin shows, is dismissed.
        if (!StringUtils.isStringToNUll(UnionApplication
                .getInstance().getWxAuthCode())) {
            getAccessToken(UnionApplication.getInstance().getWxAuthCode());
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onGetWxInfo(WxAccessTokenInfo accessTokenInfo) {
        // The code is cleared first so a later onResume does not fetch a token for it again.
        UnionApplication.getInstance().setWxAuthCode("");
        this.localOpenId = accessTokenInfo.getOpenid();
        // The openId is the verification value under loginType "Wechat"; it is also kept in
        // localOpenId for status "1" handling.
        sendRequestToLogin("", localOpenId, "Wechat");
    }

    @Override
    public void onKeyboardListener(boolean isShow, int keyboardHeight) {
        if (isShow) {
            // Raises the account form by 100 while the keyboard is up and restores it when the
            // keyboard hides.
            AppViewUtils.setTopMargin(loginAccountCol, -100);
        } else {
            AppViewUtils.setTopMargin(loginAccountCol, 0);
        }
    }

    private void wxToLogin() {
        if (!loginAccountCb.isChecked()) {
            showToast("请先勾选我已阅读并同意《服务条款》和《隐私声明》");
            return;
        }
        showTextLoadingDialog("授权中...");
        WxPayAndShare.getInstance(CTX).wxAuthentication();
    }

    AppHintDialog.Builder appHintDialogBuilder;
    AppHintDialog loginAppHintDialog;
    boolean isAgreeWxHint = false;// 阅读完后用户选择同意 点击微信登陆免去提醒过程

    private void showUserHint() {
        // Once the user has agreed, later taps skip the hint for this activity instance only,
        // because the flag is not stored.
        if (isAgreeWxHint) {
            wxToLogin();
            return;
        }
        if (loginAppHintDialog == null) {
            appHintDialogBuilder = new AppHintDialog.Builder()
                    .setTitle("温馨提示")
                    .setBody("微信授权登录之后，需要绑定手机号码，确保个人信息的完整性和安全性，如果同意即可用微信账号授权登录，如不同意可选择其他的登录方式登录。")
                    .setLeftData("不同意").setRightData("同意")
                    .setOnClickDialog(new InfoDialogListener() {
                        @Override
                        public void onDialogItemClicked(int index) {

                        }

                        @Override
                        public void onLeftButtonClicked() {
                            loginAppHintDialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClicked() {
                            isAgreeWxHint = true;
                            loginAppHintDialog.dismiss();
                            wxToLogin();
                        }
                    });

            // The dialog is built once and reused. Declining only dismisses it; agreeing sets the
            // flag and continues into wxToLogin, which still checks the agreement checkbox.
            loginAppHintDialog = appHintDialogBuilder.build(CTX);
        }
        loginAppHintDialog.show();
    }
}

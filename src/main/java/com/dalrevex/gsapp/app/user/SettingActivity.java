/*
 * Backs the settings screen: profile, account and cache rows, update check, agreement pages,
 * logout, a fingerprint-verification switch and a push-notification switch. initView binds the
 * views, builds the fingerprint manager and loads both switch states from stored preferences. The
 * manager's availability check reports back through fingerprintCallback, which calls
 * setShowFingerPrintView to show or hide the fingerprint, logout and push rows. Turning
 * fingerprint verification on or off only takes effect after a successful fingerprint check, and
 * both the logout and close-fingerprint dialogs send their confirm taps to onRightClicked, told
 * apart by tag.
 */
package com.dalrevex.gsapp.app.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.jpush.android.api.JPushInterface;

import com.dalrevex.fingerprint.FingerprintCallback;
import com.dalrevex.fingerprint.FingerprintVerifyManager;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

/**
 * @Description: 设置页
 */
public class SettingActivity extends AppBaseActivity {
    /**
     * Confirmation dialog for turning fingerprint verification off. It is built once in
     * showCloseFingerPrint and reused, and the success and failure callbacks dismiss it if it is
     * still showing.
     */
    AppHintDialog hintDialog;
    /**
     * 指纹校验对象
     */
    FingerprintVerifyManager fingerprintVerifyManager;
    /**
     * 是否开启指纹校验，true 展示开启; false 展示关闭
     */
    boolean isSaveFingerprintVerify = false;
    /**
     * Built on first use in showLogoutDialog. Its confirm button sends tag APP_TO_LOGOUT to
     * onRightClicked.
     */
    AppHintDialog logoutDialog;
    private View appStatusBarView;
    private LinearLayout backLayout;
    private TextView topTitleCenterTv;
    private View viewInfo;
    private View viewAccount;
    private View viewCache;
    private TextView tvCache;
    private View viewCheck;
    private TextView tvVersion;
    private TextView tvPrivacy;//用户协议
    private TextView tvYsxx; //隐私协议
    private View exitBtnView; //退出按钮
    private TextView exitBtn; //退出按钮
    private TextView setFingerPrintTv;
    /**
     * Not passed to setViewClick. Its checked state is set only from code: on load, and in
     * onSucceeded after authentication.
     */
    private SwitchCompat rightSwitchCompat;
    private TextView rightSwitchCompatTv;
    private View setFingerPrintCutLineView;

    /**
     * Push-setting row. Its visibility depends only on whether a login token exists; see
     * setShowFingerPrintView.
     */
    private RelativeLayout setJpushRl;
    private SwitchCompat jpushRightSwitchCompat;
    private TextView jpushRightSwitchCompatTv;
    private View setJpushLineView;
    private TextView setJpushRlTv;

    @Override
    public void initBundleData() {
        isShowAppNoHintUpdate = true;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        viewInfo = findViewById(R.id.view_info);
        viewAccount = findViewById(R.id.view_account);
        viewCache = findViewById(R.id.view_cache);
        tvCache = (TextView) findViewById(R.id.tv_cache);
        viewCheck = findViewById(R.id.view_check);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        tvYsxx = (TextView) findViewById(R.id.tv_ysxx);
        exitBtnView = (View) findViewById(R.id.exit_btn_view);
        exitBtn = (TextView) findViewById(R.id.exit_btn);
        setFingerPrintTv = (TextView) findViewById(R.id.set_finger_print_tv);
        rightSwitchCompat = (SwitchCompat) findViewById(R.id.right_switch_compat);
        rightSwitchCompatTv = (TextView) findViewById(R.id.right_switch_compat_tv);
        setFingerPrintCutLineView = (View) findViewById(R.id.set_finger_print_cut_line_view);

        setJpushRl = (RelativeLayout) findViewById(R.id.set_jpush_rl);
        jpushRightSwitchCompat = (SwitchCompat) findViewById(R.id.jpush_right_switch_compat);
        jpushRightSwitchCompatTv = (TextView) findViewById(R.id.jpush_right_switch_compat_tv);
        setJpushLineView = (View) findViewById(R.id.set_jpush_line_view);
        setJpushRlTv = (TextView) findViewById(R.id.set_jpush_rl_tv);

        // The manager must exist before the switch handler and onResume use it, and its
        // availability check is what makes the fingerprint, logout and push rows visible or
        // hidden.
        initFingerprintVerifyManager();
        // The two switches are not in this list; their label views are. So both toggles run
        // through onViewClick.
        setViewClick(new View[]{backLayout, viewInfo, viewAccount, viewCache, viewCheck, tvVersion, tvPrivacy,
                tvYsxx, exitBtn, setFingerPrintTv, rightSwitchCompatTv, jpushRightSwitchCompatTv});
        // Sizes the spacer view to the device status-bar height.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("设置");
        tvVersion.setText("V 1.0.41.1");
        findViewById(R.id.title_line_tv).setVisibility(View.VISIBLE);

        // The size is read once here. Afterwards it changes only when the cache row is tapped.
        tvCache.setText(HttpCacheUtil.getHttpCacheUtil().cacheSize(CTX));

        // When the key was never saved this reads false, so fingerprint verification starts
        // switched off.
        isSaveFingerprintVerify = saveDataUtil().getBoolean(AppConfig.fingerprintVerifyKey, false);
        rightSwitchCompat.setChecked(isSaveFingerprintVerify);

        // When the key was never saved this reads true, matching the default used in the click
        // handler.
        boolean isOpenJpush = saveDataUtil().getBoolean(AppConfig.appJPushOpenKey, true);
        jpushRightSwitchCompat.setChecked(isOpenJpush);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void onViewClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == viewInfo) {
            // The profile and account screens open only when checkLogin passes.
            if (checkLogin()) {
                appStartActivityForResult(new Intent(CTX, MyUserInfoActivity.class), AppConfig.RequestCode);
            }
        } else if (v == viewAccount) {
            if (checkLogin()) {
                appStartActivityForResult(new Intent(CTX, UserAccountSecureActivity.class), AppConfig.RequestCode);
            }
        } else if (v == viewCache) {
            // The label is set to "0 B" directly rather than reading the cache size again after
            // clearing.
            tvCache.setText("0 B");
            HttpCacheUtil.getHttpCacheUtil().clearSaveFile(CTX);
        } else if (v == viewCheck) {
            getAppUpdate();
        } else if (v == tvPrivacy) {
            jumpAppH5Url("用户协议", AppH5Config.App_ZC_XX);
        } else if (v == tvYsxx) {
            jumpAppH5Url("隐私协议", AppH5Config.App_YS_XX);
        } else if (v == exitBtn) {
            showLogoutDialog();
        } else if (v == rightSwitchCompatTv) {
            // Turning on authenticates straight away, while turning off first asks for
            // confirmation and authenticates from onRightClicked. Either way the flag flips only
            // in onSucceeded, e.g. false, then a successful fingerprint, gives true and saves it.
            if (!isSaveFingerprintVerify) {
                if (fingerprintVerifyManager != null) {
                    fingerprintVerifyManager.toAuthenticate();
                }
            } else {
                showCloseFingerPrint();
            }
        } else if (v == jpushRightSwitchCompatTv) {
            // The state comes from the stored preference, not the switch. For example, with
            // nothing saved yet it reads true, so push is stopped, false is stored and the switch
            // is unchecked; the next tap resumes push and stores true.
            boolean isOpenJpush = saveDataUtil().getBoolean(AppConfig.appJPushOpenKey, true);
            if (isOpenJpush) {
                JPushInterface.stopPush(this);
            } else {
                JPushInterface.resumePush(this);
            }
            isOpenJpush = !isOpenJpush;
            saveDataUtil().saveBoolean(AppConfig.appJPushOpenKey, isOpenJpush);
            jpushRightSwitchCompat.setChecked(isOpenJpush);
        }
    }

    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new AppHintDialog.Builder()
                    .setTitle("温馨提示")
                    .setBody("确认退出登录?")
                    .setLeftData("取消")
                    .setRightData("确认")
                    .setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_LOGOUT))
                    .build(CTX);
        }
        logoutDialog.show();
    }


    @Override
    public void onLeftClicked(int tag) {
        // Only the base behaviour runs, so cancelling either dialog leaves the login and the
        // fingerprint setting unchanged.
        super.onLeftClicked(tag);
    }

    @Override
    public void onRightClicked(int tag) {
        // The base handler runs first, then the tag chooses which dialog was confirmed.
        super.onRightClicked(tag);
        if (AppConfig.APP_TO_LOGOUT == tag) {
            // Clears the stored user info through the application and then closes the screen.
            UnionApplication.getInstance().reSetQzAppUserInfo();
            finish();
        } else if (AppConfig.CLOSE_FINGER_PRINT == tag) {
            // Confirming does not switch fingerprint off directly; it takes a successful
            // authentication, which then flips the flag in onSucceeded.
            if (fingerprintVerifyManager != null) {
                fingerprintVerifyManager.toAuthenticate();
            }
        }
    }

    /**
     * The first three methods report fingerprint availability and set row visibility. The last
     * three report the result of toAuthenticate.
     */
    FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onHwUnavailable() {
            /**
             * 硬件不存在或不可用
             */
            LogUtil.showLog("fingerprintCallback onHwUnavailable", "指纹模块不可用！");
            // With no usable hardware the fingerprint row is hidden, but the logout and push rows
            // still follow the login token.
            setShowFingerPrintView(true);
        }

        @Override
        public void onNoneEnrolled() {
            /**
             * 指纹模块可用，但是未录入指纹
             */
            LogUtil.showLog("fingerprintCallback onNoneEnrolled", "设备未录入指纹，请添加后重试！");
            setShowFingerPrintView(true);
        }

        @Override
        public void onEnrolled() {
            /**
             * 指纹模块可用，并且录入了指纹
             */
            LogUtil.showLog("fingerprintCallback onEnrolled", "设备已录入指纹！");
            setShowFingerPrintView(false);
        }

        @Override
        public void onSucceeded() {
            // The confirmation dialog is open only when turning the feature off, so it is
            // dismissed here if showing. The flag is then flipped and saved.
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
            showToast("指纹校验通过");
            isSaveFingerprintVerify = !isSaveFingerprintVerify;
            rightSwitchCompat.setChecked(isSaveFingerprintVerify);
            PreferenceUtil.getInstance().saveBoolean(AppConfig.fingerprintVerifyKey, isSaveFingerprintVerify);
        }

        @Override
        public void onFailed() {
            // On failure the flag and the switch keep their current values.
            showToast("指纹识别失败！");
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling leaves the flag unchanged and does not dismiss the confirmation dialog.
            showToast("用户取消指纹识别！");
        }
    };

    /**
     * Builds the manager once, then runs its availability check. The result comes back through the
     * callback's availability methods, not as a return value.
     */
    private void initFingerprintVerifyManager() {
        if (fingerprintVerifyManager == null) {
            fingerprintVerifyManager = new FingerprintVerifyManager.Builder(this)
                    .callback(fingerprintCallback)
                    .build();
        }
        fingerprintVerifyManager.isCanAuthenticate();
    }

    /**
     * 设置指纹布局显示
     *
     * @param isHide 是否隐藏指纹设置项
     */
    private void setShowFingerPrintView(boolean isHide) {
        // The fingerprint row shows only when fingerprints are enrolled and a token exists. For
        // example, isHide false without a token hides every row here; isHide true with a token
        // hides only the fingerprint row.
        boolean isHaveToken = !StringUtils.isStringToNUll(backAppToken());
        setFingerPrintTv.setVisibility((!isHide && isHaveToken) ? View.VISIBLE : View.GONE);
        setFingerPrintCutLineView.setVisibility((!isHide && isHaveToken) ? View.VISIBLE : View.GONE);
        rightSwitchCompat.setVisibility((!isHide && isHaveToken) ? View.VISIBLE : View.GONE);
        rightSwitchCompatTv.setVisibility((!isHide && isHaveToken) ? View.VISIBLE : View.GONE);

        // The logout and push rows depend on the token alone, not on fingerprint availability.
        exitBtnView.setVisibility(isHaveToken ? View.VISIBLE : View.GONE);

        setJpushRl.setVisibility(isHaveToken ? View.VISIBLE : View.GONE);
        setJpushLineView.setVisibility(isHaveToken ? View.VISIBLE : View.GONE);
    }

    /**
     * Built once and reused. Its confirm button sends tag CLOSE_FINGER_PRINT to onRightClicked.
     */
    private void showCloseFingerPrint() {
        if (hintDialog == null) {
            hintDialog = new AppHintDialog.Builder()
                    .setTitle("提示")
                    .setBody("是否要关闭指纹登陆？")
                    .setLeftData("取消")
                    .setRightData("确定")
                    .setShowLeftButton(true)
                    .setShowButtonLine(true)
                    .setOnClickDialog(backInfoDialogListener(AppConfig.CLOSE_FINGER_PRINT))
                    .build(CTX);
        }
        hintDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks availability again on each resume, so row visibility follows the current
        // enrollment and login token.
        if (fingerprintVerifyManager != null) {
            fingerprintVerifyManager.isCanAuthenticate();
        }
    }
}

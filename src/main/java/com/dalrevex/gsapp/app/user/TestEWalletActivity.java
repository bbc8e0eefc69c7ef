/*
 * Test screen that drives the CDEWalletSDKUtil singleton by hand, with one button each to bind,
 * unbind, check wallet status, open pay settings and open the trade bill. initView binds the
 * views, sends clicks to onViewClick and initialises the SDK view model with this activity.
 * Binding uses the uid typed into the input field when one is given, and otherwise the logged-in
 * user's id.
 */
package com.dalrevex.gsapp.app.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.wallet.CDEWalletSDKUtil;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;

/**
 * @Description: 测试电子钱包sdk
 */
public class TestEWalletActivity extends AppBaseActivity {
    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView rightAction1Iv;
    private ImageView rightAction2Iv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private Button bindEWalletBt;
    private Button checkEWalletBt;
    private Button settingEWalletBt;
    private Button openTradeBt;
    /**
     * Input whose text, when given, replaces the logged-in user's id as the bind target.
     */
    private EditText etInputWalletTenantUid;
    private Button unbindEWalletBt;


    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = (RelativeLayout) findViewById(R.id.all_top_title_layout);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleLeftBackIv = (ImageView) findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = (ImageView) findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        rightAction1Iv = (ImageView) findViewById(R.id.right_action1_iv);
        rightAction2Iv = (ImageView) findViewById(R.id.right_action2_iv);
        topTitleRightIv = (ImageView) findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = (TextView) findViewById(R.id.top_title_right_text_tv);
        titleLineTv = (TextView) findViewById(R.id.title_line_tv);
        bindEWalletBt = (Button) findViewById(R.id.bind_e_wallet_bt);
        unbindEWalletBt = (Button) findViewById(R.id.unbind_e_wallet_bt);
        checkEWalletBt = (Button) findViewById(R.id.check_e_wallet_bt);
        settingEWalletBt = (Button) findViewById(R.id.setting_e_wallet_bt);
        openTradeBt = (Button) findViewById(R.id.open_trade_bt);
        etInputWalletTenantUid = (EditText) findViewById(R.id.et_input_wallet_tenant_uid);


        // Only these six views get click handling. The other title-bar views are found but get no
        // click handler here.
        setViewClick(new View[]{bindEWalletBt, unbindEWalletBt, checkEWalletBt, settingEWalletBt, openTradeBt, backLayout});
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("测试成都电子卡包页面");
        // Set up after the views are bound, so the SDK view model is ready before any button
        // handler calls into it.
        CDEWalletSDKUtil.getInstance().initWalletViewModel(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_test_e_wallet_layout;
    }

    @Override
    public void onViewClick(View v) {
        // The base handler runs before the dispatch on the clicked view.
        super.onViewClick(v);
        if (v == bindEWalletBt) {
            // If the field is empty, the bind uses the logged-in user's auid, and only when
            // checkLogin passes and user info is not null. Otherwise, for example with "u123"
            // typed in, it binds "u123" with no login check.
            String loginId = etInputWalletTenantUid.getText().toString();
            if (StringUtils.isStringToNUll(loginId)) {
                showToast("未输入uid，使用系统数据传入");
                if (checkLogin()) {
                    AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
                    if (appUserInfo != null) {
                        CDEWalletSDKUtil.getInstance().bindWalletToUser(appUserInfo.getAuid());
                    }
                }
            } else {
                CDEWalletSDKUtil.getInstance().bindWalletToUser(loginId);
            }
        } else if (v == unbindEWalletBt) {
            // Unlike binding, this needs no uid or login check; it is passed straight to the SDK.
            CDEWalletSDKUtil.getInstance().unBindWalletToUser();
        } else if (v == checkEWalletBt) {
            CDEWalletSDKUtil.getInstance().checkEWalletStatus();
        } else if (v == settingEWalletBt) {
            // This and the trade-bill call pass the activity so the SDK can open its own screens
            // from it.
            CDEWalletSDKUtil.getInstance().openPaySetting(this);
        } else if (v == openTradeBt) {
            CDEWalletSDKUtil.getInstance().openTradeBill(this);
        } else if (v == backLayout) {
            finish();
        }
    }
}

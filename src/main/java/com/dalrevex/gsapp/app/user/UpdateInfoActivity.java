/*
 * Lets the user edit one profile field, chosen by the caller through intent extras, and save it to
 * the server. initBundleData reads the title, the current value and the field key, and initView
 * shows them in the title bar and the edit box. Tapping the save text calls updateInfo, which
 * posts the cached user's nickname, realName and sex, then the edited value under keyName. When
 * that request succeeds, doAfterRequestSuccess writes the new value into the cached AppUserInfo,
 * stores it through UnionApplication, and finishes with UPDATE_BACK_CODE as the result.
 */
package com.dalrevex.gsapp.app.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;

/**
 * description: 修改用户信息（昵称、真实姓名）
 */
public class UpdateInfoActivity extends AppBaseActivity {
    /**
     * The title, initial text and request key are read from the intent by initBundleData; keyName
     * also picks which AppUserInfo setter runs after a successful save.
     */
    private String title = "";
    private String showValue = "";
    private String keyName = "";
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
    private EditText updateEt;
    /**
     * Kept between updateInfo and doAfterRequestSuccess so the success handler changes the same
     * object and value that were sent.
     */
    AppUserInfo appUserInfo;
    String updateInfo;


    @Override
    public void initBundleData() {
        title = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleTitle);
        showValue = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleSendValue);
        // Only "nickname" or "realName" update the local cache after success; any other key is
        // still posted, but only the server copy changes.
        keyName = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleSendKey);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_upadate_info_layout;
    }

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
        updateEt = (EditText) findViewById(R.id.update_et);

        // Registers both views with the base class so taps reach onViewClick, which tells them
        // apart by identity.
        setViewClick(topTitleRightTextTv, backLayout);


        topTitleRightTextTv.setText("保存");
        updateEt.setText(showValue);

        titleLineTv.setVisibility(View.VISIBLE);
        topTitleRightTextTv.setVisibility(View.VISIBLE);
        // Sizes the placeholder view to the status bar height so the title bar sits below the
        // status bar.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText(title);

    }

    @Override
    public void onViewClick(View view) {
        if (view == topTitleRightTextTv) {
            updateInfo();
        } else if (view == backLayout) {
            finish();
        }
    }

    private void updateInfo() {
        // The text is taken as typed, and an empty field is still sent.
        updateInfo = updateEt.getText().toString();
        appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        // With no cached user, the tap does nothing and no request is made.
        if (appUserInfo != null) {
            // The edited value is added after the stored nickname and realName, so when keyName is
            // one of those, the key appears twice and the later entry carries the new value. How
            // duplicates are merged is up to needLoadingRequest.
            needLoadingRequest(AllRequestApplication.postUpdateUserInfo, new MessageInfo("nickname", appUserInfo.getNickname()),
                    new MessageInfo("realName", appUserInfo.getRealName()),
                    new MessageInfo("sex", appUserInfo.backSex()),
                    new MessageInfo(keyName, updateInfo),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
        }
    }


    @Override
    public void doAfterRequestSuccess(String requestKey, String resultData) {
        super.doAfterRequestSuccess(requestKey, resultData);
        // Only the update request's key is handled here; other keys get just the base class
        // behaviour.
        if (AllRequestApplication.postUpdateUserInfo.equals(requestKey)) {
            if ("nickname".equals(keyName)) {
                appUserInfo.setNickname(updateInfo);
            }
            if ("realName".equals(keyName)) {
                appUserInfo.setRealName(updateInfo);
            }
            // setQzAppUserInfo saves the edited object to preferences and binds the wallet SDK to
            // the user again.
            UnionApplication.getInstance().setQzAppUserInfo(appUserInfo);
            // The result code lets the opening screen tell that the field changed.
            setResult(AppConfig.UPDATE_BACK_CODE);
            finish();
        }
    }
}

/*
 * Shows the signed-in user's profile (avatar, nickname, real name, sex and account) from the user
 * object cached in UnionApplication, and lets the user change it. Nickname and real name are
 * edited in UpdateInfoActivity, which is opened for a result; when it returns UPDATE_BACK_CODE,
 * the screen reloads the cached user and shows it again. Sex is picked in a dialog and sent to the
 * server at once. Only after the request succeeds is the chosen code written into the cached user
 * and the screen redrawn. appUserInfo and chooseSex are the state shared by these steps, and
 * initView must bind every view before showUserInfo runs.
 */
package com.dalrevex.gsapp.app.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;

/**
 * 个人信息：头像、昵称、真实姓名、性别
 */
public class MyUserInfoActivity extends AppBaseActivity {

    private View appStatusBarView;
    private View backLayout;
    private TextView topTitleCenterTv;
    private ImageView userAvatarIv;
    private View userNicknameView;
    private TextView userNicknameTv;
    private View userRealNameView;
    private TextView userRealNameTv;
    private View userSexView;
    private TextView userSexTv;
    private TextView userAccountTv;

    //性别选项，下标与sexValueArray对应
    private String[] sexArray = new String[]{"男", "女"};
    /**
     * Codes sent to the server and matched against backSex(), for example "2" displays as 女.
     */
    private String[] sexValueArray = new String[]{"1", "2"};
    /**
     * Holds the code picked in the dialog until the update request succeeds; doAfterRequestSuccess
     * then copies it into appUserInfo.
     */
    private String chooseSex = "";
    /**
     * Replaced from the application on every showUserInfo call and may be null, which is why the
     * click handlers check it.
     */
    AppUserInfo appUserInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_my_user_info;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        userAvatarIv = findViewById(R.id.user_avatar_iv);
        userNicknameView = findViewById(R.id.user_nickname_view);
        userNicknameTv = findViewById(R.id.user_nickname_tv);
        userRealNameView = findViewById(R.id.user_real_name_view);
        userRealNameTv = findViewById(R.id.user_real_name_tv);
        userSexView = findViewById(R.id.user_sex_view);
        userSexTv = findViewById(R.id.user_sex_tv);
        userAccountTv = findViewById(R.id.user_account_tv);

        // onViewClick tells these views apart by reference, so a view must be registered here to
        // be handled.
        setViewClick(backLayout, userNicknameView, userRealNameView, userSexView);
        // Sizes the spacer view to the device status bar height so the title bar sits below it.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("个人信息");
        // Must come after all findViewById calls, because it writes into those views.
        showUserInfo();
    }

    /**
     * Rereads the cached user each time, so changes saved there by other screens show up. With no
     * user it returns and the layout keeps its default texts.
     */
    private void showUserInfo() {
        appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        if (appUserInfo == null) {
            return;
        }
        // Uses the bundled default icon when the avatar string is empty; otherwise it loads the
        // image from the URL.
        if (StringUtils.isStringToNUll(appUserInfo.getAvatar())) {
            userAvatarIv.setImageResource(R.mipmap.default_user_icon);
        } else {
            ImageViewUtils.getInstance().showUrlImg(CTX, appUserInfo.getAvatar(), userAvatarIv);
        }
        userNicknameTv.setText(appUserInfo.getNickname());
        userRealNameTv.setText(appUserInfo.getRealName());
        userSexTv.setText(backSexName(appUserInfo.backSex()));
        userAccountTv.setText(StringUtils.subStrToShow(appUserInfo.getAccount()));
    }

    /**
     * Linear lookup from a sex code to its label. A null, empty or unknown code matches no entry
     * and gives "未设置".
     */
    private String backSexName(String sex) {
        for (int i = 0; i < sexValueArray.length; i++) {
            if (sexValueArray[i].equals(sex)) {
                return sexArray[i];
            }
        }
        return "未设置";
    }

    @Override
    public void onViewClick(View view) {
        if (view == backLayout) {
            finish();
        } else if (view == userNicknameView) {
            // With no cached user, the edit screen opens with an empty value.
            toUpdateInfo("修改昵称", "nickname", null == appUserInfo ? "" : appUserInfo.getNickname());
        } else if (view == userRealNameView) {
            toUpdateInfo("修改真实姓名", "realName", null == appUserInfo ? "" : appUserInfo.getRealName());
        } else if (view == userSexView) {
            // The dialog reports the chosen index back through onOtherClicked, tagged with
            // HAVE_SEX_DIALOG.
            showChoosePicDialog(sexArray, AppConfig.HAVE_SEX_DIALOG);
        }
    }

    /**
     * 修改单项信息，返回4133时刷新
     */
    private void toUpdateInfo(String title, String key, String value) {
        // The key names the field to update, and the value pre-fills the editor.
        Intent intent = new Intent(CTX, UpdateInfoActivity.class);
        intent.putExtra(AppConfig.bundleTitle, title);
        intent.putExtra(AppConfig.bundleSendKey, key);
        intent.putExtra(AppConfig.bundleSendValue, value);
        // The result is handled in onActivityResult, which checks only the result code, not this
        // request code.
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    @Override
    public void onOtherClicked(int listenerFields, int listenerFrom) {
        super.onOtherClicked(listenerFields, listenerFrom);
        if (AppConfig.HAVE_SEX_DIALOG == listenerFrom) {
            closeDialog();
            // An index outside 0..1 or a missing user only closes the dialog and sends nothing.
            if (listenerFields >= 0 && listenerFields < sexValueArray.length && appUserInfo != null) {
                chooseSex = sexValueArray[listenerFields];
                // The current nickname and real name are sent unchanged next to the new sex, so
                // the request carries all three fields.
                needLoadingRequest(AllRequestApplication.postUpdateUserInfo,
                        new MessageInfo("nickname", appUserInfo.getNickname()),
                        new MessageInfo("realName", appUserInfo.getRealName()),
                        new MessageInfo("sex", chooseSex),
                        new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
            }
        }
    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        super.doAfterRequestSuccess(application, resultData);
        // Other requests are ignored here. The cached user gets the new sex only after the server
        // accepts it, then it is stored back and redrawn.
        if (AllRequestApplication.postUpdateUserInfo.equals(application) && appUserInfo != null) {
            appUserInfo.setSex(chooseSex);
            UnionApplication.getInstance().setQzAppUserInfo(appUserInfo);
            showUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes from the cached user; any other result code leaves the screen as it was.
        if (AppConfig.UPDATE_BACK_CODE == resultCode) {
            showUserInfo();
        }
    }
}

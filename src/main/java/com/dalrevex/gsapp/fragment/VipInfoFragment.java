/*
 * Shows the current user's member card, read from the user info held by the application object.
 * When there is no member info, it swaps to a prompt that opens the member authentication page.
 * Nothing is requested here, so the loading layer is removed as soon as the views are bound. The
 * card is rebuilt on every onResume, so returning from the authentication page shows fresh data.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;

/**
 * 会员卡：展示当前用户的会员信息；未认证时提示前往认证
 */
public class VipInfoFragment extends AppBaseFragment {

    private View appStatusBarView;
    private View backLayout;
    private TextView topTitleCenterTv;
    private ImageView vipUserIv;
    private TextView vipNameTv;
    private TextView vipDeptTv;
    private TextView vipAccountTv;
    private View vipCardLayout;
    private View vipNoAuthLayout;
    private TextView vipToAuthTv;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_vip_info;
    }

    @Override
    public void initView() {
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
        backLayout = rootView.findViewById(R.id.back_layout);
        topTitleCenterTv = rootView.findViewById(R.id.top_title_center_tv);
        vipUserIv = rootView.findViewById(R.id.vip_user_iv);
        vipNameTv = rootView.findViewById(R.id.vip_name_tv);
        vipDeptTv = rootView.findViewById(R.id.vip_dept_tv);
        vipAccountTv = rootView.findViewById(R.id.vip_account_tv);
        vipCardLayout = rootView.findViewById(R.id.vip_card_layout);
        vipNoAuthLayout = rootView.findViewById(R.id.vip_no_auth_layout);
        vipToAuthTv = rootView.findViewById(R.id.vip_to_auth_tv);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("会员");
        setViewClick(backLayout, vipToAuthTv);
        hideLoadingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 认证页返回后重新读取用户信息
        showVipInfo();
    }

    private void showVipInfo() {
        // Reads the user each time instead of keeping a copy, so an update stored in the
        // application object shows on the next resume.
        AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        // 没有会员信息时展示去认证
        if (appUserInfo == null || appUserInfo.getMemberInfo() == null) {
            vipCardLayout.setVisibility(View.GONE);
            vipNoAuthLayout.setVisibility(View.VISIBLE);
            return;
        }
        vipCardLayout.setVisibility(View.VISIBLE);
        vipNoAuthLayout.setVisibility(View.GONE);
        // A blank avatar URL falls back to the bundled default icon instead of loading from the
        // network.
        if (StringUtils.isStringToNUll(appUserInfo.getAvatar())) {
            vipUserIv.setImageResource(R.mipmap.default_user_icon);
        } else {
            ImageViewUtils.getInstance().showUrlImg(CTX, appUserInfo.getAvatar(), vipUserIv);
        }
        // The real name is shown with the nickname passed as the default value. The department
        // comes from the member info, which the check above has ensured is non-null.
        vipNameTv.setText(StringUtils.backDefaultStr(appUserInfo.getRealName(), appUserInfo.getNickname()));
        vipDeptTv.setText(appUserInfo.getMemberInfo().getDeptName());
        vipAccountTv.setText(StringUtils.subStrToShow(appUserInfo.getAccount()));
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == backLayout) {
            // 宿主监听FragmentCloseType后关闭页面
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.FragmentCloseType, null);
        } else if (view == vipToAuthTv) {
            // Opens the authentication page under the given title; onResume then refreshes the
            // card on return.
            openUrl("会员认证", AppH5Config.RZ_URL);
        }
    }
}

/*
 * Hosts one fragment chosen by the "from type" string in the launching Intent: search, all
 * services or membership, with a placeholder fragment for any other value. initBundleData reads
 * that string and creates the fragment list. initView binds the header views and then builds the
 * page, so the list must exist before initView runs. The chosen fragment gets the same type string
 * as an argument and can ask the activity to close through its callback. The single page is shown
 * in a ViewPager backed by FragmentAdapter.
 */
package com.dalrevex.gsapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.FragmentAdapter;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.fragment.NullFragmentApp;
import com.dalrevex.gsapp.fragment.SearchFragment;
import com.dalrevex.gsapp.fragment.ServiceFragment;
import com.dalrevex.gsapp.fragment.VipInfoFragment;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:展示搜索、全部服务、会员
 **/
public class AppShowTypeFragmentActivity extends AppBaseActivity {

    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private ViewPager showTabVp;

    /**
     * initBundleData overwrites this. The constant-first equals checks in initShowFragment also
     * accept a null here, which falls to the placeholder branch like any unknown value.
     */
    String fromToShowType = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_set_home_action_layout;
    }

    @Override
    public void initView() {

        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        backLayout = findViewById(R.id.back_layout);
        topTitleLeftBackIv = findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        titleLineTv = findViewById(R.id.title_line_tv);
        showTabVp = findViewById(R.id.show_tab_vp);

        initShowFragment();

    }

    @Override
    public void initBundleData() {
        // The list is created here rather than in initShowFragment, so this must run before
        // initView or the add call there meets a null list.
        fragmentList = new ArrayList<>();
        fromToShowType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
    }


    /**
     * Holds the one page chosen in initShowFragment; fragmentList wraps it because FragmentAdapter
     * is given a list.
     */
    AppBaseFragment appBaseFragment;
    List<AppBaseFragment> fragmentList;

    private void initShowFragment() {

        LogUtil.showLog("initShowFragment fromToShowType:", fromToShowType);

        // For the three known types the title text is still set, but the whole top bar is hidden,
        // so those fragments appear without this activity's header. Only the fallback branch keeps
        // the bar visible with its placeholder title.
        if (AppConfig.FROM_TYPE_SEARCH.equals(fromToShowType)) {
            appBaseFragment = new SearchFragment();
            topTitleCenterTv.setText("搜索");
            allTopTitleLayout.setVisibility(View.GONE);
        } else if (AppConfig.FROM_TYPE_SERVICE.equals(fromToShowType)) {
            appBaseFragment = new ServiceFragment();
            topTitleCenterTv.setText("全部服务");
            allTopTitleLayout.setVisibility(View.GONE);
        } else if (AppConfig.FROM_TYPE_VIP.equals(fromToShowType)) {
            appBaseFragment = new VipInfoFragment();
            topTitleCenterTv.setText("会员");
            allTopTitleLayout.setVisibility(View.GONE);
        } else {
            appBaseFragment = new NullFragmentApp();
            topTitleCenterTv.setText("敬请期待");
            allTopTitleLayout.setVisibility(View.VISIBLE);
        }

        // Passes the same type string on, so the fragment can read which entry point opened it.
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.fromType, fromToShowType);
        appBaseFragment.setArguments(bundle);

        // Only AppConfig.FragmentCloseType is handled: the fragment ends the hosting activity by
        // reporting it, and any other call type is ignored.
        appBaseFragment.setFragmentCallBackToActivity((callType, data) -> {
            if (callType.equals(AppConfig.FragmentCloseType)) {
                finish();
            }
        });

        fragmentList.add(appBaseFragment);

        // The pager gets exactly one page, managed by this activity's support fragment manager.
        showTabVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));

    }


}

/*
 * Shows member information by placing a single VipInfoFragment in a ViewPager, with the activity's
 * own title bar and tab strip hidden. initBundleData creates the fragment list, and
 * initShowFragment fills it and sets the pager adapter, so the list must exist before initView
 * runs. The fragment is passed a from-settings marker and can close this activity through its
 * callback.
 */
package com.dalrevex.gsapp.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.FragmentAdapter;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.fragment.VipInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 显示会员信息页面
 */
public class ShowVipInfoActivity extends AppBaseActivity {
    /**
     * Filled with exactly one fragment in initShowFragment. It must be created in initBundleData
     * first, or the add call throws NullPointerException.
     */
    List<AppBaseFragment> fragmentList;
    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private SlidingTabLayout showTabLayout;
    private androidx.viewpager.widget.ViewPager showTabVp;


    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = (RelativeLayout) findViewById(R.id.all_top_title_layout);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleLeftBackIv = (ImageView) findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = (ImageView) findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        topTitleRightIv = (ImageView) findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = (TextView) findViewById(R.id.top_title_right_text_tv);
        titleLineTv = (TextView) findViewById(R.id.title_line_tv);
        showTabLayout = (SlidingTabLayout) findViewById(R.id.show_tab_layout);
        showTabVp = (androidx.viewpager.widget.ViewPager) findViewById(R.id.show_tab_vp);

        // Both bars are hidden, so the single fragment page is the only content shown.
        allTopTitleLayout.setVisibility(View.GONE);
        showTabLayout.setVisibility(View.GONE);
        topTitleCenterTv.setText("会员");

        initShowFragment();

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_set_home_action_layout;
    }


    @Override
    public void initBundleData() {
        fragmentList = new ArrayList<>();
    }

    private void initShowFragment() {
        VipInfoFragment fragment = new VipInfoFragment();
        Bundle bundle = new Bundle();
        // Passes FROM_TYPE_SET under the fromType key so the fragment knows which entry point
        // opened it.
        bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_SET);
        fragment.setArguments(bundle);
        // Only a tag equal to FragmentCloseType closes the activity; other tags are ignored. The
        // tag must not be null, because equals is called on it.
        fragment.setFragmentCallBackToActivity((tag, data) -> {
            if (tag.equals(AppConfig.FragmentCloseType)) {
                finish();
            }
        });
        fragmentList.add(fragment);
        // The adapter gets a one-item list, so the pager has exactly one page and nothing to swipe
        // to.
        showTabVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
    }


}

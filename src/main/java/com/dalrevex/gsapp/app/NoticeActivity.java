/*
 * Shows the notice list as three tabs, all, read and unread, each a NoticeFragment filtered by a
 * type value passed as its argument. initBundleData reads which tab to open from the Intent.
 * initView builds the header, the fragments and the tab strip, then selects that tab. Leaving
 * through finish reports NOTICE_BACK_CODE to the caller.
 */
package com.dalrevex.gsapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.FragmentAdapter;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.fragment.NoticeFragment;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:公告列表
 **/
public class NoticeActivity extends AppBaseActivity {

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
    private SlidingTabLayout showTabLayout;
    private ViewPager showTabVp;

    private List<AppBaseFragment> fragmentList;

    /**
     * titleList and typeList are parallel: the tab at index i shows titleList[i] and queries with
     * typeList[i], so both must keep the same length and order. The empty type goes with the first
     * tab.
     */
    String[] titleList = new String[]{"全部", "已读", "未读"};
    String[] typeList = new String[]{"", "1", "0"};
    /**
     * Index of the tab selected on opening, matching the arrays above: 0 all, 1 read, 2 unread.
     */
    int showTabIndex = 0;

    @Override
    public void initBundleData() {
        showTabIndex = IntentDataUtils.getIntData(getIntent(), AppConfig.noticeIndexType);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_have_tab_vp_layout;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        backLayout = findViewById(R.id.back_layout);
        topTitleLeftBackIv = findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);

        rightAction1Iv = findViewById(R.id.right_action1_iv);
        rightAction2Iv = findViewById(R.id.right_action2_iv);

        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        titleLineTv = findViewById(R.id.title_line_tv);

        showTabLayout = findViewById(R.id.show_tab_layout);
        showTabVp = findViewById(R.id.show_tab_vp);

        titleLineTv.setVisibility(View.VISIBLE);

        // Sizes the placeholder view to the status bar height so the header sits below the status
        // bar.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        topTitleCenterTv.setText("通知");

        // Only the back arrow gets a click handler here.
        setViewClick(
                topTitleLeftBackIv
        );

        fragmentList = new ArrayList<>();
        // One fragment is made per title, so adding a tab means adding an entry to both arrays.
        for (int i = 0; i < titleList.length; i++) {
            NoticeFragment noticeFragment = new NoticeFragment();
            Bundle bundle = new Bundle();
            bundle.putString(AppConfig.queryNoticeType, typeList[i]);
            noticeFragment.setArguments(bundle);
            fragmentList.add(noticeFragment);
        }

        showTabVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));

        // The tab strip takes its labels from titleList and follows the pager, so setCurrentTab
        // moves both to the requested tab.
        showTabLayout.setViewPager(showTabVp, titleList);
        showTabLayout.setCurrentTab(showTabIndex);

    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == topTitleLeftBackIv) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The result code is set with no data on every call to finish, whether from the back arrow
        // or elsewhere, so the caller can react on return.
        setResult(AppConfig.NOTICE_BACK_CODE);
        super.finish();
    }
}

/*
 * Builds the home screen from one JSON payload parsed into AppHomeDataInfo, and refreshes it with
 * pull-to-refresh. initView binds the views, sizes the header and asks the base class for the
 * cached home response. readCacheSuccess renders any cached copy and then starts a refresh; the
 * refresh listener calls getHomeAllData, and doAfterRequestSuccess renders the fresh result and
 * saves it as the new cache. After a home request succeeds or fails, initQueryType picks a
 * one-time follow-up that homeHandler runs a second later: either the advert dialog request, which
 * then leads to the to-do request, or the to-do request on its own. Both the app bar scroll
 * listener and the refresh header movement feed the floating view's top margin.
 */
package com.dalrevex.gsapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.adapter.FragmentAdapter;
import com.dalrevex.gsapp.adapter.GuideAdapter;
import com.dalrevex.gsapp.adapter.HotActivityAdapter;
import com.dalrevex.gsapp.adapter.TopBannerAdapter;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppAdvert;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.bean.AppToDoInfo;
import com.dalrevex.gsapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.gsapp.dialog.AppToDoDialog;
import com.dalrevex.gsapp.dialog.DialogClickListener;
import com.dalrevex.gsapp.dialog.IntegralDialog;
import com.dalrevex.gsapp.mvp.imp.FragmentCallBackToFragment;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.BannerUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppIndicator;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.view.ImageViewUtils;
import com.dalrevex.gsapp.view.MyBanner;
import com.dalrevex.gsapp.view.MyIndicator;
import com.dalrevex.gsapp.view.SmartRefreshFooter;
import com.dalrevex.gsapp.view.SmartRefreshHeader;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class AppHomeFragment extends AppBaseFragment {
    //view
    private View homeTopTitleView,homeTopBarView;
    private ImageView homeTopBgIv;
    private LinearLayout homeTopView;
    private TextView homeTopChooseCityTv;
    private RelativeLayout homeTopSearchView;
    private AppCompatImageView topScanActionIv,homeTopKbLogoIv,floatingIv;
    private SmartRefreshLayout homeRefreshLayout;
    private View homeTopBannerView,homeTopJiFenView;
    private TextView homeBannerNumTv,homeBannerTitleTv;
    private MyBanner homeTopBanner,homeHotBanner;
    private RelativeLayout homeBannerView;
    private AppIndicator homeBannerIndicator;
    private ViewPager homeAllServiceVp;
    private LinearLayout homeHotView,homeCloumView;
    private SlidingTabLayout homeShowTabLayout;
    private ViewPager homeShowTabVp;
    private TextView homeTopJiFenTv,homeTopQianDaoTv,showMoreTv,newsMoreTv;
    private LinearLayout ceilingCl;
    //悬浮view
    private FloatingMagnetView floatingView;
    private View homeFloatingRootView;
    //vp
    FragmentAdapter fragmentAdapter;
    //本地list
    List<AppBaseFragment> fragmentList = new ArrayList<>();
    MyIndicator myIndicator;
    /**
     * Index of the tab page that loads its data first; it is reset and recomputed each time new
     * bottom tabs arrive, and updated on every tab tap.
     */
    private int chooseTabIndex = 0;
    //数据
    List<AppAdvert> appAdvertList = new ArrayList<>();
    /**
     * One-shot selector for the follow-up after the next home request. It starts as
     * "queryHomeActDialog", is set to "default" once used, and is set to "queryToDoList" by
     * onRefreshFragment.
     */
    String initQueryType = "queryHomeActDialog";
    AppHomeDataInfo appHomeDataInfo;
    //对话框
    AppHomeNoticeDialog appHomeNoticeDialog;
    /**
     * winWidth is set in initTopViewSize; bannerHeight is derived from it and later used to place
     * the floating view.
     */
    private int bannerHeight = 0,winWidth = 0;
    private RelativeLayout tabRelativeLayout ;
    private AppBarLayout homeAppBarLayout;

    /**
     * True while the collapsed tab style is applied, so the backgrounds change only once per
     * collapse or expand instead of on every offset event.
     */
    boolean isSetStyle = false;
    /**
     * Last offset passed to the floating view, so repeated events with the same offset are not
     * forwarded.
     */
    int localVerticalOffset = 0;
    int maxRange = 0;
    /**
     * verticalOffset is 0 when the bar is fully expanded and falls to minus the total scroll range
     * when fully collapsed. For example, with a range of 600, an offset of -600 gives lessRange 0
     * and applies the centered collapsed style, while -590 gives lessRange 10 and restores the
     * left-aligned expanded style.
     */
    AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = (appBarLayout, verticalOffset) -> {
        int changeSValue = Math.abs(verticalOffset);//当前的偏移量
        if ( maxRange!= appBarLayout.getTotalScrollRange()){//如果totalScrollRange改变
            maxRange =appBarLayout.getTotalScrollRange();
        }

        //appBarLayout.getTotalScrollRange() 最大偏移量
        int lessRange = Math.abs(Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange());//剩余坐标差

        // Forwards only a changed, negative offset that lies within the scroll range, so the fully
        // expanded position (0) does not reach the floating view from here.
        if (localVerticalOffset !=verticalOffset && verticalOffset<0&&changeSValue<=maxRange){
            setServiceRobotViewTopMargin(verticalOffset,true);
            localVerticalOffset = verticalOffset;
        }

        //悬停到最顶部
        if (lessRange==0){
            //完全收缩
            if (isSetStyle){
                return;
            }
            isSetStyle = true;
            ceilingCl.setGravity(Gravity.CENTER);
            homeShowTabLayout.setBackgroundResource(R.drawable.all_round_bg);
            tabRelativeLayout.setBackgroundResource(R.color.color_00000000);

        }else{
            if (isSetStyle==false){
                return;
            }
            isSetStyle = false;
            ceilingCl.setGravity(Gravity.LEFT);
            homeShowTabLayout.setBackgroundResource(R.drawable.all_transparent_bg);
            tabRelativeLayout.setBackgroundResource(R.color.color_f5f5f5);
        }
    };
    /**
     * Columns in the service grid; initServiceHallIcons also uses it to compute the row count.
     */
    private int spanCount = 5;
    /**
     * Ensures the floating view gets its starting position only from the first service grid built,
     * not from later refreshes.
     */
    private boolean isInitPosition = false;
    /**
     * Tallest service item height reported by the adapter; it is reset for every new grid.
     */
    private int maxHeight = 0;
    /**
     * Passed to every tab fragment, so a child that finishes loading more items can end this
     * fragment's refresh or load animation.
     */
    private FragmentCallBackToFragment fragmentCallBackToFragment = (fragmentRefreshKey, data) -> {
        if (AppConfig.HomeLoadMoreAction.equals(fragmentRefreshKey)){
            stopRefreshLoad();
        }
    };

    /**
     * A public no-argument constructor is what the Android framework uses to recreate a fragment
     * after process or configuration changes.
     */
    public AppHomeFragment() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void initView() {
        // Every view must be bound here before initTopViewSize and the click setup below, because
        // both read these fields.
        homeTopTitleView = rootView.findViewById(R.id.home_top_title_view);
        homeTopBarView = rootView.findViewById(R.id.home_top_bar_view);
        homeTopBgIv = (ImageView) rootView.findViewById(R.id.home_top_bg_iv);
        homeTopView = (LinearLayout) rootView.findViewById(R.id.home_top_view);
        homeTopChooseCityTv = (TextView) rootView.findViewById(R.id.home_top_choose_city_tv);
        homeTopSearchView = (RelativeLayout) rootView.findViewById(R.id.home_top_search_view);
        topScanActionIv = (AppCompatImageView) rootView.findViewById(R.id.top_scan_action_iv);
        homeTopKbLogoIv = (AppCompatImageView) rootView.findViewById(R.id.home_top_kb_logo_iv);
        homeRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.home_refresh_layout);
        homeTopBannerView = rootView.findViewById(R.id.home_top_banner_view);
        homeTopBanner = (MyBanner) rootView.findViewById(R.id.home_top_banner);
        homeBannerView = (RelativeLayout) rootView.findViewById(R.id.home_banner_view);
        homeBannerNumTv = (TextView) rootView.findViewById(R.id.home_banner_num_tv);
        homeBannerIndicator = (AppIndicator) rootView.findViewById(R.id.home_banner_indicator);
        homeBannerTitleTv = (TextView) rootView.findViewById(R.id.home_banner_title_tv);
        homeAllServiceVp = (ViewPager) rootView.findViewById(R.id.home_all_service_vp);
        homeHotView = (LinearLayout) rootView.findViewById(R.id.home_hot_view);
        homeHotBanner = (MyBanner) rootView.findViewById(R.id.home_hot_banner);
        homeCloumView = (LinearLayout) rootView.findViewById(R.id.home_colum_view);
        homeShowTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.home_show_tab_layout);
        homeShowTabVp = (ViewPager) rootView.findViewById(R.id.home_show_tab_vp);
        homeTopJiFenTv = (TextView) rootView.findViewById(R.id.home_top_ji_fen_tv);
        homeTopQianDaoTv = (TextView) rootView.findViewById(R.id.home_top_qian_dao_tv);
        showMoreTv = (TextView) rootView.findViewById(R.id.show_more_tv);
        ceilingCl = (LinearLayout) rootView.findViewById(R.id.ceiling_cl);
        newsMoreTv = (TextView) rootView.findViewById(R.id.news_more_tv);
        homeAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.home_app_bar_layout);
        tabRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.tab_relative_layout);
        homeTopJiFenView = rootView.findViewById(R.id.home_top_ji_fen_view);
        homeFloatingRootView = rootView.findViewById(R.id.home_floating_view);
        floatingView = (FloatingMagnetView) rootView.findViewById(R.id.floating_view);
        floatingIv = (AppCompatImageView) rootView.findViewById(R.id.floating_iv);

        initTopViewSize();
        //点击事件
        View[] views = {homeTopChooseCityTv,homeTopKbLogoIv,topScanActionIv,homeTopSearchView,
                homeTopQianDaoTv,showMoreTv,newsMoreTv,homeTopJiFenView,floatingView};
        // onViewClick below branches on these same references to decide what a tap does.
        setViewClick(views);
        initSmartRefreshLayout();
        // Starts the data flow from the cache: readCacheSuccess renders any stored payload and
        // then triggers the network refresh.
        getRequestCacheData(AllRequestApplication.queryAppHome);
    }

    /**
     * Sizes the header parts from the screen metrics. Several steps run inside post() so that
     * getHeight() is read after layout instead of returning 0.
     */
    private void initTopViewSize() {
        int topHeight = PhoneWindowsUtils.getStatusBarHeight(CTX);
        int height = PhoneWindowsUtils.getWindowsHeight((Activity) CTX);
        winWidth = PhoneWindowsUtils.getWindowsWidth((Activity) CTX);

        AppViewUtils.initHeightPXSize(homeTopBarView,topHeight);//设置左上角的距顶部的mag

        homeTopBgIv.post(() -> {
            // Vertically centers homeTopView in the part of the background image below the status
            // bar and a 40dp band, by using half of that leftover height as its top margin.
            int allViewH = homeTopBgIv.getHeight()-topHeight- AppViewUtils.dp2Px(CTX,40);
            int yuVal = allViewH/2;
            AppViewUtils.setTopMargin(homeTopView,yuVal);
        });

        homeTopTitleView.post(() -> {
            int titleH = homeTopTitleView.getHeight();
            ceilingCl.post(() -> {
                int fragmentViewH = ceilingCl.getHeight();
                // The nested posts make sure both the title height and the pinned tab strip height
                // are measured. The tab ViewPager then fills the screen height minus both of them
                // and 40dp.
                int allYuVal = height-titleH-fragmentViewH- AppViewUtils.dp2Px(CTX,40);

                AppViewUtils.initHeightPXSize(homeShowTabVp,allYuVal);
            });
        });
        // 16:9 banner after 24dp of horizontal margin. For example, on a 1080px-wide screen at
        // density 3: (1080-72)*9/16 = 567px.
        bannerHeight = (winWidth-AppViewUtils.dp2Px(CTX,24))*9/16;
        homeTopBanner.post(() ->AppViewUtils.initHeightPXSize(homeTopBanner,bannerHeight));

        // Registered only after the views the listener touches (ceilingCl, homeShowTabLayout,
        // tabRelativeLayout) have been bound.
        homeAppBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);
        //热点的高度：宽度减去边距后取一半，按235:100的比例计算
        int hotHeight = (winWidth-AppViewUtils.dp2Px(CTX,64))/2 *100/235;
        AppViewUtils.initHeightPXSize(homeHotBanner,hotHeight);
        floatingView.initListener(homeFloatingRootView);
    }

    private void initSmartRefreshLayout() {
        SmartRefreshHeader refreshHeader = new SmartRefreshHeader(CTX);
        refreshHeader.setShowTextResColor(R.color.color_ffffff);
        // Pulling down moves the header rather than the app bar, so its offset is sent with false
        // to tell it apart from app bar scrolling.
        refreshHeader.addOnHeaderMoving((isDragging, percent, offset, headerHeight, maxDragHeight) -> {
            //下拉时同步悬浮view的位置
            setServiceRobotViewTopMargin(offset,false);
        });

        homeRefreshLayout.setRefreshHeader(refreshHeader);
        homeRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
        homeRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is active. Ending the refresh animation is left to stopRefreshLoad,
        // which runs from the request callbacks.
        homeRefreshLayout.setEnableLoadMore(false);//默认的禁止上拉
        // A refresh reloads the home data, including the auto sign check. Whether the follow-up
        // requests run depends on initQueryType at that moment.
        homeRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
               getHomeAllData();
               floatingView.initVariable();

        });

        homeRefreshLayout.setOnLoadMoreListener((RefreshLayout refreshLayout) -> {
            });
    }

    /**
     * Called after every home-related response, success or failure, and from a child tab's
     * load-more callback. It does nothing before the layout is bound, and finishes only the
     * animation that is running, after a 500ms delay.
     */
    private void stopRefreshLoad() {
        if (homeRefreshLayout!=null){
            if (homeRefreshLayout.isRefreshing()){
                homeRefreshLayout.finishRefresh(500);
            }
            if (homeRefreshLayout.isLoading()){
                homeRefreshLayout.finishLoadMore(500);
            }
        }
    }

    /**
     * Renders each section of the last parsed payload in turn. A null payload leaves the current
     * UI unchanged.
     */
    private void showUiData() {
        if (appHomeDataInfo!=null){

            //设置当前的积分
            if (appHomeDataInfo.getIntegralNum()>999){
                homeTopJiFenTv.setText("999+");
            }else{
                homeTopJiFenTv.setText(appHomeDataInfo.getIntegralNum()+"");
            }
            //设置ai
            showHomeAi(appHomeDataInfo.getAi());
            //头部 banner
            initTopBanner(appHomeDataInfo.getTopBanner());
            //服务大厅
            initServiceHallIcons(appHomeDataInfo.getServiceHallIcons());
            //设置热点
            initHotView(appHomeDataInfo.getHotTopicIcons());
            //tab 标题
            initBottomVpAndTab(appHomeDataInfo.getBottomIcons());
        }
    }

    /**
     * An empty list hides the whole banner block. Otherwise the first slide's title and "1/count"
     * are set right away, because the indicator callback updates them only when the page changes.
     */
    private void initTopBanner(List<AppHomeDataInfo.TopBannerBean> topBannerList) {
        if (ListUtils.listIsEmpty(topBannerList)){
            homeTopBannerView.setVisibility(View.GONE);
        }else{
            int count = topBannerList.size();
            homeTopBannerView.setVisibility(View.VISIBLE);

            // Alpha runs from 0 to 255, so 128 draws the caption background at about half opacity.
            homeBannerView.getBackground().setAlpha(128);
            List<Object> imgUrlList = new ArrayList<>();
            for (int i = 0; i < topBannerList.size(); i++) {
                imgUrlList.add(topBannerList.get(i).getCover());//获取图片
            }

            homeBannerTitleTv.setText(topBannerList.get(0).getTitle());
            homeBannerNumTv.setText("1/"+count);

            myIndicator = new MyIndicator(position -> {
                // For 3 slides, position 1 shows the second title and "2/3". Positions past the
                // list end are ignored.
                if (position<topBannerList.size()){
                    homeBannerTitleTv.setText(topBannerList.get(position).getTitle());
                    int index = (position+1);
                    homeBannerNumTv.setText(index+"/"+count);
                }
            });

            TopBannerAdapter topBannerAdapter = new TopBannerAdapter(imgUrlList, (object, pos) -> {
                //点击轮播事件
                AppHomeDataInfo.TopBannerBean appHomeDataResult = topBannerList.get(pos);
                sendAppStatistics("banner",appHomeDataResult.getId());
                onClickJump(appHomeDataResult.getId(), appHomeDataResult.getTitle(), appHomeDataResult.getJump_url(), "0","0");//跳转指定的链接
            });
            //开启banner默认显示4s
            BannerUtils.initUseBanner(homeTopBanner, topBannerAdapter, 4000);
            homeTopBanner.setIndicator(myIndicator,false);
            homeBannerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the service icons as a single-page ViewPager holding one grid. An empty list hides the
     * pager.
     */
    private void initServiceHallIcons(List<AppHomeDataInfo.ServiceHallIconsBean> serviceHallIcons) {
        if (ListUtils.listIsEmpty(serviceHallIcons)){
            homeAllServiceVp.setVisibility(View.GONE);
        }else{
            maxHeight = 0;
            homeAllServiceVp.setVisibility(View.VISIBLE);
            int allVal = serviceHallIcons.size();
            // Row count is n divided by spanCount, rounded up. For example, 12 icons give 2 full
            // rows plus 1 partial row = 3 rows, so the initial height is 210dp at 70dp per row.
            int rowC = allVal/spanCount;
            int yuRow = allVal%spanCount>0?1:0;
            int allRow = rowC+yuRow;
            int vpHeight = AppViewUtils.dp2Px(CTX,allRow*70);
            AppViewUtils.initHeightPXSize(homeAllServiceVp,vpHeight);
            List<View> views = new ArrayList<>();
            @SuppressLint("InflateParams") View cView = View.inflate(CTX,R.layout.item_have_recycle_view,null);
            MyRecycleView myRecycleView = cView.findViewById(R.id.item_my_recycle_view);
            myRecycleView.setLayoutManager(new GridLayoutManager(CTX,spanCount));
            AppRecycleAdapter appRecycleAdapter = new AppRecycleAdapter(CTX,serviceHallIcons, AdapterEnum.Home_Service_Action);
            appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            myRecycleView.setAdapter(appRecycleAdapter);
            // Each bound item reports its size. When the last position is reported, the pager is
            // resized to the tallest item times the row count, replacing the 70dp estimate.
            appRecycleAdapter.setAdapterViewSizeCall((itemViewW, itemViewH,position) -> {
                if (itemViewH>maxHeight){
                    maxHeight = itemViewH;
                }
                if (position ==allVal-1&&maxHeight>0){
                    AppViewUtils.initHeightPXSize(homeAllServiceVp,maxHeight*allRow);
                }
            });
            views.add(cView);
            GuideAdapter guideAdapter = new GuideAdapter(views);
            homeAllServiceVp.setAdapter(guideAdapter);

            if (!isInitPosition){
                isInitPosition = true;
                // Places the floating view 88dp from the right edge, 30dp above the bottom of the
                // banner plus the estimated grid height. It uses vpHeight, not the later measured
                // height.
                floatingView.initPosition(winWidth-AppViewUtils.dp2Px(CTX,88),vpHeight+bannerHeight-AppViewUtils.dp2Px(CTX,30));
            }
        }
    }

    private void initHotView(List<AppHomeDataInfo.HotTopicIconsBean> hotTopicIcons) {
        if (ListUtils.listIsEmpty(hotTopicIcons)){
            homeHotBanner.setVisibility(View.GONE);
        }else{
            homeHotBanner.setVisibility(View.VISIBLE);
            //截取为指定个数的数据
            List<List<AppHomeDataInfo.HotTopicIconsBean>> bannerList = AppFragmentHelper.handCutList(hotTopicIcons);
            // Taps are forwarded to the shared onBaseItemClick handler with the position first and
            // the item second.
            HotActivityAdapter hotActivityAdapter = new HotActivityAdapter(CTX,bannerList, (object, pos) -> onBaseItemClick.onItemClick(pos, object));
            BannerUtils.initUseBanner(homeHotBanner,hotActivityAdapter,5000);
        }
    }

    private void initCenterAction(List<AppHomeDataInfo.MapActivityIconsBean> mapActivityIcons) {
        if (ListUtils.listIsEmpty(mapActivityIcons)){
            homeCloumView.setVisibility(View.GONE);
        }else{
            homeCloumView.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking a second set of items.
            homeCloumView.removeAllViews();
            for (int i = 0; i < mapActivityIcons.size(); i++) {
                @SuppressLint("InflateParams") View itemView = View.inflate(CTX,R.layout.item_home_center_layout,null);
                TextView titleTv = itemView.findViewById(R.id.show_title_tv);
                TextView showHintTv = itemView.findViewById(R.id.show_hint_tv);
                ImageView iconIv = itemView.findViewById(R.id.show_icon_iv);

                String iconUrl = mapActivityIcons.get(i).getLogo();
                titleTv.setText(mapActivityIcons.get(i).getName());
                showHintTv.setText(mapActivityIcons.get(i).getRemark()+"");
                ImageViewUtils.getInstance().showUrlImg(CTX,iconUrl,iconIv);

                // A copy of i that the click listener can capture, because the loop variable
                // itself changes.
                int localI = i;
                itemView.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                    onBaseItemClick.onItemClick(localI, mapActivityIcons.get(localI));
                    }
                });

                homeCloumView.addView(itemView);
                // Weight 1 on every item gives each an equal share of homeCloumView's space, with
                // 5dp between neighbours.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
                itemParams.rightMargin = AppViewUtils.dp2Px(CTX,5);
                itemView.setLayoutParams(itemParams);
            }
        }
    }

    /**
     * Rebuilds the tab fragments when the payload has bottom icons. An empty list leaves the
     * existing tabs in place.
     */
    private void initBottomVpAndTab(List<AppHomeDataInfo.BottomIconsBean> bottomIcons) {
        if (!ListUtils.listIsEmpty(bottomIcons)){
            chooseTabIndex = 0;
            //标题list
            List<String> titleList = new ArrayList<>();
            fragmentList.clear();

            //判断是否含有本地缓存
            Map map = UnionApplication.getInstance().getAllSaveDictMap();
            // A stored "tabChooseIndex" takes precedence over "tabDefaultIndex". A non-numeric
            // value makes parseInt throw, which the try blocks in the request and cache callbacks
            // catch and log.
            if (map!=null && !map.isEmpty()){
                if (map.containsKey("tabChooseIndex")){
                    if (StringUtils.isStringToNUll(map.get("tabChooseIndex")+"")==false){
                        chooseTabIndex = Integer.parseInt(map.get("tabChooseIndex")+"");
                    }
                }else{
                    if (map.containsKey("tabDefaultIndex")){
                        if (StringUtils.isStringToNUll(map.get("tabDefaultIndex")+"")==false){
                            chooseTabIndex = Integer.parseInt(map.get("tabDefaultIndex")+"");
                        }
                    }
                }
            }

            // An index past the end falls back to the first tab. For example, a saved 5 with 4
            // tabs becomes 0.
            if (chooseTabIndex>=bottomIcons.size()){
                chooseTabIndex = 0;
            }


            for (int i = 0; i < bottomIcons.size(); i++) {
                AppHomeDataInfo.BottomIconsBean bottomIconsResult = bottomIcons.get(i);
                HomeTypeFragment homeTypeFragment = new HomeTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConfig.HomeCatalogKey,bottomIconsResult);
                // Only the initially selected tab fetches data on creation. The other tabs load
                // when onPageSelected calls initGetData.
                bundle.putBoolean(AppConfig.isDoNetWork,chooseTabIndex ==i);
                homeTypeFragment.setArguments(bundle);
                homeTypeFragment.setFragmentCallBackToFragment(fragmentCallBackToFragment);
                fragmentList.add(homeTypeFragment);
                titleList.add(bottomIconsResult.getName());
            }
            fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),fragmentList);
            fragmentAdapter.clear(homeShowTabVp);
            homeShowTabVp.setAdapter(fragmentAdapter);

            homeShowTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    chooseTabIndex = position;//每次点击就触发
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            homeShowTabVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                // The cast holds because the loop above adds only HomeTypeFragment instances to
                // fragmentList.
                HomeTypeFragment homeTypeFragment = (HomeTypeFragment) fragmentList.get(position);
                homeTypeFragment.initGetData();//相应选中的fragment 加载数据
            }});

            homeShowTabLayout.setViewPager(homeShowTabVp,titleList.toArray(new String[0]));
            if (chooseTabIndex>-1&& chooseTabIndex<fragmentList.size()){
                homeShowTabLayout.setCurrentTab(chooseTabIndex);
            }
        }
    }

    /**
     * The network path passes needSave true, so the raw JSON replaces the cache. The cache path
     * passes false, because that data is already stored.
     */
    private void initRequestData(final String requestData, boolean needSave) {
        appHomeDataInfo = FastJsonUtils.jsonToBean(requestData, AppHomeDataInfo.class);
        showUiData();
        if (needSave){
            saveRequestCacheData(AllRequestApplication.queryAppHome, requestData);
        }
    }

    /**
     * Runs the auto sign check before requesting the home payload. Both requests use the
     * no-loading variant, because the refresh header already shows progress.
     */
    private void getHomeAllData() {
        autoSign();
        noLoadingRequest(AllRequestApplication.queryAppHome, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void queryHomeActDialog() {
        noLoadingRequest(AllRequestApplication.getAdvertList, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }
    /**
     * Skipped when there is no app token, so doAfterRequestSuccess never receives a to-do result
     * for a user who is not logged in.
     */
    private void queryToDoList(){
        if (!StringUtils.isStringToNUll(backAppToken())){
            noLoadingRequest(AllRequestApplication.getToDoList, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }
    private void autoSign() {
        // Auto sign is requested only when a token exists and AppFragmentHelper.isTodaySigned()
        // returns false. A positive result saves the sign time at the line below.
        if (!StringUtils.isStringToNUll(backAppToken())&&!AppFragmentHelper.isTodaySigned()){
            noLoadingRequest(AllRequestApplication.getUserAutoSign, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    /**
     * Asks the server for the real jump link of an advert, with type "1" and the advert id. The
     * getJumpActivityRealUrl branch of doAfterRequestSuccess opens the link it returns.
     */
    private void queryJumpUrl(String id) {
        loadingRequest(AllRequestApplication.getJumpActivityRealUrl,
                new MessageInfo("type", "1"),
                new MessageInfo("id", id),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * Message codes for homeHandler. The delayed sends in the request callbacks use them to space
     * out the follow-up requests.
     */
    final int queryHomeActDialogType = 0,queryToDoListType = 1,hideLoadingType = 2;
    private Handler homeHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case queryHomeActDialogType:
                    queryHomeActDialog();
                    break;
                case queryToDoListType:
                    queryToDoList();
                    break;
                case hideLoadingType:
                    hideLoadingView();
                    break;
            }
        }
    };

    /**
     * Routes each response by request name. Any parse failure in a branch is caught and logged,
     * and stopRefreshLoad still runs afterwards because it sits outside the try.
     */
    @Override
    public void doAfterRequestSuccess(String requestName, String result) {
        super.doAfterRequestSuccess(requestName, result);
        try {
            if (AllRequestApplication.queryAppHome.equals(requestName)) {
                initRequestData(result,true);
                // The first home load after creation posts the advert dialog request one second
                // later. Switching to "default" stops later refreshes from posting it again.
                if ("queryHomeActDialog".equals(initQueryType)){
                    initQueryType = "default";
                    homeHandler.sendEmptyMessageDelayed(queryHomeActDialogType,1000);
                }else if ("queryToDoList".equals(initQueryType)){
                    initQueryType = "default";
                    homeHandler.sendEmptyMessageDelayed(queryToDoListType,1000);
                }
            } else if (AllRequestApplication.getAdvertList.equals(requestName)){
                // The advert result opens the notice dialog and then chains straight to the to-do
                // request. This makes the to-do check the last step of the first-load sequence.
                appAdvertList  = FastJsonUtils.backList(result,AppAdvert.class);
                //APP公告对话框 手动弹出
                showNoticeVpDialog();
                queryToDoList();
            }else if (AllRequestApplication.getUserAutoSign.equals(requestName)){
                // A result greater than 0 is taken as a successful sign, so the dialog is shown
                // and today's sign time is saved. Empty, zero or negative results do nothing.
                if (!StringUtils.isStringToNUll(result)&&Integer.parseInt(result)>0){
                    //显示对话框
                    initShow(result);
                    //签到成功后保存时间
                    AppFragmentHelper.saveTodaySignTime();
                }
            }else if (AllRequestApplication.getJumpActivityRealUrl.equals(requestName)){
                //如果返回的是跳转连接 就直接webView显示出来
                AppAdvert appAdvert = FastJsonUtils.jsonToBean(result,AppAdvert.class);
                onClickJump(appAdvert.getId(), appAdvert.getTitle(), appAdvert.getJumpUrl(), "","");
            }else if (AllRequestApplication.getToDoList.equals(requestName)){
                List<AppToDoInfo> toDoInfoList  = FastJsonUtils.backList(result,AppToDoInfo.class);
                if (ListUtils.listIsHasData(toDoInfoList)){
                    //显示待办事项对话框
                    for (int i = 0; i < toDoInfoList.size(); i++) {
                        AppToDoInfo appToDoInfo = toDoInfoList.get(i);
                        AppToDoDialog appToDoDialog = new AppToDoDialog(CTX, appToDoInfo, new DialogClickListener() {
                            @Override
                            public void onLeftClicked() {
                            }
                            @Override
                            public void onRightClicked(Object tag) {
                                if (tag instanceof AppToDoInfo){
                                    AppToDoInfo doInfo = (AppToDoInfo) tag;
                                    jumpWebActivity("待办事项",doInfo.getUrl());//跳转待办事项的链接
                                }
                            }
                        });
                        appToDoDialog.show();
                    }
                }
            }
        }catch (Exception e){
            LogUtil.showLog("解析异常 Exception",e.getMessage());
        }
        stopRefreshLoad();
    }

    /**
     * The follow-up is scheduled even when the home request fails, so the advert and to-do checks
     * still run. A failed advert request moves on to the to-do request.
     */
    @Override
    public void doAfterRequestFail(String requestName, Object resultCode, String errorMsg) {
        super.doAfterRequestFail(requestName, resultCode, errorMsg);
        stopRefreshLoad();

        if (AllRequestApplication.queryAppHome.equals(requestName)){
            if ("queryHomeActDialog".equals(initQueryType)){
                initQueryType = "default";
                homeHandler.sendEmptyMessageDelayed(queryHomeActDialogType,1000);
            }else if ("queryToDoList".equals(initQueryType)){
                initQueryType = "default";
                homeHandler.sendEmptyMessageDelayed(queryToDoListType,1000);
            }
        }else if (AllRequestApplication.getAdvertList.equals(requestName)){
            queryToDoList();
        }
    }

    /**
     * A non-empty cached payload is rendered first, and the loading view is hidden after 100ms.
     * autoRefresh then fetches fresh data, whether or not a cache was found.
     */
    @Override
    public void readCacheSuccess(String requestName, String msg) {
        super.readCacheSuccess(requestName, msg);
        try {
            if (AllRequestApplication.queryAppHome.equals(requestName)){
                if (!StringUtils.isStringToNUll(msg)){
                    initRequestData(msg,false);
                    stopRefreshLoad();
                    homeHandler.sendEmptyMessageDelayed(hideLoadingType,100);
                }
            }

            if (homeRefreshLayout!=null){
                homeRefreshLayout.autoRefresh();
            }
        } catch (Exception e){
            LogUtil.showLog("readCacheSuccess:", e.getMessage());
        }
    }

    /**
     * Most branches take the first entry of the matching list from the last payload, report
     * statistics and then jump. Taps do nothing until a payload with that list has been parsed.
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v==homeTopKbLogoIv){
            //消息接口
            if (appHomeDataInfo!=null&&ListUtils.listIsHasData(appHomeDataInfo.getMyMessage())){
                AppHomeDataInfo.MyMessageBean messageBean = appHomeDataInfo.getMyMessage().get(0);
                sendAppStatistics(messageBean.getBusinessCode(), messageBean.getId());
                onClickJump(messageBean.getId(), messageBean.getName(), messageBean.getUrl(), messageBean.getLoginFlag(),messageBean.getItemFlag());
            }

        }else if (v==homeTopQianDaoTv||v==homeTopJiFenView){
            //积分
            //积分接口
            if (appHomeDataInfo!=null&&ListUtils.listIsHasData(appHomeDataInfo.getMyPoints())){
                AppHomeDataInfo.MyPointsBean pointsBean = appHomeDataInfo.getMyPoints().get(0);
                sendAppStatistics(pointsBean.getBusinessCode(), pointsBean.getId());
                onClickJump(pointsBean.getId(), pointsBean.getName(), pointsBean.getUrl(), pointsBean.getLoginFlag(),pointsBean.getItemFlag());
            }
        }else if (v==showMoreTv){
            //更多
            if (appHomeDataInfo!=null&&ListUtils.listIsHasData(appHomeDataInfo.getHotTopicAllUrl())){
                AppHomeDataInfo.HotTopicAllUrlBean hotTopicAllUrl = appHomeDataInfo.getHotTopicAllUrl().get(0);
                sendAppStatistics(hotTopicAllUrl.getBusinessCode(), hotTopicAllUrl.getId());
                onClickJump(hotTopicAllUrl.getId(), hotTopicAllUrl.getName(), hotTopicAllUrl.getUrl(), hotTopicAllUrl.getLoginFlag(),hotTopicAllUrl.getItemFlag());
            }
        }else if (v==topScanActionIv){
            //扫码
            if (checkLogin()){
                ((AppBaseActivity)CTX).toCallScan();
            }
        }else if (v==homeTopSearchView){
            if (appHomeDataInfo!=null&&ListUtils.listIsHasData(appHomeDataInfo.getSearch())){
                AppHomeDataInfo.SearchBean searchBean = appHomeDataInfo.getSearch().get(0);
                sendAppStatistics(searchBean.getBusinessCode(), searchBean.getId());
                onClickJump(searchBean.getId(), searchBean.getName(), searchBean.getUrl(), searchBean.getLoginFlag(),searchBean.getItemFlag());
            }
        }else if (v==floatingView){
            // The tag is the AiInfo stored by showHomeAi. It stays null, and the tap is ignored,
            // until an AI entry has been shown.
            if (floatingView.getTag()!=null){
                onBaseItemClick.onItemClick(0, floatingView.getTag());
            }

        }
    }

    @Override
    public void onRefreshFragment(Map parmas) {
        super.onRefreshFragment(parmas);
        // Only the HomeRefreshAction key reacts. It queues the to-do request as the follow-up of
        // the refresh started here.
        if (parmas!=null && AppConfig.HomeRefreshAction.equals(parmas.get(AppConfig.FragmentRefreshKey))){
            initQueryType = "queryToDoList";
            if (homeRefreshLayout!=null){
                homeRefreshLayout.autoRefresh();
            }
        }
    }

    //弹出pager广告对话框效果
    private void showNoticeVpDialog() {
        // The dialog is created once and reused. If it is already open, it is dismissed and shown
        // again, and it is then given the latest advert list.
        if (appHomeNoticeDialog==null){
            appHomeNoticeDialog = new AppHomeNoticeDialog(CTX, position -> noticeDialogClick(position),true);
        }

        if (appHomeNoticeDialog.isShowing()){
            appHomeNoticeDialog.dismiss();
        }
        appHomeNoticeDialog.show();
        appHomeNoticeDialog.setShowVpData(appAdvertList);
    }

    //广告对话框的点击效果
    private void noticeDialogClick(int position) {
        // Ignores positions outside the advert list. A logged-in user's tap reports statistics and
        // then fetches the real link through queryJumpUrl.
        if (position<appAdvertList.size()){
            AppAdvert appAdvert = appAdvertList.get(position);
            if (checkLogin()){
                sendAppStatistics(appAdvert.getTitle(), appAdvert.getId());
                queryJumpUrl(appAdvert.getId());
            }
        }
    }

    //显示积分的动态数据
    private void initShow(String result) {
        // The raw sign result string is passed to the dialog as the value to display.
        new IntegralDialog(CTX).customShow(result);
    }


    //显示ai
    private void showHomeAi(List<AppHomeDataInfo.AiInfo> aiInfo) {
        // Only the first AI entry is used. Its logo fills floatingIv, and the entry is kept as the
        // tag that onViewClick reads.
        if (ListUtils.listIsHasData(aiInfo)){
            floatingView.setVisibility(View.VISIBLE);
            AppHomeDataInfo.AiInfo uiInfo = aiInfo.get(0);
            floatingView.setTag(uiInfo);
            ImageViewUtils.getInstance().showUrlImg(CTX,uiInfo.getLogo(),floatingIv);
        }else{
            floatingView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置ai的滑动顶部
     */
    private void setServiceRobotViewTopMargin(int smartScrollY, boolean isSmartRefreshLayout) {
        // Both the app bar offset listener and the refresh header callback call this. The flag
        // tells the floating view which of the two the offset comes from.
        if (floatingView!=null){
           floatingView.initTopMargin(smartScrollY,isSmartRefreshLayout);
        }
    }
}

/*
 * A fragment that shows one home catalog's items in a two-column staggered grid, with load-more
 * paging in pages of 10. initBundleData reads the catalog from the arguments and derives the cache
 * name and the request address. initView binds the views and, when the isDoNetWork argument is
 * set, starts initGetData, which reads the cached first page. readCacheSuccess shows that page and
 * then requests page 1. Responses go through doAfterRequestSuccess into initRy, which tags the
 * items, rewrites jump links for one special address, builds or updates the adapter and sets the
 * footer's no-more-data state. Page 1 responses are cached; a failure rolls back the page number.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.bean.WaterFallFlowInfo;
import com.dalrevex.gsapp.bean.WaterFallFlowInfo.WallDataInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppEmptyView;
import com.dalrevex.gsapp.view.MySmartRefreshLayout;
import com.dalrevex.gsapp.view.SmartRefreshFooter;
import com.dalrevex.gsapp.view.SmartRefreshHeader;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页配置分类
 */
public class HomeTypeFragment extends AppBaseFragment {


    private MySmartRefreshLayout haveSmartRefreshLayout; //刷新布局
    private MyRecycleView haveMyRecycleView; //列表
    private AppEmptyView emptyReloadView;
    private AppRecycleAdapter appRecycleAdapter;
    private int pageNum = 1;
    /**
     * Prefix of the cache key; initBundleData appends the catalog id, e.g. id 7 gives
     * "home_cms_7".
     */
    private String saveFileName = "home_cms_";
    private TextView showNoDataTv;
    private String sendUrl = "";
    /**
     * Whether a list has been shown; doAfterRequestFail uses it to choose between the empty view
     * and keeping the current list.
     */
    private boolean isHasData = false;
    /**
     * Set once the cache has been handled; after that initGetData no longer reads the cache.
     */
    private boolean isInitFinish = false;
    private AppHomeDataInfo.BottomIconsBean catalogInfo; //回传的值
    private  String zbzxUrl = "/broadcast/exhibition"; //需要特殊处理的地址
    /**
     * True when the catalog address contains zbzxUrl; changes how jump links are built and how the
     * list is updated.
     */
    private boolean isZBZX = false;
    private boolean isDoNetWork = false; //是否执行网络请求，默认为false
    SmartRefreshFooter smartRefreshFooter;
    /**
     * Holds only the last page received, not the whole list; the adapter is told whether to append
     * it. onOtherHandler reuses it.
     */
    List<WallDataInfo> localList = new ArrayList<>();
    StaggeredGridLayoutManager staggeredGridLayoutManager;


    //获取绑定的数据
    @Override
    public void initBundleData() {

        // An exception at any step leaves the later fields at their defaults, e.g. isDoNetWork
        // stays false and saveFileName lacks the id.
        try{
            catalogInfo = (AppHomeDataInfo.BottomIconsBean) IntentDataUtils.getBundleData(getArguments(),AppConfig.HomeCatalogKey);

            //判断数据
            isDoNetWork = (boolean) IntentDataUtils.getBundleData(getArguments(),AppConfig.isDoNetWork);

            saveFileName += catalogInfo.getId(); //拼接id
            sendUrl = catalogInfo.getUrl(); //请求地址
            isZBZX = sendUrl.contains(zbzxUrl);
        } catch (Exception e){

        }

    }

    @Override
    public void initView() {
        haveSmartRefreshLayout = rootView.findViewById(R.id.have_smart_refresh_layout);
        haveMyRecycleView = rootView.findViewById(R.id.have_my_recycle_view);
        emptyReloadView = rootView.findViewById(R.id.list_app_empty_view);
        showNoDataTv = rootView.findViewById(R.id.show_no_data_tv);
        initSmartRefreshLayout();
        setViewClick(new View[]{emptyReloadView});

        // Without the flag nothing loads until initGetData is called.
        if(isDoNetWork){ //执行网络请求
            initGetData();
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.have_refresh_layout;
    }

    private void initSmartRefreshLayout() {
        SmartRefreshHeader smartRefreshHeader = new SmartRefreshHeader(CTX);
       smartRefreshFooter = new SmartRefreshFooter(CTX);
        smartRefreshHeader.setShowTextResColor(R.color.color_theme_app);
        haveSmartRefreshLayout.setRefreshHeader(smartRefreshHeader);
        haveSmartRefreshLayout.setRefreshFooter(smartRefreshFooter);
        // Pull-to-refresh is off and its listener is empty; reloads come from onRefreshFragment or
        // a tap on the empty view.
        haveSmartRefreshLayout.setEnableRefresh(false);
        haveSmartRefreshLayout.setEnableLoadMore(true);

        haveSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });

        haveSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer's no-more-data flag, set in initRy, stops further page requests.
                if (!smartRefreshFooter.getIsNoMoreData()) {
                    toLoadMore();
                }
            }
        });
    }

    /**
     * 停止刷新和加载
     */
    private void stopRefreshLoad() {
        // Guards against calls before initView has bound the layout.
        if (haveSmartRefreshLayout != null) {
            if (haveSmartRefreshLayout.isRefreshing()) {
                haveSmartRefreshLayout.finishRefresh();
            }
            if (haveSmartRefreshLayout.isLoading()) {
                haveSmartRefreshLayout.finishLoadMore();
            }
        }
    }


    @SuppressWarnings("unchecked")
    private void initRy(WaterFallFlowInfo info) {
        stopRefreshLoad(); //先停止刷新
        // The empty view appears only for a missing response or an empty first page. An empty
        // later page falls through: the list stays and the footer is set to no more data, since 0
        // < 10.
        if (info == null || (ListUtils.listIsEmpty(info.getList()) && pageNum == 1)) {
            emptyReloadView.setVisibility(View.VISIBLE);
            haveMyRecycleView.setVisibility(View.GONE);
            emptyReloadView.showEmpty();
            return;
        }

        // localList is replaced by this page.
        localList  = info.getList();

        if(ListUtils.listIsHasData(localList)){
            for(int i = 0;i<localList.size();i++){
                WallDataInfo wallDataInfo = localList.get(i);
                wallDataInfo.setBusinessCode(catalogInfo.getBusinessCode()); //为首页添加业务编码
                if(isZBZX){ //处理特殊情况
                    try {
                        // The original jump link is URL-encoded and passed as a query value of the
                        // app's video list page; the title is inserted as is. If encoding fails,
                        // that item keeps its original link.
                        String encodeJumpUrl = URLEncoder.encode(wallDataInfo.getJumpUrl(),"utf-8");
                        wallDataInfo.setJumpUrl(NetworkConfig.backShowAppUrl()+"/pages/index/videoList?title="+wallDataInfo.getTitle()+"&videoUrl="+encodeJumpUrl);
                    } catch (Exception e) {

                    }
                }
            }
        }

        emptyReloadView.setVisibility(View.GONE);
        haveMyRecycleView.setVisibility(View.VISIBLE);
        isHasData = true; //列表已显示，之后请求失败时保留
        boolean isLoadMore = false;
        // Page 1 replaces the list contents; later pages are appended.
        if (pageNum > 1) { //如果是刷新清空数据，加载更多续加数据
            isLoadMore = true;
        }

        // The first response builds the adapter, grid and spacing; later responses reuse them.
        if(appRecycleAdapter == null){
            appRecycleAdapter = new AppRecycleAdapter(CTX, localList, AdapterEnum.Home_Type_Water_Fall);
            appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            haveMyRecycleView.setLayoutManager(staggeredGridLayoutManager);
            haveMyRecycleView.addItemDecoration(new GridSpacingItemDecoration(2, AppViewUtils.dp2Px(CTX, 5), true));
            haveMyRecycleView.setAdapter(appRecycleAdapter);
        }else{
            if(isZBZX){
                haveMyRecycleView.smoothScrollToPosition(0); //回到顶部
                // For the special catalog the list scrolls to the top and handler message 1 is
                // sent after 300 ms, instead of updating the adapter here.
                handler.sendEmptyMessageDelayed(1,300L);
            }else{
                appRecycleAdapter.setAdapterNotifyItemRangeChanged(localList,isLoadMore);
            }
        }

        // 10 matches the limit sent in queryData, so a shorter page is the last. Example: 7 items
        // set no more data and onLoadMore stops requesting.
        if(localList.size()< 10){
            smartRefreshFooter.setNoMoreData(true); //没有更多数据
        }else{
            smartRefreshFooter.setNoMoreData(false); //还有更多数据

        }
    }

    /**
     * 重新获取数据
     */
    private void toRefresh() {
        pageNum = 1;
        queryData();
    }

    /**
     * 加载更多
     */
    private void toLoadMore() {
        // Incremented before the request; doAfterRequestFail rolls it back when the request fails.
        pageNum += 1;
        queryData();
    }

    /**
     * 查询瀑布流数据
     */
    private void queryData() {
        // catalogInfo stays null when the arguments could not be read, and then nothing is
        // requested.
        if(catalogInfo == null){
            return;
        }
        // Sends the catalog address, the page size 10 and the current page number.
        noLoadingRequest(AllRequestApplication.postQueryWallTypeData,
                new MessageInfo(AllRequestApplication.requestSendUrl,sendUrl),
                new MessageInfo("limit", 10),
                new MessageInfo("page", pageNum),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestSendUrl));

    }

    //刷新这个页面
    @Override
    public void onRefreshFragment(@Nullable Map map) {
        super.onRefreshFragment(map);
        // Reloads only when the map carries the reload key.
        if (map == null) {
            return;
        }
        if (AppConfig.FragmentReLoadKey.equals(map.get(AppConfig.FragmentRefreshKey))) {
            toRefresh();
        }
    }

    @Override
    public void readCacheSuccess(String cacheKey, String saveData) {
        super.readCacheSuccess(cacheKey, saveData);
        try {
            // The cached page is shown first, then page 1 is always requested fresh, also when the
            // cached page cannot be shown. isInitFinish is set last, so a parse exception leaves it
            // false and a later initGetData reads the cache again.
            if (cacheKey.equals(saveFileName)) {
                // When saveData passes the StringUtils check, the cached page is parsed and shown.
                // Otherwise isHasData is cleared, so if the fresh request fails the empty view
                // appears.
                if(!StringUtils.isStringToNUll(saveData)){
                    initRy(FastJsonUtils.jsonToBean(saveData,WaterFallFlowInfo.class));
                    isHasData = true;
                }else {
                    isHasData = false;
                }
                toRefresh();
                isInitFinish = true;
            }
        } catch (Exception e) {
            toRefresh();
        }

    }

    @Override
    public void doAfterRequestSuccess(String application, String jsonValue) {
        super.doAfterRequestSuccess(application, jsonValue);

        try{
            if(AllRequestApplication.postQueryWallTypeData.equals(application)){
                // Parsed and shown before it is cached, so a response that fails to parse is never
                // saved.
                initRy(FastJsonUtils.jsonToBean(jsonValue,WaterFallFlowInfo.class));
                // Only page 1 is cached, since the cache restores the first screen; later pages
                // would overwrite it with partial data.
                if(pageNum == 1){ //如果是第一页保存本地
                    HttpCacheUtil.getHttpCacheUtil().saveCacheData(getContext(),saveFileName,jsonValue);

                }
            }

        } catch (Exception e){
            LogUtil.showLog("异常抛出",e.getMessage());
        }


    }

    @Override
    public void doAfterRequestFail(String application, Object resultCode, String errorMsg) {
        super.doAfterRequestFail(application, resultCode, errorMsg);
        if(AllRequestApplication.postQueryWallTypeData.equals(application)){
            // Undoes toLoadMore's increment so the next load asks for the same page again; page 1
            // is left as is.
            if(pageNum > 1){ //加载更多失败，下次重新加载这一页
                pageNum -= 1;
            }
            // With nothing shown yet, a failure shows the empty view. Otherwise the shown
            // content stays and only the spinners stop.
            if(!isHasData){
                initRy(null);
            }else{
                stopRefreshLoad(); //停止刷新
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v == emptyReloadView) {
            // Shows the loading state, then requests page 1 again.
            emptyReloadView.showLoading();
            toRefresh();
        }
    }

    //未初始化时读取缓存数据
    public void initGetData() {
        // The cache is read only until isInitFinish is set; later calls do nothing.
        boolean isReadCache = false;
        if(!isInitFinish){
            isReadCache = true;

        }
        if (isReadCache) {
            getRequestCacheData(saveFileName);
        }
    }

    @Override
    public void onOtherHandler() {
        super.onOtherHandler();
        // Rebinds the last page without the append flag, so the adapter treats it as a
        // replacement.
        if(appRecycleAdapter!= null){
            appRecycleAdapter.setAdapterNotifyItemRangeChanged(localList,false);
        }
    }
}

/*
 * Shows one tab page of channel items in a four-column grid, with data pushed in by the parent
 * through initRecycleData. Each render re-reads the app's query address, flags items whose area
 * code matches the current service area, and keeps items whose area name or name contains the
 * search text. An empty result shows the empty view instead of the grid. Pull-to-refresh does not
 * fetch anything itself; it asks the parent through the fragment callback, and the parent answers
 * by calling initRecycleData, which also stops the refresh animation.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.HomeChannelInfo;
import com.dalrevex.gsapp.bean.QueryAddressInfo;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.SmartRefreshFooter;
import com.dalrevex.gsapp.view.SmartRefreshHeader;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatrixTypeFragment extends AppBaseFragment {

    private SmartRefreshLayout haveSmartRefreshLayout;

    private MyRecycleView haveMyRecycleView;

    private AppRecycleAdapter appRecycleAdapter;

    private int columnNum = 4;

    /**
     * Tab index given by the parent; index 0 turns on type labels for every item.
     */
    private int chooseIndex = -1;

    private View emptyReloadView;

    /**
     * Set while a refresh requested from the parent is pending, and cleared when initRecycleData
     * delivers data.
     */
    boolean isRefreshData = false;

    private String searchName = "";

    /**
     * Unfiltered list from the parent. Filtering builds new lists, so this one always stays
     * complete for the next search.
     */
    List<HomeChannelInfo.ChannelInfo> channelInfoList;

    /**
     * Set in initView, so a home refresh action only re-renders once the views are bound.
     */
    private boolean isInit = false;

    @Override
    public int getLayoutRes() {
        return R.layout.have_refresh_layout;
    }

    @Override
    public void initBundleData() {
        channelInfoList = new ArrayList<>();
        queryAddressInfo = UnionApplication.getInstance().getAppQueryAddressInfo();
    }

    @Override
    public void initView() {
        isInit = true;
        haveSmartRefreshLayout = rootView.findViewById(R.id.have_smart_refresh_layout);
        haveMyRecycleView = rootView.findViewById(R.id.have_my_recycle_view);
        emptyReloadView = rootView.findViewById(R.id.empty_reload_view);
        initSmartRefreshLayout();
    }

    private void initSmartRefreshLayout(){
        haveSmartRefreshLayout.setRefreshHeader(new SmartRefreshHeader(CTX));
        haveSmartRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
        haveSmartRefreshLayout.setEnableRefresh(true);
        haveSmartRefreshLayout.setEnableLoadMore(false);
        // Refresh is handed to the parent; load-more is disabled.
        haveSmartRefreshLayout.setOnRefreshListener(refreshLayout -> getNetData());
        haveSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {});
    }

    private void getNetData(){
        isRefreshData = true;
        // Relies on the parent having set the callback; the parent refetches and calls
        // initRecycleData back.
        getFragmentCallBackToFragment().callBackToFragment(AppConfig.MatrixType,null);
    }

    QueryAddressInfo queryAddressInfo;

    /**
     * Re-reads the address on every call, so a location change shows up on the next render. Flags
     * are set on every item, including the ones filtered out.
     */
    private List<HomeChannelInfo.ChannelInfo> refreshChooseArea(List<HomeChannelInfo.ChannelInfo> list){
        queryAddressInfo = UnionApplication.getInstance().getAppQueryAddressInfo();
        List<HomeChannelInfo.ChannelInfo> chooseList = new ArrayList<>();
        if(ListUtils.listIsHasData(list)){
            for (HomeChannelInfo.ChannelInfo channelInfo : list) {
                if(queryAddressInfo != null){
                    // The gif shows only when the item's area code is non-empty and equals the
                    // current service area code. With no address, the previous flag is kept.
                    channelInfo.setIsShowBgGif((!StringUtils.isStringToNUll(channelInfo.getAreaCode()))&&channelInfo.getAreaCode().equals(queryAddressInfo.getServiceAreaCode()));
                }
                channelInfo.setIsShowType(chooseIndex == 0);
                // With an empty search every non-empty name matches, so an item is dropped only
                // when both areaName and name fail the StringUtils.isStringToNUll check.
                if((!StringUtils.isStringToNUll(channelInfo.getAreaName()))&&channelInfo.getAreaName().contains(searchName) || (!StringUtils.isStringToNUll(channelInfo.getName()) && channelInfo.getName().contains(searchName))){
                    chooseList.add(channelInfo);
                }
            }
        }
        return chooseList;
    }

    private void initShowView(List<HomeChannelInfo.ChannelInfo> channelInfoList){
        // An empty result hides the grid and shows the empty view. The null checks cover a render
        // before initView.
        if(ListUtils.listIsEmpty(channelInfoList)){
            if(emptyReloadView != null){
                if(emptyReloadView.getVisibility() == View.GONE){
                    emptyReloadView.setVisibility(View.VISIBLE);
                }
            }
            if(haveSmartRefreshLayout != null){
                if(haveSmartRefreshLayout.getVisibility() == View.VISIBLE){
                    haveSmartRefreshLayout.setVisibility(View.GONE);
                }
            }
        }else{
            if(emptyReloadView.getVisibility() == View.VISIBLE){
                emptyReloadView.setVisibility(View.GONE);
            }
            if(haveSmartRefreshLayout.getVisibility() == View.GONE){
                haveSmartRefreshLayout.setVisibility(View.VISIBLE);
            }
            // The adapter and grid layout are created once; later renders only swap the data.
            if(appRecycleAdapter == null){
                appRecycleAdapter = new AppRecycleAdapter(CTX,channelInfoList, AdapterEnum.Matrix_Type_Action);
                appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                haveMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, columnNum));
                haveMyRecycleView.setAdapter(appRecycleAdapter);
            }else{
                appRecycleAdapter.setAdapterNewListData(channelInfoList,false);
            }
        }
    }

    @Override
    public void onRefreshFragment(Map params) {
        super.onRefreshFragment(params);
        if(params != null){
            // A location update always re-renders; a home refresh action re-renders only after
            // initView. Both recompute the gif flags from the stored list.
            if(AppConfig.FragmentGetQueryLocationKey.equals(params.get(AppConfig.FragmentRefreshKey))
                    || (AppConfig.HomeRefreshAction.equals(params.get(AppConfig.FragmentRefreshKey)) && isInit)){
                // 更新背景图状态
                initShowView(refreshChooseArea(channelInfoList));
            }
        }
    }

    public void initRecycleData(List<HomeChannelInfo.ChannelInfo> list,int index){
        // Stops any loading view and refresh animation started by this page's pull-to-refresh
        // before the new data is shown.
        hideLoadingView();
        if(haveSmartRefreshLayout.isRefreshing()){
            haveSmartRefreshLayout.finishRefresh();
        }
        if(haveSmartRefreshLayout.isLoading()){
            haveSmartRefreshLayout.finishLoadMore();
        }
        isRefreshData = false;
        this.chooseIndex = index;
        channelInfoList = list;
        initShowView(refreshChooseArea(channelInfoList));
    }

    public void searchListData(String search){
        // The search text is stored even when there is no data yet, so the next initRecycleData
        // applies it.
        searchName = search;
        if(ListUtils.listIsHasData(channelInfoList)){
            initShowView(refreshChooseArea(channelInfoList));
        }
    }

}

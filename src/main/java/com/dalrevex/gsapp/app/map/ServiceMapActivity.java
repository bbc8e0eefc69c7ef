/*
 * Shows service sites, all activities and the user's own activities, each in a tab with a count
 * and a list. The first two tabs also have a ViewPager of cards built from RegionItem wrappers.
 * initView wires up the tabs and lists, selects the site tab and fires three requests, and
 * doAfterRequestSuccess fills the matching list according to the request name. Site results are
 * diffed against the current list unless the area changed. Clicks on cards or rows open site
 * details, a navigation-app chooser or the dialer, or scroll the activity list. Choosing a new
 * area reruns every query.
 */
package com.dalrevex.gsapp.app.map;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterCallBack;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.adapter.ServiceBottomViewPageAdapter;
import com.dalrevex.gsapp.adapter.ServiceFacilityAdapter;
import com.dalrevex.gsapp.app.AppChooseAreaActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.QueryAddressInfo;
import com.dalrevex.gsapp.bean.ServiceAllActivityData;
import com.dalrevex.gsapp.bean.ServiceMapV2Data;
import com.dalrevex.gsapp.bean.ServiceMyActivityData;
import com.dalrevex.gsapp.bean.ServiceTabViewInfo;
import com.dalrevex.gsapp.bean.SiteDetailsInfo;
import com.dalrevex.gsapp.bean.SiteInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.DateUtil;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阵地：服务站点、全部活动、我的活动
 * 地图画布由高德地图SDK绘制，这里以普通View占位；站点与活动以底部卡片（RegionItem）和列表展示
 */
public class ServiceMapActivity extends AppBaseActivity {

    private View appStatusBarView;
    private View backLayout;
    private TextView topTitleCenterTv;
    private TextView serviceAreaTv;
    //地图占位
    private View serviceMapView;

    private View siteTabLayout, allActivityTabLayout, myActivityTabLayout;
    private TextView siteNumTv, allActivityNumTv, myActivityNumTv;
    private View siteVpLayout, activityVpLayout;
    private ViewPager siteVp, activityVp;
    private MyRecycleView siteRv, allActivityRv, myActivityRv;

    //站点详情
    private View siteDetailsLayout;
    private TextView siteDetailsNameTv;
    private TextView siteDetailsCloseTv;
    private GridView siteFacilityGv;

    /**
     * One info object per tab, kept in tabViewInfoList in the order site, all activities, my
     * activities. The index in that list is the index changeTab takes.
     */
    private ServiceTabViewInfo siteTabViewInfo, activityTabViewInfo, myActivityTabViewInfo;
    private List<ServiceTabViewInfo> tabViewInfoList = new ArrayList<>();
    private AppRecycleAdapter siteAdapter, allActivityAdapter, myActivityAdapter;

    /**
     * Edited in place by showMapData and passed to siteAdapter. backMapV2Data compares each new
     * site response against it.
     */
    private List<SiteInfo.SiteItemInfo> siteList = new ArrayList<>();
    /**
     * Rebuilt on every site update in siteList order, so a list row position equals the card index
     * that mapItemClick passes to setVpData.
     */
    private List<RegionItem> siteRegionList = new ArrayList<>();
    /**
     * Replaced by a new list on each activity response, unlike siteList. adapterCallBack searches
     * this list with indexOf.
     */
    private List<ServiceAllActivityData.RecordsBean> allActivityList = new ArrayList<>();
    /**
     * Built in allActivityList order, one card per activity, so row positions double as card
     * indices.
     */
    private List<RegionItem> activityRegionList = new ArrayList<>();
    /**
     * Replaced on each response. It has no matching card list because the my-activities tab has no
     * ViewPager.
     */
    private List<ServiceMyActivityData.ListBean> myActivityList = new ArrayList<>();

    //当前查询的地区
    private String areaCode = "";
    //地区是否改变：改变后站点全部重新加载，否则只增删变化的站点
    private boolean isAreaChanged = true;
    //选择导航的站点地址
    private String navigationAddress = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_service_map;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = findViewById(R.id.back_layout);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        serviceAreaTv = findViewById(R.id.service_area_tv);
        serviceMapView = findViewById(R.id.service_map_view);

        siteTabLayout = findViewById(R.id.site_tab_layout);
        allActivityTabLayout = findViewById(R.id.all_activity_tab_layout);
        myActivityTabLayout = findViewById(R.id.my_activity_tab_layout);
        siteNumTv = findViewById(R.id.site_num_tv);
        allActivityNumTv = findViewById(R.id.all_activity_num_tv);
        myActivityNumTv = findViewById(R.id.my_activity_num_tv);
        siteVpLayout = findViewById(R.id.site_vp_layout);
        activityVpLayout = findViewById(R.id.activity_vp_layout);
        siteVp = findViewById(R.id.site_vp);
        activityVp = findViewById(R.id.activity_vp);
        siteRv = findViewById(R.id.site_rv);
        allActivityRv = findViewById(R.id.all_activity_rv);
        myActivityRv = findViewById(R.id.my_activity_rv);

        siteDetailsLayout = findViewById(R.id.site_details_layout);
        siteDetailsNameTv = findViewById(R.id.site_details_name_tv);
        siteDetailsCloseTv = findViewById(R.id.site_details_close_tv);
        siteFacilityGv = findViewById(R.id.site_facility_gv);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("阵地");
        setViewClick(backLayout, serviceAreaTv, siteTabLayout, allActivityTabLayout, myActivityTabLayout, siteDetailsCloseTv);

        initTabView();
        initListView();
        changeTab(0);
        // Tabs and adapters are set up before queryAllData, because the response handlers write to
        // the adapters and tab info objects.
        queryAllData();
    }

    /**
     * 三个tab：站点（带卡片）、全部活动（带卡片）、我的活动
     */
    private void initTabView() {
        ServiceBottomViewPageAdapter siteVpAdapter = new ServiceBottomViewPageAdapter(CTX, adapterCallBack);
        siteVp.setAdapter(siteVpAdapter);
        siteTabViewInfo = new ServiceTabViewInfo();
        siteTabViewInfo.setContext(CTX);
        siteTabViewInfo.setTabView(siteTabLayout);
        siteTabViewInfo.setShowTabNumView(siteNumTv);
        siteTabViewInfo.setListView(siteRv);
        siteTabViewInfo.setViewPager(siteVp);
        siteTabViewInfo.setVpParentView(siteVpLayout);
        siteTabViewInfo.setServiceBottomViewPageAdapter(siteVpAdapter);

        ServiceBottomViewPageAdapter activityVpAdapter = new ServiceBottomViewPageAdapter(CTX, adapterCallBack);
        activityVp.setAdapter(activityVpAdapter);
        activityTabViewInfo = new ServiceTabViewInfo();
        activityTabViewInfo.setContext(CTX);
        activityTabViewInfo.setTabView(allActivityTabLayout);
        activityTabViewInfo.setShowTabNumView(allActivityNumTv);
        activityTabViewInfo.setListView(allActivityRv);
        activityTabViewInfo.setViewPager(activityVp);
        activityTabViewInfo.setVpParentView(activityVpLayout);
        activityTabViewInfo.setServiceBottomViewPageAdapter(activityVpAdapter);

        // The my-activities tab gets no ViewPager or card adapter, and nothing calls setVpData on
        // it.
        myActivityTabViewInfo = new ServiceTabViewInfo();
        myActivityTabViewInfo.setContext(CTX);
        myActivityTabViewInfo.setTabView(myActivityTabLayout);
        myActivityTabViewInfo.setShowTabNumView(myActivityNumTv);
        myActivityTabViewInfo.setListView(myActivityRv);

        // Added in the order of the indices onViewClick passes to changeTab: 0 is sites, 1 is all
        // activities, 2 is my activities.
        tabViewInfoList.add(siteTabViewInfo);
        tabViewInfoList.add(activityTabViewInfo);
        tabViewInfoList.add(myActivityTabViewInfo);
    }

    private void initListView() {
        // Each adapter starts on its field list, and later responses pass in the current list. All
        // three adapters share mapItemClick.
        siteAdapter = new AppRecycleAdapter(CTX, siteList, AdapterEnum.Service_Site_List);
        siteAdapter.setOnBaseItemClick(mapItemClick);
        siteRv.setLayoutManager(new LinearLayoutManager(CTX));
        siteRv.setAdapter(siteAdapter);

        allActivityAdapter = new AppRecycleAdapter(CTX, allActivityList, AdapterEnum.Service_All_Activity);
        allActivityAdapter.setOnBaseItemClick(mapItemClick);
        allActivityRv.setLayoutManager(new LinearLayoutManager(CTX));
        allActivityRv.setAdapter(allActivityAdapter);

        myActivityAdapter = new AppRecycleAdapter(CTX, myActivityList, AdapterEnum.Service_My_Activity);
        myActivityAdapter.setOnBaseItemClick(mapItemClick);
        myActivityRv.setLayoutManager(new LinearLayoutManager(CTX));
        myActivityRv.setAdapter(myActivityAdapter);
    }

    private void changeTab(int index) {
        for (int i = 0; i < tabViewInfoList.size(); i++) {
            if (i == index) {
                tabViewInfoList.get(i).setSelectStatus();
            } else {
                tabViewInfoList.get(i).setDefaultStatus();
            }
        }
        // Switching tab always hides the site details panel, even when the same tab is clicked
        // again.
        siteDetailsLayout.setVisibility(View.GONE);
    }

    /**
     * 按用户选择的地区查询站点和活动，我的活动按登录用户查询
     */
    private void queryAllData() {
        // The area comes from the app-wide query address. isAreaChanged must be computed before
        // areaCode is overwritten, because backMapV2Data reads it when the site response arrives.
        QueryAddressInfo queryAddressInfo = UnionApplication.getInstance().getAppQueryAddressInfo();
        String newAreaCode = queryAddressInfo.getServiceAreaCode();
        // A null code counts as "". For example, with nothing stored and a null new code, the area
        // counts as unchanged, yet the diff against an empty siteList still adds every site.
        isAreaChanged = !StringUtils.backDefaultStr(newAreaCode, "").equals(areaCode);
        areaCode = StringUtils.backDefaultStr(newAreaCode, "");
        serviceAreaTv.setText(queryAddressInfo.getServiceAreaName());

        // Only the site query shows the loading indicator. Each response is handled by its request
        // name in doAfterRequestSuccess.
        needLoadingRequest(AllRequestApplication.getSiteList,
                new MessageInfo("areaCode", areaCode),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        noNeedLoadingRequest(AllRequestApplication.getAllActivityList,
                new MessageInfo("areaCode", areaCode),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        // The only one of the three queries sent without areaCode.
        noNeedLoadingRequest(AllRequestApplication.getMyActivityList,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void querySiteDetails(SiteInfo.SiteItemInfo itemInfo) {
        // The name appears at once. The details panel becomes visible only when the details
        // response arrives.
        siteDetailsNameTv.setText(itemInfo.getName());
        needLoadingRequest(AllRequestApplication.getSiteDetails,
                new MessageInfo("id", itemInfo.getId()),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * 对比当前站点得到需要新增和移除的站点；地区改变时 updateTime 为 "0"，全部重新加载
     */
    private ServiceMapV2Data backMapV2Data(List<SiteInfo.SiteItemInfo> newList) {
        ServiceMapV2Data mapV2Data = new ServiceMapV2Data();
        List<SiteInfo.SiteItemInfo> addList = new ArrayList<>();
        List<SiteInfo.SiteItemInfo> removeList = new ArrayList<>();
        // Full reload: updateTime "0" is the marker that showMapData checks before clearing
        // siteList.
        if (isAreaChanged) {
            mapV2Data.setUpdateTime("0");
            addList.addAll(newList);
        } else {
            // Incremental update: sites are matched by id in both directions. For example, old ids
            // {a,b} and new ids {b,c} give add [c] and remove [a], and b keeps the object already
            // in siteList.
            mapV2Data.setUpdateTime(DateUtil.formatDate(new Date()));
            for (SiteInfo.SiteItemInfo newItem : newList) {
                if (null == findSite(siteList, newItem.getId())) {
                    addList.add(newItem);
                }
            }
            for (SiteInfo.SiteItemInfo oldItem : siteList) {
                if (null == findSite(newList, oldItem.getId())) {
                    removeList.add(oldItem);
                }
            }
        }
        mapV2Data.setAddList(addList);
        mapV2Data.setRemoveList(removeList);
        return mapV2Data;
    }

    private SiteInfo.SiteItemInfo findSite(List<SiteInfo.SiteItemInfo> list, String id) {
        for (SiteInfo.SiteItemInfo itemInfo : list) {
            // Items with a null id never match. In the diff, a new null-id site is always added
            // and an old null-id site is always removed.
            if (itemInfo.getId() != null && itemInfo.getId().equals(id)) {
                return itemInfo;
            }
        }
        return null;
    }

    /**
     * 更新站点：列表、卡片（地图上的点）和数量
     */
    private void showMapData(ServiceMapV2Data mapV2Data) {
        // "0" marks a full reload. Otherwise the timestamp is saved and the removed sites are
        // dropped; they are the same instances taken from siteList, so remove finds them.
        if ("0".equals(mapV2Data.getUpdateTime())) {
            siteList.clear();
        } else {
            saveDataUtil().saveString(AppConfig.serviceMapUpDateTime, mapV2Data.getUpdateTime());
            for (SiteInfo.SiteItemInfo removeItem : mapV2Data.getRemoveList()) {
                siteList.remove(removeItem);
            }
        }
        // Additions go to the end, so after an incremental update new sites follow the ones kept.
        siteList.addAll(mapV2Data.getAddList());

        // Cards are rebuilt from the whole list every time, so card i is siteList item i.
        // setVpData then receives 0 as the start index.
        siteRegionList = new ArrayList<>();
        for (SiteInfo.SiteItemInfo itemInfo : siteList) {
            siteRegionList.add(backRegionItem(itemInfo.getName(), itemInfo));
        }
        siteAdapter.setAdapterNewListData(siteList, false);
        siteTabViewInfo.setShowNum(siteList.size() + "");
        siteTabViewInfo.setVpData(siteRegionList, 0);
    }

    /**
     * 地图上的点：标题和对应的站点或活动
     * 站点/活动的bean中尚无经纬度字段，位置记为0；地图画布未绘制，点只用于底部卡片
     */
    private RegionItem backRegionItem(String title, Object otherData) {
        RegionItem regionItem = new RegionItem(0, 0, title);
        regionItem.setOtherData(otherData);
        return regionItem;
    }

    /**
     * 底部卡片上的点击：站点详情、导航、电话，活动定位到列表
     */
    AdapterCallBack adapterCallBack = (key, data) -> {
        // Site payloads dispatch on the key: the item click opens details, the address key opens
        // the navigation chooser, and the phone key opens the dialer. Any other payload reacts
        // only to the all-activity click key.
        if (data instanceof SiteInfo.SiteItemInfo) {
            SiteInfo.SiteItemInfo itemInfo = (SiteInfo.SiteItemInfo) data;
            if (AppConfig.SERVICE_MAP_ITEM_CLICK.equals(key)) {
                querySiteDetails(itemInfo);
            } else if (AppConfig.SERVICE_MAP_ITEM_ADDRESS.equals(key)) {
                showNavigationDialog(itemInfo.getShowAddress());
            } else if (AppConfig.SERVICE_MAP_ITEM_PHONE.equals(key)) {
                // Opens the dialer through startSysUrl with a tel: URI built from the site's
                // phone.
                startSysUrl("tel:" + itemInfo.getPhone(), true);
            }
        } else if (AppConfig.SERVICE_ALL_ACTIVITY_ITEM_CLICK.equals(key)) {
            // indexOf matches because the cards hold the same RecordsBean instances as
            // allActivityList. After a newer response replaces that list, an old instance gives -1
            // and nothing scrolls.
            int position = allActivityList.indexOf(data);
            if (position >= 0) {
                allActivityRv.scrollToPosition(position);
            }
        }
    };

    /**
     * 列表点击：在卡片中显示该站点或活动
     */
    OnBaseItemClick mapItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object itemInfo) {
            // The row position is used as the card index, which works because the cards are built
            // in list order.
            if (itemInfo instanceof SiteInfo.SiteItemInfo) {
                siteTabViewInfo.setVpData(siteRegionList, position);
                siteTabViewInfo.setShowVpView();
                // Selecting a site row also requests its details, so the details panel opens after
                // the response.
                querySiteDetails((SiteInfo.SiteItemInfo) itemInfo);
            } else if (itemInfo instanceof ServiceAllActivityData.RecordsBean) {
                activityTabViewInfo.setVpData(activityRegionList, position);
                activityTabViewInfo.setShowVpView();
            }
        }

        @Override
        public void onItemViewClick(int position, Object itemInfo, Object viewTag) {
            if (itemInfo instanceof SiteInfo.SiteItemInfo) {
                // Child-view clicks in a site row reuse the card callback, with the view tag as
                // the key. Child clicks in other rows are ignored.
                adapterCallBack.onChildViewClick(viewTag + "", itemInfo);
            }
        }

        @Override
        public void onItemLongClick(int position, Object itemInfo) {
        }
    };

    private void showNavigationDialog(String address) {
        // Kept in a field because the chooser result arrives later, in onOtherClicked.
        navigationAddress = address;
        showChoosePicDialog(AppConfig.SHOW_APP_MAP_LIST, AppConfig.SHOW_APP_MAP);
    }

    @Override
    public void onOtherClicked(int listenerFields, int listenerFrom) {
        super.onOtherClicked(listenerFields, listenerFrom);
        if (AppConfig.SHOW_APP_MAP == listenerFrom) {
            closeDialog();
            try {
                // The address is URL-encoded as UTF-8 before it goes into the query string. A
                // listenerFields value outside 0 to 2 launches nothing.
                String address = URLEncoder.encode(navigationAddress, "UTF-8");
                //0 高德地图 1 腾讯地图 2 百度地图
                if (0 == listenerFields) {
                    startSysUrl("amapuri://poi?sourceApplication=gsapp&keywords=" + address, true);
                } else if (1 == listenerFields) {
                    startSysUrl("qqmap://map/search?keyword=" + address + "&referer=gsapp", true);
                } else if (2 == listenerFields) {
                    startSysUrl("baidumap://map/geocoder?src=gsapp&address=" + address, true);
                }
            } catch (Exception e) {
                // Encoding or launch failures are printed only, and the dialog is already closed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view == backLayout) {
            finish();
        } else if (view == serviceAreaTv) {
            // The result is handled in onActivityResult, which requeries on CHOOSE_AREA_CODE.
            appStartActivityForResult(new Intent(CTX, AppChooseAreaActivity.class), AppConfig.RequestCode);
        } else if (view == siteTabLayout) {
            changeTab(0);
        } else if (view == allActivityTabLayout) {
            changeTab(1);
        } else if (view == myActivityTabLayout) {
            changeTab(2);
        } else if (view == siteDetailsCloseTv) {
            siteDetailsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        super.doAfterRequestSuccess(application, resultData);
        try {
            if (AllRequestApplication.getSiteList.equals(application)) {
                SiteInfo siteInfo = FastJsonUtils.jsonToBean(resultData, SiteInfo.class);
                List<SiteInfo.SiteItemInfo> newList = new ArrayList<>();
                // A null body or empty list becomes an empty newList. On a full reload this clears
                // all sites, and in diff mode it removes every current site.
                if (siteInfo != null && ListUtils.listIsHasData(siteInfo.getList())) {
                    newList.addAll(siteInfo.getList());
                }
                showMapData(backMapV2Data(newList));
            } else if (AllRequestApplication.getAllActivityList.equals(application)) {
                ServiceAllActivityData allActivityData = FastJsonUtils.jsonToBean(resultData, ServiceAllActivityData.class);
                // A new list on each response. allActivityAdapter receives it through
                // setAdapterNewListData, and adapterCallBack's indexOf then searches it.
                allActivityList = new ArrayList<>();
                if (allActivityData != null && ListUtils.listIsHasData(allActivityData.getRecords())) {
                    allActivityList.addAll(allActivityData.getRecords());
                }
                activityRegionList = new ArrayList<>();
                for (ServiceAllActivityData.RecordsBean recordsBean : allActivityList) {
                    activityRegionList.add(backRegionItem(recordsBean.getTitle(), recordsBean));
                }
                allActivityAdapter.setAdapterNewListData(allActivityList, false);
                activityTabViewInfo.setShowNum(allActivityList.size() + "");
                // The count and cards follow the fresh list, and the cards start at index 0.
                activityTabViewInfo.setVpData(activityRegionList, 0);
            } else if (AllRequestApplication.getMyActivityList.equals(application)) {
                ServiceMyActivityData myActivityData = FastJsonUtils.jsonToBean(resultData, ServiceMyActivityData.class);
                myActivityList = new ArrayList<>();
                if (myActivityData != null && ListUtils.listIsHasData(myActivityData.getList())) {
                    myActivityList.addAll(myActivityData.getList());
                }
                // My activities get no cards; only the list and the count change.
                myActivityAdapter.setAdapterNewListData(myActivityList, false);
                myActivityTabViewInfo.setShowNum(myActivityList.size() + "");
            } else if (AllRequestApplication.getSiteDetails.equals(application)) {
                SiteDetailsInfo siteDetailsInfo = FastJsonUtils.jsonToBean(resultData, SiteDetailsInfo.class);
                List<SiteDetailsInfo.ServiceFacilityListBean> facilityList = new ArrayList<>();
                if (siteDetailsInfo != null && ListUtils.listIsHasData(siteDetailsInfo.getServiceFacilityList())) {
                    facilityList.addAll(siteDetailsInfo.getServiceFacilityList());
                }
                // A new adapter is built for each details response, and the panel is shown even
                // when the facility list is empty.
                siteFacilityGv.setAdapter(new ServiceFacilityAdapter(CTX, facilityList));
                siteDetailsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any parse or view failure is printed, and the rest of that response's handling is
            // skipped.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode. queryAllData re-reads the area, so
        // isAreaChanged decides between a full reload and a diff.
        if (AppConfig.CHOOSE_AREA_CODE == resultCode) {
            //选择地区后重新查询
            queryAllData();
        }
    }
}

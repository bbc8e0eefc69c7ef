/*
 * Shows a screen for picking a service area, with a grid of all areas read from a bundled JSON
 * asset and a grid of recently picked areas kept in preferences under one key. initBundleData
 * reads the saved recent list and puts the home screen's current area at its front. initView then
 * loads the asset through doAfterRequestSuccess into initAllRy, which reads that list, so
 * initBundleData must run first. Tapping an area in either grid writes it into the shared address
 * object, moves it to the front of the recent list, saves the list as JSON and closes with
 * AppConfig.CHOOSE_AREA_CODE.
 */
package com.dalrevex.gsapp.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AreaLocalInfo;
import com.dalrevex.gsapp.bean.QueryAddressInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;

import java.util.ArrayList;
import java.util.List;

/*区域选择*/
public class AppChooseAreaActivity extends AppBaseActivity {

    private TextView titleLineTv;

    private TextView topTitleCenterTv;
    private ImageView topTitleLeftBackIv;
    private ImageView topTitleLeftCloseIv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private View appStatusBarView;
    private MyRecycleView recentlyAreaView;
    private MyRecycleView allAreaView;

    /**
     * Shared address object from UnionApplication. When it is null, no current area is added to
     * the recent list and no recent item is marked selected.
     */
    QueryAddressInfo queryAddressInfo;//首页地点

    /**
     * Recent areas, newest first. The list is persisted only on a tap, so the current area added
     * in initBundleData is not saved if the user leaves without choosing.
     */
    List<AreaLocalInfo> saveList;//保存最新数据

    /**
     * Column count used by both grids and by their spacing decorations.
     */
    private int columnNum = 4;
    /**
     * Preference key under which the recent list is stored as JSON.
     */
    private String saveKey = "old_choose_data";

    @Override
    public void initBundleData() {
        queryAddressInfo = UnionApplication.getInstance().getAppQueryAddressInfo();
        String oldTypeStr = PreferenceUtil.getInstance().getString(saveKey, "");
        try {
            saveList = FastJsonUtils.backList(oldTypeStr, AreaLocalInfo.class);
            if(queryAddressInfo != null) {
                AreaLocalInfo areaLocalInfo = new AreaLocalInfo();
                // Builds the entry for the current area from the home address, passing the
                // location and service values through StringUtils.backDefaultStr.
                areaLocalInfo.setAreaCode(StringUtils.backDefaultStr(queryAddressInfo.getLocationAreaCode(), queryAddressInfo.getServiceAreaCode()));
                areaLocalInfo.setAreaName(StringUtils.backDefaultStr(queryAddressInfo.getLocationAreaName(), queryAddressInfo.getServiceAreaName()));
                // For an existing list, any entry with the same code is dropped and the current
                // area goes in at index 0, so it appears once and first. Example: saved [B,A,C]
                // with current A removes index 1 and gives [A,B,C].
                if (ListUtils.listIsHasData(saveList)) {
                    /*去重后放入第一位 */
                    int repeatIndex = -1;
                    for (int i = 0; i < saveList.size(); i++) {
                        if (saveList.get(i).getAreaCode().equals(areaLocalInfo.getAreaCode())) {
                            repeatIndex = i;
                            break;
                        }
                    }
                    if (repeatIndex > -1) {
                        saveList.remove(repeatIndex);
                    }
                    saveList.add(0, areaLocalInfo);
                } else {
                    /*也没有数据，加入*/
                    if (saveList == null) {
                        saveList = new ArrayList<>();
                    }
                    saveList.add(areaLocalInfo);
                }
            }
        } catch (Exception e) {
            LogUtil.showLog("initBundleData", e.getMessage());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_choose_area_layout;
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
        recentlyAreaView = findViewById(R.id.recently_area_view);
        allAreaView = findViewById(R.id.all_area_view);
        topTitleLeftCloseIv.setVisibility(View.GONE);//显示后退
        topTitleLeftBackIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                finish();
            }
        });
        // Sizes the placeholder view to the status bar height so the title sits below it.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("选择地区");
        // The data is parsed and both grids are filled synchronously, before initView returns.
        queryAllAreaData();
    }

    private void initAllRy(List<AreaLocalInfo> areaLocalInfoList) {
        // The all-areas grid is set up only when the parsed list has items; the recent grid below
        // is set up independently of it.
        if (!ListUtils.listIsEmpty(areaLocalInfoList)) {
            AppRecycleAdapter appRecycleAdapter = new AppRecycleAdapter(CTX, areaLocalInfoList, AdapterEnum.Choose_Area);
            appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            allAreaView.addItemDecoration(new GridSpacingItemDecoration(columnNum, 20, false));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CTX, columnNum);
            allAreaView.setLayoutManager(gridLayoutManager);
            allAreaView.setAdapter(appRecycleAdapter);
        }
        if (ListUtils.listIsHasData(saveList)) {
            // Without the home address, no recent item is marked or updated, but the grid is still
            // shown.
            if (queryAddressInfo != null) {
                for (AreaLocalInfo saveAreaInfo : saveList) {
                    // An entry is marked selected when its code, turned into a string ("null" for
                    // a null code), equals the current service area code.
                    boolean isSelect = (saveAreaInfo.getAreaCode() + "").equals(queryAddressInfo.getServiceAreaCode());
                    for(AreaLocalInfo localInfo:areaLocalInfoList){
                        // Connection state is copied from the full list by matching area name, not
                        // code, so a saved entry whose name is absent keeps its stored state.
                        if(localInfo.getAreaName().equals(saveAreaInfo.getAreaName())){
                            saveAreaInfo.setConnectState(localInfo.getConnectState());
                        }
                    }
                    saveAreaInfo.setIsShowLeft(isSelect);
                }
            }
            AppRecycleAdapter oldRecycleAdapter = new AppRecycleAdapter(CTX, saveList, AdapterEnum.Choose_Area);
            oldRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            recentlyAreaView.addItemDecoration(new GridSpacingItemDecoration(columnNum, 20, false));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CTX, columnNum);
            recentlyAreaView.setLayoutManager(gridLayoutManager);
            recentlyAreaView.setAdapter(oldRecycleAdapter);
        }
    }

    /**
     * Both grids share this listener, so a tap in the recent grid and a tap in the full grid take
     * the same path.
     */
    OnBaseItemClick onBaseItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object data) {//地点选择
            // Data that is not an AreaLocalInfo is ignored and the screen stays open.
            if (data instanceof AreaLocalInfo) {
                AreaLocalInfo areaInfo = (AreaLocalInfo) data;
                if (queryAddressInfo != null) {
                    // Only the service code and name change; the location fields are left as they
                    // were. Storing the object back in UnionApplication makes the choice visible
                    // to other screens.
                    queryAddressInfo.setServiceAreaCode(areaInfo.getAreaCode());
                    queryAddressInfo.setServiceAreaName(areaInfo.getAreaName());
                    UnionApplication.getInstance().setQueryAddressInfo(queryAddressInfo);
                }
                if (saveList != null && !ListUtils.listIsEmpty(saveList)) {
                    for (AreaLocalInfo areaLocalInfo : saveList) {
                        if (areaLocalInfo != null) {
                            // Unlike initBundleData, an entry counts as already present only when
                            // both code and name match; it moves to the front below.
                            if ((areaInfo.getAreaCode()).equals(areaLocalInfo.getAreaCode())) {
                                if ((areaInfo.getAreaName()).equals(areaLocalInfo.getAreaName())) {
                                    saveList.remove(areaLocalInfo);
                                    break;
                                }
                            }
                        }
                    }
                    // The newest area leads, as initBundleData puts the current area first, so
                    // the trim below keeps the newest.
                    saveList.add(0, areaInfo);
                    // Keeps only the first three. Example: [A,B,C] picking D gives [D,A,B,C], then
                    // subList(0,3) gives [D,A,B].
                    if (saveList.size() > 3) {
                        saveList = saveList.subList(0, 3);
                    }
                } else {
                    // With no saved list yet, the picked area becomes a one-item list.
                    saveList = new ArrayList<>();
                    saveList.add(areaInfo);
                }
                // Stored as JSON under saveKey; the next initBundleData reads it back.
                PreferenceUtil.getInstance().saveString(saveKey, FastJsonUtils.listToJSONString(saveList));
                // This result code lets the caller tell a completed choice from the back arrow,
                // which finishes without setting a result.
                setResult(AppConfig.CHOOSE_AREA_CODE);
                AppChooseAreaActivity.this.finish();
            }
        }

        @Override
        public void onItemLongClick(int position, Object data) {

        }

        @Override
        public void onItemViewClick(int position, Object data, Object extraData) {

        }
    };

    private void queryAllAreaData() {
        // Reads the bundled area list and feeds it through doAfterRequestSuccess under the
        // getAreaList tag, the same path a network response with that tag takes.
        String dataStr = JSONUtils.getAssetsJsonStringData(CTX, "gsAreaData.json");
        doAfterRequestSuccess(AllRequestApplication.getAreaList, dataStr);
    }

    @Override
    public void doAfterRequestSuccess(String requestTag, String requestData) {
        super.doAfterRequestSuccess(requestTag, requestData);
        try {
            // Other tags reach only the base handler.
            if (AllRequestApplication.getAreaList.equals(requestTag)) {
                // A parse failure falls into the empty catch, so initAllRy is not called and both
                // grids stay empty.
                List<AreaLocalInfo> areaLocalInfoList = FastJsonUtils.backList(requestData, AreaLocalInfo.class);
                initAllRy(areaLocalInfoList);
            }
        } catch (Exception e) {
        }
    }

}

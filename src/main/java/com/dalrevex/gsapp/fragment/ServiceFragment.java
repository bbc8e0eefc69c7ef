/*
 * Shows every service hall icon from the home data in a four-column grid, under a title bar padded
 * by the status bar height. queryService fetches the home data, and both its success and failure
 * callbacks go through initShowRv. initShowRv builds the adapter on the first result and only
 * swaps its data later. When there are no icons, the empty notice is shown; tapping it shows the
 * loading layer and queries again, while the back area asks the host to close.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部服务：首页服务大厅的全部图标
 */
public class ServiceFragment extends AppBaseFragment {

    private View appStatusBarView;
    private View backLayout;
    private TextView topTitleCenterTv;
    private MyRecycleView serviceRv;
    private TextView serviceEmptyTv;
    private AppRecycleAdapter appRecycleAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_service;
    }

    @Override
    public void initView() {
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
        backLayout = rootView.findViewById(R.id.back_layout);
        topTitleCenterTv = rootView.findViewById(R.id.top_title_center_tv);
        serviceRv = rootView.findViewById(R.id.service_rv);
        serviceEmptyTv = rootView.findViewById(R.id.service_empty_tv);

        // Gives the spacer view the status bar height so the title bar is drawn below it.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topTitleCenterTv.setText("全部服务");
        setViewClick(backLayout, serviceEmptyTv);
        queryService();
    }

    private void queryService() {
        noLoadingRequest(AllRequestApplication.queryAppHome,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == backLayout) {
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.FragmentCloseType, null);
        } else if (view == serviceEmptyTv) {
            // The loading layer is shown here by hand because queryService requests through
            // noLoadingRequest.
            showLoadingView();
            queryService();
        }
    }

    private void initShowRv(AppHomeDataInfo appHomeDataInfo) {
        // A null response, which is how a failure arrives, gives a null list that is replaced by
        // an empty one. Unlike the notice list, the grid stays visible and only the empty notice
        // toggles.
        List<AppHomeDataInfo.ServiceHallIconsBean> serviceList = null == appHomeDataInfo ? null : appHomeDataInfo.getServiceHallIcons();
        if (ListUtils.listIsEmpty(serviceList)) {
            serviceList = new ArrayList<>();
            serviceEmptyTv.setVisibility(View.VISIBLE);
        } else {
            serviceEmptyTv.setVisibility(View.GONE);
        }
        // Built once so the item listener and grid layout are set a single time; later results
        // only replace the adapter's data.
        if (appRecycleAdapter == null) {
            appRecycleAdapter = new AppRecycleAdapter(CTX, serviceList, AdapterEnum.Home_Service_Action);
            // 点击由基类统一处理：统计 + 跳转
            appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            serviceRv.setLayoutManager(new GridLayoutManager(CTX, 4));
            serviceRv.setAdapter(appRecycleAdapter);
        } else {
            appRecycleAdapter.setAdapterNewListData(serviceList, false);
        }
    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        super.doAfterRequestSuccess(application, resultData);
        try {
            if (AllRequestApplication.queryAppHome.equals(application)) {
                initShowRv(FastJsonUtils.jsonToBean(resultData, AppHomeDataInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doAfterRequestFail(String application, Object resultCode, String data) {
        super.doAfterRequestFail(application, resultCode, data);
        if (AllRequestApplication.queryAppHome.equals(application)) {
            initShowRv(null);
        }
    }
}

/*
 * Searches the service hall entries of the home data by name, with no server query of its own. The
 * home data is requested once when the view is built and kept in allServiceList. Each tap on the
 * search button filters that list locally into a new searchList, hands it to the grid adapter and
 * toggles the empty notice. The back area asks the host activity to close the fragment.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;
import android.widget.EditText;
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
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：按名称搜索首页服务大厅的服务
 */
public class SearchFragment extends AppBaseFragment {

    private View appStatusBarView;
    private View backLayout;
    private EditText searchEt;
    private TextView searchTv;
    private MyRecycleView searchRv;
    private TextView searchEmptyTv;
    private AppRecycleAdapter appRecycleAdapter;
    //全部服务，搜索在其中按名称过滤
    private List<AppHomeDataInfo.ServiceHallIconsBean> allServiceList = new ArrayList<>();
    /**
     * Starts empty so the adapter created in initView has a non-null list before any search runs.
     */
    private List<AppHomeDataInfo.ServiceHallIconsBean> searchList = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    public void initView() {
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
        backLayout = rootView.findViewById(R.id.back_layout);
        searchEt = rootView.findViewById(R.id.search_et);
        searchTv = rootView.findViewById(R.id.search_tv);
        searchRv = rootView.findViewById(R.id.search_rv);
        searchEmptyTv = rootView.findViewById(R.id.search_empty_tv);

        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        setViewClick(backLayout, searchTv);

        appRecycleAdapter = new AppRecycleAdapter(CTX, searchList, AdapterEnum.Home_Service_Action);
        appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
        // Four icons per row.
        searchRv.setLayoutManager(new GridLayoutManager(CTX, 4));
        searchRv.setAdapter(appRecycleAdapter);

        // Loads the home data without the loading layer. If the request fails or returns no icons,
        // allServiceList stays empty and every search shows the empty notice.
        noLoadingRequest(AllRequestApplication.queryAppHome,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == backLayout) {
            // The host decides how to close on FragmentCloseType; no data is passed.
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.FragmentCloseType, null);
        } else if (view == searchTv) {
            toSearch(searchEt.getText().toString().trim());
        }
    }

    private void toSearch(String searchName) {
        // Blank input shows a toast and leaves the previous results on screen.
        if (StringUtils.isStringToNUll(searchName)) {
            showToast("请输入搜索内容");
            return;
        }
        // A fresh list is built for each search, so results never accumulate across searches.
        searchList = new ArrayList<>();
        for (AppHomeDataInfo.ServiceHallIconsBean iconsBean : allServiceList) {
            // A plain case-sensitive substring match that skips null entries and null names:
            // searching Query matches Tax Query but not tax query.
            if (iconsBean != null && iconsBean.getName() != null && iconsBean.getName().contains(searchName)) {
                searchList.add(iconsBean);
            }
        }
        searchEmptyTv.setVisibility(ListUtils.listIsEmpty(searchList) ? View.VISIBLE : View.GONE);
        appRecycleAdapter.setAdapterNewListData(searchList, false);
    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        super.doAfterRequestSuccess(application, resultData);
        try {
            if (AllRequestApplication.queryAppHome.equals(application)) {
                AppHomeDataInfo appHomeDataInfo = FastJsonUtils.jsonToBean(resultData, AppHomeDataInfo.class);
                // Only a response with icons replaces the list, so an empty response keeps the
                // previous entries.
                if (appHomeDataInfo != null && ListUtils.listIsHasData(appHomeDataInfo.getServiceHallIcons())) {
                    allServiceList = appHomeDataInfo.getServiceHallIcons();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

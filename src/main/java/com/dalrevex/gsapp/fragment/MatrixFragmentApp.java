/*
 * Builds a screen with a status-bar-height top bar, a search field and sliding tabs with one
 * MatrixTypeFragment page per channel group. getNetData fetches the group list. The first response
 * creates the pages, with tab titles taken from typeDesc, and each tab selection pushes that
 * group's items into its page. A page's pull-to-refresh calls back through
 * fragmentCallBackToFragment; this refetches, and from then on responses only refill the selected
 * page instead of rebuilding the pager. Search text and onRefreshFragment calls are passed on to
 * every page.
 */
package com.dalrevex.gsapp.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.FragmentAdapter;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.HomeChannelInfo;
import com.dalrevex.gsapp.mvp.imp.FragmentCallBackToFragment;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatrixFragmentApp extends AppBaseFragment {

    private LinearLayout matrixTopView;

    private View matrixTopBarView;

    private SlidingTabLayout matrixTabLayout;

    private RelativeLayout matrixTopSearchView;

    private EditText matrixTopSearchEt;

    private ViewPager matrixTabVp;

    /**
     * Created in initBundleData. Pages are added in the same order as homeChannelInfoList, so
     * index i of both lists refers to the same group.
     */
    private List<AppBaseFragment> viewList;

    private List<HomeChannelInfo> homeChannelInfoList;

    /**
     * -1 means no page has been filled yet, so the first setFragmentShowData(0) passes the change
     * check.
     */
    private int chooseIndex = -1;

    /**
     * Once a page has asked for a reload this stays true, so every later response only refills the
     * selected page.
     */
    private boolean isReloadData = false;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_matrix_layout;
    }

    @Override
    public void initView() {
        matrixTopView = rootView.findViewById(R.id.matrix_top_view);
        matrixTopBarView = rootView.findViewById(R.id.matrix_top_bar_view);
        matrixTabLayout = rootView.findViewById(R.id.matrix_tab_layout);
        matrixTopSearchView = rootView.findViewById(R.id.matrix_top_search_view);
        matrixTopSearchEt = rootView.findViewById(R.id.matrix_top_search_et);
        matrixTabVp = rootView.findViewById(R.id.matrix_tab_vp);

        matrixTopSearchEt.addTextChangedListener(textWatcher);

        setViewClick(new View[]{matrixTopSearchView});

        // The bar view is sized to the status bar height, which pushes the tabs below the status
        // bar.
        AppViewUtils.initHeightPXSize(matrixTopBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        getNetData();
    }

    @Override
    public void initBundleData() {
        viewList = new ArrayList<>();
    }

    private void initChannelVp(){
        // With no groups, the pager and tabs are hidden and no pages are created.
        if(ListUtils.listIsEmpty(homeChannelInfoList)){
            matrixTabVp.setVisibility(View.GONE);
            matrixTabLayout.setVisibility(View.GONE);
            return;
        }
        List<String> tabTitleList = new ArrayList<>();
        for(int i = 0 ; i < homeChannelInfoList.size() ; i++){
            MatrixTypeFragment matrixTypeFragment = new MatrixTypeFragment();
            // Every page shares this fragment's arguments and gets the callback, so its
            // pull-to-refresh reaches this parent.
            matrixTypeFragment.setArguments(getArguments());
            matrixTypeFragment.setFragmentCallBackToFragment(fragmentCallBackToFragment);
            viewList.add(matrixTypeFragment);
            tabTitleList.add(homeChannelInfoList.get(i).getTypeDesc());
        }
        matrixTabVp.setAdapter(new FragmentAdapter(getChildFragmentManager(), viewList));
        matrixTabLayout.setViewPager(matrixTabVp, tabTitleList.toArray(new String[0]));
        matrixTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragmentShowData(position);
            }

            @Override
            public void onTabReselect(int position) {}
        });
        // Fills the first page directly so it shows data before any tab is selected.
        setFragmentShowData(0);
    }

    /**
     * Selecting the index already shown does nothing; for example, with index 1 shown, selecting 1
     * is skipped and selecting 2 fills page 2.
     */
    private void setFragmentShowData(int chooseIndex){
        if(chooseIndex != this.chooseIndex){
            this.chooseIndex = chooseIndex;
            setFragmentShowData();
        }
    }

    private void setFragmentShowData(){
        // Copies the group's type onto each of its items before handing the list and index to the
        // matching page; the page shows type labels only for index 0.
        String type = homeChannelInfoList.get(chooseIndex).getType();
        List<HomeChannelInfo.ChannelInfo> channelInfoList = homeChannelInfoList.get(chooseIndex).getList();
        for(HomeChannelInfo.ChannelInfo channelInfo : channelInfoList){
            channelInfo.setType(type);
        }
        ((MatrixTypeFragment)viewList.get(chooseIndex)).initRecycleData(channelInfoList,chooseIndex);
    }

    /**
     * A page sends AppConfig.MatrixType from its pull-to-refresh. The refetch that follows takes
     * the reload path in doAfterRequestSuccess.
     */
    FragmentCallBackToFragment fragmentCallBackToFragment = (key, data) -> {
      if(AppConfig.MatrixType.equals(key)){
          isReloadData = true;
          getNetData();
      }
    };

    private void getNetData(){
        // Asks for channel position "2" with a limit of 12. The result arrives in
        // doAfterRequestSuccess under getHomeChannel.
        noLoadingRequest(AllRequestApplication.getHomeChannel,
                new MessageInfo("appPosition","2"),
                new MessageInfo("limit","12"),
                new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String key,String data) {
        super.doAfterRequestSuccess(key, data);
        try{
            if(AllRequestApplication.getHomeChannel.equals(key)){
                homeChannelInfoList = FastJsonUtils.backList(data,HomeChannelInfo.class);
                // The reload path keeps the existing pages and refills only the page at the
                // current chooseIndex with the newly parsed list.
                if(isReloadData){
                    setFragmentShowData();
                }else{
                    initChannelVp();
                }
            }
        }catch (Exception e){
            // Parse or cast failures are logged and reported with a toast; the existing pages stay
            // as they are.
            LogUtil.showLog("异常：",e.getMessage());
            showToast(NetworkConfig.NET_JSON_FAIL);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change sends the full text to every page, so pages that are not visible are
            // filtered too.
            String search = s.toString();
            for(AppBaseFragment appBaseFragment : viewList){
                ((MatrixTypeFragment)appBaseFragment).searchListData(search);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onRefreshFragment(Map params) {
        super.onRefreshFragment(params);
        // Passes the refresh parameters on to each page, but only when pages exist.
        if(ListUtils.listIsHasData(viewList)){
            for(AppBaseFragment appBaseFragment : viewList){
                appBaseFragment.onRefreshFragment(params);
            }
        }
    }
}

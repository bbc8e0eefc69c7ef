/*
 * Hosts the main screen: a bottom bar whose tabs come from AppFragmentHelper.backShowBarInfo, each
 * tab backed by a fragment in one container. Fragments are built by position (0 local, 2 home, 4
 * mine, the others a web page or an empty fragment), and home is shown first. Taps go through
 * changeTab. Tabs 1 and 3 open a map screen or the shop query after a login check. The other tabs
 * go to showFragment, which hides the current fragment and adds or shows the target. Indices of
 * added fragments are kept so that a login change can flag them in reloadList for refresh.
 */
package com.dalrevex.gsapp.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.map.ServiceMapActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.ActivityHelper;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.ShowBottomBarInfo;
import com.dalrevex.gsapp.fragment.AppFragmentHelper;
import com.dalrevex.gsapp.fragment.AppHomeFragment;
import com.dalrevex.gsapp.fragment.AppLocalFragment;
import com.dalrevex.gsapp.fragment.AppMyFragment;
import com.dalrevex.gsapp.fragment.NullFragmentApp;
import com.dalrevex.gsapp.fragment.WebViewFragmentApp;
import com.dalrevex.gsapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.ColorUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.BottomBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMainActivity extends AppBaseActivity {

    private LinearLayout mainBottomLayout;
    /**
     * Starts as a detached placeholder so that the first hide() in showFragment gets a non-null
     * argument. After that it holds the fragment last passed to showFragment.
     */
    private AppBaseFragment  currentFragment = new AppBaseFragment();

    private List<BottomBarLayout> barList = new ArrayList<>();
    /**
     * Position i holds the fragment for tab i as long as no bar info entry was null.
     */
    private List<AppBaseFragment> fragmentList = new ArrayList<>();//切换的Frag

    List<ShowBottomBarInfo> showBottomBarInfoList;

    /**
     * One flag per bar info entry, set when a fragment must refresh on its next show and cleared
     * after that refresh.
     */
    private List<Boolean> reloadList = new ArrayList<>();//是否需要刷新
    private FragmentManager fragmentManager;
    private AppBaseFragment homeFragment;
    /**
     * Comma-separated indices of tabs whose fragments have been added, in first-shown order, e.g.
     * "2,0,4".
     */
    private String saveRefreshIndex = "";
    private int localFragmentIndex = 0;//本地
    private int serviceIndex = 1;//服务
    private int mainFragmentIndex = 2;//首页
    private int shopFragmentIndex = 3;//商城
    private int mineFragmentIndex = 4;//我的
    /**
     * Index of the tab currently shown. It starts on home and is updated only by showFragment.
     */
    private int barClickIndex = mainFragmentIndex;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initBundleData() {
    }

    @Override
    public void initView() {
        mainBottomLayout = findViewById(R.id.main_bottom_layout);
        initBottomData();
        queryInfo();//进行一次查询
        querySchemaList();
        ActivityHelper.downloadAdvertisingImage(CTX);
    }

    /**
     * 主页 服务 我的
     */
    private void initBottomData() {
        fragmentManager = getSupportFragmentManager();
        AppFragmentHelper appFragmentHelper = new AppFragmentHelper();
        showBottomBarInfoList = appFragmentHelper.backShowBarInfo();
        if (showBottomBarInfoList != null) {
            for (int i = 0; i < showBottomBarInfoList.size(); i++) {
                ShowBottomBarInfo showBottomBarInfo = showBottomBarInfoList.get(i);
                if (showBottomBarInfo != null) {
                    List<Object> objectList = new ArrayList<>();
                    // Each icon slot prefers the remote image URL and falls back to the packaged
                    // resource when StringUtils.isStringToNUll reports the URL empty, so the list
                    // mixes strings and resource ids.
                    objectList.add(StringUtils.isStringToNUll(showBottomBarInfo.getUrl()) ? showBottomBarInfo.getSelectRes() : showBottomBarInfo.getUrl());
                    objectList.add(StringUtils.isStringToNUll(showBottomBarInfo.getDefaultImageUrl()) ? showBottomBarInfo.getDefaultRes() : showBottomBarInfo.getDefaultImageUrl());
                    List<Integer> colorList = new ArrayList<>();
                    int defaultColor = CTX.getResources().getColor(R.color.color_D9001B);
                    int selectColor = CTX.getResources().getColor(R.color.color_cccccc);
                    // ColorUtils.backColor is given the configured color along with a resource
                    // color as the second argument.
                    colorList.add(ColorUtils.backColor(showBottomBarInfo.getDefaultColor(), defaultColor));
                    colorList.add(ColorUtils.backColor(showBottomBarInfo.getSelectColor(), selectColor));
                    // The fragment kind is chosen by position, not by the bar info, so the order
                    // returned by backShowBarInfo decides which tab is home.
                    if (i == localFragmentIndex) {
                        AppLocalFragment localFragment = new AppLocalFragment();
                        localFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragmentList.add(localFragment);
                    } else if (i == mainFragmentIndex) {
                        AppHomeFragment homeFragment = new AppHomeFragment();
                        homeFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragmentList.add(homeFragment);//添加主页
                    } else if (i == mineFragmentIndex) {//我的
                        AppMyFragment myFragment = new AppMyFragment();
                        myFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragmentList.add(myFragment);//添加我的
                    } else {
                        // 除了固定样式导航以外链接 可选
                        if (StringUtils.isStringToNUll(showBottomBarInfo.getLinkUrl())) {
                            fragmentList.add(new NullFragmentApp());//代表直接打开页面 为空
                        } else {
                            WebViewFragmentApp webViewFragment = new WebViewFragmentApp();
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.bundleUrlKey, showBottomBarInfo.getLinkUrl());
                            bundle.putString(AppConfig.bundleTitle, showBottomBarInfo.getName());
                            webViewFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                            webViewFragment.setArguments(bundle);
                            fragmentList.add(webViewFragment);//添加H5页面
                        }
                    }
                    BottomBarLayout bottomBarLayout = new BottomBarLayout(CTX);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    bottomBarLayout.setLayoutParams(layoutParams);
                    bottomBarLayout.setButtonItemClick(buttonItemClick);
                    bottomBarLayout.setIndex(i);
                    bottomBarLayout.setShowDataText(showBottomBarInfo.getName(), colorList, objectList);
                    // This flag tracks the shown tab: changeTab sets it true for the target and
                    // false for the rest, so at start only home carries it.
                    bottomBarLayout.setItemClickable(i == mainFragmentIndex);
                    mainBottomLayout.addView(bottomBarLayout);
                    barList.add(bottomBarLayout);
                }
                // Added even for a null entry, so reloadList can be longer than fragmentList and
                // barList.
                reloadList.add(false);
            }
            if (fragmentList.size() > 0) {
                // Position 2 must exist, so at least three fragments are needed.
                homeFragment = fragmentList.get(barClickIndex);
            }
            showFragment(homeFragment, barClickIndex);
        }
    }

    private BottomBarLayout.ButtonItemClick buttonItemClick = index -> changeTab(index);

    private void changeTab(int index) {
        if (showBottomBarInfoList.size() > index) {
            ShowBottomBarInfo showBottomBarInfo = showBottomBarInfoList.get(index);
            // Statistics go out for every in-range tap, including the service and shop taps that
            // return early below.
            sendAppStatistics(showBottomBarInfo.getBarStatisticsType(), "");
        }
        // The service tab opens ServiceMapActivity for a result instead of switching tabs, so
        // barClickIndex and the shown fragment stay as they were.
        if (serviceIndex == index) {
            if (checkLogin()) {
                Intent intent = new Intent(AppMainActivity.this, ServiceMapActivity.class);
                appStartActivityForResult(intent, AppConfig.RequestCode);
            }
            return;
        }
        if (shopFragmentIndex == index) {//商城 单独
            if (checkLogin()) {
                queryShopUrl();
            }
            return;
        }
        // Indexes barList with the same i as fragmentList, so the two lists must be the same
        // length.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                barList.get(i).setItemClickable(true);
                showFragment(fragmentList.get(i), i);
            } else {
                barList.get(i).setItemClickable(false);
            }
        }

    }


    /***
     * function:显示Fragment ---
     */
    private void showFragment(AppBaseFragment fragment,int fragmentShowIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment with no callback yet gets the shared one here.
        if(fragment.getFragmentCallBackToActivity() ==null) {
            fragment.setFragmentCallBackToActivity(backCallBackToActivity());
        }
        if (!fragment.isAdded()) {//未添加
            // Records each index only on its first add. Example: showing 2, then 0, then 2 again
            // leaves "2,0".
            if(!saveRefreshIndex.contains(""+fragmentShowIndex)) {//之前未添加过 - 后面点击的不显示入栈
                if(StringUtils.isStringToNUll(saveRefreshIndex)){
                    saveRefreshIndex = ""+fragmentShowIndex;
                }else{
                    saveRefreshIndex = saveRefreshIndex +","+fragmentShowIndex;
                }
            }
            // The tag is the class name plus the index, so two tabs using the same fragment class
            // still get distinct tags.
            transaction.hide(currentFragment).add(R.id.add_fragment_frameLayout, fragment,fragment.getClass().getName()+fragmentShowIndex);
        } else {
            transaction.hide(currentFragment).show(fragment);
            // A refresh flagged by onActivityResult runs only when an already-added fragment is
            // shown again, and the flag is then cleared so it runs once.
            if(reloadList.get(fragmentShowIndex)){//需要刷新
                refresh(AppConfig.HomeRefreshAction,fragmentShowIndex);
                reloadList.set(fragmentShowIndex,false);
            }
        }
        currentFragment = fragment;
        // commitAllowingStateLoss lets the switch proceed even after the activity state is saved,
        // though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        this.barClickIndex = fragmentShowIndex;
    }


    /**
     * Time of the last back press that showed the exit toast. It starts at 0 so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // 当页面属于系统web前进功能 添加判断 否则一般可不干涉
            if(currentFragment.canGoBack()){
                currentFragment.goBack();
            }else{
                // Double press to exit. A press at t shows the toast and stores t; a second press
                // at t+1500 ms exits, while one at t+2500 ms shows the toast again and stores the
                // new time.
                if((System.currentTimeMillis()- exitTime) > 2000L){
                    showToast("再按一次退出APP");
                    exitTime = System.currentTimeMillis();
                }else{
                    toCloseAllAndExitApp();
                }
            }
            // Back is always consumed here and never reaches super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showPicFromCamera(int type, String picPath) {
        super.showPicFromCamera(type, picPath);
        if(currentFragment != null){
            // Forwards the camera result to the visible fragment only.
            currentFragment.showPicFromCamera(type,picPath);
        }
    }

    /**相机回调*/
    @Override
    public void sendH5PicUrl(Uri imageUrl) {
        super.sendH5PicUrl(imageUrl);
        if(currentFragment != null){
            // The image uri is not forwarded; the fragment gets HAVE_LIST_DIALOG with a null path.
            currentFragment.showPicFromCamera(AppConfig.HAVE_LIST_DIALOG,null);
        }
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a login change, every added fragment other than the shown one is flagged to
        // refresh on its next show, and the shown one refreshes at once. Example: "2,0,4" with tab
        // 2 shown flags 0 and 4 and refreshes 2. This result code is not passed to
        // super.onActivityResult.
        if (resultCode == AppConfig.RefreshUserToken) {//登录了-退出等也刷下
            if (!StringUtils.isStringToNUll(saveRefreshIndex)) {
                String[] arrays = saveRefreshIndex.split(",");
                if (arrays != null && arrays.length > 0) {
                    for (String fragIndex : arrays) {
                        int fIndex = Integer.parseInt(fragIndex);
                        if (fIndex != barClickIndex) {
                            reloadList.set(fIndex, true);
                        }
                    }
                }
            }
            refresh(AppConfig.HomeRefreshAction, barClickIndex);
            refreshUserPhoneModel();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGpsPermissionCallback(boolean isPermissionOpen) {
        super.onGpsPermissionCallback(isPermissionOpen);
        if (isPermissionOpen) {
            getUserLocation();
        }
    }

    /*获取位置信息*/
    private void getUserLocation() {
        // Only shows a toast; no location request is made here.
        showToast("定位中,后稍后……");
    }

    /**
     * func: 刷新,固定请求刷新页面-在某个Action
     *
     * @param action 刷新动作
     */
    private void refresh(Object action, int fragmentIndex) {
        // The action is put in the map under AppConfig.FragmentRefreshKey before the map goes to
        // the fragment.
        Map<String, Object> info = new HashMap<>();
        info.put(AppConfig.FragmentRefreshKey, action);
        // Out-of-range indices are ignored.
        if (fragmentList.size() > fragmentIndex) {
            fragmentList.get(fragmentIndex).onRefreshFragment(info);
        }
    }

    /**
     * func:返回自定义回调
     */
    private FragmentCallBackToActivity backCallBackToActivity() {
        // Each fragment gets its own lambda, but every one of them acts on this activity's tab
        // state.
        return ((action, objData) -> {
            if (AppConfig.jumpChooseIndexType.equals(action)) {//界面跳转
                // objData must be an Integer here. Negative values and the tab already shown are
                // ignored, and the jump goes through changeTab, so the service and shop rules
                // apply.
                int jumpIndex = (int) objData;
                if (jumpIndex > -1) {
                    if (jumpIndex != barClickIndex) {
                        changeTab(jumpIndex);
                    }
                }
            }else if(AppConfig.tokenFailure.equals(action)){//需要登录失效
                // A fragment reporting an expired token makes the activity show the login dialog.
                showToLoginDialog();
            }
        });
    }

    /*查询用户信息*/
    private void queryInfo() {
        String userToken = backAppToken();
        // User info is requested only when a token exists; without one, no request is sent.
        if (!StringUtils.isStringToNUll(userToken)) {
            noNeedLoadingRequest(AllRequestApplication.queryUserInfo, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
            refreshUserPhoneModel();
        }
    }

    //字典查询
    private void querySchemaList() {
        // Requests the dictionary of type schemaList by GET through noNeedLoadingRequest.
        MessageInfo[] messageInfoList = {new MessageInfo("dictType", "schemaList"), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet)};
        noNeedLoadingRequest(AllRequestApplication.getDictByType, messageInfoList);
    }

    /*商城*/
    private void queryShopUrl() {
        // The appId sent depends on whether UnionApplication reports the production environment.
        String appId = UnionApplication.getInstance().isEnvProd() ? "YOUR_PROD_APP_ID" : "YOUR_TEST_APP_ID";
        MessageInfo[] messageInfoList = {new MessageInfo("appId", appId), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet)};
        // Sent through needLoadingRequest under the getShopUrl tag, unlike the two startup
        // queries.
        needLoadingRequest(AllRequestApplication.getShopUrl, messageInfoList);
    }

}

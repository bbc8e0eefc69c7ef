/*
 * Shows the user's profile page: a header with avatar, name and organisation or a login button, a
 * four-column grid of top shortcuts, and a vertical menu ending with a settings entry. Page data
 * follows a cache-then-network path. initView asks for the cached queryAppMy response, and
 * readCacheSuccess draws it if present and then always fetches a fresh copy. doAfterRequestSuccess
 * draws that copy and writes it back to the cache. When a token exists, user details are refreshed
 * from the network on resume and on a home-refresh signal, and loadUserInfo redraws the header
 * from the stored user object.
 */
package com.dalrevex.gsapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.app.login.LoginActivity;
import com.dalrevex.gsapp.app.user.MyUserInfoActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppMyDataInfo;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.util.List;
import java.util.Map;

/** 我的页面
 *
 */
public class AppMyFragment extends AppBaseFragment {
    private View appStatusBarView;
    private ConstraintLayout myTopCl;
    private ImageView myUserIv;
    private TextView myNameTv,myLoginTv,myOrgNameTv;

    private MyRecycleView mtTopRv,myRv;
    private AppRecycleAdapter appRecycleAdapter,topAdapter;
    List<AppMyDataInfo.TopItemsBean> topItems;
    /**
     * This is the last parsed page data. It stays null until a cache or network response parses,
     * and while it is null the auth click does nothing.
     */
    private AppMyDataInfo appMyDataInfo;

    /** 认证部分
     */
    private TextView myToAuthTv,myToHintTv;
    private View myToAuthLayout;
    private AppUserInfo appUserInfo;

    @Override
    public void initView() {
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
        myTopCl = rootView.findViewById(R.id.my_top_cl);
        myUserIv = rootView.findViewById(R.id.my_user_iv);
        myNameTv = rootView.findViewById(R.id.my_name_tv);
        myLoginTv = rootView.findViewById(R.id.my_login_tv);
        myOrgNameTv = rootView.findViewById(R.id.my_org_name_tv);
        mtTopRv = rootView.findViewById(R.id.my_top_rv);
        myRv = rootView.findViewById(R.id.my_rv);

        myToAuthLayout = rootView.findViewById(R.id.my_to_auth_layout);
        myToAuthTv = rootView.findViewById(R.id.my_to_auth_tv);
        myToHintTv = rootView.findViewById(R.id.my_to_hint_tv);

        // The spacer is sized to the status bar height so the page content starts below it.
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        // Clicks on these three views arrive in onViewClick.
        setViewClick(new View[]{myLoginTv,myTopCl,myToAuthLayout});

        // Starts from the user object the application already holds, so the header can draw before
        // any network reply.
        appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        getRequestCacheData(AllRequestApplication.queryAppMy);
        loadUserInfo();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_my_layout;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if(v == myTopCl){
            appStartActivityForResult(new Intent(CTX, MyUserInfoActivity.class),
                    AppConfig.RequestCode);
        }else if(v == myLoginTv){
            // The login screen opens only when checkAgreement returns true.
            if(checkAgreement())
                appStartActivityForResult(new Intent(CTX, LoginActivity.class),
                        AppConfig.RequestCode);
        }else if(v == myToAuthLayout){
            omTopRightJump();
        }
    }


    private void loadUserInfo(){
        String accessToken = backAppToken();
        // Being logged in needs both a user object and a non-empty token. If either is missing,
        // the login button is shown instead of the header card.
        if(appUserInfo!=null&&!StringUtils.isStringToNUll(accessToken)){
            String headUrl = appUserInfo.getAvatar();
            if(!StringUtils.isStringToNUll(headUrl)){
                ImageViewUtils.getInstance().showUrlImg(CTX, headUrl, myUserIv);
            }else {
                myUserIv.setImageResource(R.mipmap.default_user_icon);
            }
            myNameTv.setText(StringUtils.backDefaultStr(appUserInfo.getRealName(),appUserInfo.getNickname()));
            // Member info decides the header. With it, the organisation badge and the hint text
            // appear; without it, the guest label and the authenticate prompt appear.
            if(appUserInfo.getMemberInfo()!=null){
                String orgName = appUserInfo.getMemberInfo().getDeptName();
                myOrgNameTv.setText(orgName);
                myOrgNameTv.setTextColor(CTX.getResources().getColor(R.color.color_bd1a2d));
                myOrgNameTv.setBackgroundResource(R.drawable.progress_download);
                myToHintTv.setVisibility(View.VISIBLE);
                myToAuthTv.setVisibility(View.GONE);
            }else {
                myOrgNameTv.setText("游客");
                myOrgNameTv.setTextColor(CTX.getResources().getColor(R.color.color_cccccc));
                myOrgNameTv.setBackgroundResource(R.drawable.no_auth_bg);
                myToHintTv.setVisibility(View.GONE);
                myToAuthTv.setVisibility(View.VISIBLE);
            }
            myLoginTv.setVisibility(View.GONE);
            myTopCl.setVisibility(View.VISIBLE);
        }else {
            myLoginTv.setVisibility(View.VISIBLE);
            myTopCl.setVisibility(View.GONE);
        }
    }

    /**
     * isSave is true only for network replies, so data read from the cache is never written back
     * to it.
     */
    private void initShowData(String info, boolean isSave){
        appMyDataInfo = FastJsonUtils.jsonToBean(info,AppMyDataInfo.class);
        if(appMyDataInfo!=null){
            // The menu list is built before the top grid, and each reuses its adapter after the
            // first call.
            initShowRv();
            initTopRv();
        }
        if(isSave){
            saveRequestCacheData(AllRequestApplication.queryAppMy,info);
        }
    }

    private void initTopRv(){
        topItems = appMyDataInfo.getTopItems();
        // The adapter and the four-column grid are set up once; later data only swaps the list.
        if(topAdapter == null){
            topAdapter = new AppRecycleAdapter(CTX,topItems, AdapterEnum.Home_Service_Action);
            topAdapter.setOnBaseItemClick(onBaseItemClick);
            mtTopRv.setLayoutManager(new GridLayoutManager(CTX,4));
            mtTopRv.setAdapter(topAdapter);
        }else {
            topAdapter.setAdapterNewListData(topItems,false);
        }
    }

    private void initShowRv(){
        List<AppMyDataInfo.BottomItemsBean> infoList = appMyDataInfo.getBottomItems();
        // A local settings entry is appended after the server's bottom items, so it is the last
        // menu row.
        AppMyDataInfo.BottomItemsBean settingBean = new AppMyDataInfo.BottomItemsBean();
        settingBean.setLogoRes(R.mipmap.my_list_setting);
        settingBean.setName("设置");
        settingBean.setType(AppConfig.JUMP_APP_SET_TYPE);
        settingBean.setLoginFlag("0");
        infoList.add(settingBean);
        if(appRecycleAdapter == null){
            appRecycleAdapter = new AppRecycleAdapter(CTX,infoList, AdapterEnum.My_Item_Type);
            appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
            myRv.setLayoutManager(new LinearLayoutManager(CTX));
            myRv.setAdapter(appRecycleAdapter);
        }else {
            appRecycleAdapter.setAdapterNewListData(infoList,false);
        }
    }

    private void omTopRightJump(){
        if(appMyDataInfo!=null){
            List<AppMyDataInfo.BottomItemsBean> memberItemsList = appMyDataInfo.getMemberItems();
            // Only the first member item is used.
            if(ListUtils.listIsHasData(memberItemsList)){
                AppMyDataInfo.BottomItemsBean itemsBean = memberItemsList.get(0);
                if(itemsBean!=null){
                    String jumpUrl = itemsBean.getUrl();
                    // Users without member info are sent to RZ_URL instead of the item's own URL,
                    // while the item's other fields are passed unchanged.
                    if(appUserInfo.getMemberInfo() == null){
                        jumpUrl = AppH5Config.RZ_URL;
                    }
                    onClickJump(itemsBean.getId(),itemsBean.getName(),
                            jumpUrl,itemsBean.getLoginFlag(),itemsBean.getItemFlag());
                }
            }
        }
    }


    private void queryAppMyAction(){
        noLoadingRequest(AllRequestApplication.queryAppMy,new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
    }

    private void queryInfo(){
        noLoadingRequest(AllRequestApplication.queryUserInfo,new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String key, String info) {
        super.doAfterRequestSuccess(key, info);
        // Errors thrown while parsing or drawing are swallowed by the empty catch, so a bad reply
        // leaves the page as drawn up to that point.
        try {
            if(AllRequestApplication.queryAppMy.equals(key)){
                initShowData(info,true);
            }else if(AllRequestApplication.queryUserInfo.equals(key)){
                // The parsed user also replaces the application-wide copy, so later reads through
                // UnionApplication get it.
                appUserInfo = FastJsonUtils.jsonToBean(info,AppUserInfo.class);
                loadUserInfo();
                UnionApplication.getInstance().setQzAppUserInfo(appUserInfo);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void readCacheSuccess(String key, String cacheInfo) {
        super.readCacheSuccess(key, cacheInfo);
        try {
            if(AllRequestApplication.queryAppMy.equals(key)){
                // An empty cache skips drawing and does not hide the loading view here; the
                // network request below runs either way.
                if(!StringUtils.isStringToNUll(cacheInfo)){
                    initShowData(cacheInfo,false);
                    hideLoadingView();
                }
                queryAppMyAction();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a token, the header is redrawn after queryInfo returns. Without one, it is redrawn
        // at once in its logged-out form.
        String accessToken = backAppToken();
        if (!StringUtils.isStringToNUll(accessToken)) {
            queryInfo();
        }else {
            loadUserInfo();
        }
    }

    @Override
    public void onRefreshFragment(Map backDataMap) {
        super.onRefreshFragment(backDataMap);
        if(backDataMap!=null){
            Object refreshAction = backDataMap.get(AppConfig.FragmentRefreshKey);
            // Only the home-refresh action triggers a user-info reload; other values in the map
            // are ignored.
            if(AppConfig.HomeRefreshAction.equals(refreshAction)){
                queryInfo();
            }
        }
    }
}

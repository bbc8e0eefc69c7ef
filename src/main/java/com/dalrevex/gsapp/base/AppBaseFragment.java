/*
 * Base fragment that inflates a shared root layout, puts the subclass layout inside it, and offers
 * subclasses hooks and helpers. Requests go through a PresentImp built with this fragment as its
 * view. Its callbacks hide the loading layer and send link results to WebViewActivity. Item taps
 * go from onBaseItemClick to onClickJump, which checks login and membership and then either
 * fetches a link by id or calls openUrl. Web links first go through a single sign-on request, with
 * localUrl and jumpTitleData holding the pending link and title until the reply.
 */
package com.dalrevex.gsapp.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.app.user.SettingActivity;
import com.dalrevex.gsapp.app.user.TestEWalletActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.bean.AppMyDataInfo;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.bean.LocalTypeInfo;
import com.dalrevex.gsapp.bean.WaterFallFlowInfo;
import com.dalrevex.gsapp.dialog.AppAuthHintDialog;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.AppLoadingDialog;
import com.dalrevex.gsapp.dialog.DialogClickListener;
import com.dalrevex.gsapp.dialog.InfoDialogListener;
import com.dalrevex.gsapp.dialog.VerticalListDialog;
import com.dalrevex.gsapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.gsapp.mvp.imp.FragmentCallBackToFragment;
import com.dalrevex.gsapp.mvp.imp.FragmentViewImp;
import com.dalrevex.gsapp.mvp.imp.PresentImp;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.MD5Utils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.view.ImageViewUtils;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有Fragment的父类
 */
public class AppBaseFragment extends Fragment implements FragmentViewImp{
    /**
     * Never null to callers of the getters, which lazily install a no-op lambda when nothing has
     * been set.
     */
    protected FragmentCallBackToActivity fragmentCallBackToActivity;
    protected FragmentCallBackToFragment fragmentCallBackToFragment;
    /**
     * 设置请求解析
     */
    public PresentImp presentImp;
    /**
     * 上下文
     */
    public Context CTX;
    /**
     * 布局根节点view
     */
    public View rootView;

    /**
     * Loading layer views from app_base_root_layout, looked up in initLoadView; they stay null
     * until onCreateView runs.
     */
    private LinearLayout loadingLayout;
    private ImageView loadingGifIv;
    private TextView loadingTv;
    private FrameLayout loadBaseView;

    /**
     * Registered in onCreateView and unregistered in onDestroy; appStartActivityForResult does
     * nothing while it is null.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Request code of the latest launch, read back in the result callback, so only one pending
     * code is kept: a second launch before the first returns overwrites it.
     */
    protected int startResultLauncherCode  = 0;
    /**
     * Set to true only at the end of onCreateView, after every init hook and the launcher
     * registration have run.
     */
    protected boolean isUIInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initUseBaseVariable sets CTX and presentImp before initLoadView and the
        // subclass hooks, which use them.
        rootView = inflater.inflate(R.layout.app_base_root_layout, container, false);
        initUseBaseVariable();
        initBundleData();
        initLoadView();
        initView();
        // 注册要跳转的界面
        activityResultLauncher = AppBaseFragment.this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The result contract carries no request code, so the one stored by
            // appStartActivityForResult is passed back instead.
            onAppActivityResult(startResultLauncherCode, result.getResultCode(), result.getData());
        });
        isUIInit = true;
        return rootView;
    }

    //初始化加载中状态View
    private void initLoadView() {
        loadBaseView = rootView.findViewById(R.id.load_base_view);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingGifIv = rootView.findViewById(R.id.loading_gif_iv);
        loadingTv = rootView.findViewById(R.id.loading_tv);
        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appHomeLoading.gif", loadingGifIv);
        try {
            // Any exception while inflating the subclass layout is swallowed, which leaves the
            // content container empty.
            loadBaseView.addView(View.inflate(CTX, getLayoutRes(), null));
        }catch (Exception e){
        }
    }

    //初始化使用基类变量
    private void initUseBaseVariable() {
        //初始化上下文
        this.CTX = getContext();
        //接口请求类
        this.presentImp = new PresentImp(this);
    }
    //显示加载中图层
    public void showLoadingView(){
        // The null check covers calls made before onCreateView has looked up the loading views.
        if(null != loadingLayout){
            if(loadingLayout.getVisibility() == View.GONE){
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    //隐藏加载中图层
    public void hideLoadingView(){
        if(null != loadingLayout){
            if(loadingLayout.getVisibility() == View.VISIBLE){
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 获取xml布局的id
     *
     * @return xml的id
     */
    @Override
    public int getLayoutRes() {
        return R.layout.show_default_layout;
    }

    /**
     * 获取上个activity传过来的数据
     */
    @Override
    public void initBundleData() {
    }

    /**
     * 初始化所需参数控件
     */
    @Override
    public void initView() {
    }

    /**
     * Empty hook for subclasses; the base class ignores the map.
     */
    @Override
    public void onRefreshFragment(Map map) {
    }

    @Override
    public void doAfterRequestFail(String application, Object resultCode, String data) {
        // Logs the failure and only hides the loading layer; no retry or message is shown here.
        LogUtil.showLog("doAfterRequestFail", "resultCode:"+resultCode);
        LogUtil.showLog("doAfterRequestFail", "data:"+data);
        LogUtil.showLog("doAfterRequestFail", "application:"+application);
        hideLoadingView();
    }

    /**
     * Title for the page opened by the single sign-on reply; openUrl sets it and
     * doAfterRequestSuccess reads it.
     */
    String jumpTitleData = "";

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        LogUtil.showLog("fragment doAfterRequestSuccess", "application:"+application);
        LogUtil.showLog("fragment doAfterRequestSuccess", "resultData:"+resultData);
        hideLoadingView();
        try {
            // Item and matrix lookups both return JSON with "name", and the link is under "url" or
            // "appUrl" respectively. A missing key throws JSONException, which the catch below
            // only logs, so no page opens.
            if(AllRequestApplication.getItemUrl.equals(application)){
                JSONObject nameJsonObject = new JSONObject(resultData);
                String name = nameJsonObject.getString("name");
                String linkUrl = nameJsonObject.getString("url");
                jumpShowH5Url(name, linkUrl);
            }else if(AllRequestApplication.getMatrixItemUrl.equals(application)){
                JSONObject nameJsonObject = new JSONObject(resultData);
                String name = nameJsonObject.getString("name");
                String linkUrl = nameJsonObject.getString("appUrl");
                jumpShowH5Url(name, linkUrl);
            }else if(AllRequestApplication.getJumpSsoUrl.equals(application)) {
                // The single sign-on result is a URL-encoded link. After decoding, every "amp;" is
                // removed, so "&amp;" becomes "&". The title comes from jumpTitleData, which
                // openUrl set before the request.
                String linkUrl = URLDecoder.decode(resultData, "utf-8");
                linkUrl = linkUrl.replaceAll("amp;", "");
                jumpShowH5Url(jumpTitleData, linkUrl);
                // Clears the pending link once its page has been launched.
                localUrl = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgressDialog() {
        // Shows the text loading dialog with the fixed text "请求中...".
        showTextLoadingDialog("请求中...");
    }

    @Override
    public void dismissProgressDialog() {
        // Only dismisses an existing dialog that is showing; calling it with no dialog does
        // nothing.
        if (null != appLoadingDialog && appLoadingDialog.isShowing()) {
            appLoadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String info) {
        LogUtil.showToast(CTX, info);
    }

    @Override
    public void enterLoginPageActivity() {
        if(null != getFragmentCallBackToActivity()){
            // The data argument is null; the activity only gets the tokenFailure name.
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.tokenFailure, null);
        }
    }

    public void noLoadingRequest(String application, MessageInfo... arg) {
        // Passes the saved token and false as the third argument to PresentImp; needTokenRequest
        // makes the same call.
        presentImp.sendRequest(backAppToken(), application, false, arg);
    }

    public void needTokenRequest(String application, MessageInfo... arg) {
        presentImp.sendRequest(backAppToken(), application, false, arg);

    }

    public void loadingRequest(String application, MessageInfo... arg) {
        // The same call as noLoadingRequest with true as the third argument.
        presentImp.sendRequest(backAppToken(), application, true, arg);
    }

    public String backAppToken(){
        // Returns "" when no token has been saved, and that empty token is still sent.
        return PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
    }

    /**
     * 设置点击事件
     */
    protected void setViewClick(int... args) {
        if (null != args) {
            for (int objRes : args) {
                // Each id must exist in rootView, otherwise findViewById returns null and
                // setOnClickListener throws.
                View view = rootView.findViewById(objRes);
                // Clicks go through AppNoDoubleClick before reaching the shared onViewClick hook.
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onViewClick(v);
                    }
                });
            }
        }
    }

    /**
     * 设置点击事件
     */
    protected void setViewClick(View... args) {
        if (null != args) {
            for (View view : args) {
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onViewClick(v);
                    }
                });
            }
        }
    }


    /**
     * 点击事件
     *
     * @param view 当前点击控件
     */
    public void onViewClick(View view) {
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void showPicFromCamera(int type, String headBase64Data){

    }

    /**
     * 是否可以返回
     * @return
     */
    @Override
    public boolean canGoBack(){
        return false;
    }

    /**
     * 回退事件
     */
    @Override
    public void goBack(){
    }

    public void jumpWebActivity(String linkTitle, String linkUrl) {
        openUrl(linkTitle, linkUrl);
    }

    /**
     * 转发扫描结果
     * @param fileName
     */
    public void callBackScanResult(String fileName){

    }

    //需要登录调用这个方法来判断是否登录
    protected boolean checkLogin(){
        // CTX must be an AppBaseActivity or this cast throws ClassCastException.
        return ((AppBaseActivity)CTX).checkLogin();
    }
    //需要调用这个方法来判断阅读协议：
    protected boolean checkAgreement(){
        return ((AppBaseActivity)CTX).checkAgreement();
    }


    /**
     *
     * @param loginFlag 是否强制登录
     * @param itemFlag 是否是二级菜单
     */
    private void onMatrixItemJump(String linkId, String linkTitle, String linkUrl, String loginFlag, String itemFlag){
        // For items with sub-pages only login is checked and loginFlag is ignored; the link comes
        // from the matrix lookup. Other items take the general path through onClickJump.
        if("1".equals(itemFlag)){
            if(checkLogin()){
                getMatrixUrl(linkId);
            }
        }else{
            onClickJump(linkId, linkTitle, linkUrl, loginFlag, itemFlag);
        }
    }

    //itemFlag有启用标签的话，是二级页面
    public void onClickJump(String linkId, String linkTitle, String linkUrl, String loginFlag, String itemFlag){
        LogUtil.showLog("onClickJump title", linkTitle);
        LogUtil.showLog("onClickJump loginFlag", loginFlag);
        LogUtil.showLog("onClickJump itemFlag", itemFlag);
        LogUtil.showLog("onClickJump url", linkUrl);
        // loginFlag must not be null, since a switch on a null String throws NullPointerException.
        // Any value other than "1", "2" or "3" falls into the default case and opens without
        // checks. When itemFlag is "1" the link is fetched by id and the reply opens it; otherwise
        // linkUrl is used if it is not empty.
        switch (loginFlag){
            default://无需登录
                if("1".equals(itemFlag)){
                    getJumpUrl(linkId);
                }else if(!StringUtils.isStringToNUll(linkUrl)){
                    openUrl(linkTitle, linkUrl);
                }
                break;
            case "1"://登录
                if(checkLogin()){
                    if("1".equals(itemFlag)){
                        getJumpUrl(linkId);
                    }else if(!StringUtils.isStringToNUll(linkUrl)){
                        openUrl(linkTitle, linkUrl);
                    }
                }
                break;
            case "2"://登录并认证
                // Short-circuit order: checkVip, which may show the membership dialog, runs only
                // after login passes.
                if(checkLogin() && checkVip(true)){
                    if("1".equals(itemFlag)){
                        getJumpUrl(linkId);
                    }else if(!StringUtils.isStringToNUll(linkUrl)){
                        openUrl(linkTitle, linkUrl);
                    }
                }
                break;
            case "3"://登录不认证
                if(checkLogin()){
                    if("1".equals(itemFlag)){
                        getJumpUrl(linkId);
                    }else if(!StringUtils.isStringToNUll(linkUrl)){
                        // For flag "3" the page is meant for non-members, so a member gets the
                        // toast instead. checkVip(false) shows no dialog.
                        if(!checkVip(false)){
                            openUrl(linkTitle, linkUrl);
                        }else{
                            showToast("您已是会员");
                        }
                    }
                }
                break;
        }
    }

    //打开URL
    String localUrl = "";
    /**
     * linkUrl must not be null. A link starting with "http" goes through single sign-on, while one
     * starting with "www" and containing no "http" is dropped. A "tel" link opens the call dialog,
     * and anything else goes to the system as an implicit view intent. For example, "tel:123"
     * shows a one-row dialog reading "呼叫123".
     */
    protected void openUrl(String linkTitle, String linkUrl) {
        if (linkUrl.startsWith("http") || linkUrl.startsWith("www")) {
            if(linkUrl.contains("http")){
                jumpTitleData = linkTitle;
                localUrl = linkUrl;
                reLoadReadUrl(linkUrl);
            }
        } else {
            if(linkUrl.startsWith("tel")){//电话
                showDialog(AppConfig.CallPhoneType, linkUrl);
            }else{//隐式跳转
                callSystemAction(linkUrl);
            }
        }
    }

    private void jumpShowH5Url(String linkTitle, String linkUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, linkUrl);
        bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_OTHER);
        bundle.putBoolean(AppConfig.isNeedReload, true);
        bundle.putBoolean(AppConfig.isCloseAll, true);
        bundle.putString(AppConfig.bundleTitle, linkTitle);
        Intent intent = new Intent(CTX, WebViewActivity.class);
        intent.putExtras(bundle);
        // The target activity is started through the shared launcher with AppConfig.RequestCode,
        // so its result reaches onAppActivityResult.
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    private void callSystemAction(String linkUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(linkUrl);
            intent.setData(content_url);
            // Fails when no app handles the URI; the exception is only logged, so the tap silently
            // does nothing.
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.showLog("callSystemAction:", e.getMessage());
        }
    }

    /**
     * The dialog and its row texts are shared with the listener from backInfoDialogListener, which
     * reads both when a row is tapped.
     */
    VerticalListDialog verticalListDialog;
    //展示的数据
    List<String> stringList;
    protected void showVerticalListDialog(int showDialogType, List<String> showList){
        boolean isShowChooseIv = false;
        boolean isShowDialogTitle = false;
        // Phone dialogs show the choose icon and wall data dialogs show a title; other types show
        // neither.
        if(AppConfig.CallPhoneType == showDialogType){
            isShowChooseIv = true;
        }else if(AppConfig.WallShowDataType == showDialogType){
            isShowDialogTitle = true;
        }
        verticalListDialog = new VerticalListDialog.Builder()
                .setList(showList)
                .setInfoDialogListener(backInfoDialogListener(showDialogType))
                .setDefaultBgRes(R.drawable.dialog_choose_list_item_bg)
                .setDefaultAlpha(255)
                .setShowChooseIv(isShowChooseIv)
                .setShowDialogTitle(isShowDialogTitle)
                .build(CTX);
        AppViewUtils.fillToShow(verticalListDialog);
        if (verticalListDialog.isShowing() && !getActivity().isFinishing()) {
            verticalListDialog.dismiss();
        }
        verticalListDialog.show();
    }

    protected void showDialog(int showDialogType, String... showString) {
        stringList = new ArrayList<>();
        for (String s:showString){
            if(s.startsWith("tel://")){
                s = s.replace("tel://", "呼叫");
            }else if(s.startsWith("tel:")){//标准写法 tel:号码
                s = s.replace("tel:", "呼叫");
            }
            stringList.add(s);
        }
        showVerticalListDialog(showDialogType, stringList);
    }
    InfoDialogListener infoDialogListener;
    private InfoDialogListener backInfoDialogListener(int showDialogType) {
            infoDialogListener = new InfoDialogListener() {
                @Override
                public void onLeftButtonClicked() {
                }

                @Override
                public void onRightButtonClicked() {
                    // Only the membership dialog type reacts to the right button, opening the
                    // member auth page through openUrl and single sign-on.
                    if(AppConfig.APP_TO_VIP_AUTHEN == showDialogType){
                        openUrl("会员认证", AppH5Config.RZ_URL);
                    }
                }

                @Override
                public void onDialogItemClicked(int selectPosition) {
                    if(selectPosition>-1){
                        if(showDialogType == AppConfig.CallPhoneType){
                            callSystemAction("tel://"+stringList.get(selectPosition).replace("呼叫", ""));
                        }else{
                            onDialogItemClick(showDialogType, selectPosition);
                        }
                    }
                    // Dismisses verticalListDialog, which may not be the dialog that called this
                    // listener, such as the membership hint dialog.
                    verticalListDialog.dismiss();
                }
            };
        return infoDialogListener;
    }

    /**
     * 当底部dialog点击事件
     */
    public void onDialogItemClick(int showDialogType, int selectPosition) {
    }

    public FragmentCallBackToActivity getFragmentCallBackToActivity() {
        if(null == fragmentCallBackToActivity){
            fragmentCallBackToActivity = (name, data) -> {

            };
        }
        return fragmentCallBackToActivity;
    }

    public void setFragmentCallBackToActivity(FragmentCallBackToActivity fragmentCallBackToActivity) {
        this.fragmentCallBackToActivity = fragmentCallBackToActivity;
    }

    public FragmentCallBackToFragment getFragmentCallBackToFragment() {
        if(null == fragmentCallBackToFragment){
            fragmentCallBackToFragment = (name, data) -> {

            };
        }
        return fragmentCallBackToFragment;
    }
    public void setFragmentCallBackToFragment(FragmentCallBackToFragment fragmentCallBackToFragment) {
        this.fragmentCallBackToFragment = fragmentCallBackToFragment;
    }

    /**
     * The same name transform as getRequestCacheData, so data saved here is found there.
     */
    protected void saveRequestCacheData(String oldFileName, String cacheData){
        // Example: "/api/home" becomes "_api_home", then "api_home" once the leading "_" is
        // dropped, as getRequestCacheData reads it.
        oldFileName = oldFileName.replace("/","_");
        if(oldFileName.startsWith("_")){
            oldFileName = oldFileName.substring(1);
        }
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(CTX, oldFileName, cacheData);
    }

    /**
     * cacheData and oldFileName keep the latest name passed to getRequestCacheData; the callback
     * gets its name and data from the message.
     */
    String cacheData;
    String oldFileName = "";
    protected void getRequestCacheData(String oldFileName){
        this.oldFileName = oldFileName;
        // The cache is read off the main thread. The result is handed to readCacheSuccess through
        // the handler with message 0, which carries this read's file name and data.
        new Thread(() -> {
            String newFileName = oldFileName.replace("/", "_");
            if(newFileName.startsWith("_")){
                newFileName = newFileName.substring(1);
            }
            String cacheData = HttpCacheUtil.getHttpCacheUtil().readCacheData(CTX, newFileName);
            // The message carries the name exactly as passed in, not the transformed file name, so
            // readCacheSuccess can match it to the request.
            handler.obtainMessage(0, new String[]{oldFileName, cacheData}).sendToTarget();
        }).start();
    }
    public void readCacheSuccess(String fileName, String cacheData){
        LogUtil.showLog("readCacheSuccess fileName:", fileName);
        LogUtil.showLog("readCacheSuccess cacheData:", cacheData);
    }

    protected OnBaseItemClick onBaseItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object itemInfo) {
            // Each branch sends a statistics record before jumping. Wall items always use
            // loginFlag "1" and itemFlag "0", so they require login and open jumpUrl directly; an
            // empty jumpUrl shows a toast instead.
            if(itemInfo instanceof WaterFallFlowInfo.WallDataInfo){
                WaterFallFlowInfo.WallDataInfo wallDataInfo = (WaterFallFlowInfo.WallDataInfo) itemInfo;
                sendAppStatistics(wallDataInfo.getBusinessCode(), wallDataInfo.getId());
                if(!StringUtils.isStringToNUll(wallDataInfo.getJumpUrl())){
                    onClickJump(wallDataInfo.getId(), wallDataInfo.getTitle(), wallDataInfo.getJumpUrl(), "1", "0");
                }else{
                    showToast("敬请期待");
                }
            }else if(itemInfo instanceof AppHomeDataInfo.ServiceHallIconsBean){
                AppHomeDataInfo.ServiceHallIconsBean hallIconsBean = (AppHomeDataInfo.ServiceHallIconsBean) itemInfo;
                sendAppStatistics(hallIconsBean.getBusinessCode(), hallIconsBean.getId());
                onClickJump(hallIconsBean.getId(), hallIconsBean.getName(), hallIconsBean.getUrl(), hallIconsBean.getLoginFlag(), hallIconsBean.getItemFlag());
            }else if(itemInfo instanceof AppHomeDataInfo.MapActivityIconsBean){
                AppHomeDataInfo.MapActivityIconsBean activityIconsBean = (AppHomeDataInfo.MapActivityIconsBean) itemInfo;
                sendAppStatistics(activityIconsBean.getBusinessCode(), activityIconsBean.getId());
                onClickJump(activityIconsBean.getId(), activityIconsBean.getName(), activityIconsBean.getUrl(), activityIconsBean.getLoginFlag(), activityIconsBean.getItemFlag());
            }else if(itemInfo instanceof AppHomeDataInfo.HotTopicIconsBean){
                AppHomeDataInfo.HotTopicIconsBean hotTopicIconsBean = (AppHomeDataInfo.HotTopicIconsBean) itemInfo;
                sendAppStatistics(hotTopicIconsBean.getBusinessCode(), hotTopicIconsBean.getId());
                onClickJump(hotTopicIconsBean.getId(), hotTopicIconsBean.getName(), hotTopicIconsBean.getUrl(), hotTopicIconsBean.getLoginFlag(),hotTopicIconsBean.getItemFlag());
            }else if(itemInfo instanceof AppMyDataInfo.TopItemsBean){
                AppMyDataInfo.TopItemsBean topItemsBean = (AppMyDataInfo.TopItemsBean) itemInfo;
                sendAppStatistics(topItemsBean.getBusinessCode(), topItemsBean.getId());
                onClickJump(topItemsBean.getId(), topItemsBean.getName(), topItemsBean.getUrl(), topItemsBean.getLoginFlag(), topItemsBean.getItemFlag());
            }else if(itemInfo instanceof AppMyDataInfo.BottomItemsBean){
                AppMyDataInfo.BottomItemsBean bottomItemsBean = (AppMyDataInfo.BottomItemsBean) itemInfo;
                // Settings and e-wallet entries open local activities directly and send no
                // statistics.
                if(bottomItemsBean.getType() == AppConfig.JUMP_APP_SET_TYPE){
                    appStartActivityForResult(new Intent(CTX, SettingActivity.class), AppConfig.RequestCode);
                }else if( bottomItemsBean.getType() == AppConfig.JUMP_APP_TESTCD_TYPE){//E钱包的使用
                    appStartActivityForResult(new Intent(CTX, TestEWalletActivity.class), AppConfig.RequestCode);
                }
                else{
                    sendAppStatistics(bottomItemsBean.getBusinessCode(), bottomItemsBean.getId());
                    onClickJump(bottomItemsBean.getId(), bottomItemsBean.getName(), bottomItemsBean.getUrl(), bottomItemsBean.getLoginFlag(), bottomItemsBean.getItemFlag());
                }
            }else if(itemInfo instanceof LocalTypeInfo.LocalServiceInfo){
                LocalTypeInfo.LocalServiceInfo localServiceInfo = (LocalTypeInfo.LocalServiceInfo) itemInfo;
                // Local service items use the fixed business code "MATRIX_DETAIL"; both they and
                // AI items go through onMatrixItemJump.
                sendAppStatistics("MATRIX_DETAIL", localServiceInfo.getId());
                onMatrixItemJump(localServiceInfo.getId(), localServiceInfo.getName(), localServiceInfo.getAppUrl(),  localServiceInfo.getLoginFlag(), localServiceInfo.getItemFlag());
            }else if(itemInfo instanceof AppHomeDataInfo.AiInfo){//AI数据
                AppHomeDataInfo.AiInfo aiInfo = (AppHomeDataInfo.AiInfo) itemInfo;
                sendAppStatistics(aiInfo.getBusinessCode(), aiInfo.getId());
                onMatrixItemJump(aiInfo.getId(), aiInfo.getName(), aiInfo.getUrl(),  aiInfo.getLoginFlag(), aiInfo.getItemFlag());
            }
        }
        @Override
        public void onItemViewClick(int position, Object itemInfo, Object objectView) {
        }
        @Override
        public void onItemLongClick(int position, Object itemInfo) {
        }
    };

    public void appStartActivityForResult(Intent intent, int requestCode){
        // Does nothing before onCreateView has registered the launcher or when intent is null.
        if(null != activityResultLauncher && null != intent){
            startResultLauncherCode = requestCode;
            activityResultLauncher.launch(intent);
        }
    }

    public void onAppActivityResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void onDestroy() {
        if(null != activityResultLauncher){
            activityResultLauncher.unregister();
        }
        super.onDestroy();
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment. what 0
     * carries a {fileName, cacheData} array and what 1 calls onOtherHandler; other codes are
     * ignored.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                String[] cacheRead = (String[]) msg.obj;
                readCacheSuccess(cacheRead[0], cacheRead[1]);
            }else if(1 == msg.what){
                onOtherHandler();
            }
        }
    };

    public void onOtherHandler(){

    }


    private void getJumpUrl(String id) {
        // The reply arrives in doAfterRequestSuccess under getItemUrl and opens its "url"
        // directly, without single sign-on.
        noLoadingRequest(AllRequestApplication.getItemUrl,new MessageInfo("id", id), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void getMatrixUrl(String id) {
        // The reply is handled under getMatrixItemUrl, whose link is read from "appUrl".
        noLoadingRequest(AllRequestApplication.getMatrixItemUrl,new MessageInfo("id", id), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }
    AppHintDialog vipHintDialog;
    /**
     * Member status depends only on whether the user has member info. The hint dialog is built
     * once and reused, and it is dismissed and shown again so repeated checks leave one visible
     * copy.
     */
    private boolean checkVip(boolean isShowDialog) {
        boolean isVip = false;
        AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        if(null != appUserInfo && null != appUserInfo.getMemberInfo()){
            isVip = true;
        }else{
            if(isShowDialog){
                if (null == vipHintDialog) {
                    vipHintDialog = new AppHintDialog.Builder().setTitle("温馨提示").
                            setBody("您尚未认证会员,请前往认证!")
                            .setLeftData("取消")
                            .setRightData("去认证").setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_VIP_AUTHEN)).build(CTX);
                }
                if (vipHintDialog.isShowing()) {
                    vipHintDialog.dismiss();
                }
                vipHintDialog.show();
            }
        }
        return isVip;
    }

    protected void sendAppStatistics(String businessCode, String id) {
        // Sent as a POST without the loading flag, so it does not block the jump that follows.
        noLoadingRequest(AllRequestApplication.postAppStatistics,
                new MessageInfo("businessCode", businessCode),
                new MessageInfo("targetId", id),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }
    AppLoadingDialog appLoadingDialog;
    public void showTextLoadingDialog(String msg) {
        // A dialog that is still showing is reused; otherwise a new one is made. The text is set
        // after show().
        if (null == appLoadingDialog || !appLoadingDialog.isShowing()) {
            appLoadingDialog = new AppLoadingDialog(CTX);
        }
        appLoadingDialog.show();
        appLoadingDialog.setShowLoadingText(msg);
    }

    //检查本地缓存认证页:参数:当前程序名称
    AppAuthHintDialog appAuthHintDialog;
    protected void initShowAppAuthHintDialog(String appName) {
        // The key is the MD5 of appName plus the pending localUrl, so the reminder is tracked for
        // each app and link pair.
        String saveKey = appName + localUrl;
        saveKey = MD5Utils.backMd5String(saveKey);
        LogUtil.showLog("saveKey:"+saveKey);
        long lastTime = PreferenceUtil.getInstance().getLong(saveKey, 0);
        Date date = new Date();
        long nowTime = date.getTime();
        // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which fits in an int. With no saved
        // time lastTime is 0, so the first visit always shows the dialog.
        if(nowTime - lastTime > 7 * 24 * 60 * 60 * 1000){
            if(null == appAuthHintDialog){
                appAuthHintDialog = new AppAuthHintDialog(CTX, new DialogClickListener() {
                    @Override
                    public void onRightClicked(Object object) {
                        // Only the right button continues to single sign-on; the left button
                        // leaves the link unopened.
                        reLoadReadUrl(localUrl);
                    }
                    @Override
                    public void onLeftClicked() {

                    }
                });
            }
            appAuthHintDialog.show();
            appAuthHintDialog.initShowAppName(appName);
            // Saves the current time after showing, so the hint appears at most once a week for
            // each key whatever button is pressed.
            PreferenceUtil.getInstance().saveLong(saveKey, new Date().getTime());
        }else{
            reLoadReadUrl(localUrl);
        }
    }

    //跳转到单点登录界面
    private void reLoadReadUrl(String linkUrl) {
        try {
            // The link is URL-encoded as a query value; doAfterRequestSuccess decodes the reply,
            // and the true flag sets this request apart from the other calls.
            loadingRequest(AllRequestApplication.getJumpSsoUrl,new MessageInfo("url", URLEncoder.encode(linkUrl, "UTF-8")), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

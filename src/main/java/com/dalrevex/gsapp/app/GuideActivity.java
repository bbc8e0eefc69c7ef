/*
 * Runs the launch screen: it either forwards a deep link straight to a web page and closes, or
 * shows an optional cached splash advert with a countdown before opening the main page.
 * initBundleData checks the Intent's data URI first. initView then picks the advert and countdown
 * length, and initBanner decides whether to show the privacy agreement dialog. Whatever the user
 * answers, disAgreeAppXy sends the startup requests and creates the countdown; accepting also
 * initialises the rest of the application first. The countdown starts from cancelAppUpdate, and
 * jumpActivity, reached from the timer or a click, opens AppMainActivity and ends this screen.
 */
package com.dalrevex.gsapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppAdvert;
import com.dalrevex.gsapp.dialog.AgreementDialog;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.AppSystemUtils;
import com.dalrevex.gsapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.FileUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppIndicator;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.view.ImageViewUtils;

import java.net.URLDecoder;
import java.util.List;

/**
 * 作用:💪🏻启动页
 **/
public class GuideActivity extends AppBaseActivity {

    private View guideDefaultIv;
    private ViewPager guideShowViewPager;
    private AppIndicator showDotLayout;
    private RelativeLayout guideVpLayout;
    private RelativeLayout noGuideLayout;
    private Button guideShowButton;
    private View showCoopenView;
    private ImageView appAdvertIv;

    private List<View> showBannerList;

    private AgreementDialog agreementDialog;

    private String guide_key = AppConfig.appGuideKey;//不在需要显示引导页
    /**
     * Preference key whose true value means the user accepted the agreement; it is written only in
     * onRightClicked.
     */
    private String agreement_key = AppConfig.appAgreementKey;//不在需要弹出协议

    private CutDownTimeUtil cutDownTimeUtil;
    /**
     * Set to 3 or 5 by initShowAppStartAd, which therefore must run before initCutDownTime reads
     * it.
     */
    private int cutDownTime = 3;//默认3S //初始化时间
    /**
     * Set by jumpActivity so a later cancelAppUpdate does not start the countdown on a screen that
     * is already leaving.
     */
    private boolean isFinish = false;//是否跳出下页面

    private PreferenceUtil preferenceUtil;

    /**
     * True once a deep link of type "1" has been handled in initBundleData; initView then finishes
     * instead of building the splash.
     */
    private boolean isClose = false;
    private boolean isClickAdvertIv = false;//是否点击了广告，用于判断是否重新启动倒计时

    @Override
    public void initBundleData() {
        preferenceUtil = PreferenceUtil.getInstance();
        if (getIntent() != null) {
            Intent intent = getIntent();
            LogUtil.showLog("GuideActivity intent", intent.toString());
            // Title, type and url come from the URI query; only a type of exactly "1" acts on
            // them.
            if (intent.getData() != null) {

                LogUtil.showLog("GuideActivity intent.getData()", intent.getData().toString());
                String getTitle = intent.getData().getQueryParameter("title");
                String getType = intent.getData().getQueryParameter("type");
                String getUrl = intent.getData().getQueryParameter("url");
                // Any exception from decoding, including a missing url parameter, is swallowed and
                // leaves getUrl as it was read.
                try {
                    getUrl = URLDecoder.decode(getUrl, "UTF-8");
                } catch (Exception ex) {
                }
                if ("1".equals(getType)) {
                    isClose = true;
                    jumpAppH5Url(getTitle, getUrl);
                }
            }
        }
    }

    @Override
    public void initView() {
        guideDefaultIv = findViewById(R.id.guide_default_iv);
        guideShowViewPager = findViewById(R.id.guide_show_view_pager);
        showDotLayout = findViewById(R.id.dot_layout);
        guideShowButton = findViewById(R.id.guide_show_button);
        guideVpLayout = findViewById(R.id.guide_vp_layout);
        noGuideLayout = findViewById(R.id.no_guide_layout);
        showCoopenView = findViewById(R.id.show_coopen_view);
        appAdvertIv = findViewById(R.id.app_advert_iv);

        setViewClick(guideShowButton, guideDefaultIv);

        // Depends on isClose from initBundleData, so that method must run before initView.
        if (!isClose) {
            initShowGuide();
            initShowAppStartAd();
            initBanner();
        } else {
            finish();
        }

    }

    /**
     * 初始化展示广告
     */
    private void initShowAppStartAd() {
        // The advert shown comes from a previous launch's cached getCoopen response, never from
        // this launch's request.
        String getAdvertCover = PreferenceUtil.getInstance().getString(AppConfig.appCoopenSaveKey, "");//缓存的广告封面地址

        // No cached cover: the advert view is hidden and the countdown is 3 seconds.
        if (StringUtils.isStringToNUll(getAdvertCover)) {
            showCoopenView.setVisibility(View.GONE);
            guideShowButton.setText("倒计时3S");
            cutDownTime = 3;
        } else {
            String getLocalFile = preferenceUtil.getString(AppConfig.appLocalCoopenFileSaveKey, "");
            String jumpTitle = preferenceUtil.getString(AppConfig.appCoopenJumpTitleKey, "");
            String jumpUrl = preferenceUtil.getString(AppConfig.appCoopenJumpUrlKey, "");

            showCoopenView.setVisibility(View.VISIBLE);
            guideDefaultIv.setVisibility(View.GONE);
            // The cover URL is loaded over the network when no local path is saved or the saved
            // path is not a file; otherwise the local file is used.
            if (StringUtils.isStringToNUll(getLocalFile) || !FileUtils.isFile(getLocalFile)) {//本地文件不可用
                ImageViewUtils.getInstance().showUrlImg(CTX, getAdvertCover, appAdvertIv);//网络加载
            } else {
                ImageViewUtils.getInstance().showFileUrlToImg(CTX, getLocalFile, appAdvertIv);//本地加载
            }
            guideShowButton.setText("倒计时5S");
            //点击
            appAdvertIv.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View v) {
                    // Clicks do nothing without a jump URL. Otherwise the countdown is stopped and
                    // isClickAdvertIv is set, so onActivityResult can restart it when the user
                    // returns.
                    if (!StringUtils.isStringToNUll(jumpUrl)) {
                        if (cutDownTimeUtil != null) {
                            cutDownTimeUtil.stopCutDown();
                        }
                        jumpAppH5Url(jumpTitle, jumpUrl);
                        isClickAdvertIv = true;
                    }
                }
            });

            cutDownTime = 5;
        }
        //禁复制
        AppSystemUtils.getInstance().disableClipboard(CTX);
    }

    /**
     * 不需要操作页面引导，直接启动即可
     */
    private void initShowGuide() {
        guideVpLayout.setVisibility(View.GONE);
        noGuideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据隐私协议状态继续初始化
     */
    private void initBanner() {
        boolean isShowAgreement = preferenceUtil.getBoolean(AppConfig.appAgreementShow, false);
        boolean isAgreedAgreement = preferenceUtil.getBoolean(agreement_key, false);
        // First launch, neither accepted nor shown: the dialog opens, the shown flag is saved, and
        // startup continues only from the dialog buttons. On later launches a user who declined is
        // not asked again and goes straight to disAgreeAppXy.
        if (!isAgreedAgreement && !isShowAgreement) {

            showAgreementDialog();
            preferenceUtil.saveBoolean(AppConfig.appAgreementShow, true);

        } else {
            if (isAgreedAgreement) {
                agreeAppXy();
            } else {
                disAgreeAppXy();
            }
        }
    }

    /**
     * 不同意拒绝隐私协议，但是还是要继续初始化App数据信息
     */
    private void disAgreeAppXy() {

        // Both the accepted and declined paths end here; the countdown is only created at the end,
        // not started.
        getAppUpdate();//发送App更新信息--》
        queryAppGray();
        queryCoopen();

        queryDictTypeList();

        sendAppStatistics("LAUNCHAPP", "");

        initCutDownTime();//初始化计时器

    }

    /**
     * 同意了隐私协议
     */
    private void agreeAppXy() {
        // This extra application setup runs only after acceptance, before the shared startup
        // steps.
        UnionApplication.getInstance().initOtherInfo();
        disAgreeAppXy();
    }

    /**
     * 初始化计数器
     */
    private void initCutDownTime() {
        // Counts down from cutDownTime, 3 or 5, with a 1000 ms interval; nothing runs until
        // startCutDown is called.
        cutDownTimeUtil = new CutDownTimeUtil(cutDownTime, 1000L, "0");
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime", executeTime + "");
                // A positive tick updates the label, for example 4 gives "倒计时4S". A tick of 0 or
                // below switches the label and leaves for the main page.
                if (executeTime > 0) {
                    guideShowButton.setText("倒计时" + executeTime + "S");
                } else {
                    guideShowButton.setText("进入App");
                    jumpActivity();
                }
            }

            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    /**
     * 启动计时器
     */
    private void startCutTime() {
        // Does nothing while initCutDownTime has not run yet, for example while the agreement
        // dialog is still open.
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.startCutDown();
            guideShowButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 进入首页
     */
    private void jumpActivity() {
        if (cutDownTimeUtil != null) {
            cutDownTimeUtil.stopCutDown();
        }
        // The main page opens on NetworkConfig's start URL with its left header actions hidden and
        // no reload. isCloseAll is set so other open pages are closed.
        String url = NetworkConfig.backShowAppUrl();//进入初始的App首页
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, url);
        bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_GUIDE);
        bundle.putBoolean(AppConfig.isHideLeftLayoutViewKey, true);
        bundle.putBoolean(AppConfig.isHideLeftCloseIv, true);
        bundle.putBoolean(AppConfig.isNeedReload, false);
        bundle.putBoolean(AppConfig.isCloseAll, true);//跳转的是主页面，所以关闭所有页面
        bundle.putString(AppConfig.bundleTitle, "首页");
        toJumpActivity(AppMainActivity.class, bundle);
        // Marked before finish so cancelAppUpdate will not start the timer again.
        isFinish = true;
        finish();
    }

    /**
     * 隐私协议弹出
     */
    private void showAgreementDialog() {

        agreementDialog = new AgreementDialog.Builder().
                setInfoDialogListener(backInfoDialogListener(AppConfig.AgreementCode)).
                build(CTX);

        agreementDialog.show();
    }

    @Override
    public void onLeftClicked(int code) {
        // Declining dismisses the dialog and still runs startup, but stores nothing under
        // agreement_key, so this user keeps being treated as not having accepted.
        if (code == AppConfig.AgreementCode) {//隐私协议不同意
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            disAgreeAppXy();
        } else {
            super.onLeftClicked(code);
        }
    }

    @Override
    public void onRightClicked(int code) {
        if (code == AppConfig.AgreementCode) {//隐私协议同意
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            // Saved before agreeAppXy so later launches skip the dialog and take the accepted path
            // in initBanner.
            preferenceUtil.saveBoolean(agreement_key, true);
            agreeAppXy();
        } else {
            super.onRightClicked(code);
        }
    }

    @Override
    public void onOtherClicked(int listenerFields, int listenerFrom) {
        // Both codes must equal AgreementCode; this case opens the privacy text page in
        // WebViewActivity.
        if (AppConfig.AgreementCode == listenerFields && listenerFrom == AppConfig.AgreementCode) {
            //用户协议
            Bundle bundle = new Bundle();
            bundle.putString("jumpUrl", AppH5Config.App_YS_XX);
            bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_GUIDE);
            toJumpActivity(WebViewActivity.class, bundle);
        } else {
            super.onOtherClicked(listenerFields, listenerFrom);
        }
    }

    @Override
    public void cancelAppUpdate() {//取消更新
        // The countdown starts only after the update prompt is dismissed; once the page has
        // jumped, it is not started.
        if (!isFinish) {
            startCutTime();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return while the advert flag is set restarts the countdown. The flag is cleared
        // so a later result with the same request code does not restart it again.
        if (requestCode == AppConfig.RequestCode && isClickAdvertIv) {
            isClickAdvertIv = false;
            if (cutDownTimeUtil != null) {
                cutDownTimeUtil.reStartCutDown();//重新启动计时器
            }
        }
    }

    private void queryAppGray() {
        noNeedLoadingRequest(AllRequestApplication.getAppBlackFlag,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void queryCoopen() {
        noNeedLoadingRequest(AllRequestApplication.getCoopen,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * 查询字典表编码数据
     */
    private void queryDictTypeList() {
        // The dictionary type is sent both in the query string and as a request field.
        noNeedLoadingRequest(AllRequestApplication.getDictByType + "?dictType=homeTab",
                new MessageInfo("dictType", "homeTab"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String application, String response) {
        super.doAfterRequestSuccess(application, response);
        //查询黑名单
        if (AllRequestApplication.getAppBlackFlag.equals(application)) {
            // A response of exactly "1" turns the alternate app style on and anything else turns
            // it off; the style is then reapplied at once.
            UnionApplication.getInstance().setSetAppStyle("1".equals(response));
            //黑名单查询后刷新样式
            initAppStyle();
        } else if (AllRequestApplication.getCoopen.equals(application)) {//查询广告
            AppAdvert appAdvert = FastJsonUtils.jsonToBean(response,
                    AppAdvert.class);
            // The cover, jump URL and title take effect only on the next launch, through
            // initShowAppStartAd.
            preferenceUtil.saveString(AppConfig.appCoopenSaveKey, appAdvert.getCover());
            preferenceUtil.saveString(AppConfig.appCoopenJumpUrlKey, appAdvert.getJumpUrl());
            preferenceUtil.saveString(AppConfig.appCoopenJumpTitleKey, appAdvert.getTitle());
        }
    }

    @Override
    public void doAfterRequestFail(String application, Object errorMessage, String toastMessage) {
        super.doAfterRequestFail(application, errorMessage, toastMessage);
        // A failed advert query clears every cached advert key and deletes the saved local cover
        // file, so the next launch shows no advert and counts 3 seconds.
        if (AllRequestApplication.getCoopen.equals(application)) {//查询广告
            preferenceUtil.remove(AppConfig.appCoopenSaveKey);
            preferenceUtil.remove(AppConfig.appCoopenJumpUrlKey);
            preferenceUtil.remove(AppConfig.appCoopenJumpTitleKey);

            String getLocalFile = preferenceUtil.getString(AppConfig.appLocalCoopenFileSaveKey, "");
            FileUtils.deleteFile(getLocalFile);

            preferenceUtil.remove(AppConfig.appLocalCoopenFileSaveKey);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guide;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Tapping the countdown button or the default image skips the rest of the countdown.
        if (v == guideShowButton || v == guideDefaultIv) {
            jumpActivity();
        }
    }

}

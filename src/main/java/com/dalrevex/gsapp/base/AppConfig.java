/*
 * Shared constants for the app: storage and bundle key strings, intent extra names, the H5 bridge
 * name, and int request and result codes for activity calls. Many String fields are static but not
 * final, so a write anywhere changes the value every later reader sees. The request and result
 * codes are final, while a few ints further down, such as CallPhoneType and
 * AppPhoneCodeCutDownTime, are not.
 */
package com.dalrevex.gsapp.base;

public class AppConfig {
    //是否是调试环境
    public static boolean isDebugApp = true;


    //分享的唯一标志
    public static final String SIGN_CODE = "SIGN_CODE_PLACEHOLDER";
    /**
     * Negative, so it cannot equal any of the positive request codes in this class.
     */
    public static final int DOWNLOAD_SHARE_FILE_CODE = -1;
    public static String toDaySignKey = "_signKey";

    public static String SAVE_QA_USER_INFO = "QZAppUserInfo";
    public static String tokenSaveKey = "token";
    public static String accountSaveKey = "account";
    public static String auidSaveKey = "auid";

    public static String WebViewInterfaceName = "gsUnionObject";

    /**
     * The bridge handler name that AppBaseWebViewFragment registers; H5 pages must send their
     * messages under this exact string.
     */
    public static String H5CallAppHandlerName = "h5CallApp";

    //是否需要退出
    public static String isCloseAll = "closeAll";
    public static String isOnlyCloseActivity = "isOnlyClose";
    //是否需要刷新数据
    public static String isNeedReload = "isNeedReload";
    //是否隐藏左边Icon
    public static String isHideLeftCloseIv = "isHideLeftCloseIv";

    public static String isDoNetWork = "isDoNetWork";

    //Bundle 传数据用的key
    public static String bundleTitle = "title";
    /**
     * Same text as the "jumpUrl" JSON key, so the URL in an H5 "showUrl" message can be read under
     * this key from the intent WebViewActivity receives.
     */
    public static String bundleUrlKey = "jumpUrl";
    public static String bundleSendKey = "key";
    public static String bundleSendValue = "value";

    //app打开协议的keyde
    public static String appGuideKey = "guide_first";
    public static String appAgreementKey = "agreement_first";
    public static String appAgreementShow = "app_agreement_show";

    public static String appCoopenSaveKey = "appCoopen";
    public static String appLocalCoopenFileSaveKey = "appLocalCoopenFile";
    public static String appCoopenJumpUrlKey = "appCoopenJumpUrl";
    public static String appCoopenJumpTitleKey = "appCoopenTitleUrl";
    public static String appJPushOpenKey = "appJPush";
    public static String isHideLeftLayoutViewKey = "isHideLeftView";

    //是否需要隐藏顶部的title
    public static String isHideTitle = "hideTitle";
    public static String fingerprintVerifyKey = "fingerprintVerify";

    public static String FROM_TYPE_SERVICE = "service";
    public static String FROM_TYPE_OTHER = "other";
    public static String FROM_TYPE_VIP = "vip";
    public static String FROM_TYPE_SEARCH = "search";
    public static String FROM_TYPE_SELF = "WebView";
    public static String FROM_TYPE_GUIDE = "Guide";
    public static String FROM_TYPE_SET = "SetActivity";
    public static String FROM_TYPE_MESSAGE = "message";
    public static String fromType = "fromType";


    //调用底部分享页面
    public static final int SHARE_CODE_DIALOG = 4105;

    //唤起登录
    public static final int APP_TO_LOGIN = 4096;

    //退出登录
    public static final int APP_TO_LOGOUT = 2457;

    //拍照回调
    public static final int TAKE_CARD_PIC = 4114;

    //选择本地照片回调
    public static final int PICK_PHOTO = 4113;
    public static final int SCAN_CODE = 4116;
    public static final int DOWN_LOAD_FILE = 4117;
    public static final int ON_LONG_URL_CODE = 4118;
    public static final int CHOOSE_AREA_CODE = 4130;
    public static final int CHOOSE_FILE_CODE = 4115;
    public static final int HAVE_LIST_DIALOG = 4112;
    public static final int HAVE_SEX_DIALOG = 4132;
    public static final int CHOOSE_POI_CODE = 4121;
    //不刷新数据返回
    public static final int NOTICE_BACK_CODE = 4131;
    public static final int UPDATE_BACK_CODE = 4133;
    public static String SERVICE_ALL_ACTIVITY_ITEM_CLICK = "vp_item_activity_click";
    public static String SERVICE_MAP_ITEM_CLICK = "itemClick";
    public static String SERVICE_MAP_ITEM_ADDRESS = "address";
    public static String SERVICE_MAP_ITEM_PHONE = "callPhone";
    public static final int SHOW_ACTION_DIALOG = 4119;
    public static final int CHECK_GPS = 4120;

    public static String FragmentRefreshKey = "refresh";
    //注销
    public static String FragmentCloseType = "finish";

    public static String FragmentGetQueryLocationKey = "area";
    public static String FragmentReLoadKey = "reload";
    //Vip认证返回是否刷新网页数据
    public static final int APP_TO_VIP_AUTHEN = 2455;
    //指纹验证
    public static final int CLOSE_FINGER_PRINT = 2456;
    //APP消息页面查看
    public static String queryNoticeType = "type";
    public static String noticeIndexType = "noticeType";

    /**
     * Request code the "showUrl" branch of callBackFromH5 passes to startActivityForResult.
     */
    public static final int RequestCode = 4104;
    public static final int ResultReloadCode = 4103;

    //认证协议返回码
    public static final int AgreementCode = 4102;
    //退出H5页面
    public static final int CloseAllActivityCode = 4100;
    //刷新Token
    public static final int RefreshUserToken = 4101;


    //启动设置
    public static final int START_SETTING = 4099;
    //申请版本更新
    public static final int APP_UPDATE = 4098;

    //唤起安装未知应用
    public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 4097;

    //APP唤起申请权限Code
    public static final int H5_NEED_PERMISSION_CODE = 8192;

    /**
     * -(1 << 12) is -4096 and the next is -4097, the negatives of APP_TO_LOGIN and
     * ACTION_MANAGE_UNKNOWN_APP_SOURCES. These type values therefore never equal a positive code.
     */
    public static final int JUMP_APP_SET_TYPE = -(1 << 12);
    public static final int JUMP_APP_TESTCD_TYPE = -((1 << 12) + 1);


    public static String FIRST_APP_HOME = "first_app_home";

    public static String serviceMapUpDateTime = "serviceMapUpDateTime";


    //OpenCode
    public static final int OPEN_DOWNLOAD_HTML = 8193;

    public static final int APP_PERMISSION_HINT_CODE = 2454;
    //定位
    public static final int SHOW_APP_MAP = 4128;


    /**
     * Three map app display names, kept in this order.
     */
    public static String[] SHOW_APP_MAP_LIST = new String[]{"高德地图", "腾讯地图", "百度地图"};

    public static String MatrixType = "chooseIndex";

    public static String jumpChooseIndexType = "jumpChooseIndex";

    public static String tokenFailure = "reLogin";


    //延迟时间
    public static long AppPhoneCodeCutTime = 1000;
    public static int AppPhoneCodeCutDownTime = 181;
    //判断是否是拨打电话的icon -1是定位
    public static int CallPhoneType = 0;
    public static int WallShowDataType = 1;

    public static String HomeCatalogKey = "catalog";

    public static boolean isShowNewHome = true;

    public static String  HomeRefreshAction = "action";
    public static String  HomeLoadMoreAction = "more";

    public static final int WX_HINT_CODE = 4135;

    public static final int CheckAgreementCode = 4134;


}

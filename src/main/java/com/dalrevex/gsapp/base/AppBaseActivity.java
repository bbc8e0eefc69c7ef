/*
 * A shared base activity that wires up the common screen plumbing and hands every outcome to hooks
 * for subclasses to override. Integer codes from AppConfig tie the plumbing together: they pick
 * the permission set, route permission grants and denials, and identify dialog buttons and
 * activity results. onCreate registers two result launchers, then sets up the status bar, layout
 * and style, and then runs initView either at once or after the JavaCallJsFunUtils setup finishes.
 * startResultLauncherCode is the one shared slot that carries the code of the current launch back
 * into onActivityResult. Network calls go through presentImp, and their replies come back to
 * doAfterRequestSuccess and doAfterRequestFail, which switch on the request path string. The many
 * empty methods are overridable hooks; by default they do nothing.
 */
package com.dalrevex.gsapp.base;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.app.login.LoginActivity;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.bean.AppUpdateInfo;
import com.dalrevex.gsapp.bean.AppUserInfo;
import com.dalrevex.gsapp.bean.QueryShopInfo;
import com.dalrevex.gsapp.bean.SchemaInfo;
import com.dalrevex.gsapp.dialog.AgreementDialog;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.AppLoadingDialog;
import com.dalrevex.gsapp.dialog.BottomActionDialog;
import com.dalrevex.gsapp.dialog.InfoDialogListener;
import com.dalrevex.gsapp.dialog.ShareDialog;
import com.dalrevex.gsapp.dialog.VerticalListDialog;
import com.dalrevex.gsapp.mvp.imp.PresentImp;
import com.dalrevex.gsapp.mvp.imp.ViewImp;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AnyWhereHttp;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gsapp.toolboxlibrary.AppInstallUtils;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.ChooseFileUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.FileUtils;
import com.dalrevex.gsapp.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PermissionUtils;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.SdkBuildUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.wxapi.WxAccessTokenInfo;
import com.dalrevex.gsapp.wxapi.WxPayAndShare;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBaseActivity extends FragmentActivity implements ViewImp, View.OnClickListener {
    /**
     * Set to this in initUseBaseVariable, before setContentView. Every helper below passes it as
     * the Context.
     */
    public AppBaseActivity CTX;
    public PresentImp presentImp;
    /**
     * Default rows for the picture chooser. Order matters: onOtherClicked treats position 0 as the
     * camera and position 1 as the album.
     */
    public String[] picArray = new String[]{"拍照", "相册选取"};
    public AppFileDownload appFileDownload;
    public PermissionUtils permissionUtils;
    public VerticalListDialog verticalListDialog;
    public ShareDialog shareDialog;
    public BottomActionDialog bottomActionDialog;
    protected String downUrl = "";
    /**
     * Local path of the finished APK. It is kept so the install can be retried after the user
     * comes back from the unknown-sources settings screen.
     */
    private String apkFileUrl = "";
    /**
     * Set only when the update is not marked "0". A non-empty value shows the hint text in the
     * update dialog, and the OPEN_DOWNLOAD_HTML item opens it.
     */
    private String downLoadHtmlUrl = "";
    private AppHintDialog hintDialog;
    private ImmersionBar mImmersionBar;
    /**
     * Holds the request code of the latest launch through either launcher. Only one launch is
     * tracked at a time, so a new launch replaces the code the next result will report.
     */
    protected int startResultLauncherCode = 0;
    /**
     * Path of the camera output file. takeCardPic sets it, and onActivityResult reads it back for
     * TAKE_CARD_PIC, compressing it in place when isNeedCompress is set.
     */
    private String imgTempName;//拍照的照片临时文件名
    private ActivityResultLauncher activityResultLauncher;
    private ActivityResultLauncher pickResultLauncher;
    /**
     * MIME filter passed to ChooseFileUtils.startJumpSystem. Subclasses set it before calling
     * toSystemChooseFile.
     */
    protected String chooseFileType = "";
    protected Bundle onCreateBundle = null;
    protected boolean isShowAppNoHintUpdate = false;//已是最新版本时，是否提示用户,默认不提示
    /**
     * When true, initView runs straight from onCreate. When false, it runs only after the
     * JavaCallJsFunUtils init-finish callback fires.
     */
    protected boolean isNeedInitView = false;
    protected boolean isNeedSetDark = true;
    /**
     * While true, dismissProgressDialog leaves the loading dialog on screen, so a subclass must
     * clear the flag or dismiss the dialog itself.
     */
    protected boolean isNeedLongLoading = false;
    protected boolean isNeedCompress = true;//是否使用压缩以后的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateBundle = savedInstanceState;
        // AndroidX requires launchers to be registered before the activity is STARTED, so this
        // happens in onCreate. Each result is forwarded to the legacy onActivityResult together
        // with the code saved when the launch started.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultData -> onActivityResult(startResultLauncherCode, resultData.getResultCode(), resultData.getData()));
        // OpenDocument returns only a Uri, which is null when nothing was picked. Wrapping it in
        // an Intent lets the shared handler read data.getData() the same way as for ACTION_PICK.
        pickResultLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), (fileUri) -> {
            Intent intent = new Intent();
            intent.setData(fileUri);
            onActivityResult(startResultLauncherCode, null == fileUri ? RESULT_CANCELED : RESULT_OK, intent);//未选择时按取消处理
        });
        // CTX, presentImp and the status bar must exist before the layout is inflated and before
        // any hook that uses them.
        initUseBaseVariable();
        setContentView(getLayoutRes());
        initBundleData();
        // The style is applied after setContentView, so the grayscale or plain layer type is set
        // on the window's decor view once the layout is attached.
        initAppStyle();
        if (isNeedInitView) {
            initView();
        } else {
            initSm4Utils();
        }
    }

    private void initSm4Utils(){
        // initView is registered as the finish callback before setSm4Wb is called with this
        // activity. The view setup therefore waits until that helper reports completion.
        JavaCallJsFunUtils.getInstance().addOnInitFinish(this::initView).setSm4Wb(CTX);
    }

    private void initUseBaseVariable() {
        CTX = this;
        presentImp = new PresentImp(this);
        // Builds the cached ImmersionBar on first use and applies it at once.
        getStatusBarConfig().init();
    }

    private ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * Both bar helpers build a fresh ImmersionBar instead of the cached one, so they change only
     * bar visibility and leave the keyboard and dark-font settings as they were.
     */
    protected void setDefaultBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    protected void setWhiteBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    private ImmersionBar createStatusBarConfig() {
        // Font colour comes from the isStatusBarDarkFont hook. The keyboard mode is adjust-pan,
        // and each keyboard show or hide is logged and then passed to onKeyboardListener with its
        // height.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f)
                .keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .setOnKeyboardListener((isPopup, keyboardHeight) -> {
                    LogUtil.showLog("是否弹出 isPopup:" + isPopup);
                    onKeyboardListener(isPopup, keyboardHeight);
                });
    }

    /**
     * One PermissionUtils serves the whole activity. Its callback is bound once, and each call
     * overwrites the request code, so the latest caller decides which branch of
     * afterPermissionOpen or afterPermissionClose runs.
     */
    public PermissionUtils backPermissionUtils(int requestCode) {
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils();
            permissionUtils.setAfterRequestPermissions(afterRequestPermissions);
        }
        permissionUtils.setRequestCode(requestCode);
        return permissionUtils;
    }


    /*<<------···相机权限相关···-------*/
    PermissionUtils.AfterRequestPermissions afterRequestPermissions = new PermissionUtils.AfterRequestPermissions() {
        @Override
        public void OpenNeedPermission(int requestCode) {
            afterPermissionOpen(requestCode);
        }

        @Override
        public void CloseNeedPermission(int requestCode) {
            afterPermissionClose(requestCode);
        }
    };

    public void afterPermissionOpen(int requestCode) {
        // On a grant, each code resumes the action that asked for it. For example, SCAN_CODE opens
        // the scanner and DOWN_LOAD_FILE starts the APK download.
        switch (requestCode) {
            case AppConfig.TAKE_CARD_PIC://拍照
                takeCardPic(AppConfig.TAKE_CARD_PIC);
                break;
            case AppConfig.PICK_PHOTO://选择照片
                toAlbumToGetPic(AppConfig.PICK_PHOTO);
                break;
            case AppConfig.DOWN_LOAD_FILE: //下载应用的时候部分手机需要开启读取内存相关权限否则无法下载
                toDownloadApk();
                break;
            case AppConfig.SCAN_CODE://扫码
                initQrCode();
                break;
            case AppConfig.CHOOSE_FILE_CODE://选择系统文件
                ChooseFileUtils.startJumpSystem(CTX, chooseFileType);
                break;
            case AppConfig.CHECK_GPS://定位
                onGpsPermissionCallback(true);
                break;
            default:
                break;
        }
    }

    public void afterPermissionClose(int requestCode) {
        // On a denial, the picture and file codes report a null path to showPicFromCamera so
        // subclasses can clear their state. The scan code reports a null result, the download code
        // cancels the update, and the GPS code reports false.
        switch (requestCode) {
            case AppConfig.TAKE_CARD_PIC://拍照
                showToast("取消拍照");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.PICK_PHOTO://选择照片
                showToast("取消图片选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.DOWN_LOAD_FILE:
                cancelAppUpdate();
                break;
            case AppConfig.SCAN_CODE://扫码
                callBackScanResult(null);
                break;
            case AppConfig.CHOOSE_FILE_CODE://选择系统文件
                showToast("取消文件选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.CHECK_GPS://定位
                showToast("定位权限尚未开启");
                onGpsPermissionCallback(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded only if backPermissionUtils has already created the helper.
        // Otherwise the grant is passed on to the framework and nothing else.
        if (permissionUtils != null) {
            //接收回调
            permissionUtils.afterRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /*-------···相机权限相关···>>*/

    private void takeCardPic(int startResultLauncherCode) {
        try {
            // FileUtils creates a new target path for the photo, and that path is kept in
            // imgTempName for the result handler.
            imgTempName = FileUtils.createPicUrl(CTX, "pic");
            File tempFile = new File(imgTempName);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            if (SdkBuildUtils.isAndroidN()) {
                // 需使用"content://"，所以对过去的"file:///"的使用，替换为FileProvider解决
                boolean isFlag = FileUtils.isAndroidQFileExists(CTX, imgTempName);
                // Parent directories are created only when the helper returns true for this path.
                if (isFlag) {
                    tempFile.getParentFile().mkdirs();
                }
                imageUri = FileProvider.getUriForFile(CTX, getPackageName() + ".file_provider", tempFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            } else {
                imageUri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//将拍取的照片保存到指定URI
            intent.putExtra("scale", true);
            // Launching through appStartActivityForResult saves the request code, so
            // onActivityResult can tell this capture apart.
            appStartActivityForResult(intent, startResultLauncherCode);
        } catch (Exception e) {
            // Any failure while building the intent is only logged. No result or cancel callback
            // follows.
            LogUtil.showLog("Exception", e.getMessage());
        }
    }

    private void toAlbumToGetPic(int startResultLauncherCode) {
        // On API 33 and later the document picker is used, limited to JPEG and PNG. Because it
        // bypasses appStartActivityForResult, the request code is saved here by hand.
        if (SdkBuildUtils.isAndroidTIRAMISU()) {
            this.startResultLauncherCode = startResultLauncherCode;
            pickResultLauncher.launch(new String[]{"image/jpeg", "image/png"});
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            appStartActivityForResult(intent, startResultLauncherCode);
        }
    }

    /**
     * Hook for RESULT_OK results whose request code the base class does not handle, such as
     * START_SETTING or AppConfig.RequestCode.
     */
    protected void onThirdBack(int requestCode, Intent data) {

    }

    /*<<---获取系统音频等操作相关方法---*/

    public void toSystemChooseFile() {
        // On API 33 and later the system chooser opens directly. Older versions first request the
        // ALBUM permissions, and the grant continues through afterPermissionOpen with
        // CHOOSE_FILE_CODE.
        if (SdkBuildUtils.isAndroidTIRAMISU()) {
            ChooseFileUtils.startJumpSystem(CTX, chooseFileType);
        } else {
            backPermissionUtils(AppConfig.CHOOSE_FILE_CODE).checkUsePermission(CTX, PermissionUtils.ALBUM);
        }
    }
    /*------获取系统音频等操作相关方法--->>*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.showLog("onActivityResult requestCode", requestCode + "");
        LogUtil.showLog("onActivityResult resultCode", resultCode + "");
        LogUtil.showLog("onActivityResult data", data + "");
        // Results are sorted by result code first and request code second. CloseAllActivityCode is
        // a custom result code, not a request code.
        switch (resultCode) {
            case RESULT_OK:
                if (AppConfig.TAKE_CARD_PIC == requestCode) {//拍照选择照片
                    if (isNeedCompress) {
                        // The compressed image is written back over the original temp path,
                        // because source and destination are the same string.
                        showPicFromCamera(requestCode, FileUtils.compress(CTX, imgTempName, imgTempName, 4, "1"));
                    } else {
                        showPicFromCamera(requestCode, imgTempName);
                    }
                } else if (AppConfig.PICK_PHOTO == requestCode || ChooseFileUtils.CHOOSE_FILE_CODE == requestCode) {//手机系统相册选择照片
                    // A missing Intent or Uri is ignored: showPicFromCamera is not called at all
                    // in that case.
                    if (data != null && (data.getData() != null)) {
                        String img_path = ChooseFileUtils.getPath(CTX, data.getData());
                        LogUtil.showLog("手机系统 img_path", img_path);
                        // On Android 10 and later, an empty resolved path or one under
                        // "cache/audio" is passed on as it is. Every other path is first copied by
                        // saveNewFile, and the copy's path is reported.
                        if (SdkBuildUtils.isAndroidQ() && (StringUtils.isStringToNUll(img_path) || img_path.contains("cache/audio"))) {
                            showPicFromCamera(requestCode, img_path);
                        } else {
                            String chooseAudioFilePath = ChooseFileUtils.saveNewFile(CTX, img_path);
                            LogUtil.showLog("app存储 chooseAudioFilePath", chooseAudioFilePath);
                            showPicFromCamera(requestCode, chooseAudioFilePath);
                        }

                    }
                } else if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == requestCode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //安装应用的逻辑
                        boolean installAllowed = AppInstallUtils.isHasInstallPermissionWithO(CTX);
                        if (!installAllowed) {
                            showGoToSetting(requestCode);
                        } else {
                            AppInstallUtils.autoInstall(CTX, apkFileUrl);
                        }
                    }
                } else {
                    onThirdBack(requestCode, data);
                }
                break;
            case RESULT_CANCELED:
                if (AppConfig.PICK_PHOTO == requestCode || ChooseFileUtils.CHOOSE_FILE_CODE == requestCode) {//手机系统相册选择照片
                    showToast("取消选择");
                    showPicFromCamera(requestCode, null);
                } else if (AppConfig.TAKE_CARD_PIC == requestCode) {//拍照
                    showToast("取消拍照");
                    showPicFromCamera(requestCode, null);
                } else if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean installAllowed = AppInstallUtils.isHasInstallPermissionWithO(CTX);
                    if (!installAllowed) {
                        showGoToSetting(requestCode);
                    }
                }
                break;
            case AppConfig.CloseAllActivityCode://关闭所有Activity
                // A child activity finished with toCloseAllAndExitApp. This activity does the
                // same, so the close passes up through every activity opened for a result. For
                // example, C closes, then B, then A.
                toCloseAllAndExitApp();
                break;
        }
    }

    /**
     * Shared sink for picked, captured or chosen file paths; url is null on cancel or denial. The
     * base version only logs the path and closes the chooser list, and subclasses override it to
     * use the path.
     */
    public void showPicFromCamera(int requestCode, String url) {
        LogUtil.showLog("选择照片地址:", url);
        closeDialog();//关闭Select弹框
    }

    public void closeDialog() {
        // Dismisses the chooser list only if one was built and is still showing.
        if (verticalListDialog != null && verticalListDialog.isShowing()) {
            verticalListDialog.dismiss();
        }
    }


    /**
     * Binds a dialog's buttons to a source code, so a single set of onLeftClicked, onRightClicked
     * and onOtherClicked methods can route every dialog. Either button clears isShowingLogin,
     * whatever dialog it belongs to.
     */
    public InfoDialogListener backInfoDialogListener(final int listenerFrom) {
        return new InfoDialogListener() {
            @Override
            public void onLeftButtonClicked() {
                isShowingLogin = false;
                onLeftClicked(listenerFrom);
            }

            @Override
            public void onRightButtonClicked() {
                isShowingLogin = false;
                onRightClicked(listenerFrom);
            }

            @Override
            public void onDialogItemClicked(int listenerFields) {//竖屏列表选择
                onOtherClicked(listenerFields, listenerFrom);
            }
        };
    }

    public void onLeftClicked(final int listenerFrom) {
        // Declining either the update or the unknown-sources prompt closes the settings prompt if
        // it exists, then reports the update as cancelled.
        if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == listenerFrom || AppConfig.APP_UPDATE == listenerFrom) {
            //关闭升级操作dialog
            if (showNoOpenSecureDialog != null) {
                showNoOpenSecureDialog.dismiss();
            }
            cancelAppUpdate();
        } else if (AppConfig.SHARE_CODE_DIALOG == listenerFrom) {//分享处理回调
            runOnUiThread(() -> {
            });
            afterShare();
        } else if (AppConfig.CHECK_GPS == listenerFrom) {//不再操作GPS
            onGpsPermissionCallback(false);
        } else if (AppConfig.CheckAgreementCode == listenerFrom && agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }

    public void onRightClicked(final int listenerFrom) {
        if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == listenerFrom) {
            AppInstallUtils.startInstallPermissionSettingActivity(CTX, listenerFrom);
        } else if (AppConfig.APP_UPDATE == listenerFrom) {
            // For APP_UPDATE the listener comes from showUpdateDialogCustom, so hintDialog has
            // been built by the time this runs.
            hintDialog.dismiss();
            beforeDownloadApkToCheckPermission();
        } else if (AppConfig.SHARE_CODE_DIALOG == listenerFrom) {//分享处理回调
            runOnUiThread(() -> {
            });
            afterShare();
        } else if (AppConfig.APP_TO_LOGIN == listenerFrom) {
            appStartActivityForResult(new Intent(CTX, LoginActivity.class), AppConfig.RequestCode);
        } else if (AppConfig.APP_TO_VIP_AUTHEN == listenerFrom) {
            jumpAppH5Url("会员认证", AppH5Config.RZ_URL);
        } else if (AppConfig.APP_PERMISSION_HINT_CODE == listenerFrom) {//扫描二维码
            // The scan explanation dialog uses APP_PERMISSION_HINT_CODE, but agreeing requests the
            // camera under SCAN_CODE, so the grant opens the scanner.
            backPermissionUtils(AppConfig.SCAN_CODE).checkUsePermission(CTX, PermissionUtils.ONLY_CAMERA);
        } else if (AppConfig.TAKE_CARD_PIC == listenerFrom) {//打开相机
            backPermissionUtils(AppConfig.TAKE_CARD_PIC).checkUsePermission(CTX, PermissionUtils.CAMERA);
        } else if (AppConfig.PICK_PHOTO == listenerFrom) {//打开相册
            backPermissionUtils(AppConfig.PICK_PHOTO).checkUsePermission(CTX, PermissionUtils.ALBUM);
        } else if (AppConfig.CHECK_GPS == listenerFrom) {//开启GPS
            backPermissionUtils(AppConfig.CHECK_GPS).checkUsePermission(CTX, PermissionUtils.LOCATION);
        } else if (AppConfig.CheckAgreementCode == listenerFrom) {//同意协议
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            // Saving the agreement flag before checkLogin lets checkAgreement pass on this call.
            // The flow then moves on to the token check or the login dialog.
            PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
            UnionApplication.getInstance().initOtherInfo();
            checkLogin();
        }
    }

    public void onOtherClicked(int listenerFields, final int listenerFrom) {
        // Rows of the picture chooser list: 0 is the camera, 1 is the album, and any other
        // position sends a null result to the page and closes the list.
        if (AppConfig.HAVE_LIST_DIALOG == listenerFrom) {
            switch (listenerFields) {
                case 0:
                    String[] needCameraPermission;
                    // API 33 and later use a different camera permission set.
                    if (SdkBuildUtils.isAndroidTIRAMISU()) {
                        needCameraPermission = PermissionUtils.CAMERA33;
                    } else {
                        needCameraPermission = PermissionUtils.CAMERA;
                    }
                    // If the check returns true, the request is made right away. Otherwise
                    // toHintUser explains first, and its agree button leads back to a request
                    // through onRightClicked.
                    if (PermissionUtils.checkPermissionIsOpen(CTX, needCameraPermission)) {
                        backPermissionUtils(AppConfig.TAKE_CARD_PIC).checkUsePermission(CTX, needCameraPermission);
                    } else {
                        toHintUser(AppConfig.TAKE_CARD_PIC);
                    }
                    break;
                case 1:
                    // Before API 33 the album needs the ALBUM permissions. From API 33 the
                    // document picker opens with no request.
                    if (!SdkBuildUtils.isAndroidTIRAMISU()) {
                        if (PermissionUtils.checkPermissionIsOpen(CTX, PermissionUtils.ALBUM)) {
                            backPermissionUtils(AppConfig.PICK_PHOTO).checkUsePermission(CTX, PermissionUtils.ALBUM);
                        } else {
                            toHintUser(AppConfig.PICK_PHOTO);
                        }
                    } else {
                        toAlbumToGetPic(AppConfig.PICK_PHOTO);
                    }
                    break;
                default:
                    if (verticalListDialog != null) {
                        sendH5PicUrl(null);
                        verticalListDialog.dismiss();
                    }
                    break;
            }
        } else if (AppConfig.APP_UPDATE == listenerFrom && listenerFields == AppConfig.OPEN_DOWNLOAD_HTML) {
            // Opens the download web page outside the app, through ACTION_VIEW in startSysUrl.
            startNewApp(downLoadHtmlUrl);
        } else if (AppConfig.CheckAgreementCode == listenerFrom) {
            // Items in the agreement dialog open the privacy page in WebViewActivity, marked as
            // coming from the guide.
            Bundle bundle = new Bundle();
            bundle.putString("jumpUrl", AppH5Config.App_YS_XX);
            bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_GUIDE);
            toJumpActivity(WebViewActivity.class, bundle);
        }
    }

    /**
     * Hook that returns a chosen file Uri to a hosting page; it receives null when the list was
     * cancelled.
     */
    public void sendH5PicUrl(Uri chooseFilePath) {

    }

    @Override
    public void showToast(String content) {
        // Null or empty text is dropped, so no blank toast appears.
        if (!StringUtils.isStringToNUll(content)) {
            LogUtil.showToast(CTX, content);
        }
    }

    public void toJumpActivity(Class CLASS, Bundle bundle) {
        // Every jump is started for a result under AppConfig.RequestCode. That lets a
        // CloseAllActivityCode result from the target reach this activity.
        Intent intent = new Intent(CTX, CLASS);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }

    public void jumpAppH5Url(String fromTitle, String toJumpUrl) {
        // Opens WebViewActivity with the URL and title, marked as an outside source. The reload
        // and close-all flags are set to true.
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, toJumpUrl);
        bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_OTHER);
        bundle.putBoolean(AppConfig.isNeedReload, true);
        bundle.putBoolean(AppConfig.isCloseAll, true);
        bundle.putString(AppConfig.bundleTitle, fromTitle);
        toJumpActivity(WebViewActivity.class, bundle);
    }

    @Override
    public void doAfterRequestFail(String application, Object resultCode, String data) {
        LogUtil.showLog("doAfterRequestFail application:" + application);
        LogUtil.showLog("doAfterRequestFail resultCode:" + resultCode);
        LogUtil.showLog("doAfterRequestFail data:" + data);
        // Only a failed version check has base handling, and it is treated as no update. Every
        // other failure is only logged.
        if (application.equals(AllRequestApplication.getAppLastVersion)) {
            cancelAppUpdate();
        }
    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        LogUtil.showLog("doAfterRequestSuccess", "application:" + application);
        LogUtil.showLog("doAfterRequestSuccess", "resultData:" + resultData);
        try {
            // The reply is matched on exact path strings first. The query-string check for
            // getDictByType comes last, so a plain getDictByType reply never reaches it.
            if (application.equals(AllRequestApplication.getAppLastVersion)) {//检查升级
                String appVersion = AppInstallUtils.backAppVersion(CTX);
                if (!StringUtils.isStringToNUll(resultData)) {
                    AppUpdateInfo appLastVersionResponse = FastJsonUtils.jsonToBean(resultData, AppUpdateInfo.class);
                    // The installed version code is parsed as a long and compared with the
                    // server's code. For example, installed "12" against server 13 leads to the
                    // update path. A non-numeric value throws and is caught at the end of the
                    // method.
                    if (appLastVersionResponse != null && null != appLastVersionResponse.getApp() && (Long.parseLong(appVersion) < appLastVersionResponse.getApp().getVersionCode())) {
                        AppUpdateInfo.AppBean appBean = appLastVersionResponse.getApp();
                        downUrl = appBean.getUrl();
                        // forceUpdate "0" is treated as no update. "2" builds a forced dialog with
                        // no cancel button. Any other value, such as "1", gives an optional dialog
                        // with a cancel button.
                        if ("0".equals(appBean.getForceUpdate())) {
                            cancelAppUpdate();
                        } else {
                            downLoadHtmlUrl = appLastVersionResponse.getUrl();
                            showUpdateDialogCustom("2".equals(appBean.getForceUpdate()), appBean.getDetail());
                        }
                    } else {
                        cancelAppUpdate();
                    }
                } else {
                    // An empty reply means already up to date; the toast shows only when
                    // isShowAppNoHintUpdate is set.
                    if (isShowAppNoHintUpdate) {
                        showToast("已是最新版本");
                    }
                    cancelAppUpdate();
                }
            } else if (AllRequestApplication.queryUserInfo.equals(application)) {//查询用户信息
                UnionApplication.getInstance().setQzAppUserInfo(resultData);
            } else if (AllRequestApplication.getAccesToken.equals(application)) {//微信登陆第二步
                onGetWxInfo(FastJsonUtils.jsonToBean(resultData, WxAccessTokenInfo.class));
            } else if (AllRequestApplication.getDictByType.equals(application)) {//获取URL资源列表
                List<SchemaInfo> schemaList = FastJsonUtils.backList(resultData, SchemaInfo.class);
                UnionApplication.getInstance().setSchemaInfoList(schemaList);
                // The list is cached under the request path with every "/" removed. For example,
                // "a/b/c" is stored as "abc".
                HttpCacheUtil.getHttpCacheUtil().saveCacheData(CTX, application.replaceAll("/", ""), resultData);
            } else if (AllRequestApplication.getShopUrl.equals(application)) {//打开服务商Web路径
                QueryShopInfo queryShopInfo = FastJsonUtils.jsonToBean(resultData, QueryShopInfo.class);
                // The wallet binding runs before the null check, so it happens even when the reply
                // does not parse.
                UnionApplication.getInstance().initBindWalletToUser();
                if (queryShopInfo != null) {
                    //跳转
                    jumpAppH5Url(queryShopInfo.getServiceName(), queryShopInfo.getUrl());
                }
            } else if (application.contains(AllRequestApplication.getDictByType) && application.contains("?dictType=")) {//获取加到Map里面
                // Each entry maps dictName to dictValue. A repeated name keeps the value that
                // comes later in the list.
                List<SchemaInfo> schemaList = FastJsonUtils.backList(resultData, SchemaInfo.class);
                Map<String, Object> saveDictMap = new HashMap<>();
                for (SchemaInfo itemSchema : schemaList) {
                    saveDictMap.put(itemSchema.getDictName(), itemSchema.getDictValue());
                }
                UnionApplication.getInstance().setAllSaveDictMap(saveDictMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook that receives the parsed token reply from getAccessToken's success path.
     */
    protected void onGetWxInfo(WxAccessTokenInfo wxAccessTokenInfo) {

    }

    /**
     * Static, so the 500 ms click window is shared by every instance of this activity class. It
     * guards onClick only; setViewClick uses AppNoDoubleClick instead.
     */
    private static long lastClickTime;

    @Override
    public void showProgressDialog() {
        showTextLoadingDialog("请求中...");
    }

    AppLoadingDialog appLoadingDialog;

    public void showTextLoadingDialog(String content) {
        // A dialog that is already showing is reused. If there is no dialog, or it has been
        // hidden, a new one is built. The text is set after show().
        if (appLoadingDialog == null || !appLoadingDialog.isShowing()) {
            appLoadingDialog = new AppLoadingDialog(CTX);
        }
        appLoadingDialog.show();
        appLoadingDialog.setShowLoadingText(content);
    }

    @Override
    public void dismissProgressDialog() {
        // Closes the loading dialog only when it is showing and isNeedLongLoading is false.
        if (appLoadingDialog != null && appLoadingDialog.isShowing() && !isNeedLongLoading) {
            appLoadingDialog.dismiss();
        }
    }

    AgreementDialog agreementDialog;

    public void onViewClick(View view) {

    }

    @Override
    public void enterLoginPageActivity() {
        // The presenter calls this when a request needs a login; it opens the login prompt dialog.
        showToLoginDialog();
    }

    /**
     * The three request forms differ only in token and spinner: saved token without spinner, saved
     * token with spinner, and empty token without spinner.
     */
    public void noNeedLoadingRequest(String application, MessageInfo... messageInfos) {
        sendRequest(backAppToken(), application, false, messageInfos);
    }

    public void needLoadingRequest(String application, MessageInfo... messageInfos) {
        sendRequest(backAppToken(), application, true, messageInfos);
    }

    public void noTokenRequest(String application, MessageInfo... messageInfos) {
        sendRequest("", application, false, messageInfos);
    }

    public void sendRequest(String token, String application, boolean isShowLoading, MessageInfo... messageInfos) {
        presentImp.sendRequest(token, application, isShowLoading, messageInfos);
    }

    public void showChoosePicDialog(String[] picArrayStr, final int listenerFrom) {
        // A null array falls back to the camera and album rows. A new dialog replaces
        // verticalListDialog on each call.
        if (picArrayStr == null) {
            picArrayStr = picArray;
        }
        verticalListDialog = new VerticalListDialog.Builder()
                .setList(ListUtils.arrayStringToList(picArrayStr))
                .setShowDialogTitle(true)
                .setInfoDialogListener(backInfoDialogListener(listenerFrom))
                .build(CTX);
        AppViewUtils.fillToShow(verticalListDialog);
        verticalListDialog.show();
    }

    public void showActionDialog(boolean isNewsDetail) {
        // A new bottom dialog is built on every call, and its clicks arrive under
        // SHOW_ACTION_DIALOG.
        bottomActionDialog = new BottomActionDialog(CTX, isNewsDetail);
        bottomActionDialog.setOnClickDialog(backInfoDialogListener(AppConfig.SHOW_ACTION_DIALOG));
        AppViewUtils.fillToShow(bottomActionDialog);
        bottomActionDialog.show();
    }

    public void toCallScan() {
        // If the check returns true, the camera is requested at once. Otherwise the scan
        // explanation dialog is shown first.
        if (PermissionUtils.checkPermissionIsOpen(CTX, PermissionUtils.ONLY_CAMERA)) {
            backPermissionUtils(AppConfig.SCAN_CODE).checkUsePermission(CTX, PermissionUtils.ONLY_CAMERA);
        } else {
            toHintUser(AppConfig.APP_PERMISSION_HINT_CODE);
        }
    }

    private void toHintUser(int openPermissionCode) {
        // A code with no matching case leaves the body empty. The dialog is local and not kept,
        // and it is shown only while the activity is not finishing.
        String openPermissionStr = "";
        switch (openPermissionCode) {
            case AppConfig.APP_PERMISSION_HINT_CODE:
                openPermissionStr = "当您使用APP扫一扫时，需要访问相机权限和存贮权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            case AppConfig.TAKE_CARD_PIC:
                openPermissionStr = "当您使用APP拍照时，需要访问相机权限和存贮权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            case AppConfig.PICK_PHOTO:
                openPermissionStr = "当您使用APP选择照片时，需要存贮权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            case AppConfig.CHECK_GPS:
                openPermissionStr = "当您使用APP服务地图功能时，需要定位权限，不授权上述权限，不影响APP其他功能使用。";
                break;
            default:
                break;
        }
        AppHintDialog hintDialog = new AppHintDialog.Builder()
                .setTitle("温馨提示")
                .setBody(openPermissionStr)
                .setLeftData("取消授权")
                .setRightData("同意授权")
                .setOnClickDialog(backInfoDialogListener(openPermissionCode))
                .build(CTX);
        if (!isFinishing()) {
            hintDialog.show();
        }
    }


    public void showShareDialog() {
        // Built once and reused. Its buttons report SHARE_CODE_DIALOG, which calls afterShare.
        if (shareDialog == null) {
            shareDialog = new ShareDialog.Builder()
                    .setOnClickDialog(backInfoDialogListener(AppConfig.SHARE_CODE_DIALOG))
                    .build(CTX);
        }
        shareDialog.show();
    }

    public void afterShare() {

    }

    public void onKeyboardListener(boolean isPopup, int keyboardHeight) {

    }

    public void onEdTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterEdTextChanged(Editable s) {

    }

    /**
     * Shared watcher that subclasses attach to edit fields. It forwards the change callbacks to
     * the two overridable hooks and ignores beforeTextChanged.
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onEdTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            afterEdTextChanged(s);
        }
    };

    public void initQrCode() {
        // Scanner setup: description text and torch on, album and crop off, only codes in the
        // centre of the frame are accepted, and scanning stops after the first hit.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(getResources().getString(R.string.scan_hint_text))//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowAlbum(false)//显示从相册选择按钮
                .setNeedCrop(false)//imgUrl模式下是否需要截图
                .setIsOnlyCenter(true)//识别结果是否只回调位于屏幕中间的
                .setCornerColor(getResources().getColor(R.color.color_e62b25))//设置扫描框颜色
                .setLineColor(getResources().getColor(R.color.color_e62b25))//设置扫描线颜色
                .setLooperScan(false)//是否轮询扫描
                .create();
        QrManager.getInstance().init(qrConfig).startScan(CTX, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                // Each decoded text is sent to checkQrContent, which decides whether to open it as
                // a link.
                checkQrContent(result.getContent());
            }

            @Override
            public void openAlbum() {

            }
        });
    }

    private void checkQrContent(String result) {
        // Concatenating with "" turns a null result into the text "null". The checks below
        // therefore never see null, and "null" goes to the callback.
        result = "" + result;
        LogUtil.showLog("callBackScanResult result", result);
        if (result.startsWith("http") || result.startsWith("www")) {
            jumpAppH5Url("扫码", result);
        } else {
            callBackScanResult(result);
        }
    }

    /**
     * Hook for non-link scan text; it also receives null when camera permission for scanning is
     * denied.
     */
    public void callBackScanResult(String result) {

    }

    public void toCloseAllAndExitApp() {
        // The custom result code tells the parent's onActivityResult to close as well.
        setResult(AppConfig.CloseAllActivityCode);
        finish();
    }

    /**
     * Hook called whenever the update flow ends without installing: no newer version, a "0" flag,
     * a declined dialog, a failed request or a denied permission.
     */
    public void cancelAppUpdate() {

    }

    private void showUpdateDialogCustom(final boolean forceUpdate, String hintBodyStr) {

        // A forced update hides the left button and the button divider, so the only way out is to
        // confirm.
        boolean isShowButtonLine = !forceUpdate;
        String leftButtonText = !forceUpdate ? "取消" : null;
        // If the dialog is already showing, it is dismissed and shown again with its old content.
        // Otherwise a new dialog is built with the current body and hint setting.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        } else {
            hintDialog = new AppHintDialog.Builder()
                    .setTitle("版本升级")
                    .setBody(hintBodyStr)
                    .setLeftData(leftButtonText)
                    .setShowHintTv(!StringUtils.isStringToNUll(downLoadHtmlUrl))
                    .setShowLeftButton(isShowButtonLine)
                    .setShowButtonLine(isShowButtonLine)
                    .setRightData("确定")
                    .setOnClickDialog(backInfoDialogListener(AppConfig.APP_UPDATE))
                    .build(CTX);
            // Returning false leaves every key, including back, to the dialog's default handling.
            hintDialog.setOnKeyListener((dialog, keyCode, event) -> false);
        }
        hintDialog.show();
    }

    private void beforeDownloadApkToCheckPermission() {
        // On API 33 and later the download starts at once. Older versions first request the ALBUM
        // permissions, and the grant resumes in afterPermissionOpen with DOWN_LOAD_FILE.
        if (SdkBuildUtils.isAndroidTIRAMISU()) {
            toDownloadApk();
        } else {
            backPermissionUtils(AppConfig.DOWN_LOAD_FILE).checkUsePermission(CTX, PermissionUtils.ALBUM);
        }
    }

    protected void toDownloadApk() {
        // An empty downUrl does nothing. No cancel callback is made in that case.
        if (!StringUtils.isStringToNUll(downUrl)) {
            appFileDownload = new AppFileDownload(CTX, "正在下载新版本");
            // When the download finishes, the file path is saved first so the install can be
            // retried after the settings screen returns under ACTION_MANAGE_UNKNOWN_APP_SOURCES.
            appFileDownload.setOnDownloadFinish(() -> {
                apkFileUrl = appFileDownload.getDownLoadFilePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean installAllowed = AppInstallUtils.isHasInstallPermissionWithO(CTX);
                    if (!installAllowed) {
                        showToast("请打开安装应用未知来源选项,否则会影响您的正常使用!");
                        AppInstallUtils.startInstallPermissionSettingActivity(CTX, AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    } else {
                        AppInstallUtils.autoInstall(CTX, apkFileUrl);
                    }
                } else {
                    AppInstallUtils.autoInstall(CTX, apkFileUrl);
                }
            });
            appFileDownload.downloadApk(downUrl, "qzapp");
        }
    }


    /**
     * Built once. Its buttons keep the code from the first showGoToSetting call.
     */
    AppHintDialog showNoOpenSecureDialog;

    //去设置界面
    private void showGoToSetting(final int result) {
        // Dismissing before showing brings the prompt back even when it is already open.
        if (showNoOpenSecureDialog == null) {
            showNoOpenSecureDialog = new AppHintDialog.Builder()
                    .setTitle("提示")
                    .setBody("当前应用缺少必要权限。请点击-设置-安装未知来源应用权限界面,找到本App打开相应开关。")
                    .setLeftData("取消")
                    .setRightData("设置")
                    .setOnClickDialog(backInfoDialogListener(result))
                    .build(CTX);

        }
        if (showNoOpenSecureDialog.isShowing()) {
            showNoOpenSecureDialog.dismiss();
        }
        showNoOpenSecureDialog.show();
    }

    public void startAppSettings() {
        // Opens this app's system details page under START_SETTING. Any failure is ignored.
        try {
            //打开本应用的详情设置页
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", CTX.getPackageName(), null));
            appStartActivityForResult(intent, AppConfig.START_SETTING);
        } catch (Exception e) {

        }
    }

    public void doSettingAfterBack() {

    }

    @Override
    public void onClick(View v) {
        // Clicks closer than 500 ms to the last accepted one are dropped. For example, clicks at
        // 1000 and 1300 ms fire once, and a click at 1600 ms fires again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 500) {
            onViewClick(v);
            lastClickTime = currentTime;
        }
    }

    public void startNewApp(String url) {
        startSysUrl(url, false);
    }

    /**
     * Opens the URL with ACTION_VIEW. With the flag set, the outcome is reported to
     * sysUrlCallBack. With it clear, a failure shows the remark of every saved schema entry whose
     * value appears in the URL, so several matches give several toasts.
     */
    public void startSysUrl(String url, boolean isShowToastAndEventBus) {
        LogUtil.showLog("startSysUrl:" + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            if (isShowToastAndEventBus) {
                sysUrlCallBack(true);
            }
        } catch (Exception e) {
            LogUtil.showLog("startNewApp Exception:", e.getMessage());
            if (isShowToastAndEventBus) {
                sysUrlCallBack(false);
            } else {
                List<SchemaInfo> schemaInfoList = UnionApplication.getInstance().getSchemaInfoList(CTX);
                if (ListUtils.listIsHasData(schemaInfoList)) {
                    for (SchemaInfo schemaInfo : schemaInfoList) {
                        if (url.contains(schemaInfo.getDictValue())) {
                            showToast(schemaInfo.getRemark());
                        }
                    }
                }
            }
        }
    }

    public void sysUrlCallBack(boolean isFind) {

    }

    public void appStartActivityForResult(Intent startIntent, int requestCode) {
        // A null intent, or a call before the launcher exists, is ignored. The code is stored
        // before launching, so the result handler reads the matching value.
        if (activityResultLauncher != null && startIntent != null) {
            startResultLauncherCode = requestCode;
            activityResultLauncher.launch(startIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both launchers before the activity is torn down.
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        if (pickResultLauncher != null) {
            pickResultLauncher.unregister();
        }
        super.onDestroy();
    }

    /**
     * Each id must exist in the current layout. Clicks pass through AppNoDoubleClick and then
     * reach onViewClick.
     */
    protected void setViewClick(int... resIds) {
        if (resIds != null) {
            for (int itemId : resIds) {
                findViewById(itemId).setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onViewClick(view);
                    }
                });
            }
        }
    }

    protected void setViewClick(View... views) {
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onViewClick(view);
                    }
                });
            }
        }
    }

    //初始化init
    public void initView() {

    }

    /**
     * Default layout. Subclasses override this to inflate their own screen in onCreate.
     */
    public int getLayoutRes() {
        return R.layout.show_default_layout;
    }

    public void initBundleData() {

    }

    public void getAppUpdate() {
        // Sent without a token. The reply comes back to doAfterRequestSuccess under
        // getAppLastVersion.
        noTokenRequest(AllRequestApplication.getAppLastVersion,
                new MessageInfo("deviceType", 0),
                new MessageInfo("versionCode", AppInstallUtils.backAppVersion(CTX)),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    public void refreshUserPhoneModel() {
        String push_deviceName = PreferenceUtil.getInstance().getString("push_deviceName", "");
        String manufacturerId = UnionApplication.getInstance().getManufacturerId();
        // Sent only when both the saved device name and the manufacturer id are non-empty. The
        // device name is sent in lower case.
        if (!StringUtils.isStringToNUll(push_deviceName) && !StringUtils.isStringToNUll(manufacturerId)) {
            noNeedLoadingRequest(AllRequestApplication.postRefreshPhoneModel,
                    new MessageInfo("registrationId", manufacturerId),
                    new MessageInfo("phoneModel", push_deviceName.toLowerCase()),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
        }
    }

    public void checkGpsPermission() {
        // The first call only shows the location explanation and clears the flag. Later calls
        // request location directly, or report success when the check does not call for a request.
        boolean isFirstOpen = PreferenceUtil.getInstance().getBoolean("firstHintUserGpsPermissionKey", true);
        if (!isFirstOpen) {
            if (!PermissionUtils.checkPermissionIsOpen(CTX, PermissionUtils.LOCATION)) {
                backPermissionUtils(AppConfig.CHECK_GPS).checkUsePermission(CTX, PermissionUtils.LOCATION);
            } else {
                onGpsPermissionCallback(true);
            }
        } else {
            toHintUser(AppConfig.CHECK_GPS);
            PreferenceUtil.getInstance().saveBoolean("firstHintUserGpsPermissionKey", false);
        }
    }

    public void onGpsPermissionCallback(boolean isSuccess) {
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * Reads the saved login token, or "" when none is saved. The log records only whether it is
     * present.
     */
    public String backAppToken() {
        String saveToken = saveDataUtil().getString(AppConfig.tokenSaveKey, "");
        LogUtil.showLog("backAppToken:", StringUtils.isStringToNUll(saveToken) ? "empty" : "present");
        return saveToken;
    }

    /**
     * 登陆判断
     */


    public boolean isShowingLogin = false;

    AppHintDialog appHintDialog;

    public void showToLoginDialog() {
        if (isShowingLogin) {
            return;
        }
        // The cached user info is reset before the prompt appears. An open prompt is dismissed and
        // shown again.
        UnionApplication.getInstance().reSetQzAppUserInfo();
        if (appHintDialog == null) {
            appHintDialog = new AppHintDialog.Builder()
                    .setTitle("提示")
                    .setBody("您尚未登录，请前往登录！")
                    .setLeftData("取消")
                    .setRightData("登录")
                    .setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_LOGIN))
                    .build(CTX);
        } else if (appHintDialog.isShowing()) {
            appHintDialog.dismiss();
        }
        appHintDialog.show();
        isShowingLogin = true;
    }

    AppHintDialog vipHintDialog;

    //是否是Vip用户
    protected boolean checkVip(boolean isShowHint) {
        boolean flag = true;
        AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        if (appUserInfo == null || appUserInfo.getMemberInfo() == null) {
            flag = false;
            if (isShowHint) {
                if (vipHintDialog == null) {
                    vipHintDialog = new AppHintDialog.Builder()
                            .setTitle("温馨提示")
                            .setBody("您尚未认证会员,请前往认证!")
                            .setLeftData("取消")
                            .setRightData("去认证")
                            .setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_VIP_AUTHEN))
                            .build(CTX);
                }
                if (vipHintDialog.isShowing()) {
                    vipHintDialog.dismiss();
                }
                vipHintDialog.show();
            }
        }
        return flag;
    }


    public boolean checkLogin() {
        // Order of checks: agreement first, then saved token, then login prompt. Each failing step
        // shows its own dialog and returns false.
        if (!checkAgreement()) {
            return false;
        }
        if (!StringUtils.isStringToNUll(backAppToken())) {
            return true;
        }
        showToLoginDialog();
        return false;
    }

    public boolean checkAgreement() {
        // Once accepted, the saved flag skips the dialog. Until then, each call builds and shows a
        // new agreement dialog.
        if (PreferenceUtil.getInstance().getBoolean(AppConfig.appAgreementKey, false)) {
            return true;
        }
        agreementDialog = new AgreementDialog.Builder()
                .setInfoDialogListener(backInfoDialogListener(AppConfig.CheckAgreementCode))
                .build(CTX);
        agreementDialog.show();
        return false;
    }

    public void hideSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    protected void initAppStyle() {
        // The grayscale rendering applies only when this screen allows it and the app-wide flag is
        // set. Otherwise the plain layer type is restored.
        if (isNeedSetDark && UnionApplication.getInstance().getIsSetAppStyle()) {
            setDarkStyle();
        } else {
            setDefaultStyle();
        }
    }

    private void setDarkStyle() {
        // A colour matrix with zero saturation, drawn through a hardware layer on the decor view,
        // renders the whole window in grayscale.
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    private void setDefaultStyle() {
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Storage accessor that backAppToken reads through; subclasses may override it.
     */
    protected PreferenceUtil saveDataUtil() {
        return PreferenceUtil.getInstance();
    }

    protected void sendAppStatistics(String businessCode, String targetId) {
        noNeedLoadingRequest(AllRequestApplication.postAppStatistics,
                new MessageInfo("businessCode", businessCode),
                new MessageInfo("targetId", targetId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }


    //通过微信授权code获取ACCESS_TOKEN
    protected void getAccessToken(String WXcode) {
        // This call goes through AnyWhereHttp instead of presentImp. It still feeds its result
        // into the shared success and failure handlers under getAccesToken, and success reaches
        // onGetWxInfo.
        AnyWhereHttp.SendRequestCallBack requestCallBack = new AnyWhereHttp.SendRequestCallBack() {
            @Override
            public void onSuccess(String code, Object object) {
                doAfterRequestSuccess(AllRequestApplication.getAccesToken, object + "");
            }

            @Override
            public void onFailure(String code, Object object) {
                doAfterRequestFail(AllRequestApplication.getAccesToken, -100, object + "");
            }
        };
        // Exchanges an authorization code for an access token. It sends the code, the app id, the
        // secret and grant_type "authorization_code" as GET parameters.
        AnyWhereHttp.getInstance().setSendRequestCallBack(requestCallBack).sendGetRequest(com.dalrevex.gsapp.network.NetworkConfig.wxGetAuthCodeUrl(),
                new MessageInfo("code", WXcode),
                new MessageInfo("appid", WxPayAndShare.WECHAT_PAY_APPID),
                new MessageInfo("secret", WxPayAndShare.WECHAT_SECRET),
                new MessageInfo("grant_type", "authorization_code")
        );
    }

}

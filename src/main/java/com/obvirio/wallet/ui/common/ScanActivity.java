/*
 * Runs a camera QR scanner and routes what it reads. The camera starts only after the CAMERA
 * permission is granted. It restarts in onStart once permission exists and stops in onStop, and a
 * zoom slider is wired to it half a second after start. A code can also be decoded from a gallery
 * image. With the isBack extra, any non-empty result is returned to the caller and the screen
 * closes. Otherwise, links containing the fixed payment-QR prefix open PayScanQRActivity, links
 * allowed by the scan config open the in-app web view, other http links open externally only after
 * confirmation, and non-http text opens ScanEmptyActivity.
 */
package com.obvirio.wallet.ui.common;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.common.viewmodel.ScanViewModel;
import com.obvirio.wallet.ui.pay.PayScanQRActivity;
import com.obvirio.wallet.ui.utils.GlideEngine;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.utils.PictureUtil;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.ui.view.dialog.PayCommonDialog;
import com.obvirio.wallet.ui.view.zxing.QRCodeView;
import com.obvirio.wallet.ui.view.zxing.ZXingView;
import com.obvirio.core.utils.LogUtil;
import com.obvirio.wallet.utils.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanActivity extends BaseActivity<ScanViewModel> implements QRCodeView.Delegate{

    /**
     * The scanner view. Its mCamera field is read directly and may be null while the camera is
     * closed.
     */
    ZXingView zxingview;
    /**
     * Local flashlight state, flipped after each toggle.
     */
    private boolean isFlashing = false;
    /**
     * Set once permission is granted, so that onStart can restart the camera when the screen
     * returns.
     */
    private boolean hasPermission = false;
    private SeekBar scan_seekbar;
    /**
     * When true, every non-empty result goes back to the caller instead of being routed.
     */
    private boolean isBack = false;
    /**
     * URL prefixes from the scan config. The list stays empty until the config arrives, and until
     * then no http link counts as allowed.
     */
    private List<String> whiteList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.cdzg_activity_scan;
    }

    @Override
    public void initView() {
        setTitleBar("扫一扫");
        zxingview = findViewById(R.id.zxingview);
        scan_seekbar = findViewById(R.id.scan_seekbar);
        isBack = getIntent().getBooleanExtra("isBack", false);
        zxingview.setDelegate(this);
        findViewById(R.id.scan_photo_ll).setOnClickListener(v-> {
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // Only a non-null file is decoded.
                            File file = PictureUtil.getFile(result);
                            if (file != null) {
                                zxingview.decodeQRCode(file.getPath());
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
        findViewById(R.id.scan_flash_ll).setOnClickListener(v->{
            if (isFlashing) {
                zxingview.closeFlashlight();
            } else {
                zxingview.openFlashlight();
            }
            // The state is flipped after the call, so the next tap does the opposite.
            isFlashing = !isFlashing;
        });
        findViewById(R.id.scan_qrcode_ll).setOnClickListener(v->{
            WalletUtil.checkPayQrCodeStatus(this);
        });
        // Requesting here starts the camera as soon as the user grants access.
        requestCodeQRCodePermissions();
    }

    @Override
    public void initData() {
        viewModel.scanConfigList();
        // Each config result replaces the whole list.
        viewModel.scanConfigResult.observe(this, result->{
            whiteList.clear();
            whiteList.addAll(result);
        });
    }

    private void requestCodeQRCodePermissions() {
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .unchecked()
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        afterPermission();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial leaves hasPermission false, so neither this screen nor onStart
                        // opens the camera.
                        ToastUtil.show("您未开启相机使用权限，请在系统设置中开启");
                    }
                });
    }

    private void afterPermission() {
        hasPermission = true;
        zxingview.startCamera();
        zxingview.startSpotAndShowRect();

        // mCamera is read 500 ms after start. If it is still null then, the slider is hidden and
        // never wired.
        zxingview.postDelayed(() -> {
            if (zxingview.mCamera == null) {
                scan_seekbar.setVisibility(View.GONE);
                return;
            }

            scan_seekbar.setVisibility(View.VISIBLE);
            // The slider range is 100 times the max zoom. For example, a max zoom of 30 gives a
            // range of 0 to 3000.
            scan_seekbar.setMax(100 * zxingview.mCamera.getParameters().getMaxZoom());
            scan_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The camera may already be closed, for example after onStop, while the slider
                    // is moved.
                    if (zxingview.mCamera == null) {
                        return;
                    }

                    Camera.Parameters parameters = zxingview.mCamera.getParameters();
                    float fraction = progress * 1f / (100 * parameters.getMaxZoom());
                    // This maps progress back to a zoom level, which works out as progress divided
                    // by 100, truncated. For example, progress 1550 with max zoom 30 gives
                    // fraction 0.5167 and zoom 15.
                    int value = (int) (fraction * parameters.getMaxZoom());
                    parameters.setZoom(value);
                    if (zxingview != null && zxingview.mCamera != null) {
                        zxingview.mCamera.setParameters(parameters);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }, 500);

        // Auto-focus delays in milliseconds after a success or a failure.
        zxingview.setAutoFocusSuccessDelay(4000);
        zxingview.setAutoFocusFailureDelay(2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasPermission) {
            zxingview.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            zxingview.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the camera even when it was never started.
        zxingview.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zxingview.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.d("onScanQRCodeSuccess:" + result);
        // The vibration and the 2000 ms delayed restart of spotting happen before the empty check,
        // so an empty result still vibrates.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        zxingview.startSpotDelay(2000);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (isBack) {
            scanFinish(result);
        } else {
            if (result.startsWith("http")) {
                // This is matched with contains, so the fixed prefix may appear anywhere in the
                // text.
                if (result.contains("https://qr.95516.com/")) {
                    Intent intent = new Intent(ScanActivity.this, PayScanQRActivity.class);
                    intent.putExtra("qrCode", result);
                    startActivity(intent);

                    // After launching the payment screen, the text is also returned to the caller
                    // and the scanner closes.
                    scanFinish(result);
                } else if (isInWhiteList(result)){
                    PageHelper.getInstance().startWebView(this, result, "");
                    scanFinish(result);
                } else {
                    // The camera stays stopped while the dialog is open. Cancel restarts it.
                    // Confirm leaves it stopped, and onStart restarts it when the user comes back.
                    zxingview.stopCamera();
                    PayCommonDialog dialog = new PayCommonDialog(this);
                    dialog.setTitle("安全提示")
                            .setMsg("该链接存在安全风险，是否进行跳转？")
                            .setLeftText("取消", v->{
                                dialog.dismiss();
                                zxingview.startCamera();
                                zxingview.startSpotAndShowRect();
                            })
                            .setRightText("确定", v->{
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(result);
                                intent.setData(content_url);
                                startActivity(intent);
                            });
                    dialog.show();
                }

            } else {
                // The scanner stays open beneath the empty page, and spotting resumes after the
                // earlier delay.
                startActivity(new Intent(this, ScanEmptyActivity.class));
            }
        }
    }

    private Boolean isInWhiteList(String url) {
        Uri target = Uri.parse(url);
        for (String s : whiteList) {
            if (url.startsWith(s) && isSameOrigin(target, Uri.parse(s))) {
                return true;
            }
        }
        return false;
    }

    private boolean isSameOrigin(Uri target, Uri entry) {
        String host = entry.getHost();
        return host != null && host.equalsIgnoreCase(target.getHost())
                && entry.getPort() == target.getPort()
                && TextUtils.equals(entry.getScheme(), target.getScheme());
    }

    /**
     * Returns RESULT_OK with the text under "result", then closes.
     */
    private void scanFinish(String result){
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Camera open errors are ignored.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
    }

}

/*
 * Shows a rear-camera preview behind a card-shaped frame and turns either a new photo or a gallery
 * image into a bank card number through the account repository's upload call. initView binds the
 * views and asks for camera permission, and only a grant leads on to initCamera, which starts
 * CameraX, draws the frame and wires the three buttons. captureImage saves each shot to the cache
 * folder. Both these shots and gallery picks go to uploadImage, which on a recognised card returns
 * the number to the caller under the extra "cardNo" with RESULT_OK and closes the screen.
 */
package com.obvirio.wallet.ui.account;

import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.BankCardModel;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.ui.utils.FileUtils;
import com.obvirio.wallet.ui.utils.GlideEngine;
import com.obvirio.wallet.ui.utils.PictureUtil;
import com.obvirio.wallet.ui.view.CardDrawable;
import com.obvirio.wallet.ui.view.CardFrameLayout;
import com.obvirio.wallet.utils.ToastUtil;
import com.google.common.util.concurrent.ListenableFuture;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class OCRBankActivity extends BaseActivity<BaseViewModel> {

    private PreviewView preview_camera;
    private CardFrameLayout fl_card_bg;
    private ImageView img_card_bg;
    private ImageView btn_card_back;
    private ImageView btn_card_take;
    private ImageView btn_card_picture;
    /**
     * Set only in start, once the camera provider is ready; captureImage takes every picture
     * through this instance.
     */
    private ImageCapture imageCapture;
    /**
     * Kept as a field so the listener in initCamera reads the provider from the same future it was
     * registered on.
     */
    private ListenableFuture<ProcessCameraProvider> processCameraProviderListenableFuture;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_ocr_bank;
    }

    @Override
    public void initView() {
        setTitleBar("扫描银行卡");
        preview_camera = findViewById(R.id.preview_camera);
        fl_card_bg = findViewById(R.id.fl_card_bg);
        img_card_bg = findViewById(R.id.img_card_bg);
        btn_card_back = findViewById(R.id.btn_card_back);
        btn_card_take = findViewById(R.id.btn_card_take);
        btn_card_picture = findViewById(R.id.btn_card_picture);
        // Camera setup and every button handler wait on this request, so nothing on the screen is
        // wired until permission is granted.
        requestCameraPermission();
    }

    @Override
    public void initData() {
    }

    private void requestCameraPermission() {
        XXPermissions.with(this).permission(Permission.CAMERA)
                .unchecked()
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        afterPermission();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial only a toast appears; initCamera is not called, so the preview
                        // stays empty and the buttons have no click handlers.
                        ToastUtil.show("您未开启相机使用权限，请在系统设置中开启");
                    }
                });
    }

    private void afterPermission() {
        initCamera();
    }

    private void initCamera() {
        processCameraProviderListenableFuture = ProcessCameraProvider.getInstance(this);
        // The provider arrives asynchronously. The listener runs on the main thread once the
        // future is complete, so get() does not block, and a failure to obtain the provider is
        // rethrown unchecked.
        processCameraProviderListenableFuture.addListener(() -> {
            try {
                start(processCameraProviderListenableFuture.get());
            } catch (ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, ContextCompat.getMainExecutor(this));
        // Waits 500 ms so that layout has run; before layout, img_card_bg's left, top, right and
        // bottom all read 0 and the frame path would collapse to a point.
        preview_camera.postDelayed(new Runnable() {
            @Override
            public void run() {
                CardDrawable bg = new CardDrawable(fl_card_bg.getBackground());
                Path bgPath = new Path();
                // The rounded rectangle matches img_card_bg's bounds in its parent's coordinates,
                // with 50 px corner radii, and CardDrawable wraps the frame's existing background.
                bgPath.addRoundRect(new RectF(img_card_bg.getLeft(), img_card_bg.getTop(), img_card_bg.getRight(), img_card_bg.getBottom()), 50, 50, Path.Direction.CCW);
                bg.setSrcPath(bgPath);
                fl_card_bg.setBackground(bg);
            }
        }, 500);
        btn_card_back.setOnClickListener(view -> finish());
        btn_card_take.setOnClickListener(view -> captureImage());
        // Gallery picks are limited to images. The chosen entries go through PictureUtil.getFile
        // into the same uploadImage path as a camera photo, and cancelling does nothing.
        btn_card_picture.setOnClickListener(view -> PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        uploadImage(PictureUtil.getFile(result));
                    }

                    @Override
                    public void onCancel() {
                    }
                }));
    }

    private void start(ProcessCameraProvider processCameraProvider) {
        // Clears any earlier bindings on the shared provider before binding, so a repeated start
        // does not stack extra use cases on the camera.
        processCameraProvider.unbindAll();
        // 使用后置相机
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(preview_camera.getSurfaceProvider());
        // Latency-first capture mode favours a quick shot over image quality, and binding both use
        // cases to this activity lets CameraX open and close the camera with its lifecycle.
        imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        processCameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
    }

    private void captureImage() {
        // The loading indicator covers the save. Both the saved and the error callbacks hide it,
        // and uploadImage shows it again for the network call.
        showLoading();
        // The card photo goes to this app's own cache folder, not the shared image collection. The
        // millisecond timestamp names it, so successive shots get distinct files.
        long name = System.currentTimeMillis();
        File photo = new File(getCacheDir(), name + ".jpg");
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photo).build();
        // Callbacks run on the main executor, so the view and toast calls made from them stay on
        // the UI thread.
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                hideLoading();
                // The saved URI is the photo file's. A null URI throws here.
                File file = FileUtils.uriToFile(Uri.parse(Objects.requireNonNull(outputFileResults.getSavedUri()).toString()), OCRBankActivity.this);
                uploadImage(file);
            }

            @Override
            public void onError(@NonNull ImageCaptureException e) {
                // A failed capture only hides the loader; no message is shown and the user can
                // press the button again.
                hideLoading();
            }
        });
    }

    /**
     * Package-private entry point shared by the camera and gallery paths. A null or zero-length
     * file never reaches the network and shows the failure toast instead.
     */
    void uploadImage(File file) {
        if (file != null && file.length() > 0) {
            showLoading();
            // The false flag is passed straight through to uploadBankCard. A null result counts as
            // a failed recognition and keeps the screen open.
            CDZGWalletKit.getInstance().getAccountRepo().uploadBankCard(file, false, new RepoCallback<BankCardModel>() {
                @Override
                public void onSuccess(BankCardModel data) {
                    hideLoading();
                    if (data != null) {
                        Intent intent = new Intent();
                        // The caller reads the recognised number from the "cardNo" extra of this
                        // result intent.
                        intent.putExtra("cardNo", data.getCardNo());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.show("识别失败");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    hideLoading();
                    ToastUtil.show(message);
                }
            });
        } else {
            ToastUtil.show("识别失败");
        }
    }
}

/*
 * A frame layout that shows the back camera's preview in its own SurfaceView and scans frames for
 * codes. startCamera and surfaceCreated can run in either order, and whichever finishes second
 * starts the preview. Frames are decoded by the subclass's processData only while the spotting
 * flag is set. The first result clears the flag and goes to the Delegate, so the caller re-arms
 * scanning with startSpotAndShowRect or startSpotDelay. A main-thread handler runs the auto-focus
 * loop, delayed re-arming and picture results, and stopCamera cancels all of them.
 */
package com.obvirio.wallet.ui.view.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * 扫码视图：后置摄像头预览，识别预览帧或相册图片中的码，结果交给 Delegate。
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Null means no camera is open. The auto-focus loop compares against this field to tell
     * whether its camera is still the current one.
     */
    public Camera mCamera;
    private Delegate delegate;
    private final SurfaceView preview;
    /**
     * Every delayed or posted task in this class goes through this handler, so one
     * removeCallbacksAndMessages(null) cancels them all.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean surfaceReady;
    private boolean spotting;
    /**
     * Milliseconds until the next focus request, chosen by whether the last focus succeeded.
     */
    private long autoFocusSuccessDelay = 1000;
    private long autoFocusFailureDelay = 500;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 打开后置摄像头并开始预览（尚未识别）
     */
    public void startCamera() {
        // Once a camera is open, further calls do nothing until stopCamera releases it.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null on a device that
            // has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            // If the surface doesn't exist yet, surfaceCreated starts the preview later.
            if (surfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // The field is reset so a later startCamera call can try again.
            mCamera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(preview.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            // Auto-focus is only requested after startPreview, since the camera rejects autoFocus
            // calls while it isn't previewing.
            autoFocus();
        } catch (IOException | RuntimeException e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void autoFocus() {
        Camera camera = mCamera;
        if (camera == null) {
            return;
        }
        try {
            // Each focus result schedules the next request, with 1000 ms after success and 500 ms
            // after failure by default, so focusing repeats until the handler is cleared.
            camera.autoFocus((success, focusedCamera) -> handler.postDelayed(() -> {
                // After stopCamera and a new startCamera, the old camera no longer matches
                // mCamera, so that camera's loop ends.
                if (focusedCamera == mCamera) {
                    autoFocus();
                }
            }, success ? autoFocusSuccessDelay : autoFocusFailureDelay));
        } catch (RuntimeException ignored) {
            // a camera without auto focus keeps its fixed focus
        }
    }

    /**
     * 关闭预览并停止识别
     */
    public void stopCamera() {
        spotting = false;
        // A null token removes every pending focus re-run, delayed spotting start and undelivered
        // picture result.
        handler.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            // The preview callback is removed before stop and release, so no frame arrives for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 开始识别预览帧
     */
    public void startSpotAndShowRect() {
        spotting = true;
    }

    /**
     * 延迟一段时间后再识别，避免同一个码被连续识别
     */
    public void startSpotDelay(int delay) {
        // Scanning is off at once and on again after delay milliseconds. Each call posts its own
        // re-enable, and stopCamera cancels any pending one.
        spotting = false;
        handler.postDelayed(this::startSpotAndShowRect, delay);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Without an open camera this does nothing.
     */
    private void setFlashMode(String mode) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * The new delay applies from the next focus result onward.
     */
    public void setAutoFocusSuccessDelay(long delay) {
        autoFocusSuccessDelay = delay;
    }

    public void setAutoFocusFailureDelay(long delay) {
        autoFocusFailureDelay = delay;
    }

    /**
     * 识别图片文件中的码；识别不到时结果为 null
     */
    public void decodeQRCode(String picturePath) {
        // Each call decodes on its own new thread, so the main thread isn't blocked. ZXingView's
        // synchronized decode keeps this thread and preview frames from using its reader at once.
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            // A path that can't be read as a bitmap still reports, with a null result.
            String result = bitmap == null ? null : processBitmap(bitmap);
            // The delegate is read on the main thread when the result arrives, so after onDestroy
            // the result is dropped.
            handler.post(() -> {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            });
        }).start();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving while scanning is off are ignored without being decoded.
        if (!spotting || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = processData(data, size.width, size.height);
        // Without a delegate the result is discarded and scanning stays on.
        if (result != null && delegate != null) {
            // The flag is cleared before the callback, so the delegate can call startSpotDelay to
            // scan again.
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here, and a later startCamera won't attach a preview until the
        // surface is created again.
        surfaceReady = false;
    }

    /**
     * 识别一帧预览数据（NV21），识别不到为 null
     */
    protected abstract String processData(byte[] data, int width, int height);

    /**
     * 识别一张图片，识别不到为 null
     */
    protected abstract String processBitmap(Bitmap bitmap);

    /**
     * onScanQRCodeSuccess gets frame results and picture results, and a picture result can be
     * null. onScanQRCodeOpenCameraError comes from failures opening the camera or starting its
     * preview.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}

// Stand-in for the QrCodeScan library's QrManager (cn.bertsir.zbar, which no registry serves): opens the scan screen and holds its callback.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static QrManager instance;
    private QrConfig config = new QrConfig.Builder().create();
    private OnScanResultCallback resultCallback;

    public static synchronized QrManager getInstance() {
        if (instance == null) {
            instance = new QrManager();
        }
        return instance;
    }

    public QrManager init(QrConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    /**
     * Opens the scan screen (QRActivity); a code found there goes to callback.onScanSuccess.
     */
    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    QrConfig getConfig() {
        return config;
    }

    OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    public interface OnScanResultCallback {

        void onScanSuccess(ScanResult result);

        /**
         * The user asked for the album on the scan screen.
         */
        void openAlbum();
    }
}

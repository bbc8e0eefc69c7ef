// Stand-in for the QrCodeScan library's camera scan screen (cn.bertsir.zbar, which no registry serves): the user picks a picture from the album and its QR code is decoded.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import java.io.InputStream;
import java.util.List;

public class QRActivity extends Activity {

    private static final int REQUEST_ALBUM = 4501;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrConfig config = QrManager.getInstance().getConfig();
        setTitle(R.string.zbar_title);

        // Unlike the library's scan screen, which shows a camera preview and decodes its frames,
        // this screen is built in code and never opens the camera, so it can only read a QR code
        // from a picture that the user picks from the album.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView hintTv = new TextView(this);
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setText(config.isShowDes() && config.getDesText() != null && config.getDesText().length() > 0
                ? config.getDesText() + "\n" + getString(R.string.zbar_no_camera)
                : getString(R.string.zbar_no_camera));
        layout.addView(hintTv);

        Button albumBtn = new Button(this);
        albumBtn.setText(R.string.zbar_album);
        albumBtn.setTextColor(config.getCornerColor());
        albumBtn.setOnClickListener(v -> openAlbum());
        layout.addView(albumBtn);

        Button cancelBtn = new Button(this);
        cancelBtn.setText(R.string.zbar_cancel);
        cancelBtn.setOnClickListener(v -> finish());
        layout.addView(cancelBtn);

        setContentView(layout);
    }

    private void openAlbum() {
        QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
        if (callback != null) {
            callback.openAlbum();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String content = decode(data.getData());
        if (content == null) {
            Toast.makeText(this, R.string.zbar_no_code, Toast.LENGTH_SHORT).show();
            return;
        }
        QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
        if (callback != null) {
            callback.onScanSuccess(new ScanResult(content));
        }
        finish();
    }

    /**
     * The text of the picture's QR code (with several, the first, or the one nearest the centre when the config asks
     * for it), or null.
     */
    private String decode(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        List<ShowQrCodeInfo> infos = QRUtils.getInstance().backPicQrCodeInfo(bitmap);
        float centreX = bitmap.getWidth() / 2f;
        float centreY = bitmap.getHeight() / 2f;
        bitmap.recycle();
        if (infos.isEmpty()) {
            return null;
        }
        ShowQrCodeInfo chosen = infos.get(0);
        if (QrManager.getInstance().getConfig().isOnlyCenter()) {
            float best = Float.MAX_VALUE;
            for (ShowQrCodeInfo info : infos) {
                float dx = (info.getxStartLocation() + info.getxEndLocation()) / 2 - centreX;
                float dy = (info.getyStartLocation() + info.getyEndLocation()) / 2 - centreY;
                float distance = dx * dx + dy * dy;
                if (distance < best) {
                    best = distance;
                    chosen = info;
                }
            }
        }
        return chosen.getQrCodeData();
    }

    /**
     * The picture, scaled down by powers of two until its longer side is at most MAX_SIDE.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}

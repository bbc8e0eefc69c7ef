// Stand-in for the QrCodeScan library's QRUtils (cn.bertsir.zbar.utils, a modified copy no registry serves): finds every QR code in a picture with zxing.
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRUtils {

    private static QRUtils instance;

    public static synchronized QRUtils getInstance() {
        if (instance == null) {
            instance = new QRUtils();
        }
        return instance;
    }

    /**
     * Every QR code in the picture with its box (the smallest box around the points zxing reports for it, in the
     * picture's pixels); an empty list when there is none.
     */
    public List<ShowQrCodeInfo> backPicQrCodeInfo(Bitmap bitmap) {
        List<ShowQrCodeInfo> list = new ArrayList<>();
        if (bitmap == null) {
            return list;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // The multi-QR detector finds codes by their finder patterns; the region search finds the ones it misses.
        try {
            addResults(list, new QRCodeMultiReader().decodeMultiple(binaryBitmap, hints));
        } catch (NotFoundException e) {
            // none found this way
        }
        try {
            addResults(list, new GenericMultipleBarcodeReader(new QRCodeReader()).decodeMultiple(binaryBitmap, hints));
        } catch (NotFoundException e) {
            // none found this way
        }
        return list;
    }

    private void addResults(List<ShowQrCodeInfo> list, Result[] results) {
        if (results == null) {
            return;
        }
        for (Result result : results) {
            ResultPoint[] points = result.getResultPoints();
            if (result.getText() == null || points == null || points.length == 0) {
                continue;
            }
            float xStart = Float.MAX_VALUE, xEnd = -Float.MAX_VALUE, yStart = Float.MAX_VALUE, yEnd = -Float.MAX_VALUE;
            for (ResultPoint point : points) {
                if (point == null) {
                    continue;
                }
                xStart = Math.min(xStart, point.getX());
                xEnd = Math.max(xEnd, point.getX());
                yStart = Math.min(yStart, point.getY());
                yEnd = Math.max(yEnd, point.getY());
            }
            if (xStart > xEnd) {
                continue;
            }
            ShowQrCodeInfo info = new ShowQrCodeInfo(result.getText(), xStart, xEnd, yStart, yEnd);
            if (!isFound(list, info)) {
                list.add(info);
            }
        }
    }

    /**
     * The same code found twice: same text, centre inside the other's box (plus a margin of its size).
     */
    private boolean isFound(List<ShowQrCodeInfo> list, ShowQrCodeInfo info) {
        float x = (info.getxStartLocation() + info.getxEndLocation()) / 2;
        float y = (info.getyStartLocation() + info.getyEndLocation()) / 2;
        for (ShowQrCodeInfo found : list) {
            if (!found.getQrCodeData().equals(info.getQrCodeData())) {
                continue;
            }
            float margin = Math.max(found.getxEndLocation() - found.getxStartLocation(), found.getyEndLocation() - found.getyStartLocation());
            if (x >= found.getxStartLocation() - margin && x <= found.getxEndLocation() + margin
                    && y >= found.getyStartLocation() - margin && y <= found.getyEndLocation() + margin) {
                return true;
            }
        }
        return false;
    }
}

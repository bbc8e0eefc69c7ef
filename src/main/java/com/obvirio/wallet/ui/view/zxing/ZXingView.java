/*
 * Supplies QRCodeView's two decode hooks with a single zxing MultiFormatReader, limited to QR,
 * CODE_128, EAN-13 and UPC-A, with TRY_HARDER set. Preview frames are read as planar YUV luminance
 * and pictures as RGB pixels. Both go through HybridBinarizer into one synchronized decode,
 * because the camera callback and the picture threads share the reader.
 */
package com.obvirio.wallet.ui.view.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 用 zxing 识别二维码和条形码的扫码视图
 */
public class ZXingView extends QRCodeView {

    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.EAN_13, BarcodeFormat.UPC_A));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // The whole frame is scanned without cropping or mirroring. For NV21 data only the first
        // width*height bytes, the Y plane, are read as luminance.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    @Override
    protected String processBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the bitmap width, so rows are packed with no gaps.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    private synchronized String decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in the constructor, whereas the plain decode
            // would reset them.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // Not found, checksum and format failures are all ReaderException and all come back as
            // null.
            return null;
        } finally {
            // Reset runs on both success and failure, so no state from one image carries over to
            // the next.
            reader.reset();
        }
    }
}

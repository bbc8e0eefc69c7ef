/*
 * Turns text into Android bitmaps: a square QR code in a chosen colour, or a black CODE_128
 * barcode that can have its own text drawn underneath. Both encoders hand their zxing BitMatrix to
 * toBitmap, which paints set modules in the foreground colour and every other pixel white. Empty
 * content, sizes of zero or below, and content the writer rejects all give null instead of an
 * exception.
 */
package com.obvirio.wallet.ui.view.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码与条形码图片
 */
public class QRCodeEncoder {

    /**
     * 二维码；尺寸为 0 或内容为空时为 null
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is zxing's highest error-correction level, so the code stays readable with
            // part of it covered, at the cost of more modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // No quiet zone is added around the symbol. Any view showing it must leave its own
            // white border for scanners.
            hints.put(EncodeHintType.MARGIN, 0);
            // The matrix is at least size by size, and the bitmap takes the matrix's exact
            // dimensions.
            return toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints), foregroundColor);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * CODE_128 条形码；textSize 大于 0 时在下方写出内容。宽或高为 0 时为 null
     */
    public static Bitmap syncEncodeBarcode(String content, int width, int height, int textSize) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Room for text is twice the text size. For height 100 and textSize 20 the bars are 60
            // pixels tall. Math.max keeps the height positive: height 30 with textSize 20 gives 1.
            int barHeight = textSize > 0 ? Math.max(1, height - textSize * 2) : height;
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, 0);
            // Bars are always black, whatever colour the QR path uses.
            Bitmap bars = toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, barHeight, hints), Color.BLACK);
            if (textSize <= 0) {
                return bars;
            }
            // A fresh full-height white canvas holds the shorter bar bitmap at the top and leaves
            // the strip below for the text.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bars, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Align.CENTER centres the text on x = width/2. The baseline sits half a text size
            // above the bottom: 100 - 20/2 = 90.
            canvas.drawText(content, width / 2f, height - textSize / 2f, paint);
            return bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix, int foregroundColor) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row. In a 3-wide matrix, module (1, 2) lands at index
                // 2*3+1 = 7.
                pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

/*
 * Checks that QRUtils.backPicQrCodeInfo finds each QR code in a picture, with its text and its
 * box, and returns an empty list for a blank one. The helper draw paints a code with ZXing's
 * QRCodeWriter into a shared white bitmap, and the test then reads that bitmap back through
 * QRUtils. The native graphics mode makes Robolectric's Bitmap hold real pixels, which both the
 * drawing and the scan depend on.
 */
package cn.bertsir.zbar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Finding every QR code in a picture, as the web screen does for a long-pressed image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRUtilsTest {

    /**
     * Side of each drawn code in pixels; the picture and the expected boxes are all derived from
     * it.
     */
    private static final int SIZE = 300;

    /** Draws a QR code with this text into the picture, its left edge at x. */
    private static void draw(Bitmap picture, String text, int x) throws Exception {
        // The UTF-8 hint is needed so that the non-ASCII text of the second code is encoded as
        // UTF-8 bytes and comes back unchanged.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                // matrix.get takes (x, y), so i runs across and j runs down; the caller must keep
                // x + SIZE within the picture's width.
                picture.setPixel(x + i, 50 + j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
    }

    @Test
    public void findsEachCodeInAPictureWithItsBoxAndNoneInABlankOne() throws Exception {
        // 700 by 400 pixels: codes at x 0 and x 400 with a 100 pixel gap, and 50 pixels above and
        // below each code.
        Bitmap picture = Bitmap.createBitmap(2 * SIZE + 100, SIZE + 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // A blank picture must give an empty list, not null, before anything is drawn.
        assertTrue(QRUtils.getInstance().backPicQrCodeInfo(picture).isEmpty());

        draw(picture, "https://example.org/left", 0);
        draw(picture, "会员 0002", SIZE + 100);
        List<ShowQrCodeInfo> found = QRUtils.getInstance().backPicQrCodeInfo(picture);
        assertEquals(2, found.size());
        // Sorting by left edge keeps the test independent of the order the scan reports codes in.
        found.sort((a, b) -> Float.compare(a.getxStartLocation(), b.getxStartLocation()));
        assertEquals("https://example.org/left", found.get(0).getQrCodeData());
        assertEquals("会员 0002", found.get(1).getQrCodeData());
        // Each box lies within the code it belongs to, so the boxes do not overlap.
        for (int k = 0; k < 2; k++) {
            ShowQrCodeInfo code = found.get(k);
            // The drawn code starts at 0 for k = 0 and at 400 for k = 1.
            int left = k * (SIZE + 100);
            assertTrue(code.getxStartLocation() >= left && code.getxEndLocation() <= left + SIZE);
            assertTrue(code.getyStartLocation() >= 50 && code.getyEndLocation() <= 50 + SIZE);
            // The box must be wider than 100 pixels, a third of the code, so it covers the code
            // and not some fragment of it.
            assertTrue(code.getxEndLocation() - code.getxStartLocation() > SIZE / 3f);
        }
        assertTrue(found.get(0).getxEndLocation() < found.get(1).getxStartLocation());
    }
}

/*
 * Mask for the card scan page: it draws the wrapped background, then clears srcPath so the camera
 * preview beneath shows through. Bounds, alpha and colour filter are forwarded to the background.
 * setSrcPath replaces the hole and redraws.
 */
package com.obvirio.wallet.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 扫卡页的遮罩：画出原背景，再把卡片框的圆角矩形挖空，露出下面的相机预览。
 */
public class CardDrawable extends Drawable {

    private final Drawable background;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path srcPath;

    public CardDrawable(Drawable background) {
        this.background = background;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setSrcPath(Path srcPath) {
        this.srcPath = srcPath;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into an offscreen layer means the CLEAR paint erases only the background drawn
        // here; when the layer is restored, the hole shows whatever is under this drawable.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        if (background != null) {
            background.draw(canvas);
        }
        if (srcPath != null) {
            // srcPath is in canvas coordinates. With no path, the background is drawn whole.
            canvas.drawPath(srcPath, clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (background != null) {
            // The background must share these bounds, or it would draw at its old size.
            background.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (background != null) {
            background.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent, because the hole makes some pixels transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

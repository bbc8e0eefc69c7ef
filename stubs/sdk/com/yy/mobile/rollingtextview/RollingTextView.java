/*
 * Stand-in for RollingText's RollingTextView (com.yy.mobile.rollingtextview), a library that no
 * registry here serves. It reads its attributes through the hand-written R of its package and rolls
 * each character of a new text through the given character orders, over the animation duration.
 */
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

public class RollingTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder charOrder = new StringBuilder();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private CharOrderStrategy strategy = Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN);
    private CharSequence from = "";
    private CharSequence text = "";
    private int gravity;
    private float progress = 1f;

    /**
     * Only the inflation constructor exists here; the library's view can also be built from a
     * Context alone in code.
     */
    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollingTextView);
        paint.setTextSize(a.getDimension(R.styleable.RollingTextView_android_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(R.styleable.RollingTextView_android_textColor, 0xFF000000));
        gravity = a.getInt(R.styleable.RollingTextView_android_gravity, Gravity.START);
        animator.setDuration(a.getInt(R.styleable.RollingTextView_duration, 750));
        CharSequence initial = a.getText(R.styleable.RollingTextView_android_text);
        a.recycle();
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        if (initial != null) {
            from = initial;
            text = initial;
        }
    }

    public void setCharStrategy(CharOrderStrategy strategy) {
        this.strategy = strategy;
    }

    public void setAnimationDuration(long duration) {
        animator.setDuration(duration);
    }

    public void addCharOrder(CharSequence order) {
        charOrder.append(order);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** Rolls from the text shown now to this one. */
    public void setText(CharSequence newText) {
        from = shown();
        text = newText == null ? "" : newText;
        requestLayout();
        progress = 0f;
        animator.cancel();
        animator.start();
    }

    /** The characters on screen at the animation's current point. */
    private String shown() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char target = text.charAt(i);
            char start = i < from.length() ? from.charAt(i) : ' ';
            int end = charOrder.indexOf(String.valueOf(target));
            int begin = charOrder.indexOf(String.valueOf(start));
            if (end < 0 || progress >= 1f) {
                out.append(target);
                continue;
            }
            if (begin < 0) {
                begin = 0;
            }
            int steps = strategy.direction() == Direction.SCROLL_UP
                    ? (end - begin + charOrder.length()) % charOrder.length()
                    : -((begin - end + charOrder.length()) % charOrder.length());
            int index = Math.floorMod(begin + Math.round(steps * progress), charOrder.length());
            // Each frame shows one whole character of the order, with no vertical slide between
            // neighbours as the library's rolling draws it.
            out.append(charOrder.charAt(index));
        }
        return out.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text.toString())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String shown = shown();
        float width = paint.measureText(shown);
        float x = getPaddingLeft();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = (getWidth() - width) / 2f;
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = getWidth() - getPaddingRight() - width;
        }
        canvas.drawText(shown, x, getPaddingTop() - paint.getFontMetrics().top, paint);
    }
}

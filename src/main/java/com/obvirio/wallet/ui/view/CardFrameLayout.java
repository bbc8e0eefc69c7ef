/*
 * A FrameLayout that, on creation, wraps whatever background it already has in a CardDrawable and
 * installs the wrapper as its background.
 */
package com.obvirio.wallet.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardFrameLayout extends FrameLayout{

    private CardDrawable background ;

    public CardFrameLayout(Context context) {
        super(context);
        init();
    }

    public CardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // This runs after the superclass constructor, so getBackground() returns the background
        // set from XML attributes or style, or null when none was given.
        background = new CardDrawable(getBackground());
        setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing and layout only delegate to FrameLayout.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}

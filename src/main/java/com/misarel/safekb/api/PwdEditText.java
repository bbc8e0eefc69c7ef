/*
 * EditText that hands its input handling to a Keyboard created in initialise. Almost every public
 * method forwards straight to mKeyboard, which initialise assigns in every constructor before any
 * caller can use it. Focus and touch events decide when the keyboard opens: gaining focus shows it
 * after a short sleep if the showOnFouces attribute is set, a tap on an already-focused field
 * reopens it, and losing focus or leaving the window hides it. Key presses go to the keyboard
 * first, and the platform EditText handles only keys the keyboard does not consume.
 */
package com.misarel.safekb.api;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.misarel.safekb.sec.SafeKBCrypter;

import java.util.Map;

public class PwdEditText extends EditText {
    private static final String TAG = "PwdEditText";
    /**
     * False until the first focused show, which selects the 100 ms wait instead of 300 ms.
     */
    private boolean initStatus;
    protected Keyboard mKeyboard;

    public Boolean checkInput(String validateRule) {
        return this.mKeyboard.checkInput(validateRule);
    }

    public String checkIntricacy() {
        return this.mKeyboard.checkIntricacy();
    }

    @Override // android.widget.TextView
    protected MovementMethod getDefaultMovementMethod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new BaseMovementMethod();
        }
        return null;
    }

    public String getDigits() {
        return this.mKeyboard.getDigits();
    }

    public String getEncValue(MisarelKBSettings.SecType secType, String pubKey) {
        return this.mKeyboard.getEncValue(secType, pubKey);
    }

    public int getInputLenght() {
        return this.mKeyboard.getInputLenght();
    }

    public int[] getKeyboardSize() {
        return this.mKeyboard.getMeasuredSize();
    }

    public String getRawValue() {
        return this.mKeyboard.getRawValue();
    }

    public void hideKeyboard() {
        this.mKeyboard.hideKeyboard();
    }

    public void setDigits(String digits) {
        this.mKeyboard.setDigits(digits);
    }

    public void setEcho(boolean echo) {
        this.mKeyboard.setEcho(echo);
    }

    public void setInputListener(InputListener inputListener) {
        this.mKeyboard.setInputListener(inputListener);
    }

    public void setRawValue(CharSequence text) {
        this.mKeyboard.setRawValue(text);
    }

    public void setSpaceEnabled(boolean enabled) {
        this.mKeyboard.setSpaceEnabled(enabled);
    }

    public void setWidthHeight(int orientation) {
        this.mKeyboard.setWidthHeight(orientation);
    }

    public void showKeyboard(boolean autoClean) {
        this.mKeyboard.showKeyboard(autoClean);
    }

    public void updateAttribute(Map map, boolean initial) {
        this.mKeyboard.updateAttribute(map, initial);
    }

    /**
     * Each constructor clears both fields after super returns, then runs initialise; the other
     * three constructors do the same with the given attributes.
     */
    public PwdEditText(Context context) {
        super(context);
        this.mKeyboard = null;
        this.initStatus = false;
        initialise(context, null);
    }

    public PwdEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mKeyboard = null;
        this.initStatus = false;
        initialise(context, attributeSet);
    }

    public PwdEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mKeyboard = null;
        this.initStatus = false;
        initialise(context, attributeSet);
    }

    public PwdEditText(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.mKeyboard = null;
        this.initStatus = false;
        initialise(context, attributeSet);
    }

    /**
     * Order matters: the keyboard must exist before updateAttribute, which forwards to it, and
     * initial=true marks this first pass through the XML attributes.
     */
    protected void initialise(Context context, AttributeSet attributeSet) {
        SafeKBCrypter.initAsync();
        UiHelper.initInputView(this);
        this.mKeyboard = Keyboard.newKeyboard(context, this);
        updateAttribute(ViewAttr.map(attributeSet), true);
    }

    @Override // android.widget.EditText, android.widget.TextView, android.view.View
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Short-circuit evaluation means super.onKeyDown runs only when the keyboard returns false
        // for the key.
        return this.mKeyboard.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override // android.view.View
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The whole show or hide decision and the super call run under this view's lock, so
        // overlapping focus callbacks are serialised.
        synchronized (this) {
            if (focused) {
                if (this.mKeyboard.mViewAttr.showOnFouces()) {
                    try {
                        // the first show waits less than later ones
                        if (this.initStatus) {
                            // The sleep happens on the calling thread before showKeyboard,
                            // delaying the rest of the focus change.
                            Thread.sleep(300L);
                        } else {
                            Thread.sleep(100L);
                            this.initStatus = true;
                        }
                        showKeyboard(this.mKeyboard.mViewAttr.textAutoClean());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.mKeyboard.isShown()) {
                hideKeyboard();
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override // android.widget.EditText, android.widget.TextView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = super.onTouchEvent(motionEvent);
        // super runs first, so a tap that gives focus is already focused
        // here. A tap on a focused field with the keyboard hidden reopens it.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && isFocused() && !this.mKeyboard.isShown()) {
            this.mKeyboard.showKeyboard(this.mKeyboard.mViewAttr.textAutoClean());
        }
        // The value from super is returned unchanged, so reopening the keyboard does not change
        // whether the touch counts as consumed.
        return handled;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the keyboard once the field leaves its window, so it is not left open without its
        // input view.
        this.mKeyboard.hideKeyboard();
    }
}

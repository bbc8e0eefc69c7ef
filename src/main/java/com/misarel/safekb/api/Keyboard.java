/*
 * Abstract keyboard view tied to one EditText, defining what a concrete keyboard must supply:
 * showing and hiding, raw and encrypted values, validation and sizing. newKeyboard is the factory
 * and always returns a KeyboardImpl. Shared state is the attribute holder mViewAttr, an optional
 * input listener and a digits string. Echo and attribute changes read the raw value first and
 * write it back afterwards, so the current input is re-applied under the new settings. Drawing and
 * keyboard dispatch go through native methods.
 */
package com.misarel.safekb.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.misarel.safekb.core.KeyboardImpl;

import java.util.Map;

public abstract class Keyboard extends FrameLayout {
    private static final String TAG = "Keyboard";
    /**
     * May stay null; dispatchInputChanged then drops every change without error.
     */
    protected InputListener mInputListener;
    public final EditText bindView;
    /**
     * Fetched once in the constructor from the context's INPUT_METHOD_SERVICE.
     */
    protected final InputMethodManager imm;
    public final ViewAttr mViewAttr = new ViewAttr();
    /**
     * Null until setDigits is called; this class only stores and returns it.
     */
    private String digits = null;

    public abstract Boolean checkInput(String validateRule);

    public abstract String checkIntricacy();

    @Override // android.view.ViewGroup
    protected native void dispatchDraw(Canvas canvas);

    protected native void dispatchNativeKB(View[] keyboards, int frameId, int type);

    public abstract String getEncValue(MisarelKBSettings.SecType secType, String pubKey);

    public abstract int getInputLenght();

    public abstract String getRawValue();

    public abstract void hideKeyboard();

    protected abstract void initDisplay();

    public abstract void setRawValue(CharSequence text);

    public abstract boolean setSpaceEnabled(boolean enabled);

    public abstract void setWidthHeight(int orientation);

    public abstract void showKeyboard(boolean autoClean);

    protected Keyboard(Context context, EditText editText) {
        super(context);
        this.bindView = editText;
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static Keyboard newKeyboard(Context context, EditText editText) {
        return new KeyboardImpl(context, editText);
    }

    /**
     * The source argument is not forwarded; only text, masked text and the two lengths reach the
     * listener.
     */
    public void dispatchInputChanged(CharSequence source, CharSequence text, CharSequence masked, int length, int maxLength) {
        InputListener inputListener = this.mInputListener;
        if (inputListener == null) {
            return;
        }
        inputListener.onInputChanged(text, masked, length, maxLength);
    }

    public String getDigits() {
        return this.digits;
    }

    /**
     * Width is the full system display width and height is width times mViewAttr's aspect ratio,
     * truncated to int. For example, 1080 pixels at ratio 0.5 gives {1080, 540}.
     */
    public int[] getMeasuredSize() {
        float aspectRatio = this.mViewAttr.aspectRatio();
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = (int) (widthPixels * aspectRatio);
        Log.i(TAG, "[getMeasuredSize]====width,height======" + widthPixels + "," + height);
        return new int[]{widthPixels, height};
    }

    public void setDigits(String digits) {
        this.digits = digits;
    }

    /**
     * The raw value is captured before the echo flag changes and passed back through setRawValue,
     * so existing input is re-applied under the new echo setting.
     */
    public void setEcho(boolean echo) {
        String rawValue = getRawValue();
        this.mViewAttr.put("echo", echo);
        setRawValue(rawValue);
    }

    public void setInputListener(InputListener inputListener) {
        this.mInputListener = inputListener;
    }

    /**
     * Same save-and-restore of the raw value as setEcho, then initDisplay runs last so the display
     * is rebuilt after both the attributes and the value are in place.
     */
    public void updateAttribute(Map map, boolean initial) {
        String rawValue = getRawValue();
        this.mViewAttr.initialize(getContext(), map, initial);
        setRawValue(rawValue);
        initDisplay();
    }
}

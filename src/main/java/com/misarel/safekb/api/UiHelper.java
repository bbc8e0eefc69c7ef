/*
 * Sets up the secure keyboard's input fields and windows. initInputView keeps an EditText
 * focusable with a cursor but stops the system soft keyboard from opening on focus and suppresses
 * selection and insertion menus. setSelection keeps a requested cursor range only when it fits the
 * text and otherwise moves the cursor to the end. openSecurity climbs from a Context to the top
 * Activity's Window and sets its soft-input mode, plus FLAG_SECURE when
 * MisarelKBSettings.disableScreenshot() allows it. updateViewStyle is applied to each key view and
 * runs the ViewAttr background and text-scale rules in that order.
 */
package com.misarel.safekb.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.bertsir.zbar.R;

import com.misarel.safekb.util.SafeKBLog;

import java.lang.reflect.Method;

public class UiHelper
{
    
    /**
     * The field stays focusable and, unless MIUIUtils.isXiaomiSys() is true, shows a cursor, so
     * the user can still place the caret while only the custom keyboard supplies text.
     */
    public static void initInputView(EditText view)
    {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        if (!MIUIUtils.isXiaomiSys())
        {
            view.setCursorVisible(true);
        }
        try
        {
            // Which call is used depends on the API level: 10 and below drop the input type
            // entirely, 16 and above call setShowSoftInputOnFocus(false), and 11 to 15 call
            // setSoftInputShownOnFocus(false). Both methods are looked up by reflection so the
            // class still loads on levels that lack them.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
            {
                view.setInputType(InputType.TYPE_NULL);
            }
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                // 4.1 and above
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(view, false);
            }
            else
            {
                // 3.0-4.0
                Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(view, false);
            }
        }
        catch (Exception e)
        {
            // A failed reflective call is only printed, and the remaining setup below still runs.
            e.printStackTrace();
        }
        view.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Returning false from onCreateActionMode cancels the action mode, so no cut, copy or
            // paste toolbar appears. The same callback serves text selection and, from API 23, the
            // insertion handle.
            ActionMode.Callback callback = new ActionMode.Callback()
            {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    return false;
                }
                @Override
                public void onDestroyActionMode(ActionMode mode)
                {
                }
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu)
                {
                    return false;
                }
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item)
                {
                    return false;
                }
            };
            view.setCustomSelectionActionModeCallback(callback);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                view.setCustomInsertionActionModeCallback(callback);
            }
            view.setTextIsSelectable(false);
        }
        // This stops the fullscreen extract editor, which would otherwise replace the field in
        // landscape.
        view.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }
    
    /**
     * Holds only when both ends lie within 0..length and start does not exceed end. For example,
     * with length 5, (2, 5) passes while (2, 7) and (4, 3) fail.
     */
    public static boolean isSelectionValid(Editable editable, int start, int end)
    {
        int length = editable.length();
        return start >= 0 && start <= length &&
                end >= 0 && end <= length && start <= end;
    }
    
    /**
     * Silently does nothing for a non-Activity context. An activity hosted inside a parent
     * activity uses the parent's window, looking one level up only.
     */
    public static void openSecurity(Context context)
    {
        SafeKBLog.logInfo("WindowHelper.openSecurity(" + context + ")");
        Activity activity;
        if (!(context instanceof Activity))
        {
            return;
        }
        activity = (Activity) context;
        if (activity.getParent() instanceof Activity)
        {
            activity = (Activity) activity.getParent();
        }
        SafeKBLog.logInfo("PasswordEditText.Init context[parent=" + activity + ",ctx=" + context + "]");
        openSecurity(activity.getWindow());
    }
    
    public static void setSelection(Editable editable, int selection)
    {
        setSelection(editable, selection, selection);
    }
    
    /**
     * When background() is true (the default), the view is left untouched. When it is false, a
     * StateListDrawable is replaced by whatever drawable its current state selects, and the text
     * colour is fixed to its default. As a result, pressing the key no longer changes how it
     * looks.
     */
    public static void updateViewBackground(View view, ViewAttr attrs)
    {
        if (attrs.background())
        {
            return;
        }
        Drawable wBackground = view.getBackground();
        if (wBackground instanceof StateListDrawable)
        {
            view.setBackgroundDrawable(wBackground.getCurrent());
        }
        if (view instanceof TextView)
        {
            TextView tv = (TextView) view;
            ColorStateList wTextColors = tv.getTextColors();
            if (wTextColors == null)
            {
                return;
            }
            tv.setTextColor(wTextColors.getDefaultColor());
        }
    }
    
    /**
     * Only TextViews with textScale() above 0 are changed. Each one becomes a single centred line
     * with 5 dp of bottom padding.
     */
    public static void updateViewScaleTextSize(View view, ViewAttr attrs)
    {
        if (!(view instanceof TextView))
        {
            return;
        }
        TextView textView;
        if (attrs.textScale() <= 0)
        {
            return;
        }
        textView = (TextView) view;
        textView.setMaxLines(1);
        textView.setPadding(0, 0, 0, (int) (5 * ViewAttr.density));
        textView.setGravity(Gravity.CENTER);
        Float noScaleTextSize = textView.getTextSize();
        // The first call stores the unscaled pixel size under this tag key, and later calls scale
        // from that stored value. For example, 40 px at scale 1.2 gives 48 px every time, rather
        // than 48 px and then 57.6 px.
        Object savedTextSize = textView.getTag(R.anim.abc_fade_in);
        if (savedTextSize instanceof Float)
        {
            noScaleTextSize = (Float) savedTextSize;
        }
        else
        {
            textView.setTag(R.anim.abc_fade_in, noScaleTextSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, noScaleTextSize * attrs.textScale());
    }
    
    public static void updateViewStyle(View view, ViewAttr attrs)
    {
        updateViewBackground(view, attrs);
        updateViewScaleTextSize(view, attrs);
    }
    
    public static boolean isSelectionValid(Editable editable, int selection)
    {
        return isSelectionValid(editable, selection, selection);
    }
    
    /**
     * An invalid range is not clamped. The cursor goes to the end instead, so on text of length 5
     * a request for (3, 9) leaves the caret at 5, and the request is logged.
     */
    public static void setSelection(Editable editable, int start, int end)
    {
        if (isSelectionValid(editable, start, end))
        {
            Selection.setSelection(editable, start, end);
        }
        else
        {
            Selection.setSelection(editable, editable.length());
            SafeKBLog.logInfo("WindowHelper.setSelection(mSelectionStart=" + start + ",mSelectionEnd=" + end + ") is invalid!");
        }
    }
    
    /**
     * Nothing happens for a null window or below API 14. SOFT_INPUT_STATE_UNCHANGED leaves the
     * system keyboard's visibility as it was when the window gains focus.
     */
    public static void openSecurity(Window wWindow)
    {
        SafeKBLog.logInfo("WindowHelper.openSecurity(" + wWindow + ")");
        if (wWindow != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            wWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            if (MisarelKBSettings.disableScreenshot())
            {
                // FLAG_SECURE blocks screenshots and keeps the window's content out of non-secure
                // displays.
                wWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
    
}

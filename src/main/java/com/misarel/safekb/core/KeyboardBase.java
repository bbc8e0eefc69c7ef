/*
 * Provides the shared behaviour of the keyboard pages: a FrameLayout inflated from a layout id
 * that works with its KeyboardImpl host. Subclasses call bindKey for each key view inside
 * clearState, which sorts keys by tag into control and input lists. updateDisplay then writes
 * labels onto the input keys in that bind order. Touches give sound, vibration and a tooltip.
 * Clicks are routed to the host to close, delete, switch keyboards or insert a key's label. The
 * state Bundle holds each page's generated layout strings and is cleared on WINDOW_CLOSE, so they
 * are rebuilt for the next opening.
 */
package com.misarel.safekb.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.misarel.safekb.R;
import com.misarel.safekb.api.UiHelper;
import com.misarel.safekb.util.SlowCallTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘的基础类.
 */
public abstract class KeyboardBase extends FrameLayout implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener
{

    private List<View> controlKeys = new ArrayList<View>();
    
    /**
     * The position of a key in this list is the index of the label it receives in updateDisplay.
     */
    private List<View> inputKeys = new ArrayList<View>();
    
    protected Bundle state = new Bundle();
    
    private TooltipDialog popup = null;
    
    protected KeyboardImpl host;

    /**
     * Any message dismisses the tooltip if it is showing. onTouch schedules it 80 ms after the
     * finger lifts.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(popup != null && popup.isShowing()){

                //关闭悬浮
                popup.dismiss();

            }
        }
    };
    
    public KeyboardBase(KeyboardImpl  host, int rid)
    {
        super(host.getContext());
        this.host = host;
        LayoutInflater.from(getContext()).inflate(rid, this);
    }
    
    /**
     * Holding delete calls host.deleteText every 100 ms. The repeat stops once the key is released
     * or deleteText returns false.
     */
    private void startRepeat(final View view)
    {
        view.post(new Runnable()
        {
            final long REPEAT_INTERVAL = 100;
            
            @Override
            public void run()
            {
                if (view.isPressed() && host.deleteText())
                {
                    view.postDelayed(this, REPEAT_INTERVAL);
                }
            }
        });
    }
    
    /**
     * This is true only for a bound input key whose label is not empty, so keys hidden by
     * updateDisplay insert nothing.
     */
    protected boolean isFilledInput(View view)
    {
        if (!inputKeys.contains(view))
        {
            return false;
        }
        KbButton key = (KbButton) view;
        return !TextUtils.isEmpty(key.getLabel());
    }
    
    /**
     * A tooltip appears only when popWindow() is enabled, the view is an input key, and its
     * content description has non-blank text.
     */
    protected boolean shouldShowTip(View view)
    {
        if (!host.mViewAttr.popWindow() || !inputKeys.contains(view))
        {
            return false;
        }
        CharSequence text = view.getContentDescription();
        if (text == null || "".equals(text.toString().trim()))
        {
            return false;
        }
        return true;
    }
    
    /**
     * The popup is created once and then reused for every key.
     */
    protected void showTip(View view)
    {
        SlowCallTimer.startTiming();
        if (!shouldShowTip(view))
        {
            return;
        }
        if (popup == null)
        {
            popup = new TooltipDialog(getContext());
        }
        popup.showFor(view);
        SlowCallTimer.logIfSlow();
    }
    
    /**
     * The four control ids are checked first; any other view inserts its label only if it is a
     * filled input key.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.misarel_kb_id_key_ok)
        {
            host.onCloseRequested();
        }
        else if (view.getId() == R.id.misarel_kb_id_key_delete)
        {
            host.deleteText();
        }
        else if (view.getId() == R.id.misarel_kb_id_key_switch_kb_letter)
        {
            host.dispatchKeyboardType(0);
        }
        else if (view.getId() == R.id.misarel_kb_id_key_switch_kb_sign)
        {
            host.dispatchKeyboardType(1);
        }
        else if (isFilledInput(view))
        {
            KbButton key = (KbButton) view;
            host.insertText(key.getLabel());
        }
    }
    
    @Override
    public boolean onLongClick(View view)
    {
        if (view.getId() == R.id.misarel_kb_id_key_delete)
        {
            startRepeat(view);
            return true;
        }
        return false;
    }
    
    /**
     * An AT_MOST height is turned into EXACTLY with the same size, so the page fills all the
     * height it is offered instead of wrapping its content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
        {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                KeySound.playKeySound();
                VibrateHelper.vibrate(60);
                showTip(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending message first restarts the 80 ms delay, so a quick press on
                // another key does not close the tooltip it just opened.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 80);
                break;
        }
        // Returning false lets the click and long-click listeners still receive the event.
        return false;
    }
    
    protected void clearState()
    {
        state.clear();
        controlKeys.clear();
        inputKeys.clear();
    }
   
    /**
     * Keys tagged "control" also get long-click handling. Keys tagged "input" get only touch and
     * click. Any other view is disabled. Removing before adding prevents duplicates and moves a
     * rebound key to the end of its list.
     */
    protected void bindKey(View view)
    {
        UiHelper.updateViewStyle(view, host.mViewAttr);
        if ("control".equals(view.getTag()))
        {
            view.setOnTouchListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            controlKeys.remove(view);
            controlKeys.add(view);
        }
        else if ("input".equals(view.getTag()))
        {
            view.setOnTouchListener(this);
            view.setOnClickListener(this);
            inputKeys.remove(view);
            inputKeys.add(view);
        }
        else
        {
            view.setEnabled(false);
        }
    }
    
    protected void updateDisplay(char[] labels)
    {
        // labels[i] goes to the i-th input key. Keys beyond the label count turn INVISIBLE with an
        // empty label. A space shows blank (its label is " ", which it inserts) and is disabled
        // unless spaces are enabled.
        for (int i = 0; i < inputKeys.size(); i++)
        {
            View key = inputKeys.get(i);
            Character ch = i < labels.length ? labels[i] : null;
            key.setVisibility(ch == null ? View.INVISIBLE : View.VISIBLE);
            if (!(key instanceof KbButton))
            {
                continue;
            }
            KbButton btn = (KbButton) key;
            btn.setLabel(toDisplayText(ch));
            if (host.isSpaceEnabled())
            {
                btn.setEnabled(true);
            }
            else
            {
                // When spaces are not allowed, a hidden key (null ch) keeps whatever enabled state
                // it had before.
                if (ch != null)
                {
                    btn.setEnabled(!" ".contains(ch.toString()));
                }
            }
        }
    }
    
    protected CharSequence toDisplayText(Character ch)
    {
        return ch == null ? "" : ch + "";
    }

  


    
    /**
     * Only WINDOW_CLOSE has an effect, and it drops the stored layout strings.
     */
    public void onWindowEvent(WindowEvent event)
    {
        if (event == WindowEvent.WINDOW_CLOSE)
        {
            state.clear();
        }
    }
    
    public static enum WindowEvent
    {
        WINDOW_OPEN, WINDOW_CLOSE;
    }
    
}

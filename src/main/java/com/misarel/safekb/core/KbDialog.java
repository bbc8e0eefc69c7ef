/*
 * Shows a KeyboardImpl as a non-modal panel dialog and moves the host screen so the bound EditText
 * is not hidden. initTopView finds the outermost ancestor of the EditText below its root and
 * records that view's scroll position and padding. It also notes whether any ancestor is a
 * ScrollView. show() then calls resizeWindow, which either enlarges that ancestor's bottom padding
 * (ScrollView case) or scrolls it up by the overlap. dismiss() calls reset to restore the recorded
 * scroll and padding. The adjustments need initTopView to have completed first; until then the
 * calls fail inside their try blocks and are only logged.
 */
package com.misarel.safekb.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.misarel.safekb.api.UiHelper;
import com.misarel.safekb.util.SafeKBLog;

public class KbDialog extends Dialog
{
   
    /**
     * This ancestor is the one that gets scrolled or padded. The six ints below are its values
     * captured in initTopView, which reset() restores.
     */
    private View topView = null;
    private int scrollX;
    private int scrollY;
    private int paddingBottom;
    private int paddingRight;
    private int paddingTop;
    private int paddingLeft;
    /**
     * The value is -1 before initTopView or after it fails, 0 when no ScrollView ancestor was
     * found, and 1 when one was.
     */
    private int resizeState = -1;
    private KeyboardImpl host;
    
    public KbDialog(KeyboardImpl  host)
    {
        super(host.getContext(), android.R.style.Theme_Panel);
        super.setCanceledOnTouchOutside(Boolean.TRUE);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the window behind it, so the
        // app stays usable while the keyboard is open. Together with cancel-on-touch-outside, such
        // a touch also dismisses the dialog.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        		                   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.host = host;
        UiHelper.openSecurity(getWindow());
        super.setContentView(host, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
  
    
    @Override
    public void dismiss()
    {
        
        reset();
        super.dismiss();
    }

  
    /**
     * The host's keyboards are built in the dialog's onCreate, which runs the first time the
     * dialog is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState);
       host.initKeyboards(savedInstanceState);
    }
    
    @Override
    public void show()
    {
        resizeWindow();
        super.show();
    }
    
    public void reset()
    {
        try
        {
            topView.scrollTo(scrollX, scrollY);
            topView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            SafeKBLog.logInfo("ViewDisplay.reset()->Success");
        }
        catch (Exception e)
        {
            SafeKBLog.logError("ViewDisplay.reset()->Error", e);
        }
    }
    
    /**
     * The method returns early when there is no bound EditText or decor view. The real work is
     * posted so it runs after the dialog window has been attached and laid out.
     */
    public void resizeWindow()
    {
        final View decor = getWindow().getDecorView();
        
        EditText edittext = this.host.bindView; 
        View root = edittext == null ? null : edittext.getRootView();
        
        if (decor == null || root == null)
        {
            return;
        }
        
        decor.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                
                // With a ScrollView ancestor, the dialog's full measured height is added as bottom
                // padding so the field can scroll into view, with up to 50 retries.
                if (isScrollTarget())
                {
                    adjustResize(decor.getMeasuredHeight(), 50);
                    return;
                }
                
                int[] editLoc = new int[2];
                KbDialog.this.host.bindView.getLocationOnScreen(editLoc);
                int editTop = editLoc[1];
                if (editTop <= 0)
                {
                    return;
                }
                
                int[] decorLoc = new int[2];
                decor.getLocationOnScreen(decorLoc);
                int decorTop = decorLoc[1];
                if (decorTop <= 0)
                {
                    return;
                }
                
                int wDialogY = decorTop;
                int wBindViewY = editTop + KbDialog.this.host.bindView.getMeasuredHeight();
                // The offset is how far the field's bottom edge extends below the dialog's top.
                // For example, a field at y 900 that is 100 px tall ends at 1000; against a dialog
                // top of 800 this gives an offset of 200, so the screen is scrolled up by 200. An
                // offset of 0 or less leaves the screen alone, as does an unknown position of 0 or
                // below.
                int wOffset = wBindViewY - wDialogY;
                if (wOffset < 0)
                {
                    wOffset = 0;
                }
                SafeKBLog.logInfo("resizeWindow(bindViewY=" + wBindViewY + "; dialogY=" + wDialogY + "; offset=" + wOffset + ")");
                if (wOffset > 0)
                {
                    adjustPan(wOffset);
                }
            }
        }, 0);
    }
    
    public boolean isScrollTarget()
    {
        return resizeState == 1;
    }
    
    
    /**
         * <p>Description:为兼容软件盘遮住输入框的情况</>
         */
        public void initTopView()
        {
            EditText edittext = this.host.bindView; 
            if (edittext == null)
            {
                return;
            }
            // The search is posted so it runs once the EditText is attached to its view tree.
            edittext.post(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        resizeState = 0;
                        View root = KbDialog.this.host.bindView.getRootView();
                        ViewParent parent = KbDialog.this.host.bindView.getParent();
                        // Each step overwrites topView, so the loop ends on the highest ancestor
                        // below the root. A ScrollView anywhere along the chain sets resizeState
                        // to 1.
                        for (; parent instanceof View &&
                                parent != root; parent = parent.getParent())
                        {
                            topView = (View) parent;
                            
                            if (parent instanceof ScrollView)
                            {
                                resizeState = 1;
                            }
                        }
                        scrollX = topView.getScrollX();
                        scrollY = topView.getScrollY();
                        paddingLeft = topView.getPaddingLeft();
                        paddingTop = topView.getPaddingTop();
                        paddingRight = topView.getPaddingRight();
                        paddingBottom = topView.getPaddingBottom();
                        SafeKBLog.logInfo("ViewDisplay.init()->Success, mTopView=" + topView);
                    }
                    catch (Exception e)
                    {
                        // On any failure, such as there being no View parent, resizeState and
                        // topView are reset so isScrollTarget() reports false.
                        resizeState = -1;
                        topView = null;
                        SafeKBLog.logError("ViewDisplay.init()->Error", e);
                    }
                }
            });
        }
        
        /**
         * The scroll is always computed from the recorded scrollY rather than the current
         * position, so repeated calls do not accumulate.
         */
        public void adjustPan(int offset)
        {
            try
            {
                int wScrollTop = scrollY + offset;
                topView.scrollTo(scrollX, wScrollTop);
                SafeKBLog.logInfo("ViewDisplay.adjustPan(" + offset + ")->Success, realScrollY=" + wScrollTop);
            }
            catch (Exception e)
            {
                SafeKBLog.logError("ViewDisplay.adjustPan(" + offset + ")->Error", e);
            }
        }
        
        /**
         * The target bottom padding is the original plus height; for example, 10 + 600 gives 610.
         * It is applied at once when the current padding is still the original or already the
         * target.
         */
        public void adjustResize(final int height, final int cnt)
        {
            try
            {
                int newHeight = paddingBottom + height;
                // If something else has changed the padding in the meantime, the method waits 50
                // ms and tries again. Once cnt reaches 0 (for example, after 50 retries, about 2.5
                // s), the target is applied regardless.
                if (cnt <= 0 ||
                        topView.getPaddingBottom() == paddingBottom ||
                        topView.getPaddingBottom() == newHeight)
                {
                    SafeKBLog.logInfo("ViewDisplay.adjustResize(mHeight=" + height + ",cnt=" + cnt
                            + ")->Success, initHeight=" + paddingBottom + "; oldHeight=" + topView.getPaddingBottom() + ", newHeight=" + newHeight);
                    topView.setPadding(paddingLeft, paddingTop, paddingRight, newHeight);
                    return;
                }
                SafeKBLog.logInfo("ViewDisplay.adjustResize(mHeight=" + height + ",cnt=" + cnt
                        + ")->Retry, initHeight=" + paddingBottom + "; oldHeight=" + topView.getPaddingBottom() + ", newHeight=" + newHeight);
                topView.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        adjustResize(height, cnt - 1);
                    }
                }, 50);
            }
            catch (Exception e)
            {
                SafeKBLog.logError("ViewDisplay.adjustResize(mHeight=" + height + ",cnt=" + cnt + ")->Error", e);
            }
        }

}

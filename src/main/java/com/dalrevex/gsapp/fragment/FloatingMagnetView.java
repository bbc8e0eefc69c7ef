/*
 * A LinearLayout that the user drags around inside a given root view by rewriting its left and top
 * margins. initListener reads the root's height after layout and installs a touch listener: a down
 * records the raw position and the time, each move shifts the view by the step since the last
 * accepted point, and an up within 150 ms is passed on as a click. initPosition sets the starting
 * margins. initTopMargin shifts the top margin by an outside vertical offset, counted from the
 * last dragged or initial top. initVariable clears the stored offset. All positioning ends in
 * initMargin, which writes the margins into whatever supported LayoutParams the parent gave the
 * view.
 */
package com.dalrevex.gsapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.util.Date;

/**
 * 可拖动的悬浮布局
 */
public class FloatingMagnetView extends LinearLayout {
    /**
     * Last left value applied by initMargin; initTopMargin reuses it so vertical offsets keep the
     * current horizontal position.
     */
    private int leftMargin = 0; //保存初始的值，后面计算偏移使用
    /**
     * Base top that initTopMargin adds outside offsets to; set by initPosition and by every
     * accepted drag step.
     */
    private int initTopMargin = 0; //保存初始的值，后面计算偏移使用
    /**
     * Returned from onTouch; set true on down and move and never reset here, so after the first
     * down every later event is consumed.
     */
    private boolean isIntercept = false; //判断是否拦截事件
    private int startDownX = 0; //开始的按下位置
    private int startDownY = 0;
    private int lastMoveX = 0;  //前一点的位置
    private int lastMoveY = 0;
    private long touchStartTime = 0;
    /**
     * Click threshold in milliseconds, compared against the time between down and up.
     */
    private long differenceTime = 150;
    private int moveMin = 10; //最少移动的值
    /**
     * Gap kept between the view and the root's right or bottom edge when clamping.
     */
    private int minMargin = 20; //最小展示值
    private int rootViewHeight = 0; //根布局的高度
    int localTopMargin = 0; //最终移动的距离

    /**
     * Last moveY seen by initTopMargin's accumulating branch, kept as a signed value; during a
     * drag it is copied into calculationDistance when nonzero.
     */
    int saveOldDisplacementDistance = 0; //记录上次的变化
    /**
     * Zero means initTopMargin treats the next offset as the first one; initVariable resets it to
     * zero.
     */
    int calculationDistance = 0; //记录偏移值


    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void initVariable(){
        calculationDistance = 0;
    }

    //返回true会拦截事件
    public void initListener(final View rootView) {
        // Posted so the height is read after the root has been laid out; read directly, it could
        // still be 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootViewHeight = rootView.getHeight();
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int action = ev.getAction();
                LogUtil.showLog("initListener action",action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so the deltas are not thrown off by the
                        // view moving under the finger.
                        startDownX = lastMoveX = (int) ev.getRawX();
                        startDownY = lastMoveY = (int) ev.getRawY();
                        touchStartTime = new Date().getTime();
                        isIntercept = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        Date now = new Date();
                        // Example: down at t and up at t+120 ms gives 120 <= 150, so it counts as
                        // a click and the view's click listener runs; after 200 ms it falls
                        // through and the event is just consumed.
                        if (now.getTime() - touchStartTime <= differenceTime) {
                            callOnClick(); //按下时间较短，视为点击
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Delta since the previous accepted point, not since the down, so each
                        // move adds only its own step.
                        int dx = (int) ev.getRawX() - lastMoveX;
                        int dy = (int) ev.getRawY() - lastMoveY;

                        // Candidate bounds are the current layout bounds shifted by the step.
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        //不能移出屏幕
                        if (left < 0 || right > rootView.getWidth() || top < 0 || bottom > rootView.getHeight()) {
                            return true;
                        }
                        //临界点位置
                        if (right > rootView.getWidth()) {
                            left = rootView.getWidth() - minMargin - v.getWidth();
                        }
                        if (bottom > rootView.getHeight()) {
                            top = rootView.getHeight() - minMargin - v.getHeight();
                        }
                        // The dragged top becomes the new base, so later outside offsets start
                        // from where the user left the view.
                        initTopMargin = top; //记录最后移动的位置
                        if (saveOldDisplacementDistance != 0) {
                            calculationDistance = saveOldDisplacementDistance;
                        }
                        initMargin(left, top);
                        // The reference point advances only after an accepted step.
                        lastMoveX = (int) ev.getRawX();
                        lastMoveY = (int) ev.getRawY();
                        isIntercept = true;

                        break;

                }

                return isIntercept;
            }
        });
    }


    private void startFloatAnim(final View view, int targetLeft) {
        //创建一个ValueAnimator，控制X轴移动
        ValueAnimator animator = ValueAnimator.ofInt(view.getLeft(), targetLeft);
        //移动时间
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                view.layout(curValue,  view.getTop(), curValue + view.getWidth(),  view.getBottom());
            }

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    /**
     * 初始化marginTop leftMargin
     */
    public void initPosition(int x,int topMargin){
        // Stores the base top so later initTopMargin calls offset from this position.
        leftMargin = x;

        initTopMargin = topMargin;

        initMargin(x,topMargin);
    }


    /**
     * Computes a new top from the base top plus moveY. When isMoveAppBarUp is false it is a plain
     * sum, e.g. base 300 and moveY -50 give top 250.
     */
    public void initTopMargin(int moveY,boolean isMoveAppBarUp){
        LogUtil.showLog("initTopMargin moveY",moveY);
        LogUtil.showLog("initTopMargin calculationDistance",calculationDistance);

        if(!isMoveAppBarUp){
            localTopMargin = initTopMargin + moveY ;
        }else{
            boolean isMoveAppBarUpTemp = false; //记录是否向上移动，否则向下移动
            // Treated as upward when the previous offset is at least as large in size as the new
            // one, e.g. last -80 and now -60 counts as upward.
            if(Math.abs(saveOldDisplacementDistance) >= Math.abs(moveY)){
                isMoveAppBarUpTemp = true; //移动向上
            }

            LogUtil.showLog("initTopMargin isMoveAppBarUp",isMoveAppBarUpTemp);
            LogUtil.showLog("initTopMargin saveOldDisplacementDistance",saveOldDisplacementDistance);

            //第一次移动 //累加移动距离
            if(calculationDistance==0){
                // With no stored distance the offset is added directly, the same as the
                // non-app-bar case.
                localTopMargin = initTopMargin + moveY;
            } else{
                // The branches add the signed value of one of moveY and the stored offset and the
                // size of the other, depending on which is larger in size and on the direction
                // found above.
                if(Math.abs(calculationDistance) < Math.abs(moveY)){
                    if(isMoveAppBarUpTemp){ //移动向上
                        localTopMargin = initTopMargin + moveY + Math.abs(saveOldDisplacementDistance);
                    }else{ //移动向下
                        localTopMargin = initTopMargin + saveOldDisplacementDistance+ Math.abs(moveY);
                    }
                }else{
                    if(!isMoveAppBarUpTemp){ //移动向下
                        localTopMargin = initTopMargin + moveY + Math.abs(saveOldDisplacementDistance);
                    }else{ //移动向上
                        localTopMargin = initTopMargin + saveOldDisplacementDistance + Math.abs(moveY) ;
                    }
                }
                // The new offset is stored so the next call compares against it.
                if(saveOldDisplacementDistance  != moveY){
                    saveOldDisplacementDistance = moveY;

                }
            }
        }


        LogUtil.showLog("initTopMargin localTopMargin",localTopMargin);

        initMargin(leftMargin,localTopMargin);
    }

    /**
     * Also records left in leftMargin. Only LinearLayout, RelativeLayout, FrameLayout and
     * ConstraintLayout params are handled; for any other parent type the margins are left
     * unchanged. setLayoutParams asks for a new layout pass, which moves the view.
     */
    private void initMargin(int left,int top){
        //保存最后一次的X值
        leftMargin = left;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) params;
            localLayoutParams.leftMargin = left;
            localLayoutParams.topMargin = top;
            setLayoutParams(localLayoutParams);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) params;
            localLayoutParams.leftMargin = left;
            localLayoutParams.topMargin = top;
            setLayoutParams(localLayoutParams);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) params;
            localLayoutParams.leftMargin = left;
            localLayoutParams.topMargin = top;
            setLayoutParams(localLayoutParams);
        }else if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams localLayoutParams = (ConstraintLayout.LayoutParams) params;
            localLayoutParams.leftMargin = left;
            localLayoutParams.topMargin = top;
            setLayoutParams(localLayoutParams);
        }
    }
}

package com.dalrevex.gsapp.toolboxlibrary;

import android.os.Handler;
import android.os.Looper;

/**
 * description: 倒计时工具类，在主线程每隔 intervalTime 回调一次剩余次数，到 0 时回调 onCutDowning(0) 和 onFinish
 */
public class CutDownTimeUtil {
    //限时类型（如短信验证码）
    public static String typeLimited = "1";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int allTime;
    private final long intervalTime;
    private final String type;
    private int executeTime;
    private boolean isRunning = false;
    private CutDownListener cutDownListener;

    public CutDownTimeUtil(int allTime, long intervalTime, String type) {
        this.allTime = allTime;
        this.intervalTime = intervalTime;
        this.type = type;
        this.executeTime = allTime;
    }

    public void setCutDownListener(CutDownListener cutDownListener) {
        this.cutDownListener = cutDownListener;
    }

    private final Runnable cutDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            executeTime--;
            if (executeTime > 0) {
                handler.postDelayed(this, intervalTime);
            } else {
                isRunning = false;
            }
            if (cutDownListener != null) {
                cutDownListener.onCutDowning(Math.max(executeTime, 0));
                if (executeTime <= 0) {
                    cutDownListener.onFinish();
                }
            }
        }
    };

    //从头开始计时
    public void startCutDown() {
        LogUtil.showLog("CutDownTimeUtil startCutDown type", type);
        executeTime = allTime;
        run();
    }

    //从停止处继续计时，已结束时从头开始
    public void reStartCutDown() {
        if (executeTime <= 0) {
            executeTime = allTime;
        }
        run();
    }

    public void stopCutDown() {
        isRunning = false;
        handler.removeCallbacks(cutDownRunnable);
    }

    //停止并恢复到初始时间
    public void reset() {
        stopCutDown();
        executeTime = allTime;
    }

    private void run() {
        handler.removeCallbacks(cutDownRunnable);
        isRunning = true;
        handler.postDelayed(cutDownRunnable, intervalTime);
    }

    public interface CutDownListener {
        void onCutDowning(int executeTime);

        void onFinish();
    }
}

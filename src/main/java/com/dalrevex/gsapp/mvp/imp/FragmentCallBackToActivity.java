package com.dalrevex.gsapp.mvp.imp;

/**
 * description:Fragment回调给Activity
 */
public interface FragmentCallBackToActivity {

    /**
     * @param action 动作（AppConfig中的常量）
     * @param data   数据
     */
    void callBackToActivity(String action, Object data);
}

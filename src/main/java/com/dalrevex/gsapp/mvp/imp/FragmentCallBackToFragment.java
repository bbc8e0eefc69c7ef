package com.dalrevex.gsapp.mvp.imp;

/**
 * description:子Fragment回调给父Fragment
 */
public interface FragmentCallBackToFragment {

    /**
     * @param key  动作（AppConfig中的常量）
     * @param data 数据
     */
    void callBackToFragment(String key, Object data);
}

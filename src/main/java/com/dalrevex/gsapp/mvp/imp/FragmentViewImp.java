package com.dalrevex.gsapp.mvp.imp;

import java.util.Map;

/**
 * description:Fragment的界面接口
 */
public interface FragmentViewImp extends ViewImp {

    /**
     * 布局
     */
    int getLayoutRes();

    /**
     * 初始化传入的数据
     */
    void initBundleData();

    /**
     * 初始化界面
     */
    void initView();

    /**
     * 刷新界面
     */
    void onRefreshFragment(Map map);

    /**
     * 是否可以返回
     */
    boolean canGoBack();

    /**
     * 返回
     */
    void goBack();
}

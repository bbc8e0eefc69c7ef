/*
 * Placeholder page that only inflates its layout and, having nothing to load, removes the loading
 * layer at once.
 */
package com.dalrevex.gsapp.fragment;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppBaseFragment;

/**
 * 空页面：敬请期待
 */
public class NullFragmentApp extends AppBaseFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_null_app;
    }

    @Override
    public void initView() {
        // 无数据请求，直接隐藏加载中图层
        hideLoadingView();
    }
}

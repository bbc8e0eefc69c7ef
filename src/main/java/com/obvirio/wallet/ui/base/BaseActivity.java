/*
 * Hosts each subclass's own layout inside a shared base layout with a title bar, creates the
 * subclass's view model, and shows or hides a loading dialog from that view model's showLoading
 * value. onCreate runs in a fixed order: theme, white status bar, base layout, subclass layout
 * added to the content frame, view model lookup, initView, initData, and last the loading
 * observer. Because of that order, both hooks can find views from either layout, and viewModel is
 * already set when they run.
 */
package com.obvirio.wallet.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.utils.StatusBarUtil;
import com.obvirio.wallet.ui.view.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;

/**
 * 基础Activity
 *
 */

public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {
    
    /**
     * Assigned in onCreate before initView and initData, so subclasses may use it in both hooks.
     */
    public VM viewModel;
    /**
     * Created on the first showLoading call and reused after that, so repeated true values show
     * the same dialog.
     */
    private LoadingDialog loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置主题
        setTheme(R.style.sass_android_wallet);
        // 设置状态栏颜色为白色
        setStatusBarColor(Color.WHITE);
        // 设置布局
        setContentView(R.layout.account_activity_base);
        FrameLayout flContent = findViewById(R.id.fl_content);
        // With a null parent the root's layout_ attributes are ignored, and addView gives it the
        // frame's default layout params.
        View baseView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        flContent.addView(baseView);
        // 初始化ViewModel
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        // 初始化View
        initView();
        // 初始化数据
        initData();
        // 监听Loading状态
        viewModel.showLoading.observe(this, isShow -> {
            // true shows the dialog and false hides it.
            if (isShow) {
                showLoading();
            } else {
                hideLoading();
            }
        });
    }
    
    /**
     * 设置标题
     */
    public void setTitleBar(String title) {
        // Looks up the title views in the whole activity, and each call sets a new back listener
        // that goes through onBackPressed, so subclass overrides of back apply to the title bar
        // too.
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // 返回按钮
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        StatusBarUtil.setStatusBarDarkMode(this);
    }
    
    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
        // setStatusBarContrastEnforced exists only from API 29, so older devices just get the
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setStatusBarContrastEnforced(false);
        }
    }
    
    /**
     * 显示加载中
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }
    
    /**
     * 隐藏加载中
     */
    public void hideLoading() {
        // Hiding before any show is a no-op because the dialog does not exist yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    // 获取标题
    public View getTitleView() {
        return findViewById(R.id.rl_title);
    }
    
    /**
     * 获取布局id
     */
    public abstract int getLayoutId();
    
    /**
     * 初始化View
     */
    public abstract void initView();
    
    /**
     * 初始化数据
     */
    public abstract void initData();
    
    /**
     * 获取ViewModel的Class
     */
    @SuppressWarnings("unchecked")
    private Class<VM> getViewModelClass() {
        // Reads the type argument of the direct superclass: for WebViewActivity extends
        // BaseActivity<BaseViewModel> this yields BaseViewModel.class. A concrete activity must
        // extend BaseActivity directly with a concrete class argument, otherwise the cast or the
        // argument lookup does not give the view model class.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<VM>) parameterizedType.getActualTypeArguments()[0];
    }
}

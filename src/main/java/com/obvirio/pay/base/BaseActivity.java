/*
 * Base screen that sets a white status bar, inflates the shared shell layout, and places the
 * subclass layout from getLayoutId into fl_content. The ViewModel class is taken from the
 * subclass's generic argument and fetched through ViewModelProvider before initView and then
 * initData run, so both can use viewModel. Watching showLoading starts only after them, and it
 * shows or hides one dialog that is created on first use.
 */
package com.obvirio.pay.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obvirio.pay.R;
import com.obvirio.pay.view.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;

import util.StatusBarUtil;

public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {

    protected VM viewModel;
    private LoadingDialog loadingDialog;

    /**
     * 自动推断 ViewModel 的具体类型
     */
    private Class<VM> getViewModelClass() {
        // The concrete subclass must extend BaseActivity<SomeViewModel> directly. If it does not,
        // the generic superclass is not a ParameterizedType carrying this argument, and the cast
        // throws.
        return (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public View getContentView() {
        return findViewById(R.id.fl_content);
    }

    public View getTitleView() {
        return findViewById(R.id.rl_title);
    }

    public void hideLoading() {
        // Before the first showLoading call there is no dialog, so this does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置通用布局
        setStatusBarColor(Color.WHITE);
        setContentView(R.layout.pay_pay_activity_base);

        FrameLayout flContent = findViewById(R.id.fl_content);
        // Inflating with a null parent drops the root layout params of the subclass layout, so
        // addView applies FrameLayout defaults.
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        flContent.addView(contentView);

        // 通过 ViewModelProvider 获取 ViewModel 实例
        viewModel = new ViewModelProvider(this).get(getViewModelClass());

        // 初始化视图和数据
        initView();
        initData();

        // 监听显示加载框的状态
        viewModel.showLoading.observe(this, showLoading -> {
            // The observer is tied to this activity's lifecycle, so updates arrive only while the
            // activity is active.
            if (showLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        });
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
        // 判断当前安卓版本大于等于29
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Turns off the system contrast scrim so the status bar keeps exactly the color that
            // was set.
            getWindow().setStatusBarContrastEnforced(false);
        }
    }

    public void setTitleBar(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // The back arrow goes through onBackPressed, so subclass overrides such as web history
        // navigation also apply to it.
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        StatusBarUtil.setTitleBarPadding(this);
    }

    public void showLoading() {
        // One dialog is created lazily and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }
}

/*
 * Shows a download-progress dialog with a caller-supplied heading, a progress bar and a percentage
 * label. onCreate inflates the layout and resets both to 0, and the caller then pushes updates
 * through setTip.
 */
package com.dalrevex.gsapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;

/**
 * <p>
 * 下载文件的进度条等内容
 */
public class ApkDownloadDialog extends BaseDialog {


    private ProgressBar pro_state;
    private TextView tv_state;
    private String hintTitle = "正在下载新版本";
    private TextView show_progress_hint_tv;
    private View dialog_download_layout;

    /**
     * 构造器
     */
    public ApkDownloadDialog(Context context, String hintTitle) {
        super(context);
        this.hintTitle = hintTitle;
    }

    /**
     * 设置 进度
     */
    public void setTip(int percent) {
        // The views are assigned in initView, so call this only after the dialog has been created.
        pro_state.setProgress(percent);
        tv_state.setText("已下载" + percent + "%");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_app_layout);
        initView();
    }

    private void initView() {
        pro_state = (ProgressBar) findViewById(R.id.pro_state);
        tv_state = findViewById(R.id.tv_state);
        show_progress_hint_tv = findViewById(R.id.show_progress_hint_tv);
        dialog_download_layout = findViewById(R.id.dialog_download_layout);

        pro_state.setProgress(0);
        tv_state.setText("已下载" + 0 + "%");
        show_progress_hint_tv.setText(hintTitle);

        ViewGroup.LayoutParams layoutParams = dialog_download_layout.getLayoutParams();
        // Width is the window width times widthSize, rounded to the nearest pixel by adding 0.5
        // before truncating: 1079 × 0.7 = 755.3 becomes 755, and 1081 × 0.7 = 756.7 becomes 757.
        // The context must be an Activity for this cast to succeed.
        layoutParams.width = (int) (PhoneWindowsUtils.getWindowsWidth(((Activity) context)) * widthSize + 0.5);
        dialog_download_layout.setLayoutParams(layoutParams);
    }

}

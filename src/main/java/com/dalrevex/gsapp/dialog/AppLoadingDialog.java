/*
 * Shows a loading dialog with an animated GIF from the app's assets and an optional message.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;

/**
 * <p>
 * 加载提示框
 */
public class AppLoadingDialog extends BaseDialog {

    private ImageView loadingIv;
    private TextView loadingTv;

    /**
     * 构造器
     */
    public AppLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_loading_layout);
        initView();
    }

    private void initView() {
        loadingIv = findViewById(R.id.loading_iv);
        loadingTv = findViewById(R.id.loading_tv);

        // ImageViewUtils reads the GIF from assets when the dialog is created.
        ImageViewUtils.getInstance().showGifFromAsset(context, "appLoading.gif", loadingIv);
    }

    public void setShowLoadingText(String text) {
        // When StringUtils.isStringToNUll rejects the text, the current message is kept.
        if (StringUtils.isStringToNUll(text)) {

        } else {
            // Before onCreate, loadingTv is null, so an early call is silently ignored rather than
            // queued.
            if (loadingTv != null) {
                loadingTv.setText(text);
            }
        }
    }
}

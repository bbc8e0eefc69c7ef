/*
 * Shows a full-screen authorization prompt with agree and disagree actions. Each action first
 * dismisses the dialog. If a DialogClickListener was supplied, agree is then reported as
 * onRightClicked(null) and disagree as onLeftClicked. initShowAppName fills the app-name line and
 * needs the views created in onCreate.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

/**
 * <p>
 * 权限提示框
 */
public class AppAuthHintDialog extends BaseDialog {

    DialogClickListener dialogClickListener;
    private RelativeLayout topView;
    private TextView authTitleTv;
    private TextView authHintAppNameTv;
    private TextView hintInfoTv;
    private TextView agreeAuthTv;
    private TextView disAgreeAuthTv;

    /**
     * 构造器
     */
    public AppAuthHintDialog(Context context, DialogClickListener dialogClickListener) {
        super(context);
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authorize_layout);
        initView();
    }

    private void initView() {
        topView = findViewById(R.id.top_view);
        authTitleTv = findViewById(R.id.auth_title_tv);
        authHintAppNameTv = findViewById(R.id.auth_hint_app_name_tv);
        hintInfoTv = findViewById(R.id.hint_info_tv);
        agreeAuthTv = findViewById(R.id.agree_auth_tv);
        disAgreeAuthTv = findViewById(R.id.dis_agree_auth_tv);
        // The dialog is dismissed before the listener is told, so the callback does not need to
        // close it.
        agreeAuthTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                dismiss();
                // A null listener is allowed; the click then only closes the dialog.
                if (dialogClickListener != null) {
                    dialogClickListener.onRightClicked(null);
                }
            }
        });
        disAgreeAuthTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                dismiss();
                if (dialogClickListener != null) {
                    dialogClickListener.onLeftClicked();
                }
            }
        });
        AppViewUtils.fillScreenShow(this);
    }

    /**
     * Call only after the dialog has been created, since authHintAppNameTv is assigned in
     * initView.
     */
    public void initShowAppName(String appName) {
        // When StringUtils.isStringToNUll rejects the name, the line is cleared instead of showing
        // the authorization sentence with a missing name.
        if (StringUtils.isStringToNUll(appName)) {
            authHintAppNameTv.setText("");
        } else {
            authHintAppNameTv.setText("您同意将以下信息授权给" + appName + "应用");
        }
    }
}

/*
 * Shows a bottom action sheet with refresh and cancel rows always visible. The two share rows
 * appear only for detail pages. Each row reports its fixed index to the listener stored in
 * BaseDialog, and that listener decides whether to close the sheet. Without a listener, any tap
 * just dismisses it.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.view.AppNoDoubleClick;

/**
 * 底部操作框：0 刷新，1 微信朋友圈，2 微信好友，3 取消（由回调处理并关闭）
 */
public class BottomActionDialog extends BaseDialog {

    private final boolean isNewsDetail;

    /**
     * @param isNewsDetail 详情页才显示分享到微信
     */
    public BottomActionDialog(Context context, boolean isNewsDetail) {
        super(context);
        this.isNewsDetail = isNewsDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_action);
        initView();
    }

    private void initView() {
        View timelineTv = findViewById(R.id.action_timeline_tv);
        View sessionTv = findViewById(R.id.action_session_tv);
        // Hidden rows use GONE, so the sheet shrinks instead of leaving gaps.
        timelineTv.setVisibility(isNewsDetail ? View.VISIBLE : View.GONE);
        sessionTv.setVisibility(isNewsDetail ? View.VISIBLE : View.GONE);
        findViewById(R.id.action_reload_tv).setOnClickListener(backClick(0));
        timelineTv.setOnClickListener(backClick(1));
        sessionTv.setOnClickListener(backClick(2));
        findViewById(R.id.action_cancel_tv).setOnClickListener(backClick(3));
    }

    /**
     * The final index is captured by each anonymous listener, so every row keeps its own value.
     * For example, backClick(2) always reports onDialogItemClicked(2).
     */
    private AppNoDoubleClick backClick(final int index) {
        return new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                if (getOnClickDialog() != null) {
                    getOnClickDialog().onDialogItemClicked(index);
                } else {
                    // With a listener set, even cancel (index 3) leaves the sheet open until the
                    // listener dismisses it.
                    dismiss();
                }
            }
        };
    }
}

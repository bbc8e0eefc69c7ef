/*
 * Shown when a scanned code is not a link: a titled page whose back button closes it and reveals
 * the scanner below. It loads no data.
 */
package com.obvirio.wallet.ui.common;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.base.BaseViewModel;

public class ScanEmptyActivity extends BaseActivity<BaseViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.cdzg_activity_scan_empty;
    }

    @Override
    public void initView() {
        setTitleBar("扫一扫");

        findViewById(R.id.tv_scan_back).setOnClickListener(v-> {
            finish();
        });
    }

    @Override
    public void initData() {

    }

}

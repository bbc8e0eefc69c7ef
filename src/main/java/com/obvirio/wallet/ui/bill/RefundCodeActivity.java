/*
 * Shows the order number from the "orderNo" extra both as text and as a code image sized to its
 * image view.
 */
package com.obvirio.wallet.ui.bill;

import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.ui.view.zxing.QRCodeEncoder;

public class RefundCodeActivity extends BaseActivity<BaseViewModel> {
    private TextView bill_detail_code_tv;
    private ImageView bill_detail_code_iv;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_refund_code;
    }

    @Override
    public void initView() {
        setTitleBar("退款码");

        bill_detail_code_tv = findViewById(R.id.bill_detail_code_tv);
        bill_detail_code_iv = findViewById(R.id.bill_detail_code_iv);

        String orderNo = getIntent().getStringExtra("orderNo");
        bill_detail_code_tv.setText(orderNo);

        // Posted so the image view is laid out first; before layout its width and height are 0,
        // leaving no size for the bitmap.
        bill_detail_code_iv.post(() -> bill_detail_code_iv.setImageBitmap(QRCodeEncoder.syncEncodeBarcode(orderNo, bill_detail_code_iv.getWidth(), bill_detail_code_iv.getHeight(), 0)));
    }

    @Override
    public void initData() {

    }
}

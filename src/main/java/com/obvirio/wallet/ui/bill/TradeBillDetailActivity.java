/*
 * Shows the details of one bill record, which the launching Intent passes as a serializable
 * BillModel under "data". initView sets the amount's sign from the flow type, then switches on the
 * charge type to pick the title, the icon and a list of label/value rows built by getItemView. In
 * the "05" and "07" cases one row is tappable and asks the view model for a related record.
 * initData observes the view model's result and opens a new instance of this same screen for each
 * record it gets, so the user can follow a chain of linked records.
 */
package com.obvirio.wallet.ui.bill;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.bill.viewmodel.BillViewModel;
import com.obvirio.wallet.ui.view.zxing.QRCodeEncoder;

/**
 * 交易账单详情
 */
public class TradeBillDetailActivity extends BaseActivity<BillViewModel> {

    //标题
    private TextView bill_detail_name_tv;
    //金额
    private TextView bill_detail_money_tv;
    //查看退款详情
    private TextView bill_detail_back_tv;
    //icon
    private ImageView bill_detail_iv;

    /**
     * Container for the label/value rows; they appear in the order the switch adds them.
     */
    private LinearLayout bill_detail_content_ll;
    //付款码布局
    private View bill_detail_code_line;

    /**
     * This barcode group is made visible only in the "02" case when the order number is non-empty;
     * no other code path changes its visibility.
     */
    private LinearLayout bill_detail_code_ll;
    private TextView bill_detail_code_tv;
    private ImageView bill_detail_code_iv;

    /**
     * Read once in initView; the two query methods later reuse its order number, pay number and
     * settle time.
     */
    private BillModel data;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_bill_detail;
    }

    @Override
    public void initView() {
        bill_detail_name_tv = findViewById(R.id.bill_detail_name_tv);
        bill_detail_money_tv = findViewById(R.id.bill_detail_money_tv);
        bill_detail_back_tv = findViewById(R.id.bill_detail_back_tv);
        bill_detail_iv = findViewById(R.id.bill_detail_iv);
        bill_detail_content_ll = findViewById(R.id.bill_detail_content_ll);
        bill_detail_code_line = findViewById(R.id.bill_detail_code_line);
        bill_detail_code_ll = findViewById(R.id.bill_detail_code_ll);
        bill_detail_code_tv = findViewById(R.id.bill_detail_code_tv);
        bill_detail_code_iv = findViewById(R.id.bill_detail_code_iv);

        // The extra must be a BillModel stored under "data"; getSerializableExtra returns null
        // when the key is absent, and the next line would then throw.
        data = (BillModel) getIntent().getSerializableExtra("data");
        // Only a flow type of exactly "1" gets a plus sign; any other value, including null, gets
        // a minus. For example, flow type "1" with amount "12.50" shows "+12.50".
        if ("1".equals(data.getFlowType())) {
            bill_detail_money_tv.setText("+" + data.getChargeAmt());
        } else {
            bill_detail_money_tv.setText("-" + data.getChargeAmt());
        }

        // Switching on a String throws NullPointerException for a null charge type; an unmatched
        // value leaves the title, icon and rows as the layout defines them.
        switch (data.getChargeType()) {
            //线上支付
            case "01":
                setTitleBar("线上支付");
                bill_detail_iv.setImageResource(R.mipmap.account_charge_01);
                bill_detail_name_tv.setText(data.getOrderContent());
                // The status text is a fixed string and is not read from the record.
                bill_detail_content_ll.addView(getItemView("支付状态", "支付成功"));
                bill_detail_content_ll.addView(getItemView("支付时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("商户名称", data.getShopName()));
                bill_detail_content_ll.addView(getItemView("支付方式", data.getPayTypeDesc()));
                bill_detail_content_ll.addView(getItemView("支付详情", data.getPayDetail()));
                // Passing 2 lets a long order number wrap onto a second line; the other rows are
                // limited to one line.
                bill_detail_content_ll.addView(getItemView("订单号", data.getPayNo(), 2));
                // Both branches set the visibility explicitly, so the refund link shows only when
                // the record reports an existing refund.
                if (data.isIfExistsRefund()) {
                    bill_detail_back_tv.setVisibility(View.VISIBLE);
                } else {
                    bill_detail_back_tv.setVisibility(View.GONE);
                }
                break;
            case "02":
                setTitleBar("线下支付");
                bill_detail_iv.setImageResource(R.mipmap.account_charge_02);
                // The barcode section appears only when the order number is non-empty; the rows
                // below are added either way.
                if (!data.getOrderNo().isEmpty()) {
                    bill_detail_code_line.setVisibility(View.VISIBLE);
                    bill_detail_code_ll.setVisibility(View.VISIBLE);
                    bill_detail_code_tv.setText(data.getOrderNo());
                    // post defers encoding until the image view has been laid out, so getWidth and
                    // getHeight return its measured size instead of 0 as they would during
                    // initView; the bitmap therefore matches the view's size.
                    bill_detail_code_iv.post(() -> bill_detail_code_iv.setImageBitmap(QRCodeEncoder.syncEncodeBarcode(data.getOrderNo(), bill_detail_code_iv.getWidth(), bill_detail_code_iv.getHeight(), 0)));
                }
                bill_detail_name_tv.setText(data.getOrderContent());
                bill_detail_content_ll.addView(getItemView("支付状态", "支付成功"));
                bill_detail_content_ll.addView(getItemView("支付时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("商户名称", data.getShopName()));
                bill_detail_content_ll.addView(getItemView("支付方式", data.getPayTypeDesc()));
                bill_detail_content_ll.addView(getItemView("订单号", data.getPayNo(), 2));
                if (data.isIfExistsRefund()) {
                    bill_detail_back_tv.setVisibility(View.VISIBLE);
                } else {
                    bill_detail_back_tv.setVisibility(View.GONE);
                }
                break;
            case "03":
                setTitleBar("充值");
                bill_detail_iv.setImageResource(R.mipmap.account_charge_03);
                bill_detail_name_tv.setText(data.getOrderContent());
                // Recharge and withdrawal rows show bank fields instead of merchant and
                // payment-method fields.
                bill_detail_content_ll.addView(getItemView("充值状态", "已到账"));
                bill_detail_content_ll.addView(getItemView("充值时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("充值银行", data.getBankName()));
                bill_detail_content_ll.addView(getItemView("银行卡号", data.getBankCardNo()));
                break;
            case "04":
                setTitleBar("提现");
                bill_detail_iv.setImageResource(R.mipmap.account_charge_04);
                bill_detail_name_tv.setText(data.getOrderContent());
                bill_detail_content_ll.addView(getItemView("提现状态", "已到账"));
                bill_detail_content_ll.addView(getItemView("提现时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("提现银行", data.getBankName()));
                bill_detail_content_ll.addView(getItemView("银行卡号", data.getBankCardNo()));
                break;
            case "05":
                setTitleBar("退款");
                bill_detail_name_tv.setText(data.getOrderContent());
                bill_detail_iv.setImageResource(R.mipmap.account_charge_05);
                bill_detail_content_ll.addView(getItemView("退款状态", "退款成功"));
                bill_detail_content_ll.addView(getItemView("退款时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("商户名称", data.getShopName()));
                bill_detail_content_ll.addView(getItemView("退款方式", data.getPayTypeDesc()));
                bill_detail_content_ll.addView(getItemView("退款详情", data.getPayDetail()));
                // The appended " >" marks the row as tappable; tapping it looks up the original
                // order through queryBillByRefundOrder.
                View orderItemView = getItemView("原订单号", data.getPayNo() + " >", 2);
                orderItemView.setOnClickListener(v -> queryBillByRefundOrder());
                bill_detail_content_ll.addView(orderItemView);
                break;
            case "06":
                setTitleBar("福利发放");
                bill_detail_name_tv.setText(data.getOrderContent());
                bill_detail_iv.setImageResource(R.mipmap.account_charge_06);
                bill_detail_content_ll.addView(getItemView("发放状态", "已到账"));
                // Welfare and red-packet records use the charge date as the issue or claim time
                // and the settle time as the arrival time.
                bill_detail_content_ll.addView(getItemView("发放时间", data.getChargeDate()));
                bill_detail_content_ll.addView(getItemView("到账时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("发放单位", data.getShopName()));
                bill_detail_content_ll.addView(getItemView("到账方式", data.getPayTypeDesc()));
                break;
            case "07":
                setTitleBar("折扣红包");
                bill_detail_name_tv.setText(data.getOrderContent());
                bill_detail_iv.setImageResource(R.mipmap.account_charge_07);
                bill_detail_content_ll.addView(getItemView("红包状态", "已到账"));
                bill_detail_content_ll.addView(getItemView("领取时间", data.getChargeDate()));
                bill_detail_content_ll.addView(getItemView("到账时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("商户名称", data.getShopName()));
                bill_detail_content_ll.addView(getItemView("到账方式", data.getPayTypeDesc()));
                // A fixed blue "view" link rather than record data; tapping it fetches the related
                // record through queryBillByRedPackageOrder.
                View discountItemView = getItemView("关联记录", "查看 >", Color.parseColor("#1177FF"), 1);
                discountItemView.setOnClickListener(v -> queryBillByRedPackageOrder());
                bill_detail_content_ll.addView(discountItemView);
                break;
            case "08":
                setTitleBar("调账");
                bill_detail_iv.setImageResource(R.mipmap.account_charge_08);
                bill_detail_name_tv.setText(data.getOrderContent());
                // Adjustments show no status row, and "09" below shows only status and time.
                bill_detail_content_ll.addView(getItemView("调账时间", data.getSettleTime()));
                bill_detail_content_ll.addView(getItemView("调账账户", data.getPayTypeDesc()));
                bill_detail_content_ll.addView(getItemView("调账备注", data.getRemark()));
                break;
            case "09":
                setTitleBar("结息");
                bill_detail_iv.setImageResource(R.mipmap.account_charge_09);
                bill_detail_name_tv.setText(data.getOrderContent());
                bill_detail_content_ll.addView(getItemView("结息状态", "已到账"));
                bill_detail_content_ll.addView(getItemView("结息时间", data.getSettleTime()));
                break;
        }
    }

    @Override
    public void initData() {
        // Each record emitted by billModel starts a fresh TradeBillDetailActivity carrying it as
        // "data", so the related record opens on top of this one and can chain further.
        viewModel.billModel.observe(this, billModel -> {
            Intent intent = new Intent(TradeBillDetailActivity.this, TradeBillDetailActivity.class);
            intent.putExtra("data", billModel);
            startActivity(intent);
        });
    }

    /**
     * Default row: layout text colour, right text limited to one line.
     */
    private View getItemView(String left, String right) {
        return getItemView(left, right, null, 1);
    }

    /**
     * Same as the default row but with a caller-chosen maximum number of lines for the right text.
     */
    private View getItemView(String left, String right, int line) {
        return getItemView(left, right, null, line);
    }

    /**
     * Inflating with a null parent and attachToRoot false returns a detached row for the caller to
     * add. Android ignores the root's layout_* attributes in this case, so the container's default
     * layout params apply. A null rightColor keeps the colour set in the layout.
     */
    private View getItemView(String left, String right, Integer rightColor, int line) {
        View view = LayoutInflater.from(this).inflate(R.layout.account_item_bill_detail, null, false);
        TextView bill_left_tv = view.findViewById(R.id.bill_left_tv);
        TextView bill_right_tv = view.findViewById(R.id.bill_right_tv);
        bill_left_tv.setText(left);
        bill_right_tv.setMaxLines(line);
        bill_right_tv.setText(right);
        if (rightColor != null) {
            bill_right_tv.setTextColor(rightColor);
        }
        return view;
    }

    /**
     * Sends the current record's keys to the view model; the result comes back through the
     * billModel observer in initData, which opens it.
     */
    private void queryBillByRedPackageOrder() {
        viewModel.getPayFlowByDiscount(data.getOrderNo(), data.getPayNo(), data.getSettleTime());
    }

    /**
     * Same lookup path as the red-packet query, but for the order that the refund belongs to.
     */
    private void queryBillByRefundOrder() {
        viewModel.getPayFlowByRefund(data.getOrderNo(), data.getPayNo(), data.getSettleTime());
    }

}

/*
 * Pays a merchant from a scanned QR code. onCreate takes the code from saved state or the launch
 * Intent, finishes if it is empty, and asks for the merchant query and the password info. onResume
 * reloads wallet info, and updateWalletInfo shows the balance only for account status 2; otherwise
 * it offers an open or activate link and disables payment. A pay tap goes through checkPayParam
 * and isSmsVerify. That leads to an SMS dialog and then the password dialog, or straight to the
 * password dialog, or to setting a password via request 102. The resulting password goes to
 * startQrPay. qrPayResult then opens a success or failure page.
 */
package com.obvirio.wallet.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.obvirio.wallet.model.QrActiveQueryModel;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.account.AccountOpenActivity;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.viewmodel.PayScanQRViewModel;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.ui.view.dialog.PayPwdDialog;
import com.obvirio.wallet.ui.view.dialog.PayQRSMSDialog;
import com.obvirio.wallet.ui.wallet.WalletActiveActivity;
import com.obvirio.wallet.ui.wallet.WalletRechargeActivity;
import com.obvirio.wallet.utils.StringUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 扫描二维码订单支付页面
 */
public class PayScanQRActivity extends BaseActivity<PayScanQRViewModel> {
    private TextView tv_store_name;// 商家名称
    private TextView tv_wallet_amount;// 钱包余额
    private TextView tv_wallet_recharge;// 去充值
    private TextView tv_open_wallet;// 去开通
    private LinearLayout ll_wallet_info;//钱包信息
    private EditText edit_pay_money;// 支付金额
    private AppCompatButton btn_scan_pay;// 立即支付

    /**
     * Starts empty and is replaced in onCreate before any query is made.
     */
    private String qrCode = "";//二维码
    /**
     * Null until qrQueryResult emits. checkPayParam re-requests the query while it is null.
     */
    private QrActiveQueryModel qrActiveQueryModel = null;
    /**
     * Null until walletInfo emits. While null, the pay button is left disabled and the open link
     * starts account opening.
     */
    private WalletInfo walletInfo = null;
    /**
     * Kept so a second SMS dialog is not opened while one is showing.
     */
    private PayQRSMSDialog paySmsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_scan_qr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over the Intent, so a recreated page uses the code stored in
        // onSaveInstanceState.
        if (null != savedInstanceState) {
            qrCode = savedInstanceState.getString("qrCode");
        } else {
            qrCode = getIntent().getStringExtra("qrCode");
        }
        // A null or empty code shows a toast and finishes. The return keeps the queries from
        // running with no code.
        if (TextUtils.isEmpty(qrCode)) {
            ToastUtil.show("二维码为空");
            finish();
            return;
        }
        // checkPayParam needs both results before it will start a payment.
        viewModel.qrActiveQuery(qrCode);
        viewModel.hasPwd();
    }

    @Override
    public void initView() {
        setTitleBar("向商户付款");
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_wallet_amount = (TextView) findViewById(R.id.tv_wallet_amount);
        tv_wallet_recharge = (TextView) findViewById(R.id.tv_wallet_recharge);
        tv_open_wallet = (TextView) findViewById(R.id.tv_open_wallet);
        ll_wallet_info = (LinearLayout) findViewById(R.id.ll_wallet_info);
        edit_pay_money = (EditText) findViewById(R.id.edit_pay_money);
        btn_scan_pay = (AppCompatButton) findViewById(R.id.btn_scan_pay);
        edit_pay_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String textStr = s.toString();

                int len = textStr.length();
                // Strips a leading zero, for example "05" becomes "5" and "0123" becomes "123",
                // while "0." is kept. The listener stays attached, so setText re-runs this watcher
                // on the new text, and the return stops work on the old text.
                if (len >= 2) {
                    String num = textStr.substring(0, 2);
                    if ("0".equals(textStr.substring(0, 1)) && !"0.".equals(num)) {
                        num = textStr.substring(1);
                        edit_pay_money.setText(num);
                        edit_pay_money.setSelection(num.length());
                        return;
                    }
                }
                // Keeps at most two decimals by dropping the last character. For "12.345" the dot
                // is at index 2 and 6 - 2 = 4 > 3, so the text becomes "12.34". Processing then
                // goes on with the trimmed text.
                if (textStr.contains(".")) {
                    int pos = textStr.indexOf(".");
                    if (textStr.length() - pos > 3) {
                        textStr = textStr.substring(0, textStr.length() - 1);
                        edit_pay_money.setText(textStr);
                        edit_pay_money.setSelection(textStr.length());
                    }
                }

                // f stays 0 for empty text; ".5" is read as 0.5. A parse error is logged and also
                // leaves 0, which disables the pay button below.
                float f = 0;
                try {
                    if (!textStr.isEmpty()) {
                        f = Float.parseFloat(textStr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Text starting with "." gets a leading "0" with the watcher detached, so ".5"
                // becomes "0.5" without a re-run. Text above the cap is clamped: "123456" becomes
                // "99999.99". The exact string "99999.99" skips both branches.
                if (!textStr.isEmpty() && !textStr.equals("99999.99")) {
                    if (textStr.startsWith(".")) {
                        edit_pay_money.removeTextChangedListener(this);
                        edit_pay_money.setText("0" + textStr);
                        edit_pay_money.addTextChangedListener(this);
                        edit_pay_money.setSelection(edit_pay_money.getText().length());
                    } else {
                        if (f > 99999.99) {
                            edit_pay_money.removeTextChangedListener(this);
                            edit_pay_money.setText(String.valueOf(99999.99));
                            edit_pay_money.addTextChangedListener(this);
                            edit_pay_money.setSelection(edit_pay_money.getText().length());
                        }
                    }
                }
                // The button is changed only for an activated wallet. For other states
                // updateWalletInfo keeps it disabled. "0.00" or empty text gives f = 0 and
                // disables it.
                if (walletInfo != null && walletInfo.getAcctStatus() == 2) {
                    btn_scan_pay.setEnabled(f > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_wallet_recharge.setOnClickListener(view -> {
            startActivity(new Intent(PayScanQRActivity.this, WalletRechargeActivity.class));    // 进入钱包充值页
        });
        tv_open_wallet.setOnClickListener(view -> {
            // Only statuses 0 and 1 lead anywhere. Any other status makes this tap do nothing.
            // Without wallet info the link reads "去开通", and it opens the account.
            if (walletInfo == null || walletInfo.getAcctStatus() == 0) {// If 0 : Wallet unopened 钱包未开通  进入钱包开通流程
                startActivity(new Intent(PayScanQRActivity.this, AccountOpenActivity.class));
            } else if (walletInfo.getAcctStatus() == 1) {// If 1 : Wallet unactivated  钱包未激活 进入钱包激活流程
                Intent intent = new Intent(PayScanQRActivity.this, WalletActiveActivity.class);
                intent.putExtra("bankCardNo", walletInfo.getBankCardNo());
                startActivity(intent);
            }
        });
        btn_scan_pay.setOnClickListener(view -> {
            checkPayParam();
        });
    }

    @Override
    public void initData() {
        // The shop name is updated each time a query result arrives, including the re-queries made
        // from checkPayParam.
        viewModel.qrQueryResult.observe(this, qrActiveQueryModel -> {
            this.qrActiveQueryModel = qrActiveQueryModel;
            handleQueryResult();
        });
        viewModel.walletInfo.observe(this, walletInfo -> {
            this.walletInfo = walletInfo;
            updateWalletInfo();
        });
        // A model with isSmsVerify true asks for an SMS code first. A null model or false goes
        // straight to the password dialog.
        viewModel.smsVerifyResult.observe(this, smsVerifyModel -> {
            if (smsVerifyModel != null && smsVerifyModel.isSmsVerify()) {
                showPaySmsDialog();
            } else {
                showPwdDialog();
            }
        });
        // Response code "00" opens the success page with the pay number and "3". Any other code
        // opens the failure page with amount, merchant name and message, and both paths finish
        // this page. A null result only shows a toast and keeps the page open.
        viewModel.qrPayResult.observe(this, qrPayModel -> {
            if (qrPayModel != null) {
                //状态返回码
                if ("00".equals(qrPayModel.getRespCode())) {
                    PaySuccessActivity.start(PayScanQRActivity.this, qrPayModel.getPayNo(), "3");
                } else {
                    PayFailActivity.start(PayScanQRActivity.this,qrPayModel.getTxnAmt(),qrPayModel.getMerName(),qrPayModel.getRespMsg());
                }
                finish();
            } else {
                ToastUtil.show("支付失败");
            }
        });
    }

    /**
     * 扫码查询成功
     */
    private void handleQueryResult() {
        if (this.qrActiveQueryModel != null) {
            tv_store_name.setText(qrActiveQueryModel.getShopName());
        }
    }

    /**
     * 处理我的钱包余额等信息
     */
    private void updateWalletInfo() {
        // The balance comes from totalAmount of the index response. A missing response or an empty
        // value shows "0.00".
        if (walletInfo != null && walletInfo.getAcctStatus() == 2) {// If 2 : Activated 已激活
            ll_wallet_info.setVisibility(View.VISIBLE);
            tv_open_wallet.setVisibility(View.GONE);
            String balance = "";
            if (walletInfo.getAppUserWalletIndexResponse() != null) {
                balance = walletInfo.getAppUserWalletIndexResponse().getTotalAmount();
            }
            if (TextUtils.isEmpty(balance)) {
                balance = "0.00";
            }
            tv_wallet_amount.setText("可用余额￥" + balance);
        } else {
            // Status 1 labels the link "去激活"; a null wallet or any other status labels it "去开通".
            // The link's click handler acts only on null, 0 and 1.
            if (walletInfo != null && walletInfo.getAcctStatus() == 1) {// If 1 : Wallet unactivated  钱包未激活
                tv_open_wallet.setText("去激活");
            } else {
                tv_open_wallet.setText("去开通");
            }
            btn_scan_pay.setEnabled(false);
            ll_wallet_info.setVisibility(View.GONE);
            tv_open_wallet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pays only when both the merchant query and hasPwdResult are present. Otherwise it
     * re-requests both, and the user must tap again. The typed amount is turned into a long by
     * StringUtil.amountToLong and sent as text.
     */
    private void checkPayParam() {
        if (qrActiveQueryModel != null && viewModel.hasPwdResult.getValue() != null) {
            long amount = StringUtil.amountToLong(edit_pay_money.getText().toString());
            viewModel.isSmsVerify(String.valueOf(amount));
        } else {
            viewModel.qrActiveQuery(qrCode);
            viewModel.hasPwd();
        }
    }

    /**
     * 显示短信验证码输入弹窗
     */
    private void showPaySmsDialog() {
        // The mobile comes from hasPwdResult, which checkPayParam checked for null before
        // isSmsVerify. The confirm listener ignores the code it gets and opens the password
        // dialog.
        if (paySmsDialog == null || !paySmsDialog.isShowing()) {
            paySmsDialog = new PayQRSMSDialog(PayScanQRActivity.this, viewModel.hasPwdResult.getValue().getMobile(), viewModel);
            paySmsDialog.setOnConfirmListener(smsCode -> {
                showPwdDialog();
            });
            paySmsDialog.show();
        }
    }

    /**
     * 显示输入密码的弹窗
     */
    private void showPwdDialog() {
        // With no password set, the user is sent to set one under request 102. onActivityResult
        // then pays with the password that comes back.
        if (WalletUtil.getHasPwd()) {
            PayPwdDialog payPwdDialog = new PayPwdDialog(PayScanQRActivity.this);
            // Only a successful check starts payment, using the entered password.
            payPwdDialog.setPwdCheckListener((pwd, isSuccess) -> {
                if (isSuccess) {
                    startQrPay(pwd);
                }
            });
            payPwdDialog.show();
        } else {
            startActivityForResult(new Intent(PayScanQRActivity.this, PayUpdatePWDActivity.class), 102);
        }
    }

    /**
     * 开始支付
     */
    private void startQrPay(String password) {
        // The amount is read from the field again at this point, so an edit made after isSmsVerify
        // changes the amount sent. The transaction number and payee info come from the stored
        // query result.
        long amount = StringUtil.amountToLong(edit_pay_money.getText().toString());
        viewModel.qrActivePay(String.valueOf(amount), qrActiveQueryModel.getTxnNo(), qrActiveQueryModel.getPayeeInfoString(), password);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a recreated page keeps its code.
        outState.putString("qrCode", qrCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up balance or status changes after returning from
        // recharge, opening or activation.
        viewModel.getWalletInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pays only for request 102 with RESULT_OK and a non-null Intent, using its "payPwd"
        // extra.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && null != data) {
            String payPwd = data.getStringExtra("payPwd");
            startQrPay(payPwd);
        }
    }
}

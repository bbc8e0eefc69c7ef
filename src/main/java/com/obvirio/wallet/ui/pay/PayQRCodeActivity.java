/*
 * Shows the user's payment code as a barcode and a QR code and follows a payment made with it.
 * While the screen is in the foreground, startNet runs three Timers. One re-fetches the code info
 * at once and then every five minutes. One polls every 2 s to ask whether a payment on a shown
 * code needs verification. One polls every 3 s for the order result. A verification result leads
 * to an SMS dialog, then a password dialog, then qrPayVerify. An order result opens the success or
 * failure screen and finishes this one. isRequesting, alreadyPwdCheck and pwdVerifySuccess are
 * shared between the timers and the observers to drop stale results and block repeat prompts.
 */
package com.obvirio.wallet.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.obvirio.wallet.model.QrOrderQueryModel;
import com.obvirio.wallet.model.QrVerifyCheckModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.viewmodel.PayQRCodeViewModel;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.utils.StatusBarUtil;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.ui.view.dialog.OpenQRSMSDialog;
import com.obvirio.wallet.ui.view.dialog.PayPwdDialog;
import com.obvirio.wallet.ui.view.dialog.PayQRSMSDialog;
import com.obvirio.wallet.ui.view.zxing.QRCodeEncoder;
import com.obvirio.wallet.utils.StringUtil;
import com.obvirio.wallet.ui.wallet.WalletRechargeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 付款码
 */
public class PayQRCodeActivity extends BaseActivity<PayQRCodeViewModel> {
    LinearLayout pay_ll_code_refresh;
    ImageView qrcode_back_iv, qrcode_back_black, qrcode_qrcode_iv;
    ImageView qrcode_inner_iv, qrcode_barcode_iv;
    TextView qrcode_tv, qrcode_qrcode_recharge_tv, qrcode_num_tv;
    TextView qrcode_inner_tv, qrcode_agreement_tv, qrcode_open_tv, qrcode_inner_tips_tv;
    LinearLayout qrcode_inner_ll, qrcode_inner_tips_ll, qrcode_agreement_ll;
    FrameLayout qrcode_inner_fl;
    AppCompatCheckBox qrcode_agreement_iv;

    /**
     * 付款码定时器
     */
    private Timer qrTimer, pwdVerifyTimer, orderQueryTimer;
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes. It is both the first delay and the period of
     * qrTimer, because autoRefreshQr already makes one fetch right away.
     */
    private final long QRCODE_REFRESH_INTERVAL = 5 * 60 * 1000;
    /**
     * 有效二维码
     */
    private String qrCode = "", transNo = "";
    /**
     * Every distinct code rendered during this activity. It is only appended to, so each poll
     * sends all codes shown so far, older ones included.
     */
    private List<String> qrCodeList = new ArrayList<>();
    /**
     * 用户注册手机号
     */
    private String openMobileStr = "";
    private String smsCode = "";
    PayQRSMSDialog paySmsDialog;
    /**
     * 是否正在轮询请求
     */
    private boolean isRequesting = false;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_qrcode;
    }

    @Override
    public void initView() {
        //保持屏幕常亮并禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        StatusBarUtil.setImmersiveStatusBar(this);
        getTitleView().setVisibility(View.GONE);
        pay_ll_code_refresh = findViewById(R.id.pay_ll_code_refresh);
        qrcode_back_iv = findViewById(R.id.qrcode_back_iv);
        qrcode_back_black = findViewById(R.id.qrcode_back_black);
        qrcode_tv = findViewById(R.id.qrcode_tv);
        qrcode_qrcode_recharge_tv = findViewById(R.id.qrcode_qrcode_recharge_tv);
        qrcode_inner_tv = findViewById(R.id.qrcode_inner_tv);
        qrcode_inner_iv = findViewById(R.id.qrcode_inner_iv);
        qrcode_barcode_iv = findViewById(R.id.qrcode_barcode_iv);
        qrcode_qrcode_iv = findViewById(R.id.qrcode_qrcode_iv);
        qrcode_inner_tips_tv = findViewById(R.id.qrcode_inner_tips_tv);
        qrcode_inner_fl = findViewById(R.id.qrcode_inner_fl);
        qrcode_inner_tips_ll = findViewById(R.id.qrcode_inner_tips_ll);
        qrcode_inner_ll = findViewById(R.id.qrcode_inner_ll);
        qrcode_agreement_ll = findViewById(R.id.qrcode_agreement_ll);
        qrcode_agreement_tv = findViewById(R.id.qrcode_agreement_tv);
        qrcode_open_tv = findViewById(R.id.qrcode_open_tv);
        qrcode_agreement_iv = findViewById(R.id.qrcode_agreement_iv);
        qrcode_num_tv = findViewById(R.id.qrcode_num_tv);

        //listener
        initListener();
    }

    private void initListener() {
        qrcode_back_iv.setOnClickListener(view -> finish());
        qrcode_back_black.setOnClickListener(view -> finish());
        pay_ll_code_refresh.setOnClickListener(v -> autoRefreshQr());
        qrcode_tv.setOnClickListener(v -> {
            showInner();
        });
        qrcode_qrcode_recharge_tv.setOnClickListener(v -> {
            startActivityForResult(new Intent(PayQRCodeActivity.this, WalletRechargeActivity.class), 101);
        });
        qrcode_agreement_iv.setOnCheckedChangeListener((buttonView, isChecked) -> qrcode_open_tv.setEnabled(isChecked));//条件没达到前不触发按钮
        qrcode_open_tv.setOnClickListener(view -> {
            //开通付款码
            OpenQRSMSDialog openQRSMSDialog = new OpenQRSMSDialog(PayQRCodeActivity.this, openMobileStr, viewModel);
            // When the user confirms, polling restarts, because it was stopped when the code was
            // found not yet enabled. The immediate info fetch then shows the new code.
            openQRSMSDialog.setOnConfirmListener(() -> startNet());
            openQRSMSDialog.show();
        });
    }

    @Override
    public void initData() {
        viewModel.hasPwd();

        viewModel.qrInfoResult.observe(this, qrInfoModel -> {
            if (qrInfoModel == null) {
                return;
            }
            // Stored before the enablePay check, so showInner can read it even on the not-enabled
            // path.
            qrCode = qrInfoModel.getQrNo();
            openMobileStr = qrInfoModel.getMobile();
            qrcode_num_tv.setText("可用余额  " + StringUtil.amountStr(qrInfoModel.getBalance(), "¥"));
            //已开通还是未开通
            if (qrInfoModel.getEnablePay() == 0) {
                // Nothing can be polled for yet, so all timers are cancelled. They restart only
                // through the open-dialog confirm or the next onResume.
                stopNet();
                qrcode_agreement_ll.setVisibility(View.VISIBLE);
                //协议设置
                Spannable content = new SpannableStringBuilder().append("您已阅读并同意[付款码服务协议]");
                // The text is 16 characters. 您已阅读并同意 fills indices 0–6, so the range 7..16 covers
                // the bracketed agreement title, brackets included, up to the end.
                content.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        viewModel.qrPayAgreement();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayQRCodeActivity.this, R.color.pay_blue)), 7, 16,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                qrcode_agreement_tv.setText(content);
                qrcode_agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The highlight drawn while the link is pressed uses the white color resource.
                qrcode_agreement_tv.setHighlightColor(ContextCompat.getColor(PayQRCodeActivity.this, R.color.white));
            } else {
                //已开通
                qrcode_agreement_ll.setVisibility(View.GONE);
                // Renders the code and adds it to qrCodeList, which is what lets the verify and
                // order polls start sending requests.
                updateQRCode(qrCode);
            }
        });
        viewModel.qrPayAgreementResult.observe(this, agreementUrl -> {
            //协议
            PageHelper.getInstance().startWebView(PayQRCodeActivity.this, agreementUrl, "协议");
        });
        // Only the first model in the list is acted on.
        viewModel.qrPayIsVerifyPassResult.observe(this, qrVerifyCheckModels -> {
            if (!isRequesting) {
                return;
            }
            if (qrVerifyCheckModels == null || qrVerifyCheckModels.isEmpty()) {
                return;
            }
            walletPwdCheck(qrVerifyCheckModels.get(0));
        });
        // Like the verify observer, only the first model is used, and nothing happens after
        // stopNet.
        viewModel.qrOrderQueryResult.observe(this, qrOrderQueryModels -> {
            if (!isRequesting) {
                return;
            }
            if (qrOrderQueryModels == null || qrOrderQueryModels.isEmpty()) {
                return;
            }
            handleOrderResult(qrOrderQueryModels.get(0));
        });
    }

    /**
     * An empty or null code is ignored, which leaves the previous images in place. A new code
     * clears alreadyPwdCheck, so the verify poll resumes for it. Duplicates are not added to
     * qrCodeList again.
     */
    private void updateQRCode(String qrCode) {
        if (qrCode == null || qrCode.isEmpty()) {
            return;
        }
        alreadyPwdCheck = false;
        if (!qrCodeList.contains(qrCode)) {
            qrCodeList.add(qrCode);
        }
        // Drawing is deferred with post until the view is laid out. Before layout, getWidth and
        // getHeight return 0 and the encoder would get a zero size.
        qrcode_barcode_iv.post(() -> {
            Bitmap bitmap = QRCodeEncoder.syncEncodeBarcode(qrCode, qrcode_barcode_iv.getWidth(), qrcode_barcode_iv.getHeight(), 0);
            qrcode_barcode_iv.setImageBitmap(bitmap);
        });
        qrcode_qrcode_iv.post(() -> {
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(qrCode, qrcode_qrcode_iv.getWidth(), Color.BLACK);
            qrcode_qrcode_iv.setImageBitmap(bitmap);
        });
        qrcode_tv.setText("点击可查看付款码数字");
        qrcode_barcode_iv.setOnClickListener(v -> {
            showInner();
        });
    }

    /**
     * Opens an overlay with a larger barcode and the code digits. The first tap on the tips text
     * hides the tips, and only after that does a tap on the overlay close it. If no code has been
     * loaded yet, the digits are empty.
     */
    private void showInner() {
        qrcode_inner_fl.setVisibility(View.VISIBLE);
        qrcode_inner_tips_ll.setVisibility(View.VISIBLE);
        qrcode_inner_tv.setText(qrCode);
        qrcode_inner_iv.post(() -> {
            Bitmap bitmap = QRCodeEncoder.syncEncodeBarcode(qrCode, qrcode_inner_iv.getWidth(), qrcode_inner_iv.getHeight(), 0);
            qrcode_inner_iv.setImageBitmap(bitmap);
        });
        qrcode_inner_ll.setOnClickListener(v -> {
            if (qrcode_inner_tips_ll.getVisibility() == View.GONE) {
                qrcode_inner_fl.setVisibility(View.GONE);
            }
        });
        qrcode_inner_tips_tv.setOnClickListener(v -> qrcode_inner_tips_ll.setVisibility(View.GONE));
    }

    private PayPwdDialog payPwdDialog;
    /**
     * 是否已提交支付密码校验
     */
    boolean pwdVerifySuccess = false;
    /**
     * 用户已校验
     */
    boolean alreadyPwdCheck = false;

    /**
     * Runs SMS verification first and password verification second, as the model's flags request.
     * It sets alreadyPwdCheck so the verify poll stops asking while the user is in this flow. It
     * returns at once after a password has been submitted, because pwdVerifySuccess blocks a
     * second submission.
     */
    private void walletPwdCheck(QrVerifyCheckModel model) {
        if (model == null) {
            return;
        }
        if (pwdVerifySuccess) {
            //防止二次调用
            return;
        }
        alreadyPwdCheck = true;
        transNo = model.getQrCode();
        //先短信
        if (model.getIsVerifySms() == 1) {
            // A repeated verify result that arrives while the SMS dialog is open does not stack a
            // second dialog.
            if (paySmsDialog == null || !paySmsDialog.isShowing()) {
                paySmsDialog = new PayQRSMSDialog(PayQRCodeActivity.this, openMobileStr, viewModel);
                paySmsDialog.setOnConfirmListener(smsCode -> {
                    PayQRCodeActivity.this.smsCode = smsCode;
                    //再支付
                    model.setIsVerifySms(0);
                    walletPwdCheck(model);
                });
                paySmsDialog.show();
            }
            return;
        }
        //验证支付密码
        if (model.getIsVerifyPwd() == 1) {
            // The verify poll is stopped for good here and is restarted only by the next startNet.
            stopPwdVerifyRequest();
            if (WalletUtil.getHasPwd()) {
                //已设置过支付密码
                if (payPwdDialog == null) {
                    // The dialog and its listener are built once and then reused for later
                    // payments.
                    payPwdDialog = new PayPwdDialog(PayQRCodeActivity.this);
                    //设置点击事件
                    payPwdDialog.showStoreAndAmount(model.getMerName(), StringUtil.amountStr(model.getTxnAmt(), ""))
                            .setPwdCheckListener((pwd, hasFinished) -> {
                                // When the listener reports hasFinished, the entered password is
                                // submitted. Otherwise the hidden dialog is shown again after 500
                                // ms, but only while needAgainShow is set, and the flag is cleared
                                // first so this happens once.
                                if (hasFinished) {
                                    //支付密码检查
                                    qrPwdVerify(pwd);
                                } else {
                                    if (!payPwdDialog.isShowing() && payPwdDialog.needAgainShow) {
                                        payPwdDialog.needAgainShow = false;
                                        //延迟后重新弹出密码框
                                        qrcode_inner_ll.postDelayed(() -> {
                                            payPwdDialog.show();
                                        }, 500);
                                    }
                                }
                            });
                }
                if (!payPwdDialog.isShowing()) {
                    // The reused dialog shows this payment's merchant and amount.
                    payPwdDialog.showStoreAndAmount(model.getMerName(), StringUtil.amountStr(model.getTxnAmt(), ""));
                    payPwdDialog.show();
                }
            } else {
                // With no payment password set, the user is sent to set one. The result under 102
                // in onActivityResult then submits the returned password.
                startActivityForResult(new Intent(PayQRCodeActivity.this, PayUpdatePWDActivity.class), 102);
            }
        }
    }

    /**
     * The flag is set before the request, so any later walletPwdCheck calls return early. smsCode
     * is still "" when no SMS step took place.
     */
    private void qrPwdVerify(String pwd) {
        //只启动一次支付密码校验
        pwdVerifySuccess = true;
        viewModel.qrPayVerify(transNo, smsCode, pwd);
    }

    /**
     * The first order result ends the screen: polling stops, a result screen opens, and this
     * activity finishes. Any code other than "00" opens the failure screen with the original
     * amount, merchant name and code description.
     */
    private void handleOrderResult(QrOrderQueryModel qrOrderQueryModel) {
        if (qrOrderQueryModel == null) {
            return;
        }
        stopNet();
        //00:成功
        if ("00".equals(qrOrderQueryModel.getCode())) {
            PaySuccessActivity.start(PayQRCodeActivity.this, qrOrderQueryModel.getOrderId(), "2");
        } else {
            PayFailActivity.start(PayQRCodeActivity.this, qrOrderQueryModel.getOrigTxnAmt(), qrOrderQueryModel.getMerName(), qrOrderQueryModel.getCodeDesc());
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while the screen is in the foreground. Returning from the recharge or
        // password screens restarts all three timers.
        startNet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopNet();
    }

    /**
     * 开始定时获取付款码
     */
    private void startNet() {
        isRequesting = true;
        autoRefreshQr();
        startPwdVerifyRequest();
        startOrderQueryRequest();
    }

    /**
     * 结束定时获取付款码
     */
    private void stopNet() {
        // A cancelled Timer cannot schedule again. For that reason each start method creates a new
        // Timer instead of reusing the old one.
        if (qrTimer != null) {
            qrTimer.cancel();
        }
        isRequesting = false;
        stopPwdVerifyRequest();
        if (orderQueryTimer != null) {
            orderQueryTimer.cancel();
        }
    }

    private void stopPwdVerifyRequest() {
        if (pwdVerifyTimer != null) {
            pwdVerifyTimer.cancel();
        }
    }

    /**
     * 启动自动请求
     */
    private void autoRefreshQr() {
        // Fetches at once so the shown code is current, then restarts the five-minute cycle. The
        // refresh button and a successful recharge both reset the cycle this way.
        viewModel.userQrInfo();
        if (qrTimer != null) {
            qrTimer.cancel();
        }
        qrTimer = new Timer();
        qrTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                viewModel.userQrInfo();
            }
        }, QRCODE_REFRESH_INTERVAL, QRCODE_REFRESH_INTERVAL);
    }

    /**
     * 启动自动请求
     */
    private void startPwdVerifyRequest() {
        if (pwdVerifyTimer != null) {
            pwdVerifyTimer.cancel();
        }
        pwdVerifyTimer = new Timer();
        pwdVerifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. It is skipped until a code has been rendered, and also
                // while a verification flow is in progress.
                if (!qrCodeList.isEmpty() && !alreadyPwdCheck) {
                    viewModel.qrPayIsVerifyPass(qrCodeList);
                }
            }
        }, 2000, 2000);
    }

    /**
     * 启动定时查询
     */
    private void startOrderQueryRequest() {
        if (orderQueryTimer != null) {
            orderQueryTimer.cancel();
        }
        orderQueryTimer = new Timer();
        orderQueryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!qrCodeList.isEmpty()) {
                    viewModel.qrOrderQuery(qrCodeList);
                }
            }
        }, 5000, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has normally stopped everything already. Calling Timer.cancel again has no
        // effect.
        stopNet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful recharge, the info fetch brings in the new balance and the refresh
        // cycle restarts.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            autoRefreshQr();
        } else if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            // Records that a password now exists, in both the view model and WalletUtil. The
            // returned password is then submitted with the transNo and smsCode saved earlier in
            // walletPwdCheck.
            viewModel.isHasPwd = true;
            //回传
            WalletUtil.setHasPwd(true);
            qrPwdVerify(data.getStringExtra("payPwd"));
        }
    }
}

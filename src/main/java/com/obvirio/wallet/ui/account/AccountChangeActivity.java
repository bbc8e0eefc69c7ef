/*
 * Lets the user replace the bound bank card. initData asks the view model for the current card and
 * fills the card name, type, masked number and phone. The user then types a new card number and
 * taps send, which calls changeBankCardSendMessage. When bankSms emits, a 60-second countdown
 * locks the send button. Confirming passes the new number and the code to changeBankCardConfirm,
 * and a changeSuccess emission closes the screen. A separate AccountOpenViewModel supplies the
 * supported-bank page link.
 */
package com.obvirio.wallet.ui.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.account.viewmodel.AccountChangeModel;
import com.obvirio.wallet.ui.account.viewmodel.AccountOpenViewModel;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.utils.CheckUtil;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.utils.StringUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 更换银行卡
 */
public class AccountChangeActivity extends BaseActivity<AccountChangeModel> {
    private TextView change_commit, card_name_tv, card_type_tv, card_num_tv, change_phone, openCodeTv;
    private EditText change_card, openCodeEt;
    private ImageView open_question;
    private CountDownTimer countDownTimer;
    private AccountOpenViewModel openViewModel;

    /**
     * 60 000 ms of lockout ticked once per 1 000 ms, so the send button counts down from about 60
     * seconds to 1.
     */
    private static final long COUNT_DOWN_TIME = 1000 * 60; // 倒计时时间
    private static final long COUNT_DOWN_INTERVAL = 1000; // 倒计时的间隔时间
    @Override
    public int getLayoutId() {
        return R.layout.account_activity_change_bank_card;
    }

    @Override
    public void initView() {
        setTitleBar("更换银行卡");
        change_commit = findViewById(R.id.change_commit);
        card_name_tv = findViewById(R.id.card_name_tv);
        card_type_tv = findViewById(R.id.card_type_tv);
        card_num_tv = findViewById(R.id.card_num_tv);
        change_card = findViewById(R.id.change_card);
        open_question = findViewById(R.id.open_question);
        change_phone = findViewById(R.id.change_phone);
        openCodeTv = findViewById(R.id.opne_code_tv);
        openCodeEt = findViewById(R.id.opne_code_et);

        // A cached link opens at once; otherwise the link is requested, and the supportBankUrl
        // observer in initData opens the page when it arrives.
        open_question.setOnClickListener(view -> {
            if (openViewModel.supportBankUrl.getValue() != null) {
                PageHelper.getInstance().startWebView(this, openViewModel.supportBankUrl.getValue(), "支持银行");
            } else {
                openViewModel.openBankMsg();
            }
        });
        openCodeTv.setOnClickListener(view -> getAccountSms());
        change_commit.setOnClickListener(view -> changeBankCardConfirm());
    }

    @Override
    public void initData() {
        openViewModel = new AccountOpenViewModel();
        openViewModel.supportBankUrl.observe(this, s -> {
            PageHelper.getInstance().startWebView(this, s, "支持银行");
        });

        viewModel.queryBindCardInfo();
        viewModel.bankInfo.observe(this, bankInfo -> {
            card_name_tv.setText(bankInfo.getBankName());
            // Type "2" shows credit card; any other value, null included, shows debit. Putting the
            // literal first keeps a null type from throwing.
            if ("2".equals(bankInfo.getCardType())) {
                card_type_tv.setText("贷记卡");
            } else {
                card_type_tv.setText("借记卡");
            }
            String bankStr = "****   ****   ****    "+ StringUtil.subBankCode(bankInfo.getBankCardNo());
            card_num_tv.setText(bankStr);
            change_phone.setText(StringUtil.phoneStr(bankInfo.getMobile()));
        });
        viewModel.bankSms.observe(this, s -> {
            ToastUtil.show("已向手机号发送短信, 请注意查收");
            startCountDown();
        });
        // The emitted flag is not examined: any emission counts as success and closes the screen.
        viewModel.changeSuccess.observe(this, isSuccess -> {
            ToastUtil.show("操作成功");
            finish();
        });
    }

    // 获取短信验证码
    private void getAccountSms() {
        String bankCardNo = change_card.getText().toString();
        if (new CheckUtil()
                .checkEmpty(bankCardNo, "请输入银行卡号")
                .getResult()) {
            viewModel.changeBankCardSendMessage(bankCardNo);
        }
    }

    // 换卡认证
    private void changeBankCardConfirm() {
        String bankCardNo = change_card.getText().toString();
        String code = openCodeEt.getText().toString();
        // bankSms must already hold a value, so confirming only passes after a send request has
        // been answered.
        if (new CheckUtil()
                .checkEmpty(bankCardNo, "请输入银行卡号")
                .checkEmpty(viewModel.bankSms.getValue(), "请先获取短信验证码")
                .checkEmpty(code, "请输入短信验证码")
                .getResult()) {

            viewModel.changeBankCardConfirm(bankCardNo, code);
        }
    }

    // 倒计时
    private void startCountDown() {
        // The timer is built once and reused, and start() on it restarts the full 60 seconds.
        // onTick divides with truncation, so 42 500 ms left shows 42.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL) {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTick(long millisUntilFinished) {
                    openCodeTv.setText(String.format("%d秒后重试", millisUntilFinished / 1000));
                    openCodeTv.setTextColor(getResources().getColor(R.color.gray));
                    openCodeTv.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    openCodeTv.setText("发送验证码");
                    openCodeTv.setTextColor(Color.parseColor("#F77D44"));
                    openCodeTv.setEnabled(true);
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick and onFinish calls from touching this screen's views after
        // it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

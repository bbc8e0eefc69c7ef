/*
 * Collects what is needed to open and activate an electronic account. The user gives a name and ID
 * number (typed, or filled from the view model's idCardModel), two ID photos picked from the
 * gallery, a phone and a card number (typed, or returned by OCRBankActivity). An occupation is
 * chosen from a wheel popup. checkParam gates both steps: getAccountSms sends the personal and
 * card details to request an SMS code and starts a 60-second countdown on success, then
 * toOpenAccount sends the card number and the code. Links for supported banks, the agreement and
 * bank authorisation are fetched when first tapped and opened in a web view.
 */
package com.obvirio.wallet.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.obvirio.wallet.model.AccountOpenParam;
import com.obvirio.wallet.model.AccountSmsParam;
import com.obvirio.wallet.model.ValueModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.account.viewmodel.AccountOpenViewModel;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.utils.CheckUtil;
import com.obvirio.wallet.ui.utils.GlideEngine;
import com.obvirio.wallet.ui.utils.GlideUtil;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.view.OnlyWheelPop;
import com.obvirio.wallet.utils.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子账户开户激活页面
 */
public class AccountOpenActivity extends BaseActivity<AccountOpenViewModel> {
    private TextView openCommit, openUserEducation, openBankSLA, openBottomShow, openCodeTv, open_bank_auth;
    private EditText openNameTv, openIdcardTv, openPhone, openBankCode, openCodeEt;
    private View openOccupationRoot;
    private ImageView openQuestion, openIdcardIv1, openIdcardIv2, img_bank_scan;
    private CheckBox openCheckBox;

    /**
     * Holds the code of the chosen occupation, while the popup row shows its key. It stays null
     * until a choice is made, and checkParam checks it.
     */
    private String occupationValue;
    /**
     * Shared by reference with the popup, so refilling it in place with clear then addAll is what
     * the popup reads after notifaceDataSetChanged.
     */
    private List<ValueModel> occupationList = new ArrayList<>();
    private OnlyWheelPop onlyWheelPop;
    private CountDownTimer countDownTimer;

    /**
     * 60 000 ms of lockout ticked once per 1 000 ms.
     */
    private static final long COUNT_DOWN_TIME = 1000 * 60; // 倒计时时间
    private static final long COUNT_DOWN_INTERVAL = 1000; // 倒计时的间隔时间
    /**
     * Request code that ties the scan activity's result back to onActivityResult.
     */
    private static final int OCR_BANK_CARD = 0x65;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_open_account;
    }

    @Override
    public void initView() {
        setTitleBar("开户激活");
        openNameTv = findViewById(R.id.open_name_tv);
        openIdcardTv = findViewById(R.id.open_idcard_tv);
        openPhone = findViewById(R.id.open_phone);
        openBankCode = findViewById(R.id.open_bank_code);
        openQuestion = findViewById(R.id.open_question);
        img_bank_scan = findViewById(R.id.img_bank_scan);
        openOccupationRoot = findViewById(R.id.open_occupation_root);
        openUserEducation = findViewById(R.id.open_user_education);
        openIdcardIv1 = findViewById(R.id.open_idcard_iv1);
        openIdcardIv2 = findViewById(R.id.open_idcard_iv2);
        openCheckBox = findViewById(R.id.open_check_box);
        openBankSLA = findViewById(R.id.open_bankSLA);
        open_bank_auth = findViewById(R.id.open_bank_auth);
        openCommit = findViewById(R.id.open_commit);
        openBottomShow = findViewById(R.id.open_bottom_show);
        openCodeTv = findViewById(R.id.opne_code_tv);
        openCodeEt = findViewById(R.id.opne_code_et);

        // getFile takes the first picked item and false goes with this first image; frontImageUrl
        // is the value shown back in this view.
        openIdcardIv1.setOnClickListener(view -> {
            PictureSelector.create(AccountOpenActivity.this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            viewModel.uploadIdCard(getFile(result), false);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
        // Same picker as above but passes true, and backImageUrl is what is shown in this view.
        openIdcardIv2.setOnClickListener(view -> {
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            viewModel.uploadIdCard(getFile(result), true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
        openOccupationRoot.setOnClickListener(view -> showOccupation());
        openCodeTv.setOnClickListener(view -> getAccountSms());
        openCommit.setOnClickListener(view -> toOpenAccount());
        // A cached link opens at once; otherwise it is fetched, and the matching observer in
        // initData opens it. The agreement and bank-authorisation links below work the same way.
        openQuestion.setOnClickListener(view -> {
            if (viewModel.supportBankUrl.getValue() != null) {
                PageHelper.getInstance().startWebView(this, viewModel.supportBankUrl.getValue(), "支持银行");
            } else {
                viewModel.openBankMsg();
            }
        });
        //扫一扫
        img_bank_scan.setOnClickListener(view -> {
            // The scanned card number comes back through onActivityResult under this request code.
            startActivityForResult(new Intent(AccountOpenActivity.this, OCRBankActivity.class), OCR_BANK_CARD);
        });
        openBankSLA.setOnClickListener(view -> {
            if (viewModel.protocolUrl.getValue() != null) {
                PageHelper.getInstance().startWebView(this, viewModel.protocolUrl.getValue(), "");
            } else {
                viewModel.bankSLA();
            }
        });
        open_bank_auth.setOnClickListener(view -> {
            if (viewModel.bankAuthUrl.getValue() != null) {
                PageHelper.getInstance().startWebView(this, viewModel.bankAuthUrl.getValue(), "");
            } else {
                viewModel.getBankAuth();
            }
        });

        openIdcardTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites any lowercase x to X, e.g. "12x" becomes "12X", trims the text and
                // moves the cursor to the end. The setText call re-enters this method, but the
                // text then has no x, so it does not loop.
                String idNumber = openIdcardTv.getText().toString().trim();
                if(idNumber.contains("x")){
                    idNumber = idNumber.replaceAll("x","X");
                    openIdcardTv.setText(idNumber);
                    openIdcardTv.setSelection(openIdcardTv.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        openBankCode.addTextChangedListener(new TextWatcher() {
            private boolean isFormatting = false;
            private String lastFormattedText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The setText below fires this watcher again; this flag makes that nested call
                // return at once, so formatting runs once per edit.
                if (isFormatting) {
                    return;
                }
                isFormatting = true;

                String currentText = s.toString();
                String formattedText = formatBankCardNumber(currentText);

                // setText is skipped when the field already shows the formatted value. When it
                // does run, the cursor is always put back at the end.
                if (!formattedText.equals(currentText)) {
                    lastFormattedText = formattedText;
                    openBankCode.setText(formattedText);
                    openBankCode.setSelection(formattedText.length());
                }

                // Reset after setText so the user's next edit is formatted again.
                isFormatting = false;
            }
        });
    }

    @Override
    public void initData() {
        //银行卡enum
        viewModel = new ViewModelProvider(this).get(AccountOpenViewModel.class);
        // Loads the occupation list up front; the result arrives through the occupations observer
        // below.
        viewModel.getBankEnum();
        // Copies the list in place, then refreshes or shows the popup if one exists. A tap on an
        // empty list creates the popup and fetches, so the popup opens from here when the data
        // arrives. Before any tap the popup is null and the list is only filled.
        viewModel.occupations.observe(this, it -> {
            occupationList.clear();
            occupationList.addAll(it);
            if (onlyWheelPop != null) {
                if (onlyWheelPop.isShowing()) {
                    onlyWheelPop.notifaceDataSetChanged();
                } else {
                    onlyWheelPop.showPop();
                }
            }
        });
        // Whatever idCardModel carries overwrites the typed name and ID number, and setting the ID
        // text runs the x-to-X watcher too.
        viewModel.idCardModel.observe(this, entity -> {
            openNameTv.setText(entity.getName());
            openIdcardTv.setText(entity.getIdNumber());
        });
        viewModel.frontImageUrl.observe(this, url -> {
            GlideUtil.load(this, url, openIdcardIv1);
        });
        viewModel.backImageUrl.observe(this, url -> {
            GlideUtil.load(this, url, openIdcardIv2);
        });

        // The lockout starts only when the view model reports the SMS as sent, not on the tap
        // itself.
        viewModel.smsSuccess.observe(this, it -> {
            ToastUtil.show("已向手机号发送短信, 请注意查收");
            startCountDown();
        });
        // A false result is ignored and the screen stays open.
        viewModel.openAccountResult.observe(this, it -> {
            if (it) {
                ToastUtil.show("开户成功");
                finish();
            }
        });
        // These observers open the page when a URL arrives while the screen is in front. The first
        // tap on each link only fetches, and the page is shown from here. A URL kept from before a
        // rotation is handed over again at start, before the screen resumes, and opens nothing.
        viewModel.supportBankUrl.observe(this, s -> {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                PageHelper.getInstance().startWebView(this, s, "支持银行");
            }
        });
        viewModel.protocolUrl.observe(this, s -> {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                PageHelper.getInstance().startWebView(this, s, "");
            }
        });
        viewModel.bankAuthUrl.observe(this, s -> {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                PageHelper.getInstance().startWebView(this, s, "");
            }
        });
    }

    private void showOccupation() {
        // The popup is created once and holds occupationList itself, so later refills reach it
        // without recreating it.
        if (onlyWheelPop == null) {
            onlyWheelPop = new OnlyWheelPop(this, "选择职业", occupationList, new OnlyWheelPop.WheelCallBack() {
                @Override
                public String setItemText(int position) {
                    return occupationList.get(position).getKey();
                }

                @Override
                public void resultCallBack(int position) {
                    // Ignores a position outside the current list, e.g. -1, so an empty or
                    // shrunken list cannot throw here.
                    if (position >= 0 && position < occupationList.size()) {
                        ValueModel model = occupationList.get(position);
                        openUserEducation.setText(model.getKey());
                        occupationValue = model.getValue();
                    }
                }
            });
        }
        // With no occupations loaded yet this fetches instead, and the occupations observer then
        // shows the popup.
        if (occupationList.isEmpty()) {
            viewModel.getBankEnum();
        } else {
            onlyWheelPop.showPop();
        }
    }

    /**
     * Returns null when nothing was picked. Otherwise it uses only the first item: its compressed
     * path when compression ran, else its real path.
     */
    final File getFile(ArrayList<LocalMedia> result) {
        File file = null;
        if (!result.isEmpty()) {
            LocalMedia media = result.get(0);
            if (media.isCompressed()) {
                file = new File(media.getCompressPath());
            } else {
                file = new File(media.getRealPath());
            }
        }
        return file;
    }

    /**
     * Keeps digits only, caps them at 19 and puts a space before every fourth digit after the
     * first: "6222abc0212345678" becomes "6222 0212 3456 78". Null gives an empty string.
     */
    private String formatBankCardNumber(String input) {
        if (input == null) return "";
        input = input.replaceAll("[^0-9]", "");
        if (input.length() > 19) {
            input = input.substring(0, 19);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(" ");
            }
            formatted.append(input.charAt(i));
        }
        return formatted.toString();
    }

    /**
     * Strips the grouping spaces so each request sends bare digits.
     */
    private String getRawBankCardNumber() {
        String text = openBankCode.getText().toString();
        return text.replaceAll("\\s+", "");
    }

    private void toOpenAccount() {
        // The code and agreement checks run only after checkParam, which also needs both photos
        // uploaded and no upload in progress.
        if (!checkParam()) {
            return;
        }
        String sms = openCodeEt.getText().toString().trim();
        // The length is counted after trimming, so exactly six characters are needed; non-digits
        // are not rejected here.
        if (sms.length() != 6) {
            ToastUtil.show("请先输入6位短信验证码");
            return;
        }
        if (!openCheckBox.isChecked()) {
            ToastUtil.show("请先同意服务协议");
            return;
        }

        // Only the bare card number and the code go into this request; name, ID, phone and
        // occupation went in getAccountSms's request.
        AccountOpenParam accountOpenParam = new AccountOpenParam();
        accountOpenParam.setAccountNo(getRawBankCardNumber());
        accountOpenParam.setSmsSCode(sms);
        viewModel.openAccount(accountOpenParam);
    }

    private void getAccountSms() {

        String bankCardNo = getRawBankCardNumber();
        String bankCardPhone = openPhone.getText().toString();
        String cardID = openIdcardTv.getText().toString();
        String userName = openNameTv.getText().toString();
        // checkParam reads the same fields again, and the agreement box is checked only after it,
        // so field prompts come first.
        if (checkParam()) {
            if (!openCheckBox.isChecked()) {
                ToastUtil.show("请先同意服务协议");
                return;
            }

            AccountSmsParam accountSmsParam = new AccountSmsParam();
            accountSmsParam.setBankCardNo(bankCardNo);
            accountSmsParam.setMobileNo(bankCardPhone);
            accountSmsParam.setCustName(userName);
            accountSmsParam.setCertNo(cardID);
            accountSmsParam.setOccupation(occupationValue);
            viewModel.getAccountSms(accountSmsParam);
        }
    }

    private boolean checkParam() {
        String bankCardNo = getRawBankCardNumber();
        String bankCardPhone = openPhone.getText().toString();
        String cardID = openIdcardTv.getText().toString();
        String userName = openNameTv.getText().toString();
        // Checks run in this order: name, ID, an 11-character phone, card digits, occupation, no
        // photo still uploading, then front and back photo URLs. getResult gives the outcome.
        // Values are not trimmed; the card number only loses its spaces.
        return new CheckUtil()
                .checkEmpty(userName, "请输入姓名")
                .checkEmpty(cardID, "请输入身份证号码")
                .checkBoolean(bankCardPhone.length() == 11, "请输入银行预留手机号")
                .checkEmpty(bankCardNo, "请输入银行卡号")
                .checkEmpty(occupationValue, "请选择职业")
                .checkBoolean(!viewModel.backUploading && !viewModel.frontUploading, "图片上传中,请稍后")
                .checkEmpty(viewModel.frontImageUrl.getValue(), "请上传身份证正面照片")
                .checkEmpty(viewModel.backImageUrl.getValue(), "请上传身份证背面照片")
                .getResult();

    }

    /**
     * The timer is built once and start() restarts it, and the button stays disabled while it
     * runs. onTick truncates, so 30 400 ms left shows 30.
     */
    private void startCountDown() {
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
        // Stops ticks that would otherwise update openCodeTv after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled scans and missing data. The "cardNo" extra is
        // formatted before display, so the field's watcher finds it already formatted and leaves
        // it unchanged.
        if (requestCode == OCR_BANK_CARD && resultCode == Activity.RESULT_OK && data != null) {
            String bankCode = data.getStringExtra("cardNo");
            if (bankCode != null) {
                openBankCode.setText(formatBankCardNumber(bankCode));
            }
        }
    }
}

/*
 * Presents a payment drawer for one order and drives the payment through to a reported outcome.
 * newIntent packs the order request, the payment-model response, a style flag and the base URL;
 * initView unpacks them, shows the amount and fills the method list, except that flag 5 hides the
 * drawer and pays at once. startPay collects the chosen pay types and passes through SMS signing,
 * SMS verification and password gates in turn; each gate's dialog stores its result and calls
 * startPay again until commonPay posts the payment. The server reply either ends in success or
 * hands off to an Alipay, WeChat or UnionPay handler, whose outcome returns through
 * onActivityResult or onResume and is confirmed by polled result queries. Success, failure and
 * cancel are reported to the callback held by the CDZGPayKit singleton.
 */
package com.obvirio.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvirio.pay.R;
import com.obvirio.pay.adapter.PaymentMethodAdapter;
import com.obvirio.pay.base.BaseActivity;
import com.obvirio.pay.base.BaseViewModel;
import com.obvirio.pay.kit.CDZGPayKit;
import com.obvirio.pay.model.PayParams;
import com.obvirio.pay.model.request.PayModelRequest;
import com.obvirio.pay.model.request.PayQueryRequest;
import com.obvirio.pay.model.request.PayStartRequest;
import com.obvirio.pay.model.request.PayThirdQueryRequest;
import com.obvirio.pay.model.response.PayModelResponse;
import com.obvirio.pay.model.response.PayQueryResponse;
import com.obvirio.pay.model.response.PaySignResponse;
import com.obvirio.pay.model.response.PayStartResponse;
import com.obvirio.pay.model.response.PayThirdQueryResponse;
import com.obvirio.pay.model.response.PayTypeResponse;
import com.obvirio.pay.net.ApiRepo;
import com.obvirio.pay.net.RepoCallback;
import com.obvirio.pay.view.PwdVerifyDialog;

import java.util.ArrayList;
import java.util.List;

import pay.channel.AlipayHandler;
import pay.channel.UnionPayHandler;
import pay.channel.WeChatHandler;
import pay.drawer.PayDrawerCallback;
import pay.http.PayHttpUtils;
import pay.util.DeviceUtils;
import pay.util.PayLogUtils;
import pay.util.ToastUtils;

public class PayDrawerActivity extends BaseActivity<BaseViewModel> implements PaymentMethodAdapter.OnPaymentMethodSelectedListener {

    private static final String TAG = "PayDrawerActivity";

    // Intent extra keys
    private static final String EXTRA_ORDER_INFO = "extra_order_info";
    /**
     * Every key is written by newIntent and read back in initView. Both model objects travel as
     * Serializable extras.
     */
    private static final String EXTRA_MODEL_INFO = "extra_model_info";
    private static final String EXTRA_MODEL_STYLE = "extra_model_style";
    private static final String EXTRA_BASE_URL = "extra_base_url";

    // Views
    private TextView tvPayAmount;
    private TextView reChoose;
    private RecyclerView rvPaymentMethods;
    private Button btnPayNow;
    private View rl_drawer;

    // Data & Adapter
    private PaymentMethodAdapter paymentMethodAdapter;
    /**
     * Display text for the order total, recomputed from sumAmount in initView. It stays "0.00" if
     * formatting throws.
     */
    private String amount = "0.00";
    private String baseUrl = "";
    private PayModelRequest orderInfo;
    private PayModelResponse payModelInfo;
    /**
     * Set only for payType 1 (Alipay) in startThirdPay. While it is non-empty, each onResume asks
     * the server for the third-party result. A successful query resets it to "".
     */
    private String thirdPayUrl = "";
    /**
     * Shared retry counter for result polling. queryPayResult resets it to 0 and
     * retryQueryPayResult raises it before each delayed query.
     */
    private int retryPayQueryCount = 0;
    /**
     * Created lazily on first retry and bound to the main looper, so delayed queries start on the
     * UI thread.
     */
    private Handler mainHandler = null;
    private boolean isDialogStyle = true;

    // 合并支付成功后的弹出层样式
    private boolean isMergePay = false;
    // 默认没有选中
    private boolean alreadyChoose = false;
    // 用来暂存代表钱包支付方式
    private PayTypeResponse walletPayType = null;
    // 记录选中的合并支付方式
    private int mergePayType = 0;
    // 记录合并支付方式所分配的金额
    private long mergeAmount = 0;
    // 原始新数据 & 显示数据
    private List<PayTypeResponse> dataList=new ArrayList<>();
    /**
     * SMS signing code from PaySignDialog. Nothing here clears it, so signing is asked at most
     * once while this activity lives.
     */
    private String signCode = "";
    /**
     * Payment SMS code from PaySMSDialog. commonPay clears it on both error and success, so every
     * new payment attempt asks for it again.
     */
    private String smsCode = "";
    private String payPassword = "";
    /**
     * Set once the wallet password has been verified or newly set, so later startPay calls reuse
     * payPassword without another dialog.
     */
    private boolean isCheckedPWD = false;
    /**
     * Set when the coupon-code type (100) is paid and no password exists yet. Any result from the
     * password screen other than an OK with data then finishes this activity.
     */
    private boolean isZeroPaying = false;
    private PayMergeDialog payMergeDialog;

    /**
     * The style flag and base URL are stored as given. baseUrl is prepended to every endpoint path
     * in this activity, so it must not end with a slash.
     */
    public static Intent newIntent(Context context, PayModelRequest orderInfo, PayModelResponse payModelInfo, boolean isDialogStyle, String baseUrl) {
        Intent intent = new Intent(context, PayDrawerActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        intent.putExtra(EXTRA_MODEL_INFO, payModelInfo);
        intent.putExtra(EXTRA_MODEL_STYLE, isDialogStyle);
        intent.putExtra(EXTRA_BASE_URL, baseUrl);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_drawer_dialog;
    }

    @Override
    public void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, which the check below turns into an immediate finish.
            orderInfo = (PayModelRequest) intent.getSerializableExtra(EXTRA_ORDER_INFO);
            payModelInfo = (PayModelResponse) intent.getSerializableExtra(EXTRA_MODEL_INFO);
            isDialogStyle = intent.getBooleanExtra(EXTRA_MODEL_STYLE, true);
            baseUrl = intent.getStringExtra(EXTRA_BASE_URL);
        }

        setStatusBarColor(getResources().getColor(R.color.trans));
        getTitleView().setVisibility(View.GONE);
        getContentView().setBackgroundColor(getResources().getColor(R.color.trans));

        if (orderInfo == null || payModelInfo == null) {
            finish();
            return;
        }

        try {
            // sumAmount is divided by 100 and shown with two decimals, e.g. 12345 becomes
            // "123.45".
            amount = String.format("%.2f", orderInfo.sumAmount / 100.0);
        }catch (Exception e){
            PayLogUtils.logError(TAG, "金额计算异常");
        }
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        reChoose = findViewById(R.id.tv_choose);
        rvPaymentMethods = findViewById(R.id.rv_payment_methods);
        btnPayNow = findViewById(R.id.btn_pay_now);
        rl_drawer = findViewById(R.id.rl_drawer);
        tvPayAmount.setText(amount);
        // "Choose again" leaves merge mode: it restores the full method list and the check views
        // that updateMergePay hid, so taps are handled again by onPaymentMethodSelected.
        reChoose.setOnClickListener(view -> {
            isMergePay = false;
            reChoose.setVisibility(View.GONE);
            alreadyChoose = false;
            dataList.clear();
            if (payModelInfo != null && payModelInfo.paymentList != null) {
                dataList.addAll(payModelInfo.paymentList);
            }
            paymentMethodAdapter.showCheckView = true;
            paymentMethodAdapter.notifyDataSetChanged();
        });
        initPaymentMethods();
        setupListeners();
    }

    private void initPaymentMethods() {

        if (payModelInfo == null) {
            finish();
            return;
        }

        // Flag 5 is the electronic coupon code case, per startPay's comment: no list is shown and
        // startPay runs straight away with type 100.
        if (payModelInfo.flag == 5) {
            rl_drawer.setVisibility(View.GONE);
            startPay();
            return;
        }

        dataList.clear();
        if (payModelInfo != null && payModelInfo.paymentList != null) {
            dataList.addAll(payModelInfo.paymentList);
        }
        // The wallet is the entry with payType 4. It is cached for startPay and
        // showPayMergeDialog.
        walletPayType = null;
        for (PayTypeResponse tempModel : dataList) {
            if (tempModel.payType == 4) {
                walletPayType = tempModel;
                break;
            }
        }
        alreadyChoose = false;

        paymentMethodAdapter = new PaymentMethodAdapter(this, dataList);
        paymentMethodAdapter.showCheckView = true;
        paymentMethodAdapter.setOnPaymentMethodSelectedListener(this);
        rvPaymentMethods.setLayoutManager(new LinearLayoutManager(this));
        rvPaymentMethods.setAdapter(paymentMethodAdapter);
        // A wallet with sceneFlag 3 is preselected when nothing is checked yet, so pressing Pay
        // right away pays with the wallet.
        if (walletPayType != null && paymentMethodAdapter.checkType == -1 && walletPayType.sceneFlag == 3) {
            paymentMethodAdapter.checkType = 4;
            paymentMethodAdapter.notifyDataSetChanged();
            alreadyChoose = true;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code of the password-setting screen started in startPay. A returned
        // "payPwd" counts as already verified, so startPay continues straight to commonPay.
        if(requestCode == 102 && resultCode == Activity.RESULT_OK && data != null){
            String payPWD = data.getStringExtra("payPwd");
            payModelInfo.hasPwd = true;
            isCheckedPWD = true;
            payPassword = payPWD;
            startPay();
            return;
        }
        if(isZeroPaying){
            finish();
            return;
        }
        if(data == null){
            return;
        }
        // Any other result is read as the UnionPay outcome from the "pay_result" extra. Only
        // "success" triggers the server-side result polling; "fail" and "cancel" only show a
        // toast.
        String result = data
                .getExtras()
                .getString("pay_result");
        String errorMsg = "";
        if ("success".equals(result)) {
            errorMsg ="云闪付支付成功";
            queryPayResult();
        } else if ("fail".equals(result)) {
            errorMsg ="云闪付支付失败！";
        } else if ("cancel".equals(result)) {
            errorMsg ="用户取消了云闪付支付";
        }
        ToastUtils.showToast(this, errorMsg);
    }

    private void setupListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePayCancel();
                finish();
            }
        });

        // Every press runs the full gate sequence in startPay again.
        btnPayNow.setOnClickListener(v -> startPay());
    }

    @Override
    public void onBackPressed() {
        handlePayCancel();
        super.onBackPressed();
    }

    @Override
    public void onPaymentMethodSelected(PayTypeResponse paymentMethod) {
        if(isMergePay){
            return;
        }

        // A wallet with sceneFlag 2 opens the split dialog. A wallet with sceneFlag 3, or any
        // non-wallet type, toggles selection: tapping the checked type clears it to -1. A wallet
        // with any other sceneFlag changes nothing.
        if (paymentMethod.payType == 4 && paymentMethod.sceneFlag == 2) {
            // Wallet with merge payment scene
            showPayMergeDialog();
        }else if(paymentMethod.payType != 4 || paymentMethod.sceneFlag == 3){
            // Other payment methods
            if(paymentMethodAdapter.checkType != paymentMethod.payType){
                paymentMethodAdapter.checkType = paymentMethod.payType;
                paymentMethodAdapter.individualAmount = paymentMethod.individualAmount;
            }else {
                paymentMethodAdapter.checkType = -1;
                paymentMethodAdapter.individualAmount = 0;
            }
        }
        paymentMethodAdapter.notifyDataSetChanged();
        // alreadyChoose mirrors whether the adapter currently has a checked type.
        alreadyChoose = paymentMethodAdapter.checkType != -1;
    }

    /**
     * Dialog callbacks call this again after filling signCode, smsCode or payPassword, so each
     * gate passes once its value is set.
     */
    private void startPay() {
        if (TextUtils.isEmpty(orderInfo.mainOrderSn)) {
            ToastUtils.showToast(this, "订单信息不完整");
            return;
        }
        // Defaults to 4 and is taken from the cached wallet entry when there is one.
        int payTypeWallet = 4;
        //获取钱包支付类型
        if(walletPayType!=null){
            payTypeWallet = walletPayType.payType;
        }

        List<Integer> payTypeList = new ArrayList<>();

        if(payModelInfo.flag == 5){
            // 如果是电子券Code类型
            payTypeList.add(100);
        }

        // walletAmount plus thirdPartyPayAmount decides the SMS gates below. Both stay 0 unless
        // the wallet is part of the payment.
        long walletAmount = 0;
        long thirdPartyPayAmount = 0;
        //合并支付的时候，需要添加两种支付方式，并且记录钱包金额
        if(isMergePay){
            payTypeList.add(payTypeWallet);
            payTypeList.add(mergePayType);
            walletAmount = walletPayType.balanceAmount;
            thirdPartyPayAmount = walletPayType.couponsAmount;
        } else if (paymentMethodAdapter != null && paymentMethodAdapter.checkType != -1) {
            payTypeList.add(paymentMethodAdapter.checkType);
            if(paymentMethodAdapter.checkType == payTypeWallet) {
                //如果是选中钱包，就添加钱包支付的具体金额
                walletAmount = walletPayType.balanceAmount;
                thirdPartyPayAmount = walletPayType.couponsAmount;
            }
        }
        //没有选中的首先提示支付方式为空
        if(payTypeList.isEmpty()){
            ToastUtils.showToast(this, "请选择支付方式");
            return;
        }
        long onlineNeedNoVerifyCodeAmount = payModelInfo.onlineNoVerifyCodeMinAmount;

        long sumWalletAmount = walletAmount + thirdPartyPayAmount;
        // Signing comes first. It is needed only when the model asks for it, the wallet sum is
        // positive and no signing code is held yet.
        if(payModelInfo.isSendChinaumsSubTokenTokenMsg != 0 && sumWalletAmount > 0 && signCode.isEmpty()) {
            showPaySignDialog();
            return;
        }else if ((payModelInfo.isSendChinaumsSubPayMsg != 0 ||
                sumWalletAmount >= onlineNeedNoVerifyCodeAmount) &&
                sumWalletAmount > 0 && smsCode.isEmpty()) {
            showPaySmsDialog(sumWalletAmount);
            return;
        }else {
            if(payModelInfo.isNeedNoPasswordPay){
               commonPay(payTypeList, null);
            } else {
                // Only the literal wallet type 4 or the coupon type 100 needs a password. Other
                // channels go straight to commonPay with no password.
                if (payTypeList.contains(4) || payTypeList.contains(100)) {
                    if (payModelInfo.hasPwd) {
                        if(isCheckedPWD){
                            commonPay(payTypeList, payPassword);
                        }else {
                            PwdVerifyDialog pwdVerifyDialog = new PwdVerifyDialog(PayDrawerActivity.this,orderInfo.tenantUid);
                            pwdVerifyDialog.setPwdCheckListener((pwd,isSuccess)->{
                                if(isSuccess){
                                    isCheckedPWD = true;
                                    payPassword = pwd;
                                    commonPay(payTypeList,payPassword);
                                }else {
                                    // For the coupon-only flow the drawer was never shown, so a
                                    // failed password check closes the activity.
                                    if(payModelInfo.flag == 5){
                                        finish();
                                    }
                                }
                            }).show();
                        }
                    } else {
                        if (payTypeList.contains(100)){
                            isZeroPaying = true;
                        }
                        try {
                            // The password-setting screen is looked up by class name at runtime.
                            // If the class is absent, the failure is only logged and the payment
                            // stops here.
                            String activityClassName = "com.obvirio.wallet.ui.pay.PayUpdatePWDActivity";
                            Class<?> clazz = Class.forName(activityClassName);
                            startActivityForResult(new Intent(PayDrawerActivity.this, clazz), 102);
                        } catch (ClassNotFoundException e) {
                            PayLogUtils.logError(TAG, "startPay: "+e.getMessage());
                        }
                        return;
                    }
                }else {
                    commonPay(payTypeList, null);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // thirdPayUrl 用于标识第三方支付是否有跳转
        if(thirdPayUrl != null && !TextUtils.isEmpty(thirdPayUrl)){
            queryThirdPayResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the kit singleton whenever this activity is destroyed, whatever the payment
        // outcome.
        CDZGPayKit.getInstance().release();
    }

    /**
     * Only types 1 and 3 get order info from the response. WeChat (2) receives a PayParams
     * carrying just the order id. An unknown type leaves the handler null and nothing is launched.
     */
    private void startThirdPay(PayStartResponse response){

        PayParams payParams = new PayParams(response.payType);
        payParams.setOrderId(orderInfo.mainOrderSn);
        switch (response.payType){
            case 1:
                payParams.setOrderInfo(response.alipayUmsUrl);
                thirdPayUrl = response.alipayUmsUrl;
                break;
            case 3:
                payParams.setOrderInfo(response.cloudUmsUrl);
                break;
        }

        PayDrawerCallback payDrawerCallback = null;

        switch (response.payType) {
            case 1:
                payDrawerCallback = new AlipayHandler();
                break;

            case 2:
                payDrawerCallback = new WeChatHandler();
                break;

            case 3:
                payDrawerCallback = new UnionPayHandler();
                break;

        }

        if (payDrawerCallback != null) {
            payDrawerCallback.onPayDrawer(this, payParams);
        }
    }

    /**
     * Finishes the activity after notifying the callback. handlePayFailure and handlePayCancel
     * leave finishing to their callers.
     */
    private void handlePaySuccess() {

        ToastUtils.showToast(this, "支付成功");
        if (CDZGPayKit.getInstance().getPayCallback() != null) {
            CDZGPayKit.getInstance().getPayCallback().onPaySuccess();
        }
        finish();
    }

    private void handlePayFailure() {

        ToastUtils.showToast(this, "支付失败");
        if (CDZGPayKit.getInstance().getPayCallback() != null) {
            // Failures reported from here always carry code -1002.
            CDZGPayKit.getInstance().getPayCallback().onPayFailed(-1002, "支付失败");
        }
    }

    private void handlePayCancel() {

        ToastUtils.showToast(this, "支付取消");
        if (CDZGPayKit.getInstance().getPayCallback() != null) {
            CDZGPayKit.getInstance().getPayCallback().onPayCanceled();
        }
    }

    /**
     * Opens the wallet-plus-third-party split dialog. It needs the wallet entry and a non-empty
     * third-party list, and silently does nothing otherwise.
     */
    private void showPayMergeDialog() {

        if (walletPayType == null) {
            for (PayTypeResponse tempModel : dataList) {
                if (tempModel.payType == 4) {
                    walletPayType = tempModel;
                    break;
                }
            }
        }

        if (walletPayType == null || payModelInfo.payment3PartyList == null || payModelInfo.payment3PartyList.isEmpty()) {
            return;
        }
        // Dismisses any earlier dialog first, so at most one split dialog exists at a time.
        if(payMergeDialog != null){
            payMergeDialog.dismiss();
            payMergeDialog = null;
        }
        payMergeDialog = new PayMergeDialog(this, orderInfo.sumAmount, walletPayType, payModelInfo.payment3PartyList);

        // The drawer is hidden while the split dialog shows and made visible again on any
        // dismissal.
        payMergeDialog.setOnDismissListener(dialog -> {
            rl_drawer.setVisibility(View.VISIBLE);

        });

        payMergeDialog.setOnMergeClickListener((payType, payAmount) -> updateMergePay(payType, payAmount));

        if (!payMergeDialog.isShowing()) {
            rl_drawer.setVisibility(View.GONE);
            payMergeDialog.show();
        }
    }

    /**
     * Builds the payment request from the order fields plus the current SMS codes. backurl comes
     * from a "backUrl" extra that newIntent does not add.
     */
    private void commonPay(List<Integer> payType, String password) {
        PayStartRequest request = new PayStartRequest();
        request.mainOrderSn = orderInfo.mainOrderSn;
        request.tenantId = orderInfo.tenantId;
        request.tenantUid = orderInfo.tenantUid;
        request.uid = orderInfo.uid;
        request.paySrc = orderInfo.paySrc;
        request.version = orderInfo.version;
        request.payClientIp = DeviceUtils.getLocalIp();
        request.deviceType = orderInfo.deviceType;
        Intent intent = getIntent();
        request.backurl = intent.getStringExtra("backUrl");
        request.sdkVersion = orderInfo.sdkVersion;
        request.deviceType = orderInfo.deviceType;
        request.deviceId = orderInfo.deviceId;

        // 商户签名校验字段
        request.tenantAppId = orderInfo.tenantAppId;
        request.nonce = orderInfo.nonce;
        request.sign = orderInfo.sign;

        // 签约短信验证码
        request.chinaumsSubTokenSmsCode = signCode;
        // 支付短信验证码
        request.chinaumsSubPaySmsCode = smsCode;
        request.payMethod = "1";
        request.payTypes = payType;
        request.payPassword = password;

        showLoading();
        PayHttpUtils.getInstance().postRequest(baseUrl + "/integratePayModule/integratePay",
                request, true, false, new RepoCallback<PayStartResponse>() {
            @Override
            public void onError(int code, String message) {
                smsCode = "";
                ToastUtils.showKitToast(message);
                hideLoading();
            }

            @Override
            public void onSuccess(PayStartResponse response) {
                hideLoading();
                smsCode = "";
                if(response != null){
                    // isPayed 0 means a third-party channel must finish the payment. Any other
                    // value is treated as already paid.
                    if(response.isPayed == 0){
                        startThirdPay(response);
                    }else {
                        handlePaySuccess();
                    }
                }else {
                    ToastUtils.showKitToast("数据错误");
                }
            }
        });
    }

    /**
     * Restarts polling from count 0. Each cycle is one query, plus retries 1 second apart while
     * the state stays pending.
     */
    private void queryPayResult() {
        retryPayQueryCount = 0;
        showLoading();
        startQueryPayResult(retryPayQueryCount);
    }

    private void restorePayButton() {
        runOnUiThread(() -> btnPayNow.setEnabled(true));
    }

    /**
     * State "1" means success and "3" is retried; any other state fails at once. With retries, up
     * to four queries run: counts 0 to 3, after which failure is reported.
     */
    private void startQueryPayResult(int retryCount) {

        PayQueryRequest request = new PayQueryRequest();
        request.tenantId = orderInfo.tenantId;
        request.mainOrderSn = orderInfo.mainOrderSn;
        PayHttpUtils.getInstance().postRequest(baseUrl + "/integratePayModule/getPayResult",
                request, false, false, new RepoCallback<PayQueryResponse>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                if (retryCount < 3) {
                    retryQueryPayResult();
                } else {
                    handlePayFailure();
                }
            }

            @Override
            public void onSuccess(PayQueryResponse response) {
                hideLoading();
                if (response != null) {
                    switch (response.payState) {
                        case "1":
                            handlePaySuccess();
                            break;
                        case "3":
                            if (retryCount < 3) {
                                retryQueryPayResult();
                            } else {
                                handlePayFailure();
                            }
                            break;
                        default:
                            handlePayFailure();
                            break;
                    }
                } else {
                    if (retryCount < 3) {
                        retryQueryPayResult();
                    } else {
                        handlePayFailure();
                    }
                }
            }
        });
    }

    private void retryQueryPayResult() {

        // This guard also caps retries at 3. The value is read when the delayed runnable executes,
        // and is passed on as that query's retryCount.
        if (retryPayQueryCount < 3) {
            retryPayQueryCount++;
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(() -> startQueryPayResult(retryPayQueryCount), 1000);
        } else {
            ToastUtils.showToast(this, "支付结果查询失败，请稍后重试");
        }
    }

    /**
     * Enters merge mode, which makes onPaymentMethodSelected ignore taps until "choose again" is
     * pressed. startPay then sends both the wallet type and mergePayType.
     */
    private void updateMergePay(int payType, long payAmount){
        isMergePay = true;
        reChoose.setVisibility(View.VISIBLE);
        alreadyChoose = true;
        dataList.clear();
        this.mergePayType = payType;
        this.mergeAmount = payAmount;
        // For a real third-party choice, the list shrinks to the wallet and that one method, with
        // check views hidden and the split amount handed to the adapter.
        if (payType != -1){
            paymentMethodAdapter.checkType = -1;
            paymentMethodAdapter.individualAmount = payAmount;
            //合并支付，展示钱包和第三方支付方式
            dataList.clear();
            if (payModelInfo != null && payModelInfo.paymentList != null) {
                for (PayTypeResponse temp : payModelInfo.paymentList) {
                    if (temp.payType == 4) {
                        //钱包
                        dataList.add(temp);
                    } else if (temp.payType == payType) {
                        dataList.add(temp);
                    }
                }
            }
            paymentMethodAdapter.showCheckView = false;
            paymentMethodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the signing agreements and shows the dialog only when at least one exists. An error
     * just hides the loading, so the payment waits for another Pay press.
     */
    private void showPaySignDialog() {
        showLoading();
        ApiRepo apiRepo = CDZGPayKit.getInstance().getApiRepo();
        apiRepo.getSignAgreement(orderInfo.tenantUid, orderInfo.paySrc,
                new RepoCallback<List<PaySignResponse>>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
            }

            @Override
            public void onSuccess(List<PaySignResponse> signInfoList) {
                hideLoading();
                if(signInfoList != null && !signInfoList.isEmpty()) {
                    // Default notice text, replaced by the model's chinaumsSubTokenNotice when
                    // that is non-empty.
                    String hintText = "根据中国人民银行与银联的监管要求，首次使用电子钱包支付需要进行短信签约。";
                    if(payModelInfo.chinaumsSubTokenNotice != null && !payModelInfo.chinaumsSubTokenNotice.isEmpty()){
                        hintText = payModelInfo.chinaumsSubTokenNotice;
                    }
                    PaySignDialog paySignDialog = new PaySignDialog(PayDrawerActivity.this, signInfoList,orderInfo.tenantUid, orderInfo.paySrc, viewModel);
                    paySignDialog.setSignPhone(payModelInfo.maskedMobile);
                    paySignDialog.setHintText(hintText);
                    paySignDialog.setPaySignListener(code -> {
                        signCode = code;
                        startPay();
                    });
                    paySignDialog.show();
                }
            }
        });
    }

    /**
     * The shown amount is the wallet sum computed in startPay. The confirmed code re-enters
     * startPay, which then skips this dialog while smsCode is set.
     */
    private void showPaySmsDialog(long payAmount) {
        PaySMSDialog paySMSDialog = new PaySMSDialog(this, payAmount,orderInfo.tenantUid, orderInfo.paySrc,viewModel);
        paySMSDialog.setContent(payModelInfo.chinaumsSubPayNotice);
        paySMSDialog.setOnConfirmListener(code -> {
            smsCode = code;
            startPay();
        });
        paySMSDialog.show();
    }

    /**
     * Sends the stored Alipay payment string back to the server. Only "TRADE_SUCCESS" goes on to
     * the order-result polling; any other reply shows a failure toast without notifying the
     * callback.
     */
    private void queryThirdPayResult() {
        PayThirdQueryRequest request = new PayThirdQueryRequest();
        request.tenantId = orderInfo.tenantId;
        request.appPayRequest = thirdPayUrl;
        showLoading();
        PayHttpUtils.getInstance().postRequest(baseUrl + "/integratePayModule/getThirdPayResult",
                request, false, false, new RepoCallback<PayThirdQueryResponse>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
            }

            @Override
            public void onSuccess(PayThirdQueryResponse response) {
                thirdPayUrl = "";
                hideLoading();
                if(response != null && "TRADE_SUCCESS".equals(response.status)){
                    queryPayResult();
                }else {
                    ToastUtils.showToast(PayDrawerActivity.this,"支付失败");
                }
            }
        });
    }
}

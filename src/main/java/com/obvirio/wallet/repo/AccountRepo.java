package com.obvirio.wallet.repo;

import android.text.TextUtils;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.wallet.model.AccountBankInfo;
import com.obvirio.wallet.model.AccountOpenParam;
import com.obvirio.wallet.model.AccountSmsParam;
import com.obvirio.wallet.model.BankCardModel;
import com.obvirio.wallet.model.BankEnumModel;
import com.obvirio.wallet.model.BaseParam;
import com.obvirio.wallet.model.BillListModel;
import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.model.IdCardModel;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.model.WalletRechargeParam;
import com.obvirio.core.utils.AppUtil;
import com.obvirio.core.utils.LogUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import http.PlainCallback;
import http.HttpClient;

/**
 * 网络请求：账户（包含账户信息、工行账户操作、充值提现等）
 */
public class AccountRepo {

    private static final String TAG = "AccountRepo";
    /**
     * Base address that every endpoint path is appended to by plain string concatenation. Paths
     * all start with "/", so "base" + "/icbcAccount/bankSLA" gives "base/icbcAccount/bankSLA".
     */
    private String accountUrl;

    public AccountRepo(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    /**
     * 获取钱包账户信息
     */
    public void userWallet(RepoCallback<WalletInfo> callback) {
        // The two flags are isEncrypt then isDecrypt. The wallet index is sent unencrypted but
        // its reply is decrypted.
        post("/appUserAccount/userWalletIndex", new BaseParam(), false, true, callback);
    }

    /**
     * 分页获取账户流水
     * chargeType(String): 流水类型
     * page(int): 页码
     * pageSize(int): 页面大小
     */
    public void getUserAccountFlow(String chargeType, int page, int pageSize,
            RepoCallback<BillListModel> callback) {
        // Starts from the common BaseParam fields; the paging and type fields are added on top of
        // them in the same JSON object.
        JsonObject json = new BaseParam().toJson();
        json.addProperty("chargeType", chargeType);
        json.addProperty("page", page);
        json.addProperty("pageSize", pageSize);
        post("/appUserAccount/getUserAccountFlow", json, callback);
    }

    /**
     * 获取账户某日流水
     * chargeType(String): 流水类型
     * dateStr(String): 日期
     * page(int): 页码
     * pageSize(int): 页面大小
     */
    public void getUserTransFlow(String chargeType, String dateStr, int page, int pageSize,
            RepoCallback<BillListModel> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("chargeType", chargeType);
        json.addProperty("dateStr", dateStr);
        json.addProperty("page", page);
        json.addProperty("pageSize", pageSize);
        post("/appUserAccount/getUserTransFlow", json, callback);
    }

    /**
     * 使用优惠券支付流水详情
     * chargeType(String): 流水类型
     * orderNo(String): 订单编号
     * payNo(String): 交易编号
     * settleTime(String): 结算时间
     */
    public void getPayFlowByDiscount(String chargeType, String orderNo, String payNo,
            String settleTime, RepoCallback<BillModel> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("chargeType", chargeType);
        json.addProperty("orderNo", orderNo);
        json.addProperty("payNo", payNo);
        json.addProperty("settleTime", settleTime);
        post("/appUserAccount/getPayFlowByDiscount", json, callback);
    }

    /**
     * 涉及退款场景流水详情
     * chargeType(String): 流水类型
     * orderNo(String): 订单编号
     * payNo(String): 交易编号
     * settleTime(String): 结算时间
     */
    public void getPayFlowByRefund(String chargeType, String orderNo, String payNo,
            String settleTime, RepoCallback<BillModel> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("chargeType", chargeType);
        json.addProperty("orderNo", orderNo);
        json.addProperty("payNo", payNo);
        json.addProperty("settleTime", settleTime);
        post("/appUserAccount/getPayFlowByRefund", json, callback);
    }

    /**
     * 是否允许开通钱包
     */
    public void isEnableOpen(RepoCallback<Boolean> callback) {
        post("/appUserAccount/isEnableOpen", new BaseParam(), callback);
    }

    /**
     * 账户激活
     */
    public void walletActivate(RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        // Activation always sends a fixed amount of 1. It is sent encrypted, with a plain
        // reply.
        json.addProperty("amount", 1);
        post("/appUserAccount/activate", json, true, false, callback);
    }

    /**
     * 查询工行绑定的银行卡信息
     */
    public void queryBindCardInfo(RepoCallback<AccountBankInfo> callback) {
        // Sent unencrypted, with an encrypted reply.
        post("/appUserAccount/queryBindCardInfo", new BaseParam(), false, true, callback);
    }

    /**
     * 上传图片识别银行卡
     */
    public void uploadBankCard(File image, boolean isBack, RepoCallback<BankCardModel> callback) {
        // cardSide is "BACK" when isBack is true and "FRONT" otherwise. tenantId is read from the
        // core kit each time this is called.
        Map<String, String> map = new HashMap<>();
        if (isBack) {
            map.put("cardSide", "BACK");
        } else {
            map.put("cardSide", "FRONT");
        }
        map.put("tenantId", CDZGCoreKit.getInstance().getTenantId());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The file part is streamed from the image file and sent under the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        builder.addFormDataPart("file", image.getName(), requestBody);
        // HashMap iteration order is unspecified, so the text fields may appear in any order after
        // the file part. Nothing here relies on their order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        MultipartBody body = builder.build();

        post("/ocr/bankCard", body, callback);
    }

    /**
     * 上传图片识别身份证
     */
    public void uploadIdCard(File image, boolean isBack, RepoCallback<IdCardModel> callback) {
        Map<String, String> map = new HashMap<>();
        if (isBack) {
            map.put("cardSide", "BACK");
        } else {
            map.put("cardSide", "FRONT");
        }
        map.put("tenantId", CDZGCoreKit.getInstance().getTenantId());
        // Unlike the bank-card upload, the ID-card upload also sends tenantUid.
        map.put("tenantUid", CDZGCoreKit.getInstance().getBaseCoreTenantUid());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        builder.addFormDataPart("file", image.getName(), requestBody);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        MultipartBody body = builder.build();

        // Unlike the bank-card upload, this request's reply is decrypted.
        post("/ocr/idCard", body, false, true, callback);
    }

    /**
     * 开通工行账户
     *
     * @param model AccountOpenParam
     */
    public void openAccount(AccountOpenParam model, RepoCallback<String> callback) {
        post("/icbcAccount/openAccount", model, callback);
    }

    /**
     * 获取开通银行账户短信验证码
     *
     * @param model AccountSmsParam
     */
    public void getOpenAccountSms(AccountSmsParam model, RepoCallback<HashMap<String, String>> callback) {
        // The SMS request for account opening is sent encrypted, with a plain reply.
        post("/icbcAccount/openAccountSms", model, true, false, callback);
    }

    /**
     * 注册工行结果查询
     */
    public void openBankMsg(RepoCallback<String> callback) {
        post("/icbcAccount/openBankMsg", "", callback);
    }

    /**
     * 修改绑定银行卡的短信验证码
     *
     * @param cardNo 卡号
     */
    public void changeBankCardSendMessage(String cardNo, RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("cardNo", cardNo);
        // Sent encrypted, with a plain reply, like the confirm step that uses the returned
        // SMS data.
        post("/icbcAccount/changeBankCardSendMessage", json, true, false, callback);
    }

    /**
     * 重新绑定工行卡（变更绑定）
     *
     * @param cardNo 卡号
     * @param sn 短信编号
     * @param verificationCode 短信验证码
     */
    public void changeBankCardConfirm(String cardNo, String sn, String verificationCode,
            RepoCallback<String> callback) {
        JsonObject json = new BaseParam().toJson();
        json.addProperty("cardNo", cardNo);
        json.addProperty("sn", sn);
        json.addProperty("verificationCode", verificationCode);
        post("/icbcAccount/changeBankCardConfirm", json, true, false, callback);
    }

    /**
     * 注册工行时选取银行时的枚举（GET 请求）
     */
    public void getBankEnum(RepoCallback<BankEnumModel> callback) {
        // This is a GET request built directly, not through post. It therefore sets the version,
        // tenantversion and sdkToken headers itself.
        HttpClient httpClient = HttpClient.getInstance();
        String url = accountUrl + "/icbcAccount/bankEnum";
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(-1, "URL\u4e0d\u80fd\u4e3a\u7a7a");
            }
        } else {
            Request.Builder builder = new Request.Builder().url(url);
            builder.addHeader("version", AppUtil.getSdkVersion());
            builder.addHeader("tenantversion", AppUtil.getAppVersion());
            builder.addHeader("sdkToken", CDZGCoreKit.getInstance().getSDKToken());
            Request request = builder.build();
            LogUtil.d("HttpUtils-Wallet-", "get: " + request);
            // The call runs asynchronously, and the callback is invoked from PlainCallback when it
            // completes.
            httpClient.client.newCall(request).enqueue(new PlainCallback(httpClient, callback));
        }
    }

    /**
     * 账户充值
     * requestNo(String): 短信识别码
     */
    public void userRecharge(long amount, String requestNo, RepoCallback<String> callback) {
        // Recharge and withdrawal share WalletRechargeParam. Both are sent encrypted, with
        // a plain reply.
        WalletRechargeParam params = new WalletRechargeParam(amount, requestNo);
        post("/icbcAccount/userRecharge", params, true, false, callback);
    }

    /**
     * 账户提现
     * requestNo(String): 短信识别码
     */
    public void userWithDraw(long amount, String requestNo, RepoCallback<String> callback) {
        WalletRechargeParam params = new WalletRechargeParam(amount, requestNo);
        post("/icbcAccount/userWithDraw", params, true, false, callback);
    }

    /**
     * 获取个人账户授权协议的地址
     */
    public void bankAuth(RepoCallback<String> callback) {
        post("/icbcAccount/userAgreement", "", callback);
    }

    /**
     * 获取工行账户服务协议的地址
     */
    public void bankSLA(RepoCallback<String> callback) {
        post("/icbcAccount/bankSLA", "", callback);
    }

    /**
     * This overload always sends the request unencrypted, with a plain reply.
     */
    private <T> void post(String method, Object params, RepoCallback<T> callback) {
        String url = accountUrl + method;
        HttpClient.getInstance().post(url, params, false, false, callback);
    }

    /**
     * Lets each endpoint choose request encryption and reply decryption explicitly.
     */
    private <T> void post(String method, Object params, boolean isEncrypt, boolean isDecrypt,
            RepoCallback<T> callback) {
        String url = accountUrl + method;
        HttpClient.getInstance().post(url, params, isEncrypt, isDecrypt, callback);
    }
}

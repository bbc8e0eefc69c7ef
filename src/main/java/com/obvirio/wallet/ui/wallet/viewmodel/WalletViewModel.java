/*
 * Sends wallet requests through CDZGWalletKit's account and pay repositories and publishes the
 * outcomes as LiveData for views. Activation, recharge and withdrawal turn showLoading on before
 * the request and off in both callbacks. Results use postValue, which can be called from any
 * thread. Every error message except hasPwd's is shown as a toast.
 */
package com.obvirio.wallet.ui.wallet.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.PayPwdModel;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 钱包信息、激活、充值与提现
 */
public class WalletViewModel extends BaseViewModel {

    /**
     * Set only on a non-null success, so after an error it keeps its previous value.
     */
    public final MutableLiveData<WalletInfo> walletInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> activeSuccess = new MutableLiveData<>();
    /**
     * Recharge and withdrawal only ever post true, so a failure shows up only as the toast.
     */
    public final MutableLiveData<Boolean> rechargeSuccess = new MutableLiveData<>();
    public final MutableLiveData<Boolean> withDrawSuccess = new MutableLiveData<>();
    /**
     * 是否已设置支付密码；hasPwd 成功前为 false
     */
    public boolean isHasPwd;

    /**
     * 获取钱包信息；只发布非空结果
     */
    public void getWalletInfo() {
        CDZGWalletKit.getInstance().getAccountRepo().userWallet(new RepoCallback<WalletInfo>() {
            @Override
            public void onSuccess(WalletInfo data) {
                // A null body is ignored, and observers see no change.
                if (data != null) {
                    walletInfo.postValue(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 激活钱包
     */
    public void walletActivate() {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getAccountRepo().walletActivate(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showLoading.postValue(false);
                activeSuccess.postValue(true);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
                // Activation posts false on failure, unlike recharge and withdrawal.
                activeSuccess.postValue(false);
            }
        });
    }

    /**
     * 查询是否设置过支付密码；失败不提示
     */
    public void hasPwd() {
        CDZGWalletKit.getInstance().getPayRepo().hasPwd(new RepoCallback<PayPwdModel>() {
            @Override
            public void onSuccess(PayPwdModel result) {
                // A null result counts as no password.
                isHasPwd = result != null && result.isHasPassword();
                // The same flag is also stored through WalletUtil, so code outside this view model
                // can read it.
                WalletUtil.setHasPwd(isHasPwd);
            }

            // On failure both isHasPwd and the WalletUtil flag keep their earlier values.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * 充值，金额单位为分
     */
    public void userRecharge(long amount, String payPassword) {
        showLoading.postValue(true);
        // The amount is in fen. StringUtil.amountToLong("12.5") gives the 1250 expected here.
        CDZGWalletKit.getInstance().getAccountRepo().userRecharge(amount, payPassword, resultTo(rechargeSuccess));
    }

    /**
     * 提现，金额单位为分
     */
    public void userWithDraw(long amount, String payPassword) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getAccountRepo().userWithDraw(amount, payPassword, resultTo(withDrawSuccess));
    }

    /**
     * On success the loading indicator closes and the given LiveData gets true. On error only the
     * loading indicator closes and the toast appears.
     */
    private RepoCallback<String> resultTo(MutableLiveData<Boolean> success) {
        return new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showLoading.postValue(false);
                success.postValue(true);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        };
    }
}

/*
 * Backs the scan-to-pay screen: it looks up scanned QR content, asks whether an amount needs SMS
 * verification, checks for a payment password, pays, and loads the wallet. The view model keeps no
 * state between these steps, so the amount, transaction number and payee data are passed in again
 * on each call, and the view decides their order. The QR lookup, SMS check and payment calls drive
 * showLoading and clear it on both branches. Errors from those calls and from getWalletInfo show a
 * toast without posting.
 */
package com.obvirio.wallet.ui.pay.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.PayPwdModel;
import com.obvirio.wallet.model.QrActivePayModel;
import com.obvirio.wallet.model.QrActiveQueryModel;
import com.obvirio.wallet.model.SmsVerifyModel;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 扫码支付 ViewModel
 */
public class PayScanQRViewModel extends BaseViewModel {

    public final MutableLiveData<QrActiveQueryModel> qrQueryResult = new MutableLiveData<>();
    public final MutableLiveData<QrActivePayModel> qrPayResult = new MutableLiveData<>();
    public final MutableLiveData<SmsVerifyModel> smsVerifyResult = new MutableLiveData<>();
    public final MutableLiveData<PayPwdModel> hasPwdResult = new MutableLiveData<>();
    public final MutableLiveData<WalletInfo> walletInfo = new MutableLiveData<>();

    public void qrActiveQuery(String qrContent) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().qrActiveQuery(qrContent, new RepoCallback<QrActiveQueryModel>() {
            @Override
            public void onSuccess(QrActiveQueryModel result) {
                showLoading.postValue(false);
                qrQueryResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Amount, transaction number, payee string and password are sent as strings without parsing;
     * on failure qrPayResult is not posted, so its observers see no change.
     */
    public void qrActivePay(String txnAmt, String txnNo, String payeeInfoString, String pwd) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().qrActivePay(txnAmt, txnNo, payeeInfoString, pwd, new RepoCallback<QrActivePayModel>() {
            @Override
            public void onSuccess(QrActivePayModel result) {
                showLoading.postValue(false);
                qrPayResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * The amount is sent as a string and the reply goes into smsVerifyResult for the view to read.
     */
    public void isSmsVerify(String txnAmt) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().isSmsVerify(txnAmt, new RepoCallback<SmsVerifyModel>() {
            @Override
            public void onSuccess(SmsVerifyModel result) {
                showLoading.postValue(false);
                smsVerifyResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    public void hasPwd() {
        CDZGWalletKit.getInstance().getPayRepo().hasPwd(new RepoCallback<PayPwdModel>() {
            @Override
            public void onSuccess(PayPwdModel result) {
                // The WalletUtil flag is updated only for a non-null reply, so a null reply leaves
                // the earlier flag in place.
                if (result != null) {
                    WalletUtil.setHasPwd(result.isHasPassword());
                }
                // Posted even when the reply is null, so observers of hasPwdResult must handle
                // null.
                hasPwdResult.postValue(result);
            }
            // Errors are dropped with no toast and no post, so an observer waiting on hasPwdResult
            // gets nothing on failure.
            @Override
            public void onError(int code, String msg) { }
        });
    }

    /**
     * Uses the account repository, not the offline one, and shows no loading indicator, so it can
     * run beside other requests without toggling it.
     */
    public void getWalletInfo() {
        CDZGWalletKit.getInstance().getAccountRepo().userWallet(new RepoCallback<WalletInfo>() {
            @Override
            public void onSuccess(WalletInfo result) {
                walletInfo.postValue(result);
            }
            @Override
            public void onError(int code, String msg) { ToastUtil.show(msg); }
        });
    }
}

/*
 * Drives the pay-by-QR screen by sending each request through the wallet kit singleton and
 * publishing replies to LiveData fields the view observes. Most calls go to the offline
 * repository, and the password check goes to the pay repository. Replies arrive in RepoCallback
 * and are sent with postValue, so observers get them on the main thread whichever thread the
 * callback runs on. Only the agreement and verify requests drive showLoading, and they clear it on
 * both branches. On error the other requests show a toast and leave their LiveData untouched.
 * hasPwd writes a plain field and the WalletUtil flag instead of LiveData.
 */
package com.obvirio.wallet.ui.pay.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.PayPwdModel;
import com.obvirio.wallet.model.QrInfoModel;
import com.obvirio.wallet.model.QrOrderQueryModel;
import com.obvirio.wallet.model.QrVerifyCheckModel;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.utils.ToastUtil;

import java.util.List;

/**
 * 支付二维码 ViewModel
 */
public class PayQRCodeViewModel extends BaseViewModel {

    public final MutableLiveData<QrInfoModel> qrInfoResult = new MutableLiveData<>();
    public final MutableLiveData<List<QrOrderQueryModel>> qrOrderQueryResult = new MutableLiveData<>();
    public final MutableLiveData<String> qrPayAgreementResult = new MutableLiveData<>();
    public final MutableLiveData<List<QrVerifyCheckModel>> qrPayIsVerifyPassResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> qrPayVerifySuccess = new MutableLiveData<>();

    /**
     * Starts false and changes only when a hasPwd reply succeeds; as a plain field it sends the
     * view no notice, so a read before the reply lands still sees the old value.
     */
    public boolean isHasPwd = false;

    public void hasPwd() {
        CDZGWalletKit.getInstance().getPayRepo().hasPwd(new RepoCallback<PayPwdModel>() {
            @Override
            public void onSuccess(PayPwdModel result) {
                // A null reply counts as no password, so a missing payload gives false instead of
                // a NullPointerException.
                isHasPwd = result != null && result.isHasPassword();
                // Copies the same value into WalletUtil so code outside this view model sees the
                // flag the check just computed.
                WalletUtil.setHasPwd(isHasPwd);
            }

            // Failures are dropped with no toast and no state change, so isHasPwd keeps whatever
            // the last successful check set, or false if none has.
            @Override
            public void onError(int code, String msg) {
                // 静默处理
            }
        });
    }

    public void userQrInfo() {
        CDZGWalletKit.getInstance().getOfflineRepo().userQrInfo(new RepoCallback<QrInfoModel>() {
            @Override
            public void onSuccess(QrInfoModel result) {
                qrInfoResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) { ToastUtil.show(msg); }
        });
    }

    /**
     * The order number list goes to the repository unchanged; replies are posted as a whole list,
     * so an observer gets every queried order at once.
     */
    public void qrOrderQuery(List<String> orderNos) {
        CDZGWalletKit.getInstance().getOfflineRepo().qrOrderQuery(orderNos, new RepoCallback<List<QrOrderQueryModel>>() {
            @Override
            public void onSuccess(List<QrOrderQueryModel> result) {
                qrOrderQueryResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) { ToastUtil.show(msg); }
        });
    }

    public void qrPayAgreement() {
        // Set before the request starts and cleared in both callbacks, so the indicator cannot
        // stay on after either outcome.
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().qrPayAgreement(new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showLoading.postValue(false);
                qrPayAgreementResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    public void qrPayIsVerifyPass(List<String> orderNos) {
        CDZGWalletKit.getInstance().getOfflineRepo().qrPayIsVerifyPass(orderNos, new RepoCallback<List<QrVerifyCheckModel>>() {
            @Override
            public void onSuccess(List<QrVerifyCheckModel> result) {
                qrPayIsVerifyPassResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) { ToastUtil.show(msg); }
        });
    }

    public void qrPayVerify(String qrCode, String smsCode, String pwd) {
        showLoading.postValue(true);
        // The qrCode, SMS code and password go to the repository as given; nothing is checked or
        // trimmed here.
        CDZGWalletKit.getInstance().getOfflineRepo().qrPayVerify(qrCode, smsCode, pwd, new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showLoading.postValue(false);
                // The reply string is ignored; observers only learn that verification passed.
                qrPayVerifySuccess.postValue(true);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
                // Unlike the other failures in this class, this one also posts false after the
                // toast, so the observer can react to a failed verification rather than waiting.
                qrPayVerifySuccess.postValue(false);
            }
        });
    }
}

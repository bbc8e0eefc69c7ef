/*
 * Handles the payment password: checking whether one exists, setting it, changing it, and
 * resetting it after an SMS request. All calls go through the pay repository of the wallet kit
 * singleton. Each Boolean LiveData is posted only with true after success, and failures only show
 * a toast, so observers never get false from them. resetPwdSms is the only action call without the
 * loading indicator; the others clear it in both callbacks.
 */
package com.obvirio.wallet.ui.pay.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.PayPwdModel;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.ui.utils.WalletUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 支付密码 ViewModel
 */
public class PwdViewModel extends BaseViewModel {

    public final MutableLiveData<PayPwdModel> payPwdInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> modifySuccess = new MutableLiveData<>();
    public final MutableLiveData<Boolean> setSuccess = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetSmsSuccess = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetSuccess = new MutableLiveData<>();

    /**
     * Starts false and changes only when a hasPwd reply succeeds; reading it before the reply
     * arrives gives the earlier value.
     */
    public boolean isHasPwd = false;

    public void hasPwd() {
        CDZGWalletKit.getInstance().getPayRepo().hasPwd(new RepoCallback<PayPwdModel>() {
            @Override
            public void onSuccess(PayPwdModel result) {
                // Posts the raw reply, null included, before the flag is worked out, so payPwdInfo
                // observers get the model even when it has no password.
                payPwdInfo.postValue(result);
                // A null reply counts as no password, and the same value goes into WalletUtil.
                isHasPwd = result != null && result.isHasPassword();
                WalletUtil.setHasPwd(isHasPwd);
            }
            @Override
            public void onError(int code, String msg) {
                // 静默处理
            }
        });
    }

    /**
     * Old, new and repeated passwords are sent unchanged; this code does not check that the new
     * and repeated values match.
     */
    public void modifyPwd(String oldPwd, String newPwd, String rePwd) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getPayRepo().modifyPwd(oldPwd, newPwd, rePwd, new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showLoading.postValue(false);
                modifySuccess.postValue(true);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * The password and its repeat are sent as given, and setSuccess is posted only when the
     * repository reports success.
     */
    public void setPwd(String pwd, String rePwd) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getPayRepo().setPwd(pwd, rePwd, new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showLoading.postValue(false);
                setSuccess.postValue(true);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Sends no arguments and shows no loading indicator; success only posts true, and the reply
     * string is ignored.
     */
    public void resetPwdSms() {
        CDZGWalletKit.getInstance().getPayRepo().resetPwdSms(new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resetSmsSuccess.postValue(true);
            }
            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Inside onError the int parameter named code hides this method's String code, so there code
     * means the error code.
     */
    public void resetPwd(String pwd, String rePwd, String name, String idCard, String code) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getPayRepo().resetPwd(pwd, rePwd, name, idCard, code, new RepoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showLoading.postValue(false);
                resetSuccess.postValue(true);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }
}

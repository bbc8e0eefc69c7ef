/*
 * Holds the state for replacing the bound bank card in two steps. changeBankCardSendMessage
 * requests an SMS and stores the returned string in bankSms; changeBankCardConfirm then sends the
 * card number, that stored string and the user's code, and signals success through changeSuccess.
 * queryBindCardInfo loads the current binding into bankInfo.
 */
package com.obvirio.wallet.ui.account.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.AccountBankInfo;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

public class AccountChangeModel extends BaseViewModel {

    public final MutableLiveData<AccountBankInfo> bankInfo = new MutableLiveData<>();
    public final MutableLiveData<String> bankSms = new MutableLiveData<>();
    public final MutableLiveData<Boolean> changeSuccess = new MutableLiveData<>();

    public void changeBankCardSendMessage(String bankCardNo) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getAccountRepo().changeBankCardSendMessage(bankCardNo, new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showLoading.postValue(false);
                bankSms.postValue(data);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Must follow a successful changeBankCardSendMessage, or bankSms.getValue() is null. Because
     * postValue hands the value to the main thread later, the string can be read only once that
     * dispatch has run.
     */
    public void changeBankCardConfirm(String bankCardNo, String code) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getAccountRepo().changeBankCardConfirm(bankCardNo, bankSms.getValue(), code, new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showLoading.postValue(false);
                changeSuccess.postValue(true);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Runs without the loading indicator, and errors are dropped, leaving bankInfo unchanged.
     */
    public void queryBindCardInfo() {
        CDZGWalletKit.getInstance().getAccountRepo().queryBindCardInfo(new RepoCallback<AccountBankInfo>() {
            @Override
            public void onSuccess(AccountBankInfo data) {
                bankInfo.postValue(data);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}

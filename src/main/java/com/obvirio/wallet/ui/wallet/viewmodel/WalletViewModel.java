package com.obvirio.wallet.ui.wallet.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.WalletInfo;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 钱包信息与激活
 */
public class WalletViewModel extends BaseViewModel {

    public final MutableLiveData<WalletInfo> walletInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> activeSuccess = new MutableLiveData<>();

    /**
     * 获取钱包信息；只发布非空结果
     */
    public void getWalletInfo() {
        CDZGWalletKit.getInstance().getAccountRepo().userWallet(new RepoCallback<WalletInfo>() {
            @Override
            public void onSuccess(WalletInfo data) {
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
                activeSuccess.postValue(false);
            }
        });
    }
}

/*
 * Loads the details of a finished payment and claims a discount from that result screen, both
 * through the offline repository. Each call sets showLoading before the request, clears it in both
 * callbacks, and on failure shows only a toast without posting to its LiveData.
 */
package com.obvirio.wallet.ui.pay.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.PayRedPackageModel;
import com.obvirio.wallet.model.PaySuccessQueryModel;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 支付成功 ViewModel
 */
public class PaySuccessViewModel extends BaseViewModel {

    public final MutableLiveData<PaySuccessQueryModel> paySuccessQueryResult = new MutableLiveData<>();
    /**
     * Posted only after a successful claim, with the model the repository returned, so every value
     * an observer gets comes from a successful claim.
     */
    public final MutableLiveData<PayRedPackageModel> discountDrawSuccess = new MutableLiveData<>();

    /**
     * Order number and payment category are sent as given; the reply, even a null one, goes
     * straight to paySuccessQueryResult.
     */
    public void paySuccessQuery(String orderNo, String payCategory) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().paySuccessQuery(orderNo, payCategory, new RepoCallback<PaySuccessQueryModel>() {
            @Override
            public void onSuccess(PaySuccessQueryModel result) {
                showLoading.postValue(false);
                paySuccessQueryResult.postValue(result);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * The discount id goes to the repository unchanged; a failure leaves discountDrawSuccess as it
     * was.
     */
    public void discountDraw(String discountId) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().discountDraw(discountId, new RepoCallback<PayRedPackageModel>() {
            @Override
            public void onSuccess(PayRedPackageModel result) {
                showLoading.postValue(false);
                discountDrawSuccess.postValue(result);
            }
            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }
}

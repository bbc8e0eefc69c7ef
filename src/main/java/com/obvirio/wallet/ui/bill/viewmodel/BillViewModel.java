/*
 * Fetches bill data through the wallet kit's account and offline repositories and publishes the
 * results as LiveData for the bill screens. It covers paged account flows, paged trade flows, a
 * single bill for a discount or refund, and the outcome of claiming a red packet. Each call starts
 * an asynchronous repository request, and its callback posts with postValue, so results may come
 * from any thread. Both paged lists report failures through the shared loadFail, so that value
 * alone does not say which list failed. The single-bill lookups share billModel and show their
 * errors as toasts instead.
 */
package com.obvirio.wallet.ui.bill.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.BillListModel;
import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.model.PayRedPackageModel;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

public class BillViewModel extends BaseViewModel {

    /**
     * Holds the latest page of account flow. Each page replaces the previous value, so collecting
     * pages is left to the observer.
     */
    public final MutableLiveData<BillListModel> accountBillList = new MutableLiveData<>();
    public final MutableLiveData<BillListModel> tradeBillList = new MutableLiveData<>();
    /**
     * Holds the error message from either paged request.
     */
    public final MutableLiveData<String> loadFail = new MutableLiveData<>();
    /**
     * Holds the latest bill from the discount or refund lookup, whichever answered last.
     */
    public final MutableLiveData<BillModel> billModel = new MutableLiveData<>();


    /**
     * 查询分页账户流水接口
     * @param flowType  收支类型
     * @param page      页数
     */
    public void getUserAccountFlow(String flowType, int page) {
        // The page size is fixed at 15 rows per request.
        CDZGWalletKit.getInstance().getAccountRepo().getUserAccountFlow(flowType, page, 15, new RepoCallback<BillListModel>() {
            @Override
            public void onSuccess(BillListModel t) {
                accountBillList.postValue(t);
            }

            @Override
            public void onError(int code, String msg) {
                loadFail.postValue(msg);
            }
        });
    }

    /**
     * 查询分页支付订单流水接口
     * @param flowType  收支类型
     * @param page      页数
     */
    public void getUserTransFlow(String flowType, String orderContent, int page) {
        // Uses the same 15-row pages, also narrowed by orderContent.
        CDZGWalletKit.getInstance().getAccountRepo().getUserTransFlow(flowType, orderContent, page, 15, new RepoCallback<BillListModel>() {
            @Override
            public void onSuccess(BillListModel t) {
                tradeBillList.postValue(t);
            }

            @Override
            public void onError(int code, String msg) {
                loadFail.postValue(msg);
            }
        });
    }

    /**
     * 查询单笔支付订单流水接口
     * @param associatedNo      关联ID
     * @param payUserId         用户id
     * @param payAmount         支付金额
     */
    public void getPayFlowByDiscount(String associatedNo, String payUserId, String payAmount) {
        // Charge type "07" is fixed here. An error is shown as a toast; a null result is dropped.
        // Either leaves billModel unchanged.
        CDZGWalletKit.getInstance().getAccountRepo().getPayFlowByDiscount("07", associatedNo, payUserId, payAmount, new RepoCallback<BillModel>() {
            @Override
            public void onSuccess(BillModel t) {
                // A null result is dropped.
                if (t != null) {
                    billModel.postValue(t);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }


    /**
     * 查询单笔支付订单流水接口
     * @param associatedNo      关联ID
     * @param payUserId         用户id
     * @param payAmount         支付金额
     */
    public void getPayFlowByRefund(String associatedNo, String payUserId, String payAmount) {
        // Charge type "05" is fixed here. It has the same null and error handling as the discount
        // lookup.
        CDZGWalletKit.getInstance().getAccountRepo().getPayFlowByRefund("05", associatedNo, payUserId, payAmount, new RepoCallback<BillModel>() {
            @Override
            public void onSuccess(BillModel t) {
                if (t != null) {
                    billModel.postValue(t);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }


    /**
     * Posted true after each successful claim and never posted false.
     */
    public final MutableLiveData<Boolean> drawSuccess = new MutableLiveData<>();
    /**
     * 领取优惠券
     */
    public void discountDraw(String validateCode) {
        // The loading flag is raised before the request and cleared in both callbacks.
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getOfflineRepo().discountDraw(validateCode, new RepoCallback<PayRedPackageModel>() {
            @Override
            public void onSuccess(PayRedPackageModel t) {
                ToastUtil.show("领取成功");
                showLoading.postValue(false);
                // Observers can react here, for example by reloading the list so a claimed packet
                // is reflected.
                drawSuccess.postValue(true);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }
}

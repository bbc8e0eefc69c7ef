/*
 * Drives the account-opening flow: ID card image uploads, the SMS request that carries the details
 * read from them, the final open request, and lookups for occupations and three URLs. uploadIdCard
 * keeps the back side's authority, validity period and sign date and the front side's address in
 * private fields, and posts the image URLs to LiveData. getAccountSms copies all of these into its
 * parameter, so both sides should be uploaded first. Results reach the UI through the LiveData
 * fields, and showLoading brackets the calls that block the user.
 */
package com.obvirio.wallet.ui.account.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.model.AccountOpenParam;
import com.obvirio.wallet.model.AccountSmsParam;
import com.obvirio.wallet.model.BankEnumModel;
import com.obvirio.wallet.model.IdCardModel;
import com.obvirio.wallet.model.ValueModel;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;
import com.obvirio.wallet.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AccountOpenViewModel extends BaseViewModel {


    public final MutableLiveData<Boolean> openAccountResult = new MutableLiveData<>();
    public final MutableLiveData<List<ValueModel>> occupations = new MutableLiveData<>();
    public final MutableLiveData<String> backImageUrl = new MutableLiveData<>();
    public final MutableLiveData<IdCardModel> idCardModel = new MutableLiveData<>();
    public final MutableLiveData<String> frontImageUrl = new MutableLiveData<>();
    public final MutableLiveData<Boolean> smsSuccess = new MutableLiveData<>();
    public final MutableLiveData<String> protocolUrl = new MutableLiveData<>();
    public final MutableLiveData<String> bankAuthUrl = new MutableLiveData<>();
    public final MutableLiveData<String> supportBankUrl = new MutableLiveData<>();

    /**
     * Filled from the back-side upload result, and address from the front-side one. They stay null
     * until the matching upload succeeds, and only getAccountSms reads them.
     */
    private String authority;
    private String validityPeriod;
    private String signDate;
    private String address;

    /**
     * One flag per card side. Each is set when an upload starts and cleared on success or error,
     * so each side allows one upload at a time while the two sides can run together.
     */
    public boolean backUploading = false;
    public boolean frontUploading = false;


    /**
     * Posts false as well as true, so an observer of openAccountResult sees every outcome and not
     * only success.
     */
    public void openAccount(AccountOpenParam param) {
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getAccountRepo().openAccount(param, new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showLoading.postValue(false);
                openAccountResult.postValue(true);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                openAccountResult.postValue(false);
                ToastUtil.show(msg);
            }
        });
    }

    public void getAccountSms(AccountSmsParam param) {
        // getValue returns only what the main thread has already received. A URL posted by an
        // upload callback whose dispatch has not run yet still reads as the old value here.
        param.setBackImgUrl(backImageUrl.getValue());
        param.setFrontImgUrl(frontImageUrl.getValue());
        param.setAuthority(authority);
        param.setValidityPeriod(validityPeriod);
        param.setSignDate(signDate);
        param.setAddress(address);
        showLoading.postValue(true);
        // The returned map is not used. Success only sets smsSuccess, and a failure shows the
        // message without posting false.
        CDZGWalletKit.getInstance().getAccountRepo().getOpenAccountSms(param, new RepoCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                showLoading.postValue(false);
                smsSuccess.postValue(true);
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);

                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Only the occupation list from the enum model is published; a null model or an error leaves
     * occupations untouched.
     */
    public void getBankEnum() {
        CDZGWalletKit.getInstance().getAccountRepo().getBankEnum(new RepoCallback<BankEnumModel>() {
            @Override
            public void onSuccess(BankEnumModel data) {
                if (data != null) {
                    occupations.postValue(data.getOccupation());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * bankSLA, getBankAuth and openBankMsg each post one returned string straight into its
     * LiveData and drop errors without any message.
     */
    public void bankSLA() {
        CDZGWalletKit.getInstance().getAccountRepo().bankSLA(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                protocolUrl.postValue(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
    public void getBankAuth() {
        CDZGWalletKit.getInstance().getAccountRepo().bankAuth(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                bankAuthUrl.postValue(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
    public void openBankMsg() {
        CDZGWalletKit.getInstance().getAccountRepo().openBankMsg(new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                supportBankUrl.postValue(data);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Example: a second front-side call while the first is still pending shows the wait toast and
     * returns without a request. A back-side call at the same moment goes ahead, because it checks
     * backUploading instead.
     */
    public void uploadIdCard(File file, boolean isBack) {
        if (isBack) {
            if (backUploading) {
                ToastUtil.show("图片上传中,请稍后");
                return;
            } else {
                backUploading = true;
            }
        } else {
            if (frontUploading) {
                ToastUtil.show("图片上传中,请稍后");
                return;
            } else {
                frontUploading = true;
            }
        }
        showLoading.postValue(true);
        CDZGWalletKit.getInstance().getAccountRepo().uploadIdCard(file, isBack, new RepoCallback<IdCardModel>() {
            @Override
            public void onSuccess(IdCardModel data) {
                showLoading.postValue(false);
                if (isBack) {
                    backUploading = false;
                } else {
                    frontUploading = false;
                }
                // The flag is cleared before the null check, so a null result still frees the side
                // for another try but leaves the stored fields as they were.
                if (data != null) {
                    if (isBack) {
                        backImageUrl.postValue(data.getUrl());
                        authority = data.getAuthority();
                        validityPeriod = data.getValidityPeriod();
                        signDate = data.getSignDate();
                    } else {
                        address = data.getAddress();
                        frontImageUrl.postValue(data.getUrl());
                        idCardModel.postValue(data);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                showLoading.postValue(false);
                if (isBack) {
                    backUploading = false;
                } else {
                    frontUploading = false;
                }
                ToastUtil.show(msg);
            }
        });
    }
}

/*
 * Fetches the scan configuration strings from the wallet kit's offline repository and publishes
 * them to scanConfigResult for observers. postValue lets the repository callback run on any
 * thread.
 */
package com.obvirio.wallet.ui.common.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.obvirio.wallet.kit.CDZGWalletKit;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.wallet.ui.base.BaseViewModel;

import java.util.List;

public class ScanViewModel extends BaseViewModel {
    public final MutableLiveData<List<String>> scanConfigResult = new MutableLiveData<>();

    public void scanConfigList() {
        CDZGWalletKit.getInstance().getOfflineRepo().scanConfigList(new RepoCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                scanConfigResult.postValue(strings);
            }

            // Failures are dropped, so observers get no update when the request fails.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}

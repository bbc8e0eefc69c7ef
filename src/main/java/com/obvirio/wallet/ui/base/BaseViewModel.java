package com.obvirio.wallet.ui.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 基础ViewModel
 */
public class BaseViewModel extends ViewModel {
    
    // 要显示Loading观察者
    public MutableLiveData<Boolean> showLoading = new MutableLiveData<>();
}

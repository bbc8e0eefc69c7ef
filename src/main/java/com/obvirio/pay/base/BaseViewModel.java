/*
 * Holds the loading flag that BaseActivity watches to show or hide its dialog.
 */
package com.obvirio.pay.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    public MutableLiveData<Boolean> showLoading = new MutableLiveData<>();

}

/*
 * Runs one high-accuracy AMap location request with address lookup and hands a single
 * AppLocationInfo to the caller's callback. startLocation creates the client from the application
 * context, configures it and starts it. The listener then releases the client through stopLocation
 * before passing the result on. If the client cannot be created, the callback gets code -1 at once
 * and nothing is started.
 */
package com.dalrevex.amaputils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 高德单次定位：定位结束（成功或失败）后回调一次并释放定位客户端
 */
public class AMapHelper {

    public interface OnLocationCallBack {
        void onLocation(AppLocationInfo appLocationInfo);
    }

    private AMapLocationClient locationClient;

    public void startLocation(Context context, OnLocationCallBack callBack) {
        try {
            // The application context is used so the client does not keep an Activity reference.
            locationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            //未同意隐私协议等原因无法创建定位客户端
            if (callBack != null) {
                callBack.onLocation(new AppLocationInfo(-1, "定位失败，请稍后重试"));
            }
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(aMapLocation -> {
            // The client is released before the callback runs, so locationClient is already null
            // when the caller sees the result.
            stopLocation();
            // A null result still frees the client, but the callback is never called.
            if (aMapLocation == null) {
                return;
            }
            if (callBack != null) {
                callBack.onLocation(new AppLocationInfo(aMapLocation));
            }
        });
        locationClient.startLocation();
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}

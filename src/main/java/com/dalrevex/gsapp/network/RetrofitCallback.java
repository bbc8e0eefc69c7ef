/*
 * Adapts Retrofit's Callback into four hooks. onSuccess gets a map that holds the request URL and
 * the body's toString under NetworkConfig keys. onRequestFailure gets the URL and a text,
 * onThrowable gets transport errors, and onFinish is called last. Both onResponse and onFailure
 * end by calling onFinish after the result hook.
 */
package com.dalrevex.gsapp.network;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description:OkHttp模拟回调
 */
public abstract class RetrofitCallback<M> implements Callback<M> {

    public abstract void onSuccess(Map<String, Object> map);

    public abstract void onRequestFailure(String url, String err);

    public abstract void onThrowable(Throwable t);

    public abstract void onFinish();

    @Override
    public void onResponse(Call<M> call, Response<M> response) {
        boolean isHandOver = false;//结果已交给onSuccess或onRequestFailure，它们抛出的异常不再重复交付
        try {
            String url = response.raw().request().url().toString();
            // For an unsuccessful HTTP status Retrofit returns a null body, so this line throws
            // and the catch block delivers the failure instead.
            String data = response.body().toString();
            // Set only after both reads succeed. A failure before this point leaves it false, so
            // the catch block repeats the work with a null-safe read of the body.
            isHandOver = true;
            if (response.isSuccessful()) {
                Map<String, Object> map = new HashMap<>();
                map.put(NetworkConfig.requestUrl, url);
                map.put(NetworkConfig.dataKey, data);
                onSuccess(map);
            } else {
                onRequestFailure(url, data);
            }
        } catch (Exception E) {
            LogUtil.showLog("Exception ", E.getMessage());
            if (!isHandOver) {
                String url = response.raw().request().url().toString();
                LogUtil.showLog("Exception onResponse", response.toString());
                String data = "";
                if (response.body() != null) {
                    data = response.body().toString();
                }
                LogUtil.showLog("Exception responseData", data);
                // A successful status with a null body still reaches onSuccess, with data as the
                // empty string. A failed status passes the fixed text instead of the error body.
                if (response.isSuccessful()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(NetworkConfig.requestUrl, url);
                    map.put(NetworkConfig.dataKey, data);
                    onSuccess(map);
                } else {
                    onRequestFailure(url, "异常");
                }
            }
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<M> call, Throwable t) {
        LogUtil.showLog("onFailure", t.toString());
        // Network-level errors, where no response exists, go to onThrowable and never to
        // onRequestFailure.
        onThrowable(t);
        onFinish();
    }
}

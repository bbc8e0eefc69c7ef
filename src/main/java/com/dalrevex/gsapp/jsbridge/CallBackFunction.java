/*
 * A single-method callback that carries a handler's string result back.
 */
package com.dalrevex.gsapp.jsbridge;

/**
 * 处理器的应答：把结果回传给H5页面调用时给出的回调
 */
public interface CallBackFunction {

    void onCallBack(String data);
}

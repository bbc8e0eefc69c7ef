/*
 * Callback the web view bridge calls for each named page message.
 */
package com.dalrevex.gsapp.jsbridge;

/**
 * H5通过桥接调用的App处理器（registerHandler注册），data为页面发来的消息，function用来应答
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

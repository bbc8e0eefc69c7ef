package com.obvirio.wallet.net;

/**
 * 钱包模块的接口返回结构，字段同基础模块。
 */
public class BaseResponse<T> extends com.obvirio.core.net.BaseResponse<T> {
}

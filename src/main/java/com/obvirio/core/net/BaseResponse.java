package com.obvirio.core.net;

/**
 * 接口返回的统一结构 {code, msg, data}。code 为 0 或 200 表示成功。
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}

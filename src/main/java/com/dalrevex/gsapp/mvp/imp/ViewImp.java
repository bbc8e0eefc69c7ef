package com.dalrevex.gsapp.mvp.imp;

/**
 * description:请求结果回调到界面
 */
public interface ViewImp {

    /**
     * 提示
     */
    void showToast(String info);

    /**
     * 请求失败
     *
     * @param application 请求时传入的接口名称
     * @param code        后台返回的code，或 NetworkConfig 的网络错误码
     * @param msg         后台返回的提示，或网络错误提示
     */
    void doAfterRequestFail(String application, Object code, String msg);

    /**
     * 请求成功
     *
     * @param application 请求时传入的接口名称
     * @param data        返回的data原文（对象、数组为JSON文本，其余为不带引号的值，null为""）
     */
    void doAfterRequestSuccess(String application, String data);

    /**
     * 显示加载中
     */
    void showProgressDialog();

    /**
     * 关闭加载中
     */
    void dismissProgressDialog();

    /**
     * 未登录或登录失效
     */
    void enterLoginPageActivity();
}

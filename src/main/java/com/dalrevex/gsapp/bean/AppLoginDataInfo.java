package com.dalrevex.gsapp.bean;

/**
 * 描述：登录返回数据
 */
public class AppLoginDataInfo {

    /**
     * "1" WeChat is not bound yet, "2" the device changed and must be confirmed by SMS; any other
     * value is a finished login.
     */
    private String status ; //1 未绑定微信 2 设备变更
    private String token ;
    private AppUserInfo userInfo ; //用户信息

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public AppUserInfo getUserInfo() {
        return userInfo;
    }
}

/*
 * Serializable holder for login result data: a url, an identify value, a token, two Boolean
 * binding flags and three fields typed as Object. It only stores values, and toString lists every
 * field, the token included.
 */
package com.dalrevex.gsapp.bean;

import java.io.Serializable;

public class ShowLoginInfo implements Serializable {

    private String url ;  //省份地址
    private String identify ;  //pc登录 需要 该参数
    /**
     * Typed as Object, so callers must check the runtime type before casting.
     */
    private Object openId ;
    /**
     * Boolean wrappers may be null, and unboxing a null one in a condition throws
     * NullPointerException.
     */
    private Boolean bindMobileFlag ;
    private Boolean bindIdentifyFlag ;
    private Object userId ;
    private Object bindingName ;
    private String token ;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public Object getOpenId() {
        return openId;
    }

    public void setOpenId(Object openId) {
        this.openId = openId;
    }

    public Boolean getBindMobileFlag() {
        return bindMobileFlag;
    }

    public void setBindMobileFlag(Boolean bindMobileFlag) {
        this.bindMobileFlag = bindMobileFlag;
    }

    public Boolean getBindIdentifyFlag() {
        return bindIdentifyFlag;
    }

    public void setBindIdentifyFlag(Boolean bindIdentifyFlag) {
        this.bindIdentifyFlag = bindIdentifyFlag;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getBindingName() {
        return bindingName;
    }

    public void setBindingName(Object bindingName) {
        this.bindingName = bindingName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Null fields print as null; String fields are wrapped in single quotes, and Object fields
        // print through their own toString.
        return "ShowLoginInfo{" +
                "url='" + url + '\'' +
                ", identify='" + identify + '\'' +
                ", openId=" + openId +
                ", bindMobileFlag=" + bindMobileFlag +
                ", bindIdentifyFlag=" + bindIdentifyFlag +
                ", userId=" + userId +
                ", bindingName=" + bindingName +
                ", token='" + token + '\'' +
                '}';
    }
}

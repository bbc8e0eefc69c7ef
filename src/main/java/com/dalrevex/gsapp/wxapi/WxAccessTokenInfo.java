/*
 * Plain holder for the token response obtained by exchanging a WeChat authorisation code, with one
 * getter and setter per field. Field names keep the underscores of the JSON keys, so parsing that
 * maps keys by field name depends on them staying unchanged.
 */
package com.dalrevex.gsapp.wxapi;

/**
 * 描述：微信授权code换取的access_token信息（sns/oauth2/access_token 的返回，字段名即返回的JSON名）
 */
public class WxAccessTokenInfo {

    private String access_token;//接口调用凭证
    /**
     * Lifetime in seconds, so the expiry moment is the time of receipt plus expires_in * 1000
     * milliseconds.
     */
    private int expires_in;//凭证超时时间，单位（秒）
    private String refresh_token;//用来刷新access_token
    private String openid;//授权用户唯一标识
    private String scope;//用户授权的作用域
    private String unionid;//用户统一标识

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}

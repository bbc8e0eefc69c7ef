/*
 * Token reply: sdkToken comes from init and refresh, tokenInfo from exchange and refresh.
 */
package com.obvirio.core.model;

public class SDKTokenResponse {
    public String sdkToken;
    public String tokenInfo;
}

/*
 * Token request fields; CDZGCoreKit serializes them to JSON and encrypts them.
 */
package com.obvirio.core.model;

public class SDKTokenParam {
    public String tenantId;
    public String appId;
    public String tenantUserId;
    public long timestamp;
    public String nonce;
}

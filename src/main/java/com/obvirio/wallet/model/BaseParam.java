/*
 * Common request fields every param subclass inherits. The constructor snapshots client IP,
 * device, app and SDK versions, and tenant app and user ids once, and no setters exist, so a later
 * bind or unbind in the core kit does not change an instance already built. toJson turns the eight
 * fields into a Gson object for a request body.
 */
package com.obvirio.wallet.model;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.core.utils.AppUtil;
import pay.util.DeviceUtils;
import com.google.gson.JsonObject;

public class BaseParam {

    private String clientIp;
    private String tenantId;
    private String version;
    private String sdkVersion;
    private String deviceType;
    private String deviceId;
    private String tenantAppId;
    private String tenantUid;

    /**
     * Build after initCDEWalletSDK and bindWalletToUser, so the tenant values read here are the
     * ones the core kit holds at that moment.
     */
    public BaseParam() {
        clientIp = DeviceUtils.getLocalIp();
        tenantId = CDZGCoreKit.getInstance().getTenantId();
        version = AppUtil.getAppVersion();
        sdkVersion = AppUtil.getSdkVersion();
        deviceType = AppUtil.getDeviceType();
        deviceId = DeviceUtils.getDeviceId();
        tenantAppId = CDZGCoreKit.getInstance().getAppId();
        tenantUid = CDZGCoreKit.getInstance().getBaseCoreTenantUid();
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTenantAppId() {
        return tenantAppId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantUid() {
        return tenantUid;
    }

    public String getVersion() {
        return version;
    }

    public JsonObject toJson() {
        // addProperty writes a null field as a JSON null under its key, so all eight keys always
        // appear.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clientIp", clientIp);
        jsonObject.addProperty("tenantId", tenantId);
        jsonObject.addProperty("version", version);
        jsonObject.addProperty("sdkVersion", sdkVersion);

        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("tenantAppId", tenantAppId);
        jsonObject.addProperty("tenantUid", tenantUid);

        return jsonObject;
    }

}

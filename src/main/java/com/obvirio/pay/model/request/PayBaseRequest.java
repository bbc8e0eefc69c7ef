/*
 * Holds the device and tenant fields shared by payment-module requests. It reads them from
 * app-wide helpers when each instance is created and can write them into a Gson JsonObject for
 * calls that need extra keys.
 */
package com.obvirio.pay.model.request;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.core.utils.AppUtil;
import com.google.gson.JsonObject;

import pay.util.DeviceUtils;

public class PayBaseRequest {

    public Integer paySrc;

    /**
     * These three private fields are read once at construction, so a request keeps the device and
     * tenant values from the moment it was built.
     */
    private String deviceType = AppUtil.getDeviceType();
    private String deviceId = DeviceUtils.getDeviceId();
    private String tenantId = CDZGCoreKit.getInstance().getTenantId();
    public String tenantUid = "";

    public String getTenantId() {
        return tenantId;
    }

    /**
     * Only the four base keys are written; paySrc and any subclass fields are left out, so callers
     * add other keys themselves.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("tenantId", tenantId);
        jsonObject.addProperty("tenantUid", tenantUid);
        return jsonObject;
    }
}

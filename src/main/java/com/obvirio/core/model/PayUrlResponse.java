/*
 * Tenant-config reply carrying the service domains that CDZGCoreKit.init stores.
 */
package com.obvirio.core.model;

public class PayUrlResponse {
    public String domain;
    public String offlineDomain;
}

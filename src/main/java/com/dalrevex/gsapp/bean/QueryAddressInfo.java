/*
 * Pairs the service area the user chose with the area found by location. Only the service pair has
 * setters, so code can switch the chosen area while the located code and name stay as received.
 */
package com.dalrevex.gsapp.bean;

/**
 * 描述：选择的地区 和 定位的地区
 */
public class QueryAddressInfo {

    private String serviceAreaCode ; //服务地区编码
    private String serviceAreaName ; //服务地区名称
    private String locationAreaCode ; //定位地区编码
    private String locationAreaName ; //定位地区名称

    public String getServiceAreaCode() {
        return serviceAreaCode;
    }

    public void setServiceAreaCode(String serviceAreaCode) {
        this.serviceAreaCode = serviceAreaCode;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public String getLocationAreaCode() {
        return locationAreaCode;
    }

    public String getLocationAreaName() {
        return locationAreaName;
    }
}

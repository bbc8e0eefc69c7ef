package com.dalrevex.gsapp.bean;

/**
 * 描述：服务商 web 地址
 */
public class QueryShopInfo {

    private String serviceName ; //服务商名称 作为标题
    private String url ; //服务商地址

    public String getServiceName() {
        return serviceName;
    }

    public String getUrl() {
        return url;
    }
}

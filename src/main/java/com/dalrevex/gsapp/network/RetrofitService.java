/*
 * Wraps BaseService. The constructor sets the base URL, and each method builds an AllRequestApi
 * proxy, one from baseJsonRetrofit and one from setNoCertificates.
 */
package com.dalrevex.gsapp.network;

/**
 * description:RetrofitService
 */
public class RetrofitService extends BaseService {

    public RetrofitService(String baseUrl) {
        setUrl(baseUrl);
    }

    /**
     * 调用传递基础路径的接口
     *
     * @return allRequestApi
     */
    public AllRequestApi onCreateAllRequestApi() {
        return baseJsonRetrofit().create(AllRequestApi.class);
    }

    /**
     * 调用不需要证书认证的接口
     *
     * @return allRequestApi
     */
    public AllRequestApi onCreateNoCer() {
        return setNoCertificates().create(AllRequestApi.class);
    }
}

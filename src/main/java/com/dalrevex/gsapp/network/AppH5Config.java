/*
 * Builds fixed H5 page addresses by appending paths to NetworkConfig.backShowAppUrl().
 */
package com.dalrevex.gsapp.network;

/**
 * description:App内打开的H5页面地址，都在 NetworkConfig.backShowAppUrl() 下
 * 调用方把它们当静态字段读取，所以在本类第一次被使用时（类初始化）按当时的环境
 * （UnionApplication.AppRunEnvironment、-Dgsapp.host）算出；之后再改环境不会再变
 */
public class AppH5Config {

    /**
     * Joined by plain concatenation, with none of the slash trimming that
     * BaseService.backRequestUrl applies.
     */
    public static final String App_YS_XX = NetworkConfig.backShowAppUrl() + "/h5/privacy";//隐私政策
    public static final String App_ZC_XX = NetworkConfig.backShowAppUrl() + "/h5/agreement";//用户协议
    public static final String RZ_URL = NetworkConfig.backShowAppUrl() + "/h5/member/auth";//会员认证
    public static final String CHANGE_MOBILE = NetworkConfig.backShowAppUrl() + "/h5/user/changeMobile";//更换手机号
    public static final String CANCELLATION_URL = NetworkConfig.backShowAppUrl() + "/h5/user/cancellation";//账户注销
    public static final String SERVICE_MAP_URL = NetworkConfig.backShowAppUrl() + "/h5/serviceMap";//服务地图
}

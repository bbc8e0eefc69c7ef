/*
 * Holds tenant id, app id and environment for the payment SDK. Values are set on the nested
 * Builder and copied once by build() into a config that has only getters. The environment defaults
 * to "prod" and the tenant id to "".
 */
package com.obvirio.pay.kit;

/**
 * 支付sdk 初始化配置
 */
public class PaymentConfig {
    //租户

    private String tenantId = "";
    private String appId = "";
    private String env ="prod";

    /**
     * @return 应用id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return 环境类型
     */
    public String getEnv() {
        return env;
    }

    /**
     * @return 租户名
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * 列出可定制属性
     */
    private PaymentConfig(Builder builder){

        this.tenantId = builder.tenantId;
        // The builder's appId starts as null, not "", so a config built without setAppId returns
        // null from getAppId().
        this.appId = builder.appId;
        this.env = builder.env;
    }

    public static class Builder{
        //租户id
        private String tenantId = "";
        private String appId;

        private String env ="prod";

        public PaymentConfig build(){
            // Each call makes a new config from the builder's current values, so one builder can
            // yield several configs.
            return new PaymentConfig(this);
        }



        /**
         * 应用id
         *
         * @param appId
         * @return Builder
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            // Returns the builder so calls chain, e.g. new
            // Builder().setAppId(id).setEnv(env).build().
            return this;
        }

        /**
         * 环境类型
         *
         * @param env
         * @return Builder
         */
        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }
        /**
         * 租户
         *
         * @param tenantId
         */
        public Builder setTenantId(String tenantId){
            this.tenantId = tenantId;

            return this;
        }
    }
}

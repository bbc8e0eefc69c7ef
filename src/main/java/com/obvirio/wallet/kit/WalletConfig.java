package com.obvirio.wallet.kit;

/**
 * 支付sdk 初始化配置
 * <p/>
 * 可配置信息：{@param appId} 应用id
 * {@param env} 环境
 */
public class WalletConfig {
    //租户

    private String tenantId = "";
    /**
     * The private constructor always replaces these initializers, so change defaults in Builder
     * instead.
     */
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
    private WalletConfig(Builder builder){

        this.tenantId = builder.tenantId;
        this.appId = builder.appId;
        this.env = builder.env;
    }

    public static class Builder{
        //租户id
        private String tenantId = "";
        /**
         * Left null unless setAppId is called; the outer field's "" default never survives
         * build().
         */
        private String appId;

        private String env ="prod";

        /**
         * Each call snapshots the builder's current values, so one builder can produce several
         * distinct configs.
         */
        public WalletConfig build(){
            return new WalletConfig(this);
        }



        /**
         * 应用id
         *
         * @param appId
         * @return Builder
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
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

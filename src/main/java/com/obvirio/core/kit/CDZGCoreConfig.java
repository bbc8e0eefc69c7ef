/*
 * Read-only holder of the tenant id, app id and request environment. Only Builder can create it,
 * and build() copies the builder's current values, so later setter calls on the same builder do
 * not change configs already built.
 */
package com.obvirio.core.kit;

/**
 * CDZG 核心服务配置
 */
public class CDZGCoreConfig {
    private String tenantId = "";
    private String appId = "";
    // 请求环境
    // dev: 开发环境; test: 内测环境; prod: 生产环境
    private String env = "prod";

    private CDZGCoreConfig(Builder builder) {
        tenantId = builder.tenantId;
        appId = builder.appId;
        env = builder.env;
    }

    /**
     * 获取 appId，即客户 标识
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取 请求环境
     */
    public String getEnv() {
        return env;
    }

    /**
     * 获取 tenantId，即机构 标识
     */
    public String getTenantId() {
        return tenantId;
    }

    public static class Builder {
        private String tenantId = "";
        /**
         * Unlike tenantId, appId starts as null, so a build without setAppId gives a null app id,
         * which CDZGCoreKit's token request treats as missing.
         */
        private String appId;
        private String env = "prod";

        public CDZGCoreConfig build() {
            return new CDZGCoreConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置 请求环境
         */
        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }
}

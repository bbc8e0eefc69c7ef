/*
 * Splits the local-services matrix into a connected list and an unconnected list of the same item
 * type. Each item carries display data, a login requirement code and an item flag as received. Its
 * grey flag is the only field with a setter, so callers can mark items without touching anything
 * else.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：矩阵 地方 已接入和未接入列表
 */
public class LocalTypeInfo {

    private List<LocalServiceInfo> access ; //已接入
    private List<LocalServiceInfo> unAccess ; //未接入

    public List<LocalServiceInfo> getAccess() {
        // Both list getters return a new empty list when the field is null. Elements added to that
        // list are lost.
        return access == null ? new ArrayList<>() : access;
    }

    public List<LocalServiceInfo> getUnAccess() {
        return unAccess == null ? new ArrayList<>() : unAccess;
    }

    /**
     * 每一项
     */
    public static class LocalServiceInfo {

        private String id ;
        private String name ; //名称
        private String icon ; //图标
        private String appUrl ; //跳转地址
        /**
         * These codes are strings, so they must be compared as text such as "1", not as numbers.
         */
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        /**
         * If the value is absent, highlight stays false.
         */
        private boolean highlight ; //是否高亮
        private boolean gray ; //是否置灰 本地使用 未接入置灰

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public boolean isGray() {
            return gray;
        }

        public void setGray(boolean gray) {
            this.gray = gray;
        }
    }
}

package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的 页面数据
 */
public class AppMyDataInfo {

    private List<TopItemsBean> topItems ; //顶部图标
    private List<BottomItemsBean> bottomItems ; //列表项
    private List<BottomItemsBean> memberItems ; //会员认证入口 只用第一项

    public List<TopItemsBean> getTopItems() {
        return topItems == null ? new ArrayList<>() : topItems;
    }

    /**
     * The page appends its local Settings entry to this list, so a missing list is created and
     * kept.
     */
    public List<BottomItemsBean> getBottomItems() {
        if (bottomItems == null) {
            bottomItems = new ArrayList<>();
        }
        return bottomItems;
    }

    public List<BottomItemsBean> getMemberItems() {
        return memberItems == null ? new ArrayList<>() : memberItems;
    }

    /**
     * 顶部图标
     */
    public static class TopItemsBean {

        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String logo ; //图标
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 列表项
     * type -4096 (设置) and -4097 (E钱包) are local entries that show logoRes instead of logo.
     */
    public static class BottomItemsBean {

        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String logo ; //图标
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码
        private int type ; //本地类型 -4096 设置 -4097 E钱包
        private int logoRes ; //本地图标

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public void setLoginFlag(String loginFlag) {
            this.loginFlag = loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLogoRes() {
            return logoRes;
        }

        public void setLogoRes(int logoRes) {
            this.logoRes = logoRes;
        }
    }
}

/*
 * Holds one page of the home waterfall feed. Each WallDataInfo has display fields, a jump address
 * and a statistics code, and callers can overwrite the address and the code. It also has tip icons
 * in two forms: a comma-separated string and a list.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页瀑布流 一页数据
 */
public class WaterFallFlowInfo {

    private List<WallDataInfo> list ; //当前页数据

    public List<WallDataInfo> getList() {
        // A null page list becomes a new empty list on each call, so appended items are not kept.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 瀑布流 每一项
     */
    public static class WallDataInfo {

        private String id ;
        private String title ; //标题
        private String cover ; //封面
        private String jumpUrl ; //跳转地址
        private String businessCode ; //统计业务编码 本地取所在分类的编码
        /**
         * tipLogos and tipLogoList are held separately. Nothing here derives one from the other.
         */
        private String tipLogos ; //标识图标 逗号分隔 显示第一个
        private List<String> tipLogoList ; //热度图标

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public String getTipLogos() {
            return tipLogos;
        }

        public List<String> getTipLogoList() {
            // This gives the same null-to-empty-list fallback for the icon list.
            return tipLogoList == null ? new ArrayList<>() : tipLogoList;
        }
    }
}

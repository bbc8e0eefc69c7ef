/*
 * Wraps a list of service sites. Each SiteItemInfo gives an id, name, address, phone, icon, image
 * addresses, opening and closing times and distance, all read-only.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：服务站点列表
 */
public class SiteInfo {

    private List<SiteItemInfo> list ; //站点列表

    public List<SiteItemInfo> getList() {
        // A null site list yields a fresh empty list, and elements added to it are not stored.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 站点 每一项
     */
    public static class SiteItemInfo {

        private String id ; //站点id 查询详情使用
        private String name ; //站点名称
        private String showAddress ; //显示地址
        private String phone ; //联系电话
        private String img ; //站点图标
        /**
         * Unlike the list getters, getImgList returns null as is when no images came, so callers
         * must check for null before taking up to three.
         */
        private String[] imgList ; //站点图片 最多显示三张
        private String openTime ; //开放时间
        private String closeTime ; //关闭时间
        /**
         * The distance stays as text already in km, and nothing here converts or parses it.
         */
        private String distance2 ; //距离 单位 km

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShowAddress() {
            return showAddress;
        }

        public String getPhone() {
            return phone;
        }

        public String getImg() {
            return img;
        }

        public String[] getImgList() {
            return imgList;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getDistance2() {
            return distance2;
        }
    }
}

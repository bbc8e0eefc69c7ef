/*
 * Holds one channel category of the matrix screen: its type, its tab title and the channels under
 * it. Each ChannelInfo carries server fields plus two local display flags. Its type can be
 * overwritten with the category's type, and that type decides which label the item shows.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：矩阵 频道分类
 */
public class HomeChannelInfo {

    private String type ; //分类类型 2 专区 3 其他
    private String typeDesc ; //分类名称 tab 标题
    private List<ChannelInfo> list ; //分类下的频道

    public String getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public List<ChannelInfo> getList() {
        // Returns a new empty list when the field is null, so callers can loop without a null
        // check. Items added to that empty list are not kept by this object.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 频道 每一项
     */
    public static class ChannelInfo {

        private String name ; //名称
        private String type ; //类型 取所在分类的类型 3 显示名称 2 显示地区名称
        private String areaCode ; //地区编码
        private String areaName ; //地区名称
        private String areaImgUrl ; //图标
        /**
         * A missing value leaves 0 here, which is not 2, so such a channel falls into the
         * greyed-out case.
         */
        private int connectState ; //接入状态 2 正常 其他置灰
        /**
         * The two local flags start false and change only through their setters, never from the
         * fields read above.
         */
        private boolean isShowBgGif ; //是否显示选中动画 本地使用
        private boolean isShowType ; //是否显示专区名称 本地使用

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaImgUrl() {
            return areaImgUrl;
        }

        public int getConnectState() {
            return connectState;
        }

        public boolean getIsShowBgGif() {
            return isShowBgGif;
        }

        public void setIsShowBgGif(boolean isShowBgGif) {
            this.isShowBgGif = isShowBgGif;
        }

        public boolean getIsShowType() {
            return isShowType;
        }

        public void setIsShowType(boolean isShowType) {
            this.isShowType = isShowType;
        }
    }
}

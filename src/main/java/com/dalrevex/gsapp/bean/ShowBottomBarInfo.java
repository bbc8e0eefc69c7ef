/*
 * Describes one bottom navigation item: its label, its default and selected icons as resource ids
 * or network addresses, its text colours, a link and a statistics type. Most fields have setters,
 * but both image addresses can only be read.
 */
package com.dalrevex.gsapp.bean;

/**
 * 描述：底部导航栏 每一项
 * Built locally by AppFragmentHelper; url and defaultImageUrl stay null, so the local
 * resources are shown.
 */
public class ShowBottomBarInfo {

    private String name ; //名称
    /**
     * Resource ids are ints and read 0 until a setter runs.
     */
    private int defaultRes ; //默认图标
    private int selectRes ; //选中图标
    private String url ; //选中图标网络地址
    private String defaultImageUrl ; //默认图标网络地址
    /**
     * The status has a setter but no getter, so nothing in this class reads it back.
     */
    private String status ; //状态
    private String defaultColor ; //默认字体颜色 #999999
    /**
     * Colours are kept as strings in the same form as the default noted above. Nothing here parses
     * or checks them.
     */
    private String selectColor ; //选中字体颜色
    private String linkUrl ; //跳转地址 为空显示fragment
    private String barStatisticsType ; //统计类型

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultRes() {
        return defaultRes;
    }

    public void setDefaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public int getSelectRes() {
        return selectRes;
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public String getUrl() {
        return url;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getBarStatisticsType() {
        return barStatisticsType;
    }

    public void setBarStatisticsType(String barStatisticsType) {
        this.barStatisticsType = barStatisticsType;
    }
}

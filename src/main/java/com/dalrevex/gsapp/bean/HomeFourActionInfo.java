package com.dalrevex.gsapp.bean;

/**
 * 描述：服务编辑 每一项应用
 * clone() gives a shallow copy, so the copy's edit mark and right icon can change without
 * touching the item it came from.
 */
public class HomeFourActionInfo implements Cloneable {

    private String id ;
    private String appName ; //应用名称
    private String appLogo ; //应用图标
    private boolean isShowEdit ; //是否显示右上角图标 本地使用
    private int showRightRes ; //右上角图标 本地使用

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public boolean getIsShowEdit() {
        return isShowEdit;
    }

    public void setIsShowEdit(boolean isShowEdit) {
        this.isShowEdit = isShowEdit;
    }

    public int getShowRightRes() {
        return showRightRes;
    }

    public void setShowRightRes(int showRightRes) {
        this.showRightRes = showRightRes;
    }

    @Override
    public HomeFourActionInfo clone() throws CloneNotSupportedException {
        return (HomeFourActionInfo) super.clone();
    }
}

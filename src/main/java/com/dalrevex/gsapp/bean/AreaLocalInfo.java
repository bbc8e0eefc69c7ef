/*
 * Describes one selectable entry in the area picker: area code and name, connection state, and a
 * local flag for the left-side selection mark. Every field has a getter and a setter, so list
 * items can be edited in place.
 */
package com.dalrevex.gsapp.bean;

/**
 * 描述：地区选择 每一项
 */
public class AreaLocalInfo {

    private String areaCode ; //地区编码
    private String areaName ; //地区名称
    /**
     * As a primitive int, this reads 0 when the value was never set, and 0 is not the normal state
     * 2.
     */
    private int connectState ; //接入状态 2 正常
    private boolean isShowLeft ; //是否显示左侧选中标识 本地使用

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public boolean getIsShowLeft() {
        return isShowLeft;
    }

    public void setIsShowLeft(boolean isShowLeft) {
        this.isShowLeft = isShowLeft;
    }
}

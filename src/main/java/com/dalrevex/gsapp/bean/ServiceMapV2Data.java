/*
 * Carries one site-data update: an updateTime string plus lists of SiteInfo.SiteItemInfo entries
 * to add and to remove. It holds no logic, and each field stays null until its setter runs.
 */
package com.dalrevex.gsapp.bean;

import java.util.List;

public class ServiceMapV2Data {

    private String updateTime ;  //0或 时间字符串 区分新增 和刷新
    private List<SiteInfo.SiteItemInfo> addList ;  //需要新增数据列表
    private List<SiteInfo.SiteItemInfo> removeList ;  //需要移除数据列表

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<SiteInfo.SiteItemInfo> getAddList() {
        return addList;
    }

    public void setAddList(List<SiteInfo.SiteItemInfo> addList) {
        this.addList = addList;
    }

    public List<SiteInfo.SiteItemInfo> getRemoveList() {
        return removeList;
    }

    public void setRemoveList(List<SiteInfo.SiteItemInfo> removeList) {
        this.removeList = removeList;
    }
}

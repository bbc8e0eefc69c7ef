/*
 * Value object for one map point. Coordinates and title are fixed at construction, and an untyped
 * payload can be attached later with setOtherData.
 */
package com.dalrevex.amaputils.cluster;

/**
 * 服务地图上的一个点：位置、标题，以及对应的数据（阵地 SiteInfo.SiteItemInfo 或活动 ServiceAllActivityData.RecordsBean）
 */
public class RegionItem {
    private double latitude;
    private double longitude;
    private String title;
    /**
     * Stays null until setOtherData is called.
     */
    private Object otherData;

    public RegionItem(double latitude, double longitude, String title) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public Object getOtherData() {
        return otherData;
    }

    public void setOtherData(Object otherData) {
        this.otherData = otherData;
    }
}
